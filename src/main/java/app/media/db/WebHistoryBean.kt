/*
 * Room entity for one web_history row. url is the primary key, so a second save replaces the row;
 * title and iconLocalPath are non-null and hold an empty string while unknown, and
 * createTimeMillis is the last save time used for newest-first ordering.
 */
package app.media.db

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "web_history")
class WebHistoryBean(
    @androidx.annotation.NonNull
    @PrimaryKey(autoGenerate = false)
    var url: String,

    @NonNull
    @ColumnInfo(name = "title")
    var title: String,

    @NonNull
    @ColumnInfo(name = "iconLocalPath")
    var iconLocalPath: String,

    @ColumnInfo(name = "createTimeMillis")
    var createTimeMillis: Long
) {
    override fun toString(): String {
        return "WebHistoryBean(url='$url', title='$title', iconLocalPath='$iconLocalPath', createTimeMillis=$createTimeMillis)"
    }
}
