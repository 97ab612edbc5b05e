package com.xh.xhcore.common.http.strategy.xh.security;

/**
 * One URL to trade for a temporary URL, with its conditions and their signature.
 */
public class ExchangeTempUrlRequestBodyItem {
    private final String url;
    private final String conditions;
    private final String sign;
    private final int type;

    /**
     * All four values are set once here and cannot be changed afterwards.
     */
    public ExchangeTempUrlRequestBodyItem(String url, String conditions, String sign, int type) {
        this.url = url;
        this.conditions = conditions;
        this.sign = sign;
        this.type = type;
    }
}
