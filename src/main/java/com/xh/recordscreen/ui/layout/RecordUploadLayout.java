/*
 * Builds and drives a view that lists screen recordings and lets the user select, upload, pause,
 * reset and delete them. The constructor inflates the layout, binds the views, fills the adapter
 * from ScreenRecordViewModel and registers listeners on the view model and on NetSpeedUtil. Those
 * listeners post their work onto Utils.sHandler, which refreshes the list, the selection buttons
 * and a speed line shown while any record has status 1. Selection state lives in
 * chooseScreenBeanList and needUploadList, which only the adapter's onChoose callback writes.
 * Owners must call clearAll when discarding the layout so the registered listeners and any pending
 * dismiss are removed.
 */
package com.xh.recordscreen.ui.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.ftp.NetSpeedUtil;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.data.bean.RecordScreenBean;
import com.xh.recordscreen.ui.adapter.UploadListAdapter;
import com.xh.recordscreen.viewmodel.ScreenRecordViewModel;
import com.xh.recordscreen.viewmodel.listener.OnRecordChangeHelper;
import com.xh.recordscreen.viewmodel.listener.OnRecordListChangeHelper;
import com.xh.recordscreen.viewmodel.listener.OnUploadWaitListener;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.utils.MLog;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

import java.util.ArrayList;
import java.util.List;

public class RecordUploadLayout {

    private static final String TAG = "RecordUploadLayout";
    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    /**
     * Thresholds for the speed text: values above 1024 are divided by 1024, and values above 1024
     * * 1024 are divided by that.
     */
    public static final int MB_LENGTH = 1024;
    public static final int GB_LENGTH = 1024 * 1024;

    /**
     * A speed sample in the smallest unit below this value counts as low.
     */
    public static final int MIN_SPEED_TIP = 100;

    private View contentView;

    private ImageView ivClose;
    private RecyclerView rvUploadList;
    private RelativeLayout rlChooseAll;
    private CheckImageView civChooseAll;
    private CheckTextView ctvChooseAll;
    private TextView tvDelete;
    private CheckTextView ctvUpload;
    private CheckTextView ctvNetTip;

    private UploadListAdapter mUploadListAdapter;
    /**
     * Everything the user has checked, used as the delete target.
     */
    private List<RecordScreenBean> chooseScreenBeanList;

    /**
     * The subset of the checked records whose status is 0, 2, 3 or 7, used as the upload target.
     */
    private List<RecordScreenBean> needUploadList;

    private ConfirmDialog mDeleteDialog;

    /**
     * Number of consecutive low speed samples, reset by any sample that is not low and whenever no
     * record has status 1.
     */
    private int countLowSpeed;

    private OnRecordUploadLayoutListener onRecordUploadLayoutListener;
    private BaseActivity mActivity;

