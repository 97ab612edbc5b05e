package com.xh.common.util;

/**
 * Common handling of failed requests: network failures (code below 1) are told with a network
 * toast; other codes go to the caller's handler, or to a toast of code and message when there is
 * none.
 */
public class HttpCallBackHandleHelper {
    private static final HttpCallBackHandleHelper INSTANCE = new HttpCallBackHandleHelper();

    public interface IErrorDoHandleListener {
        void doHandleError();
    }

    /** Handler whose otherCallBack runs for codes the helper does not handle itself. */
    public abstract static class ErrorCodeCallBack implements IErrorDoHandleListener {
        public abstract void otherCallBack();

        /**
         * Both handler kinds just call their own abstract method for the error.
         */
        @Override
        public void doHandleError() {
            otherCallBack();
        }
    }

    /** Handler whose doCustomHandleError runs for codes the helper does not handle itself. */
    public abstract static class CustomHandleError implements IErrorDoHandleListener {
        public abstract void doCustomHandleError();

        @Override
        public void doHandleError() {
            doCustomHandleError();
        }
    }

    public static HttpCallBackHandleHelper getInstance() {
        return INSTANCE;
    }

    public void doHandleError(int code, String msg, String httpMsg, IErrorDoHandleListener listener) {
        android.util.Log.d("HttpCallBackHandle", "code:" + code + " msg:" + msg + " http:" + httpMsg);
        // Codes of 0 and below get only the network toast; the listener is skipped.
        if (code <= 0) {
            ToastUtils.showShort("网络异常，请检查网络后重试");
            return;
        }
        if (listener != null) {
            listener.doHandleError();
        } else {
            // Without a listener the code and message reach the user as they are.
            showErrorToast(code, msg);
        }
    }

    public void showErrorToast(int code, String msg) {
        // A null msg shows as the text "null".
        ToastUtils.showShort("msg: " + msg + " code: " + code);
    }
}
