/*
 * Base view contract for homework documents, adding time display, size queries and student
 * handwriting toggling to IPdfView.
 */
package com.xh.pdf.doc.homework.ui

import com.xh.pdf.ui.impl.IPdfView

interface IHomeworkDocView : IPdfView {

    fun refreshTimeCount(time: String)

    fun getHeight(): Int

    fun getWidth(): Int

    fun enableStuHandWriting(enable: Boolean)

    fun updateTimeCountStatus(pause: Boolean)

}
