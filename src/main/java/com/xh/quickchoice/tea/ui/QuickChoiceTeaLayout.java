/*
 * Shows the teacher's quick-choice panel as a full-screen overlay on an activity's content view
 * and passes its button presses to callbacks supplied by the host. The setters for start index,
 * total count, preset answer and the hide listener must be called before show(), because init()
 * reads them while it inflates and binds the view. Answer-submission messages from ContextMessage,
 * class clicks and pull-to-refresh all call getAllInfo, which loads the current desk's results
 * through QuickChoiceTeaTask into the adapter. setHeadStatus switches the visible sections between
 * answering, setting, set and modifying states, and hide() detaches the view and the message
 * listener.
 */
package com.xh.quickchoice.tea.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.OnQuickChoiceTeaHelper;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.division_class.DivisionClassLayout;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.quick_choice_module.R;
import com.xh.quickchoice.common.bean.RefreshInfo;
import com.xh.quickchoice.tea.adapter.QuickTeaChoiceAdapter;
import com.xh.quickchoice.tea.bean.ChoiceSubmitMsg;
import com.xh.quickchoice.tea.task.QuickChoiceTeaTask;

import frame.utils.ViewUtil;

import java.util.List;

/**
 * Description:  通道快选布局（老师端）
 *
 */
public class QuickChoiceTeaLayout implements View.OnClickListener {

    private static final String TAG = "QuickChoiceLayout";
    //默认状态(还未设置)
    public static final int HEAD_OPEN_STATUS = 0;
    //设置中
    public static final int HEAD_SETTING_STATUS = 1;
    //设置完成
    public static final int HEAD_SETTING_SUCCESS_STATUS = 2;
    //修改答案
    public static final int HEAD_MODIFY_STATUS = 3;
    //修改答案成功
    public static final int HEAD_MODIFY_STATUS_SUCCESS = 4;
    /**
     * Created again on every init(); its class list lives in llLeftLayout, and a click there
     * changes currentDeskTopId and isAllStudent before reloading.
     */
    private DivisionClassLayout mDivisionClassLayout;
    private View contentView;
    private TextView tvAdd, tvReduce, tvCancel, tvConfirm, tvStatus, tvNum, tvModify;
    private View rlTime;
    private RecyclerView quickRecycler;
    private ImageView ivHide;
    /**
     * Only read in the HEAD_SETTING_SUCCESS_STATUS branch of setHeadStatus, where true also hides
     * the answering layout.
     */
    private boolean needSettingAnswer;
    private TimeStatisticsView mStatisticsView;
    private RelativeLayout headLayout;
    private ViewGroup flContent, llBottom;
    private QuickTeaChoiceAdapter quickChoiceAdapter;
    private View.OnClickListener mOnHideClickListener;
    private OnTopicChangeListener mOnTopChangeListener;
    private int currentState = 0;
    /**
     * Handed to the statistics view in initView, so show() stores it before calling init().
     */
    private long startTime;
    private View.OnClickListener onPauseClickListener;
    private OnActionClickListener onActionClickListener; //底部点击事件（确定，取消）
    private View llAnswerIngLayout, llSelectTip;
    /**
     * startIndex and totalNum only take effect when initAdapter builds the first rows, so they
     * must be set before show().
     */
    private int startIndex;
    private int totalNum;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Starts true and is then taken from the clicked class item; every getAllInfo call from this
     * layout passes it on.
     */
    private boolean isAllStudent = true;
    private String taskId;
    private int currentHeadStatus = HEAD_OPEN_STATUS;
    private View llLeftLayout, llRootView;
    /**
     * Taken from the parent desktop when the object is built and not reset by show(), so a class
     * picked earlier still applies after the panel is shown again.
     */
    private String currentDeskTopId = DivisionClassManager.getInstance().getParentDesktopId();
    private String quickChoiceId; //表id
    /**
     * Maps the option index from RefreshInfo to a letter for doSubmitRate: index 2 gives "C" and
     * index 4 gives the empty string, so the lookup covers indices 0 to 4.
     */
    String[] choice = {"A", "B", "C", "D", ""};

    public String getQuickChoiceId() {
        return quickChoiceId;
    }


