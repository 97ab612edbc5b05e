/*
 * Turns classroom socket messages about surveys into callbacks for registered listeners, and sends
 * a student's chosen option back to the teacher. init registers one handler with the shared
 * message helper. That handler parses create, complete and close messages, filters create and
 * complete by desk, and posts each callback to Utils.sHandler with a snapshot of the listener
 * list. Listeners are added and removed on the single instance. clearAll drops them all and
 * unregisters the handler, so init must run again before messages are seen.
 */
package com.xh.survey.viewmodel;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.survey.data.bean.SurveyBean;
import com.xh.survey.viewmodel.utils.ParseSurveyUtil;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyIMViewModel {

    /**
     * Survey message types are offsets from this base: create 40001, complete 40002, option update
     * 40003, close 40004.
     */
    private final static int BASE_TYPE = 40000;

    public final static int SURVEY_CREATE = BASE_TYPE + 1;
    public final static int SURVEY_COMPLETE = BASE_TYPE + 2;
    public final static int SURVEY_UPDATE_OPTION = BASE_TYPE + 3;
    public final static int SURVEY_CLOSE = BASE_TYPE + 4;

    /**
     * Null until the first add and set back to null by clearAll.
     */
    private List<OnSurveyMessageListener> onSurveyMessageListenerList;

    private static volatile SurveyIMViewModel instance;

    /**
     * Double-checked locking; the volatile field makes the instance built inside the lock visible
     * to other threads.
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

    private SurveyIMViewModel() {}

    public void init() {
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * The return value says whether the message was consumed. It is false when no listener list
     * exists, and for any type other than create, complete or close, including 40003. It is true
     * for those three types even when the data is empty or fails to parse.
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = message -> {
        if (onSurveyMessageListenerList == null) {
            return false;
        }
        int type = message.getType();
        boolean hasHandleMessage = true;
        switch (type) {
            case SURVEY_CREATE:
                String dataString = message.getData();
                if (!TextUtils.isEmpty(dataString)) {
                    try {
                        JSONObject jsonObject = new JSONObject(dataString);
                        // A create message flagged isConnect only tells listeners the teacher
                        // connected; it carries no survey to parse.
                        boolean isConnect = JSONUtil.getBoolean(jsonObject, "isConnect");
                        if (isConnect) {
                            Utils.sHandler.post(() -> {
                                // Iterating a copy lets a listener add or remove listeners during
                                // the callback. The copy is taken when the posted task runs, not
                                // when the message arrived.
                                List<OnSurveyMessageListener> listenerList = copyMessageListenerList();
                                for (OnSurveyMessageListener listener : listenerList) {
                                    listener.onConnectTea();
                                }
                            });
                        } else {
                            SurveyBean surveyBean = ParseSurveyUtil.parseSurvey(jsonObject);
                            // A survey is delivered only if its desktop id is one of this
                            // classroom's desktops, so surveys for other desks are dropped.
                            if (isInDesk(surveyBean.getDeskTopId())) {
                                HLog.d("SurveyIMViewModel", "mMessageHandlerListener: surveyBean = " + surveyBean);
                                Utils.sHandler.post(() -> {
                                    List<OnSurveyMessageListener> listenerList = copyMessageListenerList();
                                    for (OnSurveyMessageListener listener : listenerList) {
                                        listener.onOpenSurvey(surveyBean);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        // Bad JSON is only printed; no listener is told, and the message still
                        // counts as handled.
                        e.printStackTrace();
                    }
                }
                break;
            case SURVEY_COMPLETE:
                dataString = message.getData();
                if (!TextUtils.isEmpty(dataString)) {
                    try {
                        JSONObject jsonObject = new JSONObject(dataString);
                        final SurveyBean surveyBean = ParseSurveyUtil.parseSurvey(jsonObject);
                        if (isInDesk(surveyBean.getDeskTopId())) {
                            Utils.sHandler.post(() -> {
                                List<OnSurveyMessageListener> listenerList = copyMessageListenerList();
                                for (OnSurveyMessageListener listener : listenerList) {
                                    listener.onCompleteSurvey(surveyBean);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case SURVEY_CLOSE:
                String closeData = message.getData();
                if (!TextUtils.isEmpty(closeData)) {
                    // The close data is passed through unparsed as the questionnaire id, with no
                    // desk check.
                    Utils.sHandler.post(() -> {
                        List<OnSurveyMessageListener> listenerList = copyMessageListenerList();
                        for (OnSurveyMessageListener listener : listenerList) {
                            listener.onCloseSurvey(closeData);
                        }
                    });
                }
                break;
            default:
                hasHandleMessage = false;
        }
        return hasHandleMessage;
    };

    /**
     * Builds a JSON payload with the survey id, the student's name and id, and the chosen option
     * index. It sends it as type 40003 to the teacher id held by the classroom config. A JSON
     * error is printed and nothing is sent.
     */
    public void sendToUpdateOptions(String surveyId, String stuName, long stuId, int index) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("questionnaireId", surveyId);
            jsonObject.put("stuName", stuName);
            jsonObject.put("userId", stuId);
            jsonObject.put("index", index);
            HLog.d("SurveyIMViewModel", "sendToCompleteSurvey : jsonObject = " + jsonObject);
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
     * Returns false when the classroom has no desktop list, so no survey passes the filter then.
     */
    private boolean isInDesk(String deskTopId) {
        List<String> deskTopList = StudentClassRoomConfig.getInstance().getAllDeskTopIds();
        boolean isInDesk = deskTopList != null && deskTopList.contains(deskTopId);
        HLog.d("SurveyIMViewModel", "isInDesk: deskTopList = " + deskTopList + " deskTopId = " + deskTopId + " isInDesk = " + isInDesk);
        return isInDesk;
    }

    /**
     * Returns an empty list when no listeners exist, so callers can loop without a null check.
     */
    private List<OnSurveyMessageListener> copyMessageListenerList() {
        List<OnSurveyMessageListener> onQuesMessageListenerList = new ArrayList<>();
        if (this.onSurveyMessageListenerList != null) {
            onQuesMessageListenerList.addAll(this.onSurveyMessageListenerList);
        }
        return onQuesMessageListenerList;
    }

    /**
     * Order matters little here, but after this call the handler is unregistered and
     * addOnQuesMessageListener starts a fresh list.
     */
    public void clearAll() {
        onSurveyMessageListenerList = null;
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }


    /**
     * Creates the list on first use. Null and already-registered listeners are ignored, so each
     * listener is called at most once per message.
     */
    public void addOnQuesMessageListener(OnSurveyMessageListener onSurveyMessageListener) {
        if (this.onSurveyMessageListenerList == null) {
            this.onSurveyMessageListenerList = new ArrayList<>();
        }
        if (onSurveyMessageListener != null && !this.onSurveyMessageListenerList.contains(onSurveyMessageListener)) {
            this.onSurveyMessageListenerList.add(onSurveyMessageListener);
        }
    }

    public void removeOnQuesMessageListener(OnSurveyMessageListener onSurveyMessageListener) {
        if (this.onSurveyMessageListenerList != null && onSurveyMessageListener != null) {
            this.onSurveyMessageListenerList.remove(onSurveyMessageListener);
        }
    }

    /**
     * A class with empty callbacks rather than an interface, so a subclass overrides only the
     * events it needs.
     */
    public static class OnSurveyMessageListener {
        protected void onConnectTea() {}
        protected void onOpenSurvey(SurveyBean surveyBean) {}
        protected void onCompleteSurvey(SurveyBean surveyBean){}
        protected void onCloseSurvey(String questionnaireId) {}
    }

}
