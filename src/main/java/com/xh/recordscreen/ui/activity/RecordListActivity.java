/*
 * Lists recorded items and opens the right player when one is tapped. initView runs findView,
 * initWidget, initListener and initData in that order, so the result listener is registered before
 * initData shows the refresh spinner and requests the list. ScreenRecordPlayManager returns
 * results through that listener. Each result is posted through Utils.sHandler, which stops the
 * spinner and fills the adapter only on success. Pull-to-refresh repeats the request. A tapped row
 * is routed by type to the MP4 or courseware player. On destroy, the listener is removed and any
 * download is cancelled.
 */
package com.xh.recordscreen.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.ScreenConfig;
import com.xh.common.listener.Interpolator;
import com.xh.common.util.Utils;
import com.xh.recordscreen.OnGetRecordHelper;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.ScreenRecordPlayManager;
import com.xh.recordscreen.data.bean.RecordResponse;

import frame.activity.FrameActivity;
import frame.utils.MLog;

import java.util.List;

public class RecordListActivity extends FrameActivity {

    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    private static final String TAG = "RecordListActivity";
    private SwipeRefreshLayout refreshLayout;
    private ImageView ivBack;
    private RecyclerView rvMain;
    private RecordItemAdapter mRecordItemAdapter;
    /**
     * Registered in initListener through addBackInterpolator; it hands back whatever
     * cancelDownload returns.
     */
    private Interpolator mBackInterpolator = () -> {
        return ScreenRecordPlayManager.getInstance().cancelDownload();
    };

    public static void openRecordActivity(Activity activity) {

        if (activity != null) {
            activity.startActivity(new Intent(activity, RecordListActivity.class));
        }
    }

    @Override
    public int getLayoutResId() {
        // Uses the big-screen layout when ScreenConfig.isShowWxQrCode is true.
        if (ScreenConfig.isShowWxQrCode()) {//大屏巨显模式
            return R.layout.record_play_list_activity_big_screen;
        } else {
            return R.layout.record_play_list_activity;
        }
    }

    @Override
    public void initView() {
        super.initView();
        findView();
        initWidget();
        initListener();
        initData();
    }

    private void findView() {
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        ivBack = findViewById(R.id.iv_back);
        rvMain = findViewById(R.id.rv_main);
    }

    private void initData() {
        // The spinner stays on until mOnGetRecordListener receives a result.
        refreshLayout.setRefreshing(true);
        ScreenRecordPlayManager.getInstance().getRecordList();
    }

    private void initWidget() {

        mRecordItemAdapter = new RecordItemAdapter(this, (position, recordResponse) -> {
            MLog.d(PARENT_TAG, TAG, "initWidget: position: " + position + " recordResponse: " + recordResponse);
            // Types 0 and 1 open the MP4 player with the row position, and type 2 opens the
            // courseware player. Any other type does nothing.
            switch (recordResponse.getType()) {
                case 0:
                case 1:
                    ScreenRecordPlayManager.getInstance().startPlayMp4(recordResponse, position);
                    break;
                case 2:
                    // The callback is null here, while CwpPreviewActivity passes one to switch
                    // courses in place.
                    ScreenRecordPlayManager.getInstance().startPlayCwp(recordResponse, null);
                    break;
            }
        });
        rvMain.setLayoutManager(new LinearLayoutManager(this));
        rvMain.setAdapter(mRecordItemAdapter);
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(() -> {
            ScreenRecordPlayManager.getInstance().getRecordList();
        });
        addBackInterpolator(mBackInterpolator);

        ivBack.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Must stay paired with the removal in onMyDestroy, or the manager keeps calling this
        // listener after the screen is gone.
        ScreenRecordPlayManager.getInstance().addGetRecordListener(mOnGetRecordListener);
    }

    private OnGetRecordHelper.OnGetRecordListener mOnGetRecordListener = new OnGetRecordHelper.OnGetRecordListener() {
        @Override
        public void onResult(boolean isSuccess, String errMsg, List<RecordResponse> responses) {
            Utils.sHandler.post(() -> {
                // The spinner stops on both success and failure; on failure the current list stays
                // as it was.
                refreshLayout.setRefreshing(false);
                if (isSuccess) {
                    if (mRecordItemAdapter != null) {
                        mRecordItemAdapter.setResponseList(responses);
                    }
                }
            });
        }
    };

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();

        // Removes the listener before cancelling downloads, so no later result touches this
        // destroyed screen.
        ScreenRecordPlayManager.getInstance().removeGetRecordListener(mOnGetRecordListener);
        ScreenRecordPlayManager.getInstance().cancelDownload();
    }
}
