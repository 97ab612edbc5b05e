/*
 * Fetches the collected-work list through the CollectReqManager singleton and forwards the outcome
 * to the presenter given at construction. The request is handed off with an anonymous observer, so
 * results arrive later through one of two callbacks rather than as a return value.
 */
package com.xh.tea.simpletopic.model.impl;

import com.xh.tea.bean.req.CollectListReqBean;
import com.xh.tea.bean.res.CollectionResBean;
import com.xh.tea.manager.CollectReqManager;
import com.xh.tea.simpletopic.model.ITotalCollectModel;
import com.xh.tea.simpletopic.presenter.ITotalCollectPresenter;

public class TotalCollectModel implements ITotalCollectModel {

    private static final String TAG="TotalCollectModel";
    private ITotalCollectPresenter mPresenter;

    public TotalCollectModel(ITotalCollectPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getCollectWorkList(CollectListReqBean bean) {
        // Success and failure each map to exactly one presenter callback, with the code and
        // message passed through unchanged.
        CollectReqManager.getInstance().getCollectList(bean, new CollectReqManager.GetCollectListObserver() {
            @Override
            public void successCallBack(CollectionResBean collectionResBean) {
                mPresenter.getCollectWorkListSuccessCallBack(collectionResBean);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                mPresenter.getCollectWorkListFailedCallBack(code,msg);
            }
        });
    }
}
