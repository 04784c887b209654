package com.valneZa.epaper.misc.ui.webviewClients

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import timber.log.Timber

/**
 * Keeps the article web view on its article: http(s) links go to [openLink]; other app links
 * (mailto:, tel:, ...) go to the app that handles them. Local content (file:, data:, about:,
 * javascript:) loads in the view.
 */
class CustomWebViewClient(private val openLink: (String) -> Unit) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
        handleUrl(view, request?.url?.toString())

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = handleUrl(view, url)

    private fun handleUrl(view: WebView?, url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val uri = Uri.parse(url)
        return when (uri.scheme?.lowercase()) {
            "http", "https" -> {
                openLink(url)
                true
            }
            null, "file", "data", "about", "javascript" -> false
            else -> {
                try {
                    view?.context?.startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: ActivityNotFoundException) {
                    Timber.e(e, "no app for %s", url)
                }
                true
            }
        }
    }
}
