/*
 * Month calendar variant that reuses all of CalMonth1's grid, header and click wiring, with its
 * own layout, defaults and two extra text views. It also tints the tvDayOfWeek and tvLunar labels,
 * both in RemoteViews and in the inflated preview.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import android.widget.RemoteViews
import android.widget.TextView

import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean

import app.battery.WidgetHelper

open class CalMonth : CalMonth1 {
    constructor()
    constructor(context: Context, bean: EventBean?) : super(context, bean)

    override fun bind(
        context: Context,
        bean: EventBean?
    ) {
        // CalMonth1.bind already set bgAlpha to 200. That value is kept, while textColor is set
        // again and bgImg is replaced.
        super.bind(context, bean)
        event?.textColor = WidgetHelper.getPrimaryColor()
        event?.bgImg = "rd_rose"
    }

    override fun layoutForType11(): Int? {
        return null
    }

    override fun layoutForType42(): Int? {
        return R.layout.widget_cal_month
    }

    override fun layoutForType44(): Int? {
        return R.layout.widget_cal_month
    }

    /**
     * Adds two labels to what CalMonth1 already tints. A null color leaves all of them unchanged.
     */
    override fun bindTextColor(mRemoteViews: RemoteViews, bean: EventBean?) {
        super.bindTextColor(mRemoteViews, bean)
        val textColor = bean?.textColor
        if (textColor == null) {
            return
        }
        mRemoteViews.setTextColor(R.id.tvDayOfWeek, textColor)
        mRemoteViews.setTextColor(R.id.tvLunar, textColor)
    }
    override fun applyTextColor(textColor:Int?) {
        super.applyTextColor(textColor)
        if (textColor==null) return
        rootView?.findViewById<TextView>(R.id.tvDayOfWeek)?.setTextColor(textColor)
        rootView?.findViewById<TextView>(R.id.tvLunar)?.setTextColor(textColor)
    }
}
