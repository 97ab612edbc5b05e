/*
 * Wraps a resolved address in the immutable ServerUrlUnify, which XHMicroServerV3.getServerUrl
 * returns.
 */
package com.xh.xhcore.common.http;

public class BaseMicroServer {
    /**
     * A resolved service address.
     */
    public static class ServerUrlUnify {
        private final String url;

        public ServerUrlUnify(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
