/*
 * Loads one student's fill-in-the-blank answer sheet for a sync task, shows it in the view, and
 * caches each question's right answers by question position. A call to getNetData or
 * getSingleStuAnswerFromNet builds the request, shows progress and hands it to the model. The
 * model answers through getStuTaskSuccess or getStuTaskFailed, and both hide the progress again.
 * The answer cache and the firstLoad flag persist across reloads, so a later success replaces the
 * cached answers but does not show the material again.
 */
package com.xh.synchronous.presenter.impl;

import android.text.TextUtils;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.synchronous.model.ISynCompletionSingleStuCheckModel;
import com.xh.synchronous.model.impl.SynCompletionSingleStuCheckModel;
import com.xh.synchronous.presenter.ISynCompletionSingleStuCheckPresenter;
import com.xh.synchronous.ui.ISynCompletionSingleStuCheckView;
import com.xh.tea.completion.bean.responsebean.CompletionAnswerSheetBean;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SynCompletionSingleStuCheckPresenter extends XhBasePresenter<ISynCompletionSingleStuCheckView> implements ISynCompletionSingleStuCheckPresenter {
    /**
     * Built in the constructor with this presenter passed in, and its results come back through
     * getStuTaskSuccess and getStuTaskFailed.
     */
    private ISynCompletionSingleStuCheckModel mISynCompletionSingleStuCheckModel;
    /**
     * 记录老师每一空填空的答案
     */
    private HashMap<Integer, List<String>> teaSetAnswerMap = new HashMap<>();

    /**
     * Cleared on the first success that shows material, so reloads never call showMaterialInfo
     * again.
     */
    private boolean firstLoad = true;

    private int mUserRole;

    /**
     * Computes the role code once. A teacher client gives 1, or 2 when isSimpleApp() is true; an
     * assistant gives 4, or 5 when isSimpleApp() is true; any other client gives 3. For example,
     * an assistant on the simple app gets 5.
     */
    public SynCompletionSingleStuCheckPresenter() {
        mISynCompletionSingleStuCheckModel = new SynCompletionSingleStuCheckModel(this);
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            if (RoleJudgmentHelper.getInstance().isAssistant()) {
                mUserRole = RoleJudgmentHelper.getInstance().isSimpleApp()
                        ? 5 : 4;
            } else {
                mUserRole = RoleJudgmentHelper.getInstance().isSimpleApp()
                        ? 2 : 1;
            }
        } else {
            mUserRole = 3;
        }
    }

    /**
     * 获取用户角色
     * @return 老师 助教 学生
     */
    public int getUserRole() {
        return mUserRole;
    }

    /**
     * Only reorders the arguments into getSingleStuAnswerFromNet's order, with examCode used as
     * the task id.
     */
    @Override
    public void getNetData(boolean isTeacher, String examCode, int stuId) {
        getSingleStuAnswerFromNet(examCode, stuId, isTeacher);
    }



    @Override
    public void getSingleStuAnswerFromNet(String taskId, int accountId, boolean isTeacher) {
        String deskId ;
        String classRoomId;
        // Teachers take the desktop and classroom ids from ClassRoomConfig, and students take the
        // sync teacher's ids from StudentClassRoomConfig.
        if(isTeacher) {
            deskId = ClassRoomConfig.getInstance().getUnDividerClassDesktopId();
            classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        }else {
            deskId = StudentClassRoomConfig.getInstance().getSynTeaDesktopId();
            classRoomId = StudentClassRoomConfig.getInstance().getSynTeaClassRoomId();
        }
        BaseTaskDetailReqBean baseTaskDetailReqBean = new BaseTaskDetailReqBean(taskId, accountId, deskId, classRoomId);
        baseTaskDetailReqBean.setSyn(true);
        // 打开弹窗
        mView.showProgress();
        // Progress is shown before the request, and each model callback hides it.
        mISynCompletionSingleStuCheckModel.getStuTaskDetail(baseTaskDetailReqBean);
    }

    /**
     * Returns null for any position not cached, for example before the first successful load or
     * beyond the last question.
     */
    @Override
    public List<String> getCurrentTeaAnswer(int position) {
        return teaSetAnswerMap.get(position);
    }

    @Override
    public void getStuTaskSuccess(CompletionAnswerSheetBean completionSingleTaskDetailInfo, MaterialInfoEntity material, int examResourceId) {
        List<CompletionSingle> questionList = completionSingleTaskDetailInfo.getQuestions();
        if (mView != null) {
            mView.hideProgress();
            // Material is shown only when it is non-null, examResourceId is not -1, and no
            // material has been shown yet.
            if(material != null && examResourceId != -1 && firstLoad) {
                mView.showMaterialInfo(material);
                firstLoad = false;
            }
            // An empty or null question list shows nothing and keeps the previously cached
            // answers.
            if (!Utils.isListEmpty(questionList)) {
                mView.showCompletionData(questionList, completionSingleTaskDetailInfo.getEachRowNum(), completionSingleTaskDetailInfo.isCorrected());
                mView.showStuScore(completionSingleTaskDetailInfo.getScore(),
                        completionSingleTaskDetailInfo.getRanking(), completionSingleTaskDetailInfo.getTotalCount());
                //清除老师上一次的数据
                teaSetAnswerMap.clear();
                setCorrectAnswer(questionList);
            }
        }
    }


    /**
     * Rebuilds the cache keyed by list position, giving each key its own ArrayList copy of that
     * question's right answers. For example, three questions give keys 0, 1 and 2, and editing a
     * cached list leaves the beans' lists unchanged.
     */
    public void setCorrectAnswer(List<CompletionSingle> questionList) {
        // 更新老师结果数据
        teaSetAnswerMap.clear();
        if (!Utils.isListEmpty(questionList)) {
            for (int i = 0; i < questionList.size(); i++) {
                List<String> teacherAnswer = questionList.get(i).getRightAnswer();
                if (teaSetAnswerMap.get(i) != null) {
                    teaSetAnswerMap.get(i).addAll(teacherAnswer);
                } else {
                    List<String> teacherList = new ArrayList<>();
                    teacherList.addAll(teacherAnswer);
                    teaSetAnswerMap.put(i, teacherList);
                }
            }
        }
    }


    /**
     * Adds a single answer to one question's cached list, ignoring null or empty text and any
     * answer already present. For example, adding "5" twice to question 2 leaves one "5".
     */
    private void setCorrectAnswer(int questionIndex, String answer) {
        // 更新老师结果数据
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        if (teaSetAnswerMap.containsKey(questionIndex)) {
            List<String> teacherList = teaSetAnswerMap.get(questionIndex);
            if (!teacherList.contains(answer)) {
                teacherList.add(answer);
            }
        } else {
            List<String> teacherAnswerList = new ArrayList<>();
            teacherAnswerList.add(answer);
            teaSetAnswerMap.put(questionIndex, teacherAnswerList);
        }

    }

    /**
     * The view is switched to its failed state first, and the error then goes to
     * HttpCallBackHandleHelper with a fallback that toasts the raw message and code.
     */
    @Override
    public void getStuTaskFailed(int errCode, String msg, String action) {
        if (mView!= null) {
            mView.hideProgress();
            mView.showGetTaskFailed();
            HttpCallBackHandleHelper.getInstance().doHandleError(errCode, msg, action, () -> {
                ToastUtils.showShort("msg: " + msg+ " code: " + errCode);
            });
        }
    }
}
