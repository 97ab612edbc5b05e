package com.xh.new_wenda.tea.model;

import com.xh.new_wenda.common.bean.WendaListBean;

import java.util.List;

/**
 * Teacher question list requests; TeaWendaListModel answers through ITeaWendaListPresenter.
 */
public interface ITeaWendaListModel {

    /**
     * TeaWendaListActivity asks with class "0", all classes, and page numbers starting at 0.
     */
    void getTeaWendaList(String taskId, String classId, int page, int size, int collect);

    /**
     * @param type   0 asking, any other value answering
     * @param status the new status of that switch
     */
    void setTeaWenDaStatus(int type, int status, String taskId);

    /**
     * The reply comes back through deleteWendaListSuc or deleteWendaListFail of
     * ITeaWendaListPresenter.
     */
    void deleteWendaList(List<WendaListBean> dataList, String taskId);

    void getWendaSingleInfo(String taskId, WendaListBean bean);

    void getWendaStatusOverview(String taskId, String classId, boolean isShowClass);
}
