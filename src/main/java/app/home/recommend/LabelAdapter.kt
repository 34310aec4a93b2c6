/*
 * Lists labels as titled rows with an icon, marking the selected one in bold with a colored icon.
 * The items list is public because LabelViewHolder reads it to turn a tapped label back into its
 * position, which it passes to selectListener or closeListener. Text colors follow a theme id read
 * from the "base_sp" preferences on every bind, defaulting to the light theme.
 */
package app.home.recommend

import all.video.downloader.etm.videodownloader.R
import android.content.Context
import android.text.TextUtils
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import free.video.downloader.converter.music.data.LabelBean

/**
 * 标签列表适配器
 */
class LabelAdapter : RecyclerView.Adapter<LabelViewHolder>() {
    val items: MutableList<LabelBean> = ArrayList()

    var selectListener: OnLabelSelectListener? = null
    var closeListener: OnLabelCloseListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        return LabelViewHolder(View.inflate(parent.context, R.layout.item_label, null), this)
    }

    override fun onBindViewHolder(holder: LabelViewHolder, position: Int) {
        val item = items[position]
        holder.label = item
        val tvTitle = holder.itemView.findViewById<TextView>(R.id.tvTitle)
        // A null selected flag counts as unselected.
        val isChecked = item.selected == true
        val theme = holder.itemView.context
            .getSharedPreferences("base_sp", Context.MODE_PRIVATE)
            .getInt("theme", R.style.AppLightTheme)
        val colorRes: Int
        // Under the dark theme every title gets the same tint color, so only the bold face and the
        // icon show the selection; other themes also color the selected title with the primary
        // color.
        if (theme == R.style.AppDarkTheme) {
            colorRes = R.color.tint_dark
        } else {
            colorRes = if (isChecked) R.color.colorPrimary else R.color.text_main
        }
        tvTitle.setTextColor(ContextCompat.getColor(holder.itemView.context, colorRes))
        tvTitle.typeface = if (isChecked) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        holder.itemView.findViewById<ImageView>(R.id.ivIcon).setImageResource(
            if (isChecked) R.mipmap.ic_website else R.mipmap.ic_website_gray
        )
        // A blank page is titled with the app name instead of its own title.
        if (TextUtils.equals("about:blank", item.url)) {
            tvTitle.text = holder.itemView.resources.getString(R.string.app_name)
        } else {
            tvTitle.text = item.title
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    interface OnLabelSelectListener {
        fun onLabelSelected(pos: Int)
    }

    interface OnLabelCloseListener {
        fun onLabelClosed(pos: Int)
    }
}
