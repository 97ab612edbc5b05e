/*
 * Callback for saving current strokes that discards the result it receives.
 */
package com.xh.pdf.doc.homework.presenter

internal object SaveCurrentStrokesCallback : (String) -> Unit {
	override fun invoke(it: String) {
		// do nothing
	}
}
