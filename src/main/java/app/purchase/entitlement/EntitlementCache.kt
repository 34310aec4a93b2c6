package app.purchase.entitlement

import java.util.regex.Pattern

class EntitlementCache {

  fun isEntitlementsUrl(url: String): Boolean {
    return Pattern.compile("https://.*iap.shop.example/entitlements").matcher(url).find()
  }
}
