/*
 * Runs the student side of a synchronised lesson that plays either a courseware file or a video
 * and follows the teacher's playback. initView reads the SynchronousBean from the intent and picks
 * the resource type from its path. findView then builds the matching view and player controller,
 * and both go to the presenter, which reports duration, progress and completion back through the
 * ISynStuPlayerView callbacks. Teacher and sync messages arrive in onMsgEvent, where teacher
 * control messages are dropped until setStartSyn(true). Lock events switch between the locked
 * layout and the unlocked one with seek bar and speed buttons, and destroyOnce tears the player
 * down a single time.
 */
package com.xh.stusynplayer.stu.ui;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.android.exoplayer2.ui.BaseSurfaceTextureListener;
import com.xh.android.exoplayer2.ui.PlayerTextureView;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.askanswer.StuPlayerStatusHelper;
import com.xh.business_module.askanswer.StuScreenNumHelper;
import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.StuUnlockHelper;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.exoplayer.ExoPlayerController;
import com.xh.business_module.helper.SynPermissionHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.interfaces.IBlackboard;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.synplayer.bean.SynPlayerBean;
import com.xh.business_module.synchronous.synplayer.helper.StuSyncPlayerStatusHelper;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.weiget.CommonSeekBar;
import com.xh.common.base.XHApplication;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.helper.PrepareTaskDownloadHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.player.presenter.IPlayerController;
import com.xh.player.presenter.PlayerView;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.stusynplayer.stu.helper.StuPlayerHelper;
import com.xh.stusynplayer.stu.manager.SynstuplayerLeavingmsgManager;
import com.xh.stusynplayer.stu.manager.SynstuplayerWendaManager;
import com.xh.stusynplayer.stu.presenter.ISynStuPlayerPresenter;
import com.xh.stusynplayer.stu.presenter.SynStuPlayerPresenter;
import com.xh.stusynplayer_module.R;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

import frame.activity.FrameActivity;
import frame.utils.KeyBoardUtils;

import java.util.Map;

/**
 * 学生视频同步(兼容cwp同步课件)
 */
public class SynStuPlayerActivity extends FrameActivity implements ISynStuPlayerView, View.OnClickListener, IBlackboard, SeekBar.OnSeekBarChangeListener {

    private final String TAG = SynStuPlayerActivity.class.getSimpleName();
    /**
     * Created by getPresenter, so a subclass can supply a different presenter; it needs
     * mPlayerController, so it is built after findView.
     */
    protected ISynStuPlayerPresenter mPresenter;
    private RelativeLayout mLlContent;
    private RelativeLayout mLlSynContent;
    private PlayerView mPlayerView;
    private FrameLayout frameLayout;
    private View mask;
    protected RelativeLayout mProgressLl;
    protected TextView mRateOneTv;
    protected TextView mRateTwoTv;
    protected TextView mRateThreeTv;
    protected TextView mRateFourTv;

    protected CommonSeekBar mSeekBar;
    private TextView mCurrentPlayTimeTv;
    private TextView mTotalTimeTv;

    protected ImageView mPauseOrStartIv;
    private ImageView mIvLock;
    /**
     * For courseware this comes from mPlayerView, for video it is a new ExoPlayerController;
     * destroyOnce sets it to null, which is why several callbacks check it first.
     */
    protected IPlayerController mPlayerController;
    private SynHeadBar synHeadBar;
    private String mTaskId;
    /**
     * Set once in initView before findView; it selects which player view findView prepares and
     * which one getPlayerView returns.
     */
    private int mResourceType;
    /**
     * Set after the action_new_syn_task teardown so that the later lifecycle call to onMyDestroy
     * returns early instead of running the teardown a second time.
     */
    private boolean isClear;
    private SynRecoverHelper recoverHelper;
    private View synchronousHead;
    private SynchronousBean synchronousBean;

    /**
     * Gates the teacher control messages in onMsgEvent; it changes only through setStartSyn, which
     * also broadcasts the new value.
     */
    private boolean isStartSyn = false;
    /**
     * Set only by the course-changed message; a download-finished notification is acted on only
     * when its id equals this value.
     */
    private String sourceId;
    private PlayerTextureView playerTextureView;
    /**
     * Static, so every instance shares it; setArea writes it as the student scale divided by the
     * teacher scale.
     */
    public static float mScaleSize;

