/*
 * Holds teacher-side message state as a lazily created singleton: it pages the message list from
 * the server and marks messages, reporting results through listeners. The list request keeps a
 * cursor, lastMsgId, which a refresh resets and each non-empty page advances; results go to the
 * single list listener. Mark requests show a progress dialog and fan the outcome out to every
 * registered mark listener, which is how LeavingMsgPopManager learns of status changes.
 */
package com.xh.leaveingmsg.tea.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.leaveingmsg.bean.LeavingMsgBean;
import com.xh.leaveingmsg.tea.bean.GetLeavingMsgReqBean;
import com.xh.leaveingmsg.tea.model.task.TeaLeavingMsgTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师端留言逻辑
 */

public class TeaLeavingMsgModel {
    private static final String TAG = "TeaLeavingMsgModel";
    /**
     * Number of messages requested per page.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Created on first add and null until then, which both fan-out loops check.
     */
    private List<OnMarkedLeavingMsgListener> mMarkedLeavingMsgListenerList;
    /**
     * Single list listener: setting a new one replaces the old one, and null silences list
     * results.
     */
    private OnGetLeavingMsgListListener onGetLeavingMsgListListener;
    /**
     * Paging cursor: the wordsId of the last message of the previous page, or 0 for the first
     * page.
     */
    private long lastMsgId;
    private ArrayList<LeavingMsgBean> msgList = new ArrayList<>();

    private static TeaLeavingMsgModel instance;

    private TeaLeavingMsgModel() {
    }

    public static TeaLeavingMsgModel getInstance() {
        // Double-checked locking: the inner check stops two threads that both saw null from
        // creating two instances.
        if (instance == null) {
            synchronized (TeaLeavingMsgModel.class) {
                if (instance == null) {
                    instance = new TeaLeavingMsgModel();
                }
            }
        }
        return instance;
    }

    public void setWordGroupId(String wordGroupId){

    }



    /**
     * 获取留言列表数据
     *
     * @param flag 标记刷新还是加载更多
     */
    public void requestLeavingMsgInfo(final boolean flag) {
        // flag true means refresh, so paging restarts from the top; false continues after the last
        // loaded message.
        if (flag) {
            lastMsgId = 0;
        }
        GetLeavingMsgReqBean reqBean = new GetLeavingMsgReqBean(lastMsgId, PAGE_SIZE, true);
        TeaLeavingMsgTask.getLeavingMsgList("", reqBean, new TeaLeavingMsgTask.OnLeavingMsgListListener() {
            @Override
            public void onSuccess(String jsonResult) {
                HLog.d(TAG, "获取留言列表数据成功 s: " + jsonResult);
                List<LeavingMsgBean> messages = null;
                String data = "[]";
                // These defaults make a parse failure count as an error: code stays -1, so the
                // check below reports failure with the parse message.
                int code = -1;
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    data = jsonObject.getJSONArray("data").toString();
                    code = jsonObject.getInt("code");
                    msg = jsonObject.getString("msg");
                } catch (JSONException e) {
                    HLog.d(TAG, "解析异常: " + e.getMessage());
                    e.printStackTrace();
                    msg = "数据解析异常";
                }
                // Any code other than 200, including the -1 default, ends here without moving the
                // cursor.
                if (code != 200) {
                    if (onGetLeavingMsgListListener != null) {
                        onGetLeavingMsgListListener.onFailed(code, msg, flag);
                    }
                    return;
                }
                Gson gson = new Gson();
                // Example: data "[]" parses to an empty list, which is reported as success and
                // leaves lastMsgId unchanged.
                messages = gson.fromJson(data,
                        new TypeToken<ArrayList<LeavingMsgBean>>() {
                        }.getType());
                if (onGetLeavingMsgListListener != null) {
                    onGetLeavingMsgListListener.onSuccess(flag, messages);
                }

                // The cursor advances after listeners run. For example, a page ending with wordsId
                // 57 makes the next load-more request start from 57.
                if (!messages.isEmpty()) {
                    lastMsgId = messages.get(messages.size() - 1).getWordsId();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                HLog.d(TAG, "获取留言列表失败 code: " + code + " msg: " + msg);
                if (onGetLeavingMsgListListener != null) {
                    onGetLeavingMsgListListener.onFailed(code, msg, flag);
                }
            }
        });
    }

    /**
     * 标记留言状态
     *
     * @param leavingMsgBean
     * @param status
     * @param deleteFlag
     */
    public void markedLeavingMsg(final int position, final LeavingMsgBean leavingMsgBean, final int status, int deleteFlag) {
        // The bean must be non-null, since its id is read before any request is made.
        final long msgId = leavingMsgBean.getWordsId();
        // The progress dialog is hidden in both callbacks, so it closes whether the request
        // succeeds or fails.
        CommonDialogHelper.getInstance().showProgress();
        TeaLeavingMsgTask.markedLeavingMsg("", msgId, status, deleteFlag, new TeaLeavingMsgTask.OnMarkedLeavingMsgListListener() {
            @Override
            public void onSuccess(int changeStatus) {
                CommonDialogHelper.getInstance().hideProgress();
                if (mMarkedLeavingMsgListenerList != null && mMarkedLeavingMsgListenerList.size() > 0) {
                    // Each listener receives the caller's position and bean unchanged, plus the
                    // status reported by the server.
                    for (OnMarkedLeavingMsgListener listener : mMarkedLeavingMsgListenerList) {
                        listener.onSuccess(position, leavingMsgBean, changeStatus);
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                if (mMarkedLeavingMsgListenerList != null && mMarkedLeavingMsgListenerList.size() > 0) {
                    for (OnMarkedLeavingMsgListener listener : mMarkedLeavingMsgListenerList) {
                        listener.onFailed(code, msg);
                    }
                }
            }
        });
    }

    /**
     * 添加留言状态监听器
     *
     * @param listener
     */
    public void addMarkedListener(OnMarkedLeavingMsgListener listener) {
        if (mMarkedLeavingMsgListenerList == null) {
            mMarkedLeavingMsgListenerList = new ArrayList<>();
        }
        // Null and already registered listeners are ignored, so repeated registration adds
        // nothing.
        if (listener != null && !mMarkedLeavingMsgListenerList.contains(listener)) {
            mMarkedLeavingMsgListenerList.add(listener);
        }
    }

    /**
     * 移除监听器
     *
     * @param listener
     */
    public void removeMarkedListener(OnMarkedLeavingMsgListener listener) {
        if (listener != null && mMarkedLeavingMsgListenerList != null) {
            // Removing a listener that is not registered changes nothing.
            mMarkedLeavingMsgListenerList.remove(listener);
        }
    }

    /**
     * 设置获取留言列表监听器
     *
     * @param onGetLeavingMsgListListener
     */
    public void setOnGetLeavingMsgListListener(OnGetLeavingMsgListListener onGetLeavingMsgListListener) {
        this.onGetLeavingMsgListListener = onGetLeavingMsgListListener;
    }


    /**
     * flag echoes the request's refresh flag, letting receivers tell a refresh from a load-more.
     */
    public interface OnGetLeavingMsgListListener {
        void onSuccess(boolean flag, List<LeavingMsgBean> messages);

        void onFailed(int code, String msg, final boolean flag);
    }

    /**
     * 标记留言状态回调
     */
    public interface OnMarkedLeavingMsgListener {
        void onSuccess(int position, LeavingMsgBean leavingMsgBean, int changeStatus);

        void onFailed(int code, String msg);
    }
}
