/*
 * Requests one page of collected answers and stores that page in the local database on a
 * background task. After storing it, the model gives the same list to the caller. Request failures
 * are forwarded unchanged to failureInvoke.
 */
package com.xh.simple.tea.model.impl

import com.xh.business_module.db.CollectAnswerBean
import com.xh.business_module.dbhelper.CollectAnswerDaoHelper
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.simple.tea.model.ITotalCollectModel
import com.xh.tea.bean.req.CollectListReqBean
import com.xh.tea.manager.CollectReqManager

class TotalCollectModel : ITotalCollectModel {

    override fun queryOnePageCollectList(
        collectListReqBean: CollectListReqBean,
        successInvoke: (collectAnswerBeans: List<CollectAnswerBean>?) -> kotlin.Unit,
        failureInvoke: (code: Int, msg: String) -> kotlin.Unit
    ) {
        CollectReqManager.getCollectList(collectListReqBean, {
            object : AbstractRxAsyncTask<String>() {
                /**
                 * call() sets this field and onResult() reads it, because call() can only return a
                 * String.
                 */
                private var collectAnswerBeanList: List<CollectAnswerBean>? = null
                override fun call(): String {
                    // The page may be null. It is passed as is both to the insert and to
                    // successInvoke.
                    collectAnswerBeanList = it.data.page
                    CollectAnswerDaoHelper.getInstance()
                        .insertCollectAnswerBeans(collectAnswerBeanList)

                    return ""
                }

                /**
                 * The value returned by call() is ignored, and successInvoke fires only after the
                 * insert has finished.
                 */
                override fun onResult(s: String) {
                    successInvoke.invoke(collectAnswerBeanList)
                }

            }.execute()
        }, { i: Int, s: String ->
            failureInvoke.invoke(i, s)
        })
    }
}
