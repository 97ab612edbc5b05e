/*
 * Bundles question corrections, scores, the corrector's ID and DocReqExtras, and stores an
 * ExtendBean only as a JSON string behind getExtend and setExtend.
 */
package com.xh.pdf.doc.homework.bean.req

import com.xh.common.util.GsonUtil
import com.xh.pdf.http.bean.shared.ExtendBean

data class DocTeaCorrectReqBean(
    var list: MutableList<QuestionCorrectReqBean>? = null,
    var cloudBeanReqExtras: DocReqExtras? = null,
    var correctUserId: Long = 0,
    var scoreList: MutableList<GradeBean>? = null,
) {
    // Serialized as a JSON string under the field name "extend"
    private var extend: String? = null

    /**
     * Rebuilt from the string on every call; extend sits in the class body, so equals, hashCode,
     * copy and toString ignore it.
     */
    fun getExtend(): ExtendBean? = GsonUtil.fromJson(ExtendBean::class.java, extend)

    fun setExtend(extend: ExtendBean?) {
        this.extend = GsonUtil.toJsonStr(extend)
    }
}
