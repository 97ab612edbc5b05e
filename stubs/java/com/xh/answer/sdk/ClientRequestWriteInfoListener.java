// Stand-in for the answer-device (clicker) hardware SDK com.xh.answer.sdk, which no registry serves:
// told when a clicker asks for its student's info.
package com.xh.answer.sdk;

public interface ClientRequestWriteInfoListener {
    void onClientRequestWriteInfo(String deviceId);
}
