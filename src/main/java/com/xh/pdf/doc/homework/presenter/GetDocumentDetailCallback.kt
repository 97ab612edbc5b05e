/*
 * Callback that takes a string result and discards it unhandled.
 */
package com.xh.pdf.doc.homework.presenter

internal object GetDocumentDetailCallback : (String) -> Unit {
	override fun invoke(it: String) {
		// do nothing
	}
}
