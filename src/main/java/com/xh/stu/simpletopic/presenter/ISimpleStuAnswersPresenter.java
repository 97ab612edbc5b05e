/*
 * Declares the presenter contract for the list of students' answers to one task: bundle setup,
 * first-page and next-page queries, sort and mark switches, opening one student's answer, and
 * event handling.
 */
package com.xh.stu.simpletopic.presenter;

import android.os.Bundle;

import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface ISimpleStuAnswersPresenter extends IBasePresenter {

    void initBundleData(Bundle bundle);

    List<SimpleStuAnswersBean> queryNextPageStudentAnswerList();

    List<SimpleStuAnswersBean> queryFirstPageStudentAnswerList();

    void startSingleStudentAnswer(int position, int stuId);

    void changeSortMethod(boolean isSortByLikeNum);

    void changeRemarkParams(boolean isMark);

    void getTaskDetail();

    void onMsgEvent(String type, Object object);
}
