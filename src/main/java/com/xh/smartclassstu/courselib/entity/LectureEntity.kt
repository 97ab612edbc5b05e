package com.xh.smartclassstu.courselib.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * 课时实体
 */
@Parcelize
data class LectureEntity(var attachments: String? = null,
                         var creatorId: Int,//课时创建者id
                         var creatorName: String?,
                         var intro: String = "",
                         var name: String = "",
                         var needRefresh: Int = 0,
                         var no: String = "",
                         @SerializedName("classroomId")
                         var previewClassroomId: String = "",//用于搜索预览
                         var recycle: Int = 0,
                         var refreshType: Int = 0,
                         var taskCount: Int = 0,
                         var weight: Int = 0,
                         var isSelect: Boolean = false,//选择标记
                         var hasCollect: Int = 0//是否已收藏
) : Serializable, Parcelable
