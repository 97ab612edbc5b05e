/*
 * Keeps one page of handwriting over a PDF in a local text file, tracks whether the strokes
 * changed, uploads that file and reports the returned URL to a business endpoint, and on open can
 * fetch a newer server copy before drawing it. The constructor hooks listeners on the handwriting
 * view and tools so that edits set noteHasChange. saveNote writes the strokes to the page file and
 * persists a needUpload flag in DiskLruCache under noteId + "needUpload"; a successful report
 * clears that flag. setNoteId should run before saving, loading or uploading, because it picks the
 * note directory and restores the flag. Failure dialogs let the user retry the upload, the report
 * or the download.
 */
package com.xh.pdf.manager

import android.graphics.RectF
import android.text.TextUtils
import android.util.Log
import com.github.barteksc.pdfviewer.PDFView
import com.xh.business_module.cache.DiskLruCacheHelper
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.dbhelper.NoteCacheDaoHelper
import com.xh.business_module.dbhelper.TableVersionDaoHelper
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.business_module.notemanager.NoteCacheHttpRequestManager
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean
import com.xh.business_module.notemanager.bean.RecoverNoteCache
import com.xh.business_module.notemanager.bean.ReportRequestBean
import com.xh.business_module.notemanager.bean.ReportRequestPagesBean
import com.xh.business_module.notemanager.bean.ReportResponseBean
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.business_module.utils.HandActionTypeUtils
import com.xh.comm.manager.DownloadFileManager
import com.xh.common.base.AppModeManager
import com.xh.common.base.SimpleSubscriber
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.dialog.CommonNewInstanceDialogHelper
import com.xh.common.dialog.CustomDialog
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBaseUpload
import com.xh.common.http.RequestCallBack
import com.xh.common.log.HLog
import com.xh.common.log.OperationLogHelper
import com.xh.common.log.ZhLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.GsonUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.networkclient.HttpRequest
import com.xh.pdf.utils.PdfStrokesScaleOffsetHelper
import com.xh.pdf.weiget.PdfHandWritingView
import com.xh.pdf.weiget.ZoomPDFView
import com.pelnotor.xh_handwriting.HandWritingView
import frame.utils.FileUtil
import io.reactivex.FlowableEmitter
import java.io.File
import java.io.IOException
import java.util.ArrayList

/**
 * 单页手写批注助手
 * 该类用于实现单页PDF手写批注功能
 * 提供手写批注的保存、加载、上传等功能
 */
class PdfHandWritingOnePageHelper {
    /** PDF视图 */
    private val pdfView: PDFView
    
    /** 手写视图 */
    private val handWritingView: PdfHandWritingView?
    
    /** 手写工具视图 */
    private var handWritingTools: HandWritingToolView? = null
    
    /**
     * 构造函数
     * @param pdfView PDF视图
     * @param handWritingView 手写视图
     * @param handWritingTools 手写工具视图
     */
    constructor(pdfView: PDFView, handWritingView: PdfHandWritingView?, handWritingTools: HandWritingToolView? = null) {
        this.pdfView = pdfView
        this.handWritingView = handWritingView
        this.handWritingTools = handWritingTools

        // 设置手写视图的运动事件回调
        handWritingView?.setMotionEventCallback {
            // 如果不是区域操作类型，且不是几何图形类型，则标记笔记有变化
            if (!HandActionTypeUtils.isAreaActionType(handWritingView.actionType)) {
                if (!handWritingView.scrollCoreView.isGeometryType) {
                    // Only plain strokes mark the note here: motion during an area action or while
                    // drawing a geometry shape is skipped, and those count only when onSave or
                    // onSaveGeometry fires, so a cancelled shape or area leaves the flag as it
                    // was.
                    noteHasChange = true
                }
            }
        }
        // 设置几何图形监听器
        handWritingView?.setGeometryViewListener(object : HandWritingView.IGeometryViewListener {
            override fun onSaveGeometry(handWritingView: HandWritingView) {
                // A confirmed geometry shape is a change, so the next saveNote writes it to the
                // page file.
                noteHasChange = true
            }

            // Cancelling a shape adds nothing, so the change flag is left untouched.
            override fun onCancelGeometry(handWritingView: HandWritingView) {
            }
        })
        // 设置区域操作监听器
        handWritingView?.setAreaOperationListener(object : HandWritingView.IAreaActionListener {
            override fun onSave(
                rectF: RectF,
                actionType: Int,
                offsetX: Float,
                offsetY: Float
            ) {
                // A confirmed area operation changes the strokes, so it marks the note for the
                // next save.
                noteHasChange = true
            }

            // Cancelling an area operation changes nothing and leaves the flag alone.
            override fun onCancel(actionType: Int) {
            }

        })

        // 注册撤销笔画观察者
        handWritingTools?.registerRevokeStrokesObserver {
            // Undoing strokes changes the stored content, so it also forces the next saveNote to
            // write.
            noteHasChange = true
        }
    }
    // 是否有笔记变化
    private var noteHasChange = false
    // 笔记目录路径
    private var noteDirPath = FilePathUtil.getNotePath() + "/temp"
    // 当前页码
    private val curPage = 1
    // 笔记ID
    internal var noteId: String? = null

