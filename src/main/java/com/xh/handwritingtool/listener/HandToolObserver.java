/*
 * Groups the separate one-method callbacks the handwriting toolbar calls: clearing strokes, config
 * changes, scratch paper, paging, micro recording, cover, screenshot, photo and closing. A screen
 * implements only the callbacks it needs.
 */
package com.xh.handwritingtool.listener;

import android.view.View;

import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;

/**
 * Callbacks the handwriting toolbar gives the screen it sits on.
 */
public interface HandToolObserver {

    interface IClearStrokesObserver {
        void onClearAll();
    }

    interface IToolConfigChangeObserver {
        void onConfigChange(HandWritingToolMoreConfig config);
    }

    interface IAddScratchPaperObserver {
        void onScratchClicked(boolean isSelected);
    }

    interface ITogglePageObserver {
        /**
         * isNext picks the direction of the page change.
         */
        void onTogglePage(boolean isNext);
    }

    interface IMicroRecordObserver {
        void onMicroRecordClicked(boolean isSelected);
    }

    interface ICoverObserver {
        void onCoverClicked(boolean isSelected);
    }

    interface IScreenshotObserver {
        void onScreenshotClicked();
    }

    interface ITakePhotoObserver {
        void onTakePhotoClicked();
    }

    interface ICloseActivityObserver {
        /**
         * Passes the view that was clicked.
         */
        void onCloseActivity(View view);
    }
}
