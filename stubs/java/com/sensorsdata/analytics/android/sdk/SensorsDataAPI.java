// Stand-in for the customised Sensors Analytics SDK (com.sensorsdata.analytics.android.sdk): the app
// calls PlatformType.ZTY_PAD and SAConfigOptions(PlatformType, String), which the public SDK lacks.
// Analytics is not rebuilt: events are kept in memory and never sent (the app passes no server URL).
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class SensorsDataAPI {

    public enum DebugMode {DEBUG_OFF, DEBUG_ONLY, DEBUG_AND_TRACK}

    /** $AppClick in the auto-track flags (AppStart 1, AppEnd 2, AppClick 4, AppViewScreen 8). */
    static final int APP_CLICK = 4;

    private static SensorsDataAPI sInstance;

    private final SAConfigOptions options;
    private final List<String> events = new ArrayList<>();
    private final Set<View> ignoredViews = Collections.newSetFromMap(new WeakHashMap<>());
    private boolean trackFragmentAppViewScreen;
    private DebugMode debugMode = DebugMode.DEBUG_OFF;

    private SensorsDataAPI(SAConfigOptions options) {
        this.options = options;
    }

    public static synchronized void startWithConfigOptions(Context context, SAConfigOptions options) {
        sInstance = new SensorsDataAPI(options);
    }

    public static synchronized SensorsDataAPI sharedInstance() {
        if (sInstance == null) {
            // Not started: a disabled instance that tracks nothing.
            sInstance = new SensorsDataAPI(null);
        }
        return sInstance;
    }

    public static SensorsDataAPI sharedInstance(Context context) {
        return sharedInstance();
    }

    public void trackFragmentAppViewScreen() {
        trackFragmentAppViewScreen = true;
    }

    public boolean isTrackFragmentAppViewScreenEnabled() {
        return trackFragmentAppViewScreen;
    }

    public void setDebugMode(DebugMode debugMode) {
        this.debugMode = debugMode;
    }

    public void ignoreView(View view) {
        if (view != null) {
            ignoredViews.add(view);
        }
    }

    boolean isAutoTrackClick(View view) {
        return options != null && (options.autoTrackEventType & APP_CLICK) != 0
                && (view == null || !ignoredViews.contains(view));
    }

    public void trackInternal(String eventName, JSONObject properties, JSONObject viewProperties) {
        if (options == null) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            event.put("distinct_id", options.anonymousId);
            event.put("properties", viewProperties != null ? viewProperties : properties);
        } catch (org.json.JSONException ignored) {
        }
        synchronized (events) {
            events.add(event.toString());
        }
    }

    /** Events kept since start (nothing is sent: no server URL). */
    public List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
