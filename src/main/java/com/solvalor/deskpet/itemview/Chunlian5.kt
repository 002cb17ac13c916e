/*
 * One-size widget that reuses Chunlian's 1x4 layout instead of its own. Its bind fills the event
 * with a fixed seven-character vertical text in the same font and color as Chunlian.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import app.ui.callbacks.BaseWidgetView

class Chunlian5 : BaseWidgetView {
    constructor() : super()
    constructor(context: Context, bean: EventBean?) : super(context, bean)

    override fun layoutForType14(): Int? {
        return R.layout.item_chunlian_1x4
    }

    /**
     * Unlike Chunlian there is no subType check, so the text and size 25 are the same whatever
     * subType holds. They are applied after super.bind.
     */
    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        event?.textFont = "zhong3.ttf"
        event?.textColor = -3460
        event?.textStr = "家\n兴\n人\n兴\n事\n业\n兴"
        event?.textSize = 25
    }
    override fun showText()  = true
    override fun showTextColor()  = true
    override fun showTextFont()  = true
    override fun showTextSize()  = true
    override fun showChooseFile()  = true
    override fun showChooseApp()  = true
}
