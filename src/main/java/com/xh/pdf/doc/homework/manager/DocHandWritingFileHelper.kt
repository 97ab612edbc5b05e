/*
 * Writes the stroke text to a file and returns that file's path. The path comes from
 * FilePathUtil.getCloudBeanStrokesPath, given the MD5 of the same text.
 */
package com.xh.pdf.doc.homework.manager

import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.xhcore.common.http.archi.MD5Util

import frame.utils.FileUtil

/**
 * 手写文件相关的处理
 */
object DocHandWritingFileHelper {
    /**
     * 写手写文件
     */
    fun writeFile(fullStrokes: String?): String {
        val newStrokeFilePath = FilePathUtil.getCloudBeanStrokesPath(MD5Util.encode(fullStrokes))
        FileUtil.writeFile(newStrokeFilePath, fullStrokes)
        return newStrokeFilePath
    }
}
