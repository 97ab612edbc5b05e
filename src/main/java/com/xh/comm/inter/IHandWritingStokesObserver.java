package com.xh.comm.inter;

/**
 * Told when the strokes drawn on this device change.
 */
public interface IHandWritingStokesObserver {
    void onLocalStrokesChanged();
}
