package com.xh.cropscreen.model;

/**
 * Creates the image task from an uploaded picture and reports back to ICropScreenPresenter.
 */
public interface ICropScreenModel {

    /**
     * isFromPrepareDesktop is passed through from ICropScreenView.isFromPrepareDeskTop.
     */
    void createImageTask(String picPathUrl, int position, int materialType, boolean isFromPrepareDesktop);
}
