package com.valneZa.epaper.domain.firebase

import android.app.Dialog
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.valneZa.epaper.EPApplication
import com.valneZa.epaper.StubServer
import com.valneZa.epaper.data.models.local.RegionModel
import com.valneZa.epaper.misc.utils.DateFormatUtils
import com.valneZa.epaper.restoreRemoteConfig
import com.valneZa.epaper.settle
import com.valneZa.epaper.ui.activities.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {

    private fun build(): ActivityController<MainActivity> {
        StubServer.url
        System.setProperty("epaper.remoteconfig", "src/test/resources/remote-config-alerts.json")
        return Robolectric.buildActivity(MainActivity::class.java)
    }

    private fun message(dialog: Dialog) = dialog.findViewById<TextView>(android.R.id.message).text.toString()

    @After
    fun restoreConfig() = restoreRemoteConfig()

    @Test
    fun customAlertShownOnceOnResumeWhileItsWindowHoldsToday() {
        val controller = build().setup()
        settle()
        repeat(2) {
            // A shown alert is confirmed with OK before the app goes to the background.
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
            settle()
            controller.pause().stop()
            controller.restart().resume()
            settle()
        }
        // The fetch of the first resume activates the values; the next resume shows the current alert, the
        // one after shows nothing (it was shown, the other one's window is past).
        assertEquals(listOf("Neue Ausgabe"), ShadowDialog.getShownDialogs().map(::message))
    }

    @Test
    fun removedRegionAlertShownOnceAndNotBeforeItsStart() {
        val activity = build().setup().get()
        settle()
        listOf("landbote", "landbote", "thuner-tagblatt").forEach { activity.checkRegionsRemovedManager.checkRegionRemoved(it) }
        assertEquals(listOf("Landbote"), ShadowDialog.getShownDialogs().map(::message))
    }

    @Test
    fun exactKeysDemoDatesAndSynchronizerWaitingForRunningFetch() {
        // Resumed but not yet idled: the fetch the resume started is still running.
        build().create().start().resume()
        val manager = EPApplication.get().appComponent.firebaseRemoteConfigManager()
        var demoDate: String? = "waiting"
        CoroutineScope(Dispatchers.Unconfined).launch { demoDate = FirebaseConfigLoadSynchronizer(manager).getFirebaseDemoEditionDate() }
        assertEquals("waiting", demoDate)
        settle()
        assertEquals("15.03.2024", demoDate)
        assertNull(manager.getParameterByKey("FixDemo"))

        val dates = EditionDateValuesProvider(manager, DateFormatUtils())
        val region = RegionModel("landbote", "Landbote", "", "2024-03-31T00:00:00", true)
        val day = SimpleDateFormat("dd.MM.yyyy")
        assertEquals("15.03.2024", day.format(dates.getDemoEditionDate(region)))
        // An unreadable demo date falls back to one month before the region's end, clamped to the month's end.
        assertEquals("29.02.2024", day.format(dates.getDemoEditionDate(region, "2024-03-15")))
    }
}
