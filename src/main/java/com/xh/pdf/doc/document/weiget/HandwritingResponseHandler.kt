/*
 * Handles the reply to a student's handwriting request. It takes the first entry's async
 * handwriting URL and maps it to a local download path. That path goes to the layout's
 * downloadSelectStuAnswerSuccess, either at once when the file already exists or through
 * StuAnswerDownloadObserver after the download. An empty list still selects the student, with an
 * empty path and URL.
 */
package com.xh.pdf.doc.document.weiget

import android.text.TextUtils
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean
import com.xh.comm.manager.DownloadFileManager
import com.xh.common.log.HLog
import com.xh.pdf.doc.document.manager.StudentListViewedBean
import frame.utils.FileUtil

/**
 * 学生笔迹接口响应后的处理: 取第一条异步笔迹地址, 若已缓存则直接选用缓存文件, 否则下载后再选用;
 * 没有笔迹时以空路径选用
 */
internal class HandwritingResponseHandler(
    private val layout: StudentListLayout,
    private val positionTriple: Triple<Boolean, Boolean, Int>,
    private val stuInfoBean: StudentListViewedBean,
    private val isUserClick: Boolean
) : Function1<GetNoteCacheDataResponseBean?, Unit> {

    override fun invoke(response: GetNoteCacheDataResponseBean?) {
        // A null response or a null list does nothing, and the layout is never called.
        response?.handwritings?.let { handwritings ->
            if (handwritings.isNotEmpty()) {
                val onlineUrl = handwritings[0].asyncHandwritingUrl
                // A blank first URL in a non-empty list also leaves the layout uncalled.
                if (!TextUtils.isEmpty(onlineUrl)) {
                    val localPath = DownloadFileManager.getDownloadFileRoot(onlineUrl)
                    HLog.d("StudentListLayout", "performClickStu: stuId=${stuInfoBean.userId},onlineUrl=${onlineUrl} ")
                    if (FileUtil.isFileExist(localPath)) {
                        layout.downloadSelectStuAnswerSuccess(positionTriple, stuInfoBean, localPath,
                            onlineUrl!!, isUserClick)
                    } else {
                        DownloadFileManager.downloadFile(onlineUrl!!, StuAnswerDownloadObserver(layout,
                            positionTriple, stuInfoBean, onlineUrl, isUserClick))
                    }
                }
            } else {
                layout.downloadSelectStuAnswerSuccess(positionTriple, stuInfoBean, "", "", isUserClick)
            }
        }
    }
}
