// Stand-in for the answer-device (clicker) hardware SDK com.xh.answer.sdk, which no registry serves:
// what the classroom component asks of the receiver.
package com.xh.answer.sdk;

import com.xh.answer.sdk.question.IQuestion;

import java.util.List;
import java.util.Set;

public interface HardwareApi {
    void onReset();

    void onDestroy();

    void setUsbConnectListener(UsbConnectListener listener);

    void setBindDeviceListener(BindDeviceListener listener);

    void setWriteDeviceInfoListener(WriteDeviceInfoListener listener);

    void setReadCardListener(ReadCardListener listener);

    void setClientRequestWriteInfoListener(ClientRequestWriteInfoListener listener);

    void setReportAnswerListener(ReportAnswerListener listener);

    void enterClassroom(String classroomName);

    void exitClassroom();

    void bindDevice(Set<String> deviceIds);

    void unbindDevice(Set<String> deviceIds);

    void startWriteInfo(String deviceId, String[] info);

    void issueQuestion(String taskId, TaskType taskType, List<? extends IQuestion> questions);

    void stopOnlineAnswer(TaskType taskType);
}
