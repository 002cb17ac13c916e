/*
 * A Photo variant whose source image is square-cropped and then clipped to the shape of the meight
 * drawable; all other behaviour is inherited from Photo.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import jp.wasabeef.glide.transformations.CropSquareTransformation
import jp.wasabeef.glide.transformations.MaskTransformation

class PhotoEight : Photo {
    constructor() : super()
    constructor(context: Context, bean: EventBean?) : super(context, bean)

    /**
     * A new RequestOptions is built on each call, and MultiTransformation applies its
     * transformations in the order they are listed.
     */
    override fun createSrcOptions(): RequestOptions {
        // The photo is centre-cropped before the meight drawable is applied as a mask.
        return RequestOptions.bitmapTransform(
            MultiTransformation(
                CropSquareTransformation(),
                MaskTransformation(R.drawable.meight)
            )
        )
    }
}
