/*
 * Fans calls out to one PdfHandWritingHelper per handwriting view. PdfHandWritingViewWrapper fills
 * the view-to-helper map on each bind. Note folder, clear and page changes go to every helper in
 * HashMap order, while the change flag goes only to the helper for the wrapper's current view.
 */
package com.xh.player.util;

import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.xh.player.widget.PdfHandWritingViewWrapper;

import java.util.HashMap;

public class PdfHandWritingHelperWrapper {
    private final PdfHandWritingViewWrapper pdfHandWritingViewWrapper;

    /**
     * Keys are views, so a view can have only one helper.
     */
    private final HashMap<View, PdfHandWritingHelper> pdfHandWritingHelperHashMap = new HashMap<>();

    public PdfHandWritingHelperWrapper(PdfHandWritingViewWrapper pdfHandWritingViewWrapper) {
        this.pdfHandWritingViewWrapper = pdfHandWritingViewWrapper;
    }

    public void bindPdfHandWritingViewHelper(PDFView pdfView) {
        // Emptied before each bind, so helpers from an earlier PDFView are dropped and no longer
        // get calls.
        pdfHandWritingHelperHashMap.clear();
        pdfHandWritingViewWrapper.bindPdfHandWritingViewHelper(pdfView, pdfHandWritingHelperHashMap);
    }

    private PdfHandWritingHelper pdfHandWritingHelper() {
        return pdfHandWritingHelperHashMap.get(handWritingView());
    }

    public void setNoteDirPath(String noteDir) {
        for (PdfHandWritingHelper testPdfHandWritingHelper : pdfHandWritingHelperHashMap.values()) {
            testPdfHandWritingHelper.setNoteDirPath(noteDir);
        }
    }

    private View handWritingView() {
        return pdfHandWritingViewWrapper.handWritingView();
    }

    public void clear() {
        for (PdfHandWritingHelper testPdfHandWritingHelper : pdfHandWritingHelperHashMap.values()) {
            testPdfHandWritingHelper.clear();
        }
    }

    public void setNoteHasChange(boolean noteHasChange) {
        PdfHandWritingHelper pdfHandWritingHelper = pdfHandWritingHelper();
        // If the current view has no helper in the map, the flag is not set anywhere.
        if (pdfHandWritingHelper != null) {
            pdfHandWritingHelper.setNoteHasChange(noteHasChange);
        }
    }

    public void onPageChange(int cur, boolean pageChange) {
        for (PdfHandWritingHelper testPdfHandWritingHelper : pdfHandWritingHelperHashMap.values()) {
            testPdfHandWritingHelper.onPageChange(cur, pageChange);
        }
    }
}
