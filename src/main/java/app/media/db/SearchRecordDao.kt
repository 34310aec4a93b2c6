package app.media.db

import androidx.room.Dao

/**
 * Declares no queries, so search_record has no access through this DAO.
 */
@Dao
interface SearchRecordDao
