/*
 * Nests ServerTypeBean, which names one micro-service id wanted for a classroom server.
 */
package com.xh.xhcore.common.http;

public class XHMicroServerV2 {
    public static class MicroServerReqBeanV2 {
        /**
         * One server type asked for a classroom server.
         */
        public static class ServerTypeBean {
            /**
             * May stay null; XHMicroServer then stores the address for a null id under a null key.
             */
            private String serverType;

            public String getServerType() {
                return serverType;
            }

            public void setServerType(String serverType) {
                this.serverType = serverType;
            }
        }
    }
}
