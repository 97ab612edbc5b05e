/*
 * Runs the teacher side of a synchronized classroom session. It reads launch extras and sizes the
 * teacher drawing area, then adds one content fragment chosen by synchronousType and asks the
 * presenter to set sync state 0. After setSynStateSuccess reports a start, it broadcasts the
 * shared SynchronousBean to students. From then on onMsgEvent relays socket and handwriting events
 * between the fragment, the optional material panel and SynChannelManager; mFragment, mTaskId and
 * mIsLock decide what is sent. Closing goes through a confirm dialog that requests state 1, and
 * onMyDestroy broadcasts a stop message and clears global sync state.
 */
package com.xh.synchronous.ui.impl;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.DragFoldLayout2;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.interfaces.IBlackboard;
import com.xh.business_module.leave.BarrageManager;
import com.xh.business_module.leave.LeaveHandManager;
import com.xh.business_module.socketmsg.ISocketCode;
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
import com.xh.business_module.synchronous.util.SynConnectLostUtils;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.bean.channel.RevokeStrokesBean;
import com.xh.comm.bean.channel.SynScratchPaperVisible;
import com.xh.comm.material.weiget.StudentMaterialTaskButton;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.comm.weiget.VolumeWaveLineLayout;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.helper.BuryHelper;
import com.xh.common.helper.WorkListHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.AnimHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.simple.tea.weiget.SimpleScoreViewGroup;
import com.xh.sync_module.R;
import com.xh.synchronous.base.BaseSynActivity;
import com.xh.synchronous.base.BaseSynFragment;
import com.xh.synchronous.base.BaseSynSimpleFragment;
import com.xh.synchronous.base.SynStokesChangeBean;
import com.xh.synchronous.manager.MicroRecordManager;
import com.xh.synchronous.manager.SyncBridgeManager;
import com.xh.synchronous.manager.SynchronousDataHelper;
import com.xh.synchronous.presenter.impl.SynTeaPresenter;
import com.xh.synchronous.ui.ISynSimpleTopicView;
import com.xh.synchronous.ui.ISynTeacherView;
import com.xh.synchronous.ui.impl.base.BaseSynChoiceDetailAnswerFragment;
import com.xh.synchronous.ui.impl.base.BaseSynCompletionDetailFragment;
import com.xh.synchronous.ui.impl.base.SynSimpleTopicFragment;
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
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * 老师端的同步课堂
 */
