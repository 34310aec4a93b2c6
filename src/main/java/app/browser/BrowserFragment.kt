/*
 * Inflates the browser page's binding, gives it a HomeViewModel, and then drives the page mostly
 * by writing that model's LiveData (isHome, webEnabled, canGoBack, the counts) that the layout
 * observes. Typed text or a site click goes through searchFor into loadUrl and on to the current
 * tab's WebView. resumeCurrentWebView and showHomepage switch between that page and the homepage
 * and resume or pause the WebView as they do. The chrome client sends progress, titles and icons
 * back into the tab list and the history tasks on ThreadPools. MediaInfoParser's results drive the
 * download button and result sheet, while NovaDownloader and PurchaseAgent feed the badges and the
 * ad state.
 */
package app.browser

import all.video.downloader.etm.videodownloader.R
import android.animation.ValueAnimator
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.PathMeasure
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ad.factory.OnFlagChangedListener
import app.ads.viewmodel.HomeViewModel
import app.binding.WebFragmentBinding
import app.data.favorite.WebSiteRepository
import app.download.NovaDownloader
import app.download.size.MediaInfoParser
import app.home.dialog.PremiumDialog
import app.home.dialog.UnsupportedWebsiteDialog
import app.home.recommend.BookmarkAdapter
import app.home.recommend.LabelAdapter
import app.media.db.SaveWebHistoryTask
import app.media.db.SaveWebIconTask
import app.purchase.PurchaseAgent
import app.ui.dialog.showSafely
import app.ui.util.PathAnimationListener
import app.ui.util.ViewRemovingAnimatorListener
import app.util.ThreadPools
import app.util.UrlUtils
import com.synerix.uikit.progress.AnimProgressBar
import free.video.downloader.converter.music.data.FavoriteBean
import free.video.downloader.converter.music.data.LabelBean
import free.video.downloader.converter.music.data.RecommendSiteBean
import free.video.downloader.converter.music.downloading.DownloadingActivity
import free.video.downloader.converter.music.history.HistoryActivity
import free.video.downloader.converter.music.model.NovaDatabase
import free.video.downloader.converter.music.ui.settings.SettingsActivity
import free.video.downloader.converter.music.view.activity.SearchActivity
import free.video.downloader.converter.music.view.view.HomepageView
import free.video.downloader.converter.music.view.view.ParseResultView
import free.video.downloader.converter.music.view.view.WebViewGroup
import java.net.URLEncoder

/**
 * The browser page: the homepage of recommended sites, one WebView per tab, the tabs and
 * bookmarks drawers, and the download button for the videos found on the shown page.
 */
class BrowserFragment : Fragment() {

    /**
     * The unsupported-site dialog, shown when a YouTube page is opened.
     */
    var urlDialog: UnsupportedWebsiteDialog? = null

    /**
     * Set in onCreateView and nulled in onDestroyView, so the fragment keeps no destroyed view;
     * onViewCreated's !! relies on onCreateView having run first.
     */
    private var binding: WebFragmentBinding? = null

    /**
     * Scoped to the fragment through ViewModelProvider(this), so it outlives a re-created view;
     * onResume and every click read it, so onCreateView must have set it.
     */
    private lateinit var viewModel: HomeViewModel

    /**
     * One adapter for the fragment's life; updateTabLabels rewrites its items in place rather than
     * replacing it.
     */
    private val labelAdapter = LabelAdapter()

