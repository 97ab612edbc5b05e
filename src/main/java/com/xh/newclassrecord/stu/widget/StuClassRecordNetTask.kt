/*
 * Wraps the student-side class record HTTP calls, each reporting through a success lambda and an
 * error lambda taking a code and message. The list and detail queries pass a response on only when
 * its business code is 200. The detail query stores the record in the local database on a
 * background task, reads it back and puts the server's myAnswers on it before calling back. A
 * correction starts with uploadMineStrokesFile. Once the upload returns an online URL,
 * correctMyAnswer sends a PUT and then saves the local and online paths into the cached record.
 */
package com.xh.newclassrecord.stu.widget

import com.xh.business_module.db.RecordDetailDataBean
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.comm.manager.UploadFileManager
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.networkclient.HttpRequest
import com.xh.newclassrecord.stu.RecordDetailDataBeanDbHelper
import com.xh.newclassrecord.stu.bean.StuCorrectMyAnswerReqBean
import com.xh.newclassrecord.stu.bean.StuSingleRecordDetailReqBean
import com.xh.newclassrecord.stu.bean.StuSingleRecordDetailResBean
import com.xh.newclassrecord.stu.bean.StuTotalRecordListReqBean
import com.xh.newclassrecord.stu.bean.StuTotalRecordListResBean
import java.util.Locale

/**
 * Holds no state beyond the log tag, so calls are independent except for the upload-then-correct
 * chain.
 */
object StuClassRecordNetTask {
    private val TAG: String = "StuClassRecordNetTask"


