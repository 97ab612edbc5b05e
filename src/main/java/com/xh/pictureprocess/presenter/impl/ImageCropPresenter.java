/*
 * Holds the image paths for a crop screen and turns the cropped images into an image task.
 * getIntent copies the incoming paths into a parallel crop list, and updateImagePath and
 * removeImagePath keep that list index-aligned with the originals. doZipImage converts the crops
 * to PNG (AI flow) or WebP and hands the converted files to the model for upload. doCreateTask
 * then either returns the first url to the AI flow or asks the model to create a task. The
 * converted-file and url lists are kept, so a repeated doZipImage resumes after the last stage
 * that finished.
 */
package com.xh.pictureprocess.presenter.impl;

import android.content.Intent;
import android.os.Bundle;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.comm.utils.ImageTaskCreateHelper;
import com.xh.pictureprocess.weiget.ImageCropView;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.pictureprocess.model.IImageCropModel;
import com.xh.pictureprocess.model.impl.ImageCropModel;
import com.xh.pictureprocess.presenter.IImageCropPresenter;
import com.xh.pictureprocess.ui.IImageCropView;
import com.xh.pictureprocess.ui.impl.ImageCropActivity;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHFileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 图片裁剪
 */
public class ImageCropPresenter extends XhBasePresenter<IImageCropView> implements IImageCropPresenter {

    private final String TAG = "ImageCropPresenter";
    /**
     * Built with this presenter, so the model's results can come back through the callback methods
     * below.
     */
    private IImageCropModel mImageCropModel;
    /**
     * Original paths from the intent; getIntent and getImagePathList replace a null list with an
     * empty one.
     */
    private ArrayList<String> mImagePathList;
    /**
     * Same length and order as mImagePathList: each entry starts as the original path and is
     * replaced by the cropped path for that position.
     */
    private ArrayList<String> mCropImagePathList = new ArrayList<>();
    /**
     * Local converted files waiting for upload, one per crop once a conversion has finished.
     */
    private ArrayList<String> mUploadImagePathList = new ArrayList<>();
    /**
     * Urls from the file service; when its size equals the crop count, doZipImage skips both
     * conversion and upload.
     */
    private List<String> mFileServiceImagePathList = new ArrayList<>();
    /**
     * Latest path given to updateImagePath; null until the first crop.
     */
    private String mCurrentCropImagePath;
    /**
     * Blocks a second doZipImage while a conversion, upload or task creation is running. Upload
     * failure, conversion failure, task success or failure, and detach clear it.
     */
    private boolean isCreateTask = false;
    private boolean mIsStudent;
    /**
     * Passed to the model together with the create request.
     */
    private boolean mIsLargeImage = false;
    /**
     * When set, images are converted to PNG and the first url is sent back instead of creating a
     * task.
     */
    private boolean mIsFromAi = false;

    public ImageCropPresenter() {
        mImageCropModel = new ImageCropModel(this);
    }

    @Override
    public void getIntent(Intent data) {
        // Requires the intent to carry a "bundle" extra.
        Bundle bundleExtra = data.getBundleExtra("bundle");
        mIsStudent = bundleExtra.getBoolean("isStudent", false);
        mImagePathList = bundleExtra.getStringArrayList("image_path");
        mIsLargeImage = bundleExtra.getBoolean("is_large_image");
        mIsFromAi = bundleExtra.getBoolean("IS_FROM_TEA_AI_TAKE_PHOTO");

        if (mImagePathList == null) {
            mImagePathList = new ArrayList<>();
        }
        // Seeds the crop list with the original paths, so every position has an entry before any
        // crop is made.
        for (String p : mImagePathList) {
            mCropImagePathList.add("" + p);
        }
    }

    @Override
    public boolean isStudent() {
        return mIsStudent;
    }

    @Override
    public ArrayList<String> getImagePathList() {
        if (mImagePathList == null) {
            mImagePathList = new ArrayList<>();
        }
        return mImagePathList;
    }

    public ArrayList<String> getImageCropPathList() {
        if (mCropImagePathList == null) {
            mCropImagePathList = new ArrayList<>();
        }
        return mCropImagePathList;
    }

