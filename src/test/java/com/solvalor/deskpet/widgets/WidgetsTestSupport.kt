/*
 * Shared helpers for the widget tests. Before each test they open a fresh Room database and clear
 * the prefs cache; after it they reset process-wide flags. They also store an event, place a
 * widget bound to it and tap a view. place follows the configure flow: the shadow manager creates
 * the widget, the provider's update makes its row, then the row's eventId is changed and the
 * widget redrawn. reset must run before db is used, since db fails when no database is open.
 */
package com.solvalor.deskpet.widgets

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.view.View
import androidx.room.Room
import app.battery.StateFlags
import app.battery.WidgetHelper
import com.blankj.utilcode.util.SPUtils
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.dao.AppDatabase
import com.solvalor.deskpet.receiver.WidgetCommonReceiver
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Places widgets as a launcher does (ShadowAppWidgetManager) and taps them. */
object WidgetsTestSupport {
    val ctx: Application get() = RuntimeEnvironment.getApplication()
    val widgets get() = shadowOf(AppWidgetManager.getInstance(ctx))

    /** A fresh app database and prefs store for each test (both are cached process-wide). */
    fun reset() {
        // Closes the previous test's database before the cached instance is replaced.
        AppDatabase.INSTANCE?.close()
        // allowMainThreadQueries lets tests and widget callbacks query on the Robolectric main
        // thread without a background executor.
        AppDatabase.INSTANCE = Room.databaseBuilder(MyApplication.appContext, AppDatabase::class.java, "app_db")
            .allowMainThreadQueries()
            .addMigrations(AppDatabase.MIGRATION_1_2, AppDatabase.MIGRATION_2_3, AppDatabase.MIGRATION_3_4)
            .build()
        WidgetHelper.pendingEvent = null
        dropCachedPrefs()
    }

    /** blankj caches SPUtils instances process-wide; a new test has a new prefs file. */
    fun dropCachedPrefs() =
        (SPUtils::class.java.getDeclaredField("SP_UTILS_MAP").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /** Leaves no process-wide state behind for other tests. */
    fun tearDown() {
        AppDatabase.INSTANCE?.close()
        // Left null, so a test that skips reset fails on db rather than reusing a closed database.
        AppDatabase.INSTANCE = null
        WidgetHelper.pendingEvent = null
        // These companion flags outlive a test; they are put back to power on, not playing and
        // torch off.
        WidgetCommonReceiver.powerOn = true
        WidgetCommonReceiver.playing = false
        StateFlags.flashlightOn = false
    }

    val db: AppDatabase get() = AppDatabase.INSTANCE!!

    fun storeEvent(type: String, subType: Int, init: EventBean.() -> Unit = {}): EventBean {
        val event = EventBean().apply { this.type = type; this.subType = subType; init() }
        db.getEventDao().insertEvent(event)
        // Returns the copy read back under the highest id, so the event carries the id the
        // database assigned.
        return db.getEventDao().findEventById(db.getEventDao().getMaxEventId())
    }

    /** Places a widget of [provider] and binds it to [event] (as the configure screen does). */
    fun place(provider: Class<out AppWidgetProvider>, event: EventBean): Int {
        // The layout passed is only the launcher's initial view; the provider's update replaces
        // it.
        val id = widgets.createWidget(provider, android.R.layout.simple_list_item_1)
        val row = db.getWidgetDao().findWidgetById(id)!!
        row.eventId = event.id
        db.getWidgetDao().updateWidget(row)
        // Redraws after rebinding, so view() reads the bound event's views and not the default
        // event's.
        EventAppWidget.refreshWidgetById(id)
        return id
    }

    fun <T : View> view(widgetId: Int, viewId: Int): T = widgets.getViewFor(widgetId).findViewById(viewId)

    /** Taps a widget view: its PendingIntent's broadcast reaches WidgetCommonReceiver. */
    fun tap(widgetId: Int, viewId: Int) {
        view<View>(widgetId, viewId).performClick()
        // Runs the broadcast and redraw posted by the click before the caller reads the views.
        ShadowLooper.idleMainLooper()
    }
}
