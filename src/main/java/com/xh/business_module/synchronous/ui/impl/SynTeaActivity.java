/*
 * Runs the teacher side of a screen-sync session for one task. Intent extras and stored
 * preferences give the sync type, task and current student. The screen waits until the content
 * area has a measured size, then builds a SynchronousBean, adds the fragment chosen by the sync
 * type, and asks the presenter to set sync state 0. When the presenter reports success, the bean
 * is broadcast as message type 102. Only after that do socket and handwriting events in onMsgEvent
 * get answered: strokes go out through SynChannelManager, and late-joining students are sent
 * material and answer data. An optional material view shares the pen toolbar with the fragment,
 * and prev/next arrows step through a ranked student list.
 */
package com.xh.business_module.synchronous.ui.impl;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.BaseSynChannelBean;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.business_module.synchronous.bean.SynAttachMaterialBean;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.synchronous.presenter.impl.SynTeaPresenter;
import com.xh.business_module.synchronous.ui.ISynchronousPapersView;
import com.xh.business_module.synchronous.ui.impl.base.BaseSynFragment;
import com.xh.business_module.synchronous.ui.impl.base.SynImageFragment;
import com.xh.business_module.synchronous.ui.impl.base.SynSimpleTopicFragment;
import com.xh.business_module.synchronous.ui.impl.tea.SynTeaImageFragment;
import com.xh.business_module.synchronous.ui.impl.tea.SynTeaSimpleTopicFragment;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.weiget.HandWritingToolsView;
import com.xh.comm.weiget.SynImagePagerViewGroup;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.helper.WorkListHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.AnimHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.CheckStateImageView;
import com.xh.common.widget.MaterialSynTaskView;
import com.xh.common.widget.SynScrollImageButton;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.tea.choice.choice.ui.impl.ChoiceChartAnswerFragment;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.tea.weiget.SynchronousSectorView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHSPUtil;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Holds the session state in fields that several callbacks read and write. mFragment,
 * synchronousBean and mMaterialTaskView stay null until their creating steps have run, so many
 * handlers test them or the fragment type before use.
 */
public class SynTeaActivity extends BaseActivity<ISynchronousPapersView, SynTeaPresenter> implements ISynchronousPapersView, View.OnClickListener {
    private static final String TAG = "SynTeaActivity";
    /**
     * Static, so every instance shares it. dispatchTouchEvent rewrites it on each finger-down with
     * raw screen coordinates.
     */
    public static Point point = new Point();
    //老师屏幕高度
    private int mTeaRealWidth;
    /**
     * Set in initSynchronousBean. Types 10, 2, 5, 4 and 6 use a fixed 1024x714 area, converted to
     * pixels when the adaptation ratio is not 1. Other types use the measured size of
     * mLlSynContent.
     */
    private int mTeaRealHeight;
    private int mUserId;
    private String mTaskId;
    /**
     * Read from the "RAW_TYPE" extra. Only the value 2 changes anything: it selects pen tool type
     * 1 instead of -1.
     */
    private int rawType;
    /**
     * Defaults to -1 when the extra is missing. It picks the fragment in initLayout, the
     * fixed-area rule in initSynchronousBean and the answer-switch branch in changeStu.
     */
    private int mSynchronousType;
    private boolean mIsFromCollect;
    private String mFavoId;
    private String mDesktopId;
    private String mClassroomId;
    private int mChoiceStyle;
    private SynchronousBean synchronousBean;
    private BaseSynFragment mFragment;
    private LinearLayout mLlSynContent;
    private FrameLayout mFlSynContent;
    private View synchronousHead;
    private ImageView mStudentListTv;
    private HandWritingToolsView mWritingToolsView;
    private LinearLayout mBtnClose;
    /**
     * Ids of students that sent a feedback event for this task, kept without duplicates. It is
     * only read for the connection-count log line.
     */
    private List<Integer> studentList = new ArrayList<>();
    private String mStuName;
    private String mStuClass;
    private int mStuComId;
    private TextView mTvStudentName;
    private TextView mTvStudentClass;

    private int mStuTotalCount;// 全班纠错的人数
    /**
     * Ranked student ids filled by initSingleTopic's background task. It stays null for types that
     * never call initSingleTopic.
     */
    private List<Integer> mSynStudentList;
    private ImageView mBackBeforeIv;
    private ImageView mBackLastIv;
    /**
     * Index of the shown student in mSynStudentList. The arrow clicks move it by one, and
     * initIndexView keeps those arrows hidden at the list ends.
     */
    private int mCurrentPosition = 0;
    private LinearLayout mLlStudentInfo;

    /**
     * Set to true for type 9 and false for type 10 in initLayout. The clear-strokes observer sends
     * "allClear" over the channel only when it is false.
     */
    private boolean isHandwriting;
    private boolean mSingleCorrectReplyChange;
    private boolean mSortByPercent; //是否根据正确率排名
    private SynchronousSectorView mSynchronousSectorView;
    private FrameLayout mHeadTaskLayout;
    private CheckStateImageView mAttachIv;
    private MaterialInfoEntity mMaterialTask;
    /**
     * A material type of 4 creates no material view. Every method that touches mMaterialTaskView
     * first checks mMaterialTask is non-null and that this type is not 4.
     */
    private int mMaterialType;
    private boolean isMaterialOpen = false;
    /**
     * Gate for onMsgEvent. It becomes true only after the start broadcast in setSynStateSuccess
     * and goes back to false in onMyDestroy.
     */
    private boolean isStartSynSuccess = false;
    /** 任务讲解--->排行榜*/
    private int sort = 1;
    /**
     * Created once by showMaterialInfo for material types other than 4. When present, it takes
     * priority over the fragment for scratch visibility, note saving and stroke clearing.
     */
    private MaterialSynTaskView mMaterialTaskView;
    /**
     * The single pen view last bound through the one-view resetHandwritingTool. The material
     * scroll callbacks save its geometry and read whether it is editable.
     */
    private HandWritingView mSynHandWritingView;
    /**
     * Collects every pen view passed to the reset methods. The material pager observer copies it
     * into a list when re-binding the toolbar after a page change.
     */
    private HashSet<HandWritingView> viewSet = new HashSet<>();