    /**
     * The order matters: findView must run first because initView and initListener use the bound
     * views.
     */
    public RecordUploadLayout(BaseActivity activity) {
        mActivity = activity;
        contentView = LayoutInflater.from(activity).inflate(
                R.layout.record_upload_layout, null);
        findView();
        initView();
        initConfig();
        initListener();
        // A stored one-shot flag triggers an automatic upload of every record. needUploadList is
        // written only by onChoose, so the upload sends whatever that callback last built after
        // select-all. The flag is then cleared so it runs once.
        if (XHSPUtil.get("auto_upload_cwp", false)) {
            HLog.d("wwz", "auto upload cwp ");
            CommonDialogHelper.getInstance().hideProgress();
            clickToChooseAll(true);
            ScreenRecordViewModel.getInstance().uploadRecordScreen(needUploadList);
            clickToChooseAll(false);
            XHSPUtil.put("auto_upload_cwp", false);
        }
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Undoes everything initListener registered and cancels a pending delayed dismiss; without
     * this the view model and NetSpeedUtil keep calling back into a discarded layout.
     */
    public void clearAll() {
        Utils.sHandler.removeCallbacks(delayDismissRunnable);
        ScreenRecordViewModel.getInstance().removeRecordListChangeListener(mRecordListChangeListener);
        ScreenRecordViewModel.getInstance().removeRecordChangeListener(mProgressChangeListener);
        NetSpeedUtil.getInstance().removeNetSpeedListener(mNetSpeedListener);
    }

    private void findView() {
        ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
        rvUploadList = (RecyclerView) contentView.findViewById(R.id.rv_upload_list);
        rlChooseAll = (RelativeLayout) contentView.findViewById(R.id.rl_choose_all);
        civChooseAll = (CheckImageView) contentView.findViewById(R.id.civ_choose_all);
        ctvChooseAll = (CheckTextView) contentView.findViewById(R.id.ctv_choose_all);
        tvDelete = (TextView) contentView.findViewById(R.id.tv_delete);
        ctvUpload = (CheckTextView) contentView.findViewById(R.id.ctv_upload);
        ctvNetTip = (CheckTextView) contentView.findViewById(R.id.ctv_net_tip);
    }

    private void initView() {
        mUploadListAdapter = new UploadListAdapter(mActivity);
        rvUploadList.setLayoutManager(new LinearLayoutManager(mActivity));
        rvUploadList.setAdapter(mUploadListAdapter);

        // The adapter starts from the view model's current list; later changes arrive through
        // mRecordListChangeListener.
        List<RecordScreenBean> list = ScreenRecordViewModel.getInstance().getRecordScreenBeanList();
        MLog.d(PARENT_TAG, TAG, "initView: screenBeanList = " + list);
        mUploadListAdapter.setScreenBeanList(list);
        mUploadListAdapter.setOnChooseStartListener(new UploadListAdapter.OnChooseStartListener() {

                @Override
                public void onChoose(List<RecordScreenBean> list) {
                    // Both lists are rebuilt on every choice change, so they always match the
                    // adapter's current selection.
                    RecordUploadLayout.this.chooseScreenBeanList = list;

                    RecordUploadLayout.this.needUploadList = new ArrayList<>();
                    if (list != null) {
                        for (RecordScreenBean screenBean : list) {
                            // only beans in these states are queued for upload
                            if (screenBean.getStatus() == 0
                                    || screenBean.getStatus() == 3
                                    || screenBean.getStatus() == 7
                                    || screenBean.getStatus() == 2) {
                                RecordUploadLayout.this.needUploadList.add(screenBean);
                            }
                        }
                    }

                    // A null selection counts as zero chosen.
                    int size = list != null ? list.size() : 0;

                    List<RecordScreenBean> allList = ScreenRecordViewModel.getInstance().getRecordScreenBeanList();

                    // Select-all shows as checked only when every record is chosen and there is at
                    // least one, e.g. 3 chosen of 3 is checked, 0 of 0 is not.
                    boolean chooseAll = size == (allList != null ? allList.size() : 0) && size != 0;
                    RecordUploadLayout.this.ctvChooseAll.setCheck(chooseAll);
                    RecordUploadLayout.this.civChooseAll.setCheck(chooseAll);
                    // Upload is enabled only when at least one checked record has an uploadable
                    // status.
                    RecordUploadLayout.this.ctvUpload.setCheck(RecordUploadLayout.this.needUploadList.size() != 0);
                }

                @Override
                public void onPause(RecordScreenBean recordScreenBean) {
                    MLog.d(PARENT_TAG, TAG, "onPause: recordScreenBean = " + recordScreenBean);
                    // A progress dialog covers the pause and is hidden when the view model reports
                    // completion; reset and delete below follow the same pattern.
                    ScreenRecordViewModel.getInstance().pauseRecordScreen(recordScreenBean, new OnUploadWaitListener() {

                        @Override
                        public void onBefore() {
                            CommonDialogHelper.getInstance().showProgress(false);
                        }

                        @Override
                        public void onComplete() {
                            CommonDialogHelper.getInstance().hideProgress();
                        }
                    });
                }

                @Override
                public void onReset(RecordScreenBean recordScreenBean) {
                    MLog.d(PARENT_TAG, TAG, "onReset: recordScreenBean = " + recordScreenBean);
                    ScreenRecordViewModel.getInstance().reset(recordScreenBean, new OnUploadWaitListener() {

                        @Override
                        public void onBefore() {
                            CommonDialogHelper.getInstance().showProgress(false);
                        }

                        @Override
                        public void onComplete() {
                            CommonDialogHelper.getInstance().hideProgress();
                        }
                    });
                }

                @Override
                public void onStart(RecordScreenBean recordScreenBean) {
                    MLog.d(PARENT_TAG, TAG, "onStart: recordScreenBean = " + recordScreenBean);
                    ScreenRecordViewModel.getInstance().uploadRecordScreen(recordScreenBean);
                }
            });
        // Everything starts unselected; the speed line is shown only if a record already has
        // status 1.
        ctvChooseAll.setCheck(false);
        civChooseAll.setCheck(false);
        ctvUpload.setCheck(false);
        refreshToShowSpeed();
    }

    private void initListener() {
        // Each tap toggles select-all to the opposite of the icon's current state. The click is
        // always passed to the tracker, even when a quick repeat click is intercepted.
        rlChooseAll.setOnClickListener(view -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                clickToChooseAll(!civChooseAll.isChecked());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        ivClose.setOnClickListener(view -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (onRecordUploadLayoutListener != null) {
                    onRecordUploadLayoutListener.onDismiss();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        tvDelete.setOnClickListener(view -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                showDeleteDialog(mActivity);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        ctvUpload.setOnClickListener(view -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                // The checked state, set by onChoose, gates the upload so an empty needUploadList
                // is never sent; selection is cleared afterwards.
                if (ctvUpload.isChecked()) {
                    ScreenRecordViewModel.getInstance().uploadRecordScreen(needUploadList);

                    clickToChooseAll(false);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // The listener fields are already set here, because instance field initializers run before
        // the constructor body.
        ScreenRecordViewModel.getInstance().addRecordListChangeListener(mRecordListChangeListener);
        ScreenRecordViewModel.getInstance().addRecordChangeListener(mProgressChangeListener);

        NetSpeedUtil.getInstance().addNetSpeedListener(mNetSpeedListener);
    }

    private void initConfig() {

    }

    private void clickToChooseAll(boolean chooseAll) {
        if (mUploadListAdapter != null) {
            mUploadListAdapter.setAllChecked(chooseAll);
        }
    }

    /**
     * The null check covers calls made before findView has bound the view.
     */
    private void refreshToShowSpeed() {
        if (ctvNetTip != null) {
            ctvNetTip.setVisibility(hasInUploading() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Scans for the first record with status 1; a null or empty list returns false.
     */
    private boolean hasInUploading() {
        List<RecordScreenBean> screenBeans = ScreenRecordViewModel.getInstance().getRecordScreenBeanList();
        if (screenBeans != null) {
            for (RecordScreenBean recordScreenBean : screenBeans) {
                if (recordScreenBean.getStatus() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing when nothing is selected. Any dialog still showing is dismissed before a new
     * one is created, so at most one is open.
     */
    private void showDeleteDialog(BaseActivity activity) {
        if (chooseScreenBeanList == null || chooseScreenBeanList.size() == 0) {
            return;
        }
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            mDeleteDialog.dismiss();
        }
        mDeleteDialog = new ConfirmDialog(activity);
        mDeleteDialog.setTitle("确认删除")
                .setText("确定删除选中的录屏记录？")
                .setConfirm("确定")
                .setCancel("取消")
                .show();
        mDeleteDialog.setDialogListener(new IDialogListener() {

            @Override
            public void onConfirm(String... text) {
                super.onConfirm(text);
                if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    // Deletes the selection captured in chooseScreenBeanList. On completion the
                    // selection is cleared, and if no records remain, the layout asks its owner to
                    // dismiss after 500 ms.
                    ScreenRecordViewModel.getInstance().deleteRecordScreen(chooseScreenBeanList, new OnUploadWaitListener() {

                        @Override
                        public void onBefore() {
                            CommonDialogHelper.getInstance().showProgress(false);
                        }

                        @Override
                        public void onComplete() {
                            CommonDialogHelper.getInstance().hideProgress();
                            clickToChooseAll(false);
                            List<RecordScreenBean> tempList = ScreenRecordViewModel.getInstance().getRecordScreenBeanList();
                            if (tempList == null || tempList.size() == 0) {
                                Utils.sHandler.postDelayed(delayDismissRunnable, 500);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Held in a field so clearAll can remove the same instance from the handler.
     */
    private Runnable delayDismissRunnable = () -> {
        if (RecordUploadLayout.this.onRecordUploadLayoutListener != null) {
            RecordUploadLayout.this.onRecordUploadLayoutListener.onDismiss();
        }
    };

    /**
     * Replaces the adapter's data with the new list; an empty or null list schedules the delayed
     * dismiss.
     */
    private OnRecordListChangeHelper.OnRecordListChangeListener mRecordListChangeListener = screenBeanList ->  {

            Utils.sHandler.post(() -> {
                MLog.d(PARENT_TAG, TAG,  ": 列表变化监听 screenBeanList = " + screenBeanList);
                if (mUploadListAdapter != null) {
                    mUploadListAdapter.setScreenBeanList(screenBeanList);
                }

                if (screenBeanList == null || screenBeanList.size() == 0) {
                    Utils.sHandler.postDelayed(delayDismissRunnable, 500);
                }
            });
        };

    /**
     * On each record change the adapter refreshes its checked list and then that record's row, and
     * the speed line's visibility is rechecked.
     */
    private OnRecordChangeHelper.OnRecordChangeListener mProgressChangeListener = recordScreenBean ->  {

            Utils.sHandler.post(() -> {
                if (mUploadListAdapter != null) {
                    mUploadListAdapter.refreshCheckedList();
                    mUploadListAdapter.refreshRecordScreen(recordScreenBean);
                }
                refreshToShowSpeed();
            });
        };

    /**
     * Speeds are rounded to two decimals by scaling by 100, rounding, then dividing. For example,
     * 2560 becomes 2560 / 1024 = 2.5, then 250, then "2.5Mb/s", while 50 gives "50.0Kb/s" and
     * counts as low. Exactly 1024 stays in the smallest unit.
     */
    private final NetSpeedUtil.OnNetSpeedListener mNetSpeedListener = netSpeedByte -> {
            Utils.sHandler.post(() -> {
                String speed = "";
                boolean isShowTip = false;
                if (RecordUploadLayout.this.hasInUploading()) {
                    if (netSpeedByte > GB_LENGTH) {
                        speed = (float) Math.round(netSpeedByte * 1.0f / GB_LENGTH * 100) * 1.0f / 100 + "Gb/s";
                    } else if (netSpeedByte > MB_LENGTH) {
                        speed = (float) Math.round(netSpeedByte * 1.0f / MB_LENGTH * 100) * 1.0f / 100 + "Mb/s";
                    } else {
                        speed = (float) Math.round(netSpeedByte * 1.0f * 100) * 1.0f / 100 + "Kb/s";
                        if (netSpeedByte < MIN_SPEED_TIP) {
                            isShowTip = true;
                            countLowSpeed++;
                        }
                    }
                    // Any sample that is not low, including every Mb and Gb sample, resets the
                    // streak.
                    if (!isShowTip) {
                        countLowSpeed = 0;
                    }
                    // The warning appears only after more than 10 low samples in a row, so the
                    // 11th consecutive low sample is the first to show it.
                    isShowTip = countLowSpeed > 10;
                    if (isShowTip) {
                        speed += " 当前网络不佳";
                    }
                    ctvNetTip.setVisibility(View.VISIBLE);
                    ctvNetTip.setText(speed);
                    ctvNetTip.setCheck(isShowTip);
                } else {
                    // With no record at status 1, the streak restarts and the speed line is
                    // hidden.
                    countLowSpeed = 0;
                    ctvNetTip.setVisibility(View.GONE);
                }
            });
        };

    public void setOnRecordUploadLayoutListener(OnRecordUploadLayoutListener onRecordUploadLayoutListener) {
        this.onRecordUploadLayoutListener = onRecordUploadLayoutListener;
    }

    public void clearOnRecordUploadLayoutListener() {
        this.onRecordUploadLayoutListener = null;
    }

    /**
     * Called when the user closes the layout or when no records remain after a delete or a list
     * change.
     */
    public interface OnRecordUploadLayoutListener {
        void onDismiss();
    }
}
