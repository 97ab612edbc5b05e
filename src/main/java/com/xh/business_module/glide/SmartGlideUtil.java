/*
 * Loads images with Glide through many overloads that differ in cache strategy, transformations,
 * placeholders, decode size and target. Most overloads follow one path: return early on an empty
 * URL, resolve the current activity from AppManager or fall back to the context from Utils, log,
 * build RequestOptions, then start an asBitmap request. That request reports to a
 * CommonRequestListener and renders into an ImageView or a CommonCustomTarget. A few overloads
 * simply forward to SmartGlideUtil2.INSTANCE. getCacheFile waits on a FutureTarget for the
 * downloaded file, and downloadImage runs that wait inside an AbstractRxAsyncTask, passing the
 * caller a FileBitmapDecoderFactory for the file.
 */
package com.xh.business_module.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.xh.business_module.R;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.glide.transformat.RoundTransformation;
import com.xh.business_module.largeImage.factory.BitmapDecoderFactory;
import com.xh.business_module.largeImage.factory.FileBitmapDecoderFactory;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.XHFileUtil;

import java.io.File;

/**
 * Holds no per-request state; every call builds its own RequestOptions and listener, so overloads
 * can be called concurrently for different views.
 */
public class SmartGlideUtil {
    private final static String TAG = "SmartGlideUtil";
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static SmartGlideUtil instance;

    /**
     * Private so the only way to obtain an instance is getInstance.
     */
    private SmartGlideUtil() {
    }

    public static SmartGlideUtil getInstance() {
        if (instance == null) {
            instance = new SmartGlideUtil();
        }
        return instance;
    }

    /**
     * The loading logic for this overload lives in SmartGlideUtil2; false is passed as its final
     * argument.
     */
    public void loadImage(String imageUrl, DiskCacheStrategy cacheStrategy,
                          ILoadResultObserver resultObserver) {
        SmartGlideUtil2.INSTANCE.loadImage(imageUrl, cacheStrategy, resultObserver, false);
    }

    public void loadImage(String imageUrl, ILoadResultObserver resultObserver, ImageView imageView) {
        // TextUtils.isEmpty is true for both null and "", so no request starts, the observer is
        // never called and the ImageView keeps whatever it already shows.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // Glide.with(activity) ties the request to that activity's lifecycle; when no activity is
        // current, the fallback context from Utils is used instead.
        Context context = AppManager.getAppManager().currentActivity();
        context = context == null ? Utils.getContext() : context;
        HLog.d(TAG, context + " loadImage2: url=" + imageUrl);


        // DATA keeps the original downloaded bytes on disk, so centerCrop runs again on each
        // decode instead of being cached as a result.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.image_loading_icon)
                .error(R.drawable.image_load_failed)
                .centerCrop()
                .dontAnimate();
        // The listener hears about success or failure before Glide hands the bitmap to the
        // ImageView.
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(imageView);
    }

    public void loadImage(String imageUrl, BitmapTransformation bitmapTransformation,
                          ILoadResultObserver resultObserver, ImageView imageView) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        context = context == null ? Utils.getContext() : context;
        HLog.d(TAG, context + " loadImage3: url=" + imageUrl);

