/*
 * Builds and runs the student-side quick-choice answering overlay for one session. show() calls
 * hide() to detach any earlier view and listener, then inflates the layout, wires the answer
 * adapter, handwriting tools and click listeners, registers a broadcast listener and attaches the
 * view to the activity's content view. Answers travel as long bitmasks from the adapter:
 * submitting either sends the bitmask with empty handwriting data, or first writes and uploads the
 * strokes as a file and then sends the bitmask with the uploaded path. Broadcast messages add or
 * remove topics, switch the head state between doing, setting and ended, and trigger statistics
 * refreshes. Role (assistant, presenter in a linked class) and class mode (formal or auto) decide
 * which controls are visible.
 */
package com.xh.quickchoice.stu.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.QuickToolsStuStatusHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.division_class.StuRelationManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.regularclass.RegularClassLayoutManager;
import com.xh.comm.manager.UploadFileManager;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.quick_choice_module.R;
import com.xh.quickchoice.common.SelectorAnswerBitContent;
import com.xh.quickchoice.common.bean.FormalServiceChoiceInfo;
import com.xh.quickchoice.common.bean.QuickChoiceChannel;
import com.xh.quickchoice.common.bean.QuickChoiceInfo;
import com.xh.quickchoice.common.bean.RefreshInfo;
import com.xh.quickchoice.common.bean.SubjectItem;
import com.xh.quickchoice.stu.adapter.QuickAssistantStuChoiceAdapter;
import com.xh.quickchoice.stu.adapter.QuickStuChoiceAdapter;
import com.xh.quickchoice.stu.task.QuickChoiceStuTask;
import com.xh.quickchoice.tea.task.QuickChoiceTeaTask;
import com.xh.quickchoice.tea.ui.TimeStatisticsView;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHFileUtil;

import frame.utils.ViewUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Holds one quick-choice session; the constructor only stores the info and sizes, and every view
 * field stays null until init() runs, usually through show().
 */
public class QuickChoiceStuLayout {
    private ViewGroup activityView;
    private QuickStuChoiceAdapter quickChoiceAdapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView tvStatus;
    private TimeStatisticsView mStatisticsView;//计时器
    private HandWritingToolView toolsView;
    private View.OnClickListener mOnHideClickListener;
    private ImageView ivHide;
    private SyncHandWritingView handWritingViewStu;
    private View llLeft;
    private BaseActivity mActivity;
    private TextView tvSubmit;
    /**
     * Handed to the timer in initView(), so show() must store it before calling init().
     */
    private long startTime;
    private View contentView;
    /**
     * Zero means there is nothing to resume; any other value is applied to the timer in initView()
     * and must be set before show().
     */
    private long recoveryCurrentTime;
    private TextView myScoreTv;
    private int mStuRealWidth;
    private int mStuRealHeight;
    /**
     * Becomes true after a successful submit, or when setSubmitEnable() gets a non-zero answer; in
     * non-live modes it stops answer edits from re-enabling submit.
     */
    private boolean isComplete;
    /**
     * Baseline compared with the adapter's current bitmask: submit is enabled only when they
     * differ. Besides successful submits, it is reset by topic changes and by setSubmitEnable().
     */
    private long lastAnswer;//上一次提交的答案
    private ImageView ivHideScreen;
    private int isForceSubmit = 1;

    public QuickStuChoiceAdapter getQuickChoiceAdapter() {
        return quickChoiceAdapter;
    }

    /**
     * 正在做题状态
     */
    public static final int DOING_HEAD_STATE = 0;
    /**
     * 答案设置中状态
     */
    public static final int SETTING_HEAD_STATE = 1;
    /**
     * 已结束作答状态
     */
    public static final int DO_END_HEAD_STATE = 2;
    /**
     * Starts in the doing state; only setCurrentHeadStatus() changes it, and that method also
     * drives the visibility of the timer, status text, submit button and score.
     */
    private int currentHeadStatus = DOING_HEAD_STATE;

    private QuickChoiceInfo quickChoiceInfo;
    private OnGetQuickChoiceListListener mOnGetQuickChoiceListListener;
    /**
     * Set on entry to submitAnswer() and cleared on every later outcome: success, failure, upload
     * result, file-write failure, or super-role interception.
     */
    private boolean isSubIng;

