/*
 * Builds the upload-history panel: it inflates a view with a list of recorded micro-class items
 * and choose-all, delete, upload and close controls, and drives them from the shared
 * MicroClassViewModel singleton. The adapter reports the current selection through onChoose, which
 * stores it for deletion and filters out the items that may be uploaded; the delete and upload
 * buttons then hand those lists to the view model. The view model's list and per-item listeners,
 * registered at construction, push changes back through Utils.sHandler, and an emptied list
 * schedules a dismiss after 300 ms. The owner must call clearAll when the panel goes away, so the
 * singleton drops these listeners and the pending dismiss is cancelled.
 */
package com.xh.microclass.mp4.ui.layout;

import android.util.Log;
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
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.util.Utils;
import com.xh.microclass.mp4.data.bean.MicroClassBean;
import com.xh.microclass.mp4.ui.adapter.MicroClassUploadAdapter;
import com.xh.microclass.mp4.viewmodel.MicroClassViewModel;
import com.xh.microclass.mp4.viewmodel.listener.OnMicroClassChangeHelper;
import com.xh.microclass.mp4.viewmodel.listener.OnMicroClassListChangeHelper;

import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

import java.util.ArrayList;
import java.util.List;

public class MicroClassLayout {

    private static final String TAG = "MicroClassLayout";
    /**
     * Called by the close button and by the delayed empty-list dismiss; it may be null, and each
     * use checks for that.
     */
    private OnMicroClassUploadLayoutListener onMicroClassUploadLayoutListener;
    private BaseActivity mActivity;
    private View contentView;
    private ImageView ivClose;
    private RecyclerView rvUploadList;
    private RelativeLayout rlChooseAll;
    private CheckImageView civChooseAll;
    private CheckTextView ctvChooseAll;
    private TextView tvDelete;
    private CheckTextView ctvUpload;

    private MicroClassUploadAdapter mUploadListAdapter;
    /**
     * Latest selection reported by the adapter; it stays null until the first onChoose, and until
     * then the delete button does nothing.
     */
    private List<MicroClassBean> chooseScreenBeanList;
    /**
     * Filled only in onChoose from the selection; the upload button stays unchecked, and so
     * inactive, until this list holds at least one item.
     */
    private List<MicroClassBean> needUploadList; // 需要上传的列表
    private ConfirmDialog mDeleteDialog;

    /**
     * The steps run in this order because initView and initListener use the views that findView
     * looks up, and initListener subscribes to the view model, which clearAll undoes.
     */
    public MicroClassLayout(BaseActivity activity) {
        mActivity = activity;

        // Inflated with no parent, so the owner has to attach the view returned by getContentView
        // itself.
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.microclass_upload_layout, null);

        findView();
        initView();
        initConfig();
        initListener();
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Without this call the singleton view model keeps references to this panel and its adapter,
     * and a pending delayed dismiss could still call onDismiss after the panel is gone.
     */
    public void clearAll() {
        Utils.sHandler.removeCallbacks(delayDismissRunnable);
        MicroClassViewModel.getInstance().removeMicroClassListChangeListener(mMicroClassListChangeListener);
        MicroClassViewModel.getInstance().removeMicroClassChangeListener(mProgressChangeListener);
    }

    private void findView() {
        ivClose = contentView.findViewById(R.id.iv_close);
        rvUploadList = contentView.findViewById(R.id.rv_upload_list);
        rlChooseAll = contentView.findViewById(R.id.rl_choose_all);
        civChooseAll = contentView.findViewById(R.id.civ_choose_all);
        ctvChooseAll = contentView.findViewById(R.id.ctv_choose_all);
        tvDelete = contentView.findViewById(R.id.tv_delete);
        ctvUpload = contentView.findViewById(R.id.ctv_upload);
    }

    private void initView() {
        mUploadListAdapter = new MicroClassUploadAdapter(mActivity);
        rvUploadList.setLayoutManager(new LinearLayoutManager(mActivity));
        rvUploadList.setAdapter(mUploadListAdapter);
        // The adapter is given the view model's own list object, which is null if the view model
        // has neither loaded nor added any item.
        List<MicroClassBean> microClassBeanList = MicroClassViewModel.getInstance().getMicroClassBeanList();
        Log.d(TAG, "initView: microClassBeanList = " + microClassBeanList);
        mUploadListAdapter.setMicroClassBeanList(microClassBeanList);
        mUploadListAdapter.setOnChooseStartListener(new MicroClassUploadAdapter.OnChooseStartListener() {
            @Override
            public void onChoose(List<MicroClassBean> microClassBeanList) {
                Log.d(TAG, "initView: microClassBeanList1 = " + microClassBeanList);
                chooseScreenBeanList = microClassBeanList;

                // Rebuilt on each selection change, keeping only statuses 0, 2, 3 or 7; for
                // example, a selection with statuses 0, 5 and 7 yields two items to upload. In the
                // view model, 0 is a new recording, 2 replaces a leftover 1 on init, and 7 follows
                // a failed or interrupted report.
                needUploadList = new ArrayList<>();
                if (microClassBeanList != null) {
                    for (MicroClassBean microClassBean : microClassBeanList) {
                        if (microClassBean.getStatus() == 0
                                || microClassBean.getStatus() == 3
                                || microClassBean.getStatus() == 7
                                || microClassBean.getStatus() == 2) {
                            needUploadList.add(microClassBean);
                        }
                    }
                }

                // A changed selection no longer matches a choose-all state, so both choose-all
                // views are cleared, and the upload button is enabled only when something
                // uploadable is selected.
                ctvChooseAll.setCheck(false);
                civChooseAll.setCheck(false);
                ctvUpload.setCheck(needUploadList.size() != 0);
            }

            // The view model's pause finds the running task by object identity, so the adapter
            // must pass the same bean instance that was given to uploadMicroClass.
            @Override
            public void onPause(MicroClassBean microClassBean) {
                Log.d(TAG, "onPause: microClassBean = " + microClassBean);
                MicroClassViewModel.getInstance().pauseMicroClass(microClassBean);
            }

            @Override
            public void onStart(MicroClassBean microClassBean) {
                Log.d(TAG, "onStart: microClassBean = " + microClassBean);
                MicroClassViewModel.getInstance().uploadMicroClass(microClassBean);
            }
        });

        ctvChooseAll.setCheck(false);
        civChooseAll.setCheck(false);
        ctvUpload.setCheck(false);
    }

