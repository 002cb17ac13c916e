/*
 * Heart variant of the couple widget. It keeps Love's other settings and sizes, shares
 * widget_couple_1_pic_2 between 3x2 and 2x2, and masks the square-cropped photo with mheart
 * instead of a circle.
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
class Love1 : Love {
	constructor() : super() {}
	constructor(context: Context, bean: EventBean?) : super(context, bean) {}

	/**
	 * The 3x2 and 2x2 sizes use this same layout, while 2x3, 4x2 and 4x4 come from Love.
	 */
	override fun layoutForType32(): Int? {
		return R.layout.widget_couple_1_pic_2
	}

	override fun layoutForType22(): Int? {
		return R.layout.widget_couple_1_pic_2
	}


	override fun bind(context: Context, bean: EventBean?) {
		super.bind(context, bean)
		// Set after super.bind, so this background replaces Love's rd_lovepic1 while the rest of
		// Love's defaults stay.
		event?.bgImg= "rd_lovepic2"
	}

	// 照片以心形遮罩裁剪
	override fun createSrcOptions(): RequestOptions {
		// MaskTransformation takes the heart mask by its resource id. The
		// mask is applied after center crop.
		return RequestOptions.bitmapTransform(
			MultiTransformation(
				CropSquareTransformation(),
				MaskTransformation(R.drawable.mheart)
			)
		)
	}
}
