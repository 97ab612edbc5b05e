/*
 * Runs the teacher-side network calls for checking fill-in-the-blank tasks and reports each
 * outcome to the presenter given at construction. Task detail and correct-answer setting go
 * through a shared task network manager. Starting revision and fetching student answers send their
 * requests directly and check for response code 200 themselves. A successful student-answer fetch
 * stores the answer sheet, its blanks, the teacher answers, the ranked student records and each
 * student's answers through DAO helpers. Only after that does it tell the presenter, passing along
 * the flag that says whether to jump to the chart.
 */
package com.xh.tea.completion.teacher.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.db.CompletionAnswerEntity;
import com.xh.business_module.db.CompletionAnswerSheetEntity;
import com.xh.business_module.db.CompletionContentEntity;
import com.xh.business_module.db.CompletionStuAnswerEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SingleStuCompletionAnswerEntity;
import com.xh.business_module.dbhelper.CompletionAnswerEntityDaoHelper;
import com.xh.business_module.dbhelper.CompletionAnswerSheetEntityDaoHelper;
import com.xh.business_module.dbhelper.CompletionContentEntityDaoHelper;
import com.xh.business_module.dbhelper.CompletionStuAnswerEntityDaoHelper;
import com.xh.business_module.dbhelper.SingleStuCompletionAnswerDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.manager.CompletionTaskNetManager;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.compeletion.bean.CompletionStuSubmitDoneResBean;
import com.xh.tea.choice.bean.requestbean.ChoiceTeaGetStuAnswerReqBean;
import com.xh.tea.completion.bean.requestbean.CompletionTeaSetAnswer;
import com.xh.tea.completion.teacher.model.ICompletionCheckModel;
import com.xh.tea.completion.teacher.presenter.ICompletionCheckPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompletionCheckModel implements ICompletionCheckModel {
	
	private final String TAG = CompletionCheckModel.class.getSimpleName();
    /**
     * Every success and failure path ends in one of this presenter's methods.
     */
    private ICompletionCheckPresenter mPresenter;

    public CompletionCheckModel(ICompletionCheckPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getCompletionTaskDetail(BaseTaskDetailReqBean bean) {
        // Results go to the presenter unchanged, including the commit count the manager reports.
        CompletionTaskNetManager.getInstance().getTeaCompletionTaskDetail(bean, true, new CompletionTaskNetManager.TaskDetailListener() {
            @Override
            public void onGetTeaTaskSuccess(CompletionAnswerSheetEntity entity, MaterialInfoEntity materialInfoEntity, int currentCommitCount) {
                mPresenter.getTaskSuccess(entity, materialInfoEntity, currentCommitCount);
            }

            @Override
            public void onGetTeaTaskFailed(int code, String msg, String httpMsg) {
                mPresenter.getTaskDetailFailed(code, msg, httpMsg);
            }
        });
    }
    
    /**
     * Sorts the list by total points, highest first, then gives each student a competition-style
     * rank and the class size. Tied scores share a rank, and the next lower score skips past them:
     * points 100, 100, 90 give ranks 1, 1, 3. The list is reordered in place, so callers pass a
     * copy when the original order matters.
     */
    private void calculateStuRank(List<SingleStuCompletionAnswerEntity> answerEntityList) {
        // The order is descending because o2 is compared to o1, and equal scores keep their
        // relative order because Collections.sort is stable.
        Collections.sort(answerEntityList, (o1, o2) -> Integer.valueOf(o2.getTotalPoints()).compareTo(Integer.valueOf(o1.getTotalPoints())));

        int totalStudentCount = answerEntityList.size(); // 总学生数量
        Integer previousPoints = null; // 上一个分数
        int currentRank = 1; // 当前排名
        int sameRankCount = 0; // 相同排名个数

        for (SingleStuCompletionAnswerEntity student : answerEntityList) {
            // The first student always gets rank 1 and sets the score to compare against.
            if (previousPoints == null) {
                // 第一个学生，初始化排名和分数
                previousPoints = student.getTotalPoints();
                currentRank = 1;
            } else {
                // Because the list is sorted descending, a score here can only be equal or lower,
                // and a lower score raises the rank by the number of tied students plus one.
                // Tracing 100, 100, 90: the second 100 raises sameRankCount to 1, then 90 gives 1
                // + 1 + 1 = 3.
                if (student.getTotalPoints() < previousPoints ) {
                    // 分数不同，更新排名
                    currentRank += sameRankCount + 1;
                    previousPoints = student.getTotalPoints();
                    sameRankCount = 0;
                } else {
                    // 分数相同，增加相同排名个数
                    sameRankCount++;
                }
            }

            student.setRanking(currentRank);
            // Every student gets the same total, which is the list size.
            student.setTotalCount(totalStudentCount);
        }
    }

    @Override
    public void setStartRevising(BaseTaskDetailReqBean bean) {
        CustomLogHelper.logWithSave2Local(TAG , "老师开启订正 请求url: /api/v1/completion/startModify 请求参数: " + bean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/completion/startModify", bean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean resBean) {
                // A response with any code other than 200 is reported as a failure, the same way a
                // transport failure is.
                if (resBean.getCode() == 200) {
                    CustomLogHelper.logWithSave2Local(TAG , "开启订正成功！");
                    mPresenter.setRevisingSuccess();
                } else {
                    CustomLogHelper.logWithSave2Local(TAG , "设置订正失败： code: " + resBean.getCode() + " msg: " + resBean.getMsg());
                    mPresenter.setRevisingFailed(resBean.getCode(), resBean.getMsg(), getHttpMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                CustomLogHelper.logWithSave2Local(TAG , "设置订正失败： code: " + code + " msg: " + msg);
                mPresenter.setRevisingFailed(code, msg, getHttpMsg());
            }
        });
    }

    @Override
    public void setCorrectAnswer(CompletionTeaSetAnswer bean) {
        CompletionTaskNetManager.getInstance().setCorrectAnswer(bean, new CompletionTaskNetManager.TeaSetCorrectAnswerListener() {
            @Override
            public void onTeaSetAnswerSuccess() {
                mPresenter.setAnswerSuccess();
            }

            @Override
            public void onTeaSetAnswerFailed(int code, String msg, String httpMsg) {
                mPresenter.setRevisingFailed(code, msg, httpMsg);
            }
        });
    }

    @Override
    public void getStudentAnswer(final ChoiceTeaGetStuAnswerReqBean bean, boolean isJumpToChart) {
        CustomLogHelper.logWithSave2Local(TAG , " 老师刷新获取填空题学生答案 请求url: /api/v1/completion/completionAnswer 请求参数: " + bean.toString());
        // The callback captures isJumpToChart, and it reaches the presenter only on full success.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/completion/completionAnswer", bean, new BaseRequestCallBack<CompletionStuSubmitDoneResBean>() {
            @Override
            public void successCallBack(CompletionStuSubmitDoneResBean response) {
                if (response.getCode() == 200) {

                    CompletionAnswerSheetEntity entity =response.getData();
                    // A 200 response with no data is still treated as a failure, and nothing is
                    // stored.
                    if (entity == null) {
                        mPresenter.setRevisingFailed(response.getCode(), response.getMsg(), getHttpMsg());
                        return;
                    }


                    CustomLogHelper.logWithSave2Local(TAG , "获取填空题学生答案 成功： " + entity.getTaskId());

                    // The sheet is stored first, then its blanks, teacher answers and student
                    // answers.
                    CompletionAnswerSheetEntityDaoHelper.newInstance().insert(entity);
                    List<CompletionContentEntity> list = entity.getBlanks();
                    CompletionContentEntityDaoHelper.newInstance().insert(list);

                    List<CompletionAnswerEntity> teacherAnswerEntityList = entity.getTeacherAnswer();
                    // Teacher answers are stored only when Utils.isListEmpty reports the list is
                    // not empty, and student answers follow the same rule.
                    if (!Utils.isListEmpty(teacherAnswerEntityList)) {
                        CompletionAnswerEntityDaoHelper.newInstance().insertList(teacherAnswerEntityList);
                    }

                    List<SingleStuCompletionAnswerEntity> studentAnswerEntityList = entity.getStudentAnswers();
                    if (!Utils.isListEmpty(studentAnswerEntityList)) {
                        String taskId = entity.getTaskId();
                        // Ranking runs on a copy so the response's own list keeps its order. The
                        // copy holds the same entity objects, so the rank and total set on them
                        // show through both lists.
                        List<SingleStuCompletionAnswerEntity> list1 = new ArrayList<>();
                        list1.addAll(studentAnswerEntityList);
                        calculateStuRank(list1);
                        SingleStuCompletionAnswerDaoHelper.newInstance().insert(list1);
                        // Each student's per-blank answers are stored apart from the student
                        // record, with one insertList call per student.
                        for (SingleStuCompletionAnswerEntity singleEntity:studentAnswerEntityList
                             ) {
                            List<CompletionStuAnswerEntity> examAnswerEntities =singleEntity.getAnswers();
                            CompletionStuAnswerEntityDaoHelper.newInstance().insertList(examAnswerEntities);
                        }
                    }

                    // This line is reached only after every insert above has been issued.
                    mPresenter.getStuAnswerSuccess(isJumpToChart);
                } else {
                    CustomLogHelper.logWithSave2Local(TAG , "获取填空题学生答案失败： code: " + response.getCode() + " msg: " + response.getMsg());
                    mPresenter.setRevisingFailed(response.getCode(), response.getMsg(), getHttpMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                CustomLogHelper.logWithSave2Local(TAG , "获取填空题学生答案失败： code: " + code + " msg: " + msg);
                mPresenter.setRevisingFailed(code, msg, getHttpMsg());
            }
        });
    }
}
