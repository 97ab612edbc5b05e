/*
 * Builds a QuesStuNote from one JSON object and adjusts answer-name arrays. genQuesStuNote copies
 * plain fields straight across. It splits the "picConfig" text into a bottom-image width and
 * height, and parses the "smallClassUrl" text as a nested JSON array of SmallClass entries.
 * filterAnswerName is independent of the parser and only makes sure a given user name appears in
 * an answer-name array.
 */
package com.xh.question.viewmodel.utils;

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
     * Throws JSONException only from the smallClassUrl parsing below; a bad picConfig is logged
     * and swallowed instead.
     */
    public static QuesStuNote genQuesStuNote(JSONObject json) throws JSONException {
        QuesStuNote note = new QuesStuNote();
        note.setQuesId(JSONUtil.getString(json,"id"));
        note.setUserId(JSONUtil.getLong(json,"userId"));
        note.setUserName(JSONUtil.getString(json,"userName"));
        note.setClassroomId(JSONUtil.getString(json,"classroomId"));
        note.setImgUrl(JSONUtil.getString(json,"imgUrl"));
        note.setPaintUrl(JSONUtil.getString(json,"paintUrl"));
        note.setBottomUrl(JSONUtil.getString(json,"botImgUrl"));
        String picConfig = JSONUtil.getString(json,"picConfig");
        if(!TextUtils.isEmpty(picConfig)){
            // Expects "width,height"; for example "640,480" gives botWidth 640 and botHeight 480.
            // Parts after the second are ignored, and fewer than two parts leaves both unset.
            String[] split = picConfig.split(",");
            if(split.length >= 2){
                try{
                    // If the first part parses but the second does not, the width is already
                    // stored when the exception is caught, so the note keeps a width without a
                    // height.
                    note.setBotWidth(Integer.valueOf(split[0]));
                    note.setBotHeight(Integer.valueOf(split[1]));
                }catch (Exception e){
                    HLog.e("ParseQuesUtil", "genQuesStuNote: e = " + e );
                }
            }
        }
        long lockUserId = JSONUtil.getLong(json,"lockUserId");
        int questionStatus = JSONUtil.getInt(json,"questionStatus");
        note.setLockUserId(lockUserId);
        note.setQuestionStatus(questionStatus);
        note.setAnswerNames(JSONUtil.getStringArray(JSONUtil.getJSONArray(json,"answerName")));
        note.setAnswerIds(JSONUtil.getIntArray(JSONUtil.getJSONArray(json,"answerId")));
        // Only the integer value 1 maps to true; any other number maps to false.
        note.setAnonymity(JSONUtil.getInt(json,"isAnonymity") == 1);
        note.setOpen(JSONUtil.getInt(json,"isOpen") == 1);
        note.setCreateTime(JSONUtil.getLong(json,"createdOn"));
        String smallClassUrl = JSONUtil.getString(json,"smallClassUrl");
        if(!TextUtils.isEmpty(smallClassUrl)){
            // The field holds JSON array text as a string, so it is parsed a second time here;
            // malformed text propagates as JSONException. An empty value leaves the small-class
            // list unset.
            JSONArray jsonArray = new JSONArray(smallClassUrl);
            int nums = jsonArray.length();
            List<QuesStuNote.SmallClass> smallClassList = new Vector<>();
            for (int i = 0; i < nums; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                QuesStuNote.SmallClass smallClass = new QuesStuNote.SmallClass();
                smallClass.setTime(JSONUtil.getInt(jsonObject,"time"));
                smallClass.setFileUrl(JSONUtil.getString(jsonObject,"url"));
                smallClassList.add(smallClass);
            }
            note.setSmallClassList(smallClassList);
        }
        return note;
    }

    /**
     * Returns the same array instance when userName is already present; otherwise returns a new
     * array one longer with userName last. For example ("C", ["A","B"]) gives ["A","B","C"], ("A",
     * ["A","B"]) gives the input array, and (name, null) gives [name]. TextUtils.equals also
     * treats two nulls as equal.
     */
    public static String[] filterAnswerName(String userName, String[] answerNames) {
        boolean isNeedUseUserName = true;
        if (answerNames != null) {
            for (String answerName : answerNames) {
                if (TextUtils.equals(answerName, userName)) {
                    isNeedUseUserName = false;
                    break;
                }
            }
        }
        String[] filterAnswerNames = answerNames;
        if (isNeedUseUserName) {
            filterAnswerNames = new String[answerNames == null ? 1 : answerNames.length + 1];
            if (answerNames != null) {
                System.arraycopy(answerNames, 0, filterAnswerNames, 0, answerNames.length);
            }
            filterAnswerNames[filterAnswerNames.length - 1] = userName;
        }
        return filterAnswerNames;
    }

}
