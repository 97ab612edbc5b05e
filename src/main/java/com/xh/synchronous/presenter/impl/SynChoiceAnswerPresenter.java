/*
 * Loads a synchronous-classroom choice-question task and turns its answer sheet into one row per
 * topic for the view, along two paths chosen by the role argument of getNetData. Value 2 takes the
 * student path, which asks the model's getTaskDetail for one student's detail and is shown by
 * getStuChoiceTaskSuccess. Any other value takes the teacher path through getChoiceTaskDetail and
 * getTeaChoiceTaskSuccess. Both paths build the request from ClassRoomConfig when isClassify is
 * true and from StudentClassRoomConfig otherwise, and always mark it synchronous. The sort flag
 * saved by a teacher request is read later, when its response is handled, and isFirstLoad lets the
 * student path show the material only once.
 */
package com.xh.synchronous.presenter.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.synchronous.model.ISynChoiceAnswerModel;
import com.xh.synchronous.model.impl.SynChoiceAnswerModel;
import com.xh.synchronous.presenter.ISynChoiceAnswerPresenter;
import com.xh.business_module.synchronous.ui.ISynChoiceAnswerView;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.bean.newresponsebean.ChoiceNewAnswerSheet;
import com.xh.tea.choice.bean.newresponsebean.ChoiceNewTaskDetailBean;
import com.xh.tea.choice.bean.newresponsebean.ChoiceSingleSelectionBean;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * description: 同步课堂-老师同步评讲选择题Presenter
 */
public class SynChoiceAnswerPresenter extends XhBasePresenter<ISynChoiceAnswerView> implements ISynChoiceAnswerPresenter {
    /**
     * Model built in the constructor with this presenter passed in, so its results can come back
     * through the callback methods below.
     */
    private ISynChoiceAnswerModel mSynChoiceAnswerModel;
    /**
     * Student id of the last student-path request, stored by getStuTaskDetail.
     */
    private int mStudentId;
    /**
     * Student total, held at 1 or more by setStuTotalCount.
     */
    private int mStuTotalCount = 1;
    /**
     * Role code fixed once in the constructor and returned by getUserRole; getNetData switches on
     * its own role argument, not on this field.
     */
    private int mUserRole;
    /**
     * Stays true until a student response carries material, so material is shown on the first such
     * response only.
     */
    private boolean isFirstLoad = true;
    /**
     * Sort flag copied from the latest teacher request and read when that request's response is
     * turned into rows.
     */
    private boolean mSortByPercent;

