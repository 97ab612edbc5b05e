package com.xh.stu.observer;

/**
 * Told when the page at position has finished building its image (background and restored
 * strokes), so the pager may show or use it.
 */
public interface IImageCreateObserver {
    /**
     * Called once per page; position tells which page's image is ready.
     */
    void onSuccessCreate(int position);
}
