/*
 * Sends an isTag flag, false by default, with DocReqExtras.
 */
package com.xh.pdf.doc.homework.bean.req

data class DocTeaMarkStuReqBean(
    var isTag: Boolean = false,
    var cloudBeanReqExtras: DocReqExtras? = null
)
