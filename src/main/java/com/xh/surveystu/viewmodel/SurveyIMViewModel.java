/*
 * Bridges classroom socket messages and survey listeners as a process-wide singleton. init
 * registers a handler with MessageHandleForDefaultHelper. The handler reads the message type,
 * parses the JSON payload into a SurveyBean, and posts the matching callback to Utils.sHandler for
 * each listener, iterating over a copy of the list. The outgoing methods build a JSON payload and
 * send it to the teacher id held in StudentClassRoomConfig. clearAll drops the listener list and
 * unregisters the handler, so init must run again before messages are received.
 */
package com.xh.surveystu.viewmodel;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.surveystu.data.bean.SurveyBean;
import com.xh.surveystu.viewmodel.utils.ParseSurveyUtil;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyIMViewModel {
    private static final int BASE_TYPE = 40000;
    public static final int SURVEY_CREATE = 40001; // start
    public static final int SURVEY_COMPLETE = 40002;
    public static final int SURVEY_UPDATE_OPTION = 40003;
    public static final int SURVEY_CLOSE = 40004;
    public static final int SURVEY_REPORT = 40005; // 选择超听人群，上报ID到tea
    public static final int SURVEY_SYNC_SUPER = 40006; // 超听人群问卷同步
    private static volatile SurveyIMViewModel instance;
    private List<OnSurveyMessageListener> onSurveyMessageListenerList;

    /**
     * Returns true for the types it consumes: create, complete and close in every case, and sync
     * only for super students. A payload that fails JSON parsing prints its stack trace, but the
     * message is still reported as consumed.
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = socketMessage -> {
        // The list is null until the first listener is added and after clearAll; in that case no
        // message type is claimed.
        if (onSurveyMessageListenerList == null) {
            return false;
        }
        switch (socketMessage.getType()) {
            case SURVEY_CREATE: {
                // Sent before the payload is checked, so even an empty create message triggers it.
                ContextMessage.sendMsg("action_fast_tool_open", "");
                String dataStr = socketMessage.getData();
                if (!TextUtils.isEmpty(dataStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(dataStr);
                        // A create message with isConnect set is only a connection notice, so no
                        // survey is parsed from it.
                        if (JSONUtil.getBoolean(jsonObject, "isConnect")) { // 建立链接
                            // Callbacks run on Utils.sHandler rather than on the thread that
                            // received the message. The copy lets listeners add or remove
                            // themselves during dispatch without disturbing the loop.
                            Utils.sHandler.post(() -> {
                                for (OnSurveyMessageListener onSurveyMessageListener : copyMessageListenerList()) {
                                    onSurveyMessageListener.onConnectTea();
                                }
                            });
                        } else {
                            SurveyBean surveyBean = ParseSurveyUtil.parseSurvey(jsonObject);
                            HLog.d("SurveyIMViewModel", "mMessageHandlerListener: " + "surveyBean = " + surveyBean);
                            Utils.sHandler.post(() -> {
                                for (OnSurveyMessageListener onSurveyMessageListener : copyMessageListenerList()) {
                                    onSurveyMessageListener.onOpenSurvey(surveyBean);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            case SURVEY_COMPLETE: {
                String dataStr = socketMessage.getData();
                if (!TextUtils.isEmpty(dataStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(dataStr);
                        SurveyBean surveyBean = ParseSurveyUtil.parseSurvey(jsonObject);
                        // Drops completions that fail to parse or that come from a teacher other
                        // than the one in the current classroom config.
                        if (surveyBean != null
                                && surveyBean.getTeacherId() == StudentClassRoomConfig.getInstance().getTeacherId()
                        ) {
                            Utils.sHandler.post(() -> {
                                for (OnSurveyMessageListener onSurveyMessageListener : copyMessageListenerList()) {
                                    onSurveyMessageListener.onCompleteSurvey(surveyBean);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            case SURVEY_CLOSE: {
                // A close message carries no payload, so every listener is told to close.
                Utils.sHandler.post(() -> {
                    for (OnSurveyMessageListener onSurveyMessageListener : copyMessageListenerList()) {
                        onSurveyMessageListener.onCloseSurvey();
                    }
                });
                return true;
            }
            // For a non-super student there is no return in this case, so control leaves the
            // switch and the handler returns false.
            case SURVEY_SYNC_SUPER: {
                if (SuperRoleConfig.isSuperStu()) {
                    String dataStr = socketMessage.getData();
                    if (!TextUtils.isEmpty(dataStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(dataStr);
                            SurveyBean surveyBean = ParseSurveyUtil.parseSurvey(jsonObject);
                            Utils.sHandler.post(() -> {
                                for (OnSurveyMessageListener onSurveyMessageListener : copyMessageListenerList()) {
                                    onSurveyMessageListener.onSyncSuper(surveyBean);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    };

    /**
     * Double-checked locking; the volatile field makes a fully constructed instance visible to
     * other threads.
     */
    public static SurveyIMViewModel getInstance() {
        if (instance == null) {
            synchronized (SurveyIMViewModel.class) {
                if (instance == null) {
                    instance = new SurveyIMViewModel();
                }
            }
        }
        return instance;
    }

    public void init() {
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * Sends the chosen option index under the key index, together with the questionnaire id and
     * the student's name and id. The recipient is whatever teacher id the config holds at send
     * time. A JSONException is only printed.
     */
    public void sendToUpdateOptions(String surveyId, String stuName, long stuId, int selectIndex) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("questionnaireId", surveyId);
            jsonObject.put("stuName", stuName);
            jsonObject.put("userId", stuId);
            jsonObject.put("index", selectIndex);
            HLog.d("SurveyIMViewModel", "sendToUpdateOptions : jsonObject = " + jsonObject);
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateBDefault();
            socketMessage.setDataString(jsonObject.toString());
            socketMessage.setMessageType(SURVEY_UPDATE_OPTION);
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports this student's id for a questionnaire, using the same JSON-and-socket path as
     * sendToUpdateOptions but with SURVEY_REPORT as the type.
     */
    public void sendSuperStuId(String questionId, long stuId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("questionnaireId", questionId);
            jsonObject.put("userId", stuId);
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateBDefault();
            socketMessage.setDataString(jsonObject.toString());
            socketMessage.setMessageType(SURVEY_REPORT);
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the desktop id list exists and contains the given id; a null list yields
     * false.
     */
    private boolean isInDesk(String deskTopId) {
        List<String> deskTopIds = StudentClassRoomConfig.getInstance().getAllDeskTopIds();
        boolean isIn = deskTopIds != null
                && deskTopIds.contains(deskTopId);
        HLog.d("SurveyIMViewModel", "isInDesk: deskTopList = " + deskTopIds
                + " deskTopId = " + deskTopId + " isInDesk = " + isIn);
        return isIn;
    }

    /**
     * Returns a new list, which is empty when no listener list exists, so callers can always
     * iterate it.
     */
    private List<OnSurveyMessageListener> copyMessageListenerList() {
        List<OnSurveyMessageListener> copyList = new ArrayList<>();
        if (onSurveyMessageListenerList != null) {
            copyList.addAll(onSurveyMessageListenerList);
        }
        return copyList;
    }

    /**
     * Afterwards a new listener recreates the list, but messages arrive only after init registers
     * the handler again.
     */
    public void clearAll() {
        onSurveyMessageListenerList = null;
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * The list is created on first use; null and already-registered listeners are ignored.
     */
    public void addOnQuesMessageListener(OnSurveyMessageListener onSurveyMessageListener) {
        if (onSurveyMessageListenerList == null) {
            onSurveyMessageListenerList = new ArrayList<>();
        }
        if (onSurveyMessageListener != null && !onSurveyMessageListenerList.contains(onSurveyMessageListener)) {
            onSurveyMessageListenerList.add(onSurveyMessageListener);
        }
    }

    public void removeOnQuesMessageListener(OnSurveyMessageListener onSurveyMessageListener) {
        if (onSurveyMessageListenerList != null && onSurveyMessageListener != null) {
            onSurveyMessageListenerList.remove(onSurveyMessageListener);
        }
    }

    /**
     * A class with empty hooks rather than an interface, so subclasses override only the callbacks
     * they need.
     */
    public static class OnSurveyMessageListener {
        protected void onOpenSurvey(SurveyBean surveyBean) {
        }

        protected void onCompleteSurvey(SurveyBean surveyBean) {
        }

        protected void onCloseSurvey() {
        }

        protected void onSyncSuper(SurveyBean surveyBean) {
        }

        protected void onConnectTea() {
        }
    }
}
