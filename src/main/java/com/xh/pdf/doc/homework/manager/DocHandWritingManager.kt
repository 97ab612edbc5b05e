/*
 * Moves handwritten note strokes between local files and cloud storage. An upload writes the
 * strokes to a file, sends it, and records the returned URL against the local path. A download
 * looks up that URL-to-path record first and only fetches when the recorded file is missing; it
 * then records the new path and reads the text back. Results reach callers only through the two
 * listener interfaces, which are called from inside the upload and download observers. A
 * deprecated routine moves cached notes from one task id to another and starts an upload service
 * chosen by task type.
 */
package com.xh.pdf.doc.homework.manager

import android.text.TextUtils
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.dbhelper.FileUrlDaoHelper
import com.xh.business_module.dbhelper.NoteCacheDaoHelper
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.comm.manager.DownloadFileManager
import com.xh.comm.manager.UploadFileManager
import com.xh.common.util.Utils
import com.xh.player.util.StringUtils
import com.xh.xhcore.common.http.archi.MD5Util
import com.xh.xhcore.common.util.XHSPUtil
import frame.utils.FileUtil
import frame.utils.ScreenUtil
import java.io.File

/**
 * 文档课的作业题：主课件、课堂诊断、课后作业、直播课笔记上传与下载帮助类
 */
object DocHandWritingManager {

    /**
     * @param oldTaskId 老的taskId
     * @param newTaskId 新的taskId
     * @param taskType 作业类型
     */
    @Deprecated("2020年9月21日，备课桌面笔记由服务端拷贝到上课桌面，客户端不再拷贝")
    fun sendMaterialHandWriting(oldTaskId: String?, newTaskId: String?, taskType: Int) {
        //一、用老的taskId各种条件查询出所有的笔记，并更改其taskId为新的taskId
        val noteCaches = NoteCacheDaoHelper.getInstance().queryAllNoteCache(oldTaskId)
        // The page number written is the note's own stored pageNo.
        for (i in noteCaches.indices) {
            // Each cached note of the old task is moved in turn; its own stored pageNo and
            // noteFrom identify the row to change or delete.
            val noteCache = noteCaches[i]
            val oldLocalPath = noteCache.localPath
            // Both ids are force-unwrapped, so a null id throws as soon as any note exists; every
            // occurrence of the old id in the path is replaced, e.g. "a/T1/p_T1" with T1→T2
            // becomes "a/T2/p_T2".
            val newLocalPath = oldLocalPath.replace(oldTaskId!!, newTaskId!!)
            // The row is repointed to newLocalPath before the existence check below; when no file
            // exists at the new path, the old task's row for this page and source is deleted.
            val file = File(newLocalPath)

            //本地笔记数据库修改
            NoteCacheDaoHelper.getInstance().noteChangeOper(newTaskId, noteCache.pageNo, newLocalPath)
            //检查更改是否生效，没有生效则立刻删除老数据
            if (!file.exists()) {
                //删除上课笔记记录
                NoteCacheDaoHelper.getInstance().deleteNoteCache(oldTaskId, noteCache.pageNo, noteCache.noteFrom)
            }
        }

        //二、上传所有的笔记缓存文件
        when (taskType) {
            //一般课主课件
            8 -> {
                // Task type 8 starts the upload service with the classroom name and teaching-area
                // height and width from ClassRoomConfig.
                val classroomName = ClassRoomConfig.getInstance().classroomName
                val teaAreaHeight = ClassRoomConfig.getInstance().teaAreaHeight
                val teaAreaWidth = ClassRoomConfig.getInstance().teaAreaWidth
                StartServiceHelper.getInstance().startStopSyncUploadCacheService(newTaskId, ClassRoomConfig.getInstance().prepareClassRoomDeskTopId, ClassRoomConfig.getInstance().classRoomId, classroomName, teaAreaHeight, teaAreaWidth)
            }

            //课堂诊断
            11, 14, 18 -> {
                // Types 11, 14 and 18 use PDF geometry instead; a stored scale of exactly 0 counts
                // as unset and becomes 1, e.g. 0.0 → 1.0, while 1.5 stays 1.5. Any other task type
                // starts no upload.
                var scale = XHSPUtil.getFloat("pdf_scale")
                val scaleIsNul = scale == 0.0f
                if (scaleIsNul) {
                    scale = 1f
                }
                // Height falls back to the live screen height only when the stored full height is
                // 0.
                var pdfHeight = XHSPUtil.getInt("screen_full_height")
                if (pdfHeight == 0) {
                    pdfHeight = ScreenUtil.getScreenHeight(Utils.getContext())
                }
                // Width is always taken from the screen, never from stored preferences.
                val pdfWidth = ScreenUtil.getScreenWidth(Utils.getContext())
                StartServiceHelper.getInstance().startStopSyncUploadCacheServicePdf(newTaskId, ClassRoomConfig.getInstance().prepareClassRoomDeskTopId, ClassRoomConfig.getInstance().classRoomId, ClassRoomConfig.getInstance().classroomName, pdfHeight, pdfWidth, scale)
            }

            else -> {
            }
        }
    }

