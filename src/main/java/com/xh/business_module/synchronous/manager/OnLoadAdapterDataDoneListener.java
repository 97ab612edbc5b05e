package com.xh.business_module.synchronous.manager;

/**
 * Told when an adapter has finished loading its data (so a synced scroll or selection can be
 * applied to it).
 */
public interface OnLoadAdapterDataDoneListener {
    /**
     * Apply a pending synced scroll or selection here, once the adapter has items.
     */
    void onLoadDone();
}