    /**
     * A nonzero value hides the number-adjust row in initView and is the selection that autoAnswer
     * pushes into the adapter, so it must be set before show().
     */
    private long answer;

    public void setNeedSettingAnswer(boolean needSettingAnswer) {
        this.needSettingAnswer = needSettingAnswer;
    }

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    public long getAutoAnswer() {
        return answer;
    }

    public void setAnswer(long answer) {
        this.answer = answer;
    }

    public String getCurrentDeskTopId() {
        return currentDeskTopId;
    }

    public int getCurrentHeadStatus() {
        return currentHeadStatus;
    }

    /**
     * Before the first show() there is no statistics view, so the wall-clock time is returned.
     */
    public long getCurrentTime() {
        if (mStatisticsView != null) {
            return mStatisticsView.getCurrentTime();
        }
        return System.currentTimeMillis();
    }

    public void show(BaseActivity activity, long startTime, String taskId, String quickChoiceId) {
        this.taskId = taskId;
        this.quickChoiceId = quickChoiceId;
        currentState = 0;
        this.startTime = startTime;
        HLog.d(TAG, "show: activity = " + activity);

        // Removes any earlier overlay and message listener first, so a repeated show() neither
        // stacks two views nor registers the listener twice.
        hide();
        init();
        ViewGroup parentLayout ;
          parentLayout = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        // Added with MATCH_PARENT on both axes, so the panel covers the whole activity content
        // area.
        ViewUtil.addView(parentLayout, contentView, ViewUtil.ViewLevel.MEDIUM);
        KeepSyncManager.setToolInfo(5, quickChoiceId);
    }

