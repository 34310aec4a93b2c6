/*
 * Declares a single method that supplies a name as a string.
 */
package app.meta

interface NameProvider {
    fun getName(): String
}
