/*
 * Logs the computed scale, applies it to the view as the strokes scale offset, then restores the
 * given answer strokes into the view.
 */
package com.xh.pdf.doc.document.weiget

import com.xh.common.log.HLog
import com.xh.pdf.weiget.PdfHandWritingView

/**
 * 设置答案 回调
 */
class StrokesScaleRestoreCallback(
    private val view: PdfHandWritingView,
    private val strokes: String
) : Function1<Float, Unit> {
    override fun invoke(calScale: Float) {
        HLog.d("WritingAnswerLayout", "设置答案，保存之前老师答案原始笔记缩放calScale: $calScale")
        view.setStrokesScaleOffset(calScale)
        view.restoreToImage(strokes)
    }
}
