package com.valneZa.epaper.misc.ui.webviewClients

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.valneZa.epaper.misc.preferences.CustomPreferences

/**
 * The "Android" object of the article page's scripts. Scripts call it on the web view's JS
 * thread; the events are handed to the listener on the main thread through the web view.
 */
class ArticleDetailsJSClient(
    private val webView: WebView,
    private val listener: ArticleDetailsJSEventsListener,
    private val customPreferences: CustomPreferences
) {

    @JavascriptInterface
    fun onFullscreen() {
        webView.post { listener.onFullscreen() }
    }

    @JavascriptInterface
    fun onFullscreenClosed() {
        webView.post { listener.onFullscreenClosed() }
    }

    @JavascriptInterface
    fun onPageReady() {
        webView.post { listener.onPageReady() }
    }

    /**
     * The reader's font size step (1 = default).
     */
    @JavascriptInterface
    fun getFontSize(): Int = customPreferences.fontSize
}