    fun queryOnePageClassRecordList(
        reqBean: StuTotalRecordListReqBean?,
        callback: (resBean: StuTotalRecordListResBean) -> Unit,
        error: (code: Int, msg: String) -> Unit
    ) {
        // The four ids come from reqBean. If reqBean is null, the formatter writes "null" for each
        // id and the request is still sent.
        var url: String = String.format(Locale.getDefault(), "/api/v5/students/%s/classroom/%s/desktops/%s/tasks/%s/stu_list", reqBean?.stuId, reqBean?.classroomId, reqBean?.desktopId, reqBean?.taskId)
        HLog.d(TAG, "学生端-单个任务互动记录请求url: $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, reqBean, object : BaseRequestCallBack<StuTotalRecordListResBean>() {
            override fun successCallBack(resBean: StuTotalRecordListResBean) {
                HLog.d(TAG, "互动记录列表成功！resBean=$resBean")
                // A transport success with any other business code goes to error with the server's
                // code and message, so callback only ever sees code 200.
                if (resBean.code == 200) callback(resBean)
                else error(resBean.code, resBean.msg)
            }

            override fun failedCallBack(code: Int, msg: String) {
                HLog.d(TAG, "互动记录列表失败！code=$code , msg = $msg")
                error(code, msg)
            }

        })
    }


    /**
     * classRecordDataBean is used only to build a local row when the server returns no detail
     * data.
     */
    fun querySingleClassRecordDetail(reqBean: StuSingleRecordDetailReqBean, classRecordDataBean: StuTotalRecordListResBean.ClassRecordDataBean, callback: (recordDetailDataBean: RecordDetailDataBean) -> Unit, error: (code: Int, msg: String) -> Unit) {
        var url: String = String.format(Locale.getDefault(), "/api/v5/students/%s/classroom/%s/desktops/%s/tasks/%s/events/%s/info", reqBean.stuId, reqBean.classroomId, reqBean.desktopId, reqBean.taskId, reqBean.eventId)
        HLog.d(TAG, "学生端-互动记录学生详情获取 请求url: $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, reqBean, object : BaseRequestCallBack<StuSingleRecordDetailResBean>() {
            override fun successCallBack(resBean: StuSingleRecordDetailResBean) {
                HLog.d(TAG, "互动记录学生详情成功！resBean=$resBean")
                if (resBean.code == 200) {
                    // The response data is captured once so that the background call and onResult
                    // act on the same value.
                    var data: RecordDetailDataBean? = resBean.data
                    // myAnswers 以线上数据为准，其余从数据库读取
                    object : AbstractRxAsyncTask<String>() {
                        override fun call(): String {
                            // With no server detail, a row is built from the list item, the event
                            // id and the student id. stuId must be a decimal integer string
                            // because toInt is applied to it.
                            if (data == null) {
                                //插入数据库数据
                                RecordDetailDataBeanDbHelper.getInstance().insertRecordDetailDataBean(reqBean.eventId, classRecordDataBean, reqBean.stuId.toInt())
                            } else {
                                //插入数据库数据
                                RecordDetailDataBeanDbHelper.getInstance().insertRecordDetailDataBean(data)
                            }

                            return ""
                        }

                        override fun onResult(t: String) {
                            // onResult runs after call, so the row just inserted can be read back
                            // by event id and integer student id. correctMyAnswer later looks the
                            // row up with the same pair.
                            var bean = RecordDetailDataBeanDbHelper.getInstance().querySingleRecordDetailDataBean(reqBean.eventId, reqBean.stuId.toInt())
                            if (data != null) {
                                // Without server data, the row built from the list item is
                                // returned unchanged.
                                bean.myAnswers = data?.myAnswers
                            }
                            callback(bean)
                        }
                    }.execute()

                } else {
                    error(resBean.code, resBean.msg)
                    HLog.d(TAG, "互动记录详情失败！code=${resBean.code} , msg = ${resBean.msg}")
                }

            }

            override fun failedCallBack(code: Int, msg: String) {
                error(code, msg)
                HLog.d(TAG, "互动记录详情失败！code=$code , msg = $msg")
            }
        })
    }

    /**
     * The local strokes file is uploaded first, and only a successful upload URL lets
     * correctMyAnswer run. An upload failure goes to error and no PUT is made.
     */
    fun uploadMineStrokesFile(mineStrokesFileLocalPath: String, stuCorrectMyAnswerReqBean: StuCorrectMyAnswerReqBean, callback: (eventId: String, position: Int) -> Unit, error: (code: Int, msg: String) -> Unit) {
        UploadFileManager.singleUpload(mineStrokesFileLocalPath, object : UploadFileManager.UploadFileResultObserver() {
            override fun onSingleSuccessCallBack(onlineFileUrl: String) {
                correctMyAnswer(mineStrokesFileLocalPath, onlineFileUrl, stuCorrectMyAnswerReqBean, callback, error)
            }

            override fun onFailedCallBack(reqFlag: String, errorCode: Int, errorStr: String) {
                HLog.d(TAG, "互动记录上传笔记文件失败！code=$errorCode , msg = $errorStr")
                error(errorCode, errorStr)
            }

        }, false)
    }


    private fun correctMyAnswer(localStrokesFilePath: String, onlineStrokesFilePath: String, reqBean: StuCorrectMyAnswerReqBean, callback: (eventId: String, position: Int) -> Unit, error: (code: Int, msg: String) -> Unit) {
        // This sets revisionUrl on the caller's bean itself. Only stuCorrectParam is sent as the
        // PUT body, while the ids go into the path.
        reqBean.stuCorrectParam.revisionUrl = onlineStrokesFilePath
        var url: String = String.format(Locale.getDefault(), "/api/v5/students/%s/classroom/%s/desktops/%s/tasks/%s/events/%s/revisal", reqBean.stuId, reqBean.classroomId, reqBean.desktopId, reqBean.taskId, reqBean.eventId)
        HLog.d(TAG, "学生端-订正我的答案 请求url: $url reqBean=$reqBean")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, reqBean.stuCorrectParam, object : BaseRequestCallBack<StuSingleRecordDetailResBean>() {
            override fun successCallBack(resBean: StuSingleRecordDetailResBean) {
                if (resBean.code == 200) {
                    val eventId = reqBean.eventId
                    // position is the student id as an Int, the same key used when the detail row
                    // was inserted.
                    var position = reqBean.stuId.toInt()
                    HLog.d(TAG, "订正我的答案成功！resBean=$resBean")
                    // callback fires before the local update task is started. A caller that
                    // rereads the database at once may still see the old revision paths.
                    callback(eventId, position)
                    //更新本地的数据
                    object : AbstractRxAsyncTask<String>() {

                        override fun call(): String {
                            var bean = RecordDetailDataBeanDbHelper.getInstance().querySingleRecordDetailDataBean(eventId, position)
                            // If no cached row exists for this event and student, the local update
                            // is skipped without any report.
                            if (bean != null) {
                                bean.localRevisionPath = localStrokesFilePath
                                bean.revisionUrl = onlineStrokesFilePath
                                RecordDetailDataBeanDbHelper.getInstance().updateRecordDetailDataBean(bean)
                            }
                            return ""
                        }

                        // Nothing runs after the update, and callers are not told when it
                        // finishes.
                        override fun onResult(t: String?) {

                        }

                    }.execute()
                } else {
                    HLog.d(TAG, "互动记录订正失败！code=${resBean.code} , msg = ${resBean.msg}")
                    error(resBean.code, resBean.msg)
                }
            }

            // Transport failures reach error with the network layer's code, just as upload
            // failures do, so callers cannot tell which step failed from the lambda alone.
            override fun failedCallBack(code: Int, msg: String) {
                HLog.d(TAG, "互动记录订正失败！code=$code , msg = $msg")
                error(code, msg)
            }
        })
    }


}
