/*
 * Callback that ignores its string argument and asks the presenter to restore the strokes.
 */
package com.xh.pdf.doc.homework.presenter

internal class RestoreMyStrokesCallback(private val presenter: StuHomeworkDocPresenter) : (
		String) -> Unit {
	override fun invoke(it: String) {
		presenter.restoreMyStrokes()
	}
}
