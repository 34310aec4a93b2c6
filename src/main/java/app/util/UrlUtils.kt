/*
 * Parses URL strings into Uri objects and host names, and flags hosts whose domain part matches a
 * fixed keyword list. isBlockedHost drops the first host label when the host has more than one
 * dot. It then checks the rest for a leading "x" or for any keyword as a substring.
 */
package app.util

import android.net.Uri
import android.text.TextUtils
import java.net.MalformedURLException
import java.net.URL
import java.util.regex.Pattern

object UrlUtils {
    /**
     * Case-insensitive. It matches strings that start with an http, https or file scheme or an
     * inline, data, about or javascript scheme, or that contain a colon before an @. Group 2
     * captures what follows.
     */
    val URL_PATTERN = Pattern.compile("(?i)((?:http|https|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)")

    val blockedKeywords = arrayListOf("porn", "hamster", "cam", "red", "pussy", "zoo", "spank")

    fun getHost2(url: String?): String? {
        val uri = if (TextUtils.isEmpty(url)) null else Uri.parse(url)
        return uri?.host
    }

    fun isBilibili(url: String?): Boolean {
        val uri = parseUri(url)
        val scheme = uri?.scheme
        return TextUtils.equals(scheme, "bilibili")
    }

    /**
     * Null or empty input yields null instead of a parsed Uri.
     */
    fun parseUri(url: String?): Uri? {
        return if (TextUtils.isEmpty(url)) null else Uri.parse(url)
    }


    fun isBlockedHost(urlString: String?): Boolean {
        if (urlString == null || urlString.isEmpty()) {
            return false
        }
        try {
            val url = URL(urlString)
            val host = url.host
            if (host == null || host.isEmpty()) {
                return false
            }
            // Hosts without a dot, such as localhost, are never flagged.
            if (host.contains(".")) {
                val pos = host.indexOf(".")
                // A host without a subdomain is checked whole.
                val result = if (pos == host.lastIndexOf(".")) host else host.substring(pos + 1)
                if (result.startsWith("x")) {
                    return true
                }
                for (blockedKeyword in blockedKeywords) {
                    if (result.contains(blockedKeyword)) {
                        return true
                    }
                }
            }
        } catch (e: MalformedURLException) {
            // A string java.net.URL cannot parse, such as one without a known protocol, is logged
            // and treated as not blocked.
            e.printStackTrace()
        }

        return false
    }
}
