/*
 * Couple widget with sizes 2x2, 2x3, 3x2, 4x2 and 4x4; returning null for 4x1 leaves that size
 * without a layout. bind seeds two source images, a font, empty text, size 20, a purple color and
 * a background. createSrcOptions crops each picture to a square and then a circle through Glide
 * transformations. Love1, Love2 and Love3 extend it: they call super.bind, replace only the
 * background, and swap the circle for a shape mask.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import androidx.annotation.Keep
import app.ui.callbacks.BaseWidgetView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import jp.wasabeef.glide.transformations.CropSquareTransformation
import jp.wasabeef.glide.transformations.CropCircleTransformation

@Keep
open class Love : BaseWidgetView {
	constructor() : super() {}
	constructor(context: Context, bean: EventBean?) : super(context, bean) {}


	override fun layoutForType22(): Int? {
		return R.layout.widget_couple_2_2
	}

	override fun layoutForType23(): Int? {
		return R.layout.widget_couple_2_3
	}

	override fun layoutForType41(): Int? {
		return null
	}

	override fun layoutForType32(): Int? {
		return R.layout.widget_couple_3_2
	}

	override fun layoutForType42(): Int? {
		return R.layout.widget_couple_4_2
	}

	override fun layoutForType44(): Int? {
		return R.layout.widget_couple_4_4
	}


	override fun bind(context: Context, bean: EventBean?) {
		super.bind(context, bean)
		// Two names joined by ';' go with srcImgNum 2, so keep the count in step with the list.
		event?.srcImg = "rd_female;rd_male"
		event?.srcImgNum = 2
		event?.textFont = "zhong1.ttf"
		event?.textStr = ""
		event?.textSize = 20//设置默认的文字大小
		event?.textColor = context.resources.getColor(R.color.deep_purple_400)

		event?.bgImg = "rd_lovepic1"
	}

	/**
	 * MultiTransformation applies its steps in order, so the circle is cut from the already
	 * square-cropped bitmap.
	 */
	override fun createSrcOptions(): RequestOptions {
		return RequestOptions.bitmapTransform(
			MultiTransformation(
				CropSquareTransformation(),
				CropCircleTransformation()
			)
		)
	}

	override fun showText(): Boolean {
		return true
	}

	override fun showTextColor(): Boolean {
		return true
	}

	override fun showTextSize(): Boolean {
		return true
	}

	override fun showTextFont(): Boolean {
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

	override fun showChooseFile(): Boolean {
		return true
	}
}
