package ads.appopen

import android.view.ViewGroup
import ads.manager.AdListener

/**
 * Base of every ad kind AdManager holds. Callers name each step in several ways; each name falls
 * through to the next, so an ad kind overrides the one name it implements and every caller's name
 * reaches it. An ad kind that implements none of them does nothing and is never ready.
 */
abstract class AdBase {

    /**
     * Receives this ad's load, show and close events; null drops them.
     */
    var adListener: AdListener? = null

    var mTag: String? = null

    open fun loadAd() = load()

    open fun load() = preload()

    open fun preload() = reload()

    open fun reload() = reloadAd()

    open fun reloadAd() {}

    /**
     * Not open: readiness is answered by overriding isReady, isAdAvailable or canShow. With none
     * of them overridden, every name returns false.
     */
    fun isLoaded(): Boolean = isReady()

    open fun isReady(): Boolean = isAdAvailable()

    open fun isAdAvailable(): Boolean = canShow()

    open fun canShow(): Boolean = false

    open fun show(): Boolean = showAd()

    open fun showAd(): Boolean = false

    /**
     * Draws the ad into container with the given layout; a full-screen ad ignores both and shows.
     */
    open fun show(container: ViewGroup, layoutId: Int): Boolean = show()

    /**
     * Not open, like populate below. Both always reach show(container, layoutId), so an ad kind
     * overrides that one.
     */
    fun showNative(container: ViewGroup, layoutId: Int) = show(container, layoutId)

    fun populate(container: ViewGroup, layoutId: Int) = show(container, layoutId)

    open fun onResume() = resume()

    open fun resume() {}

    open fun onPause() {}

    /**
     * Not open: an ad kind frees its resources by overriding onDestroy or destroy.
     */
    fun release() = onDestroy()

    open fun onDestroy() = destroy()

    open fun destroy() {}
}
