/*
 * Robolectric tests of push handling: token registration on the stub server, the notification
 * built from a message, and the main screen's permission request. A new messaging service is
 * created for each test. It shares its PushTokenPreference store with preferences, so tests seed
 * and read the registration state directly. serverStatus asks the stub server whether a token is
 * registered.
 */
package com.valneZa.epaper.domain.pushes

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.valneZa.epaper.StubServer
import com.valneZa.epaper.domain.firebase.EPaperFirebaseMessagingService
import com.valneZa.epaper.misc.preferences.PushPreferences
import com.valneZa.epaper.settle
import com.valneZa.epaper.ui.activities.MainActivity
import com.valneZa.h24.epaper.BuildConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PushTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val preferences = PushPreferences(context.getSharedPreferences("PushTokenPreference", Context.MODE_PRIVATE))
    private val service = Robolectric.buildService(EPaperFirebaseMessagingService::class.java).create().get()

    /** 200 once the server has the token registered, 404 before. */
    private fun serverStatus(token: String) =
        (URL("${StubServer.url}/push/subscriptions?token=$token").openConnection() as HttpURLConnection).responseCode

    @Test
    fun newTokenRegisteredOnServerAndMessageShownAsNotification() {
        // The new token is sent to the server in the background, and settle lets that finish
        // before the checks.
        service.onNewToken("token-new")
        settle()
        assertEquals(200, serverStatus("token-new"))
        assertEquals("token-new", preferences.lastRegisteredPushToken)
        assertEquals(BuildConfig.VERSION_CODE, preferences.lastRegisteredOnPushAppVersion)

        service.onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com")
            .addData("title", "Eilmeldung").addData("message", "Neue Ausgabe").addData("link", "epaper://settings").build())
        // Exactly one notification must exist; its title, its text and the link set as the content
        // intent's data come from the message's data fields.
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Eilmeldung", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Neue Ausgabe", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("epaper://settings", shadowOf(notification.contentIntent).savedIntent.dataString)
    }

    @Test
    fun registersAgainOnlyForAnotherTokenOrVersionAndKeepsStateOnError() {
        preferences.pushToken = "token-known"
        preferences.saveLastRegisteredPushToken("token-known")
        preferences.lastRegisteredOnPushAppVersion = BuildConfig.VERSION_CODE
        // Token and version both match what was last registered, so no request is made and the
        // server still answers 404.
        service.pushTokenManager.registerTokenIfNeeded()
        settle()
        assertEquals(404, serverStatus("token-known"))

        preferences.lastRegisteredOnPushAppVersion = 1
        val url = StubServer.url
        // Pointing the server URL at a missing path makes the registration fail; the finally
        // restores the URL for the later steps and tests.
        System.setProperty("epaper.server.url", "$url/unreachable")
        try {
            service.pushTokenManager.registerTokenIfNeeded()
            settle()
        } finally {
            System.setProperty("epaper.server.url", url)
        }
        // A failed registration leaves the stored version untouched, so the next call tries again.
        assertEquals(1, preferences.lastRegisteredOnPushAppVersion)

        service.pushTokenManager.registerTokenIfNeeded()
        settle()
        assertEquals(200, serverStatus("token-known"))
        // The retry succeeds and records the current version.
        assertEquals(BuildConfig.VERSION_CODE, preferences.lastRegisteredOnPushAppVersion)
    }

    @Test
    fun notificationPermissionAskedOnFirstStartOnly() {
        StubServer.url
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first start asks for notification permission; a second start in the same test does
        // not ask again.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(first).lastRequestedPermission.requestedPermissions.toList())
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNull(shadowOf(second).lastRequestedPermission)
        // Lets the launches' background work finish before the test ends.
        settle()
    }
}
