package app.purchase.manager

/**
 * PurchaseAgent keeps one; nothing reads from it: the products come from the server on each
 * billing setup (QuerySkuDetailsCoroutine) and their details live in PurchaseAgent.skuQuery.
 */
internal class ProductsStore
