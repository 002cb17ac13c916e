package lib.calendar.core.data.model

/**
 * A date of the Chinese lunar calendar: lunarMonth is 1..12, isLeap marks the leap month that
 * follows the month of the same number.
 */
class LunarDate(
    var lunarYear: Int,
    var lunarMonth: Int,
    var lunarDay: Int,
    var isLeap: Boolean
)
