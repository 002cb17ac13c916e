/*
 * Starts MainActivity under Robolectric and drives each of the five main tabs by selecting it in
 * the tab bar. Each test then checks the page's content, the activity started by a tap, or the
 * database rows written by its actions. The helpers from ScreensSupport reset the static state
 * before each test, run queued main-looper work after each click, and return the single fragment a
 * tab shows. Dialog buttons are found by their visible text through a recursive view walk, then
 * clicked on the nearest ancestor that has a click listener.
 */
package com.solvalor.deskpet.screens

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import app.adapter.EventAdapter
import app.battery.Flags
import app.battery.WidgetHelper
import app.fragments.ItemPickerFragment
import app.fragments.PetListFragment
import app.fragments.PicListFragment
import app.fragments.SettingsFragment
import app.fragments.TabbedPagerFragment
import app.fragments.WidgetEventFragment
import app.ui.RoundedCornersTransformation
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.activity.AboutActivity
import com.solvalor.deskpet.activity.PreActivity
import com.solvalor.deskpet.activity.SettingActivity
import com.solvalor.deskpet.activity.WebActivity
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.WidgetBean
import com.solvalor.deskpet.items2a.Items2aRender
import com.solvalor.deskpet.dao.AppDatabase
import com.solvalor.deskpet.pet.activity.PetActivity
import com.solvalor.deskpet.pet.activity.PicActivity
import com.solvalor.deskpet.services.StepService
import com.solvalor.deskpet.view.TabView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** One test per main tab, driven through the tab bar as the user does. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    /**
     * Statics such as the database instance and the pending event would otherwise carry over from
     * the test before.
     */
    @Before fun reset() = resetAppState()

    /**
     * Collects every view of the given type in the tree under root, each child subtree before root
     * itself. A leaf that matches yields a list with just that view.
     */
    private fun <T : View> descendants(root: View, type: Class<T>): List<T> =
        if (root is ViewGroup) (0 until root.childCount).flatMap { descendants(root.getChildAt(it), type) } +
            listOfNotNull(type.takeIf { it.isInstance(root) }?.cast(root))
        else listOfNotNull(type.takeIf { it.isInstance(root) }?.cast(root))

    /** Clicks the clickable view that holds the text [text] in the latest dialog. */
    private fun clickInLatestDialog(text: String) {
        // Only the dialog shown last is searched, so a dialog that is still open underneath cannot
        // be clicked by mistake.
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        // first throws if no TextView has exactly this text, which makes a missing button an
        // immediate failure.
        var view: View? = descendants(root, TextView::class.java).first { it.text.toString() == text }
        // The label is often a TextView without a listener inside a clickable row, so the walk
        // moves up until it reaches the view that handles the click.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        // The click may post its work to the main looper, so queued tasks run before the caller
        // checks the result.
        idle()
    }

    @Test
    fun petsTabRowOpensThePetScreen() {
        val main = startMain()
        val pets = openTab<PetListFragment>(main, 0)
        // Tapping the row for pet 7 should start the pet screen with that number, as the
        // assertions below check.
        pets.pet7.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PetActivity::class.java.name, intent.component!!.className)
        assertEquals(7, intent.getIntExtra("petnum", -1))
    }

    @Test
    fun wallpaperTabShowsSixteenAndOpensThePictureScreen() {
        val main = startMain()
        val pics = openTab<PicListFragment>(main, 1)
        // the tab bar follows: the picked tab in the accent colour, the others back to normal
        fun colour(tab: Int) = (main.tabLayout!!.getTabAt(tab)!!.customView as TabView).titleView.currentTextColor
        // Tab 1 is now selected and takes the accent colour, while tab 0 has gone back to the
        // normal colour.
        assertEquals(main.getColor(R.color.accent_color), colour(1))
        assertEquals(main.getColor(R.color.tab_normal_color), colour(0))
        val grid = pics.requireView().findViewById<GridView>(R.id.gridview)
        assertEquals(16, grid.adapter.count)
        // each picture is 180dp high, so rows of them fit the screen
        assertEquals((180 * main.resources.displayMetrics.density).toInt(), grid.getChildAt(0).height)
        // Clicking position 1 should open picture wallpaper2, so grid positions map to resource
        // names one-based.
        grid.performItemClick(grid.adapter.getView(1, null, grid), 1, 1)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PicActivity::class.java.name, intent.component!!.className)
        assertEquals(main.resources.getIdentifier("wallpaper2", "mipmap", main.packageName), intent.getIntExtra("pic", 0))
    }

    /** Each icon rounding keeps its own radius: a small one leaves the corner that a later, larger one would cut. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun roundedCornersKeepTheirOwnRadius() {
        // The small rounding is kept and used. The larger one is only constructed afterwards,
        // which shows whether building a second instance changes the radius of the first.
        val small = RoundedCornersTransformation(1)
        RoundedCornersTransformation(20)
        val square = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // Pixel (3,3) lies about 24 pixels from the centre of a 20-pixel corner arc, so a 20
        // radius would cut it. A radius of 1 leaves it red.
        assertEquals(Color.RED, small.transform(BitmapPoolAdapter(), square, 60, 60).getPixel(3, 3))
    }

    @Test
    fun funTabListsTheCatalogueBySizeAndAnItemOpensTheEditorWhichStoresIt() {
        val main = startMain()
        val fun_ = openTab<TabbedPagerFragment>(main, 2)
        val sizeTabs = fun_.requireView().findViewById<TabLayout>(R.id.tabs)
        // The fun tab holds five size tabs, and the first picker page is the one checked below.
        assertEquals(5, sizeTabs.tabCount)
        val picker = fun_.tabFragments[0]
        val list = picker.requireView().findViewById<RecyclerView>(R.id.recycler_items)
        val adapter = list.adapter as EventAdapter
        // Row 0 is a header, so adapter position 1 holds items[0], the first real item.
        assertEquals("header", adapter.items[0].event!!.type)
        val items = adapter.items.filter { it.event!!.type != "header" }
        assertTrue(items.isNotEmpty())
        // Every item on this page must have subType 22 and a layout for that subtype.
        assertTrue(items.all { it.layoutForSubType(22) != null && it.event!!.subType == 22 })

        // long press: pinned to the home screen
        shadowOf(AppWidgetManager.getInstance(main)).setRequestPinAppWidgetSupported(true)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        assertEquals(items[0].event!!.type, WidgetHelper.pendingEvent!!.type)

        // tap: the editor, whose save stores the new event
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PreActivity::class.java.name, intent.component!!.className)

        // The editor is built from the same intent the tap produced, so it opens on the tapped
        // item.
        val editor = Robolectric.buildActivity(PreActivity::class.java, intent).setup().get()
        editor.findViewById<View>(R.id.save_btn).performClick()
        // Saving may finish on the looper, so queued work runs before the database is read.
        idle()
        val stored = AppDatabase.INSTANCE!!.getEventDao().findEventsNotOfType("default")
        // The new row is matched by type and subtype alone, because the test does not know its id.
        assertTrue(stored.any { it.type == items[0].event!!.type && it.subType == 22 })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun customTabListsSavedEventsDeletesOneAndRefusesWhileAWidgetUsesIt() {
        val main = startMain()
        val custom = openTab<WidgetEventFragment>(main, 3)
        val list = custom.requireView().findViewById<RecyclerView>(R.id.recycler_custom)
        val adapter = list.adapter as EventAdapter
        val dao = AppDatabase.INSTANCE!!.getEventDao()
        val saved = dao.findEventsNotOfType("default")
        assertEquals(saved.map { it.id }, adapter.items.map { it.event!!.id })
        // Five events exist after a reset, because resetAppState drops the database instance and
        // the examples are created again.
        assertEquals(5, saved.size) // the first-run examples
        // the 美文 example shows a dark ground under its white text
        val words = Items2aRender.preview(saved.first { it.name == "美文" }).findViewById<ImageView>(R.id.img)
        // The image is drawn off the main thread, so await keeps polling until the centre pixel is
        // dark. A luminance below 0.2 counts as dark.
        assertTrue(Items2aRender.await { Items2aRender.centre(words.drawable)?.let { ColorUtils.calculateLuminance(it) < 0.2 } == true })

        // tap: the editor on that event
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val edit = shadowOf(main).nextStartedActivity
        assertEquals(PreActivity::class.java.name, edit.component!!.className)
        // The tap opens the editor in modify mode for an existing event, not for a new one.
        assertTrue(edit.getBooleanExtra("modify", false))

        // a widget uses the first one: delete is refused
        AppDatabase.INSTANCE!!.getWidgetDao().insertWidget(WidgetBean().apply { widgetId = 7; eventId = saved[0].id })
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        idle()
        // Only the delete choice is clicked. No confirmation follows, because the refusal appears
        // as a toast.
        clickInLatestDialog("删除")
        assertEquals("有小组件在使用，请先从桌面删除小组件！", ShadowToast.getTextOfLatestToast())
        // The refused delete leaves all five events in place.
        assertEquals(5, dao.findEventsNotOfType("default").size)

        // the second one is free: delete after confirming, and the list reloads
        list.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        idle()
        // The first click picks delete from the menu, and the second confirms it in the dialog
        // that follows.
        clickInLatestDialog("删除")
        clickInLatestDialog("删除")
        val left = dao.findEventsNotOfType("default").map { it.id }
        // Only saved[1] is gone and the remaining rows keep their order.
        assertEquals(saved.map { it.id } - saved[1].id, left)
        // The adapter reloads from the database, so it shows the same ids in the same order.
        assertEquals(left, adapter.items.map { it.event!!.id })
    }

    @Test
    fun customTabOpensStraightFromTheFirstTabAfterAWriteElsewhere() {
        // The flag is set before MainActivity starts, so the tab must cope with a change that was
        // raised before it existed.
        Flags.eventsChanged = true // e.g. a widget was pinned before the app was opened
        val main = startMain()
        val custom = openTab<WidgetEventFragment>(main, 3)
        val adapter = custom.requireView().findViewById<RecyclerView>(R.id.recycler_custom).adapter as EventAdapter
        // The list is filled on first open with the five examples, not left empty.
        assertEquals(5, adapter.items.size)
    }

    @Test
    fun mineTabRowsDoWhatTheySay() {
        val main = startMain()
        val mine = openTab<SettingsFragment>(main, 4)
        // Rows are keyed by their visible text, so each row is found through the same string
        // resource the screen uses.
        val rows = descendants(mine.requireView(), QMUICommonListItemView::class.java).associateBy { it.text.toString() }
        // Returns the activity the tap started, or null for toggle rows that start nothing.
        fun tap(name: Int): Intent? {
            rows.getValue(main.getString(name)).performClick()
            idle()
            return shadowOf(main).nextStartedActivity
        }
        assertEquals(SettingActivity::class.java.name, tap(R.string.settings_general)!!.component!!.className)

        // The show-event-name preference defaults to false, so one tap must turn it on.
        assertFalse(SPUtils.getInstance().getBoolean("is_open_w_name", false))
        tap(R.string.settings_show_eventname)
        assertTrue(SPUtils.getInstance().getBoolean("is_open_w_name", false))

        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, tap(R.string.item_ignoreBOP)!!.action)

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Older service starts are cleared first, so the started service checked below comes from
        // this tap.
        app.clearStartedServices()
        // Notifications default to on, so this tap turns them off. The step service is stopped and
        // then started again, and both are checked below.
        tap(R.string.settings_onnofiy_open)
        assertFalse(SPUtils.getInstance().getBoolean("is_open_noti", true))
        assertEquals(StepService::class.java.name, app.nextStoppedService.component!!.className)
        assertEquals(StepService::class.java.name, app.nextStartedService.component!!.className)

        // Help and advice both open the web screen with the row's own text as the title and a
        // non-null url.
        for (row in listOf(R.string.item_help, R.string.item_advise)) {
            val web = tap(row)!!
            assertEquals(WebActivity::class.java.name, web.component!!.className)
            assertEquals(main.getString(row), web.getStringExtra("title"))
            assertNotNull(web.getStringExtra("url"))
        }
        assertEquals(AboutActivity::class.java.name, tap(R.string.settings_about)!!.component!!.className)
    }
}
