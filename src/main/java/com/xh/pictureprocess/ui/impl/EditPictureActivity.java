/*
 * Loads the image named by the launching intent's "path" extra into a crop view. The user can turn
 * it in quarter turns, then "next" crops it and converts it on a background task, with progress
 * shown on the seek bar. The task fills the shared fields bitmap (the rotated crop) and convert
 * (the black-and-white result), and a preview then shows one of them. The radio group switches
 * between the two, and "save" writes them through ImageUtils and returns path, width and height
 * with result code 300. The visibility of img marks the phase: gone while cropping, visible while
 * previewing.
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
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.picture_process.R;
import com.xh.other.presenter.impl.TakeCameraPresenter;
import com.xh.other.ui.ITakeCameraView;
import com.xh.pictureprocess.utils.ImageUtils;
import com.xh.pictureprocess.weiget.CropView;

import java.util.Map;

/**
 * 描述: 照片处理
 */
public class EditPictureActivity extends BaseActivity<ITakeCameraView, TakeCameraPresenter>
        implements ITakeCameraView, View.OnClickListener {
    /**
     * log标志
     */
    private static final String TAG = EditPictureActivity.class.getSimpleName();

    /**
     * 图片路径
     */
    private String path;

    /**
     * 左上角返回
     */
    private TextView close;

    /**
     * 照片剪切
     */
    private CropView crop;
    /**
     * 下一步
     */
    private TextView next;

    /**
     * 灰白色图层
     */
    private TextView view;

    /**
     * 原始图片
     */
    private Bitmap bitmap;

    /**
     * 转换图片
     */
    private Bitmap convert;

    /**
     * 单选
     */
    private RadioGroup parent;

    /**
     * 正常图片
     */
    private RadioButton normal;

    /**
     * 增强图片
     */
    private RadioButton enhance;

    /**
     * 进度条
     */
    private SeekBar bar;

    /**
     * 用于展示图片的imageView
     */
    private ImageView img;

    /**
     * 旋转
     */
    private ImageView rotate;

    /**
     * 旋转角度
     */
    private int degree = 0;

    /**
     * 缩放比例
     */
    private float mScale = 0f;


    /**
     * 启动本类
     * @param context 上下文
     * @param path    图片位置
     */
    public static void startForResult(Activity context, String path) {
        // The caller receives this activity's result in its onActivityResult under request code
        // 200; a successful save answers with result code 300.
        Intent intent = new Intent(context, EditPictureActivity.class);
        intent.putExtra("path", path);
        context.startActivityForResult(intent, 200);
    }


    /**
     * 获取布局文件
     *
     * @return 布局文件
     */
    @Override
    public int getLayoutResId() {
        return R.layout.activity_edit_picture;
    }


    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        close = findViewById(R.id.btn_close_activity_edit_picture);

        crop = findViewById(R.id.iv_crop_edit_picture);
        rotate = findViewById(R.id.iv_rotate_edit_picture);
        img = findViewById(R.id.iv_preview_change_color_edit_picture);
        next = findViewById(R.id.btn_next_edit_picture);
        view = findViewById(R.id.view_edit_picture);
        parent = findViewById(R.id.radio_group_edit_picture);
        normal = findViewById(R.id.radio_button_normal_edit_picture);
        enhance = findViewById(R.id.radio_button_enhance_edit_picture);
        bar = findViewById(R.id.progress_save_edit_picture);

        close.setOnClickListener(this);
        rotate.setOnClickListener(this);
        next.setOnClickListener(this);

        // Adds 10 px of padding on every side of the crop view.
        crop.setPadding(10, 10, 10, 10);

        // Keeps the preview in step with the radio choice: the normal button shows bitmap, which
        // after the task is the rotated crop rather than the loaded file, and any other id shows
        // convert.
        parent.setOnCheckedChangeListener((radioGroup, id) -> {
            if (id == R.id.radio_button_normal_edit_picture) {
                img.setImageBitmap(bitmap);
                normal.setChecked(true);
            } else {
                img.setImageBitmap(convert);
                enhance.setChecked(true);
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, id);
        });
        Intent intent = getIntent();
        // A missing intent or an empty path cancels at once, so the rest of the class can assume
        // path is set.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("path"))) {
            path = intent.getStringExtra("path");
            // The path is passed through getLocalPath before loading, and the returned form is the
            // one later handed to saveBitmap.
            path = ImageUtils.getLocalPath(path);
            Bitmap thumb = ImageUtils.getThumbBitmap(path);
            // A null thumbnail is reported as a missing file, and the activity cancels.
            if (thumb == null) {
                Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_CANCELED);
                finish();
            } else {
                crop.setImageToCrop(thumb);
            }
        } else {
            Toast.makeText(this, "需要传输图片的本地路径", Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }


    /**
     * 初始化Presenter
     *
     * @return Presenter实例
     */
    @Override
    public TakeCameraPresenter initPresenter() {
        return new TakeCameraPresenter();
    }

    /**
     * 处理点击事件
     */
    public void onClick(View view) {

        // Each early return still makes the tracking call, so every click is reported exactly
        // once, whichever branch it takes.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (view == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_close_activity_edit_picture) {
            onBackPressed();
        } else if (id == R.id.iv_rotate_edit_picture) {
            rotate();
        } else if (id == R.id.btn_next_edit_picture) {
            // A visible img means the preview phase, where the button reads "保存" and saves;
            // otherwise the crop phase starts the conversion.
            if (img.getVisibility() == View.VISIBLE) {
                // Passes both bitmaps and the enhance choice. The returned map must hold numeric
                // "width" and "height" strings, because parseInt throws on null or non-numeric
                // text.
                Map<String, String> map = ImageUtils.saveBitmap(this, bitmap, convert, path, enhance.isChecked());
                Intent intent = new Intent();
                intent.putExtra("path", map.get("path"));
                intent.putExtra("width", Integer.parseInt(map.get("width")));
                intent.putExtra("height", Integer.parseInt(map.get("height")));
                // Answers with code 300 rather than RESULT_OK, and the cancel paths use
                // RESULT_CANCELED.
                setResult(300, intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            } else {
                // Frees the results of an earlier conversion, for example when the user went back
                // from the preview and crops again, before the task replaces both fields.
                if (convert != null && !convert.isRecycled()) {
                    convert.recycle();
                    bitmap.recycle();
                }
                rotate.setVisibility(View.GONE);
                bar.setVisibility(View.VISIBLE);
                bar.setProgress(0);
                bar.setMax(100);
                // crop() runs on the UI thread. Only the cropped bitmap it returns is handed to
                // the task, which applies the current degree.
                new Task().execute(crop.crop());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 返回键监听
     */
    public void onBackPressed() {
        // In the preview phase, back returns to cropping and keeps both bitmaps, which the next
        // "next" frees; in the crop phase it cancels.
        if (img.getVisibility() == View.VISIBLE) {
            img.setVisibility(View.GONE);
            crop.setVisibility(View.VISIBLE);
            rotate.setVisibility(View.VISIBLE);
            parent.setVisibility(View.GONE);
            next.setText("下一步");
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

    }


    /**
     * 旋转
     */
    private void rotate() {
        //获取缩放比例
        getScale();
        // getScale is called above only to fill mScale for animation(). The pivot is set at the
        // centre so the rotation and scale applied at animation end turn around the middle; the
        // integer division drops half a pixel on odd sizes.
        crop.setPivotX(crop.getWidth() / 2);
        crop.setPivotY(crop.getHeight() / 2);
        // A degree of 0 or 180 means the view is upright, so this quarter turn leaves it sideways
        // and shrinks or grows it to mScale; at 90 or 270 it turns back upright at scale 1.
        if ((degree % 180) == 0) {
            animation(true);
        } else {
            animation(false);
        }
    }


    /**
     * 获取缩放的比例
     *
     * @return 缩放的比例
     */
    private float getScale() {
        // The ratio is computed once, from the first bitmap and view size, and then cached. For
        // example, a 4000x3000 landscape picture in a 1000x750 view gives mScale = 750 / 1000 =
        // 0.75, so a sideways picture fits the view's shorter side.
        if (0 == mScale) {
            float picW = crop.getBitmap().getWidth();
            float picH = crop.getBitmap().getHeight();

            float viewW = crop.getWidth();
            float viewH = crop.getHeight();
            if (picW >= picH) {
                mScale = viewH / viewW;
            } else {
                mScale = viewW / viewH;
            }
        }

        return mScale;
    }


    /**
     * 动画
     *
     * @param larger true 扩大
     */
    private void animation(boolean larger) {
        // Both parts share one duration and one interpolator. The rotation runs from degree to
        // degree + 90 around the view's centre while the scale moves between 1 and mScale.
        AnimationSet animationSet = new AnimationSet(true);
        RotateAnimation rotate = new RotateAnimation(degree, degree + 90,
                Animation.RELATIVE_TO_SELF, (float) 0.5,
                Animation.RELATIVE_TO_SELF, (float) 0.5);
        ScaleAnimation scale = null;
        if (larger) {
            scale = new ScaleAnimation(1.0f, mScale, 1.0f, mScale, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
        } else {
            scale = new ScaleAnimation(mScale, 1.0f, mScale, 1.0f, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
        }

        animationSet.addAnimation(rotate);
        animationSet.addAnimation(scale);

        animationSet.setDuration(200);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Keeps degree in 0, 90, 180 or 270: for example, 270 + 90 = 360 wraps to 0.
                // Setting rotation and scale on the view makes the final pose last after the
                // animation ends.
                degree += 90;
                degree = degree % 360;
                crop.setRotation(degree);
                if (larger) {
                    crop.setScaleX(mScale);
                    crop.setScaleY(mScale);
                } else {
                    crop.setScaleX(1.0f);
                    crop.setScaleY(1.0f);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        crop.startAnimation(animationSet);
    }


    /**
     * 隐藏
     */
    private void scale() {
        // Collapses the overlay's height from full to zero toward its bottom edge over 500 ms,
        // then hides it.
        ScaleAnimation scale = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, (float) 0.5,
                Animation.RELATIVE_TO_SELF, (float) 1);
        scale.setDuration(500);
        scale.setInterpolator(new LinearInterpolator());
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(scale);
    }


    /**
     * 网络变化的操作
     *
     * @param isConnected 网络连接状态
     * @param netType     网络类别
     */
    protected void netWorkChange(boolean isConnected, int netType) {

    }


    /**
     * 异步任务
     */
    private class Task extends AsyncTask<Bitmap, Integer, Void> {

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            // Runs off the UI thread. It writes the shared bitmap and convert fields, which
            // onPostExecute reads only after this method returns.
            bitmap = ImageUtils.getThumbBitmap(bitmaps[0], degree);
            // The conversion reports progress from the worker thread, so each value is posted to
            // the UI thread before it touches the seek bar.
            convert = ImageUtils.convertToBlackWhite(bitmap, progress -> EditPictureActivity.this.runOnUiThread(() -> {
                if (EditPictureActivity.this.bar != null) {
                    EditPictureActivity.this.bar.setProgress(progress);
                }
            }));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (crop == null) {
                return;
            }
            // Switches to the preview phase with the enhanced image selected and the button
            // reading "保存". Checking enhance also fires the radio listener, which sets convert
            // again.
            bar.setVisibility(View.GONE);
            crop.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageBitmap(convert);
            enhance.setChecked(true);
            view.setVisibility(View.VISIBLE);
            rotate.setVisibility(View.GONE);
            parent.setVisibility(View.VISIBLE);
            next.setText("保存");
            scale();
        }
    }
}
