/*
 * Builds and drives the teacher's quick-write screen. It stacks two inflated views into an
 * activity's content view: one holds the statistics circle, the timer, the submitted-student list
 * and a bottom navigation bar, and the other is a read-only handwriting canvas for the chosen
 * student's strokes. show() stores the canvas size and start time, then calls hide() and init(),
 * which rebuild and wire both views. Which student is chosen lives in each list item's selected
 * flag, mirrored by curIndex. User actions go out through the listener interfaces, and callers
 * push results back through methods such as addStuAnswerList, updateBottomViewInMark and
 * setCurrentStatus.
 */
package com.xh.quickhandwrite.tea.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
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
import com.xh.business_module.db.QuickWriteUpdateStrokesBean;
import com.xh.business_module.division_class.DivisionClassLayout;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.CountTimeTextView;
import com.xh.quickhandwrite.common.QuickWriteSubmitBean;
import com.xh.quickhandwrite.stu.bean.QuickWriteDetail;
import com.xh.quickhandwrite.stu.bean.QuickWriteMarkResBean;
import com.xh.quickhandwrite.tea.adapter.TeaQuickWriteAdapter;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaSendHelper;
import com.xh.quickwrite.R;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.utils.ViewUtil;
import frame.view.PercentCircleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QuickWriteTeaLayout {
    private static final String TAG = "QuickWriteTeaLayout";

    private View contentView;
    private View stuContentView;
    private FrameLayout flSavingStrokesTip;
    //左上角统计
    protected PercentCircleView smallStatisticView;
    protected CountTimeTextView tvStatistic;
    private View.OnClickListener mOnGetNotParticipateListener;
    private View.OnClickListener mOnHideClickListener;
    //隐藏箭头
    private ImageView mHideIv;
    //人员列表
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private TextView tvEmpty;
    private TeaQuickWriteAdapter mAdapter;
    /**
     * Adapter position of the student shown in the bottom bar; -1 means nothing has been chosen
     * yet. The arrows step from it, and hideListStatus passes it straight to updateBottomView, so
     * it must be a valid position whenever those run.
     */
    private int curIndex = -1;
    //统计数量加人员列表
    private ViewGroup mStuQucikWriteAnswerLl;
    private DivisionClassLayout divisionClassLayout;

    //手写
    private FrameLayout mRlBottom;
    private ImageView ivUp;
    private ImageView ivDown;
    private TextView tvName;
    //0展示右列表，1隐藏右列表
    private int listShowStatus = 0;
    private TextView tvNewMsg;

    private RelativeLayout rlNesMsg;

    private FrameLayout flMask;

    /**
     * Background state of the mask over the student canvas. init() and hide() reset it to true,
     * and switchColor flips it before sending the new value out.
     */
    private boolean isTransparent = true;

    private RelativeLayout rlSwitchColor;
    private TextView tvSwitchColor;

    private OnRefreshListener mOnRefreshListener;
    /**
     * Blocks refreshData from asking for a second load while one is pending; it clears when
     * setRefreshing(false) runs, which addStuAnswerList does at its end.
     */
    private boolean isRefreshing = false;
    private OnItemClickListener mOnItemClickListener;

    private OnPauseOrResumeClickListener mOnPauseOrResumeClickListener;

    /**
     * 0 means no pause is in effect. 1 is set when the timer button is pressed while the timer
     * runs, and 2 is set when the call button starts an explanation. Any nonzero value makes
     * student switching first send onSendMsgToStuSaveExplainStrokes for the student being left.
     */
    private int isCurrentPauseStatus = 0;

    /**
     * Gates only whether setSubmitStuNum makes the new-submission banner visible; the banner text
     * is still updated when this is false.
     */
    private boolean isShowNewMsg = true;

    public void setShowNewMsg(boolean showNewMsg) {
        isShowNewMsg = showNewMsg;
    }

    public void setGettingData(boolean gettingData) {
        isGettingData = gettingData;
    }

    private SyncHandWritingView handWritingViewStu;

    public void addOnPauseOrResumeClickListener(OnPauseOrResumeClickListener listener) {
        mOnPauseOrResumeClickListener = listener;
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void addOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void addOnGetMarkListener(OnGetMarkListener listener) {
        onGetMarkListener = listener;
    }

    public void setOnGetNotParticipateListener(View.OnClickListener mOnGetNotParticipateListener) {
        this.mOnGetNotParticipateListener = mOnGetNotParticipateListener;
    }

    public void setOnHideClickListener(View.OnClickListener mOnHideClickListener) {
        this.mOnHideClickListener = mOnHideClickListener;
    }

    /**
     * Reports the first list item to the item listener when nothing is chosen yet. It reads index
     * 0 directly, so the list must be non-empty. It does not set curIndex or any selected flag
     * itself.
     */
    public void setDefaultSelectItem() {
        if (curIndex == -1) {
            QuickWriteDetail stuDetailInfo = mAdapter.getData().get(0);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(0, stuDetailInfo);
            }
        }
    }

    protected int getLayout() {
        return R.layout.tutor_quick_write_tea_layout;
    }

    /**
     * The steps run in a fixed order. The views must be found before the adapter and listeners use
     * them, and show() must already have set startTime and the canvas size. The hide and
     * not-participate listeners are attached here by value, so their setters only take effect if
     * they are called before init().
     */
    public void init() {
        HLog.d(TAG,"QuickWriteTeaLayout init");
        isTransparent = true;
        contentView = LayoutInflater.from(Utils.getContext())
                .inflate(getLayout(), null);
        stuContentView = LayoutInflater.from(Utils.getContext()).inflate(
                R.layout.quick_write_stu_strokes_layout, null);

        initStuContentView();
        initView(contentView);
        initAdapter();
        initListener();
        // When sizes are sent, switchColor runs once here, so isTransparent goes from true to
        // false: the mask turns white and the change is broadcast. The toggle button is then made
        // invisible.
        if (QuickWriteTeaSendHelper.isSendWidthAndHeight) {
            switchColor();
            //放到下面隐藏
            rlSwitchColor.setVisibility(View.INVISIBLE);
        }
    }

    private int mTeaRealWidth;
    private int mTeaRealHeight;
    private TextView tvRecommendName;
    private TextView tvRecommendClass;
    private View layoutNameAndClass;

    /**
     * Sizes the stroke frame to mTeaRealWidth by mTeaRealHeight, which show() assigns before
     * init(); without show() both stay 0. The canvas is made non-drawable because it only displays
     * student strokes.
     */
    private void initStuContentView() {
        flMask = stuContentView.findViewById(R.id.frame_layout);
        handWritingViewStu = stuContentView.findViewById(R.id.handWritingViewStu);

        tvRecommendName = stuContentView.findViewById(R.id.tv_recommend_name);
        tvRecommendClass = stuContentView.findViewById(R.id.tv_recommend_class);
        layoutNameAndClass = stuContentView.findViewById(R.id.layout_name_and_class);

        FrameLayout frameLayout = stuContentView.findViewById(R.id.hand_frame_layout);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        params.height = mTeaRealHeight;
        params.width = mTeaRealWidth;
        HLog.d(TAG, "QuickWriteTeaLayout 手写的宽高: mTeaRealWidth: " + mTeaRealWidth + "  mTeaRealHeight: " + mTeaRealHeight);
        frameLayout.setLayoutParams(params);
        //学生笔迹仅展示，不可书写
        handWritingViewStu.setCanDraw(false);
    }

    private void initView(View contentView) {
        flSavingStrokesTip = contentView.findViewById(R.id.flTip);
        smallStatisticView = contentView.findViewById(R.id.small_statistic_view);
        tvStatistic = contentView.findViewById(R.id.tv_statistic_time);
        tvStatistic.setLeftDrawable(R.drawable.selector_qw_start_and_pause);
        tvStatistic.setSelected(true);

        mHideIv = contentView.findViewById(R.id.img_hide);

        // startTime comes from show(), which assigns it before init() reaches this line.
        tvStatistic.setStartTime(startTime);

        mStuQucikWriteAnswerLl = contentView.findViewById(R.id.stu_quick_write_answer_ll);
        divisionClassLayout = new DivisionClassLayout();
        divisionClassLayout.setSubmitType(true);
        // register returns the group that is actually kept. Later visibility changes in
        // hideOrShowListLayout, showListStatus and hideListStatus act on the returned group, not
        // on the view found above.
        mStuQucikWriteAnswerLl = (ViewGroup) divisionClassLayout.register(mStuQucikWriteAnswerLl, QuickWriteTeaManger.getInstance().getOnClassClickListener());

        recyclerView = contentView.findViewById(R.id.recyclerView);
        tvEmpty = contentView.findViewById(R.id.tvEmpty);

        recyclerView = contentView.findViewById(R.id.recyclerView);
        mRlBottom = contentView.findViewById(R.id.flBottom);

        refreshLayout = contentView.findViewById(R.id.refreshLayout);

        ivUp = contentView.findViewById(R.id.ivUp);
        ivDown = contentView.findViewById(R.id.ivDown);
        tvName = contentView.findViewById(R.id.tvName);
        tvStuName = contentView.findViewById(R.id.tvStuName);

        tvNewMsg = contentView.findViewById(R.id.tutor_tvNewMsg);
        tvRecommendMsg = contentView.findViewById(R.id.tutor_tv_recommend_msg);
        rlNesMsg = contentView.findViewById(R.id.tutor_rlNesMsg);

        rlSwitchColor = contentView.findViewById(R.id.rlSwitchColor);
        tvSwitchColor = contentView.findViewById(R.id.tvSwitchColor);

    }

    private TextView tvStuName;

    public void isShowStuName(boolean showStuName, String stuName) {
        if (showStuName) {
            tvStuName.setText(stuName);
        } else {
            tvStuName.setVisibility(View.INVISIBLE);
        }
        tvStuName.setVisibility(View.INVISIBLE);
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(Utils.getContext()));
        mAdapter = new TeaQuickWriteAdapter();
        recyclerView.setAdapter(mAdapter);
        // Pull-to-refresh shares refreshData with the new-message bar, so both go through the same
        // isRefreshing guard.
        refreshLayout.setOnRefreshListener(this::refreshData);
        // Item tap. Quick repeat taps are dropped, and tapping the student already being explained
        // does nothing. Otherwise the tap either asks for confirmation (an explanation is running)
        // or switches straight away.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            QuickWriteDetail detail = (QuickWriteDetail) adapter.getItem(position);
            if (detail == null) {
                return;
            }
            if (QuickWriteTeaManger.getInstance().getCurrentExplainStuId() == detail.getStudentId()) {
                //点击已经在展示的数据,直接return
                return;
            }

            // A nonzero explain-student id from the manager means an explanation is in progress,
            // so switching needs the teacher to confirm in a dialog first.
            if (QuickWriteTeaManger.getInstance().getCurrentExplainStuId() != 0) {
                //正在讲解中,是否断开并切换至该学生
                CommonDialogHelper.getInstance().setContentSize(24)
                        .setMsgContent("正在讲解中，是否断开并切换至" + detail.getStudentName())
                        .setFirstButtonText(Utils.getString(R.string.cancel)).setSecButtonText("断开并切换").setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void firstButtonClick() {
                            }

                            @Override
                            public void secButtonClick() {
                                // Order on confirm: ask the currently selected student to save
                                // explanation strokes, clear the call flag of the student being
                                // explained, move the bottom bar to the tapped row, then report
                                // the tap.
                                if (mOnItemClickListener != null) {
                                    mOnItemClickListener.onSendMsgToStuSaveExplainStrokes(getCurrentSelectedStuId());
                                }
                                setStuCallStatus(QuickWriteTeaManger.getInstance().getCurrentExplainStuId(), false);
                                updateBottomView(adapter.getData(), position);
                                if (mOnItemClickListener != null) {
                                    mOnItemClickListener.onItemClick(position, detail);
                                }
                            }
                        }).show(false);
            } else {
                updateBottomView(adapter.getData(), position);
                if (mOnItemClickListener != null) {
                    // Any pause state (1 or 2) means the student being left may hold explanation
                    // strokes, so a save request for them goes out before the new item is
                    // reported.
                    if (isCurrentPauseStatus != 0) {
                        mOnItemClickListener.onSendMsgToStuSaveExplainStrokes(getCurrentSelectedStuId());
                    }
                    mOnItemClickListener.onItemClick(position, detail);
                }
            }
        });

        // Row buttons. The star button reports a mark action; the conversation button starts a
        // call after checking the student is not mid-save and, if the timer is running, after
        // pausing it.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return;
                }
                QuickWriteDetail detail = (QuickWriteDetail) adapter.getItem(position);
                if (detail == null) {
                    return;
                }
                if (view.getId() == R.id.dtv_set_as_star) {
                    mOnItemClickListener.onMarkItemClick(position, detail);
                } else if (view.getId() == R.id.dtv_conversation) {
                    // The toast shows that update status 1 is treated as the student still saving
                    // explanation notes, and no call is started then.
                    if (detail.getUpdateStatus() == 1) {
                        ToastUtils.showShort("该学生正在保存讲解笔记中，请稍后再对其操作");
                        return;
                    }
                    // A selected timer means timing is running. The call is then chained behind a
                    // pause request: status 0 plus a runnable that starts the call once the
                    // listener has handled the pause.
                    if (tvStatistic.isSelected()) {
                        // When the stored preference flag is false, the StartStuExplainDialog is
                        // shown first and the pause-and-call sequence runs only from its onStart
                        // callback; otherwise the sequence runs at once.
                        boolean b = XHSPUtil.getBoolean("StartStuExplainDialog");
                        if (!b) {
                            StartStuExplainDialog startStuExplainDialog = new StartStuExplainDialog();
                            startStuExplainDialog.setOnStartListener(new StartStuExplainDialog.OnStartListener() {
                                @Override
                                public void onStart() {
                                    isCurrentPauseStatus = 2;
                                    mOnPauseOrResumeClickListener.onClick(tvStatistic.isSelected() ? 0 : 1,
                                            () -> {
                                                mOnItemClickListener.onCallClick(position, detail);
                                            });
                                }
                            });
                            startStuExplainDialog.show(AppManager.getAppManager().currentActivity().getSupportFragmentManager(), "StartStuExplainDialog");
                        } else {
                            isCurrentPauseStatus = 2;
                            mOnPauseOrResumeClickListener.onClick(tvStatistic.isSelected() ? 0 : 1,
                                    () -> {
                                        mOnItemClickListener.onCallClick(position, detail);
                                    });
                        }
                    } else {
                        // With the timer already paused, no pause request is needed and the call
                        // starts directly.
                        mOnItemClickListener.onCallClick(position, detail);
                    }
                }
            }
        });
    }

    /**
     * 按下答题状态或恢复答题状态
     *
     * @param isSelect true 恢复计时，false 暂停计时
     */
    private void setPauseOrResumeIv(boolean isSelect) {
        tvStatistic.setSelected(isSelect);
        if (isSelect) {
            tvStatistic.onResume();
        } else {
            tvStatistic.onPause();
        }
        if (mAdapter != null) {
            mAdapter.setPause(isSelect);
        }
    }

    private void initListener() {
        // An empty listener still consumes the click, so taps on the saving tip do not reach the
        // views beneath it.
        flSavingStrokesTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截点击，避免传递到下层
            }
        });


        rlNesMsg.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            refreshData();
        });

        rlSwitchColor.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            switchColor();
        });

        tvStatistic.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            if (mOnPauseOrResumeClickListener != null) {
                // With no submitted answers there is nothing to pause or resume, so the user is
                // told to wait instead.
                if (mAdapter == null || mAdapter.getData().size() == 0) {
                    ToastUtils.showShort("等待学生上交作业!");
                    return;
                }
                //正在保存 笔信时候点击该按钮,直接吐出
                if (getSelectedIndex() != -1 && this.getStuDetailInfo().getUpdateStatus() == 1 && tvStatistic.isSelected()) {
                    ToastUtils.showShort("该学生正在保存讲解笔记中，请稍后再对其操作");
                    return;
                }
                // Records which way the request goes. Pressing while the timer runs stores 1 and
                // sends status 0; pressing while paused stores 0 and sends status 1.
                isCurrentPauseStatus = tvStatistic.isSelected() ? 1 : 0;
                mOnPauseOrResumeClickListener.onClick(tvStatistic.isSelected() ? 0 : 1, null);
            }

        });

        mHideIv.setOnClickListener(mOnHideClickListener);

        ivUp.setOnClickListener(bottomClickListener);
        ivDown.setOnClickListener(bottomClickListener);

        smallStatisticView.setOnClickListener(mOnGetNotParticipateListener);
    }

    /**
     * Asks the refresh listener for data after currentMaxIndex, the index of the newest item from
     * the last addStuAnswerList batch. Repeated calls are ignored until setRefreshing(false) runs.
     */
    private void refreshData() {
        if (isRefreshing) {
            return;
        }
        setRefreshing(true);
        if (mOnRefreshListener != null) {
            HLog.d(TAG, "数据 refreshData currentMaxIndex =  " +
                    "" + currentMaxIndex);
            mOnRefreshListener.onRefreshNewData(currentMaxIndex);
        }
    }

    /**
     * The label names the state the next tap would switch to. Starting from transparent, the label
     * reads switch-to-transparent while the mask turns white. The new state goes to the send
     * helper with the quick-writer id, to the manager, and to the mask, in that order.
     */
    private void switchColor() {
        if (isTransparent) {
            tvSwitchColor.setText("切至透明底");
        } else {
            tvSwitchColor.setText("切至白色底");
        }
        isTransparent = !isTransparent;
        QuickWriteTeaSendHelper.sendChangedBg(isTransparent, QuickWriteTeaManger.getInstance().getQuickWriterId());
        QuickWriteTeaManger.getInstance().switchColor(isTransparent);
        setMaskColor(isTransparent);
    }

    public void setMaskColor(boolean isTransparent) {
        flMask.setBackgroundColor(isTransparent ? Color.TRANSPARENT : Color.WHITE);
    }

    public View getMaskView() {
        return flMask;
    }

    public boolean isTransparent() {
        return isTransparent;
    }

    private String lastMarkedMsgId;
    private String nextMarkedMsgId;
    private String curMarkedMsgId;
    private boolean isInMark;
    private boolean isGettingData;
    private OnGetMarkListener onGetMarkListener;

    /**
     * Bottom bar in mark mode. It keeps the neighbouring message ids for
     * bottomClickListenerInMark: ivDown follows hasLast and ivUp follows hasNext, matching that
     * listener's mapping. The canvas then shows the marked answer's content.
     */
    public void updateBottomViewInMark(QuickWriteMarkResBean.Data data) {
        lastMarkedMsgId = data.getLastQuickWriterMsgId();
        nextMarkedMsgId = data.getNextQuickWriterMsgId();
        curMarkedMsgId = data.getQuickWriterMsgDTO().getQuickWriterMsgId();
        if (data.isHasLast()) {
            ivDown.setImageResource(R.drawable.ic_arrow_down);
            ivDown.setEnabled(true);
        } else {
            ivDown.setImageResource(R.drawable.ic_arrow_down_unable);
            ivDown.setEnabled(false);

        }
        if (data.isHasNext()) {
            ivUp.setImageResource(R.drawable.ic_arrow_up);
            ivUp.setEnabled(true);
        } else {
            ivUp.setImageResource(R.drawable.ic_arrow_up_unable);
            ivUp.setEnabled(false);
        }
        tvName.setText(data.getQuickWriterMsgDTO().getStudentName());
        showDetailInfo(data.getQuickWriterMsgDTO().getContent());
    }

    /**
     * Moves the bottom bar to position, which must be inside detailList; an empty list hides the
     * bar instead. For a 5-item list, position 0 greys the up arrow and position 4 greys and
     * disables the down arrow. Middle positions show both arrows active.
     */
    private void updateBottomView(List<QuickWriteDetail> detailList, int position) {
        if (detailList.isEmpty()) {
            mRlBottom.setVisibility(View.GONE);
            return;
        }
        curIndex = position;
        if (listShowStatus == 1) {
            mRlBottom.setVisibility(View.VISIBLE);
        }
        QuickWriteDetail stuDetailInfo = detailList.get(position);
        tvName.setText(stuDetailInfo.getStudentName());
        if (detailList.size() == 1) {
            ivUp.setImageResource(R.drawable.ic_arrow_up_unable);
            ivDown.setImageResource(R.drawable.ic_arrow_down_unable);
            ivUp.setEnabled(true);
            ivDown.setEnabled(false);
            return;
        }
        if (position == 0) {
            //第一个
            ivUp.setImageResource(R.drawable.ic_arrow_up_unable);
            ivDown.setImageResource(R.drawable.ic_arrow_down);
            ivUp.setEnabled(true);
            ivDown.setEnabled(true);

        } else if (position == detailList.size() - 1) {
            //最后一个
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

    /**
     * Normal-mode arrows. Up moves to curIndex - 1 and down to curIndex + 1, so from curIndex 2,
     * up goes to 1 and down goes to 3. A target outside the list is ignored.
     */
    private View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            int position;
            if (v.getId() == R.id.ivUp) {
                position = curIndex - 1;
                changeIndex = -1;
            } else {
                position = curIndex + 1;
                changeIndex = 1;
            }
            HLog.d(TAG, "点击底部切换按钮 lastIndex " + curIndex + " curIndex " + position);
            if (position < 0) {
                return;
            }

            changeIndex = 0;
            if (position >= mAdapter.getData().size()) {
                return;
            }
            QuickWriteDetail quickWriteDetail = mAdapter.getData().get(position);

            //获取上一个,关掉选择状态
            int lastStuId = isCurrentPauseStatus != 0 ? getCurrentSelectedStuId() : 0;
            // curIndex is used directly here, so it must still point at a valid row when an arrow
            // is pressed.
            mAdapter.getData().get(curIndex).setSelected(false);

            updateBottomView(mAdapter.getData(), position);

            // This runs while no item is selected, so the save request uses the id read before
            // the previous item was deselected.
            if (mOnItemClickListener != null) {
                if (isCurrentPauseStatus != 0) {
                    mOnItemClickListener.onSendMsgToStuSaveExplainStrokes(lastStuId);
                }
                mOnItemClickListener.onItemClick(position, quickWriteDetail);
            }

            // The new row is flagged only after the listener has been told about it, so the
            // adapter is not notified here and the row redraws on a later refresh.
            mAdapter.getData().get(position).setSelected(true);
        }
    };

    /**
     * Mark-mode arrows. Up asks for nextMarkedMsgId and down for lastMarkedMsgId. isGettingData
     * stays true until the caller clears it with setGettingData(false), so presses are dropped
     * while a fetch is pending.
     */
    private View.OnClickListener bottomClickListenerInMark = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            String msgId;
            if (v.getId() == R.id.ivUp) {
                msgId = nextMarkedMsgId;
            } else {
                msgId = lastMarkedMsgId;
            }
            HLog.d(TAG, "标记状态下，点击底部切换按钮 msgId " + msgId);
            if (onGetMarkListener != null) {
                if (isGettingData) {
                    return;
                }
                isGettingData = true;
                onGetMarkListener.onGetMark(msgId);
            }
        }
    };

    /**
     * 以列表第一条的 index 请求数据
     */
    private void queryList() {
        int curPage = 0;
        if (!mAdapter.getData().isEmpty()) {
            curPage = mAdapter.getData().get(0).getIndex();
        }
        mOnRefreshListener.onRefreshNewData(curPage);
    }

    public void setCurrentMaxIndex(int index) {
        currentMaxIndex = index;
    }


    public int getCurrentMaxIndex() {
        return currentMaxIndex;
    }

    private int currentMaxIndex = 0;

    /**
     * Keeps the guard flag and the spinner in step; the flag is what blocks refreshData.
     */
    public void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
        refreshLayout.setRefreshing(refreshing);
    }

    /**
     * Clears every selected flag, then selects and marks the item at position and redraws all
     * rows. isRed is only logged. Any exception is caught and printed, so a bad position leaves
     * the flags cleared with nothing selected.
     */
    public void setItemStatus(boolean isRed, boolean isMarked, int position) {
        try {
            List<QuickWriteDetail> data = mAdapter.getData();
            if (data.size() > 0) {
                for (QuickWriteDetail stuAnswer : data) {
                    stuAnswer.setSelected(false);
                }
            }
            QuickWriteDetail item = mAdapter.getItem(position);
            HLog.d(TAG, "isSelected: " + isRed + " marked： " + isMarked + " position : " + position);
            if (item != null) {
                item.setSelected(true);
                item.setMarked(isMarked);
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first selected item, or null for an empty list. When none is selected it selects
     * the first item and redraws that row, so calling it can change the selection.
     */
    public QuickWriteDetail getStuDetailInfo() {
        List<QuickWriteDetail> data = mAdapter.getData();

        if (data.size() == 0) {
            return null;
        }
        //获取学生定位信息
        for (QuickWriteDetail addedStudent : data) {
            if (addedStudent.isSelected()) {
                return addedStudent;
            }
        }
        QuickWriteDetail quickWriteDetail = data.get(0);
        quickWriteDetail.setSelected(true);
        mAdapter.notifyItemChanged(0);
        return quickWriteDetail;
    }

    /**
     * Returns 0 for an empty list. The long student id is narrowed to int.
     */
    public int getCurrentSelectedStuId() {
        QuickWriteDetail stuDetailInfo = getStuDetailInfo();
        if (stuDetailInfo == null) {
            return 0;
        }
        return (int) stuDetailInfo.getStudentId();
    }

    /**
     * Matches the parameter against each item's student id and stops at the first match. The
     * saving tip is shown whenever a match is found, whatever the status.
     */
    public void updateStuUpdateStatus(int quickWriterId, int status) {
        if (mAdapter == null) {
            return;
        }
        List<QuickWriteDetail> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            QuickWriteDetail timedPractListBean = data.get(i);
            if (timedPractListBean.getStudentId() == quickWriterId) {
                timedPractListBean.setUpdateStatus(status);
                showOrHideViewTip(true);
                return;
            }
        }
    }

    /**
     * Matches on message id and stops at the first match. It clears the update status, copies the
     * new thumbnail and message URLs and redraws only that row; the saving tip is left as it is.
     */
    public void updateStuStrokes(QuickWriteUpdateStrokesBean bean) {
        if (mAdapter == null) {
            return;
        }
        List<QuickWriteDetail> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            QuickWriteDetail listBean = data.get(i);
            if (listBean.getQuickWriterMsgId().equals(bean.getQuickWriterMsgId())) {
                listBean.setUpdateStatus(0);
                listBean.setThumbnailUrl(bean.getThumbnailUrl());
                HLog.d("www", "原图片url：" + listBean.getThumbnailUrl());
                HLog.d("www", "xin图片url：" + bean.getMsgUrl());
                listBean.setMsgUrl(bean.getMsgUrl());
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    public void showOrHideViewTip(boolean isShow) {
        flSavingStrokesTip.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public interface OnRefreshListener {
        void onRefreshNewData(int currentPage);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, QuickWriteDetail detail);

        void onCallClick(int position, QuickWriteDetail detail);

        void onMarkItemClick(int position, QuickWriteDetail detail);

        void onSendMsgToStuSaveExplainStrokes(int stuId);
    }

    public interface OnGetMarkListener {
        void onGetMark(String markLastId);
    }

    public interface OnListHideListener {
        void onHide();

    }

    public interface OnPauseOrResumeClickListener {
        //status 为 1 表示当前处于暂停状态
        void onClick(int status, Runnable runnable);

    }

    //tea隐藏列表

    public void hideOrShowListLayout(boolean isShow) {
        setFlMaskStatus(isShow);

        mStuQucikWriteAnswerLl.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);

        mRlBottom.setVisibility(isShow && !TextUtils.isEmpty(tvName.getText().toString())
                ? View.VISIBLE : View.INVISIBLE);

    }

    public long getStartTime() {
        if (tvStatistic != null) {
            return tvStatistic.getStartTime();
        }
        return 0;
    }

    public long getCurrentTime() {
        if (tvStatistic != null) {
            return tvStatistic.getCurrentTime();
        }
        return 0;
    }

    /**
     * 0 resumes the timer. Any other value pauses it and re-sends the current background colour to
     * the manager.
     */
    public void setCurrentStatus(int currentStatus) {
        if (currentStatus == 0) {
            setPauseOrResumeIv(true);
        } else {
            setPauseOrResumeIv(false);
            QuickWriteTeaManger.getInstance().switchColor(this.isTransparent);
        }

    }

    /**
     * Formats the count into the new-message string. A nonzero count shows the banner (when
     * allowed) and hides the recommend hint; 0 hides the banner.
     */
    public void setSubmitStuNum(int submitNum) {
        if (null != tvNewMsg) {
            if (submitNum != 0) {
                if (isShowNewMsg) {
                    tvNewMsg.setVisibility(View.VISIBLE);
                    tvRecommendMsg.setVisibility(View.GONE);
                }
                tvNewMsg.setText(String.format(Locale.getDefault(),
                        tvNewMsg.getContext().getResources().getString(R.string.new_message_info),
                        submitNum));
            } else {
                tvNewMsg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Outside small-class mode the reported count is used as is. In small-class mode, a submit for
     * this desktop or its parent bumps the stored total by one without exceeding submit. For
     * example, stored 3 with submit 5 gives 4, and stored 5 with submit 5 gives 5. The sender's
     * desktop count is also saved, and the circle shows the result against the total for
     * desktopId.
     */
    public void updateStatistcsProgress(int submit, String desktopId, QuickWriteSubmitBean submitBean) {
        int submitNum = submit;
        if (DivisionClassManager.getInstance().isSmallClass()) {
            int totalSubmitNum = getTotalSubmitNum(desktopId);
            if (TextUtils.equals(desktopId, submitBean.getDesktopId())
                    || TextUtils.equals(desktopId, DivisionClassManager.getInstance().getParentDesktopId())) {
                if (totalSubmitNum < submit) {
                    totalSubmitNum++;
                } else {
                    totalSubmitNum = submit;
                }
            }
            divisionClassLayout.setSubmitNum(submitBean.getDesktopId(), submit);
            submitNum = totalSubmitNum;
        }
        setStatistcsProgress(submitNum, divisionClassLayout.getTotalNum(desktopId));
    }

    public void setStatistcsProgress(int submit, int total) {
        smallStatisticView.setPercentage(submit, total);
    }

    /**
     * 显示答案详情,包括答案描述文字，答案图片
     */
    public void showDetailInfo(String strokes) {
        if (handWritingViewStu.getVisibility() == View.GONE || handWritingViewStu.getVisibility() == View.INVISIBLE) {
            handWritingViewStu.setVisibility(View.VISIBLE);
        }

        int[] imageSizeFromContent = SimpleHandWritingViewHelper.getWidthAndHeight2(strokes);
        if (imageSizeFromContent != null && imageSizeFromContent[0] != 0 && imageSizeFromContent[1] != 0) {
            float scaleWidthSize = ((1.0f) * mTeaRealWidth) / imageSizeFromContent[0];
            float scaleHeightSize = ((1.0f) * mTeaRealHeight) / imageSizeFromContent[1];
            HLog.d(TAG, "remarkStrokes: scaleWidthSize=" + scaleWidthSize + " scaleHeightSize=" + scaleHeightSize);
            float scaleSize = Math.min(scaleWidthSize, scaleHeightSize);
            //设置缩放百分比
            handWritingViewStu.setStrokesScaleOffset(scaleSize);
            handWritingViewStu.restoreToImage(strokes);
        } else {
            //stroke为空时，设置空笔记
            handWritingViewStu.restoreToImage("");
        }
    }

    /**
     * Cancels any pending poll and then checks the canvas for strokes, retrying every 200 ms while
     * they are empty. The first non-empty strokes go to the manager, and polling then stops.
     */
    public void loadMicRecordStuStrokes() {
        if (runnable != null) {
            handWritingViewStu.removeCallbacks(runnable);
            runnable = null;
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                String strokes = handWritingViewStu.getStrokes(true);
                boolean empty = TextUtils.isEmpty(strokes);
                Log.d(TAG, "run: empty: " + empty);
                if (empty) {
                    handWritingViewStu.postDelayed(this, 200);
                } else {
                    QuickWriteTeaManger.getInstance().loadStuStrokes(strokes);
                }
            }
        };
        handWritingViewStu.post(runnable);
    }

    private Runnable runnable;

    /**
     * Only applies when sizes are sent: a shown-state gives a transparent mask, otherwise white.
     */
    private void setFlMaskStatus(boolean isShow) {
        if (QuickWriteTeaSendHelper.isSendWidthAndHeight) {
            flMask.setBackgroundColor(isShow ? Color.TRANSPARENT : Color.WHITE);
        }
    }

    /**
     * Restores the list view and hides the bottom bar. In mark mode it also moves the selection to
     * the row whose message id matches the last marked answer. currentPosition counts rows until
     * that match, so it becomes the new curIndex.
     */
    public void showListStatus() {
        listShowStatus = 0;
        setFlMaskStatus(false);
        mStuQucikWriteAnswerLl.setVisibility(View.VISIBLE);
        mRlBottom.setVisibility(View.GONE);
        if (!isInMark) {
            return;
        }
        //获取到msgId
        int currentPosition = 0;
        QuickWriteDetail findDetail = null;
        for (QuickWriteDetail stuDetailInfo : mAdapter.getData()) {
            if (stuDetailInfo.getQuickWriterMsgId().equals(curMarkedMsgId)) {
                findDetail = stuDetailInfo;
                break;
            }
            currentPosition++;
        }

        if (null != findDetail && !findDetail.isSelected()) {
            for (QuickWriteDetail stuDataBean : mAdapter.getData()) {
                stuDataBean.setSelected(false);
            }
            findDetail.setSelected(true);
            curIndex = currentPosition;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 标记下的隐藏
     */
    private void hideListStatus() {
        listShowStatus = 1;
        mStuQucikWriteAnswerLl.setVisibility(View.GONE);
        mRlBottom.setVisibility(View.VISIBLE);
        updateBottomView(mAdapter.getData(), curIndex);
        QuickWriteDetail stuDetailInfo = mAdapter.getItem(curIndex);

        if (stuDetailInfo != null && stuDetailInfo.isMarked() && onGetMarkListener != null) {
            //进入批改状态,需要修改向上回调
            ivUp.setOnClickListener(bottomClickListenerInMark);
            ivDown.setOnClickListener(bottomClickListenerInMark);
            //重新设置可用不可用状态
            ivUp.setImageResource(R.drawable.ic_arrow_up_unable);
            ivDown.setImageResource(R.drawable.ic_arrow_down_unable);
            ivUp.setEnabled(false);
            ivDown.setEnabled(false);
            onGetMarkListener.onGetMark(stuDetailInfo.getQuickWriterMsgId());
            isInMark = true;
            HLog.d(TAG, "隐藏列表，进入标记状态 " + stuDetailInfo.toString());
        } else {
            //进入普通状态
            ivUp.setOnClickListener(bottomClickListener);
            ivDown.setOnClickListener(bottomClickListener);
            isInMark = false;
            HLog.d(TAG, "隐藏列表，进入普通状态 ");
        }
    }

    public String getAllStrokes() {
        return "";
    }

    public String getStuStrokes() {
        return handWritingViewStu.getStrokes();
    }

    public List<QuickWriteDetail> getCurrentList() {
        return mAdapter.getData();
    }

    public void setCurrentList(List<QuickWriteDetail> stuAnswerList) {
        // Copies the given list so later changes to the adapter data do not alter the caller's
        // list.
        mAdapter.setNewData(new ArrayList<>(stuAnswerList));
    }

    public void addOnListHideListener(OnListHideListener listener) {
    }

    public void clearTeaStrokes() {
    }

    public void haveNewSubmit() {
    }

    public void onScrollTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    private int changeIndex;

    /**
     * Merges a batch and records its first item's index as currentMaxIndex. Items are inserted one
     * by one at the head, so a new batch [a, b] ends up as b, a, then the old rows. Items already
     * present (by equals) move to the tail. curIndex is then recomputed from the selected row plus
     * changeIndex, which is cleared afterwards.
     */
    public void addStuAnswerList(List<QuickWriteDetail> stuAnswerList) {
        if (stuAnswerList != null && stuAnswerList.size() > 0) {
            currentMaxIndex = stuAnswerList.get(0).getIndex();
            //增加数据,要和老数据比较,防止头部插入的数据已经存在
            List<QuickWriteDetail> data = mAdapter.getData();
            if (data.size() == 0) {
                tvEmpty.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            for (QuickWriteDetail allAnswer : stuAnswerList) {
                if (!data.contains(allAnswer)) {
                    data.add(0, allAnswer);
                } else {
                    //已经包含了就挪到后面
                    data.remove(allAnswer);
                    data.add(allAnswer);
                }
            }
            mAdapter.notifyDataSetChanged();
            int selectedIndex = getSelectedIndex();
            if (selectedIndex == -1) {
                curIndex = -1;
            } else {
                curIndex = selectedIndex + changeIndex;
            }
            if (curIndex != -1) {
                updateBottomView(mAdapter.getData(), curIndex);
            }

            changeIndex = 0;
        } else {
            tvNewMsg.setVisibility(View.GONE);
            changeIndex = 0;
        }
        //不管有没有推荐的人，这里应该是去掉显示 推荐消息的通知
        tvRecommendMsg.setVisibility(View.GONE);
        HLog.d(TAG, "数据 addStuAnswerList ");
        setRefreshing(false);
    }

    /**
     * Position of the first selected item, or -1 when none is selected.
     */
    private int getSelectedIndex() {
        int index = 0;
        for (QuickWriteDetail detail : mAdapter.getData()) {
            if (detail.isSelected()) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Stores the size and start time before init() needs them, and detaches any previous views so
     * re-showing does not stack copies. The list view is added at medium level, above the canvas
     * at low level, both filling the parent.
     */
    public void show(BaseActivity activity, long startTime, int width, int height) {
        mTeaRealHeight = height;
        mTeaRealWidth = width;
        listShowStatus = 0;
        this.startTime = startTime;

        HLog.d(TAG, "show: activity = " + activity);
        hide();
        init();
        ViewGroup vg = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        contentView.setLayoutParams(params);

        stuContentView.setLayoutParams(params);


        ViewUtil.addView(vg, contentView, ViewUtil.ViewLevel.MEDIUM);
        ViewUtil.addView(vg, stuContentView, ViewUtil.ViewLevel.LOW);

    }

    private long startTime;
    private TextView tvRecommendMsg;

    /**
     * Pauses the timer if it exists, resets the background state and detaches both views.
     */
    public void hide() {
        if (tvStatistic != null) {
            tvStatistic.onPause();
        }
        isTransparent = true;
        ViewUtil.removeFromParent(contentView);
        ViewUtil.removeFromParent(stuContentView);
    }

    public void setChangeIndex(int changeIndex) {
        this.changeIndex = changeIndex;
    }

    /**
     * Updates only the first row with that student id. When a call ends while status is 2, the
     * status returns to 0 and the timer state is sent again without a runnable.
     */
    public void setStuCallStatus(int selectedStuId, boolean call) {
        List<QuickWriteDetail> stuAnswerList = mAdapter.getData();
        for (QuickWriteDetail stuDataBean : stuAnswerList) {
            if (stuDataBean.getStudentId() != selectedStuId) {
                continue;
            }
            stuDataBean.setCall(call);
            HLog.d(TAG, "setStuCallStatus:" + call);
            mAdapter.notifyDataSetChanged();
            if (isCurrentPauseStatus == 2 && !call) {
                //唤起方式进入的讲解等页面,当唤起按钮被隐藏时，重置成开始按钮
                isCurrentPauseStatus = 0;
                mOnPauseOrResumeClickListener.onClick(tvStatistic.isSelected() ? 0 : 1, null);
            }
            break;
        }
    }

    public int getTotalNum(String desktopId) {
        return divisionClassLayout.getTotalNum(desktopId);
    }

    public int getTotalSubmitNum(String desktopId) {
        return divisionClassLayout.getTotalSubmitNum(desktopId);
    }

    /**
     * A zero count is ignored; otherwise the circle is updated, and in small-class mode the stored
     * submit total is too.
     */
    public void setcurrentParticipationCount(int num, String desktopId) {
        if (num != 0) {
            setStatistcsProgress(num, divisionClassLayout.getTotalNum(desktopId));
            if (DivisionClassManager.getInstance().isSmallClass()) {
                divisionClassLayout.setTotalSubmitNum(desktopId, num);
            }
        }
    }

    /**
     * Replaces all recommended rows with the new list at the head; null just removes them. The
     * bottom bar is then resynced and the empty view set from the final size.
     */
    public void addRecommendList(List<QuickWriteDetail> list) {
        takeOutRecommends();
        if (list == null) {
            syncCurIndexWithSelection();
            return;
        }
        mAdapter.addData(0, list);
        syncCurIndexWithSelection();
        if (mAdapter.getData().size() != 0) {
            tvEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only when something had been chosen; it moves the bottom bar, and so curIndex, to the
     * row that is still selected.
     */
    private void syncCurIndexWithSelection() {
        if (curIndex == -1) {
            return;
        }
        int selectedIndex = getSelectedIndex();
        if (selectedIndex != -1) {
            updateBottomView(mAdapter.getData(), selectedIndex);
        }
    }

    private void takeOutRecommends() {
        List<QuickWriteDetail> data = mAdapter.getData();
        // Iterating backwards keeps the indexes of rows not yet visited valid as rows are removed.
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).isRecommend()) {
                mAdapter.remove(i);
            }
        }
    }

    /**
     * The recommend hint appears only when the new-submission banner is not visible.
     */
    public void setHintRecommend() {
        if (tvNewMsg.getVisibility() != View.VISIBLE) {
            tvRecommendMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes only the first row with that id; curIndex is left unchanged.
     */
    public void removeItem(long studentId) {
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            QuickWriteDetail info = mAdapter.getData().get(i);
            if (info.getStudentId() == studentId) {
                mAdapter.remove(i);
                break;
            }
        }
    }

    /**
     * 显示左上角 推荐学生名字和班级名字 的布局
     */
    public void showRecommend() {
        // getStuDetailInfo returns null for an empty list and may select the first row, so the
        // list must be non-empty. Non-recommended students clear both labels.
        QuickWriteDetail stuDetailInfo = QuickWriteTeaLayout.this.getStuDetailInfo();
        tvRecommendClass.setText(stuDetailInfo.isRecommend() ? stuDetailInfo.getClassName() : "");
        tvRecommendName.setText(stuDetailInfo.isRecommend() ? stuDetailInfo.getStudentName() : "");
    }

    /**
     * 影藏 左上角 推荐学生名字和班级名字 的布局
     */
    public void hideRecommend() {
        tvRecommendClass.setText("");
        tvRecommendName.setText("");
    }
}
