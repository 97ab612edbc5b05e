package com.xh.xhprovider.bean;

import org.json.JSONObject;

/**
 * One platform provider message, as parsed by XHProviderReceiver: the inner payload's type and the
 * inner payload itself.
 */
public class ProviderMsgBean {

    /**
     * 0 until it is set.
     */
    private int type;

    /**
     * Null until it is set. toString prints it whole, so a log line shows the full payload.
     */
    private JSONObject paramJson;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public JSONObject getParamJson() {
        return paramJson;
    }

    public void setParamJson(JSONObject paramJson) {
        this.paramJson = paramJson;
    }

    @Override
    public String toString() {
        return "ProviderMsgBean{" +
                "type=" + type +
                ", paramJson=" + paramJson +
                '}';
    }
}
