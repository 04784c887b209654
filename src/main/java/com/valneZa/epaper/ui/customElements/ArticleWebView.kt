package com.valneZa.epaper.ui.customElements

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * Web view of an article page: scripts and DOM storage on (the page talks to the app through JS
 * interfaces), and a fixed height can be set while the page is shown fullscreen.
 */
class ArticleWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }

    /**
     * Sets the layout height in px.
     */
    fun updateHeight(height: Int) {
        val params = layoutParams ?: return
        params.height = height
        layoutParams = params
    }
}
