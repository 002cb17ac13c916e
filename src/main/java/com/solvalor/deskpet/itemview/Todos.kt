/*
 * Declares a widget with one size: only layoutForType41 supplies a layout. bind fills the event
 * with a default text, font, background and the app's primary color.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import app.ui.callbacks.BaseWidgetView
import app.battery.WidgetHelper
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean

/**
 * A text-only widget. It offers text, color, font and size options plus a file choice, background
 * image and alpha.
 */
open class Todos : BaseWidgetView {

    constructor() : super() {}

    constructor(context: Context, bean: EventBean?) : super(context, bean) {}

    override fun showText(): Boolean = true

    override fun showTextColor(): Boolean = true

    override fun showTextFont(): Boolean = true

    override fun showTextSize(): Boolean = true

    override fun showChooseFile(): Boolean {
        return true
    }

    /**
     * Returning null gives this widget no layout for type 12.
     */
    override fun layoutForType12(): Int? {
        return null
    }

    override fun hasBgImgFlag(): Boolean {
        return true
    }

    override fun hasBgAlphaFlag(): Boolean {
        return true
    }

    override fun showChooseApp(): Boolean {
        return true
    }

    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        // These defaults are written after super.bind, so they replace any values super.bind put
        // on event.
        event?.textStr = "\uD83D\uDD59 统一湾湾"
        event?.textFont = "moren"
        event?.bgImg = "cf_-82298"
        event?.textColor = WidgetHelper.getPrimaryColor()
    }

    override fun layoutForType41(): Int? {
        return R.layout.layout_todos
    }

}
