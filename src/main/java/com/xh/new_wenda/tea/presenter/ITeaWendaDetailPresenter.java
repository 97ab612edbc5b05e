package com.xh.new_wenda.tea.presenter;

import android.graphics.Rect;

import com.xh.microrecord.widget.RecordScrollView;
import com.xh.player.widget.MakerHandWritingView;

/**
 * Teacher question detail presenter (TeaWenDaDetailPresenter): the spoken answer recorded as a
 * micro record over the question picture.
 */
public interface ITeaWendaDetailPresenter {

    /**
     * Sets up the micro record before startRecord is used.
     */
    void initMicroRecord();

    /**
     * @param rect    bounds of the writable canvas
     * @param strokes strokes of the read-only canvas, drawn into the recorded background
     */
    void startRecord(Rect rect, MakerHandWritingView handWritingViewCanWrite, RecordScrollView recordScrollView, String strokes);

    /**
     * Ends the recording that startRecord began.
     */
    void stopRecord();

    void destroy();
}
