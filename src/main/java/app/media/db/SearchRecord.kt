/*
 * Room entity for one past search: text is the primary key, so each string is stored once, and
 * createTimeMillis orders the list newest first.
 */
package app.media.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "search_record")
class SearchRecord(
    @androidx.annotation.NonNull
    @PrimaryKey(autoGenerate = false)
    var text: String,

    @ColumnInfo(name = "createTimeMillis")
    var createTimeMillis: Long
) {
    override fun toString(): String {
        return "SearchRecord(text='$text', createTimeMillis=$createTimeMillis)"
    }
}
