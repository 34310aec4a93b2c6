/*
 * Holds a start time and a string value as shared, mutable process-wide state.
 */
package app.meta

object MetaState {
    var startTime: Long = 0
    var value = ""
}
