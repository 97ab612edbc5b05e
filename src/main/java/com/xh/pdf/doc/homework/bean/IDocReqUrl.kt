/*
 * Collects request path templates for document homework. Most of them start with a private v1
 * prefix, and each %s slot is filled in order before a request is made.
 */
package com.xh.pdf.doc.homework.bean

object IDocReqUrl {


    /**
     * Paths that do not start with this prefix start with /api/v1 instead.
     */
    private const val DOC_VERSION_CODE_V1 = "/interact/api/v1"

    /**
     * With one argument, for example String.format(PATCH_TEA_EDIT_DOC_SETTING, "7"), this gives
     * /interact/api/v1/work/workId/7.
     */
    const val PATCH_TEA_EDIT_DOC_SETTING = DOC_VERSION_CODE_V1 + "/work/workId/%s"
    const val DELETE_WORK_PIC = DOC_VERSION_CODE_V1 + "/work/image/imageId/%s"
    const val NEW_ADD_WORK_PIC = DOC_VERSION_CODE_V1 + "/work/image/workId/%s"

    const val GET_TEA_QUERY_STUDENT_DOC_HOMEWORK_LIST = "/api/v1/task/work/answer_list"

    const val GET_BOTH_QUERY_SINGLE_STUDENT_HOMEWORK = DOC_VERSION_CODE_V1 + "/work/answer/answerId/%s"
    const val GET_BOTH_QUERY_STUDENT_DOC_DETAIL = DOC_VERSION_CODE_V1 + "/work/workId/%s/detail"

    /**
     * The deprecation message points to the constant below, which ends in /detail rather than
     * /list.
     */
    @Deprecated("用下面的")
    const val GET_STU_QUERY_SELF_STUDENT_HOMEWORK = DOC_VERSION_CODE_V1 + "/work/answer/list"
    const val GET_STU_QUERY_SELF_STUDENT_HOMEWORK2 = DOC_VERSION_CODE_V1 + "/work/answer/detail"

    const val POST_STU_PRE_SAVE_DOC_HOMEWORK = DOC_VERSION_CODE_V1 + "/work/answer/pre_save"
    /**
     * The single slot follows the userId segment, so it takes a user id.
     */
    const val POST_STU_LOCK_STUDENT_DOC_HOMEWORK = DOC_VERSION_CODE_V1 + "/work/help_correct/userId/%s/lock"
    const val POST_STU_SUBMIT_DOC_HOMEWORK = DOC_VERSION_CODE_V1 + "/work/answer/submit"
    const val POST_TEA_START_PRE_CORRECT_STUDENT_DOC_HOMEWORK = DOC_VERSION_CODE_V1 + "/work/pre_correct"
    const val POST_TEA_ADD_STUDENT_TO_HELP_CORRECT_LIST = DOC_VERSION_CODE_V1 + "/work/help_correct/add"
    const val POST_TEA_REMOVE_STUDENT_TO_HELP_CORRECT_LIST = DOC_VERSION_CODE_V1 + "/work/help_correct/remove"
    const val POST_TEA_STOP_STUDENT_HELP_CORRECT = DOC_VERSION_CODE_V1 + "/work/help_correct/close"
    /**
     * The single slot follows the answerId segment; the same slot layout holds for
     * PATCH_TEA_EDIT_DOCUMENT.
     */
    const val POST_BOTH_START_CORRECT_STUDENT_DOC_HOMEWORK = DOC_VERSION_CODE_V1 + "/work/answer/answerId/%s/correct"
    const val PATCH_TEA_EDIT_DOCUMENT = DOC_VERSION_CODE_V1 + "/work/answer/answerId/%s/mark"
    const val POST_COPY_STROKES_TO_ALL = DOC_VERSION_CODE_V1 + "/work/answer/copy/handwriting"

    /**
     * The five slots fill in order after the classroom, desktop, tea, task and answerCard
     * segments, so arguments must be passed in that order.
     */
    const val GET_CHECK_ANSWER_CARD_EDIT = "/api/v1/answerCard/classroom/%s/desktop/%s/tea/%s/task/%s/answerCard/%s/checkAnswerCardEdit"

    /**
     * The two slots take the desktop id and then the task id.
     */
    const val CHECK_PAPER_REVIEW_ANSWER_COUNT = "/api/v1/desktop/%s/task/%s/checkPaperWorkFushuTasks"


}
