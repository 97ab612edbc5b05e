/*
 * Holds one course-library item as read from JSON through Gson, and serves as a row in a
 * multi-type list adapter. getItemType turns courseType into the row's view type. equals and
 * hashCode look only at courseNo, so two instances with the same course number count as one item
 * in sets, maps and list diffing, whatever their other fields hold. Implementing Serializable lets
 * the whole object, with its nested lists, go through Java serialization.
 */
package com.xh.smartclassstu.courselib.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The parameters without defaults (needRefresh, refreshType, creatorId, creatorName, subject,
 * hasCollect, propertyItemList) must be passed when the class is built in code, and the JSON key
 * classroomId fills prepareClassroomId.
 */
data class CourseLibEntity(
        var attachments: String = "",
        var collectCount: Int = 0,
        var courseNo: String = "",
        var courseType: Int = 0,//0代表有课节的集合 1代表单个课节的
        var createdDate: String = "",
        var grade: Int = 0,
        var intro: String = "",
        var lectureList: ArrayList<LectureEntity>? = null,
        var modifiedDate: String = "",
        var name: String = "",
        var needRefresh: Int,
        @SerializedName("classroomId")
        var prepareClassroomId: String = "",
        var prepareFolderId: String = "",
        var recycle: Int = 0,
        var tags: String = "",
        var refreshType: Int,
        var taskCount: Int = 0,
        var lectureCount: Int = 0,
        var teacherList: ArrayList<TeacherListEntity>? = null,
        var useCount: Long = 0,
        var viewCount: Long = 0,
        var weight: Long = 0,
        var creatorId: Int,
        var creatorName: String?,
        var subject: Int,
        var hasCollect: Int,
        var propertyItemList: List<PropertyItem>?

) : Serializable, MultiItemEntity {
    override fun getItemType(): Int {
        // courseType 0 gives view type 1, and any other value, such as 1, gives view type 2.
        return if (courseType == 0) 1 else 2
    }

    /**
     * This replaces the data-class equality, so only courseNo is compared.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is CourseLibEntity) {
            courseNo == other.courseNo
        } else false
    }

    override fun hashCode(): Int {
        // Hashes only courseNo so that it stays consistent with equals.
        return courseNo.hashCode()
    }

    override fun toString(): String {
        // Lists every constructor field, with prepareClassroomId shown under its Kotlin name
        // rather than its JSON key.
        return "CourseLibEntity(attachments=$attachments, collectCount=$collectCount, courseNo=$courseNo, courseType=$courseType, createdDate=$createdDate, grade=$grade, intro=$intro, lectureList=$lectureList, modifiedDate=$modifiedDate, name=$name, needRefresh=$needRefresh, prepareClassroomId=$prepareClassroomId, prepareFolderId=$prepareFolderId, recycle=$recycle, tags=$tags, refreshType=$refreshType, taskCount=$taskCount, lectureCount=$lectureCount, teacherList=$teacherList, useCount=$useCount, viewCount=$viewCount, weight=$weight, creatorId=$creatorId, creatorName=$creatorName, subject=$subject, hasCollect=$hasCollect, propertyItemList=$propertyItemList)"
    }


}
