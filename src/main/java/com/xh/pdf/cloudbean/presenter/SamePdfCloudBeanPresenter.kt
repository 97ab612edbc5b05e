/*
 * Sends a teacher's correction, grade and annotation update for one student answer through
 * CloudBeanReqManager, then hands each outcome to abstract hooks that subclasses implement. Each
 * method turns the answer bean into a request bean, sends it, and on success calls a hook such as
 * requestTeaCorrectSuccess or gradeSuccess. createExtraParams is shared by all three requests: it
 * attaches classroom extras only when the answer carries both classroom and desktop ids. For
 * correction and grading it also decides which task id is sent. Except for code 8410 in
 * correction, a failure opens a retry dialog that re-runs the same method with the same arguments.
 * updateCorrectStroke must upload the strokes first, because the update request needs the returned
 * URL.
 */
package com.xh.pdf.cloudbean.presenter

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.common.base.BaseResBean
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.pdf.cloudbean.bean.CloudBeanAnswerBean
import com.xh.pdf.cloudbean.bean.req.CloudBeanReqExtras
import com.xh.pdf.cloudbean.bean.req.CloudBeanTeaCorrectReqBean
import com.xh.pdf.cloudbean.bean.req.CloudBeanTeaGradeReqBean
import com.xh.pdf.cloudbean.bean.res.CloudBeanScoreResBean
import com.xh.pdf.cloudbean.manager.CloudBeanReqManager
import com.xh.pdf.cloudbean.ui.ICloudBeanView
import com.xh.pdf.http.bean.shared.ExtendBean

/**
 * 批改零秒同页
 */
abstract class SamePdfCloudBeanPresenter(cloudBeanView: ICloudBeanView?) : PdfCloudBeanPresenter(cloudBeanView) {


    /**
     * Builds a correction request holding one question entry at index 0, with the stroke URL as
     * the reply. On success it runs the caller's runnable first and then requestTeaCorrectSuccess.
     */
    override fun requestTeaCorrect(
        stuInfoBean: CloudBeanAnswerBean,
        type: Int,
        strokeUrl: String,
        score: Float,
        runnable: Runnable
    ) {
        val correctReq = CloudBeanTeaCorrectReqBean()
        // A fresh ExtendBean is used when the answer has none, so the teacher width and height
        // from initTeaWidthAndHeight always have an object to go on.
        correctReq.extend = stuInfoBean.extend ?: ExtendBean()
        val widthAndHeight = initTeaWidthAndHeight()
        correctReq.extend.teaWidth = widthAndHeight.first
        correctReq.extend.teaHeight = widthAndHeight.second
        //有分数才添加
        if (score != -1f) {
            correctReq.scoreList.add(CloudBeanTeaGradeReqBean.GradeBean().apply {
                index = 0
                this.score = score
            })
        }

        // The correcting user id comes from the teacher config on a teacher client and from the
        // student config on any other client.
        correctReq.correctUserId = if (RoleJudgmentHelper.getInstance().isTeacherClient) {
            ClassRoomConfig.getInstance().getUserId().toLong()
        } else {
            StudentClassRoomConfig.getInstance().studentId.toLong()
        }

        correctReq.list.add(CloudBeanTeaCorrectReqBean.QuestionCorrectReqBean().apply {
            index = 0
            reply = strokeUrl
            this.adoptType = type
            status = stuInfoBean.status
        })
        //判断是不是随着课堂走的数据
        correctReq.cloudBeanReqExtras = createExtraParams(stuInfoBean)
        // Extras are non-null only when both classroomId and desktopId are set. In that case the
        // answer's own taskId is sent; otherwise pdfTaskId is sent.
        val taskId = if (correctReq.cloudBeanReqExtras != null) {
            stuInfoBean.taskId
        } else {
            pdfTaskId
        }

        CloudBeanReqManager.getInstance()
            .correctQuestion(taskId, stuInfoBean.stuId, correctReq, object :
                CloudBeanReqManager.CloudBeanCallBack<BaseResBean?>() {
                override fun onSuccess(result: BaseResBean?) {
                    runnable.run()
                    requestTeaCorrectSuccess(stuInfoBean)
                }

                override fun onFails(code: Int, reason: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    //8410只提示，不重试
                    if (code == 8410) {
                        mPdfDialogUtils?.showConfirmDialog(
                            "",
                            reason, "我知道了", false
                        ) { }
                    } else {
                        showFailDialog(reason, true) {
                            requestTeaCorrect(
                                stuInfoBean,
                                type,
                                strokeUrl,
                                score,
                                runnable
                            )
                        }
                    }

                }
            })
    }

    abstract fun requestTeaCorrectSuccess(stuInfoBean: CloudBeanAnswerBean)

