package com.xh.business_module;

/**
 * Build constants of the business module (the app version codes the requests fall back to).
 */
public final class BuildConfig {
    public static final Integer app_stu_code = 1;
    public static final Integer app_tea_code = 1;
}
