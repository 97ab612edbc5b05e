/*
 * Builds a TipSignBean from a JSON object by copying seven named fields through JSONUtil getters.
 * The classroom id, classroom name, desktop id and task id are read as strings, notifyType and
 * invalid as ints, and remainTime as a long.
 */
package com.xh.signtip.utils;

import com.xh.signtip.bean.TipSignBean;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GenTipSignUtil {

    /**
     * The method declares JSONException and catches nothing, so any failure from the JSONUtil
     * reads goes straight to the caller.
     */
    public static TipSignBean genTipSign(JSONObject object) throws JSONException {
        TipSignBean tipSignBean = new TipSignBean();
        tipSignBean.setClassroomId(JSONUtil.getString(object, "classroomId"));
        tipSignBean.setClassroomName(JSONUtil.getString(object, "classroomName"));
        tipSignBean.setDesktopId(JSONUtil.getString(object, "desktopId"));
        tipSignBean.setNotifyType(JSONUtil.getInt(object, "notifyType"));
        tipSignBean.setRemainTime(JSONUtil.getLong(object, "remainTime"));
        tipSignBean.setInvalid(JSONUtil.getInt(object, "invalid"));
        tipSignBean.setTaskId(JSONUtil.getString(object, "taskId"));
        return tipSignBean;
    }
}
