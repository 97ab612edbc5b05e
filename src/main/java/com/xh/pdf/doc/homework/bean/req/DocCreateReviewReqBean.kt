/*
 * Wraps a review item; data holds its Gson JSON, computed once at construction, so later edits to
 * the item are not reflected.
 */
package com.xh.pdf.doc.homework.bean.req

import com.xh.common.util.GsonUtil

data class DocCreateReviewReqBean(
        val bean: DocCreateReviewReqItemBean?
) {
    val data = GsonUtil.toJsonStr(bean)
}
