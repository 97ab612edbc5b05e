/*
 * Parses the note JSON for a student's question into a NoteImageJsonBean, using only the first
 * array element's image URL, size and translation. It returns null for an empty array or on any
 * parse or cast error.
 */
package com.xh.new_wenda.stu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xh.new_wenda.stu.bean.NoteImageJsonBean;

public class NoteJsonUtil {

    /**
     * 解析数组中的第一个元素，例如：
     * {"imgUrl":"http://files.example/resource/sample.jpg","width":750,
     * "height":521,"transX":66,"transY":25}
     */
    public static NoteImageJsonBean genQuesStuNote(String noteData) {
        try {
            // Every exception from parsing or field casting is caught below, so callers only see
            // null, never an exception.
            JSONArray dataJsonArray = JSONArray.parseArray(noteData);

            // "[]" skips this block and returns null, and elements after index 0 are ignored.
            if (dataJsonArray.size() > 0) {
                JSONObject jsonObject = (JSONObject) dataJsonArray.get(0);
                //再次拆解出自己要的里面的内容
                NoteImageJsonBean noteImageJsonBean = new NoteImageJsonBean();
                noteImageJsonBean.setImgUrl((String) jsonObject.get("imgUrl"));
                // The casts require JSON integers. A value fastjson parses as another type, such
                // as 750.5 or "750", throws ClassCastException and the method returns null.
                noteImageJsonBean.setWidth((Integer) jsonObject.get("width"));
                noteImageJsonBean.setHeight((Integer) jsonObject.get("height"));
                noteImageJsonBean.setTransX((Integer) jsonObject.get("transX"));
                noteImageJsonBean.setTransY((Integer) jsonObject.get("transY"));
                return noteImageJsonBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
