/*
 * Computes the factor that rescales saved handwriting strokes from the canvas size stored in the
 * strokes data to a new view size. Empty strokes keep their scale.
 */
package com.xh.pdf.doc.homework.util

import android.text.TextUtils
import com.xh.common.helper.HandWritingViewHelperUtil
import com.xh.common.log.Log

object StrokesScaleOffsetHelper {

    fun calScale(strokes: String?, newViewWidth: Int, newViewHeight: Int): Float {
        // A null or empty string means there is nothing to map, so 1 is returned.
        if (TextUtils.isEmpty(strokes)) {
            return 1f
        }
        val widthAndHeight = HandWritingViewHelperUtil.getWidthAndHeight(strokes)!!
        val oldWidth = widthAndHeight["width"]!!
        val oldHeight = widthAndHeight["height"]!!
        // For a stored 100x100 canvas, a 200x100 view is wider, so the larger ratio is used:
        // max(2, 1) = 2. A 100x200 view uses the smaller ratio: min(1, 2) = 1.
        val scale: Float = if (newViewWidth / newViewHeight.toFloat() > oldWidth / oldHeight.toFloat()) {
            (newViewWidth / oldWidth.toFloat()).coerceAtLeast(newViewHeight / oldHeight.toFloat())
        } else {
            (newViewWidth / oldWidth.toFloat()).coerceAtMost(newViewHeight / oldHeight.toFloat())
        }
        Log.d(
            "StuHomeworkDocPresenter",
            "修正偏移,oldWidth:$oldWidth oldHeight:$oldHeight newViewWidth:${newViewWidth}newViewHeight:$newViewHeight scale:$scale"
        )
        return scale
    }

}
