/*
 * Opens the camera screen to take a photo and returns the photo path to a listener supplied by the
 * caller. startPhoto records the listener, registers a local broadcast receiver for the camera
 * result action and launches the camera activity with the temp file path. doPhotoResult then calls
 * the listener and unregisters and clears the receiver. All of this state lives on the one shared
 * instance, so only one photo request is tracked at a time.
 */
package com.xh.imagephoto;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xh.common.constants.PictureProcessActivityHelper;
import com.xh.common.util.Utils;

public class ImagePhotoManager {
    private static volatile ImagePhotoManager instance;
    private OnPhotoListener mPhotoListener;
    private LocalBroadcastManager localBroadcastManager;
    private PhotoLocalReceiver mPhotoLocalReceiver;


    public static ImagePhotoManager getInstance() {
        if (instance == null) {
            synchronized (ImagePhotoManager.class) {
                if (instance == null) {
                    instance = new ImagePhotoManager();
                }
            }
        }
        return instance;
    }

    private ImagePhotoManager() {
    }

    public interface OnPhotoListener {
        void onResult(String cropPath, String exParams);
    }

    /**
     * @param photoTempFile 拍照图片缓存路径
     */
    public void startPhoto(Context context, String photoTempFile, OnPhotoListener listener) {
        mPhotoListener = listener;
        // The broadcast manager is taken from Utils.getContext(), not from the context argument.
        localBroadcastManager = LocalBroadcastManager.getInstance(Utils.getContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("actionTakeCameraResultReceiver");
        mPhotoLocalReceiver = new PhotoLocalReceiver();
        localBroadcastManager.registerReceiver(mPhotoLocalReceiver, filter);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The camera screen receives the cache path for the photo under the key PHOTO_TEMP_TAG.
        intent.putExtra("PHOTO_TEMP_TAG",photoTempFile);
        PictureProcessActivityHelper.jump("TakeCameraActivity", intent);
    }

    /**
     * Calls the listener once if it is set, then clears the listener, receiver and manager, so a
     * repeated call has no effect.
     */
    public void doPhotoResult(String photoPath, String exParams) {
        if (mPhotoListener != null) {
            mPhotoListener.onResult(photoPath, exParams);
        }
        mPhotoListener = null;
        if (mPhotoLocalReceiver != null && localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(mPhotoLocalReceiver);
        }
        localBroadcastManager = null;
        mPhotoLocalReceiver = null;
    }


    /**
     * 清除listener
     */
    public void clearPhotoListener() {
        // Only the listener is dropped; the receiver remains registered until doPhotoResult runs.
        mPhotoListener = null;
    }
}
