/*
 * Builds an app widget that collects device status (free space on the data partition, the lunar
 * month and day, a hardware name, the brand or custom text, Bluetooth, network and mobile-data
 * state, battery level and saved steps) into one layout. bind applies fixed colour and background
 * defaults after the base class binds. bindClickIntents reads every value fresh on each call,
 * writes it into RemoteViews and attaches a settings intent to each tile before handing off to the
 * base class. Text colour is applied on two paths: applyTextColor recolours the inflated view
 * tree, and bindTextColor recolours the RemoteViews. Both list the same view ids, so the two
 * renderings stay alike.
 */
package com.solvalor.deskpet.itemview

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.format.Formatter
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextClock
import android.widget.TextView

import cn.carbs.android.gregorianlunarcalendar.library.data.ChineseCalendar

import com.blankj.utilcode.util.NetworkUtils
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.WidgetBean

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.RomUtils

import jp.wasabeef.glide.transformations.CropSquareTransformation

import app.ui.callbacks.BaseWidgetView
import app.battery.WidgetHelper

import java.util.Calendar

class SystemInfo : BaseWidgetView {

    /**
     * Implicitly calls the base no-argument constructor; the second constructor forwards context
     * and event to the matching base constructor.
     */
    constructor()
    constructor(context: Context, event: EventBean?) : super(context, event)

