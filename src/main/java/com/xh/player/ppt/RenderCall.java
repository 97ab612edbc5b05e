package com.xh.player.ppt;

/**
 * One canvas render of a seek: onRender replays the actions up to the point, onRenderComplete
 * runs once that replay is done.
 */
public interface RenderCall {

    void onRender();

    /**
     * Called after the replay of onRender has finished, once per render.
     */
    void onRenderComplete();
}
