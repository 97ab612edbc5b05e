/*
 * Presenter contract of the student's task record list. Records are asked for page by page,
 * starting from the first or continuing with the next, and each page's outcome comes back through
 * the Success or Fail method.
 */
package com.xh.newclassrecord.stu.presenter;

import android.content.Intent;

import com.xh.newclassrecord.stu.bean.StuTotalRecordListResBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

/**
 * 学生端-任务互动记录列表
 */
public interface ITotalStuClassRecordPresenter extends IBasePresenter {

    void initIntent(Intent intent);

    /**
     * 进入详情页的 intent
     */
    Intent getDetailIntent(List<StuTotalRecordListResBean.ClassRecordDataBean> pageList, int positionInList);

    void queryFirstPageClassRecordList();

    void queryNextPageClassRecordList();

    void queryOnePageClassRecordListSuccess(int mCurrentOfCount, List<StuTotalRecordListResBean.ClassRecordDataBean> classRecordDataList);

    void queryOnePageClassRecordListFail(int errorCode, String errorMsg);
}
