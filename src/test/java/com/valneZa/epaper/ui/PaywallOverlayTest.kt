/*
 * Checks how MainActivity shows and hides the Piano overlay fragment, and how the overlay's
 * WebView routes link taps to listener calls. A template URL on the stub server is set through the
 * Composer.TEMPLATE_PROPERTY system property. noTemplate clears it after each test, so the next
 * test starts without a template. Link taps are simulated by handing a hand-built
 * WebResourceRequest directly to the WebView's client, as tap does.
 */
package com.valneZa.epaper.ui

import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import ch.valneza.unity.piano.api.Piano
import ch.valneza.unity.piano.api.PianoUIEventsListener
import ch.valneza.unity.piano.ui.PianoContainerFragment
import ch.valneza.unity.piano.ui.custom.PianoWebViewHelper
import com.valneZa.epaper.StubServer
import com.valneZa.epaper.settle
import com.valneZa.epaper.ui.activities.MainActivity
import com.valneZa.epaper.ui.activities.PurchaseActivity
import com.valneZa.h24.epaper.R
import io.piano.android.composer.Composer
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaywallOverlayTest {

    private val template = "${StubServer.url}/piano/template.html"

    @After
    fun noTemplate() {
        System.clearProperty(Composer.TEMPLATE_PROPERTY)
    }

    /**
     * Overlays are the PianoContainerFragment instances in the activity's support fragment
     * manager.
     */
    private fun overlays(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<PianoContainerFragment>()

    /**
     * single throws unless exactly one overlay is shown.
     */
    private fun webView(main: MainActivity) = overlays(main).single().requireView().findViewById<WebView>(R.id.pianoWebView)

    /**
     * Only the URL varies. Every request is a main-frame GET with a user gesture and no headers,
     * like a real tap on a link.
     */
    private fun request(link: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(link)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** The user taps a link of the overlay's page. */
    private fun tap(main: MainActivity, link: String) {
        // The client's shouldOverrideUrlLoading is called directly, as the WebView would call it
        // on a tap.
        shadowOf(webView(main)).webViewClient.shouldOverrideUrlLoading(webView(main), request(link))
        settle(2)
    }

    @Test
    fun mainScreenShowsTheTemplateOnceSetAndCloseBackAndOffersRemoveIt() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        settle()
        assertTrue(overlays(main).isEmpty())
        // With no template set, no overlay is shown and back is not consumed by the overlay
        // controller.
        assertFalse(main.pianoContainerController.onBackPressed())
        System.setProperty(Composer.TEMPLATE_PROPERTY, template)
        // The template is only picked up on the next pause/resume, not at once.
        controller.pause().resume()
        settle(2)
        assertEquals(template, shadowOf(webView(main)).lastLoadedUrl)
        // The overlay is attached directly under amRootFrameLayout.
        assertSame(main.findViewById<View>(R.id.amRootFrameLayout), overlays(main).single().requireView().parent)
        tap(main, "epaper://close")
        assertTrue(overlays(main).isEmpty())
        controller.pause().resume()
        settle(2)
        // After a close, the next resume shows the overlay again.
        assertEquals(1, overlays(main).size)
        main.onBackPressed()
        assertTrue(overlays(main).isEmpty())
        // Back removes the overlay instead of finishing the activity.
        assertFalse(main.isFinishing)
        controller.pause().resume()
        settle(2)
        tap(main, "epaper://in-app-offers")
        assertTrue(overlays(main).isEmpty())
        // The in-app-offers link closes the overlay and starts PurchaseActivity for a result.
        assertEquals(PurchaseActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component?.className)
    }

    @Test
    fun anAnswerWhileAnOverlayIsShownIsDroppedUnlessForced() {
        System.setProperty(Composer.TEMPLATE_PROPERTY, template)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val shown = mutableListOf<PianoContainerFragment?>()
        // Each of the three calls records the overlay shown when its answer is handled.
        main.pianoContainerController.trackPianoOverlayMain { shown += overlays(main).lastOrNull() }
        main.pianoContainerController.trackPianoOverlayMain { shown += overlays(main).lastOrNull() }
        main.pianoContainerController.trackPianoOverlayMain(forceHideCurrentlyVisibleOverlay = true) { shown += overlays(main).lastOrNull() }
        settle(2)
        assertNotNull(shown[0])
        // The second answer arrives while the first overlay is shown and is dropped, so the same
        // fragment remains.
        assertSame(shown[0], shown[1])
        // The forced third call replaces the shown overlay with a new fragment, and only that one
        // remains.
        assertNotSame(shown[1], shown[2])
        assertEquals(listOf(shown[2]), overlays(main))
        // hideOverlay returns true when it removed an overlay and false when none was shown.
        assertTrue(main.pianoContainerController.hideOverlay())
        assertTrue(overlays(main).isEmpty())
        assertFalse(main.pianoContainerController.hideOverlay())
    }

    @Test
    fun aDestroyedScreenNoLongerHearsOverlayEvents() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        // Clears the earlier starts, so any activity found later can only come from the listener
        // call.
        shadowOf(controller.get()).clearNextStartedActivities()
        controller.pause().stop().destroy()
        // The listener is still reachable through the service locator after destroy. The call
        // starts no activity, so the destroyed screen no longer acts on it.
        Piano.serviceLocator.pianoOverlayEventsListener!!.openSupportEmail()
        settle(1)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun eachKnownHostOfTheTemplateReachesItsListenerCall() {
        val calls = mutableListOf<String>()
        // The proxy records each listener call as the method name, followed by its argument when
        // there is exactly one.
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PianoUIEventsListener::class.java)) { _, method, args ->
            calls += listOfNotNull(method.name, args?.singleOrNull()).joinToString(" ")
            null
        } as PianoUIEventsListener
        // A standalone WebView, so the helper's routing is tested without any activity.
        val webView = WebView(RuntimeEnvironment.getApplication())
        PianoWebViewHelper().apply {
            init(null, listener)
            prepare(webView, null, null, "tracking", null)
            loadUrl(template)
        }
        // linkedMapOf keeps insertion order, so the values can be compared in order with the
        // recorded calls.
        val links = linkedMapOf(
            "epaper://close" to "closeOverlay",
            "epaper://home" to "closeOverlayWithContentItBlocks",
            "epaper://login" to "openLogin",
            "epaper://register" to "openRegistrationScreen",
            "epaper://in-app-offers" to "openInAppOffers",
            "epaper://inapp-offers" to "openInAppOffers",
            "epaper://inapp-purchase?id=epaper_abo_monthly" to "openInAppPurchase epaper://inapp-purchase?id=epaper_abo_monthly",
            "epaper://user-logout" to "userLogout epaper://user-logout",
            "epaper://support" to "openSupportEmail",
            "epaper://bookmarks" to "openBookmarksScreen",
            "epaper://reading_history" to "openReadingHistoryScreen",
            "https://example.org/angebot" to "goToUrl https://example.org/angebot"
        )
        val client = shadowOf(webView).webViewClient
        // Every known link is taken over by the client rather than loaded.
        links.keys.forEach { assertTrue(it, client.shouldOverrideUrlLoading(webView, request(it))) }
        // The template URL itself is not overridden and loads normally.
        assertFalse(client.shouldOverrideUrlLoading(webView, request(template)))
        // Both spellings of the in-app offers link reach openInAppOffers. Only the purchase,
        // logout and external links pass their URL along.
        assertEquals(links.values.toList(), calls)
    }
}
