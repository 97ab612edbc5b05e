/*
 * Loads a synchronous-classroom fill-in-the-blank task for review and keeps each topic's right
 * answers so the view can look them up. getNetData builds a synchronous request from
 * ClassRoomConfig or StudentClassRoomConfig and hands it to the model. On success the view is
 * refreshed with the set-answer and modify-start flags, optional material and the question list,
 * and the answer map is rebuilt afterwards. getCurrentTeaAnswer reads that map by 1-based topic
 * number, so it reflects the last response whose answers were collected.
 */
package com.xh.synchronous.presenter.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.synchronous.model.ISynCompletionCheckModel;
import com.xh.synchronous.model.impl.SynCompletionCheckModel;
import com.xh.synchronous.presenter.ISynCompletionCheckPresenter;
import com.xh.synchronous.ui.ISynCompletionCheckView;
import com.xh.tea.completion.bean.responsebean.CompletionAnswerSheetBean;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description: 同步课堂-评讲填空题Presenter
 */
public class SynCompletionCheckPresenter extends XhBasePresenter<ISynCompletionCheckView> implements ISynCompletionCheckPresenter {

    /**
     * 保存的设置答案
     */
    private HashMap<Integer, List<String>> teaSetAnswerMap = new HashMap<>();
    /**
     * Model built with this presenter passed in, so its results can come back through the callback
     * methods below.
     */
    private ISynCompletionCheckModel mISynCompletionCheckModel;
    public SynCompletionCheckPresenter(){
        mISynCompletionCheckModel = new SynCompletionCheckModel(this);
    }

    @Override
    public void getNetData(boolean isClassify,String taskId){
        getTeaCompletionTaskDetail(taskId, isClassify);
    }

    @Override
    public void getTeaCompletionTaskDetail(String taskId, boolean isClassify) {
        // Offline: progress is hidden and nothing is requested; mView is used here without a null
        // check.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            mView.hideProgress();
            return;
        }
        BaseTaskDetailReqBean baseTaskDetailReqBean;
        // Classified case takes the undivided-class desktop and classroom from ClassRoomConfig and
        // the teacher id from the shared-preferences key "teacher_userId"; otherwise
        // StudentClassRoomConfig supplies the synchronous teacher id, classroom and desktop.
        if (isClassify) {
            //获取未分班的运行中桌面的classRoomId
            String desktopId = ClassRoomConfig.getInstance().getUnDividerClassDesktopId();
            int teaId = XHSPUtil.getInt("teacher_userId");
            String classroomId = ClassRoomConfig.getInstance().getClassRoomId();
            baseTaskDetailReqBean = new BaseTaskDetailReqBean(taskId, teaId, desktopId, classroomId);
        } else {

            //获取未分班的运行中桌面的classRoomId
            int teaId = StudentClassRoomConfig.getInstance().getSynTeaId();
            String classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
            String desktopId = StudentClassRoomConfig.getInstance().getSynTeaDesktopId();
            baseTaskDetailReqBean = new BaseTaskDetailReqBean(taskId, teaId, desktopId, classroomId);
        }
        baseTaskDetailReqBean.setSyn(true);
        mISynCompletionCheckModel.getCompletionTaskDetail(baseTaskDetailReqBean);
    }

    @Override
    public List<String> getCurrentTeaAnswer(int topicIndex) {
        // Returns null for a topic that is not in the map, for example topic 5 after a sheet with
        // 4 questions, or before any answers have been collected.
        return teaSetAnswerMap.get(topicIndex);
    }



    @Override
    public void getCompletionTaskSuccess(CompletionAnswerSheetBean detailForStudentBean, MaterialInfoEntity taskDetailResponse, int materialId) {
        // A null sheet only shows a toast and returns; progress stays shown and the map keeps the
        // earlier answers.
        if (detailForStudentBean == null) {
            ToastUtils.showShort("\u670d\u52a1\u7aef\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a!");
            return;
        }

        List<CompletionSingle> questionList = detailForStudentBean.getQuestions();

        if (mView != null) {
            mView.hideProgress();
            mView.setRefreshUi(detailForStudentBean.isSetAnswer(), detailForStudentBean.isModifyStart());
            // Material is shown only when the entity is present and materialId is not -1.
            if (taskDetailResponse != null && materialId != -1) {
                mView.showMaterialInfo(taskDetailResponse);
            }
            mView.showCompletionData(questionList, detailForStudentBean.getEachRowNum());
        }

        // Right answers are collected in the onResult of an AbstractRxAsyncTask after the view is
        // updated, on the main thread where the view reads and edits them.
        new AbstractRxAsyncTask<String>() {

            @Override
            protected String call() {
                // The background step does no work; the empty string it returns only leads on to
                // onResult.
                return "";
            }

            @Override
            protected void onResult(String data) {
                // Questions are read again from the captured bean. Until this runs,
                // getCurrentTeaAnswer still returns the earlier response's answers, because the
                // map is cleared only in setCorrectAnswer.
                List<CompletionSingle> questionList = detailForStudentBean.getQuestions();
                setCorrectAnswer(questionList);
            }
        }.execute();
    }

    /**
     * 获取正确答案
     */
    private void setCorrectAnswer(List<CompletionSingle> questionList) {
        // Clearing first drops topics left from an earlier response; a list that Utils.isListEmpty
        // reports as empty leaves the map empty.
        teaSetAnswerMap.clear();
        if (Utils.isListEmpty(questionList)) {
            return;
        }

        for (int i = 0; i < questionList.size(); i++) {
            CompletionSingle studentListBean = questionList.get(i);
            List<String> rightAnswerDetails = studentListBean.getRightAnswer();
            //topicNum从1算起，列表索引从0开始
            if (teaSetAnswerMap.get(i + 1) != null) {
                teaSetAnswerMap.get(i + 1).addAll(rightAnswerDetails);
            } else {
                List<String> rightAnswerDetails1 = new ArrayList<>();
                rightAnswerDetails1.addAll(rightAnswerDetails);
                teaSetAnswerMap.put(i + 1, rightAnswerDetails1);
            }
        }
    }

    /**
     * 获取同步评讲的填空题失败
     */
    @Override
    public void getTaskDetailFailed(int error, String msg, String data) {
        // Hides progress, shows the failed state, and passes the error to the helper with a short
        // toast of message and code as its fallback.
        if (mView != null) {
            mView.hideProgress();
            mView.showGetTaskFailed();
            HttpCallBackHandleHelper.getInstance().doHandleError(error, msg, data,
                    () -> ToastUtils.showShort("msg: "+msg+" code: "+error));
        }
    }
}
