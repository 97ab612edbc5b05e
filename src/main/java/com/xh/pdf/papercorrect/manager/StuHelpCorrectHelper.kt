/*
 * Submits one peer correction and then moves on to the next student's answer. The strokes, if any,
 * are first written to a local file and uploaded. The resulting URL and the score are then
 * submitted, a notice goes out on the document channel, and the next answer is fetched and locked.
 * Each step starts the next one from inside its success callback. The object keeps no state of its
 * own, so callers learn every outcome only through the correctSuccess, loopNextSuccess and
 * finishActivity lambdas they pass in.
 */
package com.xh.pdf.papercorrect.manager

import android.text.TextUtils
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.comm.manager.UploadFileManager
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.util.ToastUtils
import com.xh.pdf.doc.homework.manager.DocChannelHelper
import com.xh.pdf.doc.homework.manager.DocFilePathHelper
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.pdf.doc.homework.manager.req.DocCorrectReqManager
import com.xh.pdf.papercorrect.util.PagerRemindDialogHelper
import frame.utils.FileUtil

/**
 * @Description: 学生互助批改工具类
 */
object StuHelpCorrectHelper {

    /**
     * Strokes alone, a score alone, or both are enough to submit; only when both are missing does
     * it show a toast and stop. For example, empty strokes with a score of 3.5f skip the upload
     * and submit with a null stroke URL.
     */
    fun onUploadAndCorrectStuHomework(workId: String, answerId: Long, studentId: Int, correctStrokes: String?, correctScore: Float?,
                                      correctSuccess: () -> Unit, finishActivity: (hasNext: Boolean?) -> Unit, loopNextSuccess: (bean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?) -> Unit) {
        //先上传批改笔迹文件
        //再提交到题目服务器
        //最后再获取下一个学生
        if (TextUtils.isEmpty(correctStrokes) && correctScore == null) {
            ToastUtils.showShort("请批改后再发送～")
            return
        }
        if (TextUtils.isEmpty(correctStrokes)) {
            postSubmitCorrect(workId, answerId, studentId, null, correctScore, correctSuccess, finishActivity, loopNextSuccess)
        } else {
            // The strokes are saved under a path built from the work and student ids, because the
            // upload step takes a local file path rather than the text.
            val path = DocFilePathHelper.getTeaCorrectStrokesFilePath(workId, studentId)
            FileUtil.writeFile(path, correctStrokes)
            uploadCorrectStrokes(path) { onlineFileUrl ->
                postSubmitCorrect(workId, answerId, studentId, onlineFileUrl, correctScore, correctSuccess, finishActivity, loopNextSuccess)
            }
        }
    }

    /**
     * The callback is wrapped in UploadCorrectStrokesObserver, and that observer decides when
     * function receives the online URL.
     */
    private fun uploadCorrectStrokes(localPath: String, function: (onlineFileUrl: String) -> Unit) {
        UploadFileManager.singleUpload(localPath, UploadCorrectStrokesObserver(function), false)
    }

    private fun postSubmitCorrect(workId: String, answerId: Long, studentId: Int, onlineFileUrl: String?, correctScore: Float?,
                                  correctSuccess: () -> Unit, finishActivity: (hasNext: Boolean?) -> Unit, loopNextSuccess: (bean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?) -> Unit) {
        // The channel notice, correctSuccess and the fetch of the next answer run only after the
        // server accepts the correction, and they run in that order.
        postCorrectStuHomework(answerId, studentId, onlineFileUrl, correctScore, {
            //发送通知至画板服务器
            DocChannelHelper.stuSendNotifyHelpCorrectMsg(workId, studentId, false, onlineFileUrl, correctScore)
            //回调批改成功
            correctSuccess()
            startLoopSingleStuHomework(workId, finishActivity, loopNextSuccess)
        }, finishActivity)
    }

    /*老师提交批改学生作业接口*/
    private fun postCorrectStuHomework(answerId: Long, stuId: Int, strokeUrl: String?, score: Float?, correctSuccess: () -> Unit, finishActivity: (hasNext: Boolean?) -> Unit) {
        // The corrector id depends on the client role: a teacher client sends ClassRoomConfig's
        // userId, and any other client sends StudentClassRoomConfig's studentId. A null stroke URL
        // is sent as an empty string, while the score stays nullable.
        DocCorrectReqManager.startCorrectStudentHomework(answerId, DocCorrectReqManager.CorrectReqBean(
                if (RoleJudgmentHelper.getInstance().isTeacherClient) ClassRoomConfig.getInstance().userId else StudentClassRoomConfig.getInstance().studentId,
                strokeUrl ?: "", score), {
            correctSuccess()
        }, { code, msg ->
            if (code == 8410) {
                PagerRemindDialogHelper.showOneButtonDialog(msg, "我知道了") {
                    finishActivity(null)
                }
            } else {
                PagerRemindDialogHelper.showTwoButtonDialog(msg, "稍后再试", "重试", {
                    postCorrectStuHomework(answerId, stuId, strokeUrl, score, correctSuccess, finishActivity)
                }, {
                    finishActivity(null)
                })
            }
        })
    }

    fun startLoopSingleStuHomework(workId: String, finishActivity: (hasNext: Boolean?) -> Unit, loopNextSuccess: (bean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?) -> Unit) {
        DocCorrectReqManager.getAndLockCorrectStuAnswer(DocCorrectReqManager.LockCorrectReqBean(workId), {
            // A null answer means nothing is left to correct, so the screen closes after a notice.
            if (it == null) {
                PagerRemindDialogHelper.showOneButtonDialog("已无可批", "我知道了") {
                    finishActivity(null)
                }
            } else {
                loopNextSuccess(it)
            }
        }, { code, msg ->
            if (code == 8410) {
                PagerRemindDialogHelper.showOneButtonDialog(msg, "我知道了") {
                    finishActivity(null)
                }
            } else {
                // "重试" repeats this fetch. "稍后再试" finishes with hasNext true.
                PagerRemindDialogHelper.showTwoButtonDialog(msg, "稍后再试", "重试", {
                    startLoopSingleStuHomework(workId, finishActivity, loopNextSuccess)
                }, {
                   finishActivity(true)
                })
            }
        })
    }
}
