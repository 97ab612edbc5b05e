/*
 * Drives the teacher's image annotation screen: it asks TeacherImageModel for the task detail, for
 * saves of edited images and for stroke-file uploads, and turns the model's callbacks into view
 * updates. getTaskDetail records the task id and updateImage records the request, so that after a
 * successful update sendMsgMaterialUpdate can read the stored material for that id, swap in the
 * new images and send it out with sendMsgTeacherToAll. Requests start only while a view is
 * attached, and the view callbacks check it again before touching it.
 */
package com.xh.tea.image.image.presenter.impl;

import com.xh.business_module.db.ImageMaterialTaskDataBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.log.HLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;
import com.xh.tea.image.image.model.ITeacherImageModel;
import com.xh.tea.image.image.model.impl.TeacherImageModel;
import com.xh.tea.image.image.presenter.ITeacherImagePresenter;
import com.xh.tea.image.image.ui.ITeacherImageView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师端 图片批注 presenter
 */
public class TeacherImagePresenter extends XhBasePresenter<ITeacherImageView> implements ITeacherImagePresenter {
    private final String TAG = TeacherImagePresenter.class.getSimpleName();
    private ITeacherImageModel mImageCheckModel;
    private ArrayList<ClassRoomStuListBean> subItems;
    /**
     * Last update request, read by sendMsgMaterialUpdate once the server confirms the save.
     */
    private ImageCreateReqBean mImageCreateReqBean;
    /**
     * Task id of the last detail request; used as the key when sendMsgMaterialUpdate queries the
     * stored material.
     */
    private String mTaskId;

    public TeacherImagePresenter() {
        mImageCheckModel = new TeacherImageModel(this);
    }

    @Override
    public void getTaskDetail(String taskId, boolean isFromMaterialTask) {
        mTaskId = taskId;
        BaseTeaReqBean baseTeaReqBean = new BaseTeaReqBean(taskId);
        // Without a view no request is sent, but the task id is still recorded.
        if (null != mView) {
            mView.showProgress();
            mImageCheckModel.getTaskDetail(baseTeaReqBean, isFromMaterialTask);
        }

    }

    @Override
    public void updateImage(ImageCreateReqBean imageCreateReqBean,int type) {
        if (null != mView) {
            mView.showProgress();
            mImageCreateReqBean = imageCreateReqBean;
            mImageCheckModel.updateImage(imageCreateReqBean,type);
        }
    }

    @Override
    public void getTaskFailed(int code, String message, String msg) {
        if (null != mView) {
            mView.hideProgress();
            // 431 marks a deleted task and gets its own view; every other code goes to the shared
            // handler with a toast of message and code as its lambda.
            if (code == 431) {
                //任务已删除
                mView.showTaskDeleted();
            } else {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, message, msg, () -> ToastUtils.showShort("msg: " + message+" code: "+code));
            }

        }
    }

    @Override
    public void getTaskSuccess(ImageMaterialTaskDataBean bean) {
        if (null != mView) {
            mView.hideProgress();
            //获取图片数据
            MaterialInfoEntity imageDetailBean = bean.getMaterial();
            // A missing material ends here after hiding progress, so the view gets no data.
            if (null == imageDetailBean) {
                return;
            }

            //设置数据
            mView.setImageMaterialData(imageDetailBean);
        }
    }

    @Override
    public void getTaskSuccess(SimpleTaskDataBean simpleTaskDataBean) {
        if (null != mView) {
            mView.hideProgress();
            //获取图片数据
            MaterialInfoEntity imageDetailBean = simpleTaskDataBean.getMaterial();
            if (null == imageDetailBean) {
                return;
            }
            //设置数据
            mView.setImageMaterialData(imageDetailBean);
            //保存提交答案
            ShortAnswerSheetBean answerSheetBean = simpleTaskDataBean.getAnswerSheet();
            // Only the simple-task overload saves an answer sheet, and only when the response
            // carries one.
            if (null != answerSheetBean){
                TeacherAnswerSheetDaoHelper.getInstance().insertAnswersSheetBean(answerSheetBean,3);
            }
        }
    }

    @Override
    public void updateImageSuccess() {
        if (null != mView) {
            mView.hideProgress();
            // Marks the strokes as saved and refreshes the file md5 held by the view after the
            // save.
            mView.setStorkeChanged(false);
            //重新获取md5
            mView.setFileMd5();
            HLog.d(TAG,"updateImageSuccess: 更新成功!");

        }

        // Runs even with no view attached, so the update is still sent if the screen closed while
        // the request was in flight.
        sendMsgMaterialUpdate();
    }

    /**
     * 发送材料更新消息，进行图片同步
     */
    private void sendMsgMaterialUpdate() {
        // Null when no updateImage call has reached the model, in which case nothing is sent.
        if (mImageCreateReqBean != null) {
            SocketSendMaterialBean socketSendMaterialBean = new SocketSendMaterialBean();
            socketSendMaterialBean.setTaskId(mTaskId);
            MaterialInfoEntity materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
            XHLog.d(TAG,"材料信息：materialInfoEntity "+materialInfoEntity);
            // Nothing is sent if no material is stored for mTaskId.
            if (null != materialInfoEntity) {
                // Only the images of the locally read material are replaced with those of the
                // saved request before it is sent.
                materialInfoEntity.setImages(mImageCreateReqBean.getImages());//修改了老师端的材料
                socketSendMaterialBean.setMaterialInfoEntity(materialInfoEntity);
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setDataBean(socketSendMaterialBean);
                socketMessage.setMessageType(100);
                socketMessage.setMessageCreateByWwz();
                StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            }
        }
    }

    @Override
    public void getCurrentRelation() {
        subItems = RelationManager.getInstance().getCurrentRelation();
    }

    @Override
    public void uploadStorkes(List<String> paths) {
        // The result comes back through doUploadFileSuc or doUploadFileFailed below.
        mImageCheckModel.uploadStorkes(paths);
    }

    @Override
    public void doUploadFileSuc(List<String> urlList) {
        // Url list is forwarded unchanged; it is dropped if the view has detached.
        if (mView != null) {
            ((ITeacherImageView) mView).doUploadFileSuc(urlList);
        }
    }

    @Override
    public void doUploadFileFailed(int errorCode, String errorStr) {
        if (mView != null) {
            mView.doUploadFileFail(errorCode, errorStr);
        }
    }


}
