/*
 * Widget with four layout sizes whose bind seeds fixed text, font, size and color, then picks the
 * text and size by subType. It mirrors Chunlian's logic, using its own layouts and strings.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import app.ui.callbacks.BaseWidgetView

class Chunlian1 : BaseWidgetView {
    constructor() : super()
    constructor(context: Context, bean: EventBean?) : super(context, bean)

    override fun layoutForType11(): Int? {
        return R.layout.item_chunlian1_1x1
    }

    override fun layoutForType12(): Int? {
        return R.layout.item_chunlian1_1x2
    }

    override fun layoutForType14(): Int? {
        return R.layout.item_chunlian1_1x4
    }

    override fun layoutForType21(): Int? {
        return R.layout.item_chunlian1_2x1
    }

    /**
     * Values are written after super.bind so they replace the base's. With a null event nothing is
     * set.
     */
    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        event?.textStr = "福"
        event?.textSize = 27
        event?.textFont = "zhong3.ttf"
        event?.textColor = -3460

        // For example, subType 21 shows four characters at size 32, subType 14 shows seven
        // newline-stacked characters at 25, and subType 11 or 12 keeps the single character at 27.
        if (event?.subType == 21) {
            event?.textStr = "国泰民安"
            event?.textSize = 32
        }
        if (event?.subType == 14) {
            event?.textStr = "百\n尺\n飞\n泉\n鸣\n震\n谷"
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
