/*
 * Runs a two-stage picture editor: the first stage shows the passed-in image in a crop view with a
 * rotate button, and "next" crops it. A background task then builds a scaled bitmap and a
 * black-and-white copy, and the seek bar shows its progress. The second stage lets the user pick
 * the plain or the enhanced result and "save" it, returning path, width and height with result
 * code 300. The crop view's isCropEnable() flag decides which stage a click or back press is
 * handled as, and back from the second stage restores the original image for cropping. The two
 * result bitmaps are shared between the UI thread and the task.
 */
package com.xh.pictureprocess.ui.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.picture_process.R;
import com.xh.pictureprocess.presenter.impl.TakeCameraPresenter;
import com.xh.pictureprocess.ui.ITakeCameraView;
import com.xh.pictureprocess.utils.ImageUtils;
import com.xh.pictureprocess.weiget.NewSmartCropImageView;

import java.util.Map;

/**
 * Description: 图片编辑页面
 */
public class NewEditPictureActivity extends BaseActivity<ITakeCameraView, TakeCameraPresenter> implements ITakeCameraView, View.OnClickListener {

    private static final String TAG = "NewEditPictureActivity";

    private TextView                close;
    private NewSmartCropImageView   mImageCropView;
    private ImageView               mIvRotate;
    private TextView                mBtnNext;
    private RadioGroup              mRadioGroup;
    private RadioButton             mRadioButtonNormal;
    private RadioButton             mRadioButtonEnhance;
    private SeekBar                 mSeekBar;

    /**
     * Decoded once in initView and reused when back returns to the crop stage, so it is never
     * recycled here.
     */
    private Bitmap                  mOriginalBitmap;//原图
    /**
     * Both of these are reassigned by ChangeColorTask on a worker thread and read on the UI thread
     * by the radio listener and the save branch.
     */
    private Bitmap                  mNormalBitmap;//原图压缩后的bitmap
    private Bitmap                  mConvertBitmap;//原图压缩后转换成增强的bitmap

    private String                  mOriginalImagePath;//传入的图片路径

    /**
     * Kept within 0, 90, 180 and 270 by the modulo in animation's end callback, and passed to the
     * task so the produced bitmap follows the displayed rotation.
     */
    private int                     mDegree = 0;// 旋转的角度
    private float                   mScaleValue = 0;//放大缩小的系数

    /**
     * The caller must handle request code 200; this screen answers with 300 on save or 0 on
     * cancel.
     */
    public static void startForResult(Activity activity, String path) {
        Intent          intent = new Intent(activity, NewEditPictureActivity.class);
        intent.putExtra("path", path);
        activity.startActivityForResult(intent, 200);
    }

    @Override
    public void onClick(View v) {
        // Taps that come too fast after a previous one are dropped, but still reported to the
        // tracking helper like every other exit path.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v.getId() == R.id.btn_close_activity_edit_picture) {
            onBackPressed();
        } else if (v.getId() == R.id.iv_rotate_edit_picture) {
            mImageCropView.rotateImage();
        } else if (v.getId() == R.id.btn_next_edit_picture) {
            // Crop disabled means the second stage is showing, so this press saves instead of
            // cropping.
            if (!mImageCropView.isCropEnable()) {
                // The saved file is the enhanced bitmap when that radio button is checked,
                // otherwise the plain one; the returned map must hold numeric "width" and "height"
                // strings, or parseInt throws.
                Map<String, String> map = ImageUtils.saveBitmap(this, mNormalBitmap, mConvertBitmap,
                        mOriginalImagePath, mRadioButtonEnhance.isChecked());
                Intent intent = new Intent();
                intent.putExtra("path", map.get("path"));
                intent.putExtra("width", Integer.parseInt(map.get("width")));
                intent.putExtra("height", Integer.parseInt(map.get("height")));
                setResult(300, intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // 点击裁剪 ->  生成新的图片 ->  显示
            if(mConvertBitmap != null && !mConvertBitmap.isRecycled()) {
                mConvertBitmap.recycle();
                mNormalBitmap.recycle();
            }

            // Progress is reported on a 0 to 100 scale, so the bar is reset to 0 before the task
            // starts filling it.
            mSeekBar.setVisibility(View.VISIBLE);
            mSeekBar.setProgress(0);
            mSeekBar.setMax(100);
            mImageCropView.startCropImage(new NewSmartCropImageView.ICropImageObserver() {
                @Override
                public void onCropSuccess(Bitmap bitmap) {
                    // A new task per crop, since an AsyncTask instance can only be executed once.
                    ChangeColorTask task = new ChangeColorTask();
                    task.execute(bitmap);
                }

                @Override
                public void onCropFailed(String error) {

                }
            });
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        // In the crop stage back cancels the screen with result 0; in the result stage it re-crops
        // the original bitmap, showing the rotate button again and hiding the mode choice.
        if (mImageCropView.isCropEnable()) {
            setResult(0);
            finish();
        } else {
            mImageCropView.setImageToCrop(mOriginalBitmap, mOriginalImagePath);
            mImageCropView.setCropEnabled(true);
            mIvRotate.setVisibility(View.VISIBLE);
            mRadioGroup.setVisibility(View.GONE);
            mBtnNext.setText("下一步");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_new_edit_picture;
    }

    @Override
    public void initView() {
        close = findViewById(R.id.btn_close_activity_edit_picture);
        mImageCropView = findViewById(R.id.iv_crop_edit_picture);
        mIvRotate = findViewById(R.id.iv_rotate_edit_picture);
        mBtnNext = findViewById(R.id.btn_next_edit_picture);
        mRadioGroup = findViewById(R.id.radio_group_edit_picture);
        mRadioButtonNormal = findViewById(R.id.radio_button_normal_edit_picture);
        mRadioButtonEnhance = findViewById(R.id.radio_button_enhance_edit_picture);
        mSeekBar = findViewById(R.id.progress_save_edit_picture);

        close.setOnClickListener(this);
        mIvRotate.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);

        mImageCropView.setPadding(10,10,10,10);

        // Switches the displayed bitmap between the two task outputs; checking the matching button
        // again keeps the pair in sync.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
          if (checkedId == R.id.radio_button_normal_edit_picture) {
              mImageCropView.setImageBitmap(mNormalBitmap);
              mRadioButtonNormal.setChecked(true);
          } else {
              mImageCropView.setImageBitmap(mConvertBitmap);
              mRadioButtonEnhance.setChecked(true);
          }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
        });

        //拿到传入的图片
        mOriginalImagePath = getIntent().getStringExtra("path");
        // A missing or empty path, or a file that cannot be decoded, ends the screen at once with
        // result 0 and a toast.
        if (!TextUtils.isEmpty(mOriginalImagePath)) {
            mOriginalImagePath = ImageUtils.getLocalPath(mOriginalImagePath);
            mOriginalBitmap = ImageUtils.getThumbBitmap(mOriginalImagePath);
            if (mOriginalBitmap == null) {
                ToastUtils.showShort("文件不存在");
                setResult(0);
                finish();
                return;
            }
            mImageCropView.setImageToCrop(mOriginalBitmap, mOriginalImagePath);
            mImageCropView.setCropEnabled(true);//启用裁剪功能
        } else {
            ToastUtils.showShort("需要传输图片的本地路径");
            setResult(0);
            finish();
        }
    }

