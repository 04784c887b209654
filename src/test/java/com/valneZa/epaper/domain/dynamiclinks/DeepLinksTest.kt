/*
 * Robolectric tests of how the main screen handles incoming links, run against the stub server.
 * main is built on first use in each test, settled, and cleared of the screens started at
 * start-up, so open() sees only what a link starts. open() hands the link to the running screen
 * with newIntent, settles, and returns the single screen started. Assertions on edition ids rely
 * on the editions in the stub data.
 */
package com.valneZa.epaper.domain.dynamiclinks

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.valneZa.epaper.EPApplication
import com.valneZa.epaper.StubServer
import com.valneZa.epaper.data.models.local.PurchaseModel
import com.valneZa.epaper.settle
import com.valneZa.epaper.ui.activities.MainActivity
import com.valneZa.epaper.ui.activities.PDFViewActivity
import com.valneZa.epaper.ui.activities.PurchaseActivity
import com.valneZa.epaper.ui.activities.SettingsActivity
import com.valneZa.h24.epaper.R
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeepLinksTest {

    @Before
    fun server() {
        StubServer.url
    }

    /**
     * Being lazy, it starts nothing in tests that never touch main, such as the start-link test.
     */
    private val main by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().also { settle(); started(it.get()) } }

    private fun link(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

    /** The screens started since the last call (without the permission prompt). */
    private fun started(activity: Activity) =
        generateSequence { shadowOf(activity).nextStartedActivity }.filter { it.component != null }.toList()

    /** Sends [uri] to the running main screen, as a link tapped while the app runs; returns the screen it started. */
    private fun open(intent: Intent): Intent? {
        main.newIntent(intent)
        settle()
        // singleOrNull gives null both when nothing started and when more than one screen did.
        return started(main.get()).singleOrNull()
    }

    private fun open(uri: String) = open(link(uri))

    private fun purchasedEdition(intent: Intent?) =
        (intent!!.getSerializableExtra(PurchaseActivity.PURCHASE_MODEL) as PurchaseModel).editionId

    @Test
    fun settingsLinkAtStartOpensSettings() {
        // Here the link is the launch intent itself, not a newIntent to a running screen.
        val activity = Robolectric.buildActivity(MainActivity::class.java, link("epaper://settings")).setup().get()
        assertEquals(SettingsActivity::class.java.name, started(activity).single().component!!.className)
    }

    @Test
    fun inAppOffersLinkOpensPurchaseScreenOfFirstEdition() {
        assertEquals("zu-20240503", purchasedEdition(open("epaper://inapp-offers")))
    }

    @Test
    fun dynamicEditionLinkOpensItsPurchaseScreenAndKeepsCampaignUntilPause() {
        val deepLink = "https://epaper.example.org/read/zu-20240502/x/2024-05-02?utm_source=nl&utm_medium=mail&utm_campaign=may"
        val dynamicLink = link("https://epaper.page.link/?link=" + Uri.encode(deepLink))
        // The edition id comes from the path of the link wrapped in the link parameter; the utm
        // values and the referrer's host are kept as campaign data.
        assertEquals("zu-20240502", purchasedEdition(open(dynamicLink.putExtra(Intent.EXTRA_REFERRER, Uri.parse("https://news.example.org/a")))))
        val campaign = EPApplication.get().appComponent.firebaseCampaignParametersStorage()
        assertEquals(listOf("nl", "mail", "may", "news.example.org"), listOf(campaign.source, campaign.medium, campaign.campaign, campaign.referrer))
        // The app goes to the background (Robolectric does not start the provider that feeds ProcessLifecycleOwner).
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.RESUMED
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        // The campaign values are cleared once the process pauses.
        assertNull(campaign.source)
    }

    @Test
    fun editionLinkWithPageOpensFreeEditionThere() {
        val reader = open("https://epaper.example.org/#edition/zu-20240503/x/2024-05-03/2")
        assertEquals(PDFViewActivity::class.java.name, reader!!.component!!.className)
        assertEquals("zu-20240503", reader.getStringExtra(PDFViewActivity.EDITION_ID))
        // Page 2 in the link becomes PAGE_NUMBER 1, so pages are passed zero-based.
        assertEquals(1, reader.getIntExtra(PDFViewActivity.PAGE_NUMBER, -1))
    }

    @Test
    fun loginSuccessLinkLogsInAndUserLogoutLinkLogsOut() {
        // Redirects are not followed, so the Location header, the login-success link, can be
        // opened as a deep link.
        val redirect = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url("${StubServer.url}/oidc/authorize?email=anna@example.org").build())
            .execute().use { it.header("Location")!! }
        val loginBar = main.get().findViewById<View>(R.id.loginbar)
        open(redirect)
        // The login bar hides after login and shows again after the logout link.
        assertEquals(View.GONE, loginBar.visibility)
        open("epaper://user-logout")
        assertEquals(View.VISIBLE, loginBar.visibility)
    }

    @Test
    fun incompleteLinkOpensNothingAndUnknownLinkIsNotHandled() {
        // A read link missing its last path parts opens nothing.
        assertNull(open("https://epaper.example.org/read/zu-20240502/x"))
        // checkDeepLinks returns false for a host it does not know, leaving the link unhandled.
        assertFalse(main.get().dynamicLinksHandler.checkDeepLinks(Uri.parse("epaper://unknown"), false))
    }
}
