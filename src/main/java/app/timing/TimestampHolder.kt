/*
 * Keeps one shared, mutable timestamp that starts at zero.
 */
package app.timing

object TimestampHolder {
    var lastUpdate: Long = 0
}
