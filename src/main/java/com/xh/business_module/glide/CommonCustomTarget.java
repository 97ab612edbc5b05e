package com.xh.business_module.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A bitmap target with no view, at the image's own size: the loads that use it hand the result
 * on through their request listener, so the target keeps nothing.
 */
public class CommonCustomTarget extends CustomTarget<Bitmap> {

    /**
     * Left empty: the bitmap reaches the caller through the request listener and is not held here.
     */
    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
    }

    /**
     * Nothing to clear, since no view or bitmap is kept.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
