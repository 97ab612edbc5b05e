/*
 * Runs the student side of a synchronous session that a teacher leads. It reads the session data
 * from the launching intent, waits for the first layout to size the answer area against the
 * teacher's dimensions, and then commits one fragment chosen by sync type. Incoming messages reach
 * onMsgEvent. It filters them by task id and by role (simple app, assistant) and routes strokes,
 * scale, scroll, scratch-paper, lock and score changes either to that fragment or to the attached
 * material view. In the simple app the head bar's handwriting tool is bound to the fragment's and
 * the material's handwriting views, and local strokes go back out through SynChannelManager.
 * Shared state lives in StudentClassRoomConfig and several singletons, which initView registers
 * with and onMyDestroy unregisters from.
 */
package com.xh.synchronous.ui.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.askanswer.StuPlayerStatusHelper;
import com.xh.business_module.askanswer.StuScreenNumHelper;
import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.DragFoldLayout2;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.helper.SynPermissionHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.interfaces.IBlackboard;
import com.xh.business_module.leave.BarrageManager;
import com.xh.business_module.leave.LeaveHandManager;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.MessageHandleHelperForStudentList;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.business_module.synchronous.bean.StuAskNewestDataBean;
import com.xh.business_module.synchronous.bean.StudentScoreChannelBean;
import com.xh.business_module.synchronous.bean.SynAttachMaterialBean;
import com.xh.business_module.synchronous.bean.SynCommonDetailBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.synchronous.manager.SynChannelManager2;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.bean.channel.RevokeStrokesBean;
import com.xh.comm.bean.channel.SynScratchPaperVisible;
import com.xh.comm.material.weiget.StudentMaterialTaskButton;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.weiget.VolumeWaveLineLayout;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.simple.tea.weiget.SimpleScoreViewGroup;
import com.xh.stu.manager.CheckTaskMaterialManager;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.sync_module.R;
import com.xh.synchronous.base.BaseSynActivity;
import com.xh.synchronous.base.BaseSynFragment;
import com.xh.synchronous.base.BaseSynSimpleFragment;
import com.xh.synchronous.manager.StuSynModuleHelper;
import com.xh.synchronous.manager.SyncBridgeManager;
import com.xh.synchronous.presenter.impl.SynStuPresenter;
import com.xh.synchronous.ui.ISynSimpleTopicView;
import com.xh.synchronous.ui.ISynchronousStudentView;
import com.xh.synchronous.ui.impl.base.BaseSynChoiceDetailAnswerFragment;
import com.xh.synchronous.ui.impl.base.BaseSynCompletionDetailFragment;
import com.xh.synchronous.ui.impl.base.SynSimpleTopicFragment;
import com.xh.synchronous.ui.impl.stu.SynStuImageFragment;
import com.xh.synchronous.ui.impl.stu.SynStuLargeImageFragment;
import com.xh.synchronous.ui.impl.stu.SynStuSimpleTopicFragment;
import com.xh.synchronous.ui.impl.tea.SynTeaImageFragment;
import com.xh.synchronous.ui.impl.tea.SynTeaLargeImageFragment;
import com.xh.synchronous.ui.impl.tea.SynTeaSimpleTopicFragment;
import com.xh.synchronous.weiget.MaterialSynTaskView;
import com.xh.synchronous.weiget.SynScrollImageButton;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.tea.weiget.SynchronousSectorView;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHSPUtil;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.KeyBoardUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class SynStuActivity extends BaseSynActivity<ISynchronousStudentView, SynStuPresenter>
        implements ISynchronousStudentView, View.OnClickListener, IBlackboard {
    private static final String TAG = "SynStuActivity";
    /**
     * Static, so the list size and the position below are shared by every instance of this
     * activity. initData and the student-change message overwrite both before initIndexView reads
     * them.
     */
    private static int stuListSize;
    private static int mCurrentPosition;
    private boolean mIsComment;

    private StudentMaterialTaskButton mMaterialTaskBtn;
    private MaterialSynTaskView mMaterialTaskView;
    private int mMaterialType;
    private String mFavoId;
    private int mStuId;
    private String mStuName;
    private String mDesktopId;

    /**
     * mIsHandwriting is set only in initLayout: true for sync type 9 and false for type 10. It
     * decides whether a clear on the teacher simple-topic fragment also sends an all-clear on the
     * channel.
     */
    private boolean mIsFromCollect, mIsSimpleApp, mIsHandwriting;

    private int mStuTotalCount;
    /**
     * 学生试卷的真实宽高度，和画面比等尺缩放
     */
    private int mStuRealWidth;
    private int mStuRealHeight;
    /**
     * 学生界面的缩放比
     */
    private float mScaleSize;
    /**
     * 字体缩放尺度
     */
    private float mTextScaleSize;
    /**
     * The teacher's answer-area size is copied from synchronousBean in setArea. It is the
     * reference rectangle that the student area is aspect-fitted to.
     */
    private int mTeaAreaWidth;
    private int mTeaAreaHeight;
    private String mTaskId;
    private int mTaskType;
    private int mSynchronousType;
    private VolumeWaveLineLayout mVolumeViewLayout;
    private boolean mSortBypercent;
    private View synchronousHead;

    private FrameLayout mFlSynContent;
    private LinearLayout mLlSynContent;

    private SynHeadBar synHeadBar;
    private HandWritingToolView mHandWritingToolView;
    private BaseSynFragment mFragment;

    private FrameLayout mFrameLayoutArea;
    private FrameLayout mSynDetailFrameLayout;
    private ImageView mBtnLastPage;
    private ImageView mBtnNextPage;
    private LinearLayout mLlStudentInfo;
    private SimpleScoreViewGroup mScoreViewGroup;
    private DragFoldLayout2 mDragFoldLayout;
    private FrameLayout mHeadTaskLayout;
    /**
     * RestoreRunnable sets this when a page snapshot arrives while the activity is not resumed.
     * onResume then asks the teacher for the newest data once and resets it.
     */
    private boolean mIsNeedAskNewestData;
    private boolean isDestroy;
    //标记学生助教端
    private boolean mIsAssistant;
    /**
     * Passed as the lock argument to every channel send in this activity (sendAllClear,
     * sendRealTimeAction, sendOpenOrCloseState). It starts locked and is replaced whenever an
     * "action_syn_lock" message arrives.
     */
    private boolean mIsLock = true;
    /**
     * Static and public, so it holds the raw screen position of the latest touch-down seen by
     * whichever instance received it last.
     */
    public static Point point = new Point();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN updates the point, so moves and ups leave it at the press location.
        // Every event still goes on to the normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_synchronous_student;
    }

    @Override
    public void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mIsSimpleApp = RoleJudgmentHelper.getInstance().isSimpleApp();
        mIsAssistant = RoleJudgmentHelper.getInstance().isAssistant();
        synHeadBar = findViewById(R.id.synHeadBar);
        synchronousHead = synHeadBar;
        mHandWritingToolView = synHeadBar.getHandWritingTool();
        // Assistants have the tool bar hidden entirely, and the simple app forces it visible. Any
        // other role keeps the visibility the head bar already had.
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            synHeadBar.hideHandWritingToolView();
        } else if (mIsSimpleApp) {
            mHandWritingToolView.setVisibility(View.VISIBLE);
        }
        mFlSynContent = findViewById(R.id.fl_syn_student_content);

        mLlSynContent = findViewById(R.id.ll_syn_student_content);
        // The layout's own handwriting tool view and sector view are kept invisible. The tool used
        // everywhere else is the one taken from the head bar above.
        HandWritingToolView mOldHandWritingToolsView = findViewById(R.id.synchronous_handwriting_tools_view);
        mFrameLayoutArea = findViewById(R.id.fl_synchronous_activity);
        mOldHandWritingToolsView.setVisibility(View.INVISIBLE);
        mHeadTaskLayout = generateFindViewById(R.id.study_task_head_frame);

        SynchronousSectorView mSynchronousSectorView = findViewById(R.id.synchronous_sector_view);
        mSynchronousSectorView.setVisibility(View.INVISIBLE);
        LinearLayout close = findViewById(R.id.btn_close_synchronous_handwriting);
        close.setVisibility(View.VISIBLE);

        ImageView closeImg = findViewById(R.id.btn_close_synchronous_handwriting_iv);
        closeImg.setVisibility(View.GONE);
        mLlStudentInfo = generateFindViewById(R.id.ll_syn_single_student_info);
        close = generateFindViewById(R.id.btn_close_synchronous_handwriting);
        close.setAlpha(0.8f);
        mVolumeViewLayout = generateFindViewById(R.id.volumeLayout);
        mSynDetailFrameLayout = generateFindViewById(R.id.syn_detail_ft);
        mBtnLastPage = generateFindViewById(R.id.btn_syn_last_page);
        mBtnNextPage = generateFindViewById(R.id.btn_syn_next_page);
        mDragFoldLayout = findViewById(com.xh.simple_module.R.id.drag_fold_layout);
        mDragFoldLayout.setBackgroundResource(com.xh.simple_module.R.drawable.shape_score_min_background2);
        mScoreViewGroup = findViewById(R.id.score_view_group);
        mBtnLastPage.setOnClickListener(this);
        mBtnNextPage.setOnClickListener(this);
        // initSynData must run before the sync-status call and the helper registrations below,
        // because those read mIsComment, mTaskId and mSynchronousType, which are filled from the
        // intent.
        initSynData(getIntent());
        OnSyncStatusHelper.getInstance().doSyncStatus(true, mIsComment);

        // Removes any reminder dialog with this tag that is still showing, going through
        // ViewHandler.runOnMain.
        ViewHandler.runOnMain(() -> DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog"));

        OnHandsUpStatusHelper.getInstance().addHandsUpStatusListener(handsUpStatusListener);

        //设置同步发起状态
        StudentClassRoomConfig.getInstance().setStuSyncStatus(true);
        BarrageManager.getInstance().init();
        PrePareToolManager.prepareSynStatus(mTaskId, true);
        HLog.d(TAG, "init this:" + this + "taskId:" + mTaskId);
        // When recovery fires, the helper is kept in recoverHelper so the next full page snapshot
        // from the teacher can call recoverComplete on it. The teacher is also told that this
        // student is online again.
        new SynRecoverHelper(mSynchronousType, mTaskId).register(this, new SynRecoverHelper.Listener() {
            @Override
            public void onRecover(SynRecoverHelper synRecoverHelper) {
                recoverHelper = synRecoverHelper;
                sendOnLineNotification();
            }
        });
        new SynPermissionHelper().listener(this);
        SynRecoverHelper.setSynTaskId(mTaskId);
        SynRecoverHelper.isPreEnterSync = false;
        // Only the non-assistant simple app gets an interactive tool bar. In comment mode for
        // types 8, 9 and 10 it also shows the page arrows (unless opened from a collection) and
        // forwards score taps to the fragment. That fragment must implement ISynSimpleTopicView.
        if (mIsSimpleApp && !mIsAssistant) {
            initHandWritingTool();
            if ((mSynchronousType == 8 || mSynchronousType == 9 || mSynchronousType == 10) && mIsComment) {
                showStudentName(mStuName);
                if (!mIsFromCollect) {
                    mBtnLastPage.setVisibility(View.VISIBLE);
                    mBtnNextPage.setVisibility(View.VISIBLE);
                }
                mScoreViewGroup.registerScoreClickObserver((selected, score) -> ((ISynSimpleTopicView) mFragment).setFinalScoreText(score, true));
            }
        }

        // destroyOnce removes this listener under the same simple-app condition, so registration
        // and removal stay paired.
        if (RoleJudgmentHelper.getInstance().isSimpleApp()){
            MessageHandleHelperForStudentList.getInstance().addOnMessageHandlerListener(onMessageHandlerListener);
        }

    }

    /**
     * Wires three observers on the tool bar: scratch-paper toggle, clear-all and tool config
     * change. The scratch-paper button shows only for task types 2 and 27, although
     * showMaterialInfo later resets it from the material type.
     */
    private void initHandWritingTool() {
        HandWritingToolView tool = mHandWritingToolView;
        tool.setScratchPaperBtnVisibility(mTaskType == 2 || mTaskType == 27);
        // A material view takes precedence. Only when there is none do types 7 and 21 rebind the
        // simple fragment's views, and a choice fragment with task type 5 gets its views bound as
        // well.
        tool.registerScratchPaperObserver(visible -> {
                    if (mMaterialTaskView != null) {
                        mMaterialTaskView.setScratchVisible(visible);
                        materialBindingHandwritingView(mMaterialTaskView.getCurrentHandWritingView(), visible,true);
                    } else if (mSynchronousType == 7
                            || mSynchronousType == 21) {
                        if (mFragment instanceof BaseSynSimpleFragment) {
                            BaseSynSimpleFragment fragment = (BaseSynSimpleFragment) mFragment;
                            fragment.setScratchVisible(visible);
                            bindingHandwritingViews(fragment.getHandWritingViewList(), false, visible,true);
                        }
                        if (mTaskType == 5 && mFragment instanceof SynChoiceAnswerFragment) {
                            bindingHandwritingViews(((SynChoiceAnswerFragment) mFragment).getHandWritingViewList(), false, visible,true);
                        }
                    }
                }
        ).registerClearStrokesObserver(() ->
                {
                    // The clear is sent as a one-element vector holding Ma(-100), under both the
                    // material and the plain handwriting callback actions. onMsgEvent handles
                    // those same action names by sending the list as a real-time stroke bean.
                    Vector<Ma> mas = new Vector<>();
                    Ma ma = new Ma(-100);
                    mas.add(ma);
                    ContextMessage.sendMsg("handwriting_callback_data_action_syn_material", mas);
                    ContextMessage.sendMsg("handwriting_callback_data_action", mas);
                    if (mMaterialTaskView != null) {
                        mMaterialTaskView.noteHasChange();
                    }
                    // On the teacher simple-topic fragment, type 10 (mIsHandwriting false) sends
                    // an explicit all-clear before clearing locally, while type 9 clears only
                    // locally. A choice fragment always sends the all-clear first.
                    if (mFragment instanceof SynTeaSimpleTopicFragment) {
                        if (!mIsHandwriting) {
                            SynChannelManager.getInstance().sendAllClear(2,mIsLock, "allClear");
                        }
                        ((SynTeaSimpleTopicFragment) mFragment).clearAllStrokes();
                    }
                    if (mFragment instanceof SynTeaImageFragment) {
                        ((SynTeaImageFragment) mFragment).recordHandWritingClear();
                    }
                    if (mFragment instanceof SynChoiceAnswerFragment) {
                        SynChannelManager.getInstance().sendAllClear(2,mIsLock, "allClear");
                        ((SynChoiceAnswerFragment) mFragment).clearAllStrokes();
                    }
                }
        ).registerToolConfigChangeObserver(config -> SynChannelManager.getInstance().sendToolConfigChange(config));
    }

    /**
     * Binds the tool bar to the material's current handwriting view followed by every fragment
     * handwriting view, and enables drawing on all of them. The scratch-paper selection comes only
     * from the caller's flag. isClick is handed to resetUI.
     */
    public void materialBindingHandwritingView(HandWritingView handWritingView, boolean isScratchVisible,boolean isClick) {
        mHandWritingToolView.resetUI(isClick);
        mHandWritingToolView.setScratchPaperSelected(isScratchVisible);
        ArrayList<HandWritingView> handWritingViews = new ArrayList<>();
        handWritingViews.add(handWritingView);

        List<HandWritingView> list = mFragment.getHandWritingViewList();
        if (list != null) {
            handWritingViews.addAll(list);
        }
        for (HandWritingView handWritingView1 : handWritingViews) {
            handWritingView1.setCanDraw(true);
        }
        mHandWritingToolView.setHandWritingViews(handWritingViews);
    }


    /**
     * Single-view wrapper with no scratch flag. Collections.singletonList is immutable, which is
     * why bindingHandwritingViews copies the input into a new ArrayList before appending to it.
     */
    public void bindingHandwritingView(HandWritingView view,boolean needClear, boolean isClick) {
        bindingHandwritingViews(Collections.singletonList(view),needClear, false,isClick);
    }

    /**
     * The bound list is the caller's views plus, when a material view exists and the material type
     * is not 4, its current handwriting view. Scratch paper shows as selected if either the
     * material's current item has it open or the caller passes true. Example: two fragment views,
     * material type 1 with scratch open, gives three bound views and scratch selected even when
     * isScratchVisible is false.
     */
    public void bindingHandwritingViews(List<? extends HandWritingView> views,boolean needClear, boolean isScratchVisible,boolean isClick) {
        mHandWritingToolView.resetUI(isClick);
        List<HandWritingView> list = new ArrayList<>(views);
        boolean scratchSelected;
        if (mMaterialTaskView == null || mMaterialType == 4) {
            scratchSelected = false;
        } else {
            HandWritingView materialHandwritingView = mMaterialTaskView.getCurrentHandWritingView();
            if (materialHandwritingView != null) {
                list.add(materialHandwritingView);
            }
            scratchSelected = mMaterialTaskView.currentItemScratchVisible();
        }
        scratchSelected = scratchSelected || isScratchVisible;
        mHandWritingToolView.setHandWritingViews(list);

        // needClear wipes only the views the caller passed in. The appended material view keeps
        // its strokes.
        if(needClear){
            for (HandWritingView view:views){
                view.clear();
            }
        }
        for (HandWritingView view : list) {
            view.setCanDraw(true);
        }
        mHandWritingToolView.setScratchPaperSelected(scratchSelected);
    }

    @Override
    protected void netWorkChange(boolean isFlight, int netWorkType) {

    }

    /**
     * Reacts to hand-raise and explanation events from OnHandsUpStatusHelper. It is added in
     * initView and removed in onMyDestroy.
     */
    private final OnHandsUpStatusHelper.OnHandsUpStatusListener handsUpStatusListener = new OnHandsUpStatusHelper.OnHandsUpStatusListener() {

        // -1 means nothing is saved. While another student explains, this holds the tool bar's
        // real visibility so onStopExplain can restore it exactly once.
        private int toolsVisible = -1;

        @Override
        public void onStartExplain() {
            initStartExplain();
        }

        @Override
        public void onStuCloseExplain() {
            initStartExplain();
        }

        @Override
        public void onStopExplain() {
            // The head bar reappears for every role. Tool bar visibility is restored only in the
            // simple app, and only if a value was saved.
            synchronousHead.setVisibility(View.VISIBLE);
            if (!RoleJudgmentHelper.getInstance().isSimpleApp()) return;
            if (toolsVisible != -1) {
                mHandWritingToolView.setVisibility(toolsVisible);
                toolsVisible = -1;
            }
        }

        @Override
        public void onCloseSync() {
            synchronousHead.setVisibility(View.INVISIBLE);
        }

        // Saves the current visibility before hiding, so a bar that was already hidden stays
        // hidden after the explanation ends.
        @Override
        public void otherStudentExplainStart() {
            if (!RoleJudgmentHelper.getInstance().isSimpleApp()) return;
            toolsVisible = mHandWritingToolView.getVisibility();
            mHandWritingToolView.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Hides the head bar for an explanation and copies the material button's visibility, its
     * two-entry image resource pair and its checked state onto the hands-up overlay's stem icon.
     * The overlay then mirrors the material toggle. Nothing is copied when there is no overlay yet
     * or no material has arrived.
     */
    private void initStartExplain() {
        synchronousHead.setVisibility(View.INVISIBLE);
        OnHandsUpStatusHelper.ViewHolder viewHolder = OnHandsUpStatusHelper.getInstance().getViewHolder();
        if (viewHolder != null && mMaterialTaskBtn != null) {
            viewHolder.getStemIv().setVisibility(mMaterialTaskBtn.getVisibility());
            int[] materialImageResId = mMaterialTaskBtn.getMaterialImageResId();
            viewHolder.getStemIv().setImageRes(materialImageResId[0], materialImageResId[1]);
            viewHolder.getStemIv().setChecked(mMaterialTaskBtn.isChecked());
        }
    }

    @Override
    public SynStuPresenter initPresenter() {
        return new SynStuPresenter();
    }

    /**
     * Tears down the session's shared state: sync status, classroom config, live chat, hands-up
     * listener, leave and barrage managers, and the tool bar.
     */
    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        HLog.d(TAG,"  onMyDestory: this"+this+"isSynDes:"+isSynDes);
        // isSynDes is set right after "action_new_syn_task" calls this method. A later lifecycle
        // call therefore returns here instead of clearing the shared singletons again.
        if(isSynDes){
            return;
        }
        OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(mSynchronousType);
        XHSPUtil.put("test_choice", "");
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        // During a reload, the once-only cleanup and the student sync flag are left untouched.
        // Every other step below still runs.
        if (!isReload) {
            destroyOnce();
            StudentClassRoomConfig.getInstance().setStuSyncStatus(false);
        }
        StudentClassRoomConfig.getInstance().clearSynConfig();
        LiveManager.getInstance().clear();
        OnHandsUpStatusHelper.getInstance().removeHandsUpStatusListener(handsUpStatusListener);
        if (null != mLlSynContent) {
            mLlSynContent.removeCallbacks(this::setArea);
        }
        LeaveHandManager.getInstance().clearStu();
        BarrageManager.getInstance().remove();
        HLog.d("SynStuActivity", "学生推出syn 同步 清除");
        OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(mSynchronousType);
        if (mHandWritingToolView!=null){
            mHandWritingToolView.release();
        }
    }

    /**
     * Reads the parcelable SynchronousBean from the "bundle" extra. If it is absent, only a toast
     * appears, and mTaskId and mSynchronousType keep their earlier values (null and 0 on a first
     * launch) for the steps below. Called from initView and again from onNewIntent.
     */
    private void initSynData(Intent intent) {
        final Bundle bundle = intent.getBundleExtra("bundle");
        synchronousBean = bundle.getParcelable("syn_basic_data");
        Log.d(TAG, "initSynData: 开启同步！");
        if (synchronousBean == null) {
            ToastUtils.showShort("传递的数据为空!");
        } else {
            initData();
        }
        CheckTaskMaterialManager.checkMaterial(mTaskId);
        //当学生端的数据初始化完成之后，才对bigTea端进行处理;
        if(!mIsSimpleApp){
            // Outside the simple app, the bridge observer, if one is set, starts its student-list
            // listener only after the student data has been loaded above.
            if(SyncBridgeManager.getInstance().getSyncBridgeObserver()!=null){
                SyncBridgeManager.getInstance().getSyncBridgeObserver().initStudentListStuListener();
            }
        }
        // Types 7 and 21 fill the parent, and the head bar is brought in front so it stays visible
        // over the full-screen content. setArea repeats this once the sizes are known.
        if (mSynchronousType == 7 || mSynchronousType == 21) {
            //全屏显示
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mFlSynContent.setLayoutParams(params);
            mFlSynContent.getParent().bringChildToFront(synchronousHead);
        }
    }
    
    /**
     * The most recent session data. setArea reads the teacher's size and scale from it, so it has
     * to be non-null before the first layout pass fires.
     */
    private SynchronousBean synchronousBean;

    /**
     * Copies the session fields into members and into the shared classroom config, then defers
     * sizing until the content container has been laid out.
     */
    private void initData() {
        mSynchronousType = synchronousBean.getSynType();
        mIsComment = synchronousBean.isComment();
        mTaskId = synchronousBean.getTaskId();
        mStuId = synchronousBean.getStuId();
        mIsFromCollect = synchronousBean.isFromCollect();
        mFavoId = synchronousBean.getFavoId();
        mStuName = synchronousBean.getStuName();
        mStuTotalCount = synchronousBean.getStuTotalCount();
        mDesktopId = synchronousBean.getDesktopId();
        String classroomId = synchronousBean.getClassroomId();
        int userId = synchronousBean.getUserId();
        mSortBypercent = synchronousBean.isSortByPercent();
        mTaskType = synchronousBean.getTaskType();
        // Position and list size go into the static fields, so every instance sees the latest
        // values.
        mCurrentPosition = synchronousBean.getStuPosition();
        stuListSize = synchronousBean.getStuListSize();
        initIndexView(mCurrentPosition);

        StudentClassRoomConfig.getInstance().setSynTeaClassRoomId(classroomId);
        StudentClassRoomConfig.getInstance().setSynTeaId(userId);
        StudentClassRoomConfig.getInstance().setSynTeaDesktopId(mDesktopId);
        if (mSynchronousType == 4
                || mSynchronousType == 6
                || mSynchronousType == 8
                || mSynchronousType == 10
                || mSynchronousType == 9) {
            showStudentName(mStuName);
        }
        // Width and height are zero before layout, so setArea waits for the first global layout.
        // The listener removes itself so later layouts do not rebuild the fragment. A new intent
        // adds another one-shot listener, which runs setArea again on the next layout pass.
        mLlSynContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setArea();
                mLlSynContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        String roomId = synchronousBean.getRoomId();
        HLog.d(TAG, "同步开启声网taskId: " + mTaskId);
        // Starts live chat for the room id carried in the bean and turns on the volume wave
        // display and its listener.
        LiveManager.getInstance().startStuLiveChat(roomId);
        mVolumeViewLayout.setVolumeState(true);
        mVolumeViewLayout.addAudioVolumeListener();

        synHeadBar.setCsbSynchronousCommentVisibility(mIsComment);
        // Only a teacher client running the simple app forces the head bar visible here.
        if (RoleJudgmentHelper.getInstance().isTeacherClient() && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            synHeadBar.setVisibility(View.VISIBLE);
        }
    }

    public void showStudentName(String stuName) {
        mLlStudentInfo.setVisibility(View.INVISIBLE);


    }

    /**
     * Creates the fragment for the current sync type and fills its arguments. The syn_area sizes
     * come from setArea, which calls this only after computing them. For an unlisted type,
     * mFragment keeps its previous value and that fragment is committed again if it is non-null.
     */
    private void initLayout() {
        FragmentTransaction fmt = getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        switch (mSynchronousType) {
            case 2:
                //全班作答
                mFragment = new SynChoiceAnswerFragment();
                args.putString("taskId", mTaskId);
                args.putInt("type_tea_all_or_single_answer", 1);
                args.putInt("student_count", mStuTotalCount);
                args.putBoolean("is_synchronouing", true);
                args.putBoolean("user_role", false);
                args.putBoolean("sortByPercent", mSortBypercent);
                args.putInt("syn_area_width", mStuRealWidth);
                args.putInt("syn_area_height", mStuRealHeight);
                mFragment.setArguments(args);
                break;
            case 4:
                //单个学生作答
                mFragment = new SynChoiceAnswerFragment();
                args.putInt("student_id", mStuId);
                args.putString("student_name", mStuName);
                args.putString("taskId", mTaskId);
                args.putInt("type_tea_all_or_single_answer", 2);
                args.putBoolean("is_synchronouing", true);
                args.putBoolean("user_role", false);
                args.putInt("syn_area_width", mStuRealWidth);
                args.putInt("syn_area_height", mStuRealHeight);
                mFragment.setArguments(args);
                break;
            case 6:
                mFragment = new SynCompletionSingleStuCheckFragment();
                args.putInt("student_id", mStuId);
                args.putString("student_name", mStuName);
                args.putString("taskId", mTaskId);
                args.putBoolean("user_role", false);
                args.putBoolean("is_synchronouing", true);
                args.putInt("syn_area_width", mStuRealWidth);
                args.putInt("syn_area_height", mStuRealHeight);
                mFragment.setArguments(args);
                break;
            case 5:
                mFragment = new SynCompletionCheckFragment2();
                args.putString("taskId", mTaskId);
                args.putBoolean("user_role", false);
                args.putBoolean("is_synchronouing", true);
                args.putInt("syn_area_width", mStuRealWidth);
                args.putInt("syn_area_height", mStuRealHeight);
                mFragment.setArguments(args);
                break;
            case 7:
            case 8:
            case 21:
                // For image types, assistants always get student fragments. Otherwise the simple
                // app gets teacher fragments and other clients get student ones, with type 21
                // choosing the large-image variant in both. Example: simple app, non-assistant,
                // type 8 gives SynTeaImageFragment.
                if (mIsAssistant) {
                    mFragment = mSynchronousType == 21 ? new SynStuLargeImageFragment() : new SynStuImageFragment();
                } else {
                    mFragment = mIsSimpleApp ? mSynchronousType == 21 ? new SynTeaLargeImageFragment() : new SynTeaImageFragment()
                            : mSynchronousType == 21 ? new SynStuLargeImageFragment() : new SynStuImageFragment();
                }
                args.putString("taskId", mTaskId);
                args.putInt("synchronousType", mSynchronousType);
                args.putInt("student_id", mStuId);
                args.putString("simple_favoid", mFavoId);
                args.putString("desktopId", mDesktopId);
                args.putBoolean("is_from_collect", mIsFromCollect);
                args.putInt("syn_area_width", mStuRealWidth);
                args.putInt("syn_area_height", mStuRealHeight);
                mFragment.setArguments(args);
                break;
            case 9:
            case 10:
                // Type 9 is handwriting and type 10 is not. The same flag controls whether the
                // area size is passed below and how clears behave in initHandWritingTool.
                mIsHandwriting = mSynchronousType == 9;
                if (mIsAssistant) {
                    mFragment = new SynStuSimpleTopicFragment();
                } else {
                    mFragment = mIsSimpleApp ? new SynTeaSimpleTopicFragment() : new SynStuSimpleTopicFragment();
                }
                args.putString("taskId", mTaskId);
                args.putString("desktopId", mDesktopId);
                args.putBoolean("simpleIsHandwriting", mIsHandwriting);
                args.putBoolean("is_from_collect", mIsFromCollect);
                args.putInt("student_id", mStuId);
                args.putString("simple_favoid", mFavoId);
                //只有手写模式传递作答区域尺寸
                if (mIsHandwriting) {
                    args.putInt("syn_area_width", mStuRealWidth);
                    args.putInt("syn_area_height", mStuRealHeight);
                }
                mFragment.setArguments(args);
                break;
            default:
                break;
        }
        if (mFragment != null) {
            // replace drops any fragment already in the container, so running again after a new
            // intent swaps the content instead of stacking it. commitAllowingStateLoss lets the
            // commit go through even after state has been saved.
            fmt.replace(R.id.fl_synchronous_activity, mFragment);
            fmt.commitAllowingStateLoss();
        }
    }

    /**
     * Sizes the answer container. Types 10, 2, 5, 4 and 6 use a fixed 1024×704 area, converted to
     * pixels when the text scale is not 1. Other types aspect-fit the teacher area into the
     * measured container. The result is stored as the scale for material views, and then the
     * fragment and tool modules are built, so this must run after layout.
     */
    private void setArea() {
        if (mSynchronousType == 7 || mSynchronousType == 21) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mFlSynContent.setLayoutParams(params);
            mFlSynContent.getParent().bringChildToFront(synchronousHead);
            // The cast assumes the container's parent is a FrameLayout. Centering keeps the fitted
            // area in the middle of the full-screen frame.
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) mLlSynContent.getLayoutParams();
            linearParams.gravity = Gravity.CENTER;
            mLlSynContent.setLayoutParams(linearParams);

        }
        //全屏
        int stuTotalAreaHeight = mLlSynContent.getHeight();
        int stuTotalAreaWidth = mLlSynContent.getWidth();

        // The teacher's width, height and scale come from the bean. The 1.0F on the next line
        // forces float division, so 1920×1080 gives 1.78 rather than 1.
        mTeaAreaWidth = synchronousBean.getTeaAreaWidth();
        mTeaAreaHeight = synchronousBean.getTeaAreaHeight();
        float teaScaleSize = synchronousBean.getTeaScaleSize();

        //老师的宽高比
        float teaAreaProportion = mTeaAreaWidth / (mTeaAreaHeight * 1.0F);
        HLog.d(TAG, "setArea: 老师的宽=" + mTeaAreaWidth + "，高=" + mTeaAreaHeight + "，宽高比 =" + teaAreaProportion);
        //当前学生设备的字号缩放比
        float scaleSize = TextViewAdaptationUtil.getAdaptationRadio();
        //以下类型使用固定尺寸，不按老师的宽高比缩放
        if (mSynchronousType == 10
                || mSynchronousType == 2
                || mSynchronousType == 5
                || mSynchronousType == 4
                || mSynchronousType == 6) {
            //如果字体的缩放尺度是1，直接使用固定尺寸
            if (scaleSize == 1.0F) {
                // With a font scale of exactly 1, the raw values are already pixels. In both
                // branches the area scale and the text scale are the student scale divided by the
                // teacher scale.
                mStuRealWidth = 1024;
                mStuRealHeight = 704;
            } else {
                //将sp转成像素，需要参与运算
                mStuRealWidth = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(1024.0F);
                mStuRealHeight = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(704.0F);
            }
            mScaleSize = scaleSize / teaScaleSize;
            mTextScaleSize = mScaleSize;
        } else {
            //全屏区域的比例
            float stuAreaProportion = stuTotalAreaWidth / (float) stuTotalAreaHeight;
            HLog.d(TAG, "setArea: 学生的宽=" + stuTotalAreaWidth + "，高=" + stuTotalAreaHeight + "，宽高比 =" + stuAreaProportion);
            //如果老师宽高比大于等于学生宽高比，则以全屏宽度为标准，按照老师比例计算高度，
            //否则以学生高度为标准，按照老师比例计算宽度
            if (teaAreaProportion >= stuAreaProportion) {
                // Example: teacher 1920×1080 (1.78) in a 1280×800 container (1.6) is wider, so
                // width becomes 1280, height 1080*1280/1920 = 720, and scale 0.667. Teacher
                // 1024×768 (1.33) in 1280×720 (1.78) gives height 720, width 720*1024/768 = 960,
                // and scale 0.9375. Multiplying before dividing keeps the integer result from
                // truncating early.
                mStuRealHeight = mTeaAreaHeight * stuTotalAreaWidth / mTeaAreaWidth;
                mStuRealWidth = stuTotalAreaWidth;
                mScaleSize = stuTotalAreaWidth / (float) mTeaAreaWidth;
            } else {
                mStuRealHeight = stuTotalAreaHeight;
                mStuRealWidth = stuTotalAreaHeight * mTeaAreaWidth / mTeaAreaHeight;
                mScaleSize = stuTotalAreaHeight / (float) mTeaAreaHeight;
            }
            //根据学生和老师的字号缩放尺度计算文字缩放比
            mTextScaleSize = scaleSize / teaScaleSize;
        }
        // The computed size is applied to the content container. The text scale in this branch
        // uses only the two font scales and is independent of the area fit.
        ViewGroup.LayoutParams params = mLlSynContent.getLayoutParams();
        params.height = mStuRealHeight;
        params.width = mStuRealWidth;
        mLlSynContent.setLayoutParams(params);
        setDetailArea();
        // Both the general and the material scale receive the area scale. doMaterialTaskHeight
        // reads the material one, and the material scroll callback reads the general one.
        StudentClassRoomConfig.getInstance().setScareSize(mScaleSize);
        StudentClassRoomConfig.getInstance().setMaterialScaleSize(mScaleSize);
        HLog.d(TAG, "setArea: 最终学生的宽=" + mStuRealWidth + "，高=" + mStuRealHeight);
        HLog.d(TAG, "setArea: 学生:老师的缩放比：" + mScaleSize + " mTextScaleSize=" + mTextScaleSize);
        // The fragment and the tool module are created only here, because both need mStuRealWidth
        // and mStuRealHeight.
        initLayout();
        initStuModule(mStuRealHeight, mStuRealWidth);


    }

    /**
     * 初始化支持模块
     *
     * @param height
     * @param width
     */
    public void initStuModule(int height, int width) {
        // Packs the final size, sync type and task id into a ToolsSyncBean for the sync-status
        // helper. When the role helper reports isBaiFenYunApp and a student callback is
        // registered, it also asks that callback for the screenshot count.
        ToolsSyncBean toolsSyncBean = new ToolsSyncBean(width, height, mSynchronousType, mTaskId);
        OnSyncStatusHelper.getInstance().doEnterSyncWithRealInit(toolsSyncBean);
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() && StuSynModuleHelper.getInstance().getStuSynCallback() != null) {
            HLog.d(TAG, "pdf 问答 学生初始化");
            StuSynModuleHelper.getInstance().getStuSynCallback().stuGetScreenshootNum();
        }
    }

    //设置详情区域宽度
    private void setDetailArea() {

        // Detail panel width is 1024 when the text scale is 1. Otherwise it is the real screen
        // height at a 4:3 ratio, so a height of 1200 gives 1200*1024/768 = 1600.
        int detailWidth = 0;
        float scaleSize = TextViewAdaptationUtil.getAdaptationRadio();
        LogUtils.e("cb", "scalseSize:" + scaleSize);
        if (scaleSize != 1.0F) {
            detailWidth = SimpleCommonUtils.getRealHeight() * 1024 / 768;
        } else {
            detailWidth = 1024;
        }
        ViewGroup.LayoutParams params = mSynDetailFrameLayout.getLayoutParams();
        params.width = detailWidth;
        mSynDetailFrameLayout.setLayoutParams(params);
    }

    public void sendOnLineNotification() {
        // Tells the teacher this student has joined. The bean carries the task, student and
        // teacher ids, and the socket message is addressed to the teacher id held in the shared
        // config.
        int mTeaId = StudentClassRoomConfig.getInstance().getSynTeaId();
        SynStuFeedbackToTeaBean synStuFeedbackToTeaBean =
                new SynStuFeedbackToTeaBean(mTaskId
                        , StudentClassRoomConfig.getInstance().getStudentId(),
                        mTeaId);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(synStuFeedbackToTeaBean);
        socketMessage.setMessageType(ISocketCode.CODE_STUDENT_SYN_FEEDBACK_TO_TEACHER);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, mTeaId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent consistent with the new launch before the session data is
        // reloaded from it.
        setIntent(intent);
        HLog.d(TAG, "重新开启SynStuActivity");
        initSynData(intent);
    }

    private boolean isSynDes;
    /**
     * Central dispatcher for in-app and socket actions. The whole body sits inside one try, so a
     * payload of the wrong type or a null member is printed and that message is dropped. Most
     * branches compare the payload's task id with mTaskId and ignore other tasks.
     */
    @Override
    public void onMsgEvent(String action, Object value) {
        super.onMsgEvent(action, value);
        try {
            // Teacher strokes. Restoring goes through RestoreStrokesManager rather than through
            // the fragment directly.
            if ("action_socket_syn_teacher_transfer_hand_writing_stroke".equals(action)) {
                ChannelStokesBean channelStokesBean = (ChannelStokesBean) value;
                boolean isSynMaterial = channelStokesBean.isM();
                boolean draft=channelStokesBean.isD();
                LLog.d(TAG, "onMsgEvent: channelStokesBean=" + channelStokesBean);
                if (mIsSimpleApp) {
                    // In the simple app, a stroke message with isS() true is skipped unless this
                    // is an assistant; other clients accept all of them. isM() strokes bypass the
                    // task check, and the rest need a matching task id.
                    if (!channelStokesBean.isS() || mIsAssistant) {
                        if (isSynMaterial) {
                            RestoreStrokesManager.getInstance().restoreReceivedStokes(channelStokesBean.getMas(), isSynMaterial,draft);
                        } else {
                            if (TextUtils.equals(mTaskId, channelStokesBean.getTaskId())) {
                                // Simple-topic fragments restore by the page index from getInx().
                                // Other fragments pass the isD() flag instead.
                                if (mFragment instanceof SynSimpleTopicFragment) {
                                    int position = channelStokesBean.getInx();
                                    RestoreStrokesManager.getInstance().restoreReceivedStokes(channelStokesBean.getMas(), isSynMaterial, position);
                                } else {
                                    RestoreStrokesManager.getInstance().restoreReceivedStokes(channelStokesBean.getMas(), isSynMaterial,draft);
                                }
                            }
                        }
                    }
                } else {
                    if (isSynMaterial) {
                        RestoreStrokesManager.getInstance().restoreReceivedStokes(channelStokesBean.getMas(), isSynMaterial,draft);
                    } else {
                        if (TextUtils.equals(mTaskId, channelStokesBean.getTaskId())) {
                            if (mFragment instanceof SynSimpleTopicFragment) {
                                int position = channelStokesBean.getInx();
                                RestoreStrokesManager.getInstance().restoreReceivedStokes(channelStokesBean.getMas(), isSynMaterial, position);
                            } else {
                                RestoreStrokesManager.getInstance().restoreReceivedStokes(channelStokesBean.getMas(), isSynMaterial,draft);
                            }
                        }
                    }
                }
            } else if (action.equals("action_socket_syn_attach_material_open_or_close")) {
                // Attach-material messages use the same isS()/assistant filter before the material
                // panel is opened, closed or scrolled.
                SynAttachMaterialBean synAttachMaterialBean = (SynAttachMaterialBean) value;
                if (mIsSimpleApp) {
                    if (!synAttachMaterialBean.isS() || mIsAssistant) {
                        doMaterialTaskHeight(synAttachMaterialBean);
                    }
                } else {
                    doMaterialTaskHeight(synAttachMaterialBean);
                }
            } else if ("action_syn_channel_action_syn_material".equals(action)) {
                // Draws teacher strokes onto the material with the draft status. It has its own
                // try, so a failure here is printed separately.
                RestoreStokesBean restoreStokesBean = (RestoreStokesBean) value;
                try {
                    mMaterialTaskView.drawTeaStrokes(restoreStokesBean.getStokes(), restoreStokesBean.isDraftStatus());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("action_socket_tea_send_geometry_stokes_gs".equals(action)) {
                //老师发送几何绘制待处理的绘制材料
                Gs gs = (Gs) value;
                // Geometry and area strokes are applied only when the task matches, isM() is true
                // and a material view exists. Anything else is ignored.
                try {
                    if (TextUtils.equals(mTaskId, gs.getTaskId())) {
                        if (gs.isM()) {
                            //恢复到几何编辑区
                            if (mMaterialTaskView != null) {
                                mMaterialTaskView.restoreToGeometryOnly(gs);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("action_socket_tea_send_area_stokes".equals(action)) {
                //老师发送完成结束作图后绘制待处理的绘制材料
                AreaStrokes areaStrokes = (AreaStrokes) value;
                try {
                    if (TextUtils.equals(mTaskId, areaStrokes.getTaskId())) {
                        if (areaStrokes.isM()) {
                            //恢复到区域材料区
                            if (mMaterialTaskView != null) {
                                mMaterialTaskView.restoreToAreaOnly(areaStrokes);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("action_socket_tea_send_one_page_all_info".equals(action)) {
                // recoverComplete is signalled for any page snapshot, even one for another task,
                // because it runs before the task check. The snapshot is applied at once through
                // RestoreRunnable, which defers to onResume when not resumed.
                if (recoverHelper != null) {
                    recoverHelper.recoverComplete();
                }
                ChannelPageInfoBean channelPageInfoBean = (ChannelPageInfoBean) value;
                if (TextUtils.equals(mTaskId, channelPageInfoBean.getTaskId())) {
                    boolean sSynStuScale = channelPageInfoBean.isS();
                    HLog.d(TAG, "onMsgEvent: 切换了viewpager" + " 当前是=" + mIsSimpleApp + " 来源=" + sSynStuScale);
                    if (mIsSimpleApp) {
                        if (!sSynStuScale || mIsAssistant) {
                            restore = new RestoreRunnable(channelPageInfoBean);
                            restore.run();
                        }
                    } else {
                        restore = new RestoreRunnable(channelPageInfoBean);
                        restore.run();
                    }
                }
            } else if ("code_syn_start_sign".equals(action)) {
                // A new sign-in start closes this screen and re-sends the same payload under the
                // restart action.
                finishActivity();
                ContextMessage.sendMsg("action_restart_sign_stu_activity", value);
            } else if ("action_socket_tea_open_or_close_scratch_paper".equals(action)) {
                // Scratch-paper toggles go to the material view when there is one, otherwise to a
                // simple fragment. The simple app rebinds the tool bar with isClick false, because
                // the change came from the teacher and not from a tap.
                HLog.d(TAG, "onMsgEvent: 学生收到老师打开or关闭草稿纸的动作 " + value);
                SynScratchPaperVisible visible = (SynScratchPaperVisible) value;
                if (TextUtils.equals(mTaskId, visible.getTaskId())) {
                    int index = visible.getIndex();
                    boolean isOpen = visible.isOpen();
                    if (mMaterialTaskView != null) {
                        mMaterialTaskView.setCurrentItemVisible(index, isOpen);
                        if(mIsSimpleApp){
                            materialBindingHandwritingView(mMaterialTaskView.getCurrentHandWritingView(),isOpen,false);
                        }
                    } else if (mFragment instanceof BaseSynSimpleFragment) {
                        BaseSynSimpleFragment fragment = (BaseSynSimpleFragment) mFragment;
                        fragment.setCurrentItemVisible(index, isOpen);
                        if(mIsSimpleApp){
                            bindingHandwritingViews(fragment.getHandWritingViewList(), false,isOpen, false);
                        }
                    }
                }
            } else if ("action_socket_tea_send_material_page_scale_info".equals(action)) {
                // Scale info is routed by isM(): to the material view or to a simple fragment. The
                // simple app applies the same isS()/assistant filter first.
                SynScaleInfoBean synScaleInfoBean = (SynScaleInfoBean) value;
                boolean sSynStuScale = synScaleInfoBean.isS();
                if (mIsSimpleApp) {
                    if (!sSynStuScale || mIsAssistant) {
                        if (synScaleInfoBean.isM()) {
                            if (mMaterialTaskView != null) {
                                mMaterialTaskView.scaleTo(synScaleInfoBean);
                            }
                        } else {
                            if (mFragment instanceof BaseSynSimpleFragment) {
                                ((BaseSynSimpleFragment) mFragment).upSynStuScale(synScaleInfoBean);
                            }
                        }
                    }
                } else {
                    if (synScaleInfoBean.isM()) {
                        if (mMaterialTaskView != null) {
                            mMaterialTaskView.scaleTo(synScaleInfoBean);
                        }
                    } else {
                        if (mFragment instanceof BaseSynSimpleFragment) {
                            ((BaseSynSimpleFragment) mFragment).upSynStuScale(synScaleInfoBean);
                        }
                    }
                }
            } else if ("stu_start_screen_shot".equals(action)) {
                // Screenshots need a registered student callback. The student image fragment
                // provides its pager bitmap and shows a toast when that is null. Any other
                // fragment has the whole fragment container captured.
                if (StuSynModuleHelper.getInstance().getStuSynCallback() != null) {
                    if (mFragment != null && mFragment instanceof SynStuImageFragment) {
                        Bitmap bitmap = ((SynStuImageFragment) mFragment).getViewPagerBitmap();
                        if (bitmap != null) {
                            StuSynModuleHelper.getInstance().getStuSynCallback().screenShot(bitmap);
                        } else {
                            ToastUtils.showShort("获取底图为空...");
                        }
                    } else {
                        Bitmap bitmap = ScreenshotViewUtil.getInstance().saveViewToBitmap(mFrameLayoutArea);
                        StuSynModuleHelper.getInstance().getStuSynCallback().screenShot(bitmap);
                    }
                }
            } else if ("stu_screen_shoot_num".equals(action)) {
                // Both screen-count action names feed the same helper with the value's string
                // form.
                setQuestionAnswerNum(value.toString());
            } else if ("stu_screenshoot_num".equals(action)) {
                setQuestionAnswerNum(value.toString());
            } else if ("syn_tea_start_right_tools".equals(action)) {
                // The value must be a Boolean. Player status changes first, then the callback, if
                // present, shows or hides handwriting.
                boolean isPlaying = (boolean) value;
                HLog.d("wwz", "右侧按钮状态isPlaying: " + isPlaying);
                StuPlayerStatusHelper.getInstance().doChangedStatus(isPlaying);
                if (StuSynModuleHelper.getInstance().getStuSynCallback() != null) {
                    if (isPlaying) {
                        StuSynModuleHelper.getInstance().getStuSynCallback().stuShowHandWriting();
                    } else {
                        StuSynModuleHelper.getInstance().getStuSynCallback().stuHideHandWriting();
                    }
                }
            } else if ("action_changed_quick_write_status_for_activity".equals(action)) {
                changedQuickWriteStatus((int) value);
            } else if ("action_new_syn_task".equals(action)) {
               // Tears down at once and then marks isSynDes, so the lifecycle destroy that follows
               // returns early.
               HLog.d(TAG,"action:"+action+" this:"+this+"taskId:"+mTaskId);
                onMyDestroy();
                isSynDes=true;
            } else if ("prepare_tool_class_syn".equals(action)) {
                HLog.d(TAG,"action:"+action+" this:"+this+"taskId:"+mTaskId);
                PrePareToolManager.classSynFinish(this, (PrePareToolAction.PrePareToolTaskModule) value, mTaskId);
            } else if ("action_socket_tea_send_one_student_score".equals(action)) {
                // Scores with isS() true reach only assistants. The fragment's score changes only
                // when both the task id and the student id match.
                StudentScoreChannelBean studentScoreChannelBean = (StudentScoreChannelBean) value;
                HLog.d(TAG, "onMsgEvent: mTaskId=" + mTaskId + " mStuId=" + mStuId + " channel mTaskId=" + studentScoreChannelBean.getTaskId() + " mStuId=" + studentScoreChannelBean.getStuId() + " score=" + studentScoreChannelBean.getFinalScore());
                if (studentScoreChannelBean.isS()) {
                    if (!mIsAssistant) {
                        return;
                    }
                }
                if (TextUtils.equals(mTaskId, studentScoreChannelBean.getTaskId())) {
                    if (mStuId == studentScoreChannelBean.getStuId()) {
                        int creditScore = studentScoreChannelBean.getFinalScore();
                        mFragment.setFinalScoreText(creditScore, false);
                    }
                }
            } else if ("action_socket_topic_simple_change_student_answer".equals(action)) {
                // Types 4 and 6 update the static position, the list size and the arrows for any
                // task. The student id and the score change only when the task matches.
                SynchronousBean s = (SynchronousBean) value;
                HLog.d(TAG, "onMsgEvent: synchronousBean=" + s);
                if (mSynchronousType == 4 || mSynchronousType == 6) {
                    mCurrentPosition = s.getStuPosition();
                    stuListSize = s.getStuListSize();
                    initIndexView(mCurrentPosition);
                }
                if (TextUtils.equals(mTaskId, s.getTaskId())) {
                    mStuId = s.getStuId();
                    int creditScore = s.getSimpleScore();
                    mFragment.setFinalScoreText(creditScore, false);
                }
            } else if ("action_tea_start_explain".equals(action)) {
                mFragment.clearHandwritingMark();
            } else if ("handwriting_callback_data_action".equals(action)) {
                // Local strokes are sent according to the fragment type; the image fragment also
                // passes its own scratch state. The choice fragment is tested outside the else-if
                // chain, so it is sent independently of it.
                if (mFragment instanceof SynTeaImageFragment) {
                    boolean isScratchVisible = ((SynTeaImageFragment) mFragment).isScratchVisible();
                    SynChannelManager.getInstance().sendRealTimeAction(2,mIsLock, new ChannelStokesBean(mTaskId, (List<Ma>) value, false,isScratchVisible, true));
                } else if (mFragment instanceof SynTeaSimpleTopicFragment) {
                    SynChannelManager.getInstance().sendRealTimeAction(2,mIsLock, new ChannelStokesBean(mTaskId, (List<Ma>) value, false, false, true));
                } else if (mFragment instanceof SynCompletionCheckFragment2) {
                    SynChannelManager.getInstance().sendRealTimeAction(2,mIsLock, new ChannelStokesBean(mTaskId, (List<Ma>) value, false, false, true));
                } else if (mFragment instanceof SynCompletionSingleStuCheckFragment) {
                    SynChannelManager.getInstance().sendRealTimeAction(2,mIsLock, new ChannelStokesBean(mTaskId, (List<Ma>) value, false, false, true));
                }
                if (mFragment instanceof SynChoiceAnswerFragment) {
                    SynChannelManager.getInstance().sendRealTimeAction(2,mIsLock, new ChannelStokesBean(mTaskId, (List<Ma>) value, false, false, true));
                }
            } else if ("handwriting_callback_data_action_syn_material".equals(action)) {
                // Material strokes use true as the third bean argument and take the scratch state
                // from the material view's current item.
                boolean isScratchVisible = mMaterialTaskView.currentItemScratchVisible();
                SynChannelManager.getInstance().sendRealTimeAction(2,mIsLock, new ChannelStokesBean(mTaskId, (List<Ma>) value, true,isScratchVisible, true));
            } else if ("action_socket_tea_send_handwriting_tool_more_config_change".equals(action)) {
                mHandWritingToolView.restoreHandWritingConfig((HandWritingToolMoreConfig) value);
            } else if ("action_syn_lock".equals(action)) {
                // The value's first character decides: '0' unlocks and any other character locks,
                // so "0" gives false and "1" gives true. Types 7, 21 and 8 pass it on to the
                // fragment, which must be a BaseSynSimpleFragment.
                boolean isLock = ((String) value).charAt(0) != '0';
                this.mIsLock = isLock;
                if (mSynchronousType == 7 || mSynchronousType == 21||mSynchronousType == 8) {
                    ((BaseSynSimpleFragment) mFragment).setLock(isLock);
                }
            } else if ("tea_send_can_not_found_student_answer_msg".equals(action)) {
                ToastUtils.showShort((String) value);
            } else if ("action_tea_send_revoke_strokes".equals(action)) {
                // A revoke steps the material's current view back once, then every fragment
                // handwriting view back once, for the matching task only.
                RevokeStrokesBean revokeStrokesBean = (RevokeStrokesBean) value;
                if (TextUtils.equals(mTaskId, revokeStrokesBean.getTaskId())) {
                    if (mMaterialTaskView != null) {
                        mMaterialTaskView.getCurrentHandWritingView().backward();
                    }
                    List<HandWritingView> handWritingViews = mFragment.getHandWritingViewList();
                    if (handWritingViews != null) {
                        for (HandWritingView hw : handWritingViews) {
                            HLog.d(TAG, "onMsgEvent: hw.canBackward()=" + hw.canBackward());
                            hw.backward();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The arrows exist only in the simple app. With a list size of 3: position 0 hides previous
     * and shows next, 1 shows both, and 2 hides next. Size 1 hides both. Size 0 hides both without
     * changing clickability.
     */
    private void initIndexView(int stuPosition1) {


        HLog.d(TAG, " 当前的位置 position：" + stuPosition1 + " 总页数： " + stuListSize);
        if (!mIsSimpleApp) {
            return;
        }
        if (stuListSize == 0) {
            mBtnLastPage.setVisibility(View.INVISIBLE);
            mBtnNextPage.setVisibility(View.INVISIBLE);
        } else if (stuPosition1 == 0) {
            mBtnLastPage.setClickable(false);
            mBtnLastPage.setVisibility(View.INVISIBLE);
            if (stuListSize == 1) {
                mBtnNextPage.setVisibility(View.INVISIBLE);
                mBtnNextPage.setClickable(false);
            } else {
                mBtnNextPage.setVisibility(View.VISIBLE);
                mBtnNextPage.setClickable(true);
            }
        } else if (stuPosition1 == stuListSize - 1) {
            mBtnLastPage.setVisibility(View.VISIBLE);
            mBtnNextPage.setVisibility(View.INVISIBLE);

            mBtnLastPage.setClickable(true);
            mBtnNextPage.setClickable(false);
        } else {
            mBtnLastPage.setVisibility(View.VISIBLE);
            mBtnNextPage.setVisibility(View.VISIBLE);

            mBtnLastPage.setClickable(true);
            mBtnNextPage.setClickable(true);
        }
    }

    /**
     * Converts the teacher-side height getSh() to this screen with the material scale, so 500 *
     * 0.667 gives 333 px. It acts only on a matching task that has a material view.
     */
    private void doMaterialTaskHeight(SynAttachMaterialBean materialBean) {
        float mScaleSize = StudentClassRoomConfig.getInstance().getMaterialScareSize();
        int height = (int) (materialBean.getSh() * mScaleSize);
        if (TextUtils.equals(mTaskId, materialBean.getTaskId()) && mMaterialTaskView != null) {
            int code = materialBean.getCode();
            HLog.d(TAG, "接收材料的开关信息 code: " + code + " 是否是打开状态=" + materialBean.isIo() + " height: " + height + "  老师的高度: " + materialBean.getSh() + " mScaleSize : " + mScaleSize);
            // Codes 1 and 3 toggle only when the checked state differs, so a repeated message does
            // not rerun open or close. Code 2 forces checked and scrolls. Any other code changes
            // nothing, but the overlay still mirrors the current checked state.
            switch (code){
                case 1:
                case 3:
                    //打开或关闭状态
                    if(mMaterialTaskBtn.isChecked()!=materialBean.isIo()){
                        mMaterialTaskBtn.setChecked(materialBean.isIo());
                        mMaterialTaskView.openOrCloseMaterialTask(materialBean.isIo(),height,1);
                    }
                    break;
                case 2:
                    //滚动
                    mMaterialTaskBtn.setChecked(true);
                    mMaterialTaskView.setScrollHeight(height);
                    break;

            }
            OnHandsUpStatusHelper.ViewHolder viewHolder = OnHandsUpStatusHelper.getInstance().getViewHolder();
            if (viewHolder != null) {
                viewHolder.getStemIv().setChecked(mMaterialTaskBtn.isChecked());
            }
        }
    }

    private void changedQuickWriteStatus(int status) {
        HLog.d("SynStuPdfActivity", "接收到老师快写状态变化: " + status);
        // 1 shows the head bar, 0 and 2 hide it, and any other value leaves it as it is.
        if (status == 1) {
            synHeadBar.setVisibility(View.VISIBLE);
        } else if (status == 0 || status == 2) {
            synHeadBar.setVisibility(View.INVISIBLE);
        }
    }

    private void setQuestionAnswerNum(String screenNum) {
        StuScreenNumHelper.getInstance().doChangedScreenNum(screenNum);
    }

    public boolean hasMaterial() {
        // Becomes true once showMaterialInfo has created the material view, and stays true for the
        // activity's lifetime.
        return mMaterialTaskView != null;
    }

    @Override
    public void onMaterialOpened() {
        if (mSynchronousType == 9) {
        } else if (mSynchronousType == 8) {
            ((SynStuImageFragment) mFragment).firstFitImageToWidth();
        }
    }

    @Override
    public ViewGroup getBlackboardContainer() {
        // The full content frame serves as the container for the IBlackboard contract.
        return mFlSynContent;
    }

    public SynHeadBar getSynHeadBar() {
        return synHeadBar;
    }

    @Override
    public void materialBindingToToggleView(GestureFrameLayout gestureFrameLayout, List<? extends HandWritingView> handWritingViews) {
        // Passes true with the gesture layout and its views. It is ignored until a fragment
        // exists.
        if (mFragment != null) {
            mFragment.bindingToToggleView(true, gestureFrameLayout, handWritingViews);
        }
    }

    /**
     * 重新绑定学生信息。
     *
     * @param stuId     学生id
     * @param stuName   学生名字
     * @param isComment 是否显示打分模块
     */
    public void setStudentInfo(int stuId, String stuName, String desktopId, boolean isComment, int stuPosition) {
        mStuId = stuId;
        mStuName = stuName;
        showStudentName(mStuName);
        HLog.d(TAG, "initStuAnswer: 显示打分吗=" + isComment);
        // In comment mode the score entry at stuPosition is selected and the draggable score panel
        // is shown. Outside comment mode only the id and the name are replaced.
        if (isComment) {
            mScoreViewGroup.setScoreViewSelected(stuPosition, true);
            mDragFoldLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clears the stroke manager's last Ma before the base onCreate runs, so the new screen
        // starts without previous stroke state.
        RestoreStrokesManager.getInstance().resetLastMa();
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Sends the deferred newest-data request from RestoreRunnable once, with mode 0, then
        // resets the flag.
        if (mIsNeedAskNewestData) {
            Log.d(TAG, "onResume: 问老师要最新的数据");
            SynChannelManager.getInstance().studentAskNewestData(new StuAskNewestDataBean(mTaskId, StudentClassRoomConfig.getInstance().getStudentId(), 0));
            mIsNeedAskNewestData = false;
        }
        // Type 7 checks statistics with 2 and type 21 with 27. onPause clears them for the same
        // two types.
        if (mSynchronousType == 7) {
            OnQuickChoiceEventHelper.getInstance().doCheckStatisticStuShow(this, 2, mTaskId);
        } else if (mSynchronousType == 21) {
            OnQuickChoiceEventHelper.getInstance().doCheckStatisticStuShow(this, 27, mTaskId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSynchronousType == 7
                || mSynchronousType == 21) {
            OnQuickChoiceEventHelper.getInstance().doClearStatistic();
        }
    }


    /**
     * 移除名单消息监听并关闭软键盘
     */
    private void destroyOnce() {
        // isDestroy makes this run at most once per instance, even when onMyDestroy runs twice.
        if (isDestroy) return;
        isDestroy = true;
        try {
            if(RoleJudgmentHelper.getInstance().isSimpleApp()){
                MessageHandleHelperForStudentList.getInstance().removeOnMessageHandlerListener(onMessageHandlerListener);
            }
            KeyBoardUtils.closeKeyboard(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one teacher page snapshot. getIm() picks between the material view and the fragment.
     */
    private class RestoreRunnable implements Runnable {
        ChannelPageInfoBean channelPageInfoBean;

        public RestoreRunnable(ChannelPageInfoBean channelPageInfoBean) {
            this.channelPageInfoBean = channelPageInfoBean;
        }

        @Override
        public void run() {
            // When not resumed, only mIsNeedAskNewestData is set. This snapshot is dropped, and
            // onResume requests a fresh one.
            if (isResume) {
                boolean type = channelPageInfoBean.getIm();
                HLog.d(TAG, "run: 学生收到了同步中一页数据=" + channelPageInfoBean.toString());
                // The stroke manager is reset before restoring, so the snapshot is drawn from a
                // clean state.
                RestoreStrokesManager.getInstance().resetLastMa();
                if (type) {
                    if (mMaterialTaskView != null) {
                        mMaterialTaskView.restoreOnePageInfo(channelPageInfoBean);
                    }
                } else {
                    mFragment.restorePageAnswerInfo(channelPageInfoBean);
                }
            } else {
                //不在前台时，恢复后再向老师请求最新数据
                mIsNeedAskNewestData = true;
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Back is consumed and super is not called, so the back key never closes this screen. Exits go
     * through finishActivity or a new-task message.
     */
    @Override
    public void onBackPressed() {


    }

    private void finishActivity() {
        XHSPUtil.put("test_choice", "");
        // Clears test_choice and the sync config before finishing. onMyDestroy clears them again
        // during teardown.
        StudentClassRoomConfig.getInstance().clearSynConfig();
        finish();
    }

    private Runnable restore;
    private SynRecoverHelper recoverHelper;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Inside the quick-click window the click is still tracked for analytics, but nothing else
        // happens.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The arrows only ask the teacher to switch students. The new position comes back as
        // "action_socket_topic_simple_change_student_answer".
        if (id == R.id.btn_syn_last_page) {
            changeStudentAnswer(false);

        } else if (id == R.id.btn_syn_next_page) {
            changeStudentAnswer(true);
        } else if (id == R.id.btn_syn_head_relevance) {
            // The material toggle works only for material types 1, 2, 27 and 3. Its listener is
            // set only in the non-assistant simple app.
            if (mMaterialType == 1
                    || mMaterialType == 2
                    || mMaterialType == 27
                    || mMaterialType == 3) {
                mMaterialTaskView.openOrCloseMaterialTask();
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void changeStudentAnswer(boolean isNext) {
        SynChannelManager2.INSTANCE.sendSimpleToTeacherChangeStudentAnswer(isNext);
    }

    /**
     * The first call creates the button and the material view, and later calls only update the
     * image data. A null entity fails at getType and is caught, leaving everything unchanged.
     */
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {
        HLog.d(TAG, "showMaterialInfo: " + (materialInfoEntity == null));
        try {
            mMaterialType = materialInfoEntity.getType();
            if(mHandWritingToolView!=null){
                mHandWritingToolView.setScratchPaperBtnVisibility(mMaterialType == 2 || mMaterialType == 27);
            }

            if (mMaterialTaskView == null) {
                // On a big screen without the assistant role, the head bar's own button is reused.
                // Otherwise a new button is added to the head bar, vertically centered with a
                // dp_20 left margin.
                if (ScreenConfig.isBigScreen() && !RoleJudgmentHelper.getInstance().isAssistant()) {
                    mMaterialTaskBtn = synHeadBar.getTaskButton();
                    mMaterialTaskBtn.setMaterialTaskImage(mMaterialType, true);
                } else {
                    mMaterialTaskBtn = new StudentMaterialTaskButton(this);
                    mMaterialTaskBtn.setMaterialTaskImage(mMaterialType, true);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = Utils.getDimension(R.dimen.dp_20);
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    mMaterialTaskBtn.setLayoutParams(lp);
                    synHeadBar.addView(mMaterialTaskBtn);
                }
                mMaterialTaskBtn.setId(R.id.btn_syn_head_relevance);
                if (mIsSimpleApp && !mIsAssistant) {
                    mMaterialTaskBtn.setOnClickListener(this);
                }
                // The material view receives the area size that setArea computed, and two
                // callbacks: one for scrolling and one for open or close.
                mMaterialTaskView = new MaterialSynTaskView(this,
                        mTaskId, materialInfoEntity, mStuRealWidth, mStuRealHeight, new SynScrollImageButton.OnScrollListener() {

                    @Override
                    public void onScrollEnd() {
                        // Clears the fragment's scrolling flag, then sends the scale 500 ms later
                        // through a post on the tool view.
                        if (mIsSimpleApp) {
                            if (mSynchronousType == 9 || mSynchronousType == 8) {
                                ((BaseSynSimpleFragment) mFragment).setScrolling(false);
                                mHandWritingToolView.postDelayed(() -> ((BaseSynSimpleFragment) mFragment).sendScale(), 500);
                            }
                        }
                    }

                    @Override
                    public boolean isGeometryEditable() {
                        return false;
                    }

                    @Override
                    public void onScroll(int scrollY) {
                        if (mIsSimpleApp) {
                            if (mSynchronousType == 9 || mSynchronousType == 8) {
                                ((BaseSynSimpleFragment) mFragment).setScrolling(true);
                            }
                            // Converts the local scroll offset into teacher units as scrollY /
                            // scale, so 400 / 0.8 gives 500. A non-positive scale falls back to 1
                            // to avoid dividing by zero or flipping the sign.
                            float scaleSize = StudentClassRoomConfig.getInstance().getScareSize();
                            if(scaleSize<=0){
                                scaleSize=1f;
                            }
                            //实际的比例
                            SynAttachMaterialBean synAttachMaterialBean = new SynAttachMaterialBean(2,
                                    mTaskId, mMaterialType, (int) (scrollY / scaleSize), mMaterialTaskBtn.isChecked(), true);
                            SynChannelManager.getInstance().sendOpenOrCloseState(2, mIsLock, synAttachMaterialBean, "");
                        }
                    }
                }, (showState, stemState) -> {
                    // The button always mirrors showState. In the simple app only stemState 2
                    // sends a code-1 bean with the current scroll offset.
                    mMaterialTaskBtn.setChecked(showState);
                        if (mIsSimpleApp) {
                            if (stemState == 2) {
                                int offsetY = mMaterialTaskView.getScrollHeight();
                                SynAttachMaterialBean synAttachMaterialBean = new SynAttachMaterialBean(1, mTaskId, mMaterialType, offsetY, showState, true);
                                SynChannelManager.getInstance().sendOpenOrCloseState(2, mIsLock, synAttachMaterialBean, "");
                            }
                        }
                });
                mHeadTaskLayout.addView(mMaterialTaskView);
                // A new material view starts at its reset stem height and scrolled to the top. The
                // content is aligned to the top so it sits below the material.
                mMaterialTaskView.resetStemHeight();
                mMaterialTaskView.setScrollHeight(0);
                mLlSynContent.setGravity(Gravity.TOP);
            } else {
                mMaterialTaskView.updateMaterialImageData(materialInfoEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the detail overlay only over a choice fragment. The "synChoiceDetail" tag stops a
     * second copy from being added. The main fragment is hidden, not removed, so synChoiceRemove
     * can show it again.
     */
    public void synChoiceDetail(SynCommonDetailBean.SynStartDetailBean synStartDetailBean) {
        if (mFragment != null && mFragment instanceof SynChoiceAnswerFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment synStuImageDetailFragment = getSupportFragmentManager().findFragmentByTag("synChoiceDetail");
            if (synStuImageDetailFragment == null && transaction != null) {
                Fragment fragment = BaseSynChoiceDetailAnswerFragment.newInstance(mTaskId, synStartDetailBean.getTopicIndex(),
                        synStartDetailBean.getTopicSize(), false);
                transaction.add(R.id.syn_detail_ft, fragment, "synChoiceDetail").hide(mFragment).commitAllowingStateLoss();
                mSynDetailFrameLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reverses synChoiceDetail: removes the tagged overlay, shows the main fragment and collapses
     * the detail frame. It does nothing when no overlay is present.
     */
    public void synChoiceRemove() {
        if (mFragment != null && mFragment instanceof SynChoiceAnswerFragment) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment synStuImageDetailFragment = getSupportFragmentManager().findFragmentByTag("synChoiceDetail");
            if (synStuImageDetailFragment != null && fragmentTransaction != null) {
                fragmentTransaction.remove(synStuImageDetailFragment).show(mFragment).commitAllowingStateLoss();
                mSynDetailFrameLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same pattern for completion checks, with the topic's blanks passed to the detail fragment
     * under the "synCompletionDetail" tag.
     */
    public void synCompletionDetail(SynCommonDetailBean.SynStartDetailBean synStartDetailBean) {
        if (mFragment instanceof SynCompletionCheckFragment2) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment synCompletionFragment = getSupportFragmentManager().findFragmentByTag("synCompletionDetail");
            if (synCompletionFragment == null) {
                Fragment fragment = BaseSynCompletionDetailFragment.newInstance(mTaskId, synStartDetailBean.getTopicIndex(),
                        synStartDetailBean.getTopicSize(), false, synStartDetailBean.getBlanks());
                fragmentTransaction.add(R.id.syn_detail_ft, fragment, "synCompletionDetail").hide(mFragment).commitAllowingStateLoss();
                mSynDetailFrameLayout.setVisibility(View.VISIBLE);
                LogUtils.e("cb", "w:" + mSynDetailFrameLayout.getWidth() + "h:" + mSynDetailFrameLayout.getHeight());
            }
        }
    }

    /**
     * Removes the completion overlay, if present, and shows the hidden completion fragment again.
     */
    public void synCompletionDetailRemove() {
        if (mFragment != null && mFragment instanceof SynCompletionCheckFragment2) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment synCompletionFragment = getSupportFragmentManager().findFragmentByTag("synCompletionDetail");
            if (synCompletionFragment != null) {
                fragmentTransaction.remove(synCompletionFragment).show(mFragment).commitAllowingStateLoss();
                mSynDetailFrameLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Hiding uses GONE, so the tool bar gives up its layout space instead of leaving a gap.
     */
    private void showHandWritingToolView(boolean show) {
        if (mHandWritingToolView != null) {
            mHandWritingToolView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 处理是否需要显示或隐藏手写工具栏
     */
    private final MessageHandleHelperForStudentList.OnMessageHandlerListener onMessageHandlerListener = socketMessage -> {
        switch (socketMessage.getType()) {
            // When the teacher opens the student list, the tool bar is hidden, and when it closes
            // the list, the bar is shown. Both changes go through ViewHandler.runOnMain, and the
            // listener always returns false.
            case ISocketCode.MESSAGE_TEACHER_TO_SIMPLE_OPEN:
                try {
                    HLog.d("xhhyj", "onMessageHandler: 收到 老师通知大屏开启名单 大屏隐藏手写控件");
                    ViewHandler.runOnMain(() -> showHandWritingToolView(false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ISocketCode.MESSAGE_TEACHER_TO_SIMPLE_CLOSE:
                try {
                    HLog.d("xhhyj", "onMessageHandler: 收到 老师通知大屏关闭名单 大屏显示手写控件");
                    ViewHandler.runOnMain(() -> showHandWritingToolView(true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return false;
    };
}
