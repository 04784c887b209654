/*
 * Robolectric tests drive three screens through their views and check what they show, store and
 * start. The first test seeds two edition folders and a push token. It then walks SettingsActivity
 * through edition deletion, the value stepper, the push and auto-load switches and the
 * hidden-settings unlock, and reads stored values back from new instances. The second checks the
 * mail intents and FAQ link of the contact buttons. The third feeds URLs to the web view client of
 * SimpleWebViewActivity.
 */
package com.valneZa.epaper.ui.settings

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.valneZa.epaper.StubServer
import com.valneZa.epaper.domain.firebase.EPaperFirebaseMessagingService
import com.valneZa.epaper.settle
import com.valneZa.epaper.ui.activities.ContactsSettingsActivity
import com.valneZa.epaper.ui.activities.HiddenSettingsActivity
import com.valneZa.epaper.ui.activities.SettingsActivity
import com.valneZa.epaper.ui.activities.SimpleWebViewActivity
import com.valneZa.h24.epaper.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The latest dialog shown; the cast throws if none has been shown or it is no AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun dialogMessage() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
    /**
     * Clicks the view and calls settle(2) before the caller checks anything; returns what
     * performClick returned.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { settle(2) }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Pops the next intent queued by startActivity, or null once all have been taken, so a final
     * null shows nothing more was started.
     */
    private fun Activity.started() = shadowOf(this).nextStartedActivity

    @Test
    fun settingsCachePushHiddenSettingsAndAutoLoading() {
        StubServer.url
        // Two edition folders, E1 holding one 20000-byte file and E2 empty, give the 20 kB and 2
        // editions the label shows.
        val editions = File(app.filesDir, "editions")
        File(editions, "E1").mkdirs()
        File(editions, "E1/page1.pdf").writeBytes(ByteArray(20000))
        File(editions, "E2").mkdirs()
        // A token is registered through the messaging service before the settings screen opens.
        Robolectric.buildService(EPaperFirebaseMessagingService::class.java).create().get().onNewToken("settings-token")
        settle()
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settle()
        // \\W+ accepts any non-word separator between number and unit, such as a plain or
        // non-breaking space.
        assertTrue(activity.text(R.id.asSpaceValueTextView).matches(Regex("20\\W+kB belegt \\(2 Ausgaben\\)")))
        activity.click(R.id.asDeleteTextView)
        settle()
        assertTrue(activity.text(R.id.asSpaceValueTextView).matches(Regex("0\\W+B belegt \\(0 Ausgaben\\)")))

        listOf(R.id.dsRightButton, R.id.dsLeftButton, R.id.dsLeftButton).forEach { activity.click(it) }
        assertEquals("4", activity.text(R.id.dsValueTextView))
        // Four steps left from 4 end at 1, not 0: the value stops at 1 (4, 3, 2, 1, 1).
        repeat(4) { activity.click(R.id.dsLeftButton) }
        assertEquals("1", activity.text(R.id.dsValueTextView))

        val push = activity.findViewById<CompoundButton>(R.id.asPushSwitcher)
        // The switch starts unchecked and each click flips it after settling, so after the three
        // clicks it ends checked.
        for (subscribed in listOf(false, true, false)) {
            assertEquals(subscribed, push.isChecked)
            push.performClick()
            settle()
        }
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        // With notifications turned off in the system, the click shows the disabled-notifications
        // dialog; its message is read without settling.
        push.performClick()
        assertEquals(app.getString(R.string.PushNotificationDisabled), dialogMessage())

        // Non-subscribers get the login prompt instead of the auto-loading switch.
        activity.click(R.id.asAutoLoadSwitcher)
        assertEquals(app.getString(R.string.LoginBoardMessage), dialogMessage())

        val hidden = activity.findViewById<View>(R.id.asHiddenSettingsView)
        assertEquals(View.GONE, hidden.visibility)
        // Five touches on the header, each a DOWN then UP at (9, 9), at 0, 1000, 2000, 3000 and
        // 4000 ms.
        for (time in 0L..4000L step 1000) {
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                activity.findViewById<View>(R.id.asHeaderTextView).dispatchTouchEvent(MotionEvent.obtain(time, time, action, 9f, 9f, 0))
            }
        }
        // The pin goes into the dialog's focused field; 0000 is rejected with a toast and 1234
        // starts HiddenSettingsActivity.
        for (pin in listOf("0000", "1234")) {
            activity.click(R.id.asHiddenSettingsView)
            (dialog().currentFocus as EditText).setText(pin)
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle(2)
        }
        assertEquals("Wrong pin", ShadowToast.getTextOfLatestToast())
        assertEquals(HiddenSettingsActivity::class.java.name, activity.started().component?.className)
        assertEquals(null, activity.started())

        // A new instance shows the 1 stored by the stepper clicks above.
        val reopened = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals("1", reopened.text(R.id.dsValueTextView))
        // Reading mode keeps its own value when the test-user flag changes.
        reopened.click(R.id.asReadingModeSwitcher)
        reopened.customPreferences.setIsTestUser(true)
        val third = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertFalse(third.findViewById<CompoundButton>(R.id.asReadingModeSwitcher).isChecked)
    }

    @Test
    fun contactsButtonsWriteMailsAndOpenFaq() {
        val activity = Robolectric.buildActivity(ContactsSettingsActivity::class.java).setup().get()
        // Clicks a mail button and unwraps the intent carried in EXTRA_INTENT of the started
        // intent, which must be ACTION_SENDTO.
        fun mailAfterClick(id: Int): Intent {
            activity.click(id)
            return activity.started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.also { assertEquals(Intent.ACTION_SENDTO, it.action) }
        }
        val support = mailAfterClick(R.id.fsc_email_button)
        assertEquals("support@epaper.example", support.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertTrue(support.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Stored editions: "))
        assertEquals("ads@epaper.example", mailAfterClick(R.id.fscAdsEmailButton).getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        activity.click(R.id.fscFrequentQuestionButton)
        assertTrue(activity.started().getStringExtra(SimpleWebViewActivity.WEB_VIEW_LINK_KEY)!!.endsWith("/faq.html"))
        activity.click(R.id.fscBackNavigation)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun webViewHandsLinksOnAndClosesOnAppHosts() {
        fun open() = Robolectric.buildActivity(SimpleWebViewActivity::class.java, Intent(app, SimpleWebViewActivity::class.java)
            .putExtra(SimpleWebViewActivity.WEB_VIEW_LINK_KEY, "https://example.org/a")).setup().get()
        val activity = open()
        val view = activity.findViewById<WebView>(R.id.awWebView)
        val web = shadowOf(view)
        assertEquals("https://example.org/a", web.lastLoadedUrl)
        val back = activity.findViewById<View>(R.id.awBrowserBack)
        // With no history yet the back button is disabled; two history entries and a finished page
        // enable it.
        assertFalse(back.isEnabled)
        listOf("https://example.org/a", "https://example.org/b").forEach { web.pushEntryToHistory(it) }
        web.webViewClient.onPageFinished(view, "https://example.org/b")
        assertTrue(back.isEnabled)

        fun overridden(url: String) = web.webViewClient.shouldOverrideUrlLoading(view, url)
        // false lets the WebView load an ordinary https link itself; the schemes below are handled
        // by the activity and give true.
        assertFalse(overridden("https://example.org/c"))
        // The address before '?' becomes the single recipient of the mail intent.
        assertTrue(overridden("mailto:leser@example.org?subject=Hallo"))
        val mail = activity.started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("leser@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertTrue(overridden("tel:0441234567"))
        assertEquals(Intent.ACTION_VIEW, activity.started().action)
        assertTrue(overridden("epaper://home"))
        assertTrue(activity.isFinishing)

        val login = open()
        // A loginSuccess link seen when the page starts finishes the screen, here with a null
        // WebView and favicon.
        shadowOf(login.findViewById<WebView>(R.id.awWebView)).webViewClient.onPageStarted(null, "epaper://loginSuccess?code=1", null)
        assertTrue(login.isFinishing)
    }
}
