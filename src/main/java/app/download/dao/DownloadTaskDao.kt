package app.download.dao

/**
 * The download_task_info DAO, implemented by DownloadTaskDaoImpl. getTasksBySourceUrl,
 * getDownloadTasksByUrl and queryByUrl are other names for queryBySourceUrl, and
 * deleteDownloadTasksByUrl for deleteBySourceUrl.
 */
public interface DownloadTaskDao {
    fun insertDownloadTask(segment: DownloadSegment)
    fun update(segment: DownloadSegment)
    /**
     * One source URL can have several segments, so these lookups return a list.
     */
    fun queryBySourceUrl(sourceUrl: String): List<DownloadSegment>
    fun getTasksBySourceUrl(sourceUrl: String): List<DownloadSegment>
    fun getDownloadTasksByUrl(sourceUrl: String): List<DownloadSegment>
    fun queryByUrl(sourceUrl: String): List<DownloadSegment>
    /**
     * The result is nullable, so callers must handle an id with no row.
     */
    fun getTaskById(taskId: Long): DownloadSegment?
    fun getAllSourceUrls(): List<String>
    fun deleteBySourceUrl(sourceUrl: String)
    fun deleteDownloadTasksByUrl(sourceUrl: String)
}
