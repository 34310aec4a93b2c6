package app.util

/**
 * The app's debug switch; off in this build, so the debug-only logging stays silent.
 */
object DebugFlags {
    /**
     * A var, so it can be switched at run time. Readers check it on every call.
     */
    var DEBUG = false
}
