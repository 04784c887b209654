/*
 * Walks the side menu of MainActivity through logged-out, logged-in and logged-out again,
 * including the Service submenu, an unknown login code and a sign-in round trip through the stub
 * server's OIDC pages. The top-level tap climbs from the view holding a text to the nearest
 * ancestor with a click listener, clicks it and settles. The test runs with an h2000dp qualifier,
 * a very tall screen.
 */
package com.valneZa.epaper.ui.menu

import android.content.Intent
import android.net.Uri
import android.view.View
import com.valneZa.epaper.StubServer
import com.valneZa.epaper.findText
import com.valneZa.epaper.settle
import com.valneZa.epaper.texts
import com.valneZa.epaper.ui.activities.MainActivity
import com.valneZa.epaper.ui.activities.SimpleWebViewActivity
import com.valneZa.h24.epaper.R
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Taps the clickable view that holds the text. */
fun tap(root: View, text: String) {
    var view = findText(root, text)
    // Text views are often not clickable themselves, so the click goes to the nearest ancestor
    // that has a listener.
    while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
    // !! fails the test when the text is missing or no ancestor is clickable.
    view!!.performClick()
    settle(2)
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MenuLoginTest {

    @Test
    fun menuOfLoggedOutUserThenLoginThroughSignInPageAndLogout() {
        StubServer.url
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        settle()
        val loginBar = activity.findViewById<View>(R.id.loginbar)
        val menu = activity.findViewById<View>(R.id.vmRecyclerView)
        // The right toolbar button opens the menu, and the menu's texts are returned after
        // settling.
        fun openMenu(): List<String> {
            activity.findViewById<View>(R.id.toolbarRightButton).performClick()
            settle(2)
            return texts(menu)
        }
        // A logged-out user sees Anmelden first, then the subscription promotion with its price
        // and the other entries.
        assertEquals(listOf("Anmelden", "E-Paper abonnieren", activity.getString(R.string.SubscriptionPromotionBoxDescription),
            "Abo für CHF 29.00 abschliessen", "Archiv", "Einstellungen", "Kontakt & Hilfe", "News-App", "Service"), openMenu())
        tap(menu, "Service")
        // Tapping Service expands it, and its two sub-entries follow it at the end.
        assertEquals(listOf("Service", "Impressum", "Leserservice"), texts(menu).takeLast(3))
        tap(menu, "Impressum")
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(SimpleWebViewActivity::class.java.name, page.component?.className)
        // Impressum opens the in-app web page with the imprint link.
        assertEquals("https://example.org/impressum", page.getStringExtra(SimpleWebViewActivity.WEB_VIEW_LINK_KEY))

        // The login bar opens the sign-in page; the page sends the browser back to the app's link with a code.
        loginBar.performClick()
        val signIn = Uri.parse(shadowOf(activity).nextStartedActivity.dataString)
        assertEquals("/oidc/login", signIn.path)
        // Posts the sign-in form as the page would, sending back the redirect_uri taken from the
        // login URL.
        val form = FormBody.Builder().add("redirect_uri", signIn.getQueryParameter("redirect_uri")!!)
            .add("firstName", "Anna").add("lastName", "Muster").add("email", "anna@example.org").build()
        // Redirects are not followed, so the Location header is the app link with the code.
        val link = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url("${StubServer.url}/oidc/authorize").post(form).build()).execute().header("Location")!!

        // A code the sign-in service does not know logs nobody in.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("epaper://loginSuccess?code=unknown")))
        settle()
        // The login bar stays visible, so nobody was logged in.
        assertEquals(View.VISIBLE, loginBar.visibility)

        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        settle()
        // The real code logs the user in, and the login bar hides.
        assertEquals(View.GONE, loginBar.visibility)
        val loggedIn = openMenu()
        // The menu now starts with the user's name and ends with Abmelden in place of the
        // logged-out entries.
        assertEquals(listOf("Anna Muster", "E-Paper abonnieren"), loggedIn.take(2))
        assertEquals(listOf("Leserservice", "Abmelden"), loggedIn.takeLast(2))

        tap(menu, "Abmelden")
        assertEquals(View.VISIBLE, loginBar.visibility)
        // Logging out shows the login bar again and puts Anmelden back at the top of the menu.
        assertEquals("Anmelden", openMenu().first())
    }
}
