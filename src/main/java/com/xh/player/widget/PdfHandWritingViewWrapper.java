/*
 * Sends style and geometry settings (tool, colour, sizes, axis unit, scale, scroll) to both
 * layers, so the layers stay aligned and look the same. Editing calls (clear, undo, redo, replayed
 * touches, the pen mark) go only to the layer that current() picks from the draft's visibility.
 * Edits made through this wrapper set the change flag on PdfHandWritingHelperWrapper, which also
 * handles the note folder, page changes and PDFView binding. Visibility is the only state that
 * decides routing, so setDraftLayerVisible must come before draft input.
 */
package com.xh.player.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.pelnotor.xh_handwriting.DrawType;
import com.xh.player.base.IHandWritingView;
import com.xh.player.util.PdfHandWritingHelper;
import com.xh.player.util.PdfHandWritingHelperWrapper;

import java.util.HashMap;

/**
 * PDF / large image handwriting: a note layer and a draft layer, both RecordPdfHandWritingView,
 * each bound to the PDFView through its own PdfHandWritingHelper. While the draft is visible,
 * pen input and undo go to the draft layer.
 */
public class PdfHandWritingViewWrapper extends FrameLayout implements IHandWritingView {
    /**
     * The note layer is the one whose size, stroke scale and restored images the wrapper reports,
     * whichever layer is visible.
     */
    private final RecordPdfHandWritingView handWritingView;
    private final RecordPdfHandWritingView draftHandWritingView;
    private final PdfHandWritingHelperWrapper helperWrapper;
    /**
     * Read in onScale; false until setPivotInfo is called, so by default both layers scale about
     * their centre.
     */
    private boolean pivotAtOrigin;

    public PdfHandWritingViewWrapper(Context context) {
        this(context, null);
    }

    public PdfHandWritingViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        handWritingView = new RecordPdfHandWritingView(context);
        draftHandWritingView = new RecordPdfHandWritingView(context);
        addView(handWritingView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(draftHandWritingView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        draftHandWritingView.setVisibility(GONE);
        helperWrapper = new PdfHandWritingHelperWrapper(this);
    }

    private RecordPdfHandWritingView current() {
        // Evaluated on every call, so toggling the draft redirects the next clear, undo, replayed
        // touch or pen mark at once.
        return isDraftVisible() ? draftHandWritingView : handWritingView;
    }

    /**
     * The layer that currently takes pen input.
     */
    public View handWritingView() {
        return current();
    }

    public void bindPdfHandWritingViewHelper(PDFView pdfView, HashMap<View, PdfHandWritingHelper> helpers) {
        // The layer views are the keys, so a second call with the same map replaces both helpers
        // instead of adding more.
        helpers.put(handWritingView, new PdfHandWritingHelper(pdfView, handWritingView));
        helpers.put(draftHandWritingView, new PdfHandWritingHelper(pdfView, draftHandWritingView, true));
    }

    public void binderPdfView(PDFView pdfView) {
        helperWrapper.bindPdfHandWritingViewHelper(pdfView);
    }

    public void setNoteDirPath(String noteDir) {
        helperWrapper.setNoteDirPath(noteDir);
    }

    public void clearNoteCache() {
        helperWrapper.clear();
    }

    public void onPageChange(int page, boolean pageChange) {
        helperWrapper.onPageChange(page, pageChange);
    }

    /**
     * A large image scales from its top left corner; a PDF from the view centre.
     */
    public void setPivotInfo(boolean pivotAtOrigin) {
        this.pivotAtOrigin = pivotAtOrigin;
    }

    public void onScale(float scale) {
        // Both layers get the same pivot and scale so draft and note strokes stay over the same
        // page area. Example: an 800x600 layer scales about (400, 300) for a PDF and about (0, 0)
        // for a large image.
        for (RecordPdfHandWritingView view : new RecordPdfHandWritingView[]{handWritingView, draftHandWritingView}) {
            if (pivotAtOrigin) {
                view.setPivotX(0);
                view.setPivotY(0);
            } else {
                view.setPivotX(view.getWidth() / 2f);
                view.setPivotY(view.getHeight() / 2f);
            }
            view.onScale(scale);
        }
    }

    public void scroll(int x, int y) {
        // The hidden draft scrolls too, so showing it later needs no resync.
        handWritingView.scroll(x, y);
        draftHandWritingView.scroll(x, y);
    }

    @Override
    public void clear() {
        // Clears only the layer taking input and leaves the change flag alone, unlike
        // clearCurrentHandWritingView.
        current().clear();
    }

    @Override
    public void reset() {
        handWritingView.clear();
        draftHandWritingView.clear();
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
        helperWrapper.setNoteHasChange(true);
    }

    @Override
    public void restoreToImage(String jsonLine) {
        // Always restores into the note layer, even while the draft is visible.
        handWritingView.restoreToImage(jsonLine);
    }

    @Override
    public void restoreToGeometryOnly(String jsonLine) {
        current().restoreToGeometryOnly(jsonLine);
        helperWrapper.setNoteHasChange(true);
    }

    @Override
    public void setPaintSizeThreshold(float paintSizeThreshold) {
        handWritingView.setPaintSizeThreshold(paintSizeThreshold);
        draftHandWritingView.setPaintSizeThreshold(paintSizeThreshold);
    }

    @Override
    public float getStrokeScale() {
        return handWritingView.getStrokeScaleOffset();
    }

    @Override
    public void setHidePenMark(boolean hide) {
        handWritingView.setHidePenMark(hide);
        draftHandWritingView.setHidePenMark(hide);
    }

    @Override
    public void onScrollStop() {
        handWritingView.onScrollStop();
        draftHandWritingView.onScrollStop();
    }

    @Override
    public void initPdfTotalHeight(int total) {
        handWritingView.initPdfTotalHeight(total);
        draftHandWritingView.initPdfTotalHeight(total);
    }

    @Override
    public int[] getPdfHandWidthAndHeight() {
        // The note layer's size in pixels; both values are 0 before the first layout.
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
        for (RecordPdfHandWritingView view : new RecordPdfHandWritingView[]{handWritingView, draftHandWritingView}) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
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
        // INVISIBLE counts as hidden too, so only VISIBLE sends input to the draft.
        return draftHandWritingView.getVisibility() == VISIBLE;
    }

    @Override
    public void pourIntoTouchEvent(MotionEvent event, boolean result) {
        // result becomes the layer's no-path flag. The change flag is set only when the layer
        // reports the event handled, and no-path events always report true.
        if (current().pourIntoTouchEvent(event, result)) {
            helperWrapper.setNoteHasChange(true);
        }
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
        // The synthetic move event only carries (x, y) to the layer. It is recycled right after,
        // since obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0);
        current().recordPenMarkPosition(event);
        event.recycle();
    }
}
