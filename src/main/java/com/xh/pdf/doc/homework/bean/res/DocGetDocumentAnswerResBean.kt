package com.xh.pdf.doc.homework.bean.res

import com.xh.common.base.BaseResBean

/**
 * 获取文档、答题卡作答模式
0：仅文档
1：仅答题卡
2：全部
 */
class DocGetDocumentAnswerResBean: BaseResBean() {
   /**
    * Defaults to 0, document only, when the response leaves the field out.
    */
   var data= 0
}
