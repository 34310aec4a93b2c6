/*
 * Room access to web_history. save upserts by url because REPLACE swaps out a clashing row;
 * queryAll returns rows newest first; query returns null when the URL has no row; delete matches
 * rows by their url key.
 */
package app.media.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface WebHistoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(history: WebHistoryBean)

    @Query("SELECT * FROM web_history order by createTimeMillis desc")
    fun queryAll(): MutableList<WebHistoryBean>

    @Query("DELETE FROM web_history")
    fun clear()

    @Query("SELECT * FROM web_history WHERE url = :url LIMIT 1")
    fun query(url: String): WebHistoryBean?

    @Delete
    fun delete(history: WebHistoryBean)
}
