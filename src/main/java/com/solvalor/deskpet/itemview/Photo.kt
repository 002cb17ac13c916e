/*
 * A photo widget item with 1x1 and 2x2 layouts; the 4x1, 4x2 and 4x4 hooks return null. It flags a
 * source image, turns on file and app choosing, and after base binding names rd_photo1 as the
 * default source image. Subclasses change only createSrcOptions to shape the picture.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import app.ui.callbacks.BaseWidgetView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean

open class Photo : BaseWidgetView {
    constructor() : super()
    constructor(context: Context, bean: EventBean?) : super(context, bean)

    override fun showChooseFile() = true

    override fun layoutForType11(): Int {
        return R.layout.item_widget_photo11
    }

    override fun layoutForType22(): Int {
        return R.layout.item_widget_photo22
    }

    override fun layoutForType41(): Int? {
        return null
    }
    override fun layoutForType42(): Int? {
        return null
    }
    override fun layoutForType44(): Int? {
        return null
    }

    override fun hasSrcImgFlag(): Boolean {
        return true
    }

    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)

        // Runs after super.bind and sets nothing when event is null.
        event?.srcImg = "rd_photo1"
    }

    override fun showChooseApp(): Boolean {
        return true
    }
}
