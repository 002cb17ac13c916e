/*
 * Holds one user event with its display settings and date, works out day counts against today, and
 * travels through Android Parcels. countDown, sumDay and anniversary all end in getDaysFromNow,
 * which measures whole days from a target date to now. Lunar dates are first converted to solar
 * ones with LunarCalendar. writeToParcel and ParcelCreator must keep the same field order, since a
 * Parcel is read back in the order it was written.
 */
package com.solvalor.deskpet.bean

import android.os.Parcel
import android.os.Parcelable
import lib.kit.time.lunar.LunarCalendar
import lib.calendar.core.data.model.LunarDate
import java.util.Calendar

/**
 * <pre>
 *     desc   : 事件实体集
 * </pre>
 */
data class EventBean constructor(
    var id: Int = 0, //事件id
    var name: String, //事件名称

    var nameHome: String?, //事件名称

    var type: String, //类型

    var subType: Int,  //副类型 0：默认

    var categoryStr: String,  //类目

    var srcImg: String, //图片资源

    var srcImgNum: Int = 1, //图片总数

    var bgImg: String,  //背景图

    var bgBlur: Int, //背景模糊度

    var bgAlpha: Int, //透明度

    var textStr: String?, //文字内容

    var textColor: Int = -1, //文字颜色

    var textSize: Int = -1, //文字大小

    var textFont: String, //文字字体

    var subTextStr: String, //副文字内容

    var subTextColor: Int = -1, //副文字颜色

    var subTextSize: Int = -1, //副文字大小

    var subTextFont: String, //副文字字体

    var year: Int = 0, //年

    var month: Int = 0, //月

    var day: Int = 0, //日

    var hour: Int = 0, //时

    var minute: Int = 0, //分

    var secend: Int = 0, //秒

    var isLunar: Boolean = false, //是否为农历

    var roadStr: String, //路径

    var dataStr: String,

    var anyStr: String,

    var audioNum: Int? = 1

) : Parcelable {

    /**
     * No-argument constructor with empty or default values; bgAlpha starts at 255 and audioNum at
     * 1.
     */
    constructor() : this(
        0, "", "",
        "", 0,
        "", "", 1, "", 0, 255, "", -1, -1, "", "", -1, -1, "",
        0, 0, 0, 0, 0, 0, false, "", "", "",1
    )

    //获取累计日和倒数日
    val countDown: Int get() {
        // The stored solar month is 0-based, as Calendar expects, and is passed straight through;
        // the result is positive once the date has passed and negative before it.
        if (!isLunar){
            return getDaysFromNow()
        }
        // A month of zero or below marks a leap lunar month: its absolute value is the month and
        // the last argument sets the leap flag, so -4 means leap fourth month.
        var solar = LunarCalendar.toSolar(
            LunarDate(
                year,
                if (month<=0) -month else month,
                day,
                month<=0
            )
        )

        // The converted solar month is 1-based, so one is subtracted for Calendar.
        return getDaysFromNow(solar.year, solar.month-1, solar.day)
    }

    /**
     * Same steps as countDown, so both return the same value for the same fields.
     */
    val sumDay:Int get(){
        if (!isLunar){
            return getDaysFromNow()
        }
        var solar = LunarCalendar.toSolar(
            LunarDate(
                year,
                if (month<=0) -month else month,
                day,
                month<=0
            )
        )
        return getDaysFromNow(solar.year, solar.month-1, solar.day)
    }

    /**
     * Days relative to this year's recurrence of the date: zero on the day, negative while it is
     * still ahead, and next year's date once this year's has passed.
     */
    val anniversary: Int get() {
        if (!isLunar) {
            var nowYear = Calendar.getInstance().get(Calendar.YEAR)
            // Example: stored March 10 (month 2), today June 1: this year's count is positive, so
            // next March 10 is used, giving -282 when next year is not a leap year.
            return getDaysFromNow(nowYear).let { if (it > 0) getDaysFromNow(nowYear+1) else it }
        } else {
            val nowCal = Calendar.getInstance()
            var lunarNum = month
            if (month<=0) {
                lunarNum = -month
            }
            // The leap flag is always false here, so a leap-month date is matched against the
            // ordinary month with the same number.
            val birthday = LunarDate(year, lunarNum, day, false)
            val nowYear = nowCal[Calendar.YEAR]
            val nowMonth = nowCal[Calendar.MONTH] + 1
            val nowDay = nowCal[Calendar.DATE]
            // Index into the library's per-year table, counted from its first year.
            var i = nowYear - LunarCalendar.yearTable[0]
            // 以农历年来算，今年过完有多少天
            val todayDate = (nowYear shl 9) or (nowMonth shl 5) or nowDay
            // If this solar year's lunar new year is still ahead, today belongs to the previous
            // lunar year.
            if (LunarCalendar.yearTable[i] > todayDate) {
                i--
            }
            val newYearDate = LunarCalendar.yearTable[i]
            val year = LunarCalendar.extractBits(newYearDate, 12, 9)
            val month = LunarCalendar.extractBits(newYearDate, 4, 5)
            val day = LunarCalendar.extractBits(newYearDate, 5, 0)
            val oldSolarDays = LunarCalendar.toJulianDay(nowYear, nowMonth, nowDay) -
                    LunarCalendar.toJulianDay(year, month, day)
            // 再算算下一次农历生日
            val monthTable = LunarCalendar.monthTable[i]
            val leap = LunarCalendar.extractBits(monthTable, 4, 13)
            // Lunar year containing today.
            var nextYear = i + LunarCalendar.yearTable[0]
            var count = 1L + oldSolarDays
            var j = 0
            var monthDays = 1
            var lunarMonth = 1
            while (j++ <= 12 && LunarCalendar.extractBits(monthTable, 1, 13 - j)
                    .let { monthDays = 29 + it; count > monthDays }) {
                lunarMonth++
                count -= monthDays.toLong()
            }
            // Tries the date in the current lunar year first.
            birthday.lunarYear = nextYear
            val solar = LunarCalendar.toSolar(birthday)
            return getDaysFromNow(solar.year, solar.month - 1, solar.day).let {
                // Already past, so the date in the following lunar year is used, giving the
                // negative count of days still to wait.
                if (it>0){
                    nextYear++
                    birthday.lunarYear = nextYear
                    val nextSolar = LunarCalendar.toSolar(birthday)
                    getDaysFromNow(nextSolar.year, nextSolar.month - 1, nextSolar.day)
                }else it
            }
        }
    }

    /**
     * No arguments uses the stored year, month and day; only a year uses it with the stored month
     * and day; otherwise all three given values, and mDay must be set once mMonth is.
     */
    private fun getDaysFromNow(
        mYear: Int? = null,
        mMonth: Int? = null,
        mDay: Int? = null
    ): Int {
        val calendar = Calendar.getInstance()
        val now = calendar.timeInMillis
        if (mYear == null) {
            // set changes only the date, so the time of day stays at now's and cancels out of the
            // difference.
            calendar.set(year, month, day)
        } else if (mMonth == null) {
            calendar.set(mYear, month, day)
        } else {
            calendar.set(mYear, mMonth, mDay!!)
        }
        val zero = calendar.timeInMillis
        // Truncates toward zero: a date 3 days ago gives 3, one 2 days ahead gives -2.
        return (now - zero).let { it / 86400000 }.toInt()
    }


    override fun writeToParcel(out: Parcel, flags: Int) {
        //添加对象域数据到out
        out.writeInt(id)
        out.writeString(name)
        out.writeString(nameHome)
        out.writeString(type)
        out.writeInt(subType)
        out.writeString(categoryStr)
        out.writeString(srcImg)
        out.writeInt(srcImgNum)
        out.writeString(bgImg)
        out.writeInt(bgBlur)
        out.writeInt(bgAlpha)
        out.writeString(textStr)
        out.writeInt(textColor)
        out.writeInt(textSize)
        out.writeString(textFont)
        out.writeString(subTextStr)
        out.writeInt(subTextColor)
        out.writeInt(subTextSize)
        out.writeString(subTextFont)
        out.writeInt(year)
        out.writeInt(month)
        out.writeInt(day)
        out.writeInt(hour)
        out.writeInt(minute)
        out.writeInt(secend)
        out.writeInt(if (isLunar) 1 else 0)
        out.writeString(roadStr)
        out.writeString(dataStr)
        out.writeString(anyStr)
        // Nullable audioNum is written as a presence flag: 1 followed by the value, or a lone 0.
        audioNum?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    private class ParcelCreator : Parcelable.Creator<EventBean> {
        /**
         * Arguments are evaluated left to right, so each read meets its field in write order; null
         * strings become empty except nameHome and textStr, which stay nullable.
         */
        override fun createFromParcel(`in`: Parcel): EventBean {
            //使用in获取数据
            return EventBean(
                `in`.readInt(),
                `in`.readString() ?: "",
                `in`.readString(),
                `in`.readString() ?: "",
                `in`.readInt(),
                `in`.readString() ?: "",
                `in`.readString() ?: "",
                `in`.readInt(),
                `in`.readString() ?: "",
                `in`.readInt(),
                `in`.readInt(),
                `in`.readString(),
                `in`.readInt(),
                `in`.readInt(),
                `in`.readString() ?: "",
                `in`.readString() ?: "",
                `in`.readInt(),
                `in`.readInt(),
                `in`.readString() ?: "",
                `in`.readInt(),
                `in`.readInt(),
                `in`.readInt(),
                `in`.readInt(),
                `in`.readInt(),
                `in`.readInt(),
                `in`.readInt() != 0,
                `in`.readString() ?: "",
                `in`.readString() ?: "",
                `in`.readString() ?: "",
                if (`in`.readInt() == 0) null else `in`.readInt()
            )

        }

        override fun newArray(size: Int): Array<EventBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EventBean> =
            ParcelCreator()
    }
}
