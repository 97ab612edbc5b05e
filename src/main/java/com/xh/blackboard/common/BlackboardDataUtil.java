/*
 * Converts blackboard beans to and from the JSON sent between the two ends. The gen methods build
 * objects, and the parse methods read them back through JSONUtil. genRefreshJson writes the keys
 * that parseStuBoardJson reads, apart from userId. genBoardJson writes the keys that
 * parseTeaBoardJson reads. genBlackboardJson and parseBlackboardJson share the list layout under
 * the key "array". getBlackboardBean finds a board in such a list by id.
 */
package com.xh.blackboard.common;

import android.text.TextUtils;

import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黑板相关字段数据的生成与解析。
 */

public class BlackboardDataUtil {
    /**
     * 黑板相关字段数据
     * id String格式
     * teaWidth 教师端显示宽度
     * teaHeight 教师端显示高度
     * classroomId 课堂id
     * strokeStr 笔画数据，非必须。
     */
    public static JSONObject genBoardJson(BlackboardBean blackboardBean, boolean sendStroke) {
        // When sendStroke is false the "strokeStr" key is left out entirely. A reader then gets
        // whatever JSONUtil returns for a missing key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", blackboardBean.getId());
            jsonObject.put("teaWidth", blackboardBean.getTeaWidth());
            jsonObject.put("teaHeight", blackboardBean.getTeaHeight());
            jsonObject.put("classroomId", blackboardBean.getClassroomId());
            if (sendStroke) {
                jsonObject.put("strokeStr", blackboardBean.getStrokeStr());
            }
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned, so a caller can
            // receive a payload that lacks the later keys.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 生成黑板刷新数据，包含用户id、锁状态、位置比例和缩放
     *
     * @param blackboardBean 黑板
     * @param isLock         是否锁定
     * @return 刷新数据
     */
    public static JSONObject genRefreshJson(BlackboardBean blackboardBean, boolean isLock, float ratioX, float ratioY, float scale, boolean sendStroke) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The user id comes from the classroom config singleton, not from the bean, so each
            // payload carries the sender's own id.
            jsonObject.put("userId", ClassRoomConfig.getInstance().getUserId());
            jsonObject.put("id", blackboardBean.getId());
            jsonObject.put("teaWidth", blackboardBean.getTeaWidth());
            jsonObject.put("teaHeight", blackboardBean.getTeaHeight());
            jsonObject.put("classroomId", blackboardBean.getClassroomId());
            if (sendStroke) {
                jsonObject.put("strokeStr", blackboardBean.getStrokeStr());
            }
            // These view-state keys (isLock, ratioX, ratioY, scale) are what parseStuBoardJson
            // reads into the student bean.
            jsonObject.put("isLock", isLock);
            jsonObject.put("ratioX", ratioX);
            jsonObject.put("ratioY", ratioY);
            jsonObject.put("scale", scale);
            // imgJson is written on every refresh, unlike strokeStr, which depends on sendStroke.
            jsonObject.put("imgJson", blackboardBean.getImgJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 解析学生端的黑板数据，包含比例坐标
     *
     * @param obj 黑板数据
     * @return 学生端黑板
     */
    public static BlackboardStuBean parseStuBoardJson(JSONObject obj) throws JSONException {
        // Reads every key that genRefreshJson writes except userId. How a missing key is handled
        // is left to JSONUtil's getters.
        BlackboardStuBean blackboardBean = new BlackboardStuBean();
        blackboardBean.setId(JSONUtil.getString(obj, "id"));
        blackboardBean.setTeaWidth(JSONUtil.getInt(obj, "teaWidth"));
        blackboardBean.setTeaHeight(JSONUtil.getInt(obj, "teaHeight"));
        blackboardBean.setClassroomId(JSONUtil.getString(obj, "classroomId"));
        blackboardBean.setStrokeStr(JSONUtil.getString(obj, "strokeStr"));
        blackboardBean.setLock(JSONUtil.getBoolean(obj, "isLock"));
        //学生端设置相对位置字段
        blackboardBean.setRatioX(JSONUtil.getFloat(obj, "ratioX"));
        blackboardBean.setRatioY(JSONUtil.getFloat(obj, "ratioY"));
        blackboardBean.setScale(JSONUtil.getFloat(obj, "scale"));
        blackboardBean.setImgJson(JSONUtil.getString(obj, "imgJson"));
        return blackboardBean;
    }


    /**
     * 解析返回黑板相关数据
     *
     * @param obj 黑板数据
     * @return 黑板
     */
    public static BlackboardBean parseTeaBoardJson(JSONObject obj) throws JSONException {
        // Reads only the five keys that genBoardJson writes. Lock, ratio, scale, URL, time and
        // image fields stay at the bean's defaults.
        BlackboardBean blackboardBean = new BlackboardBean();
        blackboardBean.setId(JSONUtil.getString(obj, "id"));
        blackboardBean.setTeaWidth(JSONUtil.getInt(obj, "teaWidth"));
        blackboardBean.setTeaHeight(JSONUtil.getInt(obj, "teaHeight"));
        blackboardBean.setClassroomId(JSONUtil.getString(obj, "classroomId"));
        blackboardBean.setStrokeStr(JSONUtil.getString(obj, "strokeStr"));
        return blackboardBean;
    }

    /**
     * 通过id查找对应的BlackboardBean
     *
     * @param id        黑板id
     * @param boardList 黑板列表
     * @return 找到的黑板，没有则为null
     */
    public static BlackboardBean getBlackboardBean(String id, List<BlackboardBean> boardList) {
        // Linear scan that returns the first match. TextUtils.equals treats two nulls as equal, so
        // a null id matches the first board whose id is null. A null list gives null.
        BlackboardBean blackboardBean = null;
        if (boardList != null) {
            for (BlackboardBean blackboard : boardList) {
                if (TextUtils.equals(blackboard.getId(), id)) {
                    blackboardBean = blackboard;
                    break;
                }
            }
        }
        return blackboardBean;
    }

    /**
     * 生成黑板列表数据字段
     *
     * @param boardList   黑板列表
     * @param isLock      是否锁定
     * @param ratioX      X方向比例
     * @param ratioY      Y方向比例
     * @param scale       缩放
     * @param chooseIndex 选中的黑板序号
     * @return 黑板列表数据
     */
    public static JSONObject genBlackboardJson(List<BlackboardBean> boardList, boolean isLock, float ratioX, float ratioY, float scale, int chooseIndex) {
        // Each board becomes one object in "array", carrying more fields than genBoardJson writes
        // (URLs, times, isChanged, imgJson). The shared view state is written once at the top
        // level. A null list still yields an empty "array" rather than a missing key.
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            if (boardList != null) {
                for (BlackboardBean blackboardBean : boardList) {
                    JSONObject obj = new JSONObject();
                    obj.put("id", blackboardBean.getId());
                    obj.put("classroomId", blackboardBean.getClassroomId());
                    obj.put("teaWidth", blackboardBean.getTeaWidth());
                    obj.put("teaHeight", blackboardBean.getTeaHeight());
                    obj.put("thumbUrl", blackboardBean.getThumbUrl());
                    obj.put("strokeUrl", blackboardBean.getStrokeUrl());
                    obj.put("strokeStr", blackboardBean.getStrokeStr());
                    obj.put("createTime", blackboardBean.getCreateTime());
                    obj.put("updateTime", blackboardBean.getUpdateTime());
                    obj.put("isChanged", blackboardBean.isChanged());
                    obj.put("imgJson", blackboardBean.getImgJson());
                    array.put(obj);
                }
            }
            jsonObject.put("array", array);
            jsonObject.put("isLock", isLock);
            jsonObject.put("ratioX", ratioX);
            jsonObject.put("ratioY", ratioY);
            jsonObject.put("scale", scale);
            // chooseIndex is stored as given and is not checked against the list size.
            jsonObject.put("chooseIndex", chooseIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 解析多块黑板数据结构
     *
     * @param jsonObject 黑板列表数据
     * @return 黑板列表
     */
    public static List<BlackboardBean> parseBlackboardJson(JSONObject jsonObject) {
        // Rebuilds only the boards. The top-level isLock, ratio, scale and chooseIndex written by
        // genBlackboardJson are not read here. An absent array yields an empty list, never null.
        List<BlackboardBean> boardList = new ArrayList<>();
        JSONArray array = null;
        try {
            array = JSONUtil.getJSONArray(jsonObject, "array");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // If an element is not an object, getJSONObject throws. The catch below then
                    // ends the loop and returns the boards parsed up to that point.
                    JSONObject obj = array.getJSONObject(i);
                    BlackboardBean blackboardBean = new BlackboardBean();
                    blackboardBean.setId(JSONUtil.getString(obj, "id"));
                    blackboardBean.setClassroomId(JSONUtil.getString(obj, "classroomId"));
                    blackboardBean.setId(JSONUtil.getString(obj, "id"));
                    blackboardBean.setTeaWidth(JSONUtil.getInt(obj, "teaWidth"));
                    blackboardBean.setTeaHeight(JSONUtil.getInt(obj, "teaHeight"));
                    blackboardBean.setThumbUrl(JSONUtil.getString(obj, "thumbUrl"));
                    blackboardBean.setStrokeUrl(JSONUtil.getString(obj, "strokeUrl"));
                    blackboardBean.setStrokeStr(JSONUtil.getString(obj, "strokeStr"));
                    blackboardBean.setCreateTime(JSONUtil.getLong(obj, "createTime"));
                    blackboardBean.setUpdateTime(JSONUtil.getLong(obj, "updateTime"));
                    blackboardBean.setChanged(JSONUtil.getBoolean(obj, "isChanged"));
                    blackboardBean.setImgJson(JSONUtil.getString(obj, "imgJson"));
                    boardList.add(blackboardBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return boardList;
    }
}
