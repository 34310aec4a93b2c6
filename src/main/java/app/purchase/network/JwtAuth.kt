/*
 * Adds authentication to outgoing HTTP requests through an OkHttp interceptor. Each request first
 * resolves a user id: the one saved in PurchaseStore, else the data store's name, else a random
 * id, and the chosen id is saved back. It then reuses the token cached in MetaState while that
 * token is under 30 minutes old. Otherwise it signs a fresh HS256 JWT from PurchaseConfigSettings
 * and caches it with a new start time. The request is resent with a Bearer Authorization header
 * and the configured User-Agent.
 */
package app.purchase.network

import android.util.Log
import app.purchase.PurchaseAgent
import app.meta.MetaState
import app.purchase.store.PurchaseStore
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import io.jsonwebtoken.security.Keys
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.crypto.SecretKey
import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject

object JwtAuth {

  val jwtTokenLock = Gson()

  class JwtAuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
      val purchaseStore: PurchaseStore = PurchaseAgent.paymentIssueStore

      var userAccountId = purchaseStore.userId
      if (userAccountId.isNotEmpty()) {
        if (PurchaseAgent.isDebug) {
          Log.d("PurchaseAgent::", "[user]getUserId -> $userAccountId")
        }
      } else {
        userAccountId = purchaseStore.dataStore?.getName() ?: ""
        if (PurchaseAgent.isDebug) {
          Log.d("PurchaseAgent::", "[user]getDefaultUserId -> $userAccountId")
        }
        if (userAccountId.isEmpty()) {
          // A random UUID, lowercased and stripped of its four dashes, gives a 32-character hex
          // id.
          userAccountId = UUID.randomUUID().toString()
            .lowercase(Locale.ROOT).replace("-", "")
          if (PurchaseAgent.isDebug) {
            Log.d("PurchaseAgent::", "[user]generateRandomID -> $userAccountId")
          }
        }
        if (PurchaseAgent.isDebug) {
          Log.d("PurchaseAgent::", "[user]saveUserAccountId -> $userAccountId")
        }
        // Saved so that later requests and tokens reuse the same id rather than generating a new
        // one.
        purchaseStore.userId = userAccountId
        if (PurchaseAgent.isDebug) {
          Log.d("PurchaseAgent::", "[user]initUserId -> $userAccountId")
        }
      }

      val configSettings = PurchaseAgent.configSettings
      val token = run {
        // Age is measured from when a token was last cached here: a token made 29 minutes ago is
        // reused, and one made 31 minutes ago is replaced.
        val passed = System.currentTimeMillis() - MetaState.startTime
        val maxTime = TimeUnit.MINUTES.toMillis(30)
        if (PurchaseAgent.isDebug) {
          Log.d("PurchaseAgent::", "passedMillis=$passed, maxTime=$maxTime")
        }
        if (MetaState.value.isNotEmpty() && passed < maxTime) {
          if (PurchaseAgent.isDebug) {
            Log.d("PurchaseAgent::", "Token is valid, just return")
          }
          return@run MetaState.value
        } else {
          // Token times come from PurchaseAgent.currentTime in seconds. With secondsNow at 1000,
          // iat is 1000 and exp is 2800, thirty minutes later.
          val secondsNow =
            TimeUnit.SECONDS.convert(PurchaseAgent.currentTime, TimeUnit.MILLISECONDS)
          val jwtKey = JSONObject().apply {
            put("aud", "woolong-v1")
            put("exp", secondsNow + TimeUnit.MINUTES.toSeconds(30))
            put("iat", secondsNow)
            put("iss", configSettings.jwtIssuer)
            put("kid", configSettings.jwtKid)

            val identity = JSONObject()
            identity.put("user_id", userAccountId)
            identity.put("app_platform", "android")
            identity.put("app_version", configSettings.appVersion)
            identity.put("app_package_name", configSettings.appPackage)

            put("identity", identity)
          }

          // The configured key's UTF-8 bytes become the HMAC secret. hmacShaKeyFor throws if they
          // are fewer than 32 bytes, and the exception propagates out of the interceptor.
          val secret: SecretKey =
            Keys.hmacShaKeyFor(configSettings.jwtKey.toByteArray(StandardCharsets.UTF_8))
          val jwtToken = Jwts
            .builder()
            .setHeaderParam("alg", "HS256")
            .setHeaderParam("typ", "JWT")
            .signWith(secret, SignatureAlgorithm.HS256)
            .setPayload(jwtKey.toString())
            .compact()
          // Caching the token together with its creation time is what lets the next request take
          // the reuse branch.
          MetaState.value = jwtToken
          MetaState.startTime = System.currentTimeMillis()
          if (PurchaseAgent.isDebug) {
            Log.d("PurchaseAgent::", "create new JwtToken, id=$userAccountId")
          }

          return@run jwtToken
        }
      }

      if (token.isEmpty()) {
        return chain.proceed(chain.request())
      }

      // Rebuild the request with the authorization and user agent headers
      val headersBuilder = chain.request().newBuilder()
      // addHeader appends, so any Authorization or User-Agent header already on the request stays
      // alongside these.
      headersBuilder.addHeader("Authorization", "Bearer $token")
      if (configSettings.userAgent.isNotEmpty()) {
        val userAgent = configSettings.userAgent
        headersBuilder.addHeader("User-Agent", userAgent)
      }
      return chain.proceed(headersBuilder.build())
    }
  }


}
