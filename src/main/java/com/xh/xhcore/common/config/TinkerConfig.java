package com.xh.xhcore.common.config;

/**
 * Hot-patch settings as the app gives them (patching itself is not part of this build).
 */
public class TinkerConfig {
    /**
     * All false by default. The setters return this, so settings chain in one expression.
     */
    private boolean mTinkerEnable;
    private boolean mPatchRestartOnScreenOff;
    private boolean mPatchRollbackOnScreenOff;

    public TinkerConfig setTinkerEnable(boolean enable) {
        mTinkerEnable = enable;
        return this;
    }

    public TinkerConfig setPatchRestartOnScreenOff(boolean value) {
        mPatchRestartOnScreenOff = value;
        return this;
    }

    public TinkerConfig setPatchRollbackOnScreenOff(boolean value) {
        mPatchRollbackOnScreenOff = value;
        return this;
    }
}
