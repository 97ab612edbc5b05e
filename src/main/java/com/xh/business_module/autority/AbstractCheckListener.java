package com.xh.business_module.autority;

/**
 * The answer of a classroom permission change: success, or failure
 * (ignored unless overridden).
 */
public abstract class AbstractCheckListener {

    /**
     * Must be implemented; only success has no default handling.
     */
    public abstract void onCheckSuccess();

    public void onCheckFail() {
    }
}
