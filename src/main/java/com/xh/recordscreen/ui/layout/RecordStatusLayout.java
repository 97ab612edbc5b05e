/*
 * Shows the recording status list kept by the shared RecordStatusViewModel inside a
 * pull-to-refresh list, with an empty view when there is nothing to show. The constructor fills
 * the adapter from the view model's cached list, asks it to fetch fresh status and registers a
 * listener; pulling down fetches again. Results are handled on Utils.sHandler: success replaces
 * the list and toggles the empty view, failure shows an error toast, and both stop the refresh
 * spinner. clearAll unregisters that listener and cancels any pending delayDismissRunnable.
 */
package com.xh.recordscreen.ui.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.recordscreen.OnStatusListHelper;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.data.bean.RecordStatusBean;
import com.xh.recordscreen.ui.adapter.StatusListAdapter;
import com.xh.recordscreen.viewmodel.RecordStatusViewModel;

import frame.toast.UnifiedToast;
import frame.utils.MLog;

import java.util.List;

public class RecordStatusLayout {
    private static final String TAG = "RecordStatusLayout";
    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    /**
     * Looks up the dismiss listener at run time, so it does nothing if none is set; clearAll
     * removes it from Utils.sHandler.
     */
    private Runnable delayDismissRunnable = () -> {
        if (this.onRecordUploadLayoutListener != null) {
            this.onRecordUploadLayoutListener.onDismiss();
        }
    };

    private OnStatusListHelper.OnStatusListListener mStatusListListener = new OnStatusListHelper.OnStatusListListener() {

        @Override
        public void onSuccess(List<RecordStatusBean> statusListBeanList) {
            // Success always stops the spinner, whatever triggered the fetch, then swaps in the
            // new list and re-evaluates the empty state.
            Utils.sHandler.post(() -> {
                if(srlMain != null) {
                    srlMain.setRefreshing(false);
                }

                if(mStatusListAdapter != null) {
                    mStatusListAdapter.setStatusBeanList(statusListBeanList);
                }

                checkIsEmpty(statusListBeanList);
            });
        }

        @Override
        public void onFail(String msg) {
            MLog.d(PARENT_TAG, TAG, "onFail: msg: " + msg);

            // On failure the current list and empty state stay as they were; only the spinner
            // stops, and msg is shown as an error toast.
            Utils.sHandler.post(() -> {
                if(srlMain != null) {
                    srlMain.setRefreshing(false);
                }

                UnifiedToast.showError(msg);
            });
        }
    };

    private BaseActivity mActivity;
    private View contentView;
    private SwipeRefreshLayout srlMain;
    private LinearLayout llEmpty;
    private RecyclerView rvRecordList;
    private ImageView ivClose;

    private OnRecordUploadLayoutListener onRecordUploadLayoutListener;
    private StatusListAdapter mStatusListAdapter;

    public RecordStatusLayout(BaseActivity activity) {
        mActivity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.record_status_layout, null);

        // findView runs first since every later step uses the views; initView shows the cached
        // list before initConfig requests a fresh one.
        findView();
        initView();
        initConfig();
        initListener();
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Call this when the view is dropped; the hosting dialog does so from dismiss.
     */
    public void clearAll() {
        Utils.sHandler.removeCallbacks(delayDismissRunnable);
        RecordStatusViewModel.getInstance().removeStatusListListener(mStatusListListener);
    }

    private void findView() {
        ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
        llEmpty = (LinearLayout) contentView.findViewById(R.id.ll_empty);
        srlMain = (SwipeRefreshLayout) contentView.findViewById(R.id.srl_main);
        rvRecordList = (RecyclerView) contentView.findViewById(R.id.rv_record_list);
    }

    private void initConfig() {
        RecordStatusViewModel.getInstance().getRecordStatus();
    }

    private void initView() {
        mStatusListAdapter = new StatusListAdapter(mActivity);

        rvRecordList.setLayoutManager(new LinearLayoutManager(mActivity));
        rvRecordList.setAdapter(mStatusListAdapter);

        List<RecordStatusBean> recordStatusBeanList = RecordStatusViewModel.getInstance().getRecordStatusBeanList();
        MLog.d(PARENT_TAG, "RecordStatusLayout", "initView: recordStatusBeanList = " + recordStatusBeanList);
        mStatusListAdapter.setStatusBeanList(recordStatusBeanList);

        checkIsEmpty(recordStatusBeanList);
    }

    private void initListener() {
        // A pull starts the spinner and asks the view model again; the spinner is stopped only by
        // onSuccess or onFail.
        srlMain.setOnRefreshListener(() -> RecordStatusViewModel.getInstance().getRecordStatus());
        ivClose.setOnClickListener(v -> {
            if(onRecordUploadLayoutListener != null) {
                onRecordUploadLayoutListener.onDismiss();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        RecordStatusViewModel.getInstance().addStatusListListener(mStatusListListener);
    }

    /**
     * Null and size zero both count as empty. For example, an empty result hides the swipe layout
     * entirely and shows llEmpty, while a list of one item reverses both.
     */
    private void checkIsEmpty(List<RecordStatusBean> statusListBeanList) {
        boolean isEmpty = statusListBeanList == null || statusListBeanList.size() == 0;

        if(isEmpty) {
            llEmpty.setVisibility(View.VISIBLE);
            srlMain.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            srlMain.setVisibility(View.VISIBLE);
        }
    }

    public void setOnRecordUploadLayoutListener(OnRecordUploadLayoutListener onRecordUploadLayoutListener) {
        this.onRecordUploadLayoutListener = onRecordUploadLayoutListener;
    }

    public interface OnRecordUploadLayoutListener {
        void onDismiss();
    }
}
