/*
 * Pairs an answer image's position index with its online URL.
 */
package com.xh.pdf.doc.document.manager

data class MaterialAnswer(val index:Int, val url:String)
