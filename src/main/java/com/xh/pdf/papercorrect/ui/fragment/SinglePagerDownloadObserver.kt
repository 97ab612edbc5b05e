/*
 * Observes a PDF download for a single-page fragment. It caches the downloaded path under its URL,
 * reports progress to the fragment's progress bar and only logs failures.
 */
package com.xh.pdf.papercorrect.ui.fragment

import com.xh.business_module.dbhelper.FileUrlDaoHelper
import com.xh.comm.manager.DownloadFileManager
import com.xh.common.log.HLog

class SinglePagerDownloadObserver(
    private val submitPdfUrl:String,
    private val fragment: SinglePagerFragment,
    private val onRenderCallback: @JvmSuppressWildcards ((Int, (Float) -> Unit) -> Unit)?
): DownloadFileManager.DownloadFileObserver(){
    override fun onDownloadSuccess(downloadPath: String?, vararg objectParameter: Any?) {
        // The first extra parameter identifies the download, and results for other URLs are
        // ignored. The local-file check runs again with the render callback only after the mapping
        // is stored.
        if (objectParameter[0] == submitPdfUrl) {
            FileUrlDaoHelper.insertOrUpdate(submitPdfUrl, downloadPath)
            fragment.checkLocalFileIsExit(onRenderCallback)
        }
    }

    override fun onDownloadProgress(currentProgress: Int) {
        super.onDownloadProgress(currentProgress)
        fragment.mPagerProgressBar?.setProgressSteps(submitPdfUrl, currentProgress)
    }

    override fun onDownloadFailed(code: Int, msg: String) {
        HLog.d(SinglePagerFragment.TAG, "onDownloadFailed: 下载文件失败，submitContentUrl=${submitPdfUrl} code=${code} msg=${msg}")
    }
}
