package com.xh.pdf.doc.homework.bean.res

import com.xh.common.base.BaseResBean

class DocScoreResBean: BaseResBean() {
    var data: DataDTO? = null

    /**
     * Here documentAnswer means 1 all, 0 subjective, 2 objective, unlike the mode codes above.
     */
    data class DataDTO(
        var documentAnswer:Int,//文档作答 1全部 0主观 2 客观
        var isDocScoreStatus:Boolean,// 文档打分
        var isAnswerCardScoreStatus:Boolean,//答题卡打分
        var isScoreStatus:Boolean// 文档打分或者答题卡打分任意开启即为开启
    )
}
