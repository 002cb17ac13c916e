/*
 * Lays out a 26 dp icon above a 12 sp title, vertically and centred. setStyle sets the title, the
 * icon and the title colour and clears any icon tint. setupSelected calls setStyle and then tints
 * the icon, so any later setStyle call, as when the tab is unselected, always drops the tint.
 */
package com.solvalor.deskpet.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.solvalor.deskpet.R

/**
 * A main-screen tab: an icon over a title. MainActivity builds one per tab and
 * MainTabSelectListener restyles it when the tab is selected or unselected.
 */
class TabView(context: Context) : LinearLayout(context) {
    val iconView = ImageView(context)
    val titleView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26f, resources.displayMetrics).toInt()
        addView(iconView, LayoutParams(size, size))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        titleView.gravity = Gravity.CENTER
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** An unselected tab. */
    constructor(context: Context, title: String, @DrawableRes drawable: Int) : this(context) {
        // Uses the tab_normal_color resource for the title and leaves the icon untinted.
        setStyle(title, drawable, R.color.tab_normal_color)
    }

    /** The tab that starts selected: title and icon in its own colour. */
    fun setupSelected(title: String, @DrawableRes drawable: Int, @ColorRes color: Int) {
        setStyle(title, drawable, color)
        // This must run after setStyle, because setStyle clears the colour filter.
        iconView.setColorFilter(ContextCompat.getColor(context, color))
    }

    /** A null title keeps the current one. */
    fun setStyle(title: String?, @DrawableRes drawable: Int, @ColorRes color: Int) {
        if (title != null) titleView.text = title
        iconView.setImageResource(drawable)
        iconView.clearColorFilter()
        // color is a resource id that ContextCompat.getColor resolves, not a colour value.
        titleView.setTextColor(ContextCompat.getColor(context, color))
    }
}
