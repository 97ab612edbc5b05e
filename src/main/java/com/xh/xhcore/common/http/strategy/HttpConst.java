/*
 * Lists request strategies; STRATEGY_OK_HTTP is the only choice.
 */
package com.xh.xhcore.common.http.strategy;

public class HttpConst {
    public enum RequestStrategy {
        STRATEGY_OK_HTTP
    }
}