    /** 消息监听器 */
    var msgListener = ContextMessage.IMessageListener { key, value ->
        when (key) {
            "recover_current_page_handwriting" -> {
                // Any message sent with this key must carry a RecoverNoteCache, or the cast
                // throws.
                val recoverNoteCache = value as RecoverNoteCache
                // Only a recovery for the note currently open is applied; messages for other task
                // ids are ignored.
                if (recoverNoteCache.taskId == noteId){
                    restoreRecoverNote(recoverNoteCache)
                }
            }
        }
    }

    private fun restoreRecoverNote(recoverNoteCache: RecoverNoteCache) {
        // The strokes are drawn at the cache's own pageNo. noteHasChange is not set, so the
        // recovered strokes reach the local file only after a later edit is saved.
        handWritingView?.restoreToImage(recoverNoteCache.handWrite, recoverNoteCache.pageNo)
    }
    
    /** 是否需要上传 */
    private var needUpload = false
    
    /**
     * 添加消息监听器
     */
    fun addMsgListener() {
        // Recovery messages arrive only between addMsgListener and removeMsgListener, so the two
        // calls should be paired with the screen's lifetime.
        ContextMessage.addMessageListener(msgListener)
    }
    
    /**
     * 移除消息监听器
     */
    fun removeMsgListener() {
        // Unregisters the same listener instance that addMsgListener registered.
        ContextMessage.removeMessageListener(msgListener)
    }

    /**
     * 清除手写内容
     */
    fun clear() {
        // Clearing counts as a change, so the next saveNote writes the empty strokes over the page
        // file.
        handWritingView?.clear()
        noteHasChange = true
    }

    /** 是否检查新笔记 */
    private var checkNewNote = !AppModeManager.getInstance().isOffLine()

    /**
     * 设置笔记目录路径
     * @param noteDirPath 笔记目录路径
     */
    fun setNoteDirPath(noteDirPath: String) {
        // A later setNoteId replaces this directory with the one derived from the note id.
        this.noteDirPath = noteDirPath
    }
    
