/*
 * Shows the first received image in a crop view, lets the user rotate and crop it, and returns the
 * cropped file path to whoever is listening. getLayoutResId reads the launch bundle and fixes the
 * screen orientation, and initView then relies on the fields it filled. A crop writes to a newly
 * created file. Success reports that file's path through setResult, ContextMessage messages and a
 * local broadcast, then closes. The screen also closes itself when a submit-success message
 * arrives, but only when it was opened from the simple-answer flow.
 */
package com.xh.stu.blank.ui.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.xh.business_module.R;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.common.base.BaseActivity;
import com.xh.common.imageloader.ImageLoaderTools;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.IMGFileUtils;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.crop.IMGCropImageView;
import com.xh.common.widget.crop.callback.IMGCropCallback;
import com.xh.common.widget.crop.callback.IMGSaveCallback;
import com.xh.pictureprocess.presenter.impl.CropImagePresenter;
import com.xh.pictureprocess.ui.ICropImageView;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.util.ArrayList;

public class CropImageActivity extends BaseActivity<ICropImageView, CropImagePresenter>
        implements ICropImageView, View.OnClickListener, IMGSaveCallback, IMGCropCallback {

    private static final String TAG = "CropImageActivity";

    private ImageView mBackTv;
    private TextView mCropDoneTv;
    private IMGCropImageView mImgCropImageView;
    private ArrayList<String> mImagePathList;
    private String mImagePath;
    private boolean isLandscape;
    private String mIndexTag;
    private ImageView mRotateIv;
    private boolean mIsFromSimpleAnswer = false;

    @Override
    public int getLayoutResId() {
        // The launching intent must carry a "bundle" extra; every field read here comes from it.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        isLandscape = bundle.getBoolean("screen_orientation");
        mImagePathList = bundle.getStringArrayList("image_path");
        mIsFromSimpleAnswer = bundle.getBoolean("take_camera_from_simple_answer");
        mIndexTag = bundle.getString("crop_image_index_tag");
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            DensityUtil.setOrientation(this, 2);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return  R.layout.activity_crop_image;
    }

    @Override
    public void initView() {
        findView();
        // A missing list becomes empty so the toString and size calls below work; with no paths
        // the crop view stays blank.
        if (mImagePathList == null) {
            mImagePathList = new ArrayList<>();
        }
        XHLog.d(TAG, "接收的图片地址 image path: " + mImagePathList.toString());
        loadImage();
    }

    private void loadImage() {
        if (mImagePathList.size() > 0) {
            // Only the first path is ever shown and cropped.
            mImagePath = mImagePathList.get(0);
            File file = new File(mImagePath);
            // Mixing the modification time into the cache key makes the loader fetch the file
            // again when it is rewritten at the same path.
            ObjectKey signature = new ObjectKey(mImagePath + file.lastModified());
            // Progress is hidden in both the ready and the failed callbacks, so it cannot stay on
            // screen after a load.
            showProgress();
            ImageLoaderTools.getInstance().loadImageFile(this, file, R.drawable.image_loading_icon, R.drawable.image_load_failed, signature, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // 设置粗略适配图片
                    mImgCropImageView.setImageBitmap(resource);
                    hideProgress();
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    hideProgress();
                }
            });
            // These run at once, while the bitmap arrives later through the callback above.
            mImgCropImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImgCropImageView.setPhotoPath(mImagePath);
        }
    }

    /**
     * Type 0 does nothing. Any other type writes the bitmap at quality 80 to a new crop file on a
     * background task and points mImagePath at that file. If the file cannot be created, the
     * method returns without notice.
     */
    public void saveImage(final int type, final Bitmap bitmap) {
        if (type != 0) {
            try {
                mImagePath = IMGFileUtils.createCropFile(".JPG").getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            new AbstractRxAsyncTask<Void>() {
                @Override
                protected Void call() {
                    // 以质量80保存图片
                    ScreenshotViewUtil.getInstance().savePhotoToSD(80, bitmap, mImagePath);
                    return null;
                }

                @Override
                protected void onResult(Void o) {

                }
            }.execute();

        }
    }

    private void findView() {
        mBackTv = (ImageView) generateFindViewById(R.id.image_back_iv);
        mCropDoneTv = (TextView) generateFindViewById(R.id.image_crop_done_tv);
        mImgCropImageView = (IMGCropImageView) generateFindViewById(R.id.crop_image_view);
        mRotateIv = (ImageView) generateFindViewById(R.id.rotate_image_iv);
        mBackTv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_press_back_icon));
        mRotateIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.image_crop_icon));
        // Cropping stays enabled until a crop succeeds, when onSuccess(Uri) turns it off.
        mImgCropImageView.setCropEnabled(true);
        mBackTv.setOnClickListener(this);
        mCropDoneTv.setOnClickListener(this);
        mRotateIv.setOnClickListener(this);
    }


    @Override
    protected void netWorkChange(boolean isNetWorkConnected, int netType) {
    }

    @Override
    public CropImagePresenter initPresenter() {
        return new CropImagePresenter();
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity against the fields bound in findView.
        if (v == mBackTv) {
            finish();
        } else if (v == mCropDoneTv) {
            startCrop();
        } else if (v == mRotateIv) {
            mImgCropImageView.rotateImage(IMGCropImageView.RotateDegrees.ROTATE_M90D);
        }
    }


    /**
     * Each crop targets a new output file. If creating it fails, the method shows a toast and
     * returns before showing progress, so there is no progress to hide.
     */
    private void startCrop() {
        Uri outputUri;
        try {
            outputUri = Uri.fromFile(IMGFileUtils.createCropFile(".JPG"));
            XHLog.d(TAG, "Uri: " + outputUri.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("文件创建失败！");
            XHLog.d(TAG, "裁剪异常！ ");
            return;
        }
        showProgress();
        // This activity is both the save and the crop callback; onSuccess(Uri) or onError hides
        // the progress shown above.
        mImgCropImageView.startCrop(outputUri, this, this);
    }

    @Override
    public void onSuccess(Uri outputUri) {
        hideProgress();
        mImgCropImageView.setCropEnabled(false);
        String path = outputUri.getPath();
        ArrayList<String> imageList = new ArrayList<>();
        imageList.add(path);
        HLog.d(TAG, "图片裁剪成功 返回学生裁剪图片地址： " + path);
        back(imageList);
    }

    /**
     * The result goes out through setResult, two ContextMessage messages and a local broadcast
     * carrying the same extras. The index tag is echoed back unchanged in the result and the
     * broadcast so receivers can tell which slot the image belongs to.
     */
    private void back(ArrayList<String> imageList) {
        Intent data = new Intent();
        data.putExtra("selected", imageList);
        data.putExtra("crop_image_index_tag", mIndexTag);
        setResult(Activity.RESULT_OK, data);
        // 裁剪成功，并把裁剪后的图片地址发送出去
        Intent intent = new Intent("com.xh.image.image.ui.impl.image_selected");
        intent.putExtra("selected", imageList);
        intent.putExtra("crop_image_index_tag", mIndexTag);
        ContextMessage.sendMsg("image_gallery_finish_msg", "");
        ContextMessage.sendMsg("simple_teacher_set_answer_crop_image_path", imageList);
        LocalBroadcastManager.getInstance(Utils.getContext()).sendBroadcast(intent);
        finish();
    }


    @Override
    public void onSuccess(Bitmap bitmap) {
        XHLog.d(TAG, "裁剪成功 ");
    }

    @Override
    public void onError() {
        hideProgress();
        ToastUtils.showShort("裁剪失败！");
        XHLog.d(TAG, "裁剪失败！");
    }


    @Override
    public void onMsgEvent(String msg, Object data) {
        super.onMsgEvent(msg, data);
        if ("simple_student_submit_answer_success".equals(msg)) {
            if (mIsFromSimpleAnswer) {
                finish();
            }
        }
    }
}
