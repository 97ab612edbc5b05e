/*
 * Makes a new OSS client on each call, pointed at a fixed Hangzhou endpoint and signed with the
 * given temporary STS key id, secret and token.
 */
package com.xh.xhcore.common.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

/**
 * Client of the cloud object storage, signed with temporary keys.
 */
public class OssConfig {
    private static final String ENDPOINT = "http://oss-cn-hangzhou.aliyuncs.com";

    public OSS getOss(Context context, String accessKeyId, String accessKeySecret, String securityToken) {
        ClientConfiguration configuration = new ClientConfiguration();
        // Connect and socket limits of 15 s in ms, and at most two retries of a failed request.
        configuration.setConnectionTimeout(15 * 1000);
        configuration.setSocketTimeout(15 * 1000);
        configuration.setMaxErrorRetry(2);
        // The application context keeps the client from holding an Activity.
        return new OSSClient(context.getApplicationContext(), ENDPOINT,
                new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken), configuration);
    }
}
