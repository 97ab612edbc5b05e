package com.xh.player.ppt;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * Sends the PPT page's console output to the log.
 */
public class PowerPointWebChromeClient extends WebChromeClient {
    private static final String TAG = "PowerPointWeb";

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d(TAG, consoleMessage.message() + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
        // True marks the message handled, so the web view does not also log it itself.
        return true;
    }
}
