/*
 * Checks what taps on a download row do. It stores two tasks in a fresh database: a.mp4, whose row
 * has a local file path, and b.mp4, whose row has none. It lists them through updateDownloadInfo
 * and binds an item_downloading row to each. PlayerClickListener starts nothing for b. For a, it
 * starts CustomPlayerActivity with the file's URI as "path" and sets the task's visited to 1.
 * TaskInfoClickListener on a's row then shows an AlertDialog titled with the file name.
 */
package app.download

import java.util.concurrent.CopyOnWriteArrayList
import all.video.downloader.etm.videodownloader.R
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import app.binding.ItemTaskBinding
import app.download.dao.DownloadSegment
import app.download.media.MediaInfo
import com.synerix.android.downloader.db.DownloadInfoDatabase
import free.video.downloader.converter.music.downloading.PlayerClickListener
import free.video.downloader.converter.music.downloading.TaskInfoClickListener
import free.video.downloader.converter.music.view.activity.CustomPlayerActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** J12 rows: a finished row's tap plays its file and marks it seen, its info icon opens the task dialog; a running row's tap plays nothing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [HostDownloadManager::class])
class DownloadRowTest {

    @Test
    fun aFinishedRowPlaysItsFileAndARunningOneDoesNot() {
        val app = startDownloader()
        // As in the other download tests, the shared list starts empty so that no value from an
        // earlier test is seen.
        NovaDownloader.listeners.value = CopyOnWriteArrayList() // emptied: a null would reach the list filters that observe it
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rows = DownloadInfoDatabase.getInstance(app).downloadTaskDao()
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "a.mp4").apply { writeText("video") }
        // Ids 7 and 8 are the stored task ids; task 7 is read back below to check its visited
        // flag.
        for ((id, name) in listOf(7L to "a.mp4", 8L to "b.mp4")) {
            DownloadInfoDatabase.getInstance(app).parseInfoDao().insertParseInfo(MediaInfo("http://site.example/$name").apply { title = name })
            rows.insertDownloadTask(DownloadSegment(id, "http://127.0.0.1/$name", "http://site.example/$name", 0).also {
                // Only a.mp4 gets a local path, so b.mp4 is left as a task without a file.
                if (id == 7L) it.localPath = Uri.fromFile(file).toString()
            })
        }
        runBlocking { updateDownloadInfo() }
        // Waits until the pass has posted a non-empty list, then binds rows to its tasks.
        val tasks = awaitMain("list") { NovaDownloader.listeners.value?.takeIf { it.isNotEmpty() } }
        // Each row is inflated with the host activity's context, so an activity started from a
        // click is recorded on the host's shadow.
        fun row(name: String) = ItemTaskBinding(null, LayoutInflater.from(host).inflate(R.layout.item_downloading, null))
            .apply { setItem(tasks.first { it.fileName == name }) }

        val running = row("b.mp4")
        // b.mp4 has no local file, so its tap must start no activity.
        PlayerClickListener(running).onClick(running.root)
        assertNull(shadowOf(host).nextStartedActivity)

        val finished = row("a.mp4")
        PlayerClickListener(finished).onClick(finished.root)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(CustomPlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(Uri.fromFile(file).toString(), intent.getStringExtra("path"))
        // The play tap also writes visited = 1 back to task 7's database row.
        assertEquals(1, rows.getTaskById(7)!!.visited)

        TaskInfoClickListener(finished).onClick(finished.thirdImage)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("a.mp4", shadowOf(dialog).title.toString())
        // The dialog's positive button is the copy-link action, compared against the app's own
        // string resource.
        assertEquals(host.getString(R.string.downloads_copy_link), dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
    }
}
