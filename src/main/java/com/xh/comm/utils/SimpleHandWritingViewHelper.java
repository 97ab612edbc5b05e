/*
 * Reads a stroke string whose header, ahead of the first '&', holds comma-separated width and
 * height (optionally followed by two stroke dimensions), and uses it to rebuild a HandWritingView,
 * merge its drawing onto a bitmap and derive scale factors. getWidthAndHeight feeds
 * getHandWriteViewByStroke, which getBitmapWithStrokes calls to render the strokes;
 * getWidthAndHeight2 returns the same first two numbers as an array for the three scale
 * calculations. getPaintSizeThreshold reads a separate value enclosed between the first two '@'
 * characters. All methods except getPaintSizeThreshold are static, and no state is kept besides
 * constants.
 */
package com.xh.comm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Pair;

import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.Utils;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;

import java.util.HashMap;
import java.util.Map;

public class SimpleHandWritingViewHelper {


    private static final String TAG = "SimpleHandWritingViewHelper";

    static final String STROKE_VERSION = "1.0";

    /**
     * 获取图片 高度 和 宽度 使用场景 把笔锋集合转成bitmap 时需要创建手写画笔对象需要宽高，所有需要通过此方法获取宽高
     *
     * @param strokes 笔锋集合
     * @return 宽高参数，无法解析时为 null
     */

    public static Map<String, Integer> getWidthAndHeight(String strokes) {
        if (android.text.TextUtils.isEmpty(strokes)) {
            HLog.d(TAG, "strokes is null");
            return null;
        }
        Map<String, Integer> params = null;
        // The size header is everything before the first '&'; without an '&' the method returns
        // null.
        int indexOfSeparator = strokes.indexOf("&");
        if (indexOfSeparator != -1) {
            String imageSize = strokes.substring(0, indexOfSeparator);
            String[] sizes = imageSize.split(",");
            // Only a 2- or 4-part header is accepted: "500,250&..." yields width 500 and height
            // 250, while "500&..." or a 3-part header leaves params null.
            if (sizes.length == 2 || sizes.length == 4) {
                params = new HashMap<String, Integer>();
                params.put("width", Math.round(HandWritingCacheUtils.toInt(sizes[0])));
                params.put("height", Math.round(HandWritingCacheUtils.toInt(sizes[1])));
                // The optional third and fourth parts are stored under separate keys and are not
                // read by getHandWriteViewByStroke.
                if (sizes.length == 4) {
                    params.put("stroke_width", Math.round(HandWritingCacheUtils.toInt(sizes[2])));
                    params.put("stroke_height", Math.round(HandWritingCacheUtils.toInt(sizes[3])));
                }
            }
        }

        return params;
    }

    /**
     * 根据笔锋集合来把 此笔锋绘制到原图上面
     *
     * @param srcBitmap 要绘制的原图
     * @param strokes   笔锋集合
     * @return 绘制了笔锋的位图
     */
    public static Bitmap getBitmapWithStrokes(Bitmap srcBitmap, String strokes) {
        if (!android.text.TextUtils.isEmpty(strokes)) {
            // The strokes are rendered by a view built from the header size, so a header that
            // cannot be parsed skips straight to the fallback below.
            HandWritingView tempHandWriteView = getHandWriteViewByStroke(Utils.getContext(), strokes);
            if (tempHandWriteView != null) {
                Bitmap strokesBitmap = tempHandWriteView.getBitmap();
                // The source is rescaled toward the width of the rendered strokes so the strokes
                // line up when drawn from the top-left corner; the result replaces srcBitmap and
                // is the bitmap drawn on and returned.
                srcBitmap = SimpleImageUtils.appointBitmapWidthToFixedWidth(srcBitmap, strokesBitmap.getWidth());
                if (srcBitmap != null) {
                    Canvas mCanvas = new Canvas(srcBitmap);
                    Paint mBitmapPaint = new Paint();
                    mBitmapPaint.setDither(true);
                    mBitmapPaint.setFilterBitmap(true);
                    mCanvas.drawBitmap(strokesBitmap, 0, 0, mBitmapPaint);
                    return srcBitmap;
                }
            }
        }
        // Fallback used when strokes are empty, no view could be built, or the rescale gave null:
        // the source is only rescaled to the screen width, with no strokes drawn.
        return SimpleImageUtils.appointBitmapByScreenWidth(srcBitmap);
    }


