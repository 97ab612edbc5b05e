/*
 * Shows a full-screen dialog that previews one attachment, an image or a PDF, from two fragment
 * arguments: an online URL and a local path. initView reads those arguments and checks them with
 * FileUtil.isFileExist in order: first the given local path, then the path MakeFileUtil derives
 * from the online URL. If neither passes, it downloads to that derived path. Every route ends in
 * showLocalFile, which picks the image or PDF view by file suffix. After a successful download the
 * dialog stores the new path and reports both URL and path through mOnDownloadSuccess before
 * showing the file.
 */
package com.xh.studesktop.widget

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.xh.comm.manager.DownloadFileManager
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.common.base.BaseDialogFragment
import com.xh.common.log.HLog
import com.xh.common.util.FileUtil
import com.xh.common.widget.ScaleImageView
import com.xh.smartclassstu.R
import com.xh.smartclassstu.courseused.helper.MakeFileUtil
import frame.view.LoadImageView
import java.io.File

class StuAttachmentPreviewDialog : BaseDialogFragment(){
    private var mScaleImageView: ScaleImageView? = null
    private var pdfView: PDFView? = null
    private var loadImageView:LoadImageView?=null//提示加载状态的动画view
    private var fileOnlineUrl: String? = null // 在线文件索引
    private var fileLocalPath: String? = null // 本地文件的索引
    /**
     * The caller sets this before a download finishes. It is called only from the download success
     * path, with the online URL and the saved path.
     */
    var mOnDownloadSuccess: ((onlineUrl: String,localFilePath: String) -> Unit)? = null

    override fun getRootViewLayout(): Int {
        return R.layout.layout_stu_attachment_preview
    }

    override fun initView() {
        mScaleImageView = generateFindViewById(R.id.scale_image_view)
        pdfView = generateFindViewById(R.id.pdfView)
        loadImageView = generateFindViewById(R.id.liv_loading)
        mRootView.findViewById<View>(R.id.iv_finish).setOnClickListener {
            dismissAllowingStateLoss()
        }

        // With no arguments both fields stay null and the empty check below returns.
        // Bundle.getString with a default gives "" instead of null for a missing key.
        arguments?.let {
            fileOnlineUrl = it.getString("preview_file_online_url","")
            fileLocalPath = it.getString("preview_file_local_path","")
        }

        HLog.d(TAG, "initView: 传入的地址是 fileOnlineUrl=$fileOnlineUrl  fileLocalPath=$fileLocalPath")

        if (TextUtils.isEmpty(fileOnlineUrl) && TextUtils.isEmpty(fileLocalPath)) {
            return
        }

        // This is reached when either string is non-empty. The local path is checked first, so an
        // existing file skips both derivation and download.
        if (FileUtil.isFileExist(fileLocalPath)) {
            HLog.d(TAG, "initView: 传入的地址就是本地地址，直接显示")
            // 文件已下载，直接显示本地文件
            showLocalFile(fileLocalPath!!)

        } else {
            // 文件未下载，先依据在线url生成本地的地址
            val makeFileRoot = MakeFileUtil.getMakeFileRoot(fileOnlineUrl!!)
            if (FileUtil.isFileExist(makeFileRoot)) {
                HLog.d(TAG, "initView: 本地文件已存在，直接显示 $makeFileRoot")
                showLocalFile(makeFileRoot)
            } else {
                HLog.d(TAG, "initView: 本地文件不存在，需要下载")
                downloadFile(makeFileRoot)
            }
        }

    }

    /**
     * 下载文件
     * @param makeFileRoot 本地文件地址索引
     */
    private fun downloadFile(makeFileRoot: String) {
        DownloadFileManager.downloadFile(fileOnlineUrl!!, makeFileRoot, object : DownloadFileManager.DownloadFileObserver() {
            override fun onDownloadSuccess(localFilePath: String?, vararg objectParameter: Any?) {
                HLog.d(TAG, "onDownloadSuccess: 下载成功 localPath=$localFilePath")
                // A null path leaves the dialog unchanged and the callback uncalled.
                if (localFilePath != null) {
                    fileLocalPath = localFilePath
                    mOnDownloadSuccess?.invoke(fileOnlineUrl!!,fileLocalPath!!)
                    showLocalFile(localFilePath)
                }
            }
        })
    }

    /**
     * 显示本地文件
     */
    private fun showLocalFile(makeFileRoot: String) {
        // Any other suffix matches no branch, so nothing becomes visible.
        when(MakeFileUtil.getFileTypeBySuffix(makeFileRoot)){
            "jpg","png","jpeg","webp"->{
                loadImage(makeFileRoot)
            }
            "pdf"->{
                loadPdf(makeFileRoot)
            }
        }
    }

    private fun loadPdf(fileName: String){
        pdfView!!.apply {
            visibility = View.VISIBLE
             // Opens on the first page, fits pages to the view width and leaves a spacing of 10
             // between pages.
             fromFile(File(fileName))
                     .defaultPage(0)
                     .pageFitPolicy(FitPolicy.WIDTH)
                     .enableAnnotationRendering(true)
                     .scrollHandle(DefaultScrollHandle(context))
                     .spacing(10)
                     .load()
        }
    }

    private fun loadImage(localPath: String) {
        // The loading state stays until onImageLoaded reports the image is ready.
        loadImageView!!.loadType = LoadImageView.LoadType.LOADING
        mScaleImageView?.setImage(localPath, SimpleCommonUtils.getRealWidth())
        mScaleImageView?.visibility = View.VISIBLE
        mScaleImageView?.onImageLoaded = { w, h -> loadImageView?.setLoadSuccessAndClearClick() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the PDF view's loaded document when the dialog is destroyed.
        pdfView?.recycle()
    }

    override fun getDialogGravity(): Int {
        return Gravity.CENTER
    }

    /**
     * Together with the height, this makes the dialog fill the window.
     */
    override fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
    }

    override fun isFullScreenWithStatusBar(): Boolean {
        return false
    }

    companion object {
        private const val TAG = "AttachmentPreviewDialog"
    }

}
