// Stand-in for the answer-device (clicker) hardware SDK com.xh.answer.sdk, which no registry serves:
// told of the answers the clickers report: device id -> (question id -> answer).
package com.xh.answer.sdk;

import java.util.Map;

public interface ReportAnswerListener {
    void onReportAnswer(Map<String, Map<String, String>> map);
}
