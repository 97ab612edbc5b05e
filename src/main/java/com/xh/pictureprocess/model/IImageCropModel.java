package com.xh.pictureprocess.model;

import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;

import java.util.List;

/**
 * Uploads the converted pictures to the file service and creates the image task from their urls.
 */
public interface IImageCropModel {

    /**
     * On success the model hands the file-service urls back to the presenter.
     */
    void doUploadFileService(List<String> localPathList);

    /**
     * When isLargeImage is false, the bean's task type is kept.
     */
    void doCreateTask(boolean isLargeImage, ImageCreateReqBean imageCreateReqBean);
}
