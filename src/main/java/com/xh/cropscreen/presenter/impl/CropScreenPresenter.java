/*
 * Drives the screenshot screen: it shows a captured image, lets the user crop it, and turns the
 * current view into a task. cropScreenCreatTask either goes straight to position 0 or opens
 * CropCreateTaskDialogHelper to pick a position. screenShotCreateTask then saves the view to a
 * file, uploads it and asks CropScreenModel to create the task, which calls back into
 * callBackCreateImageTask or callBackHasError. Cropping is a toggle held in cropStatus: editCrop
 * switches the UI mode, and doCrop saves the crop, after which initData and setImgBitmap show the
 * result.
 */
package com.xh.cropscreen.presenter.impl;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.xh.authority.AppPermissionManager;
import com.xh.business_module.R;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.common.base.XHApplication;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.manager.CommonTaskCreateManager;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.IMGFileUtils;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.crop.callback.IMGCropCallback;
import com.xh.common.widget.crop.callback.IMGSaveCallback;
import com.xh.cropscreen.helper.CropCreateTaskDialogHelper;
import com.xh.cropscreen.model.ICropScreenModel;
import com.xh.cropscreen.model.impl.CropScreenModel;
import com.xh.cropscreen.presenter.ICropScreenPresenter;
import com.xh.cropscreen.ui.ICropScreenView;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;

import frame.utils.BitmapUtil;
import frame.utils.ScreenUtil;

import java.io.File;

/**
 * 截图
 *
 */
public class CropScreenPresenter  extends XhBasePresenter<ICropScreenView> implements ICropScreenPresenter {
    /**
     * True while crop mode is on. It decides whether the crop view accepts cropping and which of
     * the done and confirm buttons is visible.
     */
    private boolean cropStatus = false;
    private ICropScreenView cropScreenView;
    private ICropScreenModel cropScreenModel;

    public CropScreenPresenter(ICropScreenView cropScreenView) {
        this.cropScreenView = cropScreenView;
        // The model holds this presenter and reports task creation results back through it.
        cropScreenModel=new CropScreenModel(this);
    }

    @Override
    public void screenShotCreateTask(View view, int position,int fromMaterialType) {
       // Stored before the null check because callBackCreateImageTask reads it later to set the
       // material-type flag for the bury call.
       this.fromMaterialType=fromMaterialType;
        if(mViewIsNull()){
            return;
        }
        CommonDialogHelper.getInstance().showProgress(false);
        // Saves the view as an image file, and only on success is that file uploaded. The uploaded
        // URL, not the local path, is what the model sends to the server.
        ScreenshotViewUtil.getInstance().saveViewBitmap(100, view, new IScreenshotAndParseWebpResultObserver() {
            @Override
            public void onSuccessResult(String path) {
                CommonDialogHelper.getInstance().hideProgress();
                HttpBaseUpload.httpUpload("http://files.example/XHFileServer/file/upload/CA104004", path, new RequestCallBack.UploadListener() {

                    @Override
                    public void onSuccess(String uploadkey, String uploadDir, String url, String... urls) {
                        ZhLog.log("获得服务器临时地址:" + url);
                        CommonDialogHelper.getInstance().hideProgress();
                        // The view may have been detached while the upload ran, so it is checked
                        // again before it is asked for the prepare-desktop flag.
                        if(mViewIsNull()){
                            return;
                        }
                        cropScreenModel.createImageTask(url,position,fromMaterialType, mView.isFromPrepareDeskTop());
                    }


                    @Override
                    public void onFailed(String uploadkey, int errorCode, String msg) {
                        callBackHasError(errorCode,msg);
                        CommonDialogHelper.getInstance().hideProgress();
                    }

                    @Override
                    public void onProgress(double probress) {
                    }
                });
            }


            @Override
            public void onFailedResult(String path) {
                // A failed save only hides the progress dialog; no message is shown.
                CommonDialogHelper.getInstance().hideProgress();
            }
        });


    }




