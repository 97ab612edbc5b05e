/*
 * Scales, crops and annotates bitmaps, reads screen and GPU size limits, and parses small text
 * formats for a handwriting feature. The several bitmap sizing helpers each work out a target
 * width and height and then delegate to decodeSampledBitmap, which resamples with a Matrix.
 * getBitmapWithStrokes renders stroke data through the handwriting view helper, draws it over a
 * base image, then scales the result to screen width. getCalculateLimitBitmap queries the GL
 * maximum texture size, creating a temporary EGL context when needed, to keep images within what
 * the GPU can draw. The remaining helpers classify paths as online or local, read file contents,
 * compare files by MD5, and pull size values out of stroke strings.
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
 * 文件描述: 工具类
 */
public class Utils2 {

    private static final String TAG = "simple_utils";

    /**
     * 是否需要过滤触屏事件
     */
    public static boolean filterEvent(MotionEvent event) {
        // Only the six basic touch and pointer actions return false (keep); anything else, such as
        // hover or scroll actions, returns true so the caller can drop it.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                return false;
        }
        return true;
    }

    /**
     * 返回2位字符串形式
     */
    public static String getDoubleStr(int num) {
        // Pads single digits with a leading zero, e.g. 5 becomes "05" while 12 stays "12".
        return num < 10 ? "0" + num : String.valueOf(num);
    }

    /**
     * 获取画笔的文字高度
     */
    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative and descent positive, so their difference is the full line height.
        return fm.descent - fm.ascent;
    }

    /**
     * 将笔迹绘制到图片上，并按屏幕宽缩放
     */
    public static Bitmap getBitmapWithStrokes(Bitmap bitmap, String strokes) {
        // If strokes are empty or no view can be built from them, control falls to the last line
        // and only the plain screen-width scaling is applied.
        if (!TextUtils.isEmpty(strokes)) {
            HandWritingView view = HandWritingViewHelper.getHandWriteViewByStroke(com.xh.common.util.Utils.getContext(), strokes);
            if (view != null) {
                Bitmap layerBitmap = view.getBitmap();
                // The base image is stretched to the stroke layer's size so the strokes, drawn at
                // the origin, line up with it.
                Bitmap copy = decodeSampledBitmap(bitmap, layerBitmap.getWidth(), layerBitmap.getHeight());
                // A Canvas can only draw into a mutable bitmap, so an immutable result is copied
                // as mutable ARGB_8888 first.
                if (copy != null && !copy.isMutable()) {
                    copy = copy.copy(Bitmap.Config.ARGB_8888, true);
                }
                if (copy != null) {
                    Canvas canvas = new Canvas(copy);
                    Paint paint = new Paint(); // 抗锯齿画笔
                    paint.setDither(true);
                    paint.setFilterBitmap(true);
                    canvas.drawBitmap(layerBitmap, 0f, 0f, paint);

                    return decodeSampledBitmapByScreen(copy);
                }
            }
        }
        return decodeSampledBitmapByScreen(bitmap);
    }

    /**
     * 获取限制值
     */
    private static int getOpenGlRenderLimitValue() {
        // Picks the query method by API level; a result of 0 means the size could not be read.
        int value = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            value = getOpenGlRenderLimitEqualAboveLollipop();
        } else {
            value = getOpenGlRenderLimitBelowLollipop();
        }

        if (value == 0) {
            // 4096 is the fallback used whenever the query yields 0.
            value = 4096;
        }
        return value;
    }

    /**
     * 获得OpenGL的渲染上限 android5.0以下版本
     */
    private static int getOpenGlRenderLimitBelowLollipop() {
        // Reads GL_MAX_TEXTURE_SIZE from whatever GL context is current on the calling thread,
        // without creating one.
        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        return maxTextureSize[0];
    }

    /**
     * 获得OpenGL的渲染上限 采用EGL进行后台加载 android5.0以上版本
     */
    private static int getOpenGlRenderLimitEqualAboveLollipop() {
        // Initialize EGL.
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // The sequence initialise display, choose config, create a 64x64 pbuffer surface and
        // context, make it current, query, then release in reverse order exists only so that
        // glGetIntegerv has a current context to answer from.
        egl.eglInitialize(display, new int[2]);
        int[] configAttrs = { EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER, EGL10.EGL_LEVEL,
                0, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT, EGL10.EGL_NONE };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        egl.eglChooseConfig(display, configAttrs, configs, 1, numConfigs);
        // With no matching config, 0 is returned and the caller falls back to 4096.
        if (numConfigs[0] == 0) {
            return 0;
        }
        EGLConfig config = configs[0];
        int[] surfaceAttrs = { EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE };
        EGLSurface surface = egl.eglCreatePbufferSurface(display, config, surfaceAttrs);
        final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        int contextAttrs[] = { EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE };
        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttrs);
        egl.eglMakeCurrent(display, surface, surface, context);
        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        // Release EGL resources.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);
        return maxTextureSize[0];
    }

    /**
     * 按屏幕宽缩放图片
     */
    public static Bitmap decodeSampledBitmapByScreen(Bitmap bitmap) {
        int w = bitmap.getWidth(); // 原图宽
        int h = bitmap.getHeight(); // 原图高

        int newW = XHScreenUtil.getScreenWidth(); // 新的图片宽
        // The ratio can be below 1, so smaller images are enlarged as well, e.g. a 2160x1440 image
        // on a 1080-wide screen has a ratio of 2 and becomes 1080x720.
        float sacle = w * 1.0f / newW;
        int newH = (int) (h / sacle);

        HLog.d(TAG, "判断图片是否超过了屏幕宽，超过了就缩放: 原图大小 Width=" + w + ",Height=" + h + ",缩放/扩大后，Width=" + newW + ",Height=" + newH);
        return decodeSampledBitmap(bitmap, newW, newH);
    }

    /**
     * 依据限制值缩放图片
     * */
    public static Bitmap decodeSampledBitmapByLimit(Bitmap bitmap, int limitW, int limitH) {
        int w = bitmap.getWidth(); // 原图宽
        int h = bitmap.getHeight(); // 原图高

        int newW = w; // 缩放/扩大后的宽
        int newH = h; // 缩放/扩大后的高

        float scaleW = w * 1.0f / limitW;
        float scaleH = h * 1.0f / limitH;
        // When both sides are at or over the limits, the larger ratio wins so both fit, e.g.
        // 4000x3000 with limits 2000x2000 gives ratios 2 and 1.5 and a result of 2000x1500.
        if (scaleH >= 1 && scaleW >= 1){
            float scale = (scaleH > scaleW ? scaleH : scaleW);
            newW = (int) (w / scale);
            newH = (int) (h / scale);
        }else if (scaleH <= 1 && scaleW <= 1) {
            // 图片都小于限制值，始终 长的一边 都缩放为限制值
            float scale = (scaleH > scaleW ? scaleH : scaleW);
            // When both sides are at or under the limits, dividing by the larger ratio enlarges
            // the image until one side reaches its limit, e.g. 1000x500 with limits 2000x2000
            // becomes 2000x1000.
            newW = (int) (w / scale);
            newH = (int) (h / scale);
        } else { // 有一个大于 一个小于
            if (scaleH > 1) { // 高 超了就 高缩小
                newH = limitH;
                // Integer arithmetic truncates, e.g. 1000x3000 with limits 2000x2000 gives newH
                // 2000 and newW 1000*2000/3000 = 666.
                newW = w * newH / h;
            } else { // 宽 超了就 宽缩小
                newW = limitW;
                newH = h * newW / w;
            }
        }

        HLog.d(TAG, "限制宽=" + limitW + ",限制高=" + limitH + ",原图宽=" + w + ",原图高=" + h + ",缩放后宽=" + newW + ",缩放后高=" + newH);
        return decodeSampledBitmap(bitmap, newW, newH);
    }

    /**
     * 依据限制值缩放图片
     * */
    public static Bitmap decodeSampledBitmapByLimit(Bitmap bitmap, int limitW) {
        int w = bitmap.getWidth(); // 原图宽
        int h = bitmap.getHeight(); // 原图高

        int newW = w; // 缩放/扩大后的宽
        int newH = h; // 缩放/扩大后的高

        float scaleW = w * 1.0f / limitW;
        // Only shrinks: an image narrower than limitW keeps its size but is still passed through
        // decodeSampledBitmap.
        if (scaleW >= 1) {
            newW = limitW;
            newH = (int) (h / scaleW);
        }

        HLog.d(TAG, "限制宽=" + limitW + ",原图宽=" + w + ",原图高=" + h + ",缩放后宽=" + newW + ",缩放后高=" + newH);
        return decodeSampledBitmap(bitmap, newW, newH);
    }

    /**
     * 按指定宽等比缩放图片
     */
    public static Bitmap decodeSampledBitmapBySize(Bitmap bitmap, int newW) {
        int w = bitmap.getWidth(); // 原图宽
        int h = bitmap.getHeight(); // 原图高

        float sacle = w * 1.0f / newW;
        // Keeps the aspect ratio, e.g. 1200x900 scaled to width 400 gives a ratio of 3 and a
        // height of 300.
        int newH = (int) (h / sacle);

        return decodeSampledBitmap(bitmap, newW, newH);
    }

    /**
     * 将图片缩放到指定宽高
     */
    public static Bitmap decodeSampledBitmap(Bitmap bitmap, int newW, int newH) {
        HLog.d(TAG, "decodeSampledBitmap: 需要将图片进行缩放/扩大 reqWidth=" + newW + " reqHeight=" + newH);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 计算出实际宽高和目标宽高的比率
        float scaleWidth = ((float) newW) / width;
        // Width and height factors are independent, so a target with a different aspect ratio
        // distorts the image. The final true enables bilinear filtering.
        float scaleHeight = ((float) newH) / height;
        // 缩放的比例矩陣
        Matrix matrix = new Matrix();
        // 按照固定大小对图片进行缩放
        matrix.postScale(scaleWidth, scaleHeight);
        // 产生缩放后的Bitmap对象
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 与openGl限制
     * */
    public static Bitmap getCalculateLimitBitmap(Bitmap bitmap) {
        // Each call repeats the GL query, including the EGL setup on API 21 and above.
        int screenLimitValue = getOpenGlRenderLimitValue();
        int w = bitmap.getWidth(); // 原图宽
        int h = bitmap.getHeight(); // 原图高

        int newW = w; // 缩放、扩大后的宽
        int newH = h; // 缩放、扩大后的高

        float scaleW = w * 1.0f / screenLimitValue;
        float scaleH = h * 1.0f / screenLimitValue;
        // Equal-to-1 ratios are caught by the first two branches, so the else branch only sees one
        // ratio above 1 and the other below 1.
        if (scaleH >= 1 && scaleW >= 1) {
            // 高宽都超过了限制值，始终 长的一边 都缩放为限制值
            float scale = (scaleH > scaleW ? scaleH : scaleW);
            newW = (int) (w / scale);
            newH = (int) (h / scale);
            HLog.d(TAG, "有两个边超过了 openGl限制值: 压缩后大小 Width=" + newW + " Height=" + newH);
            return Utils.decodeSampledBitmap(bitmap, newW, newH);
        } else if (scaleH <= 1 && scaleW <= 1) {
            // 图片都小于限制值，不需要进行任何处理
            return bitmap;
        } else {
            // 只有其中一个超过限制值
            if (scaleH > 1) { // 高 超了就 高缩小
                newH = screenLimitValue;
                // E.g. with a limit of 4096, 3000x5000 gives newH 4096 and newW 3000*4096/5000 =
                // 2457.
                newW = w * newH / h;
            } else { // 宽 超了就 宽缩小
                newW = screenLimitValue;
                newH = h * newW / w;
            }

            HLog.d(TAG, "有一个边超过了 openGl限制值: 压缩后大小 Width=" + newW + " Height=" + newH);
            return Utils.decodeSampledBitmap(bitmap, newW, newH);
        }
    }

    // 获取真实的屏幕高度
    public static int getRealHeight() {
        Display display = ((WindowManager) com.xh.common.util.Utils.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // From API 17, getRealMetrics includes areas taken by system bars; older versions fall
        // back to getMetrics, which reports only the app-usable area.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }
        return  dm.heightPixels;
    }

    // 获取真实的屏幕宽度
    public static int getRealWidth() {
        Display display = ((WindowManager) com.xh.common.util.Utils.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }
        return  dm.widthPixels;
    }

    // 获取虚拟按键的高度
    public static int getVirtualBarHeight() {
        int dpi = 0;
        Display display = ((WindowManager) com.xh.common.util.Utils.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            // The difference between the full display height and the app-usable height is taken as
            // the bar height. Any reflection failure leaves the result at 0.
            dpi = dm.heightPixels - display.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  dpi;
    }

    // 判断是否在线素材
    public static boolean isOnlineUrl(String url){

        if(TextUtils.isEmpty(url)){
            return false;
        }

        // Any non-empty string starting with "http", including "https", counts as online.
        if (String.valueOf(url).startsWith("http")) {
            return true;
        }

        return false;
    }

    // 判断是否本地素材
    public static boolean isLocalPath(String url){

        if(TextUtils.isEmpty(url)){
            return false;
        }

        // Everything non-empty that does not start with "http" counts as local; no file check is
        // made.
        if (String.valueOf(url).startsWith("http")) {
            return false;
        }

        return true;
    }

    // 读取在线文本文件
    public static String readOnlineFileContent(String url, String localFile){

        if(TextUtils.isEmpty(url)){
            return  FileUtil.readFile(localFile);
        }

        // For an online URL the content comes from the local copy; a non-http value is treated as
        // the text itself and returned unchanged.
        if (String.valueOf(url).startsWith("http")) {
            return  FileUtil.readFile(localFile);
        } else {
            return url;
        }
    }

    // 读取本地文本文件
    public static String readLocalFileContent(String localFile){

        // If the path is not an existing file, the argument itself is returned, so callers can
        // pass either a path or raw text.
        if(FileUtil.isFile(localFile)){
            return FileUtil.readFile(localFile);
        }

        return localFile;
    }

    /**
     * 比较2个文本文件内容是否相同
     * */
    public static boolean compareFileContent(String file1, String file2) {
        String md51 = XHFileUtil.getFileMD5ToString(file1);
        String md52 = XHFileUtil.getFileMD5ToString(file2);

        // Two null digests count as equal, so two files that both fail to hash compare as the
        // same.
        if (md51 == null && md52 == null){ 	// 都为空，则相等
            return true;
        } else if (md51 != null && md52 != null){ // 都不为空，则进行比较
            return md51.equals(md52);
        } else { // 一个为空，一个不为空
            return false;
        }
    }

    /**
     * 根据笔迹获取宽高
     * */
    @Nullable
    public static int[] getWidthAndHeight(String strokeData){
        if(TextUtils.isEmpty(strokeData)){
            HLog.d("xhhyj","strokes is null");
            return null;
        }

        int[] wh = new int[2];
        int endIndex = strokeData.indexOf("&");
        // The header before the first '&' must have exactly 2 or 4 comma-separated fields, e.g.
        // "800,600&..." yields [800, 600]. Without '&' or with another field count, the result is
        // [0, 0] rather than null.
        if (endIndex != -1){ // & 之前的数据 第一是宽 第二是高
            String firStroke = strokeData.substring(0, endIndex);
            String[] pointData = firStroke.split(",");
            if(pointData.length == 2 || pointData.length == 4){
                wh[0] = Math.round(HandWritingCacheUtils.toInt(pointData[0]));
                wh[1] = Math.round(HandWritingCacheUtils.toInt(pointData[1]));
            }
        }
        return wh;
    }

    /**
     * 从字符串中匹配出画笔大小
     * */
    public float getPaintSizeThreshold(String strStroke){
        if(!TextUtils.isEmpty(strStroke)){

            String tag = "@";
            float paintSize = -1;
            int start = strStroke.indexOf(tag);
            if(start != -1){
                start = start + tag.length();
                int end = strStroke.indexOf(tag,start);
                if(end != -1){
                    try {
                        paintSize = Float.parseFloat(strStroke.substring(start,end));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            return paintSize;
        }

        return -1;
    }

    /**
     * 获取View截屏图
     * */
    public static Bitmap getViewThumbnail(View view) {
        if(view == null) return null;

        // Draws the view at its current laid-out size; a view with zero width or height makes
        // createBitmap fail.
        Bitmap newBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        view.draw(canvas);

        return centerPartScaleBitmap(newBitmap);
    }

    private static Bitmap centerPartScaleBitmap(Bitmap original) {
        // A thumbnail is one third of the screen width with a 3:2 crop, e.g. 1080 gives 360x240.
        int reqWidth = ScreenUtil.getScreenWidth(com.xh.common.util.Utils.getContext()) / 3;

        HLog.d(TAG,"centerPartScaleBitmap: 缩放图片，宽="+reqWidth);
        Bitmap bmp = decodeSampledBitmapBySize(original, reqWidth);

        int oriWidth = reqWidth; // 切割图片宽
        int oriHeight = reqWidth * 2 / 3; // 切割图片高

        int sacleHeight = bmp.getHeight(); // 缩放图片的高
        if(oriHeight >= sacleHeight){ // 当原图高小于等于目标小图高，则不做处理
            HLog.d(TAG,"centerPartScaleBitmap: 不需要截取了");
            return bmp;
        } else { // 当原图高大于目标小图高，则取中部矩形
            // Centres the crop vertically, e.g. a scaled height of 500 and a crop height of 240
            // give y1 = 130.
            int y1 = (sacleHeight - oriHeight) / 2;

            try {
                /**
                 * 截取图形
                 * bmp:截取的图
                 * x:要截取的x起点坐标
                 * y:要截取的y起点坐标
                 * width:要截取几个像素点的宽度
                 * height:要截取几个像素点的高度
                 */
                bmp = Bitmap.createBitmap(bmp, 0, y1, oriWidth, oriHeight);
                HLog.d(TAG,"centerPartScaleBitmap: 截取成功了");
            } catch (Exception e) {
                // If the crop rectangle does not fit the scaled bitmap, createBitmap throws and
                // the uncropped scaled bitmap is returned instead.
                HLog.d(TAG,"centerPartScaleBitmap: 截取失败了，返回缩放后的图片吧");
                return bmp;
            }
        }

        return bmp;
    }

}
