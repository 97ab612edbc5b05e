/*
 * Callback that closes the held activity each time it is invoked.
 */
package com.xh.pdf.papercorrect.ui

/**
 * SinglePagerActivity-关闭Activity的回调
 */
internal class SinglePagerActivityFinishAction(private val activity: SinglePagerActivity) : (
	() ->
	Unit
) {
	override fun invoke() {
		activity.finish()
	}
}
