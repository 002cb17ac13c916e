/*
 * Renders the toolbox items (battery, system info, step count, torch and the WeChat folder)
 * through Items1Render under Robolectric and checks the text, progress, tint, icons and visibility
 * that reach each view. Device state is set before each render: a sticky battery broadcast, a step
 * record in SPUtils, the shadow Bluetooth adapter and StateFlags. Items1Render.newEvent builds the
 * event, preview draws the editor view, and widget draws the home-screen view. Several tests then
 * read the service row stored under Items1Render.lastWidgetId, so each lookup must follow the
 * widget call it checks.
 */
package com.solvalor.deskpet.items2b

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.BatteryManager
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.battery.StateFlags
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.PathBean
import com.solvalor.deskpet.bean.StepEntity
import com.solvalor.deskpet.bean.WidgetBean
import com.solvalor.deskpet.dao.AppDatabase
import com.solvalor.deskpet.items1.Items1Render
import com.solvalor.deskpet.items1.Items1Render.ctx
import com.solvalor.deskpet.itemview.AppFolderWechat
import java.util.Calendar
import lib.kit.time.lunar.LunarCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ToolboxItemsTest {
    /**
     * Reads the text of the TextView with this id as a plain String. It throws if the id is
     * missing, so a layout that lost the view fails loudly.
     */
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Sends a sticky broadcast, which stays retrievable after it is sent, so any render that
     * follows reads this level and status. A later call replaces the earlier values, which lets
     * one test step through several states.
     */
    private fun battery(level: Int, status: Int) {
        ctx.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status))
    }

    /** Both battery widgets show the sticky BATTERY_CHANGED level in every size and register for battery refreshes. */
    @Test
    fun batteryWidgetsShowTheStickyLevel() {
        // Discharging is used so that the state text keeps the plain prefix that the assertions
        // below expect.
        battery(67, BatteryManager.BATTERY_STATUS_DISCHARGING)
        // Both battery types must behave the same, so every check runs for each one in each of its
        // sizes.
        for (type in listOf("gif", "gif1")) {
            assertEquals(type, listOf(12, 21), Items1Render.sizesOf(type))
            for (size in listOf(12, 21)) {
                val event = Items1Render.newEvent(type, size)
                // The text has three lines: the state word, an empty line, then the level with a
                // percent sign. For a level of 67 this gives the string below.
                assertEquals("电量\n\n67%", text(Items1Render.preview(event), R.id.tvBattery))
                val widget = Items1Render.widget(event)
                assertEquals("电量\n\n67%", text(widget, R.id.tvBattery))
                // The progress bar holds the raw level, so 67 on the broadcast becomes progress
                // 67.
                assertEquals(67, widget.findViewById<ProgressBar>(R.id.progress).progress)
                // Rendering the widget must leave a service row keyed by the id it was given, so
                // this lookup follows the widget call directly.
                assertNotNull(AppDatabase.INSTANCE!!.getServiceDao().findService(Items1Render.lastWidgetId, 1))
            }
        }
    }

    /** Battery state text: full and charging name the state, anything else is plain 电量; only charging animates. */
    @Test
    fun batteryStateText() {
        // One event serves every status, so only the broadcast changes between the rounds.
        val event = Items1Render.newEvent("gif", 12)
        for ((status, label) in listOf(BatteryManager.BATTERY_STATUS_FULL to "已充满",
                BatteryManager.BATTERY_STATUS_CHARGING to "充电中", BatteryManager.BATTERY_STATUS_NOT_CHARGING to "电量")) {
            // Level 80 stays fixed, so only the label and the animation can differ between rounds.
            battery(80, status)
            val widget = Items1Render.widget(event)
            assertEquals("$label\n\n80%", text(widget, R.id.tvBattery))
            // Only the charging status makes the bar indeterminate. Full and not-charging keep it
            // determinate.
            assertEquals(status == BatteryManager.BATTERY_STATUS_CHARGING, widget.findViewById<ProgressBar>(R.id.progress).isIndeterminate)
        }
    }

    /** The X-panel shows battery, steps, lunar date, model, disk space and the Bluetooth state. */
    @Test
    fun systemInfoShowsDeviceState() {
        // The system-info item comes in one size only, 42.
        assertEquals(listOf(42), Items1Render.sizesOf("sys_info"))
        battery(55, BatteryManager.BATTERY_STATUS_DISCHARGING)
        // The step count is read back from this saved JSON record, so the widget shows 4321.
        SPUtils.getInstance().put("step", GsonUtils.toJson(StepEntity("2026-12-15", "4321")))
        val now = Calendar.getInstance()
        // The expected lunar text is rebuilt from today's calendar date, so the test passes on any
        // day. Calendar months start at 0, hence the plus one.
        val lunarDate = LunarCalendar.toLunar(now[Calendar.YEAR], now[Calendar.MONTH] + 1, now[Calendar.DAY_OF_MONTH])
        val months = listOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
        val day = lunarDate.lunarDay
        // Days 10, 20 and 30 are named directly because the general rule would give the wrong
        // text. For day 20, index 2 gives 廿 and index 0 gives 十. For day 23 it gives 廿 then 三, and
        // for day 5 it gives 初 then 五.
        val dayName = when (day) { 10 -> "初十"; 20 -> "二十"; 30 -> "三十"
            else -> listOf("初", "十", "廿", "三")[day / 10] + listOf("十", "一", "二", "三", "四", "五", "六", "七", "八", "九")[day % 10] }
        // A leap month gets the 闰 prefix. The month list starts at index 0, so lunar month 11 maps
        // to 冬.
        val lunar = (if (lunarDate.isLeap) "闰" else "") + months[lunarDate.lunarMonth - 1] + "月" + dayName
        val event = Items1Render.newEvent("sys_info", 42)
        assertEquals(lunar, text(Items1Render.preview(event), R.id.date))

        // Robolectric's shadow lets the test switch Bluetooth on and off without hardware.
        val adapter = shadowOf(BluetoothAdapter.getDefaultAdapter())
        for (on in listOf(true, false)) {
            // Only the Bluetooth icon should follow this switch. All the other fields are checked
            // again in each round to show they stay the same.
            adapter.setEnabled(on)
            val widget = Items1Render.widget(event)
            assertEquals("55", text(widget, R.id.battery_left))
            assertEquals("4321", text(widget, R.id.step_detector))
            assertEquals(lunar, text(widget, R.id.date))
            assertEquals(Build.BRAND, text(widget, R.id.phone_model))
            assertTrue(text(widget, R.id.disk_space).startsWith("空间剩:"))
            val icon = widget.findViewById<ImageView>(R.id.bluetooth_switch).drawable
            // The icon is identified by the drawable resource it was created from, so the two
            // states are told apart by resource id.
            assertEquals(if (on) R.drawable.ic_baseline_bluetooth_24 else R.drawable.ic_baseline_bluetooth_disabled_24,
                shadowOf(icon).createdFromResId)
        }
        // System info records its service row with the second key 2, where the battery widgets use
        // 1.
        assertNotNull(AppDatabase.INSTANCE!!.getServiceDao().findService(Items1Render.lastWidgetId, 2))
        // A name typed by the user replaces the brand.
        event.textStr = "我的手机"
        assertEquals("我的手机", text(Items1Render.widget(event), R.id.phone_model))
    }

    /** The step counter shows today's saved steps in both sizes, its icons in the text colour. */
    @Test
    fun stepCountShowsSavedSteps() {
        SPUtils.getInstance().put("step", GsonUtils.toJson(StepEntity("2026-12-15", "1234")))
        assertEquals(listOf(12, 21), Items1Render.sizesOf("step_count"))
        for (size in listOf(12, 21)) {
            val event = Items1Render.newEvent("step_count", size)
            // The colour is converted to a signed Int, and that value is used for both the tint
            // and the expected filter.
            event.textColor = 0xFF00897B.toInt()
            // The expected filter is SRC_ATOP in the text colour. The assertions compare filters
            // by value, so the mode must match too.
            val tint = PorterDuffColorFilter(event.textColor, PorterDuff.Mode.SRC_ATOP)
            // Both the preview and the widget must tint their logo, although the two use different
            // image ids.
            assertEquals(tint, Items1Render.preview(event).findViewById<ImageView>(R.id.timer_logo).colorFilter)
            val widget = Items1Render.widget(event)
            assertEquals(ctx.getString(R.string.step_count_today, "1234"), text(widget, R.id.textInfo))
            assertEquals(tint, widget.findViewById<ImageView>(R.id.summary_logo).colorFilter)
        }
    }

    /** The torch shows its caption, lights the indicator only while on, and a tap asks the receiver to toggle it. */
    @Test
    fun flashLightFollowsTorchState() {
        assertEquals(listOf(12), Items1Render.sizesOf("flashlight"))
        val event = Items1Render.newEvent("flashlight", 12)
        assertEquals("光明使者", text(Items1Render.preview(event), R.id.content))
        for (on in listOf(true, false)) {
            // The widget reads this flag at render time, so each render shows the state set just
            // before it.
            StateFlags.flashlightOn = on
            val widget = Items1Render.widget(event)
            assertEquals("光明使者", text(widget, R.id.content))
            assertEquals(if (on) View.VISIBLE else View.INVISIBLE, widget.findViewById<View>(R.id.indicator_img).visibility)
        }
        // The torch is left off before the tap, so the flag is in a known state when the toggle is
        // sent.
        StateFlags.flashlightOn = false
        // Tapping the container should only broadcast the toggle action. The assertion looks for
        // that action among all broadcasts sent so far.
        Items1Render.widget(event).findViewById<View>(R.id.widget_container).performClick()
        assertTrue(shadowOf(ctx).broadcastIntents.any { it.action == "toggle_light" })
    }

    /** A WeChat folder entry without an icon (such as a picked phone number) draws with that icon hidden. */
    @Test
    fun weChatFolderEntryWithoutAnIconDraws() {
        val manager = AppWidgetManager.getInstance(ctx)
        // The shadow manager creates a real widget id with the base layout, so updateWidget has a
        // host view to apply its RemoteViews to.
        val id = shadowOf(manager).createWidget(AppWidgetProvider::class.java, R.layout.widget_base)
        // The icon fields are null here, which is the case under test. The entry still carries a
        // name and a number.
        val entry = PathBean("0", "电话", "rc_green_5", null, null, null, "6", "10086", null)
        // The folder reads its entries as JSON from dataStr, so the list is serialised just as a
        // saved event would be.
        val event = EventBean().apply { subType = 22; dataStr = GsonUtils.toJson(listOf(entry)) }
        AppFolderWechat().updateWidget(ctx, manager, WidgetBean(0, id, 0), event)
        // The icon slot for the first entry must be GONE rather than drawn empty, and the update
        // must not throw on the null icon.
        assertEquals(View.GONE, shadowOf(manager).getViewFor(id).findViewById<View>(R.id.app_img0).visibility)
    }
}
