/*
 * Wraps Glide image loading behind a lazily created singleton. The loadImage variants and
 * loadImageList differ in target (an ImageView, a caller's SimpleTarget, or an empty target), in
 * disk cache strategy, and in sizing and placeholder drawables. Every variant hooks
 * onResourceReady to call fileCheckIntercept with the url. When FileCheckManager accepts entries,
 * that method hands work to one background thread, which asks Glide for the cached original file
 * and registers its path with the url. The loadImage variants use the current Activity as the
 * Glide context and fall back to the application context, while loadImageList and the file lookup
 * use the application context.
 */
package com.xh.comm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.xh.business_module.R;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.filecheck.FileCheckManager;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * <pre>
 *     desc   : 添加加载结果监听，加载成功后添加缓存文件拦截器
 * </pre>
 */
public class GlideUtils {

    private static final String TAG = "GlideUtils";
    /**
     * Created on the first getInstance call.
     */
    private static GlideUtils instance;
    /**
     * One worker thread, so cache-file lookups queued by fileCheckIntercept run one at a time, in
     * submission order, without blocking the thread that loaded the image.
     */
    private static Executor singleExecutor = Executors.newSingleThreadExecutor();

    public static GlideUtils getInstance(){
        if(instance == null){
            instance = new GlideUtils();
        }
        return instance;
    }

    private GlideUtils(){

    }

