/*
 * Holds the JWT signing values, app identity and user id source that JwtAuth reads when it builds
 * tokens and headers. The mutable fields start empty or false until they are set. userAgent is
 * rebuilt on each read: projectName P and appVersion 1.2 give X-Android/P/1.2.
 */
package app.purchase.config

import app.meta.NameProvider

class PurchaseConfigSettings {
  val isUseSandbox: Boolean = false
  var enabled: Boolean = false
  var debugMode: Boolean = false
  var jwtKid: String = ""
  var jwtIssuer = ""
  var jwtKey = ""
  var projectName = ""
  var appVersion = ""
  var appPackage = ""
  var userIdProvider: NameProvider? = null
  val userAgent: String
    get() = "X-Android/$projectName/$appVersion"
  val timeOffsetInMillis: Long = 0L

  override fun toString(): String {
    return "PurchaseConfigSettings(isUseSandbox=$isUseSandbox, jwtKid='$jwtKid', jwtIss='$jwtIssuer', jwtKey='$jwtKey', projectName='$projectName', appVersion='$appVersion', appPackage='$appPackage', timeOffsetInMillis=$timeOffsetInMillis)"
  }
}
