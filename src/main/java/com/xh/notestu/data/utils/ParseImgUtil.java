/*
 * Converts a note's image list to and from the JSON array carried in the note's imgJson field.
 * Serializing keeps only the URL and the placement fields. Parsing restores the rest from the
 * owning note and from the userId and classroomId the caller passes in, so the two directions are
 * not exact inverses.
 */
package com.xh.notestu.data.utils;

import android.text.TextUtils;

import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseImgUtil {

    /**
     * Returns null when the note or its image list is null, and an empty array for an empty list.
     */
    public static JSONArray noteImgToJsonArray(NoteBean noteBean) {
        if (noteBean == null) {
            return null;
        }
        List<NoteImgBean> noteImgBeanList = noteBean.getNoteImgBeanList();
        if (noteImgBeanList == null) {
            return null;
        }
        JSONArray imgJsonArray = new JSONArray();
        for (NoteImgBean noteImgBean : noteImgBeanList) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Only these seven fields are written; imgPath, curIndex, userId, classroomId and
                // uniqueTag are left out.
                jsonObject.put("imgUrl", noteImgBean.getImgUrl());
                jsonObject.put("transX", noteImgBean.getTransX());
                jsonObject.put("transY", noteImgBean.getTransY());
                jsonObject.put("width", noteImgBean.getWidth());
                jsonObject.put("height", noteImgBean.getHeight());
                jsonObject.put("position", noteImgBean.getPosition());
                jsonObject.put("canEdit", noteImgBean.isCanEdit());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            imgJsonArray.put(jsonObject);
        }
        return imgJsonArray;
    }

    /**
     * Replaces the note's image list only on success. Empty or missing imgJson, or malformed JSON,
     * leaves the old list in place, while "[]" sets an empty list.
     */
    public static void parseNoteImgArray(NoteBean noteBean, long userId, String classroomId, String imgJson) {
        if (noteBean == null || TextUtils.isEmpty(imgJson)) {
            return;
        }
        try {
            JSONArray imgArray = new JSONArray(imgJson);
            int length = imgArray.length();
            List<NoteImgBean> list = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                NoteImgBean imgBean = new NoteImgBean();
                JSONObject imgObj = imgArray.getJSONObject(i);
                imgBean.setUserId(userId);
                // Index and uniqueTag are copied from the note, so the caller must set them on the
                // note first. Every image then carries the note's key as NoteImgDbHelper expects.
                imgBean.setIndex(noteBean.getIndex());
                imgBean.setUniqueTag(noteBean.getUniqueTag());
                imgBean.setClassroomId(classroomId);
                imgBean.setImgUrl(JSONUtil.getString(imgObj, "imgUrl"));
                imgBean.setTransX(JSONUtil.getInt(imgObj, "transX"));
                imgBean.setTransY(JSONUtil.getInt(imgObj, "transY"));
                imgBean.setWidth(JSONUtil.getInt(imgObj, "width"));
                imgBean.setHeight(JSONUtil.getInt(imgObj, "height"));
                imgBean.setPosition(JSONUtil.getInt(imgObj, "position"));
                imgBean.setCanEdit(JSONUtil.getBoolean(imgObj, "canEdit", true));
                list.add(imgBean);
            }
            // Assigned after the loop, so a failure partway through the array assigns nothing.
            noteBean.setNoteImgBeanList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
