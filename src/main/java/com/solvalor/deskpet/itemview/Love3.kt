/*
 * Star variant of the couple widget. It keeps Love's other settings and sizes, replaces the
 * background after super.bind, shares widget_couple_1_pic_2 between 3x2 and 2x2, and masks the
 * square-cropped photo with mstar instead of a circle.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import androidx.annotation.Keep
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import jp.wasabeef.glide.transformations.CropSquareTransformation
import jp.wasabeef.glide.transformations.MaskTransformation

@Keep
class Love3 : Love {
    constructor() : super() {}
    constructor(context: Context, bean: EventBean?) : super(context, bean) {}

    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        // The assignment must follow super.bind, which sets the background to rd_lovepic1; the
        // other seeded fields stay as Love set them.
        event?.bgImg ="rd_lovepic4"
    }

    /**
     * The 3x2 and 2x2 sizes use this same layout, while 2x3, 4x2 and 4x4 come from Love.
     */
    override fun layoutForType32(): Int? {
        return R.layout.widget_couple_1_pic_2
    }

    override fun layoutForType22(): Int? {
        return R.layout.widget_couple_1_pic_2
    }

    // 照片以星形遮罩裁剪
    override fun createSrcOptions(): RequestOptions {
        // MaskTransformation takes the star mask by its resource id. Center crop runs
        // first, so the star is cut from a square.
        return RequestOptions.bitmapTransform(
            MultiTransformation(
                CropSquareTransformation(),
                MaskTransformation(R.drawable.mstar)
            )
        )
    }
}
