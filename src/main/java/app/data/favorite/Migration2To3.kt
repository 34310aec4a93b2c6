/*
 * Room migration step from schema 2 to 3 that changes nothing.
 */
package app.data.favorite

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration2To3 : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
    }
}
