/*
 * Opens each screen that the tabs lead to as its own Robolectric activity, or as a service for the
 * floating pet, and checks what it shows, what it saves and what it starts. The prefs getter reads
 * the app's own preference file, where the pet visibility is stored. A recording shadow catches
 * the resource id passed to WallpaperManager. The app list test detaches and attaches its fragment
 * to check that a rebuilt view reloads without duplicate rows.
 */
package com.solvalor.deskpet.screens

import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ImageItemAdapter
import app.fragments.AppListFragment
import com.blankj.utilcode.util.SPUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.solvalor.deskpet.R
import com.solvalor.deskpet.activity.AboutActivity
import com.solvalor.deskpet.activity.MainActivity
import com.solvalor.deskpet.activity.PayActivity
import com.solvalor.deskpet.activity.SettingActivity
import com.solvalor.deskpet.activity.WebActivity
import com.solvalor.deskpet.items2a.Items2aRender
import com.solvalor.deskpet.pet.activity.PetActivity
import com.solvalor.deskpet.pet.activity.PicActivity
import com.solvalor.deskpet.pet.service.AppService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The screens the tabs open: pet, picture, settings, about, pay, web. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The file name comes from the sp_app string resource, so the test reads the same file the
     * screens write.
     */
    private val prefs get() = app.getSharedPreferences(app.getString(R.string.sp_app), Context.MODE_PRIVATE)

    @Before fun reset() = resetAppState()

    private fun petScreen(petnum: Int) = Robolectric.buildActivity(
        PetActivity::class.java, Intent(app, PetActivity::class.java).putExtra("petnum", petnum)
    ).setup().get()

    @Test
    fun petShowPutsThePetOnScreenAndMainBringsItBackUntilClosed() {
        ShadowSettings.setCanDrawOverlays(true)
        val pet = petScreen(4)
        pet.findViewById<View>(R.id.pet_show_btn).performClick()
        assertTrue(prefs.getBoolean("person_visible", false))
        assertEquals(AppService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        // Robolectric does not run a started service by itself, so the test builds AppService and
        // delivers a start command to it.
        val controller = Robolectric.buildService(AppService::class.java).create().startCommand(0, 1)
        val service = controller.get()
        // The service's window manager shadow lists the views that have been added, so the pet
        // view can be checked there.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(WindowManager::class.java))
        val petView = service.petView!!
        assertTrue(petView in windows.views)
        // The pet view must show the image that AppService.petImage returns for pet 4.
        assertEquals(AppService.petImage(4), shadowOf(petView.drawable).createdFromResId)

        // Older starts are cleared, so only starts caused by MainActivity remain to be checked.
        shadowOf(app).clearStartedServices()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The pet is still marked visible, so opening the main screen must start AppService again.
        // The sequence drains queued starts until null, in case other services start too.
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any {
            it.component!!.className == AppService::class.java.name
        })

        pet.findViewById<View>(R.id.pet_close_btn).performClick()
        assertFalse(prefs.getBoolean("person_visible", true))
        // Closing clears the visibility flag and stops the service.
        assertEquals(AppService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        controller.destroy()
        // Destroying the service must remove the pet view from the window.
        assertFalse(petView in windows.views)
    }

    @Test
    fun petShowWithoutOverlayPermissionAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false)
        val pet = petScreen(0)
        pet.findViewById<View>(R.id.pet_show_btn).performClick()
        // Without the overlay permission, the show button opens the permission settings page and
        // does nothing else.
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(pet).nextStartedActivity.action)
        assertFalse(prefs.getBoolean("person_visible", false))
        assertNull(shadowOf(app).nextStartedService)
    }

    /**
     * Robolectric 4.18's own WallpaperManager shadow names an SDK 36 class and cannot load on SDK
     * 35, so this test records what reaches WallpaperManager itself.
     */
    @Implements(WallpaperManager::class)
    class RecordingWallpaperManager {
        @Implementation
        fun setResource(resid: Int, which: Int): Int {
            // Keeps the resource id so the test can compare it after the click.
            wallpaper = resid
            return 1
        }

        companion object {
            /**
             * This is shared by all instances and all tests, so the test resets it before the
             * click. Otherwise a value left by another test could pass the check.
             */
            var wallpaper = 0
        }
    }

    @Test
    @Config(shadows = [RecordingWallpaperManager::class])
    fun pictureScreenSetsTheWallpaper() {
        val pic = app.resources.getIdentifier("wallpaper3", "mipmap", app.packageName)
        val screen = Robolectric.buildActivity(
            PicActivity::class.java, Intent(app, PicActivity::class.java).putExtra("pic", pic)
        ).setup().get()
        assertNotNull(screen.findViewById<android.widget.ImageView>(R.id.pic_iv).drawable)
        RecordingWallpaperManager.wallpaper = 0
        screen.findViewById<View>(R.id.set_pic).performClick()
        assertEquals(pic, RecordingWallpaperManager.wallpaper)
    }

    @Test
    fun settingScreenPreviewsAndSavesTheWidgetPadding() {
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val preview = screen.findViewById<View>(R.id.widget_padding)
        screen.findViewById<SeekBar>(R.id.left_seekbar).progress = 10
        screen.findViewById<SeekBar>(R.id.bottom_seekbar).progress = 3
        val dp = screen.resources.displayMetrics.density
        // The padding is the seekbar value in dp, truncated to pixels. At density 1.5, a value of
        // 10 gives 15 pixels and a value of 3 gives 4.
        assertEquals((10 * dp).toInt(), preview.paddingLeft)
        assertEquals((3 * dp).toInt(), preview.paddingBottom)
        screen.findViewById<View>(R.id.setting_save_btn).performClick()
        // The raw seekbar values are saved, not the pixel values.
        assertEquals(10, SPUtils.getInstance().getInt("paddingLeft"))
        assertEquals(3, SPUtils.getInstance().getInt("paddingBottom"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aboutShowsTheVersionAndOpensPrivacyAndTerms() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("关于", about.findViewById<QMUITopBarLayout>(R.id.about_title).topBar.title.toString())
        assertEquals(about.getString(R.string.app_name) + "\nV1.0",
            about.findViewById<TextView>(R.id.tv_about_versions).text.toString())
        about.findViewById<View>(R.id.yinsi_tv).performClick()
        about.findViewById<View>(R.id.fuwu_tv).performClick()
        // nextStartedActivity returns the latest activity first, so reversing the two restores the
        // order of the clicks: privacy, then terms.
        val pages = listOf(shadowOf(about).nextStartedActivity, shadowOf(about).nextStartedActivity).reversed()
        assertEquals(listOf(WebActivity::class.java.name, WebActivity::class.java.name), pages.map { it.component!!.className })
        assertEquals(listOf(about.getString(R.string.item_yinsi), about.getString(R.string.item_fuwu)),
            pages.map { it.getStringExtra("title") })
    }

    @Test
    fun payOpensWithItsTitleAndBackCloses() {
        val pay = Robolectric.buildActivity(PayActivity::class.java).setup().get()
        val bar = pay.findViewById<QMUITopBarLayout>(R.id.pay_title)
        assertEquals("订单支付", bar.topBar.title.toString())
        // QMUI's white back arrow shows on the bar
        assertTrue(ColorUtils.calculateLuminance((bar.background as ColorDrawable).color) < 0.7)
        pay.findViewById<View>(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick()
        assertTrue(pay.isFinishing)
    }

    @Test
    fun appListShowsEachLaunchableAppOnceAfterItsViewIsMadeAgain() {
        // A bare FragmentActivity hosts the list, so no other screen adds apps or rows of its own.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = AppListFragment()
        fun shown(): List<String> {
            val loading = list.requireView().findViewById<View>(R.id.loading_anim)
            // Apps load off the main thread, so the test waits until the loading animation is
            // hidden before reading the adapter.
            assertTrue(Items2aRender.await { loading.visibility == View.GONE })
            return (list.requireView().findViewById<RecyclerView>(R.id.recycler_apps).adapter as ImageItemAdapter).items.map { it.packageName }
        }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        val first = shown()
        // The test app is launchable, so its own package must appear in the list.
        assertTrue(app.packageName in first)
        // back from the back stack: the view, and the loading, again
        host.supportFragmentManager.beginTransaction().detach(list).commitNow()
        host.supportFragmentManager.beginTransaction().attach(list).commitNow()
        // Detaching and attaching rebuilds the view, and the rebuilt list must match the first one
        // exactly, with no duplicate rows.
        assertEquals(first, shown())
    }

    @Test
    fun webScreenLoadsTheAddressUnderItsTitle() {
        // start builds the intent with the address and title. The test takes that intent and
        // launches the activity from it.
        WebActivity.start(app, "https://support.example/help.html", "使用帮助")
        val intent = shadowOf(app).nextStartedActivity
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        assertEquals("使用帮助", web.findViewById<QMUITopBarLayout>(R.id.web_title).topBar.title.toString())
        assertEquals("https://support.example/help.html", shadowOf(web.findViewById<WebView>(R.id.web_parent)).lastLoadedUrl)
    }
}
