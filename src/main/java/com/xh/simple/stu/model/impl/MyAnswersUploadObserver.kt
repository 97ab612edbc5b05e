/*
 * Receives the result of a batch file upload and replaces each student answer's content with the
 * online URL of the file uploaded under the same index. It then passes the request on to the
 * model's postQuestionAnswer. Answers with no matching uploaded file are dropped from the list
 * before posting. An empty result, a null answer list or an upload failure goes straight to
 * failureInvoke.
 */
package com.xh.simple.stu.model.impl

import android.util.Log
import com.xh.comm.bean.UploadFileBean
import com.xh.comm.manager.BatchUploadFileManager
import com.xh.stu.bean.request.SubmitAnswersReqBean
import com.xh.stu.bean.result.CommonResBean

class MyAnswersUploadObserver(
    private val stuAnswerList: MutableList<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer>?,
    private val model: SimpleStudentAnswerModel,
    private val simpleType: Int,
    private val isModify: Boolean,
    private val submitAnswersReqBean: SubmitAnswersReqBean,
    private val successInvoke: (code: Int, isModify: Boolean, result: CommonResBean<Any>?) -> Unit,
    private val failureInvoke: (code: Int, msg: String) -> Unit
) : BatchUploadFileManager.UploadFileResultObserver {

    override fun onBatchSuccessCallBack(onlineFilePathList: List<UploadFileBean>) {
        // An empty upload result counts as a failure even when answers exist, and is reported with
        // code 0.
        if (onlineFilePathList.isNotEmpty() && stuAnswerList != null) {
            Log.d(model.TAG, "onBatchSuccessCallBack: onlineFilePathList.size=${onlineFilePathList.size}")
            val iterator = stuAnswerList.iterator()
            while (iterator.hasNext()) {
                val studentAnswer = iterator.next()
                Log.d(model.TAG, "onBatchSuccessCallBack: index=${studentAnswer.index}")
                // stop searching as soon as the uploaded file for this answer is found
                run matchLoop@{
                    // Each answer scans the uploads in order. For example, answers at indexes 1
                    // and 2 with uploads at 2 and 5: answer 2 takes the URL of upload 2, while
                    // answer 1 reaches the last upload without a match and is removed. Removal
                    // goes through the iterator, which avoids a ConcurrentModificationException.
                    onlineFilePathList.forEachIndexed { index, uploadFileBean ->
                        if (studentAnswer.index == uploadFileBean.index) {
                            studentAnswer.answer = uploadFileBean.onlineUrl
                            Log.d(model.TAG, "找到上传的文件地址了: index=${studentAnswer.index}")
                            return@matchLoop
                        } else if (index == onlineFilePathList.size - 1) {
                            Log.d(model.TAG, "没找到上传的文件地址: index=${studentAnswer.index} 移除")
                            //答案上传失败 本次题目移除
                            iterator.remove()
                        }
                    }
                }
            }
            model.postQuestionAnswer(simpleType, isModify, submitAnswersReqBean, successInvoke, failureInvoke)
        } else {
            failureInvoke.invoke(0, "上传作业失败...")
        }
    }
    override fun onFailedCallBack(reqFlag: String?, errorCode: Int, errorStr: String?) {
        // reqFlag and errorStr are joined with a comma, and a null prints as the text null.
        failureInvoke.invoke(errorCode, "$reqFlag,$errorStr")
    }
}
