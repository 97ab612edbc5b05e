/*
 * Describes one page: angle, current and original sizes, indexes and Subject entries.
 */
package com.xh.photoplus.bean

data class Page(
    val angle: Int,
    val doc_index: Int,
    val height: Int,
    val orgHeight: Int,
    val orgWidth: Int,
    val page_id: Int,
    val subject_list: List<Subject>,
    val width: Int
)
