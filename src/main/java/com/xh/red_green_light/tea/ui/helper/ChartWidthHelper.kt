/*
 * Maps a session length in seconds to chart geometry. It picks a duration bucket (5, 10, 20 or 40+
 * minutes), a dp bar width for that bucket, the x-axis maximum and the label count. Each bar takes
 * an interval-second slot made of the bar plus a SPACE_IN_BAR dp gap. The companion functions turn
 * a duration into a pixel width capped at MAX_WIDTH px and floored at RECYCLERVIEW_WIDTH dp. The
 * instance methods branch on the type chosen at construction and give the matching axis values in
 * seconds.
 */
package com.xh.red_green_light.tea.ui.helper

import com.xh.red_green_light.common.bean.RedGreenLightReportBean
import com.xh.xhcore.common.util.DensityUtil

/**
 * @description 用来存储和获取热力图长宽的一些信息
 */
class ChartWidthHelper(time: Long) {

    /**
     * Used by the ten-minute rounding for the axis maximum and label count of long sessions.
     */
    var currentMaxTime = 0L
    /**
     * Duration bucket from getType, set in init. The instance methods branch on it.
     */
    var type = FIVE_MINUTE

    companion object {
        val FIVE_MINUTE = 0
        val TEN_MINUTE = 1
        val TWENTY_MINUTE = 2
        val FORTY_OR_MORE_MINUTE = 3

        /**
         * Bar widths in dp for each bucket. Longer sessions use thinner bars so that more slots
         * fit.
         */
        val FIVE_MINUTE_WIDTH = 37F
        val TEN_MINUTE_WIDTH = 17F
        val TWENTY_MINUTE_WIDTH = 7F
        val FORTY_OR_MORE_MINUTE_WIDTH = 2F

        /**
         * Width of the CLEAR limit lines that ChartHelper adds.
         */
        val CLEAR_LINE_WIDTH = 9F

        /**
         * Gap in dp between bars. It is also added once at the end of the total width.
         */
        val SPACE_IN_BAR = 3F

        /**
         * Seconds of time per bar slot. Both the pixel width and the bar width in seconds divide
         * by it.
         */
        var interval = 15
        /**
         * 由于FORTY_OR_MORE_MINUTE_WIDTH是最小的，所以这里用40分钟，粒度由FORTY_OR_MORE_MINUTE_WIDTH决定
         * 即为FORTY_OR_MORE_MINUTE
         */
        val MAX_WIDTH = 9000
        /**
         * Buckets a duration in seconds: 0–300 is FIVE_MINUTE, 301–600 is TEN_MINUTE and 601–1200
         * is TWENTY_MINUTE. Anything else, including negative values, is FORTY_OR_MORE_MINUTE. For
         * example, 450 gives TEN_MINUTE.
         */
        fun getType(time: Long): Int {
            // 单位为秒
            return when {
                time in 0..300 -> FIVE_MINUTE
                time in 301..600 -> TEN_MINUTE
                time in 601..1200 -> TWENTY_MINUTE
                else -> FORTY_OR_MORE_MINUTE
            }

        }

        /**
         * 图表的最小宽度(dp)，用来占位
         */
        val RECYCLERVIEW_WIDTH = 800F

        /**
         * 核心算法，首先得算出最大时间
         */
        fun actualItemWidth(values: List<RedGreenLightReportBean>): Int {
            // With no records, the chart takes the placeholder minimum width.
            if (values.isEmpty()) {
                return DensityUtil.dp2px(RECYCLERVIEW_WIDTH)
            }
            var tempMax = values[values.size - 1].time

            // Durations longer than what fits at the narrowest bar width are clamped.
            if (tempMax > computeMaxTime()) {
                tempMax = computeMaxTime()
            }

            val barWidth = getBarWidth(tempMax)

            // The width in dp is the number of slots times bar plus gap, plus one trailing gap.
            // For example, 300 s / 15 = 20 slots, and 20 × (37 + 3) + 3 = 803 dp. The Long
            // division drops any partial slot.
            var result = DensityUtil.dp2px(
                tempMax / interval * (barWidth + SPACE_IN_BAR) + SPACE_IN_BAR
            )

            // The cap is checked in pixels, after conversion.
            if (result > MAX_WIDTH) {
                result = MAX_WIDTH
            }

            if (result < DensityUtil.dp2px(RECYCLERVIEW_WIDTH)) {
                return DensityUtil.dp2px(RECYCLERVIEW_WIDTH)
            }
            return result
        }

        /**
         * 算出最大的时间
         */
        fun computeMaxTime(): Long {
            // Computes the seconds that fit into MAX_WIDTH px at the forty-minute bar width. It
            // converts px to dp, subtracts the end gap, divides by a 5 dp slot and multiplies by
            // 15 s. If px2dp gives 3003, the result is 3000 / 5 × 15 = 9000.
            return ((DensityUtil.px2dp(MAX_WIDTH) - SPACE_IN_BAR)
                /
                (FORTY_OR_MORE_MINUTE_WIDTH + SPACE_IN_BAR) * interval).toLong()
        }

        /**
         * Looks up the dp bar width for the bucket of the already clamped duration.
         */
        private fun getBarWidth(maxTime: Long): Float {
            val type = getType(maxTime)
            return when(type) {
                FIVE_MINUTE -> FIVE_MINUTE_WIDTH
                TEN_MINUTE -> TEN_MINUTE_WIDTH
                TWENTY_MINUTE -> TWENTY_MINUTE_WIDTH
                FORTY_OR_MORE_MINUTE -> FORTY_OR_MORE_MINUTE_WIDTH
                else -> FORTY_OR_MORE_MINUTE_WIDTH
            }
        }
    }

