package app.download.media

/**
 * A parsed media resource keyed by its source URL. Sizes and progress start at their defaults
 * until filled in.
 */
class MediaInfo(@JvmField val sourceUrl: String) {
    // 媒体资源链接
    var urls = ArrayList<String>()

    // 媒体资源标题
    @JvmField
    var title: String = ""

    // 分辨率
    @JvmField
    var quality: Int = 0

    @JvmField
    var mediaType: Int = 0

    // 缩略图链接
    @JvmField
    var thumbnailUrl: String? = null

    // 扩展名，对应后缀名
    @JvmField
    var extension: String? = null

    // 文件名
    @JvmField
    var fileName: String? = null

    // 媒体资源文件大小
    @JvmField
    var totalSize: Long = 0

    // 媒体资源下载进度
    @JvmField
    var progress = -1f

    // The parsers keep the duration in progress, the thumbnail in extension and the page URL in
    // fileName; the download list reads them under these names.
    var duration: Float
        get() = progress
        set(value) {
            progress = value
        }
    val thumbnail: String? get() = extension
    val siteUrl: String? get() = fileName
    val mediaUrlList: List<String> get() = urls
}
