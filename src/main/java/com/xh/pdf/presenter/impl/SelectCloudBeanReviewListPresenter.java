/*
 * Presenter for a teacher's screen that chooses which reviewed items go into a new review task. It
 * fetches the list for a task and preselects every item whose star count is above zero. Selection
 * is kept on the DataBean objects themselves, and every change ends in calculateSelectedCount,
 * which recounts and pushes the count and bottom-bar visibility to the view. generateReviewList
 * sends only the selected items to createReviewTask and broadcasts a message once it succeeds.
 */
package com.xh.pdf.presenter.impl;

import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.pdf.http.bean.res.CloudBeanTeaReviewListResBean;
import com.xh.pdf.http.manager.CloudBeanReqManager;
import com.xh.pdf.presenter.ISelectCloudBeanReviewListPresenter;
import com.xh.pdf.ui.ISelectCloudBeanReviewListView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class SelectCloudBeanReviewListPresenter extends XhBasePresenter<ISelectCloudBeanReviewListView>
        implements ISelectCloudBeanReviewListPresenter {
    @Override
    public void fetchCloudBeanReviewList(String taskId) {
        CommonDialogHelper.getInstance().showProgress(false);
        CloudBeanReqManager.getInstance().teaGetReviewList(taskId, new CloudBeanReqManager.CloudBeanCallBack<CloudBeanTeaReviewListResBean>() {
            @Override
            public void onSuccess(CloudBeanTeaReviewListResBean bean) {
                CommonDialogHelper.getInstance().hideProgress();
                // Only items with at least one star start selected. For example, stars 2, 0, 1
                // preselect the first and third items, giving a count of 2 and a visible bottom
                // bar.
                List<CloudBeanTeaReviewListResBean.DataBean> dataList = bean.getData();
                for (CloudBeanTeaReviewListResBean.DataBean item : dataList) {
                    if (item.getStarNum() > 0) {
                        item.setSelect(true);
                    }
                }
                if (mView != null) {
                    mView.onReviewListUpdate(bean.getData());
                    calculateSelectedCount(bean.getData());
                }
            }

            @Override
            public void onFails(int code, String message) {
                if (mView != null) {
                    CommonDialogHelper.getInstance().hideProgress();
                    mView.showToast(message);
                }
            }
        });
    }

    /**
     * Recounts from scratch on every call, so the count always matches the flags; mView is used
     * without a null check, so callers need an attached view.
     */
    private void calculateSelectedCount(List<CloudBeanTeaReviewListResBean.DataBean> datas) {
        int selectCount = 0;
        for (CloudBeanTeaReviewListResBean.DataBean itemBean : datas) {
            selectCount += itemBean.isSelect() ? 1 : 0;
        }

        mView.setBottomBarVisible(selectCount > 0);
        mView.onSelectCountChanged(selectCount);
    }


    @Override
    public void cancelAll(List<CloudBeanTeaReviewListResBean.DataBean> datas) {
        for (CloudBeanTeaReviewListResBean.DataBean itemBean : datas) {
            itemBean.setSelect(false);
        }
        calculateSelectedCount(datas);
    }

    @Override
    public void invertSelect(int position, List<CloudBeanTeaReviewListResBean.DataBean> data) {
        CloudBeanTeaReviewListResBean.DataBean item = data.get(position);
        if (item.getStarNum() > 0) {
            item.setSelect(!item.isSelect());
            calculateSelectedCount(data);
        }

    }


    @Override
    public void generateReviewList(List<CloudBeanTeaReviewListResBean.DataBean> data) {
        List<CloudBeanTeaReviewListResBean.DataBean> selectList = new ArrayList<>();
        for (CloudBeanTeaReviewListResBean.DataBean itemBean : data) {
            if (itemBean.isSelect()) {
                selectList.add(itemBean);
            }
        }
        // With nothing selected the method returns before showing progress or sending any request.
        if (selectList.isEmpty()) {
            return;
        }

        CommonDialogHelper.getInstance().showProgress(false);
        CloudBeanReqManager.getInstance().createReviewTask(selectList, new CloudBeanReqManager.CloudBeanCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean bean) {
                CommonDialogHelper.getInstance().hideProgress();
                // The broadcast is sent before onTaskCreated and is sent even when mView is null,
                // so other listeners learn about the new task either way.
                ContextMessage.sendMsg("action_tea_cloud_bean_create_review", null);
                if (mView != null) {
                    mView.onTaskCreated();
                }
            }

            @Override
            public void onFails(int code, String message) {
                CommonDialogHelper.getInstance().hideProgress();
                if (mView != null) {
                    mView.showToast(message);
                }
            }
        });
    }
}
