/*
 * Pairs each failure with a fixed negative code, from -1001 to -1005, and a message. The
 * constructor stores both, and the getters return them unchanged.
 */
package com.zalnerex.service;

/**
 * Errors the services report before or instead of a server answer.
 */
public enum ServiceError {
    REQUEST_PARAM_ERROR(-1001, "请求参数错误"),
    SERVER_DISABLE(-1002, "服务不可用"),
    NO_SERVER_URL(-1003, "服务地址为空"),
    RESPONSE_NULL(-1004, "服务返回内容为空"),
    ONLY_BOX(-1005, "仅从盒子下载, 盒子不可用");

    private final int errorCode;
    private final String errorMsg;

    ServiceError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
