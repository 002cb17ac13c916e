package com.solvalor.deskpet.widgets

import android.content.Intent
import android.net.Uri
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import app.battery.SoundPlayer
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.PathBean
import com.solvalor.deskpet.bean.TodoBean
import com.solvalor.deskpet.itemview.AppFolderWechat
import com.solvalor.deskpet.receiver.WidgetCommonReceiver
import com.solvalor.deskpet.widgets.WidgetsTestSupport.ctx
import com.solvalor.deskpet.widgets.WidgetsTestSupport.db
import com.solvalor.deskpet.widgets.WidgetsTestSupport.place
import com.solvalor.deskpet.widgets.WidgetsTestSupport.storeEvent
import com.solvalor.deskpet.widgets.WidgetsTestSupport.tap
import com.solvalor.deskpet.widgets.WidgetsTestSupport.view
import com.solvalor.deskpet.widgets.WidgetsTestSupport.widgets
import com.tencent.mm.opensdk.utils.ILog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class WidgetCommonReceiverTest {
    @After
    fun tearDown() = WidgetsTestSupport.tearDown()

    @Before
    fun setUp() {
        WidgetsTestSupport.reset()
        // Without a provider the shadow media player has no info for a data source. This one gives
        // every source 60000 ms and no preparation delay, so any file URI can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(60_000, 0) }
    }

    @Test
    fun onOffTapFlipsTheSwitch() {
        val id = place(EventAppWidget22::class.java, storeEvent("onoff", 22))
        // The switch is on when placed; one tap hides ww_on and shows ww_off.
        assertEquals(View.VISIBLE, view<View>(id, R.id.ww_on).visibility)
        tap(id, R.id.ww_on)
        assertEquals(View.GONE, view<View>(id, R.id.ww_on).visibility)
        assertEquals(View.VISIBLE, view<View>(id, R.id.ww_off).visibility)
    }

    @Test
    fun todoRowTapTogglesThatRow() {
        val todos = listOf(TodoBean("a", "first", false), TodoBean("b", "second", false))
        val event = storeEvent("todo_list", 22) { dataStr = GsonUtils.toJson(todos) }
        val id = place(EventAppWidget22::class.java, event)
        fun check(row: Int) = shadowOf(view<ImageView>(id, idOf("todo_check$row")).drawable).createdFromResId
        // Tapping row 1 flips only that row's isDone, so [false, false] becomes [false, true] both
        // in the stored JSON and in the drawn checkboxes.
        tap(id, idOf("todo1"))
        val stored = GsonUtils.fromJson<List<TodoBean>>(db.getEventDao().findEventById(event.id).dataStr,
            GsonUtils.getListType(TodoBean::class.java))
        assertEquals(listOf(false, true), stored.map { it.isDone })
        assertEquals(R.drawable.ic_cb8, check(0))
        assertEquals(R.drawable.ic_checked_box, check(1))
    }

    @Test
    fun goalTapRaisesTheCountByOne() {
        // With doneNum 2 and oneUnit 1, one tap gives 2+1=3 out of totalNum 5, drawn as 3/5.
        val id = place(EventAppWidget22::class.java, storeEvent("goal", 22) { dataStr = """{"totalNum":5,"doneNum":2,"oneUnit":1}""" })
        tap(id, R.id.goal_layout)
        assertEquals("3/5", view<TextView>(id, R.id.title).text.toString())
    }

    /** A todo or goal widget tapped after its event was deleted changes nothing and does not crash. */
    @Test
    fun todoAndGoalTapsAfterTheEventWasDeleted() {
        val todo = storeEvent("todo_list", 22) { dataStr = GsonUtils.toJson(listOf(TodoBean("a", "first", false))) }
        val goal = storeEvent("goal", 22) { dataStr = """{"totalNum":5,"doneNum":2,"oneUnit":1}""" }
        val todoId = place(EventAppWidget22::class.java, todo)
        val goalId = place(EventAppWidget22::class.java, goal)
        // Both widgets still hold the deleted event ids, so the taps below look up events that no
        // longer exist.
        db.getEventDao().deleteEvent(todo)
        db.getEventDao().deleteEvent(goal)
        // The highest event id after the deletes; a tap that stored any event again would change
        // it.
        val left = db.getEventDao().getMaxEventId()
        tap(todoId, idOf("todo0"))
        tap(goalId, R.id.goal_layout)
        assertEquals(left, db.getEventDao().getMaxEventId())
    }

    /**
     * The centre button's broadcast (CD shares one Intent among its three buttons; Robolectric's
     * PendingIntent keeps that object instead of a copy, so it is sent here as CD builds it).
     */
    @Test
    fun audioPlayTapStartsThenPauses() {
        // Two sources joined by ';' in anyStr, the same form the multi-segment test plays.
        val event = storeEvent("cd", 22) { anyStr = "file:///sdcard/a.mp3;file:///sdcard/b.mp3" }
        val id = place(EventAppWidget22::class.java, event)
        val centre = Intent(ctx, WidgetCommonReceiver::class.java).setAction("toggle_play_audio").putExtra("event_id", event.id)
        // progress is hidden before any playback, so its visibility tracks the playing state
        // through both sends.
        assertEquals(View.GONE, view<View>(id, R.id.progress).visibility)
        ctx.sendBroadcast(centre)
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, view<View>(id, R.id.progress).visibility)
        ctx.sendBroadcast(centre)
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, view<View>(id, R.id.progress).visibility)
    }

    /** A ';'-separated source starts at its first segment for a widget that was not playing, and the caller's listener runs. */
    @Test
    fun multiSegmentSourceStartsAtTheFirstSegment() {
        var started: DataSource? = null
        // The listener gets the player and records the data source it was given; idling runs the
        // start on the main looper.
        SoundPlayer.play("file:///sdcard/a.mp3;file:///sdcard/b.mp3", 99, { started = shadowOf(it).dataSource })
        ShadowLooper.idleMainLooper()
        assertEquals(DataSource.toDataSource(ctx, Uri.parse("file:///sdcard/a.mp3")), started)
        // Stops the player started above so playback does not carry into later tests.
        SoundPlayer.stop()
    }

    /** A device with a flash and camera "0", and a placed flashlight widget. */
    private fun flashlightWithCamera(): Pair<CameraManager, Int> {
        // The flash feature and camera 0 are both set up, so the torch has a camera to switch.
        shadowOf(ctx.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        val cameras = ctx.getSystemService(CameraManager::class.java)
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val id = place(EventAppWidget12::class.java, storeEvent("flashlight", 12))
        return cameras to id
    }

    @Test
    fun lightTapTurnsTheTorchOnAndOff() {
        val (cameras, id) = flashlightWithCamera()
        // Each tap on the container flips the torch: first on with the indicator visible, then off
        // with it invisible.
        tap(id, R.id.widget_container)
        assertTrue(shadowOf(cameras).getTorchMode("0"))
        assertEquals(View.VISIBLE, view<View>(id, R.id.indicator_img).visibility)
        tap(id, R.id.widget_container)
        assertEquals(false, shadowOf(cameras).getTorchMode("0"))
        assertEquals(View.INVISIBLE, view<View>(id, R.id.indicator_img).visibility)
    }

    /** Camera "0" gone: switching the torch fails, the tap does not crash and the widget shows the torch off. */
    @Test
    fun lightTapWhenTheCameraIsGoneShowsTheTorchOff() {
        val (cameras, id) = flashlightWithCamera()
        tap(id, R.id.widget_container)
        // The torch is on at this point, so the next tap tries to switch it off on a camera that
        // no longer exists.
        shadowOf(cameras).removeCamera("0")
        tap(id, R.id.widget_container)
        assertEquals(View.INVISIBLE, view<View>(id, R.id.indicator_img).visibility)
        // A third tap meets the same missing camera, and the indicator stays invisible.
        tap(id, R.id.widget_container)
        assertEquals(View.INVISIBLE, view<View>(id, R.id.indicator_img).visibility)
    }

    /** The WeChat app (the SDK's host) is absent here: the request reaches the SDK, which refuses it. */
    @Test
    fun miniProgramTapReachesTheWeChatSdk() {
        val log = mutableListOf<String>()
        // Routes every SDK log level into log, so the refusal message can be searched for below.
        com.tencent.mm.opensdk.utils.Log.setLogImpl(object : ILog {
            override fun v(tag: String, msg: String) { log += msg }
            override fun d(tag: String, msg: String) { log += msg }
            override fun i(tag: String, msg: String) { log += msg }
            override fun w(tag: String, msg: String) { log += msg }
            override fun e(tag: String, msg: String) { log += msg }
        })
        val entry = PathBean().apply { type = "1"; imgIcon = "rd_icon"; miniOriginId = "gh_0000"; path = "pages/index" }
        val event = storeEvent("default", 22) { dataStr = GsonUtils.toJson(listOf(entry)) }
        val id = place(EventAppWidget22::class.java, event)
        // Draws the widget with AppFolderWechat directly before app0 is tapped, giving the entry's
        // view a click action.
        AppFolderWechat().updateWidget(ctx, android.appwidget.AppWidgetManager.getInstance(ctx), db.getWidgetDao().findWidgetById(id)!!, event)
        tap(id, idOf("app0"))
        // The whole log is the failure message, so an unexpected SDK message is visible when the
        // check fails.
        assertTrue(log.toString(), log.any { it.startsWith("sendReq failed for wechat app signature check failed") })
    }

    private fun idOf(name: String) = ctx.resources.getIdentifier(name, "id", ctx.packageName)
}
