/*
 * Shows the recordings held by the shared ScreenRecordViewModel as an upload list in which each
 * item can be started, paused or reset, plus a button that pauses every upload. The constructor
 * binds views, fills the adapter from the view model's current list and registers a list listener
 * and a per-record listener; clearAll undoes both registrations. Callbacks are re-posted to
 * Utils.sHandler, and after list changes and user actions the pause-all check state is recomputed
 * from hasUploadingTask. A null or empty list asks the owner to dismiss after 500 ms.
 */
package com.xh.recordscreen.ui.layout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.Utils;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.data.bean.RecordScreenBean;
import com.xh.recordscreen.ui.adapter.UploadBackListAdapter;
import com.xh.recordscreen.viewmodel.ScreenRecordViewModel;
import com.xh.recordscreen.viewmodel.listener.OnRecordChangeHelper;
import com.xh.recordscreen.viewmodel.listener.OnRecordListChangeHelper;
import com.xh.recordscreen.viewmodel.listener.OnUploadWaitListener;

import frame.utils.MLog;
import frame.view.check.CheckTextView;

import java.util.List;

public class RecordBackTipLayout {
    private static final String TAG = "RecordBackTipLayout";
    /**
     * Copied once, at class initialization, from ScreenRecordManager, and used as the first tag
     * argument of every MLog call here.
     */
    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    /**
     * Reads the listener when it runs, so clearing it before the 500 ms delay ends turns the
     * delayed dismiss into a no-op.
     */
    private Runnable delayDismissRunnable = () -> {
        if (this.onRecordUploadLayoutListener != null) {
            this.onRecordUploadLayoutListener.onDismiss();
        }
    };

    /**
     * The view model's notification is re-posted to Utils.sHandler, so the adapter and the
     * pause-all button are touched on that handler's thread, never on the caller's.
     */
    private OnRecordListChangeHelper.OnRecordListChangeListener mRecordListChangeListener = screenBeanList -> Utils.sHandler.post(() -> {
        MLog.d(PARENT_TAG, TAG, ": 列表变化监听 screenBeanList = " + screenBeanList);

        if(this.mUploadBackListAdapter != null) {
            this.mUploadBackListAdapter.setScreenBeanList(screenBeanList);
        }

        // A null or empty list means nothing remains: the adapter is still given it so the list
        // clears, then dismiss is requested 500 ms later. Each such notification queues one more
        // delayed dismiss.
        if(screenBeanList == null || screenBeanList.size() == 0) {
            Utils.sHandler.postDelayed(delayDismissRunnable, 500);
        }

        refreshCloseBtn();
    });

    /**
     * Per-record updates only refresh that item in the adapter; the pause-all button is left as it
     * is.
     */
    private OnRecordChangeHelper.OnRecordChangeListener mRecordChangeListener = recordScreenBean -> Utils.sHandler.post(() -> {
        if(this.mUploadBackListAdapter != null) {
            this.mUploadBackListAdapter.refreshRecordScreen(recordScreenBean);
        }
    });

    private Activity mActivity;
    private View contentView;

    private ImageView ivClose;
    private RecyclerView rvUploadList;
    private CheckTextView ctvCloseUpload;

    private RecordUploadLayout.OnRecordUploadLayoutListener onRecordUploadLayoutListener;
    private UploadBackListAdapter mUploadBackListAdapter;

    public RecordBackTipLayout(Activity activity) {
        mActivity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.record_back_tip_layout, null);

        // findView must run first because initView and initListener dereference the views it
        // assigns; initListener comes last, after the adapter exists.
        findView();
        initView();
        initConfig();
        initListener();
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Removes exactly the two listeners that initListener added to the singleton; the hosting
     * dialog calls this from its dismiss.
     */
    public void clearAll() {
        ScreenRecordViewModel.getInstance().removeRecordListChangeListener(mRecordListChangeListener);
        ScreenRecordViewModel.getInstance().removeRecordChangeListener(mRecordChangeListener);
    }

    private void findView() {
        ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
        rvUploadList = (RecyclerView) contentView.findViewById(R.id.rv_upload_list);
        ctvCloseUpload = (CheckTextView) contentView.findViewById(R.id.ctv_close_upload);
    }

