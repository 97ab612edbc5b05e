/*
 * Handles the teacher's fill-in-the-blank check actions and reports each outcome to the presenter.
 * Task detail and setting the answer go through CompletionTaskNetManager. Starting revising and
 * fetching students' answers call the HTTP helper directly. On a successful answer fetch, the
 * sheet, its blanks, the teacher answers, the ranked students and each student's answers are
 * written to the local database before the presenter is told. All failures, including failures to
 * set the answer or fetch answers, are reported through setRevisingFailed. The presenter is called
 * without null checks, so it must be non-null.
 */
package com.xh.input.tea.teacher.model.impl;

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
import com.xh.input.tea.teacher.model.ICompletionCheckModel;
import com.xh.input.tea.teacher.presenter.ICompletionCheckPresenter;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.compeletion.bean.CompletionStuSubmitDoneResBean;
import com.xh.tea.choice.bean.requestbean.ChoiceTeaGetStuAnswerReqBean;
import com.xh.tea.completion.bean.requestbean.CompletionTeaSetAnswer;
import com.xh.tea.completion.bean.responsebean.CompletionAnswerSheetBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompletionCheckModel implements ICompletionCheckModel {

    private final String TAG = "CompletionCheckModel";
    private ICompletionCheckPresenter mPresenter;

    public CompletionCheckModel(ICompletionCheckPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Forwards the success and failure callbacks of the manager call unchanged to the presenter.
     */
    @Override
    public void getCompletionTaskDetail(BaseTaskDetailReqBean bean) {
        CompletionTaskNetManager.getInstance().getTeaCompletionTaskDetail(bean, true, new CompletionTaskNetManager.TaskDetailListener() {
            @Override
            public void onGetTeaTaskSuccess(CompletionAnswerSheetBean bean, MaterialInfoEntity infoEntity, int imageWidth) {
                mPresenter.getTaskSuccess(bean, infoEntity, imageWidth);
            }

            @Override
            public void onGetTeaTaskFailed(int errorCode, String msg, String detailMsg) {
                mPresenter.getTaskDetailFailed(errorCode, msg, detailMsg);
            }
        });
    }

    // 计算排名
    private void calculateStuRank(List<SingleStuCompletionAnswerEntity> mList) {
        // 将数据按照 排名规则 排序
        Collections.sort(mList, (o1, o2) -> Integer.valueOf(o2.getTotalPoints()).compareTo(Integer.valueOf(o1.getTotalPoints())));
        // Sorts the list in place by total points, highest first, then gives tied scores the same
        // rank and skips the ranks they take up. For scores 90, 90, 80, 70, 70, 60 the ranks are
        // 1, 1, 3, 4, 4, 6. Every entry also gets the list size as its total. An empty list is
        // left unchanged.
        int rank = 1;
        Integer preScore = null;
        int sameCount = 0;
        int total = mList.size();
        for (SingleStuCompletionAnswerEntity bean : mList) {
            if (preScore == null) {
                preScore = bean.getTotalPoints();
                rank = 1;
            } else if (bean.getTotalPoints() < preScore) {
                // Jumps past the tied entries. For example, rank 1 with one extra tie gives the
                // next lower score 1 + 1 + 1 = 3.
                rank = rank + sameCount + 1;
                preScore = bean.getTotalPoints();
                sameCount = 0;
            } else {
                sameCount++;
            }
            bean.setRanking(rank);
            bean.setTotalCount(total);
        }
    }

    /**
     * Posts the bean to start revising. Only a body code of 200 counts as success; any other code
     * or a transport failure goes to setRevisingFailed along with the callback's HTTP message.
     */
    @Override
    public void setStartRevising(BaseTaskDetailReqBean bean) {
        CustomLogHelper.logWithSave2Local(TAG, "老师开启订正 请求url: /api/v1/completion/startModify 请求参数: " + bean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/completion/startModify", bean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                if (baseResBean.getCode() == 200) {
                    //请求成功
                    CustomLogHelper.logWithSave2Local(TAG, "开启订正成功！");
                    mPresenter.setRevisingSuccess();
                } else {
                    //请求失败
                    CustomLogHelper.logWithSave2Local(TAG, "设置订正失败： code: " + baseResBean.getCode() + " msg: " + baseResBean.getMsg());
                    mPresenter.setRevisingFailed(baseResBean.getCode(), baseResBean.getMsg(), getHttpMsg());
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                CustomLogHelper.logWithSave2Local(TAG, "设置订正失败： code: " + errorCode + " msg: " + errorMsg);
                mPresenter.setRevisingFailed(errorCode, errorMsg, getHttpMsg());

            }
        });

    }

    /**
     * A failure to set the answer is reported through setRevisingFailed, so the presenter handles
     * it on the same path as a revising failure.
     */
    @Override
    public void setCorrectAnswer(CompletionTeaSetAnswer bean) {
        CompletionTaskNetManager.getInstance().setCorrectAnswer(bean, new CompletionTaskNetManager.TeaSetCorrectAnswerListener() {
            @Override
            public void onTeaSetAnswerSuccess() {
                mPresenter.setAnswerSuccess();
            }

            @Override
            public void onTeaSetAnswerFailed(int errorCode, String msg, String detailMsg) {
                mPresenter.setRevisingFailed(errorCode, msg, detailMsg);
            }
        });
    }

    /**
     * Fetches every student's answers for the task, stores them locally and then notifies the
     * presenter, passing isJumpToChart through. A 200 code with null data is treated as a failure
     * and nothing is stored.
     */
    @Override
    public void getStudentAnswer(ChoiceTeaGetStuAnswerReqBean bean, boolean isJumpToChart) {
        CustomLogHelper.logWithSave2Local(TAG, " 老师刷新获取填空题学生答案 请求url: /api/v1/completion/completionAnswer 请求参数: " + bean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/completion/completionAnswer", bean, new BaseRequestCallBack<CompletionStuSubmitDoneResBean>() {
            @Override
            public void successCallBack(CompletionStuSubmitDoneResBean resBean) {
                if (resBean.getCode() == 200) {
                    //请求成功
                    CompletionAnswerSheetEntity sheetEntity = resBean.getData();
                    if (sheetEntity == null) {
                        mPresenter.setRevisingFailed(resBean.getCode(), resBean.getMsg(), getHttpMsg());
                        return;
                    }
                    CustomLogHelper.logWithSave2Local(TAG, "获取填空题学生答案 成功： " + sheetEntity.getTaskId());


                    /**
                     * 把数据保存到本地
                     */
                    //保存sheet
                    CompletionAnswerSheetEntityDaoHelper.newInstance().insert(sheetEntity);
                    //保存空
                    List<CompletionContentEntity> blankEntityList = sheetEntity.getBlanks();
                    // Blanks are inserted without an empty check, unlike teacher and student
                    // answers.
                    CompletionContentEntityDaoHelper.newInstance().insert(blankEntityList);
                    //保存老师答案
                    List<CompletionAnswerEntity> mTeaAnswerBeanList=sheetEntity.getTeacherAnswer();
                    if (!Utils.isListEmpty(mTeaAnswerBeanList))
                        CompletionAnswerEntityDaoHelper.newInstance().insertList(mTeaAnswerBeanList);
                    //保存学生答案
                    List<SingleStuCompletionAnswerEntity> stuAnswerList = sheetEntity.getStudentAnswers();
                    if (!Utils.isListEmpty(stuAnswerList)){
                        // The copy holds the same entity objects, so the ranks set by
                        // calculateStuRank also appear on stuAnswerList's entries. Only the copy
                        // is reordered, and it is inserted in rank order.
                        List<SingleStuCompletionAnswerEntity> calList=new ArrayList<>(); //新建列表，只排名
                        calList.addAll(stuAnswerList);
                        calculateStuRank(calList);  //排名
                        SingleStuCompletionAnswerDaoHelper.newInstance().insert(calList);
                        //保存学生的每条答案
                        for (SingleStuCompletionAnswerEntity stuAnswerEntity:stuAnswerList) {
                            List<CompletionStuAnswerEntity> stuTempAnswers=stuAnswerEntity.getAnswers();
                            CompletionStuAnswerEntityDaoHelper.newInstance().insertList(stuTempAnswers);
                        }
                    }

                    // Called only after all inserts have been issued, so the presenter can read
                    // the stored data.
                    mPresenter.getStuAnswerSuccess(isJumpToChart);
                } else {
                    //请求失败
                    CustomLogHelper.logWithSave2Local(TAG, "获取填空题学生答案失败： code: " + resBean.getCode() + " msg: " + resBean.getMsg());
                    mPresenter.setRevisingFailed(resBean.getCode(), resBean.getMsg(), getHttpMsg());
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                CustomLogHelper.logWithSave2Local(TAG, "获取填空题学生答案失败： code: " + errorCode + " msg: " + errorMsg);
                mPresenter.setRevisingFailed(errorCode, errorMsg, getHttpMsg());
            }
        });
    }
}
