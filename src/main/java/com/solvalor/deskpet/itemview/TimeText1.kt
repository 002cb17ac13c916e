/*
 * Narrowed TimeText variant that disables every size except type 21, which uses widget_time_text9.
 * It inherits the parent's date, colour and click handling. Its bind repeats the parent's colour
 * and background assignments with the same values, so the event ends up the same as after the
 * parent's bind.
 */
package com.solvalor.deskpet.itemview

import android.content.Context

import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean

import app.battery.WidgetHelper

class TimeText1 : TimeText {

    constructor()
    constructor(context: Context, event: EventBean?) : super(context, event)

    override fun layoutForType11() = null
    override fun layoutForType12() = null
    override fun layoutForType14() = null
    override fun layoutForType21() = R.layout.widget_time_text9
    override fun layoutForType22() = null
    override fun layoutForType23() = null
    override fun layoutForType41() = null
    override fun layoutForType42() = null
    override fun layoutForType44() = null

    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)

        event?.textColor = WidgetHelper.getPrimaryColor()
        event?.apply {

            bgImg = "rd_lan1"
        }
    }

}
