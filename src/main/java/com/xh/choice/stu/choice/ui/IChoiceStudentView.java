/*
 * Declares the callbacks a student-side choice screen implements, so that a presenter can push
 * topic lists, scores, submit outcomes, dialogs, attached material, timeout and refresh state into
 * it. The presenter can also read back the list the screen's adapter currently holds. It extends
 * the shared base view contract and adds no state of its own.
 */
package com.xh.choice.stu.choice.ui;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface IChoiceStudentView extends IBaseView{

    /**
     * 显示已结束弹出框
     */
    void showTaskDeleted();

    void setViewData(List<TeaStudentTopicAnswerInfo> dataList, int totalPoint, int curr, int count,boolean isTopicComplated);

    void showStuScore(boolean hasNext,int myPoit, int recPoint, int totalStudent);
    void showAttachMaterial(MaterialInfoEntity data);

    void setTimeOut();
    void setTopicStateType(int type);

    void showSubmitFailed(String strMsg, int repeat);

    void submitSuccess(boolean hasNext,boolean isFinish, int myScore, int classScore);

    void showSubmitDialog(String str, String submit ,String dialog_submit);

    void showUnFinishDialog(int unfinishCount);

    void showRankDialog(int commitRank, int totalStu);

    void hideSwipRefreshLayout();

    /**
     * 获取适配器数据
     */
    List<TeaStudentTopicAnswerInfo> getAdapterData();
}
