/*
 * Room migration from schema 1 to 2 adding m3u8_ts, keyed by url with its parentUrl, and m3u8_mp4,
 * keyed by path.
 */
package app.data.favorite

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration1To2 : Migration(1, 2) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `m3u8_ts` (`url` TEXT NOT NULL, `parentUrl` TEXT NOT NULL, PRIMARY KEY(`url`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `m3u8_mp4` (`path` TEXT NOT NULL, PRIMARY KEY(`path`))")
    }
}
