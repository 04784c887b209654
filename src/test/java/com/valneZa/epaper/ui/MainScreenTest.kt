/*
 * Checks MainActivity's main list, toolbar title, login bar and region choice against the stub
 * server, as well as the tablet preview pane. Every test starts through start(), which builds a
 * fresh activity and settles, and acts through tap(), which clicks and then settles, so the
 * assertions see the state each step led to. Rows are found by their texts through row(), which
 * searches only the rows currently attached to the list.
 */
package com.valneZa.epaper.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.valneZa.epaper.StubServer
import com.valneZa.epaper.data.models.local.PurchaseModel
import com.valneZa.epaper.settle
import com.valneZa.epaper.texts
import com.valneZa.epaper.ui.activities.MainActivity
import com.valneZa.epaper.ui.activities.PurchaseActivity
import com.valneZa.epaper.ui.adapters.EditionPreviewPagerAdapter
import com.valneZa.h24.epaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Before
    fun server() {
        // The stub server is started before any activity is built.
        StubServer.url
    }

    /**
     * Each call builds a new activity, which the tests also use to check that a choice survives
     * into a fresh screen.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }

    private fun title(activity: Activity) = activity.findViewById<TextView>(R.id.toolbarTitleTextView).text.toString()

    private fun list(activity: Activity, listId: Int = R.id.amRecyclerView) = texts(activity.findViewById(listId))

    /** The row of the main list that shows [text]. */
    private fun row(activity: Activity, text: String): View {
        val list = activity.findViewById<RecyclerView>(R.id.amRecyclerView)
        // first throws if no attached row holds the text, so a test fails at once when the
        // expected row is missing.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }
    }

    private fun tap(view: View) {
        view.performClick()
        settle()
    }

    @Test
    fun startShowsToolbarLoginBarRegionsAndEditions() {
        val activity = start()
        // The title keeps two spaces before the dash, exactly as the screen shows it.
        assertEquals("E-Paper  - Zürcher Unterländer", title(activity))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loginbar).visibility)
        tap(activity.findViewById(R.id.loginbarLoginButton))
        // The login button opens a browser at the stub server's /oidc/login page.
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.startsWith(StubServer.url + "/oidc/login"))
        // Tapping the current region's row opens the region choices. The region's name then
        // appears twice among the first four texts, followed by the other regions.
        tap(row(activity, "Zürcher Unterländer"))
        val list = list(activity)
        assertEquals(listOf("Zürcher Unterländer", "Zürcher Unterländer", "Landbote", "Thuner Tagblatt"), list.take(4))
        assertTrue(list.toString(), list.contains("Zürcher Unterländer 03.05.2024"))
    }

    @Test
    fun regionTapStoresRegionRetitlesReloadsAndWarnsOnceOfRemovedRegion() {
        val activity = start()
        tap(row(activity, "Zürcher Unterländer"))
        tap(row(activity, "Landbote"))
        // Choosing Landbote retitles the toolbar and reloads the list with Landbote editions only.
        assertEquals("E-Paper  - Landbote", title(activity))
        assertTrue(list(activity).contains("Landbote 03.05.2024"))
        assertFalse(list(activity).contains("Zürcher Unterländer 03.05.2024"))
        // A newly started activity shows Landbote too, so the choice is stored and not only kept
        // in this screen.
        assertEquals("E-Paper  - Landbote", title(start()))

        tap(row(activity, "Landbote"))
        tap(row(activity, "Thuner Tagblatt"))
        // Choosing Thuner Tagblatt shows one dialog, which the test dismisses.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        ShadowDialog.getLatestDialog().dismiss()
        tap(row(activity, "Thuner Tagblatt"))
        tap(row(activity, "Landbote"))
        tap(row(activity, "Landbote"))
        tap(row(activity, "Thuner Tagblatt"))
        start()
        // getShownDialogs counts every dialog shown in this test, dismissed or not. A count of
        // still 1, after choosing Thuner Tagblatt again and restarting, means the warning came
        // only once.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun archiveRegionsAddRemoteOnesAndFollowTheArchiveSelection() {
        val regions = start().regionProvider
        // Lists the archive regions marked default, that is, the current archive choice.
        val archiveSelection = { regions.getRegions(true).filter { it.default }.map { it.regionId } }
        // The archive list ends with landbote-archiv, a region added from the remote data.
        assertEquals("landbote-archiv", regions.getRegions(true).last().regionId)
        assertEquals(listOf("zuercher-unterlaender"), archiveSelection())
        regions.updateArchiveRegion("landbote-archiv")
        assertEquals(listOf("landbote-archiv"), archiveSelection())
        // Changing the archive choice leaves the current region unchanged.
        assertEquals("zuercher-unterlaender", regions.getCurrentRegion()!!.regionId)
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletPreviewShowsSupplementsAndSelectedEdition() {
        val activity = start()
        val preview = activity.findViewById<View>(R.id.editionPreview)
        val pager = preview.findViewById<ViewPager>(R.id.ieEditionImageContainer)
        assertEquals(View.VISIBLE, preview.visibility)
        // The tablet preview shows the latest edition and its magazin supplement as two pager
        // pages.
        assertEquals(listOf("zu-20240503", "zu-20240503-magazin"), (pager.adapter as EditionPreviewPagerAdapter).items!!.map { it.editionId })
        tap(preview.findViewById(R.id.ieSupplementsButton))
        // The supplements button moves the pager to the supplement, item 1.
        assertEquals(1, pager.currentItem)

        // Tapping another row's image replaces the preview with that edition alone.
        tap(row(activity, "Zürcher Unterländer 02.05.2024").findViewById(R.id.ieEditionImageView))
        assertEquals(listOf("zu-20240502"), (pager.adapter as EditionPreviewPagerAdapter).items!!.map { it.editionId })
        tap(preview.findViewById(R.id.ieActionButton))
        val purchase = shadowOf(activity).nextStartedActivity
        assertEquals(PurchaseActivity::class.java.name, purchase.component!!.className)
        // The preview's action button on the unbought edition opens PurchaseActivity for that
        // edition.
        assertEquals("zu-20240502", (purchase.getSerializableExtra(PurchaseActivity.PURCHASE_MODEL) as PurchaseModel).editionId)
        // On a tablet the regions appear in their own rvRegions list.
        assertTrue(list(activity, R.id.rvRegions).contains("Zürcher Unterländer"))
    }
}
