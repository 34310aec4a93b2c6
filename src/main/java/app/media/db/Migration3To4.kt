package app.media.db

class Migration3To4 : j.u.l.a(3, 4) {
    override fun a(database: j.w.a.b) {
        database as j.w.a.f.a
        database.f.run {
            // The new title column is nullable, so rows from version 3 keep a null title.
            execSQL("ALTER TABLE media_info ADD COLUMN title TEXT")
        }
    }

}
