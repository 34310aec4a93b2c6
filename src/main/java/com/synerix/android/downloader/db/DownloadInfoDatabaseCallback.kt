/*
 * Room callback registered by `DownloadInfoDatabase`, doing nothing when the database is created
 * or opened.
 */
package com.synerix.android.downloader.db

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

class DownloadInfoDatabaseCallback : RoomDatabase.Callback() {

    override fun onCreate(db: SupportSQLiteDatabase) {
    }

    override fun onOpen(db: SupportSQLiteDatabase) {

    }
}
