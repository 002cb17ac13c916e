/*
 * Single-size widget that supplies just a 2x2 layout and inherits bind. The only option flags it
 * overrides, file and app choosing, return true.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import app.ui.callbacks.BaseWidgetView

class Chunlian4 :BaseWidgetView{
    constructor() : super()
    constructor(context: Context, bean: EventBean?) : super(context, bean)

    override fun layoutForType22(): Int? {
        return R.layout.item_chunlian4_2x2
    }
    override fun showChooseFile()  = true
    override fun showChooseApp()  = true
}
