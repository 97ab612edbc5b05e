package com.xh.common.util;

import com.xh.common.base.AppManager;

/**
 * Leaves the app: closes every open screen.
 */
public class ExitApp {

    public static void exitApp() {
        AppManager.getAppManager().finishAllActivity();
        // Clears the screens known to ContextMessage as well as to AppManager.
        ContextMessage.removeAllActivity();
    }
}
