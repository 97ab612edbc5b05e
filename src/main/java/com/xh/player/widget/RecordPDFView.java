package com.xh.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * PDFView that reports every centred zoom and every move to a RecordPdfListener (the micro-lecture
 * recorder, or the .cwp player), and keeps the zoom the document was fitted at (initZoom) and the
 * pivot of the last zoom.
 */
public class RecordPDFView extends PDFView {

    private RecordPdfListener recordPdfListener;
    private PointF pivot;
    private float initZoom = 1f;
    private boolean drawSuspended;
    private static final long LOAD_PAGES_DELAY = 100;
    private final Runnable loadPagesRunnable = this::loadPages;

    public RecordPDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public void setRecordPdfListener(RecordPdfListener recordPdfListener) {
        this.recordPdfListener = recordPdfListener;
        // A null listener is stored as is, and setPdfView is not called.
        if (recordPdfListener != null) {
            recordPdfListener.setPdfView(this);
        }
    }

    @Override
    public void zoomCenteredTo(float zoom, PointF pivot) {
        // Stored before super, so getPivot already returns the new pivot during the zoom.
        this.pivot = pivot;
        super.zoomCenteredTo(zoom, pivot);
        if (recordPdfListener != null) {
            recordPdfListener.onZoom(zoom, pivot);
        }
    }

    @Override
    public void moveTo(float offsetX, float offsetY, boolean moveHandle) {
        super.moveTo(offsetX, offsetY, moveHandle);
        if (recordPdfListener != null) {
            // Reported after super, so the page and position offset are the new ones.
            recordPdfListener.onPageScroll(getCurrentPage(), getPositionOffset());
        }
    }

    /**
     * @return the pivot of the last centred zoom, or null before the first one
     */
    public PointF getPivot() {
        return pivot;
    }

    public float getInitZoom() {
        return initZoom;
    }

    public void setInitZoom(float initZoom) {
        this.initZoom = initZoom;
    }

    /**
     * Moves like moveTo, but the view is not drawn again until the next loadPages, which the
     * player calls when rendering ends.
     */
    public void moveToWithNoDraw(float offsetX, float offsetY, boolean moveHandle) {
        moveTo(offsetX, offsetY, moveHandle);
        // While set, onDraw draws nothing and the screen keeps its last frame.
        drawSuspended = true;
    }

    /**
     * Loads the pages at the current position while drawing stays suspended.
     */
    public void loadPageChange() {
        // Calls super directly, bypassing the override, so drawing stays suspended and no
        // invalidate is issued.
        super.loadPages();
    }

    /**
     * Loads the pages once the position has not changed for LOAD_PAGES_DELAY ms.
     */
    public void loadPageByOffsetDelay() {
        // Removing first restarts the delay, so a burst of calls loads the pages once, 100 ms
        // after the last one.
        removeCallbacks(loadPagesRunnable);
        postDelayed(loadPagesRunnable, LOAD_PAGES_DELAY);
    }

    @Override
    public void loadPages() {
        // Cleared before loading so the invalidate below actually draws.
        drawSuspended = false;
        super.loadPages();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawSuspended) {
            return;
        }
        super.onDraw(canvas);
    }
}
