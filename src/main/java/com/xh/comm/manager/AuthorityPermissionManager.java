/*
 * Queries a user's authority record over HTTP and passes the result to an observer supplied by the
 * caller. Callers take the lazily created singleton and call queryPermission with a request bean
 * that carries the user id. The id goes into the GET path and the bean goes along as the request
 * parameters. The observer is stored in one field that every call shares, and the network
 * callbacks read that field when they fire.
 */
package com.xh.comm.manager;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.bean.AuthorityDTO;
import com.xh.comm.bean.reqBean.AuthortyReqBean;
import com.xh.comm.bean.resBean.AuthortyResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

/**
 * <pre>
 *     desc  : 权限管理
 * </pre>
 */
public class AuthorityPermissionManager {

    private static final String TAG = "AuthorityPermissionMana";

    /** 拍照授权 */
    public static final int AUTHORITY_TYPE_TAKE_PICUTRE = 1;
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static AuthorityPermissionManager instance;
    /**
     * Observer of the most recent queryPermission call. The callbacks read this field rather than
     * the parameter, so a later query sends any pending earlier results to the newer observer.
     */
    private AuthorityPermissionManager.IQueryPermissionObserver mIQueryPermissionObserver;

    private AuthorityPermissionManager(){

    }

    public static AuthorityPermissionManager getInstance(){
        if(instance == null){
            instance = new AuthorityPermissionManager();
        }
        return instance;
    }

    /**
     * 查询权限
     * @param authortyReqBean
     * @param queryPermissionObserver
     */
    public void queryPermission(AuthortyReqBean authortyReqBean, final AuthorityPermissionManager.IQueryPermissionObserver queryPermissionObserver){
        this.mIQueryPermissionObserver = queryPermissionObserver;
        // Example: a user id of 42 gives the path /api/v1/users/42/authority.
        String url = String.format(Locale.getDefault(), "/api/v1/users/%s/authority",
                authortyReqBean.getUserId());
        HLog.d(TAG,"获取是否有拍照权限 请求url=" + url + " 参数=" + authortyReqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url,
                authortyReqBean, new BaseRequestCallBack<AuthortyResBean>() {
            @Override
            public void successCallBack(AuthortyResBean response) {
                // Both the 200 branch and the other branch hand getData() to onQuerySuccess. Only
                // failedCallBack reaches onQueryFailed.
                if (response.getCode()==200 ){
                    if(mIQueryPermissionObserver != null){
                        mIQueryPermissionObserver.onQuerySuccess(response.getData());
                    }
                }else {
                    if(mIQueryPermissionObserver != null){
                        mIQueryPermissionObserver.onQuerySuccess(response.getData());
                    }
                }
            }

            @Override
            public void failedCallBack(int resCode, String resMsg) {
                if(mIQueryPermissionObserver != null){
                    mIQueryPermissionObserver.onQueryFailed(resCode,resMsg);
                }
                // Runs after the observer has been told. It passes the code and message, plus the
                // callback's own getHttpMsg(), to the shared error handler.
                HttpCallBackHandleHelper.getInstance().doHandleError(resCode,resMsg,getHttpMsg(),null);
            }
        });
    }

    /**
     * 权限查询接口
     */
    public interface IQueryPermissionObserver {
        /**
         * Receives the failure code and message from failedCallBack.
         */
        void onQueryFailed(int errorCode, String errorMsg);
        /**
         * Receives the response's getData() value on any successful callback, whatever the
         * response code.
         */
        void onQuerySuccess(AuthorityDTO authorityDTO);
    }

}
