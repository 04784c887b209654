package com.valneZa.epaper.misc.ui.webviewClients

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * A link that asks for a new window (target="_blank", window.open) goes to [openLink] instead;
 * no window is created.
 */
class ArticleWebViewChrome(private val openLink: (String) -> Unit) : WebChromeClient() {

    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        val hitTestResult = view?.hitTestResult
        val url = hitTestResult?.extra
        if (hitTestResult?.type == WebView.HitTestResult.SRC_ANCHOR_TYPE && !url.isNullOrEmpty()) {
            openLink(url)
        }
        return false
    }
}
