package com.zalnerex.open.api;

import android.content.Intent;

import com.zalnerex.open.base.BaseRequest;
import com.zalnerex.open.base.BaseResponse;

/**
 * Entry point of the open SDK, obtained from XHAPIFactory. After detach, handleIntent always
 * returns false, so a detached instance should not be reused.
 */
public interface IXHAPI {

    /**
     * set eventHandler
     *
     * @param eventHandler implement of IXHAPIEventHandler
     * @see IXHAPIEventHandler
     */
    void setEventHandler(IXHAPIEventHandler eventHandler);

    /**
     * send request to XH
     *
     * @param request {@link BaseRequest}
     * @return  true if the request send success
     */
    boolean request(BaseRequest request);

    /**
     * send response to XH
     *
     * @param response {@link BaseResponse}
     * @return  true if the response send success
     */
    boolean response(BaseResponse response);

    /**
     * handle the result from XH
     *
     * @param intent the intent to handle
     * @param handler implement of IXHAPIEventHandler
     * @return true if intent invoked success
     */
    boolean handleIntent(Intent intent, IXHAPIEventHandler handler);

    /**
     * detach from XH
     *
     */
    void detach();
}
