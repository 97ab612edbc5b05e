package com.xh.microrecord.model;

import android.view.MotionEvent;

import com.xh.microrecord.utils.file.FileUtils;
import com.xh.player.action.base.BaseAction;
import com.xh.player.model.MouseAction;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.player.widget.RecordHandWritingListener;

import java.io.File;
import java.util.List;

/**
 * Recording on the whiteboard / PowerPoint canvas (MakerHandWritingView): pen points become
 * LBUTTONDOWN / MOUSEMOVE / LBUTTONUP actions.
 */
final class PowerPointRecorder {

    /**
     * Area actions of the handwriting core: 2 clear, 3 copy, 4 move a selected rectangle.
     */
    static final int AREA_ACTION_MIN = 2;

    private PowerPointRecorder() {
    }

    /**
     * The slides must have been converted to a folder holding an index.html.
     */
    static void checkPowerPointFolderValid(String resource) {
        if (resource == null || !new File(resource).isDirectory()) {
            throw new IllegalArgumentException("PowerPoint resource is not a folder: " + resource);
        }
        List<File> files = FileUtils.searchFileInDir(resource, "index.html");
        if (files == null || files.isEmpty()) {
            throw new IllegalArgumentException("PowerPoint resource has no index.html: " + resource);
        }
    }

    /**
     * Recording reads the pen state from the bound view, so one must be bound.
     */
    static void checkHandWritingView(RecordHandWritingListener listener) {
        if (listener.getMakerHandWritingView() == null) {
            throw new IllegalStateException("no MakerHandWritingView bound to the recording listener");
        }
    }

    /**
     * True when the bound view draws with the pen rather than working on a selected area (those
     * are recorded as area actions when saved).
     */
    static boolean checkNotAreaAction(RecordHandWritingListener listener) {
        MakerHandWritingView view = listener.getMakerHandWritingView();
        return view != null && view.getActionType() < AREA_ACTION_MIN;
    }

    /**
     * Null for events that are not a pen going down, moving or going up.
     */
    static BaseAction obtainPenAction(MotionEvent event, ActionBuilder actionBuilder) {
        MouseAction mouseAction;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mouseAction = MouseAction.LBUTTONDOWN;
                break;
            case MotionEvent.ACTION_MOVE:
                mouseAction = MouseAction.MOUSEMOVE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mouseAction = MouseAction.LBUTTONUP;
                break;
            default:
                return null;
        }
        return actionBuilder.obtainAction(event.getX(), event.getY(), mouseAction, event.getPressure());
    }
}
