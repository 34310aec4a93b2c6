/*
 * Room database giving access to parsed media info and download tasks through two DAOs, opened
 * lazily as one shared instance backed by a file named "nova_download_info". It registers
 * `DownloadInfoDatabaseCallback` on the builder and allows queries from the main thread.
 */
package com.synerix.android.downloader.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.download.dao.DownloadTaskDao
import app.download.media.ParseInfoDao

abstract class DownloadInfoDatabase : RoomDatabase() {
    abstract fun parseInfoDao(): ParseInfoDao
    abstract fun downloadTaskDao(): DownloadTaskDao

    companion object {
        @Volatile
        var instance: DownloadInfoDatabase? = null
        private val CALLBACK = DownloadInfoDatabaseCallback()

        // Version 1 is the only schema so far, so there is nothing to migrate.
        val MIGRATION: Migration = object : Migration(1, 1) {
            // The migration body is empty because source and target versions are the same.
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }

        /**
         * Double-checked locking on the class object ensures only one Room instance is built. With
         * `allowMainThreadQueries`, Room does not throw when DAO calls run on the UI thread.
         */
        fun getInstance(context: Context): DownloadInfoDatabase =
            instance ?: synchronized(DownloadInfoDatabase::class.java) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    DownloadInfoDatabase::class.java,
                    "nova_download_info"
                )
                    .addCallback(CALLBACK)
                    .allowMainThreadQueries()
                    .build()
                    .also { instance = it }
            }
    }
}
