/*
 * Converts between lunar and solar dates by counting days from each lunar new year, using two
 * tables built once from hutool's LunarInfo. toSolar adds the day of the month and the lengths of
 * the months already passed to the year's new-year day number. toLunar picks the lunar year whose
 * new year is not after the date, then subtracts month lengths until the remainder fits in one
 * month.
 */
package lib.kit.time.lunar

import cn.hutool.core.date.chinese.LunarInfo
import lib.calendar.core.data.model.LunarDate
import java.time.LocalDate

/**
 * Lunar <-> solar conversion over the lunar years hutool's LunarInfo covers (1900-2099).
 * Entry i of both tables is lunar year yearTable[0] + i (entry 0 holds that base year):
 * yearTable: the solar date of its new year as year shl 9 or month shl 5 or day;
 * monthTable: its leap month (0 = none) in bits 13..16 and, from bit 12 down, one bit per month
 * in order (a leap month right after its namesake), 1 for a 30-day month, 0 for 29 days.
 */
object LunarCalendar {
    val yearTable: IntArray
    val monthTable: IntArray

    init {
        val count = LunarInfo.MAX_YEAR - LunarInfo.BASE_YEAR + 1
        // The tables have one slot more than the number of years because entry 0 holds the base
        // year minus one rather than data; monthTable[0] holds that year too.
        yearTable = IntArray(count + 1)
        monthTable = IntArray(count + 1)
        yearTable[0] = LunarInfo.BASE_YEAR - 1
        monthTable[0] = LunarInfo.BASE_YEAR - 1
        // The loop starts from the first covered new year, read from BASE_DAY as an epoch day, and
        // each pass adds that lunar year's length to reach the next new year.
        var newYear = LocalDate.ofEpochDay(LunarInfo.BASE_DAY)
        for (i in 1..count) {
            val y = yearTable[0] + i
            yearTable[i] = (newYear.year shl 9) or (newYear.monthValue shl 5) or newYear.dayOfMonth
            val leap = LunarInfo.leapMonth(y)
            var bits = leap shl 13
            var bit = 12
            // A leap month takes the bit right after its namesake, so with leap 2 the bits from
            // bit 12 down run month 1, month 2, leap 2, month 3, and so on to bit 0.
            for (m in 1..12) {
                if (LunarInfo.monthDays(y, m) == 30) bits = bits or (1 shl bit)
                bit--
                if (m == leap) {
                    if (LunarInfo.leapDays(y) == 30) bits = bits or (1 shl bit)
                    bit--
                }
            }
            monthTable[i] = bits
            newYear = newYear.plusDays(LunarInfo.yearDays(y).toLong())
        }
    }

    class Solar(val year: Int, val month: Int, val day: Int)

    fun extractBits(data: Int, length: Int, shift: Int): Int = (data shr shift) and ((1 shl length) - 1)

    /** Julian day number of a solar date (month 1-based). */
    fun toJulianDay(year: Int, month: Int, day: Int): Long = LocalDate.of(year, month, day).toEpochDay() + 2440588

    private fun newYearDay(i: Int): Long = toJulianDay(
        extractBits(yearTable[i], 12, 9), extractBits(yearTable[i], 4, 5), extractBits(yearTable[i], 5, 0)
    )

    fun toSolar(lunar: LunarDate): Solar {
        // lunarYear must lie within the table's years, or the array index throws.
        val i = lunar.lunarYear - yearTable[0]
        val months = monthTable[i]
        val leap = extractBits(months, 4, 13)
        // months of the year before this one; the leap month counts once its namesake is past
        val before = if (leap in 1 until lunar.lunarMonth || (lunar.isLeap && leap == lunar.lunarMonth))
            lunar.lunarMonth else lunar.lunarMonth - 1
        var days = newYearDay(i) + lunar.lunarDay - 1
        // With leap 2, lunar month 3 adds three months (1, 2 and leap 2), leap month 2 adds two
        // and ordinary month 2 adds one. Each month adds 29 days plus its bit.
        for (k in 0 until before) days += 29 + extractBits(months, 1, 12 - k)
        val date = LocalDate.ofEpochDay(days - 2440588)
        return Solar(date.year, date.monthValue, date.dayOfMonth)
    }

    /** The lunar date of a solar date (month 1-based). */
    fun toLunar(year: Int, month: Int, day: Int): LunarDate {
        var i = year - yearTable[0]
        // Packed dates compare correctly as plain ints because year, month and day sit in
        // descending bit order. A date before this year's new year belongs to the previous lunar
        // year.
        if (yearTable[i] > ((year shl 9) or (month shl 5) or day)) i--
        val months = monthTable[i]
        val leap = extractBits(months, 4, 13)
        var offset = toJulianDay(year, month, day) - newYearDay(i)
        // k counts the whole months passed. With leap 2, k = 1 ends in month 2, k = 2 ends in leap
        // month 2 and k = 3 ends in month 3.
        var k = 0
        while (offset >= 29 + extractBits(months, 1, 12 - k)) {
            offset -= 29 + extractBits(months, 1, 12 - k)
            k++
        }
        // k months are past: with a leap month L, the k-th (0-based) is L itself when k == L
        return LunarDate(
            yearTable[0] + i,
            if (leap == 0 || k < leap) k + 1 else k,
            offset.toInt() + 1,
            leap != 0 && k == leap
        )
    }
}
