/*
 * Receives each piece of a split string together with its index.
 */
package com.pelnotor.xh_handwriting.inner;

/**
 * 字符串拆分回调
 */
public interface SplitCallback {
    void onSplit(int index, String str);
}
