/*
 * A music-player style widget view that sets its layouts, option flags and default event values,
 * and drives three buttons on the widget. bind seeds the defaults on event, including a non-empty
 * anyStr; bindClickIntents wires the buttons only when anyStr is non-empty. The buttons send
 * broadcasts to WidgetCommonReceiver. bindBgImg reads the shared WidgetCommonReceiver.playing flag
 * and SoundPlayer.currentPlayId to choose the loading or idle look for each widget. Text color
 * tints the three buttons in two places: bindTextColor does it through RemoteViews, and
 * applyTextColor does it on the inflated rootView.
 */
package com.solvalor.deskpet.itemview

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions

import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.WidgetBean
import com.solvalor.deskpet.receiver.WidgetCommonReceiver

import app.battery.SoundPlayer
import app.battery.WidgetHelper
import app.ui.callbacks.BaseWidgetView

import jp.wasabeef.glide.transformations.CropCircleTransformation
import jp.wasabeef.glide.transformations.CropSquareTransformation

open class CD : BaseWidgetView {
    constructor()
    constructor(context: Context, bean: EventBean?) : super(context, bean)
    
    override fun createSrcOptions(): RequestOptions {
        // Center crop, then crop to a circle
        return RequestOptions.bitmapTransform(MultiTransformation(CropSquareTransformation(), CropCircleTransformation()))
    }

    override fun showText(): Boolean {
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

    override fun layoutForType22(): Int {
        return R.layout.widget_cd_2_2
    }

    override fun layoutForType23(): Int {
        return R.layout.widget_cd_2_3
    }

    override fun layoutForType42(): Int {
        return R.layout.widget_cd_4_2
    }

    override fun bind(
        context: Context,
        bean: EventBean?
    ) {
        // super.bind runs first so the assignments below override the base defaults; each one does
        // nothing when event is null.
        super.bind(context, bean)
        event?.bgImg = "rd_skyfilter2"
        event?.textStr = ""
        event?.textColor = WidgetHelper.getWhiteColor()
        event?.audioNum = 5
        // bindClickIntents returns early when anyStr is null or empty, so this non-empty default
        // is what lets the three buttons get their broadcasts.
        event?.anyStr = "moren"
        // Only subType 42 gets a non-empty default caption. Every other subType keeps the empty
        // string set above.
        if (event?.subType == 42) {
            event?.textStr = "夜空中最亮的星"
        }
    }

    override fun bindClickIntents(
        context: Context,
        widgetBean: WidgetBean,
        bean: EventBean?,
        mRemoteViews: RemoteViews
    ) {
        super.bindClickIntents(context, widgetBean, bean, mRemoteViews)
        // A null bean also ends here, because isNullOrEmpty is true for a null anyStr, so bean is
        // non-null below this check.
        if (bean?.anyStr.isNullOrEmpty()) {
            return
        }
        // One intent is reused, so order matters. Center is registered before pre_or_next is
        // added, left gets -1, then right replaces it with 1. Each getBroadcast takes a fresh
        // request code from nextRequestCode so the three PendingIntents stay separate; intents that
        // differ only in extras would otherwise resolve to one PendingIntent.
        val intent = Intent(context, WidgetCommonReceiver::class.java)
        intent.action = "toggle_play_audio"
        // Every broadcast carries the same event_id. The buttons differ only by the presence and
        // value of pre_or_next.
        intent.putExtra("event_id", bean?.id)
        mRemoteViews.setOnClickPendingIntent(
            R.id.btnCenter,
            PendingIntent.getBroadcast(
                context,
                WidgetCommonReceiver.nextRequestCode++,
                intent,
                WidgetHelper.getPendingIntentFlags()
            )
        )
        // left skip
        intent.putExtra("pre_or_next", -1)
        mRemoteViews.setOnClickPendingIntent(
            R.id.btnLeft,
            PendingIntent.getBroadcast(
                context,
                WidgetCommonReceiver.nextRequestCode++,
                intent,
                WidgetHelper.getPendingIntentFlags()
            )
        )
        // right skip
        intent.putExtra("pre_or_next", 1)
        mRemoteViews.setOnClickPendingIntent(
            R.id.btnRight,
            PendingIntent.getBroadcast(
                context,
                WidgetCommonReceiver.nextRequestCode++,
                intent,
                WidgetHelper.getPendingIntentFlags()
            )
        )
    }

    /**
     * The buttons are ImageViews, so the color is applied as a color filter through setInt rather
     * than setTextColor. A null color leaves them as the base class left them.
     */
    override fun bindTextColor(mRemoteViews: RemoteViews, bean: EventBean?) {
        super.bindTextColor(mRemoteViews, bean)
        val textColor = bean?.textColor
        if (textColor == null) {
            return
        }
        mRemoteViews.setInt(
            R.id.btnLeft,
            "setColorFilter",
            textColor
        )
        mRemoteViews.setInt(
            R.id.btnCenter, "setColorFilter",
            textColor
        )
        mRemoteViews.setInt(
            R.id.btnRight, "setColorFilter",
            textColor
        )
    }

    /**
     * Mirrors bindTextColor on the live inflated view. If rootView is null or a button is missing,
     * the safe calls skip it.
     */
    override fun applyTextColor(textColor:Int?) {
        super.applyTextColor(textColor)
        if (textColor==null) return
        rootView?.findViewById<ImageView>(R.id.btnLeft)?.setColorFilter(textColor)
        rootView?.findViewById<ImageView>(R.id.btnCenter)?.setColorFilter(textColor)
        rootView?.findViewById<ImageView>(R.id.btnRight)?.setColorFilter(textColor)

    }

    override fun bindBgImg(
        mContext: Context,
        mRemoteViews: RemoteViews,
        bean: EventBean?,
        appWidgetId: Int
    ) {
        super.bindBgImg(mContext, mRemoteViews, bean, appWidgetId)
        // The loading state shows only for the widget whose id matches SoundPlayer.currentPlayId while
        // playing is set. Every other widget gets the idle view and icon, so the spinner clears on
        // the next bind after playing drops.
        if (WidgetCommonReceiver.playing && SoundPlayer.currentPlayId != null && bean?.id == SoundPlayer.currentPlayId) {
            mRemoteViews.setViewVisibility(R.id.progress, View.VISIBLE)
            mRemoteViews.setViewVisibility(R.id.progressbar_img, View.GONE)
            // While loading, the center button shows the pause drawable. The else branch puts play
            // back, so the icon always matches the state chosen here.
            mRemoteViews.setImageViewResource(R.id.btnCenter, R.drawable.pause)
        } else {
            mRemoteViews.setViewVisibility(R.id.progressbar_img, View.VISIBLE)
            mRemoteViews.setViewVisibility(R.id.progress, View.GONE)
            mRemoteViews.setImageViewResource(R.id.btnCenter, R.drawable.play)
        }
    }
}
