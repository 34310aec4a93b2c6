/*
 * Mutable model of one entry in the download list, holding its URLs, sizes, progress, timestamps
 * and list UI flags. isFinished is derived from status. totalBytes and updateTime have no storage
 * of their own and read and write size and timestamp. equals and hashCode compare the same subset
 * of fields, so the two stay consistent.
 */
package app.download.dao

import android.app.DownloadManager

public class DownloadTask {
    /**
     * True only when status equals DownloadManager.STATUS_SUCCESSFUL; any other code, including
     * the default 0, counts as unfinished.
     */
    public val isFinished: Boolean
        get() = status == DownloadManager.STATUS_SUCCESSFUL

    public var taskId: Long = 0

    // 文件链接
    public var url: String = ""

    public var tag: String = ""

    // 本地网页链接，或者用户输入链接
    public var mediaUrl: String? = null

    // 媒体名
    @JvmField
    public var fileName: String = ""

    // 已下载大小
    public var downloadedBytes: Long = 0

    // 媒体大小（绑定类读作 size）
    @JvmField
    public var size: Long = 0
    /**
     * Writes go to size, so setting totalBytes and setting size are the same; equality sees the
     * value through totalBytes.
     */
    public var totalBytes: Long
        get() = size
        set(value) {
            size = value
        }

    // 任务状态
    public var status: Int = 0

    // 任务进度
    public var progress: Float = 0f

    // 文件源链接
    public var sourceUrl: String? = null

    // 本地文件链接
    public var localUri: String? = null

    // 下载速度
    public var speed: Long = 0

    // 创建时间
    public var createTime: Long = System.currentTimeMillis()

    // 修改时间（绑定类读作 timestamp）
    @JvmField
    public var timestamp: Long = System.currentTimeMillis()
    /**
     * Same aliasing as totalBytes, over timestamp.
     */
    public var updateTime: Long
        get() = timestamp
        set(value) {
            timestamp = value
        }

    // 列表中是否选中
    @JvmField
    public var selected: Boolean = false

    // 列表是否处于编辑模式
    @JvmField
    public var editMode: Boolean = false

    // 任务是否已删除
    @JvmField
    public var isDeleted: Boolean = false

    // 缩略图链接
    public var thumbnail: String? = null

    // 媒体时长（秒）
    @JvmField
    public var duration: Float = 0f

    // 上次计算速度的时间
    public var progressTime: Long = 0

    /**
     * Equality ignores tag, createTime and editMode. Tasks differing only there compare equal,
     * so list diffing will not see such changes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The classes must match exactly, so a subclass instance is never equal to a DownloadTask.
        if (javaClass != other?.javaClass) return false

        other as DownloadTask

        // Besides the fields the doc above names, thumbnail, duration and progressTime are not
        // compared either, so changes to them alone leave two tasks equal.
        if (taskId != other.taskId) return false
        if (url != other.url) return false
        if (mediaUrl != other.mediaUrl) return false
        if (fileName != other.fileName) return false
        if (downloadedBytes != other.downloadedBytes) return false
        if (totalBytes != other.totalBytes) return false
        if (status != other.status) return false
        // The Floats are compared with IEEE !=, so two distinct tasks that both hold NaN progress
        // are unequal.
        if (progress != other.progress) return false
        if (sourceUrl != other.sourceUrl) return false
        if (localUri != other.localUri) return false
        if (speed != other.speed) return false
        if (updateTime != other.updateTime) return false
        if (selected != other.selected) return false
        if (isDeleted != other.isDeleted) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash covers the same fields as equals and no others, so equal tasks always get equal
        // hashes.
        var result = taskId.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + (mediaUrl?.hashCode() ?: 0)
        result = 31 * result + fileName.hashCode()
        result = 31 * result + downloadedBytes.hashCode()
        result = 31 * result + totalBytes.hashCode()
        result = 31 * result + status
        result = 31 * result + progress.hashCode()
        result = 31 * result + (sourceUrl?.hashCode() ?: 0)
        result = 31 * result + (localUri?.hashCode() ?: 0)
        result = 31 * result + speed.hashCode()
        result = 31 * result + updateTime.hashCode()
        result = 31 * result + selected.hashCode()
        result = 31 * result + isDeleted.hashCode()
        return result
    }
}
