package app.battery

import com.solvalor.deskpet.bean.DayOfMonth
import org.joda.time.DateTime

object CalendarDaysBuilder {

    /**
     * Builds a fixed 6×7 grid that starts on Sunday. Joda's getDayOfWeek gives 1 for Monday
     * through 7 for Sunday, so a month that starts on Sunday gets a full leading week from the
     * previous month.
     */
    @JvmStatic
    fun buildMonthGrid(
        mTargetDate: DateTime

        ):  List<DayOfMonth> {

            val calendarTotalDays = 6 * 7
            val dayOfMonthList: MutableList<DayOfMonth> =
                ArrayList<DayOfMonth>(calendarTotalDays)
            val targetDateLastDay: Int =
                mTargetDate.dayOfMonth().getMaximumValue()
            val firstDays: Int = mTargetDate.withDayOfMonth(1).getDayOfWeek()
            // Day number of the first leading cell. If the previous month has 31 days and this one
            // starts on Wednesday (3), it is 29, so cells 0–2 are 29, 30 and 31.
            var nextPredicateIndex: Int =
                mTargetDate.minusMonths(1).dayOfMonth().getMaximumValue() - firstDays + 1
            var curMonth = mTargetDate

            // 本月标记在各分支间保持，直到切换到下个月
            var flag = false

            for (index in 0 until calendarTotalDays) {

                if (index < firstDays) {
                    //处理上个月的日期
                    curMonth = mTargetDate.withDayOfMonth(1).minusMonths(1)
                    flag = false
                } else if (index == firstDays) {
                    //处理本月刚开始的日期
                    curMonth = mTargetDate
                    flag = true
                    nextPredicateIndex = 1
                } else if (nextPredicateIndex == targetDateLastDay + 1){
                    //处理下个月的日期
                    curMonth = mTargetDate.withDayOfMonth(1).plusMonths(1)
                    nextPredicateIndex = 1
                    flag = false
                }

                val isToday: Boolean = curMonth.withDayOfMonth(Math.min(nextPredicateIndex, curMonth.dayOfMonth().getMaximumValue())).toString("YYYYMMdd") == DateTime().toString("YYYYMMdd")

                val curdate =  curMonth.withDayOfMonth(nextPredicateIndex)

                val dayCode =  curdate.toString("YYYYMMdd")
                // weekOfWeekyear is the ISO week number of the cell's date, not a year.
                val curdateYear = curdate.weekOfWeekyear

                val dayOfMonth: DayOfMonth =
                    DayOfMonth(nextPredicateIndex, flag, isToday,dayCode,curdateYear,index)
                dayOfMonthList.add(dayOfMonth)
                nextPredicateIndex++

            }

        return dayOfMonthList

    }


}
