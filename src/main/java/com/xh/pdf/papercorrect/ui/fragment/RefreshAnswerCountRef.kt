/*
 * Callback that casts the held instance to PagerCompleteFragment and refreshes its answer count.
 */
package com.xh.pdf.papercorrect.ui.fragment

//点击后刷新答题数量
internal class RefreshAnswerCountRef(private val instance: Any) : () -> Unit {
    override fun invoke() {
        (instance as PagerCompleteFragment).refreshAnswerCount()
    }
}