    /**
     * Returns the live set, so callers that change it change the set this activity uses.
     */
    public HashSet<HandWritingView> getViewSet() {
        return viewSet;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only finger-down updates the shared point. Moves and ups are passed on unchanged by the
        // super call.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前触点坐标
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_synchronous_teacher;
    }


    @Override
    public void initView() {
        // Order matters here. The extras must be read before the bean is built, and findView must
        // run before setImageViewDrawable and setListener, which use those views.
        // initSynchronousBean may postpone itself until layout, so fragment creation and startSyn
        // can happen after initView returns.
        getIntentInfo();
        findView();
        setImageViewDrawable();
        setListener();
        initSynchronousBean();
        presenter.setTaskId(mTaskId);
        //错误类型
        if (mSynchronousType == -1) {
            ToastUtils.showShort("需传递SYNCHRONOUS_TYPE值");
        }
        // Types 4 and 6 always get the student navigator. Types 8, 9 and 10 get it only when not
        // opened from the collection; type 9 with is_from_collect true, for example, gets no
        // arrows or name row.
        if (mSynchronousType == 4 || mSynchronousType == 6
                || (!mIsFromCollect && (mSynchronousType == 8 || mSynchronousType == 9
                || mSynchronousType == 10))) {
            initSingleTopic();
        }
        // Sets the starting pen tool type. showMaterialInfo sets it again later from the material
        // type.
        if (rawType == 2) {
            mWritingToolsView.setToolType(1, false);
        } else {
            mWritingToolsView.setToolType(-1, false);
        }
        SynTeaActivity synTeaActivity = SynTeaActivity.this;
        // When a material view exists, scratch-paper visibility is applied to it. Otherwise it is
        // applied to an image fragment; other fragment kinds ignore it.
        mWritingToolsView.registerAddScratchPaperObserver(visible -> {
            if (synTeaActivity.mMaterialTaskView != null) {
                synTeaActivity.mMaterialTaskView.setScratchVisible(visible);
            } else if (synTeaActivity.mFragment instanceof SynTeaImageFragment) {
                ((SynTeaImageFragment) synTeaActivity.mFragment).setScratchVisible(visible);
            }
        });
        // Type 7 always builds a SynTeaImageFragment in initLayout, so this cast matches. This
        // observer is registered on top of the general one above.
        if (mSynchronousType == 7) {
            mWritingToolsView.registerAddScratchPaperObserver(visible -> ((SynTeaImageFragment) synTeaActivity.mFragment).setScratchVisible(visible));
        }

        // The clear observer sends a one-element Vector holding Ma(-100) under both handwriting
        // action names that onMsgEvent handles. It also marks the material notes as changed.
        mWritingToolsView.registerClearStrokesObserver(() -> {
            Vector<Ma> vector = new Vector<>();
            vector.add(new Ma(-100));
            ContextMessage.sendMsg("handwriting_callback_data_action_syn_material", vector);
            ContextMessage.sendMsg("handwriting_callback_data_action", vector);
            if (synTeaActivity.mMaterialTaskView != null) {
                synTeaActivity.mMaterialTaskView.noteHasChange();
            }
            // On simple-topic screens the extra "allClear" channel message goes out only for type
            // 10, where isHandwriting is false.
            if (synTeaActivity.mFragment instanceof SynTeaSimpleTopicFragment) {
                if (!isHandwriting) {
                    SynChannelManager.getInstance().sendAllClear("allClear");
                }
            }
        });
    }

    /**
     * Fills every view field that the later setup steps read. It has to run before
     * setImageViewDrawable and setListener.
     */
    private void findView() {
        mLlSynContent = (LinearLayout) findViewById(R.id.ll_syn_teacher_content);
        mFlSynContent = (FrameLayout) findViewById(R.id.fl_syn_teacher_content);
        synchronousHead = findViewById(R.id.synchronous_activity_head);
        mWritingToolsView = (HandWritingToolsView) findViewById(R.id.synchronous_handwriting_tools_view);
        mSynchronousSectorView = (SynchronousSectorView) findViewById(R.id.synchronous_sector_view);
        mBtnClose = (LinearLayout) findViewById(R.id.btn_close_synchronous_handwriting);
        mLlStudentInfo = (LinearLayout) generateFindViewById(R.id.ll_syn_single_student_info);
        mTvStudentName = (TextView) generateFindViewById(R.id.tv_syn_single_student_name);
        mTvStudentClass = (TextView) generateFindViewById(R.id.tv_syn_single_student_class);
        mStudentListTv = (ImageView) generateFindViewById(R.id.syn_check_student_list_tv);
        mAttachIv = (CheckStateImageView) generateFindViewById(R.id.btn_syn_head_relevance);
        mHeadTaskLayout = (FrameLayout) generateFindViewById(R.id.study_task_head_frame);
        mBackBeforeIv = (ImageView) generateFindViewById(R.id.back_before_iv);
        mBackLastIv = (ImageView) generateFindViewById(R.id.back_last_iv);
    }


