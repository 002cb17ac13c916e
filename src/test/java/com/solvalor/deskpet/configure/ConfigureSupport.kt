/*
 * Shared helpers for the configure tests. They reset global state, advance the main looper, reach
 * the shadow AppWidgetManager and the database singleton, and drive lists and the editor the way a
 * user or launcher would. resetAppState runs before each test; bindEvent and startEditor then
 * build on a widget that placeWidget stored.
 */
package com.solvalor.deskpet.configure

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.view.View
import java.time.Duration
import androidx.recyclerview.widget.RecyclerView
import app.battery.Flags
import com.blankj.utilcode.util.SPUtils
import com.luck.picture.lib.tools.DoubleUtils
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.R
import com.solvalor.deskpet.activity.WidgetConfigureActivity22
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.dao.AppDatabase
import com.solvalor.deskpet.widgets.EventAppWidget22
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppWidgetManager

/** Statics that outlive one Robolectric test, reset before each. */
fun resetAppState() {
    // While INSTANCE is null, db() throws until the code under test or the test assigns a new
    // database.
    AppDatabase.INSTANCE = null
    Flags.eventsChanged = false
    SPUtils.getInstance().clear()
    // PictureSelector ignores a second open within 800 ms of the last (its clock restarts per test)
    DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
}

/**
 * Advances the paused main looper by 100 ms, running posted and delayed work that falls due in
 * that window; later work stays queued.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

fun widgets(): ShadowAppWidgetManager = shadowOf(AppWidgetManager.getInstance(MyApplication.appContext))

/** Places a 2x2 widget as the launcher does: the provider stores it with a default event. */
fun placeWidget(): Int = widgets().createWidget(EventAppWidget22::class.java, R.layout.widget_base)

/**
 * Throws NullPointerException while no database instance is set.
 */
fun db(): AppDatabase = AppDatabase.INSTANCE!!

/** Stores [event] and binds it to [widgetId], as picking it in the configure screen does. */
fun bindEvent(widgetId: Int, event: EventBean): Int {
    db().getEventDao().insertEvent(event)
    // The highest id is taken as the id of the row just inserted, which holds only if ids grow and
    // no other insert ran in between.
    val eventId = db().getEventDao().getMaxEventId()
    // The widget row must already exist, for example from placeWidget.
    val widget = db().getWidgetDao().findWidgetById(widgetId)!!
    widget.eventId = eventId
    db().getWidgetDao().updateWidget(widget)
    return eventId
}

/** Opens the editor of [widgetId] as the widget tap does (modify + appWidgetId). */
fun startEditor(widgetId: Int): WidgetConfigureActivity22 {
    val intent = Intent(MyApplication.appContext, WidgetConfigureActivity22::class.java)
        .putExtra("modify", true)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
    return Robolectric.buildActivity(WidgetConfigureActivity22::class.java, intent).setup().get()
}

/** Taps row [position] of a list as the user does. */
fun RecyclerView.tapRow(position: Int) {
    // Rows off screen have no view holder, so the list scrolls first and idle() lays the row out.
    scrollToPosition(position)
    idle()
    val holder = findViewHolderForAdapterPosition(position)
        ?: error("no row $position of ${adapter?.itemCount}; list ${width}x$height, ${childCount} children shown")
    holder.itemView.performClick()
    // A click may post work such as finishing the activity, and idle() runs it before the caller
    // checks.
    idle()
}
