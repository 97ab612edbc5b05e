package com.xh.cropscreen.presenter;

import android.view.View;

import com.xh.business_module.db.TaskDetail;

/**
 * Crop a screen into a new image task: the page calls the first group, CropScreenModel answers
 * through callBackCreateImageTask and callBackHasError.
 */
public interface ICropScreenPresenter {

    void screenShotCreateTask(View view, int position, int fromMaterialType);

    void loadImgByUrl(String url);

    void editCrop();

    void cropScreenCreatTask(View view, int materialType);

    /**
     * Answer from the model with the new task, for the item at position.
     */
    void callBackCreateImageTask(TaskDetail taskDetail, int position);

    /**
     * Answer from the model when the task could not be created.
     */
    void callBackHasError(int errId, String errMsg);
}
