/*
 * Requests one page of the student's question list and turns the JSON reply into QuesStuNote
 * objects plus paging and configuration values for IGetQuesListener. A network failure, a reply
 * code other than 200 and a JSON parse error all end in onFail. Only a parsed 200 reply reaches
 * onSuccess, even when its data object is missing. The listener may be null, in which case results
 * are dropped.
 */
package com.xh.question.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.questionstu.data.bean.QuesStuNote;
import com.xh.questionstu.viewmodel.network.QuesStuNetWork;
import com.xh.question.viewmodel.utils.ParseQuesUtil;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetQuesListTask {

    public interface IGetQuesListener {
        void onSuccess(List<QuesStuNote> quesList, int pageIndex, int pageCount, boolean canSendNewQ,
                       boolean isconfigOpen, int questionTop);

        void onFail(String msg);
    }

    public static void getQuestionList(long userId, String classroomId, int pageIndex, boolean isShowSendSuccess,
                                       String searchKey, long lastQuId, IGetQuesListener quesListener) {
        // The boolean argument after the constants is true only when the first page is requested.
        QuesStuNetWork.getInstance().selectQuestionList(userId, classroomId, 1, true, pageIndex == 1, pageIndex, isShowSendSuccess, searchKey, lastQuId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d("GetQuesListTask", "successCallBack: s = " + s);
                parseQuesNoteList(userId, s, quesListener);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                if (quesListener != null) {
                    quesListener.onFail(msg);
                }
            }
        });
    }


    private static void parseQuesNoteList(long userId, String s, IGetQuesListener quesListener) {
        List<QuesStuNote> quesStuNoteList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JSONUtil.getInt(jsonObject, "code");
            // Any code other than 200 ends the call with the server's msg, and no list is
            // delivered.
            if (code != 200) {
                String msg = JSONUtil.getString(jsonObject, "msg");
                if (quesListener != null) {
                    quesListener.onFail(msg);
                }
                return;
            }
            JSONObject dataObject = JSONUtil.getJSONObject(jsonObject, "data");
            // These defaults are delivered when "data" is absent: an empty list, page index and
            // count 0, sending not allowed, configuration closed and a top value of 0.
            int pageIndex = 0, pageCount = 0, questionTop = 0;
            boolean canSendNewQuLocal = false;
            boolean isconfigOpen = false;
            if (dataObject != null) {
                JSONArray pageArray = JSONUtil.getJSONArray(dataObject, "page");
                int arrayLength = pageArray.length();
                for (int i = 0; i < arrayLength; i++) {
                    JSONObject pageJson = pageArray.getJSONObject(i);
                    // Each entry of the "page" array becomes one QuesStuNote, in array order.
                    QuesStuNote quesStuNote = ParseQuesUtil.genQuesStuNote(pageJson);
                    quesStuNoteList.add(quesStuNote);
                }
                pageCount = JSONUtil.getInt(dataObject, "pageCount");
                pageIndex = JSONUtil.getInt(dataObject, "pageIndex");
                // Only the value 1 means open; any other value, including 0, means closed.
                isconfigOpen = JSONUtil.getInt(dataObject, "isOpen") == 1;
                int canSendNewQu = JSONUtil.getInt(dataObject, "isNotSendNewNote");
                // The server flag is inverted: isNotSendNewNote 0 gives canSend true, and 1 gives
                // false.
                canSendNewQuLocal = canSendNewQu == 0;
                questionTop = JSONUtil.getInt(dataObject, "questionTop");
            }
            if (quesListener != null) {
                quesListener.onSuccess(quesStuNoteList, pageIndex, pageCount, canSendNewQuLocal, isconfigOpen, questionTop);
            }
        } catch (JSONException e) {
            // A parse error from the reply or from any array entry drops the entries parsed so far
            // and reports a fixed parse-failure message.
            e.printStackTrace();
            HLog.e("GetQuesListTask", "parseQuesNoteList: e = " + e);
            if (quesListener != null) {
                quesListener.onFail("解析异常");
            }
        }
    }

}
