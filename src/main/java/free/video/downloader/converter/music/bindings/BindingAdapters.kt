/*
 * Binding adapters that let layout XML set view visibility, counts, durations, dates, thumbnails
 * and the contents of a RecyclerView. Each one is a static function on a singleton object,
 * registered under an attribute name, and data binding calls it whenever the bound value changes.
 * None of them keeps state between calls. The "items" adapter only has an effect once a
 * BindingListAdapter is attached, either directly or inside a ConcatAdapter.
 */
package free.video.downloader.converter.music.bindings

import all.video.downloader.etm.videodownloader.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.video.downloader.core.main.util.loadImage
import app.download.dao.DownloadTask
import ui.binding.adapter.BindingListAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object BindingAdapters {

    @JvmStatic
    @BindingAdapter("android:visibility")
    fun setVisible(view: View, visible: Boolean) {
        // GONE takes the view out of the layout, while the "android:invisibility" adapter below
        // keeps its space.
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    @BindingAdapter("android:invisibility")
    fun setInvisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    @JvmStatic
    @BindingAdapter("selectedCount")
    fun setSelectedCount(view: TextView, selectedCount: Int) {
        view.text = view.resources.getString(R.string.selected_num, selectedCount)
    }

    @JvmStatic
    @BindingAdapter("count", "limit")
    fun setCount(view: TextView, count: Int, limit: Int) {
        // Caps the text only when 1 <= limit < count, so count 150 with limit 99 gives "99+", 99
        // with 99 gives "99", and a limit of 0 or less never caps.
        view.text = if (limit in 1 until count) "$limit+" else count.toString()
    }

    @JvmStatic
    @BindingAdapter("thumbnail")
    fun loadThumbnail(view: ImageView, item: DownloadTask?) {
        // A null item leaves whatever image the view already shows.
        if (item != null) {
            loadImage(
                imageView = view,
                rawUrl = item.sourceUrl,
                localUri = if (item.isFinished) item.localUri else null,
                cacheKey = item.tag
            )
        }
    }

    @JvmStatic
    @BindingAdapter("items")
    fun setItems(view: RecyclerView, items: List<DownloadTask>?) {
        // Finds a BindingListAdapter set directly or nested in a ConcatAdapter; any other adapter
        // leaves the list untouched, and null items become an empty list.
        @Suppress("UNCHECKED_CAST")
        (when (val adapter = view.adapter) {
            is BindingListAdapter<*, *> -> adapter
            is ConcatAdapter        -> adapter.adapters.find({ it is BindingListAdapter<*, *> })
            else                    -> null
        } as BindingListAdapter<DownloadTask, *>?)?.setItems(items ?: emptyList())
    }

    @JvmStatic
    @BindingAdapter("duration")
    fun setDuration(view: TextView, duration: Float) {
        // Fractions are truncated at each step, so 3725.4 gives 1 hour, 2 minutes and 5 seconds,
        // shown as "1:02:05".
        val hours = (duration / 60f / 60f).toInt()
        val minutes = ((duration - hours * 3600) / 60f).toInt()
        val seconds = (duration - hours * 3600 - minutes * 60).toInt()
        // Under an hour the hour part is dropped entirely, so 65 shows as "01:05".
        val hoursText = if (hours > 0) { "$hours:" } else { "" }
        val minutesText = if (minutes < 10) { "0$minutes" } else { minutes.toString() }
        val secondsText = if (seconds < 10) { "0$seconds" } else { seconds.toString() }
        view.text = "$hoursText$minutesText:$secondsText"
    }

    @JvmStatic
    @BindingAdapter("date")
    fun setDate(view: TextView, timestamp: Long) {
        // A new formatter is built on each call, using the device locale, and the timestamp is
        // read as epoch milliseconds.
        val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
        view.text = sdf.format(Date(timestamp))
    }
}
