/*
 * Wires one bookmark row. A tap on the row hands the bound bookmark to the adapter's
 * clickListener, and the more button opens a menu to delete or edit it. Both actions use the
 * bookmark bound at tap time, write to the history DAO and then reload the adapter from the full
 * stored list. Edits go through a dialog whose OK handler is BookmarkEditDialogListener.
 */
package app.home.recommend

import all.video.downloader.etm.videodownloader.R
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import free.video.downloader.converter.music.App
import free.video.downloader.converter.music.data.FavoriteBean
import free.video.downloader.converter.music.model.NovaDatabase

/**
 * 书签列表条目
 */
class FavoriteViewHolder(itemView: View, val adapter: BookmarkAdapter) : RecyclerView.ViewHolder(itemView) {
    /**
     * Set by BookmarkAdapter on each bind, so it follows whichever row this holder is recycled
     * into.
     */
    var bookmark: FavoriteBean? = null

    init {
        itemView.setOnClickListener {
            val bean = bookmark
            if (bean != null && adapter.clickListener != null) {
                adapter.clickListener!!.onFavoriteSelected(bean)
            }
        }
        itemView.findViewById<View>(R.id.ivMore).setOnClickListener { v ->
            if (bookmark == null) {
                return@setOnClickListener
            }

            val popupMenu = PopupMenu(v.context, v)
            popupMenu.inflate(R.menu.bookmark_option)
            popupMenu.setOnMenuItemClickListener { menuItem ->
                if (menuItem.itemId == R.id.remove_bookmark) {
                    val bean = bookmark!!
                    NovaDatabase.getInstance(App.instance!!)
                        ?.historyDao()
                        ?.delete(bean)
                    // Reloads the whole list from storage rather than removing one row, so the
                    // adapter matches what the database holds after the delete.
                    adapter.setItems(
                        NovaDatabase.getInstance(App.instance!!)
                            ?.historyDao()
                            ?.all
                    )
                    true
                } else if (menuItem.itemId == R.id.edit_bookmark) {
                    // The fields are prefilled with the current title and address; nothing is
                    // saved on cancel, since that button has no listener.
                    val bookMarkEditView: View = LayoutInflater.from(itemView.context).inflate(R.layout.dialog_edit_bookmark, null, false)
                    bookMarkEditView.findViewById<EditText>(R.id.etBookmarkLabel).setText(bookmark?.title)
                    bookMarkEditView.findViewById<EditText>(R.id.etBookmarkUrl).setText(bookmark?.url)
                    AlertDialog.Builder(itemView.context)
                        .setTitle(R.string.edit_bookmark)
                        .setView(bookMarkEditView)
                        .setPositiveButton(R.string.ok, BookmarkEditDialogListener(this, bookMarkEditView))
                        .setNegativeButton(R.string.cancel, null)
                        .show()

                    true
                } else {
                    false
                }
            }
            popupMenu.show()
        }
    }

    companion object {
        @JvmField
        val DEFAULT_DIALOG_WIDTH = 0
    }
}
