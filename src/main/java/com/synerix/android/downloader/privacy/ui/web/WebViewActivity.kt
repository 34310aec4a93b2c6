/*
 * Shows a web page whose address arrives as the "URL" intent extra, inside a data-bound layout
 * whose UrlViewModel receives each page title through its url value. onCreate sets up the binding
 * and WebView settings, installs a chrome client for titles and an intercepting client, and only
 * then loads the page. Every resource request the WebView makes passes through the intercepting
 * client, which refreshes PrivacyRegistry.state before default loading.
 */
package com.synerix.android.downloader.privacy.ui.web

import all.video.downloader.etm.videodownloader.R
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.privacy.PrivacyRegistry
import app.databinding.WebViewBindingBase
import app.privacy.url.UrlViewModel
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

class WebViewActivity : AppCompatActivity() {

    /**
     * Null until onCreate sets the layout, so every access goes through safe calls.
     */
    private var binding: WebViewBindingBase? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_web_view)
        binding?.lifecycleOwner = this
        // Scoped to this activity, so the same view model is returned after a configuration
        // change.
        binding?.viewModel = ViewModelProvider(this).get(UrlViewModel::class.java)
        binding?.webView?.apply {
            settings.run {
                allowFileAccessFromFileURLs = false
                allowFileAccess = true
                allowContentAccess = true
                allowUniversalAccessFromFileURLs = false
                @Suppress("DEPRECATION")
                setAppCacheEnabled(true)
                javaScriptEnabled = true
                databaseEnabled = true
                domStorageEnabled = true
                mediaPlaybackRequiresUserGesture = true
                useWideViewPort = false
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            // Publishes the page title to the view model.
            webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    // A null title is stored as an empty string, so observers never see null.
                    binding?.viewModel?.url?.value = title?: ""
                }
            }
            webViewClient = InterceptingWebViewClient()
            // Without the extra nothing is loaded and the WebView stays blank.
            intent
                ?.getStringExtra("URL")
                ?.let(this::loadUrl)
        }
        binding?.backView?.setOnClickListener {
            finish()
        }
    }

    private class InterceptingWebViewClient : WebViewClient() {
        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            // Notifies the privacy state on every request, then uses the default handling.
            PrivacyRegistry.state.refresh()
            // The default implementation returns null, so the WebView fetches the resource itself.
            return super.shouldInterceptRequest(view, request)
        }
    }
}
