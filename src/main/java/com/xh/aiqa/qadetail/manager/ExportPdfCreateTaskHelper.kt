/*
 * Renders each view in a SparseArray to one PdfDocument page on a new thread, then writes the
 * result to a timestamped .pdf file. Pages follow SparseArray index order and take each view's
 * size, and progress is reported after each page. The file name is built once and passed, along
 * with its full path, to onDiscontinue, which ViewHandler posts to the main thread.
 */
package com.xh.aiqa.qadetail.manager

import android.graphics.Bitmap
import android.graphics.pdf.PdfDocument
import android.util.Log
import android.util.SparseArray
import android.view.View
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.common.log.HLog
import com.xh.common.util.BitmapUtils
import com.xh.common.util.ViewHandler
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

object ExportPdfCreateTaskHelper {
    private const val TAG = "ExportPdfCreateTaskHelper"
    fun viewToPdf(
        sparseArray: SparseArray<View>,
        currStepInvoke: (currentPage:Int) -> Unit,
        parseFinally: () -> Unit,
        onDiscontinue: (isSuccess:Boolean,pdfPath:String,pdfPathFileName:String) -> Unit
    ) {
        // A view with zero width or height makes PageInfo.Builder throw, which ends this thread
        // before any callback runs.
        thread {
            val start = System.currentTimeMillis()
            var b: Bitmap? = null
            HLog.d(TAG, "viewToPdf: 开始生成pdf")
            val document = PdfDocument()
            sparseArray.run {
                val size = this.size()
                for (i in 0 until size) {
                    val keyAt = this.keyAt(i)
                    val iv = this[keyAt]
                    val pageInfo =
                        PdfDocument.PageInfo.Builder(iv.width, iv.height, size).create()
                    val page = document.startPage(pageInfo)
                    val canvas = page.canvas
                    b = BitmapUtils.getBitmapFromView(iv)
                    canvas.drawBitmap(b!!, 0f, 0f, null)
                    document.finishPage(page)
                    // The progress value is offset by size: with 3 views it reports 4, 5, 6.
                    currStepInvoke(i + size + 1)
                }
                b?.recycle()
            }
            val pathName = "未命名文档"
            val blackImagePathName = getBlackPdfPathName(pathName)
            val blackImagePath = getBlackPdfPath(blackImagePathName)
            // write the document content
            var isSuccess = true
            // The inner finally closes the stream even if writeTo throws; any failure, including
            // opening the file, sets isSuccess to false.
            try {
                val out = FileOutputStream(blackImagePath)
                try {
                    document.writeTo(out)
                } finally {
                    out.close()
                }
                Log.d(TAG, "viewToPdf: 结束生成pdf 耗时${System.currentTimeMillis() - start} 路径$blackImagePath")
            } catch (e: Exception) {
                isSuccess = false
                Log.e(TAG, "viewToPdf: write failed, path $blackImagePath", e)
            } finally {
                // close the document
                document.close()
            }
            // This also runs on failure, so the path may point to a missing or partial file.
            ViewHandler.runOnMain {
                onDiscontinue(isSuccess,blackImagePath,blackImagePathName)
            }
        }
    }
    private fun getBlackPdfPathName(fileName:String):String {
        // The stamp has one-second resolution: two exports in the same second share a name, and
        // the later write replaces the earlier file.
        val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
        val date = sdf.format(Date())
        val fileRealName = "${fileName}_${date}"
        val suffix = ".pdf"
        return fileRealName + suffix
    }
    
    private fun getBlackPdfPath(pathName:String):String {
        return FilePathUtil.getBlackImageDirPath() + "${File.separator}${pathName}"
    }
}
