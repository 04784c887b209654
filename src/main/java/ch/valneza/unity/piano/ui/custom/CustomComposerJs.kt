package ch.valneza.unity.piano.ui.custom

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.Fragment

/**
 * JS interface ("PianoAndroid") of a template page: the page reads its tracking id and sends its
 * custom events (JSON) with PianoAndroid.customEvent(...). Events reach the callback on the main
 * thread, and only while the hosting fragment (if any) is still added.
 */
class CustomComposerJs {

    private var fragment: Fragment? = null
    private var webView: WebView? = null
    private var pageTrackingId: String = ""
    private var customEventCallback: ((String?) -> Unit)? = null

    fun init(fragment: Fragment?, webView: WebView, trackingId: String) {
        this.fragment = fragment
        this.webView = webView
        pageTrackingId = trackingId
    }

    fun setCustomEventCallback(callback: (String?) -> Unit) {
        customEventCallback = callback
    }

    @JavascriptInterface
    fun getTrackingId(): String = pageTrackingId

    @JavascriptInterface
    fun customEvent(eventData: String?) {
        webView?.post {
            val host = fragment
            if (host == null || host.isAdded) {
                customEventCallback?.invoke(eventData)
            }
        }
    }
}
