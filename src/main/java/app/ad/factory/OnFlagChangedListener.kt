/*
 * Callback for a change to a single Boolean flag, passed the new value.
 */
package app.ad.factory

interface OnFlagChangedListener {
    fun onFlagChanged(flag: Boolean)
}
