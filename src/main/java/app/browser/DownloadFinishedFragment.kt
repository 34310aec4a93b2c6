/*
 * Lists the finished downloads. It observes NovaDownloader's task list, keeps only the finished
 * tasks in its own list, and its inline adapter binds each one to an item_complete row through
 * data binding; the empty view shows when no task has finished.
 */
package app.browser

import all.video.downloader.etm.videodownloader.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemDetailBinding
import app.binding.ListFragmentBindingImpl
import app.download.NovaDownloader
import app.download.dao.DownloadTask

/**
 * The main screen's second page: the finished downloads.
 */
class DownloadFinishedFragment : Fragment() {

    /**
     * The adapter's backing list, replaced whole by the observer on each emission on the main
     * thread.
     */
    private val tasks = ArrayList<DownloadTask>()

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = DataBindingUtil.inflate<ItemDetailBinding>(
                LayoutInflater.from(parent.context), R.layout.item_complete, parent, false
            )
            return object : RecyclerView.ViewHolder(binding.root) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The !! relies on each holder's view having been inflated through DataBindingUtil in
            // onCreateViewHolder; executePendingBindings applies the task at once so a recycled
            // row does not show its old task.
            val binding = DataBindingUtil.getBinding<ItemDetailBinding>(holder.itemView)!!
            binding.setItem(tasks[position])
            binding.executePendingBindings()
        }

        override fun getItemCount(): Int = tasks.size
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<ListFragmentBindingImpl>(
            inflater, R.layout.fragment_download_finished, container, false
        )
        binding.lifecycleOwner = viewLifecycleOwner
        binding.listView.layoutManager = LinearLayoutManager(inflater.context)
        binding.listView.adapter = adapter
        // Each emission rebuilds the list and redraws every row: five tasks with two finished give
        // two rows and hide the empty view.
        NovaDownloader.listeners.observe(viewLifecycleOwner) { list ->
            tasks.clear()
            tasks.addAll(list.filter { it.isFinished })
            adapter.notifyDataSetChanged()
            binding.root.findViewById<View>(R.id.clEmpty).visibility = if (tasks.isEmpty()) View.VISIBLE else View.GONE
        }
        return binding.root
    }
}
