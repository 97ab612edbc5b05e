/*
 * Coordinates local screen recording and the upload prompts around it for a desk screen, and does
 * nothing in apps where appIsSupport is false. init registers for permission updates and aligns
 * the saved record type with them. enterDesk builds the recording helper, the view models and a
 * back-key hook, so it must run before start, which does nothing while the helper is null. start
 * prepares a recording whose callbacks set isInRecord through doOpenRecord and pass finished files
 * to ScreenRecordViewModel. exitDesk stops recording and undoes everything enterDesk set up.
 */
package com.xh.recordscreen;

import android.text.TextUtils;
import android.util.Log;

import com.xh.authority.AppPermissionManager;
import com.xh.authority.OnGetPermissionHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.listener.Interpolator;
import com.xh.ftp.NetSpeedUtil;
import com.xh.recordscreen.data.bean.RecordScreenBean;
import com.xh.recordscreen.record.RecordScreenAssist;
import com.xh.recordscreen.ui.dialog.RecordBackUploadDialog;
import com.xh.recordscreen.ui.dialog.RecordStatusDialog;
import com.xh.recordscreen.ui.dialog.RecordUploadDialog;
import com.xh.recordscreen.viewmodel.RecordStatusViewModel;
import com.xh.recordscreen.viewmodel.ScreenRecordViewModel;
import com.xh.recordscreen.viewmodel.listener.OnRecordListChangeHelper;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.utils.MLog;

import java.util.List;

/**
 * 录制和上传管理类
 */
public class ScreenRecordManager {
    public static final int RECORD_CLOSE = 0;
    public static final int RECORD_TYPE_MIX = 1; // android端录制混合模式忽略
    public static final int RECORD_MP4 = 2;  // 原始模式普通mp4
    private static final String SCREEN_RECORD_OPEN_KEY = "SCREEN_RECORD_OPEN_KEY";
    private static final String SCREEN_RECORD_TYPE_KEY = "SCREEN_RECORD_TYPE_KEY";
    public static String PARENT_TAG = "ScreenRecord";
    private static final String TAG = "ScreenRecordManager";

    /**
     * Volatile makes the double-checked locking in getInstance work, so another thread never sees
     * a half-built instance.
     */
    private static volatile ScreenRecordManager instance = null;
    public static ScreenRecordManager getInstance(){
        if (instance == null){
            synchronized (ScreenRecordManager.class){
                if (instance == null){
                    instance = new ScreenRecordManager();
                }
            }
        }
        return instance;
    }


    private OnRecordChangeHelper mRecordChangeHelper = new OnRecordChangeHelper();
    private OnOpenRecordHelper mOpenRecordHelper = new OnOpenRecordHelper();
    /**
     * Ignores the list it is given and recounts pending items from the view model, then passes
     * that count to every record-change listener.
     */
    private OnRecordListChangeHelper.OnRecordListChangeListener mRecordListChangeListener = list -> {
        mRecordChangeHelper.doRecordChange(getNoUploadNum());
    };

    // 权限类型：2 为 Mp4 录屏，33 为 Cwp 录屏
    private OnGetPermissionHelper.OnGetPermissionListener mGetPermissionListener = (type, success) -> {
        if (type == 2){
            MLog.d(PARENT_TAG, TAG, "onSuccess: 成功获取Mp4录屏权限：" + success);
            setMp4RecordPermission(success);
        } else if (type == 33){
            MLog.d(PARENT_TAG, TAG, "onSuccess: 成功获取Cwp录屏权限：" + success);
            setCwpRecordPermission(success);
        }

    };

    private RecordScreenAssist mRecordScreenAssist;
    private boolean isInRecord;
    /**
     * Both permission flags start as true, so before init or the first permission callback every
     * record mode counts as allowed.
     */
    private boolean hasMp4Permission = true;
    private boolean hasCwpPermission = true;
    public interface OnRecordPermissionListener{
        void onChanged();
    }
    private OnRecordPermissionListener onRecordPermissionListener;

    private ScreenRecordManager() {
    }

    /**
     * Reads the current state of permissions 2 and 33 right after registering the listener, so a
     * grant that arrived before registration is still applied.
     */
    public void init() {
        if (appIsSupport()) {
            AppPermissionManager.getInstance().addGetPermissionListener(mGetPermissionListener);
            setMp4RecordPermission(AppPermissionManager.getInstance().hasPermission(2));
            setCwpRecordPermission(AppPermissionManager.getInstance().hasPermission(33));
        }
    }

