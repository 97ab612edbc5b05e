/*
 * Night control that overrides the in-control test, comparing against begin and end times
 * converted with offset arguments 0 and 1.
 */
package com.zalnerex.service.control

import com.zalnerex.service.date.DateUtil
import java.util.TimeZone

/**
 * 夜间管控：开始、结束时间通过 DateUtil.transTodayMillis 按默认时区换算后再比较
 */
class NightControl(beginTime: Long, endTime: Long) : TimeControl(beginTime, endTime) {
    /**
     * 当前时间是否处于控屏中
     */
    override fun checkInControl(timeMillis: Long): Boolean {
        // In control when after the converted begin, or when the time one day (86400000 ms) later
        // is still before the converted end.
        return timeMillis > getFormatBeginTime() || timeMillis + 86400000L < getFormatEndTime()
    }

    /**
     * 换算后的开始时间
     */
    fun getFormatBeginTime(): Long {
        return DateUtil.transTodayMillis(beginTime, TimeZone.getDefault(), 0)
    }

    /**
     * 换算后的结束时间
     */
    fun getFormatEndTime(): Long {
        return DateUtil.transTodayMillis(endTime, TimeZone.getDefault(), 1)
    }

}
