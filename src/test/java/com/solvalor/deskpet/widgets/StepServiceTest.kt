/*
 * Exercises StepService under Robolectric. Step-counter and step-detector readings become today's
 * stored step count, a step widget's text and a Messenger reply. A battery broadcast redraws a
 * battery widget, and a stored count from another day is dropped. The foreground notification and
 * the plain start follow the is_open_noti setting. Each test builds the service through
 * Robolectric's controller, with an openStep or openBattery extra choosing what it watches, and
 * destroys it at the end. WidgetsTestSupport gives each test a fresh database and prefs and clears
 * the process-wide flags afterwards.
 */
package com.solvalor.deskpet.widgets

import android.app.Activity
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.widget.TextView
import app.battery.WidgetHelper
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.solvalor.deskpet.bean.StepEntity
import app.common.util.PrefsHelper
import java.text.SimpleDateFormat
import com.solvalor.deskpet.R
import com.solvalor.deskpet.services.StepService
import com.solvalor.deskpet.widgets.WidgetsTestSupport.ctx
import com.solvalor.deskpet.widgets.WidgetsTestSupport.place
import com.solvalor.deskpet.widgets.WidgetsTestSupport.storeEvent
import com.solvalor.deskpet.widgets.WidgetsTestSupport.view
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

@RunWith(RobolectricTestRunner::class)
class StepServiceTest {
    @After
    fun tearDown() = WidgetsTestSupport.tearDown()

    @Before
    fun setUp() = WidgetsTestSupport.reset()

    /** Step-counter events are counted from the first reading, stored as today's steps, shown on a step widget and answered over the Messenger. */
    @Test
    fun countedStepsAreStoredAndShown() {
        // The shadow sensor manager has no sensors until one is added; adding a counter here is
        // what lets the service settle on TYPE_STEP_COUNTER.
        shadowOf(ctx.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
        // A step_count event with subType 12, bound to a widget of the matching EventAppWidget12
        // provider, so its textInfo shows the count.
        val id = place(EventAppWidget12::class.java, storeEvent("step_count", 12))
        val controller = Robolectric.buildService(StepService::class.java, Intent().putExtra("openStep", true))
            .create().startCommand(0, 1)
        val service = controller.get()
        // the service is in the foreground with its notification (the setting is on by default)
        assertEquals(110, shadowOf(service).lastForegroundNotificationId)
        val icon = shadowOf(service).lastForegroundNotification.smallIcon.resId
        assertEquals("mipmap", ctx.resources.getResourceTypeName(icon))
        // Counter readings are cumulative, so counting starts from the first reading of 5000. The
        // next readings give 5004-5000=4 and then 5012-5000=12, which is why 12 is expected rather
        // than 5012.
        feed(service, Sensor.TYPE_STEP_COUNTER, 5000f, 5004f, 5012f)
        assertEquals("12", WidgetHelper.getSavedSteps())
        // step_count_today is a format string that the stored count fills in.
        assertEquals(ctx.getString(R.string.step_count_today, "12"), view<TextView>(id, R.id.textInfo).text.toString())

        var answer = -1
        // The reply Handler runs on the main looper, so answer stays -1 until the looper is idled
        // below.
        val reply = Messenger(Handler(Looper.getMainLooper()) { msg -> answer = msg.data.getInt("steps"); true })
        // Wraps the binder from onBind in a Messenger and sends message what=0 with a replyTo. The
        // service answers on replyTo with the count under the key steps.
        Messenger(service.onBind(Intent())).send(Message.obtain(null, 0).apply { replyTo = reply })
        ShadowLooper.idleMainLooper()
        assertEquals(12, answer)
        controller.destroy()
    }

    /** Without a step counter the step detector counts one step per event. */
    @Test
    fun stepDetectorCountsWithoutACounter() {
        shadowOf(ctx.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR))
        val controller = Robolectric.buildService(StepService::class.java, Intent().putExtra("openStep", true))
            .create().startCommand(0, 1)
        // A detector event counts as one step whatever its value, so three events give 3.
        feed(controller.get(), Sensor.TYPE_STEP_DETECTOR, 1f, 1f, 1f)
        assertEquals("3", WidgetHelper.getSavedSteps())
        controller.destroy()
    }

