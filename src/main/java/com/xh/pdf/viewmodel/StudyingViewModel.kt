/*
 * Teacher-side logic for the review area of a study session: it loads the students' answer list,
 * toggles star marks, downloads a student's answer strokes and sends socket messages about
 * commenting, strokes and PDF scrolling. Network and download callbacks write to LiveData fields,
 * and the observer passed to each method is attached through the base class's observe. The
 * commenting flag is shared state: start and stop flip it and copy it into ClassRoomConfig.
 * Geometry, area and handwriting output is sent only while it is true. taskId must be assigned
 * before onSaveGeometry runs while commenting.
 */
package com.xh.pdf.viewmodel

import android.text.TextUtils
import android.view.MotionEvent

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.pushmsgservice.HandWritingIntentService
import com.xh.business_module.socketmsg.ISocketCode
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean
import com.xh.comm.bean.channel.AreaStrokes
import com.xh.common.log.Log
import com.xh.commbean.CommentMsgBean
import com.xh.commbean.PdfScrollBean
import com.xh.commbean.StudyingBean
import com.xh.common.util.ToastUtils
import com.xh.pdf.cloudbean.bean.req.CloudBeanStuAnswerListReqBean
import com.xh.pdf.cloudbean.manager.CloudBeanHandWritingManager
import com.xh.pdf.http.bean.shared.StudyingStuBean
import com.xh.pdf.http.manager.StudyReqManager
import com.xh.ws.socketrelation.bean.SocketMessage

import java.util.concurrent.ConcurrentHashMap

/**
 * 讲评区
 */
