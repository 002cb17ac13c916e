/*
 * Drives the app's first launch under Robolectric. The splash screen shows the consent text,
 * agreeing starts MainActivity, and the main screen starts StepService (not AppService) and builds
 * five tabs. The drawn window is then saved as a PNG. The second test clicks each link span in the
 * consent text and checks that it opens WebActivity with a URL and a title. resetAppState runs
 * before each test so that state left by an earlier test does not carry over.
 */
package com.solvalor.deskpet.screens

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.activity.MainActivity
import com.solvalor.deskpet.activity.SplashActivity
import com.solvalor.deskpet.activity.WebActivity
import com.solvalor.deskpet.pet.service.AppService
import com.solvalor.deskpet.services.StepService
import com.solvalor.deskpet.view.TabView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** README's start command: the launcher, agree, the main screen, and its screenshot. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {
    @Before fun reset() = resetAppState()

    @Test
    fun consentThenMainScreenWithFiveTabs() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val content = splash.findViewById<TextView>(R.id.tv_content)
        assertTrue(content.text.contains(splash.getString(R.string.item_yinsi)))
        splash.findViewById<TextView>(R.id.tv_agree).performClick()
        // nextStartedActivity removes the recorded intent as it returns it, so it can be read
        // once. That same intent is then passed to buildActivity, so MainActivity starts with
        // exactly what the splash sent.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle()
        val app = shadowOf(main.application)
        // generateSequence keeps calling nextStartedService, which removes each recorded start,
        // until it returns null. The result is every service started so far, in order.
        val services = generateSequence { app.nextStartedService }.map { it.component!!.className }.toList()
        assertTrue(StepService::class.java.name in services)
        assertFalse(AppService::class.java.name in services) // no desk pet until one is shown
        val tabs = main.tabLayout!!
        assertEquals(5, tabs.tabCount)
        // Titles are read from each tab's custom TabView in tab order, so a reordered or renamed
        // tab fails this check.
        assertEquals(listOf("宠物", "壁纸", "萌趣", "自定义", "我的"),
            (0 until 5).map { (tabs.getTabAt(it)!!.customView as TabView).titleView.text.toString() })

        val decor = main.window.decorView
        // setup() has already measured and laid out the decor view, so its width and height size
        // the bitmap. NATIVE graphics mode makes draw render real pixels instead of an empty
        // canvas.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The relative path resolves against the test's working directory, and mkdirs creates the
        // target folder when it is missing.
        val png = File("target/screenshot.png")
        png.parentFile?.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot ${decor.width}x${decor.height} -> ${png.absolutePath}")
    }

    @Test
    fun consentLinksOpenThePages() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val text = splash.findViewById<TextView>(R.id.tv_content).text as android.text.Spanned
        // Exactly two ClickableSpans are expected, in text order. The first must open the
        // item_yinsi page and the second the item_fuwu page, as the final assertion compares.
        val links = text.getSpans(0, text.length, android.text.style.ClickableSpan::class.java)
        assertEquals(2, links.size)
        val titles = links.map { link ->
            link.onClick(splash.findViewById(R.id.tv_content))
            val intent = shadowOf(splash).nextStartedActivity
            assertEquals(WebActivity::class.java.name, intent.component!!.className)
            assertTrue(intent.getStringExtra("url")!!.startsWith("http"))
            intent.getStringExtra("title")
        }
        assertEquals(listOf(splash.getString(R.string.item_yinsi), splash.getString(R.string.item_fuwu)), titles)
    }
}
