package com.xh.common.base;

import android.content.Intent;

/**
 * Told of the results a BaseActivity receives.
 */
public interface OnActivityResultListener {
    /**
     * The values are those of Activity.onActivityResult, and data may be null.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