    /**
     * Always assigned the same value as mScaleSize in setArea.
     */
    public static float mTextScaleSize;
    /**
     * The play state the student chose; when a seek drag ends, playback restarts at the new
     * position only if this is true.
     */
    protected boolean playing = false;

    private LinearLayout llSeekTip;
    private TextView tvTipCurrentTime;
    private TextView tvTipTotalTime;


    @Override
    public int getLayoutResId() {
        return R.layout.syn_stu_player_activity;
    }

    @Override
    public void initView() {
        super.initView();
        StudentClassRoomConfig.getInstance().setStuSyncStatus(true);
        StuPlayerStatusHelper.getInstance().doChangedStatus(false);
        //保持屏幕常亮
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        // getBundleExtra returns null when the extra is missing, and the calls below then throw a
        // NullPointerException, so the launching intent must carry "bundle" with a
        // "syn_basic_data" parcelable.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // 获取同步课件数据源
        synchronousBean = bundle.getParcelable("syn_basic_data");

        mTaskId = synchronousBean.getTaskId();
        String path = synchronousBean.getPath();
        // 3: cwp课件, 1: mp4视频
        mResourceType = path.contains(".cwp") ? 3 : 1;

        HLog.d(TAG, "进入课件同步 synchronousBean : " + synchronousBean.toString());
        OnSyncStatusHelper.getInstance().doSyncStatus(true);

        ViewHandler.runOnMain(() -> DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog"));

        // Must come after mResourceType is set, because findView branches on it, and before
        // mPresenter.init, because findView creates mPlayerController.
        findView();

        mPresenter = getPresenter();
        mPresenter.init(synchronousBean, mPlayerController);

        PrePareToolManager.prepareSynStatus(mTaskId, true);
        HLog.d(TAG, "init this:" + this + " taskId: " + mTaskId + " mResourceType: " + mResourceType);

        //同步恢复功能初始化
        recoverHelper = new SynRecoverHelper(synchronousBean.getSynType(), mTaskId);
        // When the sync connection is restored, the presenter announces the student as online
        // again so the teacher can resend the current state.
        recoverHelper.register(this, new SynRecoverHelper.Listener() {
            @Override
            public void onRecover(SynRecoverHelper helper) {
                HLog.d(TAG, "发送上线   recoverHelper.register ");
                mPresenter.sendOnLineNotification();
            }
        });

        // Static state read outside this activity; clearing isPreEnterSync marks that the student
        // has now actually entered the sync page.
        SynRecoverHelper.setSynTaskId(mTaskId);
        SynRecoverHelper.isPreEnterSync = false;

        // Lock events from the head bar and blackboard container are routed to onLock and
        // onUnLock, which subclasses can override.
        StuUnlockHelper.Companion.listenLockEvent(synHeadBar, frameLayout, new StuUnlockHelper.Listener() {

            @Override
            public void onLock() {
                SynStuPlayerActivity.this.onLock();
            }

            @Override
            public void onUnLock(StuUnlockHelper helper) {
                SynStuPlayerActivity.this.onUnLock();
            }
        });

        new SynPermissionHelper().listener(this);
        synHeadBar.hideHandWritingToolView();
    }


    /**
     * Unlocking shows the progress controls, marks playback as stopped and resets the speed.
     * Nothing changes in the views after destroyOnce().
     */
    protected void onUnLock() {
        playing = false;
        if (null != mPauseOrStartIv) {
            mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);
            mProgressLl.setVisibility(View.VISIBLE);
            unlockLayout();
        }
    }

