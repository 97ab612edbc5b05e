/*
 * Runs three network steps used to produce and publish a PDF. htmlToPdf posts HTML for server-side
 * conversion and returns the pdfFile value from the JSON reply. downloadPdf saves a file URL to a
 * local path. onUpload sends a local file to a file server and then registers the returned URL as
 * a classroom resource, using identity values from ClassRoomConfig. The steps share the singleton
 * progress dialog: htmlToPdf shows it and leaves it up on success, downloadPdf hides it only on
 * failure, and onUpload's registration step shows it again and hides it on both outcomes. Callers
 * decide how the steps are chained.
 */
package com.xh.tea.manager

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBaseDownload
import com.xh.common.http.HttpBaseUpload
import com.xh.common.http.RequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import frame.utils.JSONUtil
import org.json.JSONObject

object UploadPdfToDataCenter {

    /**
     * HTML转PDF
     */
    fun htmlToPdf(
        htmlContent: String,
        onSuccessInvoke: ((String) -> Unit)? = null,
        onFailureInvoke: (() -> Unit)? = null
    ) {
        // The request body has the single key htmlContent.
        val map = LinkedHashMap<String, Any>()
        map["htmlContent"] = htmlContent
        // The progress dialog opened here is hidden on every failure path. On success it stays up
        // for the next step.
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/resapi/office/html/toPdf",
            map, object : BaseRequestCallBack<String>() {
                override fun successCallBack(baseResBean: String) {
                    HLog.d(
                        "UploadPdfToDataCenter",
                        "html转pdf成功："
                                    + "baseResBean：$baseResBean"
                    )
                    // The callback receives the raw body as a string. org.json throws
                    // JSONException on a body that is not a JSON object, and nothing here catches
                    // it.
                    val json = JSONObject(baseResBean)
                    // Success requires "code" to equal 200 in the body itself, not just a
                    // completed HTTP call.
                    if (JSONUtil.getInt(json, "code") == 200) {
                        val pdfFile = JSONUtil.getString(json, "pdfFile")
                        // Both conditions are needed for success. For example, code 200 with a
                        // pdfFile but no onSuccessInvoke takes the failure branch, so the dialog
                        // is hidden and onFailureInvoke runs.
                        if (pdfFile != null && onSuccessInvoke != null) {
                            onSuccessInvoke.invoke(pdfFile)
                        } else {
                            CommonDialogHelper.getInstance().hideProgress()
                            onFailureInvoke?.let { it() }
                        }
                    } else {
                        CommonDialogHelper.getInstance().hideProgress()
                        ToastUtils.showShortSafe("转换失败!")
                        onFailureInvoke?.let { it() }
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(
                        "UploadPdfToDataCenter",
                        "html转pdf失败，code："
                                    + code + ",msg:" + msg
                    )
                    // The server's message is shown as it is, with no fixed fallback text.
                    ToastUtils.showShortSafe("$msg")
                    onFailureInvoke?.let { it() }
                }
            })
    }

    /**
     * 下载PDF
     */
    fun downloadPdf(fileNetUrl: String, saveFilePath: String, onSuccessInvoke: (() -> Unit)?) {
        // There is no failure callback, so callers only learn of success. A failure is reported by
        // a toast and the dialog is hidden here.
        HttpBaseDownload.download(
            fileNetUrl, saveFilePath, false,
             object : HttpBaseDownload.BaseDownloadCallBack() {
                override fun onSuccess(savePath: String) {
                    HLog.d("UploadPdfToDataCenter", "上传success: savePath = $savePath")
                    // The dialog is not hidden on success, so whatever onSuccessInvoke starts must
                    // hide it.
                    onSuccessInvoke?.invoke()
                }

                override fun onFailed(code: Int, msg: String) {
                    HLog.e("UploadPdfToDataCenter", "上传failed: msg = $msg code = $code")
                    ToastUtils.showShort(msg)
                    CommonDialogHelper.getInstance().hideProgress()
                }
            })
    }

