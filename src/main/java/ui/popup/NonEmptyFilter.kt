/*
 * Maps a task list to true only when it is non-null and non-empty.
 */
package ui.popup

import androidx.arch.core.util.Function
import app.download.dao.DownloadTask

object NonEmptyFilter : Function<List<DownloadTask>?, Boolean> {
    override fun apply(input: List<DownloadTask>?): Boolean {
        return input?.isNotEmpty() ?: false
    }
}
