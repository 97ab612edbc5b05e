/*
 * Declares a presenter that fetches a review list for a type id and lets the view toggle one item,
 * clear all selections or generate a list, each on the same result list that the view passes in.
 */
package com.xh.pdf.presenter;

import com.xh.pdf.cloudbean.bean.res.CloudBeanTeaReviewListResBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface ISelectCloudBeanReviewListPresenter extends IBasePresenter {
    void fetchCloudBeanReviewList(String typeId);

    void invertSelect(int position, List<CloudBeanTeaReviewListResBean.DataBean> results);

    void cancelAll(List<CloudBeanTeaReviewListResBean.DataBean> results);

    void generateReviewList(List<CloudBeanTeaReviewListResBean.DataBean> results);
}
