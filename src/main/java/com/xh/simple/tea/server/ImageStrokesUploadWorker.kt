/*
 * Uploads handwriting stroke files for a task in the background and then posts the resulting file
 * URLs to the task's image endpoint. startWorker packs the paths and flags into WorkManager input
 * data, and doWork copies them into fields that the later callbacks read before it starts the file
 * upload. When every file gets a URL, the URLs are written onto the task's stored image records by
 * matching paths, and the records are posted to the server. On success the result is broadcast
 * in-app and over the socket, and the error cache is cleared. On any failure the paths are
 * recorded for a later re-upload.
 */
package com.xh.simple.tea.server

import android.content.Context
import android.text.TextUtils
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.xh.business_module.db.MaterialInfoDetailEntity
import com.xh.business_module.db.MaterialInfoEntity
import com.xh.business_module.dbhelper.MaterialInfoDetailEntityDaoHelper
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBaseUpload
import com.xh.common.http.RequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.networkclient.HttpRequest
import com.xh.simple.tea.manager.ImageStrokesErrorUploadHelper
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean
import com.xh.ws.socketrelation.bean.SocketMessage
import java.util.Locale

/**
 * 笔迹提交后台服务
 *
 */
class ImageStrokesUploadWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    /**
     * The two MSG_ACTION keys are public so that ContextMessage receivers can match them. The
     * other keys only link the input data written by startWorker to the values read in doWork.
     */
    companion object {
        private const val TAG = "ImageStrokesUploadWorker"
        private const val LOCAL_PATH_LIST = "local_path_list"
        private const val IS_CLEAR_WK_JSON = "isClearWkJson"
        private const val IS_RE_UPLOAD_CACHE = "isReUploadCache" //是否是错误缓存重传

        const val MSG_ACTION_UPLOAD_STROKES_SUCCESS = "msg_action_upload_strokes_success"
        const val MSG_ACTION_TASK_IS_DELETED = "msg_action_task_is_deleted"

        /**
         * 启动work
         * @param pathList 本地缓存存储路径列表
         * @param taskId 任务ID
         * @param isClearWkJson 是否清空手写数据
         */
        fun startWorker(
            context: Context = Utils.getContext(),
            taskId: String?,
            taskType: Int?,
            pathList: List<String>,
            isClearWkJson: Boolean,
            isReUploadCache: Boolean = false
        ) {
            // The keys "taskId" and "taskType" are plain literals rather than constants, so they
            // must stay identical to the ones read in doWork. A null taskType is stored as 0,
            // which later selects the whiteboard endpoint in updateImage.
            val workData: Data = Data.Builder()
                .putStringArray(LOCAL_PATH_LIST, pathList.toTypedArray())
                .putString("taskId", taskId)
                .putInt("taskType", taskType ?: 0)
                .putBoolean(IS_CLEAR_WK_JSON, isClearWkJson)
                .putBoolean(IS_RE_UPLOAD_CACHE, isReUploadCache)
                .build()
            // Each call enqueues a separate one-time request with no unique name, so two calls for
            // the same task run two independent uploads.
            val request = OneTimeWorkRequest.Builder(ImageStrokesUploadWorker::class.java)
                .setInputData(workData)
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }
    }

    /**
     * These fields are set only in doWork and read by the upload and request callbacks, so doWork
     * must run before any other method of this worker uses them.
     */
    private var mLocalPathList: MutableList<String>? = null
    private var mTaskId: String? = null
    private var mTaskType: Int? = null
    private var mIsClearWkJson: Boolean? = null //是否清空手写数据
    private var mIsReUploadCache: Boolean? = null //是否是错误缓存

    /**
     * 执行上传笔迹的任务
     */
    override fun doWork(): Result {
        // A missing path array leaves mLocalPathList null. If the upload then reports success, the
        // size check against null fails and the run goes to onUpdateFailed.
        mLocalPathList =
            inputData.getStringArray(LOCAL_PATH_LIST)?.toMutableList()
        mTaskId = inputData.getString("taskId")
        mTaskType = inputData.getInt("taskType", 0)
        mIsClearWkJson = inputData.getBoolean(IS_CLEAR_WK_JSON, false)
        mIsReUploadCache = inputData.getBoolean(IS_RE_UPLOAD_CACHE, false)

        uploadStrokes()
        // Success is returned whatever the upload outcome. Failures are handled by onUpdateFailed
        // and the error cache, so WorkManager never retries this work.
        return Result.success()
    }

    /**
     * 上传笔迹文件
     */
    private fun uploadStrokes() {
        HttpBaseUpload.batchUpload(
            "http://upload.example/XHFileServer/file/upload/CA104004",
            mLocalPathList, "", "", object : RequestCallBack.UploadListener {
                override fun onSuccess(
                    reqFlag: String?,
                    message: String?,
                    fileNetUrl: String?,
                    vararg fileNetUrls: String
                ) {
                    HLog.d(TAG, "上传文件服务成功：$message url: ${fileNetUrls.toList()}")
                    //上传多个文件，返回的URL的数量与原始笔迹文件数量一致才算成功
                    if (fileNetUrls.isNotEmpty() && fileNetUrls.size == mLocalPathList?.size) {
                        // Because the sizes are equal, realUpdateImage can index urls by each
                        // path's position without going out of bounds.
                        realUpdateImage(fileNetUrls)
                    } else {
                        onUpdateFailed(null, "笔迹上传错误", null)
                    }
                }

                // Transport failures and mismatched URL counts both end in onUpdateFailed, which
                // records the paths for re-upload.
                override fun onFailed(reqFlag: String, errorCode: Int, errorStr: String) {
                    onUpdateFailed(errorCode, "笔迹上传失败", errorStr)
                }

                override fun onProgress(progress: Double) {

                }
            })
    }

    /**
     * 真实调用更新图片逻辑
     * @param urls URL列表
     */
    private fun realUpdateImage(urls: Array<out String>) {
        //查询任务的图片数据
        val images: MutableList<MaterialInfoDetailEntity?> =
            MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId)
        //恢复index
        images.map {
            // An image with no urlIndex gets index 0.
            it?.index = it?.urlIndex ?: 0
        }
        //获取到笔迹缓存文件，在笔迹文件列表中找到对应的位置，并赋值URL
        mLocalPathList?.let { localPath ->
            localPath.withIndex().forEach { indexedValue ->
                images.map {
                    // Matching is by position: the path at position i receives urls[i], so the
                    // returned URLs must follow the order of the submitted paths. For example,
                    // with paths [a, b] and URLs [u0, u1], an image whose tempScratchPaperStokes
                    // is b gets draftHandwriting u1. A path equal to both temp fields sets both,
                    // and empty paths are skipped.
                    if (!TextUtils.isEmpty(indexedValue.value)) {
                        //更新立刻批改笔迹
                        if (indexedValue.value == it?.tempRemarkStokes) {
                            it?.imgHandwriting = urls[indexedValue.index]
                        }
                        //更新草稿板笔迹
                        if (indexedValue.value == it?.tempScratchPaperStokes) {
                            it?.draftHandwriting = urls[indexedValue.index]
                        }
                    }
                }
            }
        }
        val createReqBean = ImageCreateReqBean(images, mTaskId).apply {
            taskType = mTaskType ?: 0
        }
        //清空手写数据
        if (mIsClearWkJson == true) {
            createReqBean.images?.forEach {
                it.wkJson = ""
            }
        }
        // updateImage is called only after every path has been matched, so one post carries all
        // new URLs.
        updateImage(createReqBean)
    }

    /**
     * 更新图片URL到服务器
     */
    private fun updateImage(createReqBean: ImageCreateReqBean) {
        // Task types 2 and 27 have their own endpoints. Any other value, including the default 0,
        // posts to the whiteboard endpoint.
        val requestUrl = when (createReqBean.taskType) {
            2 -> "/api/v4/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/image"
            27 -> "/api/v4/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/long_image"
            else -> "/api/v4/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/whiteboard"
        }
        // The four placeholders are filled in order with userId, classroomId, desktopId and
        // taskId, all taken from the request bean and not from the worker fields.
        val url = String.format(
            Locale.getDefault(),
            requestUrl,
            createReqBean.userId,
            createReqBean.classroomId,
            createReqBean.desktopId,
            createReqBean.taskId
        )
        HLog.d(TAG, "更新图片 请求url: $url 请求参数: $createReqBean")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            createReqBean, object : BaseRequestCallBack<BaseResBean?>() {
                override fun successCallBack(resBean: BaseResBean?) {
                    HLog.d(TAG, "更新图片成功")
                    // A delivered response whose code is not 200 is still treated as a failure and
                    // goes through onUpdateFailed.
                    if (resBean?.code == 200) {
                        //通知笔迹上传成功
                        ContextMessage.sendMsg(MSG_ACTION_UPLOAD_STROKES_SUCCESS, Pair(mTaskId, mIsReUploadCache))
                        // The success broadcast pairs the task id with the re-upload flag. The
                        // error cache for the task is cleared only after this socket update step,
                        // and only on code 200.
                        sendMsgMaterialUpdate(createReqBean.images)

                        //清除错误包数据
                        ImageStrokesErrorUploadHelper.clearErrorCacheFile(mTaskId)
                    } else {
                        onUpdateFailed(resBean?.code, resBean?.msg, httpMsg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    // httpMsg here is read from the callback object, because the worker itself
                    // declares no such field.
                    onUpdateFailed(code, msg, httpMsg)
                }
            })
    }

    /**
     * 上传失败
     */
    private fun onUpdateFailed(code: Int?, msg: String?, httpMsg: String?) {
        HLog.d(TAG, "上传文件服务失败，code：$code msg: $msg httpMsg: $httpMsg")
        // The progress dialog is hidden first, whichever branch follows. The paths are then
        // recorded for re-upload on every failure, including code 431.
        CommonDialogHelper.getInstance().hideProgress()
        //任务不存在或已删除
        if (code == 431) {
            ContextMessage.sendMsg(MSG_ACTION_TASK_IS_DELETED, mTaskId)
        } else {
            //显示错误信息
            HttpCallBackHandleHelper.getInstance().doHandleError(
                code ?: 0,
                msg,
                httpMsg
            ) {
                // The lambda passed to doHandleError shows msg and code in a short toast.
                ToastUtils.showShort("msg: $msg code: $code")
            }
        }
        //记录失败的笔迹，准备重新上传
        ImageStrokesErrorUploadHelper.insertErrorStrokesList(mTaskId, mLocalPathList)
    }

    /**
     * 提交笔迹，需要发送更新一次Socket提交数据
     */
    fun sendMsgMaterialUpdate(images: List<MaterialInfoDetailEntity>) {
        val socketSendTaskStatusUpdate1 = SocketSendMaterialBean()
        socketSendTaskStatusUpdate1.taskId = mTaskId
        val materialInfoEntity: MaterialInfoEntity? =
            MaterialInfoEntityDaoHelper.newInstance().query(mTaskId)
        HLog.d(TAG, "材料信息：materialInfoEntity $materialInfoEntity")
        // Nothing is sent when no MaterialInfoEntity is stored for the task. Otherwise the
        // entity's images are replaced by the updated list, and the same bean goes to both the
        // in-app message and the socket broadcast.
        if (materialInfoEntity != null) {
            materialInfoEntity.setImages(images)
            socketSendTaskStatusUpdate1.materialInfoEntity = materialInfoEntity
            //通知界面材料更新
            ContextMessage.sendMsg("action_attach_material_update", socketSendTaskStatusUpdate1)
            //发送Socket
            val socketMessage = SocketMessage()
            socketMessage.dataBean = socketSendTaskStatusUpdate1
            socketMessage.messageType = 100
            socketMessage.setMessageCreateByWwz()
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage)
        }
    }
}
