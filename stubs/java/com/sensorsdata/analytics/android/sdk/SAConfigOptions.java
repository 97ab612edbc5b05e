// Stand-in for the customised Sensors Analytics SDK (com.sensorsdata.analytics.android.sdk): the app
// calls PlatformType.ZTY_PAD and SAConfigOptions(PlatformType, String), which the public SDK lacks.
// Analytics is not rebuilt: events are kept in memory and never sent (the app passes no server URL).
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {
    final PlatformType platformType;
    final String serverUrl;
    int autoTrackEventType;
    boolean javaScriptBridge;
    String anonymousId;

    public SAConfigOptions(PlatformType platformType, String serverUrl) {
        this.platformType = platformType;
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int autoTrackEventType) {
        this.autoTrackEventType = autoTrackEventType;
        return this;
    }

    public SAConfigOptions enableJavaScriptBridge(boolean enable) {
        this.javaScriptBridge = enable;
        return this;
    }

    public SAConfigOptions setAnonymousId(String anonymousId) {
        this.anonymousId = anonymousId;
        return this;
    }
}
