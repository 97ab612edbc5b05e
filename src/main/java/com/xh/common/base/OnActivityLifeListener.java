package com.xh.common.base;

import android.app.Activity;

/**
 * Told of a BaseActivity's life steps: 1 create, 2 start, 3 restart, 4 resume, 5 pause, 6 stop,
 * 7 destroy, 8 onMyDestroy.
 */
public interface OnActivityLifeListener {
    /**
     * The same method is called for every step, so a listener tells the steps apart by lifeState.
     */
    void onLifeCall(Activity activity, int lifeState);
}
