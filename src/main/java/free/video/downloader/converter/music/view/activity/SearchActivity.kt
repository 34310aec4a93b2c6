package free.video.downloader.converter.music.view.activity

import all.video.downloader.etm.videodownloader.R
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.ads.viewmodel.AutoCompleteViewModel
import app.binding.SearchBaseBinding
import app.home.dialog.UnsupportedWebsiteDialog
import app.home.recommend.RecommendAdapter
import app.theme.BaseActivity
import app.util.AnalyticsLogger
import app.util.ThreadPools
import app.ui.util.ConnectivityChecker
import app.ui.util.SaveSearchRecordTask
import app.ui.util.SpeechSearchDispatcher
import app.view.activity.SearchSuggestionClickListener
import app.view.activity.SpeechResultHandler
import free.video.downloader.converter.music.App
import java.util.Locale

/**
 * Search input screen that hands the query back to its caller through setResult and then finishes.
 */
class SearchActivity : BaseActivity(), View.OnClickListener,
        TextWatcher, TextView.OnEditorActionListener {

    private val etInput: AutoCompleteTextView by lazy { findViewById(R.id.etInput) }
    private val ivDeleteAll: ImageView by lazy { findViewById(R.id.ivDeleteAll) }
    private val ivGoHome: ImageView by lazy { findViewById(R.id.ivGoHome) }
    private val ivVoice: ImageView by lazy { findViewById(R.id.ivVoice) }

    private var binding: SearchBaseBinding? = null
    private var voiceInputHelper: SpeechSearchDispatcher? = null
    private var popupWindow: PopupWindow? = null
    companion object

    //外部调用提交搜索
    fun submitSearch(searchText: String?) {
        //异步保存搜索
        searchText?.takeIf { it.isNotEmpty() }?.let {
            // URLs are returned to the caller but not saved as search records. Saving runs off the
            // main thread.
            if (!URLUtil.isNetworkUrl(it)) {
                ThreadPools.executor.execute(SaveSearchRecordTask(it))
            }
        }
        //关键接口，使用result回调返回搜索内容
        val data = Intent()
        // The caller reads "search_text". Null or empty text is still returned with RESULT_OK.
        data.putExtra("search_text", searchText)
        setResult(Activity.RESULT_OK, data)
        finish()
        //日志统计
        if (searchText != null && searchText.isNotEmpty()) {
            // This runs after finish(), which only schedules closing and does not stop this
            // method. Only non-empty queries are logged.
            val params = HashMap<String, String>()
            params["searchTerm"] = searchText
            // Falls back to "Google" whether the key is missing or getString returns null. This
            // throws if App.context is null.
            params["searchEngine"] = App.context!!
                    .getSharedPreferences("common_sp",
                            Context.MODE_PRIVATE)
                    .getString("search_engine", "Google") ?: "Google"
            AnalyticsLogger.logEventWithParams(this, "nav_search", params)
        }
    }

    private var viewModel: AutoCompleteViewModel? = null
    private var youtubeDialog: UnsupportedWebsiteDialog? = null


    /**
     * Registered as a property initializer because launchers must be registered before the
     * activity reaches STARTED. A denial does nothing.
     */
    private val permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (!isGranted) return@registerForActivityResult
                // The dispatcher is built once on the first grant and reused. onDestroy releases
                // it.
                if (voiceInputHelper == null) {
                    voiceInputHelper = SpeechSearchDispatcher(this).apply {
                        this.resultCallback =
                            SpeechResultHandler(
                                this@SearchActivity
                            )
                    }
                }
                voiceInputHelper?.startListening()
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.supportActionBar?.hide()

        binding = DataBindingUtil.setContentView<SearchBaseBinding>(this, R.layout.activity_search)
        viewModel = ViewModelProvider(this).get(AutoCompleteViewModel::class.java)
        binding!!.setSearchViewModel(viewModel)

        viewModel?.apply {
            val connected = ConnectivityChecker.isConnected(this@SearchActivity)
            // Set once from connectivity at creation and not updated afterwards.
            isLoading.set(connected)
        }
        //bind listener
        ivGoHome.setOnClickListener(this)
        ivDeleteAll.setOnClickListener(this)
        ivVoice.setOnClickListener(this)
        etInput.requestFocus()
        etInput.addTextChangedListener(this)
        etInput.setOnEditorActionListener(this)

        //init
        updateClearButton()

        //init engine popup
        val popupView = View.inflate(this, R.layout.popup_select_se, null)
        // Being focusable and outside-touchable lets a tap outside the popup dismiss it.
        popupWindow = PopupWindow(popupView).apply {
            isOutsideTouchable = true
        }

        popupView.findViewById<View>(R.id.llGoogle).setOnClickListener(this)
        popupView.findViewById<View>(R.id.llBing).setOnClickListener(this)
        popupView.findViewById<View>(R.id.llBaidu).setOnClickListener(this)
        popupWindow?.isFocusable = true
        popupWindow?.width = resources.getDimension(R.dimen.popup_se_item_width).toInt()

        popupWindow?.apply {
            val itemHeight = resources.getDimension(R.dimen.popup_se_item_height).toInt()
            // Height is item height times the number of rows in llSe, so adding or removing an
            // engine row resizes the popup.
            height = itemHeight * popupView.findViewById<ViewGroup>(R.id.llSe)
                    .childCount
        }

        //get intent
        val initSearch = intent.getStringExtra("search_text")
        if (!TextUtils.isEmpty(initSearch)) {
            etInput.setText(initSearch)
            // Selecting all lets the first keystroke replace the prefilled text.
            etInput.selectAll()
        }

        viewModel?.autoCompleteItems?.observe(this,
                t@{ list ->
                    etInput.setDropDownAnchor(R.id.rlActionBar)
                    etInput.filters
                    // Every suggestions update replaces both the adapter and the item click
                    // listener.
                    val adapter = RecommendAdapter(this, list)
                    etInput.setAdapter(adapter)
                    etInput.onItemClickListener =
                            SearchSuggestionClickListener(
                                this
                            )
                })

        // Runs 300 ms after requestFocus. Any failure is printed and ignored.
        etInput.postDelayed({
            try {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                        0, InputMethodManager.HIDE_NOT_ALWAYS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 300L)
    }

    override fun onDestroy() {
        super.onDestroy()
        voiceInputHelper?.destroySpeech()
    }

    override fun finish() {
        //强制隐藏输入法
        val windowToken = ivGoHome.windowToken
        val inputMethodManager = getSystemService(
                        Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
        super.finish()
        // Passing 0, 0 disables the closing animation.
        overridePendingTransition(0, 0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivGoHome -> finish()
            R.id.ivDeleteAll -> etInput.setText("")
            R.id.ivVoice -> {
                // Below N only Locale.getDefault() is available. On N and above the first
                // preferred locale is used, and it is logged as language-country, e.g. "en-US".
                val country = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    LocaleList.getDefault()[0]
                } else {
                    Locale.getDefault()
                }
                AnalyticsLogger.logEventValue(this, "voiceInput_click", "country",
                        country.language + "-" + country.country)
                // If the permission is already granted, the launcher reports it without a dialog
                // and listening starts at once.
                permissionLauncher.launch(
                        Manifest.permission.RECORD_AUDIO,
                        null
                )
            }
        }
    }

    private fun updateClearButton() {
        val length = etInput.editableText.length
        // INVISIBLE keeps the button's space so the input field does not shift.
        val visibility = if (length > 0) View.VISIBLE else View.INVISIBLE
        ivDeleteAll.visibility = visibility
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        updateClearButton()
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the search action submits, yet true is returned for every action, so none reach
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val content = v?.text?.toString() ?: ""
            // An exact, case-insensitive match on either name shows a dialog instead of searching.
            if (content.equals("Youtube", true) ||
                    content.equals("Tubidy", true)) {
                val website =
                        UnsupportedWebsiteDialog.normalizeWebsiteName(
                            content
                        )
                // The dialog is created once and reused. Only its website name changes on each
                // show.
                if (youtubeDialog == null) {
                    youtubeDialog = UnsupportedWebsiteDialog(this, website)
                    youtubeDialog?.findViewById<View>(R.id.tvGot)?.setOnClickListener { v ->
                        AnalyticsLogger.logEventWithParams(v.context, "alert_youtube_recommend", null)
                        youtubeDialog?.dismiss()
                        // Finishes without setResult, so the caller gets RESULT_CANCELED and no
                        // query.
                        finish()
                    }
                }
                youtubeDialog?.websiteName = website
                youtubeDialog?.show()
            } else {
                submitSearch(content)
            }
        }
        return true
    }
}
