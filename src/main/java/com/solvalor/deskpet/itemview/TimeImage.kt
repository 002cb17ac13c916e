/*
 * Image-style time widget whose only layout among the overridden size hooks is type 22. It enables
 * the background image, background alpha, file chooser and app chooser options. bind adds nothing
 * beyond the base class.
 */
package com.solvalor.deskpet.itemview

import android.content.Context

import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean

import app.ui.callbacks.BaseWidgetView

class TimeImage : BaseWidgetView{

    constructor()
    constructor(context: Context, event: EventBean?) : super(context, event)

    override fun layoutForType11() = null
    override fun layoutForType22()= R.layout.widget_time_image1
    override fun layoutForType41() = null
    override fun layoutForType42() = null
    override fun layoutForType44() = null
    override fun hasBgImgFlag() = true
    override fun hasBgAlphaFlag() = true
    override fun showChooseFile() = true

    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
    }

    override fun showChooseApp() = true
}
