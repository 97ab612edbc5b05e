/*
 * Drives the image-type screen-sharing view. It decides whether to load material, one student's
 * answers or a favourite entry, asks SynImageModel for the data, and turns each model callback
 * into view updates. getStudentAnswer and getCollectListByTea record the role, task, student,
 * favourite id and first-load flag in fields that the later callbacks and reload dialogs read.
 * Request beans are kept between calls, so a retry from a reload dialog resends the last request.
 * After data is shown, notifyTeaOrStu tells the view the display mode and, on a student's first
 * load, signals the teacher.
 */
package com.xh.business_module.synchronous.presenter.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.synchronous.model.ISynImageModel;
import com.xh.business_module.synchronous.model.impl.SynImageModel;
import com.xh.business_module.synchronous.presenter.ISynImagePresenter;
import com.xh.business_module.synchronous.ui.ISynImageView;
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.tea.bean.req.CollectListReqBean;
import com.xh.tea.bean.res.CollectionResBean;
import com.xh.tea.image.image.presenter.impl.ImageNotePresenter;

import java.util.List;

/**
 * 同屏：图片类型 Presenter
 */
public class SynImagePresenter extends ImageNotePresenter<ISynImageView> implements ISynImagePresenter {

    private static final String TAG = "SynImagePresenter";
    /**
     * True when materialType was 7. In that case only the material is handled and no answer
     * request is made.
     */
    private boolean mIsMaterial;
    private int mSynStuId;
    private ISynImageModel mModel;
    private String mFavoId;
    private boolean mIsTeacher;
    private String mTaskId;
    private String mDeskTopId;
    /**
     * Decides in notifyTeaOrStu whether a student's load should notify the teacher.
     */
    private boolean mIsFirstGet;

    /**
     * Rebuilt on every favourites fetch that misses the cached list. The failure dialog's retry
     * resends it.
     */
    private CollectListReqBean mCollectListReqBean;
    //老师的收藏列表相关
    private List<CollectAnswerBean> mCollectionPageBeanList;
    //单个学生答案的请求参数
    private QuerySingleAnswerReqBean mSingleAnswerReqBean;

    public SynImagePresenter() {
        mModel = new SynImageModel(this);
    }

    @Override
    public void getStudentAnswer(boolean isTeacher, String taskId, int synStuId, boolean isFirstGet, int materialType) {
        this.mIsTeacher = isTeacher;
        // Teacher and student read the desktop id from different config singletons.
        this.mDeskTopId = mIsTeacher ? ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition() : StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        this.mTaskId = taskId;
        this.mSynStuId = synStuId;
        this.mIsFirstGet = isFirstGet;
        //是否是习题内容类型
        this.mIsMaterial = materialType == 7;

        if (mView != null) {

            mView.showProgress();

            //第一次获取，需要得到习题内容
            if (mIsFirstGet) {
                // The teacher skips the network and goes straight to getMaterialSuccess, which
                // reads the material by mTaskId from the local store. This path depends on that
                // material already being saved there; the 0 argument is not used.
                if (isTeacher) {
                    getMaterialSuccess(0);
                } else {
                    mModel.getMaterial(mTaskId, isTeacher, mSynStuId);
                }
            }

            //当类型是习题时，不需要做剩余的操作
            if (mIsMaterial) {
                return;
            }

            //创建或更新单个学生答案的请求参数
            if (mIsTeacher) {

                // The bean is built once from the first call's classroom, desktop and task. Later
                // calls update only the student id.
                if (mSingleAnswerReqBean == null) {
                    int teacherId = ClassRoomConfig.getInstance().getUserId();
                    mSingleAnswerReqBean = new QuerySingleAnswerReqBean(ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), mTaskId,
                            teacherId, mSynStuId, teacherId);
                } else {
                    mSingleAnswerReqBean.setStuId(mSynStuId);
                }

            } else {

                if (mSingleAnswerReqBean == null) {
                    mSingleAnswerReqBean = new QuerySingleAnswerReqBean(StudentClassRoomConfig.getInstance().getClassRoomId(),
                            StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), mTaskId,
                            StudentClassRoomConfig.getInstance().getTeacherId(), mSynStuId,
                            StudentClassRoomConfig.getInstance().getStudentId());
                } else {
                    mSingleAnswerReqBean.setStuId(mSynStuId);
                }

            }

