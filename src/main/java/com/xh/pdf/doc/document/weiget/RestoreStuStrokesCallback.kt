/*
 * Applies a computed scale offset to the handwriting view, then restores the student strokes given
 * at construction.
 */
package com.xh.pdf.doc.document.weiget

import com.xh.common.log.HLog
import com.xh.pdf.weiget.PdfHandWritingView

/**
 * 学生笔迹计算偏移量回调
 */
class RestoreStuStrokesCallback(
    private val view: PdfHandWritingView,
    private val stuStrokes: String?
) : Function1<Float, Unit> {
    override fun invoke(calScale: Float) {
        view.setStrokesScaleOffset(calScale)
        HLog.d("WritingAnswerLayout", "计算后的笔记偏移stu：$calScale")
        // Null student strokes are passed on as an empty string.
        view.restoreToImage(stuStrokes ?: "")
    }
}
