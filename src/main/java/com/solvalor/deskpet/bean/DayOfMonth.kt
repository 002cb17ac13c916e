/*
 * Holds one calendar day's value and flags; equality and hashCode cover all six fields, including
 * mutable indexOnMonthView.
 */
package com.solvalor.deskpet.bean

data class DayOfMonth(
    /**
     * 值
     */
    val value: Int,
    /**
     * 是否为本月
     */
    val isThisMonth: Boolean,
    /**
     * 是否为今日
     */
    val isToday: Boolean,
    /**
     * 日期编码
     */
    val code: String,
    /**
     * 一年中的第几个星期
     */
    val weekOfYear: Int,
    var indexOnMonthView: Int
)
