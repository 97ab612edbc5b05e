package come.xh.eye.converter;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ContextMessage;

import come.xh.eye.bean.EyeRecoverBean;
import come.xh.eye.weiget.BFYEyeDialog;

/**
 * Shows and closes the eye-exercise dialog on the current activity, one at a time. A recovered
 * dialog resumes at the player position and elapsed time it is given; an open one tells the
 * screens through the ctxmsg action_eye_showing (the dialog itself sends false when it closes).
 */
public class BFYEyeDialogManager {
    /**
     * There is one shared dialog for the whole app, not one per activity; closeEye is what clears
     * it.
     */
    private static BFYEyeDialog eyeFragmentDialog;

    public static BFYEyeDialog getEyeFragmentDialog() {
        return eyeFragmentDialog;
    }

    /**
     * A non-null field is not enough. Its dialog may already be dismissed or not showing yet.
     */
    public static boolean isOpen() {
        return eyeFragmentDialog != null && eyeFragmentDialog.getDialog() != null
                && eyeFragmentDialog.getDialog().isShowing();
    }

    public static boolean openEye() {
        return openEye(false);
    }

    /**
     * @param needActiveClose the student may close it (test class); closing it then sends
     *                        auto_class_eye_close_action
     */
    public static boolean openEye(boolean needActiveClose) {
        return showEye(0, 0, needActiveClose);
    }

    public static void recoveryEye(EyeRecoverBean recoverBean) {
        // A break that is already showing is not restarted by a recovery message.
        if (recoverBean == null || isOpen()) {
            return;
        }
        // A recovered dialog never lets the student close it.
        showEye(recoverBean.getCurrentPosition(), recoverBean.getCurrentTime(), false);
    }

    public static void closeEye() {
        if (eyeFragmentDialog != null) {
            // dismissAllowingStateLoss still works after the activity has saved its state, where a
            // plain dismiss would throw.
            eyeFragmentDialog.dismissAllowingStateLoss();
            eyeFragmentDialog = null;
        }
    }

    /**
     * False when a dialog is already showing or there is no activity to show it on.
     */
    private static boolean showEye(int currentPosition, long currentTime, boolean needActiveClose) {
        if (isOpen()) {
            return false;
        }
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // This drops a leftover dialog that isOpen saw as not showing, so two never stay
        // referenced.
        closeEye();
        eyeFragmentDialog = BFYEyeDialog.newInstance(currentPosition, currentTime, needActiveClose);
        eyeFragmentDialog.show(activity.getSupportFragmentManager(), BFYEyeDialog.EYE_DIALOG);
        // Sent only when a new dialog was actually shown.
        ContextMessage.sendMsg("action_eye_showing", true);
        return true;
    }
}
