/*
 * A widget that exposes app, file, date, text and text-color settings. After the base bind, bind
 * seeds a default date, the primary text color and a preset background. Five text views are
 * colored by two methods: applyTextColor works on the live views under rootView, and bindTextColor
 * works on RemoteViews. Eight size types from 12 to 44 map to their own layouts. This class adds
 * no click intent of its own.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import android.widget.RemoteViews
import android.widget.TextView
import androidx.annotation.ColorInt
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import app.battery.WidgetHelper
import app.ui.callbacks.BaseWidgetView

/**
 * 纪念日
 */
class Anniversary : BaseWidgetView {
    override fun hasBgImgFlag(): Boolean {
        return true
    }

    override fun hasBgAlphaFlag(): Boolean {
        return true
    }

    /**
     * This widget turns on more optional settings than the Ali* widgets: app choice, file choice, date
     * and text.
     */
    override fun showChooseApp(): Boolean {
        return true
    }

    override fun showChooseFile(): Boolean {
        return true
    }
    override fun hasDateFlag(): Boolean {
        return true
    }
    override fun showText(): Boolean {
        return true
    }
    override fun showTextColor(): Boolean {
        return true
    }
    /**
     * super.bind runs first, so the year, month, day, textColor and bgImg written below overwrite
     * whatever it placed on event. When event is null, none of the five are stored.
     */
    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        event?.let {
            // The date is split across three separate fields, and each one is set on its own.
            it.year = 1949
        }
        event?.let {
            it.month = 9
        }
        event?.let {
            it.day = 1
        }
        event?.let {
            it.textColor = WidgetHelper.getPrimaryColor()
        }
        event?.let {
            it.bgImg = "cf_-16161"
        }
    }

    constructor() : super()

    constructor(context: Context, bean: EventBean?) : super(context, bean)

    /**
     * Each of the five ids is looked up separately, and a missing view is simply skipped. This
     * lets a layout that lacks one of them still get the rest colored.
     */
    override fun applyTextColor(@ColorInt textColor: Int?) {
        super.applyTextColor(textColor)
        // Without a color, the five text views keep whatever the base call left.
        if (textColor == null) return
        rootView?.let {
            it.findViewById<TextView>(R.id.tvTimeValue)?.let { tv ->
                tv.setTextColor(textColor)
            }
        }
        rootView?.let {
            it.findViewById<TextView>(R.id.tvTimeUnit)?.let { tv ->
                tv.setTextColor(textColor)
            }
        }
        rootView?.let {
            it.findViewById<TextView>(R.id.tvTitle)?.let { tv ->
                tv.setTextColor(textColor)
            }
        }
        rootView?.let {
            it.findViewById<TextView>(R.id.tvContent)?.let { tv ->
                tv.setTextColor(textColor)
            }
        }
        rootView?.let {
            it.findViewById<TextView>(R.id.tvInfo)?.let { tv ->
                tv.setTextColor(textColor)
            }
        }
    }

    /**
     * This is the RemoteViews counterpart of applyTextColor and must list the same five ids, so
     * both renderings show the same colors. A null bean or textColor records nothing.
     */
    override fun bindTextColor(mRemoteViews: RemoteViews, bean: EventBean?) {
        super.bindTextColor(mRemoteViews, bean)
        val textColor = bean?.textColor
        if (textColor == null) return
        mRemoteViews.setTextColor(R.id.tvTimeValue, textColor)
        mRemoteViews.setTextColor(R.id.tvTimeUnit, textColor)
        mRemoteViews.setTextColor(R.id.tvTitle, textColor)
        mRemoteViews.setTextColor(R.id.tvContent, textColor)
        mRemoteViews.setTextColor(R.id.tvInfo, textColor)

    }

    /**
     * Type 11 is not overridden here, unlike the link tiles. Types 12 through 44 each get a layout
     * file.
     */
    override fun layoutForType12(): Int? {
        return R.layout.layout_ali_anniversary_type12
    }

    override fun layoutForType21(): Int? {
        return R.layout.layout_ali_anniversary_type21
    }

    override fun layoutForType22(): Int? {
        return R.layout.layout_ali_anniversary_type22
    }

    override fun layoutForType23(): Int? {
        return R.layout.layout_ali_anniversary_type23
    }

    override fun layoutForType32(): Int? {
        return R.layout.layout_ali_anniversary_type32
    }

    override fun layoutForType41(): Int? {
        return R.layout.layout_ali_anniversary_type41
    }

    override fun layoutForType42(): Int? {
        return R.layout.layout_ali_anniversary_type42
    }

    override fun layoutForType44(): Int? {
        return R.layout.layout_ali_anniversary_type44
    }

}
