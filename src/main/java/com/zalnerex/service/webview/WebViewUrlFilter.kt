/*
 * Decides whether a web URL belongs to an allowed domain. isUrlSupportingDomain reduces the URL's
 * host with getDomainFromUrl and looks the result up in a hash set seeded in init, which
 * addSourceWhiteList can extend. Matching is exact string equality on the reduced domain.
 */
package com.zalnerex.service.webview

import com.xh.xhcore.common.http.strategy.LogUtils

import java.net.URL

open class WebViewUrlFilter {

    companion object {
        private const val TAG = "WebViewUrlFilter"
    }

    /**
     * Never holds an empty string, because init adds only non-empty names and addSourceWhiteList
     * rejects empty input, so the "" returned for bad URLs never matches.
     */
    private val sourceWhiteUrlSet = hashSetOf<String>()

    init {
        sourceWhiteUrlSet.add("oss-cn-hangzhou.aliyuncs.com")
        sourceWhiteUrlSet.add("aliyuncs.com")
        sourceWhiteUrlSet.add("tech-portal.example")
        sourceWhiteUrlSet.add("edu-portal.example")
        sourceWhiteUrlSet.add("regional-edu.example")
        sourceWhiteUrlSet.add("homework-cloud.example")
        sourceWhiteUrlSet.add("staging.homework-cloud.example")

        sourceWhiteUrlSet.add("school-main.example")
        sourceWhiteUrlSet.add("school-test.example")
        sourceWhiteUrlSet.add("score-site.example")
    }

    open fun isUrlSupportingDomain(url: String?): Boolean {
        LogUtils.d(TAG, "匹配Web url域名: $url")
        if (url.isNullOrEmpty()) {
            return false
        }

        val domain = getDomainFromUrl(url)
        val ret = sourceWhiteUrlSet.contains(domain)

        if (ret) {
            LogUtils.d(TAG, "web url域名匹配")
        } else {
            LogUtils.d(TAG, "web url域名不匹配")
        }
        return ret
    }

    /**
     * Drops the first label of a host of three or more labels and keeps at most the last two labels of the rest;
     * a host of one or two labels is kept whole.
     */
    fun getDomainFromUrl(strUrl: String?): String {
        if (strUrl.isNullOrEmpty()) {
            return ""
        }

        var domain: String
        // A malformed URL yields "" instead of throwing.
        val url = runCatching { URL(strUrl) }.getOrNull() ?: return ""
        domain = url.host

        val begin = domain.indexOf(".")
        // True only when the host has at least two dots, that is, three or more labels.
        if (begin != -1 && begin != domain.lastIndexOf(".")) {
            domain = domain.substring(begin + 1, domain.length)
            val strings = domain.split(".")
            // Example: host a.b.tech-portal.example becomes b.tech-portal.example, then
            // tech-portal.example, while staging.homework-cloud.example stops at
            // homework-cloud.example.
            if (strings.size > 2) {
                domain = runCatching { strings[strings.size - 2] + "." + strings[strings.size - 1] }.getOrDefault(domain)
            }
        }
        return domain
    }

    fun addSourceWhiteList(host: String?) {
        if (host.isNullOrEmpty()) {
            return
        }

        if (!sourceWhiteUrlSet.contains(host)) {
            sourceWhiteUrlSet.add(host!!)
        }
    }

}
