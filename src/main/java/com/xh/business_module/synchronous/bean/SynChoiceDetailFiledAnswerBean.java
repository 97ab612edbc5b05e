package com.xh.business_module.synchronous.bean;

/**
 * The teacher's request for a page of the choice detail's student names failed (socket type
 * 3004): the page and the error.
 */
public class SynChoiceDetailFiledAnswerBean {

    /**
     * The page that failed to load; code and msg carry the error for it. When the state is
     * "FILED_STATE", the recovery state holds this bean.
     */
    private int page;
    private int code;
    private String msg;

    public SynChoiceDetailFiledAnswerBean(int page, int code, String msg) {
        this.page = page;
        this.code = code;
        this.msg = msg;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
