/*
 * Compares dot-separated numeric version strings part by part, ignoring any -debug text, and
 * returns 1, -1 or 0.
 */
package app.version

import kotlin.math.min

object VersionComparator {
    fun compareVersions(version1: String, version2: String): Int {
        var version1 = version1
        var version2 = version2
        if (version1.contains("-debug")) version1 = version1.replace("-debug", "")
        if (version2.contains("-debug")) version2 = version2.replace("-debug", "")

        if (version1 == version2) {
            return 0
        }

        var d1 = arrayOf<String>()
        // Trailing empty parts are dropped, so 1.2. splits the same way as 1.2.
        val v1: List<String> = version1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
        if (!v1.isEmpty()) {
            d1 = v1.toTypedArray()
        }

        var d2 = arrayOf<String>()
        val v2: List<String> = version2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
        if (!v2.isEmpty()) {
            d2 = v2.toTypedArray()
        }

        val minLen = min(d1.size, d2.size)
        var diff = 0
        var i = 0
        while (i < minLen) {
            // A part that is not a plain integer, such as 3-beta, makes toInt throw
            // NumberFormatException to the caller.
            diff = d1[i].toInt() - d2[i].toInt()
            if (diff != 0) {
                break
            }
            i++
        }

        // Equal common prefix: any remaining non-zero part decides
        if (diff == 0) {
            // For example, 1.2.0 against 1.2 returns 0 because the extra part is zero, while 1.2.1
            // against 1.2 returns 1.
            for (j in i..<d1.size) {
                if (d1[j].toInt() > 0) {
                    return 1
                }
            }
            for (j in i..<d2.size) {
                if (d2[j].toInt() > 0) {
                    return -1
                }
            }
        } else {
            // Parts compare as numbers, not text: 1.10 against 1.9 compares 10 with 9 and returns
            // 1.
            return if (diff > 0) 1 else -1
        }

        return 0
    }
}
