/*
 * Fetches exercise material, one student's answers and the teacher's favourites list over the
 * network, then hands each result back to the ISynImagePresenter given at construction. Material
 * is saved through MaterialInfoEntityDaoHelper before the presenter is told, so the presenter
 * reads it back from the local store. initData must run before getSingleStudentAnswer. That
 * method's callback reads mIsTeacher, mTaskId and mStuId to decide whether to pass answers
 * straight through or to save them and read them back.
 */
package com.xh.business_module.synchronous.model.impl;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.synchronous.model.ISynImageModel;
import com.xh.business_module.synchronous.presenter.ISynImagePresenter;
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.comm.manager.CommonReqManager;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.tea.bean.req.CollectListReqBean;
import com.xh.tea.bean.res.CollectionResBean;
import com.xh.tea.manager.CollectReqManager;

/**
 * 图片层 model
 */
public class SynImageModel implements ISynImageModel {

    /**
     * These are set only by initData and read inside the answer callback. They hold whatever
     * initData last stored when the response arrives, not what was current when the request was
     * sent.
     */
    private int mStuId;
    private boolean mIsTeacher;
    private String mTaskId;
    private ISynImagePresenter mPresenter;

    public SynImageModel(ISynImagePresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void getMaterial(final String taskId, boolean isTeacher, final int stuId) {
        //获取习题内容
        CommonReqManager.getInstance().getMaterialInfo(taskId, isTeacher, stuId, new CommonReqManager.GetMaterialInfoObserver() {

            // This stuId is the callback's own argument, which shadows the method parameter. The
            // entity is saved under it, and the same value is passed on to the presenter.
            @Override
            public void successCallBack(MaterialInfoEntity entity, int stuId) {
                //保存同屏的习题内容
                MaterialInfoEntityDaoHelper.newInstance().insert(entity, stuId);

                mPresenter.getMaterialSuccess(stuId);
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

                // A student passes getAnswers2() of the response directly. A teacher instead goes
                // through the local answer table, so the presenter receives the row as stored.
                if (!mIsTeacher) {
                    //为学生，就不需要存数据了的
                    //同屏的的回调
                    mPresenter.getSingleStudentAnswerSuccess(answerSheetBean.getMyAnswer().getAnswers2());

                    return;
                }

                // The write runs in call() and the read runs in onResult(), which receives
                // call()'s result, so the query sees the answer just saved. The empty string it
                // returns carries no data.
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
                        // If no row matches mTaskId and mStuId, the presenter gets neither a
                        // success nor a failure callback.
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

    @Override
    public void getCollectListByTea(CollectListReqBean bean) {
        //获取老师的收藏夹列表
        CollectReqManager.getInstance().getCollectList(bean, new CollectReqManager.GetCollectListObserver() {

            @Override
            public void successCallBack(CollectionResBean bean) {

                mPresenter.getTeaCollectListSuccessCallBack(bean);
            }

            @Override
            public void failedCallBack(int code, String msg) {

                mPresenter.getTeaCollectListFailedCallBack(code, msg);
            }

        });
    }

    /**
     * The parameters shadow the fields, hence the explicit this.
     */
    @Override
    public void initData(String mTaskId, int mStuId, boolean mIsTeacher) {
        this.mTaskId = mTaskId;
        this.mStuId = mStuId;
        this.mIsTeacher = mIsTeacher;
    }

}
