// Stand-in for the customised Sensors Analytics SDK (com.sensorsdata.analytics.android.sdk): the app
// calls PlatformType.ZTY_PAD and SAConfigOptions(PlatformType, String), which the public SDK lacks.
// Analytics is not rebuilt: events are kept in memory and never sent (the app passes no server URL).
package com.sensorsdata.analytics.android.sdk;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.sensorsdata.analytics.android.sdk.util.AopUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** The calls the SDK's build plugin writes into click and fragment callbacks. */
public class SensorsDataAutoTrackHelper {

    public static void trackViewOnClick(View view) {
        trackClick(view, null);
    }

    public static void trackRadioGroup(RadioGroup group, int checkedId) {
        trackClick(group != null ? group.findViewById(checkedId) : null, null);
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
        trackClick(view, position);
    }

    public static void trackTabLayoutSelected(Object listener, Object tab) {
        trackClick(null, tab != null ? tab.toString() : null);
    }

    /** The SDK's build plugin routes WebView loads here (to add its JS bridge); the page is loaded. */
    public static void loadUrl2(View webView, String url) {
        if (webView instanceof android.webkit.WebView) {
            ((android.webkit.WebView) webView).loadUrl(url);
        }
    }

    public static void loadDataWithBaseURL2(View webView, String baseUrl, String data, String mimeType,
                                            String encoding, String historyUrl) {
        if (webView instanceof android.webkit.WebView) {
            ((android.webkit.WebView) webView).loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * Empty in this stub, while the SDK marks the views under rootView with the fragment.
     */
    public static void onFragmentViewCreated(Object fragment, View rootView, android.os.Bundle bundle) {
    }

    public static void trackFragmentResume(Object fragment) {
        trackScreen(fragment);
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (isVisibleToUser) {
            trackScreen(fragment);
        }
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        if (!hidden) {
            trackScreen(fragment);
        }
    }

    private static void trackScreen(Object fragment) {
        SensorsDataAPI api = SensorsDataAPI.sharedInstance();
        if (fragment == null || !api.isTrackFragmentAppViewScreenEnabled()) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put("$screen_name", fragment.getClass().getName());
        } catch (JSONException ignored) {
        }
        api.trackInternal("$AppViewScreen", properties, null);
    }

    private static void trackClick(View view, Object content) {
        SensorsDataAPI api = SensorsDataAPI.sharedInstance();
        if (!api.isAutoTrackClick(view)) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            if (content != null) {
                properties.put("$element_content", content);
            }
        } catch (JSONException ignored) {
        }
        api.trackInternal("$AppClick", properties, AopUtil.addViewPathProperties(null, view, properties));
    }
}
