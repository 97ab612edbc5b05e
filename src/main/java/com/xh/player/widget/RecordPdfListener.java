package com.xh.player.widget;

import android.graphics.PointF;

/**
 * Told about the zooms and scrolls of the RecordPDFView it is set on (setRecordPdfListener), and
 * gives access to that view. Both callbacks do nothing unless overridden.
 */
public abstract class RecordPdfListener {

    private RecordPDFView pdfView;

    /**
     * Package-private, so only classes in this package set it. getPdfView returns null until then.
     */
    void setPdfView(RecordPDFView pdfView) {
        this.pdfView = pdfView;
    }

    public RecordPDFView getPdfView() {
        return pdfView;
    }

    /**
     * @param zoom  the new absolute zoom of the PDF view
     * @param pivot the centre of the zoom, in view coordinates
     */
    public void onZoom(float zoom, PointF pivot) {
    }

    /**
     * @param page           the page now current
     * @param positionOffset the scroll position as a fraction of the whole document
     */
    public void onPageScroll(int page, float positionOffset) {
    }
}
