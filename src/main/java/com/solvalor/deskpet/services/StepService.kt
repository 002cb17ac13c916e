/*
 * Counts steps from the step-counter or step-detector sensor and keeps today's total in memory. It
 * saves that total as a JSON StepEntity in preferences and refreshes the widgets returned by
 * findWidgetIds(3) after each save. onStartCommand reads open/close extras to attach or detach the
 * sensors and screen/time receiver, a battery listener and a network receiver; the companion's
 * start helpers build those extras. Bound clients ask for the count with a message whose what is 0
 * and get back what 1 carrying "steps". loadSteps sets currentDate and the in-memory count, and
 * saveSteps writes only while stepPending is true.
 */
package com.solvalor.deskpet.services

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.activity.MainActivity
import com.solvalor.deskpet.bean.StepEntity
import com.solvalor.deskpet.util.BatteryUtils
import com.solvalor.deskpet.widgets.EventAppWidget
import com.solvalor.deskpet.R
import common.util.AppConfig
import com.blankj.utilcode.util.GsonUtils
import common.util.PermissionUtils
import app.common.util.PrefsHelper
import common.util.TaskExecutor
import common.util.TimeUtils
import app.battery.RegisterReceiverTask
import app.battery.WidgetHelper
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implements SensorEventListener and BatteryListener itself, so the service object is what
 * registerSensor and the battery receiver call back.
 */
class StepService : Service(), SensorEventListener, BatteryUtils.BatteryListener {

    var sensorManager: SensorManager? = null
    var stepCounter: Sensor? = null
    var stepDetector: Sensor? = null
    var stepReceiver: BroadcastReceiver? = null
    var networkReceiver: BroadcastReceiver? = null

    /**
     * Step-counter state: the first counter event only records baseline. Later events add offset
     * minus lastOffset to steps, so with baseline 5000 and events 5003 then 5010, steps grows by 3
     * and then by 7.
     */
    var baselineSet = false
    var baseline = 0
    var lastOffset = 0

    /** 是否有未持久化的步数变更。 */
    var stepPending = false

    /**
     * Day key in yyyy-MM-dd form, set only by loadSteps; saveSteps stamps the stored entity with
     * it.
     */
    var currentDate: String? = null
    /**
     * Today's count, starting from the stored value and not from the sensor's own total; this is
     * what the Messenger reply reports.
     */
    var steps: Int = 0

    var notificationBuilder: Notification.Builder? = null
    var notificationManager: NotificationManager? = null
    var mainIntent: Intent? = null

    /**
     * Minimum gap between sensor-driven saves, read once from preferences under this key; it
     * defaults to 60000 ms.
     */
    var saveIntervalMillis = PrefsHelper.instance().prefs
        .getLong("step_update_inteval", 1000L * 60)
    /**
     * Starts at construction, so the first sensor-driven save comes at least one interval after
     * the service is created.
     */
    var lastSaveTime = System.currentTimeMillis()
    /**
     * Stays -1 until registerSensor picks a sensor; it chooses the branch in onSensorChanged and
     * which sensor unregisterSensors removes.
     */
    var activeSensorType = -1

    val messenger = Messenger(IncomingHandler())

    var dateFormat = SimpleDateFormat("yyyy-MM-dd")

