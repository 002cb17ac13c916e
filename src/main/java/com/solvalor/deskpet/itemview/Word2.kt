/*
 * Defines a variant of Word that keeps Word's color and background. It replaces the text with two
 * characters separated by a blank line and raises the size to 27. It narrows the layouts to the
 * single type 12 layout shared with Word.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean

open class Word2 : Word {

    constructor() : super()

    constructor(context: Context, bean: EventBean?) : super(context, bean)

    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        event?.apply {
            // Each \n breaks a line, so the first character, an empty line and the second
            // character stack vertically.
            textStr = "开\n\n心"
            textSize = 27
        }
    }

    override fun showText(): Boolean = true

    override fun showTextColor(): Boolean = true

    override fun showTextFont(): Boolean = true

    override fun showTextSize(): Boolean = true

    override fun hasBgImgFlag(): Boolean = true
    override fun hasBgAlphaFlag(): Boolean = true

    /**
     * Overriding with null instead of inheriting removes the layouts Word supplies for these
     * types; only layoutForType12 still returns one.
     */
    override fun layoutForType11(): Int? = null

    override fun layoutForType12(): Int? = R.layout.klb_word_d_12

    override fun layoutForType14(): Int? = null

    override fun layoutForType21(): Int? = null

    override fun layoutForType22(): Int?  = null

    override fun layoutForType23(): Int? = null

    override fun layoutForType32(): Int? = null

    override fun layoutForType41(): Int? = null

    override fun layoutForType42(): Int? = null

    override fun layoutForType44(): Int? = null
}
