/*
 * Holds the images picked for the crop preview screen and turns them into a create-task request.
 * Each image moves through three stages kept in parallel lists: local crop path, webp copy in a
 * temp folder, and file-server url. doZipImage skips the stages already done, doConvert2webp
 * converts every image and, once all have reported back, hands the webp paths to the model for
 * upload. doCreateTask builds the request from the urls, and createTaskDone or createTaskFailed
 * ends the cycle. getIntent must run first to fill the path lists, and updateImagePath resets the
 * later stages after a recrop.
 */
package com.xh.tea.image.image.presenter.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.common.base.XHApplication;
import com.xh.common.convert.ConvertWebpIndexTools;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;
import com.xh.tea.image.image.model.IImageCropModel;
import com.xh.tea.image.image.model.impl.ImageCropModel;
import com.xh.tea.image.image.presenter.IImageCropPresenter;
import com.xh.tea.image.image.ui.IImageCropView;
import com.xh.tea.image.image.ui.impl.ImageCropActivity;
import com.xh.tea.image.widget.ImageCropView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHLog;

import frame.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public class ImageCropPresenter extends XhBasePresenter<IImageCropView> implements IImageCropPresenter {
    private final String TAG=ImageCropPresenter.class.getSimpleName();
    private boolean mIsStudent;//是否是学生端
    /**
     * Original paths from the intent, kept position-aligned with mCropImagePathList.
     */
    private ArrayList<String> mImagePathList;
    private ArrayList<String> mCropImagePathList=new ArrayList<>();//裁剪过的图片的本地路径
    private ArrayList<String> mUploadImagePathList=new ArrayList<>();//对裁剪过后的图进行转码后的路径
    private List<String> mFileServiceImagePathList=new ArrayList<>();//文件服务器的图片路径
    private IImageCropModel mImageCropModel;//创建任务Model
    /**
     * Path of the most recent crop only; null until updateImagePath runs.
     */
    private String mCurrentCropImagePath;

    public ImageCropPresenter(){
        mImageCropModel=new ImageCropModel(this);
    }

    @Override
    public void getIntent(Intent intent) {
        Bundle bundle = intent.getBundleExtra("bundle");
        mIsStudent =bundle.getBoolean("isStudent",false);
        mImagePathList=bundle.getStringArrayList("image_path");
        if (mImagePathList==null){
            mImagePathList =new ArrayList<>();
        }

        // The crop list starts as a copy of the originals, same size and order, so an image never
        // cropped is uploaded from its original path and positions match for set and remove.
        for (String str:mImagePathList) {
            mCropImagePathList.add(str+"");
        }
    }

    @Override
    public boolean isStudent() {
        return mIsStudent;
    }

    @Override
    public ArrayList<String> getImagePathList() {
        if (null==mImagePathList){
            mImagePathList =new ArrayList<>();
        }
        return mImagePathList;
    }

    public ArrayList<String> getImageCropPathList() {
        if (null==mCropImagePathList){
            mCropImagePathList =new ArrayList<>();
        }
        return mCropImagePathList;
    }

    /**
     * Removes the same position from both lists to keep them aligned; each list ignores a position
     * at or past its size on its own.
     */
    public void removeImagePath(int position){
        if (!Utils.isListEmpty(mImagePathList)&&mImagePathList.size()>position) {
            mImagePathList.remove(position);
        }
        if (!Utils.isListEmpty(mCropImagePathList)&&mCropImagePathList.size()>position) {
            mCropImagePathList.remove(position);
        }
    }
    @Override
    public void updateImagePath(String mCurrentCropImagePath, int position) {
        this.mCurrentCropImagePath=mCurrentCropImagePath;
        // A new crop makes the converted files and uploaded urls of the earlier crop stale.
        mFileServiceImagePathList = new ArrayList<>();
        mUploadImagePathList.clear();
        // set replaces that one position and throws if the position is outside the crop list.
        mCropImagePathList.set(position,mCurrentCropImagePath);
    }

    @Override
    public ArrayList<String> getCropImagePathList() {
        // Returns a new one-element list with only the latest crop path, not the whole crop list;
        // before any crop the single element is null.
        ArrayList<String> cropImagePathList=new ArrayList<>();
        cropImagePathList.add(mCurrentCropImagePath);

        return cropImagePathList;
    }

    @Override
    public void doCreateTask(List<String> fileServiceUrlList) {
        // Caching the urls lets a later doZipImage with the same image count go straight to
        // doCreateTask without converting or uploading again.
        mFileServiceImagePathList=fileServiceUrlList;
        List<MaterialInfoDetailEntity> materialInfoDetailEntityList=new ArrayList<>();
        for(int i=0;i<fileServiceUrlList.size();i++){
            // At most three images enter the request: with five urls, indices 0 to 2 become
            // entries numbered 1, 2 and 3 and the last two are dropped.
            if (i==3){
                break;
            }
            MaterialInfoDetailEntity materialInfoDetailEntity=new MaterialInfoDetailEntity();
            materialInfoDetailEntity.setImageUrl(fileServiceUrlList.get(i));
            materialInfoDetailEntity.setIndex(i+1);
            materialInfoDetailEntityList.add(materialInfoDetailEntity);
        }
        ImageCreateReqBean imageCreateReqBean=new ImageCreateReqBean(materialInfoDetailEntityList);

        //删除temp文件夹下面的临时文件
        doDeleteTempFile();

        // createTaskDone and createTaskFailed both clear isCreateTask and hide the progress view.
        mImageCropModel.doCreateTask(imageCreateReqBean);

    }

    /**
     * isCreateTask blocks repeated taps until the upload or create call reports back, or a conversion
     * fails, and clears it.
     */
    @Override
    public void doZipImage(ArrayList<ImageCropView> imageViewList) {
        if(isCreateTask){
            return;
        }
        isCreateTask=true;


        // Stages are checked from last to first by size match: with three views and three cached
        // urls the task is created at once; with three webp paths but no urls only the upload is
        // redone.
        if(mFileServiceImagePathList.size()==imageViewList.size()){//文件服务中已经保存了图片
            doCreateTask(mFileServiceImagePathList);
        }else if(mUploadImagePathList.size()==imageViewList.size()){//判断是否已经转过码
            mImageCropModel.doUploadFileService(mUploadImagePathList);
        }else{//文件服务没有保存过图片，进行图片转码
            // Both caches are emptied so the conversion results below fill clean lists.
            mFileServiceImagePathList.clear();
            mUploadImagePathList.clear();

            //对图片进行遍历压缩上传（转换成webp的格式）
            doConvert2webp(imageViewList);
        }
    }

    /**
     * Counts finished conversions of one doConvert2webp run, missing files included, across the
     * asynchronous endConvert callbacks.
     */
    private int mSuccessNum=0;
    private void doConvert2webp(ArrayList<ImageCropView> imageViewList)  {
        //图片压缩
        mSuccessNum=0;
        int imageSize = imageViewList.size();
        // Slots indexed by view position, so results keep view order whatever order the
        // conversions finish in.
        String[] pathList=new String[imageSize];
        for (int i=0;i<imageSize;i++){
            String path=imageViewList.get(i).getImagePath();
            if (XHFileUtil.isFileExists(path)) {
                //缩放到手机屏幕的宽高
                Bitmap cropBitmap = ScreenshotViewUtil.getInstance().decodeSampledBitmapFromFile(path, ScreenUtil.getScreenWidth(XHApplication.getXhBaseApplication()), ScreenUtil.getScreenHeight(XHApplication.getXhBaseApplication()));
                XHLog.d("image", " 缩放后的宽: " + cropBitmap.getWidth() + "  高: " + cropBitmap.getHeight());

                //转码后的路径
                String newPath = FilePathUtil.getTempWepPath() + System.currentTimeMillis() + "_" + i + ".webp";
                //转码
                ConvertWebpIndexTools.getInstance().convertToWebp(i, cropBitmap, 100, newPath, new ConvertWebpIndexTools.IConverListener() {
                    @Override
                    public void beginConvert() {
                    }

                    @Override
                    public void endConvert(int index, String outpath) {
                        mSuccessNum++;
                        HLog.d(TAG,"endConvert: mSuccessNum="+mSuccessNum+" index="+index+" outPath="+outpath);
                        pathList[index]=outpath;
                        initWepImageList(imageSize, pathList);
                    }

                    @Override
                    public void convertError(String error) {
                        // Clears the guard so a new tap can start over; this run's counter then
                        // stays below imageSize, so it starts no upload.
                        isCreateTask=false;
                    }
                });
            }else{
                // A missing file counts as done with an empty path, so the slot is filled and the
                // list length still matches the view count.
                mSuccessNum++;
                HLog.d(TAG,"endConvert: mSuccessNum="+mSuccessNum);
                pathList[i]="";
                initWepImageList(imageSize,pathList);
            }
        }
    }

    private void initWepImageList(int imageSize, String[] pathList) {
        // Acts only on the last completion: with 3 images the first two calls return and the third
        // copies all slots in order and starts the upload.
        if(mSuccessNum==imageSize){

            for (int i=0;i<pathList.length;i++){
                mUploadImagePathList.add(i,pathList[i]);
            }
            mImageCropModel.doUploadFileService(mUploadImagePathList);
        }
    }



    /**
     * 删除转码生成的临时文件
     */
    private void doDeleteTempFile() {

        // Deletes the webp copies made for upload; the path list itself is kept.
        for (String filePath:mUploadImagePathList) {
            XHFileUtil.deleteFile(filePath);
        }
    }

    @Override
    public void doUploadFileFailed(int errorCode, String errorStr) {
        // Clearing the guard lets the next doZipImage retry; with the webp list still full it goes
        // straight to upload without converting again.
        isCreateTask=false;
        if(mView!=null) {
            mView.hideProgress();
        }

        ToastUtils.showShort("上传文件服务器失败！ code:"+errorCode+" errorMsg: "+errorStr);
        XHLog.d(TAG,"上传文件服务失败："+errorStr+" "+" code: "+errorCode);

    }

    private boolean isCreateTask=false;


    @Override
    public void createTaskDone() {
        isCreateTask=false;
        if(mView!=null) {
            mView.hideProgress();
            // Sends the gallery-finish message before closing this screen; the cast requires the
            // view to be an ImageCropActivity.
            ContextMessage.sendMsg("image_gallery_finish_msg","");
            ((ImageCropActivity)mView).finish();
        }
    }

    @Override
    public void createTaskFailed(int code, String message, String msg) {
        isCreateTask=false;
        if(mView!=null) {
            mView.hideProgress();
            // The error goes to the shared handler together with a lambda that toasts the message
            // and code.
            HttpCallBackHandleHelper.getInstance().doHandleError(code, message, msg, () -> ToastUtils.showShort("msg: " + message+" code: "+code));
        }
    }

    @Override
    public void detach() {
        super.detach();

        isCreateTask=false;

        isStudent();

        //批注离开预览页，本地存储转成webp的图清空
        for (String filePath:mUploadImagePathList) {
            XHFileUtil.deleteFile(filePath);
        }

    }
}
