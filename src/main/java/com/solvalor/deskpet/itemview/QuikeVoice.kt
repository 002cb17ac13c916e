/*
 * A voice-style widget item with 1x2, 2x1 and 2x2 layouts. After base binding it sets defaults for
 * a source image, a fixed text, a text colour, a background and the anyStr value moren. Its flags
 * turn on text, text size, text colour and file choosing, along with background image, alpha and
 * source image. The chosen text colour also tints the img_voice icon: applyTextColor tints the
 * live in-app view and bindTextColor tints the widget RemoteViews, so both show the same colour.
 * The source image is square-cropped and then cut to a circle.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import android.widget.ImageView
import android.widget.RemoteViews
import app.ui.callbacks.BaseWidgetView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import jp.wasabeef.glide.transformations.CropSquareTransformation
import jp.wasabeef.glide.transformations.CropCircleTransformation

class QuikeVoice : BaseWidgetView {
    constructor() : super()
    constructor(context: Context, bean: EventBean?) : super(context, bean)

    override fun layoutForType12(): Int {
        return R.layout.item_widget_quickevice12
    }

    override fun layoutForType21(): Int {
        return R.layout.item_widget_quickevice21
    }

    override fun layoutForType22(): Int {
        return R.layout.item_widget_quickevice22
    }

    override fun bind(context: Context, data: EventBean?) {
        super.bind(context, data)

        event?.srcImg = "rd_quick_voice_img"
        event?.srcImgNum = 1
        event?.textStr = "我想你了"
        // The colour is resolved from MyApplication.appContext to an ARGB int, not from the
        // context argument.
        event?.textColor = MyApplication.appContext.resources.getColor(R.color.type7_text_color)
        event?.bgImg = "rd_quick_voice_bg"
        event?.anyStr = "moren"
    }

    override fun showText(): Boolean {
        return true
    }

    override fun showTextSize(): Boolean {
        return true
    }

    override fun showTextColor(): Boolean {
        return true
    }

    override fun showChooseFile(): Boolean {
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

    override fun applyTextColor(textColor: Int?) {
        super.applyTextColor(textColor)
        // A null colour leaves the icon as the base call left it.
        if (textColor == null) return
        rootView?.run {
            // The img_voice view must be the same one as in bindTextColor, so the in-app
            // view and the RemoteViews get the same tint.
            this.findViewById<ImageView>(R.id.img_voice)?.setColorFilter(textColor)
        }
    }

    override fun bindTextColor(mRemoteViews: RemoteViews, data: EventBean?) {
        super.bindTextColor(mRemoteViews, data)
        // Returns early when data or its textColor is null, so this method leaves the RemoteViews
        // icon untinted.
        val textColor=data?.textColor?:return
        try{
            // setInt records a call to ImageView.setColorFilter(int) that runs when the widget is
            // drawn; an exception while recording it is ignored, so binding carries on.
            mRemoteViews.setInt(R.id.img_voice, "setColorFilter", textColor);
        }catch (e:Exception){

        }
    }
    /**
     * The square crop comes first, so the circle crop works on equal sides.
     */
    override fun createSrcOptions(): RequestOptions {
        return RequestOptions.bitmapTransform(
            MultiTransformation(CropSquareTransformation(), CropCircleTransformation())
        )
    }
}
