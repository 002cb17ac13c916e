/*
 * A Photo whose source image is cropped to a square and then to a circle through Glide's
 * bitmapTransform; everything else comes from Photo.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.solvalor.deskpet.bean.EventBean
import jp.wasabeef.glide.transformations.CropSquareTransformation
import jp.wasabeef.glide.transformations.CropCircleTransformation

class PhotoCircle : Photo {
    constructor() : super()
    constructor(context: Context, bean: EventBean?) : super(context, bean)

    /**
     * The square crop runs first, so the circle crop receives equal sides.
     */
    override fun createSrcOptions(): RequestOptions = RequestOptions.bitmapTransform(
        MultiTransformation(
            CropSquareTransformation(),
            CropCircleTransformation()
        )
    )
}
