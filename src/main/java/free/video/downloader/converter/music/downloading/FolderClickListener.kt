/*
 * Click handler that opens MainActivity with the bound task's mediaUrl, read at click time, so it
 * is null when no item is bound.
 */
package free.video.downloader.converter.music.downloading

import android.view.View
import app.binding.ItemTaskBaseBinding
import free.video.downloader.converter.music.view.activity.MainActivity

class FolderClickListener(
    val binding: ItemTaskBaseBinding
) : View.OnClickListener {

    override fun onClick(view: View) {
        MainActivity.startWithUrl(view.context, binding.item?.mediaUrl)
    }
}
