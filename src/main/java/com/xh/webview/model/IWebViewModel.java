/*
 * Model contract with a single operation that receives a picture URL string.
 */
package com.xh.webview.model;

public interface IWebViewModel<T>  {
    void createImageTask(String picUrl);
}
