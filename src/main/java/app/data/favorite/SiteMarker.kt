package app.data.favorite

import free.video.downloader.converter.music.data.FavoriteBean

/**
 * The bookmarks DAO on fav_web_site, implemented by FavoriteDao. Rows are matched by id.
 */
interface SiteMarker {
    val all: List<FavoriteBean>

    fun insert(bean: FavoriteBean)

    fun update(bean: FavoriteBean)

    fun delete(bean: FavoriteBean)
}
