/*
 * Camera screen built on a GL surface view, with four copies of its controls, one for each device
 * orientation; rotate() shows only the copy that matches the current angle. A tap reported through
 * point() places a focus box, clamped near the screen edges, and focus() hides it so the next tap
 * can place it again. The shutter calls CameraProxy.takePicture. The callback restarts the
 * preview, and ImageSaveTask decodes, rotates and saves the JPEG off the UI thread before opening
 * EditPictureActivity. The editor's result is passed back as this activity's own result. Dashed
 * frames blink for a short time when the screen starts.
 */
package com.xh.pictureprocess.ui.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.picture_process.R;
import com.xh.pictureprocess.CameraProxy;
import com.xh.pictureprocess.inter.IPoint;
import com.xh.photoplus.camera.IRotateChange;
import com.xh.other.presenter.impl.TakeCameraPresenter;
import com.xh.other.ui.ITakeCameraView;
import com.xh.pictureprocess.utils.ImageUtils;
import com.xh.pictureprocess.weiget.CameraGLSurfaceView;
import com.xh.pictureprocess.weiget.DragView;

/**
 * 描述: 带焦点框的GLSurfaceView相机页面
 */
public class GLSurfaceCameraActivity extends BaseActivity<ITakeCameraView, TakeCameraPresenter>
        implements ITakeCameraView, View.OnClickListener, IRotateChange, IPoint {

    /**
     * log标志
     */
    private static final String TAG = GLSurfaceCameraActivity.class.getSimpleName();

    /**
     * intent缓存路径
     */
    public static final String CAMERA_CACHE_PATH = "cache_path";

    /**
     * 自定义相机GLSurfaceView
     */
    private CameraGLSurfaceView mCameraView;

    /**
     * GLSurfaceView的操作类
     */
    private CameraProxy mCameraProxy;

    /**
     * 拍照Button
     */
    private ImageView mTakePictureIv;
    /**
     * Shutter buttons of the 90, 180 and 270 degree layouts, handled exactly like mTakePictureIv.
     */
    private ImageView mTakePictureIv1;
    private ImageView mTakePictureIv2;
    private ImageView mTakePictureIv3;

    /**
     * 返回按钮
     */
    private TextView back;
    /**
     * Back buttons of the other three layouts; each one cancels the activity.
     */
    private TextView back1;
    private TextView back2;
    private TextView back3;

    /**
     * One control container per orientation. rotate() makes one of them visible for the angles 0,
     * 90, 180 and 270, and leaves them unchanged for any other value.
     */
    private RelativeLayout mClControl0;
    private RelativeLayout mClControl1;
    private RelativeLayout mClControl2;
    private RelativeLayout mClControl3;

    /**
     * 浮点的焦点图片
     */
    private ImageView mFloatFocusImage;

    /**
     * 浮点图片的移动距离
     */
    private FrameLayout.LayoutParams mFloatFocusImageParams;

    /**
     * 屏宽
     */
    private int mScreenWidth;
    /**
     * 屏高
     */
    private int mScreenHeight;

    /**
     * 中心区域与焦点的距离
     */
    private int compensate;

    /**
     * 虚线闪动控制参数
     */
    private boolean isRun = true;
    /**
     * Dashed frames, one per layout, whose selected state change() flips together.
     */
    private DragView dragview;
    private DragView dragview1;
    private DragView dragview2;
    private DragView dragview3;
    /**
     * Counts blink steps over the life of the activity and is never reset here. Once it reaches 4,
     * onStart no longer starts the blinking.
     */
    private int time = 0;

    /**
     * 是否可点击
     */
    private boolean canClick = true;

    /**
     * 拍照回调
     */
    private final Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        // The capture is handed to a background task, so decoding and saving never block the main
        // thread.
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            HLog.d(TAG, "onPictureTaken: callback");
            // An Android Camera stops its preview after a capture, so the preview is restarted
            // before the picture is processed.
            mCameraProxy.startPreview(mCameraView.getSurfaceTexture());
            new ImageSaveTask().execute(data);
        }
    };

    /**
     * 获取布局文件
     *
     * @return 布局文件
     */
    @Override
    public int getLayoutResId() {
        return R.layout.activity_glsurface_camera;
    }


    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        // point() treats this pixel size as the focus box's half-width: the box's left and top
        // margins are the touch point minus this value.
        compensate = getResources().getDimensionPixelOffset(R.dimen.dp_26);
        mCameraView = findViewById(R.id.camera_view);
        mFloatFocusImage = findViewById(R.id.iv_float);
        mClControl0 = findViewById(R.id.layout_control_take_camera_control_0);
        mClControl1 = findViewById(R.id.layout_control_take_camera_control_90);
        mClControl2 = findViewById(R.id.layout_control_take_camera_control_180);
        mClControl3 = findViewById(R.id.layout_control_take_camera_control_270);
        mTakePictureIv = findViewById(R.id.iv0_take_camera);
        mTakePictureIv1 = findViewById(R.id.iv90_take_camera);
        mTakePictureIv2 = findViewById(R.id.iv180_take_camera);
        mTakePictureIv3 = findViewById(R.id.iv270_take_camera);
        back = findViewById(R.id.btn_back0_take_camera);
        back1 = findViewById(R.id.btn_back90_take_camera);
        back2 = findViewById(R.id.btn_back180_take_camera);
        back3 = findViewById(R.id.btn_back270_take_camera);
        dragview = findViewById(R.id.drag_view0_take_camera);
        dragview1 = findViewById(R.id.drag_view90_take_camera);
        dragview2 = findViewById(R.id.drag_view180_take_camera);
        dragview3 = findViewById(R.id.drag_view270_take_camera);

        mTakePictureIv.setOnClickListener(this);
        mTakePictureIv1.setOnClickListener(this);
        mTakePictureIv2.setOnClickListener(this);
        mTakePictureIv3.setOnClickListener(this);
        back.setOnClickListener(this);
        back1.setOnClickListener(this);
        back2.setOnClickListener(this);
        back3.setOnClickListener(this);
        // These layout params are kept and changed in place on each tap, then reapplied.
        mFloatFocusImageParams = (FrameLayout.LayoutParams) mFloatFocusImage.getLayoutParams();
        // The proxy comes from the view and serves capture, rotation lookup, the front-camera
        // check and release.
        mCameraProxy = mCameraView.getCameraProxy();
        // The real screen size is what point() clamps the focus box against.
        mScreenWidth = SimpleCommonUtils.getRealWidth();
        mScreenHeight = SimpleCommonUtils.getRealHeight();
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


    @Override
    protected void onStart() {
        super.onStart();
        // The blinking restarts only while fewer than 4 steps have run. A pause in the middle
        // resumes with the steps that remain.
        if (time < 4) {
            isRun = true;
            change();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pending runnable then returns without flipping or rescheduling, and time stays where
        // it was.
        isRun = false;
    }

    /**
     * 虚线闪动
     */
    private void change() {
        // Each run, 500 ms apart, flips all four frames together and schedules the next one until
        // time reaches 4. Four flips over about 2 s leave each frame in the selected state it
        // started with.
        dragview.postDelayed(() -> {
            if (!isRun || null == dragview || null == dragview1 || null == dragview2 || null == dragview3) {
                return;
            }
            dragview.setSelected(!dragview.isSelected());
            dragview1.setSelected(!dragview1.isSelected());
            dragview2.setSelected(!dragview2.isSelected());
            dragview3.setSelected(!dragview3.isSelected());
            time++;
            if (time < 4) {
                change();
            }
        }, 500);
    }


    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View view) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (view == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // Any of the four shutters takes the picture; the buttons are compared by identity.
        if (view == mTakePictureIv || view == mTakePictureIv1 || view == mTakePictureIv2 || view == mTakePictureIv3) {
            // canClick is not set back to true in this class. The activity closes once the editor
            // returns, so each instance takes a single picture, and further taps only show a
            // toast.
            if (canClick) {
                canClick = false;
                // A failure in takePicture is only printed, and canClick stays false, so the
                // shutter stays locked.
                try {
                    mCameraProxy.takePicture(mPictureCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "已经拍照请稍后", Toast.LENGTH_SHORT).show();
            }
        } else if (view == back || view == back1 || view == back2 || view == back3) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * 根据方向变化，调整摄像头控制，保证都是以和正向页面相同的显示摄像头控制页面
     *
     * @param orientation 方向
     */
    @Override
    public void rotate(int orientation) {

        // Maps the device angle to a layout: orientation 90 gives (450 - 90) % 360 = 0,
        // orientation 0 gives 90, 180 gives 270 and 270 gives 180. Any other result, such as 45,
        // falls through to the default and changes nothing.
        int rotate = (450 - orientation) % 360;
        HLog.d(TAG, "rotate: rotate=" + rotate);
        switch (rotate) {
            case 0:
                mClControl0.setVisibility(View.VISIBLE);
                mClControl1.setVisibility(View.GONE);
                mClControl2.setVisibility(View.GONE);
                mClControl3.setVisibility(View.GONE);
                break;

            case 90:
                mClControl0.setVisibility(View.GONE);
                mClControl1.setVisibility(View.VISIBLE);
                mClControl2.setVisibility(View.GONE);
                mClControl3.setVisibility(View.GONE);
                break;

            case 180:
                mClControl0.setVisibility(View.GONE);
                mClControl1.setVisibility(View.GONE);
                mClControl2.setVisibility(View.VISIBLE);
                mClControl3.setVisibility(View.GONE);
                break;

            case 270:
                mClControl0.setVisibility(View.GONE);
                mClControl1.setVisibility(View.GONE);
                mClControl2.setVisibility(View.GONE);
                mClControl3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * 重设浮点焦点框的位置
     *
     * @param x x坐标
     * @param y y坐标
     */
    @Override
    public void point(int x, int y) {
        // While the box is shown, new taps are ignored until focus() hides it.
        if (mFloatFocusImage.getVisibility() == View.VISIBLE) {
            return;
        }
        // Horizontal clamp, with screen width 1080 and compensate 78 as an example: x = 30 gives
        // 0; x = 1050 gives 1080 - 156 = 924, since 1050 + 78 > 1080; and x = 500 gives 422.
        if (x < compensate) {
            mFloatFocusImageParams.leftMargin = 0;
        } else if (x + compensate > mScreenWidth) {
            mFloatFocusImageParams.leftMargin = mScreenWidth - compensate * 2;
        } else {
            mFloatFocusImageParams.leftMargin = x - compensate;
        }
        // Near the bottom edge the top margin is taken from the touch point: with compensate 78, y
        // = 2300 on a 2340 px screen gives 2300 - 156 = 2144.
        if (y < compensate) {
            mFloatFocusImageParams.topMargin = 0;
        } else if (y + compensate > mScreenHeight) {
            mFloatFocusImageParams.topMargin = y - compensate * 2;
        } else {
            mFloatFocusImageParams.topMargin = y - compensate;
        }
        mFloatFocusImage.setLayoutParams(mFloatFocusImageParams);
        mFloatFocusImage.setVisibility(View.VISIBLE);
        animate();
    }


    /**
     * 隐藏焦点图片
     */
    @Override
    public void focus() {
        if (null != mFloatFocusImage) {
            mFloatFocusImage.setVisibility(View.GONE);
        }
    }


    /**
     * 焦点框的闪动动画
     */
    private void animate() {
        // Grows to 130% around the centre over 300 ms, then plays once in reverse, so the pulse
        // lasts 600 ms and ends at normal size.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                Animation.RELATIVE_TO_SELF, (float) 0.5,
                Animation.RELATIVE_TO_SELF, (float) 0.5);
        animation.setDuration(300);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        mFloatFocusImage.startAnimation(animation);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the editor returned, such as result code 300 with path, width and height, or a
        // cancel, becomes this activity's result, and the camera screen closes. The request code
        // is not checked.
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }

    /**
     * 网络变化的操作
     *
     * @param isConnected 网络连接状态
     * @param netType     网络类别
     */
    protected void netWorkChange(boolean isConnected, int netType) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera is released when the activity is destroyed.
        if (null != mCameraProxy) {
            mCameraProxy.releaseCamera();
        }
    }

    @Override
    protected boolean isNeedSetRequestedOrientation() {
        return false;
    }

    /**
     * 异步任务
     */
    private class ImageSaveTask extends AsyncTask<byte[], Void, String> {

        @Override
        protected String doInBackground(byte[]... datas) {
            // Each stage, decode, rotate and save, is timed and logged separately.
            long time = System.currentTimeMillis();
            byte[] data = datas[0];
            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
            HLog.d(TAG, "BitmapFactory.decodeByteArray time: " + (System.currentTimeMillis() - time));

            // The proxy's latest rotation and its front-camera flag decide how the decoded picture
            // is turned before saving.
            int mLatestRotation = mCameraProxy.getLatestRotation();
            HLog.d(TAG, "LatestRotation: " + mLatestRotation);


            time = System.currentTimeMillis();
            bm = ImageUtils.rotateBitmap(bm, mLatestRotation, mCameraProxy.isFrontCamera(), true);
            HLog.d(TAG, "rotateBitmap time: " + (System.currentTimeMillis() - time));

            time = System.currentTimeMillis();
            String picPath;
            Intent intent = getIntent();
            // A non-empty "cache_path" extra chooses the save overload that takes that path;
            // otherwise the default save location is used.
            if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(CAMERA_CACHE_PATH))) {
                String cache = intent.getStringExtra(CAMERA_CACHE_PATH);
                picPath = ImageUtils.saveBitmap(GLSurfaceCameraActivity.this, bm, cache);
            } else {
                picPath = ImageUtils.saveBitmap(GLSurfaceCameraActivity.this, bm);
            }
            HLog.d(TAG, "saveBitmap time: " + (System.currentTimeMillis() - time));

            return picPath;

        }

        @Override
        protected void onPostExecute(String filePath) {
            // Opens the editor with the saved file. Its answer arrives in onActivityResult above,
            // which forwards it to the caller.
            EditPictureActivity.startForResult(GLSurfaceCameraActivity.this, filePath);
        }
    }
}
