/*
 * Carries a list of GradeBean scores with shared DocReqExtras.
 */
package com.xh.pdf.doc.homework.bean.req

data class DocTeaGradeReqBean(var gradeBeans: MutableList<GradeBean>? = null,
                              var cloudBeanReqExtras: DocReqExtras? = null)
