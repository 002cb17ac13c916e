/*
 * Sets up and colors a day-count widget. bind writes fixed default year, month and day fields into
 * the event, together with the primary text color and a background key. A chosen text color is
 * applied to the same five text views in two places: on rootView for the in-app view and through
 * RemoteViews for the home screen. Eight layout variants are offered, and the overridden flags
 * turn on the text, color, file, background, date and app options.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import android.widget.RemoteViews
import android.widget.TextView
import app.battery.WidgetHelper
import app.ui.callbacks.BaseWidgetView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean

class SumDay : BaseWidgetView {
    constructor() : super()
    constructor(context: Context, event: EventBean?) : super(context, event)

    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        // These fixed values are the event's starting date fields; the user can later change them
        // through the date option enabled below.
        event?.year = 2022
        event?.month = 0
        event?.day = 5
        event?.textColor = WidgetHelper.getPrimaryColor()
        event?.bgImg="cf_-3545142"
    }

    /**
     * A null color returns early, so all five views keep their current color.
     */
    override fun applyTextColor(color: Int?) {
        super.applyTextColor(color)
        if (color == null) return
        val dayView = rootView?.findViewById<TextView>(R.id.textInfo)
        val labelView = rootView?.findViewById<TextView>(R.id.daysum_label)
        val monthView = rootView?.findViewById<TextView>(R.id.daysum_mdy_m)
        val yearView = rootView?.findViewById<TextView>(R.id.daysum_mdy_y)
        val noteView = rootView?.findViewById<TextView>(R.id.daysum_note)
        dayView?.setTextColor(color)
        labelView?.setTextColor(color)
        monthView?.setTextColor(color)
        yearView?.setTextColor(color)
        noteView?.setTextColor(color)
    }

    /**
     * Colors the same five view ids as applyTextColor, so the home-screen widget matches the
     * in-app view.
     */
    override fun bindTextColor(mRemoteViews: RemoteViews, bean: EventBean?) {
        super.bindTextColor(mRemoteViews, bean)
        val color = bean?.textColor ?: return
        mRemoteViews.setTextColor(R.id.textInfo, color)
        mRemoteViews.setTextColor(R.id.daysum_label, color)
        mRemoteViews.setTextColor(R.id.daysum_mdy_m, color)
        mRemoteViews.setTextColor(R.id.daysum_mdy_y, color)
        mRemoteViews.setTextColor(R.id.daysum_note, color)
    }


    /**
     * Each widget size maps to its own layout; every one of these layouts needs to contain all
     * five colored view ids.
     */
    override fun layoutForType12(): Int? {
        return R.layout.wg_daysum_12
    }

    override fun layoutForType21(): Int? {
        return R.layout.wg_daysum_21
    }

    override fun layoutForType22(): Int? {
        return R.layout.wg_daysum_22
    }

    override fun layoutForType23(): Int? {
        return R.layout.wg_daysum_23
    }

    override fun layoutForType32(): Int? {
        return R.layout.wg_daysum_32
    }

    override fun layoutForType41(): Int? {
        return R.layout.wg_daysum_41
    }

    override fun layoutForType42(): Int? {
        return R.layout.wg_daysum_42
    }

    override fun layoutForType44(): Int? {
        return R.layout.wg_daysum_44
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

    /**
     * The date flag is enabled so the event's year, month and day fields can be edited.
     */
    override fun hasDateFlag(): Boolean {
        return true
    }

    override fun showChooseApp(): Boolean {
        return true
    }
}
