package com.valneZa.epaper.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valneZa.epaper.StubServer
import com.valneZa.epaper.settle
import com.valneZa.epaper.ui.activities.MainActivity
import com.valneZa.h24.epaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Before
    fun server() {
        StubServer.url
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun startShowsToolbarLoginBarRegionsAndEditions() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        val title = activity.findViewById<TextView>(R.id.toolbarTitleTextView).text.toString()
        assertTrue(title, title.startsWith(activity.getString(R.string.EPaper)))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loginbar).visibility)
        val list = texts(activity.findViewById<RecyclerView>(R.id.amRecyclerView))
        assertTrue(list.toString(), list.contains("Zürcher Unterländer"))
        assertTrue(list.toString(), list.any { it.startsWith("Zürcher Unterländer 03.05.2024") })
    }
}
