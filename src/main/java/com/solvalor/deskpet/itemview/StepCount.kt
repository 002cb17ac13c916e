/*
 * Implements a step-count widget. bind sets a white text color and a background key. Each time
 * click intents are bound, today's step text is written from a formatted string resource and
 * WidgetHelper.getSavedSteps(). The text color tints two logo images: with setColorFilter in the
 * in-app view and through RemoteViews calls by method name on the home screen.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import android.widget.ImageView
import android.widget.RemoteViews
import app.battery.WidgetHelper
import app.ui.callbacks.BaseWidgetView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.WidgetBean

class StepCount : BaseWidgetView {
    constructor() : super()
    constructor(context: Context, event: EventBean?) : super(context, event)

    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        event?.textColor = WidgetHelper.getWhiteColor()
        event?.bgImg="rd_mouse"
    }

    override fun bindClickIntents(
        context: Context,
        widgetBean: WidgetBean,
        bean: EventBean?,
        mRemoteViews: RemoteViews
    ) {

        // The step text is refreshed here, so it changes only when click intents are rebound.
        val dayStr = String.format(
            context.resources.getString(R.string.step_count_today),
            WidgetHelper.getSavedSteps()
        )
        mRemoteViews.setTextViewText(R.id.textInfo, dayStr)
        super.bindClickIntents(context, widgetBean, bean, mRemoteViews)
    }

    override fun applyTextColor(color: Int?) {
        super.applyTextColor(color)
        if (color == null) return
        val logoIv = rootView?.findViewById<ImageView>(R.id.timer_logo)
        logoIv?.setColorFilter(color)
        val summaryIv = rootView?.findViewById<ImageView>(R.id.summary_logo)
        summaryIv?.setColorFilter(color)
    }

    override fun bindTextColor(mRemoteViews: RemoteViews, bean: EventBean?) {
        super.bindTextColor(mRemoteViews, bean)
        val color = bean?.textColor ?: return
        // Any exception here is ignored; a tint call recorded before the failure stays in place.
        try {
            mRemoteViews.setInt(R.id.timer_logo, "setColorFilter", color)
            mRemoteViews.setInt(R.id.summary_logo, "setColorFilter", color)
        } catch (e: Exception) {
        }
    }

    /**
     * Provides only two layout variants, both with the timer_logo and summary_logo images that the
     * tinting code targets.
     */
    override fun layoutForType12(): Int? {
        return R.layout.wg_animal_mouse
    }

    override fun layoutForType21(): Int? {
        return R.layout.wg_animal_mouse2
    }

    override fun showTextColor(): Boolean {
        return true
    }

    override fun hasBgImgFlag(): Boolean {
        return true
    }

    override fun hasBgAlphaFlag(): Boolean {
        return true
    }

    /**
     * Enables the app chooser and the step service for this widget, in addition to the color and
     * background options.
     */
    override fun showChooseApp(): Boolean {
        return true
    }

    override fun hasStepService(): Boolean {
        return true
    }
}
