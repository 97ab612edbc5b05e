/*
 * View contract for the whole-class correcting screen, through which a presenter pushes student
 * answer lists, remarked answers, the material button state, per-position updates, dialogs, and
 * refresh and timer control. It holds declarations only, so each implementing screen decides how
 * the calls are drawn.
 */
package com.xh.tea.simpletopic.ui;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.tea.bean.TotalCorrectAnswerHeadBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface ITotalCorrectView extends IBaseView {
    /**
     * The header data travels with the list, so the header and the rows are set in one call.
     */
    void initStudentAnswerListData(List<SimpleStuAnswersBean> list, TotalCorrectAnswerHeadBean headData);

    void initStudentRemarkAnswerListData(List<SimpleStuAnswersBean> list);

    void initMaterialButton(String sms, int status, MaterialInfoEntity mMaterialInfo);

    void setSendEnable(boolean isEnable);

    void updateStudentAnswerInfo(int position, SimpleStuAnswersBean answersBean);

    void updateRemarkStudentAnswerInfo(int position, SimpleStuAnswersBean answersBean);

    void newStudentSubmitAnswer(int position);

    void initEmptyStudentAnswerListData(boolean isDifferent, long stuId, long studentId);

    void setViewsVisibility(boolean isVisible);

    void setFinalCommentSelect(boolean select);

    void showRemindClearDataDialog();

    void setBtnSubmitTotalEnable(boolean isEnable);

    void initListAdapterHandWriting(boolean isFinalComment);

    void startModifySuccess(long id, int position);

    void startModifyDelay();

    void stopTimeClock(long time);

    void endRefreshing();

    void showPlayAudioDialog(String filePath, int duration);

    /**
     * Both student lists are declared as ArrayList rather than List, so callers must pass that
     * concrete type.
     */
    void showStudentListDialog(int mAnswerType, ArrayList<StudentAnswerInfo> noSubmitList, ArrayList<StudentAnswerInfo> submitList);
}
