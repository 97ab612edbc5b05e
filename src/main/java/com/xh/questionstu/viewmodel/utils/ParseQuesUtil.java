/*
 * Builds a QuesStuNote from one server JSON object and merges a name into an answer-name array.
 * genQuesStuNote copies most fields straight across. It splits picConfig into bottom-image width
 * and height, and turns the isAnonymity and isOpen ints into booleans. It also parses
 * smallClassUrl, a JSON array stored as a string, into SmallClass entries. filterAnswerName
 * appends a name only when that name is not already present.
 */
package com.xh.questionstu.viewmodel.utils;

import android.text.TextUtils;

import com.xh.common.log.HLog;
import com.xh.questionstu.data.bean.QuesStuNote;

import frame.utils.JSONUtil;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseQuesUtil {

    /**
     * Throws JSONException when smallClassUrl is non-empty but is not a JSON array of objects; the
     * picConfig parse, by contrast, catches its own errors and only logs them.
     */
    public static QuesStuNote genQuesStuNote(JSONObject json) throws JSONException {
        QuesStuNote quesStuNote = new QuesStuNote();
        quesStuNote.setQuesId(JSONUtil.getString(json, "id"));
        quesStuNote.setUserId(JSONUtil.getLong(json, "userId"));
        quesStuNote.setUserName(JSONUtil.getString(json, "userName"));
        quesStuNote.setClassroomId(JSONUtil.getString(json, "classroomId"));
        quesStuNote.setImgUrl(JSONUtil.getString(json, "imgUrl"));
        quesStuNote.setPaintUrl(JSONUtil.getString(json, "paintUrl"));
        quesStuNote.setBottomUrl(JSONUtil.getString(json, "botImgUrl"));

        // picConfig 格式为 "宽,高"
        String picConfig = JSONUtil.getString(json, "picConfig");
        // Example: "800,600" sets width 800 and height 600; "800" has one part and is skipped;
        // "abc,600" fails on the first value, is logged and leaves both unset, while "800,x"
        // leaves width 800 set because only the second value fails.
        if (!TextUtils.isEmpty(picConfig)) {
            String[] split = picConfig.split(",");
            if (split.length >= 2) {
                try {
                    quesStuNote.setBotWidth(Integer.valueOf(split[0]));
                    quesStuNote.setBotHeight(Integer.valueOf(split[1]));
                } catch (Exception e) {
                    HLog.e("ParseQuesUtil", "genQuesStuNote: e = " + e);
                }
            }
        }

        long lockUserId = JSONUtil.getLong(json, "lockUserId");
        int questionStatus = JSONUtil.getInt(json, "questionStatus");
        quesStuNote.setLockUserId(lockUserId);
        quesStuNote.setQuestionStatus(questionStatus);

        quesStuNote.setAnswerNames(JSONUtil.getStringArray(JSONUtil.getJSONArray(json, "answerName")));
        quesStuNote.setAnswerIds(JSONUtil.getIntArray(JSONUtil.getJSONArray(json, "answerId")));

        // Only the exact value 1 counts as true; 0, 2 or any other int gives false.
        quesStuNote.setAnonymity(JSONUtil.getInt(json, "isAnonymity") == 1);
        quesStuNote.setOpen(JSONUtil.getInt(json, "isOpen") == 1);
        quesStuNote.setCreateTime(JSONUtil.getLong(json, "createdOn"));
        // 小课部分
        String smallClassUrl = JSONUtil.getString(json, "smallClassUrl");
        // When smallClassUrl is empty the list setter is never called, so the note keeps whatever
        // SmallClass list it had by default.
        if (!TextUtils.isEmpty(smallClassUrl)) {
            // The field holds a JSON array serialized as text, so it is parsed a second time here;
            // each element is read as an object with a time and a url.
            JSONArray jsonArray = new JSONArray(smallClassUrl);
            int length = jsonArray.length();
            List<QuesStuNote.SmallClass> smallClassList = new Vector<>();
            for (int i = 0; i < length; i++) {
                JSONObject scJson = jsonArray.getJSONObject(i);
                QuesStuNote.SmallClass smallClass = new QuesStuNote.SmallClass();
                smallClass.setTime(JSONUtil.getInt(scJson, "time"));
                smallClass.setFileUrl(JSONUtil.getString(scJson, "url"));
                smallClassList.add(smallClass);
            }
            quesStuNote.setSmallClassList(smallClassList);
        }
        return quesStuNote;
    }

    /**
     * Returns answerNames itself when answerName already appears; otherwise returns a new array
     * one longer with answerName last. Example: ["A","B"] with "C" gives ["A","B","C"], with "A"
     * gives the same array back, and null with "C" gives ["C"]. TextUtils.equals treats two nulls
     * as equal, so a null name is matched by a null entry.
     */
    public static String[] filterAnswerName(String answerName, String[] answerNames) {
        boolean isNeedAdd = true;
        if (answerNames != null) {
            for (String item : answerNames) {
                if (TextUtils.equals(item, answerName)) {
                    isNeedAdd = false;
                    break;
                }
            }
        }
        if (isNeedAdd) {
            int l = answerNames == null ? 1 : answerNames.length + 1;
            String[] strings = new String[l];
            if (answerNames != null) {
                System.arraycopy(answerNames, 0, strings, 0, answerNames.length);
            }
            strings[l - 1] = answerName;
            return strings;
        }
        return answerNames;
    }

}
