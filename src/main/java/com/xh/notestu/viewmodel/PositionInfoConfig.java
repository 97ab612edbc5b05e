/*
 * Holds process-wide, mutable static state: a translation offset along x and y, a resource width,
 * and the previous main width, height and translation. reset() restores the starting values, and
 * print() writes them all to the debug log under a caller-given state number.
 */
package com.xh.notestu.viewmodel;

import android.util.Log;

public class PositionInfoConfig {
    private static final String TAG = "PositionInfoConfig";
    /**
     * -1 marks the value as unset; reset() restores it for transX, transY and width, while the
     * last* fields go back to 0.
     */
    public static int transX = -1;//x轴偏移值
    public static int transY = -1;//y轴偏移值
    public static int lastTranX = 0;
    public static int lastTranY = 0;
    public static int lastMainWidth = 0;
    public static int lastMainHeight = 0;
    public static int width = -1;//资源宽度

    public static void reset() {
        width = -1;//资源宽度
        transX = -1;
        transY = -1;
        lastMainWidth = 0;
        lastMainHeight = 0;
        lastTranX = 0;
        lastTranY = 0;
    }

    /**
     * nowState only labels the logged block; no field is changed.
     */
    public static void print(int nowState) {
        Log.d(TAG, "NoteSizePositionAssist print: ");
        Log.d(TAG, "NoteSizePositionAssist print: ======== " + nowState);
        Log.d(TAG, "NoteSizePositionAssist print: width: " + width + " transX: " + transX + " transY: " + transY);
        Log.d(TAG, "NoteSizePositionAssist print: lastMainWidth: " + lastMainWidth + " lastMainHeight: " + lastMainHeight + " lastTranX: " + lastTranX + " lastTranY: " + lastTranY);
        Log.d(TAG, "NoteSizePositionAssist print: ======== ");
        Log.d(TAG, "NoteSizePositionAssist print: ");
    }
}
