/*
 * Handles a task row's checkbox by storing the selection on the item, asking the adapter's
 * selection listener to refresh, and tinting the row. The highlight colour depends on the theme
 * saved in shared preferences, and unchecked rows go transparent.
 */
package free.video.downloader.converter.music.downloading

import all.video.downloader.etm.videodownloader.R
import android.content.Context
import android.view.ViewGroup
import android.widget.CompoundButton
import app.binding.ItemTaskBaseBinding

class CheckedChangeListener(
    val binding: ItemTaskBaseBinding,
    val adapter: DownloadingAdapter,
    val parent: ViewGroup
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        // The checkbox state is stored on the item's selected flag, then the selection listener is
        // told to refresh.
        binding.item?.selected = checked
        // When no selection listener is set, the refresh is skipped.
        adapter.selectionListener?.refresh()
        binding.root.setBackgroundResource(if (checked) {
            // The theme is reread from "base_sp" on every toggle and defaults to the light theme,
            // so only the dark theme picks colorTextBlack3.
            when (parent.context.getSharedPreferences("base_sp", Context.MODE_PRIVATE).getInt("theme", R.style.AppLightTheme)) {
                R.style.AppDarkTheme    -> R.color.colorTextBlack3
                else                    -> R.color.colorLightOrange2
            }
        } else {
            android.R.color.transparent
        })
    }
}
