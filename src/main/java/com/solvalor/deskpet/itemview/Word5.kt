/*
 * Defines a variant of Word2 that changes only the text and size, inheriting Word2's flags and its
 * single type 12 layout.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import com.solvalor.deskpet.bean.EventBean

open class Word5 : Word2 {

    constructor() : super()

    constructor(context: Context, bean: EventBean?) : super(context, bean)

    override fun bind(context: Context, bean: EventBean?) {
        // Binding runs the base, then Word (size 20), then Word2 (size 27), then this, so the
        // event ends with four characters, one per line, at size 23.
        super.bind(context, bean)
        event?.apply {
            textStr = "平\n安\n喜\n乐"
            textSize = 23
        }
    }
}
