package com.valneZa.epaper.misc.ui.webviewClients

/**
 * Events the article page reports through ArticleDetailsJSClient; called on the main thread.
 */
interface ArticleDetailsJSEventsListener {
    fun onFullscreen()
    fun onFullscreenClosed()
    fun onPageReady()
}
