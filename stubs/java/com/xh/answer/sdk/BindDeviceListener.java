// Stand-in for the answer-device (clicker) hardware SDK com.xh.answer.sdk, which no registry serves:
// told when clickers are bound to / unbound from the receiver.
package com.xh.answer.sdk;

public interface BindDeviceListener {
    void onDeviceBindSuccess(String deviceId);

    void onDeviceUnbindSuccess(String[] deviceIds);
}
