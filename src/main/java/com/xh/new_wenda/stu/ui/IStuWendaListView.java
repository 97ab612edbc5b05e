package com.xh.new_wenda.stu.ui;

import com.xh.new_wenda.common.bean.WendaListBean;
import com.xh.new_wenda.common.bean.WendaStatusOverviewResBean;
import com.xh.new_wenda.tea.bean.WendaListResBean;

/**
 * Student question list page (StuWendaListActivity) as StuWendaListPresenter drives it.
 */
public interface IStuWendaListView {

    /**
     * The first page and later pages both arrive here.
     */
    void getWendaListSuc(WendaListResBean.WendaListResData wendaListResData);

    void getWendaListFail(int code, String msg);

    void getWendaStatusOverviewSuc(WendaStatusOverviewResBean.WendaStatusOverviewBean overview);

    void getWendaStatusOverviewFail(int code, String msg);

    /**
     * The question fetched again by getSingleInfo, to be put back in the list.
     */
    void getWendaSingleInfoSuc(WendaListBean wendaListBean);

    void getWendaSingleInfoFail(int code, String msg);

    /**
     * @param status 1 while the teacher lets students ask
     */
    void setQuestionStatus(int status);

    /**
     * A classmate asked a new question in this task.
     */
    void onNewQuestion();
}
