/*
 * Builds quick-answer sessions from server JSON, keeps their answer messages in ascending index
 * order, appends live answers in sequence and finds sessions or a user's answer in lists.
 * parseQuick turns each element of "answerMsgs" into an AnswerMsg with parseAnswerMsg and then
 * sorts the list with orderOptionByIndex. addAnswerMsgOrUpdate depends on that order, because it
 * compares a new answer only with the last one. When it finds a gap, it asks QuickAnswerViewModel
 * to fetch the whole session again.
 */
package com.xh.quickanswer.viewmodel.utils;

import android.text.TextUtils;

import com.xh.common.log.HLog;
import com.xh.quickanswer.data.bean.QuickAnswer;
import com.xh.quickanswer.viewmodel.QuickAnswerViewModel;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickAnswerUtil {

  private static final String TAG = "QuickAnswerUtil";

  public static QuickAnswer parseQuick(JSONObject json) throws JSONException {
    QuickAnswer quickAnswer = new QuickAnswer();
    quickAnswer.setQuickAnswerId(JSONUtil.getString(json, "id"));
    quickAnswer.setClassroomId(JSONUtil.getString(json, "classroomId"));
    quickAnswer.setDesktopId(JSONUtil.getString(json, "desktopId"));
    quickAnswer.setUserId(JSONUtil.getLong(json, "userId"));
   quickAnswer.setBeforeCount(JSONUtil.getInt(json,"oldParticipation"));
    quickAnswer.setCount(JSONUtil.getInt(json, "participation"));
    quickAnswer.setStatus(JSONUtil.getInt(json, "status"));

    // Every parsed session gets page status 2, whatever the JSON holds.
    quickAnswer.setPageStatus(2);

    List<QuickAnswer.AnswerMsg> answerMsgList = new ArrayList<>();
    JSONArray jsonArray = JSONUtil.getJSONArray(json, "answerMsgs");
    // With no array the session still gets an empty list, never null, so later appends and lookups
    // can iterate it.
    if (jsonArray != null) {
      int length = jsonArray.length();
      for (int i = 0; i < length; i++) {
        JSONObject answerMsgJson = jsonArray.getJSONObject(i);
        QuickAnswer.AnswerMsg answerMsg = parseAnswerMsg(answerMsgJson);
        answerMsgList.add(answerMsg);
      }
      // Sorting puts the highest index last, which is the element addAnswerMsgOrUpdate checks
      // against.
      answerMsgList = orderOptionByIndex(answerMsgList);
    }
    quickAnswer.setAnswerMsgList(answerMsgList);

    return quickAnswer;
  }

  public static QuickAnswer.AnswerMsg parseAnswerMsg(JSONObject json) throws JSONException {
    QuickAnswer.AnswerMsg answer = new QuickAnswer.AnswerMsg();
    answer.setIndex(JSONUtil.getInt(json, "index"));
    answer.setUserId(JSONUtil.getLong(json, "userId"));
    answer.setUserName(JSONUtil.getString(json, "userName"));
    answer.setAnswerTime(JSONUtil.getLong(json, "answerTime"));
    answer.setMsg(JSONUtil.getString(json, "msg"));
    return answer;
  }

  /**
   * Selection sort: each pass finds the smallest index among the remaining items, moves it to the
   * new list and removes it from the input, so the passed list ends up empty. For indexes [3,1,2]
   * the passes pick 1, then 2, then 3. Because the test is a strict '>', equal indexes keep their
   * original order.
   */
  private static List<QuickAnswer.AnswerMsg> orderOptionByIndex(List<QuickAnswer.AnswerMsg> list) {
    List<QuickAnswer.AnswerMsg> newList = new ArrayList<>();
    int count = list.size();
    for (int i = 0; i < count; i++) {
      QuickAnswer.AnswerMsg min = list.get(0);
      for (int j = 0; j < list.size(); j++) {
        QuickAnswer.AnswerMsg temp = list.get(j);
        if (min.getIndex() > temp.getIndex()) {
          min = temp;
        }
      }
      newList.add(min);
      list.remove(min);
    }

    return newList;
  }

  /**
   * 添加抢答信息或者更新
   * return true 为需要刷新
   */
  public static boolean addAnswerMsgOrUpdate(QuickAnswer quickAnswer, QuickAnswer.AnswerMsg msg) {
    List<QuickAnswer.AnswerMsg> answerMsgList = quickAnswer.getAnswerMsgList();
    // A missing list is created and attached to the session, so the append below is kept.
    if (answerMsgList == null) {
      answerMsgList = new ArrayList<>();
      quickAnswer.setAnswerMsgList(answerMsgList);
    }

    QuickAnswer.AnswerMsg answerMsgLast = null;
    if (answerMsgList.size() > 0) {
      answerMsgLast = answerMsgList.get(answerMsgList.size() - 1);
    }
    if (answerMsgLast != null) {
      // An answer is accepted only if its index is exactly one above the last. With last index 4,
      // index 5 is appended; index 7 starts a full refetch and returns false; index 3 or 4 is
      // dropped silently. An empty list accepts any index.
      if (msg.getIndex() - 1 != answerMsgLast.getIndex()) {
        if (msg.getIndex() > answerMsgLast.getIndex()) {
          HLog.d(TAG, "addAnswerMsgOrUpdate: 开始获取整体消息数据，本次消息错位了");
          QuickAnswerViewModel.getInstance().getQuick(quickAnswer);
        }
        return false;
      }
    }

    answerMsgList.add(msg);
    // After each append the count is set to the list size, replacing the parsed participation
    // value.
    quickAnswer.setCount(answerMsgList.size());
    return true;
  }

  public static QuickAnswer getQuickAnswer(String desktopId, List<QuickAnswer> list) {
    if (list != null) {
      // The loop runs over a snapshot copy, so changes to the passed list during the loop don't
      // affect it. The first match wins, and TextUtils.equals treats two nulls as equal.
      List<QuickAnswer> arrayList = new ArrayList<>(list);
      for (QuickAnswer quickAnswer : arrayList) {
        String tempDesktopIdId = quickAnswer.getDesktopId();
        if (TextUtils.equals(tempDesktopIdId, desktopId)) {
          return quickAnswer;
        }
      }
    }
    return null;
  }

  /**
   * Same as the one-key lookup, but both the desktop id and the session id must match.
   */
  public static QuickAnswer getQuickAnswer(String desktopId, String quickAnswerId,
      List<QuickAnswer> list) {
    if (list != null) {
      List<QuickAnswer> arrayList = new ArrayList<>(list);
      for (QuickAnswer quickAnswer : arrayList) {
        String tempDesktopIdId = quickAnswer.getDesktopId();
        String tempQuickAnswerId = quickAnswer.getQuickAnswerId();
        if (TextUtils.equals(tempDesktopIdId, desktopId) &&
            TextUtils.equals(tempQuickAnswerId, quickAnswerId)) {
          return quickAnswer;
        }
      }
    }
    return null;
  }

  public static QuickAnswer getQuickAnswerById(String quickAnswerId, List<QuickAnswer> list) {
    if (list != null) {
      List<QuickAnswer> arrayList = new ArrayList<>(list);
      for (QuickAnswer quickAnswer : arrayList) {
        String tempQuickAnswerId = quickAnswer.getQuickAnswerId();
        if (TextUtils.equals(tempQuickAnswerId, quickAnswerId)) {
          return quickAnswer;
        }
      }
    }
    return null;
  }

  /**
   * Returns the first answer whose user id matches, or null if the session, its list or a match is
   * missing.
   */
  public static QuickAnswer.AnswerMsg getMyAnswerMsg(QuickAnswer quickAnswer, long userId){
    if(quickAnswer != null){
      List<QuickAnswer.AnswerMsg> answerMsgList = quickAnswer.getAnswerMsgList();
      if(answerMsgList != null){
        for (QuickAnswer.AnswerMsg answerMsg : answerMsgList) {
          if(answerMsg.getUserId() == userId){
            return answerMsg;
          }
        }
      }
    }
    return null;
  }

}
