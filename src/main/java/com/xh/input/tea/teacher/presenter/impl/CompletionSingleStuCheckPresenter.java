/*
 * Loads one student's fill-in-the-blank answer sheet, shows it in the view, and keeps a map of the
 * accepted answers for each question so the teacher can edit them and send them back.
 * getSingleStuAnswer shows a progress dialog and asks the model, which reports to
 * getStuAnswerSuccess or getSingleStuAnswerFailed. On success the view is filled and the map is
 * rebuilt in the background from each question's right answers. setCorrectAnswer,
 * setStuCorrectAnswer and setCurrentTeaAnswer also change that map. checkSetAnswerFinish should
 * pass before setNetCorrectAnswer uploads the whole map, and the model's result arrives in
 * setAnswerSuccess or setAnswerFailed.
 */
package com.xh.input.tea.teacher.presenter.impl;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.CompletionStuAnswerEntity;
import com.xh.business_module.db.SingleStuCompletionAnswerEntity;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.input.tea.teacher.model.ICompletionSingleStuCheckModel;
import com.xh.input.tea.teacher.model.impl.CompletionSingleStuCheckModel;
import com.xh.input.tea.teacher.presenter.ICompletionSingleStuCheckPresenter;
import com.xh.input.tea.teacher.ui.ICompletionSingleStuCheckView;
import com.xh.tea.completion.bean.requestbean.CompletionTeaSetAnswer;
import com.xh.tea.completion.bean.responsebean.CompletionAnswerSheetBean;
import com.xh.tea.completion.bean.responsebean.CompletionGetStuAnswerBean;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 一名学生的填空
 *
 */
public class CompletionSingleStuCheckPresenter extends XhBasePresenter<ICompletionSingleStuCheckView> implements ICompletionSingleStuCheckPresenter {

    /**
     * Made in the constructor and given this presenter, so all network requests and their results
     * go through it.
     */
    private ICompletionSingleStuCheckModel mCompletionSingleStuCheckModel;
    private final String TAG = CompletionSingleStuCheckPresenter.class.getSimpleName();
    private String mTaskId;
    /**
     * Keyed by question index plus one, so the first question is key 1; the value holds the
     * accepted answers, and merges skip duplicates. This exact map is what setNetCorrectAnswer
     * sends.
     */
    private HashMap<Integer, List<String>> teaSetAnswerMap = new HashMap<>();

    public CompletionSingleStuCheckPresenter() {

        mCompletionSingleStuCheckModel = new CompletionSingleStuCheckModel(this);
    }

    @Override
    public void getSingleStuAnswer(String taskId, int studentId) {
        this.mTaskId = taskId;
        // Only the success and failure callbacks hide this dialog.
        CommonDialogHelper.getInstance().showProgress(false);
        mCompletionSingleStuCheckModel.getSingleStuAnswer(taskId, studentId);
    }

    @Override
    public void getStuAnswerSuccess(CompletionGetStuAnswerBean completionGetAnswerBean) {

        // The dialog is hidden before any check, so it also closes when the data turns out empty.
        CommonDialogHelper.getInstance().hideProgress();
        // 更新ui
        if (completionGetAnswerBean != null && completionGetAnswerBean.getAnswerSheet() != null) {
            CompletionAnswerSheetBean answerSheet = completionGetAnswerBean.getAnswerSheet();
            final List<CompletionSingle> answers = answerSheet.getQuestions();
            // With no questions, a toast is shown and the case is logged, and both the view and
            // the teacher answer map stay as they were.
            if (Utils.isListEmpty(answers)) {
                ToastUtils.showShort("数据为空!");
                CustomLogHelper.logWithSave2Local(TAG, "getStuAnswerSuccess 获取的学生信息为answers空 ");
                return;
            }
            if (mView != null) {
                mView.showCompletionData(answers, answerSheet.getEachRowNum(), answerSheet.isCorrected());
                mView.showStuScore(answerSheet.getScore(), answerSheet.getRanking(), answerSheet.getTotalCount());

                String className=answerSheet.getClassName();
                if(!TextUtils.isEmpty(className)){
                    // The class name is broadcast under this key only when it is non-empty.
                    ContextMessage.sendMsg("completion_student_class_name",className);
                }
                mView.showTimeAndPoints(answerSheet.getTime(), answerSheet.getPoints());
            }

            // 设置老师已经设置的答案
            setTeaAnswer(answers);
        } else {
            ToastUtils.showShort("数据为空!");
            XHLog.d(TAG, "获取的学生数据为空!");
        }
    }

