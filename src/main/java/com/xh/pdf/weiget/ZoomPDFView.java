/*
 * PDFView subclass that filters touches and reports zoom changes. dispatchTouchEvent first offers
 * each event to touchListener. It then swallows the event while frozen, or when zoom is disabled
 * and more than one finger is down. Only otherwise does it pass the event to the base view.
 * zoomCenteredTo reports before the base zoom is applied and zoomTo reports after it, each only
 * when the value differs from getZoom(); onSizeChanged reports every size change.
 */
package com.xh.pdf.weiget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.xh.player.widget.RecordPDFView;

/**
 * PDF 显示控件：在可录制的 PDFView（微课录制时记录缩放与翻页）上加缩放回调、可关闭的双指缩放，以及先于 PDFView 处理触摸的监听。
 * 缩放回调给出绝对缩放值（getZoom 的值），调用方自行换算成相对初始缩放的比例。
 */
public class ZoomPDFView extends RecordPDFView {

    /**
     * 缩放与尺寸变化回调
     */
    public interface Listener {
        /**
         * 以 pointF 为中心缩放（手势或同步），在新缩放值生效前回调
         */
        void onZoom(float scale, PointF pointF);

        /**
         * 缩放值已经改变
         */
        void onZoom(float scale);

        /**
         * 控件尺寸变化；effect 为 true 表示已显示过的控件改变了尺寸
         */
        void onSizeChange(boolean effect);
    }

    private Listener zoomListener;
    private OnTouchListener touchListener;
    private PdfHandWritingView handWritingView;
    private boolean zoomEnable = true;
    private boolean freeze;

    public ZoomPDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public void setZoomListener(Listener listener) {
        this.zoomListener = listener;
    }

    /**
     * 触摸事件先交给该监听，返回 true 时 PDFView 不再处理
     */
    public void setTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * 覆盖在 PDF 上的书写层
     */
    public void setHandWritingView(PdfHandWritingView handWritingView) {
        this.handWritingView = handWritingView;
    }

    /**
     * 关闭后双指手势不再缩放（单指滚动不受影响）
     */
    public void setZoomEnable(boolean zoomEnable) {
        this.zoomEnable = zoomEnable;
    }

    /**
     * 锁定时文档不再响应滑动与缩放手势（触摸仍先交给 touchListener）
     */
    public void setFreeze(boolean freeze) {
        this.freeze = freeze;
    }

    /**
     * 文档已加载完成且未回收（有页数）时为 true
     */
    public boolean isLoaded() {
        return !isRecycled() && getPageCount() > 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListener != null && touchListener.onTouch(this, event)) {
            return true;
        }
        // Returning true consumes the event, so the base view never starts a drag or a pinch. For
        // example, with zoom off, every event that carries two pointers is eaten, while a
        // one-finger scroll still passes.
        if (freeze || (!zoomEnable && event.getPointerCount() > 1)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void zoomCenteredTo(float zoom, PointF pivot) {
        // The comparison happens before super is called, because afterwards getZoom() already
        // holds the new value.
        if (zoomListener != null && zoom != getZoom()) {
            zoomListener.onZoom(zoom, pivot);
        }
        super.zoomCenteredTo(zoom, pivot);
    }

    @Override
    public void zoomTo(float zoom) {
        // Captured before super because zoomTo changes getZoom(); the listener fires only once the
        // new zoom is in place.
        boolean changed = zoom != getZoom();
        super.zoomTo(zoom);
        if (changed && zoomListener != null) {
            zoomListener.onZoom(zoom);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (zoomListener != null) {
            // The first layout, where the old size is 0, reports false. A later change such as
            // 1080x1920 to 1920x1080 reports true.
            zoomListener.onSizeChange(oldw != 0 && oldh != 0 && (w != oldw || h != oldh));
        }
    }
}
