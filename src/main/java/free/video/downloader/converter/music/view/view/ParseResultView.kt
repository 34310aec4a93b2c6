/*
 * Shows a bottom sheet listing parsed media items and lets the user pick one, rename it, and
 * start, follow or play its download. setData fills the adapter and calls updateButtons, which
 * looks up the selected item's source URL in NovaDownloader.listeners to set the OK label and
 * status text; choosing a row runs updateButtons again through onItemSelected. The OK click
 * repeats that lookup to warn, play, or queue an EnqueueDownloadTask on a background coroutine,
 * then hides the sheet and passes the click to outerClickListener. Rename mode swaps the name and
 * buttons for an input field, and only setActivity lets a hidden keyboard end that mode.
 */
package free.video.downloader.converter.music.view.view

import all.video.downloader.etm.videodownloader.R
import android.animation.Animator
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.KeyboardVisibilityDetector
import app.home.recommend.ParseItemAdapter
import app.video.downloader.core.main.util.loadImage
import app.util.showSafely
import free.video.downloader.converter.music.ad.AdMiddleActivity
import free.video.downloader.converter.music.view.activity.CustomPlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ads.manager.AdManager
import app.download.EnqueueDownloadTask
import app.download.NovaDownloader
import app.download.media.MediaInfo
import app.download.size.renameTask
import app.util.AnalyticsLogger
import app.util.SizeFormatter
import app.util.UrlUtils

/**
 * The view is its own click, keyboard, text and selection listener, so every callback below feeds
 * back into the same view state.
 */
