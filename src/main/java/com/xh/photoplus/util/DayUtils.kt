/*
 * Turns epoch-millisecond timestamps into calendar-day values: day bounds come from DateUtil,
 * getDayStart builds a midnight from a year, month and day plus an optional day offset, and
 * formatMonthAndDay makes a short month-day label. The formatter is the only state shared between
 * calls.
 */
package com.xh.photoplus.util

import com.zaze.utils.date.DateUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object DayUtils {
    /**
     * Formats in the time zone that was the default when this object was initialised, not the zone
     * passed to getDayStart.
     */
    private val monthAndDay = SimpleDateFormat("MM月dd日")
    private const val enableZeroOClockMock = false
    private const val OneDayMills = 24 * 60 * 60 * 1000L
    private val mockTimeAsZeroClock: Long
        get() {
            val calendar = Calendar.getInstance()
            calendar.timeZone = TimeZone.getDefault()
            calendar.time = Date(System.currentTimeMillis())
            //当天的18:20:00:000
            calendar[Calendar.HOUR_OF_DAY] = 18
            calendar[Calendar.MINUTE] = 20
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            return calendar.timeInMillis
        }

    @JvmStatic
    fun floorToDayStart(timeMills: Long): Long {
        return DateUtil.getDayStart(timeMills)
    }

    @JvmStatic
    fun roundToDayEnd(timeMills: Long): Long {
        return DateUtil.getDayEnd(timeMills)
    }

    @JvmStatic
    fun getDayStart(year: Int, month: Int, day: Int, addDay: Int = 0, timeZone: TimeZone = TimeZone.getDefault()): Long {
        val calendar = Calendar.getInstance()
        calendar.timeZone = timeZone
        calendar[Calendar.YEAR] = year
        // Callers pass a 1-based month, but Calendar counts months from 0, so 12 becomes 11.
        calendar[Calendar.MONTH] = month - 1
        calendar[Calendar.DAY_OF_MONTH] = day
        // The offset is added after the date fields are set, so it rolls across months and years:
        // month 12, day 31, addDay 1 lands on day 1 of month 1 of the next year.
        calendar.add(Calendar.DAY_OF_MONTH, addDay)
        // Calendar.getInstance() starts from the current time of day, so the clock fields must be
        // zeroed here.
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

    @JvmStatic
    fun formatMonthAndDay(timeMills: Long): String {
        return monthAndDay.format(Date(timeMills))
    }

    @JvmStatic
    fun adjustTime(timeMills: Long): Long {
        return timeMills
    }
}
