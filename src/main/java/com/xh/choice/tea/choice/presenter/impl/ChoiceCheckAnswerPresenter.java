/*
 * Serves the check-answer screen by forcing a hand-in of a task through TeaForceHandInManager and
 * telling the view whether it worked. It also starts an audio download for a material. The saved
 * TaskDetail for the material is preferred; otherwise the material's first audio entry supplies
 * the address, local path and length.
 */
package com.xh.choice.tea.choice.presenter.impl;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.choice.tea.choice.presenter.IChoiceCheckAnswerPresenter;
import com.xh.choice.tea.choice.ui.IChoiceCheckAnswerView;
import com.xh.common.manager.TeaForceHandInManager;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.intentservice.DownLoadAudioIntentService;
import com.xh.xhcore.common.base.XhBasePresenter;

public class ChoiceCheckAnswerPresenter extends XhBasePresenter<IChoiceCheckAnswerView>
        implements IChoiceCheckAnswerPresenter {

    /**
     * 强制收卷
     */
    @Override
    public void doForceHandIn(String taskId) {
        BaseTeaReqBean reqBean = new BaseTeaReqBean(taskId);
        TeaForceHandInManager.getInstance().doTeaForceHandIn(
                5, reqBean, new TeaForceHandInManager.TeaForceHandInListener() {
                    @Override
                    public void onSuccess(Object result) {
                        if (mView != null) {
                            mView.forceHandInSuccess();
                        }
                    }

                    @Override
                    public void onFailed(int resultCode, String msg, String errorInfo) {
                        HttpCallBackHandleHelper.getInstance().doHandleError(
                                resultCode, msg, errorInfo,
                                () -> ToastUtils.showShort("msg: " + msg + " code: " + resultCode));
                        if (mView != null) {
                            mView.forceHandInFailed();
                        }
                    }
                });

    }

    //根据素材 下载音频文件
    public void decideNeedDownload(String taskId, MaterialInfoEntity materialEntity) {
        String materialId = materialEntity.getMaterialId();
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(materialId);
        String contents = "";
        String localPath = "";
        String memo = "";
        long timeLength = 0;
        if (null != taskDetail) {
            contents = taskDetail.getContent();
            localPath = taskDetail.getLocalAudioPath();
            timeLength = taskDetail.getTimeLength();
            memo = taskDetail.getMemo();

        } else {
            MaterialInfoDetailEntity detailEntity = (MaterialInfoDetailEntity) materialEntity.getAudios().get(0);
            contents = detailEntity.getAudioUrl();
            localPath = detailEntity.getLocalAudioPath();
            timeLength = detailEntity.getTimeLength();
        }
        DownLoadAudioIntentService.startDownloadService(
                taskId, materialId, memo, contents, localPath, timeLength);
    }
}