    /**
     * 獲取教師端的请求的宽度和高度
     * first-width
     * second-height
     */
    abstract fun initTeaWidthAndHeight(): Pair<Int, Int>

    /**
     * 评分
     */
    override fun onGrade(cloudBeanAnswerBean: CloudBeanAnswerBean, score: Float) {
        val stuId = cloudBeanAnswerBean.stuId
        // The progress dialog opened here is hidden in both the success and the failure callback.
        CommonDialogHelper.getInstance().showProgress()
        val gradeReq = CloudBeanTeaGradeReqBean()
        gradeReq.gradeBeans.add(CloudBeanTeaGradeReqBean.GradeBean().apply {
            index = 0
            this.score = score
        })

        //判断是不是随着课堂走的数据
        gradeReq.cloudBeanReqExtras = createExtraParams(cloudBeanAnswerBean)
        val taskId = if (gradeReq.cloudBeanReqExtras != null) {
            cloudBeanAnswerBean.taskId
        } else {
            pdfTaskId
        }
        CloudBeanReqManager.getInstance()
            .gradeQuestion(taskId, stuId, gradeReq, object :
                CloudBeanReqManager.CloudBeanCallBack<CloudBeanScoreResBean?>() {
                override fun onSuccess(result: CloudBeanScoreResBean?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    // A null result or null data leaves isScoreStatus false rather than keeping
                    // its earlier value.
                    cloudBeanAnswerBean.isScoreStatus = result?.data?.isScoreStatus ?: false
                    gradeSuccess(cloudBeanAnswerBean, score)
                }

                override fun onFails(code: Int, reason: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    // The subclass hook runs before the retry dialog appears, so it sees every
                    // failure, including failures of retried attempts.
                    onGradeFailed(code, reason)
                    showFailDialog(reason, true) {
                        onGrade(cloudBeanAnswerBean, score)
                    }
                }
            })
    }

    abstract fun onGradeFailed(code: Int, reason: String?)

    abstract fun gradeSuccess(cloudBeanAnswerBean: CloudBeanAnswerBean, score: Float)

    override fun updateCorrectStroke(stuAnswerBean: CloudBeanAnswerBean?, stroke: String?) {
        // A null answer returns at once, so no strokes are uploaded.
        if (stuAnswerBean == null) return
        //先上传图片拿到url
        uploadStrokes(stroke) { strokeUrl ->
            updateCorrectStrokeUrl(strokeUrl!!, stuAnswerBean, Runnable {
                onUpdateCorrectStrokeSuccess(stuAnswerBean)
            })
        }
    }

    abstract fun onUpdateCorrectStrokeSuccess(stuAnswerBean: CloudBeanAnswerBean)


    /**
     * 修改批注
     */
    protected fun updateCorrectStrokeUrl(
        strokeUrl: String,
        cloudBeanAnswerBean: CloudBeanAnswerBean,
        runnable: Runnable
    ) {
        // Unlike correction and grading, this request always uses pdfTaskId, even when classroom
        // extras are attached.
        CloudBeanReqManager.getInstance()
            .updateCorrectStroke(
                pdfTaskId, cloudBeanAnswerBean.stuId, strokeUrl,
                createExtraParams(cloudBeanAnswerBean), object : CloudBeanReqManager.CloudBeanCallBack<BaseResBean?>() {
                    override fun onSuccess(result: BaseResBean?) {
                        CommonDialogHelper.getInstance().hideProgress()
                        // The saved URL is written into the first answer's reply, the same index 0
                        // that the correction request fills. This keeps the local bean in step
                        // with the server.
                        cloudBeanAnswerBean.answers[0].reply = strokeUrl
                        mView?.showToast("保存成功")
                        runnable.run()
                    }

                    override fun onFails(code: Int, reason: String) {
                        CommonDialogHelper.getInstance().hideProgress()
                        showFailDialog(reason, true) {
                            updateCorrectStrokeUrl(strokeUrl, cloudBeanAnswerBean, runnable)
                        }

                    }
                }
            )
    }

    /**
     * 创建参数
     */
    protected fun createExtraParams(stuInfoBean: CloudBeanAnswerBean): CloudBeanReqExtras? =
        if (stuInfoBean.desktopId != null && stuInfoBean.classroomId != null) {
            // Both ids must be non-null. For example, if classroomId is set but desktopId is null,
            // the result is null and callers fall back to pdfTaskId.
            CloudBeanReqExtras().apply {
                classroomId = stuInfoBean.classroomId
                desktopId = stuInfoBean.desktopId
                taskId = stuInfoBean.taskId
            }
            //判断一下是否有传入教室id
        } else {
            null
        }
}
