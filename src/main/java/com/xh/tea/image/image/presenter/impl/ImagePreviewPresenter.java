/*
 * Presenter for the image preview screen. It reads a local file path from the launching intent,
 * then loads that file through the app's Glide helper. The resulting bitmap or failure is
 * forwarded to the view, but only if a view is still attached. handleIntent must run before
 * loadImage, or the path is null.
 */
package com.xh.tea.image.image.presenter.impl;

import android.content.Intent;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.tea.image.image.presenter.IImagePreviewPresenter;
import com.xh.tea.image.image.ui.IImagePreviewView;
import com.xh.xhcore.common.base.XhBasePresenter;

public class ImagePreviewPresenter extends XhBasePresenter<IImagePreviewView> implements IImagePreviewPresenter {

    private String localPath;

    @Override
    public void handleIntent(Intent intent) {
        if (intent == null) return;
        // Stays null if the extra is absent; the load then goes to the failure path or the Glide
        // helper's own handling.
        this.localPath = intent.getStringExtra("preview_local_path");
    }

    @Override
    public void loadImage() {
        if (mView == null) return;
        //加载预览图片
        SmartGlideUtil.getInstance().loadImage(localPath, DiskCacheStrategy.DATA, new ILoadResultObserver() {
            @Override
            public void onLoadFailed(String exception) {
                // The load is asynchronous, so the view may have detached by the time a result
                // arrives.
                if (mView != null) {
                    mView.loadFail();
                }
            }

            @Override
            public void onLoadSuccess(Bitmap bitmap, Object... args) {
                if (mView != null) {
                    mView.loadSuccess(bitmap);
                }
            }
        });
    }

}
