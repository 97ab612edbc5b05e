/*
 * Offers the current notes as the answer. It reads the teacher and student views' strokes, and if
 * either is non-empty, passes both with the teacher view's size to the layout's set-answer
 * observer, then closes the menu.
 */
package com.xh.pdf.doc.homework.weiget

import android.text.TextUtils

import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils

class SetAnswerAction(private val layout: DocTeaCorrectLayout, private val popup: DocStuHomeworkMenuPopup) : () -> Unit {
    override fun invoke() {
        HLog.d(
            "DocTeaCorrectLayout",
            "设置当前学生笔记为答案：tvCurrentStuName：" + layout.tvCurrentStuName + ", mStuHomeworkBean: " + layout.mStuHomeworkBean
        )
        val strokes = layout.mTeaHandWritingView!!.getStrokes()
        val stuStrokes = layout.mStuHandWritingView!!.getStrokes()
        // When both are empty, only a toast is shown and the menu stays open.
        if (TextUtils.isEmpty(strokes) && TextUtils.isEmpty(stuStrokes)) {
            ToastUtils.showShort("当前学生没有笔记!")
        } else {
            layout.mOnSetAnswerObserver?.invoke(
                strokes,
                stuStrokes,
                layout.mTeaHandWritingView!!.getWidth(),
                layout.mTeaHandWritingView!!.getHeight()
            )
            popup.dismiss()
        }
    }
}