class StudyingViewModel(lifecycle: LifecycleOwner) :
    BaseStudyingViewModel(lifecycle) {
    private val tag = "StudyingViewModel"

    /** 点评状态 */
    var commenting = false

    /** 当前正在练习的taskId*/
    lateinit var taskId: String

    /** 教室中学生列表*/
    private val stuList = MutableLiveData<List<StudyingStuBean>?>()

    /** 标星状态变化的学生*/
    private val stuBeanLiveData = MutableLiveData<StudyingStuBean>()

    /**
     * Sends the desktop ids to teaGetNoteList and then registers the observer on stuList. The
     * callbacks use setValue, so they must arrive on the main thread. clearCache runs right after
     * the request is issued, before any result comes back.
     */
    fun refreshStuList(subDesktopIds: List<String>,observer:Observer<List<StudyingStuBean>?>) {
        val req = CloudBeanStuAnswerListReqBean()
        req.setDesktopIds(subDesktopIds)

        StudyReqManager.getInstance().teaGetNoteList(req, object : StudyReqManager.Callback {
            override fun onSuccess(result: Any?) {
                stuList.value = (result as List<StudyingStuBean>)
            }

            override fun onFailed(code: Int, msg: String?) {
                ToastUtils.showShort(msg)
                // A failure emits null rather than an empty list, so the observer can tell a
                // failed load from a class with no answers.
                stuList.value = (null)
            }
        })
        clearCache()

        observe(stuList,observer)
    }

    /**
     * Asks the server for the opposite of the current isTag value. Only when the callback runs is
     * the local bean flipped to match, and then it is emitted to the observer.
     */
    fun toggleStuMark(stuBean: StudyingStuBean,observer:Observer<StudyingStuBean>) {
        StudyReqManager.getInstance().tag(stuBean.stuId, stuBean.noteId, !stuBean.isTag
        ) { _ ->
            //适配页面的标星图案状态
            stuBean.isTag = !stuBean.isTag

            // The observer is attached before the value is set, so it receives this updated bean.
            observe(stuBeanLiveData,observer)
            stuBeanLiveData.value = stuBean
        }
    }

    /**
     * The progress bar is shown and the observer attached on the main thread. The download then
     * runs inside withIO, and its results come back through postValue.
     */
    fun onCommentStart(commentMsgBean: CommentMsgBean, observer:Observer<Pair<String?, String?>?>) {
        launchMain {
            showProgressBar()

            observe(stuStokeLiveData,observer)

            withIO {

                downloadStroke(commentMsgBean.answerUrl,commentMsgBean.correctUrl)
            }
        }
    }

    /** 依然支持老师批改笔迹 */
    fun downloadStroke(stuAnswerStrokeUrl: String?, teaCorrectStroke: String?) {
        // Only the student answer URL is downloaded. teaCorrectStroke is passed through unchanged
        // as the second element of the emitted pair.
        val urlList = ArrayList<String?>()
        urlList.add(stuAnswerStrokeUrl)

        // Results are keyed by list position, and the map is concurrent because download callbacks
        // may run on other threads.
        val fullStrokes: MutableMap<Int, String> = ConcurrentHashMap()
        for (pos in urlList.indices) {
            val url = urlList[pos]
            val listener: CloudBeanHandWritingManager.OnDownloadHandWritingListener = object : CloudBeanHandWritingManager.OnDownloadHandWritingListener {
                override fun onDownloadSuccess(strokes: String) {
                    fullStrokes[pos] = strokes
                    // Completion means one result per URL. With the single URL here, the first
                    // success hides the progress bar and emits the pair.
                    if (fullStrokes.size == urlList.size) {
                        postHideProgressBar()
                        val stuStrokes = fullStrokes[0]
                        stuStokeLiveData.postValue(Pair(stuStrokes, teaCorrectStroke))
                    }
                }

                // Any failure hides the progress bar and emits null instead of a pair.
                override fun onDownloadFail(errorCode: Int, errorMsg: String) {
                    Log.e(
                        "BaseStudyingViewModel",
                        "笔迹下载失败: $errorMsg"
                    )
                    postShowToast("笔迹下载失败")
                    postHideProgressBar()
                    stuStokeLiveData.postValue(null)
                }
            }
            // A null or empty URL counts as an immediate success with empty strokes. For example,
            // a student with no answer URL yields Pair("", teaCorrectStroke) without any network
            // call.
            if (TextUtils.isEmpty(url)) {
                listener.onDownloadSuccess("")
            } else {
                CloudBeanHandWritingManager.getInstance().downloadHandWriting(url, listener)
            }
        }
    }

    /**
     * Mirrors the flag into ClassRoomConfig so that code reading the config sees the same
     * commenting state as this view model.
     */
    private fun toggleCommenting() {
        commenting = !commenting
        ClassRoomConfig.getInstance().isCommenting = commenting
    }

    /**
     * 开启点评
     * @param studyingStuBean
     */
    fun startComment(studyingStuBean: StudyingStuBean) {
        // The guard keeps a repeated start from broadcasting a second start message or flipping
        // the flag back off.
        if (commenting) return
        //发送广播
        obtainSendCommentStartMsg(studyingStuBean)
        toggleCommenting()
        showToast("点评已开启")
    }

    /**
     * 关闭点评
     */
    fun stopComment() {
        // Same guard for stop: without it, stopping twice would toggle commenting back on.
        if (!commenting) return
        //发送广播
        obtainSendCommentStopMsg()
        toggleCommenting()
        showToast("点评已关闭")
    }

    /**
     * 获取发送给所有人的开启点评消息
     * @param studyingStuBean
     * @return
     */
    fun obtainSendCommentStartMsg(studyingStuBean: StudyingStuBean): SocketMessage {
        val message = SocketMessage()
        message.setMessageCreateByCanvas()

        val commentMsgBean = CommentMsgBean()
        commentMsgBean.answerUrl = studyingStuBean.answer
        commentMsgBean.correctUrl = studyingStuBean.extend
        // Class name and student name are filled in only for recommended students. Otherwise those
        // fields keep the defaults of CommentMsgBean.
        if (studyingStuBean.isRecommend) {
            commentMsgBean.className = studyingStuBean.className
            commentMsgBean.name = studyingStuBean.stuName
        }
        message.dataBean = commentMsgBean
        message.messageType = ISocketCode.CODE_TEA_STUDYING_COMMENT_START
        // Goes to every student through sendMsg. The returned message is the same object that was
        // sent.
        sendMsg(message)
        return message
    }

    /**
     * 从点评里面投屏 发送消息
     */
    fun sendCommentMsg(studyingStuBean: StudyingStuBean):SocketMessage{
        val message = SocketMessage()
        message.setMessageCreateByCanvas()

        val commentMsgBean = CommentMsgBean()
        commentMsgBean.answerUrl = studyingStuBean.answer
        commentMsgBean.correctUrl = studyingStuBean.extend
        if (studyingStuBean.isRecommend) {
            commentMsgBean.className = studyingStuBean.className
            commentMsgBean.name = studyingStuBean.stuName
        }
        message.dataBean = commentMsgBean
        // Carries the same payload as the start message but uses the switch-student type, so an
        // active comment can change to another student.
        message.messageType = ISocketCode.CODE_STUDY_COMMENT_SWITCH_STU
        sendMsg(message)
        return message
    }

    /**
     * Overload that builds the start message but delivers it to the given userId instead of to all
     * students.
     */
    fun obtainSendCommentStartMsg(studyingStuBean: StudyingStuBean, userId: String):SocketMessage{
        val message = SocketMessage()
        message.setMessageCreateByCanvas()
        val commentMsgBean = CommentMsgBean()
        commentMsgBean.answerUrl = studyingStuBean.answer
        commentMsgBean.correctUrl = studyingStuBean.extend
        if (studyingStuBean.isRecommend) {
            commentMsgBean.className = studyingStuBean.className
            commentMsgBean.name = studyingStuBean.stuName
        }
        message.dataBean = commentMsgBean
        message.messageType = ISocketCode.CODE_TEA_STUDYING_COMMENT_START
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(message, userId)
        return message
    }

    /**
     * 获取发送关闭点评的消息
     * @return
     */
    private fun obtainSendCommentStopMsg(): SocketMessage {
        //        当要结束点评的时候发送一次
        val message = SocketMessage()
        message.setMessageCreateByCanvas()
        // The stop message has no data bean; its type alone signals the end of commenting.
        message.messageType = ISocketCode.CODE_TEA_STUDYING_COMMENT_STOP
        sendMsg(message)
        return message
    }

    fun onSaveGeometry(geometryStrokesOnly: String?) {
        // taskId is lateinit, so calling this while commenting before taskId is set throws
        // UninitializedPropertyAccessException.
        if (!commenting) return
        val message = SocketMessage()
        val sendStrokeBean = SocketSendStrokeBean()
        sendStrokeBean.setStrokes(geometryStrokesOnly)
        sendStrokeBean.setTaskId(taskId)
        message.dataBean = sendStrokeBean
        message.messageType = ISocketCode.CODE_TEA_SEND_GEOMETRY_STOKES
        message.isMessageCreateBYSimple = true
        sendMsg(message)
    }

    fun onSaveArea(areaStrokes: AreaStrokes) {
        if (!commenting) return
        val message = SocketMessage()
        // Modifies the caller's AreaStrokes object in place, clearing isS, isD and taskId before
        // it is sent.
        areaStrokes.isS = false
        areaStrokes.isD = false
        areaStrokes.taskId = ""
        message.dataBean = areaStrokes
        message.messageType = ISocketCode.CODE_TEA_SEND_AREA_STOKES
        message.isMessageCreateBYSimple = true
        sendMsg(message)
    }

    fun sendStudyingStart(userId: String) {
        val socketMessage = SocketMessage()
        // The payload is the study id as a string with the "server_tag" create tag, sent only to
        // the given userId.
        socketMessage.setDataString(StudyReqManager.getInstance().studyId)
        socketMessage.messageType = ISocketCode.CODE_TEA_STUDYING_START
        socketMessage.setCreateTag("server_tag")
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, userId)
    }

    fun sendStudyingStop() {
        val socketMessage = SocketMessage()
        // The payload is a freshly constructed StudyingBean with no fields set here.
        socketMessage.dataBean = (StudyingBean())
        socketMessage.messageType =(1041001)
        socketMessage.setMessageCreateByCanvas()
        sendMsg(socketMessage)
    }

    fun sendPdfScrollBean(pdfScrollBean: PdfScrollBean) {
        val socketMessage = SocketMessage()
        socketMessage.setMessageCreateByCanvas()
        socketMessage.setDataBean(pdfScrollBean)
        // The same scroll bean is sent twice: first as a zoom message, then as a page-scroll
        // message for older receivers.
        socketMessage.setMessageType(ISocketCode.CODE_PDF_ZOOM)
        sendMsg(socketMessage)

        //兼容老版本的投屏事件
        val msg = SocketMessage()
        msg.setMessageCreateByCanvas()
        msg.setDataBean(pdfScrollBean)
        msg.setMessageType(ISocketCode.CODE_PDF_PAGE_SCROLL)
        sendMsg(msg)
    }

    /**
     * Every broadcast in this class goes through here to all students. The two targeted sends call
     * StartServiceHelper directly.
     */
    fun sendMsg(socketMessage: SocketMessage) {
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage)
    }

    fun onTeaCorrectHandWritingMotionEvent(
        event: MotionEvent?,
        isRubber: Boolean,
        drawType: Int,
        penColor: Int,
        penSize: Float
    ) {
        // Teacher correction pen events are forwarded to the handwriting service only while
        // commenting; otherwise they are dropped.
        if (!commenting) return
        HandWritingIntentService.startHandWritingIntentService(event, isRubber, drawType, penColor, penSize, 0)
    }
}
