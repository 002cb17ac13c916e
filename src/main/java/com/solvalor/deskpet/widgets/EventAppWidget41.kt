/*
 * Widget provider whose onUpdate passes subType 41 to the base updateWidgets, so an unbound widget
 * gets a default event of that subType.
 */
package com.solvalor.deskpet.widgets

import android.appwidget.AppWidgetManager
import android.content.Context

class EventAppWidget41 : EventAppWidget() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        updateWidgets(context, appWidgetManager, appWidgetIds, 41)
    }
}
