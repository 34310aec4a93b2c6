package app.media.db

import androidx.room.Dao
import androidx.room.Query

/**
 * Past searches, newest first. SaveSearchRecordTask writes them through MediaDao_Impl's insertion
 * adapter.
 */
@Dao
interface SearchRecordDao {
    @get:Query("SELECT * FROM search_record order by createTimeMillis desc")
    val allSearchRecords: List<SearchRecord>
}
