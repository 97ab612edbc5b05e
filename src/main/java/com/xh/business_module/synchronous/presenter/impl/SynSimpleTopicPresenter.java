/*
 * Runs one single-question sync screen. It either loads one student's answer (and, on a first
 * sync, the task material) through the model, or finds a favorited answer in a collected list that
 * it fetches once and then caches. The model reports back through the matching Success and Failed
 * methods. Each failure shows a toast and a reload dialog whose confirm button sends the same
 * stored request again. The request objects, the target flags and the collected list are kept in
 * fields across calls, so a later sync reuses them and changes only the target student or favo id.
 */
package com.xh.business_module.synchronous.presenter.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.synchronous.model.ISynSimpleTopicModel;
import com.xh.business_module.synchronous.model.impl.SynSimpleTopicModel;
import com.xh.business_module.synchronous.presenter.ISynSimpleTopicPresenter;
import com.xh.business_module.synchronous.ui.ISynSimpleTopicView;
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.tea.bean.req.CollectListReqBean;
import com.xh.tea.bean.res.CollectionResBean;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

/**
 * 同步单题presenter
 */
public class SynSimpleTopicPresenter extends XhBasePresenter<ISynSimpleTopicView> implements ISynSimpleTopicPresenter {
    private final static String TAG = "SynSimpleTopicPresenter";
    /**
     * Created in the constructor with this presenter as its callback target, so every model result
     * comes back into the Success and Failed methods below.
     */
    private ISynSimpleTopicModel mModel;
    private boolean mIsTeacher;
    private int mSynStuId;
    private String mTaskId;
    /**
     * Built on the first sync only; after that only the student id is changed, so the classroom,
     * desktop, task and teacher values keep their first-built values.
     */
    private QuerySingleAnswerReqBean mSingleAnswerReqBean;
    private String mFavoId;
    private CollectListReqBean mCollectListReqBean;
    /**
     * Filled by getTeaCollectListSuccess and searched by favo id in getCollectListResBean; until
     * the first successful fetch it is null and every lookup misses.
     */
    private List<CollectAnswerBean> mCollectStuAnswerList;
    /**
     * Passed to the view in notifyTeaOrStu and decides whether a student also asks the teacher for
     * earlier strokes.
     */
    private boolean mIsFirstGet;

    public SynSimpleTopicPresenter() {
        this.mModel = new SynSimpleTopicModel(this);
    }

