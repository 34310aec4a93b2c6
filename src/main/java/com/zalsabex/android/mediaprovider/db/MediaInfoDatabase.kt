/*
 * Keeps one Room database per process in the file media_info_db, which hands out the web-history
 * and search-record DAOs. getInstance builds it lazily with double-checked locking on the class,
 * so the first callers all get one instance, and later calls return the field without locking.
 * Older files are upgraded through the four migrations in order, and queries may run on the main
 * thread.
 */
package com.zalsabex.android.mediaprovider.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.media.db.Migration1To2
import app.media.db.Migration2To3
import app.media.db.Migration3To4
import app.media.db.Migration4To5
import app.media.db.SearchRecordDao
import app.media.db.WebHistoryDao

abstract class MediaInfoDatabase : RoomDatabase() {

    abstract fun mediaInfoDao(): WebHistoryDao

    abstract fun mediaDao(): SearchRecordDao

    /**
     * Returns the same DAO as mediaInfoDao, under this name.
     */
    fun getMediaInfoDao(): WebHistoryDao = mediaInfoDao()

    companion object {

        // Also built by SaveSearchRecordTask, the same way.
        @Volatile
        var instance: MediaInfoDatabase? = null

        // An empty callback: none of its hooks add anything to Room's default behaviour.
        val callback: RoomDatabase.Callback = object : RoomDatabase.Callback() {}

        fun getInstance(context: Context): MediaInfoDatabase? {
            if (instance == null) {
                synchronized(MediaInfoDatabase::class.java) {
                    if (instance == null) {
                        instance = Room.databaseBuilder(
                            context.applicationContext,
                            MediaInfoDatabase::class.java,
                            "media_info_db"
                        )
                            .addCallback(callback)
                            .allowMainThreadQueries()
                            .addMigrations(Migration1To2(), Migration2To3(), Migration3To4(), Migration4To5())
                            .build()
                    }
                }
            }
            return instance
        }
    }
}
