/*
 * Builds a PDF on a background thread, either from on-screen views or from local image files, with
 * one page per bitmap. It writes the PDF into the blackboard image directory and passes the path
 * and name to UploadPdfToDataCenter. Both paths share the two private helpers, which give the file
 * its name and location.
 */
package com.xh.comm.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfDocument
import android.util.Log
import android.util.SparseArray
import android.view.View
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.business_module.glide.SmartGlideUtil2
import com.xh.common.log.HLog
import com.xh.common.util.BitmapUtils
import com.xh.common.util.ToastUtils
import com.xh.common.util.ViewHandler
import com.xh.tea.manager.UploadPdfToDataCenter
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

object ExportPdfHelper {
    private const val TAG = "GeneratePdfHelper"

    /**
     * Views are read in SparseArray index order, which follows ascending key order. currStepInvoke
     * is called once per page. parseFinally runs on the main thread after the file is written.
     * onDiscontinue reports the upload outcome as true or false.
     */
    fun viewToPdf(sparseArray: SparseArray<View>, currStepInvoke: ((v: Int) -> Unit), parseFinally: (() -> Unit),onDiscontinue:((Boolean)->Unit)) {
        thread(start = true) {
            val startTime = System.currentTimeMillis()
            HLog.d(TAG, "viewToPdf: 开始生成pdf")
            val document = PdfDocument()
            val size = sparseArray.size()
            var bitmap:Bitmap? = null
            for (index in 0 until size) {
                val key = sparseArray.keyAt(index)
                val v = sparseArray[key]
                // Each page takes the view's current measured size, so the views must already be
                // laid out. A zero width or height would make the page builder reject the page.
                val pageInfo = PdfDocument.PageInfo.Builder(v.width, v.height, size).create()
                val page = document.startPage(pageInfo)
                val canvas = page.canvas
                bitmap = BitmapUtils.getBitmapFromView(v)
                canvas.drawBitmap(bitmap, 0f, 0f, null)
                document.finishPage(page)
                // Progress is offset by size. For example, with 3 views the values reported are 4,
                // 5 and 6, running from size+1 to 2*size.
                currStepInvoke.invoke(size + index + 1)
            }
            bitmap?.recycle()
            val pdfName = getBlackPdfPathName("黑板")
            val blackPdfPath = getBlackPdfPath(pdfName)
            document.writeTo(FileOutputStream(blackPdfPath))
            Log.d(
                TAG,
                "viewToPdf: 结束生成pdf 耗时${System.currentTimeMillis() - startTime} 路径$blackPdfPath"
            )
            // parseFinally is posted to the main thread before the upload begins, so it does not
            // wait for the upload result.
            ViewHandler.runOnMain {
                parseFinally.invoke()
            }
            // The success lambda ignores its two arguments, shows a toast and reports true. The
            // trailing block reports false.
            UploadPdfToDataCenter.onUpload(blackPdfPath, pdfName,{v1,v2->ToastUtils.showShort("pdf导出成功～");onDiscontinue.invoke(true);}){
                onDiscontinue.invoke(false)
            }
        }

    }

    fun localImageToPdf(context: Context,imagePathList: ArrayList<String>){
        thread(start = true) {
            val startTime = System.currentTimeMillis()
            HLog.d(TAG, "viewToPdf: 开始生成pdf")
            val document = PdfDocument()
            val size = imagePathList.size
            imagePathList.forEach {
                // A page is added only when the loaded bitmap is non-null. An image that fails to
                // load is dropped from the PDF without notice.
                SmartGlideUtil2.loadLocalImageToBitmap(context,it){bitmap ->
                    if (null != bitmap){
                        val pageInfo = PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, size).create()
                        val page = document.startPage(pageInfo)
                        val canvas = page.canvas
                        canvas.drawBitmap(bitmap, 0f, 0f, null)
                        document.finishPage(page)
                    }
                }
            }
            val pdfName = getBlackPdfPathName("本地图库")
            val blackPdfPath = getBlackPdfPath(pdfName)
            document.writeTo(FileOutputStream(blackPdfPath))
            Log.d(
                TAG,
                "viewToPdf: 结束生成pdf 耗时${System.currentTimeMillis() - startTime} 路径$blackPdfPath"
            )
            // No callbacks are passed here, so the caller learns nothing about the upload result.
            UploadPdfToDataCenter.onUpload(blackPdfPath, pdfName)
        }
    }

    private fun getBlackPdfPath(pdfName: String) =
        "${FilePathUtil.getBlackImageDirPath()}${File.separator}$pdfName"

    /**
     * The name joins the classroom name, the tips text and a 14-digit timestamp with underscores,
     * then appends .pdf.
     */
    private fun getBlackPdfPathName(tips: String): String {
        return "${ClassRoomConfig.getInstance().classroomName}_${tips}_${
            SimpleDateFormat(
                "yyyyMMddHHmmss",
                Locale.US
            ).format(Date())
        }" + ".pdf"
    }
}
