/*
 * Holds the SDK's adjustable settings and the strings used in its broadcasts. The request address
 * and environment are mutable, and each has a fixed default that keeps the starting value. The
 * rest are the Intent action, the two extra keys, and the event and broadcast names sent through
 * them. Receivers compare these strings exactly, so changing a value breaks matching on the other
 * side.
 */
package com.xh.answer.classroom

object Constants {
    @JvmStatic
    internal var requestUrl = "https://classroom-api.example"

    const val DEFAULT_REQUEST_URL = "https://classroom-api.example"

    /**
     * This is the same pattern as requestUrl: it is a mutable internal value whose starting value
     * matches DEFAULT_ENVIRONMENT.
     */
    @JvmStatic
    internal var environment = 0

    const val DEFAULT_ENVIRONMENT = 0

    /**
     * sendBroadcast uses this as the Intent action, so a receiver must filter on exactly this
     * string.
     */
    const val ACTION_SDK_SERVICE = "com.xh.answer.classroom.AnswerClassroomService"

    /**
     * This is the extra key that carries the event name, meaning one of the EVENT_ or BROADCAST_
     * strings below.
     */
    const val KEY_EVENT = "EVENT"

    /**
     * This is the extra key that carries the event's payload string, which may be null.
     */
    const val KEY_DATA = "DATA"

    // 初始化SDK
    const val EVENT_INIT_SDK = "INIT_SDK"

    // 用户信息变更
    const val EVENT_USER_CHANGE = "USER_CHANGE"

    // 用户信息重置
    const val EVENT_RESET_USER = "RESET_USER"

    // 设备标识信息写入
    const val EVENT_DEVICE_INFO_WRITE = "EVENT_DEVICE_INFO_WRITE"

    // 进入教室
    const val EVENT_ENTER_CLASSROOM = "ENTER_CLASSROOM"

    // 离开教室
    const val EVENT_EXIT_CLASSROOM = "EXIT_CLASSROOM"

    // 开始随堂练
    const val EVENT_START_QUICK_PICK = "START_QUICK_PICK"

    // 停止随堂练
    const val EVENT_STOP_QUICK_PICK = "STOP_QUICK_PICK"

    // 红绿灯状态变化
    const val BROADCAST_USER_TRAFFIC_LIGHTS_STATE_CHANGE = "USER_TRAFFIC_LIGHTS_STATE_CHANGE"

    // 开始随堂回答
    const val EVENT_START_TRAFFIC_LIGHTS = "START_TRAFFIC_LIGHTS"

    // 停止随堂回答
    const val EVENT_STOP_TRAFFIC_LIGHTS = "STOP_TRAFFIC_LIGHTS"

    // 用户在线广播
    const val BROADCAST_USER_ONLINE = "USER_ONLINE"

    // 学生提交答案
    const val TEST_EVENT_STU_SUBMIT = "TEST_EVENT_STU_SUBMIT"

    // 用户操作广播
    const val BROADCAST_USER_SUBMITTED = "USER_SUBMITTED"

    // 开始接收选择题广播
    const val EVENT_START_CHOICE_QUESTION = "START_CHOICE_QUESTION"

    // 结束接收选择题广播
    const val EVENT_STOP_CHOICE_QUESTION = "STOP_CHOICE_QUESTION"

    // 广播USB连接状态
    const val BROADCAST_USB_CONNECT_STATE = "BROADCAST_USB_CONNECT_STATE"

    // 学生信息写入广播
    const val BROADCAST_REPORT_STUDENT_INFO_WRITE_STATE_FAILED =
        "REPORT_STUDENT_INFO_WRITE_STATE_FAILED"

    // 学生信息请求广播
    const val BROADCAST_REQUEST_USER_INFO_FAILED = "REQUEST_USER_INFO_FAILED"

    // 问题信息请求广播
    const val BROADCAST_REQUEST_QUESTION_INFO_FAILED = "REQUEST_QUESTION_INFO_FAILED"

    // 学生选择题问题提交广播
    const val BROADCAST_SUBMIT_STU_ANSWER_FAILED = "SUBMIT_STU_ANSWER_FAILED"
}