    /**
     * Runs on the main looper; onDestroyView removes every pending callback, so a scheduled
     * FabBubbleRunnable never runs after the view is gone.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created; a cancelled search leaves the page as it is.
     */
    private val searchLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A missing extra gives null, which searchFor ignores.
                searchFor(result.data?.getStringExtra("search_text"))
            }
        }

    /**
     * These getters look the view up on every access and throw through requireView when the
     * fragment has no view, so callers must run between onViewCreated and onDestroyView.
     */
    private val webViewGroup: WebViewGroup
        get() = requireView().findViewById(R.id.webViewGroup)

    private val homepageView: HomepageView
        get() = requireView().findViewById(R.id.homepageView)

    private val tvSearch: TextView
        get() = requireView().findViewById(R.id.tvSearch)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<WebFragmentBinding>(inflater, R.layout.web_fragment, container, false)
        this.binding = binding
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        // The view lifecycle owner makes the bound LiveData stop updating the layout once the view
        // is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val drawerLayout = view.findViewById<DrawerLayout>(R.id.drawer_layout)
        val webContent = binding!!.webContent

        webViewGroup.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView, newProgress: Int) {
                // Events can come from any tab, but only the current tab moves the progress bar
                // and the navigation state, so a background tab loading does not show.
                if (webView == webViewGroup.currentWebView) {
                    view.findViewById<AnimProgressBar>(R.id.progressBar).progress = newProgress
                    updateNavigation()
                }
            }

            override fun onReceivedTitle(webView: WebView, title: String?) {
                // The whole tab list is rebuilt for one new title; the history row is written off
                // the main thread with the page's current URL.
                updateTabLabels(webViewGroup.webViewArray, webViewGroup.currentIndex)
                ThreadPools.executor.execute(SaveWebHistoryTask(context, webView.url, title))
            }

            override fun onReceivedIcon(webView: WebView, icon: Bitmap?) {
                ThreadPools.executor.execute(SaveWebIconTask(context, webView.url, icon, webView.title))
            }
        })
        // A tab switch shows that tab's page, or the homepage for a tab that has none.
        webViewGroup.iWebTabChangeListener = object : OnFlagChangedListener {
            override fun onFlagChanged(flag: Boolean) {
                if (webViewGroup.currentWebView?.url == null) showHomepage() else resumeCurrentWebView()
            }
        }
        // The page starts with one empty tab, and the labels are built at once so tabCount is set
        // before the drawer is first opened.
        webViewGroup.addWebView()
        updateTabLabels(webViewGroup.webViewArray, webViewGroup.currentIndex)

        view.findViewById<RecyclerView>(R.id.rvLabel).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = labelAdapter
        }
        labelAdapter.selectListener = TabSelectListener(this)
        labelAdapter.closeListener = TabCloseListener(this)
        val bookmarkAdapter = BookmarkAdapter().apply { clickListener = FavoriteSelectListener(this@BrowserFragment) }
        view.findViewById<RecyclerView>(R.id.rvBookmark).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = bookmarkAdapter
        }

        tvSearch.setOnClickListener {
            searchLauncher.launch(
                Intent(requireContext(), SearchActivity::class.java).putExtra("search_text", webViewGroup.getUrl())
            )
        }
        view.findViewById<View>(R.id.rlOpenLeftDrawer).setOnClickListener {
            // Labels are rebuilt before the drawer opens so titles that changed since the last
            // rebuild are current.
            updateTabLabels(webViewGroup.webViewArray, webViewGroup.currentIndex)
            drawerLayout.openDrawer(view.findViewById<RelativeLayout>(R.id.rlLabelDrawer))
        }
        view.findViewById<View>(R.id.tvNewTab).setOnClickListener {
            webViewGroup.addWebView()
            updateTabLabels(webViewGroup.webViewArray, webViewGroup.currentIndex)
            drawerLayout.closeDrawer(view.findViewById<RelativeLayout>(R.id.rlLabelDrawer))
        }
        view.findViewById<View>(R.id.ivMore).setOnClickListener {
            // Bookmarks are read again from the database each time the drawer opens; a null
            // database gives setItems a null list.
            bookmarkAdapter.setItems(NovaDatabase.getInstance(requireContext())?.historyDao()?.all)
            drawerLayout.openDrawer(view.findViewById<RelativeLayout>(R.id.rlBookmarkDrawer))
        }
        // Bookmarks the current tab's page; the homepage has none to add.
        view.findViewById<View>(R.id.tvAddBookmark).setOnClickListener {
            val webView = webViewGroup.currentWebView
            val url = webView?.url
            if (viewModel.isHome.value == false && url != null) {
                val dao = NovaDatabase.getInstance(requireContext())?.historyDao()
                val bookmarks = dao?.all.orEmpty()
                // The new id is one more than the largest stored id, or 1 with none stored: ids 3
                // and 7 give 8. The title falls back to the URL when it is null or empty, and a
                // null DAO skips the insert.
                dao?.insert(FavoriteBean(webView.title?.takeIf { it.isNotEmpty() } ?: url, url, (bookmarks.maxOfOrNull { it.id } ?: 0L) + 1))
                bookmarkAdapter.setItems(dao?.all)
            }
        }
        view.findViewById<View>(R.id.tvHistory).setOnClickListener {
            startActivity(Intent(requireContext(), HistoryActivity::class.java))
        }
        // Back, forward and reload act on the current tab only and do nothing when there is none.
        webContent.backButton.setOnClickListener { webViewGroup.currentWebView?.goBack() }
        view.findViewById<View>(R.id.ivAction).setOnClickListener { webViewGroup.currentWebView?.goForward() }
        webContent.playButton.setOnClickListener { webViewGroup.currentWebView?.reload() }
        view.findViewById<View>(R.id.ivGoHome).setOnClickListener { showHomepage() }
        view.findViewById<View>(R.id.clDownloading).setOnClickListener {
            startActivity(Intent(requireContext(), DownloadingActivity::class.java))
        }
        view.findViewById<View>(R.id.ivSetting).setOnClickListener {
            startActivity(Intent(requireContext(), SettingsActivity::class.java))
        }
        // Opens the premium dialog with the source "home", while the homepage's premium site
        // passes "homepage".
        webContent.contentLayout.setOnClickListener { PremiumDialog(requireActivity(), "home").showSafely() }

        homepageView.setOnSiteClickListener(object : HomepageView.OnSiteClickListener {
            override fun onSiteClick(site: RecommendSiteBean) {
                // A site whose URL is the PREMIUM value is not a page: it opens the premium dialog
                // instead of loading.
                if (site.url == RecommendSiteBean.PREMIUM) {
                    PremiumDialog(requireActivity(), "homepage").showSafely()
                } else {
                    site.url?.let { loadUrl(it) }
                    // A visited ad site gives its slot to the next one.
                    if (site.isAd) homepageView.updateSite(site)
                }
            }
        })
        // Tied to the view lifecycle, so the homepage gets each new site list only while the view
        // exists.
        WebSiteRepository.sites.observe(viewLifecycleOwner) { homepageView.setSiteList(it) }

        val parseResultView = view.findViewById<ParseResultView>(R.id.parseResultView)
        parseResultView.setActivity(requireActivity())
        // The tag is true when a download was queued.
        parseResultView.outerClickListener = View.OnClickListener { if (it.tag == true) flyToDownloads() }
        val fab = view.findViewById<View>(R.id.fab)
        fab.setOnClickListener {
            // The sheet takes the parser's results as they stand at the click, an empty list when
            // none have been posted.
            parseResultView.setData(MediaInfoParser.resultsLiveData.value ?: emptyList())
            parseResultView.visibility = View.VISIBLE
            // The slide-in drops the listener the last hide() left on the view's animator.
            parseResultView.findViewById<View>(R.id.bottomSheet).animate().translationY(0f).setListener(null).start()
        }
        MediaInfoParser.resultsLiveData.observe(viewLifecycleOwner) { results ->
            fab.visibility = if (results.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Each emission with results schedules its own bubble 500 ms later, so two quick
            // emissions schedule two; an empty list only hides the button.
            if (fab.visibility == View.VISIBLE) handler.postDelayed(FabBubbleRunnable(requireContext(), this), 500L)
        }
        MediaInfoParser.isDetectingLiveData.observe(viewLifecycleOwner) { viewModel.isUrlValid.value = it }
        NovaDownloader.downloadStore.recentlyFinishedCount.observe(viewLifecycleOwner) { viewModel.unreadCount.value = it }
        NovaDownloader.listeners.observe(viewLifecycleOwner) { tasks ->
            viewModel.downloadingCount.value = tasks.count { !it.isFinished && it.status != DownloadManager.STATUS_FAILED }
        }
        PurchaseAgent.localStore.entitlementLiveData.observe(viewLifecycleOwner) { vip ->
            viewModel.adFree.value = vip
            // A null entitlement makes adFree null, which shouldShowAd still treats as not
            // premium; only true removes the homepage ad, and false never puts it back.
            if (vip == true) homepageView.removeAdAdapter()
        }
    }

    override fun onResume() {
        super.onResume()
        // The tab is resumed only while its page is shown, so the homepage keeps it paused;
        // onPause pauses it either way.
        if (viewModel.isHome.value == false) webViewGroup.currentWebView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webViewGroup.currentWebView?.onPause()
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        binding = null
        super.onDestroyView()
    }

    /**
     * Opens a URL in the current tab; a YouTube page gets the unsupported-site dialog instead.
     */
    fun loadUrl(url: String) {
        // A null host skips the check; the suffix test matches youtube.com and its subdomains such
        // as m.youtube.com.
        if (UrlUtils.getHost2(url)?.endsWith("youtube.com") == true) {
            // The dialog is built once and reused, so the tvGot listener is attached only on first
            // creation.
            val dialog = urlDialog ?: UnsupportedWebsiteDialog(requireContext(), "YouTube").also {
                urlDialog = it
                it.findViewById<View>(R.id.tvGot)?.setOnClickListener(RecommendDialogClickListener(this))
            }
            dialog.showSafely()
            return
        }
        // With no current tab a new one is added, and the parser is reset before loading so the
        // previous page's results do not carry over to the new page.
        val webView = webViewGroup.currentWebView ?: webViewGroup.addWebView()
        MediaInfoParser.reset()
        webView.loadUrl(url)
        resumeCurrentWebView()
    }

    /**
     * Loads the text as a web address when it is one, else as a search on the chosen engine.
     */
    fun searchFor(text: String?) {
        // The text is trimmed first, and null or blank text does nothing. A string matching
        // URL_PATTERN loads as it is; a single word that Patterns.WEB_URL accepts gets a scheme
        // from URLUtil.guessUrl; anything else becomes a search, encoded so "cat videos" is sent
        // as "cat+videos".
        val input = text?.trim()
        if (input.isNullOrEmpty()) return
        val url = when {
            UrlUtils.URL_PATTERN.matcher(input).matches() -> input
            !input.contains(' ') && Patterns.WEB_URL.matcher(input).matches() -> URLUtil.guessUrl(input)
            else -> {
                val query = URLEncoder.encode(input, "UTF-8")
                // The engine comes from the search_engine preference; a missing or unknown value
                // falls to Google.
                when (requireContext().getSharedPreferences("common_sp", Context.MODE_PRIVATE)
                    .getString("search_engine", "Google")) {
                    "Bing" -> "https://www.bing.com/search?q=$query"
                    "Baidu" -> "https://www.baidu.com/s?wd=$query"
                    else -> "https://www.google.com/search?q=$query"
                }
            }
        }
        loadUrl(url)
    }

    /**
     * Shows the homepage over the current tab, which is paused meanwhile.
     */
    fun showHomepage() {
        // The tab is paused but kept, so resumeCurrentWebView can show the same page again; the
        // search box is cleared, and updateNavigation leaves it empty while isHome is true.
        webViewGroup.currentWebView?.onPause()
        viewModel.isHome.value = true
        viewModel.webEnabled.value = false
        tvSearch.text = null
    }

    /**
     * Shows the current tab's page again.
     */
    fun resumeCurrentWebView() {
        webViewGroup.currentWebView?.onResume()
        // isHome is set false before updateNavigation so that it writes the page URL into the
        // search box.
        viewModel.isHome.value = false
        viewModel.webEnabled.value = true
        updateNavigation()
    }

    fun updateTabLabels(webViews: List<ContextWebView>, currentIndex: Int) {
        labelAdapter.items.clear()
        // Rows are rebuilt from scratch: a tab with no title shows the new-tab string, and only
        // the row at currentIndex is flagged as selected.
        webViews.forEachIndexed { index, webView ->
            labelAdapter.items.add(
                LabelBean("", webView.title ?: getString(R.string.browser_new_tab), webView.url, index == currentIndex)
            )
        }
        labelAdapter.notifyDataSetChanged()
        viewModel.tabCount.value = webViews.size
    }

    private fun updateNavigation() {
        val webView = webViewGroup.currentWebView
        // With no tab both back and forward read as false, so back is hidden through canGoBack and
        // forward (ivAction) is disabled.
        viewModel.canGoBack.value = webView?.canGoBack() == true
        requireView().findViewById<View>(R.id.ivAction).isEnabled = webView?.canGoForward() == true
        if (viewModel.isHome.value == false) tvSearch.text = webView?.url
    }

    /**
     * A dot flies from the download button to the downloads button along a curve.
     */
    private fun flyToDownloads() {
        // Returns quietly once the binding is gone. Window positions are made relative to the root
        // so the dot's coordinates are in the root's own space.
        val root = binding?.webContent?.root as? ViewGroup ?: return
        val from = root.findViewById<View>(R.id.fab)
        val to = root.findViewById<View>(R.id.clDownloading)
        val rootLocation = IntArray(2).also { root.getLocationInWindow(it) }
        val fromLocation = IntArray(2).also { from.getLocationInWindow(it) }
        val toLocation = IntArray(2).also { to.getLocationInWindow(it) }
        val startX = (fromLocation[0] - rootLocation[0]).toFloat()
        val startY = (fromLocation[1] - rootLocation[1]).toFloat()
        val endX = (toLocation[0] - rootLocation[0]).toFloat()
        val endY = (toLocation[1] - rootLocation[1]).toFloat()
        val dot = ImageView(requireContext()).apply { setImageResource(R.drawable.browser_badge) }
        // The dot is half the download button's size plus one pixel: a 56 by 56 button gives a 29
        // by 29 dot.
        root.addView(dot, ViewGroup.LayoutParams(from.width / 2 + 1, from.height / 2 + 1))
        val path = Path().apply {
            moveTo(startX, startY)
            // With the control point at (endX, startY) the curve leaves the start heading sideways
            // and bends toward the end point.
            quadTo(endX, startY, endX, endY)
        }
        val pathMeasure = PathMeasure(path, false)
        // The animated value runs over 600 ms from 0 to the path's length, a distance along the
        // curve that PathAnimationListener receives with the measure on each frame.
        ValueAnimator.ofFloat(0f, pathMeasure.length).apply {
            duration = 600L
            addUpdateListener(PathAnimationListener(pathMeasure, FloatArray(2), dot, root))
            addListener(ViewRemovingAnimatorListener(root, dot))
            start()
        }
    }
}
