/*
 * Computes target sizes for bitmaps and images so they fit a width, a box or the screen without
 * exceeding the largest texture edge the device's OpenGL reports. Every method returning a scaled
 * bitmap size as float[] width and height ends in scaleToOpenGlRenderLimitValue. That method
 * divides both sides by the factor from calculateScaleToOpenGlRenderLimitValue, which takes its
 * limit from getOpenGlRenderLimitValue. The class keeps no state of its own. Screen sizes come
 * from SimpleCommonUtils or ScreenUtil, and getViewThumbnail draws a view into a new scaled
 * bitmap.
 */
package com.xh.comm.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.EGL14;
import android.opengl.GLES10;
import android.view.View;

import com.xh.common.log.HLog;
import com.xh.common.util.Utils;

import frame.utils.ScreenUtil;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class CalculateBitmapUtils {



    private static final String TAG = CalculateBitmapUtils.class.getSimpleName();

    /**
     * Returns the device's maximum texture edge in pixels. A 0 from the EGL query, which is what
     * it returns when no matching config is found, is replaced by 4096, so callers always get a
     * nonzero limit.
     */
    public static int getOpenGlRenderLimitValue() {
        int value = getOpenGlRenderLimitEqualAboveLollipop();
        if (value == 0) value = 4096;
        return value;
    }


    private static int getOpenGlRenderLimitBelowLollipop() {
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }



    /**
     * GL_MAX_TEXTURE_SIZE is read through a current context, so this takes the default display and
     * picks one RGB pbuffer config. It then binds a 64x64 pbuffer surface and a GLES 1 context,
     * reads the value, unbinds and destroys both, and terminates the display. The whole setup is
     * repeated on every call.
     */
    private static int getOpenGlRenderLimitEqualAboveLollipop() {
        int maxSize = 0;
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        egl.eglInitialize(dpy, version);

        int[] configAttribs = {
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        // Asks for at most one config; numConfig[0] reports how many matched.
        egl.eglChooseConfig(dpy, configAttribs, configs, 1, numConfig);
        // 没有可用配置时返回0，由调用方使用默认值
        if (numConfig[0] != 0) {
            EGLConfig config = configs[0];

            int[] surfAttribs = {
                    EGL10.EGL_WIDTH, 64,
                    EGL10.EGL_HEIGHT, 64,
                    EGL10.EGL_NONE
            };
            EGLSurface surf = egl.eglCreatePbufferSurface(dpy, config, surfAttribs);

            int[] contextAttrs = {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 1,
                    EGL10.EGL_NONE
            };
            // Client version 1 matches the GLES10 query made while this context is current.
            EGLContext context = egl.eglCreateContext(dpy, config, EGL10.EGL_NO_CONTEXT, contextAttrs);
            egl.eglMakeCurrent(dpy, surf, surf, context);

            int[] maxSize1 = new int[1];
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize1, 0);

            // Unbinding before destroying leaves no context current on this thread once the query
            // ends.
            egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(dpy, surf);
            egl.eglDestroyContext(dpy, context);
            egl.eglTerminate(dpy);

            maxSize = maxSize1[0];
        }
        return maxSize;
    }


    /**
     * Fits the bitmap to exactly the real screen width, keeping its aspect ratio, then clamps to
     * the OpenGL limit, so a narrower bitmap is enlarged.
     */
    public static float[] appointBitmapByScreenWidth(Bitmap bitmap) {
        int screenWidth = SimpleCommonUtils.getRealWidth();
        return appointBitmapWidthToFixedWidth(bitmap, screenWidth);
    }

    /**
     * Caps the width at scale times the real screen width, e.g. 0.5 on a 1080 px screen gives 540;
     * narrower bitmaps keep their size apart from the OpenGL clamp.
     */
    public static float[] scaleBitmapByScreenWidth(Bitmap bitmap, float scale) {
        int screenWidth = SimpleCommonUtils.getRealWidth();
        return scaleBitmapByLimit(bitmap,(int) (scale * screenWidth));
    }

    public static float[] appointBitmapWidthToFixedWidth(Bitmap bitmap, int fixedWidth) {
        int originWidth = bitmap.getWidth();
        // Height follows the aspect ratio, e.g. 2000x1000 at fixedWidth 1000 gives 500; the cast
        // truncates.
        int finalHeight = (int) (bitmap.getHeight() * fixedWidth * 1.0f / originWidth);
        return scaleToOpenGlRenderLimitValue(fixedWidth, finalHeight);
    }

    public static float[] scaleBitmapByOpenGlRenderLimit(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        return scaleToOpenGlRenderLimitValue(bitmapWidth, bitmapHeight);
    }

    public static float[] scaleBitmapByLimit(Bitmap bitmap, int maxWidth) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        //宽度超过限制
        if (bitmapWidth * 1.0f / maxWidth > 1) {
            return appointBitmapWidthToFixedWidth(bitmap, maxWidth);
        }

        return scaleToOpenGlRenderLimitValue(bitmapWidth,bitmapHeight);

    }


    /**
     * Only the width from calculateBitmapParamsByLimit is used. The height is recomputed from the
     * aspect ratio and then clamped to the OpenGL limit, so it can differ by rounding from the
     * box-fitted height.
     */
    public static float[] scaleBitmapByLimit(Bitmap bitmap, int maxWidth, int maxHeight, boolean allowUpScale) {
        int[] params = calculateBitmapParamsByLimit(bitmap, maxWidth, maxHeight, allowUpScale);
        return appointBitmapWidthToFixedWidth(bitmap, params[0]);
    }

    /**
     * Returns {width, height} fitted inside maxWidth x maxHeight by the larger ratio, rounded to
     * the nearest pixel, e.g. 2000x1000 in 1000x1000 has ratios 2 and 1 and becomes 1000x500. A
     * bitmap already inside the box is kept unless allowUpScale is set. In that case 500x250 has
     * ratios 0.25 and 0.5 and is divided by 0.5 to 1000x500.
     */
    public static int[] calculateBitmapParamsByLimit(Bitmap bitmap, int maxWidth, int maxHeight, boolean allowUpScale) {
        int[] params = new int[2];
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float heightRatio = bitmapHeight * 1.0f / maxHeight;
        float widthRatio = bitmapWidth * 1.0f / maxWidth;
        float maxRatio = 0;
        //高或宽需要缩小
        if (heightRatio > 1 || widthRatio > 1) {
            maxRatio = Math.max(heightRatio, widthRatio);
            bitmapWidth = (int) ((bitmapWidth / maxRatio) + 0.5f);
            bitmapHeight = (int) ((bitmapHeight / maxRatio) + 0.5f);
        } else {
            if (allowUpScale) {
                //不用限制最小缩放比例
                maxRatio = Math.max(heightRatio, widthRatio);
                //等比例放大图片
                bitmapWidth = (int) ((bitmapWidth / maxRatio) + 0.5f);
                bitmapHeight = (int) ((bitmapHeight / maxRatio) + 0.5f);
            }
        }
        params[0] = bitmapWidth;
        params[1] = bitmapHeight;
        return params;
    }

    /**
     * 获取缩放图片
     */
    public static Bitmap getViewThumbnail(View targetView){
        if(targetView == null){
            return null;
        }
        int w = targetView.getWidth();
        int h = targetView.getHeight();

        //缩放图片尺寸
        int showW = ScreenUtil.getScreenWidth(Utils.getContext())/3;
        // The thumbnail is a third of the screen width at a 3:2 aspect, e.g. 1080 px gives
        // 360x240.
        int showH = showW*2/3;

        // The scale comes from the width alone and is used for both axes, so a tall view is cut
        // off at the thumbnail's bottom.
        float sx = (showW*1.0f)/w;
        float sy = (sx);// 等比缩放
        //创建一个新的图片
        Bitmap bitmap = Bitmap.createBitmap(showW,showH, Bitmap.Config.ARGB_8888);
        //定义一个画布
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(sx,sy);
        if(h*sy < showH){
            // 需要纵向居中
            float distance = (showH - h*sy)*1.0f/2;
            // translate runs after scale, so the screen offset is divided by sy. Example: a
            // 1080x300 view into 360x240 has sy 1/3, drawn height 100 and gap 70, so the
            // translation is 210.
            canvas.translate(0,(distance)/sy);// 调整居中位移
        }
        //绘制图片数据
        targetView.draw(canvas);
        HLog.d(TAG, "centerPartScaleBitmap: 图片的原宽=" + w + " 原高=" + h + ",宽需要为=" + showW);
        return bitmap;
    }

    /**
     * 适应 图片按照矩形铺满屏幕，以OpenGL 4096 为最大值
     * @param imageWidth
     * @param imageHeight
     * @return
     */
    public static int[] getImageMinFullScreenWidthAndHeight(int imageWidth,int imageHeight){
        // Returns the screen size multiplied by the image's largest ratio to the screen, not the
        // image size, then clamped to the OpenGL limit. Example on 1080x1920: a 2160x1000 image
        // has ratios 2 and about 0.52, giving 2160x3840. An image inside the screen returns the
        // screen size.
        int screenWidth = SimpleCommonUtils.getRealWidth(), screenHeight = SimpleCommonUtils.getRealHeight();
        float widthRatio = imageWidth * 1.0f / screenWidth;
        float heightRatio = imageHeight * 1.0f / screenHeight;
        int finalWidth = 0, finalHeight = 0;

        if (widthRatio > 1 || heightRatio > 1) {
            float factor = Math.max(widthRatio, heightRatio);
            float[] size = scaleToOpenGlRenderLimitValue(screenWidth * factor, screenHeight * factor);
            finalWidth = (int) size[0];
            finalHeight = (int) size[1];
        } else {
            finalWidth = screenWidth;
            finalHeight = screenHeight;
        }
        HLog.d(TAG, "call: imageWidth=" + imageWidth + " imageHeight=" + imageHeight);
        HLog.d(TAG, "call: screenWidth=" + screenWidth + " screenHeight=" + screenHeight);
        HLog.d(TAG, "call: finalWidth=" + finalWidth + " finalHeight=" + finalHeight);
        return new int[]{finalWidth,finalHeight};
    }
    /**
     * 适应 图片按照矩形铺满屏幕，以OpenGL 4096 为最大值
     * @param imageWidth
     * @param imageHeightFloat
     * @return
     */
    public static int[] getImageMinFullScreenWidthAndHeight2(float zoomRatio,int imageWidth,int imageHeightFloat){
        StringBuilder msg = new StringBuilder(" scaleRatio=" + zoomRatio + " imageWidth=" + imageWidth + " imageHeight=" + imageHeightFloat);
        int screenWidth = SimpleCommonUtils.getRealWidth(), screenHeight = SimpleCommonUtils.getRealHeight();
        float threeQuarterWidth = 3f * screenWidth / 4;// 以四分之三屏宽计算高度
        int OpenGLMax = getOpenGlRenderLimitValue();
        // Height may grow up to the OpenGL limit times zoomRatio.
        float heightLimit = OpenGLMax * zoomRatio;
        float widthRatio = imageWidth * 1.0f / screenWidth;
        float heightRatio = imageHeightFloat * 1.0f / screenHeight;
        int finalWidth = 0, finalHeight = 0;

        if (widthRatio > 1 || heightRatio > 1) {
            if (widthRatio > 1 && heightRatio > 1) {// 宽高都大于
                finalWidth = screenWidth;
                // Width stays the screen width, and height is three quarters of the screen width
                // times the image aspect, kept between screenHeight and heightLimit. Example on
                // 1080x1920 with limit 4096 and zoom 1: 2160x4000 gives 810*4000/2160 = 1500,
                // which is raised to 1920.
                finalHeight = (int) (threeQuarterWidth * imageHeightFloat / imageWidth);
                float MaxHeight = screenHeight;
                if (finalHeight > heightLimit) {
                    finalHeight = (int) heightLimit;
                } else if (finalHeight < MaxHeight) {
                    finalHeight = (int) MaxHeight;
                }
                msg.append(" 宽高都大于屏幕了");
            } else if (widthRatio <= 1) {// 宽小于一屏
                finalWidth = screenWidth;
                // An image narrower but taller than the screen keeps its own height up to
                // heightLimit.
                finalHeight = (int) Math.min(imageHeightFloat, heightLimit);
                msg.append(" 宽小于一屏，高大于一屏");
            } else {// 高小于一屏
                finalWidth = screenWidth;
                finalHeight = screenHeight;
                msg.append(" 高小于一屏，宽大于一屏");
            }
        } else {
            finalWidth = screenWidth;
            finalHeight = screenHeight;
            msg.append("图片宽高都不到一屏");
        }
        HLog.d(TAG, "getImageMinFullScreenWidthAndHeight2: " + msg.toString()+" finalWidth="+finalWidth+" finalHeight="+finalHeight);
        return new int[]{finalWidth,finalHeight};
    }

    /**
     * 在OpenGL最大渲染边界限制情况下，图片缩放到可以露全的指定数组
     * @param w
     * @param h
     * @return
     */
    private static float[] scaleToOpenGlRenderLimitValue(float w,float h){
        // The ratio is at least 1, so sizes only shrink, e.g. with limit 4096, 8192x2000 has ratio
        // 2 and becomes 4096x1000.
        float radio = calculateScaleToOpenGlRenderLimitValue(w, h);
        float finalW = w / radio;
        float finalH = h / radio;
        return new float[]{finalW,finalH};
    }
    /**
     * 在OpenGL最大渲染边界限制情况下，图片缩放到可以显示全部时的倍数
     * @param w
     * @param h
     * @return
     */
    public static float calculateScaleToOpenGlRenderLimitValue(float w,float h){
        int maxValue = getOpenGlRenderLimitValue();//单位是px
        float widthRadio =  w/ maxValue;
        float heightRadio = h / maxValue;
        float radio = 0;
        // A side counts only when it exceeds the limit, and the larger exceeding ratio wins, so
        // both sides end up within maxValue.
        if(w > maxValue && h > maxValue){
            radio = Math.max(widthRadio,heightRadio);
        }else if(w > maxValue){
            radio = widthRadio;
        }else if(h > maxValue){
            radio = heightRadio;
        }else{
            radio = 1;
        }

        return radio;
    }

    /**
     * 计算放大的基本系数
     * @param zoomLevelWidth
     * @param zoomLevelHeight
     * @param imageWidth
     * @param imageHeight
     * @return
     */
    public static float[] calculateMinAndDefaultZoom(int zoomLevelWidth,int zoomLevelHeight,int imageWidth,int imageHeight){
        // Example: a 1080x1920 window on a 2160x1920 image gives widthZoom 0.5 and heightZoom 1,
        // so minZoom and defaultZoom are both 0.5. Both are capped at 1, so a small image is not
        // zoomed past its own size.
        float widthZoom = zoomLevelWidth * 1.0f/imageWidth;
        float heightZoom = zoomLevelHeight * 1.0f/imageHeight;
        float minZoom = Math.min(heightZoom, widthZoom);//填充整个控件窗口
        float defaultZoom = widthZoom;
        minZoom = minZoom < 1? minZoom:1;//minZoom>1,说明图片显示还没显示到屏幕尺寸的大小，限制到屏幕大小
        defaultZoom = defaultZoom < 1? defaultZoom:1;

        HLog.d(TAG, "setSizeByBitmap: heightZoom=" + heightZoom + ",widthZoom=" + widthZoom + ",minZoom=" + minZoom+" defaultZoom="+defaultZoom);

        return new float[]{minZoom,defaultZoom};
    }

    public static float[] calculateMinAndDefaultZoom(int zoomLevelWidth,
                                                     int zoomLevelHeight,
                                                     int imageWidth,
                                                     int imageHeight,
                                                     int screenWidth,
                                                     int screenHeight){
        // defaultZoom fits the zoom window's width and minZoom fits the screen width, each capped
        // at 1. The two height ratios are computed only for the log.
        float defaultWidthZoom = zoomLevelWidth * 1.0f/imageWidth;
        float defaultHeightZoom = zoomLevelHeight * 1.0f/imageHeight;
        float defaultZoom = Math.min(defaultWidthZoom,1);
        HLog.d(TAG, "calculateMinAndDefaultZoom: defaultWidthZoom=" + defaultWidthZoom + ",defaultHeightZoom=" + defaultHeightZoom+",defaultZoom="+defaultZoom);

        float minWidthZoom = screenWidth * 1.0f/imageWidth;
        float minHeightZoom = screenHeight * 1.0f/imageHeight;
        float minZoom = Math.min(minWidthZoom,1);

        HLog.d(TAG, "calculateMinAndDefaultZoom: minWidthZoom=" + minWidthZoom + ",minHeightZoom=" + minHeightZoom+" minZoom="+minZoom);

        return new float[]{minZoom,defaultZoom};
    }

    /**
     * Returns a scale factor no greater than 1, not a power-of-two sample size. It is the smaller
     * required-to-actual ratio among the sides that exceed the request, e.g. 4000x3000 to
     * 1000x1000 gives min(0.25, 0.333) = 0.25. A zero required side returns 1.
     */
    public static float calculateInSampleSize(int bitmapWidth, int bitmapHeight,int reqWidth,int reqHeight){
        float inSampleSize = 1;
        if(reqWidth != 0 && reqHeight != 0) {
            if (bitmapWidth > reqWidth && bitmapHeight > reqHeight) {
                float widthFactor = reqWidth * 1.0f / bitmapWidth;
                float heightFactor = reqHeight * 1.0f / bitmapHeight;
                inSampleSize = Math.min(widthFactor, heightFactor);
            } else if (bitmapWidth > reqWidth) {
                inSampleSize = reqWidth * 1.0f / bitmapWidth;
            } else if (bitmapHeight > reqHeight) {
                inSampleSize = reqHeight * 1.0f / bitmapHeight;
            }
        }
        return inSampleSize;
    }
}