    /**
     * 设置笔记ID
     * @param noteId 笔记ID
     */
    fun setNoteId(noteId: String) {
        this.noteId = noteId
        // For a note id "abc", the directory becomes FilePathUtil.getNotePath() + "/abc".
        this.noteDirPath = getOriginNotePath(noteId)
        //读取是否需要上传的标记
        val string = DiskLruCacheHelper.getInstance().getAsString(this.noteId + "needUpload")
        try {
            // saveNote stores "1" (curPage) and a successful report stores "0". A missing or
            // non-numeric value throws inside the try, and needUpload keeps its previous value.
            this.needUpload = string.toInt() == 1
            Log.d("ggg", "needUpload: $needUpload")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 保存笔记
     * @return 是否保存成功
     */
    fun saveNote(): Boolean {
        // Without an edit since the last save, nothing is written and false is returned.
        if (noteHasChange) {
            // strokes is null when there is no handwriting view, and that null is passed on to
            // writeNote.
            val strokes = handWritingView?.strokes
            DiskLruCacheHelper.getInstance().getAsString(noteId)
            HLog.i("chf", "saveNote " + noteId + " " + strokes?.length)
            // The flags below are set whatever writeNote returns.
            writeNote(strokes, curPage, false)
            noteHasChange = false
            needUpload = true
            // Persisting "1" lets setNoteId restore needUpload = true after the helper is
            // recreated.
            DiskLruCacheHelper.getInstance().put(noteId + "needUpload", curPage.toString())
            return true
        }
        return false
    }

    /**
     * 抽象类：上传笔记监听器
     * 用于处理笔记上传的成功和失败回调
     */
    abstract class UploadNoteListener {
        /**
         * 上传成功回调
         * @param url 上传后的URL地址
         * @param fileSize 文件大小
         */
        open fun onUploadSuccess(url: String?, fileSize: Long) {}
        /**
         * 上传失败回调
         */
        open fun onUploadFailed() {
            // Subclasses that call super keep this toast before adding their own handling.
            ToastUtils.showShort("上传笔记失败")
        }
    }

    /**
     * 上传笔记到服务器
     * @param runnable 上报成功后的回调任务
     * @param checkUpload 是否仅在有待上传的修改时上传
     */
    fun uploadNote2(runnable: Runnable? = null, checkUpload: Boolean = true) {
        // Upload first; its success hands the file URL and size to reportToBusiness, so the
        // business record is updated only after the file is on the server.
        uploadNote(object : UploadNoteListener() {
            override fun onUploadSuccess(url: String?, fileSize: Long) {
                // The classroom and desktop ids always come from the student config, and
                // reportToBusiness does nothing if either is empty.
                reportToBusiness(
                    url,
                    fileSize,
                    noteId,
                    StudentClassRoomConfig.getInstance().classRoomId,
                    StudentClassRoomConfig.getInstance().parentDeskTopId,
                    runnable
                )
            }

            override fun onUploadFailed() {
                // An empty URL is passed, so pressing retry in the dialog re-uploads the file
                // instead of re-reporting.
                super.onUploadFailed()
                //上传失败，提示用户
                showUploadFailedDialog("", 0, runnable)
            }
        }, checkUpload)
    }

    /**
     * 上传笔记，提供默认参数
     *
     * [checkUpload] 为true时，没有待上传的修改则不上传
     */
    fun uploadNote(checkUpload: Boolean = true) {
        // Uses the default listener chain, with no follow-up task after a successful report.
        uploadNote2(null, checkUpload)
    }

    /**
     * 上传笔记
     * @param uploadNoteListener 上传笔记监听器
     * @param checkUpload 是否仅在有待上传的修改时上传
     */
    fun uploadNote(uploadNoteListener: UploadNoteListener, checkUpload: Boolean) {
        // Saving first puts unsaved edits into the file before it is uploaded. This happens even
        // offline.
        saveNote()
        // When offline, the note is saved locally and needUpload stays true for a later upload.
        if (AppModeManager.getInstance().isOffLine()) {
            return
        }

        // With checkUpload false, the existing file is uploaded even if nothing is pending.
        if (checkUpload && !needUpload) {
            return
        }
        val fileName = curPage
        // Same file that writeNote and readNote use for curPage, e.g. noteDirPath + "/1.txt".
        val file = File(noteDirPath, "$fileName.txt")
        if (!file.exists()) {
            // If no page file exists, the method returns without calling either listener method.
            return
        }
        val FilePath = file.absolutePath
        //上传笔记
        HttpBaseUpload.httpUpload(
            "http://fileserver.example/FileServer/file/upload/CA104004",
            FilePath,
            object : RequestCallBack.UploadListener {
                override fun onSuccess(tag: String?, msg: String?, classZipUrl: String?, vararg urls: String?) {
                    // An empty URL is ignored. The size is read from the file when the upload
                    // completes, not when it started.
                    if (classZipUrl != null && !classZipUrl.isEmpty()) {
                        // With an empty URL, neither listener method runs, so no report and no
                        // failure dialog follow.
                        uploadNoteListener.onUploadSuccess(classZipUrl, File(FilePath).length())
                    }
                }

                override fun onProgress(progress: Double) {
                    HLog.i("chf", "progress:$progress")
                }

                override fun onFailed(tag: String?, code: Int, msg: String?) {
                    HLog.e("chf", "上传笔记失败:$code msg:$msg")
                    // Any upload failure goes to the listener; in uploadNote2 this shows the toast
                    // and the retry dialog.
                    uploadNoteListener.onUploadFailed()
                }
            })
    }

    /**
     * Both callbacks default to doing nothing, so callers override only what they need.
     */
    abstract class DownloadListener {
        open fun onDownloadSuccess() {}
        open fun onDownloadFailed(msg: String) {}
    }

    /**
     * 上报到业务接口
     *
     * @param noteUrl
     * @param fileSize
     * @param taskId
     * @param classroomId
     * @param desktopId
     */
    fun reportToBusiness(
        noteUrl: String?,
        fileSize: Long,
        taskId: String?,
        classroomId: String?,
        desktopId: String?,
        runnable: Runnable?
    ) {
        // Without both ids, the method returns silently: nothing is reported, and runnable does
        // not run.
        if (!TextUtils.isEmpty(classroomId) && !TextUtils.isEmpty(desktopId)) {
            val reportRequestBean = ReportRequestBean()
            reportRequestBean.classroomId = classroomId
            reportRequestBean.desktopId = desktopId
            reportRequestBean.taskId = taskId
            // A teacher client reports its own user id; otherwise the student id is used.
            reportRequestBean.userId = if (RoleJudgmentHelper.getInstance()
                    .isTeacherClient
            ) ClassRoomConfig.getInstance().userId else StudentClassRoomConfig.getInstance().studentId
            val list: ArrayList<ReportRequestPagesBean> = ArrayList()
            val reportRequestPagesBean = ReportRequestPagesBean()
            reportRequestPagesBean.asyncHandwritingUrl = noteUrl
            // One page entry at index 0 with draft index 0, because this helper stores a single
            // page.
            reportRequestPagesBean.index = 0
            reportRequestPagesBean.draftIndex = 0
            list.add(reportRequestPagesBean)
            reportRequestBean.pages = list
            reportRequestBean.writingSize = fileSize
            ZhLog.logForNoteCahe("上报缓存参数:" + GsonUtil.toJsonStr(reportRequestBean))

            //上报缓存
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/handwriting/update", reportRequestBean, object : BaseRequestCallBack<ReportResponseBean?>() {
                override fun successCallBack(bean: ReportResponseBean?) {
                    // Only a non-null body with code 200 counts as success. Anything else is sent
                    // to failedCallBack, using code 0 when the body is null.
                    if(bean!=null && bean.code == 200) {
                        ZhLog.logForNoteCahe("缓存上报操作成功:" + GsonUtil.toJsonStr(bean))
                        val nextVersion = bean.data.version
                        // Records the server's new version for this note in the local version
                        // table.
                        TableVersionDaoHelper.getInstance().tabVersionChange(noteId, nextVersion)
                        needUpload = false
                        // Clearing the flag both in memory and on disk keeps a later setNoteId
                        // from uploading again.
                        DiskLruCacheHelper.getInstance().put(noteId + "needUpload", "0")
                        // The follow-up task runs only after a successful report, never after a
                        // failure.
                        runnable?.run()
                    } else {
                        failedCallBack(if (bean == null) 0 else bean.code, bean?.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    // The failure dialog keeps the URL, so a retry re-reports without uploading
                    // the file again.
                    ZhLog.logForNoteCahe("缓存上报操作失败:$code msg:$msg")
                    //缓存上报失败
                    showUploadFailedDialog(noteUrl, fileSize, runnable)
                }
            })
        }
    }

    fun checkNewNote(downloadListener: DownloadListener?) {
        // Kept so that the exit button of the download-failed dialog can report back to this
        // caller.
        this.downloadListener = downloadListener
        // The server check is skipped when the app was offline when this helper was created, or
        // after a response has already arrived. In those cases only the local file is drawn.
        if (!checkNewNote) {
            loadNote()
            return
        }
        // This progress dialog is dismissed by loadNote or by onDownloadNoteError.
        progress = CommonDialogHelper.getInstance().getAndShowProgress(false)
        Utils.createFlowable { flowableEmitter: FlowableEmitter<GetNoteCacheDataResponseBean> ->
            flowableEmitter.onNext(
                NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(
                    noteId
                )
            )
        }.subscribe(object :
            SimpleSubscriber<GetNoteCacheDataResponseBean>() {
            override fun onNext(bean: GetNoteCacheDataResponseBean?) {
                // After one response, later calls draw only the local file.
                checkNewNote = false
                val asString = DiskLruCacheHelper.getInstance().getAsString(noteId)
                // Area info is saved only when nothing is stored under noteId and teaAreaWidth >
                // 0. For example, a scale of 1.5 with a 1920 by 1080 area is stored as
                // "1.5,1920,1080".
                if (TextUtils.isEmpty(asString) && (bean?.teaAreaWidth ?: 0) > 0) {
                    val saveDocNote =
                        bean?.teaScale.toString() + "," + bean?.teaAreaWidth + "," + bean?.teaAreaHeight
                    DiskLruCacheHelper.getInstance().put(noteId, saveDocNote)
                    HLog.i("ggg", "saveNote $saveDocNote")
                }

                // No server handwriting means the local file is drawn as is.
                val handwritings = bean?.handwritings
                if (handwritings.isNullOrEmpty()) {
                    loadNote()
                    return
                }

                // Only the first handwriting entry is used.
                val noteUrl = handwritings[0].asyncHandwritingUrl
                if (TextUtils.isEmpty(noteUrl)) {
                    loadNote()
                    return
                }
                // 下载最新笔记
                downloadNote(
                    noteUrl!!, object : DownloadListener() {
                        override fun onDownloadSuccess() {
                            // The download target is getFilePath(), so loadNote now reads the
                            // server copy from the local page file.
                            loadNote()
                        }

                        override fun onDownloadFailed(msg: String) {
                            // Passing the URL lets the retry button download the same file again.
                            onDownloadNoteError(noteUrl, handwritings[0].version)
                        }
                    }
                )
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                // An empty URL makes the retry button repeat the whole server check.
                onDownloadNoteError("", 0)
            }
        })
    }

    /**
     * Shows the retry dialog and closes the progress dialog that checkNewNote opened.
     */
    internal fun onDownloadNoteError(noteUrl: String, version: Long) {
        showDownloadFailedDialog(noteUrl, version)
        if (progress != null) {
            progress!!.dismiss()
        }
    }

    internal fun showDownloadFailedDialog(noteUrl: String, version: Long) {
        // Two choices: exit reports the failure to the caller, and retry tries the download again.
        CommonNewInstanceDialogHelper.getInstance().setTitle("读取笔记失败").setFirstButtonText("退出").setSecButtonText("重试").setCallBackListener(object :
            CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
            override fun firstButtonClick() {
                // Reports the failure with an empty message to the listener saved by checkNewNote.
                if (downloadListener != null) {
                    downloadListener!!.onDownloadFailed("")
                }
            }

            override fun secButtonClick() {
                // Without a URL there is nothing to download, so the server check is run again.
                if (TextUtils.isEmpty(noteUrl)) {
                    checkNewNote(downloadListener)
                    return
                }
                // version is only carried into later retries and is not otherwise used.
                downloadNote(
                    noteUrl, object : DownloadListener() {
                        override fun onDownloadSuccess() {
                            loadNote()
                        }

                        override fun onDownloadFailed(msg: String) {
                            onDownloadNoteError(noteUrl, version)
                        }
                    }
                )
            }
        }).show(false)
    }

    /**
     * Shared by checkNewNote, onDownloadNoteError and loadNote; it is null until the first server
     * check.
     */
    private var progress: CustomDialog? = null

    /**
     * 显示笔记上传失败弹框
     */
    private fun showUploadFailedDialog(url: String?, fileSize: Long, runnable: Runnable?) {
        // The dialog is shown only after a failed upload or a failed report.
        CommonDialogHelper.getInstance().setTitle("上传笔记失败").setFirstButtonText("取消").setSecButtonText("重试").setCallBackListener(
            object : CommonDialogHelper.IDialogButtonOnClickListener {
                // Cancelling leaves needUpload set, so a later upload with checkUpload true still
                // sends the file.
                override fun firstButtonClick() {
                }

                override fun secButtonClick() {
                    // 没有地址时重新上传，否则重新上报
                    if (TextUtils.isEmpty(url)) {
                        uploadNote2(runnable)
                    } else {
                        reportToBusiness(
                            url,
                            fileSize,
                            noteId,
                            StudentClassRoomConfig.getInstance().classRoomId,
                            StudentClassRoomConfig.getInstance().parentDeskTopId,
                            runnable
                        )
                    }
                }
            }
        ).showActivityDialog(false)
    }

    fun loadNote() {
        // Closes the progress dialog whichever path led here.
        if (progress != null && progress!!.isShowing) {
            progress!!.dismiss()
        }
        if (handWritingView != null) {
            // Clearing before restoring keeps old strokes from staying under the loaded ones.
            handWritingView.clear()
        }
        // Returns an empty string when the page file does not exist.
        val note = readNote(curPage, false)
        HLog.i("chf", "loadNote " + note.length)
        DiskLruCacheHelper.getInstance().getAsString(noteId)
        // Strokes are restored only on a ZoomPDFView; with any other PDFView, the handwriting view
        // stays cleared.
        if (pdfView is ZoomPDFView) {
            // The scale and offset are computed from the PDF view, the note and the view size.
            // They are set before restoreToImage so that the restore uses them.
            val strokesScaleOffset = PdfStrokesScaleOffsetHelper.getScaleSize(
                pdfView, note, handWritingView?.getWidth(), handWritingView?.getHeight()
            )
            handWritingView?.setStrokesScaleOffset(strokesScaleOffset)
            if (handWritingView != null) {
                handWritingView.restoreToImage(note)
            }
        }
    }

    fun onPageChange(page: Int) {
    }

    fun downloadNote(ossUrl: String, downloadListener: DownloadListener?) {
        // An empty URL fails at once with the message "url为空", and no request is made.
        if (TextUtils.isEmpty(ossUrl)) {
            if (downloadListener != null) {
                downloadListener.onDownloadFailed("url为空")
            }
            return
        }
        HLog.i("chf", "去下载我的笔记 $ossUrl")
        // The file is saved to the page file path, replacing any local copy of this page.
        DownloadFileManager.downloadFile(
            ossUrl, getFilePath(), object : DownloadFileManager.DownloadFileObserver() {
                override fun onDownloadSuccess(filePath: String?, vararg objectParameter: Any?) {
                    downloadListener?.onDownloadSuccess()
                }

                override fun onDownloadFailed(code: Int, msg: String) {
                    downloadListener?.onDownloadFailed(msg)
                }
            }
        )
    }

    fun writeNote(HandWrite: String?, page: Int, isDraft: Boolean): String {
        //单页批注写入文件
        try {
            // Creates the note directory on first write.
            val parentFile = File(noteDirPath)
            if (!parentFile.exists()) {
                parentFile.mkdirs()
            }
            // For page 1, the file is "1.txt", or "draft1.txt" for a draft.
            val fileName = (if (isDraft) "draft" else "") + page
            val file = File(noteDirPath, "$fileName.txt")
            if (!file.exists()) {
                try {
                    // A failure here is only printed; writeFile then decides the result.
                    file.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            val FilePath = file.absolutePath
            ZhLog.logNoToSave("本地写入笔记:$FilePath")
            // Only a successful write is recorded in the note cache table, and the file path is
            // returned.
            if (FileUtil.writeFile(FilePath, HandWrite)) {
                NoteCacheDaoHelper.getInstance().noteChangeOper(noteId, page, FilePath)
                return FilePath
            }
        } catch (e: Exception) {
            // Exceptions are sent to the operation log, and the method then returns "".
            OperationLogHelper.getInstance()
                .startOperationLogService("存储文件失败:" + e.message)
        }
        return ""
    }

    fun getNote(): String {
        return readNote(curPage, false)
    }

    /**
     * Uses the same naming as writeNote and returns "" when the file is missing.
     */
    fun readNote(page: Int, isDraft: Boolean): String {
        //读取笔记
        val fileName = (if (isDraft) "draft" else "") + page + ".txt"
        val file = File(noteDirPath, fileName)
        if (file.exists()) {
            ZhLog.logNoToSave("读取笔记: page:" + page + "   地址:" + file.absolutePath)
            return FileUtil.readFile(file.absolutePath)
        }
        HLog.i("chf", "文件不存在 $file")
        return ""
    }

    /**
     * Checks only the curPage file, which is the one uploadNote sends.
     */
    fun isFileExist(): Boolean {
        val file = File(noteDirPath, "$curPage.txt")
        return file.exists()
    }

    /**
     * The download target, which is also the path loadNote reads, so a downloaded note is what
     * gets drawn.
     */
    fun getFilePath(): String {
        val file = File(noteDirPath, "$curPage.txt")
        return file.absolutePath
    }

    private var downloadListener: DownloadListener? = null


    companion object {
        /**
         * 获取原始笔记路径
         * @param taskId 任务ID
         * @return 笔记路径
         */
        fun getOriginNotePath(taskId: String): String {
            // For task id "abc", this is FilePathUtil.getNotePath() + File.separator + "abc".
            return FilePathUtil.getNotePath() + File.separator + taskId
        }

        /**
         * 根据笔记id恢复笔记缓存
         * @param noteId
         */
        fun refreshNote(noteId: String?, fillWidth: Boolean) {
            //启动笔记缓存恢复服务
            StartServiceHelper.getInstance().startRecoverNoteCacheService(noteId)
        }
    }
}
