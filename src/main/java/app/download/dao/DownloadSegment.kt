package app.download.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "download_info",
)
/**
 * Room row in download_info. id, mediaUrl and sourceUrl are fixed at construction; offset,
 * retryCount and localPath can change.
 */
public class DownloadSegment {
    @PrimaryKey
    public val id: Long

    public val mediaUrl: String

    public val sourceUrl: String

    // 分段起始位置
    public var offset: Long

    // 重试次数
    public var retryCount: Int = 0

    // 本地文件地址
    public var localPath: String? = null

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