    /**
     * Order matters: views are looked up first, then listeners are bound to them, then the adapter
     * is built from startIndex and totalNum, and only then does the counter show totalNum.
     */
    public void init() {
        HLog.d(TAG, "QuickWriteTeaLayout init");
        if (ScreenConfig.isShowWxQrCode()) {
            contentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.quick_choice_tea_layout_screen, null);
        } else {
            contentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.quick_choice_tea_layout, null);
        }
        initView(contentView);
        initListener();
        initAdapter();
        setTopicNum(totalNum);
        // hide() removes this registration, so each show()/hide() pair leaves no listener behind.
        ContextMessage.addMessageListener(messageListener);
    }

    /**
     * 监听答案提交的消息，收到答案刷新数据
     */
    private ContextMessage.IMessageListener messageListener = (messageTag, message) -> {
        // The message is cast to a JSON String and parsed; a bad payload or a missing desk list
        // throws, and the catch only prints the stack trace.
        if ("ACTION_SUBMIT_ANSWER".equals(messageTag)) {
                try {
                    ChoiceSubmitMsg choiceSubmitMsg = GsonUtil.fromJson(ChoiceSubmitMsg.class, (String) message);
                    for (ChoiceSubmitMsg.DesktopInfos desktopInfos : choiceSubmitMsg.getDesktopInfos()) {
                        // A refresh runs for a desk that matches the selected one, or for every
                        // listed desk while the parent (whole-class) desktop is selected, so three
                        // desks in one message with the parent selected give three requests.
                        if (desktopInfos.getDesktopId().equals(currentDeskTopId) || currentDeskTopId.equals(DivisionClassManager.getInstance().getParentDesktopId())) {
                            HLog.d(TAG, "通道快选提交刷新");
                            //刷新数据
                            getAllInfo(currentDeskTopId, isAllStudent);
                        }
                        //设置总提交人数
                        mDivisionClassLayout.setTotalSubmitNumWithRedDot(desktopInfos.getDesktopId(), desktopInfos.getTotalStuNums());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    };

    /**
     * ivHide gets whatever mOnHideClickListener holds at this moment, so a listener set after
     * show() is not applied until the next show().
     */
    private void initListener() {
        ivHide.setOnClickListener(mOnHideClickListener);
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() && OnSyncStatusHelper.getInstance().isNotSync()) {
            ivHide.setVisibility(View.GONE);
        }
        // Each button first asks the debounce helper; an intercepted click is still reported to
        // the tracking SDK and then dropped.
        tvAdd.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mOnTopChangeListener != null) {
                // The layout does not change the topic count itself; the host decides through
                // onChangeTopicNum, with true for add and false for reduce.
                mOnTopChangeListener.onChangeTopicNum(true);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvReduce.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mOnTopChangeListener != null) {
                mOnTopChangeListener.onChangeTopicNum(false);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        rlTime.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (onPauseClickListener != null) {
                onPauseClickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvCancel.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (onActionClickListener != null) {
                // Cancel passes isBack true together with the current head status, so the host can
                // tell which state the user is leaving.
                onActionClickListener.onActionClick(currentHeadStatus, true, currentDeskTopId);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvConfirm.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Confirm goes to the host only once the adapter says every topic has an answer;
            // otherwise a toast asks for all answers.
            if (!getAdapter().isAllSelected()) {
                ToastUtils.showShort("请设置所有答案");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            onActionClickListener.onActionClick(currentHeadStatus, false, currentDeskTopId);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvModify.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The adapter is switched into modify mode before the head shows the modify controls,
            // and setHeadStatus also pauses the timer.
            quickChoiceAdapter.modifyAnswer();
            setHeadStatus(HEAD_MODIFY_STATUS);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Uses the longer debounce window; the spinner must be stopped by hand here
                // because no request will stop it.
                if (QuickClickCheckHelper.getInstance().interceptLongQuickClickEvent()) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                getAllInfo(currentDeskTopId, isAllStudent);
            }
        });
    }

    /**
     * Every outcome clears the refresh spinner. The two-argument success reports the submit rate
     * only when the result has no desktop id, and the one-argument success always reports it; each
     * report passes the handed-in count, the online-student count, 4, the option letter and that
     * option's count.
     */
    private void getAllInfo(String desktopId, boolean isAllStudent) {
        QuickChoiceTeaTask.getAllInfo(taskId, desktopId, isAllStudent, new QuickChoiceTeaTask.OnGetAllInfoListener() {
            @Override
            public void onSuccess(RefreshInfo refreshInfo, int totalSubmitCount) {
                refreshLayout.setRefreshing(false);
                quickChoiceAdapter.refreshAll(refreshInfo);
                if (refreshInfo.getDesktopId() == null) {
                    OnQuickChoiceTeaHelper.getInstance().doSubmitRate(refreshInfo.getHandInNum(), PersonStatisticsHelper.getInstance().getOnlineList().size(),
                            4, choice[refreshInfo.getOptionLocation()],refreshInfo.getOptionChoiceNum());
                }

            }

            @Override
            public void onSuccess(RefreshInfo refreshInfo) {
                refreshLayout.setRefreshing(false);
                quickChoiceAdapter.refreshAll(refreshInfo);
                OnQuickChoiceTeaHelper.getInstance().doSubmitRate(refreshInfo.getHandInNum(), PersonStatisticsHelper.getInstance().getOnlineList().size(),
                        4, choice[refreshInfo.getOptionLocation()],refreshInfo.getOptionChoiceNum());
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // Failure leaves the adapter data as it was and shows the server message.
                refreshLayout.setRefreshing(false);
                ToastUtils.showShort(errorMessage);
            }
        });
    }

    private void initView(View contentView) {
        tvStatus = contentView.findViewById(R.id.tv_status);
        rlTime = contentView.findViewById(R.id.rl_time);
        mStatisticsView = contentView.findViewById(R.id.circle_statistics);
        mStatisticsView.setStartTime(startTime);
        tvReduce = contentView.findViewById(R.id.tv_reduce);
        tvNum = contentView.findViewById(R.id.tv_num);
        tvAdd = contentView.findViewById(R.id.tv_add);
        tvCancel = contentView.findViewById(R.id.tv_cancel);
        tvConfirm = contentView.findViewById(R.id.tv_confirm);
        ivHide = contentView.findViewById(R.id.iv_hide);
        flContent = contentView.findViewById(R.id.fl_content);
        llBottom = contentView.findViewById(R.id.ll_bottom);
        llAnswerIngLayout = contentView.findViewById(R.id.ll_status_ing);
        llLeftLayout = contentView.findViewById(R.id.ll_left_layout);
        llRootView = contentView.findViewById(R.id.ll_root_view);
        LinearLayout numLayout = contentView.findViewById(R.id.numLayout);
        headLayout = contentView.findViewById(R.id.head_layout);
        // Submit type true is set before register so the class list shows submit counts;
        // setTotalSubmitNumWithRedDot later updates them per desk.
        mDivisionClassLayout = new DivisionClassLayout();
        mDivisionClassLayout.setSubmitType(true);
        mDivisionClassLayout.register(llLeftLayout, new DivisionClassLayout.OnClassClickListener() {
            @Override
            public void onClassClick(ClassRoomShowBean item) {
                // The selection is stored before the request so later message-driven refreshes and
                // pull-to-refresh use the same desk and scope.
                isAllStudent = item.isAllStudent();
                currentDeskTopId = item.getDeskTopId();
                getAllInfo(currentDeskTopId, isAllStudent);
            }

            @Override
            public void onScrollTop() {
                if (quickRecycler != null) {
                    quickRecycler.scrollToPosition(0);
                }
            }
        });
        quickRecycler = contentView.findViewById(R.id.quick_recycler);
        tvModify = contentView.findViewById(R.id.tv_modify);
        llSelectTip = contentView.findViewById(R.id.ll_select_tip);
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        // When a preset answer exists, the row for adding and removing topics is hidden.
        if (answer != 0) {
            numLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter's count callback feeds setTopicNum, so tvNum and the button colours follow the
     * adapter after it adds or removes topics.
     */
    private void initAdapter() {
        quickRecycler.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        quickChoiceAdapter = new QuickTeaChoiceAdapter();
        List<MultiItemEntity> data = quickChoiceAdapter.initSubjectData(startIndex, totalNum);
        quickChoiceAdapter.setNewData(data);
        quickChoiceAdapter.setOnUpdateNumListener(num -> setTopicNum(num));
        quickChoiceAdapter.bindToRecyclerView(quickRecycler);
    }

    /**
     * Removing the message listener here keeps submissions from refreshing a detached view; the
     * tool info set in show() is cleared too.
     */
    public void hide() {
        ContextMessage.removeMessageListener(messageListener);
        ViewUtil.removeFromParent(contentView);
        KeepSyncManager.clearToolInfo();
    }

    public QuickTeaChoiceAdapter getAdapter() {
        return quickChoiceAdapter;
    }

    /**
     * Any status other than HEAD_OPEN_STATUS pauses the timer, and only the open branch resumes
     * it. HEAD_MODIFY_STATUS_SUCCESS has no case, so it only pauses the timer and sets the head
     * visibility.
     */
    public void setHeadStatus(int status) {
        this.currentHeadStatus = status;
        if (status != HEAD_OPEN_STATUS) {
            mStatisticsView.onPause();
        }
        // The QR-code screen layout hides the whole head while an answer is being set or changed,
        // and shows it in every other state.
        if (ScreenConfig.isShowWxQrCode()) {
            if (this.currentHeadStatus != HEAD_SETTING_STATUS && this.currentHeadStatus != HEAD_MODIFY_STATUS) {
                headLayout.setVisibility(View.VISIBLE);
            } else {
                headLayout.setVisibility(View.GONE);
            }
        }
        switch (this.currentHeadStatus) {
            case HEAD_OPEN_STATUS: //答题状态
                llAnswerIngLayout.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.GONE);
                llSelectTip.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
                mStatisticsView.onResume();
                break;
            case HEAD_SETTING_STATUS: //设置答案
                tvStatus.setText("请设置答案");
                tvStatus.setVisibility(View.VISIBLE);
                llAnswerIngLayout.setVisibility(View.GONE);
                llBottom.setVisibility(View.VISIBLE);
                llSelectTip.setVisibility(View.VISIBLE);
                tvConfirm.setText("设为答案");
                break;
            case HEAD_SETTING_SUCCESS_STATUS:
                llBottom.setVisibility(View.GONE);
                if (ScreenConfig.isShowWxQrCode()) {
                    // In the QR-code layout the status text becomes INVISIBLE, so it keeps its
                    // space; in the other layout this branch leaves it unchanged.
                    tvStatus.setVisibility(ScreenConfig.isShowWxQrCode() ? View.INVISIBLE : View.GONE);
                }
                llSelectTip.setVisibility(View.GONE);
                tvModify.setVisibility(View.VISIBLE);
                if (needSettingAnswer) {
                    llAnswerIngLayout.setVisibility(View.GONE);
                }
                break;
            case HEAD_MODIFY_STATUS:
                tvStatus.setText("请修改答案");
                tvStatus.setVisibility(View.VISIBLE);
                tvModify.setVisibility(View.GONE);
                llAnswerIngLayout.setVisibility(View.GONE);
                llSelectTip.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.VISIBLE);
                tvConfirm.setText("确定");
                tvCancel.setText("返回");
                break;
        }
    }

    public void setOnHideClickListener(View.OnClickListener onClickListener) {
        mOnHideClickListener = onClickListener;
    }

    public void setOnUpdateNumListener(OnTopicChangeListener listener) {
        this.mOnTopChangeListener = listener;
    }

    public void setOnPauseClickListener(View.OnClickListener onClickListener) {
        this.onPauseClickListener = onClickListener;
    }


    //栏目列表
    public void hideOrShowListLayout(boolean isHide) {
        // INVISIBLE rather than GONE keeps the column's width, so the list does not shift when the
        // class list is toggled.
        llLeftLayout.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
    }

    public void setStartNum(int startNum) {
        this.startIndex = startNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    /**
     * Null checks let this run before init(). The reduce button is dimmed at 1 or below and the
     * add button at 10 or above: num 1 gives a dim reduce and a white add, and num 10 gives the
     * reverse.
     */
    public void setTopicNum(int num) {
        if (tvNum != null) {
            tvNum.setText(String.valueOf(num));
        }
        if (tvReduce != null) {
            tvReduce.setTextColor(Utils.getColor(num > 1 ? R.color.color_white : R.color.quick_choice_color_ff_30));
        }
        if (tvAdd != null) {
            tvAdd.setTextColor(Utils.getColor(num < 10 ? R.color.color_white : R.color.quick_choice_color_ff_30));
        }

    }

    public void removeSubject() {
        if (quickChoiceAdapter != null) {
            quickChoiceAdapter.removeSubject();
        }
    }

    public void addSubject() {
        if (quickChoiceAdapter != null) {
            quickChoiceAdapter.addSubject();
        }
    }

    /**
     * Counts every row the adapter holds, and returns 0 before the first show().
     */
    public int getTotalTopicNum() {
        if (quickChoiceAdapter != null) {
            return quickChoiceAdapter.getData().size();
        }
        return 0;
    }

    public void resume() {
        if (quickChoiceAdapter != null) {
            quickChoiceAdapter.resume();
        }
    }

    /**
     * Index 0 holds the number of questions and index 1 the number already given an answer; both
     * are 0 when no adapter exists yet.
     */
    public int[] getTopicCount() {
        int[] count = new int[2];
        if (quickChoiceAdapter != null) {
            count = quickChoiceAdapter.getTopicCount();
        } else {
            count[0] = 0;//问题个数
            count[1] = 0;//已经设置问题答案的个数
        }
        return count;
    }

    public int getQuickNum() {
        if (quickChoiceAdapter != null) {
            return quickChoiceAdapter.getQuickNum();
        }
        return 0;
    }


    /**
     * Only reports the click to the tracking SDK; the button handlers bound in initListener are
     * separate lambdas.
     */
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnTopicChangeListener {
        void onChangeTopicNum(boolean isAdd);
    }

    /**
     * Puts the adapter into mode 4 and selects the stored answer; called before show() it only
     * logs an error.
     */
    public void autoAnswer() {
        if (quickChoiceAdapter != null) {
            quickChoiceAdapter.setMode(4);
            quickChoiceAdapter.setSelectInfo(answer, true);
        } else {
            HLog.e(TAG, "quickChoiceAdapter 为null 了");
        }
    }

    /**
     * Returns null until init() has looked up the view.
     */
    public View getHideView() {
        return ivHide;
    }


    /**
     * Returns 0 when no adapter has been built yet.
     */
    public int getChoiceItemSize() {
        if (quickChoiceAdapter == null) {
            return 0;
        }
        return quickChoiceAdapter.getChoiceItems();
    }

    /**
     * type is the head status at the time of the click, and isBack is true for the cancel button
     * and false for confirm.
     */
    public interface OnActionClickListener {
        void onActionClick(int type, boolean isBack, String currentDeskTopId);
    }

}
