/*
 * Countdown widget that shows the remaining time as whole weeks plus leftover days. The same date
 * string and week/day split are built twice: applyDate writes them into the inflated rootView and
 * stores the date on event, while bindDate reads a bean and writes them through RemoteViews.
 * Neither method computes countDown, so it must already be set on the event or bean. Text color is
 * applied the same two ways to five shared ids.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import android.widget.RemoteViews
import android.widget.TextView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import app.ui.callbacks.BaseWidgetView
import app.battery.WidgetHelper

class CountDownWeek : BaseWidgetView {
    constructor() : super()
    constructor(context: Context, bean: EventBean?) : super(context, bean)

    override fun layoutForType12(): Int? {
        return R.layout.appwidget_countdownweek_1x2
    }

    override fun layoutForType21(): Int? {
        return R.layout.appwidget_countdownweek_2x1
    }

    override fun layoutForType22(): Int? {
        return R.layout.appwidget_countdownweek_2x2
    }

    override fun layoutForType23(): Int? {
        return R.layout.appwidget_countdownweek_2x3
    }

    override fun layoutForType32(): Int? {
        return R.layout.appwidget_countdownweek_3x2
    }

    override fun layoutForType41(): Int? {
        return R.layout.appwidget_countdownweek_4x1
    }

    override fun layoutForType42(): Int? {
        return R.layout.appwidget_countdownweek_4x2
    }

    override fun layoutForType44(): Int? {
        return R.layout.appwidget_countdownweek_4x4
    }
    /**
     * A zero year returns before anything is stored or shown. Otherwise the arguments are saved on
     * event first and then formatted: solar (Y, 0, 1) shows "Y-1-1", and lunar (Y, -4, 1) shows
     * "农历 Y-闰4-1".
     */
    override fun applyDate(nYear: Int, nMonth: Int, nDay: Int, lunar: Boolean) {
        nYear.takeIf { it != 0 } ?: return
        event?.year = nYear
        event?.month = nMonth
        event?.day = nDay
        event?.isLunar = lunar
        // solar months are zero-based; a negative lunar month marks a leap month
        var mMonth = nMonth
        var strLeapMonth = ""
        if (!lunar) {
            mMonth++
        } else if (mMonth < 0) {
            mMonth = -mMonth
            strLeapMonth = "闰"
        }
        val strDate = "${if (lunar) "农历 " else ""}" +
                "$nYear-$strLeapMonth$mMonth-${nDay}"
        rootView?.findViewById<TextView>(R.id.tx_date)?.text = strDate

        // Kotlin division and remainder truncate toward zero, so the sign carries into both parts.
        // countDown 10 gives 1 week 3 days, unit "过期1" and suffix "周+3". -10 gives -1 and -3,
        // negated to unit "1" and "周+3". 0 gives "今" and "周", and a null countDown counts as 0.
        var countDown = event?.countDown ?:0
        var countDownWeek = countDown / 7
        var countDownDay = countDown % 7
        if (countDown >0 ){
            rootView?.findViewById<TextView>(R.id.tx_count_unit)?.text =   "过期" + countDownWeek
        }

        if (countDown == 0){
            rootView?.findViewById<TextView>(R.id.tx_count_unit)?.text =  "今"
        }
        if (countDown < 0){
            countDownWeek = -countDownWeek
            countDownDay = -countDownDay
            rootView?.findViewById<TextView>(R.id.tx_count_unit)?.text =  "$countDownWeek"
        }
        val strCountDay = if (countDownDay>0) {  "周+${countDownDay}" }else{"周"}
        rootView?.findViewById<TextView>(R.id.tx_end_pre)?.text =  strCountDay
    }

    /**
     * Mirrors applyDate's formatting for RemoteViews but reads the bean and writes nothing back to
     * it. Unlike the lunar prefix, the leap check treats a null isLunar as lunar, so only an
     * isLunar of false gets the +1 solar month shift.
     */
    override fun bindDate(mRemoteViews: RemoteViews, bean: EventBean?) {
        var mMonth: Int? = bean?.month  ?:null
        val strLunar = if (bean?.isLunar == true) {
            "农历 "
        } else {
            ""
        }
        val strLeapMonth = if (bean?.isLunar != false) {
            if ((bean?.month ?: 0) < 0) {
                mMonth = -(bean?.month ?: 0)
                "闰"
            } else {
                ""
            }
        } else {
            mMonth = (bean?.month ?: 0) + 1
            ""
        }
        val strDate = "$strLunar${bean?.year}-$strLeapMonth$mMonth-${bean?.day?: null}"
        mRemoteViews.setTextViewText(R.id.tx_date, strDate)

        // Same week/day split and labels as applyDate, written to the unit and suffix ids through
        // RemoteViews.
        var countDown = bean?.countDown ?:0
        var countDownWeek = countDown / 7
        var countDownDay = countDown % 7
        if (countDown >0 ){
            mRemoteViews.setTextViewText(R.id.tx_count_unit,  "过期" + countDownWeek)
        }

        if (countDown == 0){
            mRemoteViews.setTextViewText(R.id.tx_count_unit,  "今")
        }
        if (countDown < 0){
            countDownWeek = -countDownWeek
            countDownDay = -countDownDay
            mRemoteViews.setTextViewText(R.id.tx_count_unit,  "$countDownWeek")
        }
        val strCountDay = if (countDownDay>0) {  "周+${countDownDay}" }else{"周"}
        mRemoteViews.setTextViewText(R.id.tx_end_pre,strCountDay)
    }

    /**
     * After super.bind, defaults to a solar date with month 0, which applyDate and bindDate
     * display as month 1 because solar months are zero-based. Color comes from the helper, and the
     * background is a fixed key.
     */
    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        event?.year = 2023
        event?.month = 0
        event?.day = 1
        event?.isLunar = false
        event?.textColor = WidgetHelper.getPrimaryColor()
        event?.bgImg = "cf_-4398853"
    }
    /**
     * The base colors its own views first. A non-null color then goes to each of the five
     * TextViews present in the current layout.
     */
    override fun applyTextColor(textColor: Int?) {
        super.applyTextColor(textColor)
        textColor ?: return
        rootView?.findViewById<TextView>(R.id.tx_title)?.setTextColor(textColor)
        rootView?.findViewById<TextView>(R.id.tx_date)?.setTextColor(textColor)
        rootView?.findViewById<TextView>(R.id.tx_count_num)?.setTextColor(textColor)
        rootView?.findViewById<TextView>(R.id.tx_count_unit)?.setTextColor(textColor)
        rootView?.findViewById<TextView>(R.id.tx_end_pre)?.setTextColor(textColor)
    }

    /**
     * Returns early on a null bean or color, which keeps the non-null assertions below from
     * throwing.
     */
    override fun bindTextColor(mRemoteViews: RemoteViews, bean: EventBean?) {
        super.bindTextColor(mRemoteViews, bean)
        val textColor: Int? = bean?.textColor ?:return
        mRemoteViews.setTextColor(R.id.tx_title, textColor!!);
        mRemoteViews.setTextColor(R.id.tx_date, textColor!!);
        mRemoteViews.setTextColor(R.id.tx_count_num, textColor!!);
        mRemoteViews.setTextColor(R.id.tx_count_unit, textColor!!);
        mRemoteViews.setTextColor(R.id.tx_end_pre, textColor!!);

    }
    override fun showText()  = true
    override fun showTextColor()  = true
    override fun showChooseFile()  = true
    override fun hasBgImgFlag()  = true
    override fun hasBgAlphaFlag()  = true
    override fun hasDateFlag()  = true
    override fun showChooseApp()  = true

}
