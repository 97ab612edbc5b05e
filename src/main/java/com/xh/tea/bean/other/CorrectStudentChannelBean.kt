package com.xh.tea.bean.other

/**
 * 主管批卡-刷新批卡界面学生信息的事件-传递切换的学生
 */
data class CorrectStudentChannelBean (var taskId: String = "", var stuId: Int = 0)
