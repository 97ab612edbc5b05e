/*
 * Date helpers for class scheduling: day bounds, formatting and weekday names. The formatter and
 * calendar are shared instances, and each call reconfigures them before use.
 */
package com.xh.business_module.desktophelper.upstate

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object TimeUtil {

    private val calendar : Calendar by lazy { Calendar.getInstance() }

    private const val STRING_DATE_SHORT = "yyyy-MM-dd"
    private val weeks = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
    private val simpleDateFormat = SimpleDateFormat()

    @Throws(ParseException::class)
    fun getTimeEndTime(time: Long): Long {
        if (time <= 0) {
            return -1
        }
        val sdf = SimpleDateFormat(STRING_DATE_SHORT)
        val date = Date(time)
        val timeStr = sdf.format(date)

        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")//格式化设置
        val date1 = formatter.parse("$timeStr 23:59:59")

        return date1.time
    }

    @Throws(ParseException::class)
    fun getTimeStartTime(time: Long): Long {
        if (time <= 0) {
            return -1
        }
        val sdf = SimpleDateFormat(STRING_DATE_SHORT)
        val date = Date(time)
        val timeStr = sdf.format(date)

        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")//格式化设置
        val date1 = formatter.parse("$timeStr 00:00:01")

        return date1.time
    }

    @JvmStatic
    fun timeConvert(format : String = "yyyy:MM:dd HH:mm", time : Long = System.currentTimeMillis()) : String{
        return try {
            simpleDateFormat.applyPattern(format)
            simpleDateFormat.format(time)
        } catch (e : Exception){
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun way(millisecond : Long = System.currentTimeMillis()) : String{
        calendar.time = Date(millisecond)
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 indexes weeks from
        // 0, so Wednesday gives 4 - 1 = 3.
        val intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1
        return weeks[intWeek]
    }
}
