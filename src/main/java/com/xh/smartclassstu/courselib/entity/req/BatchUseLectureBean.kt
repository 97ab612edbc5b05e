/*
 * Serializable batch request pairing a list of BatchUseCourseInfo entries with one UseCourseReq.
 */
package com.xh.smartclassstu.courselib.entity.req

import java.io.Serializable

data class BatchUseLectureBean(
    var userLectureDTOList: ArrayList<BatchUseCourseInfo>,
    var changeStu4CourseDTO: UseCourseReq,

) :Serializable
