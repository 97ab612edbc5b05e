package com.xh.business_module.classrecord.bean

/**
 * optionSelectLists and ratio lack defaults and are non-null, so every instance must supply both
 * lists.
 */
data class RefreshInfo(
    var status: Int = 0, //完成状态
    var questionNum: Int = 0, //完成题数
    var totalQuestionNum: Int = 0, //总题数
    var rigntAnswer: Long = 0, //正确人数
    var scoreWithStudentsNames:ArrayList<ScoreStuBean>?=null, //学生与分数信息
    var optionSelectLists: ArrayList<ArrayList<Int>>,//选项学生ID
    var ratio: ArrayList<Double>,//各个选项百分比
    var desktopId: String? = null, //  临时状态唯一标识
    var handInNum: Int = 0, // 提交数量
    var taskId: String? = null, // 唯一标识
    var tag: String? = null //  是否是同一任务
)
