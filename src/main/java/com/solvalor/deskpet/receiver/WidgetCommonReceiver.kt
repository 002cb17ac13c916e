/*
 * Handles button broadcasts from the home-screen widgets, choosing a branch by the intent action.
 * The power and torch branches flip a process-wide flag (powerOn here, flashlightOn in StateFlags)
 * and then redraw every widget of the matching type. The to-do and goal branches load an event row
 * by id from EventAppWidget.appDatabase(), decode its dataStr JSON, change one field, write the
 * JSON back with updateEvent and then redraw only that event's widgets. The audio branch drives
 * the shared SoundPlayer playlist state and then opens the event's linked app. The remaining
 * branch starts a WeChat mini program.
 */
package com.solvalor.deskpet.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.widget.Toast


import com.blankj.utilcode.util.ToastUtils
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.GoalBean
import com.solvalor.deskpet.bean.TodoBean
import com.solvalor.deskpet.widgets.EventAppWidget
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken

import app.battery.SoundPlayer
import app.battery.StateFlags

class WidgetCommonReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // The receiver does nothing when the system passes a null context or a null intent.
        if (context == null || intent == null) return
        when(intent.action) {
            "toggle_on_off" -> {
                // Widgets of type "fan" and "onoff" read powerOn when they are redrawn, so the
                // flag must change before the refresh calls below.
                powerOn = !powerOn
                //播放提示音
                android.media.MediaPlayer.create(MyApplication.appContext, R.raw.click).apply {
                    // Each tap creates a new MediaPlayer, and this listener releases that player
                    // when the click sound ends.
                    setOnCompletionListener { it.release() }
                }.start()
                //刷新小部件
                EventAppWidget.refreshWidgetsOfType("fan")
                EventAppWidget.refreshWidgetsOfType("onoff")
            }

            "toggle_todolist" -> {
                //处理待办事项切换
                var todo_id = intent.getStringExtra("todo_id")
                // When the extra is missing, the id falls back to 0, so the lookup may find no
                // event.
                var event_id = intent.getIntExtra("event_id", 0)
                var db = EventAppWidget.appDatabase()
                var event = db.getEventDao().findEventById(event_id)
                val json = event?.dataStr
                //转成list
                val todoList = GsonUtils.fromJson(json ?: "", object : TypeToken<List<TodoBean>>() {}.type) as List<TodoBean>? ?: return
                //找到对应的todo
                for (itTodo in todoList) {
                    if (itTodo.id == todo_id) {
                        itTodo.isDone = !itTodo.isDone
                    }
                }
                // The whole list is encoded again and replaces dataStr, so any other entries keep
                // their state.
                event?.dataStr = GsonUtils.toJson(todoList)
                db.getEventDao().updateEvent(event!!)
                //刷新该id的小部件
                EventAppWidget.refreshWidgetsByEventId(event_id)
            }

            "plus_goal" -> {
                var event_id = intent.getIntExtra("event_id", 0)
                var db = EventAppWidget.appDatabase()
                var event = db.getEventDao().findEventById(event_id)
                val json = event?.dataStr
                // The parse result is the only check before event!! below, and the branch exits
                // when it yields null.
                var itGoal = GsonUtils.fromJson(json ?: "", GoalBean::class.java) ?: return
                //加1
                if(itGoal.doneNum < itGoal.totalNum)itGoal.doneNum += 1
                // The increment stops at totalNum. For example, 4 of 5 becomes 5 of 5, and a goal
                // already at 5 of 5 stays there.
                event?.dataStr = GsonUtils.toJson(itGoal)
                db.getEventDao().updateEvent(event!!)
                //刷新该id的小部件
                EventAppWidget.refreshWidgetsByEventId(event_id)
            }

            "toggle_play_audio" -> {
                //处理播放
                var event_id = intent.getIntExtra("event_id", 0)
                // A value of 0 means play or pause, -1 means previous track, and any other value,
                // including a missing extra, means next track.
                var pre_or_next = intent.getIntExtra("pre_or_next", 0)
                var db = EventAppWidget.appDatabase()
                var event = db.getEventDao().findEventById(event_id)
                var audio_path = event?.anyStr

                when(pre_or_next)
                {
                    0->{
                        //播放或暂停
                        if (audio_path.isNullOrEmpty()) {
                            ToastUtils.showShort("播放失败,请重新选择音频")
                        } else {
                            //正在播放同一个小部件的音频时只暂停
                            var paused = false
                            // Whatever is playing is paused first. The flag is set only when the
                            // paused audio belongs to this same event, so a second tap on one
                            // widget pauses it, while a tap on a different widget stops the other
                            // audio and starts this one.
                            if (SoundPlayer.isPlaying()) {
                                SoundPlayer.pause()
                                paused = event_id == SoundPlayer.currentPlayId
                            }
                            if (!paused) {
                                // anyStr holds the track paths joined by semicolons, and
                                // currentIndex points into this split list.
                                val list = audio_path.split(";")
                                //换了小部件或序号越界时从第一首开始
                                if (event_id != SoundPlayer.currentPlayId) {
                                    // A different widget restarts its list at track 0, and a stale
                                    // index past the end of a shorter list also falls back to 0.
                                    SoundPlayer.currentIndex = 0
                                } else if (SoundPlayer.currentIndex > list.size - 1) {
                                    SoundPlayer.currentIndex = 0
                                }
                                SoundPlayer.playlist = audio_path
                                // The play call is given this event's id, and the next tap
                                // compares that id with currentPlayId.
                                SoundPlayer.play(list[SoundPlayer.currentIndex], event_id, null, null)
                            }
                        }
                    }
                    -1->{
                        //播放列表，上一首
                        if (audio_path.isNullOrEmpty()) {
                            ToastUtils.showShort("播放失败,请重新选择音频")
                        } else {
                            if (SoundPlayer.isPlaying()) {
                                SoundPlayer.pause()
                            }
                            val list = audio_path.split(";")
                            val size = list.size
                            if (event_id != SoundPlayer.currentPlayId) {
                                SoundPlayer.currentIndex = 0
                            } else if (SoundPlayer.currentIndex > size - 1) {
                                SoundPlayer.currentIndex = 0
                            }
                            // The step back wraps around the list. With 3 tracks, index 0 becomes
                            // (0 - 1 + 3) % 3 = 2. Because another widget's index was reset to 0
                            // just above, pressing previous on a new widget starts at its last
                            // track.
                            SoundPlayer.currentIndex = (SoundPlayer.currentIndex - 1 + size) % size
                            SoundPlayer.playlist = audio_path
                            SoundPlayer.play(list[SoundPlayer.currentIndex], event_id, null, null)
                        }
                    }
                    else->{
                        //播放列表，下一首
                        SoundPlayer.playNext(audio_path, event_id)
                    }
                }

                //跳转到关联的应用
                var toUrl = event?.roadStr

                // This jump runs after every audio action whenever roadStr is set, including after
                // the empty-path message.
                if(toUrl != null && toUrl.isNotEmpty()) {
                    try {
                        // roadStr is treated as a package name. Any exception, for example when no
                        // launch intent exists, is caught and dropped.
                        val intent = context.packageManager.getLaunchIntentForPackage(event?.roadStr!!)
                        context.startActivity(intent)
                    } catch (e: Exception) {
                    }
                }

            }

            "open_minip" -> {
                //处理跳转
                val username = intent.getStringExtra("minip_userName")
                val path = intent.getStringExtra("minip_path")
                // The user name and the page path come straight from the intent extras, and a
                // missing extra is passed on as null.
                val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
                val req = WXLaunchMiniProgram.Req()
                req.userName = username // 填小程序原始id
                req.path = path // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType =
                    WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开 开发版，体验版和正式版
                api.sendReq(req)
            }

            "toggle_light" -> {
                //切换手电筒
                if(!StateFlags.flashlightOn)
                {
                    //检查有没有手电筒
                    if (MyApplication.appContext!!.packageManager
                            .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                    ) {
                        // The flag is set before the torch call so that the widget shows on. The
                        // catch below sets it back to false.
                        StateFlags.flashlightOn = true
                        try {
                            val cameraManager =
                                MyApplication.appContext!!.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                            // The torch call always targets camera id "0".
                            cameraManager.setTorchMode("0", true)
                        } catch (e: Exception) {
                            // The torch did not come on (camera in use, no camera "0"), so it shows off.
                            StateFlags.flashlightOn = false
                        }
                    } else {
                        // On a device without a flash, only a message is shown, and the flag keeps
                        // its value.
                        Toast.makeText(
                            MyApplication.appContext!!,
                            "该设备没有闪光灯",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                else{
                    //检查有没有手电筒
                    if (MyApplication.appContext!!.packageManager
                            .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                    ) {
                        // The flag is cleared before the call, so the widget shows off whatever
                        // the call does.
                        StateFlags.flashlightOn = false
                        // Turning off rethrows a NullPointerException as a RuntimeException. Any
                        // other exception from setTorchMode (camera in use, no camera "0") is
                        // dropped, and the torch shows off.
                        try {
                            val cameraManager =
                                MyApplication.appContext!!.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                            cameraManager.setTorchMode("0", false)
                        } catch (e: NullPointerException) {
                            throw RuntimeException("请先调用init()方法初始化")
                        } catch (e: Exception) {
                        }
                    } else {
                        Toast.makeText(
                            MyApplication.appContext!!,
                            "该设备没有闪光灯",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                //刷新小部件
                EventAppWidget.refreshWidgetsOfType("flashlight")
            }
        }
    }

    /**
     * These values live in the companion object, so they are shared by every receiver instance and
     * return to their defaults when the process restarts.
     */
    companion object {
        /**
         * The default is true, so the first toggle_on_off broadcast turns it to false.
         */
        var powerOn = true

        var playing = false
        var nextRequestCode = 10
    }
}
