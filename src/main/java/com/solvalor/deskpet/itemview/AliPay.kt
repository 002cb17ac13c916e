/*
 * A tappable widget with a name and icon that launches a fixed URI through ACTION_VIEW. bind runs
 * the base bind first and then fixes white text and a preset background on the event.
 * applyTextColor colors the inflated views under rootView, and bindTextColor writes the same name
 * and icon colors into RemoteViews. The two methods must tint the same ids, or the two renderings
 * will differ.
 */
package com.solvalor.deskpet.itemview

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import androidx.annotation.ColorInt
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.WidgetBean
import app.battery.WidgetHelper
import app.ui.callbacks.BaseWidgetView

/**
 *付款码
 */
class AliPay : BaseWidgetView {
    override fun hasBgImgFlag(): Boolean {
        return true
    }

    override fun hasBgAlphaFlag(): Boolean {
        return true
    }

    override fun showTextColor(): Boolean {
        return true
    }

    /**
     * Because these assignments follow super.bind, they override its textColor and bgImg. A null
     * event skips both.
     */
    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        event?.let {
            it.textColor = WidgetHelper.getWhiteColor()
        }
        event?.let {
            it.bgImg = "cf_-8268550"
        }
    }

    constructor() : super()

    constructor(context: Context, bean: EventBean?) : super(context, bean)

    override fun applyTextColor(@ColorInt textColor: Int?) {
        super.applyTextColor(textColor)
        // With no color given, only the base method's work takes effect.
        if (textColor == null) return
        rootView?.let {
            it.findViewById<TextView>(R.id.tvName)?.let { tv ->
                tv.setTextColor(textColor)
            }
        }
        rootView?.let {
            it.findViewById<ImageView>(R.id.ivIcon)?.let { iv ->
                iv.setColorFilter(textColor)
            }
        }

    }

    /**
     * A bean without textColor leaves the RemoteViews untouched. setInt with "setColorFilter"
     * makes the host call ImageView.setColorFilter(int) on the icon. The surrounding catch
     * discards any exception, and the tvName color already recorded is kept.
     */
    override fun bindTextColor(mRemoteViews: RemoteViews, bean: EventBean?) {
        super.bindTextColor(mRemoteViews, bean)
        val textColor = bean?.textColor
        if (textColor == null) return
        mRemoteViews.setTextColor(R.id.tvName, textColor)
        try {
            mRemoteViews.setInt(R.id.ivIcon, "setColorFilter", textColor)
        } catch (e: Exception) {

        }

    }

    override fun layoutForType11(): Int? {
        return R.layout.layout_ali_pay_type11
    }

    override fun layoutForType22(): Int? {
        return R.layout.layout_ali_pay_type22
    }

    /**
     * No layout is offered for types 41, 42 or 44.
     */
    override fun layoutForType41(): Int? {
        return null
    }

    override fun layoutForType42(): Int? {
        return null
    }

    override fun layoutForType44(): Int? {
        return null
    }

    override fun bindClickIntents(
        context: Context,
        widgetBean: WidgetBean,
        bean: EventBean?,
        mRemoteViews: RemoteViews
    ) {
        super.bindClickIntents(context, widgetBean, bean, mRemoteViews)
        val data = Uri.parse("alipayqr://platformapi/startapp?saId=20000056")
        val intent = Intent(Intent.ACTION_VIEW, data)
        val widgetId: Int = widgetBean.widgetId
        // Passing widgetId as the request code keeps each placed widget's PendingIntent separate
        // from those of its other instances.
        val pendingIntent = PendingIntent.getActivity(
            context,
            widgetId,
            intent,
            WidgetHelper.getPendingIntentFlags()
        )
        mRemoteViews.setOnClickPendingIntent(R.id.llRoot, pendingIntent)
    }
}
