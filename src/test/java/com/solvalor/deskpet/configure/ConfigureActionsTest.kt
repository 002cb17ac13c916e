/*
 * Robolectric tests that open the widget editor on a freshly placed widget and drive its action
 * buttons. Picker flows are checked by reading PictureSelectionConfig's singleton after the click
 * and then calling its result listener by hand, as the selector screen would. The event held by
 * the editor's item view shows what was taken. Dialogs and sheets are found through ShadowDialog
 * and clicked through their own views.
 */
package com.solvalor.deskpet.configure

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import app.battery.GlideImageEngine
import app.wechat.WeChatConfig
import com.blankj.utilcode.util.SPUtils
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.R
import com.solvalor.deskpet.activity.SettingActivity
import com.solvalor.deskpet.activity.WebActivity
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.itemview.ItemViewManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The editor's other actions: data panel, background image, images, audio, help, adjust size, share. */
@RunWith(RobolectricTestRunner::class)
class ConfigureActionsTest {
    /**
     * Set anew before each test, so every test edits its own widget.
     */
    private var widgetId = 0

    @Before
    fun setUp() {
        resetAppState()
        widgetId = placeWidget()
    }

    /**
     * Flattens a view tree depth-first with the root first, so tests can search dialogs and bars
     * without knowing the ids of their views.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    @Test
    fun theDataPanelShowsOnlyForTypesThatHaveOne() {
        // a goal as the catalogue makes it, with its data
        val goal = EventBean().apply { type = "goal"; subType = 22 }
        ItemViewManager.createItemView(MyApplication.appContext, goal).bind(MyApplication.appContext, goal)
        bindEvent(widgetId, goal)
        val panel = startEditor(widgetId).findViewById<FrameLayout>(R.id.data_ll)
        assertEquals(View.VISIBLE, panel.visibility)
        // Exactly one data view is placed inside the panel.
        assertEquals(1, panel.childCount)

        // A word event has no data panel, so a fresh editor for it must show the panel as GONE.
        bindEvent(widgetId, EventBean().apply { type = "word"; subType = 22 })
        assertEquals(View.GONE, startEditor(widgetId).findViewById<FrameLayout>(R.id.data_ll).visibility)
    }

    @Test
    fun theBackgroundImageIsPickedWithTheRatioOfTheSizeAndShown() {
        bindEvent(widgetId, EventBean().apply { type = "word"; subType = 22 })
        val activity = startEditor(widgetId)
        activity.findViewById<ImageView>(R.id.bg_choose).performClick()

        assertEquals("com.luck.picture.lib.PictureSelectorWeChatStyleActivity", shadowOf(activity).nextStartedActivity.component!!.className)
        val config = PictureSelectionConfig.getInstance()
        // A 2:2 ratio with cropping on, so the picked image comes back square.
        assertEquals(listOf(2, 2, true), listOf(config.aspect_ratio_x, config.aspect_ratio_y, config.enableCrop))
        assertSame(GlideImageEngine.getInstance(), PictureSelectionConfig.imageEngine)
        // the selector hands back the cropped picture
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply {
            path = "/sdcard/a.jpg"; isCut = true; cutPath = "/sdcard/a_cut.jpg"
        }))
        // When isCut is set, the cropped path is used instead of the original path.
        assertEquals("/sdcard/a_cut.jpg", activity.getItemView().event!!.bgImg)
    }

    @Test
    fun helpAndAdjustSizeOpenTheirScreens() {
        bindEvent(widgetId, EventBean().apply { type = "word"; subType = 22 })
        val activity = startEditor(widgetId)
        activity.findViewById<TextView>(R.id.txt_share).performClick()
        val help = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, help.component!!.className)
        // The view named txt_share opens the web help page, so the test checks only the screen
        // class and that the url starts with https.
        assertTrue(help.getStringExtra("url")!!.startsWith("https://"))
        activity.findViewById<TextView>(R.id.modify_size).performClick()
        assertEquals(SettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun thePreviewIsSharedToWeChatThroughItsSdk() {
        SPUtils.getInstance().put("wx_appid", "wx0000000000000000")
        bindEvent(widgetId, EventBean().apply { type = "word"; subType = 22 })
        val activity = startEditor(widgetId)
        val topBar = activity.findViewById<QMUITopBarLayout>(R.id.configue_title)
        // single() fails unless exactly one top-bar image button other than the change button
        // exists; that button opens the share sheet.
        views(topBar).filterIsInstance<ImageButton>().single { it.id != R.id.topbar_right_change_button }.performClick()
        idle()
        val sheet = ShadowDialog.getLatestDialog()
        val friend = views(sheet.window!!.decorView).first { it is TextView && it.text.toString() == "微信" }
        // The label itself may not be clickable, so the click goes to the nearest ancestor that
        // has a listener.
        generateSequence(friend) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        idle()

        assertFalse(sheet.isShowing)
        // Picking the entry closed the sheet, and reading WeChatConfig.wxApi must now succeed
        // rather than throw.
        assertTrue(runCatching { WeChatConfig.wxApi }.isSuccess)
    }

    @Test
    fun imagesArePickedAsManyAsTheTypeTakesAtOneToOne() {
        val love = EventBean().apply { type = "love"; subType = 22 }
        ItemViewManager.createItemView(MyApplication.appContext, love).bind(MyApplication.appContext, love)
        bindEvent(widgetId, love)
        val activity = startEditor(widgetId)
        activity.findViewById<ImageView>(R.id.img_choose).performClick()

        val config = PictureSelectionConfig.getInstance()
        // The love type takes exactly two images (min and max 2) at a 1:1 ratio.
        assertEquals(listOf(2, 2, 1, 1), listOf(config.minSelectNum, config.maxSelectNum, config.aspect_ratio_x, config.aspect_ratio_y))
        PictureSelectionConfig.listener.onResult(mutableListOf(
            LocalMedia().apply { path = "/sdcard/a.jpg" },
            LocalMedia().apply { path = "/sdcard/b.jpg"; isCompressed = true; compressPath = "/sdcard/b_small.jpg" }))
        // Paths are joined with ';' in pick order, and a compressed image contributes its
        // compressPath instead of its path.
        assertEquals("/sdcard/a.jpg;/sdcard/b_small.jpg", activity.getItemView().event!!.srcImg)
    }

    @Test
    fun anAudioIsPickedAndPlaysWithThePlayPauseIcon() {
        val song = "file:///sdcard/song.mp3"
        // MediaInfo(1000, 0) registers a 1000 ms track with no preparation delay for this URI, so
        // the shadow player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MyApplication.appContext, Uri.parse(song)), ShadowMediaPlayer.MediaInfo(1000, 0))
        bindEvent(widgetId, EventBean().apply { type = "word"; subType = 22 })
        val activity = startEditor(widgetId)
        activity.findViewById<TextView>(R.id.chooseFileA).performClick()
        assertEquals(PictureMimeType.ofAudio(), PictureSelectionConfig.getInstance().chooseMode)
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = song; fileName = "song.mp3" }))
        assertEquals(song, activity.getItemView().event!!.anyStr)
        // The event stores the whole path, while the label shows only the file name.
        assertEquals("song.mp3", activity.findViewById<TextView>(R.id.fileName).text.toString())

        val icon = { shadowOf(activity.findViewById<ImageView>(R.id.playFile).drawable).createdFromResId }
        activity.findViewById<View>(R.id.play_ll).performClick()
        idle()
        assertEquals(R.drawable.pause, icon())
        // 2 s is past the end of the 1000 ms track, so playback has completed and the icon is back
        // to play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(R.drawable.play, icon())
    }
}
