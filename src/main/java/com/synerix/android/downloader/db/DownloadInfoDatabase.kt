package com.synerix.android.downloader.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.download.dao.DownloadTaskListener
import app.download.media.MediaInfoListener

abstract class DownloadInfoDatabase : RoomDatabase() {
    abstract fun taskDao(): MediaInfoListener
    abstract fun infoDao(): DownloadTaskListener

    companion object {
        @Volatile
        private var INSTANCE: DownloadInfoDatabase? = null
        private val CALLBACK = DownloadInfoDatabaseCallback()

        fun getInstance(context: Context): DownloadInfoDatabase =
            INSTANCE ?: synchronized(DownloadInfoDatabase::class.java) {
                // One database instance per process, built under the class lock;
                // allowMainThreadQueries lets DAO calls run on the UI thread.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    DownloadInfoDatabase::class.java,
                    "nova_download_info"
                )
                    .addCallback(CALLBACK)
                    .allowMainThreadQueries()
                    .build()
                    .also { INSTANCE = it }
            }
    }
}
