package sdk.purchase.config

import app.purchase.callback.PurchaseStateListener

/**
 * What App.onCreate hands to PurchaseAgent.init: the JWT values from the manifest's meta-data and
 * the app's own identity.
 */
class PurchaseSettings {
    var jwtIss = ""
    var jwtKid = ""
    var jwtKey = ""
    var debug = false
    var versionName = ""
    var packageName = ""
    var channel = ""
    var initBillingOnStart = false
    /**
     * lateinit: unlike the other fields, which start empty or false, reading it before assignment
     * throws.
     */
    lateinit var purchaseCallback: PurchaseStateListener
}