    private void setTeaAnswer(final List<CompletionSingle> answers) {
        // call clears the map and refills it from every question's right answers, so answers from
        // an earlier sheet do not carry over; onResult does nothing.
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                // 清空老师的设置答案map
                teaSetAnswerMap.clear();
                setCorrectAnswer(answers);
                return "done";
            }

            @Override
            protected void onResult(String s) {

            }
        }.execute();

    }

    @Override
    public void getSingleStuAnswerFailed(int error_code, String error_msg) {
        CommonDialogHelper.getInstance().hideProgress();
        // The toast with the message and code appears only while a view is attached, but the
        // progress dialog is hidden in every case.
        if (mView != null) {
            mView.hideProgress();
            ToastUtils.showShort("获取学生答案信息失败!," + "msg: " + error_msg + " code: " + error_code);
        }

    }

    @Override
    public void setCorrectAnswer(List<CompletionSingle> studentAnswers) {
        // A null or empty list leaves the map untouched.
        if (Utils.isListEmpty(studentAnswers)) {
            return;
        }
        // The list index becomes the map key after the helper adds one; question 0 is stored under
        // key 1.
        for (int i = 0; i < studentAnswers.size(); i++) {
            CompletionSingle completionAnswerBean = studentAnswers.get(i);
            final List<String> rightAnswer = completionAnswerBean.getRightAnswer();
            setCorrectAnswer(i, rightAnswer);
        }
    }


    /**
     * Merges into key position+1 and ignores a null or empty list. For example, if key 2 holds
     * ["a"] and rightAnswer is ["a","b"], key 2 becomes ["a","b"]. A new key gets a copy of the
     * list, so later merges do not change the bean's own list.
     */
    private void setCorrectAnswer(int position, List<String> rightAnswer) {
        if (rightAnswer != null && rightAnswer.size() > 0) {
            if (teaSetAnswerMap.containsKey(position + 1)) {
                List<String> existAnswers = teaSetAnswerMap.get(position + 1);
                for (String answer : rightAnswer) {
                    if (!existAnswers.contains(answer)) {
                        existAnswers.add(answer);
                    }
                }
            } else {
                List<String> copyAnswers = new ArrayList<String>();
                copyAnswers.addAll(rightAnswer);
                teaSetAnswerMap.put(position + 1, copyAnswers);
            }
        }
    }


    /**
     * 获取某一道题的答案数量
     *
     * @param position
     * @return
     */
    public int getAnswerCount(int position) {

        // Returns 0 both when the key is absent and when its list is null.
        int count = 0;
        if (teaSetAnswerMap.containsKey(position + 1)) {
            List<String> list = teaSetAnswerMap.get(position + 1);
            if (list != null) {
                count = list.size();
            }
        }
        return count;
    }

    /**
     * Marks each student's own answer as acceptable as well. For example, right ["3"] with student
     * answer "three" merges ["3","three"] into key i+1. An empty student answer adds nothing, and
     * a question with no right answer but a student answer still gets that one entry.
     */
    @Override
    public void setStuCorrectAnswer(List<CompletionSingle> studentAnswers) {
        if (Utils.isListEmpty(studentAnswers)) {
            return;
        }
        for (int i = 0; i < studentAnswers.size(); i++) {
            CompletionSingle completionAnswerBean = studentAnswers.get(i);
            // A fresh list, so adding the student's answer does not change the bean's right-answer
            // list.
            List<String> rightAnswer = new ArrayList<String>();
            if (completionAnswerBean.getRightAnswer() != null) {
                rightAnswer.addAll(completionAnswerBean.getRightAnswer());
            }
            String stuAnswer = completionAnswerBean.getStuAnswer();
            if (!TextUtils.isEmpty(stuAnswer) && !rightAnswer.contains(stuAnswer)) {
                rightAnswer.add(stuAnswer);
            }
            setCorrectAnswer(i, rightAnswer);
        }
    }

    @Override
    public List<String> getCurrentTeaAnswer(int position) {
        // Returns null when no answer is set for the question; otherwise it returns the map's own
        // list, so changes to it change what is uploaded.
        List<String> list = teaSetAnswerMap.get(position + 1);
        return list;
    }

    @Override
    public void setCurrentTeaAnswer(int position, List<String> teaAnswer) {
        // Unlike the other accessors, the position is stored as the key without adding one.
        teaSetAnswerMap.put(position, teaAnswer);
    }


    @Override
    public void setNetCorrectAnswer(String taskId) {
        // The page id comes from the current pager position, the teacher id from shared
        // preferences stored under "teacher_userId", and the classroom id from the room config;
        // all of them are sent with the full answer map.
        String pageId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int teacheId = XHSPUtil.getInt("teacher_userId");
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        CompletionTeaSetAnswer teaSetAnswer = new CompletionTeaSetAnswer(taskId, teacheId, pageId, classRoomId, teaSetAnswerMap);
        mCompletionSingleStuCheckModel.setCorrectAnswer(teaSetAnswer);
    }

    @Override
    public boolean checkSetAnswerFinish(List<CompletionSingle> answers) {

        // Counts the questions whose key is missing or whose answer list is empty.
        int unFinishCount = 0;

        for (int i = 0; i < answers.size(); i++) {
            if (!teaSetAnswerMap.containsKey(i + 1) || Utils.isListEmpty(teaSetAnswerMap.get(i + 1))) {
                ++unFinishCount;
            }
        }
        // With 5 questions: if all 5 are unset, a dialog asks for at least one answer; if 2 are
        // unset, a toast reads "还有2题未设置答案！" and the view shows its dialog; if 0 are unset, true is
        // returned. Both unfinished cases return false.
        if (unFinishCount == answers.size()) {
            CommonDialogHelper.getInstance().setFirstButtonText("确认").setMsgContent("<font color='#333333' font-size='24px'>请至少设置一题答案！</font> ")
                    .setCallBackListener(null)
                    .showSingleDialog();
            return false;
        } else if (unFinishCount > 0) {
            ToastUtils.showShort(String.format(Locale.getDefault(), "还有%d题未设置答案！", unFinishCount));
            mView.showUnFinishDialog(unFinishCount);
            return false;
        }
        return true;
    }

    @Override
    public void setAnswerSuccess() {
        if (mView != null) {
            mView.setAnswerSuccess();
        }
    }

    @Override
    public void setAnswerFailed(final int error_code, final String desc, String error_msg) {
        if (mView != null) {
            mView.hideProgress();
            // The shared handler is given the error first, and the custom callback shows desc and
            // the code as a toast. Nothing runs when no view is attached.
            HttpCallBackHandleHelper.getInstance().doHandleError(error_code, desc, error_msg, new HttpCallBackHandleHelper.CustomHandleError() {
                @Override
                public void doCustomHandleError() {
                    ToastUtils.showShort("msg: " + desc + " code: " + error_code);
                }
            });
        }

    }

    /**********************************new answer Bean***********************/
    @Deprecated
    private void setCompletionData(String answerSheetId, SingleStuCompletionAnswerEntity SingleStuCompletionAnswerEntity, List<CompletionStuAnswerEntity> completionStuAnswerEntities) {

    }

}