    /**
     * Marks playback as running and hides the progress controls, then calls initSimpleAppLayout,
     * which does nothing here. After destroyOnce the null check skips all view changes.
     */
    protected void onLock() {
        playing = true;
        if (null != mPauseOrStartIv) {
            mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);
            mProgressLl.setVisibility(View.GONE);
            initSimpleAppLayout();
        }
    }


    /**
     * Factory hook; the presenter receives this activity as its view.
     */
    protected ISynStuPlayerPresenter getPresenter() {
        return new SynStuPlayerPresenter(this);
    }


    /**
     * colors[0] highlights the first speed label and colors[1] goes on the other three, so the
     * 1.0x button is marked when the speed resets.
     */
    protected void unlockLayout() {
        int color = colors[0];
        int colorN = colors[1];
        setSeed(color, colorN, colorN, colorN, 1.0f);
    }


    /**
     * Fits the course canvas into the real screen while keeping its aspect ratio, sizes the player
     * view to match, and stores the student and student-to-teacher scales for other components.
     */
    @Override
    public void setArea() {
        int realHeight = SimpleCommonUtils.getRealHeight();
        int realWidth = SimpleCommonUtils.getRealWidth();

        if (realHeight == 0 || realWidth == 0) {
            // Screen metrics can still be zero early on; the method re-posts itself every 100 ms
            // until both sides are known.
            XHApplication.mMainHandler.postDelayed(this::setArea, 100);
            return;
        }

        float teaScaleSize = this.synchronousBean.getTeaScaleSize();
        int[] courseWidthHeight = mPlayerController.getCourseWidthHeight();
        // The smaller ratio wins so the whole course fits. For a 1920x1200 screen and a 1280x720
        // course the ratios are 1.5 and 1.67, so scaleSize is 1.5 and the player becomes
        // 1920x1080.
        float scaleSize = Math.min(realWidth * 1f / courseWidthHeight[0], realHeight * 1f / courseWidthHeight[1]);
        int mStuRealWidth = (int) (courseWidthHeight[0] * scaleSize);
        int mStuRealHeight = (int) (courseWidthHeight[1] * scaleSize);
        HLog.d("setArea", "mStuRealWidth： " + mStuRealWidth + " mStuRealHeight： " + mStuRealHeight + " scaleSize：  " + scaleSize);


        // With scaleSize 1.5 and a teacher scale of 1.2 this gives 1.25, the factor applied to
        // teacher-side sizes on this screen.
        mScaleSize = scaleSize / teaScaleSize;
        StudentClassRoomConfig.getInstance().setStuSelfScareSize(scaleSize);
        mTextScaleSize = mScaleSize;
        HLog.d(TAG, "setArea stuScaleSize： " + scaleSize + " teaScaleSize： " + teaScaleSize + "  mScaleSize： " + mScaleSize);

        //设置播放器的宽高
        ViewGroup.LayoutParams params = getPlayerView().getLayoutParams();
        params.height = mStuRealHeight;
        params.width = mStuRealWidth;
        getPlayerView().setLayoutParams(params);
        HLog.d(TAG, "setArea: 学生:老师的缩放比：" + mScaleSize + " mTextScaleSize=" + mTextScaleSize);
        HLog.d(TAG, "setArea: 最终学生的宽=" + mStuRealWidth + "，高=" + mStuRealHeight);
        StudentClassRoomConfig.getInstance().setScareSize(mScaleSize);

        // The screenshot count is requested only for this app role, and only when a
        // question-and-answer handler has been registered.
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            if (SynstuplayerWendaManager.getInstance().getiSynstuplayerWendaManagerInterface() != null) {
                SynstuplayerWendaManager.getInstance().getiSynstuplayerWendaManagerInterface().stuGetScreenshootNum();
            }
        }
        // Reports the final player size and task id so the sync tools can initialise against the
        // real drawing area.
        OnSyncStatusHelper.getInstance().doEnterSyncWithRealInit(new ToolsSyncBean(mStuRealWidth, mStuRealHeight, 11, mTaskId));
    }

    /**
     * Courseware renders in mPlayerView and video in playerTextureView. For courseware this
     * returns null once destroyOnce() has run.
     */
    private View getPlayerView() {
        return mResourceType == 3 ? mPlayerView : playerTextureView;
    }


    /**
     * Binds all views and creates the player controller. The seek bar and time labels start hidden
     * or minimised, and the progress row stays hidden until onUnLock shows it.
     */
    private void findView() {
        mLlContent = findViewById(R.id.syn_player_rl);
        mLlSynContent = findViewById(R.id.rl_syn_student_content);
        mPlayerView = findViewById(R.id.syn_player_view);
        synchronousHead = synHeadBar = findViewById(R.id.synHeadBar);
        mIvLock = findViewById(R.id.ivLock);
        // The lock icon starts in its selected state.
        mIvLock.setSelected(true);

        if (mResourceType == 3) {  // cwp
            mPlayerController = mPlayerView.getPlayerController();
        } else {  // mp4
            mPlayerController = new ExoPlayerController(this);
            playerTextureView = findViewById(R.id.player_texture_view);
            playerTextureView.setWillNotDraw(false);
            playerTextureView.setVisibility(View.VISIBLE);
            mPlayerView.setVisibility(View.GONE);
            // The video surface can only be attached once the texture exists, so the controller
            // gets it from this callback rather than straight away.
            playerTextureView.setSurfaceTextureListener(new BaseSurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // A video surface can only be attached once the texture exists. The null check
                    // covers a controller already cleared by destroyOnce().
                    if (mPlayerController != null) {
                        ((ExoPlayerController) mPlayerController).setSurface(new Surface(surface));
                    }
                }
            });
        }

        frameLayout = findViewById(R.id.frame_layout);
        mask = findViewById(R.id.mask);
        // Returning true consumes every touch on the container, so touches stop there and never
        // reach the views beneath it.
        frameLayout.setOnTouchListener((v, event) -> true);

        mProgressLl = findViewById(R.id.progress_ll);
        mProgressLl.setVisibility(View.GONE);
        mRateOneTv = findViewById(R.id.play_rate_one_tv);
        // Only the first speed label is highlighted at start, matching the 1.0x default.
        mRateOneTv.setTextColor(getResources().getColor(R.color.comm_btn_menu_text_color));
        mRateTwoTv = findViewById(R.id.play_rate_two_tv);
        mRateThreeTv = findViewById(R.id.play_rate_three_tv);
        mRateFourTv = findViewById(R.id.play_rate_four_tv);

        mRateOneTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateTwoTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateThreeTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateFourTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));

        mRateOneTv.setOnClickListener(this);
        mRateTwoTv.setOnClickListener(this);
        mRateThreeTv.setOnClickListener(this);
        mRateFourTv.setOnClickListener(this);

        mSeekBar = findViewById(R.id.seek_bar);
        mCurrentPlayTimeTv = findViewById(R.id.current_time_tv);
        mTotalTimeTv = findViewById(R.id.total_time_tv);
        mCurrentPlayTimeTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mTotalTimeTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mSeekBar.setOnSeekBarChangeListener(this);
        // Dragging is enabled here; the drag handlers below pause the player and then seek when
        // the drag ends.
        mSeekBar.setCanTouch(true); //学生可拖动滚动条 true


        mPauseOrStartIv = findViewById(R.id.pause_start_iv);
        mPauseOrStartIv.setOnClickListener(this);
        mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);

        mCurrentPlayTimeTv.setVisibility(View.GONE);
        mTotalTimeTv.setVisibility(View.GONE);
        // The seek bar starts only 1 dp wide, so it stays practically invisible until its layout
        // is changed again.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSeekBar.getLayoutParams();
        params.width = Utils.getPixelsFromDp(1);
        mSeekBar.setLayoutParams(params);


        llSeekTip = findViewById(R.id.llSeekTip);

        tvTipCurrentTime = findViewById(R.id.tvTipCurrentTime);
        tvTipTotalTime = findViewById(R.id.tvTipTotalTime);
        tvTipCurrentTime.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        tvTipTotalTime.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
    }

    /**
     * Rapid repeat clicks are dropped but still reported to the analytics tracker; otherwise the
     * view either toggles playback or picks one of four speeds, 1.0, 1.25, 1.5 or 2.0,
     * highlighting the chosen label.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (id == R.id.pause_start_iv) {
            togglePauseOrResume();
        } else if (id == R.id.play_rate_one_tv) {
            int color = colors[0];
            int colorN = colors[1];
            setSeed(color, colorN, colorN, colorN, 1.0f);
        } else if (id == R.id.play_rate_two_tv) {
            int color = colors[0];
            int colorN = colors[1];
            setSeed(colorN, color, colorN, colorN, 1.25f);
        } else if (id == R.id.play_rate_three_tv) {
            int color = colors[0];
            int colorN = colors[1];
            setSeed(colorN, colorN, color, colorN, 1.5f);
        } else if (id == R.id.play_rate_four_tv) {
            int color = colors[0];
            int colorN = colors[1];
            setSeed(colorN, colorN, colorN, color, 2.0f);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * The flag is flipped first, so its new value picks the action: paused becomes playing and
     * resumes, playing becomes paused.
     */
    protected void togglePauseOrResume() {
        playing = !playing;
        if (playing) {
            resumePlayer();
        } else {
            pausePlayer();
        }
    }

    /**
     * Does not change playing itself and relies on the caller to have set it; it also assumes
     * destroyOnce has not run, since both fields are used without checks.
     */
    protected void resumePlayer() {
        mPauseOrStartIv.setImageResource(R.drawable.player_pause_icon);
        mPlayerController.resumePlayer();
    }

    protected void pausePlayer() {
        // Clears the flag here too, so callers other than the toggle leave a consistent state.
        playing = false;
        mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);
        mPlayerController.pausePlayer();
    }

    /**
     * Colour resource ids: index 0 marks the selected speed label and index 1 the unselected ones.
     */
    protected int[] colors = new int[]{R.color.comm_btn_menu_text_color, R.color.color_ffffff};

    /**
     * Takes one colour resource id per speed label in left-to-right order, plus the playback rate;
     * the rate is applied only while a controller exists, so after destroyOnce only the colours
     * change.
     */
    protected void setSeed(int o, int t, int th, int f, float rate) {
        mRateOneTv.setTextColor(getResources().getColor(o));
        mRateTwoTv.setTextColor(getResources().getColor(t));
        mRateThreeTv.setTextColor(getResources().getColor(th));
        mRateFourTv.setTextColor(getResources().getColor(f));
        if (mPlayerController != null) {
            mPlayerController.setSpeed(rate);
        }
    }

    @Override
    public void onMsgEvent(String action, Object obj) {
        super.onMsgEvent(action, obj);
        try {
            // A teacher switching course resets the start flag, adopts the new bean and task id,
            // and starts a download check; playback is reset later, when the download notification
            // for this source arrives.
            if ("action_code_changed_course_teacher_start_syn_activity".equals(action)) {
                setStartSyn(false);
                synchronousBean = (SynchronousBean) obj;
                mTaskId = synchronousBean.getTaskId();
                sourceId = synchronousBean.getSourceId();
                LLog.d("xhhyj", "开始检查下载 mTaskId:" + mTaskId + ", sourceId:" + sourceId);
                PrepareTaskDownloadHelper.getInstance().checkDownLoad(mTaskId, sourceId);
            } else if ("action_new_syn_task".equals(action)) {

                HLog.d(TAG, "action:" + action + " this:" + this + "taskId:" + mTaskId);
                // Tears the page down at once for a new sync task; isClear is set afterwards so
                // this run still does the work and later runs skip it.
                onMyDestroy();
                isClear = true;

            } else if ("prepare_tool_class_syn".equals(action)) {
                HLog.d(TAG, "action:" + action + " this:" + this + "taskId:" + mTaskId);
                PrePareToolAction.PrePareToolTaskModule action1 = (PrePareToolAction.PrePareToolTaskModule) obj;
                PrePareToolManager.classSynFinish(this, action1, mTaskId);
            } else if ("notifi_doanload_resource_success".equals(action)) {
                LLog.d("xhhyj", " 课件 收到下载完成广播  下载的 sourceId：  " + (String) obj + " 之前的 sourceId: " + sourceId);
                // Notifications for other resources are ignored; if sourceId is still null, equals
                // returns false and the notification is ignored as well.
                if (!((String) obj).equals(sourceId)) return;
                ResourceInfo resource = ResourceInfoDaoHelper.getInstance().getResourceById(sourceId);
                String cwPath = resource.getDownloadFilePath();
                //重置数据源
                if (!TextUtils.isEmpty(cwPath) && resource.getType() == 3) {
                    synchronousBean.setPath(cwPath);
                    mPresenter.resetData(synchronousBean);
                }
            } else if (!isStartSyn) {
                HLog.d(TAG, "学生还未开始同步状态 isStartSyn: false  taskId: " + mTaskId);
            } else if ("code_send_syn_play_show_explain".equals(action)) {
                HLog.d(TAG, "接收到老师的控制状态: " + obj);
                // A control message from the teacher marks recovery as complete before the state
                // is applied.
                recoverHelper.recoverComplete();
                SynPlayerBean synPlayerBean = GsonUtil.fromJson(SynPlayerBean.class, (String) obj);
                mPresenter.receiveStatusInfo(synPlayerBean);
            } else if ("action_changed_quick_write_status_for_activity".equals(action)) {
                // The Object payload is unboxed as an Integer; any other type throws
                // ClassCastException, which the catch below absorbs.
                changedQuickWriteStatus((int) obj);
            } else if ("action_code_tea_speed_player".equals(action)) {
                mPresenter.setPlayerSpeed((String) obj);
            } else if ("stu_screenshoot_num".equals(action)) {
                setQuestionAnswerNum(obj.toString());
            } else if ("stu_screen_shoot_num".equals(action)) {
                setQuestionAnswerNum(obj.toString());
            } else if ("stu_start_screen_shot".equals(action)) {
                // The screenshot is taken of the sync content area and passed on only when a
                // question-and-answer handler is registered.
                if (SynstuplayerWendaManager.getInstance().getiSynstuplayerWendaManagerInterface() != null) {
                    Bitmap screenshoot = ScreenshotViewUtil.getInstance().saveViewToBitmap(mLlSynContent);
                    SynstuplayerWendaManager.getInstance().getiSynstuplayerWendaManagerInterface().screenShot(screenshoot);
                }
            }
        } catch (Exception e) {
            // Any failure while handling one message is only printed, so one bad payload does not
            // stop later messages.
            e.printStackTrace();
        }

    }

    @Override
    public void unEnableLeavingView() {
        StuPlayerHelper.getInstance().hideLeavingmsgLayout();
        StuPlayerStatusHelper.getInstance().doChangedStatus(false);
    }

    @Override
    public void setVideoUrlPathMap(Map<String, String> videoUrlPathMap) {
        if (mPlayerController != null) mPlayerController.setVideoUrlPathMap(videoUrlPathMap);
    }

    /**
     * @description 变更快写状态
     */
    private void changedQuickWriteStatus(int status) {
        HLog.d(TAG, "接收到老师快写状态变化: " + status);
        if (status == 1) {
            synchronousHead.setVisibility(View.VISIBLE);
        } else if (status == 0 ||
                status == 2) {
            synchronousHead.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The back key is swallowed, so the student can only leave through finishSyn or a teardown
     * message.
     */
    @Override
    public void onBackPressed() {
        // 点击返回按钮无效
    }

    private void setQuestionAnswerNum(String result) {
        StuScreenNumHelper.getInstance().doChangedScreenNum(result);

    }

    @Override
    public void enableLeavingView() {
        StuPlayerStatusHelper.getInstance().doChangedStatus(true);
        synchronousHead.setVisibility(View.VISIBLE);
    }

    @Override
    public void setStartSyn(boolean startSyn) {
        StuSyncPlayerStatusHelper.getInstance().doSyncPlayStatus(startSyn);
        isStartSyn = startSyn;
    }

    @Override
    public void finishSyn() {
        HLog.d(TAG, "退出课件同步");
        finish();
    }

    @Override
    public void setLeavingMsgStatus(boolean isEnable, int state) {
        HLog.d(TAG, " 留言状态: isEnable: " + isEnable + " type: " + state);
    }

    @Override
    public void setSpeed(float speed) {
        // 学生端不上报真实播放速度
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        HLog.d(TAG, "  onMyDestroy: this" + this + "isClear:" + isClear);
        if (isClear) {
            return;
        }
        StudentClassRoomConfig.getInstance().setStuSyncStatus(false);
        HLog.d(TAG, "onMyDestroy SynStuPlayerActivity 结束同步");
        if (!isReload) {
            destroyOnce();
        }
        OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(11);

    }

    private boolean isDestroy;

    /**
     * Runs only once per instance because of the isDestroy flag. Clearing mPauseOrStartIv makes
     * onLock and onUnLock skip their view work afterwards.
     */
    private void destroyOnce() {

        if (isDestroy) return;
        HLog.d(TAG, "destroy 页面销毁");
        isDestroy = true;
        mPauseOrStartIv = null;
        if (SynstuplayerLeavingmsgManager.getInstance().getiSynstuplayerLeavingmsgManagerInterface() != null) {
            SynstuplayerLeavingmsgManager.getInstance().getiSynstuplayerLeavingmsgManagerInterface().setLeaveSynState(false);
        }
        try {
            KeyBoardUtils.closeKeyboard(this);
            // For courseware getPlayerView returns mPlayerView, so pausing happens while that view
            // still exists; for video it returns playerTextureView.
            if (getPlayerView() != null) {
                mPlayerController.pausePlayer();
            }
            if (mPresenter != null) {
                mPresenter.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared after the guarded block so that the pause and presenter teardown above still see
        // them, even if one of those calls throws.
        mPlayerController = null;
        mPlayerView = null;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports that the student page is shown for this task each time it returns to the
        // foreground; onPause clears that record again.
        OnQuickChoiceEventHelper.getInstance().doCheckStatisticStuShow(this, 10, mTaskId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OnQuickChoiceEventHelper.getInstance().doClearStatistic();
    }

    @Override
    public ViewGroup getBlackboardContainer() {
        return frameLayout;
    }

    @Override
    public void setSeekBarInfo(int total) {
        // The total becomes both the seek bar maximum and the text of the total-time label, so
        // progress values must use the same unit.
        mSeekBar.setMax(total);
        mTotalTimeTv.setText(TimeUtil.getGapTime(total));
    }

    @Override
    public void updatePlayerProgress(int current) {
        mCurrentPlayTimeTv.setText(TimeUtil.getGapTime(current));
        mSeekBar.setProgress(current);
    }

    @Override
    public void playComplete() {
        // Resets the flag so that a seek after the end pauses at the new position instead of
        // playing.
        playing = false;
        mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user update the tooltip; progress set by updatePlayerProgress leaves
        // it unchanged.
        if (fromUser) {
            tvTipCurrentTime.setText(TimeUtil.getGapTime(progress));
            tvTipTotalTime.setText(" / " + TimeUtil.getGapTime(seekBar.getMax()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While the user drags, the tooltip is shown, the thicker bar and thumb are used, and
        // playback is paused so the position does not move under the finger.
        llSeekTip.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSeekBar.getLayoutParams();
        mSeekBar.setLayoutParams(params);
        mSeekBar.setProgressDrawable(getDrawable(R.drawable.player_stu_seekbar_6_bg));
        mSeekBar.setThumb(getDrawable(R.drawable.player_tea_seekbar_thumb_bg));

        if (mPlayerController != null) {
            mPlayerController.pausePlayer();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        llSeekTip.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSeekBar.getLayoutParams();
        mSeekBar.setLayoutParams(params);
        mSeekBar.setProgressDrawable(getDrawable(R.drawable.player_stu_seekbar_bg));
        mSeekBar.setThumb(null);

        // The playing flag decides whether the player restarts at the dropped position or stays
        // paused there, and the button icon follows that choice.
        if (playing) {
            mPauseOrStartIv.setImageResource(R.drawable.player_pause_icon);
            mPlayerController.startPlayer(seekBar.getProgress());
        } else {
            mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);
            mPlayerController.pausePlayer(seekBar.getProgress());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    protected void initSimpleAppLayout() {
    }
}
