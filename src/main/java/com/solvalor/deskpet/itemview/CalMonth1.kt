/*
 * Month calendar widget that draws a week-label row, a grid of day cells and a header with the
 * lunar date. bindClickIntents fills all of these through RemoteViews and makes the header open
 * the system calendar. applyTextColor repeats the same build on the inflated rootView, so the
 * preview matches the placed widget. Both paths share withScaledAlpha for days outside the month,
 * getContrastTextColor for today's cell and buildHeaderText for the header.
 */
package com.solvalor.deskpet.itemview

import android.app.PendingIntent
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView

import cn.carbs.android.gregorianlunarcalendar.library.data.ChineseCalendar

import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.WidgetBean

import app.battery.CalendarDaysBuilder
import app.battery.WidgetHelper
import app.ui.callbacks.BaseWidgetView

import java.util.Calendar

import org.joda.time.DateTime

open class CalMonth1 : BaseWidgetView {
    constructor()
    constructor(context: Context, bean: EventBean?) : super(context, bean)

    override fun showTextColor(): Boolean {
        return true
    }

    override fun hasBgImgFlag(): Boolean {
        return true
    }

    override fun hasBgAlphaFlag(): Boolean {
        return true
    }

    override fun layoutForType11(): Int? {
        return null
    }

    override fun layoutForType42(): Int? {
        return R.layout.widget_cal_month1
    }

    override fun layoutForType44(): Int? {
        return R.layout.widget_cal_month1
    }

    override fun bind(
        context: Context,
        bean: EventBean?
    ) {
        super.bind(context, bean)
        event?.textColor = WidgetHelper.getPrimaryColor()
        event?.bgImg = "rd_gradients"
        event?.bgAlpha = 200
    }

    override fun bindClickIntents(
        context: Context,
        widgetBean: WidgetBean,
        bean: EventBean?,
        mRemoteViews: RemoteViews
    ) {
        val pkg = context.packageName
        val week_names = context.resources.getStringArray(R.array.week_day_letters)
        // Labels are found by name, label_0 to label_6. The index is shifted by (i + 6) % size:
        // with seven letters, label_0 shows entry 6 and label_1 shows entry 0.
        for (i in 0..6) {
            // week name
            val viewId: Int = context.resources.getIdentifier("label_$i", "id", pkg)
            // Without an event color, the theme's primary text color is used.
            val textColor = bean?.textColor
                ?: (context.resources.getColor(R.color.colorTextPrimary))
            mRemoteViews.setTextColor(viewId, textColor)
            mRemoteViews.setTextViewText(viewId, week_names[(i + 6) % week_names.size])
        }
        val textColor = bean?.textColor
            ?: context.resources.getColor(R.color.colorTextPrimary)
        val resources = context.resources
        // Each entry in days carries value, isThisMonth and isToday. Cell i of the list goes into
        // the view named day_i.
        val monthStart = DateTime.now().withDayOfMonth(1)
        val days = CalendarDaysBuilder.buildMonthGrid(monthStart)
        val daysN = days.size

        // The divider and the week-number views named week_num_0 to week_num_5 are hidden for this
        // widget.
        mRemoteViews.setViewVisibility(R.id.view_line, View.GONE)
        for (idx in 0..5) {
            val viewId: Int = resources.getIdentifier("week_num_$idx", "id", pkg)
            mRemoteViews.setViewVisibility(viewId, View.GONE)
        }
        if (daysN > 0) for (i in 0..daysN - 1) {
            val day = days[i]
            // Days outside the current month keep their RGB but get half the alpha of textColor.
            val color =if (day.isThisMonth) textColor else withScaledAlpha(textColor, 0.5f)

            val viewId: Int = resources.getIdentifier("day_$i", "id", pkg)
            // The cell is cleared before a child is added, so binding again replaces the day
            // instead of stacking a second one.
            mRemoteViews.removeAllViews(viewId)
            val childDay = RemoteViews(context.packageName, R.layout.widget_item_day)
            childDay.setTextViewText(
                R.id.dayNum,
                if (day.value > 9) "${day.value}" else "0${day.value}"
            )
            // Today's cell is filled with its own color, and its text switches to whichever of
            // dark gray or white contrasts with that fill.
            if (day.isToday) {
                childDay.run { setInt(R.id.dayNum, "setBackgroundColor", color) }
                childDay.setTextColor(
                    R.id.dayNum,
                    getContrastTextColor(color)
                )
            } else {
                childDay.setTextColor(R.id.dayNum, color)
            }

            mRemoteViews.addView(viewId, childDay)
        }

        mRemoteViews.setTextViewText(R.id.tvMonth, buildHeaderText())
        // This builds CalendarContract's time URI with the current millis appended, which asks a
        // calendar app to open at that moment. The time is fixed when the widget is bound.
        val builder = CalendarContract.CONTENT_URI.buildUpon().appendPath("time")
        ContentUris.appendId(builder, System.currentTimeMillis())
        val intent = Intent(Intent.ACTION_VIEW).setData(builder.build())
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Using widgetId as the request code keeps each widget's header PendingIntent separate.
        mRemoteViews.setOnClickPendingIntent(
            R.id.tvMonth,
            PendingIntent.getActivity(context, widgetBean.widgetId, intent, WidgetHelper.getPendingIntentFlags())
        )
        super.bindClickIntents(context, widgetBean, bean, mRemoteViews)
    }

