/*
 * Holds one picture answer: its ordering index, local file path and online address.
 */
package com.xh.pdf.doc.document.weiget

data class ImageAnswerBean (var index:Int, var localPath: String = "", var onlineUrl: String = "")
