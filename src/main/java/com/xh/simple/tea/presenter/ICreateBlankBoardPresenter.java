package com.xh.simple.tea.presenter;

import java.util.List;

/**
 * Presenter of blank-board creation: reads the stored drafts, uploads the page images to the file
 * service and creates the whiteboard task from their URLs.
 */
public interface ICreateBlankBoardPresenter {

    void init();

    void getLocalData();

    void doUploadFileService(List<String> mAttachmentPathList);

    /**
     * These are the uploaded image URLs, the list that doCreateTask takes.
     */
    List<String> getFileServiceImagePathList();

    void doCreateTask(List<String> mImagePathList);
}
