/*
 * Static helpers for a handwriting feature: they filter touch events, composite stroke bitmaps
 * onto images, resize bitmaps, read screen metrics, parse stroke-string headers, and read or
 * compare files. Each resizing method works out a target width and height, usually keeping the
 * aspect ratio, and then hands off to decodeSampledBitmap, which does the actual matrix scaling.
 * getBitmapWithStrokes stretches the image to the stroke bitmap's size, draws the strokes on it,
 * and scales the result to screen width. Context-dependent helpers go through the shared
 * application context from com.xh.common.util.Utils. No mutable state is shared; the only field is
 * the log TAG.
 */
package com.xh.comm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLES10;
import android.os.Build;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.xh.common.log.HLog;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;
import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;

import frame.utils.FileUtil;
import frame.utils.ScreenUtil;

import java.lang.reflect.Method;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Every member except getPaintSizeThreshold is static, so that method alone needs an instance.
 */
public class Utils {

    private static final String TAG = "simple_utils";

    /**
     * 过滤一些不需要的事件，不进行处理，即不会记录下来
     * @param event 事件
     * @return 是否过滤
     */
    public static boolean filterEvent(MotionEvent event) {
        // getActionMasked strips the pointer-index bits, so POINTER_DOWN/UP match for any finger;
        // anything else, such as hover or outside events, returns true and is filtered out.
        final int action = event.getActionMasked();
        return action != MotionEvent.ACTION_DOWN
                && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP
                && action != MotionEvent.ACTION_CANCEL
                && action != MotionEvent.ACTION_POINTER_DOWN
                && action != MotionEvent.ACTION_POINTER_UP;
    }

