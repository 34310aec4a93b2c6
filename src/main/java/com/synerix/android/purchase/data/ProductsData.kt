package com.synerix.android.purchase.data

/** Body of GET v1/products: the products on sale, each with the package of the app it is for. */
class ProductsData(val products: List<Product>? = null) {
    /**
     * Both fields default to null when the server leaves them out.
     */
    class Product(val product_id: String? = null, val app_package_name: String? = null)
}
