package lib.toolkit.adblock

import app.video.VideoHostChecker

/**
 * The ad and tracker hosts that the browser answers with an empty response. They are held by
 * VideoHostChecker, which MediaWebClient asks for each request.
 */
class AdBlocker private constructor() {

    /**
     * Holds no state of its own: reads and writes go straight to VideoHostChecker's allowedHosts,
     * null included.
     */
    var hosts: Set<String>?
        get() = VideoHostChecker.instance.allowedHosts
        set(value) {
            VideoHostChecker.instance.allowedHosts = value
        }

    companion object {
        private val instance = AdBlocker()

        @JvmStatic
        fun getInstance(): AdBlocker = instance
    }
}