    @Override
    public TakeCameraPresenter initPresenter() {
        return new TakeCameraPresenter();
    }

    /**
     * Pivots at the view centre; when the current angle is 0 or 180 the coming 90 degree turn
     * makes the image sideways, so it scales to mScaleValue, otherwise it scales back to 1.
     */
    private void rotateView() {
        getScaleValue();
        mImageCropView.setPivotX(mImageCropView.getWidth() / 2);
        mImageCropView.setPivotY(mImageCropView.getHeight() / 2);
        if (mDegree % 180 == 0) {
            animation(true);
        } else {
            animation(false);
        }
    }

    private float getScaleValue() {
        return mScaleValue;
    }

    private class ChangeColorTask extends AsyncTask<Bitmap, Integer, Void> {

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            // Runs off the UI thread; each progress value from the conversion is posted back with
            // runOnUiThread because the seek bar may only be touched on the main thread.
            mNormalBitmap = ImageUtils.getThumbBitmap(bitmaps[0], mDegree);
            //生成增强bitmap
            mConvertBitmap = ImageUtils.convertToBlackWhite(mNormalBitmap, progress -> runOnUiThread(() -> {
                if (mSeekBar != null) {
                    mSeekBar.setProgress(progress);// 设置进度
                }
            }));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Guards against the views being gone when the background work finishes.
            if (mImageCropView == null){
                return;
            }
            mSeekBar.setVisibility(View.GONE);//隐藏滚动条
            mImageCropView.setImageBitmap(mNormalBitmap);
            // The plain bitmap is shown first, so the enhance button is cleared to match it.
            mRadioButtonEnhance.setChecked(false);
            mIvRotate.setVisibility(View.GONE);
            mRadioGroup.setVisibility(View.VISIBLE);
            mBtnNext.setText("保存");

            scale();
        }
    }

    private void scale() {

    }

    /**
     * The animation only moves the drawing, so the end callback commits the same rotation and
     * scale to the view's own properties; for example 270 plus 90 gives 360, stored as 0, so the
     * degree stays in range.
     */
    private void animation(final boolean change) {
        AnimationSet animationSet = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(mDegree, mDegree + 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        ScaleAnimation scaleAnimation;
        if (change) {
            scaleAnimation = new ScaleAnimation(1f, mScaleValue, 1f, mScaleValue,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {
            scaleAnimation = new ScaleAnimation(mScaleValue, 1f, mScaleValue, 1f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }

        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(200);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDegree += 90;
                mDegree = mDegree % 360;
                mImageCropView.setRotation(mDegree);
                if (change) {
                    mImageCropView.setScaleX(mScaleValue);
                    mImageCropView.setScaleY(mScaleValue);
                } else {
                    mImageCropView.setScaleX(1);
                    mImageCropView.setScaleY(1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mImageCropView.startAnimation(animationSet);
    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {

    }
}
