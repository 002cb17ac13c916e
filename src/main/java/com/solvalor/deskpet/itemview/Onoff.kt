/*
 * Shows one of two views, ww_on or ww_off, according to the shared WidgetCommonReceiver.powerOn
 * flag, and sends a "toggle_on_off" broadcast to that receiver when either view is tapped. bind
 * sets the background image name, and the flag methods turn on background image and alpha.
 * bindBgImg sets the views' visibility after the base class draws the background. bindClickIntents
 * attaches the tap intent and then hands over to the base class. The on/off state is read from the
 * receiver; this class does not store it.
 */
package com.solvalor.deskpet.itemview

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import app.ui.callbacks.BaseWidgetView
import app.battery.WidgetHelper
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.WidgetBean
import com.solvalor.deskpet.receiver.WidgetCommonReceiver

open class Onoff : BaseWidgetView {
    constructor() : super()
    constructor(context: Context, bean: EventBean?) : super(context, bean)

    /**
     * Only the 2x2 layout is overridden here.
     */
    override fun layoutForType22() = R.layout.widget_onoff_2_2

    override fun bind(context: Context, data: EventBean?) {
        super.bind(context, data)

        // Set after super.bind; when event is null, no background name is set.
        event?.bgImg = "rd_onoff_bg"
    }

    override fun hasBgImgFlag(): Boolean {
        return true
    }

    override fun hasBgAlphaFlag(): Boolean {
        return true
    }

    override fun bindBgImg(mContext: Context, mRemoteViews: RemoteViews, data: EventBean?, appWidgetId: Int) {
        super.bindBgImg(mContext, mRemoteViews, data, appWidgetId)

        // Exactly one view is visible; GONE instead of INVISIBLE means the hidden view takes no
        // layout space.
        if (WidgetCommonReceiver.powerOn) {
            mRemoteViews.setViewVisibility(R.id.ww_on, View.VISIBLE)
            mRemoteViews.setViewVisibility(R.id.ww_off, View.GONE)
        } else {
            mRemoteViews.setViewVisibility(R.id.ww_off, View.VISIBLE)
            mRemoteViews.setViewVisibility(R.id.ww_on, View.GONE)
        }
    }

    override fun bindClickIntents(
        context: Context,
        widgetBean: WidgetBean,
        eventBean: EventBean?,
        mRemoteViews: RemoteViews
    ) {
        val intent = Intent(context, WidgetCommonReceiver::class.java)
        intent.action = "toggle_on_off"
        intent.putExtra("widget_id", widgetBean.widgetId)
        intent.putExtra("event_id", eventBean?.id)
        // The request code is part of a PendingIntent's identity and extras are not, so a fresh
        // code from the shared counter keeps each widget's intent from being matched to another
        // widget's.
        val requestCode = WidgetCommonReceiver.nextRequestCode++
        val pi = PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            WidgetHelper.getPendingIntentFlags()
        )
        // Both views share one PendingIntent, so a tap on whichever view is visible sends the same
        // toggle.
        mRemoteViews.setOnClickPendingIntent(R.id.ww_on, pi)
        mRemoteViews.setOnClickPendingIntent(R.id.ww_off, pi)

        super.bindClickIntents(context, widgetBean, eventBean, mRemoteViews)
    }
}