class ParseResultView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs),
    View.OnClickListener, KeyboardVisibilityDetector.KeyboardListener, TextWatcher,
    ParseItemAdapter.OnParseItemSelectedListener {
    /**
     * Called by the adapter when a row is chosen, so the name, OK label and status text follow the
     * new selection.
     */
    override fun onItemSelected(pos: Int) =
        updateButtons()

    /**
     * Created on first use, which happens in init when it is attached to the RecyclerView; its
     * listener is this view.
     */
    val adapter: ParseItemAdapter by lazy {
        ParseItemAdapter().also { it.listener = this }
    }

    /**
     * These lookups run on first access and only succeed because init inflates the layout before
     * touching any of them.
     */
    private val tvCancel: TextView by lazy { findViewById(R.id.tvCancel) }
    private val tvOK: TextView by lazy { findViewById(R.id.tvOK) }
    private val tvRename: TextView by lazy { findViewById(R.id.tvRename) }
    private val tvCancelInput: TextView by lazy { findViewById(R.id.tvCancelInput) }
    private val tvInputDone: TextView by lazy { findViewById(R.id.tvInputDone) }
    private val etName: EditText by lazy { findViewById(R.id.etName) }
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.recyclerView) }
    private val bottomSheet: View by lazy { findViewById(R.id.bottomSheet) }
    private val tvName: TextView by lazy { findViewById(R.id.tvName) }
    private val rlButton: RelativeLayout by lazy { findViewById(R.id.rlButton) }
    private val rlInputButton: RelativeLayout by lazy { findViewById(R.id.rlInputButton) }
    private val tvSize: TextView by lazy { findViewById(R.id.tvSize) }
    private val tvAlreadyExists: TextView by lazy { findViewById(R.id.tvAlreadyExists) }
    private val ivThumbnail: ImageView by lazy { findViewById(R.id.ivThumbnail) }

    init {
        // Inflation must come first; the lazy view lookups used right after it would otherwise
        // fail.
        LayoutInflater.from(context).inflate(R.layout.layout_parse_result, this)
        tvCancel.setOnClickListener(this)
        tvOK.setOnClickListener(this)
        tvRename.setOnClickListener(this)
        tvCancelInput.setOnClickListener(this)
        tvInputDone.setOnClickListener(this)
        // The root is clickable too, so a tap on the backdrop reaches onClick and is handled like
        // Cancel when the root's id is parseResultView.
        setOnClickListener(this)
        etName.addTextChangedListener(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    fun hide() {
        // Slides the sheet down by its own height; the whole view becomes INVISIBLE only when the
        // animation ends or is cancelled, so the slide stays visible while it runs.
        bottomSheet.animate().translationY(bottomSheet.height.toFloat()).setListener(object :
            Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                visibility = INVISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
                visibility = INVISIBLE
            }

            override fun onAnimationStart(animation: Animator) {}
        })
            .start()
        // The keyboard is dismissed as well, in case the sheet is closed while the name is being
        // edited.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * The view is forced out of edit mode whenever the keyboard goes away.
     */
    override fun onKeyboardHidden(height: Int) = setEditMode(false)

    /**
     * Only the keyboard being hidden matters, so showing it changes nothing.
     */
    override fun onKeyboardShown(height: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // Done is enabled only when the text holds something besides plain spaces: "a b" enables
        // it and "   " disables it, while tabs or other whitespace still count as content.
        tvInputDone.isEnabled = !TextUtils.isEmpty(s?.toString()?.replace(" ", ""))
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * Switches between the read view and the rename input; outside edit mode the list returns only
     * when there is more than one item, matching setData.
     */
    fun setEditMode(edit: Boolean) {
        tvName.visibility = if (edit) INVISIBLE else VISIBLE
        recyclerView.visibility = if (edit || adapter.itemCount == 1) GONE else VISIBLE
        rlButton.visibility = if (edit) GONE else VISIBLE
        rlInputButton.visibility = if (edit) VISIBLE else GONE
        etName.visibility = if (edit) VISIBLE else GONE
        etName.isFocusable = edit
        etName.isFocusableInTouchMode = edit
        tvRename.visibility = if (edit) INVISIBLE else VISIBLE
        tvSize.visibility = if (edit) INVISIBLE else VISIBLE
        if (edit) {
            // The field gets the current name without its last extension, e.g. "clip.final.mp4"
            // becomes "clip.final"; a name with no dot is kept whole, and the extension is added
            // back on Done.
            etName.setText(tvName.text.toString().substringBeforeLast("."))
            etName.selectAll()
            etName.requestFocus()
            // Focus is requested first because the soft keyboard is shown for the focused field.
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etName, 0)
        } else {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(etName.windowToken, 0)
        }
    }

    /**
     * Dispatches on the clicked view's id; ids not listed here are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Backdrop and Cancel both close the sheet and let the outer listener react as well.
            R.id.parseResultView, R.id.tvCancel -> {
                hide()
                outerClickListener?.onClick(v)
            }
            R.id.tvRename -> {
                setEditMode(true)
            }
            R.id.tvCancelInput -> {
                setEditMode(false)
            }
            R.id.tvInputDone -> {
                // An empty name skips the rename but still leaves edit mode. Otherwise the suffix
                // is everything after the last dot of the selected item's title, appended when
                // missing: title "a.mp4" with input "b" gives "b.mp4", and input "b.mp4" stays as
                // is. For a title without a dot the whole title is the suffix, so "video" with
                // input "b" gives "b.video".
                var name = etName.text.toString()
                if (name.isNotEmpty()) {
                    val item = adapter.selectedItem
                    if (item != null) {
                        val suffix = item.title.substringAfterLast(".")
                        if (!name.endsWith(".$suffix")) {
                            name = "$name.$suffix"
                        }
                        renameTask(item, name)
                    }
                }
                setEditMode(false)
                // Rereads the selected item so tvName and the buttons show its current title and
                // status after editing ends.
                updateButtons()
            }
            R.id.tvOK -> {
                // The tag is cleared first and set to true only when a download is queued, so
                // outerClickListener can tell from the view's tag whether this click started one.
                v?.tag = null
                val downloader = NovaDownloader
                // Matches each listener entry's url against the selected item's source URL; with
                // no selection the comparison is against null.
                val task =
                    downloader.listeners.value
                        ?.firstOrNull { it.url == adapter.selectedItem?.sourceUrl }
                // A running task only warns and a finished one opens the player on its local URI;
                // any other status, including no task at all, falls through to queueing.
                when (task?.status) {
                    DownloadManager.STATUS_RUNNING
                    -> Toast.makeText(
                        context,
                        R.string.already_in_the_download_list,
                        Toast.LENGTH_SHORT
                    ).showSafely()
                    DownloadManager.STATUS_SUCCESSFUL -> CustomPlayerActivity.startCustomPlayer(
                        context,
                        task?.localUri.toString()
                    )
                    else -> {
                        // Add the selected item to the download queue.
                        val info = adapter.selectedItem
                        if (info != null) {
                            // Files go to the app-specific Downloads directory on external
                            // storage; getExternalFilesDir returns null when that storage is
                            // unavailable, and then only a toast is shown and nothing is queued.
                            val downloadRoot = downloader.appContext!!.getExternalFilesDir(
                                Environment.DIRECTORY_DOWNLOADS
                            )
                            if (downloadRoot == null) {
                                Toast.makeText(
                                    downloader.appContext!!,
                                    "Storage is not currently available",
                                    Toast.LENGTH_SHORT
                                ).showSafely()
                            } else {
                                v?.tag = true
                                // The logged site is the host from UrlUtils.getHost2, or the whole
                                // source URL when that returns null.
                                AnalyticsLogger.logEventValue(
                                    downloader.appContext!!,
                                    "action_download_start_03",
                                    "site",
                                    UrlUtils.getHost2(info.sourceUrl) ?: info.sourceUrl
                                )
                                // The task runs on the IO dispatcher in GlobalScope, so it is not
                                // tied to this view and keeps going after hide; the start toast
                                // appears at once without waiting for it.
                                GlobalScope.launch(Dispatchers.IO) {
                                    EnqueueDownloadTask(
                                        info,
                                        downloadRoot
                                    )()
                                }
                                Toast.makeText(context, R.string.start_download, Toast.LENGTH_SHORT)
                                    .showSafely()
                            }
                        }
                    }
                }
                // Hiding and the outer callback happen for every OK outcome, including the
                // warning, play and storage-failure cases.
                hide()
                outerClickListener?.onClick(v)
                // Show the interstitial through AdMiddleActivity when it is ready, otherwise start loading it.
                val adId = "ca-app-pub-0000000000000000/0000000000"
                // Nothing happens when no ad is cached under the id; an ad that is cached but not
                // ready only starts loading, so it may be ready on a later click.
                val viewContext = v?.context
                if (viewContext != null) {
                    val interstitial = AdManager.INSTANCE.getCachedAd(adId)
                    if (interstitial != null && interstitial.isReady()) {
                        viewContext.startActivity(Intent(viewContext, AdMiddleActivity::class.java))
                        interstitial.show()
                    } else if (interstitial != null) {
                        interstitial.load()
                    }
                }
            }
        }
    }

    /**
     * Returns early with no selection, leaving the buttons as they were. A successful task shows
     * Play with the downloaded mark; no task shows Download, with Rename visible only while the
     * view is enabled; any other status shows Download with the downloading notice. Rename is
     * hidden whenever a task exists.
     */
    fun updateButtons() {
        val info = adapter.selectedItem ?: return
        tvName.text = info.title
        val task =
            NovaDownloader.listeners.value
                ?.firstOrNull { it.url == info.sourceUrl }
        when (task?.status) {
            DownloadManager.STATUS_SUCCESSFUL -> {
                tvOK.setText(R.string.play)
                tvAlreadyExists.visibility = VISIBLE
                tvAlreadyExists.setText(R.string.already_download)
                tvAlreadyExists.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_mark, 0, 0, 0)
                tvRename.visibility = View.INVISIBLE
            }
            null -> {
                tvOK.setText(R.string.download)
                tvAlreadyExists.visibility = GONE
                tvRename.visibility = if (isEnabled) VISIBLE else View.INVISIBLE
            }
            else -> {
                tvOK.setText(R.string.download)
                tvAlreadyExists.visibility = VISIBLE
                tvAlreadyExists.setText(R.string.already_downloading)
                tvAlreadyExists.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                tvRename.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Must be called with the hosting activity for onKeyboardHidden to fire; until then only the
     * Cancel and Done buttons end edit mode.
     */
    fun setActivity(activity: Activity) {
        softKeyBoardListener = KeyboardVisibilityDetector(activity).also {
            it.listener = this
        }
    }

    var softKeyBoardListener: KeyboardVisibilityDetector? = null
    /**
     * Receives the clicked view after Cancel, backdrop or OK; for OK its tag shows whether a
     * download was queued.
     */
    var outerClickListener: OnClickListener?=null

    /**
     * An empty list is ignored and the previous items stay. The selection resets to the first item
     * only when the source URLs differ in content or order, so reloading the same items keeps the
     * user's choice.
     */
    fun setData(list: List<MediaInfo>) {
        if (list.isEmpty()) return
        if (
            adapter.items.map { it.sourceUrl } != list.map { it.sourceUrl }
        ) {
            adapter.selectedIndex = 0
        }
       adapter.items.clear()
       adapter.items.addAll(list)
       adapter.notifyDataSetChanged()
        // The thumbnail always comes from the first item and its first URL, whatever is selected.
        ivThumbnail.loadImage(
            list[0].extension,
            null,
            list.getOrNull(0)?.urls?.getOrNull(0)
        )
        // Runs after the items are replaced so the labels match the possibly reset selection.
        updateButtons()
       // A single item needs no list, so its formatted total size is shown directly; with several
       // items the list is shown and the size line is hidden.
       if (list.size == 1) {
            recyclerView.visibility = GONE
            tvSize.visibility = VISIBLE
            tvSize.text = SizeFormatter.formatSize(list[0].totalSize)
        } else {
            recyclerView.visibility = VISIBLE
            tvSize.visibility = INVISIBLE
        }

    }
}
