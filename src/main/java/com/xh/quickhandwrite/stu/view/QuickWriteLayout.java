/*
 * Builds and drives a two-part quick-write screen: one inflated view holds the submission list
 * with pull-to-refresh, the new-message banner and the timer, and a second holds the student
 * handwriting board, its toolbar, the send button and a previous/next student bar. show() first
 * tears down any earlier views, then calls init() to inflate, wire and enter writing state, and
 * finally adds both views to the activity's content. switchState() decides, for each of the five
 * states, which panels are visible and whether the board accepts drawing; pause() saves the
 * current state and enters sync, and resume() returns to the saved one. The adapter's data, each
 * item's selected flag and the curIndex field are shared by list taps, the up/down arrows and
 * setData(), while list and detail loading go through callbacks the owner registers. Stored
 * strokes are scaled from their recorded size to the board's fixed real size before they are
 * drawn.
 */
package com.xh.quickhandwrite.stu.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.QuickWriteUpdateStrokesBean;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.regularclass.RegularClassLayoutManager;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.FileUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.CountTimeTextView;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.quickhandwrite.common.NoteDownloadHelper;
import com.xh.quickhandwrite.common.QuickStatustMsgBean;
import com.xh.quickhandwrite.stu.bean.QuickWriteDetail;
import com.xh.quickhandwrite.stu.manger.QuickWriteStuManger;
import com.xh.quickhandwrite.stu.model.QuickWriteModel;
import com.xh.quickwrite.R;
import com.xh.tea.manager.RestoreStrokesManager;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

import java.util.List;
import java.util.Locale;

/**
 * 快写的布局和布局逻辑
 * 分为编写状态和查看状态
 * 查看状态下又分为展示列表、隐藏列表和同步
 */
public class QuickWriteLayout {

    /**
     * 编写状态
     */
    public static final int STATE_WRITING = 1;
    /**
     * 查看状态 列表显示状态
     */
    public static final int STATE_VIEWING_SHOW_LIST = 2;
    /**
     * 查看状态 列表隐藏状态
     */
    public static final int STATE_VIEWING_HIDE_LIST = 3;
    /**
     * 同步状态
     */
    public static final int STATE_SYN = 4;
    /**
     * 老师端切换界面
     */
    public static final int STATE_CHANGED = 5;

    /**
     * Background mask behind the board; it is turned white or transparent by the list state and by
     * changeQuickBackgroundColor(), but the list-related changes happen only when no sync is
     * running.
     */
    private FrameLayout flMask;
    /**
     * 手写容器
     */
    private View contentView;
    /**
     * Second root view with the board, toolbar, send button and bottom bar; show() adds it to the
     * activity separately from contentView, at a different view level.
     */
    private View stuContentView;
    /**
     * 现在手写的index
     */
    private int curIndex;
    /**
     * Server time saved by show() before init(), so that initView() can seed the timer; it is
     * applied only when it is later than startTime.
     */
    private long currentTime;
    private long startTime;
    /**
     * Name of the student whose note is shown during sync; the message listener compares incoming
     * names with it to decide whether tvSynName is shown.
     */
    private String currentStudentName;
    /**
     * 学生手写板
     */
    private SyncHandWritingView handWritingViewStu;

    /**
     * 手写版工具栏
     */
    private HandWritingToolView toolsView;

    /**
     * List of submissions; its data list is edited in place by setData() and the update methods,
     * and the item at position 0 is treated as the student's own.
     */
    protected QuickWriteAdapter adapter;
    protected RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private View flBottom;
    /**
     * 批改同步的名字
     */
    private TextView tvSynName;
    /**
     * 批改同步的推荐生名字
     */
    private TextView tvRecommendName;
    /**
     * 批改同步的推荐生班级
     */
    private TextView tvRecommendClass;
    private View layoutNameAndClass;
    private ImageView ivUp;
    private ImageView ivDown;
    private TextView tvName;
    private ImageView mHideIv;
    private View llLeft;
    private ViewGroup llSyn;
    private TextView tvNewMsg;
    private RelativeLayout rlNewMsg;
    private TextView tvSend;
    /**
     * 底部做题时间统计
     */
    private CountTimeTextView tvStatistic;
    /**
     * State last passed to switchState(); lastState is the state resume() goes back to, filled by
     * pause() or setLastState().
     */
    private int curState;
    private int lastState;
    private final String TAG = "QuickWriteLayout";

    /**
     * Fixed pixel size of the handwriting frame, given to the constructor; it sizes the frame in
     * initStuContentView() and is the target size for stroke scaling.
     */
    private int mStuRealWidth;
    private int mStuRealHeight;
    /**
     * Submission count reported from outside; updateTvNewMsg() compares it with the list size to
     * show how many new entries are not yet loaded.
     */
    protected int totalSubmitNum = 0;
    private OnSendClickListener mOnSendClickListener;
    private OnRestoreNoteListener mOnRestoreNoteListener;
    private OnGetQuickWriteListListener mOnGetQuickWriteListListener;
    private OnGetDetailListener mOnGetDetailListener;
    /**
     * Read once in initListener(), so it must be set before show()/init(); setting it later does
     * not rebind the hide button until the next show().
     */
    private View.OnClickListener mOnHideClickListener;

