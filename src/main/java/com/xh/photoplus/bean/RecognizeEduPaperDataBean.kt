/*
 * Groups an algorithm version, a request id and the Page list.
 */
package com.xh.photoplus.bean

data class RecognizeEduPaperDataBean(
    val algo_version: String,
    val page_list: List<Page>,
    val requestId: String
)
