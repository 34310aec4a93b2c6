/*
 * Declares the Retrofit calls to the purchase backend; their paths resolve against the client's
 * base URL. The entitlements call takes its Cache-Control header from the caller. Products are
 * filtered by issuer and platform query parameters, and receipts are posted as a raw body.
 */
package app.purchase.network

import com.synerix.android.purchase.data.EntitlementsData
import com.synerix.android.purchase.data.ProductsData
import com.synerix.android.purchase.data.ReceiptData
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface EntitlementsApi {
  @GET("entitlements")
  fun getEntitlements(@Header("Cache-Control") cacheControl: String):
      Call<EntitlementsData>

  @GET("v1/products")
  fun getProducts(
    @Query("iss") iss: String,
    @Query("app_platform") appPlatform: String
  ): Call<ProductsData>

  @POST("receipts")
  fun postReceipt(@Body body: RequestBody): Call<ReceiptData>
}
