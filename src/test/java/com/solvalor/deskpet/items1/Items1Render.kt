/*
 * Lets tests read text and colors from real item views built by the app's own code paths. Every
 * entry point goes through ItemViewManager.createItemView, so the item class chosen for the
 * event's type is what renders. sizesOf probes which sizes a type has a layout for, while today
 * and solarDate set event dates relative to the current day.
 */
package com.solvalor.deskpet.items1

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.os.Looper
import android.view.View
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.WidgetBean
import com.solvalor.deskpet.itemview.ItemViewManager
import java.util.Calendar
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Drives an item view as the app does: the picker's bind, the preview's createView, the widget's updateWidget. */
object Items1Render {
    /**
     * These are all the sizes sizesOf probes.
     */
    val sizes = listOf(11, 12, 14, 21, 22, 23, 32, 41, 42, 44)
    /**
     * The getter is read on each use, so it follows the application of the running test.
     */
    val ctx: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Holds the id of the widget placed by the last widget() call.
     */
    var lastWidgetId = 0

    /** A new event of [type] at [size], seeded by the item's own bind (as ItemPickerFragment does). */
    fun newEvent(type: String, size: Int, id: Int = 7): EventBean {
        val event = EventBean()
        event.type = type
        event.subType = size
        event.id = id
        ItemViewManager.createItemView(ctx, event).bind(ctx, event)
        return event
    }

    fun sizesOf(type: String): List<Int> {
        val probe = ItemViewManager.createItemView(ctx, EventBean().also { it.type = type })
        // A null layout means the type has no view at that size.
        return sizes.filter { probe.layoutForSubType(it) != null }
    }

    /**
     * Throws a NullPointerException when the item builds no view.
     */
    fun preview(event: EventBean): View = ItemViewManager.createItemView(ctx, event).createView()!!

    /** Places a widget, runs the item's updateWidget for it and returns the applied home-screen view. */
    fun widget(event: EventBean): View {
        val manager = AppWidgetManager.getInstance(ctx)
        val shadow = shadowOf(manager)
        // Each update then inflates the RemoteViews afresh, so the view read back holds only what
        // this item applied.
        shadow.setAlwaysRecreateViewsDuringUpdate(true)
        // A plain AppWidgetProvider does nothing on placement, so the item's updateWidget alone
        // draws the widget.
        lastWidgetId = shadow.createWidget(AppWidgetProvider::class.java, R.layout.widget_base)
        ItemViewManager.createItemView(ctx, event).updateWidget(ctx, manager, WidgetBean(0, lastWidgetId, event.id), event)
        // Runs any work the update posted before the view is read.
        shadowOf(Looper.getMainLooper()).idle()
        return shadow.getViewFor(lastWidgetId)
    }

    /**
     * The current time of day is kept, and add rolls over month and year; for example, plusDays -5
     * on the 3rd gives a day late in the previous month.
     */
    fun today(plusDays: Int): Calendar = Calendar.getInstance().apply { add(Calendar.DATE, plusDays) }

    /** Sets a solar date on the event (month 0-based, as the date picker stores it). */
    fun EventBean.solarDate(c: Calendar) {
        year = c[Calendar.YEAR]; month = c[Calendar.MONTH]; day = c[Calendar.DAY_OF_MONTH]; isLunar = false
    }
}
