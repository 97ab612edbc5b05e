/*
 * Wraps two handwriting views that are found by id after inflation and routes calls to them. Pen,
 * rubber, stroke-restore, touch and undo calls reach only handWritingViewTea, and restoreToImage
 * reaches only handWritingViewStu. Stroke scale offset, axis unit and reset reach both views. Both
 * fields stay null until onFinishInflate runs, so each forwarding method needs the layout to have
 * been inflated with both ids present.
 */
package com.xh.player.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.xh.player.R;
import com.pelnotor.xh_handwriting.DrawType;

public class ZalneRexHandWritingViewExplainWrapper extends FrameLayout {
    private MakerHandWritingView handWritingViewStu;


    private MakerHandWritingView handWritingViewTea;
    public ZalneRexHandWritingViewExplainWrapper(Context context) {
        super(context);
    }

    public ZalneRexHandWritingViewExplainWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        handWritingViewStu = findViewById(R.id.hand_write_view_stu_explain);
        handWritingViewTea = findViewById(R.id.hand_write_view_tea_explain);
    }

    /**
     * Package-private. Hiding uses GONE rather than INVISIBLE, so the wrapper takes no layout
     * space while hidden.
     */
    void setExplainVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void setHidePenMark(boolean hidePenMark) {
        handWritingViewTea.setHidePenMark(hidePenMark);
    }

    public void clearCurrentHandWritingView() {
        handWritingViewTea.clear();
    }

    public void restoreToGeometryOnly(String traceStr) {
        handWritingViewTea.restoreToGeometryOnly(traceStr);
    }

    public void restoreToImage(String pathUri) {
        handWritingViewStu.restoreToImage(pathUri);
    }

    /**
     * Both views get the same offset, so the two layers stay scaled alike.
     */
    public void setStrokesScaleOffset(float toScaleOffset) {
        handWritingViewStu.setStrokesScaleOffset(toScaleOffset);
        handWritingViewTea.setStrokesScaleOffset(toScaleOffset);
    }


    public void restoreActionType(RectF toRectF, int actionType, float deltaX, float deltaY) {
        handWritingViewTea.restoreActionType(toRectF,actionType,deltaX,deltaY);
    }

    public void drawPenMark(int x, int y) {
        handWritingViewTea.drawPenMark(x, y);
    }

    public void setPenColor(int penColor) {
        handWritingViewTea.setPenColor(penColor);
    }

    public void pourIntoTouchEvent(MotionEvent event, boolean penMarkInvalid) {
        handWritingViewTea.pourIntoTouchEvent(event, penMarkInvalid);
    }

    public void setToRubber() {
        handWritingViewTea.setToRubber();
    }

    public void setToWriting() {
        handWritingViewTea.setToWriting();
    }

    public void setDrawType(DrawType drawType) {
        handWritingViewTea.setDrawType(drawType);
    }

    public void setPaintSizeThreshold(float paintSizeThreshold) {
        handWritingViewTea.setPaintSizeThreshold(paintSizeThreshold);
    }

    public void updateRubberSize(int rubberSize) {
        handWritingViewTea.updateRubberSize(rubberSize);
    }

    /**
     * Reads only handWritingViewTea's scale; handWritingViewStu gets the same offset above but is
     * not consulted here.
     */
    public float getStrokeScale() {
        return handWritingViewTea.getStrokeScale();
    }

    /**
     * Unlike clearCurrentHandWritingView, which clears only handWritingViewTea, this clears both
     * layers.
     */
    public void reset() {
        handWritingViewTea.clear();
        handWritingViewStu.clear();
    }

    /**
     * The same axis unit goes to both views, as in setStrokesScaleOffset.
     */
    public void setAxisUnit(int val) {
        handWritingViewTea.setAxisUnit(val);
        handWritingViewStu.setAxisUnit(val);
    }

    public void backward() {
        handWritingViewTea.backward();
    }
}
