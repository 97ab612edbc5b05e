/*
 * Reads strokes from a downloaded content file, asks the layout to compute their scale offset, and
 * passes them to SetContentStrokesCallback to draw.
 */
package com.xh.pdf.doc.document.weiget

import com.xh.pdf.weiget.PdfHandWritingView
import frame.utils.FileUtil

//设置网络题目内容返回的命令回调
class SetContentFileCallback(
    private val handWritingView: PdfHandWritingView?,
    private val layout: WritingAnswerLayout
) :
    Function1<String, Unit> {
    override fun invoke(it: String) {
        val stuStrokes = FileUtil.readFile(it) ?: ""
        // If there is no view or mGetPdfScaleOffsetSize is unset, nothing is drawn.
        handWritingView?.let { view ->
            layout.mGetPdfScaleOffsetSize?.invoke(stuStrokes, SetContentStrokesCallback(view, stuStrokes))
        }
    }
}
