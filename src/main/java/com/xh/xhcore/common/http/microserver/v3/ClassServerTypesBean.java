/*
 * Pairs a classroom server id with the server types to resolve for it;
 * XHMicroServer.getMicroServiceIPList builds one address map per bean, keyed by classId.
 */
package com.xh.xhcore.common.http.microserver.v3;

import com.xh.xhcore.common.http.XHMicroServerV2;

import java.util.List;

/**
 * The server types wanted for one classroom server.
 */
public class ClassServerTypesBean {
    /**
     * A later bean with the same classId replaces the earlier one's map in XHMicroServer.
     */
    private int classId;
    private List<XHMicroServerV2.MicroServerReqBeanV2.ServerTypeBean> serverTypes;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public List<XHMicroServerV2.MicroServerReqBeanV2.ServerTypeBean> getServerTypes() {
        return serverTypes;
    }

    public void setServerTypes(List<XHMicroServerV2.MicroServerReqBeanV2.ServerTypeBean> serverTypes) {
        this.serverTypes = serverTypes;
    }
}
