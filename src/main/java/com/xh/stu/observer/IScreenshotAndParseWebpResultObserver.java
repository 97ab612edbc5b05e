package com.xh.stu.observer;

/**
 * Result of saving a screenshot to a file: the saved file's path, or why it failed.
 */
public interface IScreenshotAndParseWebpResultObserver {

    /**
     * Exactly one of the two is expected per save; errorInfo is a message, not a code.
     */
    void onSuccessResult(String path);

    void onFailedResult(String errorInfo);
}
