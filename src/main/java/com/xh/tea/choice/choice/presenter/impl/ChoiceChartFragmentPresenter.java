/*
 * Presents the choice-task answer chart. getStudentAnswer assembles a request from classroom
 * settings, preferences and a locally stored timestamp, then hands it to the answer model.
 * getStudentInfo works out from local database tables which students picked a given answer and
 * passes their names to the view. getFailed is the shared error path that hides progress and
 * reports the failure.
 */
package com.xh.tea.choice.choice.presenter.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.SelectionEntity;
import com.xh.business_module.db.SingleStuChoiceAnswerEntity;
import com.xh.business_module.dbhelper.SelectionEntityDaoHelper;
import com.xh.business_module.dbhelper.SingleStuChoiceAnswerDaoHelper;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.tea.choice.bean.requestbean.ChoiceTeaGetStuAnswerReqBean;
import com.xh.tea.choice.choice.model.IChoiceChartAnswerModel;
import com.xh.tea.choice.choice.model.impl.ChoiceChartAnswerModel;
import com.xh.tea.choice.choice.presenter.IChoiceChartFragmentPresenter;
import com.xh.tea.choice.choice.ui.IChoiceChartFragmentView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoiceChartFragmentPresenter extends XhBasePresenter<IChoiceChartFragmentView> implements IChoiceChartFragmentPresenter{

    /**
     * Number of answers asked for per request.
     */
    private static final int PAGE_SIZE = 20;

    private IChoiceChartAnswerModel mIChoiceChartAnswerModel;

    private String mTaskId;

    public ChoiceChartFragmentPresenter(){
        mIChoiceChartAnswerModel = new ChoiceChartAnswerModel(this);
    }

    @Override
    public void getStudentAnswer(String taskId) {
        this.mTaskId = taskId;
        String realTabId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int requesterId = XHSPUtil.getInt("teacher_userId");
        // A timestamp read from the local answer table for this task is sent along with the page
        // size of 20.
        long lastTimeStamp = SingleStuChoiceAnswerDaoHelper.newInstance().queryTimestamp(taskId);
        ChoiceTeaGetStuAnswerReqBean choiceTeaGetStuAnswerReqBean = new ChoiceTeaGetStuAnswerReqBean(taskId
                , requesterId, realTabId, PAGE_SIZE, lastTimeStamp);
        mIChoiceChartAnswerModel.getStudentAnswer(choiceTeaGetStuAnswerReqBean);
    }

    @Override
    public void getStudentInfo(String taskId, int optionId, int answerId) {
        // Matching selection rows can repeat a student, so ids are deduplicated while keeping
        // first-seen order.
        List<SelectionEntity> selectionEntities = SelectionEntityDaoHelper.newInstance().queryBySingleEntity(taskId, optionId, answerId);
        List<Integer> stuIds = new ArrayList<>();
        for (SelectionEntity selectionEntity:selectionEntities){
            int stuId = selectionEntity.getStuId();
            if (!stuIds.contains(stuId)){
                stuIds.add(stuId);
            }
        }
        // When no student matches, the view is called with null instead of a name list.
        if (Utils.isListEmpty(stuIds)){
            mView.setStudentInfo(null,answerId);
            return;
        }
        List<SingleStuChoiceAnswerEntity> singleStuChoiceAnswerEntities = SingleStuChoiceAnswerDaoHelper.newInstance().queryByTaskId(taskId, stuIds);
        // If ids exist but no name rows are found, the view is not updated at all, unlike the null
        // call above.
        if (Utils.isListEmpty(singleStuChoiceAnswerEntities)){
            return;
        }
        List<String> stuName = new ArrayList<>();
        for (SingleStuChoiceAnswerEntity singleStuChoiceAnswerEntity:singleStuChoiceAnswerEntities){
            String singleName = singleStuChoiceAnswerEntity.getStuName();
            stuName.add(singleName);
        }
        // Names are passed in the order the name query returns them.
        mView.setStudentInfo(stuName,answerId);
    }

    /**
     * Error path for failed requests: it hides progress and lets the shared handler use httpMsg,
     * falling back to a toast with the code and message.
     */
    public void getFailed(int errorCode,String msg,String httpMsg) {
        if (mView != null) {
            mView.hideProgress();
            HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, msg, httpMsg, () -> {
                ToastUtils.showShort("msg: " + msg + " code: " + errorCode);
            });
        }
    }
}
