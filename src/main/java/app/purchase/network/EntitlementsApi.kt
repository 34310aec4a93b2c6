package app.purchase.network

import com.synerix.android.purchase.data.EntitlementsData
import com.synerix.android.purchase.data.ProductsData
import com.synerix.android.purchase.data.ReceiptData
import o.k0
import r.d_2
import r.g0.a
import r.g0.f
import r.g0.i_2
import r.g0.o_2
import r.g0.t

interface EntitlementsApi {
  @f("entitlements")
  fun getEntitlements(@i_2("Cache-Control") cacheControl: String):
      d_2<EntitlementsData>

  @f("v1/products")
  fun getProducts(
    @t("iss") iss: String,
    @t("app_platform") appPlatform: String
  ): d_2<ProductsData>

  @o_2("receipts")
  fun postReceipt(@a body: k0): d_2<ReceiptData>
}
