/*
 * Singleton that fronts the restore view model for recorded lessons. init() binds it to a
 * classroom and the current teacher and subscribes to the view model's needs-restore list. Each
 * list change is turned into a count sent to this manager's own listeners. Most edit and delete
 * calls pass straight through to RestoreViewModel. restoreMp4File() hands saved mp4 rows from the
 * database to RecordMp4Manager in an async task and then deletes them. clearAll() drops the
 * listeners and unsubscribes from the view model until init() subscribes again.
 */
package com.xh.microclass.restore;

import android.os.Bundle;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.business_module.dbhelper.MicroRestoreDaoHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.microclass.mp4.RecordMp4Manager;
import com.xh.microclass.restore.ui.RestoreListDialog;
import com.xh.microclass.restore.viewmodel.RestoreViewModel;
import com.xh.microclass.restore.viewmodel.listener.OnInsertSuccessCallBack;
import com.xh.microclass.restore.viewmodel.listener.OnNeedRestoreListChangeHelper;

import java.util.List;

/**
 * 整体管理微课
 */
public class MicroClassRestoreManager {
    private String prepareDeskId;
    private String beginDeskId;
    private String classRoomId;
    private String teacherId;
    /**
     * Fans the needs-restore count out to outside listeners registered through
     * addNeedRestoreChangeListener.
     */
    private OnNeedRestoreNumChangeHelper onNeedRestoreNumChangeHelper = new OnNeedRestoreNumChangeHelper();
    private final MicroRestoreDaoHelper microLessonHelper = MicroRestoreDaoHelper.newInstance();

    /**
     * Forwards only the list size; for example, three pending entries become
     * onChanged(needSetScrollByIndex, 3).
     */
    private OnNeedRestoreListChangeHelper.OnNeedRestoreListChangeListener needRestoreListChangeListener = new OnNeedRestoreListChangeHelper.OnNeedRestoreListChangeListener() {
        @Override
        public void onResult(boolean needSetScrollByIndex, List<MicroRestoreEntity> needRestoreList) {
            onNeedRestoreNumChangeHelper.doNeedRestoreNumChange(needSetScrollByIndex, needRestoreList.size());
        }
    };

    private MicroClassRestoreManager() {
        // The user id is read here and again in init(), so a user change between creation and
        // init() is picked up.
        teacherId = String.valueOf(ClassRoomConfig.getInstance().getUserId());
    }

    public static MicroClassRestoreManager newInstance() {
        return SingletonInstance.MANAGER;
    }

    /**
     * Holder class: MANAGER is created only when newInstance() first touches this class, and class
     * initialisation makes that happen once even across threads. Every call therefore returns the
     * same object.
     */
    private static class SingletonInstance {
        private static final MicroClassRestoreManager MANAGER = new MicroClassRestoreManager();
    }

    public void init(String classRoomId) {
        this.classRoomId = classRoomId;
        this.teacherId = String.valueOf(ClassRoomConfig.getInstance().getUserId());

        RestoreViewModel.getInstance().init(classRoomId, teacherId);
        // The listener field never changes, so each init() registers the same object.
        RestoreViewModel.getInstance().addOnNeedRestoreListChangeListener(needRestoreListChangeListener);
    }

    public void setDeskId(String prepareDeskId, String beginDeskId) {
        this.prepareDeskId = prepareDeskId;
        this.beginDeskId = beginDeskId;

        // The desk ids are kept locally, while the classroom and teacher ids are what the view
        // model receives.
        RestoreViewModel.getInstance().setDeskId(classRoomId, teacherId);
    }

    public void showRestoreDialog(boolean isPrepare) {
        // Assumes the top activity is a BaseActivity; any other type throws ClassCastException.
        BaseActivity baseActivity = (BaseActivity) ContextMessage.getTopActivity();
        RestoreListDialog restoreListDialog = new RestoreListDialog();
        Bundle bundle = new Bundle();
        // The dialog receives isPrepare through its arguments bundle.
        bundle.putBoolean("isPrepare", isPrepare);
        restoreListDialog.setArguments(bundle);
        restoreListDialog.show(baseActivity.getSupportFragmentManager(), "restoreListDialog");
    }

    /**
     * 添加需要恢复的课件点击回显
     *
     * @param filePath     cwp地址
     * @param mp4Path      视频地址
     * @param time         时间
     * @param isPrepare    是否是备课
     * @param name         名称
     * @param bussinessId  记录id
     */
    public void addRestoreAndReturnJson(String filePath, String mp4Path, int time, boolean isPrepare, String name, int bussinessType, long bussinessId, int maxId, OnInsertSuccessCallBack onInsertSuccessCallBack) {
        // Only forwards; insertion and the callback are handled by RestoreViewModel.
        RestoreViewModel.getInstance().addRestoreAndReturnJson(filePath, mp4Path, time, isPrepare, name, bussinessType, bussinessId, maxId, onInsertSuccessCallBack);
    }

