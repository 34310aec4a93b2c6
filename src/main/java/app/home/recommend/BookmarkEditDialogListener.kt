/*
 * Handles the OK button of the bookmark edit dialog: it copies both text fields into the holder's
 * bookmark, writes it through the history DAO, then reloads every stored entry into the holder's
 * adapter so the row shows the saved values.
 */
package app.home.recommend

import all.video.downloader.etm.videodownloader.R
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import free.video.downloader.converter.music.App
import free.video.downloader.converter.music.model.NovaDatabase

internal class BookmarkEditDialogListener(
    private val holder: FavoriteViewHolder,
    private val dialogView: View
) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        holder.bookmark?.title = dialogView.findViewById<EditText>(R.id.etBookmarkLabel).text.toString()
        holder.bookmark?.url = dialogView.findViewById<EditText>(R.id.etBookmarkUrl).text.toString()
        val bean = holder.bookmark!!
        // If the database instance is null, the update and the reload are both skipped through the
        // safe calls.
        NovaDatabase.getInstance(App.instance!!)
            ?.historyDao()
            ?.update(bean)
        holder.adapter.setItems(
            NovaDatabase.getInstance(App.instance!!)
                ?.historyDao()
                ?.all
        )
    }

}