    /**
     * Removes the same position from both lists to keep them aligned, each guarded by its own
     * bounds check; the original path is announced before it is dropped.
     */
    public void removeImagePath(int mPosition) {
        if (!Utils.isListEmpty(mImagePathList)
                && mImagePathList.size() > mPosition) {
            ContextMessage.sendMsg("action_socket_remove_image_path", mImagePathList.get(mPosition));
            mImagePathList.remove(mPosition);
        }
        if (!Utils.isListEmpty(mCropImagePathList)
                && mCropImagePathList.size() > mPosition) {
            mCropImagePathList.remove(mPosition);
        }
    }

    @Override
    public void updateImagePath(String path, int mPosition) {
        mCurrentCropImagePath = path;
        // A new crop makes the converted files and uploaded urls of the earlier crop stale.
        mFileServiceImagePathList = new ArrayList<>();
        mUploadImagePathList.clear();
        // set throws if mPosition is outside the crop list.
        mCropImagePathList.set(mPosition, path);
    }

    @Override
    public ArrayList<String> getCropImagePathList() {
        // Returns only the most recent crop, as a one-element list that holds null if no crop has
        // been made yet.
        ArrayList<String> updateCropImageList = new ArrayList<>();
        updateCropImageList.add(mCurrentCropImagePath);

        return updateCropImageList;
    }

    @Override
    public void doCreateTask(List<String> fileServerUrlList) {
        // Kept so that a later doZipImage with the same crop count reuses these urls.
        mFileServiceImagePathList = fileServerUrlList;

        if(mIsFromAi){
            getAiImageContent();
            return;
        }

        List<MaterialInfoDetailEntity> uploadImageList = new ArrayList<>();

        // Only the first five urls go into the request, numbered from 1; with 7 urls, the entities
        // get indexes 1 to 5.
        for (int index = 0; index < fileServerUrlList.size() && index != 5; index++) {
            MaterialInfoDetailEntity imageEntity = new MaterialInfoDetailEntity();
            imageEntity.setImageUrl(fileServerUrlList.get(index));
            imageEntity.setIndex(index + 1);
            uploadImageList.add(imageEntity);
        }

        ImageCreateReqBean imageCreateEntity = new ImageCreateReqBean(uploadImageList);
        // Without a view, the request goes out with no paper task id.
        if (mView != null) {
            imageCreateEntity.setPaperWorkTaskId(mView.getPaperTaskId());
        }

        mImageCropModel.doCreateTask(mIsLargeImage, imageCreateEntity);
    }

    /**
     * ai提问场景：关闭页面并返回第一张图片地址
     */
    private void getAiImageContent() {
        if(mView == null) return;

        // Closes the gallery and this screen before handing back the url; the cast requires the
        // view to be an ImageCropActivity.
        mView.hideProgress();
        ContextMessage.sendMsg("image_gallery_finish_msg", "");
        ((ImageCropActivity) mView).finish();

        // Only the first url is sent, and nothing is sent when the list is empty.
        if(!mFileServiceImagePathList.isEmpty()){
            String image = mFileServiceImagePathList.get(0);
            HLog.d(TAG, "ai场景返回的图片imageUrl: " + image);
            ContextMessage.sendMsg("TEA_GET_AI_ASK_IMAGE_URL", image);
        }
    }

    @Override
    public void doZipImage(ArrayList<ImageCropView> cropImageList) {
        if (isCreateTask) {
            return;
        }

        isCreateTask = true;
        //已经上传过，不重复上传
        if (mFileServiceImagePathList.size() == cropImageList.size() && mIsFromAi) {
            getAiImageContent();
        } else if (mFileServiceImagePathList.size() == cropImageList.size() ) {
            doCreateTask(mFileServiceImagePathList);
        } else if (mUploadImagePathList.size() == cropImageList.size()) {
            mImageCropModel.doUploadFileService(mUploadImagePathList);
        } else {
            // Partial results from an earlier attempt are dropped before every crop is converted
            // again.
            mFileServiceImagePathList.clear();
            mUploadImagePathList.clear();

            if(mIsFromAi){
                doConvert2png(cropImageList);
            }else {
                doConvert2webp(cropImageList);
            }
        }
    }

