/*
 * Runs after the teacher's answer strokes are uploaded and saved: records the stroke update time,
 * notifies the success listener with the URL, then either resets merge mode or removes the layout.
 */
package com.xh.pdf.doc.document.weiget

import com.xh.common.log.HLog
import com.xh.pdf.doc.document.manager.WritingAnswerHelper

/**
 * 老师笔迹答案上传后结果回调
 */
class UpdateWritingAnswersTaskCallback(
    private val onlineUrl:String,
    private val localPath:String,
    private val layout: WritingAnswerLayout
) :
    Function0<Unit> {
    override fun invoke() {
        WritingAnswerHelper.updateStrokesUpdateTime(onlineUrl, localPath)
        layout.onUpdateWritingSuccess?.invoke(onlineUrl)
        //合成学生答案模式下，清空学生笔迹并恢复老师书写，否则移除布局
        if(layout.isMergeStuStrokesMode){
            // Leaving merge mode clears the student strokes and re-enables teacher drawing, so the
            // layout stays open for more writing.
            layout.mStuHandWritingView?.clear()
            layout.isMergeStuStrokesMode = false
            layout.mTeaHandWritingView?.setCanDraw(true)
        }else{
            layout.remove()
        }
        HLog.d("WritingAnswerLayout", "updateWritingAnswers: 更新成功")
    }
}
