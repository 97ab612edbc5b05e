/*
 * getCollectWorkList starts the load; TotalCollectModel reports back through exactly one of the
 * two callbacks below.
 */
package com.xh.tea.simpletopic.presenter;

import com.xh.tea.bean.res.CollectionResBean;
import com.xh.xhcore.common.base.IBasePresenter;

public interface ITotalCollectPresenter extends IBasePresenter {

    void getCollectWorkList();

    void getCollectWorkListSuccessCallBack(CollectionResBean collectionResBean);

    void getCollectWorkListFailedCallBack(int code, String msg);
}
