package app.download.media

/**
 * The parse_info DAO, implemented by ParseInfoDaoImpl. getBySourceUrl is another name for
 * queryBySourceUrl.
 */
interface ParseInfoDao {
    fun insertParseInfo(info: MediaInfo)
    fun update(info: MediaInfo)
    /**
     * There is at most one MediaInfo per source URL, and the result is nullable.
     */
    fun queryBySourceUrl(sourceUrl: String): MediaInfo?
    fun getBySourceUrl(sourceUrl: String): MediaInfo?
    fun deleteParseInfo(sourceUrl: String)
}
