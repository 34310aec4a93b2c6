/*
 * Supplies the identifier string sent as app_uuid in channel version reports.
 */
package app.version

interface UuidProvider {
    fun getId(): String
}
