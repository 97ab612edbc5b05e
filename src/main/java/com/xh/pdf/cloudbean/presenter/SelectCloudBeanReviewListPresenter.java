/*
 * Drives the screen where a teacher picks cloud-bean records for a review task. It loads the
 * classroom's list, selects every entry whose star count is above zero, and reports the selected
 * count so the view can show or hide its bottom bar and update its label. Selection changes modify
 * the DataBean objects in the list the view passes back. Generating sends only the selected beans
 * to the server, then broadcasts a creation message and tells the view the task exists.
 */
package com.xh.pdf.cloudbean.presenter;

import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.pdf.cloudbean.bean.res.CloudBeanTeaReviewListResBean;
import com.xh.pdf.cloudbean.manager.CloudBeanReqManager;
import com.xh.pdf.cloudbean.ui.ISelectCloudBeanReviewListView;
import com.xh.pdf.presenter.ISelectCloudBeanReviewListPresenter;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择云豆回顾列表
 */
public class SelectCloudBeanReviewListPresenter extends XhBasePresenter<ISelectCloudBeanReviewListView> implements ISelectCloudBeanReviewListPresenter {

    @Override
    public void fetchCloudBeanReviewList(final String classroomId) {
        // The progress dialog is shown before the request. It is hidden on success, and on failure
        // only while a view is attached.
        CommonDialogHelper.getInstance().showProgress(false);
        CloudBeanReqManager.getInstance().teaGetReviewList(classroomId, new CloudBeanReqManager.CloudBeanCallBack<CloudBeanTeaReviewListResBean>() {
            @Override
            public void onSuccess(CloudBeanTeaReviewListResBean obj) {
                CommonDialogHelper.getInstance().hideProgress();
                // Entries with stars become selected and the others keep their current flag. For
                // example, star counts [2, 0, 1] with nothing preselected select items 0 and 2,
                // giving a count of 2.
                for (CloudBeanTeaReviewListResBean.DataBean datum : obj.getData()) {
                    if (datum.getStarNum() > 0) {
                        datum.setSelect(true);
                    }
                }
                // The view receives the same list the count is computed from, so later toggles act
                // on these bean objects.
                if (mView != null) {
                    mView.onReviewListUpdate(obj.getData());
                    calculateSelectedCount(obj.getData());
                }
            }

            @Override
            public void onFails(int status, String msg) {
                if (mView != null) {
                    CommonDialogHelper.getInstance().hideProgress();
                    mView.showToast(msg);
                }
            }
        });
    }

    /**
     * Counts the beans flagged as selected and pushes the result to the view; the bar shows for
     * any count above zero. Requires mView to be non-null, since it is dereferenced without a
     * check.
     */
    private void calculateSelectedCount(List<CloudBeanTeaReviewListResBean.DataBean> list) {
        int selectedCount = 0;
        for (CloudBeanTeaReviewListResBean.DataBean datum : list) {
            selectedCount += datum.isSelect() ? 1 : 0;
        }
        mView.setBottomBarVisible(selectedCount > 0);
        mView.onSelectCountChanged(selectedCount);
    }

    @Override
    public void cancelAll(List<CloudBeanTeaReviewListResBean.DataBean> list) {
        for (CloudBeanTeaReviewListResBean.DataBean datum : list) {
            datum.setSelect(false);
        }
        // Clearing everything always ends with a count of 0, which hides the bottom bar.
        calculateSelectedCount(list);
    }

    @Override
    public void invertSelect(int position, List<CloudBeanTeaReviewListResBean.DataBean> list) {
        CloudBeanTeaReviewListResBean.DataBean dataBean = list.get(position);
        // Only entries with stars can be toggled; tapping a zero-star entry leaves both the
        // selection and the count unchanged.
        if (dataBean.getStarNum() > 0) {
            dataBean.setSelect(!dataBean.isSelect());
            calculateSelectedCount(list);
        }
    }

    @Override
    public void generateReviewList(List<CloudBeanTeaReviewListResBean.DataBean> list) {
        List<CloudBeanTeaReviewListResBean.DataBean> gReviewList = new ArrayList<>();
        for (CloudBeanTeaReviewListResBean.DataBean dataBean : list) {
            if (dataBean.isSelect()) {
                gReviewList.add(dataBean);
            }
        }
        // With nothing selected, no request is made and no progress dialog appears.
        if (gReviewList.isEmpty()) {
            return;
        }
        CommonDialogHelper.getInstance().showProgress(false);
        CloudBeanReqManager.getInstance().createReviewTask(gReviewList, new CloudBeanReqManager.CloudBeanCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean obj) {
                CommonDialogHelper.getInstance().hideProgress();
                // The broadcast is sent before the view check, so other listeners for this action
                // learn of the new review even if the screen is gone.
                ContextMessage.sendMsg("action_tea_cloud_bean_create_review", null);
                if (mView != null) {
                    mView.onTaskCreated();
                }
            }

            @Override
            public void onFails(int status, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                if (mView != null) {
                    mView.showToast(msg);
                }
            }
        });
    }
}
