/*
 * Declares the contract for a handwriting surface used by the player. It covers clearing and
 * resetting, forward and backward steps, switching between writing and rubber, and pen colour,
 * rubber and stroke size settings. It also covers restoring content from JSON line strings,
 * setting up the PDF height, draft layer visibility and pouring touch events in. It holds no state
 * itself, so each implementation decides how every call behaves.
 */
package com.xh.player.base;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.pelnotor.xh_handwriting.DrawType;

public interface IHandWritingView {

    void clear();

    void reset();

    void forward();

    void backward();

    void setToWriting();

    void setToRubber();

    void setAxisUnit(int unit);

    void setPenColor(int color);

    void updateRubberSize(int rubberSize);

    void clearCurrentHandWritingView();

    void restoreToImage(String jsonLine);

    void restoreToGeometryOnly(String jsonLine);

    void setPaintSizeThreshold(float paintSizeThreshold);

    float getStrokeScale();

    void setHidePenMark(boolean hide);

    void onScrollStop();

    void initPdfTotalHeight(int total);

    int[] getPdfHandWidthAndHeight();

    void restoreActionType(RectF rectF, int h5ArrowDirection, float h5RotateP, float h5RotateS);

    void switchHandWritingParam(int dotType, int amp);

    void setDraftLayerVisible(boolean visible);

    boolean isDraftVisible();

    // result 判断是否已经分发处理事件
    void pourIntoTouchEvent(MotionEvent event, boolean result);

    void setStrokesScaleOffset(float v);

    void setDrawType(DrawType drawType);

    void drawPenMark(int x, int y);
}
