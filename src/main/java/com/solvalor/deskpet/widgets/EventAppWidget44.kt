/*
 * A widget provider that passes every update for the given ids to EventAppWidget.updateWidgets
 * with subtype 44 and adds nothing of its own.
 */
package com.solvalor.deskpet.widgets

import android.appwidget.AppWidgetManager
import android.content.Context

class EventAppWidget44 : EventAppWidget() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Subtype 44 is stored on the default event of new widgets.
        updateWidgets(context, appWidgetManager, appWidgetIds, 44)
    }
}
