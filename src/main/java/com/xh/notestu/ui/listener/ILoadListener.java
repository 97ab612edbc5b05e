package com.xh.notestu.ui.listener;

/**
 * Told when a notebook load or save starts (true) and ends (false).
 */
public interface ILoadListener {
    void onLoad(boolean loading);
}