    override fun bindTextColor(mRemoteViews: RemoteViews, bean: EventBean?) {
        super.bindTextColor(mRemoteViews, bean)
        val textColor = bean?.textColor
        if (textColor == null) {
            return
        }
        mRemoteViews.setTextColor(R.id.tvMonth, textColor)
    }
    override fun applyTextColor(textColor:Int?) {
        super.applyTextColor(textColor)
        if (textColor==null) return
        // The header text is rebuilt here too, because the preview view is not filled by
        // bindClickIntents.
        rootView?.findViewById<TextView>(R.id.tvMonth)?.apply {
            setTextColor(textColor)
            text = buildHeaderText()
        }

        val context = MyApplication.appContext
        val root = rootView!!
        val pkg = context.packageName
        val week_names = context.resources.getStringArray(R.array.week_day_letters)
        for (i in 0..6) {
            // week name
            val viewId: Int = context.resources.getIdentifier("label_$i", "id", pkg)
            // Label and day colors come from event.textColor, with the theme fallback, rather than
            // from the textColor parameter.
            val labelColor = event?.textColor
                ?: (context.resources.getColor(R.color.colorTextPrimary))
            root.findViewById<TextView>(viewId).setTextColor(labelColor)
            root.findViewById<TextView>(viewId).setText( week_names[(i + 6) % week_names.size])
        }
        val textColor = event?.textColor
            ?: context.resources.getColor(R.color.colorTextPrimary)
        val resources = context.resources
        val monthStart = DateTime.now().withDayOfMonth(1)
        val days = CalendarDaysBuilder.buildMonthGrid(monthStart)
        val daysN = days.size

        root.findViewById<TextView>(R.id.view_line).visibility=View.GONE
        for (idx in 0..5) {
            val viewId: Int = resources.getIdentifier("week_num_$idx", "id", pkg)
            root.findViewById<TextView>(viewId).visibility=View.GONE
        }
        if (daysN > 0) for (i in 0..daysN - 1) {
            val day = days[i]
            val color =if (day.isThisMonth) textColor else withScaledAlpha(textColor, 0.5f)

            val viewId: Int = resources.getIdentifier("day_$i", "id", pkg)
            root.findViewById<LinearLayout>(viewId).apply {
                removeAllViews()
                // Inflating with no parent drops the layout params from the item's root. addView
                // then gives it the LinearLayout defaults, which are replaced with wrap_content in
                // both directions.
                val view = LayoutInflater.from(context).inflate(R.layout.widget_item_day, null)
                view.findViewById<TextView>(R.id.dayNum).apply {
                    text = if (day.value > 9) "${day.value}" else "0${day.value}"
                    if(day.isToday){
                        setBackgroundColor(color)
                        setTextColor(getContrastTextColor(color))
                    }else{
                        setTextColor(color)
                    }
                }
                addView(view)
                val params = view.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                view.layoutParams=params
            }
        }
    }
    /**
     * Only the alpha is scaled, rounded to the nearest integer. An opaque color at 0.5f gives
     * round(127.5) = 128.
     */
    fun withScaledAlpha(originalColor:Int, alpha:Float):Int {
        val a = Math.round(Color.alpha(originalColor) * alpha)
        val r = Color.red(originalColor)
        val g = Color.green(originalColor)
        val b = Color.blue(originalColor)
        return Color.argb(a, r, g, b)
    }

    // Dark gray text on light colors, white text otherwise
    fun getContrastTextColor(color:Int):Int {
        // Uses the 299/587/114 brightness weighting, with a threshold of 149. White gives 255000 /
        // 1000 = 255, so it gets dark gray text. Pure blue gives 29070 / 1000 = 29, so it gets
        // white.
        return if ((Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 >= 149 && color != Color.BLACK) -13421773 else Color.WHITE
    }

    /**
     * The first line is the lunar month and date as Chinese text. The second line is the day of
     * the year and the week of the year; February 1 gives day 32. The week number follows the
     * default locale's week rules.
     */
    fun buildHeaderText(): String {
        val dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        val weekOfYear = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)
        val lunar: ChineseCalendar = ChineseCalendar(Calendar.getInstance())
        var info: String = lunar.getChinese(ChineseCalendar.CHINESE_MONTH)
        info += lunar.getChinese(ChineseCalendar.CHINESE_DATE)
        info += "\n 第${dayOfYear}天,第${weekOfYear}周"
        return info
    }
}