    init {
        if (time > computeMaxTime()) {
            currentMaxTime = computeMaxTime()
        }

        currentMaxTime = time
        // The bucket is chosen once here, so later changes to currentMaxTime do not change it.
        type = getType(time)
    }

    /**
     * Splits an interval-second slot in the same ratio as its dp slot. Five-minute bars take 15 ×
     * 37 / 40 = 13.875 s and forty-plus bars take 15 × 2 / 5 = 6 s; the rest of the 15 s is the
     * gap.
     */
    fun getBarWidthInSeconds(): Float {
        // 按数据条宽度与间隔宽度之比，换算出以秒为单位的柱宽
        var barWidth: Float = 0f
        return when {
            type == FIVE_MINUTE -> {
                barWidth =
                    interval * FIVE_MINUTE_WIDTH / (FIVE_MINUTE_WIDTH + SPACE_IN_BAR)
                barWidth
            }
            type == TEN_MINUTE -> {
                barWidth =
                    interval * TEN_MINUTE_WIDTH / (TEN_MINUTE_WIDTH + SPACE_IN_BAR)
                barWidth
            }
            type == TWENTY_MINUTE -> {
                barWidth =
                    interval * TWENTY_MINUTE_WIDTH / (TWENTY_MINUTE_WIDTH + SPACE_IN_BAR)
                barWidth
            }
            type == FORTY_OR_MORE_MINUTE -> {
                barWidth =
                    interval * FORTY_OR_MORE_MINUTE_WIDTH / (FORTY_OR_MORE_MINUTE_WIDTH + SPACE_IN_BAR)
                barWidth
            }
            else -> {
                barWidth =
                    interval * FORTY_OR_MORE_MINUTE_WIDTH / (FORTY_OR_MORE_MINUTE_WIDTH + SPACE_IN_BAR)
                barWidth
            }
        }
    }

    /**
     * Fixed label counts put a label every 60 s on 0–300, and every 300 s on 0–600 and 0–1200.
     * Longer sessions get one label per 600 s (15 × 40) plus the zero label. For example, 3600 s
     * gives 7 labels.
     */
    fun getPointCount(): Int {
        return when {
            type == FIVE_MINUTE -> {
                6
            }
            type == TEN_MINUTE -> {
                3
            }
            type == TWENTY_MINUTE -> {
                5
            }
            type == FORTY_OR_MORE_MINUTE -> {
                (getTenTimesMinutesSeconds() / ChartWidthHelper.interval / 40).toInt() + 1
            }
            else -> {
                (getTenTimesMinutesSeconds() / ChartWidthHelper.interval / 40).toInt() + 1
            }
        }
    }

    fun getTenTimesMinutesSeconds(): Float {
        // The second branch rounds the seconds up to whole minutes, then up to the next multiple
        // of ten minutes, and returns that in seconds. For example, 1500 s is 25 min, giving (10 −
        // 5 + 25) × 60 = 1800.
        return if (((currentMaxTime + 59) / 60 % 10).equals(0)) {
            currentMaxTime.toFloat()
        } else {
            (10 - (currentMaxTime + 59) / 60 % 10 + (currentMaxTime + 59) / 60) * 60f
        }
    }

    /**
     * Returns the x-axis maximum in seconds. Short sessions use their bucket's upper bound, so a
     * 200 s session still spans 0–300, while longer ones use the ten-minute rounding. Every branch
     * returns a value even though the type is nullable.
     */
    fun getMaximum(): Float? {
        return when {
            type == FIVE_MINUTE -> {
                300f
            }
            type == TEN_MINUTE -> {
                600f
            }
            type == TWENTY_MINUTE -> {
                1200f
            }
            type == FORTY_OR_MORE_MINUTE -> {
                getTenTimesMinutesSeconds()
            }
            else -> {
                getTenTimesMinutesSeconds()
            }
        }
    }
}
