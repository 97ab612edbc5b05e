/*
 * Pairs a word string with its list of PoX positions.
 */
package com.xh.photoplus.bean

data class PrismWordsInfo(
    val pos: List<PoX>,
    val word: String
)
