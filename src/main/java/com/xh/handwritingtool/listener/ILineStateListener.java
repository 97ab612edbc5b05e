package com.xh.handwritingtool.listener;

import com.pelnotor.xh_handwriting.DrawType;

/**
 * Choices made in the pen popup: pen type, colour and size, and the popup showing or closing.
 */
public interface ILineStateListener {
    void onPenDrawTypeSelected(DrawType selectedPenType);

    void onPenColorSelected(int selectedPenColor);

    /** isMaker is true for the widest (brush) size. */
    void onPenSizeSelected(float selectedPenSize, boolean isMaker);

    /**
     * isShow is true when the popup opens and false when it closes.
     */
    void onPenPopupWindowShowStateChange(boolean isShow);
}
