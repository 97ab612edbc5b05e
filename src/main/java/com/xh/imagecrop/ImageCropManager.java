/*
 * Launches a crop screen for one image and hands the cropped result back to a listener supplied by
 * the caller. startCrop stores the listener and registers a local broadcast receiver for the
 * image-selected action. It then opens the crop activity through PictureProcessActivityHelper with
 * a bundle that describes the image. doCropResult delivers the result, then drops the listener and
 * unregisters the receiver, so each startCrop is meant to be closed by one doCropResult. The
 * listener, receiver and broadcast manager all sit on the single shared instance, so a second
 * startCrop before a result replaces the first caller's listener.
 */
package com.xh.imagecrop;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xh.common.constants.PictureProcessActivityHelper;

import java.util.ArrayList;

public class ImageCropManager {
    /**
     * Volatile so that the double-checked lock in getInstance hands every thread a fully built
     * instance.
     */
    private static volatile ImageCropManager instance;
    private OnCropListener mOnCropListener;
    private CropLocalReceiver mCropLocalReceiver;
    private LocalBroadcastManager localBroadcastManager;

    public static ImageCropManager getInstance() {
        if (instance == null) {
            synchronized (ImageCropManager.class) {
                if (instance == null) {
                    instance = new ImageCropManager();
                }
            }
        }
        return instance;
    }

    private ImageCropManager() {
    }

    /**
     * @param rightBtnTxt 右侧按钮文字，为空时不设置
     */
    public void startCrop(Context context, String originImagePath, String cropTag,
                          boolean isLandscapeOriention,  OnCropListener listener,String rightBtnTxt) {
        mOnCropListener = listener;
        mCropLocalReceiver = new CropLocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();

        // Only broadcasts carrying this exact action string reach the receiver.
        filter.addAction("com.xh.image.image.ui.impl.image_selected");
        localBroadcastManager.registerReceiver(mCropLocalReceiver, filter);
        // The crop screen takes a list of paths, but here the list always holds just the one
        // image.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(originImagePath);
        //开始剪切图
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("image_path", paths);
        //保存是否旋转屏幕
        bundle.putBoolean("screen_orientation", isLandscapeOriention);
        bundle.putString("crop_image_index_tag", cropTag);
        // The right button key is left out entirely when the text is null or empty.
        if(!TextUtils.isEmpty(rightBtnTxt)) {
            bundle.putString("RIGHT_BTN_TEXT",rightBtnTxt);
        }
        Intent cropIntent = new Intent();
        cropIntent.putExtra("bundle", bundle);
        // Android requires NEW_TASK when an activity is started from a context that is not an
        // Activity.
        cropIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PictureProcessActivityHelper.jump("CropImageActivity", cropIntent);
    }

    /**
     * Same as the full overload, with a null right button text, so no button text is put in the
     * bundle.
     */
    public void startCrop(Context context, String originImagePath, String cropTag,
                          boolean isLandscapeOriention,  OnCropListener listener){
        startCrop(context,originImagePath,cropTag,isLandscapeOriention,listener,null);
    }

    public interface OnCropListener {
        void onCrop(String cropPath, String exParams);
    }

    /**
     * Delivers a result at most once. The listener is called if still set, then the listener,
     * receiver and manager are all cleared, so a repeated call does nothing.
     */
    public void doCropResult(String cropPath, String exParams) {
        if (mOnCropListener != null) {
            mOnCropListener.onCrop(cropPath, exParams);
        }
        mOnCropListener = null;
        if (mCropLocalReceiver != null && localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(mCropLocalReceiver);
        }
        localBroadcastManager = null;
        mCropLocalReceiver = null;
    }


    /**
     * 清除listener
     */
    public void clearCropListener() {
        // Only the listener is dropped; the receiver stays registered until doCropResult runs.
        mOnCropListener = null;
    }
}
