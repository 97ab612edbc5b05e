// Stand-in for the answer-device (clicker) hardware SDK com.xh.answer.sdk, which no registry serves:
// told when a student's info has been written onto a clicker.
package com.xh.answer.sdk;

public interface WriteDeviceInfoListener {
    void onWriteDeviceInfoSuccess(String deviceId);
}
