package com.xh.new_wenda.tea.presenter;

import com.xh.new_wenda.common.bean.WendaListBean;
import com.xh.new_wenda.common.bean.WendaStatusOverviewCorrectResBean;
import com.xh.new_wenda.common.bean.WendaStatusOverviewResBean;
import com.xh.new_wenda.tea.bean.ClassSummaryBean;
import com.xh.new_wenda.tea.bean.WendaListResBean;

import java.util.List;

/**
 * Teacher question list presenter: the page's requests, and TeaWendaListModel's answers.
 */
public interface ITeaWendaListPresenter {

    void setTaskId(String taskId);

    /**
     * The reply reaches the view as deleteWendaListSuc or deleteWendaListFail.
     */
    void deleteWendaList(List<WendaListBean> checkList);

    void deleteWendaListSuc();

    void deleteWendaListFail(int code, String msg);

    void onDestroy();

    /**
     * @return how many items are checked afterwards
     */
    int dealBatchData(List<WendaListBean> list, boolean isBatchState, boolean isSelAll);

    /**
     * Fetches one question again; the answer comes to getWendaSingleInfoSuc, where
     * singleInfoRefresh puts it into the list.
     */
    void getSingleInfo(String myQuestionId, List<WendaListBean> list);

    /**
     * @return the position replaced, or -1 when the question is not in the list
     */
    int singleInfoRefresh(WendaListBean wendaSingBean, List<WendaListBean> list);

    /**
     * Takes the question out of the given list.
     */
    void removeItem(WendaListBean wendaSingleInfo, List<WendaListBean> list);

    String getClassRoomId();

    int getUserId();

    List<ClassSummaryBean> getClassList(WendaStatusOverviewResBean.WendaStatusOverviewBean resData);

    /**
     * TeaWendaListActivity passes status 0 and pages from 0.
     */
    void getWendaList(String classRoom, String myQuestionId, int pageNum, int pageSize, int status);

    void getWendaListSuc(WendaListResBean.WendaListResData dataList);

    void getWendaListFail(int code, String msg);

    void getWendaSingleInfoSuc(WendaListBean wendaSingBean);

    void getWendaSingleInfoFail(int code, String msg);

    /**
     * @param status 0 the asking switch, any other value the answering switch
     * @param reason the switch's new value
     */
    void setWenDaStatus(int status, int reason);

    /**
     * Carries status and reason back so the view can tell which switch failed and what value was
     * asked for.
     */
    void setTeaWenDaStatusFailed(int code, String msg, int status, int reason);

    void setTeaWenDaStatusSuc(int status, int reason);

    /**
     * isRefresh is handed back unchanged in getWendaStatusOverviewSuc.
     */
    void getWendaStatusOverview(String classroomId, String classRoomId, boolean isRefresh);

    void getWendaStatusOverviewSuc(WendaStatusOverviewResBean.WendaStatusOverviewBean data, boolean isRefresh);

    /**
     * The correct center form of the overview reply.
     */
    void getWendaStatusOverviewCorrectSuc(WendaStatusOverviewCorrectResBean.WendaStatusOverviewCorrectBean data);

    void getWendaStatusOverviewFail(int code, String msg);
}