            // Answer input stays disabled until getSingleStudentAnswerSuccess re-enables it.
            mView.changeAnswerEnable(false);
            // initData must come before the request, because the model's answer callback reads
            // these values.
            mModel.initData(mTaskId, mSynStuId, mIsTeacher);
            mModel.getSingleStudentAnswer(mSingleAnswerReqBean);
        }

    }

    @Override
    public void getMaterialSuccess(int stuId) {
        if (mView != null) {
            mView.hideProgress();

            // Looked up by mTaskId only; the stuId argument is not used.
            MaterialInfoEntity bean = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
            //习题内容类型
            if (mIsMaterial) {
                // In material mode the material goes to the teacher layout. Otherwise it goes to
                // the material display, and student answers arrive separately.
                mView.initTeaDataLayout(bean);
                //通知老师，告诉老师当前此学生同屏的状态
                notifyTeaOrStu();
            } else {
                //显示同屏集合内容
                mView.showMaterialInfo(bean);
            }
        }
    }

    @Override
    public void getMaterialFailed(int code, String msg) {
        if (mView != null) {
            mView.hideProgress();
            ToastUtils.showShort("msg: " + msg + " code: " + code);

            //显示错误弹框
            DialogUnifiedManager.getInstance().showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {

                @Override
                public void onConfirmClick() {
                    // The retry reuses the stored task, role and student fields, so it fetches for
                    // the most recent getStudentAnswer call.
                    mModel.getMaterial(mTaskId, mIsTeacher, mSynStuId);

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
    public void getSingleStudentAnswerSuccess(List<SimpleAnswerInfoBean> singleStuAnswerSheet) {
        if (mView != null) {
            // Re-enables the answer input that was disabled before the request.
            mView.changeAnswerEnable(true);
            //设置学生的数据
            mView.initStuDataLayout(singleStuAnswerSheet);
            //通知老师，告诉老师当前此学生同屏的状态
            notifyTeaOrStu();
            mView.hideProgress();
        }
    }

    @Override
    public void getSingleStudentAnswerFailed(int code, String msg) {
        if (mView != null) {
            mView.hideProgress();
            ToastUtils.showShort("msg: " + msg + " code: " + code);
            //提示重新加载
            DialogUnifiedManager.getInstance().showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {

                @Override
                public void onConfirmClick() {
                    // Resends the same bean, including whatever student id it currently holds.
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

    @Override
    public void getCollectListByTea(boolean isTeacher, String mFavoId, boolean isFirstGet) {
        this.mIsTeacher = isTeacher;
        this.mDeskTopId = mIsTeacher ? ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition() : StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        this.mFavoId = mFavoId;
        this.mIsFirstGet = isFirstGet;

        if (mView != null) {
            mView.showProgress();

            //先从已获取的收藏列表中查找
            if (getCollectListResBean()) {
                //通知老师，告诉老师当前收藏列表的状态
                notifyTeaOrStu();
                mView.hideProgress();

                return;
            }

            if (isTeacher) {
                // Teacher and student requests differ in their leading arguments. The student
                // request also carries the teacher and classroom ids from StudentClassRoomConfig.
                mCollectListReqBean = new CollectListReqBean(0, 1000, 10);
            } else {
                mCollectListReqBean = new CollectListReqBean(StudentClassRoomConfig.getInstance().getTeacherId(),
                        StudentClassRoomConfig.getInstance().getClassRoomId(), 0, 1000, 10);
            }

            mModel.getCollectListByTea(mCollectListReqBean);
        }
    }

    @Override
    public void getTeaCollectListSuccessCallBack(CollectionResBean bean) {
        if (mView != null) {
            mView.hideProgress();

            CollectionResBean.DataBean mCollectionResBean = bean.getData();
            // Without data, the method returns with progress hidden and neither the layout nor the
            // notification updated.
            if (mCollectionResBean == null) {
                return;
            }
            //获取老师的收藏列表
            this.mCollectionPageBeanList = mCollectionResBean.getPage();

            //设置老师的收藏数据
            getCollectListResBean();

            //通知老师，告诉老师当前收藏列表的状态
            notifyTeaOrStu();
        }
    }

    @Override
    public void getTeaCollectListFailedCallBack(int code, String msg) {
        if (mView != null) {
            mView.hideProgress();
            ToastUtils.showShort("msg: " + msg + " code: " + code);

            //提示重新加载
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

    /*********************************私有方法区***************************************/
    /**
     * 从收藏列表中查找当前收藏项并显示
     *
     * @return 是否找到
     */
    private boolean getCollectListResBean() {
        if (mCollectionPageBeanList != null) {
            CollectAnswerBean collectAnswerBean;
            // Linear scan in which the first entry whose favoId equals mFavoId wins. A null list
            // counts as not found.
            for (int i = 0; i < mCollectionPageBeanList.size(); i++) {
                collectAnswerBean = mCollectionPageBeanList.get(i);

                if (mFavoId.equals(collectAnswerBean.getFavoId())) {

                    //收藏夹集合内容
                    if (mView != null) {
                        mView.initCollectDataLayoutByTea(collectAnswerBean);
                    }
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 通知学生当前同屏状态；学生首次加载完成后通知老师
     */
    private void notifyTeaOrStu() {
        // mIsFirstGet reflects the most recent getStudentAnswer or getCollectListByTea call.
        if (mView != null) {
            //通知学生         当前答题显示的方式
            mView.notifyStuSyn(mIsFirstGet);

            //学生首次加载完数据后通知老师
            if (!mIsTeacher && mIsFirstGet) {
                // Teachers never send this. A student sends it only when the data just shown came
                // from a first-load call, after logging a debug line.
                HLog.d(TAG, "\u540c\u6b65: \u5b66\u751f\u901a\u77e5\u8001\u5e08 \u6211\u52a0\u8f7d\u5b8c\u4e86\u6570\u636e \u7ed9\u6211\u53d1\u4e4b\u524d\u7684\u7b14\u8ff9\u8fd8\u6709\u5f53\u524d\u7684\u4f4d\u7f6e\u5427\uff01");
                mView.notifyTeaComeIn();
            }
        }
    }
}
