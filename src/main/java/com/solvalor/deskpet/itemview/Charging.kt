/*
 * Battery widget view that shows the charge level and charging state. hasBatteryService is true
 * for it. bindClickIntents reads WidgetHelper.getBatteryStatus once per bind and turns status into
 * a label, writes "label, blank line, percent%" and sets the progress bar. Tapping the bar opens
 * the system power usage summary. createView gives the preview the generic label with the current
 * percent.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView

import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.WidgetBean

import app.battery.WidgetHelper
import app.ui.callbacks.BaseWidgetView

open class Charging : BaseWidgetView {
    constructor()
    constructor(context: Context, bean: EventBean?) : super(context, bean)

    override fun showTextColor(): Boolean {
        return true
    }

    override fun layoutForType12(): Int? {
        return R.layout.widget_charge2
    }

    override fun layoutForType21(): Int? {
        return R.layout.widget_charge3
    }

    override fun hasBatteryService(): Boolean {
        return true
    }

    override fun hasBgImgFlag(): Boolean {
        return true
    }

    override fun hasBgAlphaFlag(): Boolean {
        return true
    }

    override fun bind(
        context: Context,
        bean: EventBean?
    ) {
        super.bind(context, bean)
        event?.bgImg = "rd_hehua"
        event?.textColor = WidgetHelper.getWhiteColor()
    }

    override fun bindClickIntents(
        context: Context,
        widgetBean: WidgetBean,
        bean: EventBean?,
        mRemoteViews: RemoteViews
    ) {
        val info = WidgetHelper.getBatteryStatus()
        var status: String
        val isCharging: Boolean
        // Only BATTERY_STATUS_CHARGING counts as charging. Full, discharging and every other
        // status are not charging, and all statuses except full and charging share the generic
        // label.
        if (info.status == BatteryManager.BATTERY_STATUS_FULL) {
            status = "已充满"
            isCharging = false
        } else if (info.status == BatteryManager.BATTERY_STATUS_CHARGING) {
            status = "充电中"
            isCharging = true
        } else {
            status = "电量"
            isCharging = false
        }

        // For example, charging at 80 percent produces "充电中\n\n80%".
        mRemoteViews.setTextViewText(R.id.tvBattery, StringBuilder().append(status).append("\n\n").append(info.percent).append('%').toString())
        // While charging the bar is indeterminate, so it animates instead of showing percent as a
        // fill. In every other state it shows the setProgress value.
        mRemoteViews.setBoolean(R.id.progress, "setIndeterminate", isCharging)
        mRemoteViews.setInt(R.id.progress, "setProgress", info.percent)
        mRemoteViews.setOnClickPendingIntent(
            R.id.progress,
            buildActionIntent(context, Intent.ACTION_POWER_USAGE_SUMMARY)
        )
        super.bindClickIntents(context, widgetBean, bean, mRemoteViews)
    }

    override fun createView(): View? {
        val view = super.createView()
        if(view!=null) {
            view.findViewById<TextView>(R.id.tvBattery)?.apply {
                val info = WidgetHelper.getBatteryStatus()
                // The preview always shows the generic label, whatever the charging status is;
                // only the percent is live.
                text = StringBuilder("电量\n\n").append(info.percent).append('%').toString()
            }
        }
        return view
    }
}