    /**
     * onSuccessInvoke receives the registered resourceId, which can be null, and the uploaded
     * file's network URL. onFailureInvoke covers both a failed upload and a failed registration.
     */
    fun onUpload(filePath: String, fileName: String,
                 onSuccessInvoke: ((String?, String) -> Unit)? = null,
                 onFailureInvoke: (() -> Unit)? = null
    ) {
        HttpBaseUpload.httpUpload(
            "http://files.example/XHFileServer/file/upload/CA104004",
            filePath, object : RequestCallBack.UploadListener {
                // Progress updates are ignored.
                override fun onProgress(progress: Double) {}
                // Only the first URL, fileNetUrl, is used; any extra fileNetUrls are dropped.
                override fun onSuccess(
                    reqFlag: String,
                    message: String,
                    fileNetUrl: String,
                    vararg fileNetUrls: String
                ) {
                    // schoolId goes in the query string, while the other identity fields go in the
                    // request body.
                    var url = "/api/v1/resource/postPdfToRemote?schoolId=${ClassRoomConfig.getInstance().schoolId}"
                    val map = hashMapOf<String, Any>()
                    map["userId"] = ClassRoomConfig.getInstance().userId
                    map["classroomId"] = ClassRoomConfig.getInstance().classRoomId
                    map["desktopId"] = ClassRoomConfig.getInstance().currentDefaultClassRoomDeskTopId
                    map["fileName"] = fileName
                    map["fileUrl"] = fileNetUrl
                    // These fields are fixed: the file is never marked as coming from a cloud
                    // class schedule, its schedule file id is 0, and versionName is "1.0".
                    map["fromCloudClassSchedule"] = false
                    map["cloudClassScheduleFileId"] = 0
                    map["memo"] = fileName
                    // The current millisecond time serves as sourceId, and fileName is reused as
                    // memo.
                    map["sourceId"] = System.currentTimeMillis().toString()
                    map["teaHeight"] = SimpleCommonUtils.getRealHeight()
                    map["teaWidth"] = SimpleCommonUtils.getRealWidth()
                    map["versionName"] = "1.0"
                    CommonDialogHelper.getInstance().showProgress(false)
                    HttpBusinessBaseReq.request(
                        "post", url, map, object : BaseRequestCallBack<UploadResBean>() {
                            override fun successCallBack(res: UploadResBean) {
                                CommonDialogHelper.getInstance().hideProgress()
                                // A response with code 200 but null data still counts as failure
                                // and shows the server message.
                                if (res.code == 200 && res.data != null) {
                                    HLog.v("ggg", "PDF上传成功 $fileNetUrl")
                                    onSuccessInvoke?.invoke(res.data!!.resourceId, fileNetUrl)
                                } else {
                                    ToastUtils.showShort(res.msg)
                                    onFailureInvoke?.invoke()
                                }
                            }

                            override fun failedCallBack(code: Int, msg: String) {
                                CommonDialogHelper.getInstance().hideProgress()
                                ToastUtils.showShort(msg)
                                onFailureInvoke?.invoke()
                            }
                        }
                    )
                }

                override fun onFailed(reqFlag: String, errorCode: Int, errorStr: String) {
                    HLog.v("ggg", "PDF上传失败 $errorStr")
                    // The dialog is hidden here as well, even though onUpload does not show it
                    // before the upload starts.
                    CommonDialogHelper.getInstance().hideProgress()
                    ToastUtils.showShort("PDF上传失败 $errorStr")
                    onFailureInvoke?.invoke()
                }
            })
    }

    /**
     * code and msg, read in successCallBack, come from BaseResBean, and data holds the registered
     * resource.
     */
    data class UploadResBean(
        var data: DataBean? = null
    ) : BaseResBean()

    data class DataBean(
        var resourceId: String?
    )
}
