/*
 * Request body built in two steps: the constructor takes the credentials, and
 * setMicroServerTypeParam optionally attaches a list of service types, each with a version number.
 * The nested types have setters and toString only, so inside this code their fields are written by
 * the caller and read back only through toString.
 */
package com.xh.business_module.wxlogin;

import java.util.List;

/**
 * Body of the platform login (/api/v1/user/platform/login): account, MD5 of the password, and
 * the micro-services whose addresses the answer should carry.
 */
public class LoginReqBean {
    private String password;
    private String userName;
    private MicroServerTypeParam microServerTypeParam;

    /**
     * Argument order is password first, user name second; both are strings, so swapping them still
     * compiles.
     */
    public LoginReqBean(String password, String userName) {
        this.password = password;
        this.userName = userName;
    }

    public void setMicroServerTypeParam(MicroServerTypeParam microServerTypeParam) {
        this.microServerTypeParam = microServerTypeParam;
    }

    @Override
    public String toString() {
        // the password hash is left out of logs
        return "LoginReqBean{userName='" + userName + "', microServerTypeParam=" + microServerTypeParam + '}';
    }

    /**
     * Wraps the list so it sits under the microServerTypeParam field; a list never set prints as
     * serverTypes=null.
     */
    public static class MicroServerTypeParam {
        private List<ServerTypes> serverTypes;

        public void setServerTypes(List<ServerTypes> serverTypes) {
            this.serverTypes = serverTypes;
        }

        @Override
        public String toString() {
            return "MicroServerTypeParam{serverTypes=" + serverTypes + '}';
        }
    }

    /**
     * A service type with its version; version stays 0 unless setVersion is called.
     */
    public static class ServerTypes {
        private String serverType;
        private int version;

        public void setServerType(String serverType) {
            this.serverType = serverType;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "ServerTypes{serverType='" + serverType + "', version=" + version + '}';
        }
    }
}
