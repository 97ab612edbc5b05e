package com.xh.pdf.doc.homework.manager

import com.xh.business_module.fileconfig.FilePathUtil

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 文档作业 手写文件路径类
 * */
object DocFilePathHelper {
    // 文档作业 根文件路径
    private val DOC_ROOT_PATH = FilePathUtil.getZalneRexFileBasePath() + "/doc_homework/"

    /**
     * 文档板书 手写内容
     * @param workId 作业ID
     */
    fun getDocumentStrokesFilePath(workId: String): String {
        return "${createDocDir(workId)}${File.separator}document"
    }

    /**
     * 老师批改 手写内容存储路径
     */
    fun getTeaCorrectStrokesFilePath(workId: String, stuId: Int, isPrev: Boolean = false): String {
        // Example: workId "w1", stuId 7 and isPrev true give
        // "<base>/doc_homework/w1/homework_correct_7_pre". Without isPrev there is one fixed file
        // per student per work.
        return "${createDocDir(workId)}${File.separator}homework_correct_${stuId}${if (isPrev) {
            "_pre"
        } else {
            ""
        }}"
    }

    /**
     * 学生当前提交 手写内容存储路径
     * @param isPrev 是否是预上传
     */
    fun getStuSubmitStrokesFilePath(workId: String, isPrev: Boolean = false): String {
        // This is a 17-digit timestamp down to the millisecond. Locale.US keeps the digits ASCII,
        // and two calls in the same millisecond give the same path.
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US)
        val time = simpleDateFormat.format(Date()) // 当前时间
        return "${createDocDir(workId)}${File.separator}${if (isPrev) {
            "homework_pre_"
        } else {
            "homework_"
        }}${time}"
    }

    /**
     * 学生呼叫老师帮忙订正时，存储的手写信息
     */
    fun getStuHelpCorrectStrokesFilePath(workId: String, stuId: Int): String {
        // The same timestamp rule applies, so each help request gets its own file unless two fall
        // in one millisecond.
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US)
        val time = simpleDateFormat.format(Date()) // 当前时间
        return "${createDocDir(workId)}${File.separator}homework_help_correct_${stuId}_${time}"
    }

    private fun createDocDir(workId: String): String {
        val dirFile = File(DOC_ROOT_PATH + workId)
        if (!dirFile.isDirectory) {
            try {
                // mkdirs also creates any missing parent folders, including the doc_homework root.
                // Its false return is not checked, and the path is returned either way.
                dirFile.mkdirs()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return dirFile.toString()
    }
}
