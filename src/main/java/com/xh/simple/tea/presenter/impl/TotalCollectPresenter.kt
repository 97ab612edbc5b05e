/*
 * Pages through the collect list. The first-page query resets the index to 0 and then reuses the
 * next-page query. That query requests page mPageIndex and tells the view whether the result
 * belongs to the first page. The index advances only on success.
 */
package com.xh.simple.tea.presenter.impl

import com.xh.common.log.HLog
import com.xh.simple.tea.model.ITotalCollectModel
import com.xh.simple.tea.model.impl.TotalCollectModel
import com.xh.simple.tea.presenter.ITotalCollectPresenter
import com.xh.simple.tea.ui.ITotalCollectView
import com.xh.tea.bean.req.CollectListReqBean
import com.xh.xhcore.common.base.XhBasePresenter

/**
 * 收藏列表接口
 * */
class TotalCollectPresenter : XhBasePresenter<ITotalCollectView>(), ITotalCollectPresenter{
    private val TAG = "TotalCollectPresenter"

    private var mModel: ITotalCollectModel? = TotalCollectModel()

    private var mPageIndex = 0

    override fun queryFirstPageCollectList() {
        mPageIndex = 0
        queryNextPageCollectList()
    }

    override fun queryNextPageCollectList() {
        val reqBean = CollectListReqBean(mPageIndex, 1000, 10)

        mModel?.queryOnePageCollectList(reqBean,{
            HLog.d(TAG, "成功： $it")
            // The first-page flag is read before the increment. For example, after a reset, page 0
            // succeeds and reports true, and then the index becomes 1.
            mView?.queryOnePageCollectListSuccess(mPageIndex == 0, it)
            mPageIndex++
        },{ code, msg ->
            mView?.hideProgress()
            // The index is unchanged on failure, so the next call requests the same page again.
            mView?.queryOnePageCollectListFail(mPageIndex == 0)
        })
    }

}
