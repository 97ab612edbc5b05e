/*
 * Runs once the thumbnail is generated. It uploads the thumbnail, plus the strokes file if there
 * is one, and passes both paths to PagerUploadResultObserver. The observer then submits the
 * answer; a missing thumbnail file only shows a toast.
 */
package com.xh.pdf.papercorrect.ui.fragment

import com.xh.comm.manager.UploadFileManager
import com.xh.common.util.ToastUtils
import frame.utils.FileUtil

//缩略图生成后上传文件并提交
internal class PagerUploadAction(
    val strokesLocalPath: String,
    val fragment: PagerCompleteFragment,
    val stuStrokes: String?
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        if (FileUtil.isFileExist(it)) {
            //上传批注后的图片文件列表并等待结果
            val mt = mutableListOf<String>()
            mt.add(it!!)
            // The order is fixed: thumbnail at index 0, strokes at index 1. An empty path leaves a
            // one-item list.
            if (strokesLocalPath != "") {
                mt.add(strokesLocalPath)
            }
            UploadFileManager.batchUpload(
                mt,
                PagerUploadResultObserver(mt, strokesLocalPath, fragment, stuStrokes),
                false
            )
        } else {
            ToastUtils.showShort("缩略图生成失败，请稍后再试～")
        }
    }
}
