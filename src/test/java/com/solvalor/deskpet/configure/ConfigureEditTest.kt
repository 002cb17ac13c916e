/*
 * Robolectric tests that bind an event to a placed widget, change one group of settings in the
 * editor and press save. Each test then checks both the event row read back through the event DAO
 * and the widget's views as drawn for widgetId. Preview checks that depend on asynchronous
 * rendering poll through Items2aRender.await instead of asserting once. Pickers that run in
 * dialogs (the lunar date dialog, the app sheet and the colour picker) are found through
 * ShadowDialog or the fragment manager and driven by their own buttons.
 */
package com.solvalor.deskpet.configure

import android.app.Application
import android.content.ComponentName
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.util.TypedValue
import androidx.core.graphics.ColorUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ColorPaletteAdapter
import app.adapter.ColorSwatchAdapter
import app.adapter.ImageItemAdapter
import app.battery.FontNames
import app.ui.LunarDatePickerDialog
import cn.carbs.android.gregorianlunarcalendar.library.data.ChineseCalendar
import cn.carbs.android.gregorianlunarcalendar.library.view.GregorianLunarCalendarView
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.items2a.Items2aRender
import com.solvalor.deskpet.view.PLEditText
import com.solvalor.deskpet.view.TextThumbSeekBar
import java.io.File
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The editor (modify) of a placed 2x2 widget: each edit family, saved, stored and redrawn. */
@RunWith(RobolectricTestRunner::class)
class ConfigureEditTest {
    private var widgetId = 0

    @Before
    fun setUp() {
        resetAppState()
        widgetId = placeWidget()
    }

    /**
     * Reads the row again, so the check sees what save wrote rather than the editor's in-memory
     * event.
     */
    private fun stored(eventId: Int): EventBean = db().getEventDao().findEventById(eventId)

    /**
     * Looks the id up in the view that widgets().getViewFor returns for this widget, which is what
     * the home screen shows after saving.
     */
    private fun drawn(id: Int): View = widgets().getViewFor(widgetId).findViewById(id)

    private fun save(activity: android.app.Activity) {
        activity.findViewById<Button>(R.id.save_btn).performClick()
        // Saving must also finish the editor, and every test that saves checks this first.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun nameTextColourSizeAndFontAreStoredAndRedrawn() {
        val eventId = bindEvent(widgetId, EventBean().apply { type = "word"; subType = 22; textStr = "加油" })
        val activity = startEditor(widgetId)
        activity.findViewById<EditText>(R.id.widget_name).setText("书桌")
        activity.findViewById<PLEditText>(R.id.text_edit).setText("早安")
        // Row 2 of the colour list must store ColorSwatchAdapter.COLORS[2], and row 1 of the font
        // list must store FontNames.fontFiles[1], so rows map one to one to array indices.
        activity.findViewById<RecyclerView>(R.id.color_list).tapRow(2)
        // The slider value goes into textSize unchanged: progress 26 is stored as 26.
        activity.findViewById<TextThumbSeekBar>(R.id.size_seek).progress = 26
        activity.findViewById<RecyclerView>(R.id.font_list).tapRow(1)
        save(activity)

        val event = stored(eventId)
        assertEquals("书桌", event.nameHome)
        assertEquals("早安", event.textStr)
        assertEquals(ColorSwatchAdapter.COLORS[2], event.textColor)
        assertEquals(26, event.textSize)
        assertEquals(FontNames.fontFiles[1], event.textFont)
        val content = drawn(R.id.content) as TextView
        assertEquals("早安", content.text.toString())
        // The drawn widget must also use the stored text and colour, not only the database row.
        assertEquals(ColorSwatchAdapter.COLORS[2], content.currentTextColor)
    }

