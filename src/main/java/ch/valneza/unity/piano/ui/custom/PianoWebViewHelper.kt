/*
 * Configures a WebView that shows Piano overlay pages and routes special navigations to a
 * PianoUIEventsListener. Callers use init to store the content and listener, prepare to bind the
 * WebView and install the client and JavaScript bridge, and loadUrl to load pages. The
 * WebViewClient passes every started or overridden navigation to handleKnownHosts. That method
 * maps the URL's host to a listener action, or forwards unknown URLs to the listener. When the
 * helper is prepared with a dialog fragment, custom CSS is injected after each page finishes.
 * Custom JavaScript events from the bridge are parsed and forwarded to the same listener.
 */
package ch.valneza.unity.piano.ui.custom

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import ch.valneza.unity.piano.api.Piano
import ch.valneza.unity.piano.api.PianoUIEventsListener
import ch.valneza.unity.piano.misc.UrlUtils
import java.io.Serializable
import timber.log.Timber

class PianoWebViewHelper {

    companion object {
        /**
         * Fallback CSS used when the config provider supplies none; it makes the overlay holder
         * full width on screens up to 712px wide.
         */
        var DEFAULT_OVERLAY_CSS = """
                            @media screen and (max-width: 712px) { 
                              .overlay-holder {
                                    width: 100% !important;
                              }
                            }
                        """

        /**
         * Name under which the bridge object is exposed to page JavaScript.
         */
        private const val JAVASCRIPT_INTERFACE = "PianoAndroid"

        /**
         * Host names compared with the host of each navigated URL; both offer spellings open the
         * in-app offers screen.
         */
        var LOGIN = "login"
        var REGISTRATION = "register"
        var IN_APP_OFFERS = "in-app-offers"
        var INAPP_OFFERS = "inapp-offers"
        var CLOSE_OVERLAY = "close"
        var HOME = "home"
        var INAPP_PURCHASE = "inapp-purchase"
        var BOOKMARKS = "bookmarks"
        var READING_HISTORY = "reading_history"
        var USER_LOGOUT = "user-logout"
        var SUPPORT = "support"

    }

    /**
     * Set by init and handed back to the listener when a URL with host "home" is reached.
     */
    private var content: Serializable? = null
    private var webView: WebView? = null
    /**
     * URL most recently passed to loadUrl; a navigation to exactly this URL is allowed to load in
     * place.
     */
    private var url: String? = null
    private var pianoUIEventsListener: PianoUIEventsListener? = null

    private fun getDefaultOverlayCss(): String {
        val css = Piano.serviceLocator.pianoConfigStringsProvider.pianoAdditionalCss
        return css ?: DEFAULT_OVERLAY_CSS
    }

    /**
     * Parses the raw event string through the Piano mapper and forwards the result; nothing
     * happens if no listener is set.
     */
    private fun handleCustomEvent(eventData: String?) {
        pianoUIEventsListener?.handleJSCustomEvent(
            Piano.providePianoMapper().parseJSCustomEventString(eventData)
        )
    }

    /**
     * Returns true when the navigation was consumed. For example, a URL whose host is "close"
     * calls closeOverlay and returns true. A host of "inapp-purchase" or "user-logout" passes the
     * parsed Uri so the listener can read its parts.
     */
    private fun handleKnownHosts(url: String): Boolean {
        val host = UrlUtils.getHostFromUrl(url)
        Timber.d("handleKnownHosts $url ${this.url}")
        if (HOME == host) {
            pianoUIEventsListener?.closeOverlayWithContentItBlocks(content)
        } else if (CLOSE_OVERLAY == host) {
            pianoUIEventsListener?.closeOverlay()
        } else if (LOGIN == host) {
            pianoUIEventsListener?.openLogin()
        } else if (INAPP_OFFERS == host || IN_APP_OFFERS == host) {
            pianoUIEventsListener?.openInAppOffers()
        } else if (INAPP_PURCHASE == host) {
            val uri = Uri.parse(url)
            pianoUIEventsListener?.openInAppPurchase(uri)
        } else if (REGISTRATION == host) {
            pianoUIEventsListener?.openRegistrationScreen()
        } else if (BOOKMARKS == host) {
            pianoUIEventsListener?.openBookmarksScreen()
        } else if (READING_HISTORY == host) {
            pianoUIEventsListener?.openReadingHistoryScreen()
        } else if (USER_LOGOUT == host) {
            val uri = Uri.parse(url)
            pianoUIEventsListener?.userLogout(uri)
        } else if (SUPPORT == host) {
            pianoUIEventsListener?.openSupportEmail()
        } else {
            // Any other URL is handed to the listener as an outbound link, except the page this
            // helper loaded itself, which returns false so the WebView loads it.
            if (this@PianoWebViewHelper.url == url) {
                return false
            }
            pianoUIEventsListener?.goToUrl(url)
        }

        return true
    }

    private fun injectCSS() {
        try {
            // Builds a javascript: URL that appends a style element with the configured CSS to the
            // page head. Failures are only logged.
            val js = """javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var style = document.createElement('style');style.type = 'text/css';style.innerHTML = '${"""
                            ${getDefaultOverlayCss()}
                        """.trimIndent()}';parent.appendChild(style)})()"""
            webView?.loadUrl(js)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun init(
        content: Serializable?,
        pianoUIEventsListener: PianoUIEventsListener?
    ) {
        this.content = content
        this.pianoUIEventsListener = pianoUIEventsListener
    }

    fun loadUrl(url: String) {
        this.url = url
        // Loads with the headers supplied by the Piano WebView utilities.
        webView?.loadUrl(url, Piano.providePianoWebViewUtils().getPianoWebViewHeaders())
    }

    fun prepare(
        webView: WebView,
        dialogFragment: Fragment? = null,
        javascriptInterface: Any?,
        trackingId: String,
        onPageLoadingFinishCallback: (() -> Unit)?
    ) {
        // The WebView must be stored before configuring it, because injectCSS and loadUrl use this
        // field.
        this.webView = webView
        webView.prepare(
            dialogFragment,
            javascriptInterface,
            trackingId,
            onPageLoadingFinishCallback
        )
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface")
    internal fun WebView.prepare(
        dialogFragment: Fragment? = null,
        javascriptInterface: Any?,
        trackingId: String,
        onPageLoadingFinishCallback: (() -> Unit)?
    ) {

        settings.javaScriptEnabled = true
        webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                // CSS is injected only when a dialog fragment was given; the finish callback runs
                // in every case.
                dialogFragment?.let { injectCSS() }
                onPageLoadingFinishCallback?.invoke()
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                Timber.d("WEBVIEW LOADING ON PAGE STARTED $url")
                // A handled URL skips the default page-start handling.
                if (handleKnownHosts(url!!)) {
                    return
                }

                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                Timber.d("WEBVIEW LOADING SHOULD OVERRIDE LOADING ${request?.url}")
                // Returning true stops the WebView from loading the URL itself.
                if (handleKnownHosts(request?.url.toString())) {
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }


        // Without a caller-supplied bridge, a CustomComposerJs is created. A CustomComposerJs,
        // whether created here or passed in, is initialised with this WebView and wired to
        // handleCustomEvent.
        val jsInterface = javascriptInterface ?: CustomComposerJs()
        if (jsInterface is CustomComposerJs) {
            jsInterface.apply {
                init(dialogFragment, this@prepare, trackingId)
                setCustomEventCallback {
                    handleCustomEvent(it)
                }
            }
        }

        addJavascriptInterface(jsInterface, JAVASCRIPT_INTERFACE)
    }
}
