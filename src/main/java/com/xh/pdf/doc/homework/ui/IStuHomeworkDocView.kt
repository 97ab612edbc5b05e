package com.xh.pdf.doc.homework.ui

import android.graphics.Bitmap

import com.xh.handwritingtool.uils.InitialPenColor

/**
 * Student-side view; setTeaScale and isReview have the same signatures as in ITeaHomeworkDocView.
 */
interface IStuHomeworkDocView : IHomeworkDocView {

    fun onStartComment(isOriginalDocument: Boolean)

    /**
     * Counterpart of onStartComment.
     */
    fun onStopComment()

    fun setTeaScale(scale: Float)

    fun isReview(): Boolean

    fun setPenToolsVisible(visible: Boolean)

    fun setToastEnable(enable: Boolean)

    /**
     * set color of time
     *
     * @param colorBg color of time
     */
    fun setTimeColor(colorBg: Int)

    /**
     * update submit button status
     */
    fun setSubmitButtonState(textString: String = "上交")

    /**
     * called when submitting succeeded
     */
    fun onSubmitSuccess(isAppeal: Boolean, oldStatus: Int)

    /**
     * update status of homework
     */
    fun onStatusChanged(newStatus: Int?)

    /**
     * update student score and comment visibility
     */
    fun setRateAndCommentsVisible(visible: Boolean)

    fun refreshGoodShow()

    /**
     * show teacher correct
     */
    fun setStuCorrectVisibility(visible: Boolean?)

    /**
     * get thumbnail bitmap
     */
    fun getThumbnail(): Bitmap?

    fun isResume(): Boolean

    /**
     * request task info
     */
    fun askForTaskInfo()

    /**
     * set time counting visible
     */
    fun setTimeVisible(visible: Boolean)

    /**
     * set pen color
     */
    fun setPenColor(colorValue: InitialPenColor)


    fun onHideTip()

    /**
     * Shows text as a tip; onHideTip above is its counterpart.
     */
    fun onShowTip(text: String)

    fun setStuWritingViewWritable(writable: Boolean)

    fun setStuScale(scale: Float)

    /**
     * Takes a Runnable so callers can hand deferred work to the view.
     */
    fun post(runnable: Runnable)

    fun bringStuWritingViewToFront(isToFront: Boolean)
}
