package com.xh.player.widget;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.MotionEventCallback;
import com.xh.player.base.IHandWritingViewChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The one listener a MakerHandWritingView or RecordPdfHandWritingView installs on its base view.
 * It hands touch, area and geometry callbacks on to every callback registered through the view's
 * setters, and holds the view it is bound to. Recorders extend it and override the on* hooks
 * (pen colour, pen size, draw type, rubber, clear, revoke) to record what happens on the view;
 * here those hooks do nothing.
 */
public class RecordHandWritingListener implements MotionEventCallback, HandWritingView.IAreaActionListener,
        HandWritingView.IGeometryViewListener, IHandWritingViewChangeListener {

    /**
     * Each list keeps registration order, and dispatch follows that order.
     */
    private final List<MotionEventCallback> motionEventCallbacks = new ArrayList<>();
    private final List<HandWritingView.IAreaActionListener> areaActionListeners = new ArrayList<>();
    private final List<HandWritingView.IGeometryViewListener> geometryViewListeners = new ArrayList<>();

    private MakerHandWritingView makerHandWritingView;
    private RecordPdfHandWritingView recordPdfHandWritingView;

    /**
     * Registers a touch callback. The listener itself and one already registered are ignored, so
     * a view that installs this listener through its own setter does not call it twice. Null drops
     * the registered callbacks, as setting a null callback on a HandWritingView removes its own.
     */
    public void addMotionEventCallback(MotionEventCallback callback) {
        if (callback == null) {
            motionEventCallbacks.clear();
        } else if (callback != this && !motionEventCallbacks.contains(callback)) {
            motionEventCallbacks.add(callback);
        }
    }

    public void addAreaActionListener(HandWritingView.IAreaActionListener listener) {
        if (listener == null) {
            areaActionListeners.clear();
        } else if (listener != this && !areaActionListeners.contains(listener)) {
            areaActionListeners.add(listener);
        }
    }

    public void addGeometryViewListener(HandWritingView.IGeometryViewListener listener) {
        if (listener == null) {
            geometryViewListeners.clear();
        } else if (listener != this && !geometryViewListeners.contains(listener)) {
            geometryViewListeners.add(listener);
        }
    }

    /**
     * Takes over the callbacks registered on the listener a view used before this one, in place
     * of those this listener held for an earlier view.
     */
    public void copyListenersFrom(RecordHandWritingListener other) {
        if (other == null || other == this) {
            return;
        }
        // Emptied first so callbacks held for an earlier view are not carried over. Re-adding
        // through add* drops this listener and duplicates.
        motionEventCallbacks.clear();
        areaActionListeners.clear();
        geometryViewListeners.clear();
        for (MotionEventCallback callback : other.motionEventCallbacks) {
            addMotionEventCallback(callback);
        }
        for (HandWritingView.IAreaActionListener listener : other.areaActionListeners) {
            addAreaActionListener(listener);
        }
        for (HandWritingView.IGeometryViewListener listener : other.geometryViewListeners) {
            addGeometryViewListener(listener);
        }
    }

    public void bindHandWritingView(MakerHandWritingView view) {
        makerHandWritingView = view;
        // Binding one kind unbinds the other, so at most one getter returns a view.
        recordPdfHandWritingView = null;
    }

    public void bindHandWritingView(RecordPdfHandWritingView view) {
        recordPdfHandWritingView = view;
        makerHandWritingView = null;
    }

    /**
     * Forgets the bound view; getMakerHandWritingView and getRecordPdfHandWritingView return null
     * until a view installs this listener again.
     */
    public void clearHandWritingView() {
        makerHandWritingView = null;
        recordPdfHandWritingView = null;
    }

    public MakerHandWritingView getMakerHandWritingView() {
        return makerHandWritingView;
    }

    public RecordPdfHandWritingView getRecordPdfHandWritingView() {
        return recordPdfHandWritingView;
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // Iterates a copy so a callback may add or drop callbacks during dispatch without a
        // ConcurrentModificationException.
        for (MotionEventCallback callback : new ArrayList<>(motionEventCallbacks)) {
            callback.onTouchEvent(event);
        }
    }

    @Override
    public void onCancel(int actionType) {
        for (HandWritingView.IAreaActionListener listener : new ArrayList<>(areaActionListeners)) {
            listener.onCancel(actionType);
        }
    }

    @Override
    public void onSave(RectF srcRect, int actionType, float offsetX, float offsetY) {
        for (HandWritingView.IAreaActionListener listener : new ArrayList<>(areaActionListeners)) {
            listener.onSave(srcRect, actionType, offsetX, offsetY);
        }
    }

    @Override
    public void onSaveGeometry(HandWritingView handWritingView) {
        for (HandWritingView.IGeometryViewListener listener : new ArrayList<>(geometryViewListeners)) {
            listener.onSaveGeometry(handWritingView);
        }
    }

    @Override
    public void onCancelGeometry(HandWritingView handWritingView) {
        for (HandWritingView.IGeometryViewListener listener : new ArrayList<>(geometryViewListeners)) {
            listener.onCancelGeometry(handWritingView);
        }
    }

    /**
     * Hook for recorders; nothing is done here.
     */
    @Override
    public void onDrawTypeChange(DrawType drawType) {
    }

    @Override
    public void onGeometryViewChange(boolean hasGeometry) {
    }

    public void onPenColorChange(int colorInt) {
    }

    public void onPaintSizeThresholdChange(float paintSizeThreshold) {
    }

    public void setToRubber() {
    }

    /**
     * The user cleared the bound view.
     */
    public void onClear() {
    }

    /**
     * The user took back the last step on the bound view.
     */
    public void onRevoke() {
    }
}
