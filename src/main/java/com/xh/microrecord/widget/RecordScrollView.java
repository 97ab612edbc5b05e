package com.xh.microrecord.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.xh.player.widget.ZoomLayout;

/**
 * The zoomable, scrollable container of a recorded board: every scroll and zoom is handed to the
 * IScrollRecorder that the micro-lecture recorder sets (MicroRecordController.obtainScrollRecordListener).
 */
public class RecordScrollView extends ZoomLayout {

    /**
     * Null until setScrollRecorder is called; while null, scrolls and zooms are not passed on.
     */
    private IScrollRecorder scrollRecorder;

    public RecordScrollView(Context context) {
        super(context);
    }

    public RecordScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Also points the recorder back at this view so getDrawableScrollView works. Passing null only
     * stops the forwarding: the old recorder still holds this view.
     */
    public void setScrollRecorder(IScrollRecorder scrollRecorder) {
        this.scrollRecorder = scrollRecorder;
        if (scrollRecorder != null) {
            scrollRecorder.drawableScrollView = this;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The view takes the scroll first, then the recorder gets only the new offsets l and t.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollRecorder != null) {
            scrollRecorder.onScrollChange(l, t);
        }
    }

    @Override
    protected void onZoom(float zoom, float px, float py) {
        // The zoom factor and pivot reach the recorder unchanged.
        if (scrollRecorder != null) {
            scrollRecorder.onScale(zoom, px, py);
        }
    }

    /**
     * Receives the scrolls and zooms of the RecordScrollView it is set on, and gives access to it.
     */
    public abstract static class IScrollRecorder {

        /**
         * Set only by RecordScrollView.setScrollRecorder, so it stays null until the recorder is
         * attached to a view.
         */
        private RecordScrollView drawableScrollView;

        protected abstract void onScrollChange(int scrollX, int scrollY);

        public abstract void onScale(float scaleFactor, float scroX, float scroY);

        public RecordScrollView getDrawableScrollView() {
            return drawableScrollView;
        }
    }
}
