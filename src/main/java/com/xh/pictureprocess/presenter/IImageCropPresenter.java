package com.xh.pictureprocess.presenter;

import android.content.Intent;

import com.xh.pictureprocess.weiget.ImageCropView;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture crop screen's presenter: the pictures handed in, their cropped copies, and turning
 * them into an image task (convert, upload to the file service, create the task); the model reports
 * back through the last four methods.
 */
public interface IImageCropPresenter {

    void getIntent(Intent data);

    boolean isStudent();

    ArrayList<String> getImagePathList();

    /**
     * Replaces the path at position with the new picture's path.
     */
    void updateImagePath(String path, int position);

    ArrayList<String> getCropImagePathList();

    void doZipImage(ArrayList<ImageCropView> cropImageList);

    /**
     * The model calls this on the main thread with the urls of a successful upload.
     */
    void doCreateTask(List<String> fileServerUrlList);

    void doUploadFileFailed(int requestCode, String msg);

    void createTaskDone();

    /**
     * ticket is empty when the call comes from ImageCropModel.
     */
    void createTaskFailed(int responseCode, String msg, String ticket);
}
