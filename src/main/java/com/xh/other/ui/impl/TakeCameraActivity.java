/*
 * Shows a live preview from the device's default camera on a SurfaceView and saves one JPEG when
 * the shutter button is tapped. onResume opens and configures the camera when none is held and
 * starts the preview if the holder exists, while the SurfaceHolder callbacks restart the preview
 * or release the camera as the surface changes. onPause, surfaceDestroyed and onDestroy all go
 * through releaseCamera, which nulls mCamera so the next onResume reopens it. The
 * safeToTakePicture flag is set when a preview is started and cleared on each capture, so a second
 * tap cannot call takePicture until setStartPreview runs again. The picture callback writes the
 * bytes to a time-based path and rewrites the EXIF orientation, then reports the path and the
 * caller's tag by local broadcast and as the activity result before finishing.
 */
package com.xh.other.ui.impl;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.xh.business_module.R;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.other.presenter.impl.TakeCameraPresenter;
import com.xh.other.ui.ITakeCameraView;
import com.xh.xhcore.common.util.XHFileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TakeCameraActivity extends BaseActivity<ITakeCameraView, TakeCameraPresenter> implements ITakeCameraView, SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "TakeCameraActivity";
    private SurfaceView mSurfaceViewPreview;
    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * Animation length in milliseconds used by changeBtnTakeCameraOrientation.
     */
    private int duration;
    /**
     * Compared with 2 in changeBtnTakeCameraOrientation to pick the rotation direction of the
     * shutter button.
     */
    private int orientation;
    private ImageView mBtnTakeCamera;
    /**
     * Read from the starting intent's PHOTO_TEMP_TAG extra and sent back with the picture path so
     * receivers can tell which request the photo belongs to; null when the extra is absent.
     */
    private String photoTempTag;
    /**
     * Receives the JPEG bytes from takePicture. If the file cannot be opened or the write fails,
     * the error is only printed: nothing is broadcast, no result is set and the activity stays
     * open.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The path comes from FilePathUtil with a .jpg suffix, and this same path is what goes
            // out in the broadcast and the result.
            String imgPath = FilePathUtil.getFilePathWithTime(".jpg");
            XHFileUtil.createFileByDeleteOldFile(imgPath);

            File file = new File(imgPath);

            try {
                FileOutputStream outStream = new FileOutputStream(file);
                //保存图片
                try {
                    outStream.write(data);
                    // This runs after the data is written, so the EXIF change applies to the
                    // saved photo.
                    setPictureDegreeZero(file.getAbsolutePath());
                    //发送广播
                    Intent intent = new Intent(ACTION_TAKE_CAMERA_RESULT_RECEIVER);
                    intent.putExtra(EXTRA_PIC_PATH, file.getAbsolutePath());
                    intent.putExtra(PHOTO_TEMP_TAG, photoTempTag);//增加唯一标识
                    // One intent serves both local broadcast receivers and, through setResult, a
                    // caller that used startActivityForResult; finish() is reached only after a
                    // successful write.
                    LocalBroadcastManager.getInstance(TakeCameraActivity.this).sendBroadcast(intent);
                    TakeCameraActivity.this.setResult(16, intent);
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Closed in finally so the stream is released whether or not the write
                        // succeeded.
                        outStream.close();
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
     * Becomes true when setStartPreview runs and false after each takePicture call; onClick
     * requires it to be true.
     */
    private boolean safeToTakePicture = false;

    public static final String ACTION_TAKE_CAMERA_RESULT_RECEIVER = "actionTakeCameraResultReceiver";
    public static final String EXTRA_PIC_PATH = "picPath";
    public static final String PHOTO_TEMP_TAG = "PHOTO_TEMP_TAG";
    /**
     * Absolute path that byCamera picks for the system camera app's output, kept so it outlives
     * that method.
     */
    private String imagePath;
    /**
     * Set from the starting intent; when true, onMsgEvent closes this screen on the submit-success
     * message.
     */
    private boolean mIsFromSimpleAnswer;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_take_camera;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (null != intent) {
            photoTempTag = intent.getStringExtra(PHOTO_TEMP_TAG);
            mIsFromSimpleAnswer = intent.getBooleanExtra("take_camera_from_simple_answer", false);
        }
        mSurfaceViewPreview = (SurfaceView) findViewById(R.id.surface_view_preview);
        mBtnTakeCamera = (ImageView) findViewById(R.id.btn_take_camera);
        mHolder = mSurfaceViewPreview.getHolder();
        // With this activity registered as the callback, surfaceCreated, surfaceChanged and
        // surfaceDestroyed start the preview or release the camera.
        mHolder.addCallback(this);
        mBtnTakeCamera.setOnClickListener(this);
        mBtnTakeCamera.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.take_camera));

        // Tapping the preview asks for an autofocus pass; the focus result is ignored and any
        // exception is printed.
        mSurfaceViewPreview.setOnClickListener(v -> {
            try {
                if (mCamera != null) {
                    mCamera.autoFocus((success, camera1) -> {
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public TakeCameraPresenter initPresenter() {
        return new TakeCameraPresenter();
    }

    @Override
    protected void netWorkChange(boolean conn, int number) {

    }


    /**
     * Rotates the shutter button from 0 to 90 degrees when orientation is 2, otherwise from 90
     * back to 0, over duration milliseconds.
     */
    private void changeBtnTakeCameraOrientation() {
        ObjectAnimator objectAnimator = orientation == 2 ? ObjectAnimator.ofFloat(mBtnTakeCamera, "rotation",
                new float[]{0, 90}) : ObjectAnimator.ofFloat(mBtnTakeCamera, "rotation", new float[]{90, 0});
        objectAnimator.setDuration(duration).start();
    }

    /**
     * Separate capture path that hands the photo to the system camera app through
     * ACTION_IMAGE_CAPTURE with request code 8, writing to a camera folder on external storage.
     */
    public void byCamera() {
        String cameraPath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cameraPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/"
                    + "camera" + "/";
            File file = new File(cameraPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        // If external storage is not mounted, cameraPath stays empty, a message is printed and no
        // intent is sent.
        if (cameraPath == null || "".equals(cameraPath)) {
            System.out.println("无法保存照片，请检查SD卡是否挂载");
            return;
        }

        // Second-precision timestamp, so the file name is 14 digits followed by .jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date());

        String imagePathTemp = timeStamp + ".jpg";// 照片命名

        File out = new File(cameraPath, imagePathTemp);
        // 这样就将文件的存储方式和uri指定到了Camera应用中

        Uri uri = Uri.fromFile(out);

        imagePath = cameraPath + imagePathTemp;// 该照片的绝对路径

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT tells the capture app to write the full image to this file Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 8);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened only when none is held. If Camera.open fails, mCamera stays null,
        // initParameters shows a toast and setStartPreview returns early.
        if (mCamera == null) {
            mCamera = getCamera();
            initParameters();
            // Starts the preview now if the holder exists; surfaceCreated also starts it once the
            // surface is ready.
            if (mHolder != null) {
                setStartPreview(mCamera, mHolder);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause and mCamera is nulled, which is what lets onResume
        // reopen it.
        releaseCamera();
    }

    /**
     * Can be called repeatedly, because after the first call mCamera is null and later calls do
     * nothing. The preview callback is cleared and the preview stopped before release.
     */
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
        // Back closes the screen. The method returns true for every key code, so no key reaches
        // the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return true;
    }

    /**
     * Opens the default camera; any exception becomes a null return instead of propagating.
     */
    private Camera getCamera() {
        Camera camera;
        try {
            camera = Camera.open();
        } catch (Exception e) {
            camera = null;
        }
        return camera;
    }

    /**
     * * 初始化相机参数
     */
    private void initParameters() {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            List<Camera.Size> sizeList = params.getSupportedPreviewSizes();
            Iterator<Camera.Size> itSize = sizeList.iterator();
            // Only the first entry of each supported-size list is used, so the list order decides
            // both the preview size and the picture size.
            if (itSize.hasNext()) {
                Camera.Size size = itSize.next();
                params.setPreviewSize(size.width, size.height);
            }

            List<Camera.Size> numberList = params.getSupportedPictureSizes();
            Iterator<Camera.Size> itNumber = numberList.iterator();
            if (itNumber.hasNext()) {
                Camera.Size number = itNumber.next();
                params.setPictureSize(number.width, number.height);
            }
            params.setPictureFormat(ImageFormat.JPEG);
            // Autofocus mode is set only when the device lists it, so setParameters is never
            // handed a focus mode the device does not offer.
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            // The changed parameters only take effect once they are written back here.
            mCamera.setParameters(params);

        } else {
            HLog.d(TAG, "initParameters: 相机硬件不可用...");
            ToastUtils.showShort("相机硬件不可用！");
        }
    }

    private void setStartPreview(Camera camera, SurfaceHolder holder) {
        // no camera available, nothing to preview
        if (camera == null) {
            return;
        }
        try {

            Camera.Parameters parameters = camera.getParameters();
            // Any orientation other than landscape is treated as portrait, with the preview
            // display and saved picture rotated 90 degrees; landscape uses 0.
            if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                parameters.set("orientation", "portrait");
                camera.setDisplayOrientation(90);
                parameters.setRotation(90);
            } else {
                parameters.set("orientation", "landscape");
                camera.setDisplayOrientation(0);
                parameters.setRotation(0);
            }
            camera.setParameters(parameters);
            // The display surface is attached before startPreview so preview frames have a target.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            safeToTakePicture = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            safeToTakePicture = true;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // mCamera may still be null here; setStartPreview returns at once in that case.
        setStartPreview(mCamera, holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null) {
            // The preview is stopped first; setStartPreview then reapplies orientation and
            // attaches the changed surface.
            mCamera.stopPreview();
            setStartPreview(mCamera, holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released as soon as the surface goes away, and the next onResume reopens
        // it.
        releaseCamera();
    }

    @Override
    public void onClick(View v) {
        // mCamera can be null here if the surface was destroyed after the flag was set, so it is
        // checked too.
        if (v.getId() == R.id.btn_take_camera && safeToTakePicture && mCamera != null) {
            // 获得图片
            mCamera.takePicture(null, null, pictureCallback);
            // Cleared right after the call so repeated taps cannot start a second capture; it only
            // becomes true again when setStartPreview runs.
            safeToTakePicture = false;
        }
    }

    /**
     * 把照片竖着恢复
     *
     * @param path 照片的路径
     */
    private void setPictureDegreeZero(String path) {
        try {
            ExifInterface exifInterface = null;
            // 从指定路径下读取图片，并获取其EXIF信息
            exifInterface = new ExifInterface(path);
            // 修正图片的旋转角度，设置其不旋转。这里也可以设置其旋转的角度，可以传值过去，
            // 例如旋转90度，传值ExifInterface.ORIENTATION_ROTATE_90，需要将这个值转换为String类型的
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "no");
            // Writes the changed tag back into the JPEG at path; on an IOException the error is
            // printed and the file keeps its original EXIF data.
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMsgEvent(String what, Object obj) {
        super.onMsgEvent(what, obj);
        // Closes the screen only when this message arrives and mIsFromSimpleAnswer is set; every
        // message still goes to the superclass first.
        if ("simple_student_submit_answer_success".equals(what) && mIsFromSimpleAnswer) {
            finish();
        }
    }
}
