package com.xh.pictureprocess.inter;

/**
 * Tap-to-focus on the camera preview: point is the tap position on the screen (focusing starts
 * there), focus is called when focusing has ended.
 */
public interface IPoint {
    /**
     * The tap position in view pixels, truncated to int. It is called before focusing starts.
     */
    void point(int x, int y);

    /**
     * Called once focusing has ended, whether it succeeded, failed or was skipped.
     */
    void focus();
}
