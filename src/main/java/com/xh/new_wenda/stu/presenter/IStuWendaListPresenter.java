package com.xh.new_wenda.stu.presenter;

import com.xh.new_wenda.common.bean.WendaListBean;
import com.xh.new_wenda.common.bean.WendaStatusOverviewResBean;
import com.xh.new_wenda.tea.bean.WendaListResBean;

import java.util.List;

/**
 * Student question list presenter: the page's requests, and StuWendaListModel's answers.
 */
public interface IStuWendaListPresenter {

    /**
     * Set before the requests so the presenter knows which task it is serving.
     */
    void setTaskId(String taskId);

    /**
     * @param viewStatus 0 own questions, 1 all, 2 favourites
     */
    void getWendaList(String taskId, int pageIndex, int pageSize, int viewStatus);

    /**
     * The Suc and Fail methods are the model's callbacks. The others are requests from the page.
     */
    void getWendaListSuc(WendaListResBean.WendaListResData data);

    void getWendaListFail(int code, String msg);

    void getWendaStatusOverview(String taskId);

    void getWendaStatusOverviewSuc(WendaStatusOverviewResBean.WendaStatusOverviewBean data);

    void getWendaStatusOverviewFail(int code, String msg);

    /**
     * Fetches the question with this id again if it is in datas.
     */
    void getSingleInfo(String questionId, List<WendaListBean> datas);

    /**
     * Pass the fetched question to singleInfoRefresh to put it back in place in the list.
     */
    void getWendaSingleInfoSuc(WendaListBean data);

    void getWendaSingleInfoFail(int code, String msg);

    /**
     * Replaces the item with bean's question id in adapterData.
     *
     * @return its position, or -1 when it is not in the list
     */
    int singleInfoRefresh(WendaListBean bean, List<WendaListBean> adapterData);

    void removeItem(WendaListBean bean, List<WendaListBean> adapterData);

    void onDestroy();
}
