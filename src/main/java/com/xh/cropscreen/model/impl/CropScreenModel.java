/*
 * Creates an image task on the server from one uploaded screenshot URL and hands the result back
 * to the presenter. createImageTask wraps the URL in a one-item material list, picks the target
 * desktop, shows a progress dialog and calls CreateTaskHelper. Both callbacks hide the progress
 * dialog. Success then goes to callBackCreateImageTask with the chosen position, and failure goes
 * to callBackHasError.
 */
package com.xh.cropscreen.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.helper.LinkOfficeSubjectHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.ZhLog;
import com.xh.cropscreen.model.ICropScreenModel;
import com.xh.cropscreen.presenter.ICropScreenPresenter;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;

import java.util.ArrayList;
import java.util.List;

public class CropScreenModel  implements ICropScreenModel {
    private ICropScreenPresenter cropScreenPresenter;
    public CropScreenModel(ICropScreenPresenter cropScreenPresenter) {
        this.cropScreenPresenter=cropScreenPresenter;
    }
    /**
     * position is not used here; it passes through unchanged so the presenter can open the task
     * kind that was chosen in the dialog.
     */
    @Override
    public void createImageTask(String picPathUrl,final int position,int materialType, final boolean isFromPrepareDesktop) {
        List<MaterialInfoDetailEntity> imageList = new ArrayList<MaterialInfoDetailEntity>();
        MaterialInfoDetailEntity iDE = new MaterialInfoDetailEntity();
        iDE.setImageUrl(picPathUrl);
        // The single image in the list is given index 1.
        iDE.setIndex(1);
        imageList.add(iDE);
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        boolean isFromPrepareDeskTop = isFromPrepareDesktop;
        String desktopId=null;
        // When linked to the begin desktop, the prepare-desktop id is used and the task is always
        // marked as coming from the prepare desktop, whatever the caller passed. Otherwise the
        // desktop at the current pager position is used.
        if (LinkOfficeSubjectHelper.isLinkBeginDesktop()) {
            desktopId = ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId();
            isFromPrepareDeskTop = true;
        } else {
            desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        }

        int userId = ClassRoomConfig.getInstance().getUserId();
        CommonDialogHelper.getInstance().showProgress(false);
        final ImageCreateReqBean imageCreateReqBean = new ImageCreateReqBean(classRoomId, desktopId, userId,
                imageList, 0,materialType);
        imageCreateReqBean.setDesktopId(desktopId);
        // Copied to a final local because the anonymous callback below can only capture locals
        // that are never reassigned, and isFromPrepareDeskTop may be reassigned above.
        final boolean finalIsFromPrepareDesktop = isFromPrepareDeskTop;
        CreateTaskHelper.getInstance().createTaskNotSendTo(2, imageCreateReqBean,
                new CreateTaskHelper.ICreateTaskCallBackListener() {
                    @Override
                    public void createTaskSuccess(TaskDetail taskDetail) {
                        ZhLog.log("创建ppt图片任务成功");
                        // The flag is stored on the returned task so the presenter can pass it on
                        // when it opens the task dialog.
                        taskDetail.setFromPrepareDeskTop(finalIsFromPrepareDesktop);
                        CommonDialogHelper.getInstance().hideProgress();
                        cropScreenPresenter.callBackCreateImageTask(taskDetail,position);

                    }

                    @Override
                    public void createTaskFailed(int errId, String errMsg) {
                        ZhLog.log("创建图片失败:" + errId + " " + errMsg);
                        CommonDialogHelper.getInstance().hideProgress();
                        cropScreenPresenter.callBackHasError(errId,errMsg);

                    }
                });
    }
}