    /**
     * Only the type-42 layout is supplied here; type 11 is explicitly null, and any other type
     * falls back to what BaseWidgetView returns.
     */
    override fun layoutForType11() = null
    override fun layoutForType42() = R.layout.widget_system_info
    /**
     * Source images are centre-cropped to a square; the MultiTransformation wrapper lets further
     * transformations be chained onto the crop.
     */
    override fun createSrcOptions() =
        RequestOptions.bitmapTransform(MultiTransformation(CropSquareTransformation()))

    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)

        // Runs after super.bind, so these values override whatever the base binding left in event;
        // a null event skips both blocks.
        event?.apply {
            textColor = WidgetHelper.getPrimaryColor()
        }
        event?.apply {

            // Fixed background key, written on every bind and so replacing any bgImg the event
            // already had.
            bgImg = "cf_-16161"
        }
    }

    /**
     * Every value is read at call time, so the widget reflects changes only when this runs again;
     * super is called last, after all tiles are set.
     */
    override fun bindClickIntents(
            context: Context,
            widgetBean: WidgetBean,
            event: EventBean?,
            views: RemoteViews
    ) {
        // 磁盘空间
        views.setTextViewText(R.id.disk_space,"空间剩:"+Formatter.formatFileSize(MyApplication.appContext, FileUtils.getFsAvailableSize(Environment.getDataDirectory().absolutePath)))
        // The text above measures free space on Environment.getDataDirectory() and formats it with
        // Formatter.formatFileSize into a size string; the tap target is the surrounding
        // container, which opens internal storage settings.
        views.setOnClickPendingIntent(R.id.disk_space_layout, buildActionIntent(context, Settings.ACTION_INTERNAL_STORAGE_SETTINGS))

        // 日期
        val chineseCalendar =  ChineseCalendar(Calendar.getInstance())

        // Joins the lunar month name and day name with no separator; createView builds the same
        // string so the inflated view matches.
        views.setTextViewText(R.id.date, chineseCalendar.getChinese(ChineseCalendar.CHINESE_MONTH) +chineseCalendar.getChinese(ChineseCalendar.CHINESE_DATE) )
        // The tap target is date_of_year, not the date text itself.
        views.setOnClickPendingIntent(R.id.date_of_year, buildActionIntent(context, Settings.ACTION_DATE_SETTINGS))

        // 硬件
        views.setTextViewText(R.id.hardware_info,if (RomUtils.isHuawei() || RomUtils.isMeizu()) Build.HARDWARE else Build.BOARD)

        // 手机型号
        views.setTextViewText(R.id.phone_model, if (event?.textStr.isNullOrEmpty()) {
            // The brand is the fallback only when textStr is null or empty; any custom text
            // replaces it.
            Build.BRAND.toString()
        } else {
            "${event?.textStr}"
        })

        // 蓝牙开关
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // A device without Bluetooth yields a null adapter, which the == true comparison counts as
        // disabled.
        var isBluetoothEnabled = bluetoothAdapter?.isEnabled == true


        // A transparent colour filter leaves the icon's own colours showing, so the disabled
        // drawable is drawn untinted.
        if (!isBluetoothEnabled){
            views.setInt(
                    R.id.bluetooth_switch,
                    "setColorFilter",
                    MyApplication.appContext.resources.getColor(android.R.color.transparent)
            )
        }
        // The drawable follows the same flag as the tint, so icon and tint always agree.
        views.setImageViewResource(R.id.bluetooth_switch,
            if (isBluetoothEnabled){
                R.drawable.ic_baseline_bluetooth_24
            }else R.drawable.ic_baseline_bluetooth_disabled_24
        )
        views.setOnClickPendingIntent(R.id.bluetooth_switch, buildActionIntent(context, Settings.ACTION_BLUETOOTH_SETTINGS))


        // 设置
        var isHarmony = false
        // The com.huawei.system.BuildEx lookup throws on devices that lack the class; the catch
        // then leaves isHarmony false. Otherwise getOsBrand's result is compared to "harmony" with
        // case ignored.
        try {
            val buildEx = Class.forName("com.huawei.system.BuildEx")
            isHarmony = "harmony".equals(buildEx.getMethod("getOsBrand").invoke(buildEx).toString(), ignoreCase = true)
        } catch (e: Throwable) {
            // 非华为系统
        }
        // Shows "Harmony" alone, or "Android" joined to the release string with no space, e.g.
        // "Android12".
        views.setTextViewText(R.id.phone_settings,
            if (isHarmony) "Harmony"
             else "Android"+ Build.VERSION.RELEASE)
        views.setOnClickPendingIntent(R.id.phone_settings, buildActionIntent(context, Settings.ACTION_DEVICE_INFO_SETTINGS))

        // 网络
        var isNetworkConnected =NetworkUtils.isConnected()

        // NetworkUtils.isConnected reports any active connection, so a mobile-only connection also
        // shows the Wi-Fi icon; the off state uses the same transparent-tint pattern as Bluetooth.
        if (!isNetworkConnected){
            views.setInt(
                    R.id.wifi_switch,
                    "setColorFilter",
                    MyApplication.appContext.resources.getColor(android.R.color.transparent)
            )
        }
        views.setImageViewResource(R.id.wifi_switch,
            if (isNetworkConnected){
                R.drawable.ic_baseline_wifi_24
            }else R.drawable.ic_baseline_wifi_off_24
        )
        views.setOnClickPendingIntent(
            R.id.wifi_switch,
            buildActionIntent(
                context,
                Settings.ACTION_WIFI_SETTINGS
            )
        )

        //检测移动数据是否启用
        var dataConnected = false
        // Checks whether mobile data is switched on, not whether it carries traffic. API 26 and up
        // use the public isDataEnabled, and older releases call getDataEnabled through reflection.
        // Any exception is printed and leaves dataConnected false, which shows the off icon.
        try {
            val manager =
                MyApplication.appContext
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            if (manager != null) {
                if (Build.VERSION.SDK_INT >= 26) {
                    dataConnected = manager.isDataEnabled
                } else {
                    val getDataEnabled = manager.javaClass.getDeclaredMethod("getDataEnabled")
                    if (getDataEnabled != null) {
                        dataConnected =
                            getDataEnabled.invoke(manager) as Boolean
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (!dataConnected){
            views.setInt(
                    R.id.data_position,
                    "setColorFilter",
                    MyApplication.appContext.resources.getColor(android.R.color.transparent)
            )
        }
        views.setImageViewResource(R.id.data_position,
            if (dataConnected){
                R.drawable.ic_baseline_data_usage_24
            }else R.drawable.ic_baseline_portable_wifi_off_24
        )
        // Tapping the data icon opens data roaming settings, whatever the current state.
        views.setOnClickPendingIntent(
            R.id.data_position,
            buildActionIntent(
                context,
                Settings.ACTION_DATA_ROAMING_SETTINGS
            )
        )
        // 剩余电量
        views.setTextViewText(R.id.battery_left,WidgetHelper.getBatteryStatus().level.toString())
        // The battery level is written as a bare number; tapping it opens the power usage summary.
        views.setOnClickPendingIntent(
            R.id.battery_left,
            buildActionIntent(
                context,
                Intent.ACTION_POWER_USAGE_SUMMARY
            )
        )
        //步数
        views.setTextViewText(R.id.step_detector,WidgetHelper.getSavedSteps())

        // Base handling runs only after every tile has its text and tap target.
        super.bindClickIntents(context, widgetBean, event, views)
    }

    override fun showText() = true
    override fun showTextColor() = true
    override fun showTextSize() = true
    override fun showTextFont() = true
    override fun showTextShadow() = true
    /**
     * TextViews get setTextColor and ImageViews get a colour filter, so icons take the same colour
     * as the text. A null colour stops after the base call. The safe calls skip any id the
     * inflated layout lacks.
     */
    override fun applyTextColor(textColor: Int?) {
        super.applyTextColor(textColor)

        if (textColor == null) {
            return
        }
        // 当前时间模块
        rootView?.findViewById<TextClock>(R.id.text_clock_hour)?.setTextColor(textColor)
        rootView?.findViewById<TextClock>(R.id.text_clock_day)?.setTextColor(textColor)
        rootView?.findViewById<TextClock>(R.id.text_clock_week)?.setTextColor(textColor)
        rootView?.findViewById<TextView>(R.id.date)?.setTextColor(textColor)

        // 磁盘空间模块
        rootView?.findViewById<TextView>(R.id.disk_space)?.setTextColor(textColor)

        // 硬件模块
        rootView?.findViewById<TextView>(R.id.hardware_info)?.setTextColor(textColor)

        // 电池信息
        rootView?.findViewById<TextView>(R.id.battery_left)?.setTextColor(textColor)
        rootView?.findViewById<ImageView>(R.id.data_position)?.setColorFilter(textColor)
        rootView?.findViewById<ImageView>(R.id.battery_icon)?.setColorFilter(textColor)
        rootView?.findViewById<ImageView>(R.id.wifi_switch)?.setColorFilter(textColor)

        // 设置信息
        rootView?.findViewById<TextView>(R.id.phone_settings)?.setTextColor(textColor)
        rootView?.findViewById<TextView>(R.id.step_detector)?.setTextColor(textColor)
        rootView?.findViewById<ImageView>(R.id.bluetooth_switch)?.setColorFilter(textColor)
        rootView?.findViewById<ImageView>(R.id.steps_chart)?.setColorFilter(textColor)
    }

    /**
     * RemoteViews counterpart of applyTextColor with the same id list; ImageViews are tinted by
     * invoking setColorFilter by name through setInt.
     */
    override fun bindTextColor(views: RemoteViews, event: EventBean?) {
        super.bindTextColor(views, event)
        val textColor = event?.textColor

        if (textColor == null) {
            return
        }
        // 当前时间模块
        views.setTextColor(R.id.text_clock_hour, textColor)
        views.setTextColor(R.id.text_clock_day, textColor)
        views.setTextColor(R.id.text_clock_week, textColor)
        views.setTextColor(R.id.date, textColor)

        // 磁盘空间模块
        views.setTextColor(R.id.disk_space, textColor)

        // 硬件模块
        views.setTextColor(R.id.hardware_info, textColor)

        // 电池信息
        views.setTextColor(R.id.battery_left, textColor)
        views.setInt(R.id.data_position, "setColorFilter", textColor)
        views.setInt(R.id.battery_icon, "setColorFilter", textColor)
        views.setInt(R.id.wifi_switch, "setColorFilter", textColor)

        // 设置信息
        views.setTextColor(R.id.phone_settings, textColor)
        views.setTextColor(R.id.step_detector, textColor)
        views.setInt(R.id.bluetooth_switch, "setColorFilter", textColor)
        views.setInt(R.id.steps_chart, "setColorFilter", textColor)

    }
    override fun hasBgImgFlag() = true
    override fun hasBgAlphaFlag() = true
    override fun hasNetworkService() = true

    /**
     * Writes today's lunar date into the freshly inflated view; the RemoteViews path sets the same
     * text in bindClickIntents, and a null rootView passes straight through.
     */
    override fun createView(): View? {
        val rootView = super.createView()
        val chineseCalendar =  ChineseCalendar(Calendar.getInstance())

        rootView?.findViewById<TextView>(R.id.date)?.text = (chineseCalendar.getChinese(ChineseCalendar.CHINESE_MONTH) +chineseCalendar.getChinese(ChineseCalendar.CHINESE_DATE) )

        return rootView
    }
}
