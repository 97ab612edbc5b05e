/*
 * Single shared entry point for the recorded MP4 micro-class feature: init connects it to
 * MicroClassViewModel and AppPermissionManager, and clearAll removes those connections. Each
 * change to the view model's list is turned into a count and forwarded through an
 * OnMicroClassChangeHelper to outside listeners. A cached flag tracks permission type 6, seeded by
 * a query and then updated by callbacks. The upload dialog reference is kept so that opening a new
 * one first dismisses the old one.
 */
package com.xh.microclass.mp4;

import android.content.Context;
import android.util.Log;

import com.xh.authority.AppPermissionManager;
import com.xh.authority.OnGetPermissionHelper;
import com.xh.common.base.BaseActivity;
import com.xh.microclass.mp4.data.bean.MicroClassBean;
import com.xh.microclass.mp4.ui.dialog.MicroClassUploadDialog;
import com.xh.microclass.mp4.viewmodel.MicroClassViewModel;
import com.xh.microclass.mp4.viewmodel.listener.OnMicroClassListChangeHelper;
import com.xh.microclass.restore.MicroClassRestoreManager;

import java.util.List;

public class RecordMp4Manager {

    private static final String TAG = "RecordMp4Manager";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile RecordMp4Manager instance;

    private OnMicroClassChangeHelper mMicroClassChangeHelper = new OnMicroClassChangeHelper();

    private boolean hasMp4Permission;

    private MicroClassUploadDialog mUploadDialog;

    private OnMicroClassListChangeHelper.OnMicroClassListChangeListener mMicroClassListChangeListener = microClassBeanList -> {
        // A null list counts as 0, so listeners always receive a non-negative count.
        int count = microClassBeanList == null ? 0 : microClassBeanList.size();
        mMicroClassChangeHelper.doMicroClassChange(count);
    };

    // permission type 6 is the MP4 permission
    private OnGetPermissionHelper.OnGetPermissionListener mGetPermissionListener = (permissionType, hasPermission) -> {
        if (permissionType == 6) {
            Log.d(TAG, "是否有Mp4权限: " + hasPermission);
            // Caches the flag that hasMp4Permission returns; callbacks for other permission types
            // leave it unchanged.
            hasMp4Permission = hasPermission;
        }
    };

    public static RecordMp4Manager getInstance() {
        if (instance == null) {
            synchronized (RecordMp4Manager.class) {
                if (instance == null) {
                    instance = new RecordMp4Manager();
                }
            }
        }
        return instance;
    }

    private RecordMp4Manager() {
    }

    public void init(Context context) {
        MicroClassViewModel.getInstance().init(context);
        MicroClassViewModel.getInstance().addMicroClassListChangeListener(mMicroClassListChangeListener);
        // Seeds the cached flag before the listener is registered, so hasMp4Permission has a value
        // even if no callback ever arrives.
        hasMp4Permission = AppPermissionManager.getInstance().hasPermission(6);
        AppPermissionManager.getInstance().addGetPermissionListener(mGetPermissionListener);
        MicroClassRestoreManager.newInstance().restoreMp4File();
    }

    public void addVideoPath(String pathName, String videoPath, String cwpPath, long id, boolean hasVideoRecord) {
        MicroClassViewModel.getInstance().addVideoPath(pathName, videoPath, cwpPath, id, hasVideoRecord);
    }

    public void showMicroClassDialog(BaseActivity activity) {
        // Dismisses a dialog that is still showing before replacing it, so this manager never
        // leaves two upload dialogs on screen.
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }
        mUploadDialog = new MicroClassUploadDialog(activity);
        mUploadDialog.toShow(activity);
    }

    public void clearAll() {
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
            mUploadDialog = null;
        }
        MicroClassViewModel.getInstance().clearAll();
        // After this, outside listeners are gone and both callbacks are unregistered, so init must
        // run again and listeners must be re-added before counts flow again.
        mMicroClassChangeHelper.clearListenerList();
        MicroClassViewModel.getInstance().removeMicroClassListChangeListener(mMicroClassListChangeListener);
        AppPermissionManager.getInstance().removeGetPermissionListener(mGetPermissionListener);
    }

    public boolean hasMp4Permission() {
        return hasMp4Permission;
    }

    /**
     * Size of the view model's current list, or 0 when that list is null.
     */
    public int getNoUploadNum() {
        List<MicroClassBean> microClassBeanList = MicroClassViewModel.getInstance().getMicroClassBeanList();
        return microClassBeanList == null ? 0 : microClassBeanList.size();
    }

    public void addMicroClassChangeListener(OnMicroClassChangeHelper.OnMicroClassChangeListener listener) {
        mMicroClassChangeHelper.addMicroClassChangeListener(listener);
    }

    public void removeMicroClassChangeListener(OnMicroClassChangeHelper.OnMicroClassChangeListener listener) {
        mMicroClassChangeHelper.removeMicroClassChangeListener(listener);
    }

}
