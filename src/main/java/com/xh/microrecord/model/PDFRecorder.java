package com.xh.microrecord.model;

import android.view.MotionEvent;

import com.xh.microrecord.utils.file.FileUtils;
import com.xh.player.action.base.BaseAction;
import com.xh.player.model.MouseAction;
import com.xh.player.widget.RecordHandWritingListener;
import com.xh.player.widget.RecordPdfHandWritingView;

import java.io.File;

/**
 * Recording on a PDF (or large image) page (RecordPdfHandWritingView): pen points become
 * PDF_PEN_DOWN / PDF_PEN_MOVE / PDF_PEN_UP actions, and each page's strokes are kept as a note file.
 */
final class PDFRecorder {

    private PDFRecorder() {
    }

    static void checkHandWritingView(RecordHandWritingListener listener) {
        if (listener.getRecordPdfHandWritingView() == null) {
            throw new IllegalStateException("no RecordPdfHandWritingView bound to the recording listener");
        }
    }

    /**
     * True when the bound view draws with the pen rather than working on a selected area.
     */
    static boolean checkNotAreaAction(RecordHandWritingListener listener) {
        RecordPdfHandWritingView view = listener.getRecordPdfHandWritingView();
        return view != null && view.getActionType() < PowerPointRecorder.AREA_ACTION_MIN;
    }

    static BaseAction obtainPenAction(MotionEvent event, ActionBuilder actionBuilder) {
        MouseAction mouseAction;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mouseAction = MouseAction.PDF_PEN_DOWN;
                break;
            case MotionEvent.ACTION_MOVE:
                mouseAction = MouseAction.PDF_PEN_MOVE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mouseAction = MouseAction.PDF_PEN_UP;
                break;
            default:
                return null;
        }
        return actionBuilder.obtainPDFAction(event.getX(), event.getY(), mouseAction, event.getPressure());
    }

    /**
     * Writes a page's strokes to pdfNoteDir/pageName, replacing the earlier ones; without new
     * strokes the bound view's current strokes are written.
     */
    static void updatePageStrokeFile(RecordHandWritingListener listener, String pdfNoteDir, String pageName, String newStroke) {
        String strokes = newStroke;
        if (strokes == null) {
            RecordPdfHandWritingView view = listener.getRecordPdfHandWritingView();
            strokes = view == null ? "" : view.getStrokes();
        }
        FileUtils.writeFile(pdfNoteDir + File.separator + pageName, strokes == null ? "" : strokes, false);
    }
}
