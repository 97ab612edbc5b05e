/*
 * Wires the student-side eye-exercise flow: init hands EyeStuReceiveManager a callback object
 * whose hooks open, close or restore the dialog through BFYEyeDialogManager, while the public show
 * and close methods reach the same dialog directly. Call init before messages arrive, and call
 * clearAll to detach.
 */
package come.xh.eye.manager;

import com.xh.business_module.helper.SynRecoverHelper;

import come.xh.eye.bean.EyeRecoverBean;
import come.xh.eye.converter.BFYEyeDialogManager;
import come.xh.eye.weiget.BFYEyeDialog;

public class BFYStuEyeManager {
    private static volatile BFYStuEyeManager instance;

    /**
     * Double-checked lazy creation; the volatile field lets the unsynchronized first check see a
     * fully built instance.
     */
    public static BFYStuEyeManager getInstance() {
        if (instance == null) {
            synchronized (BFYStuEyeManager.class) {
                if (instance == null) {
                    instance = new BFYStuEyeManager();
                }
            }
        }
        return instance;
    }


    private BFYStuEyeManager() {

    }


    public void init() {
        EyeStuReceiveManager.getInstance().init(new EyeStuReceiveManager.EyeAction() {
            @Override
            protected void openEye() {
                BFYEyeDialogManager.openEye();
            }

            @Override
            protected void closeEye() {
                BFYEyeDialogManager.closeEye();
            }

            // The non-sync, sync and sin variants all restore the same way, since the receive
            // manager has already chosen which one applies.
            @Override
            protected void nonSynRecovery(EyeRecoverBean recoverBean) {
                BFYEyeDialogManager.recoveryEye(recoverBean);
            }

            @Override
            protected void synRecovery(EyeRecoverBean recoverBean) {
                BFYEyeDialogManager.recoveryEye(recoverBean);
            }

            @Override
            protected void sinRecovery(EyeRecoverBean recoverBean) {
                BFYEyeDialogManager.recoveryEye(recoverBean);
            }

            @Override
            protected void screenOnRecovery() {
                // Waking the screen asks for the teacher's current sync task only when no eye
                // dialog is showing, so an open dialog is left as it is.
                if (!BFYEyeDialogManager.isOpen()) {
                    com.xh.xhcore.common.http.strategy.LogUtils.e("cb", "学生亮屏后重新上线");
                    SynRecoverHelper.stuGetTeaSyncTask();
                }
            }
        });
    }


    public void showStuEyeDialog() {
        BFYEyeDialogManager.openEye();
    }

    public void showStuEyeDialog(boolean isTestClass) {
        BFYEyeDialogManager.openEye(isTestClass);
    }

    public void closeStuEyeDialog() {
        BFYEyeDialogManager.closeEye();
    }

    public final static BFYEyeDialog getEyeFragmentDialog() {
        return BFYEyeDialogManager.getEyeFragmentDialog();
    }

    public void clearAll() {
        EyeStuReceiveManager.getInstance().clearAll();
    }
}
