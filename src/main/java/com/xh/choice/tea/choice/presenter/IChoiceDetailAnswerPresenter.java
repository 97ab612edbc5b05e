/*
 * Callbacks for the answer detail screen: turning progress on and off, plus the success and
 * failure results of the option-detail and student-name queries, each failure carrying a code and
 * message.
 */
package com.xh.choice.tea.choice.presenter;

import com.xh.tea.choice.bean.responsebean.ChoiceDetailAnswerDataBean;
import com.xh.tea.choice.bean.responsebean.ChoiceStudentNameDataBean;
import com.xh.xhcore.common.base.IBasePresenter;

public interface IChoiceDetailAnswerPresenter extends IBasePresenter {
    void showProgress();
    void hideProgress();
    void getSelectDetailSuccess(ChoiceDetailAnswerDataBean bean);
    void getSelectDetailFailed(int code, String msg);
    void getStudentNamesSuccess(ChoiceStudentNameDataBean bean);
    void getStudentNamesFailed(int code, String msg);
}
