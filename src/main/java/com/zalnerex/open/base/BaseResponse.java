/*
 * Base for replies: subclasses give a command type, and toBundle and fromBundle carry the error
 * code, error text, transaction and package name through a Bundle under prefixed keys. Subclasses
 * call super before adding their own keys.
 */
package com.zalnerex.open.base;

import android.os.Bundle;

import com.zalnerex.open.constants.ConstantsOpen;

public abstract class BaseResponse {


    //ErrorCode
    public int errorCode; //0：正常   -1：发送失败  ， -2:取消操作      ，-3：不支持

    public String errorStr;
    public String transaction;
    public String packageName;

    public BaseResponse() {
    }

    /**
     * Named values for errorCode, matching the codes listed beside that field.
     */
    public interface ErrorCode {
        public static final int OK = 0;
        public static final int SENT_FAILED = -1;
        public static final int USER_CANCEL = -2;
        public static final int UN_SUPPORT = -3;
    }

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(ConstantsOpen.COMMAND_TYPE, getType());
        bundle.putInt("_xh_base_resp_errorCode", errorCode);
        bundle.putString("_xh_base_resp_errorStr", errorStr);
        bundle.putString("_xh_base_resp_transaction", transaction);
        bundle.putString("_xh_base_resp_packageName", packageName);
    }

    public void fromBundle(Bundle bundle) {
        // Bundle.getInt yields 0 when the key is absent, and 0 reads as ErrorCode.OK.
        errorCode = bundle.getInt("_xh_base_resp_errorCode");
        errorStr = bundle.getString("_xh_base_resp_errorStr");
        transaction = bundle.getString("_xh_base_resp_transaction");
        packageName = bundle.getString("_xh_base_resp_packageName");

    }


}
