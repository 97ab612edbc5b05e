/*
 * Funnels edits on a PdfHandWritingView into one abstract callback, onStrokesChanged. The
 * constructor registers this object as the view's stroke, area, geometry and touch listener, so
 * creating it is enough to start listening. The callback fires on a clear, an area save, a shape
 * save, or a finger lift while the view is not editable.
 */
package com.xh.pdf.weiget;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.xh.player.widget.RecordHandWritingListener;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.MotionEventCallback;

/**
 * @Description: 监听批注信息的变化
 */
public abstract class HandWritingChangeListener extends RecordHandWritingListener implements MotionEventCallback, HandWritingView.IAreaActionListener, HandWritingView.IGeometryViewListener {

    private PdfHandWritingView mHandWritingView;

    /**
     * The view must not be null; besides registration it is used only for the editable check on
     * touch-up.
     */
    public HandWritingChangeListener(PdfHandWritingView handWritingView) {
        this.mHandWritingView = handWritingView;
        mHandWritingView.setHandWritingListener(this); //监听笔画的修改
        mHandWritingView.setAreaOperationListener(this); //监听区域内笔画的修改
        mHandWritingView.setGeometryViewListener(this); //监听几何图形的增加
        mHandWritingView.setMotionEventCallback(this); //监听触摸抬起
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // Only ACTION_UP counts, and only while isEditable() returns false; all other touch phases
        // are ignored.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!mHandWritingView.isEditable()) {
                onStrokesChanged();
            }
        }
    }

    @Override
    public void onClear() {
        // The parent's clear handling runs first, and the change is reported after it.
        super.onClear();
        onStrokesChanged();
    }

    @Override
    public void onSave(RectF rectF, int boxIndex, float offsetX, float offsetY) {
        onStrokesChanged();
    }

    @Override
    public void onSaveGeometry(HandWritingView handWritingView) {
        onStrokesChanged();
    }

    /**
     * Cancelled area and shape actions are not reported as changes.
     */
    @Override
    public void onCancel(int type) {

    }

    @Override
    public void onCancelGeometry(HandWritingView handWritingView) {

    }

    public abstract void onStrokesChanged();
}
