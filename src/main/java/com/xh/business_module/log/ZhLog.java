package com.xh.business_module.log;

/**
 * The business module's name for the shared ZhLog (com.xh.common.log.ZhLog): callers that import
 * it here log through the same methods.
 */
public class ZhLog extends com.xh.common.log.ZhLog {
}
