/*
 * Turns a list of answer image URLs into local files. It shows a progress dialog and wraps each
 * MaterialAnswer as an ImageAnswerBean. It then fills localPath from the JSON cache in
 * OnlineUrlCacheHelper and downloads only the entries still without a path. Every entry, whether
 * cached, downloaded or failed, raises one shared counter through checkDownloadFinally. The
 * callback gets the whole list once that count reaches the list size. With an empty list nothing
 * is counted, so neither the dialog hide nor the callback runs.
 */
package com.xh.pdf.doc.document.manager

import android.text.TextUtils
import com.xh.comm.manager.DownloadFileManager
import com.xh.common.dialog.CommonDialogHelper
import com.xh.pdf.doc.document.weiget.ImageAnswerBean
import frame.utils.FileUtil
import java.util.concurrent.atomic.AtomicInteger

object ImageAnswerHelper {

    fun getAnswer(imageAnswers: MutableList<MaterialAnswer>, doSuccess: ((MutableList<ImageAnswerBean>) -> Unit)) {
        CommonDialogHelper.getInstance().showProgress(false)
        var total = imageAnswers.size
        // Shared by every completion path; incrementAndGet hands each caller a distinct value, so
        // exactly one caller sees the total.
        var ai  = AtomicInteger(0)
        var imagePathList = mutableListOf<ImageAnswerBean>()
        imageAnswers.forEach { imageAnswerItemBean ->
            imagePathList.add(ImageAnswerBean(imageAnswerItemBean.index, onlineUrl = imageAnswerItemBean.url))
        }

        // The lookup returns the same list it was given, with localPath set in place for cached
        // URLs whose file still exists.
        imagePathList = OnlineUrlCacheHelper.readValuesFromJSONFileByKeys(OnlineUrlCacheHelper.file_answer_url_cache, imagePathList)
        imagePathList.forEach { item ->
            if (TextUtils.isEmpty(item.localPath)) {
                // item.index travels as the extra download parameter and comes back as
                // objectParameter[0].
                DownloadFileManager.downloadFile(item.onlineUrl, object : DownloadFileManager.DownloadFileObserver() {
                    override fun onDownloadSuccess(path: String?, vararg objectParameter: Any?) {
                        // Only a result tagged with this item's index may set its path.
                        if(objectParameter[0] == item.index){
                            if(FileUtil.isFileExist(path)){
                                item.localPath = path!!
                                // Storing onlineUrl to localPath lets later calls take the cached
                                // branch and skip this download.
                                OnlineUrlCacheHelper.writeKeyValueToJSONFile(OnlineUrlCacheHelper.file_answer_url_cache, item.onlineUrl, item.localPath)
                            }
                        }
                        // Counted whatever the outcome; a missing file leaves localPath empty, as a failure does.
                        checkDownloadFinally(ai, imagePathList, total, doSuccess)
                    }

                    override fun onDownloadFailed(code: Int, msg: String) {
                        checkDownloadFinally(ai, imagePathList, total, doSuccess)
                    }
                }, item.index)
            }else{
                checkDownloadFinally(ai, imagePathList, total, doSuccess)
            }
        }
    }

    private fun checkDownloadFinally(
        ai: AtomicInteger,
        imagePathList: MutableList<ImageAnswerBean>,
        total: Int,
        doSuccess: ((MutableList<ImageAnswerBean>) -> Unit)
    ) {
        // For example, with total 3 the third completion gets 3, hides the dialog and passes the
        // list, failed entries included, to doSuccess.
        if(ai.incrementAndGet() == total){
            CommonDialogHelper.getInstance().hideProgress()
            doSuccess.invoke(imagePathList)
        }
    }
}
