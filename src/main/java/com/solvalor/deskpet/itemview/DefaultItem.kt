/*
 * Renders the fallback widget. updateWidget picks a layout for the event's subType and falls back
 * to widget_default. It makes a tap on the container open the configuration activity resolved for
 * that subType, then pushes the views to the AppWidgetManager. The layoutForTypeNN overrides give
 * one empty layout for each supported size.
 */
package com.solvalor.deskpet.itemview

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.annotation.Keep
import app.battery.WidgetHelper
import app.ui.callbacks.BaseWidgetView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.activity.WidgetConfigureActivity
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.WidgetBean

@Keep
class DefaultItem : BaseWidgetView {

	override fun updateWidget(
		context: Context,
		appWidgetManager: AppWidgetManager,
		widgetBean: WidgetBean,
		bean: EventBean?
	) {

		// Construct the RemoteViews object
		val packageName = context.packageName
		// A null bean throws NullPointerException here, before any view is built. When
		// layoutForSubType returns null, widget_default is used instead.
		val layoutId: Int = layoutForSubType(bean!!.subType) ?: R.layout.widget_default
		val views = RemoteViews(packageName, layoutId)


        val cls = WidgetConfigureActivity.resolveActivityClass(bean.subType)
        val intent = Intent(context, cls)
        // This tap passes false for "modify", while FlashLight's bottom button passes true to the
        // same activity lookup.
        intent.putExtra("modify", false)
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetBean.widgetId)

        // Using the widget id as the request code keeps the PendingIntents of different widgets
        // apart, since differing extras alone would make them resolve to the same PendingIntent.
        views.setOnClickPendingIntent(R.id.widget_container, PendingIntent.getActivity(context,widgetBean.widgetId,
            intent,WidgetHelper.getPendingIntentFlags()))


		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(widgetBean.widgetId, views)
	}


	constructor() : super() {}
	constructor(context: Context, bean: EventBean?) : super(context, bean) {
		
	}

	override fun layoutForType11(): Int? {
		return R.layout.empty_layout_1_1
	}
	override fun layoutForType12(): Int? {
		return R.layout.empty_layout_1_2
	}

	override fun layoutForType14(): Int? {
		return R.layout.empty_layout_1_4
	}

	override fun layoutForType21(): Int? {
		return R.layout.empty_layout_2_1
	}

	override fun layoutForType22(): Int? {
		return R.layout.empty_layout_2_2
	}

	override fun layoutForType23(): Int? {
		return R.layout.empty_layout_2_3
	}

	override fun layoutForType32(): Int? {
		return R.layout.empty_layout_3_2
	}

	override fun layoutForType41(): Int? {
		return R.layout.empty_layout_4_1
	}

	override fun layoutForType42(): Int? {
		return R.layout.empty_layout_4_2
	}

	override fun layoutForType44(): Int? {
		return R.layout.empty_layout_4_4
	}
}
