package com.zalnerex.open.api;

import com.zalnerex.open.base.BaseRequest;
import com.zalnerex.open.base.BaseResponse;

/**
 * Callbacks delivered through handleIntent. request also calls onResponse itself when it falls
 * back to direct sending.
 */
public interface IXHAPIEventHandler {

    /**
     * call back from XH when this app was requested by another XH app
     *
     * @param request {@link BaseRequest}
     */
    void onRequest(BaseRequest request);

    /**
     * call back from XH when this app was responsed by another XH app
     *
     * @param response {@link BaseResponse}
     */
    void onResponse(BaseResponse response);

}