    /**
     * Losing MP4 permission while the saved type is RECORD_MP4 turns recording off in both the
     * field and preferences. The permission listener is notified on every call, even when nothing
     * changed.
     */
    private void setMp4RecordPermission(boolean permission){
        hasMp4Permission = permission;
        if(!permission && getRecordType() == RECORD_MP4){
            MLog.d(PARENT_TAG, TAG, "onSuccess: 之前本地设置为Mp4可录屏，现设置为false");
            setRecordType(RECORD_CLOSE);
        }
        if (onRecordPermissionListener != null){
            onRecordPermissionListener.onChanged();
        }
    }

    /**
     * Same rule as the MP4 setter, but type 33 guards RECORD_TYPE_MIX.
     */
    private void setCwpRecordPermission(boolean permission){
        hasCwpPermission = permission;
        if(!permission && getRecordType() == RECORD_TYPE_MIX){
            MLog.d(PARENT_TAG, TAG, "onSuccess: 之前本地设置为可Cwp录屏，现设置为false");
            setRecordType(RECORD_CLOSE);
        }
        if (onRecordPermissionListener != null){
            onRecordPermissionListener.onChanged();
        }
    }

    /**
     * In-memory copy of the saved type, which canRecordMP4 reads. It is refreshed only by
     * enterDesk and setRecordType, so a preference change made elsewhere is seen only on the next
     * enterDesk.
     */
    private int recordType = RECORD_CLOSE;
    private BaseActivity deskTopActivity;

    /**
     * Returns whether any upload task is still running and shows the back-upload dialog on the
     * current activity first in that case. The boolean goes back to the desk activity's back
     * handling.
     */
    private Interpolator backInterpolator = () -> {
        boolean isUploading = ScreenRecordViewModel.getInstance().hasUploadingTask();
        if (isUploading){
            showUploadBackDialog(AppManager.getAppManager().currentActivity());
        }
        return isUploading;
    };
    /**
     * Resets isInRecord and creates a new RecordScreenAssist on each call. Pair every call with
     * exitDesk, which removes the back hook and the list listener added here.
     */
    public void enterDesk(BaseActivity baseActivity) {
        if (appIsSupport()) {
            NetSpeedUtil.getInstance().startSpeedTimer();
            deskTopActivity = baseActivity;
            isInRecord = false;
            deskTopActivity.addBackInterpolator(backInterpolator);
            recordType = getRecordType();
            NetSpeedUtil.getInstance().startSpeedTimer();
            mRecordScreenAssist = new RecordScreenAssist();
            ScreenRecordViewModel.getInstance().init(baseActivity);
            ScreenRecordViewModel.getInstance().addRecordListChangeListener(mRecordListChangeListener);
            RecordStatusViewModel.getInstance().init();
        }
    }

    /**
     * 检查开启录屏
     */
    public void checkToOpenRecord(boolean status) {
        // Starts only when status is true and no recording is active, using the task id and name
        // from ClassRoomConfig.
        if (appIsSupport()) {
            MLog.d(PARENT_TAG, TAG, "checkToOpenRecord: isSync: " + status);
            if (status) {
                boolean isKeyRecord = ScreenRecordManager.getInstance().isInRecord();
                MLog.d(PARENT_TAG, "ScreenRecordManager", "checkToOpenRecord: 开启录屏 isInRecord: " + isKeyRecord);
                if (!isKeyRecord) {
                    String taskId = ClassRoomConfig.getInstance().getTaskId();
                    String taskName = ClassRoomConfig.getInstance().getTaskName();
                    ScreenRecordManager.getInstance().start(AppManager.getAppManager().currentActivity(), taskId, taskName);
                }
            }
        }
    }

    /**
     * 检查关闭录屏
     */
    public void checkToCloseRecord() {
        if (appIsSupport()) {
            MLog.d(PARENT_TAG, TAG, "checkToCloseRecord: ");
            // Checks isInRecord, which turns true only after the helper's onStart callback, so a
            // recording that is prepared but not yet started is not stopped here.
            if (ScreenRecordManager.getInstance().isInRecord()) {
                MLog.d(PARENT_TAG, "ScreenRecordManager", "checkToCloseRecord: 关闭录屏");
                ScreenRecordManager.getInstance().stop();
            }
        }
    }

    /**
     * Kept from the last start call so that reStart can reuse them.
     */
    private String taskId;
    private String taskName;