    private void setImageViewDrawable() {
        mBtnClose.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_background_end_synchronous));
        mStudentListTv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.search_student_name));
        mBackBeforeIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.common_left_button_icon));
        mBackLastIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.common_right_button_icon));
    }

    /**
     * All five views share onClick, which picks the action by view id after a quick-click check.
     */
    private void setListener() {
        mStudentListTv.setOnClickListener(this);
        mBackBeforeIv.setOnClickListener(this);
        mBackLastIv.setOnClickListener(this);
        mAttachIv.setOnClickListener(this);
        //结束同步
        mBtnClose.setOnClickListener(this);
    }

    /**
     * Defaults when an extra is missing: type and RAW_TYPE -1, student_id 0, student_count 1, sort
     * 1, and false for the booleans. The desktop, teacher and classroom ids come from
     * ClassRoomConfig and XHSPUtil, not from the intent.
     */
    private void getIntentInfo() {
        Intent intent = getIntent();
        mSynchronousType = intent.getIntExtra("synchronousType", -1);
        rawType = intent.getIntExtra("RAW_TYPE", -1);
        mTaskId = intent.getStringExtra("taskId");
        mDesktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        mUserId = XHSPUtil.getInt("teacher_userId");
        mClassroomId = XHSPUtil.getString("classroomId");
        mStuName = intent.getStringExtra("student_name");
        mStuClass = intent.getStringExtra("student_class_name");
        mStuComId = intent.getIntExtra("student_id", 0);

        mChoiceStyle = intent.getIntExtra("choice_topice_type", 0);
        mStuTotalCount = intent.getIntExtra("student_count", 1);
        mSortByPercent = intent.getBooleanExtra("sortByPercent", false);
        mIsFromCollect = intent.getBooleanExtra("is_from_collect", false);
        mFavoId = intent.getStringExtra("simple_favoid");
        sort = intent.getIntExtra("sort", 1);
        mSingleCorrectReplyChange = intent.getBooleanExtra("reply_change", false);
    }

    /**
     * Shows the current student at once. The background call builds the ranked id list and finds
     * the current index; onResult then updates the arrows.
     */
    private void initSingleTopic() {
        showStudentName(mStuName, mStuClass);
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                // Types 4 and 6 rank through WorkListHelper with the given sort. Other types use
                // WorkListHelper with sort 1 when sort is 3, and otherwise
                // TeacherAnswerSheetDaoHelper with the given sort.
                if (mSynchronousType == 4 || mSynchronousType == 6) {
                    mSynStudentList = WorkListHelper.getRankList(mTaskId, sort);
                } else {
                    if (sort == 3) {
                        mSynStudentList = WorkListHelper.getRankList(mTaskId, 1);
                    } else {
                        mSynStudentList = TeacherAnswerSheetDaoHelper.getInstance().queryStudentAnswerRankList(mTaskId, sort);
                    }
                }
                // Runs inside the background call, so mCurrentPosition is set before onResult
                // draws the arrows.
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
     * Needs synchronousBean to exist, because most branches copy its area size into the arguments.
     * initSynchronousBean calls it only after building the bean.
     */
    private void initLayout() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        switch (mSynchronousType) {
            case 2:
                // Type 2 shows the whole class's choice answers (mode 1) with the class size and
                // the percent-sort flag.
                mFragment = new SynChoiceAnswerFragment();
                bundle.putString("taskId", mTaskId);
                bundle.putInt("type_tea_all_or_single_answer", 1);
                bundle.putInt("student_count", mStuTotalCount);
                bundle.putBoolean("is_synchronouing", true);
                bundle.putBoolean("user_role", true);
                bundle.putBoolean("sortByPercent", mSortByPercent);
                bundle.putInt("syn_area_width", synchronousBean.getTeaAreaWidth());
                bundle.putInt("syn_area_height", synchronousBean.getTeaAreaHeight());
                mFragment.setArguments(bundle);
                break;
            case 3:
                mFragment = new ChoiceChartAnswerFragment();
                bundle.putString("taskId", mTaskId);
                bundle.putInt("choice_topice_type", mChoiceStyle);
                bundle.putBoolean("is_synchronouing", true);
                bundle.putBoolean("user_role", true);
                mFragment.setArguments(bundle);
                break;
            case 4:
                // Type 4 reuses the choice fragment in single-student mode 2, for the student from
                // the intent.
                mFragment = new SynChoiceAnswerFragment();
                bundle.putString("student_name", mStuName);
                bundle.putInt("student_id", mStuComId);
                bundle.putString("taskId", mTaskId);
                bundle.putInt("type_tea_all_or_single_answer", 2);
                bundle.putBoolean("is_synchronouing", true);
                bundle.putBoolean("user_role", true);
                bundle.putInt("syn_area_width", synchronousBean.getTeaAreaWidth());
                bundle.putInt("syn_area_height", synchronousBean.getTeaAreaHeight());
                mFragment.setArguments(bundle);
                break;
            case 5:
                mFragment = new SynCompletionCheckFragment();
                bundle.putString("taskId", mTaskId);
                bundle.putBoolean("user_role", true);
                bundle.putBoolean("is_synchronouing", true);
                bundle.putInt("syn_area_width", synchronousBean.getTeaAreaWidth());
                bundle.putInt("syn_area_height", synchronousBean.getTeaAreaHeight());
                mFragment.setArguments(bundle);
                break;
            case 6:
                mFragment = new SynCompletionSingleStuCheckFragment();
                bundle.putString("student_name", mStuName);
                bundle.putInt("student_id", mStuComId);
                bundle.putString("taskId", mTaskId);
                bundle.putBoolean("is_synchronouing", true);
                bundle.putBoolean("user_role", true);
                mFragment.setArguments(bundle);
                break;
            // Types 7 and 8 share the image fragment. The type is passed in the arguments so the
            // fragment can tell them apart.
            case 7:
            case 8:
                mFragment = new SynTeaImageFragment();
                bundle.putString("taskId", mTaskId);
                bundle.putInt("synchronousType", mSynchronousType);
                bundle.putInt("student_id", mStuComId);
                bundle.putBoolean("isTeacher", true);
                bundle.putBoolean("is_from_collect", mIsFromCollect);
                bundle.putString("simple_favoid", mFavoId);
                bundle.putString("desktopId", mDesktopId);
                bundle.putInt("syn_area_width", synchronousBean.getTeaAreaWidth());
                bundle.putInt("syn_area_height", synchronousBean.getTeaAreaHeight());
                bundle.putBoolean("reply_change", mSingleCorrectReplyChange);
                mFragment.setArguments(bundle);
                break;
            case 9:
                // Type 9 is the handwriting variant of the simple-topic fragment. Type 10 below is
                // the non-handwriting one and gets no area size.
                isHandwriting = true;

                mFragment = new SynTeaSimpleTopicFragment();
                bundle.putString("taskId", mTaskId);
                bundle.putString("desktopId", mDesktopId);
                bundle.putBoolean("simpleIsHandwriting", true);
                bundle.putBoolean("isTeacher", true);
                bundle.putBoolean("is_from_collect", mIsFromCollect);
                bundle.putInt("student_id", mStuComId);
                bundle.putString("simple_favoid", mFavoId);
                bundle.putInt("syn_area_width", synchronousBean.getTeaAreaWidth());
                bundle.putInt("syn_area_height", synchronousBean.getTeaAreaHeight());
                bundle.putBoolean("reply_change", mSingleCorrectReplyChange);
                mFragment.setArguments(bundle);
                break;
            case 10:
                isHandwriting = false;
                mFragment = new SynTeaSimpleTopicFragment();
                bundle.putString("taskId", mTaskId);
                bundle.putString("desktopId", mDesktopId);
                bundle.putBoolean("simpleIsHandwriting", false);
                bundle.putBoolean("isTeacher", true);
                bundle.putBoolean("is_from_collect", mIsFromCollect);
                bundle.putInt("student_id", mStuComId);
                bundle.putString("simple_favoid", mFavoId);
                bundle.putBoolean("reply_change", mSingleCorrectReplyChange);
                mFragment.setArguments(bundle);
                break;
            default:
                break;
        }
        // Any other type leaves mFragment null, so nothing is added or committed.
        if (mFragment != null) {
            transaction.add(R.id.fl_synchronous_activity, mFragment);
            transaction.commit();
        }
    }

    /**
     * Polls every 100 ms until mLlSynContent has a non-zero size. For example, a first pass
     * reading 0x0 reposts itself; a later pass on type 8 reading 1200x800 then uses 1200x800 as
     * the teacher area. The type-7 full-screen change is reapplied on every pass.
     */
    private void initSynchronousBean() {
        if (mSynchronousType == 7) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mFlSynContent.setLayoutParams(layoutParams);
            // Type 7 stretches the content frame to the full parent and raises the header view
            // above it.
            mFlSynContent.getParent().bringChildToFront(synchronousHead);
        }

        int width = mLlSynContent.getWidth();
        int height = mLlSynContent.getHeight();

        // Either dimension being 0 means layout has not happened yet.
        if (width == 0 || height == 0) {
            mLlSynContent.postDelayed(this::initSynchronousBean, 100);
        } else {
            float adaptationRadio = TextViewAdaptationUtil.getAdaptationRadio();
            if (mSynchronousType == 10
                    || mSynchronousType == 2
                    || mSynchronousType == 5
                    || mSynchronousType == 4
                    || mSynchronousType == 6) {
                // Example: with a ratio of 1, a type-2 session gets exactly 1024x714. With any
                // other ratio, both numbers go through dpSpToPxForcePrecision first.
                if (adaptationRadio == 1) {
                    mTeaRealWidth = 1024;
                    mTeaRealHeight = 714;
                } else {
                    mTeaRealWidth = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(1024);
                    mTeaRealHeight = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(714);
                }
            } else {
                mTeaRealWidth = width;
                mTeaRealHeight = height;
            }
            // Resizes the content area to the chosen teacher size. The area then matches the size
            // sent to students in the bean.
            ViewGroup.LayoutParams layoutParams = mLlSynContent.getLayoutParams();
            layoutParams.height = mTeaRealHeight;
            layoutParams.width = mTeaRealWidth;
            HLog.d(TAG, "老师原来高=" + height + " 原来宽=" + width);
            HLog.d(TAG, "老师现在高=" + mTeaRealHeight + " 现在宽=" + mTeaRealWidth);
            mLlSynContent.setLayoutParams(layoutParams);
            ClassRoomConfig.getInstance().setScareSize(1);
            // The bean is built and given its area size and scale before initLayout, which reads
            // them. startSyn runs last, so the start request goes out only once the fragment
            // exists.
            synchronousBean = new SynchronousBean(mSynchronousType, mTaskId, mDesktopId, mUserId, mStuComId,
                    mStuName, mChoiceStyle, mClassroomId, mStuTotalCount, mIsFromCollect, mFavoId, mSortByPercent);
            synchronousBean.setTeaAreaWidth(mTeaRealWidth);
            synchronousBean.setTeaAreaHeight(mTeaRealHeight);
            synchronousBean.setTeaScaleSize(adaptationRadio);
            initLayout();
            startSyn();
        }
    }

    /**
     * Also makes the student info row visible. initSingleTopic and changeStuAnswer both rely on
     * this to reveal it.
     */
    public void showStudentName(String name, String className) {
        mLlStudentInfo.setVisibility(View.VISIBLE);
        mTvStudentName.setText(name);
        mTvStudentClass.setText(className);
    }

    /**
     * Linear search for mStuComId. If the id is absent, mCurrentPosition keeps its previous value,
     * 0 on first load.
     */
    private void initCurrentPosition() {
        for (int i = 0; i < mSynStudentList.size(); i++) {
            // The Integer element is unboxed, so ids are compared by value, not by reference.
            if (mSynStudentList.get(i) == mStuComId) {
                mCurrentPosition = i;
                break;
            }
        }
    }

    /**
     * Sets the arrows for the current position. Size 0 hides both. Size 1 at position 0 hides
     * both. Size 5 at position 0 shows only next; at position 4, only previous; at position 2,
     * both. Hidden arrows are also made unclickable, except in the empty case.
     */
    private void initIndexView(int position) {
        if (mSynStudentList == null) {
            mSynStudentList = new ArrayList<>();
        }
        HLog.d(TAG, " 当前的位置 position：" + position + " 总页数： " + mSynStudentList.size());
        if (mSynStudentList.size() == 0) {
            mBackBeforeIv.setVisibility(View.INVISIBLE);
            mBackLastIv.setVisibility(View.INVISIBLE);
        } else if (position == 0) {
            mBackBeforeIv.setClickable(false);
            mBackBeforeIv.setVisibility(View.INVISIBLE);
            if (mSynStudentList.size() == 1) {
                mBackLastIv.setVisibility(View.INVISIBLE);
                mBackLastIv.setClickable(false);
            } else {
                mBackLastIv.setVisibility(View.VISIBLE);
                mBackLastIv.setClickable(true);
            }
        } else if (position == (mSynStudentList.size() - 1)) {
            mBackBeforeIv.setVisibility(View.VISIBLE);
            mBackLastIv.setVisibility(View.INVISIBLE);
            mBackBeforeIv.setClickable(true);
            mBackLastIv.setClickable(false);
        } else {
            mBackBeforeIv.setVisibility(View.VISIBLE);
            mBackLastIv.setVisibility(View.VISIBLE);
            mBackBeforeIv.setClickable(true);
            mBackLastIv.setClickable(true);
        }
    }

    @Override
    public SynTeaPresenter initPresenter() {
        return new SynTeaPresenter();
    }

    @Override
    public void setSynStateSuccess(int synState) {
        hideProgress();
        if (synState == 1) {
            finishSyn();
        } else {
            SocketMessage socketMessage = new SocketMessage();
            // During a live broadcast, the current live room id is attached to the bean before
            // sending.
            if (ClassRoomConfig.getInstance().getClassRoomBroadCastStatus()) {
                //直播状态
                synchronousBean.setRoomId(LiveManager.getInstance().getRoomId());
            }
            socketMessage.setDataBean(synchronousBean);
            socketMessage.setMessageType(102);
            socketMessage.setMessageCreateByWwz();
            HLog.d(TAG, "发送的消息：" + socketMessage);
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            isStartSynSuccess = true;
        }
    }

    @Override
    protected void onDestroy() {
        if ((mFragment instanceof SynSimpleTopicFragment)) {
            if (mFragment instanceof SynTeaSimpleTopicFragment) {
                //部分题型需要保存 相关统计
                if (mIsFromCollect) {
                    ((SynTeaSimpleTopicFragment) mFragment).saveCollectStroke();
                } else {
                    ((SynTeaSimpleTopicFragment) mFragment).saveUpLocalReplyCache(true);
                }
            }
        } else if (mFragment instanceof SynImageFragment) {
            if (mIsFromCollect) {
                ((SynTeaImageFragment) mFragment).saveCollectStroke();
            } else {
                ((SynTeaImageFragment) mFragment).saveUpLocalReplyCache(true);
            }
        }
        saveSynNote();
        super.onDestroy();
    }

    /**
     * Notes go to the material view when it exists; otherwise only an image fragment saves notes.
     */
    private void saveSynNote() {
        if (mMaterialTaskView != null) {
            mMaterialTaskView.saveImageNote(mTaskId, mMaterialTask);
        } else if (mFragment instanceof SynTeaImageFragment) {
            ((SynTeaImageFragment) mFragment).saveImageNote();
        }
    }

    private void finishSyn() {
        finish();
    }

    @Override
    public void showFailedDialog(int synState, String taskId, int errorCode, String message) {
        hideProgress();
        String msgContent = String.format(Locale.getDefault(), "<font color='#333333' font-size='24px'>设置状态失败！ msg: %s code = %d</font> ", message, errorCode);
        showSubmitDialog(msgContent, "重试", "取消", synState, taskId);
    }

    /**
     * The second button text comes before the first in the parameters. The second button retries
     * the same state change, and the first closes the screen only when a start (state 0) failed.
     * Cancelling a failed stop leaves the session open.
     */
    public void showSubmitDialog(String msgContent, String secButtonText, String firstButtonText, int synState, String taskId) {
        CommonDialogHelper.getInstance()
                .setFirstButtonText(firstButtonText)
                .setSecButtonText(secButtonText)
                .setTitle("")
                .setMsgContent(msgContent)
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
    public void onMsgEvent(String action, Object object) {
        super.onMsgEvent(action, object);
        try {
            if (!isStartSynSuccess) return;
            switch (action) {
                // Losing the live connection requests the stop state. A successful reply then
                // finishes the screen through setSynStateSuccess.
                case "agora_dis_connect_action":
                    presenter.setSynState(1, mTaskId);
                    break;
                case "action_stu_layout_ready":
                    if (mMaterialTaskView != null) {
                        mMaterialTaskView.sendOnePageInfo();
                    }
                    break;
                case "action_socket_student_syn_feedback_to_teacher":
                    // Feedback for another task is ignored. For this task, the student is recorded
                    // once, sent material info, and sent the fragment's page answers 500 ms later
                    // on the sector view's queue.
                    SynStuFeedbackToTeaBean synStuFeedbackToTeaBean = (SynStuFeedbackToTeaBean) object;
                    if (mTaskId.equals(synStuFeedbackToTeaBean.getTaskId())) {
                        int stuId = synStuFeedbackToTeaBean.getStuId();
                        if (!studentList.contains(stuId)) {
                            studentList.add(stuId);
                        }
                        //放在同步获取答案前面
                        sendAttachMaterialInfo(stuId);
                        mSynchronousSectorView.postDelayed(() -> mFragment.sendPageAnswerInfo(stuId), 500);
                    }
                    // This log line runs for every feedback event, including those for other
                    // tasks.
                    LLog.d(TAG, "学生链接成功的数量 ： " + studentList.size() + "  班级的总人数: " + presenter.getTotalStudentCount());
                    break;
                case "action_socket_stu_ask_newest_data":
                    // A student asking for the latest data gets the same material and answer data
                    // as on feedback, but at once and without being recorded.
                    BaseSynChannelBean cmdAction = (BaseSynChannelBean) object;
                    if (mTaskId.equals(cmdAction.getTaskId())) {
                        int stuId = cmdAction.getStuId();
                        sendAttachMaterialInfo(stuId);
                        mFragment.sendPageAnswerInfo(stuId);
                    }
                    break;
                case "action_socket_stu_get_sync_task_action":
                    // Only a request from this classroom is answered. The start message goes to
                    // that one student with recovery mode on. The flag stays set on the shared
                    // bean, so later type-112 broadcasts carry it as well.
                    ClassRoomTaskSyncRecovery muClassRoomTaskSyncRevoery = (ClassRoomTaskSyncRecovery) object;
                    if (ClassRoomConfig.getInstance().getClassRoomId().equals(muClassRoomTaskSyncRevoery.getClassRoomId())) {
                        synchronousBean.setRecoveryMode(true);
                        SocketMessage socketMessage1 = new SocketMessage();
                        socketMessage1.setDataBean(synchronousBean);
                        socketMessage1.setMessageType(102);
                        socketMessage1.setMessageCreateByWwz();
                        LLog.d(TAG, "发送的消息给单个学生：" + socketMessage1 + "学生id ： " + muClassRoomTaskSyncRevoery.getStudentId());
                        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage1, muClassRoomTaskSyncRevoery.getStudentId());
                    }
                    break;
                case "handwriting_callback_data_action":
                    // The scratch flag is read only from an image fragment and is false otherwise.
                    // Simple-topic fragments send strokes with their current page index; every
                    // other fragment sends them with material false plus that flag.
                    boolean b;
                    if (mFragment instanceof SynTeaImageFragment) {
                        b = ((SynTeaImageFragment) mFragment).isScratchVisible();
                    } else {
                        b = false;
                    }
                    if (mFragment instanceof SynSimpleTopicFragment) {
                        int currentIndex = ((SynSimpleTopicFragment) mFragment).getCurrentIndex();
                        LogUtils.d(TAG, "mCurrentIndexAct" + currentIndex);
                        SynChannelManager.getInstance().sendRealTimeAction(new ChannelStokesBean(mTaskId,
                                (List<Ma>) object, currentIndex));
                    } else {
                        SynChannelManager.getInstance().sendRealTimeAction(new ChannelStokesBean(mTaskId,
                                (List<Ma>) object, false, b));
                    }
                    break;
                case "handwriting_callback_data_action_syn_material":
                    boolean materialScratch;
                    // Reads whether scratch paper is visible on the material pager's current page.
                    // This path expects mMaterialTaskView to exist; if it does not, the exception
                    // is caught at the end of the method.
                    SynImagePagerViewGroup childAt = (SynImagePagerViewGroup) mMaterialTaskView.getExtViewPager().getChildAt(mMaterialTaskView.getExtViewPager().getCurrentItem());
                    if (childAt != null) {
                        materialScratch = childAt.isScratchPaperVisible();
                    } else {
                        materialScratch = false;
                    }
                    // Same stroke message as above, but flagged as material strokes.
                    SynChannelManager.getInstance().sendRealTimeAction(new ChannelStokesBean(mTaskId, (List<Ma>) object, true, materialScratch));
                    break;
                case "image_note_change":
                    // A plain note change marks the material notes as changed when the material
                    // view exists; otherwise the image fragment records the page as non-draft.
                    int page = (int) object;
                    if (mMaterialTaskView != null) {
                        mMaterialTaskView.noteHasChange(false);
                    } else if (mFragment instanceof SynTeaImageFragment)
                        ((SynTeaImageFragment) mFragment).saveImagePageChange(page, false);
                    break;
                case "image_draft_note_change":
                    // Same as the note change above, but as a draft (scratch) change.
                    int draftPage = (int) object;
                    if (mMaterialTaskView != null) {
                        mMaterialTaskView.noteHasChange(true);
                    } else if (mFragment instanceof SynTeaImageFragment)
                        ((SynTeaImageFragment) mFragment).saveImagePageChange(draftPage, true);
                    break;
                case "image_note_click":
                    // A tap on the image pager of an image fragment shows or hides the header from
                    // its current top margin. This happens only when no material view occupies the
                    // header area.
                    if (mFragment instanceof SynTeaImageFragment && object.equals(SynImagePagerViewGroup.class.getSimpleName())) {
                        if (mMaterialTaskView == null) {
                            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) synchronousHead.getLayoutParams();
                            AnimHelper.showOrHideTitle(synchronousHead, layoutParams1.topMargin);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is sent without material or for material type 4. Otherwise one student gets a
     * type-117 message with the scroll height and open state. The first bean argument is 3 here, 2
     * from scrolling and 1 from the open/close callback.
     */
    private void sendAttachMaterialInfo(int stuId) {
        if (mMaterialTask != null && mMaterialType != 4) {
            SynAttachMaterialBean attachMaterialAction = new SynAttachMaterialBean(3,
                    mTaskId, mMaterialType, mMaterialTaskView.getScrollHeight(), isMaterialOpen);
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setDataBean(attachMaterialAction);
            socketMessage.setMessageType(117);
            socketMessage.setMessageCreateByWwz();
            LLog.d("123", "发送材料的开关状态 ： " + isMaterialOpen);
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, stuId);
            // Types 1, 2 and 3 also push all locally held material data to that student.
            if (mMaterialType == 1 || mMaterialType == 3 || mMaterialType == 2) {
                mMaterialTaskView.sendLocalAllInfo(mTaskId, stuId);
            }
        }
    }

    @Override
    protected void netWorkChange(boolean mCurrentNetWorkConnection, int mCurrentNetType) {
        if (!mCurrentNetWorkConnection) {
            finishSyn();
        }
    }

    @Override
    protected void onPause() {
        if (mWritingToolsView != null) {
            List<HandWritingView> handWritingViewList = mWritingToolsView.getHandWritingViewList();
            if (handWritingViewList != null) {
                for (HandWritingView handWritingView : handWritingViewList) {
                    if (handWritingView != null) {
                        handWritingView.cancelGeometryView();
                    }
                }
            }
        }
        super.onPause();
    }


    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        isStartSynSuccess = false;
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        SocketMessage message = SocketMessage.getInstance()
                .setDataBean(mTaskId)
                .setMessageType(106)
                .setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
        LiveManager.getInstance().clear();
        StartServiceHelper.getInstance().stopKeepSyncIntentService();
    }


    @Override
    public void onBackPressed() {
        //屏蔽系统回退事件
    }

    public void loadDataDone() {
    }


    /**
     * Copies the current student and task onto the shared bean and lets the fragment reload for
     * it. The bean is then broadcast as type 112.
     */
    public void changeStuData() {
        //切换单个学生 传输体
        synchronousBean.setStuId(mStuComId);
        synchronousBean.setStuName(mStuName);
        synchronousBean.setTaskId(mTaskId);
        if (mFragment instanceof SynSimpleTopicFragment) {
            ((SynTeaSimpleTopicFragment) mFragment).changeStuAnswer(synchronousBean);
        } else if (mFragment instanceof SynImageFragment) {
            LogUtils.e("cb", "涂鸦涂鸦");
            ((SynTeaImageFragment) mFragment).changeStuAnswer(synchronousBean);
        }
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(112);
        socketMessage.setDataBean(synchronousBean);
        socketMessage.setMessageCreateByWwz();
        HLog.d(TAG, "单批切换发送的消息：" + socketMessage);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);

    }

    /**
     * State 0 asks to start. The reply arrives in setSynStateSuccess or showFailedDialog.
     */
    public void startSyn() {
        presenter.setSynState(0, mTaskId);
    }

    /**
     * 展示材料
     */
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {
        if (mMaterialTaskView != null) return;
        mMaterialTask = materialInfoEntity;
        int openResId;
        int closeResId;
        // Material type 2 selects pen tool type 1, the same rule initView applies to RAW_TYPE.
        if (mMaterialTask.getType() == 2) {
            mWritingToolsView.setToolType(1, false);
        } else {
            mWritingToolsView.setToolType(-1, false);
        }
        mAttachIv.setVisibility(View.VISIBLE);
        mMaterialType = mMaterialTask.getType();
        switch (mMaterialType) {
            case 1:
                openResId = R.drawable.material_word_task_open;
                closeResId = R.drawable.material_word_task_close;
                break;
            case 2:
                openResId = R.drawable.material_image_task_open;
                closeResId = R.drawable.material_image_task_close;
                break;
            case 3:
                openResId = R.drawable.material_blank_task_open;
                closeResId = R.drawable.material_blank_task_close;
                break;

            // Type 4 hides the attach button and stops here.
            case 4:
                mAttachIv.setVisibility(View.GONE);
                return;

            default:
                openResId = R.drawable.material_word_task_open;
                closeResId = R.drawable.material_word_task_close;
                break;
        }
        mAttachIv.setImageRes(openResId, closeResId);
        mAttachIv.setChecked(false);
        SynTeaActivity synTeaActivity = SynTeaActivity.this;
        // The view is sized from the teacher area. If this runs before initSynchronousBean
        // finishes, those sizes are still 0.
        mMaterialTaskView = new MaterialSynTaskView(this, mTaskId, mMaterialTask, mTeaRealWidth, mTeaRealHeight, new SynScrollImageButton.OnScrollListener() {
            @Override
            public void onScrollEnd() {
                // Scrolling-end handling applies only to types 9 and 8. The fragment's scrolling
                // flag is cleared, and its scale is sent 500 ms later.
                if (mSynchronousType == 9 || mSynchronousType == 8) {
                    if (mSynchronousType == 9)
                        ((SynTeaSimpleTopicFragment) mFragment).setScrolling(false);
                    else if (mSynchronousType == 8)
                        ((SynTeaImageFragment) mFragment).setScrolling(false);
                    mWritingToolsView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mSynchronousType == 9)
                                ((SynTeaSimpleTopicFragment) mFragment).sendScale();
                            else if (mSynchronousType == 8)
                                ((SynTeaImageFragment) mFragment).sendScale();
                        }
                    }, 500);
                }
            }

            @Override
            public void onScroll(int scrolledHeight) {
                if (mSynchronousType == 9 || mSynchronousType == 8) {
                    if (mSynchronousType == 9)
                        ((SynTeaSimpleTopicFragment) mFragment).setScrolling(true);
                    else if (mSynchronousType == 8)
                        ((SynTeaImageFragment) mFragment).setScrolling(true);
                }
                SynAttachMaterialBean attachMaterialAction = new SynAttachMaterialBean(2, mTaskId, mMaterialType, scrolledHeight, isMaterialOpen);
                SynChannelManager.getInstance().sendOpenOrCloseState(attachMaterialAction);
                if (mSynHandWritingView == null) return;
                mSynHandWritingView.saveGeometryView();
            }

            @Override
            public boolean isGeometryEditable() {
                // Without a bound pen view, geometry counts as editable.
                if (mSynHandWritingView == null) return true;
                return mSynHandWritingView.isGeometryEditable();
            }
        }, (open) -> {
            isMaterialOpen = open;
            mAttachIv.setChecked(isMaterialOpen);
            SynAttachMaterialBean attachMaterialAction = new SynAttachMaterialBean(1, mTaskId, mMaterialType, mMaterialTaskView.getScrollHeight(), isMaterialOpen);
            SynChannelManager.getInstance().sendOpenOrCloseState(attachMaterialAction);
        });
        // 多画笔时 切换画笔
        mMaterialTaskView.setOnViewPagerObserver((position, isScratch, hasScratch) -> resetHandwritingTool(new ArrayList<>(synTeaActivity.viewSet), false, isScratch, hasScratch));
        mHeadTaskLayout.addView(mMaterialTaskView);
        mMaterialTaskView.resetStemHeight();
        // isMaterialOpen is set to true before openOrCloseMaterialTask runs 100 ms later, after
        // the view has been added to the header.
        if (mMaterialTask != null && mMaterialType != 4 && mMaterialTaskView != null) {
            isMaterialOpen = true;
            mMaterialTaskView.postDelayed(() -> synTeaActivity.mMaterialTaskView.openOrCloseMaterialTask(), 100);
        }
    }

    /**
     * Only types 9 and 8 fit their content to width the first time the material opens.
     */
    public void onMaterialOpened() {
        if (mSynchronousType == 9) {
            //调整区域首次自适应
            ((SynTeaSimpleTopicFragment) mFragment).firstFitImageToWidth();
        } else if (mSynchronousType == 8) {
            ((SynTeaImageFragment) mFragment).firstFitImageToWidth();
        }
    }

    /**
     * 重置 涂鸦工具栏
     *
     * @param handWritingView
     * @param isClear         是否清空
     */
    public void resetHandwritingTool(HandWritingView handWritingView, boolean isClear) {
        // Enables drawing, then binds with needCheck false and no forced scratch selection.
        handWritingView.setCanDraw(true);
        resetHandwritingTool(handWritingView, isClear, false, false);
    }


    /**
     * Each view is enabled and added to viewSet before binding, so later page changes re-bind them
     * too.
     */
    public void resetHandwritingTool(List<HandWritingView> handWritingViewList, boolean isClear) {
        for (HandWritingView handWritingView : handWritingViewList) {
            handWritingView.setCanDraw(true);
            viewSet.add(handWritingView);
        }
        resetHandwritingTool(handWritingViewList, isClear, false, false);

    }

    /**
     * @param handWritingViewList 重置笔刷
     * @param isClear             是否清空全部笔画
     * @param needCheck           是否切换草稿笔刷
     * @param isOpenOrClose       选中草稿 或者是获取当前界面草稿判断
     */
    public void resetHandwritingTool(List<HandWritingView> handWritingViewList, boolean isClear, boolean needCheck, boolean isOpenOrClose) {
        mWritingToolsView.resetUI();
        if (mMaterialTask != null && mMaterialType != 4) {
            List<HandWritingView> handWritingViews = new ArrayList<>();
            HandWritingView sumHandWritingView = mMaterialTaskView.getCurrentHandWritingView();
            if (sumHandWritingView != null) {
                sumHandWritingView.setCanDraw(true);
            }
            if (!needCheck) {
                mMaterialTaskView.currentItemHasScratch();
            }
            if (isOpenOrClose || mMaterialTaskView.currentItemScratchVisible()) {
                isOpenOrClose = true;
            } else {
                isOpenOrClose = false;
            }
            handWritingViews.addAll(handWritingViewList);
            mWritingToolsView.setHandWritingView(sumHandWritingView);
            mWritingToolsView.setHandWritingViews(handWritingViews);
        } else {
            mWritingToolsView.setHandWritingViews(handWritingViewList);
        }

        // Clearing comes after binding, and the scratch selection is applied last.
        if (isClear) {
            for (HandWritingView handWritingView : handWritingViewList) {
                handWritingView.clear();
            }
        }
        mWritingToolsView.setScratchPaperSelected(isOpenOrClose);
    }

    /**
     * Replaces the previously bound single view in viewSet with this one. Removing a null first
     * entry has no effect on the HashSet.
     */
    public void resetHandwritingTool(HandWritingView handWritingView, boolean isClear, boolean needCheck, boolean isOpenOrClose) {
        viewSet.remove(mSynHandWritingView);
        mSynHandWritingView = handWritingView;
        viewSet.add(mSynHandWritingView);
        mWritingToolsView.resetUI();
        if (mMaterialTask != null && mMaterialType != 4) {
            List<HandWritingView> handWritingViews = new ArrayList<>();
            HandWritingView sumHandWritingView = mMaterialTaskView.getCurrentHandWritingView();
            if (sumHandWritingView != null) {
                sumHandWritingView.setCanDraw(true);
            }
            if (!needCheck) {
                mMaterialTaskView.currentItemHasScratch();
            }
            if (isOpenOrClose || mMaterialTaskView.currentItemScratchVisible()) {
                isOpenOrClose = true;
            } else {
                isOpenOrClose = false;
            }

            // With material, this view is the only extra view next to the material's own. Without
            // material, it becomes the toolbar's main view.
            handWritingViews.add(handWritingView);
            mWritingToolsView.setHandWritingView(sumHandWritingView);
            mWritingToolsView.setHandWritingViews(handWritingViews);
        } else {
            mWritingToolsView.setHandWritingView(handWritingView);
        }
        if (isClear) {
            handWritingView.clear();
        }
        mWritingToolsView.setScratchPaperSelected(isOpenOrClose);

    }

    /**
     * 绑定笔刷
     *
     * @param handWritingView
     * @param isOpen
     */
    public void bindingHandwritingView(HandWritingView handWritingView, boolean isOpen) {

        mWritingToolsView.resetUI();
        mWritingToolsView.setScratchPaperSelected(isOpen);
        mWritingToolsView.setHandWritingView(handWritingView);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return;
        if (id == R.id.btn_close_synchronous_handwriting) {
            stopSyn();
        } else if (id == R.id.back_before_iv) {
            mCurrentPosition--;
            initIndexView(mCurrentPosition);
            changeStu(mCurrentPosition);
        } else if (id == R.id.back_last_iv) {
            mCurrentPosition++;
            initIndexView(mCurrentPosition);
            changeStu(mCurrentPosition);
        } else if (id == R.id.btn_syn_head_relevance) {
            // Material types 1 to 3 can be expanded or collapsed; other types do nothing on click.
            if (mMaterialType == 1 || mMaterialType == 2
                    || mMaterialType == 3) {
                //材料伸缩动图
                mMaterialTaskView.openOrCloseMaterialTask();
            }
        }
    }

    /**
     * Only the confirm button sends the stop state. The screen closes when setSynStateSuccess
     * receives state 1.
     */
    public void stopSyn() {
        CommonNewInstanceDialogHelper.getInstance()
                .setTitle("")
                .setMsgContent("确定要关闭同屏吗?")
                .setFirstButtonText("取消")
                .setSecButtonText("确定")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secButtonClick() {
                        presenter.setSynState(1, mTaskId);
                    }
                }).show();
    }

    /**
     * The parameter is an index into mSynStudentList. The sync type maps to an answer-switch kind:
     * 4→1, 6→2, 8→3, 9 and 10 keep 4, and anything else becomes 0, which loads nothing.
     */
    private void changeStu(int changeType) {
        int isChineseChar = 4;
        switch (mSynchronousType) {
            case 4:
                isChineseChar = 1;
                break;
            case 6:
                isChineseChar = 2;
                break;
            case 8:
                isChineseChar = 3;
                break;
            case 9:
            case 10:
                break;
            default:
                isChineseChar = 0;
                break;
        }
        try {
            if (mMaterialTaskView != null) {
                mMaterialTaskView.getCurrentHandWritingView();
            }
            // Looks up the student record by the ranked id. If no record is found, nothing
            // changes.
            int studentId = mSynStudentList.get(changeType);
            Student student = StudentDaoHelper.getInstance().queryStudentByStudentId(studentId);
            //切换学生答案
            if (student != null) {
                changeStuAnswer(student, isChineseChar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only enabled, leaving the visibility and clickability that initIndexView sets.
     */
    public void setChangeAnswerEnable(boolean enable) {
        mBackBeforeIv.setEnabled(enable);
        mBackLastIv.setEnabled(enable);
    }


    /**
     * 改变答案
     */
    private void changeStuAnswer(Student student, int isChineseChar) {
        if (mStuComId == student.getUserId()) {
            return;//防止切换到同一个答案
        }
        if (getHasNoNetWorkStatus()) return;
        mStuName = student.getUserName();
        mStuComId = (int) student.getUserId();
        showStudentName(mStuName, mStuClass);
        RestoreStrokesManager.getInstance().resetLastMa();
        switch (isChineseChar) {
            case 1:
                ((SynChoiceAnswerFragment) mFragment).getSingleStuAnswer(mStuComId);
                break;
            case 2:
                ((SynCompletionSingleStuCheckFragment) mFragment).teaGetSingleStuAnswer(mStuComId);
                break;
            case 3:
                ((SynTeaImageFragment) mFragment).saveUpLocalReplyCache(true);
                ((SynTeaImageFragment) mFragment).getSynStuAnswer(mStuComId, false);
                break;
            case 4:
                ((SynTeaSimpleTopicFragment) mFragment).saveUpLocalReplyCache(true);
                ((SynTeaSimpleTopicFragment) mFragment).getSynSingleStudentAnswer(mStuComId, false);
                break;
            default:
                break;
        }
    }


}
