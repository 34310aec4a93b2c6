package app.media.db

/**
 * Adds rename_info, keyed on parentLink, targetDir and targetName together.
 */
class Migration2To3 : j.u.l.a(2, 3) {
    override fun a(database: j.w.a.b) {
        database as j.w.a.f.a
        database.f.apply {
            execSQL("CREATE TABLE IF NOT EXISTS `rename_info` (`parentLink` TEXT NOT NULL, `targetDir` TEXT NOT NULL, `targetName` TEXT NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`parentLink`, `targetDir`, `targetName`))")
        }
    }
}
