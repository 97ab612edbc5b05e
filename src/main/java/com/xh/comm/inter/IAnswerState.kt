package com.xh.comm.inter

/**
 * 作答状态 0: 未开始作答，1：正在作答，2：作答结束，4：正在修改作答，5：修改作答结束
 * @property ANSWER_CLOSE Int
 * @property ANSWERING Int
 * @property ANSWERED Int
 * @property AMENDING Int
 * @property AMENDED Int
 */
interface IAnswerState {
    companion object {
        const val ANSWER_CLOSE = 0
        const val ANSWERING = 1
        const val ANSWERED = 2
        /**
         * There is no state 3, so the values are not contiguous and should not be treated as a
         * range.
         */
        const val AMENDING = 4
        const val AMENDED = 5
    }
}