        // Transformations apply in the given order: CenterCrop first, then the caller's
        // transformation on the cropped bitmap.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new CenterCrop(), bitmapTransformation)
                .placeholder(R.drawable.image_loading_icon)
                .error(R.drawable.image_load_failed)
                .dontAnimate();
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(imageView);
    }


    /**
     * No placeholder or error drawable is set because the result never reaches a view; the
     * observer only hears of it through the listener.
     */
    public void loadImage(String imageUrl, DiskCacheStrategy cacheStrategy,
                          BitmapTransformation bitmapTransformation,
                          ILoadResultObserver resultObserver) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        context = context == null ? Utils.getContext() : context;
        HLog.d(TAG, context + " loadImage4: url=" + imageUrl);

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(cacheStrategy)
                .transform(bitmapTransformation)
                .dontAnimate();
        // Unlike the other overloads, the listener here is built with true as its first argument.
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(true, imageUrl, resultObserver))
                .into(new CommonCustomTarget());
    }

    /**
     * The caller supplies the context, so a null context is rejected alongside an empty URL
     * instead of falling back to the current activity.
     */
    public void loadImage(Context context, String imageUrl, DiskCacheStrategy cacheStrategy,
                          BitmapTransformation bitmapTransformation,
                          ILoadResultObserver resultObserver) {
        if (context == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }

        HLog.d(TAG, context + " loadImage4: url=" + imageUrl);

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(cacheStrategy)
                .transform(bitmapTransformation)
                .dontAnimate();
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(new CommonCustomTarget());
    }

    /**
     * Forwards to SmartGlideUtil2 with "fitCenter" as the scale mode.
     */
    public void loadImageList(String imageUrl, ImageView imageView) {
        SmartGlideUtil2.INSTANCE.loadImageList(imageUrl, imageView, "fitCenter");
    }

    public void loadImageList(String imageUrl, ImageView imageView, ILoadResultObserver resultObserver) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        context = context == null ? Utils.getContext() : context;
        HLog.d(TAG, context + " loadImage6: url=" + imageUrl);
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.item_image_loading)
                .error(R.drawable.item_image_loading)
                .dontAnimate();
        // The request is bound to the context from Utils rather than to the resolved activity;
        // here that activity only appears in the log line.
        Glide.with(Utils.getContext())
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(imageView);
    }

    /**
     * Blocks the calling thread until Glide finds the source in its cache or downloads it, and
     * returns the file Glide holds for that URL.
     */
    public File getCacheFile(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        FutureTarget<File> future = Glide.with(Utils.getContext())
                .asFile()
                .load(imageUrl)
                .submit();
        File cacheFile;
        try {
            // Waits without a timeout. Any exception from the wait, including a failed load or an
            // interrupt, is swallowed, and the method returns null.
            cacheFile = future.get();
        } catch (Exception e) {
            cacheFile = null;
            e.printStackTrace();
        }
        return cacheFile;
    }

    /**
     * With no diskCacheStrategy set, Glide's default strategy (AUTOMATIC) applies, and placeholder
     * and errorDrawable are drawable resource ids.
     */
    public void loadImage(String imageUrl, int placeholder, int errorDrawable,
                          ILoadResultObserver resultObserver) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        context = context == null ? Utils.getContext() : context;
        HLog.d(TAG, context + " loadImage7: url=" + imageUrl);

        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(errorDrawable);
        Glide.with(Utils.getContext())
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(new CommonCustomTarget());
    }

    public void loadImage(String imageUrl, int placeholder, int errorDrawable,
                          ILoadResultObserver resultObserver, ObjectKey key) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        context = context == null ? Utils.getContext() : context;
        HLog.d(TAG, context + " loadImage8: url=" + imageUrl);

        // The signature is mixed into Glide's cache keys, so passing a new ObjectKey for the same
        // URL bypasses earlier cached copies; for example, the file's modification time as key
        // reloads after each change.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(errorDrawable)
                .signature(key);
        Glide.with(Utils.getContext())
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(new CommonCustomTarget());
    }

    public void loadImage(String imageUrl, int placeholder, int errorDrawable, ImageView imageView) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        context = context == null ? Utils.getContext() : context;
        HLog.d(TAG, context + " loadImage10: url=" + imageUrl);
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(errorDrawable);
        Glide.with(Utils.getContext())
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, null))
                .into(imageView);

    }

    public void loadImage(String imageUrl, ILoadResultObserver resultObserver, ImageView imageView, int width, int height) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        context = context == null ? Utils.getContext() : context;
        HLog.d(TAG, context + " loadImage11: url=" + imageUrl);

        // override fixes the decode size to width x height instead of measuring the ImageView.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(width, height);
        Glide.with(Utils.getContext())
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(imageView);
    }

    /**
     * The int is passed straight to Glide.load, which treats an Integer model as a resource id.
     * There is no asBitmap or empty check, and the default drawable pipeline is used.
     */
    public void loadImage(int imageUrl, ImageView imageView) {
        Context context = AppManager.getAppManager().currentActivity();
        context = context == null ? Utils.getContext() : context;
        HLog.d(TAG, context + " loadImage12: url=" + imageUrl);

        Glide.with(Utils.getContext())
                .load(imageUrl)
                .centerInside()
                .into(imageView);

    }

    /**
     * Does no empty-URL check, so a null or empty model still goes to Glide.
     */
    public void loadImage(String imageUrl, ImageView imageView) {
        Context context = AppManager.getAppManager().currentActivity();
        context = context == null ? Utils.getContext() : context;
        HLog.d(TAG, context + " loadImage12: url=" + imageUrl);

        Glide.with(Utils.getContext())
                .load(imageUrl)
                .centerInside()
                .into(imageView);

    }

    public void loadImage(String imageUrl, ObjectKey key, ImageView imageView) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        context = context == null ? Utils.getContext() : context;
        HLog.d(TAG, context + " loadImage13: url=" + imageUrl);

        // No listener is attached, so success or failure is only visible in the ImageView.
        RequestOptions options = new RequestOptions()
                .signature(key);
        Glide.with(Utils.getContext())
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .into(imageView);

    }

    public void loadImageRound(String imageUrl, int radius, ImageView imageView) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        context = context == null ? Utils.getContext() : context;
        HLog.d(TAG, context + " loadImage14: url=" + imageUrl);

        // CenterCrop runs before RoundTransformation, so the rounding works on the already cropped
        // bitmap; the URL and radius go to RoundTransformation unchanged.
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new RoundTransformation(imageUrl, radius));
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }

    /**
     * The caller owns the target and can keep it to cancel or reuse it. The tag is handed to the
     * listener with the observer, so results of parallel loads can be told apart.
     */
    public void loadImage(String imageUrl, DiskCacheStrategy cacheStrategy,
                          ILoadResultObserver resultObserver,
                          int tag, CommonCustomTarget commonCustomTarget) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        context = context == null ? Utils.getContext() : context;
        HLog.d(TAG, context + " loadImage15: url=" + imageUrl);

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(cacheStrategy);
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, resultObserver, tag))
                .into(commonCustomTarget);
    }

    public void loadImage(String imageUrl, ILoadResultObserver resultObserver) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        context = context == null ? Utils.getContext() : context;
        HLog.d(TAG, context + " loadImage16: url=" + imageUrl);

        // Uses Glide's defaults for caching and transformation and delivers the bitmap only
        // through the listener.
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(new CommonCustomTarget());
    }

    /**
     * No empty-URL check guards this overload. thumbnail is a size multiplier for a smaller
     * preview request loaded alongside the full one: with 0.1f and an override of 1000x800, the
     * preview decodes at about 100x80.
     */
    public void loadImage(String imageUrl,
                          DiskCacheStrategy cacheStrategy,
                          DecodeFormat decodeFormat,
                          float thumbnail,
                          int width, int height,
                          ILoadResultObserver resultObserver, ImageView imageView) {
        Context context = AppManager.getAppManager().currentActivity();
        context = context == null ? Utils.getContext() : context;
        HLog.d(TAG, context + " loadImage17: url=" + imageUrl);

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(cacheStrategy)
                .format(decodeFormat)
                .override(width, height)
                .dontAnimate();
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .thumbnail(thumbnail)
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(imageView);
    }

    public void loadImage(String imageUrl, boolean skipMemoryCache, DiskCacheStrategy cacheStrategy,
                          ILoadResultObserver resultObserver, ImageView imageView) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        context = context == null ? Utils.getContext() : context;
        HLog.d(TAG, context + " loadImage17: url=" + imageUrl);

        // skipMemoryCache(true) makes Glide neither read nor write the memory cache, while disk
        // behaviour still follows cacheStrategy.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(skipMemoryCache)
                .diskCacheStrategy(cacheStrategy);
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(imageView);
    }


    /**
     * call performs the blocking getCacheFile, and onResult receives its return value. The
     * observer is told only about success; a null or missing file produces no callback at all.
     */
    public void downloadImage(final String imageUrl, final IDownloadImageResultObserver resultObserver) {
        AbstractRxAsyncTask<File> task = new AbstractRxAsyncTask<File>() {
            @Override
            protected File call() {
                return getCacheFile(imageUrl);
            }

            @Override
            protected void onResult(File resource) {
                // Null from getCacheFile also fails this check, so the path is read only when a
                // file exists.
                if (XHFileUtil.isFileExists(resource)) {
                    HLog.d(TAG, "onResourceReady: resource" + resource.getPath());
                    if (resultObserver != null) {
                        // The observer receives a decoder factory over the cached file rather than
                        // a decoded bitmap, leaving decoding to the caller.
                        resultObserver.onDownloadSuccess(new FileBitmapDecoderFactory(resource));
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * 加载图片，不会保存缓存,居中显示在view内
     *
     * @param imageUrl
     * @param resultObserver
     * @param imageView
     */
    public void loadImageNoCacheCenterInside(String imageUrl,
                                             ILoadResultObserver resultObserver,
                                             ImageView imageView) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        context = context == null ? Utils.getContext() : context;
        HLog.d(TAG, context + " loadImage2: url=" + imageUrl);

        // Skipping the memory cache and using DiskCacheStrategy.NONE means every call downloads
        // the image again.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.image_loading_icon)
                .error(R.drawable.image_load_failed)
                .centerInside()
                .dontAnimate();
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(imageView);
    }

    /**
     * 加载图片,居中显示在view内
     *
     * @param imageUrl
     * @param resultObserver
     * @param imageView
     */
    public void loadImageCenterInside(String imageUrl,
                                      ILoadResultObserver resultObserver,
                                      ImageView imageView) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        context = context == null ? Utils.getContext() : context;
        HLog.d(TAG, context + " loadImage2: url=" + imageUrl);

        // Same as loadImageNoCacheCenterInside but with caching: DATA keeps the source bytes on
        // disk and the memory cache stays enabled.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.image_loading_icon)
                .error(R.drawable.image_load_failed)
                .centerInside()
                .dontAnimate();
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(imageView);
    }

    /**
     * The callback for downloadImage, invoked only when the cached file exists.
     */
    public interface IDownloadImageResultObserver {
        void onDownloadSuccess(BitmapDecoderFactory bitmapDecoderFactory);
    }
}
