/*
 * Holds the list of review entries for a student's paper, each with its teacher, task, classroom,
 * work IDs, memo, star count and selection flag.
 */
package com.xh.pdf.doc.homework.bean.res

import com.xh.common.base.BaseResBean

/**
 * 学生试卷获取点评详情的返回参数
 */
class DocTeaReviewListResBean : BaseResBean(){

    /**
     * Null rather than empty until a list is assigned.
     */
    var data: List<DataBean>? = null

    data class DataBean (
         //老师ID
         var teacherId:Int?,
         //作业id
         var taskId:String?,
         //课堂Id
         var classroomId:String?,
         //作品Id
         var desktopId:String?,
         //备注
         var memo:String?,
         //星级
         var starNum:Int,
         //是否是已经选中的点评，false就是未选中
         var isSelect:Boolean
    )
}