    public QuickChoiceStuLayout(QuickChoiceInfo quickChoiceInfo, int stuRealWidth, int stuRealHeight) {
        this.quickChoiceInfo = quickChoiceInfo;
        mStuRealWidth = stuRealWidth;
        mStuRealHeight = stuRealHeight;
    }

    public int getCurrentHeadStatus() {
        return currentHeadStatus;
    }

    public void resetHandWritingView(int stuRealWidth, int stuRealHeight) {
        HLog.d("QuickChoiceStuLayout","重置宽高: stuRealWidth: " + stuRealWidth + " stuRealHeight: " +stuRealHeight);
        this.mStuRealWidth = stuRealWidth;
        this.mStuRealHeight = stuRealHeight;
    }

    public void setRecoveryCurrentTime(long recoveryCurrentTime) {
        this.recoveryCurrentTime = recoveryCurrentTime;
    }


    /**
     * Preset answer from the temp-stop message; after a successful submit it is given to the
     * adapter as the right answer unless needSettingAnswer is true.
     */
    private long autoAnswer;
    private boolean needSettingAnswer;
    /**
     * Set in show() from notLiveModeClass(), so it is true for formal-to-class, formal-to-one and
     * auto classes alike, not only formal-to-class.
     */
    private boolean isFormalToClass;

    /**
     * Enables submit only when the adapter reports every topic selected; it needs show() or init()
     * first, because tvSubmit and the adapter are created there.
     */
    public void submitEnable() {
        tvSubmit.setEnabled(quickChoiceAdapter.isAllSelected());
    }

    /**
     * The order matters: startTime must be stored before init() reads it for the timer, and hide()
     * runs first so an earlier view and message listener are not left registered.
     */
    public void show(BaseActivity activity, long startTime, String currentQuickId) {
        isFormalToClass = notLiveModeClass();
        this.startTime = startTime;
        HLog.d("QuickChoiceStuLayout","show: activity = " + activity);
        hide();
        init(activity);
        activityView = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(llp);
        // Fills the activity's content view because of the MATCH_PARENT params set just above; the
        // MEDIUM level is passed through to ViewUtil.
        ViewUtil.addView(activityView, contentView, ViewUtil.ViewLevel.MEDIUM);
        // Records the current quick id for recovery; hide() clears it again.
        SynRecoverHelper.setToolInfo(5, currentQuickId);
        ContextMessage.sendMsg("action_fast_tool_open", "");
    }

    /**
     * Runs after a topic is added or removed. It resets the baseline to the current bitmask, so
     * submit stays disabled until the student changes an answer again; in live mode it is also
     * disabled when the adapter has no answer.
     */
    private void topicChangeStatus() {
        lastAnswer = quickChoiceAdapter.getBitContent();
        if (!isFormalToClass && !quickChoiceAdapter.hasAnswer){
            tvSubmit.setEnabled(false);
        }
    }

    /**
     * Sends the current selection with clickStatus 0, the same value used by the temp-stop
     * auto-submit, not the 1 used by the button.
     */
    public void recoverySubmitAnswer(){
        submitAnswer(quickChoiceInfo.getStuQuickChoiceId(), 0, quickChoiceAdapter.getBitContent());
    }
    /**
     * 提交答案
     */
    private void submitAnswer(String stuQuickChoiceId, int clickStatus, long bitContent) {
        // Super-role interception returns before any network call, clearing the in-flight flag so
        // that a later attempt is not blocked.
        if (SuperRoleConfig.isInterceptInteractive(true)){
            HLog.d("QuickChoiceStuLayout","超级学生无法提交答案");
            isSubIng = false;
            return;
        }
        // While a request is in flight, a duplicate call is dropped rather than queued, so a
        // temp-stop auto-submit that arrives during a button submit is lost.
        if (isSubIng){
            return;
        }
        isSubIng = true;
        String data = handWritingViewStu.getStrokes();
        // With no strokes the answer is sent directly with empty data; otherwise the strokes go
        // through a file upload first and the resulting path becomes the data.
        if (TextUtils.isEmpty(data)) {
            data = "";
            submit(stuQuickChoiceId, clickStatus, bitContent, data);
        } else {
            upLoadStroke(stuQuickChoiceId, data, clickStatus, bitContent);
        }
    }


