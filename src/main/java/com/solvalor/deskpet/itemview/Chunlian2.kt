/*
 * Widget with only 1x1 and 2x2 layouts that seeds no text defaults and inherits bind from the base
 * class. Its boolean overrides return true for the text, color, font, size, file and app options.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import app.ui.callbacks.BaseWidgetView

class Chunlian2 :BaseWidgetView{
    constructor() : super()
    constructor(context: Context, bean: EventBean?) : super(context, bean)

    override fun layoutForType11(): Int? {
        return R.layout.item_chunlian2_1x1
    }
    override fun layoutForType22(): Int? {
        return R.layout.item_chunlian2_2x2
    }
    override fun showText()  = true
    override fun showTextColor()  = true
    override fun showTextFont()  = true
    override fun showTextSize()  = true
    override fun showChooseFile()  = true
    override fun showChooseApp()  = true
}
