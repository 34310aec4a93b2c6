/*
 * Room database stored in the file "nova_db" that exposes the SiteMarker DAO and is reached
 * through one lazily built, process-wide instance. getInstance builds it on first call with the
 * migration and main-thread settings below, and returns the cached instance afterwards.
 */
package free.video.downloader.converter.music.model

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.favorite.Migration1To2
import app.data.favorite.Migration2To3
import app.data.favorite.SiteMarker

abstract class NovaDatabase : RoomDatabase() {

    abstract fun getHistoryDao(): SiteMarker

    /**
     * Plain alias that delegates to the abstract getter Room generates.
     */
    fun historyDao(): SiteMarker = getHistoryDao()

    companion object {

        // @Volatile makes a thread reading INSTANCE outside the lock see the fully built object.
        @Volatile
        private var INSTANCE: NovaDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): NovaDatabase? {
            // The outer check skips locking once built; the inner one stops two threads that both
            // saw null from building two databases.
            if (INSTANCE == null) {
                synchronized(NovaDatabase::class.java) {
                    if (INSTANCE == null) {
                        // The application context is used so the singleton never holds on to an
                        // activity.
                        val builder = Room.databaseBuilder(
                            context.applicationContext,
                            NovaDatabase::class.java,
                            "nova_db",
                        )
                        builder.addCallback(MIGRATION_CALLBACK)
                        // Room normally throws on queries run on the main thread; this turns that
                        // check off.
                        builder.allowMainThreadQueries()
                        // Registers the two migration objects Room applies when opening a file
                        // created with an older schema version.
                        builder.addMigrations(Migration1To2())
                        builder.addMigrations(Migration2To3())
                        INSTANCE = builder.build()
                    }
                }
            }
            return INSTANCE
        }

        private val MIGRATION_CALLBACK: RoomDatabase.Callback =
            object : RoomDatabase.Callback() {
                // Runs only when the database file is first created; the empty body seeds nothing.
                override fun onCreate(db: SupportSQLiteDatabase) {
                }
            }
    }
}
