/*
 * Fan widget offered only at 2x2. bind seeds the event with a background image, empty text and the
 * primary color. bindBgImg then shows either wall_open or wall_close according to the shared
 * WidgetCommonReceiver.powerOn flag.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.Keep
import app.battery.WidgetHelper
import app.ui.callbacks.BaseWidgetView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.receiver.WidgetCommonReceiver

@Keep
class Fan : BaseWidgetView {

	constructor() : super() {}
	constructor(context: Context, bean: EventBean?) : super(context, bean) {}


	override fun layoutForType22(): Int? {
		return R.layout.widget_fan_2_2
	}

	override fun bind(context: Context, bean: EventBean?) {
		super.bind(context, bean)
		// These run after super.bind, so they override whatever the base set for these fields.
		event?.bgImg = "rd_shan_bg"
		event?.textStr = ""
		event?.textColor = WidgetHelper.getPrimaryColor()
	}

	override fun bindBgImg(mContext: Context, mRemoteViews: RemoteViews, bean: EventBean?, appWidgetId: Int) {
		super.bindBgImg(mContext, mRemoteViews, bean, appWidgetId)
		// Exactly one of the two views is visible. The flag is read only when the views are built,
		// so the widget shows a change of powerOn only after it is rendered again.
		if(WidgetCommonReceiver.powerOn){
			mRemoteViews.setViewVisibility(R.id.wall_open,View.VISIBLE)
			mRemoteViews.setViewVisibility(R.id.wall_close,View.GONE)
		}else{
			mRemoteViews.setViewVisibility(R.id.wall_close,View.VISIBLE)
			mRemoteViews.setViewVisibility(R.id.wall_open,View.GONE)
		}
	}

	override fun showText(): Boolean {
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
