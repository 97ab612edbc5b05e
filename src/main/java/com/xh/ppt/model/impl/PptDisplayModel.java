/*
 * Builds an image task for one picture URL and reports the result back to the presenter.
 * createImageTask wraps the URL in a one-item material list, reads the classroom, desktop and user
 * ids from the ClassRoomConfig singleton, and hands the request to CreateTaskHelper. The helper
 * reports through a listener, which logs the outcome and then calls either callBackCreateImageTask
 * or callBackHasError on the presenter given at construction.
 */
package com.xh.ppt.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.common.log.ZhLog;
import com.xh.ppt.model.IPptDisplayModel;
import com.xh.ppt.presenter.IPptDisplayPresenter;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @path com.xh.ppt.model.impl.PptDisplayModel
 */
public class PptDisplayModel implements IPptDisplayModel {
    /**
     * Sole receiver of task results; it is set once in the constructor and never replaced.
     */
    private IPptDisplayPresenter pptDisplayPresenter;

    public PptDisplayModel(IPptDisplayPresenter pptDisplayPresenter) {
        this.pptDisplayPresenter = pptDisplayPresenter;
    }

    /**
     * 创建ppt图片任务
     */
    @Override
    public void createImageTask(String imageUrl) {
        final List<MaterialInfoDetailEntity> mediaDetailBeans = new ArrayList<>();
        MaterialInfoDetailEntity imageDetailBean = new MaterialInfoDetailEntity();
        imageDetailBean.setImageUrl(imageUrl);
        // The list holds exactly one image, so its index is 1.
        imageDetailBean.setIndex(1);
        mediaDetailBeans.add(imageDetailBean);
        // The ids are read when the method is called, so the task goes to whichever desktop the
        // view pager shows at that moment.
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        String desktopIdByViewPagerPosition = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int userId = ClassRoomConfig.getInstance().getUserId();
        ImageCreateReqBean imageCreateBean = new ImageCreateReqBean(classRoomId, desktopIdByViewPagerPosition, userId, mediaDetailBeans, 1, 0);
        CreateTaskHelper.getInstance().createTaskNotSendTo(2, imageCreateBean, new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {
                ZhLog.log("创建ppt图片任务成功");
                // Success passes the created TaskDetail straight to the presenter, with no further
                // checks here.
                pptDisplayPresenter.callBackCreateImageTask(taskDetail);
            }

            @Override
            public void createTaskFailed(int resultCode, String taskMessage) {
                ZhLog.log("创建图片失败:" + resultCode + " " + taskMessage);
                // Failure forwards the helper's code and message unchanged so the presenter can
                // show them.
                pptDisplayPresenter.callBackHasError(resultCode, taskMessage);
            }
        });
    }
}