    @Override
    public void callBackCreateImageTask(TaskDetail taskDetail, int position) {
        if(mViewIsNull()){
            return;
        }
        boolean isMaterialTypeEight=false;
        // Only material type 8 sets the flag that is passed to each bury call below.
        if(fromMaterialType==8){
            isMaterialTypeEight=true;
        }
        // Positions follow the dialog rows. 0 opens the choice dialog with bury code 5, 1 opens
        // completion with 6, 2 opens short answer with 7, and 3 opens scrawl with 12. Any other
        // position does nothing.
        if (position == 0) {
            DataCollectionHelper.setBury(5, false,isMaterialTypeEight);
            CommonTaskCreateManager.getInstance().showCreateChoiceDialog(taskDetail.getTaskId(), false, taskDetail.isFromPrepareDeskTop());
        } else if (position == 1) {
            DataCollectionHelper.setBury(6, false,isMaterialTypeEight);
            CommonTaskCreateManager.getInstance().showCreateCompletionDialog(taskDetail.getTaskId(), false, taskDetail.isFromPrepareDeskTop());
        } else if (position == 2) {
            DataCollectionHelper.setBury(7, false,isMaterialTypeEight);
            CommonTaskCreateManager.getInstance().showCreateSimpleTopicDialog(taskDetail.getTaskId(), false, taskDetail.isFromPrepareDeskTop());
        } else if (position == 3) {
            DataCollectionHelper.setBury(12, false,isMaterialTypeEight);
            CommonTaskCreateManager.getInstance().showScrawlTopicDialog(taskDetail.getTaskId(), false, taskDetail.isFromPrepareDeskTop());
        }
    }

    @Override
    public void callBackHasError(final int errId, final String errMsg) {
        // The code and message are joined with no separator, so error 500 with message timeout
        // shows as 500timeout.
        ToastUtils.showShort(errId + errMsg);
    }

    @Override
    public void loadImgByUrl(String url) {
        if(mViewIsNull()){
            return;
        }
        // Keeps the crop view in the current crop mode before the new image arrives.
        cropScreenView.getCropImageView().setCropEnabled(cropStatus);
        File file = new File(url);
        CommonDialogHelper.getInstance().showProgress(false);
        // Loading is asynchronous. On success the same bitmap fills both the crop view and the
        // preview view, and both outcomes hide the progress dialog.
        SmartGlideUtil.getInstance().loadImage(url, R.drawable.image_loading_icon, R.drawable.image_load_failed, new ILoadResultObserver() {
            @Override
            public void onLoadSuccess(Bitmap bitmap, Object... extras) {
                cropScreenView.getCropImageView().setImageBitmap(bitmap);
                cropScreenView.getIvShotImg().setImageBitmap(bitmap);

                CommonDialogHelper.getInstance().hideProgress();

            }

            @Override
            public void onLoadFailed(String message) {
                CommonDialogHelper.getInstance().hideProgress();
            }

        });
        // The photo path is set right away, before the load callback has run.
        cropScreenView.getCropImageView().setPhotoPath(url);

    }
    @Override
    public void editCrop() {
        if(mViewIsNull()){
            return;
        }
        // Each call flips the mode. When on, the crop label reads 取消 and the done button replaces
        // the confirm button; when off, the reverse.
        cropStatus = !cropStatus;
        cropScreenView.getCropImageView().setCropEnabled(cropStatus);
        cropScreenView.getTvCrop().setText(cropStatus ? "取消" : "裁剪");
        cropScreenView.getTvDone().setVisibility(cropStatus ? View.VISIBLE : View.GONE);
        cropScreenView.getTvMakeSure().setVisibility(cropStatus ? View.GONE : View.VISIBLE);
    }
    private int fromMaterialType;

    /**
     * With permission 106 the dialog is skipped and position 0 is used; otherwise the position of
     * the tapped row is used.
     */
    @Override
    public void cropScreenCreatTask(final View view, final int materialType) {
        if(mViewIsNull()){
            return;
        }
        if (AppPermissionManager.getInstance().hasPermission(106)) {
            screenShotCreateTask(view,0,materialType);
            return;
        }
        CropCreateTaskDialogHelper.getInstance().setChooseCallBackListener(position ->
                screenShotCreateTask(view,position,materialType)).show();
    }

