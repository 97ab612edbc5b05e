// Stand-in for the customised Sensors Analytics SDK (com.sensorsdata.analytics.android.sdk): the app
// calls PlatformType.ZTY_PAD and SAConfigOptions(PlatformType, String), which the public SDK lacks.
// Analytics is not rebuilt: events are kept in memory and never sent (the app passes no server URL).
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public interface ScreenAutoTracker {
    String getScreenUrl();

    JSONObject getTrackProperties() throws JSONException;
}
