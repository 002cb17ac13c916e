/*
 * Defines a text widget cell whose bind fills the event with a default string, size 20,
 * WidgetHelper's primary color and a background image key, after the base binding has run. All its
 * show and flag overrides return true, and every layoutForType hook returns its own klb_word
 * layout. Word2 and Word5 extend it and overwrite part of these defaults.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import app.battery.WidgetHelper
import app.ui.callbacks.BaseWidgetView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean

open class Word : BaseWidgetView {

    constructor() : super()

    constructor(context: Context, bean: EventBean?) : super(context, bean)


    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        // Subclasses such as Word2 call this bind first and then overwrite textStr and textSize;
        // textColor and bgImg reach them unchanged.
        event?.apply {
            textStr = "加油"
            textSize = 20
            textColor = WidgetHelper.getPrimaryColor()
            bgImg = "rd_word_bg"
        }
    }

    override fun showText(): Boolean = true
    override fun showTextColor(): Boolean = true
    override fun showTextFont(): Boolean = true
    override fun showTextSize(): Boolean = true
    override fun showChooseFile(): Boolean = true
    override fun hasBgImgFlag(): Boolean = true
    override fun hasBgAlphaFlag(): Boolean = true
    override fun showChooseApp(): Boolean = true

    /**
     * Word2 overrides every one of these except type 12 with null, so a layout changed here
     * reaches Word2 and Word5 only for type 12.
     */
    override fun layoutForType11(): Int? = R.layout.klb_word_d_11
    override fun layoutForType12(): Int? = R.layout.klb_word_d_12
    override fun layoutForType14(): Int? = R.layout.klb_word_d_14
    override fun layoutForType21(): Int? = R.layout.klb_word_d_21
    override fun layoutForType22(): Int? = R.layout.klb_word_d_22
    override fun layoutForType23(): Int? = R.layout.klb_word_d_23
    override fun layoutForType32(): Int? = R.layout.klb_word_d_32
    override fun layoutForType41(): Int? = R.layout.klb_word_d_41
    override fun layoutForType42(): Int? = R.layout.klb_word_d_42
    override fun layoutForType44(): Int? = R.layout.klb_word_d_44

}