    /**
     * 获取对应学生的笔迹，以及学生选择的答案
     *
     * @param isFirstGet 是否第一次同步
     */
    @Override
    public void getSingleStudentAnswer(boolean isTeacher, String taskId, int stuId, boolean isFirstGet) {
        this.mTaskId = taskId;
        this.mSynStuId = stuId;
        this.mIsTeacher = isTeacher;
        this.mIsFirstGet = isFirstGet;
        // With no view attached, only the fields are updated and no request is sent.
        if (mView != null) {
            mView.showProgress();
            if (mIsFirstGet) { // 第一次新同步，才需要去查询材料信息
                // Material is requested only on a first sync; its success callback then reads the
                // material from the local database.
                mModel.getMaterialTask(mTaskId, mIsTeacher, mSynStuId);
            }
            if (mIsTeacher) { // 老师只需要改下目标学生即可
                // 第一次进来
                if (mSingleAnswerReqBean == null) {
                    // The teacher's own user id fills both the teacher slot and the requester slot
                    // of the query.
                    int targetTea = ClassRoomConfig.getInstance().getUserId();
                    mSingleAnswerReqBean = new QuerySingleAnswerReqBean(ClassRoomConfig.getInstance().getClassRoomId(),
                            ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), mTaskId, targetTea, mSynStuId, targetTea);
                } else { // 同步其它学生
                    mSingleAnswerReqBean.setStuId(mSynStuId);
                }
            } else {
                if (mSingleAnswerReqBean == null) { // 第一次进来，才重新赋值
                    mSingleAnswerReqBean = new QuerySingleAnswerReqBean(StudentClassRoomConfig.getInstance().getClassRoomId(),
                            StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                            mTaskId, StudentClassRoomConfig.getInstance().getTeacherId(), mSynStuId,
                            StudentClassRoomConfig.getInstance().getStudentId());
                } else {
                    mSingleAnswerReqBean.setStuId(mSynStuId);
                }
            }
            // Answer input stays disabled until getSingleStudentAnswerSuccess enables it again, so
            // it remains disabled after a failure.
            mView.changeAnswerEnable(false);
            mModel.initData(mTaskId, mSynStuId, mIsTeacher);
            mModel.getSingleStudentAnswer(mSingleAnswerReqBean);
        }
    }

    /**
     * 加载材料成功 显示材料
     */
    @Override
    public void getMaterialTaskSuccess(int taskId) {
        if (mView != null) {
            // Looks up the material by the stored string task id and ignores the numeric
            // parameter; if no row is found nothing is shown, and progress is left for the answer
            // callback to hide.
            MaterialInfoEntity materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
            if (materialInfoEntity != null) {
                mView.showMaterialInfo(materialInfoEntity);
            }
        }
    }

    /**
     * 提示原因 告诉老师或者学生
     */
    @Override
    public void getMaterialFailed(int errCode, String errMessage) {
        if (mView != null) {
            mView.hideProgress();
            ToastUtils.showShort("msg: " + errMessage + " code: " + errCode);
            // 处理重新加载
            DialogUnifiedManager.getInstance().showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {
                @Override
                public void onConfirmClick() {
                    // Retries only the material request, using the task, role and student stored
                    // by the last getSingleStudentAnswer call.
                    mModel.getMaterialTask(mTaskId, mIsTeacher, mSynStuId);
                }

                @Override
                public void onCancelClick() {
                    if (mView != null) {
                        mView.reLoadDataFailed();
                    }
                }
            });
        }
    }

    @Override
    public void getCollectStudentAnswer(boolean isTeacher, String favoId, boolean isFirstGet) {
        this.mIsTeacher = isTeacher;
        this.mFavoId = favoId;
        this.mIsFirstGet = isFirstGet;
        if (mView != null) {
            mView.showProgress();
            // On a cache hit the lookup has already rendered the matching entry, so no network
            // request is made.
            if (getCollectListResBean()) { // 集合里面有数据，不需要新去获取
                notifyTeaOrStu();
                mView.hideProgress();
            } else {
                if (mIsTeacher) {
                    mCollectListReqBean = new CollectListReqBean(0, 1000, 10);
                } else {
                    // Unlike the teacher request, the student request also carries the teacher id
                    // and the classroom id from the student classroom config.
                    mCollectListReqBean = new CollectListReqBean(StudentClassRoomConfig.getInstance().getTeacherId(),
                            StudentClassRoomConfig.getInstance().getClassRoomId(), 0, 1000, 10);
                }
                mModel.getCollectListByTea(mCollectListReqBean);
            }
        }
    }


    @Override
    public void getSingleStudentAnswerSuccess(List<SimpleAnswerInfoBean> list) {
        if (mView != null) {
            // Order matters: input is enabled and the answers are laid out before peers are
            // notified, and progress is hidden last.
            mView.changeAnswerEnable(true);
            mView.initDataLayoutByTea(list);
            notifyTeaOrStu();
            mView.hideProgress();
        }
    }

    @Override
    public void getSingleStudentAnswerFailed(int errCode, String errMessage) {
        if (mView != null) {
            mView.hideProgress();
            ToastUtils.showShort("msg: " + errMessage + " code: " + errCode);
            // 处理重新加载
            DialogUnifiedManager.getInstance().showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {
                @Override
                public void onConfirmClick() {
                    // Resends the stored request bean, which holds the student most recently set.
                    mModel.getSingleStudentAnswer(mSingleAnswerReqBean);
                }

                @Override
                public void onCancelClick() {
                    if (mView != null) {
                        mView.reLoadDataFailed();
                    }
                }
            });
        }
    }

    /**
     * Returns true after rendering the first cached entry whose favo id equals mFavoId, and false
     * when the cache is null or has no match. mFavoId must be non-null once the cache is filled,
     * because equals is called on it.
     */
    private boolean getCollectListResBean() {
        if (mCollectStuAnswerList != null) {
            for (CollectAnswerBean dataBean : mCollectStuAnswerList
            ) {
                if (mFavoId.equals(dataBean.getFavoId())) {
                    if (mView != null) {
                        mView.initCollectDataLayoutByTea(dataBean);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getTeaCollectListSuccess(CollectionResBean resBean) {
        if (mView != null) {
            mView.hideProgress();
            CollectionResBean.DataBean data = resBean.getData();
            if (data != null) {
                // Replaces the whole cache with the new page. If the response has no data,
                // progress is hidden but nothing is rendered or notified.
                mCollectStuAnswerList = data.getPage();
                // The boolean result is not checked, so notifyTeaOrStu runs even when the
                // requested favo id is not in the page.
                getCollectListResBean();
                notifyTeaOrStu();
            }
        }
    }

    @Override
    public void getTeaCollectListFailed(int errCode, String errMessage) {
        if (mView != null) {
            mView.hideProgress();
            ToastUtils.showShort("msg: " + errMessage + " code: " + errCode);
            // 处理重新加载
            DialogUnifiedManager.getInstance().showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {
                @Override
                public void onConfirmClick() {
                    mModel.getCollectListByTea(mCollectListReqBean);
                }

                @Override
                public void onCancelClick() {
                    if (mView != null) {
                        mView.reLoadDataFailed();
                    }
                }
            });
        }
    }

    /**
     * The view is always told about the sync with the first-get flag. Only a student on a first
     * get also calls notifyTeaComeIn; for example, a teacher on a first get triggers notifyStuSyn
     * alone.
     */
    private void notifyTeaOrStu() {
        if (mView != null) {
            mView.notifyStuSyn(mIsFirstGet);
            if (!mIsTeacher && mIsFirstGet) {
                HLog.d(TAG, "同步: 学生通知老师 我加载完了数据 给我发之前的笔迹还有当前的位置吧！");
                mView.notifyTeaComeIn();
            }
        }
    }
}
