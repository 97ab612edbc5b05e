/*
 * Callback that receives a single boolean load flag through onLoad.
 */
package com.xh.questionstu.ui.listener;

public interface ILoadListener {
    void onLoad(boolean isLoad);
}