    /**
     * 本地应用录屏线程开启
     *
     * @param baseActivity
     * @param taskId
     * @param taskName
     */
    public void start(BaseActivity baseActivity, String taskId, String taskName) {
        // Recording needs the in-memory type to be RECORD_MP4 and the classroom not to be playing.
        // The task fields are saved even when those checks fail.
        boolean isPlaying = ClassRoomConfig.getInstance().isInPlaying();
        MLog.d(PARENT_TAG, TAG, "start: recordType = " + recordType + " isInPlaying: " + isPlaying);
        this.taskId = taskId;
        this.taskName = taskName;
        if (canRecordMP4() && !isPlaying) {
            if (mRecordScreenAssist != null) {
                // isRunning is set before prepare, so stop and cancel can act on a recording that
                // is still preparing.
                isRunning = true;
                mRecordScreenAssist.prepare(baseActivity, new RecordScreenAssist.OnRecordScreenListener() {
                    @Override
                    public void onStart() {
                        //录屏开始
                        doOpenRecord(true);
                    }

                    @Override
                    public void onEnd(String path, long duration) {
                        //录屏结束
                        MLog.d(PARENT_TAG, TAG, "start: savePath = " + path);
                        // Uses the taskId and taskName parameters of this start call, which hide
                        // the fields, so a later start does not relabel this file.
                        ScreenRecordViewModel.getInstance().addVideoPath(path, duration, taskId, taskName);
                        doOpenRecord(false);
                    }

                    @Override
                    public void onFail() {
                        //录屏失败
                        doOpenRecord(false);
                    }
                });
            }
        }
    }


    /**
     * True from start until stop or cancel. It is separate from isInRecord, which follows the
     * helper's start, end and fail callbacks.
     */
    private boolean isRunning ;

    /**
     * Uses the task id and name from the previous start; both are null if start has never run.
     */
    public void reStart(){
        MLog.d(PARENT_TAG, TAG, "reStart: ");
        start(AppManager.getAppManager().currentActivity(), taskId, taskName);
    }

    public void addRecordBean(String path, long duration){
        MLog.d(PARENT_TAG, TAG, "addRecordBean: mediaPath: " + path + " time: " + duration);
        // An empty path or a duration of zero or less is dropped; kept entries are always stored
        // as RECORD_MP4.
        if (!TextUtils.isEmpty(path) && duration > 0){
            ScreenRecordViewModel.getInstance().addRecordBean(path, duration, ScreenRecordManager.RECORD_MP4);
        }
    }

    /**
     * 录屏停止操作
     */
    public void stop() {
        MLog.d(PARENT_TAG, TAG, "stop: isRunning = " + isRunning);
        // Does not clear isInRecord itself; that happens when the helper calls onEnd or onFail.
        if (isRunning) {
            isRunning = false;
            if (mRecordScreenAssist != null) {
                mRecordScreenAssist.stop();
            }
        }
    }

    /**
     * 取消录屏
     */
    public void cancel() {
        MLog.d(PARENT_TAG, TAG, "cancel: 取消录制");
        // Unlike stop, clears the view model's pending work and reports recording closed right
        // away, without waiting for a callback.
        if (isRunning) {
            isRunning = false;
            if (mRecordScreenAssist != null) {
                mRecordScreenAssist.cancel();
            }
            ScreenRecordViewModel.getInstance().cancel();
            doOpenRecord(false);
        }
    }

