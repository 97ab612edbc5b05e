package com.xh.xhcore.common.http;

/**
 * Version-3 access to the service table: addresses by service id and classroom server.
 */
public class XHMicroServerV3 extends BaseMicroServer {
    private static final XHMicroServerV3 INSTANCE = new XHMicroServerV3();

    public static XHMicroServerV3 getInstance() {
        return INSTANCE;
    }

    /**
     * Never returns null. For an unknown service the url is "", so callers check the url.
     */
    public ServerUrlUnify getServerUrl(String serviceId, int classId) {
        return new ServerUrlUnify(XHMicroServer.getInstance().getActualIp(serviceId, classId));
    }
}
