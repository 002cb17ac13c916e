/*
 * Image-style time widget that uses widget_time_image3 for both types 11 and 22, with background
 * image, alpha, file and app options enabled. After the base bind, it writes a fixed background
 * key into the event, replacing any earlier choice. A null event is left alone.
 */
package com.solvalor.deskpet.itemview

import android.content.Context

import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean

import app.ui.callbacks.BaseWidgetView

class TimeImage2 : BaseWidgetView{

    constructor()
    constructor(context: Context, event: EventBean?) : super(context, event)

    override fun layoutForType11() = R.layout.widget_time_image3
    override fun layoutForType22()= R.layout.widget_time_image3
    override fun layoutForType41() = null
    override fun layoutForType42() = null
    override fun layoutForType44() = null
    override fun hasBgImgFlag() = true
    override fun hasBgAlphaFlag() = true
    override fun showChooseFile() = true

    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        event?.apply {

            bgImg = "rd_fourcao"
        }
    }

    override fun showChooseApp() = true
}
