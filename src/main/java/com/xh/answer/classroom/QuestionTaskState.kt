package com.xh.answer.classroom

/**
 * Only one task is active at a time. In NORMAL, answer reports are ignored.
 */
enum class QuestionTaskState {
    NORMAL, // 啥都没有的默认状态, 这时候不应该要收其答案
    TRAFFIC_LIGHT, // 接收到学生答案后广播 学生ID 和状态
    CHOICE_QUESTION, // 接收到学生答案后要攒在一起
    QUICK_PICK, // 快选逻辑
}
