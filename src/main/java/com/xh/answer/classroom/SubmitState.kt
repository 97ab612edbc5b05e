package com.xh.answer.classroom

/**
 * 提交状态
 *
 * NORMAL： 正常值
 * SUBMITTING： 提交中
 * FINISH： 提交完成
 */
enum class SubmitState(value: Int) {
    /**
     * The number is a plain constructor argument, not a property.
     */
    NORMAL(0), SUBMITTING(1), FINISH(2)
}