    public SynChoiceAnswerPresenter() {
        mSynChoiceAnswerModel = new SynChoiceAnswerModel(this);
        // Teacher client and assistant gives 4, or 5 on the simple app; teacher client and not
        // assistant gives 1, or 2 on the simple app; any other client gives 3.
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            //如果是老师端则区分是老师还是助教
            if (RoleJudgmentHelper.getInstance().isAssistant()) {
                mUserRole = RoleJudgmentHelper.getInstance().isSimpleApp() ? 5 : 4;
            } else {
                mUserRole = RoleJudgmentHelper.getInstance().isSimpleApp() ? 2 : 1;
            }
        } else {
            mUserRole = 3;
        }
    }

    public int getUserRole() {
        return mUserRole;
    }

    public void setStuTotalCount(int totalCount) {
        mStuTotalCount = totalCount;
        // A count of 0 or below, such as 0 or -3, is stored as 1, so the field never holds a
        // non-positive value.
        if (totalCount <= 0) {
            mStuTotalCount = 1;
        }
    }

    @Override
    public void getNetData(boolean isClassify, int role, String taskId, int studentId, boolean sortByPercent) {
        // With no view attached nothing is requested and no progress is shown.
        if (mView != null) {
            mView.showProgress();
            // Role 2 uses studentId on the student path; every other value goes to the teacher
            // path, where sortByPercent is used and studentId is not.
            switch (role) {
                case 2:
                    getStuTaskDetail(taskId, studentId, isClassify);
                    break;
                default:
                    getTeaTaskDetail(taskId, isClassify, sortByPercent);
                    break;
            }
        }
    }

    /**
     * Can also be called directly, in which case no progress is shown and no network check is made
     * before the model call.
     */
    public void getStuTaskDetail(String taskId, int studentId, boolean isClassify) {
        mStudentId = studentId;
        BaseTaskDetailReqBean baseReqBean;
        // Classified case takes the undivided-class desktop and classroom from ClassRoomConfig;
        // otherwise the synchronous teacher's desktop and classroom come from
        // StudentClassRoomConfig.
        if (isClassify) {
            //获取未分班的运行中桌面的classRoomId
            String desktopId = ClassRoomConfig.getInstance().getUnDividerClassDesktopId();
            String classroomId = ClassRoomConfig.getInstance().getClassRoomId();
            baseReqBean = new BaseTaskDetailReqBean(taskId, studentId, desktopId, classroomId);
        } else {
            String desktopId = StudentClassRoomConfig.getInstance().getSynTeaDesktopId();
            String classroomId = StudentClassRoomConfig.getInstance().getSynTeaClassRoomId();
            baseReqBean = new BaseTaskDetailReqBean(taskId, studentId, desktopId, classroomId);
        }
        baseReqBean.setSyn(true);
        mSynChoiceAnswerModel.getTaskDetail(baseReqBean);
    }

    /**
     * The sort flag is saved before the network check, so it is updated even when no request is
     * sent.
     */
    private void getTeaTaskDetail(String taskId, boolean isClassify, boolean sortByPercent) {
        //是否为高正确率选项置顶
        mSortByPercent = sortByPercent;
        // Offline: progress is hidden and nothing is requested; mView is used here without a null
        // check, relying on getNetData having checked it.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            mView.hideProgress();
            return;
        }
        BaseTaskDetailReqBean baseReqBean;
        // Classified case takes the desktop from the view pager position and the teacher id from
        // the shared-preferences key "teacher_userId"; otherwise the synchronous teacher id,
        // classroom and desktop come from StudentClassRoomConfig.
        if (isClassify) {
            String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
            int teaId = XHSPUtil.getInt("teacher_userId");
            String classroomId = ClassRoomConfig.getInstance().getClassRoomId();
            baseReqBean = new BaseTaskDetailReqBean(taskId, teaId, desktopId, classroomId);
        } else {

            //获取未分班的运行中桌面的classRoomId
            int teaId = StudentClassRoomConfig.getInstance().getSynTeaId();
            String classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
            String desktopId = StudentClassRoomConfig.getInstance().getSynTeaDesktopId();
            baseReqBean = new BaseTaskDetailReqBean(taskId, teaId, desktopId, classroomId);
        }
        baseReqBean.setSyn(true);
        mSynChoiceAnswerModel.getChoiceTaskDetail(baseReqBean);
    }

    /**
     * 获取老师端选择题任务详情失败
     *
     * @param error 错误码
     * @param msg   服务器返回异常信息
     * @param data  服务器返回的数据
     */
    @Override
    public void getTeaChoiceTaskFailed(int error, String msg, String data) {
        if (mView != null) {
            mView.hideProgress();
            // Code 431 shows the deleted-task state and returns before the generic failed state
            // and the error helper run.
            if (error == 431) {
                mView.showTaskDeleted();
                return;
            }

            mView.showGetTaskFailed();
            // The helper receives a short toast of message and code as the fallback action to run.
            HttpCallBackHandleHelper.getInstance().doHandleError(error, msg, data,
                    () -> ToastUtils.showShort("msg: " + msg + " code: " + error));
        }
    }

    /**
     * 老师端获取选择题任务成功
     *
     * @param detailBean 任务详情
     */
    @Override
    public void getTeaChoiceTaskSuccess(ChoiceNewTaskDetailBean detailBean) {
        if (mView != null) {
            // Only a bean that carries an answer sheet is turned into rows and hides progress;
            // otherwise only a short toast is shown.
            if (detailBean != null && detailBean.getAnswerSheet() != null) {
                //选择题作答信息
                ChoiceNewAnswerSheet answerSheet = detailBean.getAnswerSheet();
                //题目信息（用于获取和显示材料信息）
                MaterialInfoEntity entity = detailBean.getMaterial();
                handleDataShowView(entity, answerSheet);
                mView.hideProgress();
            } else {
                ToastUtils.showShort("\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a!");
            }
        }
    }

    /**
     * Rows are built first, then the material is shown if present, then each row's option list is
     * sorted in place when the flag is set, and finally the rows and the sheet style go to the
     * view.
     */
    private void handleDataShowView(MaterialInfoEntity materialInfoEntity, ChoiceNewAnswerSheet answerSheet) {
        List<TeaStudentTopicAnswerInfo> choiceList = initChoiceAnswerData(answerSheet);
        if (materialInfoEntity != null) {
            mView.showMaterialInfo(materialInfoEntity);
        }

        if (mSortByPercent) {
            sortSelection(choiceList);
        }

        mView.setChoiceData(choiceList, answerSheet.getStyle());
    }

    /**
     * 给选择题选项按照选择的百分比从高到低排序
     *
     * @param choiceList 选择题列表
     */
    private void sortSelection(List<TeaStudentTopicAnswerInfo> choiceList) {
        // Each topic's options are sorted on their own; the order of the topics is left as it is.
        for (TeaStudentTopicAnswerInfo choiceInfo : choiceList) {
            List<ChoiceSingleSelectionBean.OptionsBean> optionsBeans = choiceInfo.getOptions();
            sortByPercent(optionsBeans);
        }
    }

    /**
     * 将选择题选项按作答百分比从高到低排列
     *
     * @param optionsBeans 选项列表
     */
    private void sortByPercent(List<ChoiceSingleSelectionBean.OptionsBean> optionsBeans) {
        // Descending by getCount. Collections.sort is stable, so equal counts keep their order:
        // counts A=3, B=7, C=7 give B, C, A. A null entry compares equal to anything.
        Collections.sort(optionsBeans, (o1, o2) -> {
            if (o1 == null || o2 == null) {
                return 0;
            }
            return Integer.compare(o2.getCount(), o1.getCount());
        });
    }

    /**
     * Produces one row per question in the sheet's order; the questions list and every options
     * list must be non-null, since their sizes are read.
     */
    private List<TeaStudentTopicAnswerInfo> initChoiceAnswerData(ChoiceNewAnswerSheet answerSheet) {
        List<TeaStudentTopicAnswerInfo> teaStudentChoiceAnswerInfoList = new ArrayList<>();
        List<ChoiceSingleSelectionBean> answerSingle = answerSheet.getQuestions();
        for (int i = 0, len = answerSingle.size(); i < len; i++) {
            TeaStudentTopicAnswerInfo studentChoiceAnswerInfo = new TeaStudentTopicAnswerInfo();
            ChoiceSingleSelectionBean choiceAnswerInfoBean = answerSingle.get(i);
            List<ChoiceSingleSelectionBean.OptionsBean> optionsBeanList = choiceAnswerInfoBean.getOptions();

            int correctState = choiceAnswerInfoBean.getResult();
            studentChoiceAnswerInfo.setCorrectState(correctState);
            // Topic numbers are 1-based: the question at position 0 becomes topic 1.
            int topicIndex = i + 1;
            studentChoiceAnswerInfo.setTopicIndex(topicIndex);
            int optionCount = optionsBeanList.size();
            studentChoiceAnswerInfo.setTopicSelectionNum(optionCount);
            studentChoiceAnswerInfo.setStyle(answerSheet.getStyle());
            studentChoiceAnswerInfo.setOptions(optionsBeanList);
            studentChoiceAnswerInfo.setIsCorrectAnswer(answerSheet.isCorrected());
            // Builds the teacher answer list with initTeaAnswerList; the student path uses
            // initStuAnswerList instead.
            studentChoiceAnswerInfo.initTeaAnswerList(choiceAnswerInfoBean, topicIndex);
            teaStudentChoiceAnswerInfoList.add(studentChoiceAnswerInfo);
        }
        return teaStudentChoiceAnswerInfoList;
    }

    @Override
    public void getStuChoiceTaskFailed(int error, String msg, String data) {
        if (mView != null) {
            mView.hideProgress();
            mView.showGetTaskFailed();
            HttpCallBackHandleHelper.getInstance().doHandleError(error, msg, data,
                    () -> ToastUtils.showShort("msg: " + msg + " code: " + error));
        }
    }

    @Override
    public void getStuChoiceTaskSuccess(ChoiceNewTaskDetailBean detailForStudentBean) {
        if (mView != null) {
            // Progress is hidden before the checks, so it is also hidden when the sheet is
            // missing; the bean itself is dereferenced without a null check.
            mView.hideProgress();
            ChoiceNewAnswerSheet answerSheet = detailForStudentBean.getAnswerSheet();
            if (answerSheet == null) {
                ToastUtils.showShort("answer\u4fe1\u606f\u4e3a\u7a7a!");
                return;
            }

            MaterialInfoEntity entity = detailForStudentBean.getMaterial();
            // isFirstLoad is cleared only when material is actually shown, so a response without
            // material leaves the first showing to a later one.
            if (entity != null && isFirstLoad) {
                mView.showMaterialInfo(entity);
                isFirstLoad = false;
            }

            showStudentAnswer(answerSheet);
        }
    }

    /**
     * The parameter is the answer sheet. Rows are built as in initChoiceAnswerData but with
     * initStuAnswerList and a null third argument, and they are never sorted.
     */
    private void showStudentAnswer(ChoiceNewAnswerSheet detailForStudentBean) {
        List<TeaStudentTopicAnswerInfo> defaultAnswerNumber = new ArrayList<>();
        int answerCount, correctState;
        List<ChoiceSingleSelectionBean> answerSingle = detailForStudentBean.getQuestions();
        for (int i = 0, len = answerSingle.size(); i < len; i++) {
            ChoiceSingleSelectionBean singleSelectionBean = answerSingle.get(i);
            List<ChoiceSingleSelectionBean.OptionsBean> optionsBeans = singleSelectionBean.getOptions();
            correctState = singleSelectionBean.getResult();
            TeaStudentTopicAnswerInfo answerInfoTea = new TeaStudentTopicAnswerInfo();
            int topicIndex = i + 1;
            answerInfoTea.setTopicIndex(topicIndex);
            answerInfoTea.setOptions(optionsBeans);
            answerCount = optionsBeans.size();
            answerInfoTea.setTopicSelectionNum(answerCount);
            answerInfoTea.setStyle(detailForStudentBean.getStyle());
            answerInfoTea.setIsCorrectAnswer(detailForStudentBean.isCorrected());
            answerInfoTea.setCorrectState(correctState);
            answerInfoTea.initStuAnswerList(singleSelectionBean, topicIndex, null);
            defaultAnswerNumber.add(answerInfoTea);
        }

        if (mView != null) {
            mView.setChoiceData(defaultAnswerNumber, detailForStudentBean.getStyle());
            boolean isCorrected = detailForStudentBean.isCorrected();
            // Score, ranking and total count are shown only when the sheet reports isCorrected.
            if (isCorrected) {
                int ranking = detailForStudentBean.getRanking();
                int totalCount = detailForStudentBean.getTotalCount();
                mView.showStuScore(detailForStudentBean.getScore(), ranking, totalCount);
            }
        }
    }
}
