/*
 * Static helpers that turn server JSON into QuickAnswer objects and keep each one's answer message
 * list in ascending index order. parseQuick builds a QuickAnswer and its AnswerMsg list through
 * parseAnswerMsg and orderOptionByIndex. As single messages arrive, addAnswerMsgOrUpdate appends a
 * message only when its index directly follows the last stored one. A message further ahead is put
 * in a caller-supplied buffer, and a new getQuick is requested from the QuickAnswerViewModel
 * singleton. mergeAnswerMsg appends buffered messages whose indices continue the sequence, and the
 * remaining lookups search lists by desktop id, quick answer id or user id.
 */
package com.xh.quickanswerstu.viewmodel.utils;

import android.text.TextUtils;

import com.xh.common.log.HLog;
import com.xh.quickanswerstu.bean.QuickAnswer;
import com.xh.quickanswerstu.viewmodel.QuickAnswerViewModel;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickAnswerUtil {

    /**
     * Copies each field from dataObj by key through JSONUtil, then parses answerMsgs element by
     * element; getJSONObject throws JSONException when an element is not an object, and that
     * exception reaches the caller.
     */
    public static QuickAnswer parseQuick(JSONObject dataObj) throws JSONException {
        QuickAnswer quick = new QuickAnswer();
        quick.setQuickAnswerId(JSONUtil.getString(dataObj, "id"));
        quick.setClassroomId(JSONUtil.getString(dataObj, "classroomId"));
        quick.setDesktopId(JSONUtil.getString(dataObj, "desktopId"));
        quick.setParentAnswerId(JSONUtil.getString(dataObj, "parentAnswerId"));
        quick.setUserId(JSONUtil.getLong(dataObj, "userId"));
        quick.setBeforeCount(JSONUtil.getInt(dataObj, "oldParticipation"));
        quick.setCount(JSONUtil.getInt(dataObj, "participation"));
        quick.setStatus(JSONUtil.getInt(dataObj, "status"));
        quick.setTaskId(JSONUtil.getString(dataObj, "taskId"));
        quick.setClassroomStudentCount(JSONUtil.getInt(dataObj, "classroomStudentCount"));
        quick.setStartTime(JSONUtil.getLong(dataObj, "startTime"));
        quick.setCurrentTime(JSONUtil.getLong(dataObj, "currentTime"));
        quick.setPageStatus(JSONUtil.getInt(dataObj, "pageStatus"));
        quick.setPageStatus(2);
        JSONArray jsonArray = JSONUtil.getJSONArray(dataObj, "answerMsgs");
        List<QuickAnswer.AnswerMsg> answerMsgList = new ArrayList<>();
        // Without an answerMsgs array the QuickAnswer still gets an empty, non-null list.
        if (jsonArray != null) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                answerMsgList.add(parseAnswerMsg(obj));
            }
            // Sorting matters because addAnswerMsgOrUpdate and mergeAnswerMsg treat the last
            // element as the point to continue from.
            answerMsgList = orderOptionByIndex(answerMsgList);
        }
        quick.setAnswerMsgList(answerMsgList);
        return quick;
    }

    /**
     * Appends to originList (created if null) each message in newAnswerMsgList whose index
     * continues the run after originList's last index, stopping at the first missing index. For
     * example, last index 3 with buffered indices 4, 5, 7 appends 4 and 5, and 7 stays out because
     * 6 is absent. The buffer is only read, and a null buffer appends nothing.
     */
    public static List<QuickAnswer.AnswerMsg> mergeAnswerMsg(List<QuickAnswer.AnswerMsg> originList, List<QuickAnswer.AnswerMsg> newAnswerMsgList) {
        if (originList == null) {
            originList = new ArrayList<>();
        }
        QuickAnswer.AnswerMsg lastSort = null;
        if (originList.size() > 0) {
            lastSort = originList.get(originList.size() - 1);
        }
        // An empty origin starts the search at index 1.
        int index = lastSort == null ? 0 : lastSort.getIndex();
        while (true) {
            ++index;
            QuickAnswer.AnswerMsg answerMsg = findAnswerMsgByIndex(newAnswerMsgList, index);
            if (answerMsg == null) {
                break;
            }
            originList.add(answerMsg);
        }
        return originList;
    }

    /**
     * Linear scan that returns the first message with the given index, or null when nothing
     * matches or the list is null.
     */
    public static QuickAnswer.AnswerMsg findAnswerMsgByIndex(List<QuickAnswer.AnswerMsg> answerMsgList, int index) {
        if (answerMsgList == null) {
            return null;
        }
        QuickAnswer.AnswerMsg result = null;
        for (QuickAnswer.AnswerMsg answerMsg : answerMsgList) {
            if (answerMsg.getIndex() == index) {
                result = answerMsg;
                break;
            }
        }
        return result;
    }

    public static QuickAnswer.AnswerMsg parseAnswerMsg(JSONObject obj) throws JSONException {
        QuickAnswer.AnswerMsg answerMsg = new QuickAnswer.AnswerMsg();
        answerMsg.setIndex(JSONUtil.getInt(obj, "index"));
        answerMsg.setUserId(JSONUtil.getLong(obj, "userId"));
        answerMsg.setUserName(JSONUtil.getString(obj, "userName"));
        answerMsg.setAnswerTime(JSONUtil.getLong(obj, "answerTime"));
        answerMsg.setMsg(JSONUtil.getString(obj, "msg"));
        return answerMsg;
    }

    /**
     * Selection sort: each pass picks the remaining message with the smallest index, so 3, 1, 2
     * come out as 1, 2, 3. Only a strictly smaller index replaces the candidate, so among equal
     * indices the earliest stays first. Each picked message is removed from the passed list, and
     * the cost is quadratic.
     */
    private static List<QuickAnswer.AnswerMsg> orderOptionByIndex(List<QuickAnswer.AnswerMsg> answerMsgList) {
        List<QuickAnswer.AnswerMsg> orderOptionList = new ArrayList<>();
        int size = answerMsgList.size();
        for (int i = 0; i < size; i++) {
            QuickAnswer.AnswerMsg item = answerMsgList.get(0);
            for (int j = 0; j < answerMsgList.size(); j++) {
                QuickAnswer.AnswerMsg answerMsg = answerMsgList.get(j);
                if (item.getIndex() > answerMsg.getIndex()) {
                    item = answerMsg;
                }
            }
            orderOptionList.add(item);
            answerMsgList.remove(item);
        }
        return orderOptionList;
    }

    /**
     * Returns true only when answerMsg was appended. With a last stored index of 5, index 6 is
     * appended and the count becomes the list size; index 8 is buffered and triggers a reload;
     * index 5 or lower is dropped. newAnswerMsgList must be non-null whenever the index jumps
     * ahead.
     */
    public static boolean addAnswerMsgOrUpdate(QuickAnswer quickAnswer, QuickAnswer.AnswerMsg answerMsg
            , List<QuickAnswer.AnswerMsg> newAnswerMsgList) {
        // 索引还需要自己判断if msg.index-1 != tempAnswerMsg.getIndex() get full
        List<QuickAnswer.AnswerMsg> oldQuickAnswerMsgList = quickAnswer.getAnswerMsgList();
        // Installs the new list on quickAnswer so appended messages land in the object's own list.
        if (oldQuickAnswerMsgList == null) {
            oldQuickAnswerMsgList = new ArrayList<>();
            quickAnswer.setAnswerMsgList(oldQuickAnswerMsgList);
        }
        QuickAnswer.AnswerMsg tempAnswerMsg = null;
        if (oldQuickAnswerMsgList.size() > 0) {
            tempAnswerMsg = oldQuickAnswerMsgList.get(oldQuickAnswerMsgList.size() - 1);
        }
        if (tempAnswerMsg == null || answerMsg.getIndex() - 1 == tempAnswerMsg.getIndex()) {
            oldQuickAnswerMsgList.add(answerMsg);
            // The count follows the number of stored messages, replacing the participation value
            // parsed from JSON.
            quickAnswer.setCount(oldQuickAnswerMsgList.size());
            return true;
        } else {
            if (answerMsg.getIndex() > tempAnswerMsg.getIndex()) {
                newAnswerMsgList.add(answerMsg);
                boolean isInRequestGet = QuickAnswerViewModel.getInstance().isInRequestGet();
                HLog.d("QuickAnswerUtil", "addAnswerMsgOrUpdate: 开始获取整体消息数据，本次消息错位了 isInRequestGet: " + isInRequestGet);
                // The reload is skipped while isInRequestGet is true; either way the message stays
                // in the buffer.
                if (!isInRequestGet) {
                    QuickAnswerViewModel.getInstance().getQuick(false, quickAnswer.getQuickAnswerId(), false);
                }
            }
            return false;
        }
    }

    /**
     * Returns the first entry that matches both ids, iterating over a copy of the list;
     * TextUtils.equals treats two null ids as equal.
     */
    public static QuickAnswer getQuickAnswer(String desktopId, String quickAnswerId, List<QuickAnswer> quickAnswerList) {
        if (quickAnswerList != null) {
            List<QuickAnswer> tempList = new ArrayList<>(quickAnswerList);
            for (QuickAnswer quickAnswer : tempList) {
                if (TextUtils.equals(quickAnswer.getDesktopId(), desktopId)
                        && TextUtils.equals(quickAnswer.getQuickAnswerId(), quickAnswerId)) {
                    return quickAnswer;
                }
            }
        }
        return null;
    }

    /**
     * Same search as getQuickAnswer, matching only the quick answer id.
     */
    public static QuickAnswer getQuickAnswerById(String quickAnswerId, List<QuickAnswer> quickAnswerList) {
        if (quickAnswerList != null) {
            List<QuickAnswer> tempList = new ArrayList<>(quickAnswerList);
            for (QuickAnswer quickAnswer : tempList) {
                if (TextUtils.equals(quickAnswer.getQuickAnswerId(), quickAnswerId)) {
                    return quickAnswer;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first message whose userId matches, or null when the quick answer, its list or a
     * match is missing.
     */
    public static QuickAnswer.AnswerMsg getMyAnswerMsg(QuickAnswer mQuickAnswer, long userId) {
        if (mQuickAnswer != null) {
            List<QuickAnswer.AnswerMsg> answerMsgList = mQuickAnswer.getAnswerMsgList();
            if (answerMsgList != null) {
                for (QuickAnswer.AnswerMsg msg : answerMsgList) {
                    if (msg.getUserId() == userId) {
                        return msg;
                    }
                }
            }
        }
        return null;
    }
}
