/*
 * Turns a byte count into text with two decimals and a G, M or K suffix, using Commons IO's
 * 1024-based units, and gives "--" for null or negative input.
 */
package app.util

import org.apache.commons.io.FileUtils

object SizeFormatter {
    @JvmStatic
    fun formatSize(totalSize: Long?): String {

        return when {
            totalSize == null -> "--"
            totalSize >= FileUtils.ONE_GB -> String.format("%.2f", (totalSize * 1f / FileUtils.ONE_GB)) + "G"
            totalSize >= FileUtils.ONE_MB -> String.format("%.2f", (totalSize * 1f / FileUtils.ONE_MB)) + "M"
            totalSize >= FileUtils.ONE_KB -> String.format("%.2f", (totalSize * 1f / FileUtils.ONE_KB)) + "K"
            // Only values below ONE_KB reach this point. Negatives get "--", while 0 to 1023 bytes
            // still show in K, e.g. 512 gives "0.50K".
            totalSize < 0 -> "--"
            else -> String.format("%.2f", (totalSize * 1f / FileUtils.ONE_KB)) + "K"
        }

    }
}
