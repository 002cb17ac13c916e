/*
 * Text time widget with a separate layout for each size type except 44; the class is open so
 * variants can narrow that set. bind resets the text colour and background key on every bind. The
 * lunar date goes into RemoteViews in bindClickIntents and into the inflated view in createView.
 * Text colour is applied on both paths to the same four ids.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView

import cn.carbs.android.gregorianlunarcalendar.library.data.ChineseCalendar

import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.WidgetBean

import app.ui.callbacks.BaseWidgetView
import app.battery.WidgetHelper

import java.util.Calendar

open class TimeText : BaseWidgetView {

    constructor()
    constructor(context: Context, event: EventBean?) : super(context, event)

    override fun layoutForType11(): Int? = R.layout.widget_time_text1
    override fun layoutForType12(): Int? = R.layout.widget_time_text2
    override fun layoutForType14(): Int? = R.layout.widget_time_text3
    override fun layoutForType21(): Int? = R.layout.widget_time_text4
    override fun layoutForType22(): Int? = R.layout.widget_time_text5
    override fun layoutForType23(): Int? = R.layout.widget_time_text6
    override fun layoutForType41(): Int? = R.layout.widget_time_text7
    override fun layoutForType42(): Int? = R.layout.widget_time_text8
    override fun layoutForType44() = null
    override fun hasBgImgFlag() = true
    override fun hasBgAlphaFlag() = true
    override fun showChooseFile() = true

    /**
     * Runs after super.bind, so the primary colour and fixed background key replace whatever the
     * event carried each time.
     */
    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)

        event?.textColor = WidgetHelper.getPrimaryColor()
        event?.apply {

            bgImg = "rd_lan1"
        }
    }

    override fun bindClickIntents(
            context: Context,
            widgetBean: WidgetBean,
            event: EventBean?,
            views: RemoteViews
    ) {
        // The calendar is built from the current time on each call, so the month and day names,
        // joined with no separator, change only when the widget is rebound.
        val chineseCalendar =  ChineseCalendar(Calendar.getInstance())

        views.setTextViewText(R.id.date, chineseCalendar.getChinese(ChineseCalendar.CHINESE_MONTH) +chineseCalendar.getChinese(ChineseCalendar.CHINESE_DATE) )
        // The base click handling runs after the date text is set.
        super.bindClickIntents(context, widgetBean, event, views)

    }

    override fun showTextColor() = true

    /**
     * Any of the four ids missing from the chosen layout is skipped by the safe calls; a null
     * colour stops after the base call.
     */
    override fun applyTextColor(textColor: Int?) {
        super.applyTextColor(textColor)

        if (textColor == null) {
            return
        }
        rootView?.findViewById<TextView>(R.id.time_hour)?.setTextColor(textColor)
        rootView?.findViewById<TextView>(R.id.text_clock_time)?.setTextColor(textColor)
        rootView?.findViewById<TextView>(R.id.week_text)?.setTextColor(textColor)
        rootView?.findViewById<TextView>(R.id.date)?.setTextColor(textColor)
    }

    /**
     * Mirrors applyTextColor on RemoteViews; a null event or colour leaves only the base colouring
     * applied.
     */
    override fun bindTextColor(views: RemoteViews, event: EventBean?) {
        super.bindTextColor(views, event)
        val textColor = event?.textColor

        if (textColor == null) {
            return
        }
        views.setTextColor(R.id.time_hour, textColor)
        views.setTextColor(R.id.text_clock_time, textColor)
        views.setTextColor(R.id.week_text, textColor)
        views.setTextColor(R.id.date, textColor)
    }
    override fun showChooseApp() = true
    /**
     * Sets the lunar date on the inflated view so it matches the RemoteViews text; a null rootView
     * is returned unchanged.
     */
    override fun createView(): View? {
        val rootView = super.createView()
        val chineseCalendar =  ChineseCalendar(Calendar.getInstance())

        rootView?.findViewById<TextView>(R.id.date)?.text = (chineseCalendar.getChinese(ChineseCalendar.CHINESE_MONTH) +chineseCalendar.getChinese(ChineseCalendar.CHINESE_DATE) )

        return rootView
    }


}
