/*
 * View contract for creating blank boards: it supplies the paper task id and receives the blank
 * list, a failure notice or a close request.
 */
package com.xh.simple.tea.ui;

import com.xh.tea.blankboard.bean.BlankImageReqBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ICreateBlankBoardView extends IBaseView {

    String getPaperTaskId();

    void showBlankList(List<BlankImageReqBean> blankImageReqBeans);

    void createTaskFailed();

    /**
     * 关闭界面
     */
    void finishView();

}
