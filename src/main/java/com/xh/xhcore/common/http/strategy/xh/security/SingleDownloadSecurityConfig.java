package com.xh.xhcore.common.http.strategy.xh.security;

/**
 * How one download's URL is made safe: where the file lies (1 cloud, 2 classroom box) and the
 * conditions a temporary URL is asked with.
 */
public class SingleDownloadSecurityConfig {
    public static final int REMOTE_TYPE_CLOUD = 1;
    public static final int REMOTE_TYPE_BOX = 2;

    /**
     * Defaults to cloud. Conditions start empty and this class has no setter for them.
     */
    private int urlRemoteType = REMOTE_TYPE_CLOUD;
    private String conditions = "";

    public void setUrlRemoteType(int urlRemoteType) {
        this.urlRemoteType = urlRemoteType;
    }

    /**
     * Any type other than 2, unknown values included, counts as not box.
     */
    public boolean isRemoteTypeBox() {
        return urlRemoteType == REMOTE_TYPE_BOX;
    }

    public String getConditions() {
        return conditions;
    }
}
