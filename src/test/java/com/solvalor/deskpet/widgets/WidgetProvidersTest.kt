/*
 * Runs every widget provider, normal and Demo, through the shadow AppWidgetManager. A new widget
 * gets a default event of its provider's size. A bound widget draws its event's data and is
 * redrawn by the EventAppWidget refresh calls. Deleting a widget removes both its widget row and
 * its service rows. The providers map pairs each provider class with the size number expected as
 * the default event's subType.
 */
package com.solvalor.deskpet.widgets

import android.appwidget.AppWidgetProvider
import android.view.View
import com.solvalor.deskpet.R
import com.solvalor.deskpet.widgets.WidgetsTestSupport.ctx
import com.solvalor.deskpet.widgets.WidgetsTestSupport.db
import com.solvalor.deskpet.widgets.WidgetsTestSupport.place
import com.solvalor.deskpet.widgets.WidgetsTestSupport.storeEvent
import com.solvalor.deskpet.widgets.WidgetsTestSupport.view
import com.solvalor.deskpet.widgets.WidgetsTestSupport.widgets
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetProvidersTest {
    /**
     * Each size appears twice, once for the provider and once for its Demo twin; a provider added
     * to the app needs an entry here to be covered.
     */
    private val providers: Map<Class<out AppWidgetProvider>, Int> = mapOf(
        EventAppWidget11::class.java to 11, EventAppWidget11Demo::class.java to 11,
        EventAppWidget12::class.java to 12, EventAppWidget12Demo::class.java to 12,
        EventAppWidget14::class.java to 14, EventAppWidget14Demo::class.java to 14,
        EventAppWidget21::class.java to 21, EventAppWidget21Demo::class.java to 21,
        EventAppWidget22::class.java to 22, EventAppWidget22Demo::class.java to 22,
        EventAppWidget23::class.java to 23, EventAppWidget23Demo::class.java to 23,
        EventAppWidget32::class.java to 32, EventAppWidget32Demo::class.java to 32,
        EventAppWidget41::class.java to 41, EventAppWidget41Demo::class.java to 41,
        EventAppWidget42::class.java to 42, EventAppWidget42Demo::class.java to 42,
        EventAppWidget44::class.java to 44, EventAppWidget44Demo::class.java to 44,
    )

    @After
    fun tearDown() = WidgetsTestSupport.tearDown()

    @Before
    fun setUp() = WidgetsTestSupport.reset()

    /** A new widget of each provider gets a default event of the provider's size and is drawn. */
    @Test
    fun eachProviderDrawsANewWidgetWithTheDefaultEvent() {
        for ((provider, size) in providers) {
            // Creating the widget runs the provider's update, which makes the widget row and its
            // default event read below.
            val id = widgets.createWidget(provider, android.R.layout.simple_list_item_1)
            val event = db.getEventDao().findEventById(db.getWidgetDao().findWidgetById(id)!!.eventId)
            // The provider name is the assertion message, so a failing round names its provider;
            // type and subType are compared together as one pair.
            assertEquals(provider.simpleName, "default" to size, event.type to event.subType)
            // drawn by DefaultItem (its skeleton layout replaces the launcher's initial one)
            assertNotNull(provider.simpleName, widgets.getViewFor(id).findViewById<View>(R.id.widget_container))
        }
    }

    /** A widget bound to an event draws that event, and the refresh calls redraw it after a change. */
    @Test
    fun boundWidgetDrawsItsEventAndRefreshes() {
        val goal = storeEvent("goal", 22) { dataStr = """{"totalNum":5,"doneNum":2,"oneUnit":1}""" }
        val id = place(EventAppWidget22::class.java, goal)
        // Goal data with doneNum 2 of totalNum 5 is drawn as 2/5.
        assertEquals("2/5", view<android.widget.TextView>(id, R.id.title).text.toString())

        // Changing the JSON alone redraws nothing: updateEvent stores it and refreshAllWidgets
        // redraws, giving 4/5.
        goal.dataStr = """{"totalNum":5,"doneNum":4,"oneUnit":1}"""
        db.getEventDao().updateEvent(goal)
        EventAppWidget.refreshAllWidgets()
        assertEquals("4/5", view<android.widget.TextView>(id, R.id.title).text.toString())

        // A second widget of the same event is redrawn with it.
        val second = place(EventAppWidget22Demo::class.java, goal)
        // Both widgets share goal's id, so refreshWidgetsByEventId must redraw each of them to
        // 5/5.
        goal.dataStr = """{"totalNum":5,"doneNum":5,"oneUnit":1}"""
        db.getEventDao().updateEvent(goal)
        EventAppWidget.refreshWidgetsByEventId(goal.id)
        for (w in listOf(id, second)) assertEquals("5/5", view<android.widget.TextView>(w, R.id.title).text.toString())
    }

    /** Removing a widget drops its row and its service rows. */
    @Test
    fun deletedWidgetForgetsItsRows() {
        val id = place(EventAppWidget12::class.java, storeEvent("step_count", 12))
        // Placing the step_count widget adds its id to the service rows queried with 3; onDeleted
        // must clear that list as well as the widget row.
        assertEquals(listOf(id), db.getServiceDao().findWidgetIds(3))
        // onDeleted is called directly on the provider instance the shadow manager holds for this
        // widget.
        widgets.getAppWidgetProviderFor(id).onDeleted(ctx, intArrayOf(id))
        assertNull(db.getWidgetDao().findWidgetById(id))
        assertEquals(emptyList<Int>(), db.getServiceDao().findWidgetIds(3))
    }
}
