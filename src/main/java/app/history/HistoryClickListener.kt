/*
 * Callback for clicks on a web history row; the entry may be null.
 */
package app.history

import app.media.db.WebHistoryBean

interface HistoryClickListener {
    fun onHistoryClick(history: WebHistoryBean?)
}
