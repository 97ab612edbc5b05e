/*
 * Presenter for the screen where a teacher checks one student's fill-in answers and sets the
 * accepted answers for each question. getSingleStuAnswer stores the task id and asks the model,
 * which calls back getStuAnswerSuccess or getSingleStuAnswerFailed. On success the view is filled,
 * and the teacher's saved answers are loaded from the local database into teaSetAnswerMap. That
 * map, keyed by question index, is the shared state: the setters merge into it,
 * checkSetAnswerFinish reads it, and setNetCorrectAnswer sends it through the model, whose result
 * comes back through setAnswerSuccess or setAnswerFailed.
 */
package com.xh.tea.completion.teacher.presenter.impl;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.CompletionAnswerEntity;
import com.xh.business_module.db.CompletionAnswerSheetEntity;
import com.xh.business_module.db.CompletionStuAnswerEntity;
import com.xh.business_module.db.SingleStuCompletionAnswerEntity;
import com.xh.business_module.dbhelper.CompletionAnswerEntityDaoHelper;
import com.xh.business_module.dbhelper.CompletionAnswerSheetEntityDaoHelper;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.tea.completion.bean.requestbean.CompletionTeaSetAnswer;
import com.xh.tea.completion.teacher.model.ICompletionSingleStuCheckModel;
import com.xh.tea.completion.teacher.model.impl.CompletionSingleStuCheckModel;
import com.xh.tea.completion.teacher.presenter.ICompletionSingleStuCheckPresenter;
import com.xh.tea.completion.teacher.ui.ICompletionSingleStuCheckView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CompletionSingleStuCheckPresenter extends XhBasePresenter<ICompletionSingleStuCheckView> implements ICompletionSingleStuCheckPresenter {

    private final String TAG = CompletionSingleStuCheckPresenter.class.getSimpleName();
    private ICompletionSingleStuCheckModel mCompletionSingleStuCheckModel;

    /**
     * Accepted answers per question index; lists built through setCorrectAnswer hold distinct
     * non-empty strings, but setCurrentTeaAnswer stores whatever list it is given.
     */
    private HashMap<Integer, List<String>> teaSetAnswerMap = new HashMap<>();

    /**
     * Written by getSingleStuAnswer and read by setTeaAnswer, so the student answer must be
     * requested first or the teacher answers are loaded for a stale or null task id.
     */
    private String mTaskId;

    public CompletionSingleStuCheckPresenter() {
        // The model receives this presenter so that it can report its results through the callback
        // methods below.
        mCompletionSingleStuCheckModel = new CompletionSingleStuCheckModel(this);
    }

    /**
     * 获取某个学生的答案
     *
     * @param taskId
     * @param stuId
     */
    @Override
    public void getSingleStuAnswer(String taskId, int stuId) {
        this.mTaskId = taskId;
        // The progress shown here is hidden again in both the success and the failure callback.
        CommonDialogHelper.getInstance().showProgress(false);
        mCompletionSingleStuCheckModel.getSingleStuAnswer(taskId, stuId);
    }

    @Override
    public void getStuAnswerSuccess(CompletionAnswerSheetEntity completionAnswerSheetEntity) {
        // Hidden before the checks so that the progress also closes when the data turns out to be
        // empty.
        CommonDialogHelper.getInstance().hideProgress();
        //处理一下获取到的数据数据
        if (completionAnswerSheetEntity == null
                || completionAnswerSheetEntity.getMyAnswer() == null) {
            ToastUtils.showShort("数据为空!");
            XHLog.d(TAG, "获取的学生数据为空!");
            return;
        }

        SingleStuCompletionAnswerEntity myAnswerEntity = completionAnswerSheetEntity.getMyAnswer();
        List<CompletionStuAnswerEntity> answers = myAnswerEntity.getAnswers();
        // Returning here, as with the null check above, also skips loading the teacher answers, so
        // the map keeps its previous contents.
        if (Utils.isListEmpty(answers)) {
            ToastUtils.showShort("数据为空!");
            CustomLogHelper.logWithSave2Local(TAG, "getStuAnswerSuccess 获取的学生信息为answers空 ");
            return;
        }

        if (mView != null) {
            // Only the first answer's eachRowNum is passed for the whole list.
            mView.showCompletionData(answers, answers.get(0).getEachRowNum(), myAnswerEntity.getIsCorrected());
            mView.showStuScore(myAnswerEntity.getTotalPoints(), myAnswerEntity.getRanking(), myAnswerEntity.getTotalCount());
            CustomLogHelper.save2Local("显示信息: stuId: " + myAnswerEntity.getStuId() + " isCorredted: " + myAnswerEntity.getIsCorrected() + " \n 学生题目信息: " + answers.toString());
            //需要给当前的班级名赋值
            String stuName = myAnswerEntity.getClassName();
            if (!TextUtils.isEmpty(stuName)) {
                // The class name is broadcast under a fixed key, and only when it is non-empty.
                ContextMessage.sendMsg("completion_student_class_name", stuName);
            }
            mView.showTimeAndPoints(completionAnswerSheetEntity.getTime(), completionAnswerSheetEntity.getPoints());
        }

        // Runs even when no view is attached, so the answer map is still refreshed.
        setTeaAnswer();
    }

    /**
     * 在后台查询老师设置的答案
     */
    private void setTeaAnswer() {
        // The query and the map rebuild happen in call(); onResult ignores the returned "done", so
        // nothing on the view changes once the load ends.
        new AbstractRxAsyncTask<String>() {

            @Override
            protected String call() {

                List<CompletionAnswerEntity> teaAnswerList = CompletionAnswerEntityDaoHelper.newInstance().queryTeaAnswer(mTaskId);
                // Cleared before merging so answers from an earlier load do not survive; duplicate
                // rows in the query result collapse into one entry.
                teaSetAnswerMap.clear();
                setCorrectAnswer(teaAnswerList);
                return "done";
            }

            @Override
            protected void onResult(String result) {

            }
        }.execute();

    }

    @Override
    public void getSingleStuAnswerFailed(final int errCode, final String errMessage) {
        // The global progress is always hidden, but the view's progress and the error toast appear
        // only while a view is attached.
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            mView.hideProgress();
            ToastUtils.showShort("获取学生答案信息失败!,msg: " + errMessage + " code: " + errCode);
        }
    }

    //将获取到的本地数据进行赋值
    @Deprecated
    private void setCompletionData(final String taskId, SingleStuCompletionAnswerEntity singleStuAnswer, List<CompletionStuAnswerEntity> studentAnswerList) {
        // Synchronous variant that takes already loaded data and reads the sheet's time and points
        // and the teacher answers straight from the local database, without going through the
        // model.
        if (mView != null) {
            mView.hideProgress();
            if (singleStuAnswer == null || Utils.isListEmpty(studentAnswerList)) {
                ToastUtils.showShort("数据为空!");
                CustomLogHelper.logWithSave2Local(TAG, "获取的学生信息为空 taskId: " + taskId);
                return;
            }

            if (!Utils.isListEmpty(studentAnswerList)) {
                mView.showCompletionData(studentAnswerList, studentAnswerList.get(0).getEachRowNum(), singleStuAnswer.getIsCorrected());
                mView.showStuScore(singleStuAnswer.getTotalPoints(), singleStuAnswer.getRanking(), singleStuAnswer.getTotalCount());
                CustomLogHelper.save2Local("显示信息: stuId: " + singleStuAnswer.getStuId() + " isCorredted: " + singleStuAnswer.getIsCorrected() + " \n 学生题目信息: " + studentAnswerList.toString());
            }
            //需要给当前的班级名赋值
            String stuName = singleStuAnswer.getClassName();
            if (!TextUtils.isEmpty(stuName)) {
                ContextMessage.sendMsg("completion_student_class_name", stuName);
            }
            CompletionAnswerSheetEntity completionAnswerSheetEntity = CompletionAnswerSheetEntityDaoHelper.newInstance().query(taskId);
            mView.showTimeAndPoints(completionAnswerSheetEntity.getTime(), completionAnswerSheetEntity.getPoints());
        }

        List<CompletionAnswerEntity> teaAnswerList = CompletionAnswerEntityDaoHelper.newInstance().queryTeaAnswer(taskId);
        teaSetAnswerMap.clear();
        setCorrectAnswer(teaAnswerList);
    }

    /**
     * 设置正确答案
     *
     * @param teaSetAnswerList 老师设置的答案
     */
    @Override
    public void setCorrectAnswer(List<CompletionAnswerEntity> teaSetAnswerList) {
        // A null or empty list leaves the map untouched; otherwise each entry is merged into the
        // existing lists rather than replacing them.
        if (!Utils.isListEmpty(teaSetAnswerList)) {
            for (CompletionAnswerEntity answer : teaSetAnswerList) {
                setCorrectAnswer(answer.getIndex(), answer.getAnswer());
            }
        }
    }

    /**
     * 设置正确答案
     *
     * @param answer 答案
     */
    private void setCorrectAnswer(int index, String answer) {
        // Empty answers are dropped, so an index whose answers are all empty gets no entry and
        // counts as unset in checkSetAnswerFinish.
        if (TextUtils.isEmpty(answer)) {
            return;
        }

        // Example: merging (3,"a"), (3,"a") and (3,"b") leaves index 3 mapped to ["a","b"].
        if (teaSetAnswerMap.containsKey(index)) {
            List<String> teaAnswerList = teaSetAnswerMap.get(index);
            if (!teaAnswerList.contains(answer)) {
                teaAnswerList.add(answer);
            }
        } else {
            List<String> teaAnswerList = new ArrayList<>();
            teaAnswerList.add(answer);
            teaSetAnswerMap.put(index, teaAnswerList);
        }
    }

    /**
     * 获取某个题目已设置的正确答案个数
     */
    public int getAnswerCount(int index) {
        // Returns 0 both for an index with no entry and for one mapped to null.
        if (teaSetAnswerMap.containsKey(index)) {
            List<String> answerList = teaSetAnswerMap.get(index);
            return answerList != null ? answerList.size() : 0;
        }

        return 0;
    }

    /**
     * 学生答案设置答案
     *
     * @param completionStuAnswerEntityList 学生答案
     */
    @Override
    public void setStuCorrectAnswer(List<CompletionStuAnswerEntity> completionStuAnswerEntityList) {
        // Student answers merge into the same map, so each non-empty student answer becomes one of
        // the accepted answers for its index.
        if (!Utils.isListEmpty(completionStuAnswerEntityList)) {
            for (CompletionStuAnswerEntity answer : completionStuAnswerEntityList) {
                setCorrectAnswer(answer.getIndex(), answer.getAnswer());
            }
        }
    }

    @Override
    public List<String> getCurrentTeaAnswer(int index) {
        // Returns the list held in the map itself, or null when the index has no entry, so a
        // caller changing it changes the map.
        return teaSetAnswerMap.get(index);
    }

    @Override
    public void setCurrentTeaAnswer(int index, List<String> answers) {
        // Replaces everything merged for this index; putting an empty list makes the index count
        // as unset again.
        teaSetAnswerMap.put(index, answers);
    }

    @Override
    public void setNetCorrectAnswer(final String taskId) {
        // The request combines the current desktop id and the teacher and classroom ids from
        // shared preferences with the whole answer map.
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int userId = XHSPUtil.getInt("teacher_userId");
        String classRoomId = XHSPUtil.getString("classroomId");

        CompletionTeaSetAnswer completionTeaSetAnswer = new CompletionTeaSetAnswer(taskId, userId, desktopId, classRoomId, teaSetAnswerMap);

        // The outcome arrives through setAnswerSuccess or setAnswerFailed.
        mCompletionSingleStuCheckModel.setCorrectAnswer(completionTeaSetAnswer);
    }

    @Override
    public boolean checkSetAnswerFinish(List<CompletionStuAnswerEntity> answers) {
        //判断是否全部都完成
        int size = answers.size();
        // An index counts as unfinished when it has no entry or an empty list; for example, 5
        // answers with 2 unset give a count of 2, the toast "还有2题未设置答案！" and false.
        int unFinishSize = 0;
        for (CompletionStuAnswerEntity answer : answers) {
            int index = answer.getIndex();
            if (!teaSetAnswerMap.containsKey(index)) {
                unFinishSize++;
            } else {
                if (Utils.isListEmpty(teaSetAnswerMap.get(index))) {
                    unFinishSize++;
                }
            }
        }

        // This also holds for an empty answers list, where 0 equals 0, so that case shows the
        // dialog and returns false.
        if (unFinishSize == size) {
            CommonDialogHelper.getInstance().setFirstButtonText("确认").setMsgContent("<font color='#333333' font-size='24px'>请至少设置一题答案！</font> ").setCallBackListener(null).
                    showSingleDialog();
            return false;
        }

        if (unFinishSize > 0) {

            //提示未设置答案的题目数量
            String msg = String.format(Locale.getDefault(), "还有%d题未设置答案！", unFinishSize);
            ToastUtils.showShort(msg);
            mView.showUnFinishDialog(unFinishSize);

            return false;
        }

        return true;
    }

    /**
     * 设置答案成功
     */
    @Override
    public void setAnswerSuccess() {
        if (mView != null) {
            mView.setAnswerSuccess();
        }
    }

    @Override
    public void setAnswerFailed(int errorCode, String errorType, String msg) {
        if (mView != null) {
            mView.hideProgress();
            // The error goes to the shared handler together with a fallback that toasts the error
            // type and code.
            HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, errorType, msg, () -> ToastUtils.showShort("msg: " + errorType + " code: " + errorCode));
        }
    }
}