    public void doCrop() {
        cropImg();
        // The labels are reset in onResult after call() sleeps for 200 ms; the returned empty
        // string is not read.
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            protected void onResult(String result) {
                cropScreenView.getTvCrop().setText( "裁剪");
                cropScreenView.getTvDone().setVisibility( View.GONE);
                cropScreenView.getTvMakeSure().setVisibility( View.VISIBLE);
            }
        }.execute();

    }

    private void cropImg() {
        // Crop mode ends before cropping begins, so cropStatus is already false when the check
        // below runs.
        cropStatus = false;
        cropScreenView.getCropImageView().setCropEnabled(cropStatus);
        if (cropStatus) {
            return;
        }
        Uri uri;
        try {
            // If the output file cannot be created, a toast is shown and no crop is started.
            File file = IMGFileUtils.createCropFile(".JPG");
            uri = Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("文件创建失败！");
            return;
        }
        cropScreenView.getCropImageView().startCrop(
                uri,
                new IMGCropCallback() {
                    @Override
                    public void onError() {//报错没做处理
                        ZhLog.log("截屏" + "IMGCropCallback" + "裁剪" + "onError:");
                    }

                    @Override
                    public void onSuccess(Bitmap cropBitmap) {
                    }
                },
                new IMGSaveCallback() {
                    @Override
                    public void onSuccess(Uri outputUri) {
                        // The path of the saved crop file is decoded and shown; crop and save
                        // errors are only logged.
                        initData(outputUri.getPath());
                        ZhLog.log("截屏" + "IMGSaveCallback" + "保存地址成功" + ":" + outputUri.getPath());

                    }

                    @Override
                    public void onError() {
                        ZhLog.log("截屏" + "IMGSaveCallback" + "保存地址失败" + ":");

                    }
                });

    }

    /**
     * Checks mView from the base presenter, not the cropScreenView passed to the constructor.
     */
    public boolean mViewIsNull() {
        return mView == null;
    }

    public void initData(String decodeFileUrl) {

        // The image is decoded sampled toward the screen size, then rotated by the degree read
        // from the same file.
        Bitmap bitmap = ScreenshotViewUtil.getInstance().decodeSampledBitmapFromFile(decodeFileUrl, ScreenUtil.getScreenWidth(XHApplication.getXhBaseApplication()), ScreenUtil.getScreenHeight(XHApplication.getXhBaseApplication()));
        int degree = ScreenshotViewUtil.getInstance().readPictureDegree(decodeFileUrl);
        Bitmap bitmapNew = ScreenshotViewUtil.getInstance().rotaingImageView(degree, bitmap);

        // With no rotation, the bitmap is shown with the original path. A degree such as 90
        // instead writes the rotated bitmap to a new timestamp-named jpg beside the original, and
        // that file's path is used.
        if (degree <= 0) {
            setImgBitmap(bitmapNew, decodeFileUrl);
            return;
        }


        File file = new File(decodeFileUrl);

        // If the file is missing or has no parent directory, nothing is shown.
        if (file.exists()) {
            String absolutePath = file.getParent();
            if (!TextUtils.isEmpty(absolutePath)) {
                String fileName = System.currentTimeMillis() + ".jpg";
                BitmapUtil.saveBitmapFile(bitmapNew, absolutePath, fileName, 100);  //保存图片
                String url = absolutePath + File.separator + fileName;
                setImgBitmap(bitmapNew, url);
            }
        }
    }

    public void setImgBitmap(Bitmap bitmap, String decodeFileUrl) {
        if (bitmap == null) {
            return;
        }
        String str = "bitmap.getWidth():" + bitmap.getWidth() + "bitmap.getHeight():" + bitmap.getHeight();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ZhLog.log("截屏" + "IMGCropCallback" + "裁剪" + "成功:" + str);
        // The crop view is resized to the bitmap's pixel size, so a 1080 by 720 bitmap gives a
        // 1080 by 720 view. The same LayoutParams object is then shared with the preview view.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropScreenView.getCropImageView().getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        cropScreenView.getCropImageView().setLayoutParams(layoutParams);
        cropScreenView.getCropImageView().setImageBitmap(bitmap);
        cropScreenView.getIvShotImg().setLayoutParams(layoutParams);
        cropScreenView.getIvShotImg().setImageBitmap(bitmap);
        // The photo path is set last, so it points to the file whose bitmap is now shown.
        cropScreenView.getCropImageView().setPhotoPath(decodeFileUrl);
    }

    public void createTaskSuccess(TaskDetail taskDetail) {
        if(mViewIsNull()){
            return;
        }
        //发送消息给学生端
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(taskDetail);
        socketMessage.setMessageType(ISocketCode.CODE_CREATE_NEW_TASK);
        socketMessage.setMessageCreateByCanvas();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        ContextMessage.goBackToDeskTop();
        ContextMessage.sendMsg("task_auto_show_detail", taskDetail);
    }

    @Override
    public void detach() {
        super.detach();
        CropCreateTaskDialogHelper.getInstance().removeListener();
    }
}
