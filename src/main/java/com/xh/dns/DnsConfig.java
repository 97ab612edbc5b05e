package com.xh.dns;

/**
 * Service tags whose server address can be set by hand in the DNS dialog, per client
 * (the tags the modules ask DnsManager.getIp for).
 */
public class DnsConfig {
    public static final String[] STU_TAG_ARRAY = {"笔记本", "小调查", "问贴", "录屏"};
    /**
     * Tag strings must match exactly what the modules pass to DnsManager.getIp.
     */
    public static final String[] TEA_TAG_ARRAY = {"笔记本", "小调查", "问贴", "录屏"};
}
