package com.xh.quickchoice.common.bean;

import com.xh.common.base.BaseResBean;

/**
 * The quick choice server's answer {code, msg, data}, data of the type the request names.
 */
public class QuickChoiceResBean<T> extends BaseResBean {
    /**
     * The caller's type argument decides what data holds; code and msg come from BaseResBean.
     */
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "QuickChoiceResBean{code=" + getCode() + ", msg=" + getMsg() + ", data=" + data + "}";
    }
}
