/*
 * Renders every calendar, text-clock and image-clock type at each size it offers, both as the
 * configure-screen preview and as the applied home-screen view from Items1Render, and checks what
 * each shows. It first pins the size list of each type, then walks three groups: calendars by
 * header text, weekday label and today's grid cell; text clocks by their date line and clock
 * colour; image clocks by their background alpha. The checks read the real clock, so the expected
 * header and cell are computed from today's date at run time.
 */
package com.solvalor.deskpet.items1

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.items1.Items1Render.ctx
import java.util.Calendar
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimeWatchItemsTest {
    /**
     * Matches a lunar month-and-day name: an optional 闰 leap mark, one of the twelve month names,
     * then a day from 初一 to 三十 in its usual forms (初x, 十x, 二十, 廿x, 三十).
     */
    private val lunarDay = Regex("闰?[正二三四五六七八九十冬腊]月(初[一二三四五六七八九十]|十[一二三四五六七八九]|二十|廿[一二三四五六七八九]|三十)")

    /** Calendars show the month grid with today, the lunar day and day/week of year; clocks the lunar date; dials their background. */
    @Test
    fun calendarsClocksAndDialsShowTodayInEverySize() {
        val expected = mapOf(
            "calendar" to listOf(42, 44), "calendar1" to listOf(42, 44),
            "time_text" to listOf(11, 12, 14, 21, 22, 23, 41, 42), "time_text1" to listOf(21),
            "time_image" to listOf(22), "time_image1" to listOf(11, 22), "time_image2" to listOf(11, 22),
            "time_image3" to listOf(11, 22, 42))
        // The message names the failing type; the list must equal sizesOf in the same order, not
        // just hold the same sizes.
        for ((type, sizes) in expected) assertEquals(type, sizes, Items1Render.sizesOf(type))

        // Calendar supplies today's day of month and day of year; Joda supplies the ISO weekday,
        // Monday 1 to Sunday 7, of the first of the month.
        val now = Calendar.getInstance()
        // The grid starts on Sunday: the first of the month sits at its ISO weekday (Sunday = 7 fills a week).
        val todayCell = DateTime.now().withDayOfMonth(1).dayOfWeek + now[Calendar.DAY_OF_MONTH] - 1
        // Example: if the month starts on a Wednesday (3) and today is the 10th, the cell is 3 +
        // 10 - 1 = day_12, the sixth cell of the second row of a seven-wide grid.
        for (type in listOf("calendar", "calendar1")) for (size in expected.getValue(type)) {
            val event = Items1Render.newEvent(type, size)
            // A non-default colour, so the header check can tell the chosen colour from a layout
            // default.
            event.textColor = 0xFF00897B.toInt()
            for (root in listOf(Items1Render.preview(event), Items1Render.widget(event))) {
                val header = root.findViewById<TextView>(R.id.tvMonth)
                assertTrue(header.text.toString(), lunarDay.containsMatchIn(header.text))
                // The header carries today's day of year, so day 45 must appear as 第45天.
                assertTrue(header.text.toString(), header.text.contains("第${now[Calendar.DAY_OF_YEAR]}天"))
                assertEquals(event.textColor, header.currentTextColor)
                assertEquals("日", root.findViewById<TextView>(R.id.label_0).text.toString())
                // Cells are looked up by the name day_<index>. The cell's first child is a
                // TextView holding the day zero-padded, so the 5th reads "05".
                val cell = root.findViewById<LinearLayout>(ctx.resources.getIdentifier("day_$todayCell", "id", ctx.packageName))
                assertEquals("%02d".format(now[Calendar.DAY_OF_MONTH]), (cell.getChildAt(0) as TextView).text.toString())
            }
        }
        for (type in listOf("time_text", "time_text1")) for (size in expected.getValue(type)) {
            val event = Items1Render.newEvent(type, size)
            for (root in listOf(Items1Render.preview(event), Items1Render.widget(event))) {
                // matches rather than containsMatchIn: the date line must hold the lunar date and
                // nothing else.
                assertTrue(lunarDay.matches(root.findViewById<TextView>(R.id.date).text))
                assertEquals(event.textColor, root.findViewById<TextView>(R.id.text_clock_time).currentTextColor)
            }
        }
        for (type in listOf("time_image", "time_image1", "time_image2", "time_image3")) for (size in expected.getValue(type)) {
            val event = Items1Render.newEvent(type, size)
            // 120 of 255 differs from a fully opaque default, so the check proves the chosen alpha
            // is applied.
            event.bgAlpha = 120
            for (root in listOf(Items1Render.preview(event), Items1Render.widget(event))) {
                val bg = root.findViewById<ImageView>(R.id.bg)
                assertEquals(View.VISIBLE, bg.visibility)
                assertEquals(120, bg.imageAlpha)
            }
        }
    }
}
