package com.valneZa.epaper.misc.ui.webviewClients

import android.webkit.JavascriptInterface
import android.webkit.WebView

/**
 * The "nativeStore" object of the page's script libraries. A library that handles a horizontal
 * gesture itself (gallery, slider) calls disableSwipe() when the gesture starts, so the article
 * pager does not take it over; [onDisableSwipe] runs on the main thread.
 */
class JSLibraryJavaScriptInterface(
    private val webView: WebView,
    private val onDisableSwipe: () -> Unit
) {

    @JavascriptInterface
    fun disableSwipe() {
        webView.post { onDisableSwipe() }
    }
}