    public MicroRestoreEntity updateRecordLesson(String bussinessId, String mp4Path, int time, String path) {
        return RestoreViewModel.getInstance().updateRecordLesson(bussinessId, mp4Path, time, path);
    }


    public void deleteRestoreBean(MicroRestoreEntity microRestoreEntity, boolean isDorDesk, boolean isPrepare) {
        RestoreViewModel.getInstance().deleteRestoreBean(microRestoreEntity, isDorDesk, isPrepare);
    }

    public void updateName(String bussinessId, String name) {
        RestoreViewModel.getInstance().updateName(bussinessId, name);
    }

    public void deleteImageBlockOrQuestion(String bussinessId, int bussinessType, int maxId) {
        RestoreViewModel.getInstance().deleteImageBlockOrQuestion(bussinessId, bussinessType, maxId);
    }

    public void deleteSingleCorrectRestoreBean(String bussinessId, int bussinessType, int maxId) {
        RestoreViewModel.getInstance().deleteSingleCorrectRestoreBean(bussinessId, bussinessType, maxId);
    }

    /**
     * 恢复缓存中的mp4
     */
    public void restoreMp4File() {
        new AbstractRxAsyncTask<List<MicroRestoreEntity>>() {
            @Override
            protected List<MicroRestoreEntity> call() {
                // Uses the classroom id held by ClassRoomConfig when the task runs, not the one
                // given to init().
                String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
                // teacherId is the value set at construction or by the last init().
                List<MicroRestoreEntity> microRestoreList = microLessonHelper.queryUserAllMp4(teacherId, classRoomId);
                int listSize = microRestoreList.size();
                for (int i = 0; i < listSize; i++) {
                    MicroRestoreEntity microRestoreEntity = microRestoreList.get(i);
                    RecordMp4Manager.getInstance().addVideoPath(microRestoreEntity.getFilePath(),
                            microRestoreEntity.getMp4Path(), microRestoreEntity.getName(),
                            microRestoreEntity.getTime(), false);
                }
                // Removes every queried row, including the ones just handed to RecordMp4Manager,
                // so a later call does not find them again.
                deleteMp4NotNullEntity(microRestoreList);
                return microRestoreList;
            }

            // Nothing is done with the result.
            @Override
            protected void onResult(List<MicroRestoreEntity> list) {

            }
        }.execute();

    }

    /**
     * 删除已恢复的mp4记录
     */
    private void deleteMp4NotNullEntity(List<MicroRestoreEntity> microRestoreList) {
        microLessonHelper.deleteAll(microRestoreList);
    }

    /**
     * 判断当前实体类是否在 已回显的list中
     *
     * @param microRestoreEntity 实体类
     * @return boolean  如果有就返回true，没有则返回false
     */
    public boolean isRestore(MicroRestoreEntity microRestoreEntity) {
        // Linear scan of the view model's desk list comparing business ids; two null ids count as
        // a match.
        String bussinessId = microRestoreEntity.getBussinessId();
        List<MicroRestoreEntity> deskEntityList = RestoreViewModel.getInstance().getDeskEntityList();
        int listSize = deskEntityList.size();
        for (int i = 0; i < listSize; i++) {
            MicroRestoreEntity microRestoreEntityson = deskEntityList.get(i);
            String bussinessIdChild = microRestoreEntityson.getBussinessId();
            if (TextUtils.equals(bussinessId, bussinessIdChild)) {
                return true;
            }
        }
        return false;
    }

    public void addNeedRestoreChangeListener(OnNeedRestoreNumChangeHelper.OnNeedRestoreNumChangeListener onNeedRestoreNumChangeListener) {
        onNeedRestoreNumChangeHelper.addNeedRestoreNumChangeListener(onNeedRestoreNumChangeListener);
    }

    public void removeNeedRestoreChangeListener(OnNeedRestoreNumChangeHelper.OnNeedRestoreNumChangeListener onNeedRestoreNumChangeListener) {
        onNeedRestoreNumChangeHelper.removeNeedRestoreChangeListener(onNeedRestoreNumChangeListener);
    }

    public void clearAll() {
        // Sets the helper's list to null, so listeners have to be added again. The view model
        // listener is removed before the view model is cleared, so changes reported while clearing
        // are not forwarded here.
        onNeedRestoreNumChangeHelper.clearListenerList();
        RestoreViewModel.getInstance().removeOnNeedRestoreListChangeListener(needRestoreListChangeListener);
        RestoreViewModel.getInstance().clearAll();
    }
}