    /**
     * @param stuQuickChoiceId 快选的id
     * @param clickStatus      是否点击提交按钮
     * @param bitContent       答案
     * @param data             手写书写的内容
     */
    private void submit(String stuQuickChoiceId, int clickStatus, long bitContent, String data) {
        HLog.d("list",SelectorAnswerBitContent.getAnswerList(bitContent).toString());
        // Success records the sent bitmask as the new baseline and clears the adapter's stored
        // selection for this quick id.
        QuickChoiceStuTask.submitAnswer(quickChoiceInfo.getTaskId(), stuQuickChoiceId, clickStatus, bitContent, data, new QuickChoiceStuTask.OnSubmitAnswerListener() {
            @Override
            public void success() {
                isComplete = true;
                isSubIng = false;
                lastAnswer = bitContent;
                LogUtils.e("cb","学生提交了！！！！！+autoAnswer:"+autoAnswer);
                ToastUtils.showShort("提交答案成功");
                // In non-live modes the button disappears after a successful submit; in live mode
                // it is only disabled, and the answer-change listener can enable it again.
                if (notLiveModeClass()){
                    tvSubmit.setVisibility(View.GONE);
                }else {
                    tvSubmit.setEnabled(false);
                }
                quickChoiceAdapter.deleteSelectInfo(stuQuickChoiceId);
                LogUtils.e("cb","预设答案4："+autoAnswer);
                // When the temp-stop message said no answer setting is needed, the preset answer
                // is shown as correct and statistics are fetched; otherwise nothing more is done
                // here.
                if (!needSettingAnswer){
                    quickChoiceAdapter.setRightAnswer(autoAnswer);
                    submitSuccessRefresh();
                }
            }

            @Override
            public void failed(int code, String errorMsg) {
                isSubIng = false;
                // A 430 code also reports a tool-open failure to the status helper before the
                // error toast.
                if (code == 430) {
                    QuickToolsStuStatusHelper.getInstance().openToolFailed(4);
                }
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    //上传文件
    private void upLoadStroke(String stuQuickChoiceId, String data, int clickStatus, long  bitContent) {
        //笔锋保存的文件路径
        String path = FilePathUtil.getStuQuickChoiceStrokePath(stuQuickChoiceId, StudentClassRoomConfig.getInstance().getStudentId());
        // If the stroke file cannot be written, the flag is cleared and nothing is sent, with no
        // toast shown.
        if (XHFileUtil.writeFileFromString(path, data, false)) {
            UploadFileManager.INSTANCE.singleUpload(new File(path).getPath(), new UploadFileManager.UploadFileResultObserver() {
                @Override
                public void onSingleSuccessCallBack(String filePath) {
                    // The uploaded file's path replaces the raw stroke data as the handwriting
                    // argument to submit().
                    isSubIng = false;
                    HLog.e("QuickChoiceStuLayout", "path是：" + filePath);
                    submit(stuQuickChoiceId, clickStatus, bitContent, filePath);
                }

                @Override
                public void onFailedCallBack(String fileFlag, int errorType, String errorFile) {
                    // Upload failure ends the attempt, and the student must press submit again; no
                    // answer is sent without the note.
                    isSubIng = false;
                    HLog.e("QuickChoiceStuLayout", "上传快选笔记失败了__reqFlag:" + fileFlag + "errorCode:" + errorType + "errorStr:" + errorFile);
                    ToastUtils.showShort("上传笔记失败，请重新提交");
                }
            }, true);
        } else {
            isSubIng = false;
        }
    }


    /**
     * 初始化
     */
    public void init(BaseActivity activity) {
        // The steps run in order because each uses fields set by the earlier ones: the views must
        // exist before the adapter binds to recyclerView, and before the listeners attach. The
        // hide listener is read here, so setOnHideClickListener() must be called before init() to
        // take effect.
        mActivity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.quick_choice_stu_layout, null);
        initView(contentView);
        initAdapter();
        initHandView();
        initListener();
        // hide() removes this listener; show() calls hide() first, so the listener is not
        // registered twice.
        ContextMessage.addMessageListener(messageListener);
    }


    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        // Assistants get the assistant adapter subclass; all later calls go through the shared
        // QuickStuChoiceAdapter type.
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            quickChoiceAdapter = new QuickAssistantStuChoiceAdapter();
        } else {
            quickChoiceAdapter = new QuickStuChoiceAdapter();
        }
        quickChoiceAdapter.setQuickId(quickChoiceInfo.getStuQuickChoiceId());
        // Example: the baseline is 3. Reselecting to get bitmask 3 disables submit, while bitmask
        // 5 enables it if the adapter has an answer. In non-live modes, once complete, edits only
        // log the click and leave the button as it is.
        quickChoiceAdapter.setOnAnswerChangeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFormalToClass && isComplete){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                long answer = quickChoiceAdapter.getBitContent();
                LogUtils.e("cb","bitContent:"+answer+"lastAnswer:"+lastAnswer+"hasAnswer:"+quickChoiceAdapter.hasAnswer);
                tvSubmit.setEnabled(quickChoiceAdapter.hasAnswer && (answer != lastAnswer));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        int stuTotalNum = quickChoiceInfo.getTotalTopicNum();
        int startNum = quickChoiceInfo.getStartNum();
        // Rows are built from the start number and total count in the session info, then bound to
        // the list.
        List<MultiItemEntity> subjectDatas = quickChoiceAdapter.initSubjectData(startNum, stuTotalNum);
        quickChoiceAdapter.setNewData(subjectDatas);
        quickChoiceAdapter.bindToRecyclerView(recyclerView);

    }

    private void initView(View contentView) {
        handWritingViewStu = contentView.findViewById(R.id.handWritingViewStu);
        toolsView = contentView.findViewById(R.id.toolsView);
        mStatisticsView = contentView.findViewById(R.id.circle_statistics);
        myScoreTv = contentView.findViewById(R.id.myScoreTv);
        mStatisticsView.setStartTime(startTime);
        // A non-zero recovery time overrides the timer's current time, so a restored session
        // continues instead of restarting.
        if (recoveryCurrentTime != 0) {
            mStatisticsView.setCurrentTime(recoveryCurrentTime);
        }
        // Auto and formal-to-one classes hide the score and timer, and register the interaction
        // layout with the regular-class layout manager.
        if (StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()) {
            myScoreTv.setVisibility(View.GONE);
            mStatisticsView.setVisibility(View.GONE);
            RegularClassLayoutManager.getInstance().register(contentView.findViewById(R.id.layout_interaction));
        }
        tvStatus = contentView.findViewById(R.id.tv_status);
        ivHide = contentView.findViewById(R.id.img_hide);
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        llLeft = contentView.findViewById(R.id.llLeft);
        tvSubmit = contentView.findViewById(R.id.tvSubmit);
        ivHideScreen = contentView.findViewById(R.id.img_hide_screen);
        // Submit starts disabled; the answer-change listener or setSubmitEnable() turns it on.
        tvSubmit.setEnabled(false);
        // Assistants never write, submit or see a score. When the QR code screen is shown, the
        // alternate hide button replaces the normal one, matching isAssistantScreen().
        if (RoleJudgmentHelper.getInstance().isAssistant()){
            handWritingViewStu.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
            myScoreTv.setVisibility(View.GONE);
            if (ScreenConfig.isShowWxQrCode()){
                ivHide.setVisibility(View.GONE);
                ivHideScreen.setVisibility(View.VISIBLE);
            }
        }
        // For the app variant checked by isYunKeTangApp, while not syncing, both hide buttons are
        // hidden and the room_quick view is made clickable.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() && OnSyncStatusHelper.getInstance().isNotSync()){
            ivHide.setVisibility(View.GONE);
            ivHideScreen.setVisibility(View.GONE);
            contentView.findViewById(R.id.room_quick).setClickable(true);
        }

    }

