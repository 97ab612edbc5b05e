/*
 * Builds a handwriting view sized from a stroke string. The size map parsed from the strokes
 * supplies the height, the width and the strokes' own height. The height can be trimmed toward the
 * drawn content, the width is capped at the screen width, and the view is filled with the strokes
 * and put into writing mode.
 */
package com.xh.pdf.help

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.xh.pdf.weiget.PdfHandWritingView
import com.xh.xhcore.common.util.XHScreenUtil
import com.pelnotor.xh_handwriting.HWGlobalConfig
import com.pelnotor.xh_handwriting.HandWritingView
import com.pelnotor.xh_handwriting.HandWritingViewHelper

object PdfHandWritingViewHelper {

    /**
     * @param stroke 轨迹点
     * @param minHeight 最小高度
     * @param isCutStrokeHeight 过滤结尾处空坐标值
     */
    fun getHandWriteViewByStroke(context: Context, stroke: String?, minHeight: Int, isCutStrokeHeight: Boolean): HandWritingView? {
        val heightAndWidth = HandWritingViewHelper.getWidthAndHeight(stroke)
        if (heightAndWidth == null) return null
        var height = getInnerSize(heightAndWidth, "height")
        val realHeight = getInnerSize(heightAndWidth, "stroke_height")
        // Trimming example: with height 2000 and stroke_height 600, the height becomes min(600 +
        // DEF_OTHER_LENGTH, 2000) and is then raised to at least minHeight; a zero stroke height
        // leaves the full height.
        if (isCutStrokeHeight && realHeight != 0) {
            height = Math.min(realHeight + HWGlobalConfig.DEF_OTHER_LENGTH, height)
            height = Math.max(height, minHeight)
        }
        var width = getInnerSize(heightAndWidth, "width")
        width = Math.min(width, XHScreenUtil.getScreenWidth())
        val handWritingView = PdfHandWritingView(context)
        handWritingView.layoutParams = ViewGroup.LayoutParams(width, height)
        handWritingView.restoreToImage(stroke ?: "")
        handWritingView.setToWriting()
        return handWritingView
    }

    private fun getInnerSize(map: Map<String, Int>?, key: String?): Int {
        if (map != null && !TextUtils.isEmpty(key)) {
            val h = map[key]
            if (h != null) return h
        }
        return -1
    }

}
