/*
 * Counts down once per second, writing the remaining time into the fragment's label and an expiry
 * message when it ends.
 */
package com.xh.pdf.papercorrect.ui.fragment

import android.os.CountDownTimer
import java.util.Locale

/**
 * 拍照缓存的倒计时：缓存的照片自第一张起保留一小时，每秒在页面上显示剩余时间，
 * 到时提示已过期（过期的缓存在下次查询时删除）。
 *
 * @param millisInFuture 距缓存过期的毫秒数
 */
internal class DocCountTimer(
    millisInFuture: Long,
    private val fragment: PagerIncompleteFragment
) : CountDownTimer(millisInFuture, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
        // With 125000 ms left, seconds is 125, which is shown as 02:05.
        val seconds = millisUntilFinished / 1000
        fragment.mTvTimeLimit?.text =
            String.format(Locale.getDefault(), "照片保留 %02d:%02d", seconds / 60, seconds % 60)
    }

    override fun onFinish() {
        fragment.mTvTimeLimit?.text = "照片已过期，请重新拍照"
    }
}
