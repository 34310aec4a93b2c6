/*
 * Wraps a Kotlin lambda as a Runnable and ignores whatever value the lambda returns.
 */
package app.ads

class InvokeRunnable(private val action: () -> Any) : Runnable {

    override fun run() {
        action.invoke()
    }

}
