/*
 * Shows short toasts on the main thread through the application context, and runs at once when the
 * caller is already on it. The three public methods share the same look.
 */
package frame.toast;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * One toast style for the app: plain message, error and success; callable from any thread.
 */
public class UnifiedToast {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showMsg(String msg) {
        show(msg);
    }

    public static void showError(String msg) {
        show(msg);
    }

    public static void showOK(String msg) {
        show(msg);
    }

    private static void show(String msg) {
        // Empty text or a missing application context shows nothing.
        if (TextUtils.isEmpty(msg) || XhBaseApplication.mContext == null) {
            return;
        }
        Runnable runnable = () -> Toast.makeText(XhBaseApplication.mContext, msg, Toast.LENGTH_SHORT).show();
        // A toast must be made on the main thread, so calls from other threads are posted to it
        // through the main-looper handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }
}
