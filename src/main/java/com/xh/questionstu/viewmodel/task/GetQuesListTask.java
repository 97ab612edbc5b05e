/*
 * Loads the first page of a user's question list from the server. It turns the JSON reply into
 * note objects plus paging and permission values for a listener. The request callback passes the
 * raw string to the parser, which checks the reply code, builds one note per item of data.page,
 * and then reads the paging and flag fields from data. Network errors, non-200 codes and JSON
 * errors all end in onFail, and a parsed 200 reply ends in onSuccess.
 */
package com.xh.questionstu.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.questionstu.data.bean.QuesStuNote;
import com.xh.questionstu.viewmodel.network.QuesStuNetWork;
import com.xh.questionstu.viewmodel.utils.ParseQuesUtil;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>描述: 获取问答列表
 */
public class GetQuesListTask {

    /**
     * Always requests page 1 with ordering on. isOrdyNum is true only when orderType is 1, so for
     * example orderType 2 sends false.
     */
    public static void getQuestionList(long userId, String searchKey, int orderType, boolean isUnreadFirst,
                                       String sortFieldName, long classroomId, IGetQuesListener quesListener) {
        boolean isOrderBy = true;
        boolean isOrdyNum = orderType == 1;
        QuesStuNetWork.getInstance().selectQuestionList(userId, searchKey, 1, isOrderBy,
                isOrdyNum, orderType, isUnreadFirst, sortFieldName, classroomId, new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        HLog.d("GetQuesListTask", "successCallBack: s = " + s);
                        parseQuesNoteList(userId, s, quesListener);
                    }

                    @Override
                    public void failedCallBack(int code, String errorMsg) {
                        if (quesListener != null) {
                            quesListener.onFail(errorMsg);
                        }
                    }
                });
    }

    /**
     * A non-200 code reports the server's msg and stops before any note is built.
     */
    private static void parseQuesNoteList(long userId, String s, IGetQuesListener quesListener) {
        List<QuesStuNote> list = new ArrayList<>();
        try {
            JSONObject lists = new JSONObject(s);
            int code = JSONUtil.getInt(lists, "code");
            if (code != 200) {
                String msg = JSONUtil.getString(lists, "msg");
                if (quesListener != null) {
                    quesListener.onFail(msg);
                }
                return;
            }
            JSONObject dataBody = JSONUtil.getJSONObject(lists, "data");
            JSONArray array;
            // These defaults are what the listener receives when data is absent: an empty list,
            // page and pageSum 0, both flags false, and questionTop 0.
            int pageSum = 0, page = 0;
            boolean isOpen = false, canSendNewNote = false;
            int questionTop = 0;

            if (dataBody != null) {
                array = JSONUtil.getJSONArray(dataBody, "page");
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    QuesStuNote quesNote = ParseQuesUtil.genQuesStuNote(jsonObject);
                    list.add(quesNote);
                }

                pageSum = JSONUtil.getInt(dataBody, "pageCount");
                page = JSONUtil.getInt(dataBody, "pageIndex");

                int isOpenValue = JSONUtil.getInt(dataBody, "isOpen");
                isOpen = (isOpenValue == 1);
                // The server's isNotSendNewNote flag is inverted here: 0 means a new note may be
                // sent, and any other value forbids it.
                int canSendValue = JSONUtil.getInt(dataBody, "isNotSendNewNote");
                canSendNewNote = (canSendValue == 0);

                questionTop = JSONUtil.getInt(dataBody, "questionTop");
            }
            if (quesListener != null) {
                quesListener.onSuccess(list, page, pageSum, canSendNewNote, isOpen, questionTop);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            HLog.e("GetQuesListTask", "parseQuesNoteList: e = " + e);
            if (quesListener != null) {
                quesListener.onFail("解析异常");
            }
        }
    }

    public interface IGetQuesListener {
        void onSuccess(List<QuesStuNote> list, int page, int pageSum,
                       boolean canSendNewNote, boolean isOpen, int questionTop);

        void onFail(String errorMsg);
    }
}
