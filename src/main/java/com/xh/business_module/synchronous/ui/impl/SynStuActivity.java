/*
 * Runs the student side of a teacher-led synchronous session: it reads a SynchronousBean from the
 * launching intent, sizes the drawing area to match the teacher's, and then places a fragment
 * chosen by the sync type. The flow is initView, then initSynData, then initData, then setArea.
 * setArea polls until the content view has been laid out, and only then calls initLayout, so the
 * fragment always gets final pixel sizes. After setup, onMsgEvent routes socket events by code
 * string to the fragment, the lazily created MaterialSynTaskView or RestoreStrokesManager, and
 * many codes close the screen through finishActivity. Scale factors and teacher ids are shared
 * with other components through the StudentClassRoomConfig singleton, and onMyDestroy resets them.
 */
package com.xh.business_module.synchronous.ui.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.BaseSynChannelBean;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.business_module.synchronous.bean.SynAttachMaterialBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.synchronous.presenter.impl.SynStuPresenter;
import com.xh.business_module.synchronous.ui.ISynchronousStudentView;
import com.xh.business_module.synchronous.ui.impl.base.BaseSynFragment;
import com.xh.business_module.synchronous.ui.impl.base.SynSimpleTopicFragment;
import com.xh.business_module.synchronous.ui.impl.stu.SynStuImageFragment;
import com.xh.business_module.synchronous.ui.impl.stu.SynStuSimpleTopicFragment;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.SynScratchPaperVisible;
import com.xh.comm.weiget.HandWritingToolsView;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.common.widget.CheckStateImageView;
import com.xh.common.widget.MaterialSynTaskView;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.tea.weiget.SynchronousSectorView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.util.XHSPUtil;

/**
 * The view contract and presenter come from BaseActivity's generics. Clicks are declared through
 * View.OnClickListener but are handled as a no-op further down.
 */