    /**
     * The timer is paused in any state other than doing, and resumed only in the doing branch.
     * isSubmit is passed through to the adapter's continueAnswer() or stopAnswer().
     */
    public void setCurrentHeadStatus(int currentHeadStatus, boolean isSubmit) {
        this.currentHeadStatus = currentHeadStatus;
        if (currentHeadStatus!=DOING_HEAD_STATE){
            mStatisticsView.onPause();
        }
        if (currentHeadStatus == DOING_HEAD_STATE) {
            // The timer reappears only outside auto and formal-to-one classes, the same modes in
            // which initView() hid it.
            if (!StudentClassRoomConfig.getInstance().isAutoClass() && !StudentClassRoomConfig.getInstance().isFormalToOne()) {
                mStatisticsView.setVisibility(View.VISIBLE);
            }
            tvStatus.setVisibility(View.GONE);
            if (RoleJudgmentHelper.getInstance().isAssistant()){
                tvSubmit.setVisibility(View.GONE);
            }else {
                tvSubmit.setVisibility(View.VISIBLE);
            }
            quickChoiceAdapter.continueAnswer(isSubmit);
            mStatisticsView.onResume();
            myScoreTv.setVisibility(View.GONE);
        } else if (currentHeadStatus == SETTING_HEAD_STATE) { //答案设置中，此时不可提交答案
            mStatisticsView.setVisibility(View.GONE);
            if (RoleJudgmentHelper.getInstance().isAssistant()){
                tvStatus.setText("答案设置中");
            }else {
                tvStatus.setText("已结束作答，答案设置中...");
            }
            tvStatus.setVisibility(View.VISIBLE);
            tvSubmit.setVisibility(View.GONE);
            quickChoiceAdapter.stopAnswer(isSubmit);
            myScoreTv.setVisibility(View.GONE);
        } else if (currentHeadStatus == DO_END_HEAD_STATE) {
            mStatisticsView.setVisibility(View.GONE);
            tvStatus.setText("已结束作答");
            if (RoleJudgmentHelper.getInstance().isAssistant()) {
                tvStatus.setVisibility(View.VISIBLE);
            } else {
                tvStatus.setVisibility(View.GONE);
            }
            tvSubmit.setVisibility(View.GONE);
            quickChoiceAdapter.stopAnswer(isSubmit);
            if (!StudentClassRoomConfig.getInstance().isAutoClass()
                    && !StudentClassRoomConfig.getInstance().isFormalToOne()
                    && !RoleJudgmentHelper.getInstance().isAssistant()) {
                myScoreTv.setVisibility(View.VISIBLE);
            }

        }
    }

