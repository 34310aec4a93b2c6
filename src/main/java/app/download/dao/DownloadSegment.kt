package app.download.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "download_task_info",
)
/**
 * Room row in download_task_info. id, mediaUrl and sourceUrl are fixed at construction; offset,
 * retryCount and localPath can change.
 */
public class DownloadSegment {
    @PrimaryKey
    @JvmField
    public val id: Long

    @JvmField
    public val mediaUrl: String

    @JvmField
    public val sourceUrl: String

    // 分段起始位置
    @JvmField
    public var offset: Long

    // 重试次数
    @JvmField
    public var retryCount: Int = 0

    // 本地文件地址
    @JvmField
    public var localPath: String? = null

    // The columns' names, under which some callers read these fields.
    public var visited: Int
        get() = retryCount
        set(value) {
            retryCount = value
        }
    public var localUri: String?
        get() = localPath
        set(value) {
            localPath = value
        }
    public val url: String get() = sourceUrl

    public constructor(
        id: Long,
        mediaUrl: String,
        sourceUrl: String,
        offset: Long
    ) {
        this.id = id
        this.mediaUrl = mediaUrl
        this.sourceUrl = sourceUrl
        this.offset = offset
    }
}
