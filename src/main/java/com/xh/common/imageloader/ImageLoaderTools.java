package com.xh.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Image loading through Glide.
 */
public class ImageLoaderTools {
    /**
     * Created eagerly; the class keeps no state of its own.
     */
    private static final ImageLoaderTools INSTANCE = new ImageLoaderTools();

    public static ImageLoaderTools getInstance() {
        return INSTANCE;
    }

    /**
     * Decodes a local picture into a bitmap for the target; the signature keys the cache, so a
     * file changed at the same path is read again.
     */
    public void loadImageFile(Context context, File file, int placeholderResId, int errorResId, Key signature, Target<Bitmap> target) {
        // The disk cache is off, so a load that misses the memory cache decodes the file again.
        // Passing a new signature for a changed file makes Glide read it again.
        Glide.with(context)
                .asBitmap()
                .load(file)
                .apply(new RequestOptions()
                        .placeholder(placeholderResId)
                        .error(errorResId)
                        .signature(signature)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(target);
    }
}
