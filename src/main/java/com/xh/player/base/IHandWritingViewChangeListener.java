package com.xh.player.base;

import com.pelnotor.xh_handwriting.DrawType;

/**
 * Told when a handwriting view changes its draw type, and when geometry being edited appears on
 * or leaves the view.
 */
public interface IHandWritingViewChangeListener {

    /**
     * Receives the draw type the view has switched to.
     */
    void onDrawTypeChange(DrawType drawType);

    /**
     * @param hasGeometry whether the view now has an editable shape or area on it
     */
    void onGeometryViewChange(boolean hasGeometry);
}
