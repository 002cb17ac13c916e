/*
 * Countdown widget that maps eight grid sizes to layouts and seeds a default lunar date, color and
 * background in bind. It paints one text color onto the same five text ids in two ways: directly
 * on the inflated rootView, and through RemoteViews. Date formatting is inherited from the base
 * class.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import android.widget.RemoteViews
import android.widget.TextView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import app.ui.callbacks.BaseWidgetView
import app.battery.WidgetHelper

class CountDown : BaseWidgetView {
    constructor() : super()
    constructor(context: Context, bean: EventBean?) : super(context, bean)

    override fun layoutForType12(): Int? {
        return R.layout.appwidget_countdown_1x2
    }

    override fun layoutForType21(): Int? {
        return R.layout.appwidget_countdown_2x1
    }

    override fun layoutForType22(): Int? {
        return R.layout.appwidget_countdown_2x2
    }

    override fun layoutForType23(): Int? {
        return R.layout.appwidget_countdown_2x3
    }

    override fun layoutForType32(): Int? {
        return R.layout.appwidget_countdown_3x2
    }

    override fun layoutForType41(): Int? {
        return R.layout.appwidget_countdown_4x1
    }

    override fun layoutForType42(): Int? {
        return R.layout.appwidget_countdown_4x2
    }

    override fun layoutForType44(): Int? {
        return R.layout.appwidget_countdown_4x4
    }

    /**
     * Defaults are written after super.bind, so they replace whatever the base loaded: a fixed
     * year, month 1 and day 1 flagged as lunar, the helper's primary color and a fixed background
     * key.
     */
    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        event?.year = 2023
        event?.month = 1
        event?.day = 1
        event?.isLunar = true
        event?.textColor = WidgetHelper.getPrimaryColor()
        event?.bgImg = "rd_fen"
    }
    /**
     * The base handles its own views first. A null color stops before the five TextViews, and the
     * safe call skips any id that is absent from the current size's layout.
     */
    override fun applyTextColor(textColor: Int?) {
        super.applyTextColor(textColor)
        textColor ?: return
        rootView?.findViewById<TextView>(R.id.tx_title)?.setTextColor(textColor)
        rootView?.findViewById<TextView>(R.id.tx_date)?.setTextColor(textColor)
        rootView?.findViewById<TextView>(R.id.tx_count_num)?.setTextColor(textColor)
        rootView?.findViewById<TextView>(R.id.tx_count_unit)?.setTextColor(textColor)
        rootView?.findViewById<TextView>(R.id.tx_end_pre)?.setTextColor(textColor)
    }
    /**
     * The elvis return exits when bean or its textColor is null, so the non-null assertions below
     * cannot throw. Each of the five ids then gets the same color.
     */
    override fun bindTextColor(mRemoteViews: RemoteViews, bean: EventBean?) {
        super.bindTextColor(mRemoteViews, bean)
        val textColor: Int? = bean?.textColor ?:return
        mRemoteViews.setTextColor(R.id.tx_title, textColor!!);
        mRemoteViews.setTextColor(R.id.tx_date, textColor!!);
        mRemoteViews.setTextColor(R.id.tx_count_num, textColor!!);
        mRemoteViews.setTextColor(R.id.tx_count_unit, textColor!!);
        mRemoteViews.setTextColor(R.id.tx_end_pre, textColor!!);
    }
    override fun showText()  = true
    override fun showTextColor()  = true
    override fun showChooseFile()  = true
    override fun hasBgImgFlag()  = true
    override fun hasBgAlphaFlag()  = true
    override fun hasDateFlag()  = true
    override fun showChooseApp()  = true

}
