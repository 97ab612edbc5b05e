/*
 * Presenter contract of the student's record detail page. It takes the page's Intent, asks for the
 * student's own answer or a classmate's public answer, and submits a correction stroke file. The
 * Success and Fail methods receive the outcome of the answer queries and of the correction.
 */
package com.xh.newclassrecord.stu.presenter;

import android.content.Intent;

import com.xh.business_module.db.RecordDetailDataBean;
import com.xh.xhcore.common.base.IBasePresenter;

/**
 * 学生端-单条互动记录详情：自己的答案与同学公开的答案
 */
public interface ISingleStuClassRecordPresenter extends IBasePresenter {

    void initIntent(Intent intent);

    /**
     * 查看第一个同学的答案
     */
    void queryFirstOtherSingleClassRecord();

    /**
     * 以当前同学为起点偏移 i 个查看
     */
    void queryOtherSingleClassRecord(int i);

    void querySingleClassRecordSuccess(RecordDetailDataBean recordDetailDataBean);

    void querySingleClassRecordFail(int errorCode, String errorMsg);

    void resetViewsVisibility(boolean isMyAnswer);

    /**
     * 提交订正笔迹文件
     */
    void correctMyAnswer(String filePath);

    void correctMyAnswerSuccess(String stroke, int mEventType);

    void correctMyAnswerFail(int errorCode, String errorMsg);

    /**
     * 回到自己的答案
     */
    void resetMyClassRecordAnswer();
}
