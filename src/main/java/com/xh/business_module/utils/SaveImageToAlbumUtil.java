package com.xh.business_module.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.xh.common.helper.ThreadManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;

import java.io.File;

import frame.utils.BitmapUtil;

/**
 * Saves a picture (a URL or a local path) into the system photo album, at the size it is shown.
 */
public class SaveImageToAlbumUtil {
    private static final String TAG = "SaveImageToAlbumUtil";

    /**
     * Loads the picture off the main thread, writes it as a JPEG to the cache folder and copies
     * that into the album; a toast tells the result. A width or height of 0 or less keeps the
     * picture's own size.
     */
    public static void savePicToLocal(int width, int height, String imageUrl) {
        // Null or empty fails at once, on the caller's thread.
        if (TextUtils.isEmpty(imageUrl)) {
            ToastUtils.showShortSafe("图片地址为空，保存失败");
            return;
        }
        // get() below blocks until the picture is loaded, and Glide refuses it on the main thread.
        ThreadManager.getInstance().execute(() -> {
            Context context = Utils.getContext();
            String albumPath = null;
            try {
                Bitmap bitmap = Glide.with(context).asBitmap().load(imageUrl)
                        .submit(width > 0 ? width : Target.SIZE_ORIGINAL, height > 0 ? height : Target.SIZE_ORIGINAL)
                        .get();
                // Timestamped name so saves in a row write to separate files.
                File file = new File(context.getCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
                // Quality 100; the album copy is made only when the write reports success.
                if (BitmapUtil.saveBitmapFile(bitmap, file.getAbsolutePath(), 100)) {
                    albumPath = BitmapUtil.insertToSystemAlbum2(context, file.getAbsolutePath());
                }
                // The cache copy is removed whether or not it reached the album.
                file.delete();
            } catch (Exception e) {
                HLog.e(TAG, "savePicToLocal: " + imageUrl + " " + e);
            }
            // albumPath stays null on any failure (load, write or insert), so one message covers
            // them all.
            ToastUtils.showShortSafe(albumPath != null ? "已保存到相册" : "保存失败");
        });
    }
}
