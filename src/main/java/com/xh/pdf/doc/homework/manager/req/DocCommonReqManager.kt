/*
 * Wraps each homework-document request in one function that builds the URL and sends it through
 * HttpBusinessBaseReq with a method and an optional body. The reply goes to a callback together
 * with a short label and the caller's success and failure lambdas. Nothing is returned; results
 * arrive only through those lambdas. The data classes below are the request and reply shapes.
 * StuHomeworkBean is also an adapter item and a Parcelable whose write and read order must stay in
 * step.
 */
package com.xh.pdf.doc.homework.manager.req

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.comm.manager.callbackLogPrint
import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.onCallBack
import com.xh.comm.manager.toastErrorMsg
import com.xh.common.http.BaseRequestCallBack
import com.xh.networkclient.HttpRequest
import com.xh.pdf.doc.homework.bean.IDocReqUrl
import com.xh.stu.bean.result.CommonResBean

/**
 * 作业文档（及纸质作业）老师端与学生端共用的网络请求与数据结构。
 * Each request answers through the CallBack classes of this package.
 */
object DocCommonReqManager {

    /**
     * Log tag for the inline callback in getStudentAnswerList.
     */
    private const val TAG = "DocCommonReqManager"

    /** 修改作业设置（打分/答案/提交权限、截止时间、限时、原文档笔迹…） */
    fun editDocSetting(
        workId: Long, reqBean: EditDocSettingReqBean?,
        successInvoke: (() -> Unit), failureInvoke: ((String) -> Unit)
    ) {
        // workId is formatted into the template; reqBean is passed as the PATCH body as it is.
        val url = String.format(IDocReqUrl.PATCH_TEA_EDIT_DOC_SETTING, workId)
        // The label names the action for the callback; success gets no data, and failure gets a
        // message.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.PATCH, url, reqBean,
            EditDocSettingCallBack("修改作业设置", successInvoke, failureInvoke)
        )
    }

    /** 查询作业详情（设置与截图） */
    fun getHomeworkDetail(
        workId: String, successInvoke: ((HomeworkDetailBean) -> Unit),
        failureInvoke: ((String) -> Unit)?
    ) {
        // The detail query is a GET with no body; failureInvoke may be null here, unlike in
        // editDocSetting.
        val url = String.format(IDocReqUrl.GET_BOTH_QUERY_STUDENT_DOC_DETAIL, workId)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, url, null,
            GetHomeworkDetailCallBack("获取作业详情", successInvoke, failureInvoke)
        )
    }

    /** 学生查询自己的作答 */
    fun getStuHomework(
        workId: String, studentId: Int,
        successInvoke: ((StuHomeworkResBean.StuHomeworkBean?) -> Unit),
        failureInvoke: ((String) -> Unit)?
    ) {
        // Builds the query by concatenation, not a format template: workId "12" and studentId 5
        // give the base path plus ?workId=12&studentId=5.
        val url = IDocReqUrl.GET_STU_QUERY_SELF_STUDENT_HOMEWORK2 + "?workId=" + workId + "&studentId=" + studentId
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, url, null,
            GetStuHomeworkCallBack("获取作答", successInvoke, failureInvoke)
        )
    }

    /** 查询单个学生的作答 */
    fun getSingleStudentHomework(
        answerId: Int,
        successInvoke: ((StuHomeworkResBean.StuHomeworkBean?) -> Unit),
        failureInvoke: ((String) -> Unit)
    ) {
        // answerId is an Int here, though StuHomeworkBean.answerId is a Long.
        val url = String.format(IDocReqUrl.GET_BOTH_QUERY_SINGLE_STUDENT_HOMEWORK, answerId)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, url, null,
            GetSingleStudentHomeworkCallBack("获取学生作答", successInvoke, failureInvoke)
        )
    }

    /** 老师查询学生作答列表 */
    fun getStudentAnswerList(
        reqBean: GetStuHomeworkListReqBean,
        successInvoke: ((StuHomeworkResBean?) -> Unit),
        failureInvoke: ((String) -> Unit)
    ) {
        // One label serves both the log lines and the message built for the caller.
        val content = "获取学生作答列表"
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, IDocReqUrl.GET_TEA_QUERY_STUDENT_DOC_HOMEWORK_LIST, reqBean,
            object : BaseRequestCallBack<CommonResBean<StuHomeworkResBean>>() {
                override fun successCallBack(resBean: CommonResBean<StuHomeworkResBean>?) {
                    callbackLogPrint(TAG, content, resBean)
                    // On a failure reply the caller gets toastErrorMsg(content), built from the
                    // label, while the server code and msg go only to the log.
                    onCallBack(resBean = resBean, successInvoke = {
                        successInvoke.invoke(it)
                    }, failureInvoke = { code, msg ->
                        failureInvoke.invoke(toastErrorMsg(content))
                        errorLogPrint(TAG, content, code, msg)
                    })
                }

                // A transport failure is handled like a failure reply: it is logged with code and
                // msg, then the caller gets the same label-based message.
                override fun failedCallBack(code: Int, msg: String?) {
                    errorLogPrint(TAG, content, code, msg)
                    failureInvoke.invoke(toastErrorMsg(content))
                }
            })
    }

    /** 检查答题卡是否可以编辑（已有学生作答时不可编辑） */
    fun checkAnswerCardEdit(
        taskId: String?, answerCardId: String?,
        successInvoke: (() -> Unit), failureInvoke: ((String) -> Unit)
    ) {
        // Room, desktop and user are read from the shared ClassRoomConfig at call time, so the
        // check uses whatever class is current then.
        val config = ClassRoomConfig.getInstance()
        // Arguments go into the template in this order: room, desktop, user, taskId, answerCardId.
        val url = String.format(
            IDocReqUrl.GET_CHECK_ANSWER_CARD_EDIT, config.classRoomId,
            config.beginClassRoomDeskTopId, config.userId, taskId, answerCardId
        )
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, url, null,
            CheckAnswerCardEditCallBack("检查答题卡", successInvoke, failureInvoke)
        )
    }

    /** 学生作答列表请求 */
    data class GetStuHomeworkListReqBean(
        var taskId: String?,
        var workId: Int,
        var listType: String?,
        var orderField: String? = null,
        var orderType: Int? = null
    )

    /**
     * 修改作业设置请求，未赋值（null）的项不修改（Gson 不写 null）。
     * deadline 传 0 清除截止时间；handWriteAnswers 为老师手写答案的线上地址。
     */
    data class EditDocSettingReqBean(
        var enabledScoring: Boolean? = null,
        var enabledShowAnswer: Boolean? = null,
        var enabledSubmit: Boolean? = null,
        var enabledForceSubmit: Boolean? = null,
        var timeLimitMinute: Int? = null,
        var deadline: Long? = null,
        var documentStrokes: String? = null,
        var handWriteAnswers: String? = null,
        var imageAnswers: String? = null,
        var title: String? = null,
        var content: String? = null,
        var answerCardId: String? = null,
        var totalScore: Float? = null,
        var screenshots: List<ScreenShot>? = null,
        var updateTime: Long? = null,
        var customProperties: List<CustomProperty>? = null
    )

    /** 作业详情 */
    data class HomeworkDetailBean(
        var workId: Long? = null,
        var taskId: String? = null,
        var teacherId: Long? = null,
        var enabledScoring: Boolean? = null,
        var enabledShowAnswer: Boolean = false,
        var enabledSubmit: Boolean? = null,
        var enabledForceSubmit: Boolean = false,
        var timeLimitMinute: Int? = null,
        var deadline: Long? = null,
        var documentStrokes: String? = null,
        var handWriteAnswers: String? = null,
        var imageAnswers: String? = null,
        var answerCounts: Int? = null,
        var correctUserIds: List<Int>? = null,
        var screenshots: List<ScreenShot>? = null
    )

    /** 作业截图（答案裁剪图） */
    data class ScreenShot(
        var id: Long? = null,
        var url: String? = null
    )

    /** 学生作答的自定义属性 */
    data class CustomProperty(
        var key: String? = null,
        var value: String? = null
    )

    /** 学生作答列表 */
    data class StuHomeworkResBean(
        var submitNum: Int? = null,
        var totalNum: Int? = null,
        var enabledScoring: Boolean? = null,
        var enabledShowAnswer: Boolean? = null,
        var enabledSubmit: Boolean? = null,
        var deadline: Long? = null,
        var avgScore: Double? = null,
        var avgTimeLength: Double? = null,
        var correctUserIds: List<Int>? = null,
        var answerDTOList: MutableList<StuHomeworkBean>? = null
    ) {
        /** 单个学生的作答；viewType 为列表条目类型，1 为列表首项“原图” */
        data class StuHomeworkBean(
            var viewType: Int = 0,
            var answerId: Long? = null,
            var workId: Int? = null,
            var studentId: Int? = null,
            var studentName: String? = null,
            var status: Int? = null,
            var submitContent: String? = null,
            var attachmentUrlSlave: String? = null,
            var thumbnail: String? = null,
            var timeCostSeconds: Long? = null,
            var totalScore: Float? = null,
            var answerCardScore: Float? = null,
            var reply: String? = null,
            var replySyncStatus: Boolean? = null,
            var copyHandWriting: String? = null,
            var correctFlag: Int? = null,
            var correctUserId: Long? = null,
            var lockCorrectUserId: Long? = null,
            var lockCorrectUserName: String? = null,
            var appealFlag: Int? = null,
            var attention: Boolean? = null,
            var marked: Boolean? = null,
            var readFlag: Boolean? = null,
            var resubmitFlag: Boolean? = null,
            var selfEvaluation: Int? = null,
            var studentSelfComment: Int? = null,
            var weight: Int? = null,
            var weightCount: Int? = null,
            var enabledSubmit: Boolean? = null,
            var deadline: Long? = null,
            var enabledReference: Boolean? = null,
            var enabledRetake: Boolean? = null
        ) : Parcelable, MultiItemEntity {

            /**
             * Returns viewType unchanged, so a bean built without it is item type 0.
             */
            override fun getItemType(): Int = viewType

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // viewType is non-null and goes through writeInt. Each other property goes through
                // writeValue, which writes a type tag first, so null and the boxed Long, Int,
                // Float, Boolean and String values come back with the same type.
                dest.writeInt(viewType)
                // The properties are listed in constructor order after viewType, and
                // createFromParcel reads them back by position. A new property has to be added
                // here and as a read() below at the same place.
                for (value in arrayOf<Any?>(answerId, workId, studentId, studentName, status, submitContent,
                    attachmentUrlSlave, thumbnail, timeCostSeconds, totalScore, answerCardScore, reply,
                    replySyncStatus, copyHandWriting, correctFlag, correctUserId, lockCorrectUserId,
                    lockCorrectUserName, appealFlag, attention, marked, readFlag, resubmitFlag,
                    selfEvaluation, studentSelfComment, weight, weightCount, enabledSubmit, deadline, enabledReference, enabledRetake)) {
                    dest.writeValue(value)
                }
            }

            /**
             * 0 means the parcel carries no file descriptors.
             */
            override fun describeContents(): Int = 0

            /**
             * A companion named CREATOR makes Kotlin emit a static CREATOR field, which Android
             * looks up to rebuild the bean.
             */
            companion object CREATOR : Parcelable.Creator<StuHomeworkBean> {
                override fun createFromParcel(source: Parcel): StuHomeworkBean {
                    // readValue gets this class's loader for any value it has to load by class.
                    val loader = StuHomeworkBean::class.java.classLoader
                    // T is inferred from each constructor parameter, so one helper serves Long?,
                    // Int?, String? and the rest. The cast is unchecked, so a type mismatch from a
                    // wrong order surfaces as a ClassCastException when the bean is built.
                    fun <T> read(): T? {
                        @Suppress("UNCHECKED_CAST")
                        return source.readValue(loader) as T?
                    }
                    // readInt comes first to match writeInt. Kotlin evaluates arguments left to
                    // right, so each read() takes the next value in write order.
                    return StuHomeworkBean(
                        source.readInt(), read(), read(), read(), read(), read(), read(), read(), read(),
                        read(), read(), read(), read(), read(), read(), read(), read(), read(), read(),
                        read(), read(), read(), read(), read(), read(), read(), read(), read(), read(), read(), read(), read()
                    )
                }

                /**
                 * An array of nulls of the requested size for the framework to fill.
                 */
                override fun newArray(size: Int): Array<StuHomeworkBean?> = arrayOfNulls(size)
            }
        }
    }
}