public class SynStuActivity extends BaseActivity<ISynchronousStudentView, SynStuPresenter>
        implements ISynchronousStudentView, View.OnClickListener {
    private static final String TAG = "SynStuActivity";
    /**
     * Outer container of the sync area. It is resized only for sync type 7, and it also owns the
     * callbacks that onMyDestroy removes.
     */
    private FrameLayout mFlSynContent;
    /**
     * mLlSynContent is the box whose measured size drives setArea, and its final width and height
     * are set to the computed student area.
     */
    private LinearLayout mLlSynContent, mLlStudentInfo;
    /**
     * mScaleSize is the ratio of student pixels to teacher pixels for drawing. mTextScaleSize is
     * adaptation ratio divided by teacher scale, and the two differ only on the aspect-fit path.
     */
    private float mScaleSize, mTextScaleSize;
    /**
     * mSynchronousType selects both the fragment in initLayout and the sizing rule in setArea.
     */
    private int mSynchronousType, mStuTotalCount;
    private int mStuId;
    private String mTaskId, mFavoId;
    private String mDesktopId;
    private boolean mFromCollect;
    private FrameLayout mHeadTaskLayout;
    private MaterialSynTaskView mMaterialTaskView;
    private CheckStateImageView mAttachIv;
    private View synchronousHead;
    private String mStuName;
    private int mChoiceStyle;
    private SynchronousBean synchronousBean;
    /**
     * Teacher area size in the teacher's pixels, copied from the bean inside setArea.
     */
    private int mTeaAreaWidth, mTeaAreaHeight;
    /**
     * Student area size in this device's pixels, filled by setArea and passed to image and topic
     * fragments and to MaterialSynTaskView.
     */
    private int mStuRealWidth, mStuRealHeight;
    private boolean mSortBypercent;
    /**
     * Set when page info arrives while the screen is not resumed. onResume consumes it once.
     */
    private boolean mIsNeedAskNewestData;
    /**
     * Last RestoreRunnable built for page info. It is kept so onMyDestroy can remove it from
     * mFlSynContent's queue.
     */
    private Runnable restore;
    private FrameLayout mFrameLayoutArea;
    /**
     * Current fragment. It is null until setArea finishes and initLayout matches a known type.
     */
    private BaseSynFragment mFragment;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_synchronous_student;
    }

    @Override
    public void initView() {
        // Keeps the display awake for as long as the sync screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mFlSynContent = findViewById(R.id.fl_syn_student_content);
        synchronousHead = findViewById(R.id.synchronous_activity_head);
        mLlSynContent = findViewById(R.id.ll_syn_student_content);
        HandWritingToolsView handWritingToolsView = findViewById(R.id.synchronous_handwriting_tools_view);
        mFrameLayoutArea = findViewById(R.id.fl_synchronous_activity);
        // The student screen hides the handwriting tools and the sector view, and it shows the
        // close container with its icon hidden.
        handWritingToolsView.setVisibility(View.INVISIBLE);
        mAttachIv = generateFindViewById(R.id.btn_syn_head_relevance);
        mHeadTaskLayout = generateFindViewById(R.id.study_task_head_frame);
        SynchronousSectorView sectorView = findViewById(R.id.synchronous_sector_view);
        sectorView.setVisibility(View.INVISIBLE);
        LinearLayout llCancel = findViewById(R.id.btn_close_synchronous_handwriting);
        llCancel.setVisibility(View.VISIBLE);
        ImageView llCancelIv = findViewById(R.id.btn_close_synchronous_handwriting_iv);
        llCancelIv.setVisibility(View.GONE);
        mLlStudentInfo = generateFindViewById(R.id.ll_syn_single_student_info);
        // Builds everything from the launching intent. onNewIntent repeats this step with the new
        // intent.
        initSynData(getIntent());
        // Reports the sync as active. finishActivity and onMyDestroy report false.
        OnSyncStatusHelper.getInstance().doSyncStatus(true);
        // Posted to the main thread because it removes a dialog fragment through
        // DialogFragmentManager.
        ViewHandler.runOnMain(() -> DialogFragmentManager.getInstance().removeFragmentDialog("RemindSynchronousDialog"));
    }

    @Override
    public SynStuPresenter initPresenter() {
        return new SynStuPresenter();
    }

    private void initSynData(Intent intent) {
        // Reads the "syn_basic_data" parcelable. If it is missing, only a toast is shown, so no
        // fragment, area sizing or live chat is started.
        synchronousBean = intent.getExtras().getParcelable("syn_basic_data");
        Log.d(TAG, "initSynData: 开启同步！");
        if (synchronousBean == null) {
            ToastUtils.showShort("传递的数据为空!");
        } else {
            initData();
        }
    }

    private void initData() {
        // Copies the session parameters into fields, because initLayout and the event handlers
        // read them later without going back to the bean.
        mSynchronousType = synchronousBean.getSynType();
        mTaskId = synchronousBean.getTaskId();
        mStuId = synchronousBean.getStuId();
        mFromCollect = synchronousBean.isFromCollect();
        mFavoId = synchronousBean.getFavoId();
        mStuName = synchronousBean.getStuName();
        mChoiceStyle = synchronousBean.getChoiceStyle();
        mStuTotalCount = synchronousBean.getStuTotalCount();
        mDesktopId = synchronousBean.getDesktopId();
        String classroomId = synchronousBean.getClassroomId();
        int userId = synchronousBean.getUserId();
        mSortBypercent = synchronousBean.isSortBypercent();
        // Stores the teacher's classroom, user and desktop ids globally. sendOnLineNotification
        // later reads the teacher id back from here.
        StudentClassRoomConfig.getInstance().setSynTeaClassRoomId(classroomId);
        StudentClassRoomConfig.getInstance().setSynTeaId(userId);
        StudentClassRoomConfig.getInstance().setSynTeaDesktopId(mDesktopId);
        // Types 4, 6, 8, 9 and 10 go through showStudentName.
        if (mSynchronousType == 4 ||
                mSynchronousType == 6 ||
                mSynchronousType == 8 ||
                mSynchronousType == 10 ||
                mSynchronousType == 9) {
            showStudentName(mStuName);
        }
        // Area sizing runs before the live chat is started. setArea may finish later through a
        // posted retry, so the fragment can appear after live chat is already running.
        setArea();
        String roomId = synchronousBean.getRoomId();
        HLog.d(TAG, "同步开启声网taskId: " + mTaskId);
        LiveManager.getInstance().startStuLiveChat(roomId);
    }

    public void showStudentName(String stuName) {
        // The stuName argument is not used; the call only makes the single-student info bar
        // invisible while keeping its space.
        mLlStudentInfo.setVisibility(View.INVISIBLE);
    }

    private void initLayout(int synchronousType) {
        // Each case creates a new fragment and fills a Bundle under the keys that fragment reads.
        // Types 7/8 and 9 also receive the computed area size, so this must run after setArea has
        // set mStuRealWidth and mStuRealHeight.
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        switch (synchronousType) {
            case 2:
                mFragment = new SynChoiceAnswerFragment();
                bundle.putString("taskId", mTaskId);
                // Types 2 and 4 share SynChoiceAnswerFragment and are told apart by this value: 1
                // here for all answers, 2 in case 4 with the student's id and name.
                bundle.putInt("type_tea_all_or_single_answer", 1);
                bundle.putInt("student_count", mStuTotalCount);
                bundle.putBoolean("is_synchronouing", true);
                bundle.putBoolean("user_role", false);
                bundle.putBoolean("sortByPercent", mSortBypercent);
                mFragment.setArguments(bundle);
                break;
            case 3:
                mFragment = new SynStuChoiceChartAnswerFragment();
                bundle.putString("taskId", mTaskId);
                bundle.putInt("choice_topice_type", mChoiceStyle);
                bundle.putBoolean("is_synchronouing", true);
                bundle.putBoolean("user_role", false);
                mFragment.setArguments(bundle);
                break;
            case 4:
                mFragment = new SynChoiceAnswerFragment();
                bundle.putInt("student_id", mStuId);
                bundle.putString("student_name", mStuName);
                bundle.putString("taskId", mTaskId);
                bundle.putInt("type_tea_all_or_single_answer", 2);
                bundle.putBoolean("is_synchronouing", true);
                bundle.putBoolean("user_role", false);
                mFragment.setArguments(bundle);
                break;
            case 5:
                mFragment = new SynCompletionCheckFragment();
                bundle.putString("taskId", mTaskId);
                bundle.putBoolean("user_role", false);
                bundle.putBoolean("is_synchronouing", true);
                mFragment.setArguments(bundle);
                break;
            case 6:
                mFragment = new SynCompletionSingleStuCheckFragment();
                bundle.putInt("student_id", mStuId);
                bundle.putString("student_name", mStuName);
                bundle.putString("taskId", mTaskId);
                bundle.putBoolean("user_role", false);
                bundle.putBoolean("is_synchronouing", true);
                mFragment.setArguments(bundle);
                break;
            // Types 7 and 8 both use SynStuImageFragment and pass the type through, so the
            // fragment can tell them apart.
            case 7:
            case 8:
                mFragment = new SynStuImageFragment();
                bundle.putString("taskId", mTaskId);
                bundle.putInt("synchronousType", mSynchronousType);
                bundle.putInt("student_id", mStuId);
                bundle.putBoolean("isTeacher", false);
                bundle.putString("simple_favoid", mFavoId);
                bundle.putString("desktopId", mDesktopId);
                bundle.putBoolean("is_from_collect", mFromCollect);
                bundle.putInt("syn_area_width", mStuRealWidth);
                bundle.putInt("syn_area_height", mStuRealHeight);
                mFragment.setArguments(bundle);
                break;
            case 9:
                mFragment = new SynStuSimpleTopicFragment();
                bundle.putString("taskId", mTaskId);
                bundle.putString("desktopId", mDesktopId);
                // Types 9 and 10 share SynStuSimpleTopicFragment and differ by
                // simpleIsHandwriting. Only type 9 gets the area size.
                bundle.putBoolean("simpleIsHandwriting", true);
                bundle.putBoolean("isTeacher", false);
                bundle.putBoolean("is_from_collect", mFromCollect);
                bundle.putInt("student_id", mStuId);
                bundle.putString("simple_favoid", mFavoId);
                bundle.putInt("syn_area_width", mStuRealWidth);
                bundle.putInt("syn_area_height", mStuRealHeight);
                mFragment.setArguments(bundle);
                break;
            case 10:
                mFragment = new SynStuSimpleTopicFragment();
                bundle.putString("taskId", mTaskId);
                bundle.putString("desktopId", mDesktopId);
                bundle.putBoolean("simpleIsHandwriting", false);
                bundle.putBoolean("isTeacher", false);
                bundle.putBoolean("is_from_collect", mFromCollect);
                bundle.putInt("student_id", mStuId);
                bundle.putString("simple_favoid", mFavoId);
                mFragment.setArguments(bundle);
                break;
            default:
                break;
        }
        // An unmatched type adds no new fragment. commitAllowingStateLoss is used because this can
        // run from a delayed post after the activity state may already be saved.
        if (mFragment != null) {
            beginTransaction.replace(R.id.fl_synchronous_activity, mFragment);
            beginTransaction.commitAllowingStateLoss();
        }
    }

    private void setArea() {
        // For type 7 the outer container is stretched to match its parent, the head view is raised
        // above it, and the inner box is centred. This runs again on each retry, which gives the
        // same result each time.
        if (mSynchronousType == 7) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mFlSynContent.setLayoutParams(params);
            mFlSynContent.getParent().bringChildToFront(synchronousHead);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLlSynContent.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            mLlSynContent.setLayoutParams(layoutParams);
        }
        int stuHeight = mLlSynContent.getHeight();
        int stuWidth = mLlSynContent.getWidth();
        // A width or height of 0 means layout has not happened yet, so the method posts itself
        // again every 100 ms until both are non-zero. Only the final pass computes sizes and
        // builds the fragment.
        if (stuHeight == 0 || stuWidth == 0) {
            // 控件尚未完成布局，稍后重试
            mLlSynContent.postDelayed(this::setArea, 100);
        } else {
            mTeaAreaWidth = synchronousBean.getTeaAreaWidth();
            mTeaAreaHeight = synchronousBean.getTeaAreaHeight();
            float teaScaleSize = synchronousBean.getTeaScaleSize();
            // Teacher width and height are expected to be non-zero. The int divisions below would
            // throw ArithmeticException on a zero width or height, and onMsgEvent's catch does not
            // cover this path.
            float teaRatio = (float) mTeaAreaWidth / (float) mTeaAreaHeight;
            HLog.d(TAG, "setArea: 老师的宽=" + mTeaAreaWidth + "，高=" + mTeaAreaHeight + "，宽高比 =" + teaRatio);
            // 计算缩放比
            float currentPercent = TextViewAdaptationUtil.getAdaptationRadio();
            // Types 10, 2, 5, 4 and 6 ignore the measured size. They use 1024x714 as raw pixels
            // when the adaptation ratio is exactly 1, and otherwise convert 1024 and 714 through
            // dpSpToPxForcePrecision. Both scales become ratio divided by teacher scale, for
            // example 1.5 / 1.0 = 1.5.
            if (mSynchronousType == 10
                    || mSynchronousType == 2
                    || mSynchronousType == 5
                    || mSynchronousType == 4
                    || mSynchronousType == 6) {
                // 这几种同步使用固定的区域大小
                if (currentPercent == 1f) {
                    mStuRealWidth = 1024;
                    mStuRealHeight = 714;
                } else {
                    mStuRealWidth = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(1024);
                    mStuRealHeight = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(714);
                }
                mScaleSize = currentPercent / teaScaleSize;
                mTextScaleSize = mScaleSize;
            } else {
                float stuHeightFloat = (float) stuHeight;
                float stuWidthFloat = (float) stuWidth;
                float stuRatio = stuWidthFloat / stuHeightFloat;

                HLog.d(TAG, "setArea: 学生的宽=" + stuWidth + "，高=" + stuHeight + "，宽高比 =" + stuRatio);
                // 等比缩放换算真实像素值
                if (teaRatio >= stuRatio) {
                    // 宽度铺满，高度按比例缩放
                    mStuRealWidth = stuWidth;
                    // Integer arithmetic, so the height is truncated. The multiplication is done
                    // before the division to keep precision.
                    mStuRealHeight = mTeaAreaHeight * stuWidth / mTeaAreaWidth;
                    mScaleSize = stuWidthFloat / (float) mTeaAreaWidth;
                } else {
                    // 高度铺满，宽度按比例缩放
                    mStuRealHeight = stuHeight;
                    // Height-filled case. Example: teacher 1000x1000, student 1280x800 (ratio 1.6
                    // > 1.0), so height = 800, width = 1000*800/1000 = 800, and the scale is 0.8.
                    mStuRealWidth = mTeaAreaWidth * stuHeight / mTeaAreaHeight;
                    mScaleSize = stuHeightFloat / (float) mTeaAreaHeight;
                }
                // On the aspect-fit path, text scale does not follow the area ratio; it still uses
                // adaptation ratio divided by teacher scale.
                mTextScaleSize = currentPercent / teaScaleSize;
            }
            // 控制教室布局区域的大小
            ViewGroup.LayoutParams layoutParams = mLlSynContent.getLayoutParams();
            // The inner box is forced to the computed size, and the scale is published so other
            // components can convert teacher coordinates.
            layoutParams.height = mStuRealHeight;
            layoutParams.width = mStuRealWidth;
            mLlSynContent.setLayoutParams(layoutParams);
            StudentClassRoomConfig.getInstance().setScareSize(mScaleSize);
            HLog.d(TAG, "setArea: 最终学生的宽=" + mStuRealWidth + "，高=" + mStuRealHeight);
            HLog.d(TAG, "setArea: 学生:老师的缩放比：" + mScaleSize + " mTextScaleSize=" + mTextScaleSize);
            // The fragment is created only after the sizes are final.
            initLayout(mSynchronousType);
        }
    }

    public void sendOnLineNotification() {
        int synTeaId = StudentClassRoomConfig.getInstance().getSynTeaId();
        // Tells the teacher that this student is present in task mTaskId, using the teacher id
        // stored by initData.
        SynStuFeedbackToTeaBean feedbackToTeaBean = new SynStuFeedbackToTeaBean(mTaskId,
                StudentClassRoomConfig.getInstance().getStudentId(),
                synTeaId);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(feedbackToTeaBean);
        // The message type value is fixed here. The message goes over the student-to-teacher
        // socket channel, addressed to the teacher id.
        socketMessage.setMessageType(109);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, synTeaId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent. initSynData then reruns the
        // full setup, including area sizing, fragment replacement and starting live chat.
        setIntent(intent);
        HLog.d(TAG, "重新开启SynStuActivity");
        initSynData(intent);
    }

    @Override
    public void onMsgEvent(String code, Object o) {
        // The outer try/catch covers every branch, so a payload of the wrong type
        // (ClassCastException) or a null mTaskId only prints a stack trace and the event is
        // dropped.
        super.onMsgEvent(code, o);
        try {
            // A teacher stop closes the screen and clears the sync state through finishActivity.
            if ("action_socket_teacher_stop_syn".equals(code)) {
                // 老师主动结束了同步
                finishActivity();
            } else if ("action_socket_syn_teacher_transfer_hand_writing_stroke".equals(code)) {
                // Routing: strokes on the attached material are restored with the draft flag
                // whatever the task id. Sync-area strokes are used only when the task id matches.
                ChannelStokesBean channelStokesBean = (ChannelStokesBean) o;
                boolean synMaterial = channelStokesBean.isSynMaterial();
                boolean isStuChannel = channelStokesBean.isDraft();
                LLog.d(TAG, "onMsgEvent: channelStokesBean synMaterial=" + synMaterial);
                if (synMaterial) {
                    // 同步关联材料的笔迹
                    RestoreStrokesManager.getInstance().restoreReceivedStokes(channelStokesBean.getMas(),
                            (synMaterial),
                            isStuChannel);
                } else {
                    // 同步区域的笔迹
                    if (mTaskId.equals(channelStokesBean.getTaskId())) {
                        // Column-layout topic fragments restore by column index, and other
                        // fragments restore with the draft flag.
                        if (mFragment instanceof SynSimpleTopicFragment) {
                            // 分栏
                            int index = channelStokesBean.getIndex();
                            RestoreStrokesManager.getInstance().restoreReceivedStokes(channelStokesBean.getMas(),
                                    (synMaterial),
                                    index);
                        } else {
                            RestoreStrokesManager.getInstance().restoreReceivedStokes(channelStokesBean.getMas(),
                                    (synMaterial),
                                    isStuChannel);
                        }
                    }
                }

            } else if (code.equals("teacher_online_action")) {
                // Teacher online, teacher offline and lost connection all close the screen. The
                // offline and lost-connection codes also show a toast.
                HLog.d(TAG, "synStudentActivity 非PPT页面学生端同步收到老师上线通知");
                finishActivity();
            } else if (code.equals("teacher_outline_action")
                    || code.equals("update_student_noconnection_status")) {
                ToastUtils.showShort("结束同步界面！");
                finishActivity();
            } else if (code.equals("action_socket_syn_attach_material_open_or_close")) {
                // 接收老师关联材料的开启或关闭的通知
                SynAttachMaterialBean synAttachBean = (SynAttachMaterialBean) o;
                // Material height is the teacher height scaled by the material scale set in
                // showMaterialInfo. For example, sh 600 * 0.5 = 300. The event is ignored unless
                // the task ids match and the material view exists.
                try {
                    float materialScareSize = StudentClassRoomConfig.getInstance().getMaterialScareSize();
                    int height = (int) (synAttachBean.getSh() * materialScareSize);
                    HLog.d(TAG, "接收材料的开关信息 code: " + synAttachBean.getCode() + " 是否是打开状态=" + synAttachBean.isIo() + " height: " + height + "  老师的高度: " + synAttachBean.getSh() + " mScaleSize : " + materialScareSize);
                    if (synAttachBean.getTaskId().equals(mTaskId) && mMaterialTaskView != null) {
                        // Codes 1 and 3 set the toggle icon to the io flag and open or close the
                        // material panel. Code 2 forces the icon to checked and only sets the
                        // scroll height.
                        if (synAttachBean.getCode() == 1) {
                            mAttachIv.setChecked(synAttachBean.isIo());
                            // 学生打开或关闭关联材料的任务区域
                            mMaterialTaskView.openOrCloseMaterialTask(synAttachBean.isIo(), height);
                        } else if (synAttachBean.getCode() == 2) {
                            mAttachIv.setChecked(true);
                            // 装配同步区域老师在原图的高度
                            mMaterialTaskView.setScrollHeight(height);
                        } else if (synAttachBean.getCode() == 3) {
                            mAttachIv.setChecked(synAttachBean.isIo());
                            mMaterialTaskView.openOrCloseMaterialTask(synAttachBean.isIo(), height);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if ("action_syn_channel_action_syn_material".equals(code)) {
                // Draws teacher strokes on the material view. If no material view exists yet, the
                // exception is caught and the strokes are dropped.
                RestoreStokesBean event = (RestoreStokesBean) o;
                try {
                    mMaterialTaskView.drawTeaStrokes(event.getStokes(), event.isDraftStatus());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if ("action_socket_tea_send_geometry_stokes_gs".equals(code)) {
                Gs gs = (Gs) o;
                try {
                    String taskId = gs.getTaskId();
                    // Geometry shapes are applied only for the current task, only when marked as
                    // material, and only once the material view exists.
                    if (mTaskId.equals(taskId) && gs.isSynMaterial() && mMaterialTaskView != null) {
                        mMaterialTaskView.restoreToGeometryOnly(gs);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if ("update_student_noconnection_status".equals(code)) {
                // Resets the last remembered stroke in RestoreStrokesManager.
                LLog.d(TAG, "onMsgEvent: 学生掉线了，将上一个笔迹置空");
                RestoreStrokesManager.getInstance().resetLastMa();
            } else if (code.equals("action_socket_tea_send_one_page_all_info")) {
                ChannelPageInfoBean pageInfoBean = (ChannelPageInfoBean) o;
                // Page info for another task is ignored. The runnable is run at once rather than
                // posted, and it is kept in the restore field.
                if (mTaskId.equals(pageInfoBean.getTaskId())) {
                    // 学生收到了同步中关联材料的信息,还原页面的信息
                    restore = new RestoreRunnable(pageInfoBean);
                    restore.run();
                }

            } else if (code.equals("action_code_teacher_start_syn_activity")) {
                SynchronousBean synBasicData = (SynchronousBean) o;
                // 重新开始同步还有更新同步的类型
                ToastUtils.showShort("结束同步界面！");
                // For restart codes the current screen is closed first, then a new message is
                // sent. Another component receives it and starts the right screen with the same
                // payload.
                finishActivity();
                ContextMessage.sendMsg("action_code_stu_restart_syn_activity", synBasicData);
            } else if (code.equals("code_syn_start_sign")) {
                // 结束当前的签到同步页面，重新开启
                finishActivity();
                ContextMessage.sendMsg("action_restart_sign_stu_activity", o);
            } else if (code.equals("action_socket_ppt_sync")) {
                // 结束当前的PPT同步页面，重新开启
                finishActivity();
                ContextMessage.sendMsg("action_syn_restart_stu_ppt_activity", o);
            } else if (code.equals("action_socket_pdf_sync")) {
                // 结束当前的PDF同步页面，重新开启
                finishActivity();
                ContextMessage.sendMsg("action_syn_restart_stu_pdf_activity", o);
            } else if (code.equals("agora_dis_connect_action")) {
                // 声网出现断开连接
                finishActivity();
            } else if (code.equals("action_socket_tea_open_or_close_scratch_paper")) {
                // 教师打开或关闭了草稿纸
                HLog.d(TAG, "onMsgEvent: ACTION_SOCKET_TEA_OPEN_OR_CLOSE_SCRATCH_PAPER " + o);
                // 非ppt 同步页面，收到了打开或关闭草稿纸
                SynScratchPaperVisible teaPaperState = (SynScratchPaperVisible) o;
                // Scratch paper visibility goes to the material view when one exists, otherwise to
                // an image fragment. Other fragment types ignore it.
                if (mTaskId.equals(teaPaperState.getTaskId())) {
                    int index = teaPaperState.getIndex();
                    boolean open = teaPaperState.isOpen();
                    if (mMaterialTaskView != null) {
                        mMaterialTaskView.setCurrentItemVisible(index, open);
                    } else if (mFragment instanceof SynStuImageFragment) {
                        ((SynStuImageFragment) mFragment).setCurrentItemVisible(index, open);
                    }
                }
            } else if (code.equals("action_socket_tea_send_page_scale_info")) {
                // 非ppt 同步页面，收到了放大或缩小
                SynScaleInfoBean scaleInfoBean = (SynScaleInfoBean) o;
                // Scale events use the same order: material view first, then an image fragment.
                HLog.d(TAG, "onMsgEvent: 收到了scale事件" + scaleInfoBean.toString());
                if (mMaterialTaskView != null) {
                    mMaterialTaskView.scaleTo(scaleInfoBean);
                } else if (mFragment instanceof SynStuImageFragment) {
                    ((SynStuImageFragment) mFragment).upSynStuScale(scaleInfoBean);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 是否关联材料
     */
    public boolean hasMaterial() {
        // True once showMaterialInfo has created the material view.
        return mMaterialTaskView != null;
    }

    public void onMaterialOpened() {
        // Type 8 always gets a SynStuImageFragment in initLayout, so the cast holds once the
        // fragment exists. Called before setArea has finished, mFragment is still null.
        if (mSynchronousType == 8) {
            ((SynStuImageFragment) mFragment).firstFitImageToWidth();
        }
    }

    /**
     * Back presses are swallowed, so the back key does not close the sync screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends one request for the teacher's newest data, then clears the flag so later resumes
        // do not ask again.
        if (mIsNeedAskNewestData) {
            Log.d(TAG, "onResume: 问老师要最新的数据");
            SynChannelManager.getInstance().studentAskNewestData(new BaseSynChannelBean(mTaskId, StudentClassRoomConfig.getInstance().getStudentId()));
            mIsNeedAskNewestData = false;
        }

    }

    private void finishActivity() {
        // Clears the "test_choice" preference and the shared sync config and reports the sync as
        // off before finishing. onMyDestroy repeats these resets.
        XHSPUtil.put("test_choice", "");
        StudentClassRoomConfig.getInstance().clearSynConfig();
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 页面在前台时还原页面信息，否则待 onResume 时请求最新数据
     */
    private class RestoreRunnable implements java.lang.Runnable {
        /**
         * Page snapshot captured when the event arrived.
         */
        ChannelPageInfoBean channelPageInfoBean;

        public RestoreRunnable(ChannelPageInfoBean b) {
            channelPageInfoBean = b;
        }

        @Override
        public void run() {
            // isResume comes from BaseActivity. When resumed, the last stroke is reset before
            // restoring, so old state is not merged into the restored page. Material pages need
            // mMaterialTaskView and answer pages need mFragment.
            if (isResume) {
                if (channelPageInfoBean.isIm()) {
                    // 还原同步当中教师的关联材料页面信息
                    HLog.d(TAG, "onMsgEvent: 学生收到了同步中关联材料" + channelPageInfoBean.toString());
                    RestoreStrokesManager.getInstance().resetLastMa();
                    mMaterialTaskView.restoreOnePageInfo(channelPageInfoBean);
                } else {
                    // 还原教师的答案信息
                    HLog.d(TAG, "onMsgEvent: 学生收到了同步中答案" + channelPageInfoBean.toString());
                    RestoreStrokesManager.getInstance().resetLastMa();
                    mFragment.restorePageAnswerInfo(channelPageInfoBean);
                }
            } else {
                // 页面不在前台，回到前台时再问老师要最新的数据
                mIsNeedAskNewestData = true;
            }
        }
    }

    /**
     * Resets the last stroke before super.onCreate, so state left from a previous session is gone
     * before base-class setup runs.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        RestoreStrokesManager.getInstance().resetLastMa();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onMyDestroy() {
        // Removing restore only affects a copy still queued on mFlSynContent. The runnable is
        // normally run directly, not posted.
        super.onMyDestroy();
        // 移除尚未执行的还原任务
        mFlSynContent.removeCallbacks(restore);
        XHSPUtil.put("test_choice", "");
        // The resets run here as well as in finishActivity, so they also happen when the activity
        // is destroyed without finishActivity. Live chat is cleared here as well.
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        StudentClassRoomConfig.getInstance().setStuSyncStatus(false);
        StudentClassRoomConfig.getInstance().clearSynConfig();
        // 同步结束取消声网
        LiveManager.getInstance().clear();
    }

    /**
     * Network changes are ignored here; disconnects arrive as message codes in onMsgEvent.
     */
    @Override
    protected void netWorkChange(boolean isConnected, int currentNetStatus) {

    }

    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {
        try {
            // The first call shows the toggle icon, picks icons and the material scale by type,
            // and builds the material view. Later calls only update its image data.
            if (mMaterialTaskView == null) {
                mAttachIv.setVisibility(View.VISIBLE);
                int type = materialInfoEntity.getType();
                int icon = R.drawable.material_word_task_open;
                int noIcon = R.drawable.material_word_task_close;
                switch (type) {
                    // Type 1 uses the text scale, while types 2 and 3 use the drawing scale. Any
                    // other type except 4 keeps the default icons and sets no material scale.
                    case 1:
                        noIcon = R.drawable.material_word_task_close;
                        icon = R.drawable.material_word_task_open;
                        StudentClassRoomConfig.getInstance().setMaterialScaleSize(mTextScaleSize);
                        break;
                    case 2:
                        icon = R.drawable.material_image_task_open;
                        noIcon = R.drawable.material_image_task_close;
                        StudentClassRoomConfig.getInstance().setMaterialScaleSize(mScaleSize);
                        break;
                    case 3:
                        noIcon = R.drawable.material_blank_task_close;
                        icon = R.drawable.material_blank_task_open;
                        StudentClassRoomConfig.getInstance().setMaterialScaleSize(mScaleSize);
                        break;
                    // Type 4 hides the icon and returns without creating the view, so the next
                    // call goes down this creation path again.
                    case 4:
                        // 不显示关联材料的图标
                        mAttachIv.setVisibility(View.GONE);
                        return;
                }
                // 第一次进入同步
                mAttachIv.setImageRes(icon, noIcon);
                // The view is built from the student area size, so setArea must have finished
                // first; before that both values are 0. Stem height is reset and scrolling starts
                // at 0.
                mAttachIv.setChecked(false);
                mMaterialTaskView = new MaterialSynTaskView(SynStuActivity.this, mTaskId, materialInfoEntity, mStuRealWidth, mStuRealHeight);
                mHeadTaskLayout.addView(mMaterialTaskView);
                mMaterialTaskView.resetStemHeight();
                mMaterialTaskView.setScrollHeight(0);
            } else {
                // Later material info replaces only the image data in the existing view.
                mMaterialTaskView.updateMaterialImageData(materialInfoEntity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
