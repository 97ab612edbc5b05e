/*
 * Writes stroke text through DocHandWritingFileHelper.writeFile and returns the path only once the
 * file is confirmed on disk.
 */
package com.xh.pdf.papercorrect.manager

import android.text.TextUtils
import com.xh.common.log.HLog
import com.xh.pdf.doc.homework.manager.DocHandWritingFileHelper
import java.io.File

object PagerCacheFileHelper {
    private val TAG = "PagerCacheFileHelper"
    /**
     * 将笔记数据写入文件
     * @param strokes 笔记数据，为空时返回空字符串
     * @return 写入后的文件路径，文件不存在时返回 null
     */
    fun strokesWriteToFile(strokes:String?):String?{
        // Null or empty input returns an empty string, distinct from the null that marks a failed
        // write.
        if (TextUtils.isEmpty(strokes)){
            return ""
        }
        val realStrokesFilePath = DocHandWritingFileHelper.writeFile(strokes)
        if (!File(realStrokesFilePath).exists()){
            HLog.d(TAG,"dsfa: 写入文件失败")
            return null
        }
        return realStrokesFilePath

    }

}
