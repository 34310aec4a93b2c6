package free.video.downloader.converter.music.model

import android.content.Context
import app.data.favorite.Migration1To2
import app.data.favorite.Migration2To3
import app.data.favorite.SiteMarker
import j.u.g

abstract class NovaDatabase : g() {

    abstract fun getHistoryDao(): SiteMarker

    companion object {

        @Volatile
        private var INSTANCE: NovaDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): NovaDatabase? {
            // Double-checked locking: the unsynchronized check skips the lock once built, and the
            // second check inside the lock stops two threads from each building a database.
            if (INSTANCE == null) {
                synchronized(NovaDatabase::class.java) {
                    if (INSTANCE == null) {
                        // The application context is used so the singleton does not hold on to
                        // whichever activity first asked for it.
                        val builder = j.h.b.g.u(
                            context.applicationContext,
                            NovaDatabase::class.java,
                            "nova_db",
                        )
                        builder.a(MIGRATION_CALLBACK)
                        builder.h = true
                        // Migrations are registered in version order, one to two then two to
                        // three.
                        builder.b(Migration1To2())
                        builder.b(Migration2To3())
                        INSTANCE = builder.c() as NovaDatabase
                    }
                }
            }
            return INSTANCE
        }

        private val MIGRATION_CALLBACK: g.b =
            object : g.b() {
                override fun a(db: j.w.a.b) {
                }
            }
    }
}