    private TextView tvStuName;

    protected BaseActivity mActivity;

    /**
     * Handles both arrow buttons of the bottom bar by moving the selection one item up or down and
     * loading that item's detail.
     */
    private View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A rapid repeat tap or an ongoing note download ends the handler early; the
            // click-tracking call still runs on every exit path.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            if (NoteDownloadHelper.isDownloading()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // The local curIndex hides the field of the same name; the field is only updated
            // through updateBottomView() at the end. Example: lastIndex 2 and ivUp gives 1, ivDown
            // gives 3.
            int lastIndex = curIndex;
            int curIndex;
            // Staying in range depends on updateBottomView() disabling ivUp at index 0 and ivDown
            // at the last index, so neither direction can run past the list ends.
            if (v.getId() == R.id.ivUp) {
                curIndex = lastIndex - 1;
            } else {
                curIndex = lastIndex + 1;
            }
            HLog.d(TAG, "点击底部切换按钮 lastIndex " + lastIndex + " curIndex " + curIndex);

            // Clearing every flag first keeps at most one item selected before the new one is
            // marked.
            for (int i = 0; i < adapter.getData().size(); i++) {
                QuickWriteDetail item = adapter.getItem(i);
                item.setSelected(false);
            }

            QuickWriteDetail quickWriteDetail = adapter.getData().get(curIndex);
            quickWriteDetail.setSelected(true);
            adapter.notifyDataSetChanged();
            if (mOnGetDetailListener != null) {
                mOnGetDetailListener.onGetDetailInfo(quickWriteDetail);
            }
            updateBottomView(adapter.getData(), curIndex);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    /**
     * Reacts to the "stu_explain_change" message by hiding the synced student's name when that
     * student is the one being explained and showing it otherwise.
     */
    private ContextMessage.IMessageListener mIMessageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String key, Object object) {
            if (TextUtils.equals(key, "stu_explain_change")) {
                // The payload is cast to CharSequence, so a payload of any other type throws
                // ClassCastException here.
                CharSequence curChatStu = (CharSequence) object;
                if (TextUtils.equals(curChatStu, currentStudentName)) {
                    tvSynName.setVisibility(View.GONE);
                } else {
                    tvSynName.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    /**
     * Blocks refreshData() from sending a second list request while one is pending; it is cleared
     * only through setRefreshing(false), which the owner calls.
     */
    private boolean isRefreshing = false;

    public QuickWriteLayout(int stuRealWidth, int stuRealHeight) {
        mStuRealWidth = stuRealWidth;
        mStuRealHeight = stuRealHeight;
    }

    /**
     * The order matters: both views must be inflated and their children found before refresh,
     * adapter, board and listeners are set up, and switchState() runs last because it touches
     * almost every view.
     */
    public void init(BaseActivity activity) {
        this.mActivity = activity;
        contentView = LayoutInflater.from(activity).inflate(getLayout(), null);
        stuContentView = LayoutInflater.from(activity).inflate(R.layout.quick_write_stu_hand_view_layout, null);
        initStuContentView();
        initView(contentView);
        initRefresh();
        initAdapter();
        initHandView();
        initListener();
        switchState(STATE_WRITING);
        // Registered on every init(); hide(), which show() calls before init(), removes it so
        // repeated show() calls do not stack listeners.
        ContextMessage.addMessageListener(mIMessageListener);
        // Threshold is half the screen area in pixels, for example 1920 × 1200 / 2 = 1,152,000.
        int strokesThreshold = ScreenUtil.getScreenWidth(activity) * ScreenUtil.getScreenHeight(activity) / 2;
        handWritingViewStu.setStrokesThreshold(strokesThreshold);
    }

    /**
     * Subclasses may supply another list layout, but it must contain every id that initView()
     * looks up.
     */
    protected int getLayout() {
        return R.layout.tutor_quick_write_stu_layout;
    }

    /**
     * Looks up the board-side views and sizes the handwriting frame to the real board size given
     * to the constructor.
     */
    private void initStuContentView() {
        flMask = stuContentView.findViewById(R.id.frame_layout);
        tvSend = stuContentView.findViewById(R.id.tvSend);
        flBottom = stuContentView.findViewById(R.id.flBottom);
        tvSynName = stuContentView.findViewById(R.id.tvSynName);
        tvRecommendName = stuContentView.findViewById(R.id.tv_recommend_name);
        tvRecommendClass = stuContentView.findViewById(R.id.tv_recommend_class);
        layoutNameAndClass = stuContentView.findViewById(R.id.layout_name_and_class);
        ivUp = stuContentView.findViewById(R.id.ivUp);
        ivDown = stuContentView.findViewById(R.id.ivDown);
        tvName = stuContentView.findViewById(R.id.tvName);
        toolsView = stuContentView.findViewById(R.id.toolsView);
        handWritingViewStu = stuContentView.findViewById(R.id.handWritingViewStu);
        FrameLayout handFrameLayout = stuContentView.findViewById(R.id.hand_frame_layout);

        llSyn = stuContentView.findViewById(R.id.llSyn);
        // The sync group is shown as selected but it and each child are disabled, so none of them
        // responds to taps.
        llSyn.setSelected(true);
        llSyn.setEnabled(false);

        int childCount = llSyn.getChildCount();
        for (int i = 0; i < childCount; i++) {
            llSyn.getChildAt(i).setEnabled(false);
        }
        //设置手写区域的宽高
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) handFrameLayout.getLayoutParams();
        layoutParams.height = mStuRealHeight;
        layoutParams.width = mStuRealWidth;
        HLog.d(TAG, "手写的宽高: mStuRealWidth: " + mStuRealWidth + "  mStuRealHeight: " + mStuRealHeight);
        handFrameLayout.setLayoutParams(layoutParams);
    }


    /**
     * Looks up the list-side views; it reads startTime and currentTime, so show() must store them
     * before init() runs.
     */
    protected void initView(View rootView) {
        llLeft = rootView.findViewById(R.id.llLeft);
        tvStatistic = rootView.findViewById(R.id.tv_statistic_time);
        // In auto classes and formal one-to-one classes the timer is hidden and the interaction
        // area is handed to the layout manager; contentView is the same view as rootView when
        // called from init().
        if (StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()) {
            tvStatistic.setVisibility(View.GONE);
            RegularClassLayoutManager.getInstance().register(contentView.findViewById(R.id.layout_interaction));
        }

        mHideIv = rootView.findViewById(R.id.img_hide);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // 设置统计上的时间
        tvStatistic.setStartTime(startTime);
        if (currentTime > startTime) {
            tvStatistic.setCurrentTime(currentTime);
        }

        recyclerView = rootView.findViewById(R.id.recyclerView);
        tvNewMsg = rootView.findViewById(R.id.tutor_stu_tvNewMsg);
        rlNewMsg = rootView.findViewById(R.id.tutor_stu_rl_newmsg);
        tvStuName = rootView.findViewById(R.id.tvStuName);
    }

    /**
     * A swipe asks for the list directly and does not set isRefreshing, unlike refreshData(),
     * which is used by the new-message banner.
     */
    private void initRefresh() {
        refreshLayout.setOnRefreshListener(() -> {
            if (mOnGetQuickWriteListListener != null) {
                mOnGetQuickWriteListListener.onGetList();
            }
        });
    }

    /**
     * Sets the refreshing flag before asking for the list, so further banner taps are ignored
     * until the owner calls setRefreshing(false).
     */
    private void refreshData() {
        if (isRefreshing) {
            return;
        }
        setRefreshing(true);
        if (mOnGetQuickWriteListListener != null) {
            mOnGetQuickWriteListListener.onGetList();
        }
    }

    protected void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new QuickWriteAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) ->
                itemClick(adapter, position));
    }

    /**
     * The guards run in order: a note download blocks everything, then an item whose update status
     * is 1 only shows a toast; the detail callback fires before the selection flags change.
     */
    protected void itemClick(BaseQuickAdapter adapter, int position) {
        //如果笔记正在下载中，禁止其他操作
        if (NoteDownloadHelper.isDownloading()) {
            return;
        }
        HLog.d(TAG, "点击快写列表条目 position " + position);

        //点击同步条目, 把所有选中状态为false, 只让当前点击的条目为true
        QuickWriteDetail quickWriteDetail = (QuickWriteDetail) adapter.getItem(position);

        if (quickWriteDetail.getUpdateStatus() == 1) {
            ToastUtils.showShort("该同学笔记正在更新中，请稍后操作");
            return;
        }

        if (mOnGetDetailListener != null) {
            mOnGetDetailListener.onGetDetailInfo(quickWriteDetail);
        }

        int size = adapter.getData().size();
        for (int i = 0; i < size; i++) {
            QuickWriteDetail item = (QuickWriteDetail) adapter.getItem(i);
            item.setSelected(false);
        }

        quickWriteDetail.setSelected(true);
        adapter.notifyDataSetChanged();

        updateBottomView(adapter.getData(), position);
    }


    /**
     * Returns the message id of the item at curIndex, or "" when there is no adapter, the list is
     * null, or the index is out of range.
     */
    public String getCurMsgId() {
        if (adapter != null) {
            List<QuickWriteDetail> list = adapter.getData();
            if (list == null || curIndex < 0 || list.size() <= curIndex) {
                return "";
            }
            QuickWriteDetail detail = list.get(curIndex);
            if (detail != null) {
                return detail.getQuickWriterMsgId();
            }
        }

        return "";
    }

    /**
     * Binds the toolbar to the board after resetting it, so the tools act on this board.
     */
    private void initHandView() {
        handWritingViewStu.setCanDraw(true);
        toolsView.resetUI();
        toolsView.setHandWritingView(handWritingViewStu);
    }

    protected void initListener() {

        mHideIv.setOnClickListener(mOnHideClickListener);

        // The empty-stroke check comes before the rapid-tap guard, so an empty submission always
        // shows its toast; only non-empty strokes reach the send callback.
        tvSend.setOnClickListener(v -> {
            String strokesString = handWritingViewStu.getStrokes();
            if (strokesString.isEmpty()) {
                ToastUtils.showShort("请输入笔迹");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            if (mOnSendClickListener != null) {
                mOnSendClickListener.onQuickWriteSend(strokesString);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ivUp.setOnClickListener(bottomClickListener);
        ivDown.setOnClickListener(bottomClickListener);

        // The new-message banner reloads the list through refreshData(), which ignores taps while
        // a load is pending.
        tvNewMsg.setOnClickListener(v -> {
            //快速点击拦截
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            refreshData();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Stores curIndex and sets the arrows: a single item disables both, index 0 enables only down,
     * the last index enables only up, any other enables both. Example: size 3, index 2 enables up
     * and disables down.
     */
    public void updateBottomView(List<QuickWriteDetail> detailList, int curIndex) {
        // An empty list hides the bar and leaves curIndex unchanged; otherwise curIndex must be a
        // valid position or get() throws.
        if (detailList.isEmpty()) {
            flBottom.setVisibility(View.GONE);
            return;
        } else {
            this.curIndex = curIndex;
            // The bar is made visible here only in the hide-list state; in other states its
            // visibility is left as switchState() set it.
            if (curState == STATE_VIEWING_HIDE_LIST) {
                flBottom.setVisibility(View.VISIBLE);
            }
        }
        QuickWriteDetail detail = detailList.get(curIndex);
        tvName.setText(detail.getStudentName());
        if (detailList.size() == 1) {
            ivUp.setImageResource(R.drawable.ic_arrow_up_unable);
            ivDown.setImageResource(R.drawable.ic_arrow_down_unable);
            ivUp.setEnabled(false);
            ivDown.setEnabled(false);
        } else if (curIndex == 0) {
            ivUp.setImageResource(R.drawable.ic_arrow_up_unable);
            ivDown.setImageResource(R.drawable.ic_arrow_down);
            ivUp.setEnabled(false);
            ivDown.setEnabled(true);
        } else {
            if (curIndex == detailList.size() - 1) {
                ivUp.setImageResource(R.drawable.ic_arrow_up);
                ivDown.setImageResource(R.drawable.ic_arrow_down_unable);
                ivUp.setEnabled(true);
                ivDown.setEnabled(false);
            } else {
                ivUp.setImageResource(R.drawable.ic_arrow_up);
                ivDown.setImageResource(R.drawable.ic_arrow_down);
                ivUp.setEnabled(true);
                ivDown.setEnabled(true);
            }
        }
    }

    public void setLastState(int state) {
        this.lastState = state;
    }

    /**
     * Saves whatever state is current as the one resume() returns to, then enters sync.
     */
    public void pause() {
        HLog.d(TAG, "老师暂停，开启同屏");
        lastState = curState;
        switchState(STATE_SYN);
    }

    /**
     * Resets the timer first, then returns to the saved state; back in the show-list state it
     * either reloads an empty list or asks again for the detail at curIndex.
     */
    public void resume(QuickStatustMsgBean statusMsgBean) {
        HLog.d(TAG, "退出同屏，继续");
        resumeTime(statusMsgBean.getStartTime(), statusMsgBean.getCurrentTime());
        switchState(lastState);
        if (lastState == STATE_VIEWING_SHOW_LIST) {
            if (adapter.getData().size() == 0) {
                HLog.d(TAG, "恢复继续时候如果列表为空，主动去获取一次列表数据 ");
                // With no list data the board is cleared and the spinner shown, and
                // setRefreshing(true) also blocks banner-triggered reloads until the list arrives.
                handWritingViewStu.clear();
                setRefreshing(true);
                if (mOnGetQuickWriteListListener != null) {
                    mOnGetQuickWriteListListener.onGetList();
                }
            } else {
                QuickWriteDetail curDetail = adapter.getData().get(curIndex);
                if (mOnGetDetailListener != null) {
                    mOnGetDetailListener.onGetDetailInfo(curDetail);
                }
            }
        }
    }

    /**
     * 恢复继续时间信息
     *
     * @param startTime   做题时间
     * @param currentTime 当前服务器时间
     */
    private void resumeTime(long startTime, long currentTime) {
        // Mirrors the timer setup in initView(): the start time is always applied, and the current
        // time only when it is later than the start.
        if (tvStatistic != null) {
            tvStatistic.setStartTime(startTime);
            if (currentTime > startTime) {
                tvStatistic.setCurrentTime(currentTime);
            }
        }
    }

    /**
     * When the user's environment value is 1 only the stroke length is logged; otherwise the full
     * stroke string is written to the log.
     */
    public void showNote(String strokes) {
        CPVDUser mUser = CPVDUserData.getUser(Utils.getContext());
        if (mUser != null && mUser.getEnvironment() == 1) {
            String logMsg = "显示笔记: " + (strokes == null ? "null" : strokes.length());
            HLog.d(TAG, logMsg);
        } else {
            HLog.d(TAG, "显示笔记: " + strokes);
        }
        handleStrokesRestore(strokes);
    }

    /**
     * Scales the strokes by the smaller of the width and height ratios so the whole note fits the
     * board. Example: board 1600 × 1000, recorded 800 × 600 gives 2.0 and 1.667, so 1.667 is used.
     */
    private void handleStrokesRestore(String strokes) {
        int[] widthAndHeight2 = SimpleHandWritingViewHelper.getWidthAndHeight2(strokes);
        // When the recorded size can't be read or either side is zero, an empty string is passed
        // in place of the strokes and the scaling step is skipped.
        if (widthAndHeight2 == null || widthAndHeight2[0] == 0 || widthAndHeight2[1] == 0) {
            handWritingViewStu.restoreToImage("");
            return;
        }
        float scaleWidthSize = mStuRealWidth * 1.0f / widthAndHeight2[0];
        float scaleHeightSize = mStuRealHeight * 1.0f / widthAndHeight2[1];
        HLog.d(TAG, "remarkStrokes: " + "scaleWidthSize=" + scaleWidthSize + " scaleHeightSize=" + scaleHeightSize);
        handWritingViewStu.setStrokesScaleOffset(Math.min(scaleWidthSize, scaleHeightSize));
        handWritingViewStu.restoreToImage(strokes);
    }

    /**
     * Keeps the guard flag and the spinner in step; the owner is expected to pass false once a
     * list request finishes.
     */
    public void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
        refreshLayout.setRefreshing(refreshing);
    }

    /**
     * Every call clears the student name and hides the name/class block first; only STATE_SYN
     * shows that block again. For a value that matches no case, only this reset applies.
     */
    public void switchState(int state) {
        HLog.d(TAG, "更新界面状态 State" + state);
        curState = state;
        tvStuName.setText("");
        layoutNameAndClass.setVisibility(View.GONE);
        switch (state) {
            case STATE_WRITING:
                // The board is cleared before offline content is recovered, so the recovered note
                // is not drawn over old strokes.
                handWritingViewStu.clear();
                //编写状态 手写板可用 可见
                //编写状态和同步状态手写板是同一个
                handWritingViewStu.setCanDraw(true);
                handWritingViewStu.setVisibility(View.VISIBLE);
                // 恢复快写离线的内容
                QuickWriteStuManger.getInstance().recoverOfflineNote();
                // INVISIBLE rather than GONE keeps the sync group's space in the layout when it is
                // hidden.
                llSyn.setVisibility(RoleJudgmentHelper.getInstance().isSimpleApp() ? View.INVISIBLE : View.VISIBLE);
                tvSynName.setVisibility(View.GONE);
                //编写状态左边列表不显示
                llLeft.setVisibility(View.GONE);
                //发送处于可见状态
                tvSend.setVisibility(View.VISIBLE);
                setCanSend(true);
                //工具栏处于可见
                toolsView.setVisibility(View.VISIBLE);
                flBottom.setVisibility(View.GONE);
                //处于编写状态
                if (null != mOnRestoreNoteListener) {
                    // The restore callback is skipped when the manager's quick-write status is 2.
                    if (QuickWriteStuManger.getInstance().getQuickWriteStatus() != 2) {
                        mOnRestoreNoteListener.onRestoreNote();
                    }
                }
                break;
            case STATE_VIEWING_SHOW_LIST:
                // The mask turns white only when no sync is running; during a sync its background
                // is left unchanged.
                if (OnSyncStatusHelper.getInstance().getSynState() == OnSyncStatusHelper.SynState.NOT_SYN) {
                    flMask.setBackgroundColor( Color.WHITE);
                }
                //查看列表显示状态 同步按钮可点击 可见
                llSyn.setVisibility(RoleJudgmentHelper.getInstance().isSimpleApp() ? View.INVISIBLE : View.VISIBLE);
                tvSend.setVisibility(View.GONE);
                setCanSend(false);
                toolsView.setVisibility(View.GONE);
                llLeft.setVisibility(View.VISIBLE);
                flBottom.setVisibility(View.GONE);
                tvSynName.setVisibility(View.GONE);
                //手写板可见而且不可用
                handWritingViewStu.setVisibility(View.VISIBLE);
                handWritingViewStu.setCanDraw(false);

                break;
            case STATE_VIEWING_HIDE_LIST:
                llSyn.setVisibility(RoleJudgmentHelper.getInstance().isSimpleApp() ? View.INVISIBLE : View.VISIBLE);
                tvSend.setVisibility(View.GONE);
                setCanSend(false);
                tvSynName.setVisibility(View.GONE);
                toolsView.setVisibility(View.GONE);
                llLeft.setVisibility(View.GONE);
                flBottom.setVisibility(View.VISIBLE);
                //手写板可见而且不可用
                handWritingViewStu.setVisibility(View.VISIBLE);
                handWritingViewStu.setCanDraw(false);
                break;
            // Drawing is disabled; the board is hidden only in auto and formal one-to-one classes
            // and otherwise keeps its earlier visibility.
            case STATE_SYN:
                llSyn.setVisibility(View.INVISIBLE);
                tvSend.setVisibility(View.GONE);
                setCanSend(false);
                llLeft.setVisibility(View.GONE);
                toolsView.setVisibility(View.GONE);
                flBottom.setVisibility(View.GONE);
                tvSynName.setVisibility(View.GONE);
                layoutNameAndClass.setVisibility(View.VISIBLE);
                handWritingViewStu.setCanDraw(false);
                if (StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()) {
                    handWritingViewStu.setVisibility(View.INVISIBLE);
                }
                break;
            // llSyn and tvSynName are left as they were, and the board stays visible but
            // read-only.
            case STATE_CHANGED:
                tvSend.setVisibility(View.GONE);
                setCanSend(false);
                llLeft.setVisibility(View.GONE);
                toolsView.setVisibility(View.GONE);
                flBottom.setVisibility(View.GONE);
                handWritingViewStu.setVisibility(View.VISIBLE);
                handWritingViewStu.setCanDraw(false);
            default:
                break;
        }
    }

    /**
     * Only auto classes and formal one-to-one classes add or remove the interaction layout; other
     * classes ignore the value.
     */
    private void setCanSend(boolean visualState) {
        // 自动课或一对一正式课中，根据能否发送添加或移除互动布局
        if (StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()) {
            if (visualState) {
                RegularClassLayoutManager.getInstance().addInteractionLayout();
            } else {
                RegularClassLayoutManager.getInstance().removeInteractionLayout();
            }
        }
    }

    /**
     * 显示同步学生的详情数据
     *
     * @param detail 同步学生的详情数据
     */
    public void showSynStuDetailInfo(QuickWriteDetail detail) {
        // The name is stored for the message listener; the recommend fields stay blank unless the
        // detail is marked as recommended.
        handWritingViewStu.setCanDraw(false);
        currentStudentName = detail.getStudentName();
        tvSynName.setText(detail.getStudentName());
        // 根据是否是推荐生来显示推荐生字段
        tvRecommendName.setText(detail.isRecommend() ? detail.getStudentName() : "");
        tvRecommendClass.setText(detail.isRecommend() ? detail.getClassName() : "");
        handleStrokesRestore(detail.getContent());
    }

    /**
     * 可以显示手写和笔迹的界面
     */
    public SyncHandWritingView getHandWritingViewStu() {
        return handWritingViewStu;
    }

    /**
     * 查询下一页的传值
     */
    public int getListIndex() {
        // Value set by setData() from the item indexes and reset to 0 by hide().
        return listIndex;
    }

    /**
     * 获取学生自己的详细数据
     */
    public QuickWriteDetail getStuSelfDetailInfo() {
        // Returns item 0, which setData() and updateStuSelfStrokes() also treat as the student's
        // own entry, or null when there is no adapter or the list is empty.
        if (adapter == null) {
            return null;
        }
        List<QuickWriteDetail> data = adapter.getData();
        if (data.isEmpty()) {
            return null;
        }
        return data.get(0);
    }

    /**
     * 更新其他学生笔记的更新状态
     */
    public void updateOtherStuUpdateStatus(int studentId, int updateStatus) {
        // Only the first item with this student id is changed, and no redraw is requested here.
        if (adapter != null) {
            List<QuickWriteDetail> data = adapter.getData();
            for (int i = 0; i < data.size(); i++) {
                QuickWriteDetail detail = data.get(i);
                if (detail.getStudentId() == studentId) {
                    detail.setUpdateStatus(updateStatus);
                    break;
                }
            }
        }
    }

    /**
     * 更新学生自己的笔迹
     */
    public void updateStuSelfStrokes(String msgUrl, String offhttp) {
        // Writes the new note and thumbnail addresses into item 0 and redraws only that row; an
        // empty list is left untouched.
        if (adapter != null && adapter.getData().size() > 0) {
            QuickWriteDetail myselfData = adapter.getData().get(0);
            myselfData.setMsgUrl(msgUrl);
            myselfData.setThumbnailUrl(offhttp);
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Finds the item by message id, clears its update status, stores the new addresses and deletes
     * the cached note file, so the next read fetches the new note.
     */
    public void updateStuStrokes(QuickWriteUpdateStrokesBean bean) {
        if (adapter != null) {
            List<QuickWriteDetail> data = adapter.getData();
            for (int i = 0; i < data.size(); i++) {
                QuickWriteDetail quickWriteDetail = data.get(i);
                if (quickWriteDetail.getQuickWriterMsgId().equals(bean.getQuickWriterMsgId())) {
                    quickWriteDetail.setUpdateStatus(0);
                    quickWriteDetail.setThumbnailUrl(bean.getThumbnailUrl());
                    quickWriteDetail.setMsgUrl(bean.getMsgUrl());
                    adapter.notifyItemChanged(i);
                    // 删除原有的已保存的文件
                    FileUtil.deleteFile(FilePathUtil.getQuickWriteNotePath() + "/" + quickWriteDetail.getQuickWriterMsgId());
                    // 如果这位同学的笔记被选中了，读取最新的笔记
                    if (curState != STATE_SYN && quickWriteDetail.isSelected()) {
                        QuickWriteStuManger.getInstance()
                                .readDetail(bean.getMsgUrl(), bean.getQuickWriterMsgId(), bean.getStuName());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Paging value returned by getListIndex().
     */
    private int listIndex;

    /**
     * A null or empty list is ignored, and a total of 0 keeps the earlier count. Roles other than
     * the big-screen roles drop the old head before prepending. Example: data [A, B, C] and list
     * [A2, D] give [A2, D, B, C].
     */
    public void setData(List<QuickWriteDetail> list, int totalSubmitNum) {
        if (list == null || list.size() == 0) {
            return;
        }

        if (totalSubmitNum != 0) {
            this.totalSubmitNum = totalSubmitNum;
        }

        List<QuickWriteDetail> data = adapter.getData();
        //非大屏角色先移除第一条，再把新数据加到头部
        if (data.size() > 0 && !QuickWriteStuManger.getInstance().isSuperOrAssistantBigScreenRole()) {
            HLog.d("test_data", "移除数据:" + data.size());
            data.remove(0);
            adapter.notifyItemRemoved(0);
        }

        HLog.d("test_data", "添加list： " + list.toString());
        data.addAll(0, list);
        // The existing selected flags decide curIndex; when none is selected, item 0 is selected
        // and its detail is requested.
        curIndex = getSelectedIndex();
        //如果没有选中条目，默认选中第一条数据
        if (curIndex == -1) {
            curIndex = 0;

            QuickWriteDetail quickWriteDetail = adapter.getData().get(0);
            quickWriteDetail.setSelected(true);
            if (this.mOnGetDetailListener != null) {
                mOnGetDetailListener.onGetDetailInfo(quickWriteDetail);
            }
        }
        adapter.notifyDataSetChanged();
        updateTvNewMsg();

        if (data.isEmpty()) {
            return;
        }
        //当前data第一个的index
        int firstIndex = data.get(0).getIndex();
        //非大屏角色取第二条的index，大屏角色取第一条的index
        if (data.size() > 1) {
            // With data [A2, D, B, C], a non-big-screen role takes D's index and a big-screen role
            // takes A2's; a single item always gives its own index.
            int lastIndex = data.get( !QuickWriteStuManger.getInstance().isSuperOrAssistantBigScreenRole() ?  1 : 0).getIndex();
            listIndex = lastIndex;
        } else {
            listIndex = firstIndex;
        }
    }

    /**
     * Returns the position of the first selected item, or -1 when none is selected.
     */
    private int getSelectedIndex() {
        int index = 0;
        for (QuickWriteDetail detail : adapter.getData()) {
            if (detail.isSelected()) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Restores the full strokes at the board's current width and height; it does nothing before
     * the board exists.
     */
    public void restoreStrokes(String bParam) {
        if (null != handWritingViewStu) {
            RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(handWritingViewStu, bParam, handWritingViewStu.getmWidth(), handWritingViewStu.getHeight());
        }
    }

    /**
     * Times are stored before init() because initView() reads them; hide() runs first, so each
     * show() inflates fresh views and removes the previous ones.
     */
    public void show(BaseActivity activity, long startTime, long currentTime) {
        System.currentTimeMillis();
        // 保存统计用的时间
        this.startTime = startTime;
        this.currentTime = currentTime;
        HLog.d(TAG, "show: activity = " + activity);
        hide();
        init(activity);
        ViewGroup topContentView = (ViewGroup) activity.getContentView();
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stuContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The list view and the board view are added at different view levels of the activity's
        // content.
        ViewUtil.addView(topContentView, contentView, ViewUtil.ViewLevel.MEDIUM);
        ViewUtil.addView(topContentView, stuContentView, ViewUtil.ViewLevel.NONE);
    }

    /**
     * Removes both views, resets the model and the paging value, unregisters the message listener
     * and, in auto or formal one-to-one classes, removes the interaction layout.
     */
    public void hide() {
        listIndex = 0;
        ViewUtil.removeFromParent(contentView);
        ViewUtil.removeFromParent(stuContentView);
        QuickWriteModel.getInstance().reset();
        ContextMessage.removeMessageListener(mIMessageListener);
        // 自动课或一对一正式课中，移除互动布局
        if (StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()) {
            RegularClassLayoutManager.getInstance().removeInteractionLayout();
        }
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.mOnSendClickListener = onSendClickListener;
    }

    /**
     * The mask is changed only when no sync is running: transparent when show is true, white when
     * it is false.
     */
    public void hideOrShowListLayout(boolean show) {
        if (OnSyncStatusHelper.getInstance().getSynState() == OnSyncStatusHelper.SynState.NOT_SYN) {
            flMask.setBackgroundColor( show ? Color.TRANSPARENT : Color.WHITE);
        }
        hideOrShowLeftAndBottom(show);
    }

    /**
     * When show is true the left list becomes invisible and the bottom bar appears only if a
     * student name is set; when it is false the list is shown and the bar hidden.
     */
    public void hideOrShowLeftAndBottom(boolean show) {
        llLeft.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        boolean isEmptyName = TextUtils.isEmpty(tvName.getText().toString());
        flBottom.setVisibility(show && !isEmptyName ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 不显示时清空学生名称
     */
    public void isShowStuName(boolean show, String name) {
        // A true value leaves the current name as it is.
        if (!show) {
            tvStuName.setText("");
        }
    }

    /**
     * 更新同步的提交进度
     */
    public void updateSubmitProgress(int totalSubmitNum, int totalClassNum) {
        // totalClassNum is only logged; the stored submit count drives the banner.
        this.totalSubmitNum = totalSubmitNum;
        HLog.d(TAG, "恢复进度 totalSubmitNum： " + totalSubmitNum + " totalClassNum： " + totalClassNum);
        updateTvNewMsg();
    }

    /**
     * offset = total submissions minus listed items; for example 12 submitted and 10 listed shows
     * the banner with 2. Zero or a negative offset hides it with INVISIBLE.
     */
    private void updateTvNewMsg() {
        if (adapter != null && adapter.getData() != null) {
            int listSum = adapter.getData().size();
            int offset = totalSubmitNum - listSum;
            if (null != tvNewMsg) {
                if (offset > 0) {
                    rlNewMsg.setVisibility(View.VISIBLE);
                    tvNewMsg.setText(String.format(Locale.getDefault(),
                                    tvNewMsg.getContext().getResources().getString(R.string.new_message_info), offset));
                } else {
                    rlNewMsg.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void changeQuickBackgroundColor(int colorType) {
        // 0 makes the mask transparent, and any other value makes it white.
        flMask.setBackgroundColor(colorType == 0 ? Color.TRANSPARENT : Color.WHITE);
    }

    /**
     * 设置学生的标记状态
     */
    public void setMarkStatus(long studentId, boolean isMark) {
        // Marks only the first item with this student id, then redraws the whole list.
        if (adapter != null) {
            List<QuickWriteDetail> data = adapter.getData();
            for (QuickWriteDetail quickWriteDetail : data) {
                if (quickWriteDetail.getStudentId() == studentId){
                    quickWriteDetail.setMarked(isMark);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public void setOnRestoreNoteListener(OnRestoreNoteListener listener) {
        this.mOnRestoreNoteListener = listener;
    }

    public void setOnGetQuickWriteListListener(OnGetQuickWriteListListener listener) {
        this.mOnGetQuickWriteListListener = listener;
    }

    public void setOnGetDetailListener(OnGetDetailListener listener) {
        this.mOnGetDetailListener = listener;
    }

    /**
     * Receives the board's strokes, which are never empty because the send button checks them
     * first.
     */
    public interface OnSendClickListener {
        void onQuickWriteSend(String strokes);
    }

    public interface OnRestoreNoteListener {
        void onRestoreNote();
    }

    /**
     * Called from a swipe, from refreshData() and from resume() when the list is empty.
     */
    public interface OnGetQuickWriteListListener {
        void onGetList();
    }

    /**
     * Called on an item tap, on an arrow tap, when setData() picks item 0 by default, and from
     * resume().
     */
    public interface OnGetDetailListener {
        void onGetDetailInfo(QuickWriteDetail detail);
    }

    public void setOnHideClickListener(View.OnClickListener listener) {
        mOnHideClickListener = listener;
    }

    public int getCurState() {
        return curState;
    }
}