    @Test
    fun anEmptyTextIsStoredEmptyAndDrawnAsASpace() {
        val eventId = bindEvent(widgetId, EventBean().apply { type = "word"; subType = 22; textStr = "加油" })
        val activity = startEditor(widgetId)
        // The editor starts out filled with the stored text.
        assertEquals("加油", activity.findViewById<PLEditText>(R.id.text_edit).text.toString())
        activity.findViewById<PLEditText>(R.id.text_edit).setText("")
        save(activity)

        assertEquals("", stored(eventId).textStr)
        // The row keeps the empty text, while the widget draws a single space in its place.
        assertEquals(" ", (drawn(R.id.content) as TextView).text.toString())
    }

    @Test
    fun aLunarDateIsPickedStoredAndRedrawn() {
        val eventId = bindEvent(widgetId, EventBean().apply { type = "count_down"; subType = 22 })
        val activity = startEditor(widgetId)
        // Ticking is_lunar first makes the date field open the lunar picker, whose title is
        // checked next.
        activity.findViewById<CheckBox>(R.id.is_lunar).performClick()
        activity.findViewById<TextView>(R.id.date_value).performClick()
        val dialog = ShadowDialog.getLatestDialog() as LunarDatePickerDialog
        assertEquals("选择农历日期", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        // the wheels turned to 2023-04-10, the 20th day of the leap second lunar month
        dialog.findViewById<GregorianLunarCalendarView>(R.id.calendar_view)
            .init(ChineseCalendar(GregorianCalendar(2023, 3, 10)), false)
        dialog.findViewById<Button>(R.id.btn_save).performClick()
        // The field shows the year, the month with its leap marker, and the day.
        assertEquals("2023-闰2-20", activity.findViewById<TextView>(R.id.date_value).text.toString())
        save(activity)

        val event = stored(eventId)
        // A leap month is stored as a negative month: leap month 2 becomes -2, with isLunar true.
        assertEquals(listOf(2023, -2, 20, true), listOf(event.year, event.month, event.day, event.isLunar))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun backgroundResetColourAndTransparencyAreStoredAndRedrawn() {
        val eventId = bindEvent(widgetId, EventBean().apply { type = "word"; subType = 22; bgImg = "rd_word_bg" })
        val activity = startEditor(widgetId)
        activity.findViewById<TextView>(R.id.touming_tv).performClick()
        // The reset button replaces the background image with the rc_ value before anything is
        // saved.
        assertEquals("rc_00000000", activity.getItemView().event!!.bgImg)
        // the preview's background turns see-through
        val bg = activity.getItemView().rootView!!.findViewById<ImageView>(R.id.bg)
        assertTrue(Items2aRender.await { Items2aRender.centre(bg.drawable)?.let { Color.alpha(it) == 0 } == true })
        // Row 3 of the palette must store "cf_" followed by ColorPaletteAdapter.COLORS[3].
        activity.findViewById<RecyclerView>(R.id.bg_list).tapRow(3)
        // Progress 55 must come out as an alpha of 200, both in the row and on the drawn bg view.
        activity.findViewById<SeekBar>(R.id.touming_seek).progress = 55
        save(activity)

        val event = stored(eventId)
        assertEquals("cf_" + ColorPaletteAdapter.COLORS[3], event.bgImg)
        assertEquals(200, event.bgAlpha)
        assertEquals(200, (drawn(R.id.bg) as ImageView).imageAlpha)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theBlurSeekBarRedrawsThePreviewBackgroundBlurred() {
        // a red picture whose right half is blue
        val picture = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        Canvas(picture).drawRect(128f, 0f, 256f, 256f, Paint().apply { color = Color.BLUE })
        // The picture is written to a PNG in the cache directory because the event's bgImg takes a
        // file path.
        val file = File(MyApplication.appContext.cacheDir, "half.png").apply { outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // bgBlur is already 25 in the bound event.
        bindEvent(widgetId, EventBean().apply { type = "word"; subType = 22; bgImg = file.path; bgBlur = 25 })
        val activity = startEditor(widgetId)
        val bg = activity.getItemView().rootView!!.findViewById<ImageView>(R.id.bg)
        // a pixel of the red half 8 px left of the middle
        val nearMiddle = { (bg.drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2 - 8, it.height / 2) } }
        // Without blur, the pixel 8 px left of the middle is pure red, since the blue half starts
        // at the middle column.
        assertTrue(Items2aRender.await { nearMiddle() == Color.RED })
        // moving the blur seek bar redraws the preview with the event's bgBlur
        activity.findViewById<SeekBar>(R.id.mohu_seek).progress = 25
        // After the redraw, the blur mixes the blue half into that pixel, so its blue channel must
        // exceed 40.
        assertTrue(Items2aRender.await { nearMiddle()?.let { Color.blue(it) > 40 } == true })
    }

    @Test
    fun aChosenAppIsStoredAndTheWidgetTapOpensIt() {
        val pkg = "org.example.notes"
        val pm = shadowOf(MyApplication.appContext.packageManager)
        // Installs a package whose activity answers MAIN with the LAUNCHER category, so it counts
        // as a launchable app.
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; name = "Notes" }
        })
        val main = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val eventId = bindEvent(widgetId, EventBean().apply { type = "word"; subType = 22 })
        val activity = startEditor(widgetId)
        // Dialogs that are already showing are counted so the wait below looks only for new ones.
        val before = ShadowDialog.getShownDialogs().size
        activity.findViewById<TextView>(R.id.chooseApp).performClick()
        // the launchable apps are listed on a worker thread, then the sheet opens
        var waited = 0
        // Polls up to 100 times, 20 ms apart (about 2 s), running the main looper each time, until
        // two more dialogs have been shown.
        while (ShadowDialog.getShownDialogs().size < before + 2 && waited++ < 100) {
            Thread.sleep(20)
            idle()
        }
        val sheet = ShadowDialog.getLatestDialog()
        // the sheet is light under the app names
        val ground = TypedValue().also { sheet.context.theme.resolveAttribute(android.R.attr.colorBackground, it, true) }
        // A luminance above 0.5 means the theme's background is closer to white than to black.
        assertTrue(ColorUtils.calculateLuminance(ground.data) > 0.5)
        val apps = sheet.findViewById<RecyclerView>(R.id.dialog_recycleView)
        // The row is found by package name, so the test does not depend on how the list is
        // ordered.
        apps.tapRow((apps.adapter as ImageItemAdapter).items.indexOfFirst { it.packageName == pkg })
        save(activity)

        assertEquals(pkg, stored(eventId).roadStr)
        drawn(R.id.open_app).performClick()
        // Tapping the drawn widget's open_app view must start the chosen package from the
        // application context.
        val opened = shadowOf(MyApplication.appContext as Application).nextStartedActivity
        assertEquals(pkg, opened.component!!.packageName)
    }

    @Test
    fun theColourPickerSetsTheTextColourOrTheBackgroundByItsDialogId() {
        bindEvent(widgetId, EventBean().apply { type = "word"; subType = 22 })
        val activity = startEditor(widgetId)
        // Opens the picker from the given button, then accepts it with its positive button; the
        // tests expect the returned colour to be black.
        val pickBlack = { button: Int ->
            activity.findViewById<ImageView>(button).performClick()
            idle()
            val picker = activity.supportFragmentManager.findFragmentByTag("color-picker-dialog") as ColorPickerDialog
            (picker.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        pickBlack(R.id.color_choose)
        // From color_choose the colour goes into textColor, and bgImg is left empty.
        assertEquals(listOf<Any>(Color.BLACK, ""), activity.getItemView().event!!.let { listOf(it.textColor, it.bgImg) })
        pickBlack(R.id.bg_color_choose)
        // From bg_color_choose the colour becomes a "cf_" background: Color.BLACK is -16777216,
        // which gives "cf_-16777216".
        assertEquals("cf_" + Color.BLACK, activity.getItemView().event!!.bgImg)
    }
}
