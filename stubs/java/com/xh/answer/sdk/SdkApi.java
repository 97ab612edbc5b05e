// Stand-in for the answer-device (clicker) hardware SDK com.xh.answer.sdk, which no registry serves:
// the receiver plugged in over USB is a device and is not rebuilt. getDefault hands back a receiver
// that is never connected: it keeps what it is asked (classroom, bound clickers, running task) and
// logs it, and, with no clickers, reports no connection, binding, card or answer.
package com.xh.answer.sdk;

import android.content.Context;

import com.xh.answer.sdk.question.IQuestion;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class SdkApi {

    private SdkApi() {
    }

    /**
     * In this stub no receiver is ever found. The model and context reach only the log, and the
     * USB listener is only stored, so usbConnected never fires, where the SDK reports the USB
     * receiver it talks to.
     */
    public static HardwareApi getDefault(int model, Context context, UsbConnectListener usbConnectListener) {
        LogUtils.i("answer device sdk (stand-in) model=" + model + ": no receiver attached");
        return new NoReceiver(usbConnectListener);
    }

    private static final class NoReceiver implements HardwareApi {
        private UsbConnectListener usbConnectListener;
        private BindDeviceListener bindDeviceListener;
        private WriteDeviceInfoListener writeDeviceInfoListener;
        private ReadCardListener readCardListener;
        private ClientRequestWriteInfoListener clientRequestWriteInfoListener;
        private ReportAnswerListener reportAnswerListener;
        private String classroomName;
        private final Set<String> boundDevices = new LinkedHashSet<>();
        private TaskType runningTask;
        private final List<IQuestion> runningQuestions = new ArrayList<>();

        NoReceiver(UsbConnectListener usbConnectListener) {
            this.usbConnectListener = usbConnectListener;
        }

        @Override
        public synchronized void onReset() {
            runningTask = null;
            runningQuestions.clear();
        }

        @Override
        public synchronized void onDestroy() {
            onReset();
            boundDevices.clear();
            classroomName = null;
            usbConnectListener = null;
            bindDeviceListener = null;
            writeDeviceInfoListener = null;
            readCardListener = null;
            clientRequestWriteInfoListener = null;
            reportAnswerListener = null;
        }

        @Override
        public void setUsbConnectListener(UsbConnectListener listener) {
            usbConnectListener = listener;
        }

        @Override
        public void setBindDeviceListener(BindDeviceListener listener) {
            bindDeviceListener = listener;
        }

        @Override
        public void setWriteDeviceInfoListener(WriteDeviceInfoListener listener) {
            writeDeviceInfoListener = listener;
        }

        @Override
        public void setReadCardListener(ReadCardListener listener) {
            readCardListener = listener;
        }

        @Override
        public void setClientRequestWriteInfoListener(ClientRequestWriteInfoListener listener) {
            clientRequestWriteInfoListener = listener;
        }

        @Override
        public void setReportAnswerListener(ReportAnswerListener listener) {
            reportAnswerListener = listener;
        }

        @Override
        public synchronized void enterClassroom(String name) {
            classroomName = name;
            LogUtils.d("enterClassroom " + name);
        }

        @Override
        public synchronized void exitClassroom() {
            LogUtils.d("exitClassroom " + classroomName);
            classroomName = null;
            onReset();
        }

        @Override
        public synchronized void bindDevice(Set<String> deviceIds) {
            if (deviceIds != null) {
                boundDevices.addAll(deviceIds);
            }
            LogUtils.d("bindDevice " + deviceIds + " (no receiver: not sent)");
        }

        @Override
        public synchronized void unbindDevice(Set<String> deviceIds) {
            if (deviceIds != null) {
                boundDevices.removeAll(deviceIds);
            }
            LogUtils.d("unbindDevice " + deviceIds + " (no receiver: not sent)");
        }

        @Override
        public void startWriteInfo(String deviceId, String[] info) {
            LogUtils.d("startWriteInfo " + deviceId + " (no receiver: not written)");
        }

        @Override
        public synchronized void issueQuestion(String taskId, TaskType taskType, List<? extends IQuestion> questions) {
            runningTask = taskType;
            runningQuestions.clear();
            if (questions != null) {
                runningQuestions.addAll(questions);
            }
            LogUtils.d("issueQuestion " + taskId + " " + taskType + " x" + runningQuestions.size() + " (no receiver: no answers)");
        }

        @Override
        public synchronized void stopOnlineAnswer(TaskType taskType) {
            if (runningTask == taskType || taskType == TaskType.NORMAL) {
                runningTask = null;
                runningQuestions.clear();
            }
            LogUtils.d("stopOnlineAnswer " + taskType);
        }
    }
}