    //转成png
    private void doConvert2png(ArrayList<ImageCropView> cropImageList) {
        if (mView != null) {
            mView.showProgress();
        }

        int size = cropImageList.size();

        // Crops whose file is missing are skipped, so the converted list can be shorter than
        // cropImageList; the next doZipImage then sees a count mismatch and converts again.
        List<String> originPhotoPathList = new ArrayList<>();
        for (int index = 0; index < size; index++) {
            String path = cropImageList.get(index).getImagePath();
            if (XHFileUtil.isFileExists(path)) {
                originPhotoPathList.add(path);
            }
        }

        // On success, each converted file is inserted at its position in keyAt order and the list
        // goes to upload; on error, the message is shown and the busy flag cleared so the user can
        // retry.
        ImageTaskCreateHelper.INSTANCE.parseLocalImageToFullScreenPNG(originPhotoPathList, (result, convertCodeArray) -> {
            int covertSize = convertCodeArray.size();
            for (int index = 0; index < covertSize; index++) {
                int code = convertCodeArray.keyAt(index);
                mUploadImagePathList.add(index, convertCodeArray.get(code));
            }

            mImageCropModel.doUploadFileService(mUploadImagePathList);
            return null;
        }, (imageProcessError) -> {
            ToastUtils.showShort(imageProcessError);
            isCreateTask = false;

            if (mView != null) {
                mView.hideProgress();
            }
            return null;
        });
    }

    private void doConvert2webp(ArrayList<ImageCropView> cropImageList) {
        if (mView != null) {
            mView.showProgress();
        }

        int size = cropImageList.size();

        // Same missing-file filtering as doConvert2png.
        List<String> originPhotoPathList = new ArrayList<>();
        for (int index = 0; index < size; index++) {
            String path = cropImageList.get(index).getImagePath();
            if (XHFileUtil.isFileExists(path)) {
                originPhotoPathList.add(path);
            }
        }

        // Same success and error handling as doConvert2png, using the WebP converter.
        ImageTaskCreateHelper.INSTANCE.parseLocalImageToFullScreenWebp(false, originPhotoPathList, (result, convertCodeArray) -> {
            int covertSize = convertCodeArray.size();
            for (int index = 0; index < covertSize; index++) {
                int code = convertCodeArray.keyAt(index);
                mUploadImagePathList.add(index, convertCodeArray.get(code));
            }

            mImageCropModel.doUploadFileService(mUploadImagePathList);
            return null;
        }, (imageProcessError) -> {
            ToastUtils.showShort(imageProcessError);
            isCreateTask = false;

            if (mView != null) {
                mView.hideProgress();
            }
            return null;
        });
    }

    @Override
    public void doUploadFileFailed(int requestCode, String msg) {
        // Clearing the flag lets a retry reach the upload-only branch of doZipImage when every
        // conversion already exists.
        isCreateTask = false;
        if (mView != null) {
            mView.hideProgress();
        }
        ToastUtils.showShort("上传文件服务器失败！ code:" + requestCode + " errorMsg: " + msg);
        HLog.d(TAG, "上传文件服务失败： " + msg + "  code: " + requestCode);
    }

    @Override
    public void createTaskDone() {
        // Without a view, the flag is cleared but nothing is closed.
        isCreateTask = false;
        if (mView != null) {
            mView.hideProgress();
            ContextMessage.sendMsg("image_gallery_finish_msg", "");
            ((ImageCropActivity) mView).finish();
        }
    }

    @Override
    public void createTaskFailed(int responseCode, String msg, String ticket) {
        isCreateTask = false;
        if (mView != null) {
            mView.hideProgress();
            // Error handling is delegated to the shared helper, with a fallback that toasts the
            // message and code.
            HttpCallBackHandleHelper.getInstance().doHandleError(responseCode, msg, ticket,
                    () -> ToastUtils.showShort("msg: " + msg + " code: " + responseCode));
        }
    }

    @Override
    public void detach() {
        super.detach();
        // Reset after detach so the busy flag does not stay set.
        isCreateTask = false;
    }
}