    /**
     * 根据笔锋集合获取对应的签字板 ， 使用场景 比如图片合并生成最终图片 用签字板绘制笔锋转成位图
     *
     * @param context 上下文
     * @param strokes 笔锋集合字符串
     * @return 签字板，宽高无效时为 null
     */
    static HandWritingView getHandWriteViewByStroke(Context context, String strokes) {
        Map<String, Integer> params = getWidthAndHeight(strokes);
        if (params == null) {
            return null;
        }
        Integer width = params.get("width");
        Integer height = params.get("height");
        // A zero or absent width or height returns null instead of constructing a view.
        if (width != null && width != 0 && height != null && height != 0) {
            HandWritingView handWritingView = new HandWritingView(context, width.intValue(), height.intValue());
            // The view is sized from the header first; the strokes are then restored into it with
            // a scale offset of 1.0 before it is switched to writing.
            handWritingView.setStrokesScaleOffset(1.0f);
            handWritingView.restoreToImage(strokes);
            handWritingView.setToWriting();
            return handWritingView;
        }
        return null;
    }

    /**
     * 得到笔锋对应的位图宽和高
     *
     * @param strokes 笔锋集合
     * @return 返回一个int数组 第一个元素为宽 第二个元素是 高
     */
    public static int[] getWidthAndHeight2(String strokes) {
        if (TextUtils.isEmpty(strokes)) {
            HLog.d(TAG, "strokes is null");
            return null;
        }
        // Unlike getWidthAndHeight, a missing '&' or a wrong part count gives {0, 0} rather than
        // null; the scale methods below treat 0 as not parsed.
        int[] params = new int[2];
        int indexOfSeparator = strokes.indexOf("&");
        if (indexOfSeparator != -1) {
            String imageSize = strokes.substring(0, indexOfSeparator);
            String[] sizes = imageSize.split(",");
            // In a 4-part header the stroke dimensions are ignored here.
            if (sizes.length == 2 || sizes.length == 4) {
                params[0] = Math.round(HandWritingCacheUtils.toInt(sizes[0]));
                params[1] = Math.round(HandWritingCacheUtils.toInt(sizes[1]));
            }
        }

        return params;
    }

