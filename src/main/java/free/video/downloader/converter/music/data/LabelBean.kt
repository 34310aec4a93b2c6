/*
 * Holds a label's icon, title, optional URL and a mutable selected flag.
 */
package free.video.downloader.converter.music.data

class LabelBean(
    val iconUrl: String,
    val title: String,
    val url: String?,
    selected: Boolean
) {

    var selected: Boolean? = false

    init {
        this.selected = selected
    }

}
