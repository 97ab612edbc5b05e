/*
 * Callback that ignores the save result, which may be null, and restores the strokes.
 */
package com.xh.pdf.doc.homework.presenter

internal class RestoreMyStrokesAfterSaveCallback(val presenter: StuHomeworkDocPresenter) : (String?)
-> Unit {
	override fun invoke(it: String?) {
		presenter.restoreMyStrokes()
	}
}
