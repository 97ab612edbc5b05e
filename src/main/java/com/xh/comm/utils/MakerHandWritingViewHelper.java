/*
 * Reads the size header at the front of a stored handwriting stroke string and uses it to rebuild
 * a HandWritingView or to measure the drawing. The header is the text before the first '&', split
 * on commas. getHandWriteViewByStroke sizes a new view from getWidthAndHeight and restores the
 * strokes into it. getStrokesWidthAndHeight goes through that view's bitmap and falls back to the
 * caller's size when no view or bitmap comes out.
 */
package com.xh.comm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.xh.common.util.Utils;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;

import java.util.HashMap;
import java.util.Map;

public class MakerHandWritingViewHelper {
    private MakerHandWritingViewHelper() {}

    /**
     * 获取手写数据的尺寸
     */
    @Nullable
    public static Map<String, Integer> getWidthAndHeight(String strokes) {
        Map<String, Integer> mapRet = null;
        if (TextUtils.isEmpty(strokes)) {
            return mapRet;
        }
        int indexOfJointSymbol = strokes.indexOf("&");
        if (indexOfJointSymbol != -1) {
            String strWidthAnHeightSymbol = strokes.substring(0, indexOfJointSymbol);
            //逗号填在数组元素的末尾，split后会清除掉末尾的空白字符串，造成数组长度问题
            String strWidthAnHeight[] = strWidthAnHeightSymbol.split(",");
            // Because split drops trailing empty strings, "800,600,," counts as 2 fields and is
            // read as width and height only.
            if (strWidthAnHeight.length == 4) {
                // 带有笔迹宽高字段的数据
                mapRet = new HashMap<String, Integer>();
                mapRet.put("width", Math.round(HandWritingCacheUtils.toInt(strWidthAnHeight[0])));
                mapRet.put("height", Math.round(HandWritingCacheUtils.toInt(strWidthAnHeight[1])));
                mapRet.put("stroke_width", Math.round(HandWritingCacheUtils.toInt(strWidthAnHeight[2])));
                mapRet.put("stroke_height", Math.round(HandWritingCacheUtils.toInt(strWidthAnHeight[3])));
            } else if (strWidthAnHeight.length == 2) {
                //只有宽高两个字段的数据
                mapRet = new HashMap<String, Integer>();
                mapRet.put("width", Math.round(HandWritingCacheUtils.toInt(strWidthAnHeight[0])));
                mapRet.put("height", Math.round(HandWritingCacheUtils.toInt(strWidthAnHeight[1])));
            }
        }
        return mapRet;
    }

    /**
     * 根据笔迹生成手写View
     */
    @Nullable
    public static HandWritingView getHandWriteViewByStroke(Context context, String stroke) {
        Map<String, Integer> widthAndHeight = getWidthAndHeight(stroke);
        if (widthAndHeight == null) {
            return null;
        }
        HandWritingView handWritingView = new HandWritingView(context, widthAndHeight.get("width"), widthAndHeight.get("height"));
        handWritingView.restoreToImage(stroke);
        handWritingView.setToWriting();
        return handWritingView;
    }

    /**根据strokes手写字段直接生成Bitmap，获取出笔迹的宽高，无法生成时使用传入的宽高
     */
    public static int[] getStrokesWidthAndHeight(String strokes, int viewPagerWidth, int viewPagerHeight){
        int[] r = new int[]{-1, -1};
        HandWritingView newHandView = MakerHandWritingViewHelper.getHandWriteViewByStroke(Utils.getContext(), strokes);
        if (newHandView != null) {
            Bitmap bitmap = newHandView.getBitmap();
            if (bitmap != null){
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                Log.d("直接get图片的", "getStrokesWidthAndHeight: bitmapWidth="+bitmapWidth+" bitmapHeight="+bitmapHeight);
                r[0] = bitmapWidth;
                r[1] = bitmapHeight;
                return r;
            }
        }
        // Fallback when the header is unreadable or the view gives no bitmap.
        r[0] = viewPagerWidth;
        r[1] = viewPagerHeight;
        Log.d("maker_helper", "getStrokesWidthAndHeight: viewPagerWidth="+viewPagerWidth+" viewPagerHeight="+viewPagerHeight);
        return r;
    }
}
