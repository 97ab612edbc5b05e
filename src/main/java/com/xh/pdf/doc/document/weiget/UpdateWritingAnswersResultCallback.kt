/*
 * Runs when the answer update returns after the teacher's answer strokes are uploaded: records the
 * update time for the URL and local file, notifies the layout's success listener with the URL,
 * then removes the layout.
 */
package com.xh.pdf.doc.document.weiget

import com.xh.common.log.HLog
import com.xh.pdf.doc.document.manager.MaterialAnswersResBean
import com.xh.pdf.doc.document.manager.WritingAnswerHelper

/**
 * 老师笔迹答案上传后结果回调
 */
class UpdateWritingAnswersResultCallback(
    private val onlineUrl:String,
    private val localPath:String,
    private val layout: WritingAnswerLayout
) :
    Function1<MaterialAnswersResBean?, Unit> {
    override fun invoke(bean: MaterialAnswersResBean?) {
        WritingAnswerHelper.updateStrokesUpdateTime(onlineUrl, localPath)
        layout.onUpdateWritingSuccess?.invoke(onlineUrl)
        layout.remove()
        HLog.d("WritingAnswerLayout", "updateWritingAnswers: 更新成功")
    }
}
