/*
 * Lays out one month as a 42-cell grid, six weeks of seven, beginning with the last days of the
 * previous month and ending with the first days of the next. A day counter steps through every
 * cell while three branches switch the month being filled. Each cell becomes a DayOfMonth holding
 * its day, target-month flag, today flag, year-month-day code, week of the weekyear and cell
 * index.
 */
package app.battery

import com.solvalor.deskpet.bean.DayOfMonth
import org.joda.time.DateTime

object CalendarDaysBuilder {

    @JvmStatic
    fun buildMonthGrid(
        targetDate: DateTime

        ):  List<DayOfMonth> {

            val calendarTotalDays = 6 * 7
            val dayOfMonthList: MutableList<DayOfMonth> =
                ArrayList<DayOfMonth>(calendarTotalDays)
            val targetDateLastDay: Int =
                targetDate.dayOfMonth().getMaximumValue()
            // Joda numbers Monday 1 to Sunday 7, giving that many leading cells: one for a Monday
            // start, seven for a Sunday start.
            val firstDayOfWeek: Int = targetDate.withDayOfMonth(1).getDayOfWeek()
            // Example: a 31-day previous month and first weekday 3 give 29, so cells 0 to 2 hold
            // 29, 30 and 31.
            var day: Int =
                targetDate.minusMonths(1).dayOfMonth().getMaximumValue() - firstDayOfWeek + 1
            var curMonth = targetDate

            // 本月标记在各分支间保持，直到切换到下个月
            var isThisMonth = false

            for (index in 0 until calendarTotalDays) {

                if (index < firstDayOfWeek) {
                    //处理上个月的日期
                    curMonth = targetDate.withDayOfMonth(1).minusMonths(1)
                    isThisMonth = false
                } else if (index == firstDayOfWeek) {
                    //处理本月刚开始的日期
                    curMonth = targetDate
                    isThisMonth = true
                    day = 1
                } else if (day == targetDateLastDay + 1){
                    //处理下个月的日期
                    curMonth = targetDate.withDayOfMonth(1).plusMonths(1)
                    day = 1
                    isThisMonth = false
                }

                val isToday: Boolean = curMonth.withDayOfMonth(Math.min(day, curMonth.dayOfMonth().getMaximumValue())).toString("YYYYMMdd") == DateTime().toString("YYYYMMdd")

                val curdate =  curMonth.withDayOfMonth(day)

                val dayCode =  curdate.toString("YYYYMMdd")
                val weekOfYear = curdate.weekOfWeekyear

                val dayOfMonth: DayOfMonth =
                    DayOfMonth(day, isThisMonth, isToday,dayCode,weekOfYear,index)
                dayOfMonthList.add(dayOfMonth)
                day++

            }

        return dayOfMonthList

    }


}
