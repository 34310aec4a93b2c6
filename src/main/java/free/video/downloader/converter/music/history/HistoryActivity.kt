/*
 * Shows the saved web history in a list, or an empty-state view when there is none, and hides the
 * delete button whenever the list is empty. onCreate first renders whatever value
 * WebHistoryCache.historyLiveData holds at that moment. It then observes that LiveData so every
 * later value re-runs the same switch between the two adapters inside one ConcatAdapter. The back
 * button closes the screen and the delete button opens DeleteHistoryDialog.
 */
package free.video.downloader.converter.music.history

import all.video.downloader.etm.videodownloader.R
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.history.EmptyStateAdapter
import app.history.HistoryClickHandler
import app.history.WebHistoryAdapter
import app.home.dialog.DeleteHistoryDialog
import app.media.db.WebHistoryCache
import app.theme.BaseActivity
import app.ui.util.lazyInit

class HistoryActivity : BaseActivity() {

    private val recyclerView: RecyclerView by lazy { findViewById(R.id.recyclerView) }
    private val ivDelete: ImageView by lazy { findViewById(R.id.ivDelete) }
    private val ivBack: ImageView by lazy { findViewById(R.id.ivBack) }

    private val historyAdapter by lazyInit {
        WebHistoryAdapter(this, HistoryClickHandler(this))
    }

    private val emptyAdapter by lazyInit {
        EmptyStateAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_history)
        // vertical, not reversed
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Reads the current value synchronously so the first layout already has the right child
        // adapter; a null value is treated the same as an empty list.
        val list = WebHistoryCache.historyLiveData.value
        if (list.isNullOrEmpty()) {
            // A ConcatAdapter is used even for a single child so the observer can swap children
            // later without replacing the RecyclerView's adapter.
            recyclerView.adapter = ConcatAdapter(emptyAdapter)
            ivDelete.visibility = View.GONE
        } else {
            recyclerView.adapter = ConcatAdapter(historyAdapter)
            historyAdapter.submitList(list)
            ivDelete.visibility = View.VISIBLE
        }
        // LiveData also delivers its current value when the observer becomes active, so this first
        // callback repeats the branch above; the contains checks make repeating it harmless.
        WebHistoryCache.historyLiveData.observe(this, Observer { list ->
            if (list.isNullOrEmpty()) {
                (recyclerView.adapter as? ConcatAdapter)?.let {
                    // Keeps exactly one of the two children attached: going from 3 entries to 0
                    // removes the history adapter and adds the empty one, and a second empty value
                    // changes nothing.
                    if (it.adapters.contains(historyAdapter)) {
                        it.removeAdapter(historyAdapter)
                    }
                    if (!it.adapters.contains(emptyAdapter)) {
                        it.addAdapter(emptyAdapter)
                    }
                }
                ivDelete.visibility = View.GONE
            } else {
                (recyclerView.adapter as? ConcatAdapter)?.let {
                    if (it.adapters.contains(emptyAdapter)) {
                        it.removeAdapter(emptyAdapter)
                    }
                    if (!it.adapters.contains(historyAdapter)) {
                        it.addAdapter(historyAdapter)
                    }
                }
                // The list is submitted after the history adapter is attached, so the new rows
                // show in the visible child.
                historyAdapter.submitList(list)
                ivDelete.visibility = View.VISIBLE
            }
        })

        ivBack.setOnClickListener { finish() }
        ivDelete.setOnClickListener {
            DeleteHistoryDialog(this).show()
        }
    }
}
