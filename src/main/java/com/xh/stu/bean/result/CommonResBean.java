package com.xh.stu.bean.result;

import com.xh.common.base.BaseResBean;

/**
 * An API answer {code, msg, desc, data} whose payload type is given by the caller.
 */
public class CommonResBean<T> extends BaseResBean {
    /**
     * The payload type comes from the subclass's type argument; e.g. RaiseHandTaskDetailResBean
     * fixes it to RaiseHandTaskDataBean.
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
        return "CommonResBean{code=" + getCode() + ", msg='" + getMsg() + "', data=" + data + "}";
    }
}
