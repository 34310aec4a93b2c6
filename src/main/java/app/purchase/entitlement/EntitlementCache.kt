/*
 * Tests whether a URL contains PurchaseAgent's base URL followed by "entitlements" anywhere,
 * matched literally, so URLs with query strings still match.
 */
package app.purchase.entitlement

import app.purchase.PurchaseAgent
import java.util.regex.Pattern

class EntitlementCache {

  fun isEntitlementsUrl(url: String): Boolean {
    return Pattern.compile(Pattern.quote(PurchaseAgent.baseUrl + "entitlements")).matcher(url).find()
  }
}