public class SynTeaActivity extends BaseSynActivity<ISynTeacherView, SynTeaPresenter>
        implements ISynTeacherView, View.OnClickListener, IBlackboard {

    private static final String TAG = SynTeaActivity.class.getSimpleName();
    /**
     * Shared by all instances and overwritten on each ACTION_DOWN in dispatchTouchEvent, so it
     * holds the raw screen coordinates of the latest touch-down in any instance of this activity.
     * Being public and static, any code can read it without a reference to the activity.
     */
    public static Point point = new Point();

    private FrameLayout mFlSynContent;
    private ImageView mBtnLastPage, mBtnNextPage;
    private TextView mTvStudentName, mTvStudentClass;
    private LinearLayout mBtnClose, mLlSynContent, mLlStudentInfo;
    private SynchronousSectorView mSynchronousSectorView;
    /**
     * mTeaRealWidth and mTeaRealHeight are set in initSynchronousBean. They are either a fixed
     * 1024 x 704 (converted when the adaptation ratio is not 1) or the measured container size.
     * Both are also passed to MaterialSynTaskView when the material panel is built.
     */
    private int mTeaRealWidth;
    private int mTeaRealHeight;
    /**
     * Stays null until showMaterialInfo runs. initStartExplain checks it for null. The onMsgEvent
     * branch that uses it first returns when mMaterialTaskView is null, and both fields are
     * assigned in that same method.
     */
    private StudentMaterialTaskButton mMaterialTaskBtn;
    private FrameLayout mHeadTaskLayout, mSynDetailFrameLayout;
    private ImageView mStudentListTv;
    /**
     * synHeadBar and synchronousHead are set to the same view in findView. The View-typed alias is
     * the one used for visibility, layout params and bringing the bar to the front.
     */
    private SynHeadBar synHeadBar;
    private View synchronousHead;

    private String mTaskId, mDesktopId;
    private String mClassroomId;
    /**
     * Ids of students that reported they are ready. It is filled from the comma-separated feedback
     * event, skipping duplicates, and in this class is read only to log its size.
     */
    private List<Integer> studentList = new ArrayList<>();
    private String mStuClass;
    /**
     * Set when the prepare_existence_syn event has already run synClear. onMyDestroy then skips
     * its own synClear and the prepareSynStatus(false) call, so the cleanup happens once.
     */
    private boolean isSynDes;
    private String mStuName;
    /**
     * The one content fragment created in initLayout from mSynchronousType. It stays null for any
     * type that the switch there does not list.
     */
    private BaseSynFragment mFragment;
    /**
     * Id of the student whose answer is shown. It starts from the student_id extra (0 when absent)
     * and is replaced by setStudentInfo and changeStu.
     */
    private int mStuComId, mUserId;
    private int mStuTotalCount;
    private boolean mIsFromCollect;
    private int mChoiceStyle;
    /**
     * Ordered student ids from WorkListHelper.getRankList. It is replaced only in
     * initListSingleTopic, so for types other than 4 and 6 it stays empty and its size is sent as
     * 0.
     */
    private List<Integer> mSynStudentList = new ArrayList<>();
    /**
     * Index into mSynStudentList. It stays 0 when the current student id is not found in the list.
     */
    private int mCurrentPosition = 0;
    private MaterialInfoEntity mMaterialTask;
    private int mSynchronousType, mTaskType;
    /**
     * mIsLock starts true and follows the head bar's lock toggle. It is passed as the lock
     * argument to channel sends such as sendRealTimeAction and sendOpenOrCloseState, and several
     * onMsgEvent branches forward an event only while it is true. isMaterialOpen mirrors the open
     * state reported by MaterialSynTaskView.
     */
    private boolean isMaterialOpen = false, mIsLock = true, mIsComment;
    /**
     * Becomes true only in setSynStateSuccess for a started sync and is reset in onMyDestroy.
     * While it is false, onMsgEvent drops every event after the base call.
     */
    private boolean isStartSynSuccess = false;
    private SynchronousBean mSynchronousBean;
    private String mFavoId;
    private int mFilterType;
    private int mSortTag;
    /**
     * Ranking order handed to WorkListHelper.getRankList. It defaults to 1 when the sort extra is
     * missing.
     */
    private int sort = 1;
    private boolean mSingleCorrectReplyChange;
    private boolean mSortByPercent;

    /**
     * Holds the latest RestoreRunnable built for a simple page-info event. The runnable is run
     * immediately after it is created.
     */
    private Runnable restore;
    private int mMaterialType;

    private boolean mIsAssistant;

    /**
     * True only for synchronousType 9. When it is true, clearing strokes on a simple-topic
     * fragment skips the allClear channel message.
     */
    private boolean mIsHandwriting;

    private VolumeWaveLineLayout mVolumeViewLayout;
    private SimpleScoreViewGroup mScoreViewGroup;
    private DragFoldLayout2 mDragFoldLayout;

    private MaterialSynTaskView mMaterialTaskView;
    private HandWritingToolView mHandWritingToolView;
    /**
     * Supplied through onCloseSync by the hands-up helper. It is told whether the teacher
     * confirmed or cancelled closing, and synClear sets it back to null.
     */
    private OnHandsUpStatusHelper.SyncCloseConfirmListener syncCloseConfirmListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event's position is stored; every event, down or not, is still passed to
        // the superclass unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_synchronous_teacher;
    }

    /**
     * Order matters: the extras must be read before findView, because findView reads mIsComment
     * and mSynchronousType. initSynchronousBean needs the views found and the task type already
     * given to the presenter.
     */
    @Override
    public void initView() {
        //关闭 双指橡皮檫动作
        HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = false;
        // The assistant flag makes setLastAndNextBtnVisibility turn requested VISIBLE into GONE.
        // It also lets material scale events without isS() pass in onMsgEvent.
        mIsAssistant = RoleJudgmentHelper.getInstance().isAssistant();
        HLog.d(TAG, "进入同步界面SynTeaActivity  initView ");
        getIntentInfo();
        findView();

        setImageViewDrawable();
        presenter.setTaskType(mTaskType);
        //初始化同步相关的所有数据
        initSynchronousBean();
        presenter.setTaskId(mTaskId);
        // A missing type only shows a toast. Execution goes on with -1, which matches no case in
        // initLayout, so no fragment is added.
        if (mSynchronousType == -1) {
            ToastUtils.showShort("需传递SYNCHRONOUS_TYPE值");
        }

        OnHandsUpStatusHelper.getInstance().setSyncType(mSynchronousType);
        // Types 4 and 6 page through a ranked student list, so the list and the start index are
        // loaded before the paging buttons are set.
        if (mSynchronousType == 4 || mSynchronousType == 6) {
            //初始化学生列表和当前位置
            initListSingleTopic();
        }
        // Types 8, 9 and 10 show the student row and request both paging buttons at once, without
        // initIndexView's end-of-list handling. For launches from a collection the buttons are
        // left unchanged.
        if (mSynchronousType == 8 || mSynchronousType == 9 || mSynchronousType == 10) {
            //设置上一题 下一题 显示的内容
            showStudentName(mStuName, mStuClass);
            if (!mIsFromCollect) {
                setLastAndNextBtnVisibility(View.VISIBLE, View.VISIBLE);
            }
        }
        initHandWritingTool();
        //初始化弹幕
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            BarrageManager.getInstance().init();
        }
        HLog.d(TAG, "init this:" + this + "taskId:" + mTaskId);
        // Listeners are attached last, after the views and the presenter have their task data.
        setListener();
    }

    /**
     * Connects the head bar tool view's callbacks to the sync channel and to the current fragment.
     * The lambdas read mFragment, mTaskId, mIsLock and the type fields when they fire, not when
     * they are registered, so later changes to those fields take effect.
     */
    private void initHandWritingTool() {
        // Sends a revoke for this task through SynChannelManager2 with the current lock state. A
        // second revoke observer is registered near the end of this method for image fragments.
        mHandWritingToolView.registerRevokeStrokesObserver(() -> {
            SynChannelManager2.INSTANCE.sendRevokeStrokes(1, mIsLock,
                    new RevokeStrokesBean(mTaskId));
            return null;
        });
        // The trace-elimination button starts hidden, but its observer is still registered. When
        // it fires, it sets every bound view to CURVE drawing with the no-path pen.
        mHandWritingToolView.setTraceEliminationVisibility(false);
        mHandWritingToolView.registerTraceEliminationClickObserver(() -> {
            List<HandWritingView> handWritingViewList = mHandWritingToolView.getHandWritingViewList();
            if (handWritingViewList != null) {
                for (HandWritingView handWritingView : handWritingViewList) {
                    handWritingView.setDrawType(DrawType.CURVE);
                    HLog.d(TAG, "设置消痕笔" + handWritingView.getDrawType().getCode());
                    // Task type 27 casts each view to PdfHandWritingView and every other task type
                    // casts to SyncHandWritingView. The views held by the tool must therefore
                    // match mTaskType, or the cast throws.
                    if (mTaskType == 27) {
                        ((PdfHandWritingView) handWritingView).setNoPathPen(true);
                    } else {
                        ((SyncHandWritingView) handWritingView).setNoPathPen(true);
                    }
                }
                // For types 7 and 21 the image fragment is also told to switch to the no-path pen,
                // in addition to the views changed in the loop above.
                if (mSynchronousType == 7 || mSynchronousType == 21) {
                    if (mFragment instanceof BaseSynSimpleFragment) {
                        BaseSynSimpleFragment baseSynFragment = (BaseSynSimpleFragment) mFragment;
                        baseSynFragment.setNoPathPen();
                    }
                }
            }
            return null;
        });

        // The scratch-paper button is shown for task types 2 and 27. showMaterialInfo later sets
        // it again from the material's own type, which can change the result.
        mHandWritingToolView.setScratchPaperBtnVisibility(mTaskType == 2 ||
                mTaskType == 27);
        // Opening or closing scratch paper goes to the material panel when one exists, otherwise
        // to an image fragment of type 7 or 21. In both cases the tool view is re-bound to that
        // target's views with the tool reset flag true.
        mHandWritingToolView.registerScratchPaperObserver(open -> {
            if (mMaterialTaskView != null) {
                mMaterialTaskView.setScratchVisible(open);
                materialBindingHandwritingView(mMaterialTaskView.getCurrentHandWritingView(),
                        mMaterialTaskView.getScratchHandWritingIsNotEmpty(), open, true);
            } else if (mSynchronousType == 7 || mSynchronousType == 21) {
                if (mFragment instanceof BaseSynSimpleFragment) {
                    BaseSynSimpleFragment baseSynFragment = (BaseSynSimpleFragment) mFragment;
                    baseSynFragment.setScratchVisible(open);
                    bindingHandwritingViews(baseSynFragment.getHandWritingViewList(), baseSynFragment.getScratchHandWritingIsNotEmpty(), false, open, true);
                }
            }
        });
        // The same one-element vector is posted under both handwriting action names that
        // onMsgEvent handles, one for the material path and one for the main stroke path. After
        // that, material notes are marked as changed.
        mHandWritingToolView.registerClearStrokesObserver(() -> {
            Vector vector = new Vector();
            vector.add(new Ma(-100));
            ContextMessage.sendMsg("handwriting_callback_data_action_syn_material", vector);
            ContextMessage.sendMsg("handwriting_callback_data_action", vector);
            if (mMaterialTaskView != null) {
                mMaterialTaskView.noteHasChange();
            }
            // A simple-topic fragment sends allClear only when it is not in handwriting mode, then
            // clears its own strokes. Image fragments instead record the clear through
            // recordHandWritingClear.
            if (mFragment instanceof SynTeaSimpleTopicFragment) {
                if (!mIsHandwriting)
                    SynChannelManager.getInstance().sendAllClear(1, mIsLock, "allClear");
                mFragment.clearAllStrokes();
            } else if (mFragment instanceof SynTeaImageFragment || mFragment instanceof SynTeaLargeImageFragment) {
                BaseSynSimpleFragment baseSynFragment = (BaseSynSimpleFragment) mFragment;
                baseSynFragment.recordHandWritingClear();
            }
        });

        mHandWritingToolView.registerToolConfigChangeObserver(new HandToolObserver.IToolConfigChangeObserver() {
            @Override
            public void onConfigChange(HandWritingToolMoreConfig config) {
                //发送工具配置给学生端
                SynChannelManager.getInstance().sendToolConfigChange(config);
            }
        });

        // For types 7 and 21 the revoke is also recorded in the image fragment through
        // recordRevoke.
        mHandWritingToolView.registerRevokeStrokesObserver(() -> {
            if (mSynchronousType == 7 || mSynchronousType == 21) {
                if (mFragment instanceof BaseSynSimpleFragment) {
                    BaseSynSimpleFragment baseSynFragment = (BaseSynSimpleFragment) mFragment;
                    baseSynFragment.recordRevoke();
                }
            }
            return null;
        });
    }

    /**
     * Runs when an explanation starts or a student closes one. It hides the head bar, calls
     * saveEditable on every bound view and mirrors the material button onto the hands-up helper's
     * stem icon.
     */
    private void initStartExplain() {
        synchronousHead.setVisibility(View.INVISIBLE);
        List<HandWritingView> handWritingViewList = mHandWritingToolView.getHandWritingViewList();
        if (handWritingViewList != null) {
            for (HandWritingView handWritingView : handWritingViewList) {
                handWritingView.saveEditable();
            }
        }
        OnHandsUpStatusHelper.ViewHolder viewHolder = OnHandsUpStatusHelper.getInstance().getViewHolder();
        if (viewHolder != null && mMaterialTaskBtn == null) {
            viewHolder.getStemIv().setVisibility(View.GONE);
        } else if (viewHolder != null) {
            // Reads mMaterialTaskBtn, which is only assigned in showMaterialInfo; without
            // material the stem icon is hidden. The resource array needs at least two entries.
            viewHolder.getStemIv().setVisibility(mMaterialTaskBtn.getVisibility());
            int[] materialImageResId = mMaterialTaskBtn.getMaterialImageResId();
            viewHolder.getStemIv().setImageRes(materialImageResId[0], materialImageResId[1]);
            viewHolder.getStemIv().setChecked(mMaterialTaskBtn.isChecked());
            // The stem icon's click toggles the material panel only for material types 1, 2, 3 and
            // 27. It then copies the button's checked state back so both controls agree. The
            // analytics call runs on every click, whatever the type.
            viewHolder.getStemIv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMaterialType == 1 ||
                            mMaterialType == 2 ||
                            mMaterialType == 27 ||
                            mMaterialType == 3
                    ) {
                        mMaterialTaskView.openOrCloseMaterialTask();
                        viewHolder.getStemIv().setChecked(mMaterialTaskBtn.isChecked());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * The head bar acts both as synHeadBar and as synchronousHead. The tool view is taken from
     * inside the head bar, not from the activity layout.
     */
    private void findView() {
        SynHeadBar synHeadBar = findViewById(R.id.synHeadBar);
        this.synHeadBar = synHeadBar;
        this.synchronousHead = synHeadBar;
        mHandWritingToolView = synHeadBar.getHandWritingTool();

        mLlSynContent = findViewById(R.id.ll_syn_teacher_content);
        mFlSynContent = findViewById(R.id.fl_syn_teacher_content);
        mSynchronousSectorView = findViewById(R.id.synchronous_sector_view);
        mBtnClose = findViewById(R.id.btn_close_synchronous_handwriting);

        mLlStudentInfo = (LinearLayout) generateFindViewById(R.id.ll_syn_single_student_info);
        mTvStudentName = (TextView) generateFindViewById(R.id.tv_syn_single_student_name);
        mTvStudentClass = (TextView) generateFindViewById(R.id.tv_syn_single_student_class);
        mStudentListTv = (ImageView) generateFindViewById(R.id.syn_check_student_list_tv);

        mHeadTaskLayout = (FrameLayout) generateFindViewById(R.id.study_task_head_frame);

        mBtnLastPage = (ImageView) generateFindViewById(R.id.btn_syn_last_page);
        mBtnNextPage = (ImageView) generateFindViewById(R.id.btn_syn_next_page);
        mVolumeViewLayout = (VolumeWaveLineLayout) generateFindViewById(R.id.volumeLayout);

        mSynDetailFrameLayout = (FrameLayout) generateFindViewById(R.id.syn_detail_ft);
        mDragFoldLayout = findViewById(R.id.drag_fold_layout);
        mDragFoldLayout.setBackgroundResource(R.drawable.shape_score_min_background2);

        mScoreViewGroup = findViewById(R.id.score_view_group);
        mBtnClose.setAlpha(0.8f);
        synHeadBar.setCsbSynchronousCommentVisibility(mIsComment);

        // The head bar is made visible here only on big screens. On other screens its visibility
        // from the layout is kept.
        if (ScreenConfig.isBigScreen()) {
            synHeadBar.setVisibility(View.VISIBLE);
        }
        // For types 8, 9 and 10 with comments enabled, tapping a score writes it into the
        // fragment. findView runs before any fragment exists, so the lambda reads mFragment at tap
        // time, and the cast needs that fragment to implement ISynSimpleTopicView.
        if ((mSynchronousType == 8
                || mSynchronousType == 9
                || mSynchronousType == 10)
        && mIsComment) {
            mScoreViewGroup.registerScoreClickObserver((isCheck, score) -> {
                ISynSimpleTopicView iSynSimpleTopicView = (ISynSimpleTopicView) mFragment;
                iSynSimpleTopicView.setFinalScoreText(score, true);
            });
        }
    }

    private void setImageViewDrawable() {
        mBtnClose.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_bg_end_syn));
    }

    /**
     * The student list, previous, next and close buttons all go through onClick. The head bar's
     * close, dismiss and lock events are handled in the anonymous listener.
     */
    private void setListener() {
        mStudentListTv.setOnClickListener(this);
        mBtnLastPage.setOnClickListener(this);
        mBtnNextPage.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        synHeadBar.setListener(new SynHeadBar.Listener() {
            // A close from the head bar first confirms to any waiting hands-up listener, then
            // requests state 1. setSynStateSuccess finishes the activity when state 1 succeeds.
            @Override
            public void onSynClose() {
                if (syncCloseConfirmListener != null) {
                    syncCloseConfirmListener.onSyncCloseConfirmed(true);
                }
                presenter.setSynState(1, mTaskId);

            }

            // A dismissed quit dialog reports a cancelled close to the waiting listener, if there
            // is one.
            @Override
            public void onQuitDialogDismiss() {
                if (syncCloseConfirmListener != null) {
                    syncCloseConfirmListener.onSyncCloseConfirmed(false);
                }
            }

            // Types 7, 21 and 8 pass the new lock state into the fragment. Turning the lock on
            // also resends page answer info, with an empty student id string.
            @Override
            public void onLockChange(boolean change) {
                mIsLock = change;
                if (mSynchronousType == 7 || mSynchronousType == 21 || mSynchronousType == 8) {
                    if (mFragment != null) {
                        ((BaseSynSimpleFragment) mFragment).setLock(change);
                    }
                }
                if (change) {
                    mFragment.sendPageAnswerInfo("");
                }
            }
        });
    }

    /**
     * Defaults when extras are missing: synchronousType and RAW_TYPE become -1, student_count and
     * sort become 1, other ints 0, booleans false and strings null. The desktop, user and
     * classroom ids come from global config, not from the intent.
     */
    private void getIntentInfo() {
        Intent intent = getIntent();
        mSynchronousType = intent.getIntExtra("synchronousType", -1);

        mTaskType = intent.getIntExtra("RAW_TYPE", -1);

        mTaskId = intent.getStringExtra("taskId");
        mDesktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        mUserId = XHSPUtil.getInt("teacher_userId");
        mClassroomId = ClassRoomConfig.getInstance().getClassRoomId();
        mStuName = intent.getStringExtra("student_name");
        mStuClass = intent.getStringExtra("student_class_name");
        mStuComId = intent.getIntExtra("student_id", 0);

        mChoiceStyle = intent.getIntExtra("choice_topice_type", 0);
        mStuTotalCount = intent.getIntExtra("student_count", 1);
        mSortByPercent = intent.getBooleanExtra("sortByPercent", false);
        // 是否从收藏直接过来的
        mIsFromCollect = intent.getBooleanExtra("is_from_collect", false);
        mFavoId = intent.getStringExtra("simple_favoid");
        mFilterType = intent.getIntExtra("simple_filter_type", 0);
        mSortTag = intent.getIntExtra("simple_sort_tag", 0);
        sort = intent.getIntExtra("sort", 1);
        mSingleCorrectReplyChange = intent.getBooleanExtra("reply_change", false);
        mIsComment = intent.getBooleanExtra("is_comment", false);
    }

    private void initListSingleTopic() {
        // The student row is shown first with the launch name and class. The paging buttons wait
        // for the ranked list.
        showStudentName(mStuName, mStuClass);
        //获取展示的数据
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                // call() replaces the list and finds the current index. onResult then sets the
                // paging buttons from mCurrentPosition.
                mSynStudentList = WorkListHelper.getRankList(mTaskId, sort);
                initCurrentPosition();
                return "";
            }

            @Override
            protected void onResult(String result) {
                initIndexView(mCurrentPosition);
            }
        }.execute();
    }

    /**
     * Creates at most one fragment and adds it to fl_synchronous_activity. Every case except 6 and
     * 10 reads the area size from mSynchronousBean, so this must run after the bean is built.
     */
    private void initLayout() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        switch (mSynchronousType) {
            case 5:
                mFragment = new SynCompletionCheckFragment2();
                bundle.putString("taskId", mTaskId);
                bundle.putBoolean("user_role", true);
                bundle.putBoolean("is_synchronouing", true);
                bundle.putInt("syn_area_width", mSynchronousBean.getTeaAreaWidth());
                bundle.putInt("syn_area_height", mSynchronousBean.getTeaAreaHeight());
                mFragment.setArguments(bundle);
                break;
            case 6:
                // 单个学生批
                mFragment = new SynCompletionSingleStuCheckFragment();

                bundle.putString("student_name", mStuName);
                bundle.putInt("student_id", mStuComId);
                bundle.putString("taskId", mTaskId);
                bundle.putBoolean("is_synchronouing", true);
                bundle.putBoolean("user_role", true);
                mFragment.setArguments(bundle);
                break;
            case 2:
                // 老师端统计界面
                mFragment = new SynChoiceAnswerFragment();

                bundle.putString("taskId", mTaskId);
                bundle.putInt("type_tea_all_or_single_answer", 1);
                bundle.putInt("student_count", mStuTotalCount);
                bundle.putBoolean("is_synchronouing", true);
                bundle.putBoolean("user_role", true);
                bundle.putBoolean("sortByPercent", mSortByPercent);
                bundle.putInt("syn_area_width", mSynchronousBean.getTeaAreaWidth());
                bundle.putInt("syn_area_height", mSynchronousBean.getTeaAreaHeight());
                mFragment.setArguments(bundle);
                break;
            case 4:
                // 单个学生批
                mFragment = new SynChoiceAnswerFragment();

                bundle.putString("student_name", mStuName);
                bundle.putInt("student_id", mStuComId);
                bundle.putString("taskId", mTaskId);
                bundle.putInt("type_tea_all_or_single_answer", 2);
                bundle.putBoolean("is_synchronouing", true);
                bundle.putBoolean("user_role", true);
                bundle.putInt("syn_area_width", mSynchronousBean.getTeaAreaWidth());
                bundle.putInt("syn_area_height", mSynchronousBean.getTeaAreaHeight());
                mFragment.setArguments(bundle);
                break;
            case 9:
            case 10:
                // Both branches build the same fragment class. Types 9 and 10 differ only in
                // mIsHandwriting and in whether the area size is passed.
                if (mSynchronousType == 9) {
                    mIsHandwriting = true;
                    mFragment = new SynTeaSimpleTopicFragment();
                } else {
                    mIsHandwriting = false;
                    mFragment = new SynTeaSimpleTopicFragment();
                }
                bundle.putString("taskId", mTaskId);
                bundle.putString("desktopId", mDesktopId);
                bundle.putInt("simple_filter_type", mFilterType);
                bundle.putInt("simple_sort_tag", mSortTag);
                bundle.putBoolean("simpleIsHandwriting", mIsHandwriting);
                bundle.putBoolean("is_from_collect", mIsFromCollect);
                bundle.putInt("student_id", mStuComId);
                bundle.putString("simple_favoid", mFavoId);

                if (mSynchronousType == 9) {
                    bundle.putInt("syn_area_width", mSynchronousBean.getTeaAreaWidth());
                    bundle.putInt("syn_area_height", mSynchronousBean.getTeaAreaHeight());
                }
                bundle.putBoolean("reply_change", mSingleCorrectReplyChange);
                mFragment.setArguments(bundle);
                break;
            case 7:
            case 8:
            case 21:
                // Type 21 gets the large-image fragment, while 7 and 8 get the normal image
                // fragment. All three receive the same arguments, including synchronousType
                // itself.
                if (mSynchronousType == 21) {
                    mFragment = new SynTeaLargeImageFragment();
                } else {
                    mFragment = new SynTeaImageFragment();
                }

                bundle.putString("taskId", mTaskId);
                bundle.putInt("synchronousType", mSynchronousType);
                bundle.putInt("simple_filter_type", mFilterType);
                bundle.putInt("simple_sort_tag", mSortTag);
                bundle.putInt("student_id", mStuComId);
                bundle.putBoolean("is_from_collect", mIsFromCollect);
                bundle.putString("simple_favoid", mFavoId);
                bundle.putString("desktopId", mDesktopId);

                bundle.putInt("syn_area_width", mSynchronousBean.getTeaAreaWidth());
                bundle.putInt("syn_area_height", mSynchronousBean.getTeaAreaHeight());
                bundle.putBoolean("reply_change", mSingleCorrectReplyChange);
                mFragment.setArguments(bundle);
                break;
        }
        // A type outside the switch leaves mFragment null, and nothing is committed.
        if (mFragment != null) {
            transaction.add(R.id.fl_synchronous_activity, mFragment);
            transaction.commit();
        }

    }

    /**
     * 设置同步界面类
     */
    private void initSynchronousBean() {
        // For 7 and 21 the content frame is stretched to its parent and the head bar is brought in
        // front of it. This block runs again on each retry below and applies the same params each
        // time.
        if (mSynchronousType == 7
                || mSynchronousType == 21) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mFlSynContent.setLayoutParams(params);
            mFlSynContent.getParent().bringChildToFront(synchronousHead);
        }
        // When called from initView the container may not be measured yet. The method reposts
        // itself every 100 ms until both sides are nonzero. Until then mSynchronousBean stays
        // null, which sendRecovery and sendExplainRecovery check for.
        int width = mLlSynContent.getWidth();
        int height = mLlSynContent.getHeight();
        if (width == 0 || height == 0) {
            mLlSynContent.postDelayed(this::initSynchronousBean, 100);
            return;
        }
        float scaleSize = TextViewAdaptationUtil.getAdaptationRadio();
        //这些类型固定老师区域为 1024 * 704
        if (mSynchronousType == 10 || mSynchronousType == 2
                || mSynchronousType == 5 || mSynchronousType == 4
                || mSynchronousType == 6) {
            // Example: with an adaptation ratio of exactly 1 the area is 1024 x 704 px. With any
            // other ratio both numbers go through dpSpToPxForcePrecision first.
            if (scaleSize == 1.0F) {
                mTeaRealWidth = 1024;
                mTeaRealHeight = 704;
            } else {
                mTeaRealWidth = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(1024);
                mTeaRealHeight = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(704);
            }
        } else {
            // Other types keep the measured size. For example, a container measured at 1280 x 720
            // stays 1280 x 720.
            mTeaRealWidth = width;
            mTeaRealHeight = height;
        }

        // The container is resized to the chosen area, so for the fixed types its size no longer
        // follows the screen.
        ViewGroup.LayoutParams layoutParams = mLlSynContent.getLayoutParams();
        layoutParams.height = mTeaRealHeight;
        layoutParams.width = mTeaRealWidth;
        HLog.d(TAG, "老师原来高=" + height + " 原来宽=" + width);
        HLog.d(TAG, "老师现在高=" + mTeaRealHeight + " 现在宽=" + mTeaRealWidth);
        mLlSynContent.setLayoutParams(layoutParams);

        setDetailArea();
        //老师端的初始化缩放比例是 1
        ClassRoomConfig.getInstance().setScareSize(1);

        // The sync status helper gets the final area size before the bean and the fragment are
        // created.
        initTeaModule(mTeaRealHeight, mTeaRealWidth);

        // The bean carries the launch data, area size, scale ratio, comment flag and task type to
        // students. setSynStateSuccess and changeStuData fill in the student position and list
        // size just before each send.
        mSynchronousBean = new SynchronousBean(mSynchronousType, mTaskId, mDesktopId, mUserId, mStuComId, mStuName,
                mChoiceStyle, mClassroomId, mStuTotalCount, mIsFromCollect, mFavoId, mSortByPercent);
        mSynchronousBean.setTeaAreaWidth(mTeaRealWidth);
        mSynchronousBean.setTeaAreaHeight(mTeaRealHeight);
        mSynchronousBean.setTeaScaleSize(scaleSize);
        mSynchronousBean.setComment(mIsComment);
        mSynchronousBean.setTaskType(mTaskType);
        // initLayout has to follow the bean, because the fragment arguments read its area size.
        // startSyn then asks for state 0.
        initLayout();
        startSyn();
    }

    /**
     * Passes the real area, type and task to the sync status helper when sync is entered. synClear
     * makes the matching doExitSyncWithDestroy call with the type.
     */
    private void initTeaModule(int teaRealHeight, int teaRealWidth) {
        ToolsSyncBean toolsSyncBean = new ToolsSyncBean(teaRealWidth, teaRealHeight, mSynchronousType, mTaskId);
        //进入同步设置
        OnSyncStatusHelper.getInstance().doEnterSyncWithRealInit(toolsSyncBean);
    }

    /**
     * Detail frame width is 1024 when the adaptation ratio is exactly 1. Otherwise it is 1024 *
     * real height / 768 with integer division. For example, a real height of 1200 gives 1024 *
     * 1200 / 768 = 1600.
     */
    private void setDetailArea() {
        float mScaleSize = TextViewAdaptationUtil.getAdaptationRadio();
        LogUtils.e("cb", "scalseSize:" + mScaleSize);
        int aspectWidth = 1024;
        if (mScaleSize != 1) {
            aspectWidth = 1024 * SimpleCommonUtils.getRealHeight() / 768;
        }
        ViewGroup.LayoutParams layoutParams = mSynDetailFrameLayout.getLayoutParams();
        layoutParams.width = aspectWidth;
        mSynDetailFrameLayout.setLayoutParams(layoutParams);
    }

    /**
     * 设置 上一题 下一题 显示的内容
     *
     * @param name
     * @param att
     */
    public void showStudentName(String name, String att) {
        // Always makes the student row visible. Null name or class strings just leave the
        // TextViews empty.
        mLlStudentInfo.setVisibility(View.VISIBLE);
        mTvStudentName.setText(name);
        mTvStudentClass.setText(att);
    }

    private void initCurrentPosition() {
        // Linear search for mStuComId where the first match wins. If the id is absent,
        // mCurrentPosition keeps its previous value, which is 0 at start.
        for (int i = 0; i < mSynStudentList.size(); i++) {
            int id = mSynStudentList.get(i);
            if (id == mStuComId) {
                mCurrentPosition = i;
                break;
            }
        }
    }

    /**
     * Maps a position to button states. With 5 students, position 0 shows only next, position 4
     * shows only previous, and positions 1 to 3 show both. One student hides both and makes next
     * unclickable. An empty list hides both but leaves the clickable flags unchanged.
     */
    private void initIndexView(int currentPosition) {
        if (mSynStudentList == null) {
            mSynStudentList = new ArrayList<Integer>();
        }
        HLog.d(TAG, " 当前的位置 position：" + currentPosition + " 总页数： " + mSynStudentList.size());

        if (mSynStudentList.size() == 0) {
            setLastAndNextBtnVisibility(View.INVISIBLE, View.INVISIBLE);
        } else if (currentPosition == 0) {//第一个学生时， 上一题不可点击
            mBtnLastPage.setClickable(false);
            if (mSynStudentList.size() == 1) {
                setLastAndNextBtnVisibility(View.INVISIBLE, View.INVISIBLE);
                mBtnNextPage.setClickable(false);
            } else {
                setLastAndNextBtnVisibility(View.INVISIBLE, View.VISIBLE);
                mBtnNextPage.setClickable(true);
            }
        } else if (currentPosition == mSynStudentList.size() - 1) {
            setLastAndNextBtnVisibility(View.VISIBLE, View.INVISIBLE);
            mBtnLastPage.setClickable(true);
            mBtnNextPage.setClickable(false);
        } else {
            setLastAndNextBtnVisibility(View.VISIBLE, View.VISIBLE);
            mBtnLastPage.setClickable(true);
            mBtnNextPage.setClickable(true);
        }
    }

    @Override
    public SynTeaPresenter initPresenter() {
        return new SynTeaPresenter();
    }

    /**
     * State 1 stops the volume display and finishes the activity. Any other state is treated as a
     * started sync.
     */
    @Override
    public void setSynStateSuccess(int state) {
        hideProgress();
        if (state == 1) {
            LogUtils.e("cb", "  VolumeWaveDraw;结束同步");
            mVolumeViewLayout.setVolumeState(false);
            finishSyn();
        } else {
            //缓存学生id
            LeaveHandManager.getInstance().initTea(mTaskId);
            //发送列表
            SyncBridgeManager.SyncBridgeObserver studentSyncBridgeObserver = SyncBridgeManager.getInstance().getSyncBridgeObserver();
            if (studentSyncBridgeObserver != null) {
                studentSyncBridgeObserver.initStudentListTeaListener();
            }
            LogUtils.e("cb", "  VolumeWaveDraw;开始同步");
            mVolumeViewLayout.setVolumeState(true);
            mVolumeViewLayout.addAudioVolumeListener();
            SocketMessage message = new SocketMessage();
            LogUtils.e("cb","老师发的startSyncurrentPos:"+mChoiceStyle+"listSize:"+mSynStudentList.size());
            // Position and list size are written into the shared bean right before sending. For
            // types other than 4 and 6 both values are 0, because the list was never filled.
            mSynchronousBean.setStuPosition(mCurrentPosition);
            mSynchronousBean.setStuListSize(mSynStudentList.size());
            message.setDataBean(mSynchronousBean);
            message.setMessageType(ISocketCode.CODE_TEACHER_START_SYN_ACTIVITY);
            message.setMessageCreateByWwz();
            HLog.d(TAG, "chf 发送的消息：" + message);
            //发送给学生
            StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
            KeepSyncManager.setSynTaskInfo(7, mTaskId);
            // Only from this point does onMsgEvent handle events.
            isStartSynSuccess = true;
            PrePareToolManager.prepareSynStatus(mTaskId,true);
            //发送同步进入的打点统计
            OnQuickChoiceEventHelper.getInstance().doSyncEnterEvent(mSynchronousType, mTaskId);
        }
    }

    @Override
    protected void onDestroy() {
        // A simple fragment saves its reply cache unless the screen came from a collection. Notes
        // are saved next, and only then is the tool view released.
        if (mFragment instanceof BaseSynSimpleFragment) {
            if (!mIsFromCollect) {
                BaseSynFragment baseSynFragment = mFragment;
                baseSynFragment.saveLocalReplyCache(true,0);
            }

        }
        saveSynNote();
        if (mHandWritingToolView != null) {
            mHandWritingToolView.release();
        }
        super.onDestroy();
    }

    /**
     * When a material panel exists only its notes are saved. Otherwise a simple fragment saves its
     * own image notes.
     */
    private void saveSynNote() {
        if (mMaterialTaskView != null) {
            mMaterialTaskView.saveImageNote(mTaskId, mMaterialTask);
        } else if (mFragment instanceof BaseSynSimpleFragment) {
            ((BaseSynSimpleFragment) mFragment).saveImageNote();
        }
    }

    private void finishSyn() {
        finish();
    }

    @Override
    public void showFailedDialog(int synState, String taskId, int code, String msg) {
        // Builds an HTML-styled message with the failure text and code. For example, msg "timeout"
        // with code 500 gives "...msg: timeout code = 500". It then offers a retry dialog.
        hideProgress();
        String str = "<font color='#333333' font-size='24px'>设置状态失败！ msg: %s code = %d</font> ";
        showSubmitDialog(String.format(Locale.getDefault(), str, msg, code), "重试",
                "取消", synState, taskId);
    }

    @Override
    public void setStudentInfo(int mStuId, String mStuName, String mStuClassName, boolean isOnlineSimpleHandWritingMode,
                               int mOnlineSimpleScore) {
        // Updates the current student id and name but not mStuClass. The score panel is preset and
        // shown only in online handwriting mode, and this method never hides it.
        this.mStuComId = mStuId;
        this.mStuName = mStuName;
        showStudentName(mStuName, mStuClassName);
        HLog.d(TAG, "initStuAnswer: 显示打分吗=" + isOnlineSimpleHandWritingMode);
        if (isOnlineSimpleHandWritingMode) {
            mScoreViewGroup.setScoreViewSelected(mOnlineSimpleScore,true);
            mDragFoldLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getFinalScore() {
        // Returns 0 when there is no score group, otherwise its selected online score.
        return mScoreViewGroup == null ? 0 : mScoreViewGroup.getSelectOnlineScore();
    }

    /**
     * 显示出错信息
     *
     * @param errorTips
     * @param leftBtnString
     * @param rightBtnString
     */
    public void showSubmitDialog(String errorTips, String leftBtnString, String rightBtnString,
                                 int synState, String taskId) {
        // The labels are swapped: the right label goes on the first button and the left label on
        // the second. With showFailedDialog's arguments the second button retries setSynState. The
        // first button finishes the screen only when the failed request was state 0 and otherwise
        // just closes.
        HLog.d(TAG, "显示重试弹窗 showSubmitDialog title： "+errorTips +" synState： "+synState +" taskId： "+taskId);
        CommonDialogHelper.getInstance().setFirstButtonText(rightBtnString).setSecButtonText(leftBtnString)
                .setTitle("").setMsgContent(errorTips)
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        if (synState == 0) {
                            finishSyn();
                        }
                    }

                    @Override
                    public void secButtonClick() {
                        presenter.setSynState(synState, taskId);
                    }
                }).show();
    }

    @Override
    public void onMsgEvent(String action, Object obj) {
        // Base handling always runs. The rest is skipped until the sync has started. Any exception
        // from a cast or a handler is caught at the bottom, so one malformed event does not stop
        // later ones.
        super.onMsgEvent(action, obj);
        try {
            //同步进入失败 所有的消息都直接过滤
            if (!isStartSynSuccess) {
                return;
            }
            switch (action) {
                case "action_stu_layout_ready":
                    if (mMaterialTaskView != null) {
                        mMaterialTaskView.sendScaleInfo();
                    }
                    break;
                case "action_socket_student_syn_feedback_to_teacher":
                    //学生准备进入同步课堂回调的消息
                    SynStuFeedbackToTeaBean synStuFeedbackToTeaBean = (SynStuFeedbackToTeaBean) obj;
                    // stuIds is a comma-separated id list, and each entry is parsed with
                    // Integer.valueOf. A non-numeric entry throws into the outer catch, which also
                    // skips the material and page info for that event.
                    String stuIds = synStuFeedbackToTeaBean.getStuIds();

                    if (!TextUtils.isEmpty(stuIds)) {
                        String[] split = stuIds.split(",");
                        for (String s : split) {
                            Integer stuId = Integer.valueOf(s);
                            if (!studentList.contains(stuId)) {
                                studentList.add(stuId);
                            }
                            // When the big-screen user is among the ready students, the current
                            // tool config is sent to them after a 1 s delay.
                            if (stuId == ClassRoomConfig.getInstance().getBigScreenUserId()) {
                                mSynchronousSectorView.postDelayed(() -> SynChannelManager.getInstance().sendToolConfigChange(mHandWritingToolView.getHandWritingConfig()), 1000);
                            }
                        }
                        // Material state goes out at once and page answers 500 ms later, both
                        // addressed with the same id string.
                        sendAttachMaterialInfo(stuIds);
                        mSynchronousSectorView.postDelayed(() -> mFragment.sendPageAnswerInfo(stuIds), 500);

                    }
                    LLog.d(TAG, "学生链接成功的数量 ： " + studentList.size() + "  班级的总人数: " + presenter.getTotalStudentCount());
                    break;
                case "action_socket_stu_ask_newest_data":
                    //学生请求最新的同步数据
                    StuAskNewestDataBean stuAskNewestDataBean = (StuAskNewestDataBean) obj;
                    // Requests for another task are ignored. askType picks what is resent to that
                    // one student: 0 sends material and page info, 1 material only, 2 page info, 3
                    // the scale size, and 4 page info with false as the extra argument. Any other
                    // value does nothing.
                    if (!TextUtils.equals(mTaskId, stuAskNewestDataBean.getTaskId())) {
                        return;
                    }
                    HLog.d(TAG, "onMsgEvent: stuAskNewestDataBean=" + stuAskNewestDataBean);
                    int askType = stuAskNewestDataBean.getAskType();
                    String stuId = "" + stuAskNewestDataBean.getStuId();
                    //全部发一遍
                    if (askType == 0) {
                        sendAttachMaterialInfo(stuId);
                        mFragment.sendPageAnswerInfo(stuId);
                        return;
                    }
                    else if (askType == 1) {
                        sendAttachMaterialInfo(stuId);
                        return;
                    }
                    else if (askType == 2) {
                        mFragment.sendPageAnswerInfo(stuId);
                        return;
                    }
                    else if (askType == 3) {
                        mFragment.sendScaleSize(stuId);
                        return;
                    }
                    else if (askType == 4) {
                        mFragment.sendPageAnswerInfo(stuId,Boolean.valueOf(false));
                        return;
                    }

                    break;
                case "action_socket_stu_get_sync_task_action":
                    ClassRoomTaskSyncRecovery recovery = (ClassRoomTaskSyncRecovery) obj;
                    // Only recoveries for the current classroom resend the start message, and only
                    // to the user ids they list.
                    if (ClassRoomConfig.getInstance().getClassRoomId().equals(recovery.getClassRoomId())) {
                        sendExplainRecovery(recovery);
                    }
                    break;
                case "handwriting_callback_data_action":
                    // A simple-topic fragment tags the strokes with its current topic index. Any
                    // other fragment passes false, false around a scratch flag taken from a
                    // BaseSynSimpleFragment's scratch visibility, or false for other fragments.
                    if (mFragment instanceof SynSimpleTopicFragment) {
                        SynSimpleTopicFragment bookStudyReviewFragment = (SynSimpleTopicFragment) mFragment;
                        int currentIndex = bookStudyReviewFragment.getCurrentIndex();
                        LogUtils.d(TAG, "mCurrentIndexAct" + currentIndex);
                        SynChannelManager.getInstance().sendRealTimeAction(1, mIsLock, new ChannelStokesBean(mTaskId, (List) obj, currentIndex));
                    } else {
                        boolean isSynMaterial;
                        if (mFragment instanceof BaseSynSimpleFragment) {
                            isSynMaterial = ((BaseSynSimpleFragment) mFragment).isScratchVisible();
                        } else {
                            isSynMaterial = false;
                        }
                        SynChannelManager.getInstance().sendRealTimeAction(1, mIsLock, new ChannelStokesBean(mTaskId, (List) obj, false, isSynMaterial, false));
                    }
                    break;
                case "handwriting_callback_data_action_syn_material":
                    // Material strokes go out with true as the third argument and the material
                    // panel's current scratch visibility as the fourth.
                    boolean isScratch = mMaterialTaskView.currentItemScratchVisible();
                    SynChannelManager.getInstance().sendRealTimeAction(1, mIsLock, new ChannelStokesBean(mTaskId, (List) obj, true, isScratch, false));
                    break;
                case "image_note_change":
                    // isMaterial() decides whether the change mark goes to the material panel or
                    // to a simple fragment. The scratch flag is passed along in both cases.
                    SynStokesChangeBean strokesChangeBean = (SynStokesChangeBean) obj;
                    if(strokesChangeBean.isMaterial()) {
                        if (mMaterialTaskView != null) {
                            mMaterialTaskView.noteHasChange(strokesChangeBean.isScratch());
                        }
                    } else if (mFragment instanceof BaseSynSimpleFragment) {
                        ((BaseSynSimpleFragment) mFragment).saveImagePageChange(strokesChangeBean.isScratch());
                    }
                    break;
                case "image_note_click":
                    // Without a material panel, a click whose payload equals
                    // SynImagePagerViewGroup in either image fragment toggles the head bar.
                    if (mMaterialTaskView == null) {
                        if (mFragment instanceof SynTeaImageFragment && obj.equals("SynImagePagerViewGroup")) {
                            showHideToolBar();
                        } else if (mFragment instanceof SynTeaLargeImageFragment && obj.equals("SynImagePagerViewGroup")) {
                            showHideToolBar();
                        }
                    }
                    break;
                case "action_teacher_connect_lost":
                    //老师APP 连接断开回调
                    SynConnectLostUtils.socketConnectLost(SynConnectLostUtils.TEA_SYN);
                    //断网情况统计
                    BuryHelper.setSyncBoundOffBury(mSynchronousType);
                    break;
                case "action_quick_write_open_or_close":
                    // Ignored when isBaiFenYunApp() is true. Opening hides both paging buttons.
                    // Closing restores them: for 8, 9 and 10 they are shown, or made GONE after a
                    // collection launch; other types go back to position-based states through
                    // initIndexView.
                    if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                        return;
                    }
                    if ((boolean) obj) {
                        setLastAndNextBtnVisibility(View.INVISIBLE, View.INVISIBLE);
                    } else {
                        if (mSynchronousType == 8
                                || mSynchronousType == 9
                                || mSynchronousType == 10) {
                            if (mIsFromCollect) {
                                setLastAndNextBtnVisibility(View.GONE, View.GONE);
                            } else {
                                setLastAndNextBtnVisibility(View.VISIBLE, View.VISIBLE);
                            }
                        } else {
                            initIndexView(mCurrentPosition);
                        }
                    }
                    break;
                case "prepare_existence_syn":
                    // Global sync state is cleared now, and isSynDes keeps onMyDestroy from
                    // clearing it a second time.
                    HLog.d("cb", "action:" + action + " this:" + this + "taskId:" + mTaskId);
                    synClear();
                    isSynDes = true;
                    PrePareToolManager.prepareSynFinish(mTaskId);
                    break;
                case "prepare_tool_class_syn": //准备工具课堂同步
                    HLog.d("cb", "action:" + action + "this:" + this + "prePareTaskId:" + ((PrePareToolAction.PrePareToolTaskModule) obj).getTaskId() + "mTaskId:" + mTaskId);
                    // Micro recording stops before PrePareToolManager gets this activity, the
                    // incoming module and the current task id.
                    presenter.stopMicroRecord();
                    PrePareToolManager.classSynFinish(this, (PrePareToolAction.PrePareToolTaskModule) obj, mTaskId);
                    break;
                case "tea_black_open_record_last_syn_task":
                    //记录上一次发起的同步任务
                    if (mSynchronousType == 7 || mSynchronousType == 21) {
                        ClassRoomConfig.getInstance().setLastSynTaskId(mTaskId);
                    }
                    break;
                case "teacher_connbax_status":
                    // A true payload rebroadcasts the start message in recovery mode to all
                    // students.
                    if ((boolean) obj) {
                        sendRecovery();
                    }
                    break;
                case "action_socket_tea_send_handwriting_tool_more_config_change":
                    //画笔配置修改
                    mHandWritingToolView.restoreHandWritingConfig((HandWritingToolMoreConfig) obj);
                    break;
                case "action_socket_syn_teacher_transfer_hand_writing_stroke":
                    ChannelStokesBean channelStokesBean = (ChannelStokesBean) obj;
                    boolean isSynMaterial = channelStokesBean.isM();
                    boolean isDraft = channelStokesBean.isD();
                    LLog.d(TAG, "onMsgEvent: channelStokesBean channelStokesBean=" + channelStokesBean);
                    // Handled only when isS() is true. With isM() true the strokes are restored
                    // using the isD() flag. Otherwise they must belong to this task: simple-topic
                    // fragments restore them at getInx(), and other fragments with isD(). Every
                    // such event is then forwarded, whether or not the task matched.
                    if (channelStokesBean.isS()) {
                        if (mMaterialTask != null) {
                            mMaterialTaskView.setNoteChangeState(true, isDraft);
                        }
                        if (isSynMaterial) {
                            // 恢复笔迹保存
                            RestoreStrokesManager.getInstance().restoreReceivedStokes(channelStokesBean.getMas(),
                                    isSynMaterial, isDraft);
                        } else if (TextUtils.equals(mTaskId, channelStokesBean.getTaskId())) {
                            if (mFragment instanceof SynSimpleTopicFragment) {
                                int index = channelStokesBean.getInx();
                                // 恢复笔迹保存
                                RestoreStrokesManager.getInstance().restoreReceivedStokes(channelStokesBean.getMas(),
                                        isSynMaterial, index);
                            } else if (channelStokesBean.isS()) {
                                RestoreStrokesManager.getInstance().restoreReceivedStokes(channelStokesBean.getMas(),
                                        false, isDraft);
                            }
                        }
                        SynChannelManager.getInstance().sendRealTimeAction(1, mIsLock, channelStokesBean);
                    }
                    break;
                case "action_syn_channel_action_syn_material":
                    RestoreStokesBean channelStokesBean2 = (RestoreStokesBean) obj;
                    // Drawing failures are caught here, so the outer handler and later events are
                    // not affected.
                    try {
                        mMaterialTaskView.drawTeaStrokes(channelStokesBean2.getStokes(), channelStokesBean2.isDraftStatus());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "action_socket_tea_open_or_close_scratch_paper":
                    HLog.d(TAG, "onMsgEvent: 老师收到大屏打开or关闭草稿纸的动作 " + obj);
                    SynScratchPaperVisible scratchPaperVisibleBean = (SynScratchPaperVisible) obj;
                    // For this task, the page at getIndex() on the material panel or the simple
                    // fragment gets the new scratch visibility. The tool view is re-bound with the
                    // reset flag false. While locked the event is forwarded with true, even when
                    // the task id differs.
                    if (TextUtils.equals(mTaskId, scratchPaperVisibleBean.getTaskId())) {
                        int index = scratchPaperVisibleBean.getIndex();
                        boolean open = scratchPaperVisibleBean.isOpen();
                        if (mMaterialTaskView != null) {
                            mMaterialTaskView.setCurrentItemVisible(index, open);
                            materialBindingHandwritingView(mMaterialTaskView.getCurrentHandWritingView(),
                                    mMaterialTaskView.getScratchHandWritingIsNotEmpty(), open, false);
                        } else if (mFragment instanceof BaseSynSimpleFragment) {
                            BaseSynSimpleFragment baseSynFragment = (BaseSynSimpleFragment) mFragment;
                            baseSynFragment.setCurrentItemVisible(index, open);
                            bindingHandwritingViews(baseSynFragment.getHandWritingViewList(), baseSynFragment.getScratchHandWritingIsNotEmpty(), false, open, false);
                        }
                    }
                    if (mIsLock) {
                        SynChannelManager.getInstance().sendScratchPaperVisible(1, true, scratchPaperVisibleBean);
                    }
                    break;
                case "action_socket_tea_send_one_page_all_info":
                    ChannelPageInfoBean pageInfoBean = (ChannelPageInfoBean) obj;
                    // Only simple pages of this task are restored. RestoreRunnable runs
                    // synchronously here and does nothing unless the activity is resumed. The page
                    // is forwarded only while locked.
                    if (TextUtils.equals(mTaskId, pageInfoBean.getTaskId())) {
                        boolean isSimple = pageInfoBean.isS();
                        HLog.d(TAG, "onMsgEvent: 切换了viewpager isSimple=" + isSimple);
                        if (isSimple) {
                            restore = new RestoreRunnable(pageInfoBean);
                            restore.run();
                            if (mIsLock) SynChannelManager.getInstance().
                                    sendOnePageInfo(1, mIsLock, pageInfoBean, "");
                        }
                    }
                    break;

                case "action_socket_simple_to_teacher_change_student_answer":
                   // true simulates a tap on next and false a tap on previous. The tap goes
                   // through onClick, so the quick-click check and the paging logic apply as for a
                   // real tap.
                   boolean isNext = (boolean) obj;
                   if(isNext){
                      mBtnNextPage.performClick();
                   }else {
                       mBtnLastPage.performClick();
                   }
                    break;

                case "action_socket_tea_send_one_student_score":
                    StudentScoreChannelBean channelBean = (StudentScoreChannelBean) obj;
                    HLog.d(TAG, "老师小屏收到大屏打分: mTaskId="+mTaskId+" mStuId="+mStuComId+" channel mTaskId="+channelBean.getTaskId()+" mStuId="+channelBean.getStuId() + " score="+channelBean.getFinalScore());
                    // A score is applied only when isS() is true and both the task and the current
                    // student match, so a score for another student id is ignored. It is forwarded
                    // only while locked.
                    if (channelBean.isS() && TextUtils.equals(mTaskId, channelBean.getTaskId()) && mStuComId == channelBean.getStuId()) {
                        int score = channelBean.getFinalScore();
                        mFragment.setFinalScoreText(score, true);
                        if (mIsLock) SynChannelManager.getInstance().teacherSendOneStudentFinalScore(1, mIsLock, channelBean, "");
                    }
                    break;
                case "action_socket_syn_attach_material_open_or_close":
                    //打开和关闭辅助材料信息
                    SynAttachMaterialBean synAttachMaterialBeanTea = (SynAttachMaterialBean) obj;
                    // Ignored unless isS() is true. The received getSh() is multiplied by the
                    // material scale size, so 400 at scale 1.5 gives 600. The event is also
                    // dropped for another task or when there is no material panel.
                    if (!synAttachMaterialBeanTea.isS()) {
                        return;
                    }
                    //同步学生端和老师端的缩放量
                    float mScaleSize = StudentClassRoomConfig.getInstance().getMaterialScareSize();
                    int scrollHeight = (int) (synAttachMaterialBeanTea.getSh() * mScaleSize);
                    if (!TextUtils.equals(mTaskId, synAttachMaterialBeanTea.getTaskId()) || mMaterialTaskView == null) {
                        return;
                    }
                    int code = synAttachMaterialBeanTea.getCode();
                    HLog.d(TAG, "接收材料的开关信息 code: " + code + " 是否是打开状态=" + synAttachMaterialBeanTea.isIo()
                            + " height: " + scrollHeight + "  老师的高度: " + synAttachMaterialBeanTea.getSh() + " mScaleSize : " + mScaleSize);
                    // Codes 1 and 3 open or close the panel only when the button differs from
                    // isIo(), which avoids toggling a panel already in the requested state. Code 2
                    // only forces the button checked and sets the scroll height. Other codes
                    // change nothing, but the state is still mirrored and forwarded.
                    if (code == 1 || code == 3) {
                        if (mMaterialTaskBtn.isChecked() != synAttachMaterialBeanTea.isIo()) {
                            mMaterialTaskBtn.setChecked(synAttachMaterialBeanTea.isIo());
                            mMaterialTaskView.openOrCloseMaterialTask(synAttachMaterialBeanTea.isIo(), scrollHeight, 2);
                        }
                    } else if (code == 2) {
                        mMaterialTaskBtn.setChecked(true);
                        mMaterialTaskView.setScrollHeight(scrollHeight);
                    }
                    OnHandsUpStatusHelper.ViewHolder viewHolder = OnHandsUpStatusHelper.getInstance().getViewHolder();
                    if (viewHolder!=null){
                        viewHolder.getStemIv().setChecked(mMaterialTaskBtn.isChecked());
                    }
                    SynChannelManager.getInstance().sendOpenOrCloseState(1, mIsLock, synAttachMaterialBeanTea, "");
                    break;
                case "action_socket_tea_send_geometry_stokes_gs":
                    Gs gs = (Gs) obj;
                    try {
                        // Only geometry with isS() and isM() true for this task is applied and
                        // forwarded, and only when a material panel exists.
                        if (gs.isS() && TextUtils.equals(mTaskId, gs.getTaskId())) {
                            if (gs.isM()) {
                                if (mMaterialTaskView != null) {
                                    mMaterialTaskView.restoreToGeometryOnly(gs);
                                    SynChannelManager.getInstance().sendGeometryStokes(1, mIsLock, gs);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "action_socket_tea_send_material_page_scale_info"://老师发布的材料缩放信息
                    SynScaleInfoBean synScaleInfoBeanTea = (SynScaleInfoBean) obj;
                    // Passes when isS() is true or the user is an assistant. isM() sends the scale
                    // to the material panel, otherwise to a simple fragment. The event is
                    // forwarded in both cases.
                    if (!synScaleInfoBeanTea.isS() && !mIsAssistant) {
                        return;
                    }
                    if (synScaleInfoBeanTea.isM()) {
                        // 材料缩放逻辑
                        if (mMaterialTaskView != null) {
                            mMaterialTaskView.scaleTo(synScaleInfoBeanTea);
                        }
                    } else {
                        if (mFragment instanceof BaseSynSimpleFragment) {
                            ((BaseSynSimpleFragment) mFragment).upSynStuScale(synScaleInfoBeanTea);
                        }
                    }
                    SynChannelManager.getInstance().sendScaleInfo(1, mIsLock, synScaleInfoBeanTea);
                    break;
                case "action_prepare_exit_link":
                    // Non-simple fragments and collection launches answer action_Can_exit_link at
                    // once. Other simple fragments only save their reply cache here, and this
                    // branch sends no answer for them.
                    if (mFragment instanceof BaseSynSimpleFragment) {
                        // 如果是收藏的话直接不保存
                        if (mIsFromCollect){
                            ContextMessage.sendMsg("action_Can_exit_link", "");
                            return;
                        }
                        mFragment.saveLocalReplyCache(true,0);
                    } else {
                        ContextMessage.sendMsg("action_Can_exit_link", "");
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A requested VISIBLE becomes GONE for assistants, while INVISIBLE and GONE are applied as
     * given. For example, (VISIBLE, INVISIBLE) for an assistant gives (GONE, INVISIBLE).
     */
    private void setLastAndNextBtnVisibility(int lastVisibility, int nextVisibility) {
        if (lastVisibility == View.VISIBLE) {
            mBtnLastPage.setVisibility(mIsAssistant ? View.GONE : View.VISIBLE);
        } else {
            mBtnLastPage.setVisibility(lastVisibility);
        }
        if (nextVisibility == View.VISIBLE) {
            mBtnNextPage.setVisibility(mIsAssistant ? View.GONE : View.VISIBLE);
        } else {
            mBtnNextPage.setVisibility(nextVisibility);
        }
    }

    private void sendExplainRecovery(ClassRoomTaskSyncRecovery recovery) {
        // Does nothing until initSynchronousBean has built the bean. The recovery flag is set on
        // the shared bean itself, and nothing in this activity sets it back to false, so later
        // sends of the bean carry it too.
        if (mSynchronousBean == null) {
            return;
        }
        SocketMessage message = new SocketMessage();
        mSynchronousBean.setRecoveryMode(true);
        message.setDataBean(mSynchronousBean);
        message.setMessageType(ISocketCode.CODE_TEACHER_START_SYN_ACTIVITY);
        message.setMessageCreateByWwz();
        HLog.d(TAG, "chf 单独发给学生 发送的消息：" + message);
        //发送给学生
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(message, recovery.getUserIds());
    }

    /**
     * Like sendExplainRecovery, but broadcasts the recovery start message to all students instead
     * of listed ids.
     */
    public void sendRecovery() {
        if (mSynchronousBean == null) {
            return;
        }
        SocketMessage message = new SocketMessage();
        mSynchronousBean.setRecoveryMode(true);
        message.setDataBean(mSynchronousBean);
        message.setMessageType(ISocketCode.CODE_TEACHER_START_SYN_ACTIVITY);
        message.setMessageCreateByWwz();
        //发送给学生
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    private void sendAttachMaterialInfo(String stuId) {
        // Skipped without material or for material type 4. It sends code 3 with the current scroll
        // height and open state to the given student, then the material page answers for types 1,
        // 2, 3 and 27.
        if (mMaterialTask == null || mMaterialType == 4) {
            return;
        }
        //发送材料开关信息
        SynAttachMaterialBean synAttachMaterialBean = new SynAttachMaterialBean(3,
                mTaskId, mMaterialType, mMaterialTaskView.getScrollHeight(), isMaterialOpen, false);
        SynChannelManager.getInstance().sendOpenOrCloseState(1, mIsLock, synAttachMaterialBean, stuId);
        if (mMaterialType == 1 || mMaterialType == 3
                || mMaterialType == 2 || mMaterialType == 27) {
            //同步页面应答信息
            mMaterialTaskView.sendPageAnswerInfo(stuId);
        }
    }

    @Override
    protected void netWorkChange(boolean connect, int rep) {
        // Losing the network stops recording and finishes at once, with no confirm dialog and no
        // state request. A restored connection is ignored.
        if (!connect) {
            ToastUtils.showShort("网络断开");

            presenter.stopMicroRecord();
            finishSyn();
        }

    }

    @Override
    protected void onPause() {
        // Calls cancelGeometryView on every non-null bound view and clears quick-choice statistics
        // before the base pause.
        if (mHandWritingToolView != null) {
            List<HandWritingView> handWritingViewList = mHandWritingToolView.getHandWritingViewList();
            if (handWritingViewList != null) {
                for (HandWritingView handWritingView : handWritingViewList) {
                    if (handWritingView != null) {
                        handWritingView.cancelGeometryView();
                    }
                }
            }
        }
        OnQuickChoiceEventHelper.getInstance().doClearStatistic();
        super.onPause();
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // Recording stops first. Unless prepare_existence_syn already cleaned up, synClear is
        // posted to the main thread and the prepare status is set to false. In every case the stop
        // code with the task id is broadcast and the keep-sync service is stopped.
        presenter.stopMicroRecord();

        HLog.d(TAG, "同步页面关闭，SynTeaActivity onMyDestroy: this:" + this + "isSyndes:" + isSynDes);
        isStartSynSuccess = false;
        if (!isSynDes) {
            ViewHandler.runOnMain(new Runnable() {
                @Override
                public void run() {
                    synClear();
                }
            });
            PrePareToolManager.prepareSynStatus(mTaskId,false);
        }
        CommonDialogHelper.getInstance().dissmissDialog();

        //发送结束同步
        SocketMessage message = new SocketMessage();
        message.setDataString(mTaskId);
        message.setMessageType(ISocketCode.CODE_TEACHER_STOP_SYN);
        message.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
        StartServiceHelper.getInstance().stopKeepSyncIntentService();

    }

    private void synClear() {
        // Reverses the global changes from initView and loadDataDone: re-enables two-finger
        // erasing, exits sync for this type, resets connection-lost state, drops the close
        // listener and removes the hands-up listener and the barrage.
        HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = true;
        OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(mSynchronousType);
        SynConnectLostUtils.reset();
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        if (syncCloseConfirmListener != null) {
            syncCloseConfirmListener = null;
        }
        OnHandsUpStatusHelper.getInstance().removeHandsUpStatusListener(handsUpStatusListener);
        BarrageManager.getInstance().remove();
    }

    public void changeStuData() {
        // Copies the current student, task and position into the shared bean and lets a simple
        // fragment switch answers with it. It then broadcasts the change code to all students.
        mSynchronousBean.setStuId(mStuComId);
        mSynchronousBean.setStuName(mStuName);
        mSynchronousBean.setTaskId(mTaskId);
        mSynchronousBean.setStuPosition(mCurrentPosition);
        mSynchronousBean.setStuListSize(mSynStudentList.size());
        if (mFragment instanceof BaseSynSimpleFragment) {
            ((BaseSynSimpleFragment) mFragment).changeStuAnswer(mSynchronousBean);
        }
        SocketMessage message = new SocketMessage();
        message.setMessageType(ISocketCode.CODE_TOPIC_SIMPLE_CHANGE_STUDENT_ANSWER);
        message.setDataBean(mSynchronousBean);
        message.setMessageCreateByWwz();
        HLog.d(TAG, "单批切换发送的消息：" + message);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    public void loadDataDone() {
        // Registers the shared handsUpStatusListener instance. synClear removes the same instance.
        OnHandsUpStatusHelper.getInstance().setSyncType(mSynchronousType);
        OnHandsUpStatusHelper.getInstance().addHandsUpStatusListener(handsUpStatusListener);
    }

    /**
     * Starting an explanation and a student closing one both run initStartExplain, while stopping
     * it only shows the head bar again. onCloseSync stores the listener before calling stopSyn, so
     * the dialog can report the teacher's choice.
     */
    private OnHandsUpStatusHelper.OnHandsUpStatusListener handsUpStatusListener = new OnHandsUpStatusHelper.OnHandsUpStatusListener() {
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
            synchronousHead.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCloseSync(OnHandsUpStatusHelper.SyncCloseConfirmListener listener) {
            syncCloseConfirmListener = listener;
            stopSyn();
        }

    };
    public void startSyn() {
        // State 0 is the value that setSynStateSuccess treats as a start and that
        // showSubmitDialog's first button treats as a reason to finish.
        presenter.setSynState(0, mTaskId);
    }

    @Override
    public int getSynchronousType() {
        return mSynchronousType;
    }

    public void showMaterialInfo(MaterialInfoEntity mMaterialTask) {
        // Runs only once: later calls return at once because the panel already exists. The scratch
        // button follows material types 2 and 27, and the task button is either taken from the
        // head bar or added to it with a dp_78 left margin.
        if (mMaterialTaskView != null) {
            return;
        }
        this.mMaterialTask = mMaterialTask;
        if (mHandWritingToolView != null) {
            mHandWritingToolView.setScratchPaperBtnVisibility(mMaterialTask.getType() == 2 ||
                    mMaterialTask.getType() == 27);
        }
        mMaterialType = mMaterialTask.getType();
        if (ScreenConfig.isShowWxQrCode()) {
            mMaterialTaskBtn = synHeadBar.getTaskButton();
            mMaterialTaskBtn.setMaterialTaskImage(mMaterialType, true);
        } else {
            mMaterialTaskBtn = new StudentMaterialTaskButton(this);
            mMaterialTaskBtn.setMaterialTaskImage(mMaterialType, true);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = Utils.getDimension(R.dimen.dp_78);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            mMaterialTaskBtn.setLayoutParams(layoutParams);
            synHeadBar.addView(mMaterialTaskBtn);
        }
        // The id is set so onClick recognizes this button however it was obtained.
        mMaterialTaskBtn.setId(R.id.btn_syn_head_relevance);
        mMaterialTaskBtn.setOnClickListener(this);
        // For types 8 and 9, scrolling marks the fragment as scrolling and its scale is sent 500
        // ms after scrolling ends. Each scroll position is broadcast with code 2 and the current
        // open state.
        mMaterialTaskView = new MaterialSynTaskView(this, mTaskId, mMaterialTask, mTeaRealWidth, mTeaRealHeight, new SynScrollImageButton.OnScrollListener() {
            @Override
            public void onScrollEnd() {
                if (mSynchronousType == 9
                        || mSynchronousType == 8) {
                    ((BaseSynSimpleFragment) mFragment).setScrolling(false);
                    mHandWritingToolView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseSynSimpleFragment) mFragment).sendScale();
                        }
                    }, 500);
                }
            }

            @Override
            public void onScroll(int scrollHeight) {
                if (mSynchronousType == 9
                        || mSynchronousType == 8) {
                    ((BaseSynSimpleFragment) mFragment).setScrolling(true);
                }
                SynAttachMaterialBean synAttachMaterialBean = new SynAttachMaterialBean(2, mTaskId,
                        mMaterialType, scrollHeight, isMaterialOpen, false);
                SynChannelManager.getInstance().sendOpenOrCloseState(1, mIsLock, synAttachMaterialBean, "");
            }

            @Override
            public boolean isGeometryEditable() {
                return true;
            }
        }, (isOpen, source) -> {
            // Open-state changes update the field and the button, then send code 1 with the
            // current scroll height. The last argument is true only when the change came from
            // source 2.
            isMaterialOpen = isOpen;
            mMaterialTaskBtn.setChecked(isOpen);
            SynAttachMaterialBean synAttachMaterialBean = new SynAttachMaterialBean(1,
                    mTaskId, mMaterialType, mMaterialTaskView.getScrollHeight(), isMaterialOpen, source == 2);
            SynChannelManager.getInstance().sendOpenOrCloseState(1, mIsLock, synAttachMaterialBean, "");
        });
        mHeadTaskLayout.addView(mMaterialTaskView);
        mMaterialTaskView.resetStemHeight();

    }

    @Override
    public void onMaterialOpened() {
        // For types 8 and 9 the simple fragment fits its image to width once the material opens.
        if (mSynchronousType == 9
                || mSynchronousType == 8) {
            BaseSynSimpleFragment baseSynSimpleFragment = (BaseSynSimpleFragment) mFragment;
            baseSynSimpleFragment.firstFitImageToWidth();
        }

    }

    @Override
    public void materialBindingHandwritingView(HandWritingView handWritingView, boolean scratchIsNotEmpty, boolean scratchIsVisible, boolean setHandTool) {
        // Binds the material view first and then the fragment's views. Drawing is enabled on each
        // view, and any draw-type change turns its no-path pen off. The scratch flags set the
        // tool's button states.
        mHandWritingToolView.resetUI(setHandTool);
        mHandWritingToolView.setScratchPaperSelected(scratchIsVisible);
        ArrayList<HandWritingView> handWritingViews = new ArrayList<>();
        handWritingViews.add(handWritingView);
        List<? extends HandWritingView> handWritingViewList = mFragment.getHandWritingViewList();
        if (handWritingViewList != null) {
            handWritingViews.addAll(handWritingViewList);
        }
        for (HandWritingView writingView : handWritingViews) {
            writingView.setCanDraw(true);
            if (writingView instanceof SyncHandWritingView) {
                ((SyncHandWritingView) writingView).setDrawTypeListener(drawType -> {
                    HLog.d(TAG, "取消消痕笔: drawType: " + drawType.getCode());
                    ((SyncHandWritingView) writingView).setNoPathPen(false);
                });
            } else if (writingView instanceof PdfHandWritingView) {
                ((PdfHandWritingView) writingView).setDrawTypeListener(drawType -> {
                    HLog.d(TAG, "取消消痕笔: drawType: " + drawType.getCode());
                    ((PdfHandWritingView) writingView).setNoPathPen(false);
                });
            }
        }
        mHandWritingToolView.setScratchPaperBtnChecked(scratchIsNotEmpty);

        mHandWritingToolView.setHandWritingViews(handWritingViews);
    }
    
    public void bindingHandwritingView(HandWritingView handWritingView, boolean hasNote, boolean stuIds, boolean isCanDraw) {
        // Wraps a single view. The scratch-visible flag is always false here, and isCanDraw
        // becomes the tool reset flag.
        bindingHandwritingViews(Collections.singletonList(handWritingView),hasNote,stuIds,false,isCanDraw);
    }

    public void bindingHandwritingViews(List<? extends HandWritingView> handWritingViews, boolean hasNote,
                                        boolean stuIds, boolean isScratchVisible, boolean isCanDraw) {
        // The list is copied, so adding the material view does not change the caller's list. With
        // a material panel of a type other than 4, its view is appended and its scratch state
        // overrides hasNote.
        mHandWritingToolView.resetUI(isCanDraw);
        ArrayList<HandWritingView> views;
        if (handWritingViews == null) {
            views = new ArrayList<>();
        } else {
            views = new ArrayList<>(handWritingViews);
        }
        boolean isScratch = false;
        boolean isExamNote = false;
        if (mMaterialTaskView != null && mMaterialType != 4) {
            HandWritingView materialHandWritingView = mMaterialTaskView.getCurrentHandWritingView();
            if (materialHandWritingView != null) {
                views.add(materialHandWritingView);
            }
            isExamNote = mMaterialTaskView.currentItemScratchVisible();
            hasNote = mMaterialTaskView.getScratchHandWritingIsNotEmpty();
        }
        // Example: with isScratchVisible false but the material page's scratch visible, the
        // scratch button is still selected.
        isScratch = isScratchVisible || isExamNote;
        mHandWritingToolView.setScratchPaperBtnChecked(hasNote);
        mHandWritingToolView.setHandWritingViews(views);
        // When stuIds is true only the caller's views are cleared. The appended material view is
        // left as it is.
        if (stuIds && handWritingViews != null) {
            for (HandWritingView handWritingView : handWritingViews) {
                handWritingView.clear();
            }
        }
        for (HandWritingView writingView : views) {
            writingView.setCanDraw(true);
            if (writingView instanceof SyncHandWritingView) {
                ((SyncHandWritingView) writingView).setDrawTypeListener(drawType -> {
                    HLog.d(TAG, "取消消痕笔: drawType: " + drawType.getCode());
                    ((SyncHandWritingView) writingView).setNoPathPen(false);
                });
            } else if (writingView instanceof PdfHandWritingView) {
                ((PdfHandWritingView) writingView).setDrawTypeListener(drawType -> {
                    HLog.d(TAG, "取消消痕笔: drawType: " + drawType.getCode());
                    ((PdfHandWritingView) writingView).setNoPathPen(false);
                });
            }
        }
        mHandWritingToolView.setScratchPaperSelected(isScratch);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Taps that come too quickly are dropped after the analytics call. Otherwise close, paging
        // and the material toggle are handled.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (i == R.id.btn_close_synchronous_handwriting) {
            stopSyn();

        } else if (i == R.id.btn_syn_last_page) {
            changeStudentAnswer(false);

        } else if (i == R.id.btn_syn_next_page) {
            changeStudentAnswer(true);

        } else if (i == R.id.btn_syn_head_relevance) {
            // 关联材料的开关
            if (mMaterialType == 1 || mMaterialType == 2 ||
                    mMaterialType == 27 || mMaterialType == 3) {
                mMaterialTaskView.openOrCloseMaterialTask();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void changeStudentAnswer(boolean isNext) {
        // Types 8, 9 and 10 disable paging and let the fragment save its reply cache, passing 1
        // for next and 2 for previous. Other types move the index by one, refresh the buttons and
        // load that student.
        if (mSynchronousType == 8
                || mSynchronousType == 9
                || mSynchronousType == 10) {
            setChangeAnswerEnable(false);
            if (mFragment != null) {
                mFragment.saveLocalReplyCache(true,isNext?1:2);
            }
        }else {
            if (isNext) {
                mCurrentPosition++;
            } else {
                mCurrentPosition--;
            }
            initIndexView(mCurrentPosition);
            changeStu(mCurrentPosition);
        }
    }

    /**
     * 显示退出框
     */
    public void stopSyn() {
        // isNotNull is captured when the dialog opens, so a listener stored later is not notified.
        // Confirming always requests state 1.
        final boolean isNotNull = (syncCloseConfirmListener != null);
        CommonNewInstanceDialogHelper
                .getInstance()
                .setTitle("")
                .setMsgContent("确定要关闭同屏吗?")
                .setFirstButtonText("取消")
                .setSecButtonText("确定")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        if (isNotNull) {
                            syncCloseConfirmListener.onSyncCloseConfirmed(false);
                        }
                    }

                    @Override
                    public void secButtonClick() {
                        if (isNotNull) {
                            syncCloseConfirmListener.onSyncCloseConfirmed(true);
                        }
                        presenter.setSynState(1, mTaskId);
                    }
                }).show();
    }

    private void changeStu(int position) {
        try {
            if (mMaterialTaskView != null) {
                mMaterialTaskView.getCurrentHandWritingView();
            }
            // The student at the index is looked up in the local database. Nothing changes if the
            // student is missing, is already current, or the network is down.
            int stuId = mSynStudentList.get(position);
            Student student = StudentDaoHelper.getInstance().queryStudentByStudentId(stuId);
            if (student != null) {
                if (mStuComId == student.getUserId()) {
                    return;
                }
                if (getHasNoNetWorkStatus()) {
                    return;
                }

                // The name and id are updated but the class text is kept. resetLastMa is called
                // before the type 4 or type 6 fragment loads that student's answer. Errors such as
                // an index outside the list are caught and printed.
                mStuName = student.getUserName();
                mStuComId = (int) student.getUserId();
                showStudentName(mStuName, mStuClass);
                RestoreStrokesManager.getInstance().resetLastMa();
                if (mSynchronousType == 4) {
                    ((SynChoiceAnswerFragment) mFragment).getSingleStuAnswer(mStuComId);
                } else if (mSynchronousType == 6) {
                    ((SynCompletionSingleStuCheckFragment) mFragment).teaGetSingleStuAnswer(mStuComId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setChangeAnswerEnable(boolean enable) {
        // Called with false while types 8, 9 and 10 save. This class never calls it with true, so
        // re-enabling is done elsewhere.
        mBtnLastPage.setEnabled(enable);
        mBtnNextPage.setEnabled(enable);
    }


    /**
     * Holds one page-info bean. run restores it to the material panel when getIm() is true,
     * otherwise to the fragment, and does nothing unless the activity is resumed.
     */
    private class RestoreRunnable implements Runnable {
        ChannelPageInfoBean channelPageInfoBean;

        public RestoreRunnable(ChannelPageInfoBean channelPageInfoBean) {
            this.channelPageInfoBean = channelPageInfoBean;
        }

        @Override
        public void run() {
            if (!isResume) {
                return;
            }
            boolean is = channelPageInfoBean.getIm();
            HLog.d(TAG, "run: 学生收到了同步中一页数据=" + channelPageInfoBean.toString());
            RestoreStrokesManager.getInstance().resetLastMa();
            if (is) {
                if (mMaterialTaskView != null) {
                    mMaterialTaskView.restoreOnePageInfo(channelPageInfoBean);
                }

            } else {
                //恢复笔迹
                mFragment.restorePageAnswerInfo(channelPageInfoBean);
            }


        }
    }

    /**
     * 选择题统计界面
     *
     * @param synStartDetailBean
     */
    public void synChoiceDetail(SynCommonDetailBean.SynStartDetailBean synStartDetailBean) {
        // Applies only to the choice fragment, and only once: while a fragment tagged
        // synChoiceDetail exists, repeat calls do nothing. It hides the main fragment, notifies
        // students and shows the detail frame in place of the head bar. commitAllowingStateLoss
        // lets the change commit even after state is saved.
        if (mFragment == null) {
            return;
        }
        if (mFragment instanceof SynChoiceAnswerFragment) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment synChoiceDetailFragment = getSupportFragmentManager().findFragmentByTag("synChoiceDetail");
            if (synChoiceDetailFragment == null) {
                synChoiceDetailFragment = BaseSynChoiceDetailAnswerFragment.newInstance(mTaskId, synStartDetailBean.getTopicIndex(), synStartDetailBean.getTopicSize(),true);
                transaction.add(R.id.syn_detail_ft, synChoiceDetailFragment, "synChoiceDetail").hide(mFragment).commitAllowingStateLoss();
                SynchronousDataHelper.getInstance().sendStartSynChoiceDetail(synStartDetailBean);
                synchronousHead.setVisibility(View.GONE);
                mSynDetailFrameLayout.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * 结束选择题统计界面
     */
    public void synChoiceRemove() {
        // Reverses synChoiceDetail: it removes the tagged fragment, shows the main one, notifies
        // students and brings the head bar back. Nothing happens when no detail fragment is
        // present.
        if (mFragment == null) {
            return;
        }
        if (mFragment instanceof SynChoiceAnswerFragment) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment synChoiceDetailFragment = getSupportFragmentManager().findFragmentByTag("synChoiceDetail");
            if (synChoiceDetailFragment != null) {
                transaction
                        .remove(synChoiceDetailFragment)
                        .show(mFragment)
                        .commitAllowingStateLoss();
                SynchronousDataHelper.getInstance().teaSendChoiceDetailRemove();
                synchronousHead.setVisibility(View.VISIBLE);
                mSynDetailFrameLayout.setVisibility(View.GONE);

            }
        }

    }

    private void showHideToolBar() {
        // Toggles the head bar with AnimHelper, using its current top margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) synchronousHead.getLayoutParams();
        AnimHelper.showOrHideTitle(synchronousHead, layoutParams.topMargin);
    }

    /**
     * 完成题统计界面
     *
     * @param synStartDetailBean
     */
    public void synCompletionDetail(SynCommonDetailBean.SynStartDetailBean synStartDetailBean) {

        // Same one-time detail flow as synChoiceDetail, for the completion check fragment, tagged
        // synCompletionDetail. It also passes the blanks.
        if (mFragment == null) {
            return;
        }
        if (mFragment instanceof SynCompletionCheckFragment2) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment synChoiceDetailFragment = getSupportFragmentManager().findFragmentByTag("synCompletionDetail");
            if (synChoiceDetailFragment == null) {
                synChoiceDetailFragment = BaseSynCompletionDetailFragment.newInstance(mTaskId, synStartDetailBean.getTopicIndex(),
                        synStartDetailBean.getTopicSize(), true, synStartDetailBean.getBlanks());
                transaction.add(R.id.syn_detail_ft, synChoiceDetailFragment, "synCompletionDetail").hide(mFragment).commitAllowingStateLoss();
                SynchronousDataHelper.getInstance().sendStartSynCompletionDetail(synStartDetailBean);
                synchronousHead.setVisibility(View.GONE);
                mSynDetailFrameLayout.setVisibility(View.VISIBLE);

            }

        }
    }

    /**
     * 结束完成题统计界面
     */
    public void synCompletionDetailRemove() {
        // Reverses synCompletionDetail when the tagged fragment exists. Otherwise it does nothing.
        if (mFragment == null) {
            return;
        }
        if (mFragment instanceof SynCompletionCheckFragment2) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment synchChoiceDetailFragment = getSupportFragmentManager().findFragmentByTag("synCompletionDetail");
            if (synchChoiceDetailFragment != null) {
                transaction
                        .remove(synchChoiceDetailFragment)
                        .show(mFragment)
                        .commitAllowingStateLoss();
                SynchronousDataHelper.getInstance().teaSendCompletionDetailRemove();
                synchronousHead.setVisibility(View.VISIBLE);
                mSynDetailFrameLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initMicroRecordImageListener(MicroRecordManager.IRecordListener microRecordListener) {
        // Only the two image fragments receive the recording listener. Other fragments do not get
        // it.
        if (mFragment instanceof SynTeaImageFragment) {
            SynTeaImageFragment synTeaImageFragment = (SynTeaImageFragment) mFragment;
            synTeaImageFragment.setRecordListener(microRecordListener);
        } else if (mFragment instanceof SynTeaLargeImageFragment) {
            SynTeaLargeImageFragment synTeaImageFragment = (SynTeaLargeImageFragment) mFragment;
            synTeaImageFragment.setRecordListener(microRecordListener);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The statistics check runs on each resume, after the base class.
        OnQuickChoiceEventHelper.getInstance().doCheckStatisticTeaShow(mTaskId);
    }

    @Override
    public ViewGroup getBlackboardContainer() {
        // The content frame is the container returned to IBlackboard users.
        return mFlSynContent;
    }

    public void changeMaterialPage(boolean isNext) {
        // Does nothing without a material panel.
        if (mMaterialTaskView != null) {
            mMaterialTaskView.changeMaterialPage(isNext);
        }
    }

    @Override
    public void materialBindingToToggleView(GestureFrameLayout toggleView, List<? extends HandWritingView> handWritingViewList) {
        // Forwards the toggle view and the material views to the fragment, with true as the first
        // argument.
        if(mFragment != null){
            mFragment.bindingToToggleView(true,toggleView,handWritingViewList);
        }
    }
    /**
     * Empty, with no super call, so the back key does not close the sync screen. Closing goes
     * through the close button, the head bar or a lost network.
     */
    @Override
    public void onBackPressed() {

    }
}
