package com.xh.new_wenda.stu.model;

/**
 * Student question list requests; StuWendaListModel answers through IStuWendaListPresenter.
 */
public interface IStuWendaListModel {

    /**
     * @param viewStatus 0 own questions, 1 all, 2 favourites
     */
    void getStuWendaList(String taskId, int pageIndex, int pageSize, int viewStatus);

    /**
     * No return value: the result comes back through getWendaStatusOverviewSuc or
     * getWendaStatusOverviewFail.
     */
    void getWendaStatusOverview(String taskId);

    /**
     * @param classId the asking student's id, which fills the students segment of the URL
     */
    void getWendaSingleInfo(String taskId, int classId, String pageId);
}
