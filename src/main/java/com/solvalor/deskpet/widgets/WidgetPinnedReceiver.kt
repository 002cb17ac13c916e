/*
 * Links a newly pinned widget id to the event sent with the pin. It ignores other actions, an
 * invalid id or an empty JSON payload, and it stops if the widget already has a row while
 * WidgetHelper.pendingEvent is null. Otherwise it stores the event if it has no id yet, inserts or
 * updates the widget row to point at that event, clears pendingEvent and redraws the widget from
 * the stored row.
 */
package com.solvalor.deskpet.widgets

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.GsonUtils
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.WidgetBean
import app.battery.Flags
import app.battery.WidgetHelper

/**
 * Success callback of WidgetHelper.pinWidget: the system sends it once the pinned widget exists,
 * with that widget's id in EXTRA_APPWIDGET_ID and the pinned event as JSON in "eventt".
 */
class WidgetPinnedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if ("com.my.createAppWidget" != intent.action) return
        val appWidgetId = intent.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        )
        val json = intent.getStringExtra("eventt")
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID || json.isNullOrEmpty()) return
        val event = GsonUtils.fromJson(json, EventBean::class.java)

        val db = EventAppWidget.appDatabase()
        val widgetDao = db.getWidgetDao()
        val widgetBean: WidgetBean? = widgetDao.findWidgetById(appWidgetId)
        // updateWidgets has already bound this widget to the pinned event (it clears pendingEvent
        // when it does).
        if (widgetBean != null && WidgetHelper.pendingEvent == null) return

        var eventId = event.id
        //未插入数据库，先插入数据库
        if (eventId == 0) {
            db.getEventDao().insertEvent(event)
            Flags.eventsChanged = true
            // The new row's id is taken to be the largest event id, because the id of the inserted
            // bean is not read back.
            eventId = db.getEventDao().getMaxEventId()
        }
        if (widgetBean == null) {
            widgetDao.insertWidget(WidgetBean().apply {
                this.widgetId = appWidgetId
                this.eventId = eventId
            })
        } else {
            // The widget got a default event first (the pin outlasted updateWidgets' window).
            widgetBean.eventId = eventId
            widgetDao.updateWidget(widgetBean)
        }
        WidgetHelper.pendingEvent = null
        // Reloads the row so the redraw sees the eventId just written; the !! throws if the row is
        // missing.
        EventAppWidget.updateWidget(context, widgetDao.findWidgetById(appWidgetId)!!)
    }
}
