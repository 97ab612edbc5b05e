package com.xh.simple.comm.manager;

/**
 * Told when a marking view holds local (not yet sent) strokes. isSave is true for strokes restored
 * from an unsent reply when the view loads, false for strokes the teacher or student just drew.
 */
public interface ILocalStokesObserver {
    void onLocalStrokesChanged(boolean isSave);
}
