/*
 * Robolectric tests that start the main screen against the stub server and check its side effects:
 * the fixed app language, the app-open counters kept in the LocalAppEvents preferences, how web
 * pages open, the length limit on analytics values, AES round trips and the token-refresh
 * expressions. Tests launch through launch(), which runs setup and then settle() so background
 * work has posted its results. The @Before call starts the server first.
 */
package com.valneZa.epaper.domain

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Looper
import androidx.browser.customtabs.CustomTabsIntent
import ch.valneza.unity.piano.misc.TokenAlwaysRefreshUtils
import com.valneZa.epaper.EPApplication
import com.valneZa.epaper.StubServer
import com.valneZa.epaper.domain.account.security.AESCrypt
import com.valneZa.epaper.settle
import com.valneZa.epaper.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.security.GeneralSecurityException
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AppEventsLanguageUtilitiesTest {

    private val app: EPApplication get() = EPApplication.get()
    private fun events() = app.getSharedPreferences("LocalAppEvents", Context.MODE_PRIVATE)
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().also { settle() }
    /**
     * Advances the main looper's clock by one second and runs anything posted with a delay up to
     * then; the app-open counts appear only after this.
     */
    private fun waitOneSecond() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Before
    fun server() {
        StubServer.url
    }

    @Test
    fun mainScreenAppliesLanguageAndCountsAppOpenAfterEachResume() {
        val controller = launch()
        val resources = controller.get().resources
        assertEquals(Locale.GERMAN, resources.configuration.locales[0])
        // Switching the configuration to French and announcing a language file update must leave
        // German in place.
        resources.updateConfiguration(Configuration(resources.configuration).apply { setLocale(Locale.FRENCH) }, null)
        app.unityMultiLanguageApi.notifyFileUpdated()
        assertEquals(Locale.GERMAN, resources.configuration.locales[0])

        // Nothing is counted at resume itself. One second later the open is counted, and the
        // second resume counts again, giving 2.
        assertEquals(0, events().getInt("app_open", 0))
        waitOneSecond()
        assertEquals(1, events().getInt("app_open", 0))
        controller.pause().stop()
        controller.restart().resume()
        waitOneSecond()
        assertEquals(2, events().getInt("app_open", 0))
        assertFalse(events().contains("app_open_after_update"))
    }

    @Test
    fun appOpenAfterVersionChangeCountsUpdateEvent() {
        // The stored version code of 5000 makes this launch count as an open after an update.
        app.getSharedPreferences("CustomAppPreference", Context.MODE_PRIVATE).edit().putInt("CURRENT_APP_VERSION_CODE", 5000).commit()
        launch()
        waitOneSecond()
        assertEquals(1, events().getInt("app_open_after_update", 0))
    }

    @Test
    fun customTabWhenChromeServiceResolvesElseBrowser() {
        val activity = launch().get()
        activity.navigator.openCustomTabWebPage("https://example.org/a")
        // With no custom-tabs service resolving, the page goes out as a plain VIEW intent with no
        // package set.
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertNull(browser.`package`)

        val chrome = ComponentName("com.android.chrome", "CustomTabsService")
        // Registering a service for the custom-tabs action makes the next call target that package
        // and carry a toolbar colour.
        shadowOf(activity.packageManager).addServiceIfNotPresent(chrome)
        shadowOf(activity.packageManager).addIntentFilterForService(chrome, IntentFilter("android.support.customtabs.action.CustomTabsService"))
        activity.navigator.openCustomTabWebPage("https://example.org/a")
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals("com.android.chrome", tab.`package`)
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR))
    }

    @Test
    fun statisticsValuesCutTo100Characters() {
        app.appComponent.firebaseStatisticsManager().screenView("x".repeat(150))
        // A 150-character screen name is logged cut to its first 100 characters.
        assertEquals("event screen_view {screen_name=${"x".repeat(100)}}", ShadowLog.getLogsForTag("FirebaseAnalytics").last().msg)
    }

    @Test
    fun aesRoundTripAndTokenRefreshExpressions() {
        val secret = AESCrypt.encrypt("geheim", "Nachricht")
        assertEquals("Nachricht", AESCrypt.decrypt("geheim", secret))
        // Decrypting with a different password throws instead of returning text.
        assertThrows(GeneralSecurityException::class.java) { AESCrypt.decrypt("falsch", secret) }

        // The cases cover plain boolean strings, a leading space, && and || expressions with and
        // without spaces, and a bare key with no value, which yields false.
        val check = TokenAlwaysRefreshUtils::checkTokenAlwaysRefreshStatus
        assertTrue(check(" true", "false", "false"))
        assertFalse(check("false", "true", "true"))
        assertTrue(check("premium=1 && hasEmailVerified=0", "false", "true"))
        assertFalse(check("premium=1&&hasEmailVerified=1", "false", "true"))
        assertTrue(check("premium=0||hasEmailVerified=1", "true", "true"))
        assertFalse(check("premium", "true", "true"))
    }
}
