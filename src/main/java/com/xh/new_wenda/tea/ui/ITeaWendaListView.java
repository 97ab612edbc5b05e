package com.xh.new_wenda.tea.ui;

import com.xh.new_wenda.common.bean.WendaListBean;
import com.xh.new_wenda.common.bean.WendaStatusOverviewCorrectResBean;
import com.xh.new_wenda.common.bean.WendaStatusOverviewResBean;
import com.xh.new_wenda.tea.bean.WendaListResBean;

/**
 * Teacher question list page as TeaWendaListPresenter drives it.
 */
public interface ITeaWendaListView {

    /**
     * A student asked a new question in this task.
     */
    void onNewQuestion();

    void deleteWendaListSuc();

    void deleteWendaListFail(int code, String msg);

    String getClassRoomId();

    int getUserId();

    void getWendaListSuc(WendaListResBean.WendaListResData dataList);

    void getWendaListFail(int code, String msg);

    void getWendaSingleInfoSuc(WendaListBean wendaSingBean);

    void getWendaSingleInfoFail(int code, String msg);

    /**
     * A switch change failed: the page puts the switch back.
     */
    void backWenStatus(int status, int reason);

    /**
     * status 0 is the asking switch and any other value the answering switch; reason 1 shows it
     * open.
     */
    void refreshWenStatus(int status, int reason);

    /**
     * isRefresh is the value given to getWendaStatusOverview.
     */
    void getWendaStatusOverviewSuc(WendaStatusOverviewResBean.WendaStatusOverviewBean data, boolean isRefresh);

    void getWendaStatusOverviewCorrectSuc(WendaStatusOverviewCorrectResBean.WendaStatusOverviewCorrectBean data);

    void getWendaStatusOverviewFail(int code, String msg);
}
