/*
 * Stacks two MakerHandWritingView layers, with the main layer below and the draft layer on top,
 * which starts GONE. Style setters go to both layers so that switching layers keeps the pen
 * colour, size and mode. Input, clear, undo and redo, geometry restore and pen marks go to
 * whichever layer current() picks, which is the draft while it is VISIBLE. Saved strokes, image
 * restore, stroke scale and size come from the main layer only.
 */
package com.xh.player.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelnotor.xh_handwriting.DrawType;
import com.xh.player.base.IHandWritingView;

/**
 * PPT handwriting: a main MakerHandWritingView layer that takes pen input, with a draft layer
 * above it. While the draft is visible, pen input and undo go to the draft layer.
 */
public class PowerPointHandWritingViewWrapper extends FrameLayout implements IHandWritingView {
    private final MakerHandWritingView handWritingView;
    private final MakerHandWritingView draftHandWritingView;

    public PowerPointHandWritingViewWrapper(Context context) {
        this(context, null);
    }

    public PowerPointHandWritingViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        handWritingView = new MakerHandWritingView(context, null);
        draftHandWritingView = new MakerHandWritingView(context, null);
        // Added first, so it is drawn under the draft layer.
        addView(handWritingView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(draftHandWritingView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Hidden at start, so current() returns the main layer until setDraftLayerVisible(true).
        draftHandWritingView.setVisibility(GONE);
    }

    private MakerHandWritingView current() {
        // The draft's visibility is the only routing state; no separate flag is kept.
        return isDraftVisible() ? draftHandWritingView : handWritingView;
    }

    public String getStrokes() {
        // Reads the main layer only, so draft strokes are not included.
        return handWritingView.getStrokes();
    }

    /**
     * Moves only the draft layer, to the given pixel position.
     */
    public void scrollDraft(float x, float y) {
        // The casts truncate toward zero, so 12.7 becomes 12. The main layer does not move.
        draftHandWritingView.scrollTo((int) x, (int) y);
    }

    @Override
    public void clear() {
        current().clear();
    }

    @Override
    public void reset() {
        // Clears both layers and returns the draft scroll to the origin, but does not change the
        // draft's visibility.
        handWritingView.clear();
        draftHandWritingView.clear();
        draftHandWritingView.scrollTo(0, 0);
    }

    @Override
    public void forward() {
        current().forward();
    }

    @Override
    public void backward() {
        current().backward();
    }

    @Override
    public void setToWriting() {
        handWritingView.setToWriting();
        draftHandWritingView.setToWriting();
    }

    @Override
    public void setToRubber() {
        handWritingView.setToRubber();
        draftHandWritingView.setToRubber();
    }

    @Override
    public void setAxisUnit(int unit) {
        handWritingView.setAxisUnit(unit);
        draftHandWritingView.setAxisUnit(unit);
    }

    @Override
    public void setPenColor(int color) {
        handWritingView.setPenColor(color);
        draftHandWritingView.setPenColor(color);
    }

    @Override
    public void updateRubberSize(int rubberSize) {
        handWritingView.updateRubberSize(rubberSize);
        draftHandWritingView.updateRubberSize(rubberSize);
    }

    @Override
    public void clearCurrentHandWritingView() {
        current().clear();
    }

    @Override
    public void restoreToImage(String jsonLine) {
        // Always targets the main layer, even while the draft is shown.
        handWritingView.restoreToImage(jsonLine);
    }

    @Override
    public void restoreToGeometryOnly(String jsonLine) {
        current().restoreToGeometryOnly(jsonLine);
    }

    @Override
    public void setPaintSizeThreshold(float paintSizeThreshold) {
        handWritingView.setPaintSizeThreshold(paintSizeThreshold);
        draftHandWritingView.setPaintSizeThreshold(paintSizeThreshold);
    }

    @Override
    public float getStrokeScale() {
        return handWritingView.getStrokeScale();
    }

    @Override
    public void setHidePenMark(boolean hide) {
        handWritingView.setHidePenMark(hide);
        draftHandWritingView.setHidePenMark(hide);
    }

    @Override
    public void onScrollStop() {
    }

    @Override
    public void initPdfTotalHeight(int total) {
    }

    @Override
    public int[] getPdfHandWidthAndHeight() {
        // Gives the main layer's size, which is 0 by 0 before the first layout.
        return new int[]{handWritingView.getWidth(), handWritingView.getHeight()};
    }

    @Override
    public void restoreActionType(RectF rectF, int h5ArrowDirection, float h5RotateP, float h5RotateS) {
        current().restoreActionType(rectF, h5ArrowDirection, h5RotateP, h5RotateS);
    }

    /**
     * Resizes both layers; a value of 0 or less keeps that side matching the parent.
     */
    @Override
    public void switchHandWritingParam(int width, int height) {
        // Both layers get the same size, so the draft stays aligned over the main layer.
        for (MakerHandWritingView view : new MakerHandWritingView[]{handWritingView, draftHandWritingView}) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // With width 800 and height 0, the layer is 800 px wide and matches the parent's
            // height.
            params.width = width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
        }
    }

    @Override
    public void setDraftLayerVisible(boolean visible) {
        draftHandWritingView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public boolean isDraftVisible() {
        return draftHandWritingView.getVisibility() == VISIBLE;
    }

    @Override
    public void pourIntoTouchEvent(MotionEvent event, boolean result) {
        // Touch input follows the same routing as the pen, so it lands on the layer currently in
        // front.
        current().pourIntoTouchEvent(event, result);
    }

    @Override
    public void setStrokesScaleOffset(float v) {
        handWritingView.setStrokesScaleOffset(v);
        draftHandWritingView.setStrokesScaleOffset(v);
    }

    @Override
    public void setDrawType(DrawType drawType) {
        handWritingView.setDrawType(drawType);
        draftHandWritingView.setDrawType(drawType);
    }

    @Override
    public void drawPenMark(int x, int y) {
        current().drawPenMark(x, y);
    }
}
