/*
 * Shows a tip bar that slides up into view with the end of its text colored orange, and slides
 * down and hides after a delay. show clears any pending hide, sets the highlighted text, makes the
 * bar visible and plays the entry animation. cancel, also run by the close button, plays the exit
 * animation and posts the switch to GONE on the shared handler.
 */
package com.xh.pdf.doc.homework.weiget

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * 作业消息提醒控件
 */

class DocTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val tvContent: TextView
    private val handler = Handler()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_doc_tip, this, true)
        tvContent = findViewById(R.id.tv_view_doc_tip_content)
        findViewById<View>(R.id.tv_view_doc_tip_close).setOnClickListener {
            cancel()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * 展示详情
     */
    fun show(content: String) {
        // Drops a hide still pending from an earlier cancel, so it cannot make the newly shown tip
        // GONE partway through.
        handler.removeCallbacksAndMessages(null)
        tvContent.text = addHighlight(content)
        visibility = View.VISIBLE
        // 显示动画
        startAnimation(beginAnimation)
    }

    /**
     * 关闭详情
     */
    fun cancel() {

        // An already hidden bar skips the exit animation.
        if (visibility == View.GONE) return

        startAnimation(endAnimation)

        handler.removeCallbacksAndMessages(null)
        // GONE waits ANIM_DURATION (500 ms) so the 100-pixel downward slide finishes before the
        // view disappears.
        handler.postDelayed({
            visibility = View.GONE
        }, ANIM_DURATION.toLong())
    }

    /**
     * 添加高亮
     */
    private fun addHighlight(content: String): SpannableString {
        val spannableString = SpannableString(content)
        // With no matching suffix, start equals the length and the span is empty; for a
        // 12-character text ending in the five-character suffix, start becomes 7 and characters 7
        // to 11 are colored.
        var start = content.length
        if (content.endsWith("请重新订正上交")) {
            // 重新订正上交
            start -= "请重新订正上交".length
        } else if (content.endsWith("请及时订正")) {
            // 请及时订正
            start -= "请及时订正".length
        }
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FA9D00")), start, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    companion object {
        private const val ANIM_DURATION = 500
    }

    private val beginAnimation = TranslateAnimation(0f, 0f, 100f, 0f).apply { duration = ANIM_DURATION.toLong() }
    private val endAnimation = TranslateAnimation(0f, 0f, 0f, 100f).apply { duration = ANIM_DURATION.toLong() }
}
