package app.download.media

/**
 * A parsed media resource keyed by its source URL. Sizes and progress start at their defaults
 * until filled in.
 */
class MediaInfo(val sourceUrl: String) {
    // 媒体资源链接
    var urls = ArrayList<String>()

    // 媒体资源标题
    var title: String = ""

    // 分辨率
    var quality: Int = 0

    var mediaType: Int = 0

    // 缩略图链接
    var thumbnailUrl: String? = null

    // 扩展名，对应后缀名
    var extension: String? = null

    // 文件名
    var fileName: String? = null

    // 媒体资源文件大小
    var totalSize: Long = 0

    // 媒体资源下载进度
    var progress = -1f
}
