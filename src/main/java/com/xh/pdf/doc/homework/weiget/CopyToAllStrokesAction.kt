/*
 * Function object that passes a strokes string on to the layout's writeCopyToAllStrokes.
 */
package com.xh.pdf.doc.homework.weiget

class CopyToAllStrokesAction(private val layout: DocTeaCorrectLayout) : (String) -> Unit {
    override fun invoke(strokes: String) {
        layout.writeCopyToAllStrokes(strokes)
    }
}
