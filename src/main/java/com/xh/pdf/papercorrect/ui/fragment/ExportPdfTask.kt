/*
 * Runs off the main thread. It shows progress on the main thread, converts a copy of the
 * selection, then hides progress and reports either the path or a failure toast.
 */
package com.xh.pdf.papercorrect.ui.fragment

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.common.util.ViewHandler
import com.xh.pdf.help.PdfConverter
import java.io.File

/**
 * 把所选照片（每张一页）导出为 PDF，在子线程运行；成功后回到主线程交给 mExportPdfSuccess（进入预览）
 */
internal class ExportPdfTask(
    private val fragment: PagerIncompleteFragment,
    private val file: File
) : () -> Unit {

    override fun invoke() {
        ViewHandler.runOnMain { CommonDialogHelper.getInstance().showProgress() }
        // Copies the selection so that main-thread changes during conversion do not touch the list
        // being read.
        val imagePaths = ArrayList(fragment.mSelectedImageList)
        val pdfPath = try {
            PdfConverter.convertImagesToPdf(imagePaths, file.absolutePath)
        } catch (e: Exception) {
            HLog.d(TAG, "导出pdf失败：$e")
            null
        }
        ViewHandler.runOnMain {
            CommonDialogHelper.getInstance().hideProgress()
            if (pdfPath == null) {
                ToastUtils.showShort("生成作业失败，请稍后再试～")
            } else {
                fragment.mExportPdfSuccess?.invoke(pdfPath)
            }
        }
    }

    companion object {
        private const val TAG = "ExportPdfTask"
    }
}
