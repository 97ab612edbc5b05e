// Stand-in for the answer-device (clicker) hardware SDK com.xh.answer.sdk, which no registry serves:
// told when a clicker's card is read.
package com.xh.answer.sdk;

public interface ReadCardListener {
    void onReadCard(String deviceId);
}
