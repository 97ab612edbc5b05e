/*
 * Queries the server for the state of every type in a permission table and writes the results back
 * into that table. queryPermission joins the table's type column into a comma list and sends it
 * with the user id as a GET request. On reply it sets each matching row's state column to 1 when
 * the returned code equals the row's enabling code, and calls onSuccess once per match. Most
 * failure paths end in onFail, but a 200 reply with no data returns silently. The nested classes
 * model the request and the reply.
 */
package com.xh.authority;

import android.util.Log;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;

import java.util.List;

public class AuthorityPermissionTask {
    private static final String TAG = "AuthorityPermissionTask";

    public static void queryPermission(String url,
                                       int[][] authorityPermissionArrays, int userId,
                                       final OnAuthorityPermissionListener onAuthorityPermissionListener) {
        // Builds, for example, "2,3,6" for rows of types 2, 3 and 6. The last element gets no
        // trailing comma, and an empty table gives an empty string.
        String typeStr = "";
        for (int i = 0; i < authorityPermissionArrays.length; i++) {
            int[] i1 = authorityPermissionArrays[i];
            if (i != authorityPermissionArrays.length - 1) {
                typeStr += String.valueOf(i1[0]) + ",";
            } else {
                typeStr += String.valueOf(i1[0]);
            }
        }

        // The callback is typed on AuthorityResponse, so successCallBack receives that envelope
        // and failedCallBack receives a code and message.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, new AuthorityReq(typeStr, userId), new BaseRequestCallBack<AuthorityResponse>() {
            @Override
            public void successCallBack(AuthorityResponse authorityResponse) {
                HLog.d(TAG, "successCallBack: authorityResponse: " + GsonUtil.toJsonStr(authorityResponse));
                // A null envelope is reported as a parse failure with code -1.
                if (authorityResponse == null) {
                    Log.e(TAG, "successCallBack: 解析异常");
                    if (onAuthorityPermissionListener != null) {
                        onAuthorityPermissionListener.onFail(-1, "解析异常");
                    }
                } else if (authorityResponse.getCode() == 200) {
                    AuthorityDTO data = authorityResponse.getData();
                    // A 200 reply without data ends here with neither onSuccess nor onFail, so the
                    // caller's table and listeners stay unchanged.
                    if (data == null) {
                        return;
                    }
                    List<AuthorityDTO.AuthoritiesBean> authoritiesBeans = data.getAuthorities();
                    if (!Utils.isListEmpty(authoritiesBeans)) {
                        // Each returned entry is checked against every row. Types absent from the
                        // table are ignored, rows the server omits keep their state, and if the
                        // server repeats a type the last entry wins.
                        for (AuthorityDTO.AuthoritiesBean authoritiesBean : authoritiesBeans) {
                            int type = authoritiesBean.getType();
                            for (int[] i1 : authorityPermissionArrays) {
                                if (type == i1[0]) {
                                    // 如果返回的code值等于设定的初始code值，则认为该类型权限打开，反之不打开
                                    i1[2] = authoritiesBean.getCode() == i1[1] ? 1 : 0;
                                    // The row is updated before the listener runs, so a listener
                                    // that calls hasPermission already sees the new state.
                                    // Example: row {2, 0, 1} with reply code 3 becomes {2, 0, 0},
                                    // and onSuccess(2, 3, 0) is called.
                                    if (onAuthorityPermissionListener != null) {
                                        onAuthorityPermissionListener.onSuccess(type,
                                                authoritiesBean.getCode(), i1[1]);//传原始code与当前最新code值
                                    }
                                }
                            }
                        }
                    } else {
                        // An empty or missing authority list is reported as a failure carrying the
                        // envelope's 200 code and its msg.
                        if (onAuthorityPermissionListener != null) {
                            onAuthorityPermissionListener.onFail(authorityResponse.getCode(),
                                    authorityResponse.getMsg());
                        }
                    }
                } else {
                    // Any envelope code other than 200 is passed to onFail with the envelope's
                    // msg, and the table is left untouched.
                    if (onAuthorityPermissionListener != null) {
                        onAuthorityPermissionListener.onFail(authorityResponse.getCode(), authorityResponse.getMsg());
                    }
                }
            }

            // Request failures pass their own code and message straight through.
            @Override
            public void failedCallBack(int code, String msg) {
                if (onAuthorityPermissionListener != null) {
                    onAuthorityPermissionListener.onFail(code, msg);
                }
            }
        });
    }

    /**
     * onSuccess fires once per matched row with the returned code and the row's enabling code,
     * leaving the receiver to decide what the pair means. onFail fires at most once per query, and
     * never together with onSuccess.
     */
    public interface OnAuthorityPermissionListener {
        void onSuccess(int type, int code, int initialCode);

        void onFail(int code, String msg);
    }

    /**
     * Payload of a successful reply: a sign string, a long t and the list of per-type entries.
     * Only the list is read here.
     */
    public static class AuthorityDTO {
        /**
         * sign : 1234567890
         * t : 1574433794969
         * <p>
         * authorities : [{"authBy":1,"code":1,"type":1},{"authBy":1,"code":1,"type":1},{"authBy":1,"code":1,"type":1},{"authBy":2049,"code":0,"type":2},{"authBy":2049,"code":0,"type":3},{"authBy":2049,"code":0,"type":4},{"authBy":4129,"code":0,"type":6},{"authBy":1048577,"code":0,"type":7},{"authBy":1048577,"code":0,"type":8},{"authBy":1048577,"code":0,"type":9},{"authBy":1048577,"code":0,"type":10},{"authBy":1048577,"code":0,"type":11},{"authBy":1048577,"code":0,"type":12},{"authBy":1048577,"code":0,"type":13},{"authBy":1048577,"code":0,"type":14},{"authBy":1048577,"code":0,"type":15},{"authBy":1048577,"code":0,"type":16},{"authBy":1048577,"code":0,"type":17},{"authBy":1048577,"code":0,"type":18},{"authBy":1048577,"code":0,"type":19},{"authBy":1048577,"code":0,"type":20},{"authBy":1048577,"code":0,"type":21},{"authBy":1048577,"code":0,"type":22},{"authBy":1048577,"code":0,"type":23},{"authBy":1048577,"code":0,"type":24},{"authBy":1048577,"code":0,"type":25},{"authBy":1048577,"code":0,"type":26},{"authBy":1048577,"code":0,"type":27},{"authBy":1048577,"code":0,"type":28},{"authBy":1048577,"code":0,"type":29},{"authBy":1048577,"code":0,"type":30},{"authBy":1048577,"code":0,"type":31},{"authBy":1048577,"code":0,"type":32},{"authBy":1048577,"code":0,"type":33},{"authBy":1048577,"code":0,"type":34},{"authBy":1048577,"code":0,"type":35},{"authBy":1048577,"code":0,"type":36},{"authBy":1048577,"code":0,"type":37},{"authBy":1048577,"code":0,"type":38},{"authBy":1048577,"code":0,"type":39},{"authBy":1048577,"code":0,"type":40},{"authBy":1048577,"code":0,"type":41},{"authBy":1048577,"code":0,"type":42},{"authBy":1048577,"code":0,"type":43},{"authBy":1048577,"code":0,"type":44},{"authBy":1048577,"code":0,"type":45},{"authBy":1048577,"code":0,"type":46}]
         */

        private String sign;
        private long t;
        private List<AuthoritiesBean> authorities;

        public String getSign() {
            return sign;
        }

        /**
         * Returns this so calls can chain, unlike the other setters.
         */
        public AuthorityDTO setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public long getT() {
            return t;
        }

        public void setT(long t) {
            this.t = t;
        }

        public List<AuthoritiesBean> getAuthorities() {
            return authorities;
        }

        public void setAuthorities(List<AuthoritiesBean> authorities) {
            this.authorities = authorities;
        }

        /**
         * One server entry: type selects the table row, and code is compared with that row's
         * enabling code. authBy is kept as received.
         */
        public class AuthoritiesBean {
            /**
             * authBy : 1
             * code : 1
             * type : 1
             */

            private int authBy;
            private int code;
            private int type;

            public int getAuthBy() {
                return authBy;
            }

            public void setAuthBy(int authBy) {
                this.authBy = authBy;
            }

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }

    /**
     * Reply envelope: code 200 marks success, data holds the payload, and msg is passed to onFail
     * on the failure paths. desc is kept as received.
     */
    private static class AuthorityResponse {
        /**
         * code : 200
         * data : {"sign":"1234567890","t":1574433794969,"authorities":[{"authBy":1,"code":1,"type":1},{"authBy":1,"code":1,"type":1},{"authBy":1,"code":1,"type":1},{"authBy":2049,"code":0,"type":2},{"authBy":2049,"code":0,"type":3},{"authBy":2049,"code":0,"type":4},{"authBy":4129,"code":0,"type":6},{"authBy":1048577,"code":0,"type":7},{"authBy":1048577,"code":0,"type":8},{"authBy":1048577,"code":0,"type":9},{"authBy":1048577,"code":0,"type":10},{"authBy":1048577,"code":0,"type":11},{"authBy":1048577,"code":0,"type":12},{"authBy":1048577,"code":0,"type":13},{"authBy":1048577,"code":0,"type":14},{"authBy":1048577,"code":0,"type":15},{"authBy":1048577,"code":0,"type":16},{"authBy":1048577,"code":0,"type":17},{"authBy":1048577,"code":0,"type":18},{"authBy":1048577,"code":0,"type":19},{"authBy":1048577,"code":0,"type":20},{"authBy":1048577,"code":0,"type":21},{"authBy":1048577,"code":0,"type":22},{"authBy":1048577,"code":0,"type":23},{"authBy":1048577,"code":0,"type":24},{"authBy":1048577,"code":0,"type":25},{"authBy":1048577,"code":0,"type":26},{"authBy":1048577,"code":0,"type":27},{"authBy":1048577,"code":0,"type":28},{"authBy":1048577,"code":0,"type":29},{"authBy":1048577,"code":0,"type":30},{"authBy":1048577,"code":0,"type":31},{"authBy":1048577,"code":0,"type":32},{"authBy":1048577,"code":0,"type":33},{"authBy":1048577,"code":0,"type":34},{"authBy":1048577,"code":0,"type":35},{"authBy":1048577,"code":0,"type":36},{"authBy":1048577,"code":0,"type":37},{"authBy":1048577,"code":0,"type":38},{"authBy":1048577,"code":0,"type":39},{"authBy":1048577,"code":0,"type":40},{"authBy":1048577,"code":0,"type":41},{"authBy":1048577,"code":0,"type":42},{"authBy":1048577,"code":0,"type":43},{"authBy":1048577,"code":0,"type":44},{"authBy":1048577,"code":0,"type":45},{"authBy":1048577,"code":0,"type":46}]}
         * desc :
         * msg :
         */

        private int code;
        private AuthorityDTO data;
        private String desc;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public AuthorityDTO getData() {
            return data;
        }

        public void setData(AuthorityDTO data) {
            this.data = data;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }


    }

    /**
     * Request parameters: types is the comma list built in queryPermission, and userId is the
     * caller's id.
     */
    private static class AuthorityReq {

        /**
         * types : 1,2,3
         */

        private String types;
        private int userId;

        public AuthorityReq(String types, int userId) {
            this.types = types;
            this.userId = userId;
        }

        public String getTypes() {
            return types;
        }

        public void setTypes(String types) {
            this.types = types;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
