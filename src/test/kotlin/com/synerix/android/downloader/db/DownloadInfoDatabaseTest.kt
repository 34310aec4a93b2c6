/*
 * Exercises DownloadInfoDatabase's two DAOs on a plain Robolectric application. Media parse info
 * is saved, read back after a reopen, updated and deleted. Download segments are stored and
 * queried per source URL. The singleton is closed and cleared before and after each test, and once
 * mid-test, so that a fresh instance reads what the earlier one wrote.
 */
package com.synerix.android.downloader.db

import android.app.Application
import app.download.dao.DownloadSegment
import app.download.media.MediaInfo
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadInfoDatabaseTest {
    /**
     * A getter, so each use after closeDatabase gets whatever getInstance opens next.
     */
    private val db get() = DownloadInfoDatabase.getInstance(RuntimeEnvironment.getApplication())

    @Before
    @After
    fun closeDatabase() {
        // Nulling the field after closing makes the next getInstance open the file again instead
        // of returning the closed instance.
        DownloadInfoDatabase.instance?.close()
        DownloadInfoDatabase.instance = null
    }

    @Test
    fun parseInfoIsSavedReopenedUpdatedAndDeleted() {
        val info = MediaInfo("https://v.example/a.m3u8").apply {
            title = "a.mp4"; mediaType = 640; quality = 360; extension = "https://v.example/a.jpg"
            fileName = "https://page.example/a"; thumbnailUrl = "360p"; totalSize = 1000
        }
        db.parseInfoDao().insertParseInfo(info)
        closeDatabase() // the file opens again with its schema identity
        val read = db.parseInfoDao().getBySourceUrl(info.sourceUrl)!!
        // Duration was never set and reads back as -1f. The value set as extension reads back as
        // thumbnail, and the value set as fileName reads back as siteUrl.
        assertEquals(
            listOf("a.mp4", -1f, 640, 360, "https://v.example/a.jpg", "https://page.example/a", "360p", 1000L),
            listOf(read.title, read.duration, read.mediaType, read.quality, read.thumbnail, read.siteUrl, read.thumbnailUrl, read.totalSize)
        )
        read.duration = 95f
        db.parseInfoDao().update(read)
        // QueryBySourceUrl sees the updated duration of 95f.
        assertEquals(95f, db.parseInfoDao().queryBySourceUrl(info.sourceUrl)!!.duration)
        db.parseInfoDao().deleteParseInfo(info.sourceUrl)
        assertNull(db.parseInfoDao().getBySourceUrl(info.sourceUrl))
    }

    @Test
    fun segmentsAreKeptPerSourceInTaskOrder() {
        val dao = db.downloadTaskDao()
        // Inserted out of order, id 2 before id 1 for the same source, so the ordered query below
        // is actually tested.
        dao.insertDownloadTask(DownloadSegment(2, "https://v.example/2.ts", "src1", 20))
        dao.insertDownloadTask(DownloadSegment(1, "https://v.example/1.ts", "src1", 10))
        dao.insertDownloadTask(DownloadSegment(3, "https://v.example/3.mp4", "src2", 30))
        assertEquals(setOf("src1", "src2"), dao.getAllSourceUrls().toSet())
        // Returns src1's segments by ascending id, whatever order they were inserted in.
        assertEquals(listOf(1L, 2L), dao.getTasksBySourceUrl("src1").map { it.id })

        val segment = dao.getTaskById(3)!!
        segment.localUri = "file:///sdcard/Movies/3.mp4"
        segment.visited = 1
        dao.update(segment)
        // The fourth constructor argument reads back as offset, and the visited value set above
        // reads back as retryCount.
        assertEquals(
            listOf(listOf<Any?>(3L, "https://v.example/3.mp4", "src2", 30L, "file:///sdcard/Movies/3.mp4", 1)),
            dao.queryByUrl("src2").map { listOf(it.id, it.mediaUrl, it.sourceUrl, it.offset, it.localPath, it.retryCount) }
        )

        // Deleting by src1 removes both of its segments and leaves src2's row untouched.
        dao.deleteDownloadTasksByUrl("src1")
        assertEquals(listOf("src2"), dao.getAllSourceUrls())
        assertEquals(emptyList<DownloadSegment>(), dao.getDownloadTasksByUrl("src1"))
    }
}
