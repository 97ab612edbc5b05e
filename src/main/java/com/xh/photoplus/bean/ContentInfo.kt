/*
 * Pairs an integer doc_index with a list of Po values.
 */
package com.xh.photoplus.bean

data class ContentInfo (
	val doc_index : Int,
	val pos : List<Po>
)
