/*
 * Defines a widget cell that adds only a fixed background image key to the event and offers
 * layouts for types 12, 14 and 22, keeping the base class's answer for every other type.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import app.ui.callbacks.BaseWidgetView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean

open class Windmill : BaseWidgetView {

    constructor() : super()

    constructor(context: Context, bean: EventBean?) : super(context, bean)


    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        // Set after super.bind, so this key replaces any background the base put on the event; a
        // null event is left untouched.
        event?.bgImg = "rd_feng_bg"
    }

    override fun hasBgImgFlag(): Boolean = true
    override fun hasBgAlphaFlag(): Boolean = true

    override fun layoutForType12(): Int? = R.layout.klb_wind_mill_d_12
    override fun layoutForType14(): Int? = R.layout.klb_wind_mill_d_14
    override fun layoutForType22(): Int? = R.layout.klb_wind_mill_d_22
}
