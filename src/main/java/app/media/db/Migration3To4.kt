/*
 * Adds a nullable title column to media_info for version 4; rows already present get NULL there.
 */
package app.media.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration3To4 : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.run {
            execSQL("ALTER TABLE media_info ADD COLUMN title TEXT")
        }
    }

}
