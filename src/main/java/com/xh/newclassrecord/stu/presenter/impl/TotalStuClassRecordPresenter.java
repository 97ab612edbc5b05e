/*
 * Loads the student's class records for a task one page at a time and builds the intent that opens
 * the single-record detail screen. queryFirstPageClassRecordList sets the page index to 1 and
 * requests a page; the model reports back through the success or fail method, which tell the view
 * whether it was the first page.
 */
package com.xh.newclassrecord.stu.presenter.impl;

import android.content.Intent;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ToastUtils;
import com.xh.newclassrecord.stu.bean.StuTotalRecordListReqBean;
import com.xh.newclassrecord.stu.bean.StuTotalRecordListResBean;
import com.xh.newclassrecord.stu.model.impl.TotalStuClassRecordModel;
import com.xh.newclassrecord.stu.presenter.ITotalStuClassRecordPresenter;
import com.xh.newclassrecord.stu.ui.ITotalStuClassRecordView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class TotalStuClassRecordPresenter extends XhBasePresenter<ITotalStuClassRecordView> implements ITotalStuClassRecordPresenter {
    private TotalStuClassRecordModel mModel = new TotalStuClassRecordModel(this);

    private int mPageIndex;
    private String mTaskId;

    @Override
    public void initIntent(Intent intent) {
        mTaskId = intent.getStringExtra("taskId");
    }

    //跳转详情页
    @Override
    public Intent getDetailIntent(List<StuTotalRecordListResBean.ClassRecordDataBean> pageList, int positionInList) {
        Intent intent = new Intent();
        intent.putExtra("taskId", mTaskId);
        // The raw cast requires pageList to be an ArrayList at runtime; the keys must match
        // SingleStuClassRecordPresenter.initIntent.
        intent.putParcelableArrayListExtra("class_record_data_bean", (ArrayList) pageList);
        intent.putExtra("single_correct_student_position", positionInList);
        return intent;
    }


    @Override
    public void queryFirstPageClassRecordList() {
        mPageIndex = 1;
        queryNextPageClassRecordList();
    }

    @Override
    public void queryNextPageClassRecordList() {
        CommonDialogHelper.getInstance().showProgress(false);
        // mPageIndex is not part of this request; the page number comes back from the model as
        // mCurrentOfCount.
        StuTotalRecordListReqBean requestBean = new StuTotalRecordListReqBean(
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                StudentClassRoomConfig.getInstance().getStudentId() + "", mTaskId);
        mModel.queryOnePageClassRecordList(requestBean);
    }

    @Override
    public void queryOnePageClassRecordListSuccess(int mCurrentOfCount, List<StuTotalRecordListResBean.ClassRecordDataBean> classRecordDataList) {
        // Page 1 tells the view to start a new list instead of appending, and the index then moves
        // to the next page, but only while a view is attached.
        mPageIndex = mCurrentOfCount;
        if (mView != null) {
            mView.addOnePageClassRecordList(mPageIndex == 1, classRecordDataList.size(), classRecordDataList);
            mPageIndex++;
        }
        CommonDialogHelper.getInstance().hideProgress();
    }

    @Override
    public void queryOnePageClassRecordListFail(int errorCode, String errorMsg) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("获取失败 code=" + errorCode + " msg=" + errorMsg);

        if (mView != null) {
            // Tells the view whether the failure happened on the first page.
            mView.queryOnePageClassRecordListFail(mPageIndex == 1);
        }
    }
}
