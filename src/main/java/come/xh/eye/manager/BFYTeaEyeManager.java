/*
 * Builds the teacher side of the eye exercise. The recovery hooks registered with
 * EyeTeaReceiveManager read the playing position and time from the open eye dialog and send them
 * through EyeChannelManager to the students who need to catch up. showEyeDialog opens the local
 * dialog and tells every student to open theirs. A recovery hook does nothing unless both the
 * dialog and its inner dialog exist, so recovery is only offered while the exercise is running
 * here.
 */
package come.xh.eye.manager;

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;

import come.xh.eye.bean.EyeRecoverBean;
import come.xh.eye.converter.BFYEyeDialogManager;
import come.xh.eye.weiget.BFYEyeDialog;

public class BFYTeaEyeManager {
    private static volatile BFYTeaEyeManager instance;
    private final String TAG = "BFYTeaEyeManager";

    public static BFYTeaEyeManager getInstance() {
        if (instance == null) {
            synchronized (BFYTeaEyeManager.class) {
                if (instance == null) {
                    instance = new BFYTeaEyeManager();
                }
            }
        }
        return instance;
    }

    private BFYTeaEyeManager() {

    }


    public void init() {
        //非同步下恢复
        EyeTeaReceiveManager.getInstance().init(new EyeTeaReceiveManager.EyeAction() {

            @Override
            protected void nonSynRecovery(ClassRoomTaskSyncRecovery taskSyncRecovery) {
                BFYEyeDialog eyeFragmentDialog = BFYEyeDialogManager.getEyeFragmentDialog();
                if (null != eyeFragmentDialog && null != eyeFragmentDialog.getDialog()) {

                    // The recipients come from the user ids carried in the sync-recovery task.
                    EyeChannelManager.sendNonSynRecoverEye(getEyeRecoverBean(taskSyncRecovery.getUserIds(), eyeFragmentDialog));

                }

            }


            @Override
            protected void synRecovery(String userIds) {

                // Same guard as above; userIds is the list the receive manager takes from the
                // recover action.
                BFYEyeDialog eyeFragmentDialog = BFYEyeDialogManager.getEyeFragmentDialog();

                if (null != eyeFragmentDialog && null != eyeFragmentDialog.getDialog()) {

                    EyeChannelManager.sendSynRecoverEye(getEyeRecoverBean(userIds, eyeFragmentDialog));
                }
            }

            @Override
            protected void checkDeskTop(int deskTop) {

            }

            @Override
            protected void sinRecovery(int stuId) {
                BFYEyeDialog eyeFragmentDialog = BFYEyeDialogManager.getEyeFragmentDialog();
                if (null != eyeFragmentDialog && null != eyeFragmentDialog.getDialog()) {
                    // Targets a single student, so the bean carries stuId instead of userIds.
                    EyeChannelManager.sendSinRecoverEye(getEyeRecoverBean(stuId, eyeFragmentDialog));
                }
            }
        });
    }

    /**
     * 单个学生恢复用的进度数据
     */
    private EyeRecoverBean getEyeRecoverBean(int stuId, BFYEyeDialog eyeFragmentDialog) {
        EyeRecoverBean eyeRecoverBean = new EyeRecoverBean();
        eyeRecoverBean.setStuId(stuId);
        eyeRecoverBean.setCurrentPosition(eyeFragmentDialog.getCurrentPosition());
        eyeRecoverBean.setCurrentTime(eyeFragmentDialog.getCurrentTime());
        return eyeRecoverBean;
    }

    /**
     * Group variant: the same snapshot of position and time, keyed by a user id list instead of
     * one student id.
     */
    private EyeRecoverBean getEyeRecoverBean(String userIds, BFYEyeDialog eyeFragmentDialog) {
        EyeRecoverBean eyeRecoverBean = new EyeRecoverBean();
        eyeRecoverBean.setUserIds(userIds);
        eyeRecoverBean.setCurrentPosition(eyeFragmentDialog.getCurrentPosition());
        eyeRecoverBean.setCurrentTime(eyeFragmentDialog.getCurrentTime());
        return eyeRecoverBean;
    }

    public void clearAll() {
        EyeTeaReceiveManager.getInstance().clearAll();
    }

    public void showEyeDialog() {
        // The open message goes out only when openEye returns true; otherwise students receive
        // nothing.
        if (BFYEyeDialogManager.openEye())
            EyeChannelManager.sendOpenEyeMsg();

    }
}
