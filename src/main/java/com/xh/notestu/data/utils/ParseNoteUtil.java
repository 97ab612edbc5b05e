/*
 * Turns server note responses into NoteBean objects appended to a caller-supplied list, parsing
 * each note's imgJson into its image list. Both parsers map fields the same way: id to the network
 * id, point to paintUrl, noteSort to index and syncTime to updateTime. They differ in envelope and
 * result: one reads a flat data array and returns a status bean, the other reads data.page and
 * returns the response's updateTime. Two helpers copy notes down to their key fields and find a
 * matching note by user, classroom and tag.
 */
package com.xh.notestu.data.utils;

import android.text.TextUtils;

import com.xh.common.base.BaseResBean;
import com.xh.notestu.data.bean.NoteBean;

import frame.utils.JSONUtil;
import frame.utils.UuidUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseNoteUtil {

    /**
     * For a code other than 200, the returned bean carries that code and msg and the list is
     * untouched. On success it carries 200 and the server's msg.
     */
    public static BaseResBean parseNoteHistoryDetail(String jsonData, List<NoteBean> list) {
        BaseResBean baseResBean = null;
        try {
            JSONObject json = new JSONObject(jsonData);
            int code = JSONUtil.getInt(json, "code");
            String msg = JSONUtil.getString(json, "msg");
            if (code != 200) {
                baseResBean = new BaseResBean();
                baseResBean.setCode(code);
                baseResBean.setMsg(msg);
                return baseResBean;
            }
            JSONArray jsonArray = JSONUtil.getJSONArray(json, "data");

            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject noteJson = jsonArray.getJSONObject(i);
                NoteBean data = new NoteBean();
                data.setNoteNetId(JSONUtil.getString(noteJson, "id"));
                long userId = JSONUtil.getLong(noteJson, "userId");
                String uniqueTag = JSONUtil.getString(noteJson, "uniqueTag");
                // A note without uniqueTag gets a fresh UUID each time it is parsed. The same
                // server note parsed twice therefore gets two different tags, and getSameNoteBean
                // will not pair them.
                if (TextUtils.isEmpty(uniqueTag)) {
                    uniqueTag = UuidUtil.genUUID();
                }
                data.setUniqueTag(uniqueTag);
                data.setUserId(userId);
                String classroomId = JSONUtil.getString(noteJson, "classroomId");
                data.setClassroomId(classroomId);
                data.setPaintUrl(JSONUtil.getString(noteJson, "point"));
                data.setIndex(JSONUtil.getInt(noteJson, "noteSort"));
                data.setUpdateTime(JSONUtil.getLong(noteJson, "syncTime"));
                data.setThumbUrl(JSONUtil.getString(noteJson, "thumbUrl"));
                // Runs after index, uniqueTag, userId and classroomId are set, because the image
                // parser copies index and tag from the note.
                ParseImgUtil.parseNoteImgArray(data, userId, classroomId, JSONUtil.getString(noteJson, "imgJson"));

                list.add(data);
            }
            baseResBean = new BaseResBean();
            baseResBean.setCode(code);
            baseResBean.setMsg(msg);
            return baseResBean;
        } catch (JSONException e) {
            e.printStackTrace();
            baseResBean = new BaseResBean();
            baseResBean.setCode(0);
            baseResBean.setMsg("解析失败");
            return baseResBean;
        }
    }

    /**
     * Returns data.updateTime on success. It returns 0 when the code is not 200, when data is
     * absent or when parsing fails, so 0 means there is no usable update time.
     */
    public static long parseNoteList(String jsonData, List<NoteBean> list) {
        long updateTime = 0;
        try {
            JSONObject json = new JSONObject(jsonData);
            int code = JSONUtil.getInt(json, "code");
            if (code != 200) {
                return updateTime;
            }
            JSONObject jsonObject = JSONUtil.getJSONObject(json, "data");
            if (jsonObject == null) {
                return updateTime;
            }
            JSONArray jsonArray = JSONUtil.getJSONArray(jsonObject, "page");
            // Read before the loop, but the catch resets it to 0 if any later note fails, even
            // though the notes already parsed remain in the list.
            updateTime = JSONUtil.getLong(jsonObject, "updateTime");

            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject noteJson = jsonArray.getJSONObject(i);
                NoteBean data = new NoteBean();
                data.setNoteNetId(JSONUtil.getString(noteJson, "id"));
                long userId = JSONUtil.getLong(noteJson, "userId");
                String uniqueTag = JSONUtil.getString(noteJson, "uniqueTag");
                if (TextUtils.isEmpty(uniqueTag)) {
                    uniqueTag = UuidUtil.genUUID();
                }
                data.setUniqueTag(uniqueTag);
                data.setUserId(userId);
                String classroomId = JSONUtil.getString(noteJson, "classroomId");
                data.setClassroomId(classroomId);
                data.setPaintUrl(JSONUtil.getString(noteJson, "point"));
                data.setIndex(JSONUtil.getInt(noteJson, "noteSort"));
                data.setUpdateTime(JSONUtil.getLong(noteJson, "syncTime"));
                data.setThumbUrl(JSONUtil.getString(noteJson, "thumbUrl"));
                ParseImgUtil.parseNoteImgArray(data, userId, classroomId, JSONUtil.getString(noteJson, "imgJson"));

                list.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            updateTime = 0;
        }
        return updateTime;
    }


    /**
     * Builds new beans holding only index, userId, classroomId, updateTime and uniqueTag. Setting
     * fields on a copy leaves the source beans unchanged. A null input gives an empty list.
     */
    public static List<NoteBean> genCompareNoteList(List<NoteBean> dataList) {
        List<NoteBean> list = new ArrayList<>();
        if (dataList != null) {
            for (NoteBean data : dataList) {
                NoteBean noteBean = new NoteBean();
                noteBean.setIndex(data.getIndex());
                noteBean.setUserId(data.getUserId());
                noteBean.setClassroomId(data.getClassroomId());
                noteBean.setUpdateTime(data.getUpdateTime());
                noteBean.setUniqueTag(data.getUniqueTag());
                list.add(noteBean);
            }
        }
        return list;
    }

    /**
     * Returns the first note with the same userId, classroomId and uniqueTag, or null when none
     * matches. TextUtils.equals treats two nulls as equal, and index and updateTime are not
     * compared.
     */
    public static NoteBean getSameNoteBean(NoteBean noteBean, List<NoteBean> dataList) {
        for (NoteBean nb : dataList) {
            if (nb.getUserId() == noteBean.getUserId() && TextUtils.equals(nb.getClassroomId(), noteBean.getClassroomId()) && TextUtils.equals(nb.getUniqueTag(), noteBean.getUniqueTag())) {
                return nb;
            }
        }
        return null;
    }

}