    /**
     * 开始录屏上传
     */
    public void showUploadDialog(BaseActivity activity) {
        // Any upload dialog already showing is dismissed first, so at most one is visible; the two
        // dialog methods below follow the same rule.
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }
        mUploadDialog = new RecordUploadDialog(activity);
        mUploadDialog.toShow(activity);
    }

    /**
     * 开始录屏上传退出提示
     */
    public void showUploadBackDialog(BaseActivity activity) {
        if (mBackUploadDialog != null && mBackUploadDialog.isShowing()) {
            mBackUploadDialog.dismiss();
        }
        mBackUploadDialog = new RecordBackUploadDialog(activity);
        mBackUploadDialog.toShow(activity);
    }


    /**
     * 录屏状态开启
     */
    public void showRecordStatusDialog(BaseActivity activity) {
        if (mRecordStatusDialog != null && mRecordStatusDialog.isShowing()) {
            mRecordStatusDialog.dismiss();
        }
        mRecordStatusDialog = new RecordStatusDialog(activity);
        mRecordStatusDialog.toShow(activity);
    }


    private RecordUploadDialog mUploadDialog;
    private RecordBackUploadDialog mBackUploadDialog;
    private RecordStatusDialog mRecordStatusDialog;

    /**
     * Writes both the field and the preference, so canRecordMP4 sees the change at once.
     */
    public void setRecordType(int type) {
        recordType = type;
        MLog.d(PARENT_TAG, TAG, "setRecordType: type = " + type);
        XHSPUtil.put(SCREEN_RECORD_TYPE_KEY, type);
    }

    public int getRecordType() {
        // Moves the old boolean setting to the type key. For example, a saved type 0 with the open
        // key true clears that key, saves type 2 and returns 2.
        int type = XHSPUtil.get(SCREEN_RECORD_TYPE_KEY, 0);
        if (type == RECORD_CLOSE) {
            boolean isOpen = XHSPUtil.get(SCREEN_RECORD_OPEN_KEY, false);
            if (isOpen) {
                XHSPUtil.put(SCREEN_RECORD_OPEN_KEY, false);
                type = RECORD_MP4;
                setRecordType(type);
            }
        }
        return type;
    }

    public boolean isHasMp4Permission() {
        return hasMp4Permission;
    }

    public boolean isHasCwpPermission() {
        return hasCwpPermission;
    }

    /**
     * 开始录屏
     */
    public void startRecord() {
        MLog.d(PARENT_TAG, TAG, "startRecord: ");
        if (mRecordScreenAssist != null) {
            mRecordScreenAssist.start();
        }
    }


    /**
     * Counts beans whose status is not 6. Statuses 6, 1, 6, 3 give 2, and a null list gives 0.
     */
    public int getNoUploadNum() {
        List<RecordScreenBean> list = ScreenRecordViewModel.getInstance().getRecordScreenBeanList();
        int num = 0;
        if (list != null) {
            for (RecordScreenBean bean:list) {
                if (bean.getStatus() != 6){
                    num++;
                }
            }
        }
        MLog.d(PARENT_TAG, TAG, "getNoUploadNum: num = " + num);
        return num;
    }



    /**
     * 判断是否在录屏
     */
    public boolean isInRecord() {
        return isInRecord;
    }


    public void toReportMsg(RecordScreenBean bean) {
        ScreenRecordViewModel.getInstance().toReportMsg(bean);
    }


    /**
     * Stops recording before the view models are cleared. Both listener helpers are emptied, so
     * any component that registered listeners must add them again after the next enterDesk.
     */
    public void exitDesk() {
        NetSpeedUtil.getInstance().stopSpeedTimer();
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }
        if (mBackUploadDialog != null && mBackUploadDialog.isShowing()) {
            mBackUploadDialog.dismiss();
        }
        if (mRecordStatusDialog != null && mRecordStatusDialog.isShowing()) {
            mRecordStatusDialog.dismiss();
        }
        mUploadDialog = null;
        mBackUploadDialog = null;
        mRecordStatusDialog = null;
        stop();
        ScreenRecordViewModel.getInstance().removeRecordListChangeListener(mRecordListChangeListener);
        ScreenRecordViewModel.getInstance().clearAll();
        RecordStatusViewModel.getInstance().clearAll();
        mRecordChangeHelper.clearListenerList();
        mOpenRecordHelper.clearListenerList();
        if (deskTopActivity != null){
            deskTopActivity.removeBackInterpolator(backInterpolator);
            deskTopActivity = null;
        }
        if (mRecordScreenAssist != null) {
            mRecordScreenAssist.clearAll();
            mRecordScreenAssist = null;
        }
        // Set directly because the helper has already been cleared, so no end callback can arrive
        // to reset it.
        isInRecord = false;
    }

    private boolean canRecordMP4() {
        return recordType == RECORD_MP4;
    }

    public boolean appIsSupport(){
        return RoleJudgmentHelper.getInstance().isLianYunKeApp() || RoleJudgmentHelper.getInstance().isYunKeTangApp();
    }

    public void addRecordChangeListener(OnRecordChangeHelper.OnRecordChangeListener listener) {
        mRecordChangeHelper.addRecordChangeListener(listener);
    }

    public void removeRecordChangeListener(OnRecordChangeHelper.OnRecordChangeListener listener) {
        mRecordChangeHelper.removeRecordChangeListener(listener);
    }

    /**
     * Updates the flag before notifying listeners, so a listener that calls isInRecord sees the
     * new value.
     */
    public void doOpenRecord(boolean open) {
        Log.d(TAG, "doOpenRecord: isOpen: " + open);
        isInRecord = open;
        mOpenRecordHelper.doOpenRecord(open);
    }

    public void addOpenRecordListener(OnOpenRecordHelper.OnOpenRecordListener listener) {
        mOpenRecordHelper.addOpenRecordListener(listener);
    }

    public void removeOpenRecordListener(OnOpenRecordHelper.OnOpenRecordListener listener) {
        mOpenRecordHelper.removeOpenRecordListener(listener);
    }

    /**
     * Only one permission listener is kept; setting another replaces the previous one.
     */
    public void setOnRecordPermissionListener(OnRecordPermissionListener listener){
        this.onRecordPermissionListener = listener;
    }
    public void clearRecordPermissionListener(){
        this.onRecordPermissionListener = null;
    }
}
