/*
 * Shows one image in a crop view and runs a load, crop and reload cycle for it. initData decodes
 * the file scaled to the screen and applies the rotation stored in the file. When the image is
 * rotated, it writes an upright copy and points both the crop view and mImagePath at that copy.
 * startCropImage creates an output file, tells the listener, and passes this view to the crop view
 * as both callbacks. On success the cropped file goes back through initData, cropping is turned
 * off and the listener gets the path.
 */
package com.xh.tea.image.widget;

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
import com.xh.xhcore.common.util.XHLog;

import frame.utils.BitmapUtil;
import frame.utils.ScreenUtil;

import java.io.File;

/**
 * 图片裁剪视图
 */
public class ImageCropView extends RelativeLayout implements IMGCropCallback, IMGSaveCallback {
    public static final String TAG = "ImageCropView";
    private IMGCropImageView mImgCropImageView;
    private Context mContext;

    /**
     * Path of the image currently shown. initData replaces it with the rotated copy, and saveImage
     * replaces it with a new crop file. getImagePath turns null into "".
     */
    private String mImagePath;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCropView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View.inflate(mContext, R.layout.image_crop_view_pager_item_layout, ImageCropView.this);
        this.mImgCropImageView = (IMGCropImageView) findViewById(R.id.image_crop_image_view);
    }

    public void initData(final String imgPath) {
        this.mImagePath = imgPath;

        // The bitmap is sampled against the screen width and height, so large photos are not
        // decoded at full size.
        Bitmap bitmap = ScreenshotViewUtil.getInstance().decodeSampledBitmapFromFile(imgPath, ScreenUtil.
                getScreenWidth(XHApplication.getXhBaseApplication()), ScreenUtil.getScreenHeight(XHApplication.getXhBaseApplication()));
        int rotateAngle = ScreenshotViewUtil.getInstance().readPictureDegree(imgPath);
        // The angle read from the file is applied before display, and both branches below show
        // this rotated bitmap.
        Bitmap bt = ScreenshotViewUtil.getInstance().rotaingImageView(rotateAngle, bitmap);

        // Only a positive angle writes a new file. If the source file is gone or the base path is
        // empty, nothing is set on the crop view and mImagePath keeps the original path.
        if (rotateAngle > 0) {
            File imageFile = new File(imgPath);
            if (imageFile.exists()) {
                // 保存图片到本地并直接显示
                String imageBasePathTmp = FilePathUtil.getZalneRexImageBasePath();
                if (!TextUtils.isEmpty(imageBasePathTmp)) {
                    // The file name is the current time in milliseconds plus ".jpg", and the
                    // bitmap is saved at quality 100.
                    String imgName = System.currentTimeMillis() + ".jpg";
                    BitmapUtil.saveBitmapFile(bt, imageBasePathTmp, imgName, 100);
                    String imgFile = imageBasePathTmp + File.separator + imgName;
                    // 将图片加载到裁剪页
                    mImgCropImageView.setImageBitmap(bt);
                    mImgCropImageView.setPhotoPath(imgFile);
                    // The crop view's photo path and mImagePath are kept equal, so getImagePath
                    // reports the file actually shown.
                    this.mImagePath = imgFile;
                }
            }
        } else {
            mImgCropImageView.setImageBitmap(bt);
            mImgCropImageView.setPhotoPath(mImagePath);
        }
    }

    /**
     * 保存图片
     *
     * 注： targetType = 0 时不保存图片
     */
    private void saveImage(int targetType, final Bitmap bitmap) {
        // A targetType of 0 skips saving. Any other value makes a new .JPG crop file and points
        // mImagePath at it before the background write begins. If making the file throws,
        // mImagePath stays unchanged and nothing is written.
        if( targetType != 0 ) {
            try {
                mImagePath = IMGFileUtils.createCropFile(".JPG").getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // The bitmap is written at quality 80 off the calling thread. onResult is empty, so no
            // caller is told when the write ends.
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

    /**
     * 支持裁剪框是否可编辑
     */
    public void setCropEnabled(final boolean isCropEnabled) {
        mImgCropImageView.setCropEnabled(isCropEnabled);
    }

    /**
     * 旋转图片
     */
    public void rotateImage() {
        // Each call turns the image by the crop view's minus-90-degree step.
        mImgCropImageView.rotateImage(IMGCropImageView.RotateDegrees.ROTATE_M90D);
    }

    /**
     * 裁剪图片
     */

    public void startCropImage(OnCropImageListener observer) {
        // The listener is stored before the output file is made, so it is replaced even when file
        // creation fails and the method returns early.
        this.mOnCropImageListener = observer;
        Uri uri = null;
        try {
            uri = Uri.fromFile(IMGFileUtils.createCropFile(".JPG"));
            XHLog.d(TAG, "Uri: " + uri.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("文件创建失败！");
            XHLog.d(TAG, "裁剪异常！ ");
            return;
        }

        if (null != mOnCropImageListener) {
            mOnCropImageListener.onStartCrop();
        }

        // This view passes itself as both crop and save callback, so the result comes back through
        // onSuccess(Uri) or onError.
        mImgCropImageView.startCrop(uri, this, this);
    }

    public String getImagePath() {
        return mImagePath == null ? "" : mImagePath;
    }

    @Override
    public void onSuccess(final Bitmap cropBitmap) {
        XHLog.d(TAG, "裁剪成功 ");
    }

    @Override
    public void onSuccess(final Uri imgUri) {
        // Reloading through initData replaces mImagePath with the cropped file, or with its
        // rotated copy. The listener still gets imgUri.getPath(), which differs from mImagePath
        // whenever a rotated copy was written.
        initData(imgUri.getPath());
        HLog.d(TAG, "onSuccess: 图片裁剪成功！");
        mImgCropImageView.setCropEnabled(false);

        if( null!= mOnCropImageListener ){
            mOnCropImageListener.onCropSuccess(imgUri.getPath());
        }
    }

    @Override
    public void onError() {
        // Shows a toast and logs before passing a fixed message to the listener.
        ToastUtils.showShort("裁剪失败！");
        XHLog.d(TAG, "裁剪失败！");
        if( null!= mOnCropImageListener ){
            mOnCropImageListener.onCropFailed("图片裁剪失败!");
        }
    }

    public Bitmap getImageBitmap() {
        return mImgCropImageView.getImageBitmap();
    }

    private OnCropImageListener mOnCropImageListener;

    public IMGCropImageView getImgCropImageView() {
        return mImgCropImageView;
    }

    /**
     * onStartCrop fires after the output file exists and before the crop starts. onCropSuccess or
     * onCropFailed follows, depending on how the crop view reports.
     */
    public interface OnCropImageListener {

        /**
         * 图片裁剪开始
         */
        void onStartCrop();

        /**
         * 图片裁剪成功
         * @param path
         */
        void onCropSuccess(String path);

        /**
         * 图片裁剪失败
         * @param msg   提示信息
         */
        void onCropFailed(String msg);
    }

}