    public static String getDoubleStr(int value) {
        // Pads to two digits, for example 7 becomes "07" and 12 stays "12"; a negative value is
        // also below 10, so -3 becomes "0-3".
        return value < 10 ? "0" + String.valueOf(value) : String.valueOf(value);
    }
    /**
     * 获取字体的高度
     */
    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative (above the baseline) and descent is positive, so the difference is
        // the full text height, for example ascent -28 and descent 7 give 35.
        return fm.descent - fm.ascent;
    }


    /**
     * 将书写笔迹合成到图像上面
     * @param bitmap 图像
     * @param strokes 笔迹
     * @return 合成后的图像
     */
    public static Bitmap getBitmapWithStrokes(Bitmap bitmap, String strokes) {
        if (!TextUtils.isEmpty(strokes)) {
            // The stroke string is rebuilt into a view; a null result skips compositing and falls
            // through to plain screen scaling.
            HandWritingView handWritingView = HandWritingViewHelper.getHandWriteViewByStroke(com.xh.common.util.Utils.getContext(), strokes);
            if (handWritingView != null) {
                Bitmap wordBitmap = handWritingView.getBitmap();
                // The image is stretched to exactly the stroke bitmap's width and height, ignoring
                // aspect ratio, so strokes drawn at (0,0) line up with the image pixel for pixel.
                Bitmap imgBitmap = decodeSampledBitmap(bitmap, wordBitmap.getWidth(), wordBitmap.getHeight());
                // A Canvas can only draw into a mutable bitmap, so an immutable result is first
                // copied as mutable ARGB_8888.
                if (imgBitmap != null && !imgBitmap.isMutable()) {
                    imgBitmap = imgBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                if (imgBitmap != null) {
                    Canvas canvas = new Canvas(imgBitmap);
                    Paint paint = new Paint();
                    paint.setDither(true);
                    paint.setFilterBitmap(true);
                    canvas.drawBitmap(wordBitmap, 0, 0, paint);
                    // The composited image is then scaled so its width equals the screen width.
                    return decodeSampledBitmapByScreen(imgBitmap);
                }
            }
        }
        // Reached when strokes are empty, the view is null or the image is null; the original
        // bitmap is only scaled to screen width.
        return decodeSampledBitmapByScreen(bitmap);
    }

    /**
     * openGl 的渲染最大的尺寸
     */
    private static int getOpenGlRenderLimitValue() {
        int result;
        // API 21 and above probe through a temporary EGL context; older versions query whatever GL
        // context is current on the calling thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result = getOpenGlRenderLimitEqualAboveLollipop();
        }else{
            result = getOpenGlRenderLimitBelowLollipop();
        }
        // 0 means the probe found no config or no value was written, so 4096 is used as the limit.
        if (result == 0) {
            result = 4096;
        }
        return result;
    }

    /**
     * sdk < 21 获取 openGl 渲染限制值
     */
    private static int getOpenGlRenderLimitBelowLollipop() {
        int[] maxTextureSizeArray = new int[1];
        // Without a current GL context on this thread nothing is written, the array keeps 0, and
        // the caller falls back to 4096.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSizeArray, 0);
        return maxTextureSizeArray[0];
    }

    /**
     * sdk >= 21 获取 openGl 渲染限制值
     */
    private static int getOpenGlRenderLimitEqualAboveLollipop() {
        // Builds a throwaway offscreen context only for this query: initialise the display, choose
        // a config, create a 64x64 pbuffer and a context, make them current, query, then unbind
        // and destroy in reverse order.
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] vers = new int[2];
        egl.eglInitialize(dpy, vers);

        // Requests an RGB colour buffer on the main layer that supports pbuffer surfaces; EGL_NONE
        // ends the attribute list.
        int[] configAttr = {EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_LEVEL, 0, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE};

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        egl.eglChooseConfig(dpy, configAttr, configs, 1, numConfig);
        // No matching config means there is no surface or context to query, so 0 is returned and
        // the caller substitutes 4096.
        if (numConfig[0] == 0) {
            return 0;
        }

        EGLConfig config = configs[0];
        int[] surfAttr = {EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE};

        EGLSurface surf = egl.eglCreatePbufferSurface(dpy, config, surfAttr);

        // EGL10 has no constant for EGL_CONTEXT_CLIENT_VERSION; the value 1 asks for an OpenGL ES
        // 1.x context, matching the GLES10 query below.
        final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        int[] ctxAttr = {EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE};
        EGLContext ctx = egl.eglCreateContext(dpy, config, EGL10.EGL_NO_CONTEXT, ctxAttr);

        // glGetIntegerv reads from the context current on this thread, so this binding must come
        // before the query.
        egl.eglMakeCurrent(dpy, surf, surf, ctx);

        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        // The context is unbound before the surface and context are destroyed, and only then is
        // the display terminated.
        egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(dpy, surf);
        egl.eglDestroyContext(dpy, ctx);
        egl.eglTerminate(dpy);

        return maxSize[0];
    }

    /**
     * 按照屏幕宽度等比例缩放bitmap文件
     */
    public static Bitmap decodeSampledBitmapByScreen(Bitmap wordBitmap) {
        // Always rescales, up or down, so the width equals the screen width and the height keeps
        // the aspect ratio with truncation; for example 540x960 on a 1080-wide screen gives ratio
        // 0.5 and 1080x1920.
        int originWidth = wordBitmap.getWidth();
        int originHeight = wordBitmap.getHeight();

        int reqWidth = XHScreenUtil.getScreenWidth();
        float widthRatio = originWidth * 1.0f / reqWidth;
        int reqHeight = (int) (originHeight / widthRatio);
        HLog.d(TAG, "判断图片是否超过了屏幕宽，超过了就缩放: 原图大小 Width=" + originWidth + ",Height=" + originHeight + ",缩放/扩大后，Width=" + reqWidth + ",Height=" + reqHeight);

        return decodeSampledBitmap(wordBitmap, reqWidth, reqHeight);
    }

    /**
     * 根据传递进来的宽度和高度和当前图片的宽和高，进行缩放
     * @param wordBitmap 原始图片文件
     * @param limitWidth 限制图片的宽度
     * @param limitHeight 限制图片的高度
     * @return 缩放/扩大后图片
     */
    public static Bitmap decodeSampledBitmapByLimit(Bitmap wordBitmap,
                                                    int limitWidth,
                                                    int limitHeight) {
        int originWidth = wordBitmap.getWidth();
        int originHeight = wordBitmap.getHeight();

        int reqWidth;
        int reqHeight;
        // A ratio above 1 means that side is larger than its limit.
        float widthRatio = originWidth * 1.0f / limitWidth;   // 宽缩放的比例
        float heightRatio = originHeight * 1.0f / limitHeight;
        // When both sides are at or over their limits, dividing by the larger ratio makes both
        // fit; for example 3000x2000 against 1000x1000 gives ratios 3 and 2, so 1000x666.
        if (heightRatio >= 1 && widthRatio >= 1) {      // 高宽都大于限制值，取其中一项的缩放比例
            float finalRatio;
            if (heightRatio > widthRatio) {
                finalRatio = heightRatio;
            }else{
                finalRatio = widthRatio;
            }
            reqWidth = (int) (originWidth / finalRatio);
            reqHeight = (int) (originHeight / finalRatio);
        } else if (heightRatio <= 1 && widthRatio <= 1) {      // 高宽都小于限制值，则直接原图展示
            HLog.d(TAG, "限制的图片的宽和高------ 不需要缩放，显示原图");
            return wordBitmap;

        } else if (heightRatio > 1) {                   // 高大于限制值，
            // Only the height is over its limit: the height is clamped and the width scaled by
            // integer math, for example 800x2000 against 1000x1000 gives 400x1000.
            reqWidth = originWidth * limitHeight / originHeight;
            reqHeight = limitHeight;
        } else {                              // 高小于限制值，宽大于限制值，取宽度为限制值，高度按同样比例进行缩放
            // Only the width is over its limit: the width is clamped and the height scaled the
            // same way, for example 2000x500 against 1000x1000 gives 1000x250.
            reqHeight = originHeight * limitWidth / originWidth;
            reqWidth = limitWidth;
        }

        HLog.d(TAG, "限制的图片的宽和高------ 限制宽=" + limitWidth + ",限制高=" + limitHeight + ",原图宽=" + originWidth + ",原图高=" + originHeight + ",缩放后宽=" + reqWidth + ",缩放后高=" + reqHeight);
        return decodeSampledBitmap(wordBitmap, reqWidth, reqHeight);
    }



    /**
     * 限制图片的宽度
     */
    public static Bitmap decodeSampledBitmapByLimit(Bitmap wordBitmap, int limitWidth) {
        int originWidth = wordBitmap.getWidth();
        int originHeight = wordBitmap.getHeight();

        int reqWidth;
        int reqHeight;
        float widthRatio = originWidth * 1.0f / limitWidth;           // 宽缩放的比例
        // A width exactly equal to the limit also goes through scaling and yields a same-size
        // copy; for example 2000x1500 with limit 1000 has ratio 2 and becomes 1000x750.
        if (widthRatio >= 1) {                          // 宽度超过限制值
            reqWidth = limitWidth;
            reqHeight = (int) (originHeight / widthRatio);

            HLog.d(TAG, "限制的图片的宽------限制宽=" + limitWidth + ",原图宽=" + originWidth + ",原图高=" + originHeight+ ",缩放后宽=" + reqWidth + ",缩放后高=" + reqHeight);
            return decodeSampledBitmap(wordBitmap, reqWidth, reqHeight);
        } else {                              // 宽度在限制值之内
            HLog.d(TAG, "限制的图片的宽------ 不需要缩放，显示原图");
            return wordBitmap;
        }
    }

    /**
     * 按照宽度等比缩放图片大小
     */
    public static Bitmap decodeSampledBitmapBySize(Bitmap wordBitmap, int reqWidth) {
        int originWidth = wordBitmap.getWidth();
        int originHeight = wordBitmap.getHeight();

        // Unlike the limit variants, this always rescales, enlarging too; for example 1080x1920 to
        // width 360 has ratio 3, giving height 640.
        float widthRatio = originWidth * 1.0f / reqWidth;         // 目标缩放比例进行计算得到缩放后的高度
        int reqHeight = (int) (originHeight / widthRatio);

        return decodeSampledBitmap(wordBitmap, reqWidth, reqHeight);
    }


    /**
     * 将bitmap转化成reqWidth大小的bitmap
     * 对于小于宽度的情况下，也可以进行扩大后展示
     * @param wordBitmap 原始图片
     * @param reqWidth 最终需要的图片的宽度
     * @param reqHeight 最终需要的图片的高度
     * @return 缩放后的图片
     */
    public static Bitmap decodeSampledBitmap(Bitmap wordBitmap, int reqWidth, int reqHeight) {
        HLog.d(TAG, "decodeSampledBitmap: 需要将图片进行缩放/扩大 reqWidth=" + reqWidth + " reqHeight=" + reqHeight);
        final int wordWidth = wordBitmap.getWidth();
        final int wordHeight = wordBitmap.getHeight();

        // 计算缩放率，新尺寸除原始尺寸
        float scaleWidth = ((float) reqWidth) / wordWidth;
        // The two axes are scaled independently, so the aspect ratio is kept only if the caller
        // passes proportional sizes, as every caller in this class does except
        // getBitmapWithStrokes.
        float scaleHeight = ((float) reqHeight) / wordHeight;

        // 缩放图片动作
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth,scaleHeight);
        // The whole source is transformed from its origin, with filtering on for smoother
        // resampling.
        return Bitmap.createBitmap(wordBitmap, 0, 0, wordWidth, wordHeight, matrix, true);
    }


    /**
     * 获取图片计算后的缩放大小
     */
    public static Bitmap getCalculateLimitBitmap(Bitmap wordBitmap) {
        // Shrinks the bitmap so neither side exceeds the maximum texture size from the GL query;
        // for example with 4096, 8192x4096 has ratios 2 and 1, so 4096x2048.
        int limit = getOpenGlRenderLimitValue();
        int width = wordBitmap.getWidth();
        int height = wordBitmap.getHeight();

        int reqWidth;
        int reqHeight;
        float widthRatio = width * 1.0f / limit;   // 宽缩放的比例
        float heightRatio = height * 1.0f / limit;
        // 高宽都大于限制值，取其中一项的缩放比例
        if (heightRatio >= 1 && widthRatio >= 1) {
            float finalRatio;
            if (heightRatio > widthRatio) {
                finalRatio = heightRatio;
            }else{
                finalRatio = widthRatio;
            }
            reqWidth = (int) (width / finalRatio);
            reqHeight = (int) (height / finalRatio);
            HLog.d(TAG, "有两个边超过了 openGl限制值: 压缩后大小 Width=" + reqWidth + " Height=" + reqHeight);
        } else if (heightRatio > 1) { // 高大于限制值，
            reqWidth = width * limit / height;
            reqHeight = limit;
            HLog.d(TAG, "有一个边超过了 openGl限制值: 压缩后大小 Width=" + reqWidth + " Height=" + reqHeight);
        } else if (widthRatio > 1) { // 宽度大于限制值
            // Width-only case: with limit 4096, 5000x3000 gives height 3000*4096/5000 = 2457, so
            // 4096x2457.
            reqHeight = height * limit / width;
            reqWidth = limit;
            HLog.d(TAG, "有一个边超过了 openGl限制值: 压缩后大小 Width=" + reqWidth + " Height=" + reqHeight);
        } else {
            return wordBitmap;
        }
        return decodeSampledBitmap(wordBitmap, reqWidth, reqHeight);
    }


    /**
     * 获取屏幕的真实高度
     */
    public static int getRealHeight() {
        WindowManager wm = (WindowManager) com.xh.common.util.Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm= new DisplayMetrics();
        // getRealMetrics (API 17+) includes system decoration such as the navigation bar; older
        // versions fall back to getMetrics, which can exclude it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(dm);
        }else{
            display.getMetrics(dm);
        }
        return dm.heightPixels;
    }

    public static int getRealWidth() {
        WindowManager wm = (WindowManager) com.xh.common.util.Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics dm= new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(dm);
        }else{
            display.getMetrics(dm);
        }
        return dm.widthPixels;
    }

    public static int getVirtualBarHeight() {
        int virtualBarHeight = 0;
        WindowManager wm = (WindowManager) com.xh.common.util.Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm= new DisplayMetrics();
        try {
            // getRealMetrics is called through reflection, and the app-usable height is subtracted
            // from the real height; for example 1920 real and 1800 usable give 120. Any reflection
            // failure leaves 0.
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            virtualBarHeight = dm.heightPixels - display.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return virtualBarHeight;
    }

    /**
     * 判断一个资源是否是一个网络地址
     * @param text 要被检测的路径或者网址
     * @return 是否是网络地址
     */
    public static boolean isOnlineUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        return text.startsWith("http");
    }

    /**
     * 与上面方法相反，判断一个地址是否是本地地址
     * @param text 要被检测的路径或者网址
     * @return 是否是本地地址
     */
    public static boolean isLocalPath(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        // Not an exact complement of isOnlineUrl, because empty or null text is false for both.
        return !text.startsWith("http");
    }

    /**
     * 根据网络路径获取本地缓存文件的文本
     * 不是网络地址时，则直接返回原文本
     * @param onlineUrl 在线文件地址
     * @param localCacheFile 在线文件缓存后的本地文件地址
     * @return 得到的文本
     */
    public static String readOnlineFileContent(String onlineUrl, String localCacheFile) {
        // An empty or http URL reads the local cache file. Any other text is returned as the
        // content itself rather than read from disk.
        if (TextUtils.isEmpty(onlineUrl)) {
            return FileUtil.readFile(localCacheFile);
        }

        if (isOnlineUrl(onlineUrl)) {
            // 处理成本地地址
            return FileUtil.readFile(localCacheFile);
        }else{
            // 本地路径
            return onlineUrl;
        }
    }


    /**
     * 获取本地文件里面的文本信息
     * 不是文件则直接返回原文本
     * @param filePath 本地文件路径
     * @return 文本内容
     */
    public static String readLocalFileContent(String filePath) {
        // Text that is not an existing file is returned as is, so callers may pass either a path
        // or the content inline.
        if (FileUtil.isFile(filePath)) {
            return FileUtil.readFile(filePath);
        }
        return filePath;
    }

    /**
     * 获取两个文件的内容是否一样
     *  注意：传递进来的参数是 file路径地址
     */
    public static boolean compareFileContent(String one, String two) {
        String fileMD5One = XHFileUtil.getFileMD5ToString(one);
        String fileMD5Two = XHFileUtil.getFileMD5ToString(two);

        // Two null digests count as equal; exactly one null counts as different.
        if (fileMD5One == null && fileMD5Two == null) {
            return true;
        }

        if (fileMD5One != null && fileMD5Two != null) {
            return fileMD5One.equals(fileMD5Two);
        }

        return false;
    }

    @Nullable
    public static int[] getWidthAndHeight(String simpleStrokes) {
        if (TextUtils.isEmpty(simpleStrokes)) {
            HLog.d("xhhyj", "strokes is null");
            return null;
        }

        int[] wh = new int[2];

        // The header before the first "&" holds comma-separated fields. With 2 or 4 fields the
        // first two are width and height, so "800,600&..." gives [800,600]; with no "&" or any
        // other field count the result is [0,0], not null.
        final String LINE_END_TOKEN = "&";
        int _index = simpleStrokes.indexOf(LINE_END_TOKEN);
        if (_index != -1) {
            String[] widthAndHeightArry = simpleStrokes.substring(0, _index).split(",");
            if (widthAndHeightArry.length == 2 || widthAndHeightArry.length == 4) {
                wh[0] = Math.round(HandWritingCacheUtils.toInt(widthAndHeightArry[0]));
                wh[1] = Math.round(HandWritingCacheUtils.toInt(widthAndHeightArry[1]));
            }

        }

        return wh;
    }



    public float getPaintSizeThreshold(String defalutStr) {
        if (TextUtils.isEmpty(defalutStr)) {
            return -1;
        }

        float paintSize = -1;
        final String toke = "@";
        int startIndex = defalutStr.indexOf(toke);
        if (startIndex != -1) {
            startIndex += toke.length();
            int endIndex = defalutStr.indexOf(toke, startIndex);
            if (endIndex != -1) {
                String defaultPaintSize = defalutStr.substring(startIndex, endIndex);
                try {
                    paintSize = Float.parseFloat(defaultPaintSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return paintSize;
    }

    /**
     * 获取缩略图
     * @param v 视图
     * @return 缩略图
     */
    public static Bitmap getViewThumbnail(View v) {
        if (v == null) {
            return null;
        }

        int width = v.getWidth();
        int height = v.getHeight();

        // A view that has not been laid out has width or height 0, and createBitmap throws
        // IllegalArgumentException for zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);

        // The thumbnail is one third of the screen width, and the height is limited to two thirds
        // of that width; for example on a 1080-wide screen a 1080x1920 view becomes 360x640 and is
        // then cut to 360x240.
        int reqWidth = ScreenUtil.getScreenWidth(com.xh.common.util.Utils.getContext()) / 3;
        HLog.d(TAG, "centerPartScaleBitmap: 图片的原宽=" + width + " 原高=" + height + ",宽需要为=" + reqWidth);

        Bitmap reqBitmap = decodeSampledBitmapBySize(bitmap, reqWidth);
        int heightGe = reqBitmap.getHeight();
        int reqHeight = reqWidth * 2 / 3;
        // A scaled image no taller than the 3:2 height needs no crop.
        if (reqHeight >= heightGe) {
            HLog.d(TAG, "centerPartScaleBitmap: 不需要截取了");
            return reqBitmap;
        }

        // 截取顶部区域
        try {
            // Keeps only the top region; if cropping throws, the uncropped scaled bitmap is
            // returned instead.
            Bitmap resultBitmap = Bitmap.createBitmap(reqBitmap, 0, 0, reqWidth, reqHeight);
            HLog.d(TAG, "centerPartScaleBitmap: 截取成功了");
            return resultBitmap;
        } catch (Exception e) {
            HLog.d(TAG, "centerPartScaleBitmap: 截取失败了，返回缩放后的图片吧");
            return reqBitmap;
        }
    }

}
