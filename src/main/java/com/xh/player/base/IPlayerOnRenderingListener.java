package com.xh.player.base;

/**
 * Told while the player redraws a page (seeking renders every action up to the new time).
 */
public interface IPlayerOnRenderingListener {

    /**
     * Marks the start of a redraw; onStopRending marks its end.
     */
    void onStartRending();

    void onStopRending();
}
