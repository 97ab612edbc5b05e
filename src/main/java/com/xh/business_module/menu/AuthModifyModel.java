/*
 * Builds signed authority-change requests for a classroom and posts them to the server. initAuth
 * builds its own fixed list of five entries; every other public method only chooses a URL and
 * values and hands off to startRealModify. Both paths sign the same way: the authorities list is
 * serialized through SensorTypeAdapter, the timestamp t is appended, then a JSON array of the
 * classroom id and an empty string, and the MD5 of that text is uppercased into sign. A response
 * whose code is not 200 is routed into the same failure handler as a transport failure.
 */
package com.xh.business_module.menu;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.archi.MD5Util;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AuthModifyModel {
    /**
     * 初始化教室的权限，默认自己持有
     */
    public static void initAuth(String classRoomId) {
        // The classroom id goes into both the query string and the signed array, so both must use
        // the same value.
        String url = String.format("/api/v1/authority?classroomId=%s" , classRoomId);
        HLog.d("chf" , "初始化教室权限:" + url);
        AuthBean authBean = new AuthBean();
        // Set t before signing, because its decimal digits are part of the signed text.
        authBean.setT(System.currentTimeMillis());
        authBean.setAuthorities(new ArrayList<>());
        // 五个默认权限
        authBean.getAuthorities().add(new AuthBean.AuthoritiesBean(1 ,5 ,ClassRoomConfig.getInstance().getUserId() , 0));
        authBean.getAuthorities().add(new AuthBean.AuthoritiesBean(1 ,4 ,ClassRoomConfig.getInstance().getUserId() , 0));
        authBean.getAuthorities().add(new AuthBean.AuthoritiesBean(1 ,7 ,ClassRoomConfig.getInstance().getUserId() , 0));
        authBean.getAuthorities().add(new AuthBean.AuthoritiesBean(1 ,9 ,ClassRoomConfig.getInstance().getUserId() , 0));
        authBean.getAuthorities().add(new AuthBean.AuthoritiesBean(1 ,10 ,ClassRoomConfig.getInstance().getUserId() , 0));
        // With classroom "c1" this array serializes as ["c1",""], which is the tail of the signed
        // text.
        String [] ss = { classRoomId , ""};
        // Example with user 7 and t 1000: the text starts [{"code":1,"type":5,"authBy":7},...],
        // then 1000, then ["c1",""]. The field order and the field set come only from
        // SensorTypeAdapter.
        String waitForEncryPtText = getGson(AuthBean.AuthoritiesBean.class).toJson(authBean.getAuthorities()) + authBean.getT() + new Gson().toJson(ss);
        authBean.setSign(MD5Util.encode(waitForEncryPtText).toUpperCase());
        LogUtils.d("chf" , waitForEncryPtText +"-->" + authBean.getSign());

        HttpBusinessBaseReq.baseHttpBusinessRequest(""
                , HttpRequest.RequestMethod.POST
                , url
                , authBean
                , new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean data) {
                        if(data.getCode() == 200) {
                            HLog.d("chf" , "初始化教室权限成功 " + data);
                        } else { //请求失败
                            // A non-200 body is passed to this object's own failure method, so it
                            // is logged the same way as a transport error.
                            failedCallBack(data.getCode() ,data.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String errorInfo) {
                        HLog.d("chf" , "初始化教室权限失败 " + errorInfo);
                    }
                });
    }

    /**
     * This is the only entry point that passes a non-zero expireTime. The URL and the signature
     * both take the classroom from ClassRoomConfig.
     */
    public static void modifyClassAuth(int type , int code , long expireTime ,BaseRequestCallBack callBack) {
        startRealModify(type , code , "" ,expireTime , callBack
                , String.format("/api/v1/authority?classroomId=%s" , ClassRoomConfig.getInstance().getClassRoomId()));
    }

    /**
     * The URL is keyed by user id, but startRealModify still signs with the configured classroom
     * id.
     */
    public static void modifyAllControlAuth(int type , int code, BaseRequestCallBack callBack) {
        startRealModify(type , code , "" ,0 , callBack
                , String.format("/api/v1/authority?userId=%s" ,ClassRoomConfig.getInstance().getUserId()));
    }

    public static void modifyPersonCenterControlAuth(int type , int code, BaseRequestCallBack callBack) {
        startRealModify(type , code , "" ,0 , callBack
                , String.format("/api/v1/teachers/%s/authority" ,ClassRoomConfig.getInstance().getUserId()));
    }

    /**
     * 修改教室里的代理权限
     */
    public static void modifyAgentAuth(int type , int code, String scope, BaseRequestCallBack callBack) {
        startRealModify(type , code , scope ,0 , callBack
                , String.format("/api/v1/authority?classroomId=%s" , ClassRoomConfig.getInstance().getClassRoomId()));
    }

    /**
     * When offline, the caller gets (-1, network-error message) right away and no request is
     * built.
     */
    private static void startRealModify(int type , int code, String scope, long expireTime, BaseRequestCallBack callBack , String url) {
        if(!NetWorkUtil.isNetworkAvailable()) {
            if(callBack !=null) callBack.failedCallBack(-1 , "网络异常");
            return;
        }
        HLog.d("chf" , "教师设置教室权限:" + url);
        AuthBean authBean = new AuthBean();
        authBean.setT(System.currentTimeMillis());
        authBean.setAuthorities(new ArrayList<>());
        // For an empty or null scope the four-argument constructor is used, which leaves scope
        // null.
        if(TextUtils.isEmpty(scope)) {
            // expireTime arrives in the constructor's effectiveTime slot, so the entry's
            // expireTime field stays 0.
            authBean.getAuthorities().add(new AuthBean.AuthoritiesBean(code ,type ,ClassRoomConfig.getInstance().getUserId(), expireTime));
        } else {
            authBean.getAuthorities().add(new AuthBean.AuthoritiesBean(code ,type ,ClassRoomConfig.getInstance().getUserId(), expireTime ,scope));
        }
        // The signed array always uses the configured classroom, whichever URL was chosen.
        String [] ss = { ClassRoomConfig.getInstance().getClassRoomId() , ""};
        String waitForEncryPtText = getGson(AuthBean.AuthoritiesBean.class).toJson(authBean.getAuthorities()) + authBean.getT() + new Gson().toJson(ss);
        authBean.setSign(MD5Util.encode(waitForEncryPtText).toUpperCase());
        LogUtils.d("chf" , waitForEncryPtText +"-->" + authBean.getSign());
        HttpBusinessBaseReq.baseHttpBusinessRequest(""
                , HttpRequest.RequestMethod.POST
                , url
                , authBean
                , new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean data) {
                        if(data.getCode() == 200) {
                            HLog.d("chf" , "教师设置教室权限成功 " + data);
                            // The caller's callback is optional. Only a 200 response reaches its
                            // success method.
                            if(callBack !=null) callBack.successCallBack(data);
                        } else { //请求失败
                            // This goes through the failure method below, so the caller receives
                            // the server's code and message.
                            failedCallBack(data.getCode() ,data.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String errorInfo) {
                        HLog.d("chf" , "教师设置教室权限失败 " + errorInfo);
                        if(callBack !=null) callBack.failedCallBack(code ,errorInfo);
                    }
                });
    }

    /**
     * 切换权限观察某个任务组
     */
    public static void modifyAuthLookOther(int type, int code, String taskGroupId,
                                           BaseRequestCallBack callBack) {
        // The URL nests user, classroom and task group. An empty scope means the entry carries no
        // scope.
        startRealModify(type, code, "", 0, callBack, String
                .format("/api/v1/teachers/%s/classrooms/%s/task/%s/authority",
                        ClassRoomConfig.getInstance().getUserId(),
                        ClassRoomConfig.getInstance().getClassRoomId(), taskGroupId));
    }

    /**
     * This builds a new Gson on each call. The adapter applies only to the given class, which is
     * why the plain Gson used for the id array is unaffected.
     */
    private static Gson getGson(Class clazz) {
        return new GsonBuilder().registerTypeAdapter(clazz , new SensorTypeAdapter()).create();
    }

    /**
     * Request body for authority changes: t is a millisecond timestamp, sign is the uppercase MD5
     * described above, and authorities holds the entries.
     */
    public static class AuthBean {

        private long t;
        private String sign;
        private List<AuthoritiesBean> authorities;

        public long getT() {
            return t;
        }

        public void setT(long t) {
            this.t = t;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public List<AuthoritiesBean> getAuthorities() {
            return authorities;
        }

        public void setAuthorities(List<AuthoritiesBean> authorities) {
            this.authorities = authorities;
        }

        /**
         * expireTime and remainingExpireTime are set only through their setters. Neither
         * constructor touches them.
         */
        public static class AuthoritiesBean {
            private int code;
            private int type;
            private int authBy;
            private String scope;
            private long effectiveTime;
            private long expireTime;
            private long remainingExpireTime;
            public AuthoritiesBean(int code , int type, int authBy ,long effectiveTime , String scope) {
                this.code = code;
                this.type = type;
                this.authBy = authBy;
                this.scope = scope;
                this.effectiveTime = effectiveTime;
            }

            public AuthoritiesBean(int code , int type, int authBy ,long effectiveTime ) {
                this.code = code;
                this.type = type;
                this.authBy = authBy;
                this.effectiveTime = effectiveTime;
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


            public int getAuthBy() {
                return authBy;
            }

            public void setAuthBy(int authBy) {
                this.authBy = authBy;
            }


            public String getScope() {
                return scope;
            }

            public void setScope(String scope) {
                this.scope = scope;
            }

            public long getEffectiveTime() {
                return effectiveTime;
            }

            public void setEffectiveTime(long effectiveTime) {
                this.effectiveTime = effectiveTime;
            }

            public long getExpireTime() {
                return expireTime;
            }

            public void setExpireTime(long expireTime) {
                this.expireTime = expireTime;
            }

            public long getRemainingExpireTime() {
                return remainingExpireTime;
            }

            public void setRemainingExpireTime(long remainingExpireTime) {
                this.remainingExpireTime = remainingExpireTime;
            }

        }
    }

    // 签名只使用 code、type、authBy 三个字段
    private static class SensorTypeAdapter extends TypeAdapter<AuthBean.AuthoritiesBean> {
        @Override
        public void write(JsonWriter out, AuthBean.AuthoritiesBean value) throws IOException {
            out.beginObject();
            out.name("code").value(value.code);
            out.name("type").value(value.type);
            out.name("authBy").value(value.authBy);
            out.endObject();
        }

        @Override
        public AuthBean.AuthoritiesBean read(JsonReader in) throws IOException {
            return null;
        }
    }
}
