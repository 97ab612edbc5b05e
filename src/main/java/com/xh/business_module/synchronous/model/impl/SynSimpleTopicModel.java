/*
 * Follows the same network-to-presenter flow as the image model, wired to an
 * ISynSimpleTopicPresenter. It loads exercise material and stores it locally before reporting
 * success, loads one student's answers, and loads the teacher's favourites list. Every result is
 * forwarded to the presenter passed to the constructor. initData has to be called before
 * getSingleStudentAnswer, because the answer callback branches on mIsTeacher and uses mTaskId and
 * mStuId for the local save and lookup.
 */
package com.xh.business_module.synchronous.model.impl;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.synchronous.model.ISynSimpleTopicModel;
import com.xh.business_module.synchronous.presenter.ISynSimpleTopicPresenter;
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.comm.manager.CommonReqManager;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.tea.bean.req.CollectListReqBean;
import com.xh.tea.bean.res.CollectionResBean;
import com.xh.tea.manager.CollectReqManager;

/**
 * 同屏简单话题model
 */
public class SynSimpleTopicModel implements ISynSimpleTopicModel {

    /**
     * This is context copied in by initData and read later from network callbacks. Until initData
     * runs, the fields hold 0, false and null.
     */
    private int mStuId;
    private boolean mIsTeacher;
    private String mTaskId;
    private ISynSimpleTopicPresenter mPresenter;

    public SynSimpleTopicModel(ISynSimpleTopicPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void getCollectListByTea(CollectListReqBean bean) {
        //获取老师的收藏夹列表
        CollectReqManager.getInstance().getCollectList(bean, new CollectReqManager.GetCollectListObserver() {

            @Override
            public void successCallBack(CollectionResBean bean) {

                mPresenter.getTeaCollectListSuccess(bean);
            }

            @Override
            public void failedCallBack(int code, String msg) {

                mPresenter.getTeaCollectListFailed(code, msg);
            }

        });
    }

    /**
     * Stores the context the answer callback relies on. Calling it again between a request and its
     * response changes which task and student that response is filed and looked up under.
     */
    @Override
    public void initData(String mTaskId, int mStuId, boolean mIsTeacher) {
        this.mTaskId = mTaskId;
        this.mStuId = mStuId;
        this.mIsTeacher = mIsTeacher;
    }

    @Override
    public void getMaterialTask(String taskId, boolean isTeacher, final int stuId) {
        //获取习题内容
        CommonReqManager.getInstance().getMaterialInfo(taskId, isTeacher, stuId, new CommonReqManager.GetMaterialInfoObserver() {

            // The stuId used here is the one the callback supplies, which shadows the method's own
            // stuId parameter. It is both the key for the local insert and the value reported to
            // the presenter.
            @Override
            public void successCallBack(MaterialInfoEntity entity, int stuId) {
                //保存同屏的习题内容
                MaterialInfoEntityDaoHelper.newInstance().insert(entity, stuId);

                mPresenter.getMaterialTaskSuccess(stuId);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                mPresenter.getMaterialFailed(code, msg);
            }

        });
    }

    @Override
    public void getSingleStudentAnswer(QuerySingleAnswerReqBean bean) {
        //获取某个学生的答案
        CommonReqManager.getInstance().querySingleStudentAnswer(bean, new CommonReqManager.GetSingleStuAnswerObserver() {

            @Override
            public void successCallBack(final ShortAnswerSheetBean answerSheetBean) {

                // For a student, the response's getAnswers2() list goes to the presenter as is.
                // Only the teacher side touches the local answer table.
                if (!mIsTeacher) {
                    //为学生，就不需要存数据了的
                    //同屏的的回调
                    mPresenter.getSingleStudentAnswerSuccess(answerSheetBean.getMyAnswer().getAnswers2());

                    return;
                }

                // Saving happens in call(), and onResult() runs with its result, so reading back
                // afterwards finds the row just updated. The returned empty string is unused.
                AbstractRxAsyncTask<String> task = new AbstractRxAsyncTask<String>() {

                    @Override
                    protected String call() {
                        //保存老师端获取的同屏学生答案
                        TeacherAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(mTaskId, answerSheetBean.getMyAnswer());
                        return "";
                    }

                    @Override
                    protected void onResult(String result) {
                        //从本地数据库拿出同屏的学生答案
                        SimpleStuAnswersBean bean = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
                        // No matching row for mTaskId and mStuId means no presenter callback at
                        // all, so the view is left as it was before the request.
                        if (bean != null) {
                            //同屏的的回调
                            mPresenter.getSingleStudentAnswerSuccess(bean.getAnswers());
                        }
                    }

                };
                task.execute();
            }

            @Override
            public void failedCallBack(int code, String msg) {
                mPresenter.getSingleStudentAnswerFailed(code, msg);
            }

        });
    }

}
