/*
 * Flashlight widget in 1x2 size. bind seeds white text, a gradient background, a fixed label and
 * text size 11. bindClickIntents sends a tap on the container as a "toggle_light" broadcast to
 * WidgetCommonReceiver, and sends a tap on bottom_btn to the configuration activity in modify
 * mode. Color is applied on two paths: applyTextColor tints images in the live rootView, and
 * bindTextColor tints the RemoteViews and sets the indicator from StateFlags.flashlightOn.
 */
package com.solvalor.deskpet.itemview

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import androidx.annotation.Keep
import app.battery.StateFlags
import app.battery.WidgetHelper
import app.ui.callbacks.BaseWidgetView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.activity.WidgetConfigureActivity
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.WidgetBean
import com.solvalor.deskpet.receiver.WidgetCommonReceiver

@Keep
class FlashLight : BaseWidgetView {
	constructor() : super() {}
	constructor(context: Context, bean: EventBean?) : super(context, bean) {}


	/**
	 * Returning null gives this widget no 2x1 layout.
	 */
	override fun layoutForType21(): Int? {
		return null
	}

	override fun layoutForType12(): Int? {
		return R.layout.widget_flashlight_1_2
	}


	override fun bind(context: Context, bean: EventBean?) {
		super.bind(context, bean)

		event?.textColor = WidgetHelper.getWhiteColor()
		event?.bgImg = "rd_gradients"
		event?.textStr = "光明使者"
		event?.textSize = 11

	}


	override fun bindClickIntents(context: Context, widgetBean: WidgetBean, bean: EventBean?, mRemoteViews: RemoteViews) {

		val clickOnOffIntent = Intent(context, WidgetCommonReceiver::class.java)
		clickOnOffIntent.action = "toggle_light"
		// Post-increment on a shared counter: if nextRequestCode is 5, this broadcast uses 5 and
		// leaves 6 for the next one. Each rebuild therefore gets a fresh request code.
		val requestCode: Int = WidgetCommonReceiver.nextRequestCode++
		val pi = PendingIntent.getBroadcast(context, requestCode,
			clickOnOffIntent, WidgetHelper.getPendingIntentFlags())
		mRemoteViews.setOnClickPendingIntent(R.id.widget_container, pi)

		val modifyIntent = Intent(context,
			WidgetConfigureActivity.resolveActivityClass(bean?.subType))
		modifyIntent.putExtra("modify", true)
		modifyIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetBean.widgetId)
		// This activity PendingIntent is keyed by widget id, so each widget opens its own
		// configuration.
		mRemoteViews.setOnClickPendingIntent(R.id.bottom_btn,
			PendingIntent.getActivity(context, widgetBean.widgetId, modifyIntent,
				WidgetHelper.getPendingIntentFlags()))


	}


	override fun applyTextColor(textColor: Int?) {
		super.applyTextColor(textColor)
		// With a null color, only the base handling runs and the images keep their current tint.
		if (textColor == null) return
		rootView?.let {
			it.findViewById<ImageView?>(R.id.bg_img)?.setColorFilter(textColor)
			it.findViewById<ImageView?>(R.id.indicator_img)?.setColorFilter(textColor)
		}
	}

	// 指示灯按开关状态显示或隐藏
	override fun bindTextColor(mRemoteViews: RemoteViews, bean: EventBean?) {
		super.bindTextColor(mRemoteViews, bean)
		// If the bean or its color is null, this returns before the indicator visibility is set,
		// so the indicator keeps whatever state the layout gives it.
		val textColor = bean?.textColor ?: return
		try {
			mRemoteViews.setInt(R.id.bg_img, "setColorFilter", textColor)
			mRemoteViews.setInt(R.id.indicator_img, "setColorFilter", textColor)

			if (StateFlags.flashlightOn) {
				mRemoteViews.setViewVisibility(R.id.indicator_img, View.VISIBLE)
			} else {
				// INVISIBLE keeps the indicator's space, so the layout does not shift when the
				// light toggles.
				mRemoteViews.setViewVisibility(R.id.indicator_img, View.INVISIBLE)
			}
		} catch (e: Exception) {
		}
	}

	override fun showText(): Boolean {
		return true
	}

	override fun showTextSize(): Boolean {
		return true
	}

	override fun showTextColor(): Boolean {
		return true
	}

	override fun hasBgImgFlag(): Boolean {
		return true
	}

	override fun hasBgAlphaFlag(): Boolean {
		return true
	}
}
