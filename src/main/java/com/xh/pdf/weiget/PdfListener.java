/*
 * Callbacks for PDF zoom changes with their focus point, page scrolling with offsets, and
 * handwriting scale changes.
 */
package com.xh.pdf.weiget;

import android.graphics.PointF;

import com.github.barteksc.pdfviewer.PDFView;

public interface PdfListener {
    void pdfZoom(float oldZoom, float zoom, PointF point);

    void pdfPageScroll(PDFView pdfView, int page, float pageOffSet, float currentOffSet);

    void onHandWritingScaleSizeChange(float scale);
}
