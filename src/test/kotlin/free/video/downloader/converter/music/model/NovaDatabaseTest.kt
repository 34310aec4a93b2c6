/*
 * Checks the nova_db database through NovaDatabase: the favorite DAO lists, updates and deletes
 * rows by id, and a file written at version 1 opens with its rows kept and the m3u8_mp4 table
 * present. closeDatabases runs after each test, so the next one opens the file afresh.
 */
package free.video.downloader.converter.music.model

import android.app.Application
import android.content.Context
import app.data.favorite.FavoriteDao
import free.video.downloader.converter.music.closeDatabases
import free.video.downloader.converter.music.data.FavoriteBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NovaDatabaseTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Read on each access rather than stored, so a call after closeDatabase goes back through
     * getInstance.
     */
    private val dao get() = NovaDatabase.getInstance(app)!!.historyDao()

    @After
    fun closeDatabase() = closeDatabases()

    private fun titles() = dao.all.map { it.title to it.url }

    @Test
    fun bookmarksAreListedEditedAndDeleted() {
        (dao as FavoriteDao).insertionAdapter.insert(listOf(FavoriteBean("A", "https://a.example/", 1), FavoriteBean("B", "https://b.example/", 2)))
        dao.update(FavoriteBean("A2", "https://a2.example/", 1))
        // The delete matches on id 2 alone; the empty title and url show those columns play no
        // part.
        dao.delete(FavoriteBean("", "", 2))
        assertEquals(listOf("A2" to "https://a2.example/"), titles())
    }

    @Test
    fun version1FileMigratesToVersion3KeepingItsBookmarks() {
        // The file is written by hand at version 1 with only fav_web_site before NovaDatabase
        // opens it, so the first titles call opens an old file.
        app.openOrCreateDatabase("nova_db", Context.MODE_PRIVATE, null).use {
            it.execSQL("CREATE TABLE `fav_web_site` (`title` TEXT NOT NULL, `url` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            it.execSQL("INSERT INTO fav_web_site VALUES ('A', 'https://a.example/', 1)")
            it.version = 1
        }
        assertEquals(listOf("A" to "https://a.example/"), titles())
        closeDatabase() // the migrated file opens again with the version 3 identity
        // Inserting one value succeeds only if the opened file has an m3u8_mp4 table with exactly
        // one column.
        NovaDatabase.getInstance(app)!!.openHelper.writableDatabase.execSQL("INSERT INTO m3u8_mp4 VALUES ('/sdcard/a.mp4')")
        assertEquals(listOf("A" to "https://a.example/"), titles())
    }
}
