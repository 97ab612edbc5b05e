package com.xh.business_module.classrecord.bean

/**
 * Every field has a default, so it builds with no arguments; myAnswers starts null, not empty.
 */
data class ClassRecordStuData(
    var checked: Boolean = false, //学生是否举手
    var complementary: Boolean = false, //补习标签，false-不显示 true-显示
    var content: String? = null, //注意力标签
    var eventId: String? = null, //事件id
    var eventType: Int = 0, //事件类型
    var isForce: Boolean = false, //答题卡 true 未作答，false 已作答
    var standardAnswerSetStatus: Int = 0, //标准答案设置成功状态 0：未提交，1：已提交
    var myAnswers: ArrayList<MyAnswers>? = null, // 学生的答题信息
)