    /** Waits for the service's sensor registration (its own thread), sends the readings, then the screen goes off (a save). */
    private fun feed(service: StepService, type: Int, vararg values: Float) {
        // Five seconds in nanoseconds. If the deadline passes, the readings below reach no
        // listener and the assertions fail instead of the test hanging.
        val deadline = System.nanoTime() + 5_000_000_000
        // The service registers its listener on its own thread, so readings sent before
        // activeSensorType matches would be lost.
        while (service.activeSensorType != type && System.nanoTime() < deadline) Thread.sleep(10)
        val manager = ctx.getSystemService(SensorManager::class.java)
        for (value in values) {
            // Each reading is delivered to every registered listener of that sensor, in the order
            // given.
            shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(manager.getDefaultSensor(type), floatArrayOf(value)).build())
        }
        // The service saves on screen-off, so this broadcast plus the idle below is what writes
        // the count the tests read back.
        ctx.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        ShadowLooper.idleMainLooper()
    }

    /** A battery change reaches the service's battery listener, which redraws the battery widgets. */
    @Test
    fun batteryChangeRedrawsABatteryWidget() {
        // A gif1 event on EventAppWidget12 is the battery widget here; its tvBattery text is
        // checked below.
        val id = place(EventAppWidget12::class.java, storeEvent("gif1", 12))
        val controller = Robolectric.buildService(StepService::class.java, Intent().putExtra("openBattery", true))
            .create().startCommand(0, 1)
        // A sticky broadcast also reaches receivers registered later. Level 42 with a charging
        // status gives the charging label, a blank line and 42%.
        ctx.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 42)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING))
        ShadowLooper.idleMainLooper()
        assertEquals("充电中\n\n42%", view<TextView>(id, R.id.tvBattery).text.toString())
        controller.destroy()
    }

    /** A stored count of another day is dropped when counting starts; today's count goes on. */
    @Test
    fun countingStartsFromTodaysStoredSteps() {
        val prefs = PrefsHelper.instance().prefs
        // 2000-01-01 is not today, so the stored 50 is dropped and counting starts at 0. Today's
        // date in yyyy-MM-dd form keeps the 50.
        for ((date, expected) in listOf("2000-01-01" to 0, TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) to 50)) {
            // commit rather than apply, so the value is written before the service is built and
            // reads it.
            prefs.edit().putString("step", GsonUtils.toJson(StepEntity().apply { curDate = date; steps = "50" })).commit()
            val controller = Robolectric.buildService(StepService::class.java, Intent().putExtra("openStep", true))
                .create().startCommand(0, 1)
            // The date is the assertion message, so a failure names which round broke.
            assertEquals(date, expected, controller.get().steps)
            controller.destroy()
        }
    }

    /** With the notification setting off the service does not go to the foreground. */
    @Test
    fun noForegroundNotificationWhenTheSettingIsOff() {
        // Written before create() because the choice to go to the foreground is made there.
        SPUtils.getInstance().put("is_open_noti", false)
        val controller = Robolectric.buildService(StepService::class.java).create()
        // 0 means startForeground was never called.
        assertEquals(0, shadowOf(controller.get()).lastForegroundNotificationId)
        controller.destroy()
    }

    /** Without the notification the app starts the service plainly, and only while it is in the foreground. */
    @Test
    fun plainStartOnlyFromTheForeground() {
        SPUtils.getInstance().put("is_open_noti", false)
        // blankj counts started activities process-wide; earlier tests may leave some started
        Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl").getDeclaredField("INSTANCE")
            .apply { isAccessible = true }.get(null).let { impl ->
                impl.javaClass.getDeclaredField("mForegroundCount").apply { isAccessible = true }.setInt(impl, 0)
            }
        // An activity set up, then paused and stopped, leaves the app with no activity in the
        // foreground.
        val screen = Robolectric.buildActivity(Activity::class.java).setup().pause().stop()
        // With notifications off and nothing in the foreground, start records no service.
        StepService.start(ctx)
        assertEquals(null, shadowOf(ctx).nextStartedService)

        // Resuming the same activity brings the app back to the foreground, so the next start is
        // recorded.
        screen.start().resume()
        StepService.start(ctx)
        assertEquals(StepService::class.java.name, shadowOf(ctx).nextStartedService.component!!.className)
    }
}
