/*
 * Crop screen that shows the first image path from the bundle, lets the user rotate it and crop it
 * into a new JPG file. The done button starts the crop and stays disabled until an outcome
 * arrives. On success the path is returned to the caller through the activity result, a local
 * broadcast and app messages. When the bundle asks to send to another app, the path is instead
 * passed to XHAPIShareHelper, whose response closes the screen. Bundle values read in
 * getLayoutResId drive the orientation, the layout, and the send mode that findView sets up.
 */
package com.xh.pictureprocess.ui.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.signature.ObjectKey;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ISendRequest;
import com.xh.common.base.ScreenConfig;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.IMGFileUtils;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.StatusBarUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.crop.IMGCropImageView;
import com.xh.common.widget.crop.callback.IMGCropCallback;
import com.xh.common.widget.crop.callback.IMGSaveCallback;
import com.xh.picture_process.R;
import com.xh.pictureprocess.presenter.impl.CropImagePresenter;
import com.xh.pictureprocess.ui.ICropImageView;
import com.xh.xhcore.common.util.DensityUtil;
import com.zalnerex.open.base.BaseRequest;
import com.zalnerex.open.base.BaseResponse;
import com.zalnerex.open.msg.SendMessageToXH;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description: 图片裁剪
 */
public class CropImageActivity extends BaseActivity<ICropImageView, CropImagePresenter> implements ICropImageView,
        View.OnClickListener , IMGSaveCallback , IMGCropCallback, ISendRequest {

    private static final String TAG = "CropImageActivity";

    private ImageView mBackTv;
    private TextView mCropDoneTv;
    private IMGCropImageView mImgCropImageView;
    /**
     * Path of the image being shown; saveImage points it at its new output file.
     */
    private String mImagePath;
    /**
     * Paths from the bundle; only the first is displayed and cropped.
     */
    private ArrayList<String> mImagePathList;
    private ImageView mRotateIv;
    /**
     * When set, onMsgEvent closes the screen on answer-submit or socket permission events.
     */
    private boolean mIsFromSimpleAnswer = false;
    private boolean isLandscape = false;
    /**
     * Passed back unchanged with the result so the receiver can match it to its request.
     */
    private String mIndexTag;

    // 是否发送到外部应用
    private boolean isCropSendToOther = false;
    /**
     * Optional label for the done button; send-to-other mode overrides it.
     */
    private String rightButtonText = "";
    /**
     * Created only in send-to-other mode; every use checks it for null.
     */
    private XHAPIShareHelper xhapiShareHelper;

    @Override
    public int getLayoutResId() {

        // All bundle options are read here, before the layout is chosen; the intent must carry the
        // "bundle" extra.
        Bundle mBundle = getIntent().getBundleExtra("bundle");

        isLandscape = mBundle.getBoolean("screen_orientation");
        mImagePathList = mBundle.getStringArrayList("image_path");
        mIsFromSimpleAnswer = mBundle.getBoolean("take_camera_from_simple_answer");
        mIndexTag = mBundle.getString("crop_image_index_tag");
        isCropSendToOther = mBundle.getBoolean("SCREEN_SEND_TO_OTHER_APP");
        rightButtonText = mBundle.getString("RIGHT_BTN_TEXT", "");

        // Landscape also updates DensityUtil's orientation, while portrait only requests the
        // orientation.
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            DensityUtil.setOrientation(this, Configuration.ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Big screens get the floating layout.
        return ScreenConfig.isBigScreen() ? R.layout.activity_crop_image_float : R.layout.activity_crop_image;
    }

    @Override
    public void initView() {
        findView();

        // A missing list becomes empty, and loadImage then shows nothing.
        if (null == mImagePathList) {
            mImagePathList = new ArrayList<>();
        }
        HLog.d(TAG, "接收的图片地址 image path: " + mImagePathList.toString() + " isCropSendToOther： " + isCropSendToOther);
        loadImage();
    }

    private void loadImage() {
        if (mImagePathList.size() > 0) {
            mImagePath = mImagePathList.get(0);
            File imgFile = new File(mImagePath);
            // Glide signature built from the path plus the modification time, so a file rewritten
            // under the same path is not served from cache; File.lastModified gives 0 for a
            // missing file.
            ObjectKey signatureKey = new ObjectKey(mImagePath + imgFile.lastModified());

            showProgress();
            // Progress is hidden on both success and failure of the load.
            SmartGlideUtil.getInstance().loadImage(mImagePath, R.drawable.image_loading_icon, R.drawable.image_load_failed, new ILoadResultObserver() {
                @Override
                public void onLoadSuccess(Bitmap resource, Object... modelMessage) {
                    mImgCropImageView.setImageBitmap(resource);
                    CropImageActivity.this.hideProgress();
                }

                @Override
                public void onLoadFailed(String errorMessage) {
                    CropImageActivity.this.hideProgress();
                }
            }, signatureKey);

            mImgCropImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImgCropImageView.setPhotoPath(mImagePath);
        }
    }

    /**
     * A nonzero saveCode writes the bitmap to a new crop file at quality 80 on a background task
     * and points mImagePath at it. Zero does nothing, and a failure to create the file returns
     * without saving.
     */
    public void saveImage(int saveCode, Bitmap resultBmp) {
        if (saveCode != 0) {
            try {
                File outputFile = IMGFileUtils.createCropFile(".JPG");
                mImagePath = outputFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            new AbstractRxAsyncTask<Void>() {
                @Override
                protected Void call() {
                    ScreenshotViewUtil.getInstance().savePhotoToSD(80, resultBmp, mImagePath);
                    return null;
                }

                @Override
                protected void onResult(Void result) {

                }
            }.execute();
        }
    }

    private void findView() {
        mBackTv = (ImageView) generateFindViewById(R.id.image_back_iv);
        StatusBarUtil.INSTANCE.setMarginWithStatusBarView(mBackTv);
        mCropDoneTv = (TextView) generateFindViewById(R.id.image_crop_done_tv);
        mImgCropImageView = (IMGCropImageView) generateFindViewById(R.id.crop_image_view);
        mRotateIv = (ImageView) generateFindViewById(R.id.rotate_image_iv);

        mBackTv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(ScreenConfig.isBigScreen() ? R.drawable.comm_press_back_icon_blue : R.drawable.common_back_icon));
        mRotateIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.image_crop_icon));

        // The crop frame starts movable; onSuccess locks it after a crop.
        mImgCropImageView.setCropEnabled(true);

        mBackTv.setOnClickListener(this);
        mCropDoneTv.setOnClickListener(this);
        mRotateIv.setOnClickListener(this);

        if(!TextUtils.isEmpty(rightButtonText)){
            mCropDoneTv.setText(rightButtonText);
        }

        // 需要把裁剪结果发送到外部应用时，初始化分享帮助类
        if (isCropSendToOther) {
            xhapiShareHelper = new XHAPIShareHelper();
            xhapiShareHelper.initXHAPI(this, this);
            mCropDoneTv.setText("发响应");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent; the share helper then handles
        // it when send mode is on.
        setIntent(intent);
        if (xhapiShareHelper != null && intent != null) {
            xhapiShareHelper.handleIntent(intent);
        }
    }

    @Override
    public CropImagePresenter initPresenter() {
        return new CropImagePresenter();
    }

    @Override
    public void onClick(View view) {
        // Too-quick repeat clicks are dropped but still tracked.
        if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        if (view == mBackTv) {
            finish();

        } else if (view == mCropDoneTv) {

            // In send-to-other mode, the crop is not started when noNetWorkCheck returns true.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck() && isCropSendToOther) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Disabled so a second tap cannot start another crop; a file creation failure in
            // startCrop, onError, and the send-to-other success path enable it again.
            mCropDoneTv.setClickable(false);
            startCrop();

        } else if (view == mRotateIv) {
            mImgCropImageView.rotateImage(IMGCropImageView.RotateDegrees.ROTATE_M90D);

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    private void startCrop() {
        String fileName = ".JPG";
        Uri outUri;
        try {
            // A new output file is made for each crop; if that fails, the user is told and the
            // button is enabled again.
            File outputFile = IMGFileUtils.createCropFile(fileName);

            outUri = Uri.fromFile(outputFile);
            HLog.d(TAG, "Uri: " + outUri.getPath());

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("文件创建失败！");
            HLog.d(TAG, "裁剪异常！ ");
            mCropDoneTv.setClickable(true);
            return;
        }

        CommonDialogHelper.getInstance().showProgress(false);
        // This activity receives the callbacks, so the outcome arrives in onSuccess(Uri),
        // onSuccess(Bitmap) or onError.
        mImgCropImageView.startCrop(outUri, this, this);
    }

    @Override
    public void onSuccess(Uri outUri) {
        //裁剪完成禁止框的滑动和改变大小
        mImgCropImageView.setCropEnabled(false);
        String path = outUri.getPath();
        ArrayList<String> list = new ArrayList<>();
        list.add(path);

        HLog.d(TAG, "图片裁剪成功 返回学生裁剪图片地址： " + path + " isCropSendToOther: " + isCropSendToOther);

        // 发送到外部应用
        if (isCropSendToOther) {
            // Send mode keeps the screen open, so the frame and button are made usable again for
            // another crop.
            mImgCropImageView.setCropEnabled(true);
            mCropDoneTv.setClickable(true);

            CommonDialogHelper.getInstance().hideProgress();

            // Size of the saved file, read from its header.
            int[] shareImgSize = getRealWidthAndHeight(path);
            HLog.d(TAG, "11裁剪后的宽： " + shareImgSize[0] + " 高: " + shareImgSize[1]);

            if (xhapiShareHelper != null && !TextUtils.isEmpty(path)) {
                request(xhapiShareHelper.sendRequest(path, shareImgSize[0], shareImgSize[1]));
            }

            return;
        }

        // Normal mode hands the single cropped path back and closes.
        back(list);
    }

    @Override
    public void request(SendMessageToXH.Req request) {
        if (xhapiShareHelper != null) {
            xhapiShareHelper.request(request);
        }
    }

    @Override
    public void onRequest(BaseRequest req) {
        if (xhapiShareHelper != null) {
            xhapiShareHelper.onRequest(req);
        }
    }

    @Override
    public void onResponse(BaseResponse response) {
        if (xhapiShareHelper != null) {
            xhapiShareHelper.onResponse(response);
        }

        // Shows the response's error text and closes the screen whatever the response was.
        ToastUtils.showShort(response.errorStr);
        finish();
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixels are allocated; BitmapFactory reports
     * -1 sizes when it cannot decode, and an exception leaves {0, 0}.
     */
    private int[] getRealWidthAndHeight(String imagePath) {
        int []imageSize = new int[2];

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(imagePath, options);

            imageSize[0] = options.outWidth;
            imageSize[1] = options.outHeight;
        } catch (Exception e) {

        }

        return imageSize;
    }

    /**
     * The same list and index tag go out three ways, as the activity result, app messages and a
     * local broadcast, so both a result-waiting caller and message or broadcast listeners receive
     * them; the gallery is also told to finish.
     */
    private void back(ArrayList<String> list) {
        hideProgress();

        Intent intent = new Intent();
        intent.putExtra("selected", list);
        intent.putExtra("crop_image_index_tag", mIndexTag);
        setResult(Activity.RESULT_OK, intent);

        Intent cropImgIntent = new Intent("com.xh.image.image.ui.impl.image_selected");
        cropImgIntent.putExtra("selected", list);
        cropImgIntent.putExtra("crop_image_index_tag", mIndexTag);

        ContextMessage.sendMsg("image_gallery_finish_msg", "");
        ContextMessage.sendMsg("simple_teacher_set_answer_crop_image_path", list);
        LocalBroadcastManager.getInstance(Utils.getContext()).sendBroadcast(cropImgIntent);
        finish();
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        // Only logged; the cropped path is handled in onSuccess(Uri).
        HLog.d(TAG, "裁剪成功 ");
    }

    @Override
    public void onError() {
        hideProgress();

        ToastUtils.showShort("裁剪失败！");
        HLog.d(TAG, "裁剪失败！");

        // Re-enabled so the user can try the crop again.
        mCropDoneTv.setClickable(true);
    }

    @Override
    protected void netWorkChange(boolean isChangeStatus, int status) {}

    @Override
    public void onMsgEvent(String type, Object obj) {
        super.onMsgEvent(type, obj);
        // Only screens opened from the simple-answer flow react to these events.
        if (!mIsFromSimpleAnswer) {
            return;
        }

        if ("simple_student_submit_answer_success".equals(type)
                || "action_socket_tea_camera_change_permission".equals(type)) {

            // A permission change closes the screen only when its map has fromWs true, while an
            // answer-submit success always closes it; status and fromWs must be Booleans, because
            // they are unboxed directly.
            if (TextUtils.equals(type, "action_socket_tea_camera_change_permission")) {
                if (obj instanceof HashMap) {
                    HashMap<String, Object> modeMap = (HashMap<String, Object>) obj;

                    boolean isAllowed = (Boolean) modeMap.get("status");
                    boolean isSocket = (Boolean) modeMap.get("fromWs");

                    if (isSocket) {
                        finish();
                    }
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share helper when it was created.
        if (xhapiShareHelper != null) {
            xhapiShareHelper.onDestroy();
        }
    }
}
