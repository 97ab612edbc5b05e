package com.xh.stu.bean.other

/**
 * Every field is nullable with a null default, so an absent value stays null rather than false or
 * zero.
 */
data class DocHomeworkSetInfo(
        val type: Int? = null,//类型 0 强制提交  1 完成提交
        var taskId: String? = null,
        var workId: Int? = null,
        val deadline: Long? = null,//时间多长时间取消
        val enabledScoring: Boolean? = null,//悬浮窗口 是否显示成绩
        val enabledShowAnswer: Boolean? = null,//显示批改答案
        val timeLimitMinute: Int? = null,
        val enabledCorrect: Boolean? = null,
        val enabledForceSubmit: Boolean? = null,// false 学生过期显示取消，true显示提交并且强制上传
        val settingAnswer: Boolean? = null,//设置答案打分
        val enabledSubmit: Boolean? = null //老师布置取消任务协助 true 可以提交
)
