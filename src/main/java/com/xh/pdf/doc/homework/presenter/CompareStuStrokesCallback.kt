/*
 * Restores the student's own strokes, first saving the current writing when the received value
 * differs from the first stored answer.
 */
package com.xh.pdf.doc.homework.presenter

import android.text.TextUtils

internal class CompareStuStrokesCallback(val stuAnswerStrokes: Array<String?>, val presenter: StuHomeworkDocPresenter) : (
		String) -> Unit {
	override fun invoke(it: String) {
		// TextUtils.equals treats two nulls as equal, so a null first answer matches only a null
		// argument.
		if (TextUtils.equals(stuAnswerStrokes[0], it)) {
			presenter.restoreMyStrokes()
		} else {
			// 保存当前书写
			presenter.saveCurrentStrokes(stuAnswerStrokes[0], RestoreMyStrokesAfterSaveCallback(presenter))
		}
	}
}
