/*
 * Enumerates four deployment environments, each pairing a display label with its base host URL.
 */
package com.zalnerex.wxcodesdk

enum class EnvironmentConfig(var desc: String, var hostUrl: String) {
    DEV("开发环境", "http://dev.school-main.example"),
    TEST("测试环境", "http://platform.school-test.example"),
    ADVANCE("预发环境", "http://platform-staging.homework-cloud.example"),
    /**
     * Only this entry uses https; the other three use plain http.
     */
    PRODUCTION("生产环境", "https://platform.homework-cloud.example");
}
