package com.xh.pdf.doc.homework.ui

import com.xh.common.bean.StudentAnswerInfo
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager

/**
 * Teacher-side view contract, built on the same base as the student view.
 */
interface ITeaHomeworkDocView : IHomeworkDocView {

    /**
     * called when grading failed
     */
    fun onGradeFailed(errCode: Int, errMsg: String)

    /**
     * update comment status
     */
    fun updateCommentStatus(isComment: Boolean)

    /**
     * Start and stop both receive the student homework bean being commented.
     */
    fun onCommentStart(data: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?)

    fun onCommentStop(stuHomeworkBean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?)

    /**
     * show uncompleted Student List
     */
    fun showUncompletedStudentListDialog(uncompletedStudentList: List<StudentAnswerInfo>)

    /**
     * show student List
     */
    fun showStudentListPop()

    fun changeDocumentAnswer(isChecked: Boolean)

    /**
     * setTeaScale, isReview and setStuScale match the student view's signatures.
     */
    fun setTeaScale(scale: Float)

    fun isReview(): Boolean

    fun setStuScale(scale: Float)

    /**
     * get full stroke data of teacher's handwriting view
     */
    fun getTeaHandWritingViewFullStrokes(): String

    /**
     * update after forced hand-in
     */
    fun updateAlreadyForceHandIn()

    fun hideCountTimeDrawableVisible()
}
