/*
 * A text widget item with a 4x2 layout and no 1x1 layout; other sizes use the base class's
 * layouts. After base binding it sets defaults for a multi-line text, its colour, the font file
 * zhong3.ttf, size 20 and the source image rd_love_guo. Its flags allow editing of text, font,
 * size and colour, along with background image, alpha and source image. Its source image goes
 * through a single CenterCrop.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import app.ui.callbacks.BaseWidgetView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class Sentence : BaseWidgetView {
    constructor() : super()
    constructor(context: Context, bean: EventBean?) : super(context, bean)

    override fun layoutForType11(): Int? {
        return null
    }

    override fun layoutForType42(): Int {
        return R.layout.item_widget_text42
    }

    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)

        // Line breaks and runs of spaces are part of the string, so the text's position on screen
        // depends on them.
        event?.textStr = "\n                            \ud83c\udf33\u6b32\u6210\u5927\u6811\n                           \n                                    \u83ab\u4e0e\u8349\u4e89\ud83c\udf31"
        // Resolved from the bind context, unlike QuikeVoice, which uses the application context.
        event?.textColor = context.resources.getColor(R.color.type8_text_color)
        event?.textFont = "zhong3.ttf"
        event?.textSize = 20
        event?.srcImg = "rd_love_guo"
    }

    override fun showText(): Boolean {
        return true
    }

    override fun showTextFont(): Boolean {
        return true
    }

    override fun showTextSize(): Boolean {
        return true
    }

    override fun showTextColor(): Boolean {
        return true
    }

    override fun hasBgImgFlag(): Boolean {
        return true
    }

    override fun hasBgAlphaFlag(): Boolean {
        return true
    }

    override fun hasSrcImgFlag(): Boolean {
        return true
    }

    override fun createSrcOptions(): RequestOptions {
        // CenterCrop scales the image to fill the target and trims the overflow; wrapping one
        // transformation in MultiTransformation gives the same result as using it alone.
        return RequestOptions.bitmapTransform(
            MultiTransformation(CenterCrop())
        )
    }
}
