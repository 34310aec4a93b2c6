/*
 * Base RecyclerView adapter that keeps its rows in items and wraps each data-binding object in a
 * BindingViewHolder. Subclasses create the bindings and fill one row per item. Pending bindings
 * run at once, so a row shows its data before it is drawn.
 */
package ui.binding.adapter

import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

abstract class BindingListAdapter<T, V : ViewDataBinding> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = ArrayList<T>()

    override fun getItemCount(): Int = items.size

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = (holder as BindingViewHolder<V>).binding
        bindItem(binding, items[position])
        binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BindingViewHolder(createBinding(parent))
    }

    abstract fun bindItem(binding: V, item: T)

    abstract fun createBinding(parent: ViewGroup): V

    /**
     * Copies the given items in place of the old ones and redraws every row.
     */
    fun setItems(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }
}
