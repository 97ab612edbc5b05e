/*
 * Shows the student's blackboards as pages of a ViewPager, using the board list held by the
 * StuBoardViewModel singleton, with a "current/total" counter that opens a page list popup when
 * tapped. initView registers the callbacks first and then builds the adapter and sets the counter
 * from the view model's current board. Swiping pushes the chosen board back to the view model,
 * while view model callbacks (stroke download results, a refreshed board list) update the pager.
 * The back button and system back both call BlackboardStuManager.close. The activity finishes
 * itself only from the manager's onClose callback, and onMyDestroy clears every callback it
 * registered on the singletons.
 */
package com.xh.blackboard.stu.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.blackboard.R;
import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.blackboard.stu.BlackboardStuManager;
import com.xh.blackboard.stu.OnStuPageInfoHelper;
import com.xh.blackboard.stu.ui.adapter.StuBoardItemAdapter;
import com.xh.blackboard.stu.ui.assist.StuListAssist;
import com.xh.blackboard.stu.viewmodel.StuBoardViewModel;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;

import frame.activity.FrameActivity;
import frame.utils.FileUtil;
import frame.utils.ListUtil;
import frame.utils.MLog;

/**
 * @Description 学生黑板页面
 */
public class StuBlackboardActivity extends FrameActivity {
    private static final String TAG = "StuBlackboardActivity";
    private ViewPager mViewPager;
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;
    private StuBoardItemAdapter mBoardItemAdapter;
    private ImageView ivBack;
    private TextView tvPageNum;
    private StuListAssist mStuListAssist;
    private RelativeLayout rlTop;
    private boolean isLock;

    /**
     * The result is handled through Utils.sHandler. The adapter null check matters because this
     * listener is registered in initListener, which runs before initWidget creates the adapter.
     */
    private StuBoardViewModel.OnStrokeDownloadListener mStrokeDownloadListener = (result, op, fileUrl) -> Utils.sHandler.post(() -> {
        CommonDialogHelper.getInstance().hideProgress();
        if (null != mBoardItemAdapter) {
            mBoardItemAdapter.downloadResult(result, op);
        }
    });
    //接收多个黑板的信息监听
    private OnStuPageInfoHelper.OnPageInfoListener mOnPageInfoListener = new OnStuPageInfoHelper.OnPageInfoListener() {
        @Override
        public void onClose() {
            // Only this callback is overridden, so this screen reacts to nothing from the manager
            // except a close request.
            StuBlackboardActivity.this.finish();
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.blackboard_stu_main_layout;
    }

    @Override
    public void initView() {
        super.initView();
        // Order matters: listeners are registered before the adapter exists, which is why each
        // callback checks mBoardItemAdapter for null.
        findView();
        initListener();
        initWidget();
    }

    @Override
    protected void onMyDestroy() {
        // The singletons outlive this activity, so the listeners are cleared here to stop them
        // calling into a destroyed screen. close is also called in case the activity ended some
        // other way.
        super.onMyDestroy();
        BlackboardStuManager.getInstance().close();
        StuBoardViewModel.getInstance().setOnStrokeDownloadListener(null);
        BlackboardStuManager.getInstance().removePageInfoListener(mOnPageInfoListener);
        StuBoardViewModel.getInstance().setOnStuBlackboardGetListener(null);
    }

    private void findView() {
        rlTop = findViewById(R.id.rl_top);
        ivBack = findViewById(R.id.iv_back);
        tvPageNum = findViewById(R.id.tv_page_num);
        mViewPager = findViewById(R.id.view_pager);
    }

    private void initWidget() {
        ivBack.setVisibility(View.VISIBLE);
        tvPageNum.setVisibility(View.VISIBLE);
        mStuListAssist = new StuListAssist();
        // Gets no head bar and false, where the sync screen passes its SynHeadBar and true.
        mBoardItemAdapter = new StuBoardItemAdapter(this, mViewPager, null, false, tvPageNum, StuBoardViewModel.getInstance().getBlackboardStuBeanList());
        mViewPager.setAdapter(mBoardItemAdapter);
        //翻页监听
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mBoardItemAdapter.switchPosition(position);
                // Keeps the view model's current board in step with the visible page. The counter
                // is 1-based, so position 0 of 3 boards shows "1/3".
                StuBoardViewModel.getInstance().chooseBlackboard(ListUtil.INSTANCE.getListObject(StuBoardViewModel.getInstance().getBlackboardStuBeanList(), position), false);
                int size = StuBoardViewModel.getInstance().getListSize();
                tvPageNum.setText((position + 1) + "/" + size);
            }
        });
        // The initial page counter comes from the view model's current board, not from the pager,
        // which starts at its own default item.
        BlackboardStuBean blackboardStuBean = StuBoardViewModel.getInstance().getCurBlackboardStuBean();
        mBoardItemAdapter.setLock(blackboardStuBean);
        int index = StuBoardViewModel.getInstance().getPosition(blackboardStuBean);
        int size = StuBoardViewModel.getInstance().getListSize();
        tvPageNum.setText((index + 1) + "/" + size);
    }

    private void initListener() {
        ivBack.setOnClickListener(v -> {
            // The back button does not call finish itself; it asks the manager to close.
            BlackboardStuManager.getInstance().close();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvPageNum.setOnClickListener(v -> {
            // A click judged too quick skips the popup, but the tap is still tracked below.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (null != mStuListAssist) {
                    mStuListAssist.showPageListPopup(getContentView());
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        StuBoardViewModel.getInstance().setOnStrokeDownloadListener(mStrokeDownloadListener);
        BlackboardStuManager.getInstance().addPageInfoListener(mOnPageInfoListener);
        // System back is routed to the same manager close as the back button.
        addBackInterpolator(() -> {
            MLog.d(PARENT_TAG, TAG, "initListener: addBackInterpolator");
            BlackboardStuManager.getInstance().close();
            return true;
        });
        StuBoardViewModel.getInstance().setOnStuBlackboardGetListener((list, blackboardBean) -> {
            CommonDialogHelper.getInstance().hideProgress();
            if (null != mBoardItemAdapter) {
                mBoardItemAdapter.setDataList(list);
                // After replacing the adapter data, jumps without animation to the given board's
                // index. onPageSelected then refreshes the counter when the page actually changes.
                int index = ListUtil.INSTANCE.getIndexObject(StuBoardViewModel.getInstance().getBlackboardStuBeanList(), blackboardBean);
                mViewPager.setCurrentItem(index, false);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cached blackboard image directory is deleted on the single background executor, so
        // the file work does not run on the UI thread during destroy.
        Utils.singleThread.submit(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteDirectoryFile(FilePathUtil.getBlackImageDirPath());
            }
        });
    }
}
