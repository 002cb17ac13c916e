/*
 * Widget offering four layout sizes whose bind seeds the event with fixed calligraphy text, font,
 * size and color. It then varies the text and size by subType.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import app.ui.callbacks.BaseWidgetView

class Chunlian : BaseWidgetView{
    constructor() : super()
    constructor(context: Context, bean: EventBean?) : super(context, bean)

    override fun layoutForType11(): Int? {
        return R.layout.item_chunlian_1x1
    }
    override fun layoutForType12(): Int? {
        return R.layout.item_chunlian_1x2
    }
    override fun layoutForType14(): Int? {
        return R.layout.item_chunlian_1x4
    }
    override fun layoutForType21(): Int? {
        return R.layout.item_chunlian_2x1
    }
    /**
     * super.bind must run first so that the defaults below replace what it put on event. A null
     * event turns every assignment into a no-op.
     */
    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        event?.textStr = "福"
        event?.textSize = 27
        event?.textFont = "zhong3.ttf"
        event?.textColor = -3460

        // subType 21 swaps in a four-character line at size 32. subType 14 stacks seven
        // characters, one per newline-separated line, at size 25. Any other subType keeps the
        // single character at 27, and font and color never change.
        if (event?.subType == 21) {
            event?.textStr = "吉祥如意"
            event?.textSize = 32
        }
        if (event?.subType == 14) {
            event?.textStr = "福\n旺\n财\n旺\n运\n气\n旺"
            event?.textSize = 25
        }
    }

    override fun showText()  = true
    override fun showTextColor()  = true
    override fun showTextFont()  = true
    override fun showTextSize()  = true
    override fun showChooseFile()  = true
    override fun showChooseApp()  = true
}
