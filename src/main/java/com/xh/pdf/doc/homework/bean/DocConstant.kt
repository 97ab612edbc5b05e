/*
 * Holds shared homework constants: a maximum score, string keys used by other code, and homework
 * status codes counted upward from 0.
 */
package com.xh.pdf.doc.homework.bean

object DocConstant {

    const val DOC_MAX_SCORE = 1000
    const val ANSWER_SHEET_ID = "answerSheetId"
    const val UPLOAD_CORRECT_CACHE_SUCCESS = "upload_correct_cache_success"
    const val ENABLED_SCORING = "enabledScoring"
    const val IS_APPEAL = "isAppeal"
    const val WORK_ID = "workId"

    const val STATUS_UNSUBMIT = 0//未提交
    const val STATUS_SUBMITED = 1//已提交
    const val STATUS_MODIFY = 2//已批改

}
