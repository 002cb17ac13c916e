/*
 * Charging-widget variant that supplies its own 1x2 and 2x1 layouts. After the parent binds, it
 * forces a fixed background key and the helper's primary text color.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import app.battery.WidgetHelper

class Charging1 :Charging{
    constructor() : super()
    constructor(context: Context, bean: EventBean?) : super(context, bean)

    override fun layoutForType12(): Int? {
        return R.layout.item_charging1_1x2
    }
    override fun layoutForType21(): Int? {
        return R.layout.item_charging1_2x1
    }
    /**
     * The parent bind runs first, so these two values overwrite whatever it set. A null event
     * skips both.
     */
    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        event?.bgImg = "cf_-16161"
        event?.textColor = WidgetHelper.getPrimaryColor()
    }
    override fun showTextColor() = true
    override fun hasBatteryService() = true
    override fun hasBgImgFlag() = true
    override fun hasBgAlphaFlag() = true
}
