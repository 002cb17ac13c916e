/*
 * Checks pinning widgets from the app through WidgetHelper. The shadow launcher accepts the
 * request and places the Demo provider for the event's size, and the new widget row is bound to
 * the event and drawn. setUp turns on pin support and registers EventAppWidget22Demo as an
 * installed provider, the one the size-22 events here need. The last test sets WidgetHelper's
 * pendingEvent and lastPinTime directly to check the 20-second window. Within it, a newly created
 * widget takes the pending event instead of a default one.
 */
package com.solvalor.deskpet.widgets

import android.app.Activity
import android.view.View
import app.battery.WidgetHelper
import com.solvalor.deskpet.R
import com.solvalor.deskpet.widgets.WidgetsTestSupport.db
import com.solvalor.deskpet.widgets.WidgetsTestSupport.storeEvent
import com.solvalor.deskpet.widgets.WidgetsTestSupport.view
import com.solvalor.deskpet.widgets.WidgetsTestSupport.widgets
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WidgetPinTest {
    @After
    fun tearDown() = WidgetsTestSupport.tearDown()

    @Before
    fun setUp() {
        WidgetsTestSupport.reset()
        // Without this the shadow manager reports pinning as unsupported, and no widget is placed.
        widgets.setRequestPinAppWidgetSupported(true)
        // the launcher knows the app's providers (from the manifest)
        widgets.addInstalledProvider(android.appwidget.AppWidgetProviderInfo().apply {
            provider = android.content.ComponentName(WidgetsTestSupport.ctx, EventAppWidget22Demo::class.java)
        })
    }

    /** Pinning from the app: the launcher places the Demo provider of the event's size and its callback binds the widget. */
    @Test
    fun pinnedWidgetIsBoundToTheEvent() {
        val event = storeEvent("onoff", 22)
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        WidgetHelper.checkAndPinWidget(event, screen, true)
        ShadowLooper.idleMainLooper()
        // The calling screen is finished once the pin has been requested.
        assertTrue(screen.isFinishing)

        // single() fails if the pin created no row or more than one.
        val row = db.getWidgetDao().getAll().single()
        assertEquals(event.id, row.eventId)
        assertEquals(EventAppWidget22Demo::class.java.name, android.appwidget.AppWidgetManager.getInstance(WidgetsTestSupport.ctx).getAppWidgetInfo(row.widgetId).provider.className)
        assertEquals(View.VISIBLE, view<View>(row.widgetId, R.id.ww_on).visibility)

        // the launcher's update of the new widget keeps that binding
        EventAppWidget22Demo().onUpdate(WidgetsTestSupport.ctx, android.appwidget.AppWidgetManager.getInstance(WidgetsTestSupport.ctx), intArrayOf(row.widgetId))
        // An update for a widget that is already bound must leave its row unchanged, event id
        // included.
        assertEquals(listOf(row), db.getWidgetDao().getAll())
    }

    /** A new (unsaved) event is stored first, then bound. */
    @Test
    fun pinnedNewEventIsStoredAndBound() {
        // No id is set, so the event exists in the database only once pinWidget stores it.
        val event = com.solvalor.deskpet.bean.EventBean().apply { type = "onoff"; subType = 22; name = "new" }
        WidgetHelper.pinWidget(event)
        ShadowLooper.idleMainLooper()

        val row = db.getWidgetDao().getAll().single()
        assertEquals("new", db.getEventDao().findEventById(row.eventId).name)
    }

    /** When the launcher updates the new widget first, a pin request of the last 20 s gives it the event. */
    @Test
    fun newWidgetTakesARecentPinRequest() {
        val event = storeEvent("onoff", 22)
        // A pin 25000 ms old is past the 20-second window, so the widget gets a default event. One
        // 5000 ms old takes the pending onoff event.
        for ((age, expected) in listOf(25_000L to "default", 5_000L to "onoff")) {
            // Both fields are set before createWidget, whose update callback is where the new
            // widget picks its event.
            WidgetHelper.pendingEvent = event
            WidgetHelper.lastPinTime = System.currentTimeMillis() - age
            val id = widgets.createWidget(EventAppWidget22Demo::class.java, android.R.layout.simple_list_item_1)
            assertEquals(expected, db.getEventDao().findEventById(db.getWidgetDao().findWidgetById(id)!!.eventId).type)
        }
    }
}
