/*
 * Stores one search text with the current time as a SearchRecord. It creates the shared Room
 * database on first use, then inserts through the generated DAO's insertion adapter inside an
 * explicit transaction. It can run on any thread, since main-thread queries are allowed.
 */
package app.ui.util

import androidx.room.Room
import app.media.db.MediaDao_Impl
import app.media.db.Migration1To2
import app.media.db.Migration2To3
import app.media.db.Migration3To4
import app.media.db.Migration4To5
import app.media.db.SearchRecord
import com.zalsabex.android.mediaprovider.db.MediaInfoDatabase
import free.video.downloader.converter.music.App

class SaveSearchRecordTask(val searchText: String) : Runnable {

    override fun run() {
        val context = App.instance!!
        if (MediaInfoDatabase.instance == null) {
            // Checked again under the class lock, so two threads racing past the first check build
            // only one database.
            synchronized(MediaInfoDatabase::class.java) {
                if (MediaInfoDatabase.instance == null) {
                    val builder = Room.databaseBuilder(
                        context.applicationContext, MediaInfoDatabase::class.java, "media_info_db"
                    )
                    builder.addCallback(MediaInfoDatabase.callback)
                    builder.allowMainThreadQueries()
                    // These migrations carry the schema step by step from version 1 through
                    // version 5.
                    builder.addMigrations(Migration1To2(), Migration2To3(), Migration3To4())
                    builder.addMigrations(Migration4To5())
                    MediaInfoDatabase.instance = builder.build()
                }
            }
        }
        val database = MediaInfoDatabase.instance
        if (database != null) {
            val dao = database.mediaDao()
            if (dao != null) {
                val record = SearchRecord(searchText, System.currentTimeMillis())
                // Throws ClassCastException if the DAO is any other implementation.
                val daoImpl = dao as MediaDao_Impl
                // insert inside a transaction
                daoImpl.database.assertNotSuspendingTransaction()
                // endTransaction in the finally block commits only if setTransactionSuccessful was
                // reached, so a failed insert is rolled back.
                daoImpl.database.beginTransaction()
                try {
                    daoImpl.insertionAdapter.insert(record)
                    daoImpl.database.setTransactionSuccessful()
                } finally {
                    daoImpl.database.endTransaction()
                }
            }
        }
    }
}
