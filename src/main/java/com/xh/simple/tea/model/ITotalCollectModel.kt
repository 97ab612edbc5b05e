/*
 * Declares a paged query of collected answers whose success list may be null.
 */
package com.xh.simple.tea.model

import com.xh.business_module.db.CollectAnswerBean
import com.xh.tea.bean.req.CollectListReqBean

interface ITotalCollectModel {

    fun queryOnePageCollectList(
        collectListReqBean: CollectListReqBean,
        successInvoke:(collectList: List<CollectAnswerBean>?) -> Unit,
        failureInvoke:(code: Int, msg: String) -> Unit
    )

}
