/*
 * Student blackboard for a synchronized class, built on the same ViewPager and view model
 * arrangement as the plain blackboard screen. It also receives live strokes, images, gestures and
 * lock changes from BlackboardStuManager and passes each one straight to the adapter. initView
 * enters sync mode: it keeps the screen on, stores the "taskId" extra, sets the sync status to
 * true, prepares the tools and checks permissions. onMyDestroy reverses this by setting the status
 * to false and exiting sync. Full sync data is requested once when the widgets are set up and
 * again whenever SynRecoverHelper reports a recovery. onMsgEvent handles three broadcasts: a new
 * sync task closes the board, the teacher's tool toggle shows or hides the top bar, and a
 * screenshot request captures the content area.
 */
package com.xh.blackboard.stu.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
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
import com.xh.business_module.askanswer.StuPlayerStatusHelper;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.helper.SynPermissionHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.handwritingtool.uils.InitialPenColor;
import com.xh.tea.bean.ImageInfoBean;
import com.xh.tea.bean.SingleImageInfoBean;

import frame.activity.FrameActivity;
import frame.utils.ListUtil;
import frame.utils.MLog;

import java.util.List;

/**
 * @Description 同步学生端 - 黑板的入口
 */
public class StuBlackboardSyncActivity extends FrameActivity {
    private static final String TAG = "StuBlackboardSyncActivity1";
    private ViewPager mViewPager;
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;
    private StuBoardItemAdapter mBoardItemAdapter;
    private TextView tvPageNum;
    private StuListAssist mStuListAssist;
    private RelativeLayout rlTop;
    private RelativeLayout mainContentRl;
    private SynHeadBar synHeadBar;

