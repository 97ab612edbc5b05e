package com.xh.player.ppt;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps every page of the PPT course inside the player's web view.
 */
public class PowerPointWebViewClient extends WebViewClient {

    /**
     * False lets the web view load each link itself; both overloads cover older and newer API
     * levels.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
