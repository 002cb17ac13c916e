/*
 * Checks the count-down family of items: count-down, count-down week, sum-day and anniversary.
 * Events come from Items1Render, which seeds them through the item's own bind, and dates are set
 * relative to today with today() and solarDate. Each case reads numbers and labels from both the
 * preview and the view a placed widget shows, so both paths must render alike. Lunar cases take
 * their lunar month and day from ICU's ChineseCalendar at the same instant as a solar day.
 */
package com.solvalor.deskpet.items1

import android.icu.util.ChineseCalendar
import android.widget.TextView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.activity.WidgetConfigureActivity22
import com.solvalor.deskpet.items1.Items1Render.ctx
import com.solvalor.deskpet.items1.Items1Render.solarDate
import com.solvalor.deskpet.items1.Items1Render.today
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CountDownItemsTest {
    /**
     * These are the sizes the four types support; Items1Render.sizes also has 11 and 14, for which
     * they have no layout.
     */
    private val countSizes = listOf(12, 21, 22, 23, 32, 41, 42, 44)
    private fun text(root: android.view.View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** Count-down, count-down week, sum-day and anniversary show title, date and day count in every size. */
    @Test
    fun countDownFamilyShowsItsDaysInEverySize() {
        for (type in listOf("count_down", "count_down_week", "sum_day", "anniversary")) {
            // The type serves as the assertion message, naming the item whose sizes differ.
            assertEquals(type, countSizes, Items1Render.sizesOf(type))
        }
        val ahead = today(10)
        for (size in countSizes) {
            val event = Items1Render.newEvent("count_down", size)
            event.textStr = "考试"
            event.solarDate(ahead)
            for (root in listOf(Items1Render.preview(event), Items1Render.widget(event))) {
                assertEquals("10", text(root, R.id.sum_day))
                assertEquals("考试", text(root, R.id.content))
                // The date shows as year-month-day without zero padding; Calendar months are
                // 0-based, hence the + 1.
                assertEquals("${ahead[Calendar.YEAR]}-${ahead[Calendar.MONTH] + 1}-${ahead[Calendar.DAY_OF_MONTH]}", text(root, R.id.day))
                // The title uses the text color that bind seeded into the event.
                assertEquals(event.textColor, root.findViewById<TextView>(R.id.tx_title).currentTextColor)
            }
            val week = Items1Render.newEvent("count_down_week", size).also { it.solarDate(today(17)) }
            for (root in listOf(Items1Render.preview(week), Items1Render.widget(week))) {
                // 17 days are 2 whole weeks and 3 days, shown as unit 2 and rest 周+3.
                assertEquals("2", text(root, R.id.tx_count_unit))
                assertEquals("周+3", text(root, R.id.tx_end_pre))
            }
            val sum = Items1Render.newEvent("sum_day", size).also { it.solarDate(today(-5)) }
            for (root in listOf(Items1Render.preview(sum), Items1Render.widget(sum))) {
                // A sum-day counts up from a past date, so 5 days ago shows 5.
                assertEquals("5", text(root, R.id.sum_day))
            }
            val anniversary = Items1Render.newEvent("anniversary", size)
            anniversary.solarDate(today(3))
            // The anniversary's year does not change the count: with 1990 it still shows 3 days to
            // the next one.
            anniversary.year = 1990
            for (root in listOf(Items1Render.preview(anniversary), Items1Render.widget(anniversary))) {
                assertEquals("3", text(root, R.id.sum_day))
            }
        }
        // A tap on the placed widget opens the configure screen of its size, in modify mode.
        val root = Items1Render.widget(Items1Render.newEvent("count_down", 22))
        root.findViewById<android.view.View>(R.id.widget_click).performClick()
        // The click was started from the application context, so that context's shadow holds the
        // intent.
        val started = shadowOf(ctx).nextStartedActivity
        assertEquals(WidgetConfigureActivity22::class.java.name, started.component!!.className)
        assertEquals(true, started.getBooleanExtra("modify", false))
    }

    /** Count-down: a past date shows "过期N", today "今", a future date the days left. */
    @Test
    fun countDownPastTodayAndFuture() {
        val event = Items1Render.newEvent("count_down", 22)
        for ((offset, shown) in listOf(-4 to "过期4", 0 to "今", 10 to "10")) {
            event.solarDate(today(offset))
            // countDown is the negated number of days ahead: -4 gives 4, 0 gives 0, 10 gives -10.
            // The view shows the magnitude, with 过期 before past dates and 今 for today.
            assertEquals(-offset, event.countDown)
            assertEquals(shown, text(Items1Render.preview(event), R.id.sum_day))
        }
        // A lunar count-down counts to the solar date of that lunar day.
        val target = today(30)
        // The lunar day 30 days ahead is read from ChineseCalendar at the same instant.
        val lunar = ChineseCalendar().apply { timeInMillis = target.timeInMillis }
        event.isLunar = true
        // The event keeps lunar years in the same numbering as solar ones, as lunar(2023, -2, 1)
        // in DataStoreTest shows, so the extended year is shifted down by 2637. ChineseCalendar's
        // MONTH is 0-based while the event's lunar month is 1-based.
        event.year = lunar[ChineseCalendar.EXTENDED_YEAR] - 2637
        event.month = lunar[ChineseCalendar.MONTH] + 1
        event.day = lunar[ChineseCalendar.DAY_OF_MONTH]
        assertEquals(-30, event.countDown)
    }

    /** Count-down week: whole weeks in the unit, the remaining days after "周+", past weeks as "过期W". */
    @Test
    fun weekCount() {
        val event = Items1Render.newEvent("count_down_week", 22)
        // Each triple is days ahead, unit text and rest text. 14 is exactly 2 weeks, so there is
        // no +N; -9 is 1 past week plus 2 days; 0 shows 今.
        for ((offset, unit, rest) in listOf(Triple(17, "2", "周+3"), Triple(14, "2", "周"), Triple(-9, "过期1", "周+2"), Triple(0, "今", "周"))) {
            event.solarDate(today(offset))
            val root = Items1Render.preview(event)
            assertEquals(unit, text(root, R.id.tx_count_unit))
            assertEquals(rest, text(root, R.id.tx_end_pre))
        }
    }

    /** Anniversary: a lunar one counts to the solar date of this lunar year's day (next year's once passed); a solar one likewise. */
    @Test
    fun lunarAndSolarAnniversary() {
        val event = Items1Render.newEvent("anniversary", 22)
        event.isLunar = true
        // Only month and day are expected to drive a lunar anniversary, and the year 2000 sits far
        // from today.
        event.year = 2000
        fun lunarOf(c: Calendar) = ChineseCalendar().apply { timeInMillis = c.timeInMillis }
        val coming = lunarOf(today(20))
        event.month = coming[ChineseCalendar.MONTH] + 1
        event.day = coming[ChineseCalendar.DAY_OF_MONTH]
        // Like countDown, anniversary is the negated number of days ahead.
        assertEquals(-20, event.anniversary)
        assertEquals("20", text(Items1Render.preview(event), R.id.sum_day))

        val passed = lunarOf(today(-20))
        event.month = passed[ChineseCalendar.MONTH] + 1
        event.day = passed[ChineseCalendar.DAY_OF_MONTH]
        // The next occurrence is the same lunar month and day one lunar year on, built as a
        // non-leap month.
        val next = lunarOf(today(-20)).apply {
            set(ChineseCalendar.EXTENDED_YEAR, get(ChineseCalendar.EXTENDED_YEAR) + 1)
            set(ChineseCalendar.MONTH, event.month - 1)
            set(ChineseCalendar.IS_LEAP_MONTH, 0)
            set(ChineseCalendar.DAY_OF_MONTH, event.day)
        }
        // Dividing the millisecond gap by 86400000 ms per day and rounding absorbs a
        // daylight-saving hour between the two instants.
        val daysToNext = Math.round((next.timeInMillis - today(0).timeInMillis) / 86400000.0).toInt()
        assertEquals(-daysToNext, event.anniversary)

        event.isLunar = false
        event.solarDate(today(-3))
        event.year = 1990
        // A solar date 3 days past comes round again one year later, so the expected value is
        // minus the days to that date.
        val nextSolar = today(-3).apply { add(Calendar.YEAR, 1) }
        assertEquals(-Math.round((nextSolar.timeInMillis - today(0).timeInMillis) / 86400000.0).toInt(), event.anniversary)
    }
}
