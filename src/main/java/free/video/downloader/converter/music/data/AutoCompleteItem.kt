/*
 * One suggestion row; toString returns value, so anything turning it into text gets value rather
 * than title.
 */
package free.video.downloader.converter.music.data

class AutoCompleteItem(
    val type: Int,
    val title: String,
    val desc: String,
    val iconUrl: String,
    val value: String
){

    override fun toString(): String {
        return value
    }

}
