package common.util

import java.text.DateFormat

/** Thin wrapper over blankj's `com.blankj.utilcode.util.TimeUtils`. */
object TimeUtils {
    /** The current time in the given format. */
    @JvmStatic
    fun format(format: DateFormat): String = com.blankj.utilcode.util.TimeUtils.getNowString(format)
}
