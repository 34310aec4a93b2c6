/*
 * Holds a favorite's title, URL and numeric id, all mutable.
 */
package free.video.downloader.converter.music.data

class FavoriteBean(
    var title: String,
    var url: String,
    var id: Long
) {
}