    private void initConfig() {

    }

    private void initView() {
        mUploadBackListAdapter = new UploadBackListAdapter(mActivity);

        rvUploadList.setLayoutManager(new LinearLayoutManager(mActivity));
        rvUploadList.setAdapter(mUploadBackListAdapter);

        // Seeds the adapter with the view model's current list so items show before the first
        // change notification arrives.
        List<RecordScreenBean> screenBeanList = ScreenRecordViewModel.getInstance().getRecordScreenBeanList();
        MLog.d(PARENT_TAG, "RecordBackTipLayout", "initView: screenBeanList = " + screenBeanList);
        mUploadBackListAdapter.setScreenBeanList(screenBeanList);

        // Reset and pause wait on the view model through OnUploadWaitListener: a progress dialog
        // is shown in onBefore and hidden in onComplete, then the pause-all state is recomputed.
        // Start calls uploadRecordScreen and recomputes at once, with no wait callback.
        mUploadBackListAdapter.setOnChooseStartListener(new UploadBackListAdapter.OnChooseStartListener() {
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
                        refreshCloseBtn();
                    }
                });
            }

            @Override
            public void onPause(RecordScreenBean recordScreenBean) {
                MLog.d(PARENT_TAG, TAG, "onPause: recordScreenBean = " + recordScreenBean);

                ScreenRecordViewModel.getInstance().pauseRecordScreen(recordScreenBean, new OnUploadWaitListener() {
                    @Override
                    public void onBefore() {
                        CommonDialogHelper.getInstance().showProgress(false);
                    }

                    @Override
                    public void onComplete() {
                        CommonDialogHelper.getInstance().hideProgress();
                        refreshCloseBtn();
                    }
                });
            }

            @Override
            public void onStart(RecordScreenBean recordScreenBean) {
                MLog.d(PARENT_TAG, TAG, "onStart: recordScreenBean = " + recordScreenBean);

                ScreenRecordViewModel.getInstance().uploadRecordScreen(recordScreenBean);
                refreshCloseBtn();
            }
        });
        // Starts checked and stays so until refreshCloseBtn first runs after a list change or a
        // user action.
        ctvCloseUpload.setCheck(true);
    }

    private void initListener() {
        ivClose.setOnClickListener(v -> {
            if(onRecordUploadLayoutListener != null) {
                onRecordUploadLayoutListener.onDismiss();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // A click acts only while checked, that is while the last refresh found an uploading task;
        // pause-all then shows progress until onComplete and recomputes the check. Unchecked
        // clicks are only tracked.
        ctvCloseUpload.setOnClickListener(v -> {
            if (ctvCloseUpload.isChecked()) { //暂停全部上传任务
                ScreenRecordViewModel.getInstance().pauseAllRecordScreen(new OnUploadWaitListener() {
                    @Override
                    public void onBefore() {
                        CommonDialogHelper.getInstance().showProgress(false);
                    }

                    @Override
                    public void onComplete() {
                        CommonDialogHelper.getInstance().hideProgress();
                        refreshCloseBtn();
                    }
                });
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ScreenRecordViewModel.getInstance().addRecordListChangeListener(mRecordListChangeListener);
        ScreenRecordViewModel.getInstance().addRecordChangeListener(mRecordChangeListener);
    }

    /**
     * The check state equals hasUploadingTask at call time: true checks the button and so enables
     * pause-all, false unchecks it.
     */
    private void refreshCloseBtn() {
        boolean hasUploadingTask = ScreenRecordViewModel.getInstance().hasUploadingTask();
        ctvCloseUpload.setCheck(hasUploadingTask);
    }

    public void setOnRecordUploadLayoutListener(RecordUploadLayout.OnRecordUploadLayoutListener onRecordUploadLayoutListener) {
        this.onRecordUploadLayoutListener = onRecordUploadLayoutListener;
    }

    /**
     * After this, both the close icon and the delayed dismiss runnable find no listener and do
     * nothing.
     */
    public void clearOnRecordUploadLayoutListener() {
        this.onRecordUploadLayoutListener = null;
    }

    public interface OnRecordUploadLayoutListener {
        void onDismiss();
    }
}
