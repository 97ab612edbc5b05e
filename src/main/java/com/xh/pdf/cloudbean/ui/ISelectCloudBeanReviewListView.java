/*
 * Callbacks the review-list presenter uses to give the view the loaded list, the bottom-bar
 * visibility, the selected count and task creation.
 */
package com.xh.pdf.cloudbean.ui;

import com.xh.pdf.cloudbean.bean.res.CloudBeanTeaReviewListResBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ISelectCloudBeanReviewListView extends IBaseView {
    void onReviewListUpdate(List<CloudBeanTeaReviewListResBean.DataBean> list);

    void setBottomBarVisible(boolean visible);

    void onSelectCountChanged(int selectedCount);

    void onTaskCreated();
}
