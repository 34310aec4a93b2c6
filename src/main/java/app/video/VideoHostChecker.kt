package app.video

import android.net.Uri
import java.net.URISyntaxException

class VideoHostChecker {

    /**
     * Null until assigned; while null, only the fixed domain passes.
     */
    var allowedHosts: Set<String>? = null

    fun isAllowedHost(url: String): Boolean {
        var host: String? = null
        try {
            host = Uri.parse(url).host
        } catch (ignore: URISyntaxException) {
        }

        return host != null
                && (host.endsWith("vod-adaptive.akamaized.net") || allowedHosts?.contains(host) == true
                || host.startsWith("www.") && allowedHosts?.contains(host.substring(4)) == true)
    }

    companion object {

        @Volatile
        private var sInstance: VideoHostChecker? = null

        /**
         * Double-checked locking: the volatile field lets readers skip the lock once it is set,
         * and the second read inside synchronized stops two threads from each creating an
         * instance.
         */
        val instance: VideoHostChecker
            get() {
                var checker = sInstance
                if (checker == null) {
                    synchronized(this) {
                        checker = sInstance
                        if (checker == null) {
                            checker = VideoHostChecker()
                            sInstance = checker
                        }
                    }
                }
                return checker!!
            }
    }
}
