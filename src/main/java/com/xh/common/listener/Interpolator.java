package com.xh.common.listener;

/**
 * A BACK key interceptor of BaseActivity: returns true when it consumed the key.
 */
public interface Interpolator {
    /**
     * Return false to leave the key unconsumed.
     */
    boolean interpolator();
}
