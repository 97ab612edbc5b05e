/*
 * Models an inclusive time window in epoch milliseconds, answering whether a moment lies inside it
 * and how many whole minutes remain before it opens.
 */
package com.zalnerex.service.control

open class TimeControl(val beginTime: Long, val endTime: Long) : ControlData() {

    override fun checkInControl(timeMillis: Long): Boolean {
        return beginTime <= timeMillis&&endTime >= timeMillis
    }

    /**
     * @return  如果处在控制中, 或不会在预期时间(expectMin)内进入控制, 返回-1, 否则返回距离进入控制的时间(分钟)
     */
    open fun getForwardMinute(timeMillis: Long = System.currentTimeMillis(), expectMin: Int): Int {
        val inControl = checkInControl(timeMillis)
        if (inControl) {
            return -1
        }
      // Counts only when the window starts strictly later and within expectMin minutes; e.g.
      // beginTime 90,000 ms ahead with expectMin 5 gives ceil(1.5) = 2.
      return if ((timeMillis + expectMin * 60L * 1000) > beginTime && timeMillis < beginTime) {
            Math.ceil(((beginTime - timeMillis) * 1.0f).toDouble() / (60 * 1000)).toInt()
        } else {
            -1
        }

    }

    fun isInForward(timeMillis: Long = System.currentTimeMillis(), expectMin: Int): Boolean {
        val minute = getForwardMinute(timeMillis, expectMin)
        // A result of -1 is excluded by this range.
        return (minute in 1..expectMin)
    }


    override fun toString(): String {
        return "TimeControl(beginTime=$beginTime, endTime=$endTime)"
    }


}