    /**
     * 笔记内容上传到云端，并记录云端url与本地文件的对应关系
     *
     * @param fullStrokes 笔记笔迹
     */
    fun uploadHandWriting(fullStrokes: String?, listener: OnUploadHandWritingListener) {
        // Null or empty strokes report success with an empty URL, without writing or uploading, so
        // callers must treat "" as no content.
        if (TextUtils.isEmpty(fullStrokes)) {
            listener.onUploadSuccess("")
            return
        }
        //一、笔记文件写入
        val filePath = DocHandWritingFileHelper.writeFile(fullStrokes)
        // Checks that the write produced a file before any network call; a missing file ends here
        // with a failure.
        if (!File(filePath).exists()) {
            listener.onUploadFail("写入文件失败")
            return
        }


        //二、开始实际上传
        UploadFileManager.singleUpload(filePath, object : UploadFileManager.UploadFileResultObserver() {
            /**
             * 单文件上传成功回调
             */
            override fun onSingleSuccessCallBack(onlineFileUrl: String) {
                // A blank URL counts as a failure, and no mapping is recorded.
                if (TextUtils.isEmpty(onlineFileUrl)) {
                    listener.onUploadFail("上传返回url为空")
                    return
                }

                //更新
                FileUrlDaoHelper.insertOrUpdate(onlineFileUrl, filePath)
                // The mapping is stored before notifying, so a later downloadHandWriting for this
                // URL can read filePath directly instead of downloading.
                listener.onUploadSuccess(onlineFileUrl)
            }

            /**
             * 上传失败回调
             */
            override fun onFailedCallBack(reqFlag: String, errorCode: Int, errorStr: String) {
                // Only errorStr is forwarded; reqFlag and errorCode are dropped.
                listener.onUploadFail(errorStr)
            }
        }, false)


    }

    /**
     * 下载笔记笔迹，存储到本地后，从本地读取出笔记笔迹
     *
     * @param url 存放笔记文件的url
     */
    fun downloadHandWriting(url: String?, listener: OnDownloadHandWritingListener) {
        //一、先检查本地文件记录是否存在，如果存在，则直接读出（应该先检查url，然后确认filePath，然后检查是否存在）
        val localPath = FileUrlDaoHelper.getLocalPath(url)
        //本地文件到缓存中查询
        if (!StringUtils.isEmpty(localPath)) {
            // A recorded path is used only if its file still exists. Otherwise the method falls
            // through to downloading. If nothing usable is cached, a null url throws at the forced
            // unwrap before any download starts.
            val file = File(localPath)
            if (file.exists()) {
                listener.onDownloadSuccess(FileUtil.readFile(localPath))
                return
            }
        }

        //二、开始下载文件

        //1、获取下载文件本地存放url
        val localDeskTopPath = FilePathUtil.getCloudBeanStrokesPath(MD5Util.encode(url))
        //1、下载过程一条龙
        DownloadFileManager.downloadFile(url!!, localDeskTopPath, object : DownloadFileManager.DownloadFileObserver() {

            // Start and progress events are ignored; only the final outcome reaches the listener.
            override fun onStartDownload(isTaskContinue: Boolean) {

            }

            override fun onDownloadProgress(currentPackage: Int) {

            }

            override fun onDownloadSuccess(localStoreFilePath: String?, vararg objects: Any?) {
                // Success needs a non-empty path that exists on disk; anything else is reported as
                // code 404.
                if (!StringUtils.isEmpty(localStoreFilePath) && File(localStoreFilePath).exists()) {
                    //2、更新缓存
                    FileUrlDaoHelper.insertOrUpdate(url, localStoreFilePath)
                    listener.onDownloadSuccess(FileUtil.readFile(localStoreFilePath))
                } else {
                    listener.onDownloadFail(404, "下载文件不存在")
                }
            }

            override fun onDownloadFailed(errorCode: Int, errorStr: String) {
                listener.onDownloadFail(errorCode, errorStr)
            }
        })
    }

    /**
     * onUploadSuccess may receive "" when there were no strokes to upload.
     */
    interface OnUploadHandWritingListener {
        fun onUploadSuccess(url: String?)
        fun onUploadFail(reason: String?)
    }

    /**
     * The code passed to onDownloadFail is either the downloader's own error code or 404 for a
     * missing file.
     */
    interface OnDownloadHandWritingListener {
        fun onDownloadSuccess(fullStrokes: String?)
        fun onDownloadFail(code: Int, reason: String?)
    }

}
