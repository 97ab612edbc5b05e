/*
 * Relays class record requests from the view to the model, and model results back to the view.
 * Progress is shown before each request and hidden in each result callback. Every callback returns
 * early when no view is attached, and getTaskDetail only starts its request while a view is
 * attached. updateDateBaseUnscore saves a task's unscored count on a ThreadManager worker instead
 * of the calling thread.
 */
package com.xh.classrecord.common;

import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.classrecord.common.bean.ClassRecordBean;
import com.xh.common.helper.ThreadManager;
import com.xh.common.util.ToastUtils;
import com.xh.xhcore.common.base.XhBasePresenter;

public abstract class BaseClassRecordPresenter<T extends IClassRecordView> extends XhBasePresenter<T> implements BaseClassRecordModel.ClassRecordCallback {
    private String mTaskId;

    public abstract BaseClassRecordModel getClassRecordModel();

    public void getTaskDetail(String taskId) {
        mTaskId = taskId;
        // Without an attached view nothing is requested and no progress is shown.
        if (mView != null) {
            mView.showProgress();
            getClassRecordModel().getTaskDetail(taskId);
        }
    }

    public void getStuDetail(String taskId, int stuId, boolean isScore) {
        if (viewIsNull()) return;
        mView.showProgress();
        getClassRecordModel().getStuDetail(taskId, stuId, isScore);
    }

    @Override
    public void getTaskFailed(int code, String msg, String msgCode) {
        if (viewIsNull()) return;
        mView.hideProgress();
        mView.getClassRecordBeanFail();
        ToastUtils.showShort(msg);
    }

    @Override
    public void getTaskSuccess(ClassRecordBean.Data data) {
        if (viewIsNull()) return;
        mView.hideProgress();
        // A null payload is reported to the view as a failed load.
        if (data == null) {
            mView.getClassRecordBeanFail();
            return;
        }
        mView.setClassRecordBean(data);
    }

    @Override
    public void getStuClassRecord(StuClassRecordDetailBean.Data data, boolean isScore) {
        if (viewIsNull()) return;
        mView.hideProgress();
        mView.setStuClassRecordDetail(data, isScore);
    }

    protected boolean viewIsNull() {
        return mView == null;
    }

    public void updateDateBaseUnscore(String taskId, int unScoredCount) {
        ThreadManager.getInstance().execute(() -> TaskDetailDaoHelper.getInstance().updateUnscoreCount(taskId, unScoredCount));
    }
}
