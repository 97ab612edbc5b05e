package com.xh.note.data.utils;

import com.xh.notestu.data.bean.NoteBean;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The classroom notebook's parsing: the page list as a list, null when the answer is not a
 * successful one; the rest is the student notebook's.
 */
public class ParseNoteUtil extends com.xh.notestu.data.utils.ParseNoteUtil {

    public static List<NoteBean> parseNoteList(String jsonData) {
        try {
            JSONObject json = new JSONObject(jsonData);
            // Anything other than code 200 with a data object gives null, not an empty list, so
            // callers can tell failure from an empty notebook.
            if (JSONUtil.getInt(json, "code") != 200 || JSONUtil.getJSONObject(json, "data") == null) {
                return null;
            }
        } catch (JSONException | NullPointerException e) {
            // Unparseable or null input also gives null.
            return null;
        }
        List<NoteBean> list = new ArrayList<>();
        // The text is parsed twice: once for the check above, then by the parent parse that fills
        // the list.
        parseNoteList(jsonData, list);
        return list;
    }
}
