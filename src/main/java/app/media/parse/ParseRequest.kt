/*
 * Base for the source-specific requests: construction logs the URL in debug builds and records
 * createdAt, and parse returns the found media items.
 */
package app.media.parse

import android.util.Log
import app.download.media.MediaInfo
import app.util.DebugFlags
import java.io.IOException
import org.json.JSONException

abstract class ParseRequest(
    sourceUrl: String
) {
    init {
        if (DebugFlags.DEBUG) Log.d("DEBUG_TAG", "ParseRequest($sourceUrl)")
    }

    var createdAt = System.currentTimeMillis()

    @Throws(IOException::class, JSONException::class)
    abstract fun parse(): ArrayList<MediaInfo>?
}