    public static final int QUICK_CHOICE_STATUS_CLOSE = 1;
    /**
     * Dispatches on the action string and casts data to the type each action carries, so a payload
     * of another type throws ClassCastException. Unknown actions are ignored.
     */
    ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object data) {
            if ("ACTION_ADD_SUBJECT".equals(action)) {
                quickChoiceAdapter.addSubject((String) data);
                topicChangeStatus();
            } else if ("ACTION_REMOVE_SUBJECT".equals(action)) {
                quickChoiceAdapter.removeSubject((String) data);
                topicChangeStatus();
            } else if ("ACTION_TEA_SET_ANSWER".equals(action)) {//公布答案
                setCurrentHeadStatus(DO_END_HEAD_STATE, false);
                quickChoiceAdapter.teaSetAnswer((String) data);
            }else if ("action_temp_stop".equals(action)){//预设答案
                QuickChoiceChannel.TempStopInfo tempStopInfo = (QuickChoiceChannel.TempStopInfo) data;
                setCurrentHeadStatus(tempStopInfo.quickStatus, false);
                autoAnswer = tempStopInfo.answer;
                needSettingAnswer = tempStopInfo.needSettingAnswer;
                LogUtils.e("cb","预设答案2 autoAnswer:"+autoAnswer+"___answer:"+tempStopInfo.answer+"needSettingAnswer:"+needSettingAnswer);
                submitAnswer(tempStopInfo.getStuQuickChoiceId(),0,quickChoiceAdapter.getBitContent());
            }else if ("action_cancel_stop".equals(action)){
                setCurrentHeadStatus(DOING_HEAD_STATE, false);
            } else if ("ACTION_STU_RANK_INFO".equals(action)) {
                refresh(false);
            } else if ("ACTION_SUBMIT_ANSWER".equals(action)) {
                refresh(false);
            } else if ("formal_service_action".equals(action)){
                // Only the statistics for the current desktop are applied; a missing relation, a
                // null map or a missing key leaves the adapter unchanged.
                FormalServiceChoiceInfo formalServiceChoiceInfo = (FormalServiceChoiceInfo) data;
                StuRelationManager.StuRelation stuRelation = StuRelationManager.getStuRelation();
                if (stuRelation!=null){
                    String currentDesktopId = stuRelation.getCurrentDesktopId();
                    HashMap<String, FormalServiceChoiceInfo.ChoiceInfo> totalStaticsInfo = formalServiceChoiceInfo.getTotalStaticsInfo();
                    if (null!=totalStaticsInfo && totalStaticsInfo.containsKey(currentDesktopId)){
                        FormalServiceChoiceInfo.ChoiceInfo choiceInfo = totalStaticsInfo.get(currentDesktopId);
                        quickChoiceAdapter.setComplete(choiceInfo.complete());
                        quickChoiceAdapter.upSelectCount(choiceInfo.getOptionSelectLists());
                    }
                }
            }
        }
    };

    private void initListener() {
        // Pull-to-refresh is disabled in formal-to-class mode; elsewhere it refreshes without
        // reporting.
        refreshLayout.setEnabled(!StudentClassRoomConfig.getInstance().isFormalToClass());
        refreshLayout.setOnRefreshListener(()-> refresh(false));
        // A button press submits with clickStatus 1, unlike the 0 used by recovery and temp stop.
        tvSubmit.setOnClickListener(v -> {
            submitAnswer(quickChoiceInfo.getStuQuickChoiceId(), 1, quickChoiceAdapter.getBitContent());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Binds the hide callback to whichever hide button initView() left visible for this role
        // and screen.
        if (isAssistantScreen()){
            ivHideScreen.setOnClickListener(mOnHideClickListener);
        } else {
            ivHide.setOnClickListener(mOnHideClickListener);
        }


    }

    /**
     * True only for an assistant on a screen showing the QR code.
     */
    public static boolean isAssistantScreen() {
        return RoleJudgmentHelper.getInstance().isAssistant() && ScreenConfig.isShowWxQrCode();
    }

    /**
     * Differs from refresh() in that the submit rate is always reported, even before the
     * long-click interception check.
     */
    private void submitSuccessRefresh() {
        QuickChoiceStuTask.getAllInfo(quickChoiceInfo.getQuickChoiceId(), quickChoiceInfo.getTaskId(), new QuickChoiceTeaTask.OnGetAllInfoListener() {
            @Override
            public void onSuccess(RefreshInfo refreshInfo, int doneNum) {
            }

            @Override
            public void onSuccess(RefreshInfo refreshInfo) {
                HLog.d("cb", "提交后刷新快选，上报结果");
                // Reports the option letter found in choice at refreshInfo's option location.
                QuickToolsStuStatusHelper.getInstance().doSubmitRate(4, 1, 1,4, choice[refreshInfo.getOptionLocation()], 1);
                // When the long-click check intercepts, only the refresh spinner is stopped, and
                // the adapter and score are left unchanged.
                if(QuickClickCheckHelper.getInstance().interceptLongQuickClickEvent()) {// 被拦截时直接返回
                    refreshLayout.setRefreshing(false);
                    return;
                }
                refreshLayout.setRefreshing(false);
                // The adapter is marked complete whenever the server's answer bitmask is non-zero.
                quickChoiceAdapter.setComplete(refreshInfo.getMyAnswer() != 0);
                quickChoiceAdapter.refreshAll(refreshInfo);
                HLog.e("cb","自己得分："+refreshInfo.getMyScore());
                myScoreTv.setText(refreshInfo.getMyScore() + "分");
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                refreshLayout.setRefreshing(false);
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    /**
     * isClick controls only the rate report; every call in this class passes false.
     */
    public void refresh(boolean isClick) {
        QuickChoiceStuTask.getAllInfo(quickChoiceInfo.getQuickChoiceId(), quickChoiceInfo.getTaskId(), new QuickChoiceTeaTask.OnGetAllInfoListener() {
            @Override
            public void onSuccess(RefreshInfo refreshInfo, int doneNum) {
            }

            @Override
            public void onSuccess(RefreshInfo refreshInfo) {
                if(QuickClickCheckHelper.getInstance().interceptLongQuickClickEvent()) {// 被拦截时直接返回
                    refreshLayout.setRefreshing(false);
                    return;
                }
                if (isClick) {
                    QuickToolsStuStatusHelper.getInstance().doSubmitRate(4, 1, 1,4,choice[refreshInfo.getOptionLocation()], 1);
                }
                refreshLayout.setRefreshing(false);
                quickChoiceAdapter.setComplete(refreshInfo.getMyAnswer() != 0);
                quickChoiceAdapter.refreshAll(refreshInfo);
                HLog.e("cb","自己得分："+refreshInfo.getMyScore());
                myScoreTv.setText(refreshInfo.getMyScore() + "分");
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                refreshLayout.setRefreshing(false);
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    /**
     * Maps option locations 0 to 3 to the letters A to D, with a fifth entry at location 4.
     */
    String[] choice = {"A","B","C","D",""};

    /**
     * In a linked class a non-presenter gets no tool bar, and the handwriting view is never
     * attached to it.
     */
    private void initHandView() {
        if (ClassRoomConfig.getInstance().isLinkClass() && !RoleJudgmentHelper.getInstance().isPresenter()) {
            toolsView.setVisibility(View.GONE);
            return;
        }
        toolsView.resetUI();
        toolsView.setHandWritingView(handWritingViewStu);
    }

    /**
     * isShow true makes llLeft invisible while it keeps its space in the layout; false shows it.
     */
    public void hideOrShowListLayout(boolean isShow) {
        if (isShow) {
            llLeft.setVisibility(View.INVISIBLE);
        } else {
            llLeft.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses show(): it unregisters the message listener, detaches the view and clears the
     * recovery tool info.
     */
    public void hide() {
        ContextMessage.removeMessageListener(messageListener);
        ViewUtil.removeFromParent(contentView);
        SynRecoverHelper.clearToolInfo();
    }

    public void setOnGetQuickWriteListListener(OnGetQuickChoiceListListener onGetQuickChoiceListListener) {
        mOnGetQuickChoiceListListener = onGetQuickChoiceListListener;
    }

    /**
     * Read only by initListener() and getHideView(), so it must be set before show() for the click
     * to be bound.
     */
    public void setOnHideClickListener(View.OnClickListener onHideClickListener) {
        mOnHideClickListener = onHideClickListener;
    }

    /**
     * Adjusts the row count by the difference. With subjects 1 to 5, a total of 8 adds subjects 6
     * to 8 and a total of 3 removes 5 and 4; equal counts change nothing. Before show() there is
     * no adapter, so this does nothing. Unlike the message path, the submit baseline is not reset
     * here.
     */
    public void updateTopicNum(QuickChoiceInfo quickChoiceInfo) {
        if (quickChoiceAdapter == null) return;
        int currentTitleTotalNum = quickChoiceAdapter.getData().size();
        int stuTotalNum = quickChoiceInfo.getTotalTopicNum();
        // addSubject and removeSubject take the subject's number, counted on from the last one.
        List<SubjectItem> subjects = quickChoiceAdapter.getSubjectItems();
        // An empty list starts numbering from zero, so a total of 2 adds subjects 1 and 2.
        int lastIndex = subjects.isEmpty() ? 0 : subjects.get(subjects.size() - 1).getIndex();
        boolean isAddDirection = stuTotalNum > currentTitleTotalNum;
        if (isAddDirection) {
            int addNum = stuTotalNum - currentTitleTotalNum;
            for (int i = 0; i < addNum; i++) {
                quickChoiceAdapter.addSubject(String.valueOf(++lastIndex));
            }
        } else {
            int removeNum = currentTitleTotalNum - stuTotalNum;
            for (int i = 0; i < removeNum; i++) {
                quickChoiceAdapter.removeSubject(String.valueOf(lastIndex--));
            }
        }
    }

    /**
     * Returns the current strokes for saving on close; the result may be empty when nothing was
     * written.
     */
    public String saveCloseHandWriting() {
        return handWritingViewStu.getStrokes();
    }

    /**
     * Chooses the button with the same rule that initListener() uses to bind the hide callback.
     */
    public View getHideView() {
        if (isAssistantScreen()){
            return ivHideScreen;
        }else {
            return ivHide;
        }
    }

    /**
     * Restores a previously submitted answer as the baseline; a non-zero value enables submit and
     * marks both this layout and the adapter complete.
     */
    public void setSubmitEnable(long lastAnswer){
        this.lastAnswer = lastAnswer;
        tvSubmit.setEnabled(lastAnswer != 0);
        isComplete = lastAnswer != 0;
        quickChoiceAdapter.setComplete(isComplete);
        // Equivalent to notLiveModeClass() && lastAnswer != 0. Example: an auto class restored
        // with bitmask 6 hides submit, as after a successful submit, while a live class with 6
        // keeps it visible and enabled.
        if (!(!notLiveModeClass() || lastAnswer == 0)){
            tvSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * True for formal-to-class, formal-to-one or auto classes; only the remaining live mode
     * returns false.
     */
    private boolean notLiveModeClass(){
        return StudentClassRoomConfig.getInstance().isFormalToClass()
                || StudentClassRoomConfig.getInstance().isFormalToOne()
                || StudentClassRoomConfig.getInstance().isAutoClass();
    }

    /**
     * Callback type stored by setOnGetQuickWriteListListener().
     */
    public interface OnGetQuickChoiceListListener {
        void onGetList();
    }
}
