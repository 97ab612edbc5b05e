/*
 * Runs the two network steps of the crop screen: a batch upload of local pictures, then task
 * creation with the classroom ids filled in. Upload and task callbacks are each re-posted through
 * Utils.sHandler, so the presenter only ever hears results there. After a successful upload the
 * presenter receives the url list through its doCreateTask.
 */
package com.xh.pictureprocess.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.interfaces.ITaskType;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.util.Utils;
import com.xh.pictureprocess.model.IImageCropModel;
import com.xh.pictureprocess.presenter.IImageCropPresenter;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Uploads all pictures in one batch to the file service (CA104004) and creates an image task (a
 * large-image task when asked) on the current desktop; results go back to the presenter on the main
 * thread.
 */
public class ImageCropModel implements IImageCropModel {

    private static final String UPLOAD_URL = "http://files.example/XHFileServer/file/upload/CA104004";
    private static final int CREATE_TASK_TYPE_IMAGE = 2;

    private final IImageCropPresenter presenter;

    public ImageCropModel(IImageCropPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void doUploadFileService(List<String> localPathList) {
        // The path list is copied, so the upload works on its own list; "image_crop" is the
        // request tag.
        HttpBaseUpload.batchUpload(UPLOAD_URL, new ArrayList<>(localPathList), "image_crop", "", new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String tag, String msg, String onlineUrl, String... urls) {
                // When the upload gives no per-file urls, the single onlineUrl becomes the whole
                // list: urls empty and onlineUrl "u" gives ["u"].
                List<String> fileServerUrlList = urls == null || urls.length == 0
                        ? new ArrayList<>(Arrays.asList(onlineUrl)) : new ArrayList<>(Arrays.asList(urls));
                Utils.sHandler.post(() -> presenter.doCreateTask(fileServerUrlList));
            }

            @Override
            public void onFailed(String tag, int code, String msg) {
                Utils.sHandler.post(() -> presenter.doUploadFileFailed(code, msg));
            }
        });
    }

    @Override
    public void doCreateTask(boolean isLargeImage, ImageCreateReqBean imageCreateReqBean) {
        // Classroom, desktop of the current pager page and user are read at call time and
        // overwrite whatever the bean held.
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        imageCreateReqBean.setClassroomId(config.getClassRoomId());
        imageCreateReqBean.setDesktopId(config.getDesktopIdByViewPagerPosition());
        imageCreateReqBean.setUserId(config.getUserId());
        // Only large images change the task type; otherwise the bean's own type stays.
        if (isLargeImage) {
            imageCreateReqBean.setTaskType(ITaskType.LARGE_IMAGE_TYPE);
        }
        CreateTaskHelper.getInstance().createTask(CREATE_TASK_TYPE_IMAGE, imageCreateReqBean, new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {
                Utils.sHandler.post(presenter::createTaskDone);
            }

            @Override
            public void createTaskFailed(int code, String msg) {
                // A failed creation reports an empty ticket string.
                Utils.sHandler.post(() -> presenter.createTaskFailed(code, msg, ""));
            }
        });
    }
}
