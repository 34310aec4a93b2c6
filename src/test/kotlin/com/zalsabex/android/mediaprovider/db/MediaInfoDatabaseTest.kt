/*
 * Checks MediaInfoDatabase's DAOs for web history and search records, and its upgrade of a version
 * 1 file. After each test, closeDatabases closes the singletons, so the next getInstance opens a
 * new instance on the same file.
 */
package com.zalsabex.android.mediaprovider.db

import android.app.Application
import android.content.Context
import app.media.db.MediaDao_Impl
import app.media.db.SearchRecord
import app.media.db.WebHistoryBean
import free.video.downloader.converter.music.closeDatabases
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaInfoDatabaseTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use after a close gets the freshly opened instance.
     */
    private val db get() = MediaInfoDatabase.getInstance(app)!!

    @After
    fun closeDatabase() = closeDatabases()

    @Test
    fun webHistoryKeepsOneRowPerUrlNewestFirst() {
        val dao = db.getMediaInfoDao()
        dao.save(WebHistoryBean("https://a.example/", "A", "", 1))
        dao.save(WebHistoryBean("https://b.example/", "B", "", 2))
        // Saving the same URL again replaces its row: the newer title and icon win, and the row
        // moves ahead of B because the last argument sorts descending.
        dao.save(WebHistoryBean("https://a.example/", "A2", "webIcons/a.png", 3))
        assertEquals(listOf("A2", "B"), dao.queryAll().map { it.title })
        assertEquals("webIcons/a.png", dao.query("https://a.example/")!!.iconLocalPath)

        // Delete takes the row object as queried, not the URL.
        dao.delete(dao.query("https://b.example/")!!)
        assertNull(dao.query("https://b.example/"))
        dao.clear()
        assertEquals(0, dao.queryAll().size)
    }

    @Test
    fun searchRecordsKeepOneRowPerTextNewestFirst() {
        // SaveSearchRecordTask writes through the DAO's insertion adapter
        val dao = db.mediaDao() as MediaDao_Impl
        // Inserting the same text twice leaves one row that keeps the later time, 3.
        dao.insertionAdapter.insert(SearchRecord("cats", 1))
        dao.insertionAdapter.insert(SearchRecord("dogs", 2))
        dao.insertionAdapter.insert(SearchRecord("cats", 3))
        assertEquals(listOf("cats" to 3L, "dogs" to 2L), db.mediaDao().allSearchRecords.map { it.text to it.createTimeMillis })
    }

    @Test
    fun version1FileMigratesToVersion5KeepingItsRows() {
        // Builds a version 1 file by hand before Room opens it: the media_info table, one row and
        // user_version set to 1.
        app.openOrCreateDatabase("media_info_db", Context.MODE_PRIVATE, null).use {
            it.execSQL("CREATE TABLE `media_info` (`size` INTEGER NOT NULL, `src` TEXT NOT NULL, `fromUrl` TEXT, `thumbnail` TEXT, `duration` REAL NOT NULL, `quality` TEXT, PRIMARY KEY(`src`))")
            it.execSQL("INSERT INTO media_info VALUES (10, 'https://v.example/1.mp4', 'https://p.example/', NULL, 12.5, '720p')")
            it.version = 1
        }
        // Opening through Room runs the migration. The row keeps its values, and title, a column
        // version 1 lacks, reads back null.
        db.openHelper.readableDatabase.query("SELECT src, size, title FROM media_info").use {
            it.moveToFirst()
            assertEquals(listOf<Any?>("https://v.example/1.mp4", 10L, null), listOf(it.getString(0), it.getLong(1), it.getString(2)))
        }
        // Written after the migration, so the reopen below has a row in the new schema to read
        // back.
        db.getMediaInfoDao().save(WebHistoryBean("https://a.example/", "A", "", 1))
        closeDatabase() // the migrated file opens again with the version 5 identity
        assertEquals(listOf("A"), db.getMediaInfoDao().queryAll().map { it.title })
    }
}
