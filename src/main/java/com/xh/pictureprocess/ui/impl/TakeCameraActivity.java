/*
 * Shows a live back-camera preview on a SurfaceView and takes a JPEG when the shutter button is
 * tapped. The camera is opened and configured in onResume and released in onPause, onDestroy and
 * surfaceDestroyed, while the surface callbacks (re)start the preview. A picture is allowed only
 * after the preview has started. The shot is written to a timestamped file, its EXIF orientation
 * is reset, and the path is both broadcast locally and returned with result code 16 before the
 * screen closes. When launched from a simple-answer flow, certain app messages also close it.
 */
package com.xh.pictureprocess.ui.impl;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.picture_process.R;
import com.xh.other.presenter.impl.TakeCameraPresenter;
import com.xh.other.ui.ITakeCameraView;
import com.xh.xhcore.common.util.XHFileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TakeCameraActivity extends BaseActivity<ITakeCameraView, TakeCameraPresenter> implements ITakeCameraView,
        SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = "TakeCameraActivity";

    private Camera mCamera;
    private SurfaceView mSurfaceViewPreview;
    private SurfaceHolder mHolder;
    private ImageView mBtnTakeCamera;
    /**
     * Echoed back unchanged with the captured path so the receiver can match the result to its
     * request.
     */
    private String photoTempTag;//随拍照结果回传的标记

    private String imagePath;
    /**
     * Only when this launch extra is true does onMsgEvent close the screen.
     */
    private boolean mIsFromSimpleAnswer;

    private int orientation;
    private int duration;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_take_camera;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            photoTempTag = intent.getStringExtra("PHOTO_TEMP_TAG");
            mIsFromSimpleAnswer = intent.getBooleanExtra("take_camera_from_simple_answer", false);
        }

        mSurfaceViewPreview = findViewById(R.id.surface_view_preview);
        mBtnTakeCamera = findViewById(R.id.btn_take_camera);
        mHolder = mSurfaceViewPreview.getHolder();
        mHolder.addCallback(this);
        Drawable drawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.take_camera);
        mBtnTakeCamera.setOnClickListener(this);
        mBtnTakeCamera.setImageDrawable(drawable);
        // Tapping the preview asks the camera to autofocus; the result is ignored and any
        // exception is only printed.
        mSurfaceViewPreview.setOnClickListener(v -> {
            try {
                if (mCamera != null){
                    mCamera.autoFocus((success, camera) -> {

                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public TakeCameraPresenter initPresenter() {
        return new TakeCameraPresenter();
    }

    /**
     * Animates the shutter icon from 0 to 90 degrees in landscape and from 90 back to 0 otherwise,
     * over duration milliseconds.
     */
    private void changeBtnTakeCameraOrientation() {
        ObjectAnimator o;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            o = ObjectAnimator.ofFloat(mBtnTakeCamera, "rotation", 0f, 90f);
        } else {
            o = ObjectAnimator.ofFloat(mBtnTakeCamera, "rotation", 90f, 0f);
        }
        o.setDuration(duration).start();
    }

    /**
     * 相机拍照
     */
    public void byCamera() {
        String state = Environment.getExternalStorageState();
        String fileDir = "";
        // Only when external storage reports "mounted" is a target folder made; otherwise fileDir
        // stays empty and the else branch prints a message.
        if (TextUtils.equals("mounted", state)) {
            fileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/camera/";
            File dir = new File(fileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        if (fileDir != null && !"".equals(fileDir)) {
            // The file name is the current time in the yyyyMMddHHmmss pattern plus ".jpg", and the
            // system camera is told to write there, under request code 8.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String date = dateFormat.format(new Date());
            String photoName = date + ".jpg";
            Uri imageUri = Uri.fromFile(new File(fileDir, photoName));
            imagePath = fileDir + photoName;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, 8);
        } else {
            System.out.println("无法保存照片，请检查SD卡是否挂载");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera only if a previous pause released it; the preview starts here when
        // the surface holder already exists.
        if (mCamera == null) {
            mCamera = getCamera();
            initParameters();
            if (mHolder != null) {
                setStartPreview(mCamera, mHolder);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen, and every key event is reported as handled, so other keys are
        // consumed too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    private Camera getCamera() {
        Camera camera = null;
        try {
            // Opens the first back-facing camera; a failure is swallowed and null is returned,
            // which initParameters reports with a toast.
            camera = Camera.open();
        } catch (Exception ignored) {
        }
        return camera;
    }

    /**
     * 初始化相机相关参数
     */
    private void initParameters() {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            // The loop breaks on its first pass, so the first size in the driver's list is used
            // for preview; the picture-size loop below does the same.
            for (Camera.Size previewSize : supportedPreviewSizes) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                break;
            }
            List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
            for (Camera.Size pictureSize : supportedPictureSizes) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
                break;
            }
            parameters.setPictureFormat(ImageFormat.JPEG);
            // Auto focus is set only where the hardware lists it, since setting an unsupported
            // mode would make setParameters fail.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            mCamera.setParameters(parameters);
        } else {
            HLog.d(TAG, "initParameters: 相机硬件不可用...");
            ToastUtils.showShort("相机硬件不可用！");
        }
    }

    /**
     * Raised when the preview starts and cleared when a shot starts or a preview attempt fails, so
     * taps made before the callback are ignored.
     */
    private boolean safeToTakePicture = false;

    private void setStartPreview(Camera camera, SurfaceHolder holder) {
        if (camera == null) {
            HLog.e(TAG, "camera is null");
            return;
        }

        try {
            Camera.Parameters parameters = camera.getParameters();
            // In portrait the preview is turned 90 degrees for display and the capture rotation is
            // set to 90 as well; in landscape both stay at 0.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                parameters.set("orientation", "portrait");
                camera.setDisplayOrientation(90);
                parameters.setRotation(90);
            } else {
                parameters.set("orientation", "landscape");
                camera.setDisplayOrientation(0);
                parameters.setRotation(0);
            }

            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Set only after startPreview returns, so the shutter stays locked if any step above
            // throws.
            safeToTakePicture = true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("【相机】出现故障");
            safeToTakePicture = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setStartPreview(mCamera, holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview must be stopped before the surface is reattached and restarted with its new
        // size.
        if (mCamera != null) {
            mCamera.stopPreview();
            setStartPreview(mCamera, holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_take_camera) {
            // Clearing the flag right after takePicture ignores further taps until a preview is
            // started again.
            if (safeToTakePicture && mCamera != null) {
                mCamera.takePicture(null, null, pictureCallback);
                safeToTakePicture = false;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            String dictionaryPath = FilePathUtil.getFilePathWithTime(".jpg");
            // Any old file at the new path is replaced before the JPEG bytes are written.
            XHFileUtil.createFileByDeleteOldFile(dictionaryPath);
            File file = new File(dictionaryPath);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    fileOutputStream.write(data);
                    // The EXIF rewrite runs on the just-written file before the path is handed on,
                    // so readers see a normal orientation tag.
                    setPictureDegreeZero(file.getAbsolutePath());
                    Intent intent = new Intent("actionTakeCameraResultReceiver");
                    intent.putExtra("picPath", file.getAbsolutePath());
                    intent.putExtra("PHOTO_TEMP_TAG", photoTempTag);
                    LocalBroadcastManager.getInstance(TakeCameraActivity.this).sendBroadcast(intent);
                    // The same intent serves as broadcast and activity result, carrying "picPath"
                    // and the echoed tag.
                    setResult(16, intent);
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed in every case, including when writing fails and the
                    // screen stays open.
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 调整图片旋转角度为0度
     *
     * @param picPath 图片存储路径
     */
    private void setPictureDegreeZero(String picPath) {
        try {
            ExifInterface exifInterface = new ExifInterface(picPath);
            //修正图片的旋转角度，设置其不旋转，这里也可以设置其旋转的角度，可以传值过去，
            //例如旋转90度，传值ExifInterface.ORIENTATION_ROTATE_90，需要将这个值转换为String类型的
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            // Rewrites the tag in place in the existing file; a read or write failure is only
            // printed and leaves the file as it was.
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMsgEvent(String msgId, Object obj) {
        super.onMsgEvent(msgId, obj);
        if (!mIsFromSimpleAnswer) {
            return;
        }
        // A submit-success message always closes the screen; a permission-change message closes it
        // only when its map says fromWs is true, and unboxing throws if "status" or "fromWs" is
        // absent.
        if ("simple_student_submit_answer_success".equals(msgId) || "action_socket_tea_camera_change_permission".equals(msgId)) {
            if (TextUtils.equals(msgId, "action_socket_tea_camera_change_permission")) {
                if (obj instanceof HashMap) {
                    Map<String, Object> map = (Map<String, Object>) obj;
                    boolean status = (boolean) map.get("status");
                    boolean fromWs = (boolean) map.get("fromWs");
                    if (fromWs) {
                        finish();
                    }
                }
                return;
            } else {
                finish();
            }
        }
    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {

    }
}
