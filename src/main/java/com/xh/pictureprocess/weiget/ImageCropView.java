/*
 * Shows an image file inside an inflated crop widget and runs cropping on it, reporting the
 * outcome to an OnCropImageListener. initData decodes the file at roughly screen size and rotates
 * it by the degree ScreenshotViewUtil reads from the file. When that degree is positive, it saves
 * the rotated bitmap as a new JPEG and uses that copy as the current path. startCropImage creates
 * an output file and passes this view as both crop and save callback. The crop result comes back
 * through onSuccess(Uri), which reloads the cropped file through initData, or through onError.
 */
package com.xh.pictureprocess.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.xh.business_module.R;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.common.base.XHApplication;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.IMGFileUtils;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.crop.IMGCropImageView;
import com.xh.common.widget.crop.callback.IMGCropCallback;
import com.xh.common.widget.crop.callback.IMGSaveCallback;

import frame.utils.BitmapUtil;
import frame.utils.ScreenUtil;

import java.io.File;

/**
 * @Description 图片裁剪
 */
public class ImageCropView extends RelativeLayout implements IMGCropCallback, IMGSaveCallback {


    public static final String TAG = "ImageCropView";

    private IMGCropImageView mImgCropImageView;
    /**
     * Path of the image currently shown. It starts as the path given to initData and is replaced
     * by the rotated copy, the saved crop file or the crop result; getImagePath turns null into
     * "".
     */
    private String mImagePath;
    /**
     * Set by startCropImage and nulled by clear, so callbacks after clear reach no listener.
     */
    private OnCropImageListener mOnCropImageListener;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.image_crop_view_pager_item_layout, this);
        mImgCropImageView = findViewById(R.id.image_crop_image_view);

    }

    /**
     * Must run after initView has found the crop widget, since both branches call into
     * mImgCropImageView.
     */
    public void initData(String path) {
        mImagePath = path;
        Bitmap bitmap = ScreenshotViewUtil.getInstance()
                .decodeSampledBitmapFromFile(path, ScreenUtil.getScreenWidth(XHApplication.getXhBaseApplication()),
                        ScreenUtil.getScreenHeight(XHApplication.getXhBaseApplication()));
        //读取图片旋转角度
        int degree = ScreenshotViewUtil.getInstance().readPictureDegree(path);
        Bitmap rotateBitmap = ScreenshotViewUtil.getInstance().rotaingImageView(degree, bitmap);
        // Only a positive degree triggers the saved copy; zero or negative degrees show the bitmap
        // as returned and keep the original path.
        if (degree > 0) {
            File srcFile = new File(path);
            // If the source file is missing or the folder path is empty, nothing is set on the
            // widget and mImagePath keeps the given path.
            if (srcFile.exists()) {
                String folderPath = FilePathUtil.getZalneRexImageBasePath();
                if (!TextUtils.isEmpty(folderPath)) {
                    String fileName = System.currentTimeMillis() + ".jpg";
                    BitmapUtil.saveBitmapFile(rotateBitmap, folderPath, fileName, 100);
                    // Rebuilds the same folder-plus-name path that saveBitmapFile was given, so
                    // the widget and mImagePath point at the written copy.
                    String sysCorPath = folderPath + File.separator + fileName;
                    mImgCropImageView.setImageBitmap(rotateBitmap);
                    mImgCropImageView.setPhotoPath(sysCorPath);
                    mImagePath = sysCorPath;
                }
            }
        } else {
            mImgCropImageView.setImageBitmap(rotateBitmap);
            mImgCropImageView.setPhotoPath(mImagePath);
        }
    }

    /**
     * 角度不为0时，把图片另存到新建的裁剪文件
     * @param bitmap
     */
    private void saveImage(int degree, final Bitmap bitmap) {
        // For any nonzero degree, mImagePath is moved to a new crop file, and the bitmap is then
        // written to it at quality 80 on a background task; if creating the file throws, the
        // method returns with mImagePath unchanged.
        if (degree!=0){
            try {
                mImagePath = IMGFileUtils.createCropFile(".JPG").getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            new AbstractRxAsyncTask<Void>() {
                @Override
                protected Void call() {
                    ScreenshotViewUtil.getInstance().savePhotoToSD(80, bitmap, mImagePath);
                    return null;
                }

                @Override
                protected void onResult(Void result) {
                }
            }.execute();
        }
    }

    public void setCropEnabled(boolean enabled) {
        mImgCropImageView.setCropEnabled(enabled);
    }

    public void rotateImage() {
        mImgCropImageView.rotateImage(IMGCropImageView.RotateDegrees.ROTATE_M90D);
    }

    /**
     * If the output file can't be created, a toast is shown and the method returns before
     * onStartCrop, so the listener sees neither a start nor a result.
     */
    public void startCropImage(OnCropImageListener onCropImageListener) {
        this.mOnCropImageListener = onCropImageListener;
        Uri uri;
        try {
            File imgFile = IMGFileUtils.createCropFile(".JPG");
            uri = Uri.fromFile(imgFile);
            HLog.d(TAG, "Uri: " + uri.getPath()+"");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("文件创建失败！");
            HLog.d(TAG, "裁剪异常！ ");
            return;
        }
        if (mOnCropImageListener != null) {
            mOnCropImageListener.onStartCrop();
        }
        mImgCropImageView.startCrop(uri, ImageCropView.this, ImageCropView.this);
    }

    public String getImagePath() {
        return mImagePath==null? "":mImagePath;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        HLog.d(TAG, "裁剪成功 ");
    }

    @Override
    public void onSuccess(Uri uri) {
        // Reloading makes the cropped file the displayed image and mImagePath; if it reads as
        // rotated it is saved again under a new name, while the listener still gets the crop
        // file's own path.
        initData(uri.getPath());
        HLog.d(TAG, "onSuccess: 图片裁剪成功！");
        // After a successful crop the widget is left in view-only mode until setCropEnabled(true)
        // is called again.
        mImgCropImageView.setCropEnabled(false);
        if (mOnCropImageListener != null) {
            mOnCropImageListener.onCropSuccess(uri.getPath());
        }
    }

    @Override
    public void onError() {
        ToastUtils.showShort("裁剪失败！");
        HLog.d(TAG, "裁剪失败！");
        if (mOnCropImageListener != null) {
            mOnCropImageListener.onCropFailed("图片裁剪失败!");
        }
    }

    public Bitmap getImageBitmap() {
        return mImgCropImageView.getImageBitmap();
    }

    public IMGCropImageView getImgCropImageView() {
        return mImgCropImageView;
    }

    /** Drops the image (frees its bitmap) and the crop listener. */
    public void clear() {
        mOnCropImageListener = null;
        mImgCropImageView.setImageBitmap(null);
    }

    public interface OnCropImageListener {
        void onStartCrop();

        void onCropSuccess(String path);

        void onCropFailed(String msg);
    }

}
