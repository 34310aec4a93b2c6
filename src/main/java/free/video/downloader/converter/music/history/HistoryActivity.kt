package free.video.downloader.converter.music.history

import all.video.downloader.etm.videodownloader.R
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.history.EmptyStateAdapter
import app.history.HistoryClickHandler
import app.history.WebHistoryAdapter
import app.home.dialog.DeleteHistoryDialog
import app.media.db.WebHistoryCache
import app.theme.BaseActivity
import app.ui.util.lazyInit
import j.q.t
import kotlinx.android.synthetic.main.activity_history.*

class HistoryActivity : BaseActivity() {

    private val listViewModel by lazyInit {
        WebHistoryAdapter(this, HistoryClickHandler(this))
    }

    private val emptyAdapter by lazyInit {
        EmptyStateAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        L()?.c()
        setContentView(R.layout.activity_history)
        // vertical, not reversed
        recyclerView.layoutManager = LinearLayoutManager(1, false)

        // The adapter is chosen from the current cached value first, so the screen is correct
        // before the observer fires.
        val list = WebHistoryCache.historyLiveData.d()
        if (list.isNullOrEmpty()) {
            recyclerView.adapter = j.t.b.c(emptyAdapter)
            ivDelete.visibility = View.GONE
        } else {
            recyclerView.adapter = j.t.b.c(listViewModel)
            listViewModel.submitList(list)
            ivDelete.visibility = View.VISIBLE
        }
        // The observer repeats the empty or list choice on every change, so clearing history
        // switches to the empty state without reopening the screen.
        WebHistoryCache.historyLiveData.e(this, t { list ->
            if (list.isNullOrEmpty()) {
                (recyclerView.adapter as? j.t.b.c)?.let {
                    // Checks before removing and adding keep each adapter in the concat adapter at
                    // most once, whatever order of empty and non-empty updates arrives.
                    if (it.u().contains(listViewModel)) {
                        it.v(listViewModel)
                    }
                    if (!it.u().contains(emptyAdapter)) {
                        it.t(emptyAdapter)
                    }
                }
                ivDelete.visibility = View.GONE
            } else {
                (recyclerView.adapter as? j.t.b.c)?.let {
                    if (it.u().contains(emptyAdapter)) {
                        it.v(emptyAdapter)
                    }
                    if (!it.u().contains(listViewModel)) {
                        it.t(listViewModel)
                    }
                }
                // The list is submitted after the adapter is attached, so an empty-to-list switch
                // shows the new rows.
                listViewModel.submitList(list)
                ivDelete.visibility = View.VISIBLE
            }
        })

        ivBack.setOnClickListener { finish() }
        ivDelete.setOnClickListener {
            DeleteHistoryDialog(this).show()
        }
    }
}