    /**
     * A no-argument Handler binds to the looper of the thread that creates the service, so replies
     * run on that thread.
     */
    inner class IncomingHandler : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                try {
                    // Needs the client to set replyTo; the reply's Bundle holds the current
                    // in-memory steps under "steps".
                    msg.replyTo.send(Message.obtain(null, 1).apply {
                        data = Bundle().apply { putInt("steps", steps) }
                    })
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            } else {
                super.handleMessage(msg)
            }
        }
    }

    override fun onBind(intent: Intent): IBinder = messenger.binder

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    override fun onCreate() {
        super.onCreate()
        // The service goes foreground only when notifications are enabled on API 26+, which
        // matches the case where startServiceCompat uses startForegroundService.
        if (WidgetHelper.isNotificationEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = getSystemService("notification") as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder = Notification.Builder(applicationContext, "120")
                // Channel "120" uses minimal importance, no lights or badge, and stays hidden on
                // the lock screen.
                val channel = NotificationChannel("120", "保证数据准确", NotificationManager.IMPORTANCE_MIN)
                channel.enableLights(false)
                channel.setShowBadge(false)
                channel.lockscreenVisibility = Notification.VISIBILITY_SECRET
                notificationManager?.createNotificationChannel(channel)
                notificationBuilder?.setChannelId("120")
            } else {
                notificationBuilder = Notification.Builder(applicationContext)
            }
            mainIntent = Intent(this, MainActivity::class.java)
            // From Android 12 a PendingIntent must declare mutability, so FLAG_IMMUTABLE is set
            // there and no flags are used before that.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0
            notificationBuilder?.setContentIntent(
                PendingIntent.getActivity(this, 0, mainIntent, flags)
            )
            val title = resources.getString(R.string.app_name)
            notificationBuilder?.setContentTitle(title)
                ?.setSmallIcon(R.mipmap.ic_launcher)
                ?.setContentText("建议保留该通知，以保证数据显示准确")
            notificationBuilder?.setOngoing(true)
            notificationManager?.notify(110, notificationBuilder?.build())
            // Uses the same id 110 as the notify call above, so only one ongoing notification is
            // shown.
            startForeground(110, notificationBuilder?.build())
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A sticky restart delivers a null intent, and this returns without registering any sensor
        // or receiver again.
        if (intent == null) return START_STICKY

        if (intent.getBooleanExtra("openStep", false)) {
            // This guard stops the time/screen receiver from being registered twice on repeated
            // openStep starts.
            if (stepReceiver == null) {
                stepReceiver = StepBroadcastReceiver(this)
                val filter = IntentFilter().apply {
                    addAction(Intent.ACTION_SCREEN_OFF)
                    addAction(Intent.ACTION_SHUTDOWN)
                    addAction(Intent.ACTION_USER_PRESENT)
                    addAction("android.intent.action.DATE_CHANGED")
                    addAction("android.intent.action.TIME_SET")
                    addAction(Intent.ACTION_TIME_TICK)
                }
                registerReceiver(stepReceiver, filter)
            }
            // Saving first flushes any pending count under the old currentDate; loadSteps then
            // resets the date and reloads the stored count. On the first start stepPending is
            // false, so the save returns at once.
            saveSteps()
            loadSteps()
            // Sensor lookup runs off the calling thread, and registerSensor locks on the service
            // to serialize overlapping calls.
            Thread { registerSensor(this) }.start()
        }

        if (intent.getBooleanExtra("closeStep", false)) {
            unregisterSensors()
        }

        if (intent.getBooleanExtra("openBattery", false)) {
            TaskExecutor.execute(
                RegisterReceiverTask(BatteryUtils.BatteryChangedReceiver.getInstance(), this)
            )
        }

        if (intent.getBooleanExtra("closeBattery", false)) {
            BatteryUtils.unregisterBatteryReceiver(this)
        }

        // The null check keeps one network receiver, and closeNet clears it so a later openNet can
        // register again.
        if (intent.getBooleanExtra("openNet", false) && networkReceiver == null) {
            networkReceiver = NetworkReceiver(this)
            val filter = IntentFilter().apply {
                addAction("android.bluetooth.adapter.action.STATE_CHANGED")
                addAction("android.net.conn.CONNECTIVITY_CHANGE")
                addAction("android.net.wifi.WIFI_STATE_CHANGED")
            }
            registerReceiver(networkReceiver, filter)
        }

        if (intent.getBooleanExtra("closeNet", false)) {
            networkReceiver?.let { unregisterReceiver(it); networkReceiver = null }
        }

        return START_STICKY
    }

    override fun onUnbind(intent: Intent): Boolean = super.onUnbind(intent)

    override fun onDestroy() {
        super.onDestroy()
        saveSteps()
        unregisterSensors()
        // The battery receiver is removed only when this service is in its listener list.
        if (BatteryUtils.BatteryChangedReceiver.getInstance().listeners.contains(this)) {
            BatteryUtils.unregisterBatteryReceiver(this)
        }
        networkReceiver?.let { unregisterReceiver(it); networkReceiver = null }
        stopForeground(true)
    }

    /**
     * When activeSensorType is still -1, the detector branch runs; the step receiver is also
     * dropped, so openStep registers it again.
     */
    fun unregisterSensors() {
        sensorManager?.let {
            if (activeSensorType == Sensor.TYPE_STEP_COUNTER) {
                it.unregisterListener(this, stepCounter)
            } else {
                it.unregisterListener(this, stepDetector)
            }
        }
        stepReceiver?.let { unregisterReceiver(it); stepReceiver = null }
    }

    /**
     * 传感器回调：只在内存里累计步数，写盘按 saveIntervalMillis 节流。
     */
    override fun onSensorChanged(event: SensorEvent) {
        if (activeSensorType == Sensor.TYPE_STEP_COUNTER) {
            val current = event.values[0].toInt()
            if (!baselineSet) {
                baselineSet = true
                baseline = current
            } else {
                val offset = current - baseline
                val delta = offset - lastOffset
                steps += delta
                lastOffset = offset
                // Once set, the flag stays true until saveSteps clears it; a zero or negative
                // delta does not set it.
                stepPending = delta > 0 || stepPending
            }
            // Throttled save: it runs only when saveIntervalMillis has passed since lastSaveTime.
            if (System.currentTimeMillis() - lastSaveTime >= saveIntervalMillis) {
                lastSaveTime = System.currentTimeMillis()
                saveSteps()
            }
        } else if (activeSensorType == Sensor.TYPE_STEP_DETECTOR) {
            // The detector reports 1.0 for each detected step, so each such event adds exactly one
            // step.
            if (event.values[0] == 1.0f) {
                steps++
                stepPending = true
            } else {
                stepPending = false
            }
            if (System.currentTimeMillis() - lastSaveTime >= saveIntervalMillis) {
                lastSaveTime = System.currentTimeMillis()
                saveSteps()
            }
        }
    }

    /**
     * 仅在内存步数发生未持久化变更时才写盘 + 刷小部件，没有变更直接返回。
     */
    fun saveSteps() {
        // Without a pending change, nothing is read, written or refreshed.
        if (!stepPending) return
        val json = PrefsHelper.instance().prefs.getString("step", "")
        var step = if (json.isNullOrEmpty()) null else GsonUtils.fromJson(json, StepEntity::class.java)
        // No stored entity, or one stamped with another day, is replaced by a fresh entity for
        // currentDate, so an old day's entry is overwritten rather than added to.
        if (step == null || !currentDate.equals(step.curDate, false)) {
            step = StepEntity().apply { curDate = currentDate }
        }
        // The count is stored as a string, and loadSteps parses it back with toInt.
        step.steps = steps.toString()
        PrefsHelper.instance().prefs.edit()
            .putString("step", GsonUtils.toJson(step)).apply()
        val db = EventAppWidget.appDatabase()
        db.getServiceDao().findWidgetIds(3)?.forEach {
            EventAppWidget.refreshWidgetById(it)
        }
        stepPending = false
    }

    /**
     * An entry from another day is removed and the count restarts at 0. An entry for today
     * restores its count, so steps continue across restarts within the day.
     */
    fun loadSteps() {
        currentDate = TimeUtils.format(dateFormat)
        val json = PrefsHelper.instance().prefs.getString("step", "")
        var step = if (json.isNullOrEmpty()) null else GsonUtils.fromJson(json, StepEntity::class.java)
        if (step != null && !currentDate.equals(step.curDate, false)) {
            PrefsHelper.instance().prefs.edit().remove("step").apply()
            step = null
        }
        // The !! relies on every stored entity having steps set, which saveSteps always does
        // before writing.
        steps = if (step != null) step.steps!!.toInt() else 0
    }

    /**
     * Battery changes only refresh the widgets that findWidgetIds(1) returns; the battery info
     * itself is not read.
     */
    override fun onBatteryChanged(batteryInfo: BatteryUtils.BatteryInfo?) {
        val db = EventAppWidget.appDatabase()
        val ids = db.getServiceDao().findWidgetIds(1)
        ids?.forEach {
            EventAppWidget.refreshWidgetById(it)
        }
    }

    /**
     * 广播接收器：息屏 / 解锁 / 关机 / 时间日期变更时写入一次内存步数，
     * 时间变更时再判断是否需要重新加载当天步数。
     */
    class StepBroadcastReceiver(val service: StepService) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_TIME_TICK,
                "android.intent.action.TIME_SET",
                "android.intent.action.DATE_CHANGED" -> {
                    // 时间相关：先写入一次，零点或换日时重新加载步数
                    service.saveSteps()
                    // TIME_TICK arrives each minute. At the 00:00 tick the save still writes under
                    // the old date, then loadSteps finds that stale entry, removes it and starts
                    // the new day at 0. The date check also covers a clock change that skips
                    // midnight.
                    if ("00:00" == SimpleDateFormat("HH:mm").format(Date()) ||
                        TimeUtils.format(service.dateFormat) != service.currentDate
                    ) {
                        service.loadSteps()
                    }
                }
                Intent.ACTION_SCREEN_OFF -> service.saveSteps()
                Intent.ACTION_USER_PRESENT -> service.saveSteps()
                Intent.ACTION_SHUTDOWN -> service.saveSteps()
            }
        }
    }

    /**
     * Connectivity, Wi-Fi and Bluetooth state changes only refresh the widgets that
     * WidgetHelper.getNetworkWidgetIds returns.
     */
    class NetworkReceiver(val service: StepService) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "android.net.conn.CONNECTIVITY_CHANGE",
                "android.net.wifi.WIFI_STATE_CHANGED",
                "android.bluetooth.adapter.action.STATE_CHANGED" -> {
                    WidgetHelper.getNetworkWidgetIds()
                        ?.forEach { EventAppWidget.refreshWidgetById(it) }
                }
            }
        }
    }

    companion object {

        /**
         * Prefers the step counter and falls back to the detector. If neither sensor exists,
         * nothing is registered and activeSensorType keeps its earlier value.
         */
        fun registerSensor(service: StepService) {
            synchronized(service) {
                service.sensorManager?.let { service.sensorManager = null }
                val manager = MyApplication.appContext.getSystemService("sensor") as SensorManager
                service.sensorManager = manager
                service.stepCounter = manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
                service.stepDetector = manager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)

                service.stepCounter?.let {
                    service.activeSensorType = Sensor.TYPE_STEP_COUNTER
                    manager.registerListener(service, it, SensorManager.SENSOR_DELAY_NORMAL)
                } ?: run {
                    service.stepDetector?.let {
                        service.activeSensorType = Sensor.TYPE_STEP_DETECTOR
                        manager.registerListener(service, it,
                            SensorManager.SENSOR_DELAY_NORMAL)
                    }
                }
            }
        }

        fun getTag(): String = "StepService"

        /**
         * Network and battery monitoring are always requested. On Android 10+ openStep is added
         * only when the partition's second list is empty and every permission in its first list is
         * granted.
         */
        fun start(context: Context) {
            val intent = Intent(context, StepService::class.java)
            intent.putExtra("openNet", true)
            intent.putExtra("openBattery", true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val pair = PermissionUtils.partition(Manifest.permission.ACTIVITY_RECOGNITION)
                if (pair.second.isEmpty() && pair.first.all { PermissionUtils.isGranted(it) }) {
                    intent.putExtra("openStep", true)
                }
            } else {
                intent.putExtra("openStep", true)
            }
            startServiceCompat(context, intent)
        }

        @JvmStatic
        fun startStepCounting(context: Context) {
            val intent = Intent(context, StepService::class.java)
            intent.putExtra("openStep", true)
            startServiceCompat(context, intent)
        }

        /**
         * From Android 8, background starts are limited. A foreground start is used only when
         * notifications are enabled; otherwise a plain start happens only while AppConfig reports
         * the app in the foreground, and in any other case nothing is started.
         */
        fun startServiceCompat(context: Context, intent: Intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (WidgetHelper.isNotificationEnabled()) {
                    context.startForegroundService(intent)
                } else if (AppConfig.instance.isForeground) {
                    context.startService(intent)
                }
            } else {
                context.startService(intent)
            }
        }
    }
}