    /**
     * Loads a bitmap into a target that ignores it, so the result reaches the caller only through
     * listener, whose return values are passed back to Glide. listener must be non-null, because
     * both callbacks call it directly.
     */
    public void loadImage(final String url, final DiskCacheStrategy diskCacheStrategy, final RequestListener<Bitmap> listener){
        // 优先使用当前Activity，没有时使用应用Context
        Log.d(TAG, "loadImage1: url=" + url);
        // Glide.with(Activity) ties the request to that Activity's lifecycle. When no current
        // Activity is returned, the application context is used instead.
        Context activity = AppManager.getAppManager().currentActivity();
        Glide.with(activity == null ? Utils.getContext() : activity)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(diskCacheStrategy).dontAnimate()
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return listener.onLoadFailed(e,model,target,isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Queued before the listener runs, so the file check happens whatever the
                        // listener returns.
                        fileCheckIntercept(url);
                        return listener.onResourceReady(resource,model,target,dataSource,isFirstResource);
                    }
                }).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

            }
        });
    }

    /**
     * Fixed DATA (source) disk caching keeps the original download on disk. getCacheFile can then find it
     * for the file check. centerCrop is applied after the given transformation in the chain.
     */
    public void loadImage(final String url, BitmapTransformation transformation, final RequestListener<Bitmap> listener, ImageView imageView){
        HLog.d(TAG,"loadImage11: url = " +url);
        Context activity = AppManager.getAppManager().currentActivity();
        Glide.with(activity == null ? Utils.getContext() : activity)
                .asBitmap()
                .load(url)
                .placeholder(R.drawable.image_loading_icon)
                .error(R.drawable.image_load_failed)
                .transform(new MultiTransformation<Bitmap>(transformation, new CenterCrop()))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return listener.onLoadFailed(e,model,target,isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        HLog.d(TAG,"onResourceReady11: url = "+url);
                        fileCheckIntercept(url);
                        return listener.onResourceReady(resource,model,target,dataSource,isFirstResource);
                    }
                }).into(imageView);
    }

    /**
     * Shows item_image_loading on imageView straight away, but the loaded bitmap is never set on
     * the view. Success hands the bitmap to loadImageResult, and failure sets image_load_failed on
     * the view. loadImageResult may be null.
     */
    public void loadImage(final String url, final ImageView imageView, final DiskCacheStrategy diskCacheStrategy, final ILoadImageResult loadImageResult){
        HLog.d(TAG,"loadImage2: url=" + url);
        imageView.setImageResource(R.drawable.item_image_loading);
        Context activity = AppManager.getAppManager().currentActivity();
        Glide.with(activity == null ? Utils.getContext() : activity)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(diskCacheStrategy).dontAnimate()
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        imageView.setImageResource(R.drawable.image_load_failed);
                        if(loadImageResult != null){
                            loadImageResult.onLoadFailed();
                        }
                        // Returning false lets Glide continue its normal failure handling for the
                        // empty target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        fileCheckIntercept(url);
                        if(loadImageResult != null){
                            // A null bitmap is reported as a failure, and the view is left
                            // unchanged in that case.
                            if(resource != null){
                                loadImageResult.onLoadSuccess(resource);
                            } else {
                                loadImageResult.onLoadFailed();
                            }
                        }
                        // Returning false lets Glide still deliver the bitmap to the empty target
                        // below.
                        return false;
                    }
                }).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

            }
        });
    }

    /**
     * The caller's SimpleTarget receives the bitmap. Both listener methods return false, so Glide
     * delivers results to it normally, and the only extra step is the file check on success.
     */
    public void loadImage(final String url,final DiskCacheStrategy diskCacheStrategy,final SimpleTarget<Bitmap> simpleTarget){
        HLog.d(TAG,"loadImage3: url=" + url);
        Context activity = AppManager.getAppManager().currentActivity();
        Glide.with(activity == null ? Utils.getContext() : activity)
                .asBitmap()
                .load(url)
                .dontAnimate()
                .diskCacheStrategy(diskCacheStrategy)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        fileCheckIntercept(url);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(simpleTarget);
    }


    /**
     * Same as the previous variant, except that override(width, height) makes Glide decode for a
     * fixed size. For example, 200 and 100 request a bitmap fitted to 200x100 pixels rather than
     * the source size.
     */
    public void loadImage(final String url,final DiskCacheStrategy diskCacheStrategy,final SimpleTarget<Bitmap> simpleTarget,int width,int height){
        HLog.d(TAG,"loadImage4: url=" + url);
        Context activity = AppManager.getAppManager().currentActivity();
        Glide.with(activity == null ? Utils.getContext() : activity)
                .asBitmap()
                .load(url)
                .override(width,height)
                .dontAnimate()
                .diskCacheStrategy(diskCacheStrategy)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        fileCheckIntercept(url);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(simpleTarget);
    }

    /**
     * Loads a Drawable, without asBitmap, through the application context, so the request does not
     * follow any Activity's lifecycle. The placeholder and error drawables are shown on imageView.
     */
    public void loadImageList(final String url, final DiskCacheStrategy diskCacheStrategy, final ImageView imageView){
        HLog.d(TAG,"loadImage5: url=" + url);
        Glide.with(Utils.getContext()).load(url)
                .placeholder(R.drawable.item_image_loading)
                .error(R.drawable.image_load_failed)
                .diskCacheStrategy(diskCacheStrategy)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        fileCheckIntercept(url);
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * 通过Glide的加载分析图片的缓存文件
     * @param url
     */
    private void fileCheckIntercept(String url){
        // Checked on the calling thread before queuing, so nothing is queued when FileCheckManager
        // refuses. put is then called later, from the worker thread.
        if(FileCheckManager.getInstance().canPut()){
            singleExecutor.execute(() -> {
                // downloadOnly uses Glide's source-data cache. When the earlier load stored the
                // original data, as DiskCacheStrategy.DATA does, the file comes from there;
                // otherwise Glide fetches it again.
                File file = getCacheFile(Utils.getContext(), url);
                // A null file here means getCacheFile caught a failed or interrupted lookup.
                if(file != null && file.exists()){
                    // Registers the absolute cache path together with the original url.
                    FileCheckManager.getInstance().put(1,file.getAbsolutePath(),url);
                } else {
                    HLog.d(TAG,"fileCheckIntercept: file = "+file);
                }
            });
        }
    }

    /**
     * Synchronous: future.get() waits with no timeout, so this must not be called on the main
     * thread, where Glide rejects blocking gets. Returns null when the download fails or the wait
     * is interrupted.
     */
    public File getCacheFile(Context context, String url) {
        FutureTarget<File> future = Glide.with(context)
                .load(url)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        try {
            return future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加载结果回调监听
     */
    public interface ILoadImageResult{
        /**
         * 加载成功回调
         * @param resource
         */
        void onLoadSuccess(Bitmap resource);

        /**
         * 加载失败回调
         */
        void onLoadFailed();
    }
}
