// Stand-in for the answer-device (clicker) hardware SDK com.xh.answer.sdk, which no registry serves:
// the callback the classroom component gets when the receiver's USB link comes and goes.
package com.xh.answer.sdk;

public interface UsbConnectListener {
    void usbConnected(String deviceId);

    void usbDisconnected();
}
