/*
 * Shows a student's rank as a heading and loads that task's rank detail list into a five-column
 * grid inside a full-screen dialog with no dimming. initView reads the arguments bundle first,
 * then sets up the window, views, listeners and the request, so rank and taskId are ready before
 * the heading is written and the request is sent. A progress indicator is shown before the request
 * and hidden in both callbacks of the listener. On success the listener fills the adapter; on
 * failure it shows and logs the message.
 */
package com.xh.quickchoice.stu.view.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.quick_choice_module.R;
import com.xh.quickchoice.common.bean.StuRankItem;
import com.xh.quickchoice.stu.adapter.QuickStuChoiceRankAdapter;
import com.xh.quickchoice.stu.task.QuickChoiceStuTask;

import java.util.ArrayList;

/**
 * 描述：排名
 */
public class QuickChoiceRankStuDialog extends BaseDialogFragment {
    private final static String TAG = "QuickChoiceRankStuDialog";
    private TextView tvTopicNum;
    private ImageView ivClose;
    private RecyclerView recyclerView;
    private QuickStuChoiceRankAdapter adapter;
    //排名仅作为显示用 可能为第n的 n
    private int rank;
    private String taskId;
    private boolean fullScreen;
    /**
     * Callback for the rank detail request. Success replaces the adapter's whole list. Failure
     * leaves the current list as it is and toasts the server message.
     */
    private QuickChoiceStuTask.OnGetRankDetailListener listener = new QuickChoiceStuTask.OnGetRankDetailListener() {
        @Override
        public void success(ArrayList<StuRankItem> objects) {
            CommonDialogHelper.getInstance().hideProgress();
            adapter.setNewData(objects);
        }

        @Override
        public void onFailed(int code, String msg) {
            CommonDialogHelper.getInstance().hideProgress();
            ToastUtils.showShort(msg);
            HLog.d(TAG, "获取排名详情失败code=" + code + "，msg=" + msg);
        }
    };

    public QuickChoiceRankStuDialog() {
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.quick_choice_stu_rank_dialog_layout;
    }

    @Override
    protected void initView() {
        // Must run first: findView writes rank into the heading and initData sends taskId, and
        // both come from the arguments read here.
        getArgumentsData();
        setDialogParam();
        findView();
        initListener();
        initData();
    }

    private void getArgumentsData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no bundle or missing keys, rank stays 0, taskId stays null and fullScreen stays
            // false.
            rank = bundle.getInt("rank", 0);
            taskId = bundle.getString("taskId");
            fullScreen = bundle.getBoolean("fullScreen", false);
        }
    }

    private void initListener() {
        ivClose.setOnClickListener((view) -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    private void initData() {
        getRankDetailData();
    }

    private void getRankDetailData() {
        // Shown before the request starts so that either listener path can hide it.
        CommonDialogHelper.getInstance().showProgress(false);
        QuickChoiceStuTask.getRankDetailInfo(taskId, listener);
    }

    private void findView() {
        tvTopicNum = generateFindViewById(R.id.tv_topic_num);
        ivClose = generateFindViewById(R.id.iv_close);
        recyclerView = generateFindViewById(R.id.recyclerView);
        tvTopicNum.setText("排名第" + rank + "名");
        adapter = new QuickStuChoiceRankAdapter();
        recyclerView.setAdapter(adapter);
        // A row holds five spans. The lookup below gives view type 0 a whole row and every other
        // type one cell. For example, one type-0 item followed by seven others lays out as a full
        // row, then a row of 5 and a row of 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == 0 ? 5 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    public void setDialogParam() {
        Window window = getDialog().getWindow();
        if (window != null) {
            // A dim amount of zero leaves whatever is behind the dialog undarkened.
            window.setDimAmount(0f);
        }
        // A tap on the root view closes the dialog. The state-loss variant lets the dismissal
        // proceed even after the host's instance state has been saved.
        mRootView.setOnClickListener((view) -> {
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the dialog's own reference to the callback once the dialog is destroyed.
        listener = null;
    }

    @Override
    protected void netWorkChange(boolean netState, int netTypeName) {

    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }
}
