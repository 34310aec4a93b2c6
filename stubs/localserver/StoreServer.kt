// Stand-in for the purchase server https://api.store.example/ (PurchaseAgent.baseUrl), which can't
// be reached here: served by LocalServer under /store/. It lists the products on sale, checks each
// receipt with the Play Store (the billing stand-in's TestPlayStore, which holds only a test's own
// purchases) before it grants an entitlement, and answers each user's entitlements. The user is the
// identity.user_id of the request's JWT; a request without one is refused.
package localserver

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.TestPlayStore
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import org.json.JSONArray
import org.json.JSONObject
import java.time.Instant
import java.time.Period
import java.time.ZoneOffset
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

object StoreServer : HttpHandler {
    /** Each user's entitlements, by product id. */
    private val entitlements = ConcurrentHashMap<String, MutableMap<String, JSONObject>>()

    private val registered by lazy { LocalServer.handle("/store/", this) }

    /** Adds the store to [LocalServer] once; returns the base URL that PurchaseAgent.baseUrl takes. */
    fun register(): String {
        registered
        return LocalServer.baseUrl + "store/"
    }

    override fun handle(exchange: HttpExchange) {
        val user = userOf(exchange.requestHeaders.getFirst("Authorization"))
        val route = exchange.requestMethod + " " + exchange.requestURI.path.removePrefix("/store/")
        val (code, body) = when {
            user == null -> 401 to JSONObject().put("error", "unauthorized")
            route == "GET v1/products" -> 200 to JSONObject().put("products", JSONArray(TestPlayStore.products.values.map {
                JSONObject().put("product_id", it.sku).put("app_package_name", it.json.optString("packageName"))
            }))
            route == "GET entitlements" -> 200 to entitlementsOf(user)
            route == "POST receipts" -> receipt(user, JSONObject(exchange.requestBody.reader().readText()))
            else -> 404 to JSONObject().put("error", "not found")
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun receipt(user: String, receipt: JSONObject): Pair<Int, JSONObject> {
        val sku = receipt.optString("product_id")
        val purchase = TestPlayStore.purchases[receipt.optString("fetch_token")]
        val product = TestPlayStore.products[sku]
        if (purchase == null || product == null || purchase.optString("productId") != sku) {
            return 400 to JSONObject().put("error", "receipt not known to the Play Store")
        }
        val expires = if (product.type == BillingClient.SkuType.SUBS) {
            Instant.ofEpochMilli(purchase.getLong("purchaseTime")).atZone(ZoneOffset.UTC)
                .plus(Period.parse(product.json.getString("subscriptionPeriod"))).toInstant().toEpochMilli()
        } else Long.MAX_VALUE
        entitlements.getOrPut(user) { ConcurrentHashMap() }[sku] =
            JSONObject().put("product_identifier", sku).put("expires_date_ms", expires).put("payment_state", 1)
        return 200 to entitlementsOf(user)
    }

    private fun entitlementsOf(user: String) =
        JSONObject().put("entitlements", JSONArray(entitlements[user]?.values?.toList() ?: emptyList<JSONObject>()))

    private fun userOf(authorization: String?): String? = try {
        val payload = authorization!!.removePrefix("Bearer ").split(".")[1]
        JSONObject(String(Base64.getUrlDecoder().decode(payload))).getJSONObject("identity").getString("user_id")
    } catch (e: Exception) {
        null
    }
}
