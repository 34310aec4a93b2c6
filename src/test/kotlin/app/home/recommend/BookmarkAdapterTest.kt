package app.home.recommend

import all.video.downloader.etm.videodownloader.R
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.os.Looper
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupMenu
import android.widget.TextView
import app.data.favorite.FavoriteDao
import free.video.downloader.converter.music.App
import free.video.downloader.converter.music.closeDatabases
import free.video.downloader.converter.music.data.FavoriteBean
import free.video.downloader.converter.music.model.NovaDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookmarkAdapterTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val dao get() = NovaDatabase.getInstance(app)!!.historyDao()
    private val adapter = BookmarkAdapter()
    private val opened = ArrayList<String>()

    @Before
    fun setApp() {
        App.INSTANCE = app
        adapter.clickListener = object : BookmarkAdapter.OnBookmarkSelectListener {
            override fun onFavoriteSelected(favoriteBean: FavoriteBean) {
                opened.add(favoriteBean.url)
            }
        }
    }

    @After
    fun closeDatabase() = closeDatabases()

    private fun row(position: Int): FavoriteViewHolder {
        val parent = FrameLayout(Robolectric.buildActivity(Activity::class.java).setup().get())
        return adapter.createViewHolder(parent, 0).also { adapter.bindViewHolder(it, position) }
    }
    private fun FavoriteViewHolder.menu(item: Int) {
        itemView.findViewById<android.view.View>(R.id.ivMore).performClick()
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
    }
    private fun FavoriteViewHolder.text(id: Int) = itemView.findViewById<TextView>(id).text.toString()

    @Test
    fun aBookmarkIsListedOpenedEditedAndDeleted() {
        (dao as FavoriteDao).insertionAdapter.insert(listOf(FavoriteBean("A", "https://a.example/", 1), FavoriteBean("Guide", "file:///android_asset/guide.html", 2)))
        adapter.setItems(dao.all)
        assertEquals(2, adapter.itemCount)
        assertEquals("guide.html", row(1).text(R.id.tvWebSiteUrl))

        val first = row(0)
        assertEquals("A", first.text(R.id.tvWebSiteName))
        first.itemView.performClick()
        assertEquals(listOf("https://a.example/"), opened)

        first.menu(R.id.edit_bookmark)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("https://a.example/", dialog.findViewById<EditText>(R.id.etBookmarkUrl).text.toString())
        dialog.findViewById<EditText>(R.id.etBookmarkLabel).setText("A2")
        dialog.findViewById<EditText>(R.id.etBookmarkUrl).setText("https://a2.example/")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("A2" to "https://a2.example/", "Guide" to "file:///android_asset/guide.html"), dao.all.map { it.title to it.url })
        assertEquals("A2", row(0).text(R.id.tvWebSiteName))

        row(0).menu(R.id.remove_bookmark)
        assertEquals(listOf("Guide"), dao.all.map { it.title })
        assertEquals(1, adapter.itemCount)
    }
}
