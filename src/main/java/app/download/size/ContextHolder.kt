/*
 * Wraps an Android Context, which LoadFileSizeTask uses to open the download database.
 */
package app.download.size

import android.content.Context

class ContextHolder(val context: Context)
