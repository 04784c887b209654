/*
 * Shows one web page, whose URL comes from an intent extra, inside a WebView with a progress bar
 * and back, forward and refresh buttons. setupWebView installs a WebViewClient that sorts every
 * navigation. Mailto links go to the email helper, and hosts matching PaywallLoginConstants values
 * close the activity. Plain http or https pages load in place, and any other scheme is handed to
 * the system as an ACTION_VIEW intent. On page start and finish the client refreshes the enabled
 * state of the back and forward buttons and shows or hides the progress bar.
 */
package com.valneZa.epaper.ui.activities

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import ch.valneza.unity.piano.misc.PianoWebViewUtils

import com.valneZa.epaper.config.model.PaywallLoginConstants
import com.valneZa.epaper.misc.utils.EmailUtils
import com.valneZa.epaper.misc.utils.URLUtils
import com.valneZa.h24.epaper.databinding.ActivityWebviewBinding

import javax.inject.Inject

class SimpleWebViewActivity : ViewBindingBaseActivity<ActivityWebviewBinding>() {

    @Inject lateinit var urlUtils: URLUtils
    @Inject lateinit var pianoWebViewUtils: PianoWebViewUtils
    @Inject lateinit var emailUtils: EmailUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives null, and then setupWebView configures nothing, leaving a blank
        // WebView.
        setupWebView(intent.getStringExtra(WEB_VIEW_LINK_KEY))
    }

    override val bindingInflater: (LayoutInflater) -> ActivityWebviewBinding
        get() = ActivityWebviewBinding::inflate

    private fun setupWebView(webLocationString: String?): ActivityWebviewBinding? {
        return binding?.apply {
            if (webLocationString != null) {
                // The client is set before loadUrl, so the very first load already passes through
                // these callbacks.
                awWebView.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        checkNavigationBarButtonsState()
                        super.onPageFinished(awWebView, url)
                        awProgressBar.visibility = View.GONE
                    }

                    // Returning true means the activity has handled the URL and the WebView must
                    // not load it, while false lets the WebView load it itself. A null url falls
                    // through to the final false.
                    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                        url?.let {
                            // Mailto is checked before the host lookup, so mail links are never
                            // opened as pages.
                            if (url.startsWith("mailto")) {
                                emailUtils.handleMailToLink(url)
                                return true
                            }
                            val host = urlUtils.getHostFromUrl(url)
                            if (PaywallLoginConstants.HOME == host) {
                                return finishTrue()
                            } else if (PaywallLoginConstants.INAPP_OFFERS == host || PaywallLoginConstants.INAPP_OFFERS_SECOND == host) {
                                return finishTrue()
                            } else if (url.startsWith("http") || url.startsWith("https")) {
                                //this is the normal case.
                                return false
                            } else {
                                // For example, "tel:123" goes to ACTION_VIEW. If no app can open
                                // it, startActivity throws, the exception is swallowed, and true
                                // is still returned so the WebView does not try to load it.
                                try {
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.data = Uri.parse(url)
                                    startActivity(intent)

                                } catch (ex: Exception) {

                                }
                                return true
                            }
                        }
                        return false
                    }

                    // shouldOverrideUrlLoading is not called for the initial loadUrl, so these
                    // host checks also catch a first page or redirect that lands on home or a
                    // login or registration success page, and close the screen.
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        checkNavigationBarButtonsState()
                        awProgressBar.visibility = View.VISIBLE
                        urlUtils.getHostFromUrl(url).let {
                            if (PaywallLoginConstants.HOME == it) {
                                finish()
                            } else if (PaywallLoginConstants.LOGIN_SUCCESS == it || PaywallLoginConstants.REGISTRATION_SUCCESS == it || PaywallLoginConstants.ACTIVATE_DIGITAL_SUBSCRIPTION == it) {
                                finish()
                            }
                        }
                    }
                }
                initBottomNavigation()
                // The headers from pianoWebViewUtils are attached to this initial request.
                awWebView.loadUrl(webLocationString, pianoWebViewUtils.getPianoWebViewHeaders())
            }
        }
    }

    /**
     * Lets shouldOverrideUrlLoading close the screen and report the URL as handled in one return
     * expression.
     */
    private fun finishTrue(): Boolean {
        finish()
        return true
    }

    private fun initBottomNavigation(): ActivityWebviewBinding? {
        return binding?.apply {
            // Back and forward start disabled because a fresh WebView has no history, and
            // checkNavigationBarButtonsState enables them as pages load.
            disableImageView(awBrowserBack)
            awBrowserBack.setOnClickListener {
                if (awWebView.canGoBack()) {
                    awWebView.goBack()
                }
            }

            disableImageView(awBrowserForward)
            awBrowserForward.setOnClickListener {
                if (awWebView.canGoForward()) {
                    awWebView.goForward()
                }
            }

            awBrowserRefresh.setOnClickListener {
                awWebView.reload()
            }
        }
    }

    private fun checkNavigationBarButtonsState(): ActivityWebviewBinding? {
        return binding?.apply {
            if (awWebView.canGoBack()) {
                enableImageView(awBrowserBack)
            } else {
                disableImageView(awBrowserBack)
            }

            if (awWebView.canGoForward()) {
                enableImageView(awBrowserForward)
            } else {
                disableImageView(awBrowserForward)
            }
        }
    }

    /**
     * The isEnabled guard makes repeated calls harmless, and a null view is ignored. A disabled
     * button shows at half alpha, and enableImageView restores full alpha.
     */
    private fun disableImageView(imageView: View?) {
        if (imageView != null && imageView.isEnabled) {
            imageView.isEnabled = false
            imageView.alpha = 0.5f
        }
    }

    private fun enableImageView(imageView: View?) {
        if (imageView != null && !imageView.isEnabled) {
            imageView.isEnabled = true
            imageView.alpha = 1f
        }
    }

    companion object {
        /**
         * Callers must put the URL under this key, which is read in onCreate.
         */
        const val WEB_VIEW_LINK_KEY = "WEB_VIEW_LINK_KEY"
    }
}
