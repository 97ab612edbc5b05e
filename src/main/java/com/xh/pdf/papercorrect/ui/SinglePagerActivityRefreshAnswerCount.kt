/*
 * Callback that calls the activity's refreshAnswerCount each time it is invoked.
 */
package com.xh.pdf.papercorrect.ui

/**
 * 刷新答案数量
 */
internal class SinglePagerActivityRefreshAnswerCount(private val activity: SinglePagerActivity) :
	(() ->
	Unit) {
	override fun invoke() {
		activity.refreshAnswerCount()
	}
}
