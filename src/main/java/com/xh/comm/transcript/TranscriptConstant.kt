/*
 * Holds intent extra keys and request path templates for the transcript statistics endpoints; each
 * %s takes a classroom, batch or user id.
 */
package com.xh.comm.transcript

object TranscriptConstant {

    private const val VERSION_CODE_V1 = "/api/v1"
    /**
     * Gives "/course/api/v1", so the lecture path becomes "/course/api/v1/transcript/batchNo/%s".
     */
    private const val COURSE_VERSION_CODE_V1 = "/course$VERSION_CODE_V1"

    //讲次用
    const val BATCH_NO = "BATCH_NO"

    //学生用
    const val STUDENT_ID = "STUDENT_ID"
    const val STUDENT_NAME = "STUDENT_NAME"

    //通过课程ID获取课程统计数据
    const val GET_COURSE_STATISTICS_DATA = COURSE_VERSION_CODE_V1 + "/transcript/classroomId/%s"

    //通过课程ID获取课程统计数据
    const val GET_COURSE_STATISTICS_DATA_NEW = VERSION_CODE_V1 + "/courseCenter/transcript/classroomId/%s"

    //通过课程讲次ID获取讲次数据
    const val GET_LECTURE_STATISTICS_DATA = COURSE_VERSION_CODE_V1 + "/transcript/batchNo/%s"

    //通过学生ID获取学生数据
    const val GET_STUDENT_STATISTICS_DATA = COURSE_VERSION_CODE_V1 + "/transcript/userId/%s"
}
