/*
 * Checks the on/off, fan, voice shortcut, music and windmill types through Items1Render's preview
 * and widget views. The power and play states are static fields on WidgetCommonReceiver and
 * SoundPlayer that the renderers read, so each case sets them before rendering. Taps on widget
 * buttons are checked through the broadcasts Robolectric records on the application, taking the
 * last one with the expected action.
 */
package com.solvalor.deskpet.items2b

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.battery.SoundPlayer
import com.solvalor.deskpet.R
import com.solvalor.deskpet.items1.Items1Render
import com.solvalor.deskpet.items1.Items1Render.ctx
import com.solvalor.deskpet.receiver.WidgetCommonReceiver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FunItemsTest {
    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not shown.
     */
    private fun visible(root: View, id: Int) = root.findViewById<View>(id).visibility == View.VISIBLE
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** On/off and the fan show the shared power state; a tap on the switch sends toggle_on_off for its widget. */
    @Test
    fun onOffAndFanShowPowerState() {
        assertEquals(listOf(22), Items1Render.sizesOf("onoff"))
        assertEquals(listOf(22), Items1Render.sizesOf("fan"))
        val onoff = Items1Render.newEvent("onoff", 22)
        val fan = Items1Render.newEvent("fan", 22)
        for (on in listOf(true, false)) {
            // powerOn is shared by the switch and the fan, so each render after the assignment
            // reflects the new state.
            WidgetCommonReceiver.powerOn = on
            val switch = Items1Render.widget(onoff)
            // Exactly one of the on and off views is visible, matching the state.
            assertEquals(listOf(on, !on), listOf(visible(switch, R.id.ww_on), visible(switch, R.id.ww_off)))
            val fanView = Items1Render.widget(fan)
            assertEquals(listOf(on, !on), listOf(visible(fanView, R.id.wall_open), visible(fanView, R.id.wall_close)))
        }
        val switch = Items1Render.widget(onoff)
        switch.findViewById<View>(R.id.ww_off).performClick()
        // last picks the most recent broadcast with that action, since earlier ones stay recorded.
        val sent = shadowOf(ctx).broadcastIntents.last { it.action == "toggle_on_off" }
        // widget_id must equal Items1Render.lastWidgetId; the -1 default makes a missing extra
        // fail.
        assertEquals(Items1Render.lastWidgetId, sent.getIntExtra("widget_id", -1))
        assertEquals(onoff.id, sent.getIntExtra("event_id", -1))
    }

    /** Voice shortcut: caption and tinted voice mark in every size; a tap plays the event's audio. */
    @Test
    fun quickVoiceShowsCaptionAndPlaysOnTap() {
        assertEquals(listOf(12, 21, 22), Items1Render.sizesOf("quike_voice"))
        for (size in listOf(12, 21, 22)) {
            val event = Items1Render.newEvent("quike_voice", size)
            event.textColor = 0xFF123456.toInt()
            // PorterDuffColorFilter equality compares colour and mode, so a freshly built filter
            // can stand in the check.
            val tint = PorterDuffColorFilter(event.textColor, PorterDuff.Mode.SRC_ATOP)
            for (root in listOf(Items1Render.preview(event), Items1Render.widget(event))) {
                assertEquals("我想你了", text(root, R.id.content))
                assertEquals(tint, root.findViewById<ImageView>(R.id.img_voice).colorFilter)
            }
        }
        // id = 9 gives the broadcast's event_id a known value to check.
        Items1Render.widget(Items1Render.newEvent("quike_voice", 22, id = 9)).findViewById<View>(R.id.open_app).performClick()
        assertEquals(9, shadowOf(ctx).broadcastIntents.last { it.action == "toggle_play_audio" }.getIntExtra("event_id", -1))
    }

    /** Music widget: caption on 4x2, spinner and pause icon only while its own audio plays, the next button steps forward. */
    @Test
    fun cdShowsPlayState() {
        assertEquals(listOf(22, 23, 42), Items1Render.sizesOf("cd"))
        assertEquals("夜空中最亮的星", text(Items1Render.preview(Items1Render.newEvent("cd", 42)), R.id.content))
        val event = Items1Render.newEvent("cd", 22, id = 11)
        // In the case with 11, the playing id matches the event's id, so the widget shows the
        // playing state. In the case with 12, another item's audio is playing, so this widget must
        // show the idle state even though playing is true.
        for ((playingId, playing) in listOf(11 to true, 12 to false)) {
            WidgetCommonReceiver.playing = true
            SoundPlayer.currentPlayId = playingId
            val widget = Items1Render.widget(event)
            assertEquals(listOf(playing, !playing), listOf(visible(widget, R.id.progress), visible(widget, R.id.progressbar_img)))
            // createdFromResId tells which drawable resource the centre button was set from.
            assertEquals(if (playing) R.drawable.pause else R.drawable.play,
                shadowOf(widget.findViewById<ImageView>(R.id.btnCenter).drawable).createdFromResId)
        }
        // Playing is cleared before the tap check.
        WidgetCommonReceiver.playing = false
        // (Robolectric keeps the one Intent the three buttons share, not a copy per button as a device does,
        // so only the last-built button, "next", can be checked here.)
        Items1Render.widget(event).findViewById<View>(R.id.btnRight).performClick()
        val sent = shadowOf(ctx).broadcastIntents.last { it.action == "toggle_play_audio" }
        // pre_or_next reads 1 for the next button; 0 is the default when the extra is absent.
        assertEquals(listOf(11, 1), listOf(sent.getIntExtra("event_id", -1), sent.getIntExtra("pre_or_next", 0)))
    }

    /** Windmill draws in its three sizes with the chosen background alpha. */
    @Test
    fun windmillAppliesBackgroundAlpha() {
        assertEquals(listOf(12, 14, 22), Items1Render.sizesOf("windmill"))
        for (size in listOf(12, 14, 22)) {
            val event = Items1Render.newEvent("windmill", size)
            event.bgAlpha = 120
            for (root in listOf(Items1Render.preview(event), Items1Render.widget(event))) {
                // The chosen alpha of 120 reaches the bg ImageView in every size.
                assertEquals(120, root.findViewById<ImageView>(R.id.bg).imageAlpha)
            }
        }
    }
}
