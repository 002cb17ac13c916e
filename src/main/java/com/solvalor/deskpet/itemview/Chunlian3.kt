/*
 * Single-size widget that supplies only a 1x1 layout and inherits bind. The only option flags it
 * overrides, file and app choosing, return true.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import app.ui.callbacks.BaseWidgetView

class Chunlian3 :BaseWidgetView{
    constructor() : super()
    constructor(context: Context, bean: EventBean?) : super(context, bean)

    override fun layoutForType11(): Int? {
        return R.layout.item_chunlian3_1x1
    }
    override fun showChooseFile()  = true
    override fun showChooseApp()  = true
}
