/*
 * View contract for the collected-answers list: fill it with entries, cancel one entry, and show
 * an error message.
 */
package com.xh.tea.simpletopic.ui;

import com.xh.business_module.db.CollectAnswerBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ITotalCollectView extends IBaseView {
    void initCollectWorkListData(List<CollectAnswerBean> list);

    void cancelCollect(CollectAnswerBean bean);

    void showErrorMsg(String msg);
}