    /**
     * 获取笔峰对应的 画笔宽度阈值
     *
     * @param strokes 笔锋集合
     * @return 阈值，无法解析时为 -1
     */
    public float getPaintSizeThreshold(String strokes) {
        float paintSizeThreshold = -1;
        if (!TextUtils.isEmpty(strokes)) {
            int s = strokes.indexOf("@"); // 阈值位于两个 @ 之间
            if (s != -1) {
                int e = strokes.indexOf("@", s + 1);
                if (e != -1) {
                    String threshold = strokes.substring(s + 1, e);
                    try {
                        paintSizeThreshold = Float.parseFloat(threshold);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return paintSizeThreshold;
    }

    /**
     * 根据笔锋获取对应的 缩放系数 因为此方法传入的是 手写画布 获取到的笔锋对应的图片
     * ， 获取的图片可能被 或者已经 被压缩等于 或者 小于 此手写画笔， 假定此时 手写画笔宽高是 1000 *500 此笔锋对应的位图宽高就为 500 *250 此时如果要转变为原图 就要 需要乘以 2
     * 取宽、高两个缩放系数中较小的一个
     * @param strokes 笔锋集合
     * @return 缩放系数
     */
    public static float calculateScaleWidthSize(String strokes, int imageWidth, int imageHeight) {
        HLog.d(TAG, "calculateScaleWidthSize: strokes=" + strokes);
        int[] remarkWidthAndHeight = getWidthAndHeight2(strokes);
        float scaleWidthSize = 1;//缩放系数
        // The array is non-null whenever strokes are non-empty; empty strokes keep the factor at
        // 1.
        if (remarkWidthAndHeight != null) {
            // Substituting the image size makes that axis's factor exactly 1 and avoids dividing
            // by zero.
            if (remarkWidthAndHeight[0] == 0) { //未解析到宽时 使用原图大小
                remarkWidthAndHeight[0] = imageWidth;
            }
            if (remarkWidthAndHeight[1] == 0) { //未解析到高时 使用原图大小
                remarkWidthAndHeight[1] = imageHeight;
            }
            HLog.d(TAG, "calculateScaleWidthSize: imageWidth=" + imageWidth + " imageHeight=" + imageHeight);
            HLog.d(TAG, "calculateScaleWidthSize: remarkWidthAndHeight[0]=" + remarkWidthAndHeight[0] + " remarkWidthAndHeight[1]=" + remarkWidthAndHeight[1]);
            float scaleWidthSize1 = imageWidth * 1.0f / remarkWidthAndHeight[0]; //缩放系数1
            float scaleHeightSize1 = imageHeight * 1.0f / remarkWidthAndHeight[1]; //缩放系数2
            HLog.d(TAG, "initScaleWidthSize: scaleWidthSize=" + scaleWidthSize1 + " scaleHeightSize=" + scaleHeightSize1);
            // Header 500,250 with an image of 1000x600 gives 2.0 and 2.4, so 2.0 is returned and
            // the scaled strokes fit inside the image on both axes.
            scaleWidthSize = Math.min(scaleWidthSize1, scaleHeightSize1); //获取 让图片最大化  的 缩放系数

        }

        return scaleWidthSize;
    }


    /**
     * 根据笔锋获取对应的 缩放系数 因为此方法传入的是 手写画布 获取到的笔锋对应的图片
     * ， 获取的图片可能被 或者已经 被压缩等于 或者 小于 此手写画笔， 假定此时 手写画笔宽高是 1000 *500 此笔锋对应的位图宽高就为 500 *250 此时如果要转变为原图 就要 需要乘以 2
     * @param strokes 笔锋集合
     * @return 缩放系数
     */
    public static float calculateScaleWidthSize(String strokes, int handwritingWidth) {
        LLog.d(TAG, "calculateScaleWidthSize: strokes=" + strokes);
        int[] remarkWidthAndHeight = getWidthAndHeight2(strokes);
        float scaleWidthSize = 1;//缩放系数
        if (remarkWidthAndHeight != null) { //与 calculateScaleWidthSize2 一致
            if (remarkWidthAndHeight[0] == 0) { //未解析到宽时 使用原图大小
                // Substituting the target width makes the factor 1 and avoids dividing by zero.
                remarkWidthAndHeight[0] = handwritingWidth;
            }
            // Header width 500 with a handwriting width of 1000 gives 2.0.
            scaleWidthSize = handwritingWidth * 1.0f / remarkWidthAndHeight[0]; //缩放系数
            HLog.d(TAG, "calculateScaleWidthSize: handwritingWidth=" + handwritingWidth + " scaleWidthSize="+scaleWidthSize);
        }
        return scaleWidthSize;
    }

    /**
     * 根据笔锋获取对应的 缩放系数 因为此方法传入的是 手写画布 获取到的笔锋对应的图片
     * ， 获取的图片可能被 或者已经 被压缩等于 或者 小于 此手写画笔， 假定此时 手写画笔宽高是 1000 *500 此笔锋对应的位图宽高就为 500 *250 此时如果要转变为原图 就要 需要乘以 2
     * @param strokes 笔锋集合
     * @return 缩放后的宽高 和 缩放系数
     */
    public static Pair<int[],Float> calculateScaleWidthSize2(String strokes, int handwritingWidth) {
        LLog.d(TAG, "calculateScaleWidthSize: strokes=" + strokes);
        int[] remarkWidthAndHeight = getWidthAndHeight2(strokes);
        float scaleWidthSize = 1;//缩放系数
        int[] scaledWidthAndHeight=new int[2];
        if (remarkWidthAndHeight != null) {
            int widthRaw = remarkWidthAndHeight[0];
            if (widthRaw == 0) { //未解析到宽时 使用原图大小
                widthRaw = handwritingWidth;
            }
            // The height is not defaulted, so a header height of 0 yields a scaled height of 0.
            int heightRaw = remarkWidthAndHeight[1];
            scaleWidthSize = handwritingWidth * 1.0f / widthRaw; //缩放系数
           // Header 500,250 with a handwriting width of 1000 gives scale 2.0 and size {1000, 500};
           // the height is truncated to an int.
           scaledWidthAndHeight= new int[]{handwritingWidth, (int) (heightRaw * scaleWidthSize)};
        }
        // Empty strokes return {0, 0} with a factor of 1.
        return new Pair<int[],Float>(scaledWidthAndHeight,scaleWidthSize);
    }


}
