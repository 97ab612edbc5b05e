/*
 * Shows a teacher's statistics for one quick-choice task as a full-screen, undimmed dialog, with
 * student names grouped under each score in a five-column grid. initView sets things up in a fixed
 * order: window settings, view lookup with adapter and grid setup, close listeners, then reading
 * the arguments, which starts the request. The adapter has to exist before the request because the
 * callback fills it. The statistics call reports back through the listener field, whose success
 * path flattens each score and its names into one list of rows for the adapter.
 */
package com.xh.quickchoice.tea.ui.dialog;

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
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.quick_choice_module.R;
import com.xh.quickchoice.common.bean.QuickChoiceStatisticDetailBean;
import com.xh.quickchoice.common.bean.ScoreStuBean;
import com.xh.quickchoice.tea.adapter.QuickChoiceStatisticTeaAdapter;
import com.xh.quickchoice.tea.task.QuickChoiceTeaTask;

import java.util.ArrayList;
import java.util.List;

public class QuickChoiceStatisticTeaDialog extends BaseDialogFragment {
    private static final String TAG = "QuickChoiceStatisticTeaDialog";
    private TextView tvTopicNum;
    private ImageView ivClose;
    private RecyclerView recyclerView;
    private QuickChoiceStatisticTeaAdapter adapter;

    //当前的题目数目
    private int topicNum;
    //当前的任务id
    private String taskId;

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.quick_choice_tea_statistics_dialog_layout;
    }

    @Override
    protected void initView() {
        setDialogParam();
        findView();
        initListener();
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initListener() {
        ivClose.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing topicNum falls back to 0, so the header reads "0题". A missing taskId stays
            // null and is still passed to the request. With no arguments at all, no request is
            // made and the grid stays empty.
            topicNum = bundle.getInt("topicNum", 0);
            taskId = bundle.getString("taskId");
            tvTopicNum.setText(topicNum + "题");
            getStaticData();
        }
    }

    //获取数据
    private void getStaticData() {
        // The result arrives through the listener field, so that field must still be set when the
        // task answers.
        QuickChoiceTeaTask.getStatisticsDetailInfo(taskId, listener);
    }

    private void findView() {
        tvTopicNum = (TextView) generateFindViewById(R.id.tv_topic_num);
        ivClose = (ImageView) generateFindViewById(R.id.iv_close);
        recyclerView = (RecyclerView) generateFindViewById(R.id.recyclerView);
        //设置适配器
        adapter = new QuickChoiceStatisticTeaAdapter();
        recyclerView.setAdapter(adapter);
        // Each row has five spans. An item whose view type is 0 takes all five and any other item
        // takes one, so a score row fills the width and up to five names sit side by side beneath
        // it.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Log.e("position", position + "");
                // For example, a score with seven names gives one full-width score row, then a row
                // of five names and a row of two.
                return adapter.getItemViewType(position) == 0?5:1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setDialogParam() {
        //去掉背景变暗，点击空白处关闭弹窗
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setDimAmount(0.0f);
        }
        mRootView.setOnClickListener(v -> {
            // dismissAllowingStateLoss lets this tap close the dialog even after state has been
            // saved, where a plain dismiss would throw.
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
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
    protected void netWorkChange(boolean b, int i) {

    }

    /**
     * Callback for the statistics request started in getStaticData; onDestroy clears this field.
     */
    private QuickChoiceTeaTask.OnGetStatisticsDetailResultListener listener = new QuickChoiceTeaTask.OnGetStatisticsDetailResultListener() {
        @Override
        public void success(List<ScoreStuBean> data) {
            List<QuickChoiceStatisticDetailBean.QuickChoiceStatisticDetailItemBean> beans = new ArrayList<>();
            // A null or empty result still reaches setNewData with an empty list, so the grid is
            // cleared rather than left showing older rows.
            if(!Utils.isListEmpty(data)){
                int len = data.size();
                for(int i=0;i<len;i++){
                    ScoreStuBean bean = data.get(i);
                    // Score rows are built with type 0, the score as text and no name. Each
                    // following name row is built with type 1, empty score text and the name,
                    // which keeps every score directly ahead of its students.
                    beans.add(new QuickChoiceStatisticDetailBean.QuickChoiceStatisticDetailItemBean(0, String.valueOf(bean.getScore()),""));
                    List<String> stuNames = bean.getNames();
                    int stuLen = stuNames.size();
                    for(int j=0;j<stuLen;j++){
                        String stuName = stuNames.get(j);
                        beans.add(new QuickChoiceStatisticDetailBean.QuickChoiceStatisticDetailItemBean(1, "",stuName));
                    }
                }
            }
            adapter.setNewData(beans);
        }

        @Override
        public void onFailed(int code, String msg) {
            // On failure the server message is shown to the user and logged with its code; the
            // grid keeps whatever it showed before.
            ToastUtils.showShort(msg);
            HLog.d(TAG, "获取详情失败：code=" + code + ",msg=" + msg);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }
}
