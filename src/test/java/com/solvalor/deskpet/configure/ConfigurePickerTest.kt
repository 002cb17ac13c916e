/*
 * Robolectric tests of the 2x2 widget's configure screen. Each test builds
 * WidgetConfigureActivity22 from an intent that carries a widget id, then drives its tabs and
 * lists through the ConfigureSupport helpers. It then checks the activity result, the rows stored
 * through db() and the view the shadow widget manager draws. setUp clears the shared statics
 * first, and every test places its widget before it touches db().
 */
package com.solvalor.deskpet.configure

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.EventAdapter
import app.fragments.ItemPickerFragment
import com.google.android.material.tabs.TabLayout
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.R
import com.solvalor.deskpet.activity.WidgetConfigureActivity22
import com.solvalor.deskpet.bean.EventBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConfigurePickerTest {
    @Before
    fun setUp() = resetAppState()

    @Test
    fun placedWidgetShowsBothTabsAndPickingACatalogueTypeBindsDrawsAndReturnsOk() {
        val widgetId = placeWidget()
        // The widget id travels as EXTRA_APPWIDGET_ID, as the launcher sends it, and the result
        // intent must return the same id (checked below).
        val intent = Intent(MyApplication.appContext, WidgetConfigureActivity22::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        val activity = Robolectric.buildActivity(WidgetConfigureActivity22::class.java, intent).setup().get()

        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        // Tab order matters: pick() relies on index 0 being the custom list (recycler_custom) and
        // index 1 the catalogue (recycler_items).
        assertEquals(listOf("自定义", "原生"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(1)!!.select()
        // idle() lets the page switch finish, so the picker fragment and its list exist and are
        // laid out before they are looked up.
        idle()
        // single() fails if the catalogue page was never created or if more than one picker
        // fragment is attached.
        val picker = activity.supportFragmentManager.fragments.filterIsInstance<ItemPickerFragment>().single()
        val list = picker.requireView().findViewById<RecyclerView>(R.id.recycler_items)
        // This is the index of the first catalogue row whose event has type word. If there is none
        // it is -1, and tapRow then fails with its diagnostic message.
        val word = (list.adapter as EventAdapter).items.indexOfFirst { it.event?.type == "word" }
        list.tapRow(word)

        // The standard widget-configure contract applies: the screen closes with RESULT_OK and
        // echoes the widget id.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(widgetId, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        val bound = db().getEventDao().findEventById(db().getWidgetDao().findWidgetById(widgetId)!!.eventId)
        assertEquals("word", bound.type)
        // subType carries the item size, so a pick made in the 2x2 screen stores 22.
        assertEquals(22, bound.subType)
        // the widget now shows the word item with its text
        val drawn = widgets().getViewFor(widgetId).findViewById<TextView>(R.id.content)
        assertEquals(bound.textStr, drawn.text.toString())
    }

    /** Opens the configure screen of [widgetId], shows tab [tab] and taps its first row of [type]. */
    private fun pick(widgetId: Int, tab: Int, type: String): WidgetConfigureActivity22 {
        val intent = Intent(MyApplication.appContext, WidgetConfigureActivity22::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        val activity = Robolectric.buildActivity(WidgetConfigureActivity22::class.java, intent).setup().get()
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.select()
        idle()
        // Pages are found by the tag f plus the tab index; the custom page's list is
        // recycler_custom and the catalogue's is recycler_items.
        val page = activity.supportFragmentManager.findFragmentByTag("f$tab")!!.requireView()
        val list = page.findViewById<RecyclerView>(if (tab == 0) R.id.recycler_custom else R.id.recycler_items)
        list.tapRow((list.adapter as EventAdapter).items.indexOfFirst { it.event?.type == type })
        return activity
    }

    /**
     * Returns the type of the event bound to widgetId, or null when the bound event id has no row;
     * the widget row itself must exist or the !! throws.
     */
    private fun boundType(widgetId: Int) = db().getEventDao().findEventById(db().getWidgetDao().findWidgetById(widgetId)!!.eventId)?.type

    @Test
    fun pickingForAWidgetWhoseRowIsNotStoredYetStoresIt() {
        // the launcher can open this screen before the provider has stored the widget
        val custom = placeWidget()
        val catalogue = placeWidget()
        // Deleting both rows right after placing reproduces that case, so each pick has to create
        // a widget row instead of updating one.
        db().getWidgetDao().deleteWidgetById(custom)
        db().getWidgetDao().deleteWidgetById(catalogue)
        // A stored word event gives the custom tab a row of that type to tap.
        db().getEventDao().insertEvent(EventBean().apply { name = "mine"; type = "word"; subType = 22 })
        assertEquals(Activity.RESULT_OK, shadowOf(pick(custom, 0, "word")).resultCode)
        assertEquals(Activity.RESULT_OK, shadowOf(pick(catalogue, 1, "word")).resultCode)
        // boundType's !! would throw here unless each pick stored a fresh row for its widget id.
        assertEquals("word", boundType(custom))
        assertEquals("word", boundType(catalogue))
    }

    @Test
    fun theTipsDialogShowsAtMostThreeTimes() {
        val widgetId = placeWidget()
        // The editor opens four times, and each round records how many new dialogs appeared by
        // comparing ShadowDialog's shown list before and after.
        val shown = (1..4).map {
            val before = ShadowDialog.getShownDialogs().size
            val activity = startEditor(widgetId)
            val tips = ShadowDialog.getShownDialogs().drop(before)
            // the user confirms the tip
            tips.forEach { dialog -> findText(dialog.window!!.decorView, "确定")!!.performClick() }
            idle()
            activity.finish()
            tips.size
        }
        // The tip shows on the first three openings and not on the fourth.
        assertEquals(listOf(1, 1, 1, 0), shown)
    }

    /**
     * Depth-first search for a view whose text equals text exactly, returning the first match in
     * child order. Button is a TextView, so dialog buttons match too; null means nothing under
     * view matched.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}