    private void initConfig() {

    }

    /**
     * Posted 300 ms after the list becomes empty, either from the list-change listener or from a
     * confirmed delete; clearAll cancels it.
     */
    private Runnable delayDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (onMicroClassUploadLayoutListener != null) {
                onMicroClassUploadLayoutListener.onDismiss();
            }
        }
    };

    private OnMicroClassListChangeHelper.OnMicroClassListChangeListener mMicroClassListChangeListener
            = new OnMicroClassListChangeHelper.OnMicroClassListChangeListener() {
        @Override
        public void onResult(List<MicroClassBean> microClassBeanList) {
            // Posted to Utils.sHandler so the adapter update runs on that handler's thread,
            // whichever thread the view model notifies from; a null or empty list also schedules
            // the delayed dismiss.
            Utils.sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, ": 列表变化监听 microClassBeanList = " + microClassBeanList);
                    if (mUploadListAdapter != null) {
                        mUploadListAdapter.setMicroClassBeanList(microClassBeanList);
                    }

                    if (microClassBeanList == null || microClassBeanList.size() == 0) {
                        Utils.sHandler.postDelayed(delayDismissRunnable, 300);
                    }
                }
            });

        }
    };

    private OnMicroClassChangeHelper.OnMicroClassChangeListener mProgressChangeListener
            = new OnMicroClassChangeHelper.OnMicroClassChangeListener() {
        @Override
        public void onChanged(MicroClassBean microClassBean) {
            // Refreshes only the one changed item, such as a progress or status update, instead of
            // resetting the whole list.
            Utils.sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mUploadListAdapter != null) {
                        mUploadListAdapter.refreshMicroClass(microClassBean);
                    }
                }
            });
        }
    };

    private void initListener() {
        rlChooseAll.setOnClickListener(v -> {
            // Toggles against the current image state: a click while unchecked selects every row,
            // and a click while checked clears them all.
            clickToChooseAll(!civChooseAll.isChecked());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivClose.setOnClickListener(v -> {
            if (onMicroClassUploadLayoutListener != null) {
                onMicroClassUploadLayoutListener.onDismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvDelete.setOnClickListener(v -> {
            showDeleteDialog(mActivity);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ctvUpload.setOnClickListener(v -> {
            // An unchecked upload button means no uploadable item is selected, so the click is
            // only tracked.
            if (!ctvUpload.isChecked()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // Uploads the list filtered in the last onChoose rather than the raw selection, then
            // clears choose-all.
            MicroClassViewModel.getInstance().uploadMicroClass(needUploadList);

            // 消除全选
            clickToChooseAll(false);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        MicroClassViewModel.getInstance().addMicroClassListChangeListener(mMicroClassListChangeListener);
        MicroClassViewModel.getInstance().addMicroClassChangeListener(mProgressChangeListener);
    }

    /**
     * Keeps the adapter's row checks and both choose-all views in the same state.
     */
    private void clickToChooseAll(boolean isChooseAll) {
        if (mUploadListAdapter != null) {
            mUploadListAdapter.setAllChecked(isChooseAll);
        }

        ctvChooseAll.setCheck(isChooseAll);
        civChooseAll.setCheck(isChooseAll);
    }

    private void showDeleteDialog(BaseActivity activity) {
        if (chooseScreenBeanList == null || chooseScreenBeanList.size() == 0) {
            return;
        }

        // Only one delete dialog is kept; a visible earlier one is dismissed before it is
        // replaced.
        if (null != mDeleteDialog && mDeleteDialog.isShowing()) {
            mDeleteDialog.dismiss();
        }
        mDeleteDialog = new ConfirmDialog(activity);
        mDeleteDialog.setTitle("确认删除")
                .setText("确定删除选中的微课记录？")
                .setConfirm("确定")
                .setCancel("取消")
                .show();
        mDeleteDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... editText) {
                super.onConfirm(editText);
                // Deleting also removes the local video files and stored records. The view model's
                // list is read again afterwards, so removing the last item closes the panel after
                // 300 ms.
                MicroClassViewModel.getInstance().deleteMicroClass(chooseScreenBeanList);
                clickToChooseAll(false);
                List<MicroClassBean> microClassBeanList = MicroClassViewModel.getInstance().getMicroClassBeanList();
                if (microClassBeanList == null || microClassBeanList.size() == 0) {
                    Utils.sHandler.postDelayed(delayDismissRunnable, 300);
                }
            }
        });
    }

    public void setOnMicroClassUploadLayoutListener(OnMicroClassUploadLayoutListener listener) {
        this.onMicroClassUploadLayoutListener = listener;
    }

    public void clearOnMicroClassUploadLayoutListener() {
        this.onMicroClassUploadLayoutListener = null;
    }

    public interface OnMicroClassUploadLayoutListener {
        void onDismiss();
    }
}
