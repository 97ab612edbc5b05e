// Stand-in for the customised Sensors Analytics SDK (com.sensorsdata.analytics.android.sdk): the app
// calls PlatformType.ZTY_PAD and SAConfigOptions(PlatformType, String), which the public SDK lacks.
// Analytics is not rebuilt: events are kept in memory and never sent (the app passes no server URL).
package com.sensorsdata.analytics.android.sdk.util;

import android.app.Activity;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class AopUtil {

    /** Adds the view's class and id name to the properties and returns them. */
    public static JSONObject addViewPathProperties(Activity activity, View view, JSONObject properties) {
        if (view == null || properties == null) {
            return properties;
        }
        try {
            properties.put("$element_type", view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                // Unlike the SDK's view-tree path, $element_path here holds only the id name.
                properties.put("$element_path", view.getResources().getResourceEntryName(view.getId()));
            }
        } catch (JSONException | RuntimeException ignored) {
        }
        return properties;
    }
}