    /**
     * This is logged on arrival, then handled through Utils.sHandler like the plain screen's
     * listener.
     */
    private StuBoardViewModel.OnStrokeDownloadListener mStrokeDownloadListener = (result, op, fileUrl) -> {
        MLog.d(PARENT_TAG, TAG, "mStrokeDownloadListener: ");
        Utils.sHandler.post(() -> {
            CommonDialogHelper.getInstance().hideProgress();
            if (null != mBoardItemAdapter) {
                mBoardItemAdapter.downloadResult(result, op);
            }
        });
    };
    //接收多个黑板的信息监听
    private OnStuPageInfoHelper.OnPageInfoListener mOnPageInfoListener = new OnStuPageInfoHelper.OnPageInfoListener() {
        // Every handler here checks the adapter for null, because the listener is added in
        // initListener before initWidget creates the adapter.
        @Override
        public void restoreRealTimeStrokes(List<Ma> strokePoints) {
            //恢复笔记
            if (null != mBoardItemAdapter) {
                mBoardItemAdapter.restoreRealTimeStrokes(strokePoints);
            }
        }

        @Override
        public void restoreGeometryStrokes(String strokes23D) {
            //恢复笔记
            if (null != mBoardItemAdapter) {
                mBoardItemAdapter.restoreGeometryStrokes(strokes23D);
            }
        }

        @Override
        public void restoreAreaStrokes(AreaStrokes strokes23D) {
            //恢复笔记
            if (null != mBoardItemAdapter) {
                mBoardItemAdapter.restoreAreaStrokes(strokes23D);
            }
        }

        @Override
        public void clearStokes() {
            //清除笔记
            if (null != mBoardItemAdapter) {
                mBoardItemAdapter.clearStokes();
            }
        }

        @Override
        public void restoreTotalStrokes(String strokes) {
            //恢复笔记
            if (null != mBoardItemAdapter) {
                // Restores the whole stroke set from one string, unlike the handlers above that
                // restore a single stroke type.
                mBoardItemAdapter.restoreTotalStrokes(strokes);
            }
        }

        @Override
        public void restoreAddImage(List<ImageInfoBean> imageInfoBeans) {
            if (null != mBoardItemAdapter) {
                mBoardItemAdapter.restoreAddImage(imageInfoBeans);
            }
        }

        @Override
        public void receivedAddOrDeleteSingleImage(SingleImageInfoBean imageInfoBean) {
            if (null != mBoardItemAdapter) {
                mBoardItemAdapter.receivedAddOrDeleteSingleImage(imageInfoBean);
            }
        }

        @Override
        public void restoreGestureInfo(BlackboardStuBean blackboardStuBean) {
            if (null != mBoardItemAdapter) {
                mBoardItemAdapter.restoreGestureInfo(blackboardStuBean);
            }
        }

        @Override
        public void setLock(BlackboardStuBean blackboardBean) {
            MLog.d(PARENT_TAG, TAG, "mOnPageInfoListener setLock: isLock: " + blackboardBean);
            // Delegates to the private setLock, which also guards against a missing adapter.
            StuBlackboardSyncActivity.this.setLock(blackboardBean);
        }

        @Override
        public void onClose() {
            // A close request that arrives while ResourceHelper reports a download is ignored here
            // and is not retried by this class.
            if (!ResourceHelper.getInstance().isDownloading()) {
                StuBlackboardSyncActivity.this.finish();
            }
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.blackboard_stu_main_sync_layout;
    }

    @Override
    public void finish() {
        // Only delegates to the superclass.
        super.finish();
    }

    @Override
    public void initView() {
        super.initView();
        findView();
        initListener();
        initWidget();
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // getStringExtra gives null when the intent has no "taskId" extra. isPreEnterSync is reset
        // once the screen is actually in sync.
        SynRecoverHelper.setSynTaskId(getIntent().getStringExtra("taskId"));
        SynRecoverHelper.isPreEnterSync = false;
        // Sync status is set to true here and back to false in onMyDestroy.
        OnSyncStatusHelper.getInstance().doSyncStatus(true);
        // 同步课堂准备工作
        PrePareToolManager.prepareSynStatus("", true);
        // 检查权限
        new SynPermissionHelper().listener(this);

    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        MLog.d(PARENT_TAG, TAG, "onMyDestroy: ");
        // Leaving sync mirrors initView: the status goes to false, and doExitSyncWithDestroy
        // receives the same 15 that initWidget passes to SynRecoverHelper.
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        BlackboardStuManager.getInstance().close();
        StuBoardViewModel.getInstance().setOnStrokeDownloadListener(null);
        StuBoardViewModel.getInstance().setOnStuBlackboardGetListener(null);
        BlackboardStuManager.getInstance().removePageInfoListener(mOnPageInfoListener);
        OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(15);
    }

    private void findView() {
        mainContentRl = findViewById(R.id.touch_view_group);
        synHeadBar = findViewById(R.id.synHeadBar);
        rlTop = findViewById(R.id.rl_top);
        tvPageNum = findViewById(R.id.tv_page_num);
        mViewPager = findViewById(R.id.view_pager);
    }

    private void initWidget() {
        // The counter is hidden on this screen, but it still has its click listener and is kept up
        // to date.
        tvPageNum.setVisibility(View.GONE);
        mStuListAssist = new StuListAssist();
        // Gets the SynHeadBar and true, where the plain screen passes null and false.
        mBoardItemAdapter = new StuBoardItemAdapter(this, mViewPager, synHeadBar, true, tvPageNum, StuBoardViewModel.getInstance().getBlackboardStuBeanList());
        mViewPager.setAdapter(mBoardItemAdapter);
        //翻页监听
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mBoardItemAdapter.switchPosition(position);
                // Keeps the view model's current board in step with the visible page and writes a
                // 1-based counter, for example position 2 of 5 shows "3/5".
                StuBoardViewModel.getInstance().chooseBlackboard(ListUtil.INSTANCE.getListObject(StuBoardViewModel.getInstance().getBlackboardStuBeanList(), position), false);
                int size = StuBoardViewModel.getInstance().getListSize();
                tvPageNum.setText((position + 1) + "/" + size);
            }
        });
        //已恢复同步数据
        SynRecoverHelper synRecoverHelper = new SynRecoverHelper(15, "");
        // After a recovery, all sync data is requested again, on top of the request made at the
        // end of this method.
        synRecoverHelper.register(this, helper ->
                StartServiceHelper.getInstance().stuAskForAllSyncData()
        );

        BlackboardStuBean blackboardStuBean = StuBoardViewModel.getInstance().getCurBlackboardStuBean();
        // The lock state of the current board is applied before any live page info arrives.
        setLock(blackboardStuBean);
        int index = StuBoardViewModel.getInstance().getPosition(blackboardStuBean);
        int size = StuBoardViewModel.getInstance().getListSize();
        MLog.d(PARENT_TAG, TAG, "initListener: index: " + index + " size: " + size);
        tvPageNum.setText((index + 1) + "/" + size);
        //请求数据
        StartServiceHelper.getInstance().stuAskForAllSyncData();
        //设置默认颜色为白色
        synHeadBar.getHandWritingTool().setDefaultPenColor(InitialPenColor.COLOR_FFFFFF);
    }

    private void initListener() {
        tvPageNum.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (null != mStuListAssist) {
                    mStuListAssist.showPageListPopup(getContentView());
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        StuBoardViewModel.getInstance().setOnStrokeDownloadListener(mStrokeDownloadListener);
        BlackboardStuManager.getInstance().addPageInfoListener(mOnPageInfoListener);
        // Back presses are only logged. Unlike the plain blackboard screen, back does not close
        // the board here.
        addBackInterpolator(() -> {
            MLog.d(PARENT_TAG, TAG, "initListener: addBackInterpolator");
            return true;
        });
        StuBoardViewModel.getInstance().setOnStuBlackboardGetListener((list, blackboardBean) -> {
            CommonDialogHelper.getInstance().hideProgress();
            if (null != mBoardItemAdapter) {
                mBoardItemAdapter.setDataList(list);
                int index = ListUtil.INSTANCE.getIndexObject(StuBoardViewModel.getInstance().getBlackboardStuBeanList(), blackboardBean);
                MLog.d(PARENT_TAG, TAG, "initListener: index: " + index + " blackboardBean: " + blackboardBean);
                // Jumps without animation to the board's index in the view model list and, unlike
                // the plain screen, also rewrites the counter here.
                mViewPager.setCurrentItem(index, false);
                int size = StuBoardViewModel.getInstance().getListSize();
                tvPageNum.setText((index + 1) + "/" + size);
            }
        });

    }

    /**
     * 接收MsgEvent
     *
     * @param action 广播名称
     * @param msgObj 传递的对象
     */
    @Override
    public void onMsgEvent(String action, Object msgObj) {
        super.onMsgEvent(action, msgObj);
        // The literal is on the left of equals, so a null action falls through every branch.
        if ("action_new_syn_task".equals(action)) {
            MLog.d(PARENT_TAG, TAG, "onMsgEvent: ACTION_NEW_SYN_TASK");
            //新做了同步课堂任务
            BlackboardStuManager.getInstance().close();
        } else if ("syn_tea_start_right_tools".equals(action)) {
            // For this action, msgObj must be a non-null Boolean, or the cast and unboxing throw.
            boolean isShow = (boolean) msgObj;
            MLog.d(PARENT_TAG, TAG, "onMsgEvent: SHOW_OR_HIDE_SYN_HEAD_BAR isShow: " + isShow);
            rlTop.setVisibility(isShow ? View.VISIBLE : View.GONE);
            HLog.d(TAG, "右侧按钮状态isPlaying: " + isShow);
            StuPlayerStatusHelper.getInstance().doChangedStatus(isShow);
        } else if ("stu_start_screen_shot".equals(action)) {
            // A screenshot is taken only when the manager has a callback and the touch_view_group
            // view was found. The bitmap of that view is handed to the callback's screenShot.
            if (null != BlackboardStuManager.getInstance().getBlackboardCallback()) {
                if (null != mainContentRl) {
                    ToastUtils.showShortSafe("开始截图!");
                    Bitmap bitmap = ScreenshotViewUtil.getInstance().saveViewToBitmap(mainContentRl);
                    BlackboardStuManager.getInstance().getBlackboardCallback().screenShot(bitmap);
                }
            }
        }
    }

    /**
     * This is reached both from initWidget and from the page info listener. The null check covers
     * a lock update that arrives before the adapter exists.
     */
    private void setLock(BlackboardStuBean blackboardStuBean) {
        MLog.d(PARENT_TAG, TAG, "setLock: isLock: " + blackboardStuBean);
        if (null != mBoardItemAdapter) {
            mBoardItemAdapter.setLock(blackboardStuBean);
        }
    }

}
