package com.xh.simple.tea.ui;

import com.xh.business_module.db.CollectAnswerBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

/**
 * View of the teacher's favourites list: a page was loaded (isRefresh for the first page) or
 * failed.
 */
public interface ITotalCollectView extends IBaseView {

    void queryOnePageCollectListSuccess(boolean isRefresh, List<CollectAnswerBean> data);

    /**
     * isRefresh tells whether the failed load was the first page.
     */
    void queryOnePageCollectListFail(boolean isRefresh);
}
