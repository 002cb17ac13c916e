/*
 * One-size widget that reuses Chunlian1's 1x4 layout. Its bind fills the event with a fixed
 * seven-character text, one character per line, in the same font and color as Chunlian1.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import app.ui.callbacks.BaseWidgetView

class Chunlian6 : BaseWidgetView {
    constructor() : super()
    constructor(context: Context, bean: EventBean?) : super(context, bean)

    override fun layoutForType14(): Int? {
        return R.layout.item_chunlian1_1x4
    }

    /**
     * Values are set after super.bind and regardless of subType. A null event leaves them all
     * unset.
     */
    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        event?.textFont = "zhong3.ttf"
        event?.textColor = -3460
        event?.textStr = "一\n声\n长\n啸\n势\n惊\n天"
        event?.textSize = 25
    }
    override fun showText()  = true
    override fun showTextColor()  = true
    override fun showTextFont()  = true
    override fun showTextSize()  = true
    override fun showChooseFile()  = true
    override fun showChooseApp()  = true
}
