/*
 * Builds and drives the student-side overlay for a spoken comment session: one handwriting view
 * replays the teacher's strokes and a second holds this student's own strokes, with a name label,
 * an elapsed-time label and a pen tool bar. show() must run first, because it inflates the layout
 * through init(), sizes both views, and attaches the overlay to the current activity.
 * openExplainSingleStu makes the student view drawable only when the id matches this student, and
 * from then on the touch, geometry and area callbacks send strokes out. Incoming strokes are
 * replayed through the restore methods, scaled by height, and closeExplain or hide tears the
 * overlay down.
 */
package com.xh.explain.stu.ui;

import android.app.Activity;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.business_module.utils.HandActionTypeUtils;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.OnActivityLifeListener;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.TimeUtil;
import com.xh.explain.bean.ExplainAllStrokesBean;
import com.xh.explain.common.StrokesRestoreStuManager;
import com.xh.explain.common.StrokesRestoreTeaManager;
import com.xh.explain.common.StrokesSendManager;
import com.xh.explain.stu.manager.StuExplainChannelSendManager;
import com.xh.explain_module.R;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.uils.InitialPenColor;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import frame.utils.ViewUtil;

/**
 * Description : 学生端一直公用的对讲控件
 */
public class ExplainStuLayout implements OnActivityLifeListener {

    protected View contentView;

    //切换现场的时候，调整成对应现场的宽高的比例
    protected int mStuRealWidth;
    protected int mStuRealHeight;

    private LinearLayout mCallLL;
    private TextView mCallTimeTv;
    private TextView mExplainNameTv;
    /**
     * Gates the elapsed-time loop; openExplainSingleStu sets it, and closeExplainSingleStu and
     * hide clear it, so the repost chain stops on its next run.
     */
    private boolean isExplaining;
    //条笔工具
    protected HandWritingToolView mHandToolsView;
    private FrameLayout flSyn;
    private LinearLayout mLlsyn;
    //学生端老师的手写
    protected SyncHandWritingView mTeaHandView;
    //学生端自己的手写
    private SyncHandWritingView mStuHandView;

    /**
     * Start of the current speaker's turn in epoch milliseconds, compared against
     * System.currentTimeMillis in updateTime.
     */
    private long stuExplainTime;

    /**
     * True only while this student holds the floor; the motion and geometry callbacks send nothing
     * otherwise.
     */
    private boolean isStuBroadcaster = false;

    /**
     * Reposted every 300 ms by updateTime itself for as long as isExplaining stays true.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            updateTime();
        }
    };

    /**
     * Inflates against whichever activity is current at call time and registers with it for
     * lifecycle calls; closeExplain removes that registration.
     */
    private void init() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        contentView = LayoutInflater.from(activity).inflate(getLayout(), null);
        mStuHandView = (SyncHandWritingView) contentView.findViewById(R.id.syn_explain_hand_write_view);
        mTeaHandView = (SyncHandWritingView) contentView.findViewById(R.id.syn_tea_explain_hand_write_view);

        // The call bar, permission icon and sync frame are hidden here, while llSyn is only marked
        // selected.
        View vCallLL = contentView.findViewById(R.id.call_ll);
        vCallLL.setVisibility(View.GONE);
        View vSyn = contentView.findViewById(R.id.llSyn);
        vSyn.setSelected(true);
        mCallLL = (LinearLayout) contentView.findViewById(R.id.stu_explain_ll);
        mCallTimeTv = (TextView) contentView.findViewById(R.id.stu_explain_time_tv);
        mExplainNameTv = (TextView) contentView.findViewById(R.id.stu_explain_person_name_tv);
        mExplainNameTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mHandToolsView = contentView.findViewById(R.id.explain_tutor_tool_view);

        ImageView vIv = contentView.findViewById(R.id.ivPermissionSetting);
        vIv.setVisibility(View.GONE);

        flSyn = contentView.findViewById(R.id.fl);
        flSyn.setVisibility(View.GONE);

        // Needs both handwriting views already looked up, because it copies the student view's
        // layout params onto both.
        setWidthAndHeight();
        initHandView();

        activity.addActivityLifeListener(this);
    }

    protected int getLayout() {
        return R.layout.tutor_explain_stu_layout;
    }

    /**
     * Only stores the size; no views exist until show() calls init().
     */
    public ExplainStuLayout(int mStuViewWidth, int mStuViewHeight) {
        this.mStuRealWidth = mStuViewWidth;
        this.mStuRealHeight = mStuViewHeight;
    }

    /**
     * Fits the teacher's aspect ratio inside the current student box by shrinking one side, and
     * only updates the fields; the views pick the new size at the next setWidthAndHeight(), as in
     * openExplain. Example: student 1000x800 (ratio 1.25) and teacher 1600x900 (1.78, not smaller)
     * give height 1000*900/1600 = 562 with integer division, width kept; teacher 900x1600 (0.5625)
     * gives width 800*900/1600 = 450, height kept. Both teacher sides must be positive for the
     * divisions.
     */
    public void setWidthAndHeight(int teacherWidth, int teacherHeight) {
        float stuRatio = mStuRealWidth * 1.0f / mStuRealHeight;
        HLog.d("explainStuLayout", "setArea: 学生的宽=" + mStuRealWidth + "，高=" + mStuRealHeight + "，宽高比 =" + stuRatio);
        float mTeacherRatio = teacherWidth * 1.0f / teacherHeight;
        if (mTeacherRatio >= stuRatio) {
            //老师端上大下小，老师端固定宽，根据老师固定宽的情况,得到新的高--根据现在的宽设置高
            //由于了固定，所以老师上边界和学生的边界一样，下面多了一些
            this.mStuRealHeight = mStuRealWidth * teacherHeight / teacherWidth;
        } else {
            //老师的宽高比小于学生的宽高比，则固定高，根据高得到新的宽
            this.mStuRealWidth = mStuRealHeight * teacherWidth / teacherHeight;
        }
    }

    /**
     * A single params object is shared by both views so they stay the same size, and the cast
     * means the student view's parent must hand out FrameLayout.LayoutParams.
     */
    private void setWidthAndHeight() {

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mStuHandView.getLayoutParams();
        params.height = mStuRealHeight;
        params.width = mStuRealWidth;
        HLog.d("ExplainStuLayout", "手写的宽高: mStuRealWidth: " + mStuRealWidth + "  mStuRealHeight: " + mStuRealHeight);
        mTeaHandView.setLayoutParams(params);
        mStuHandView.setLayoutParams(params);
    }

    /**
     * Both views start read-only and the student view starts invisible; the tool bar is bound to
     * the student view and stays hidden until this student is authorised.
     */
    protected void initHandView() {
        mTeaHandView.setCanDraw(false);
        mStuHandView.setCanDraw(false);
        mStuHandView.setVisibility(View.INVISIBLE);
        mHandToolsView.setHandWritingView(mStuHandView);
        mTeaHandView.setMarkVisible(false, false, false, false);
        mStuHandView.setMarkVisible(false, false, false, false);
        mHandToolsView.setDefaultPenColor(InitialPenColor.COLOR_006FFE);
        setHandWriteToolViewVisible(View.GONE);
        //学生端的手写
        mStuHandView.setOnInterceptTouch(false);
        mStuHandView.setAllOnInterceptTouch(true);
    }

    /**
     * init() runs on every call, so each show inflates a fresh overlay and registers a new
     * lifecycle listener.
     */
    public void show() {
        init();
        ViewGroup rootView = (ViewGroup) AppManager.getAppManager().currentActivity().getContentView();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        ViewUtil.addView(rootView, contentView, ViewUtil.ViewLevel.LOW);
    }


    /**
     * 切换现场后,新现场通知之后,在准备状态的时候,界面的各个控件需要有一个正确的状态的
     */
    public void openExplain() {
        // Reapplies any size changed by setWidthAndHeight(int, int) after a scene switch.
        setWidthAndHeight();
        if (StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()) {
            mExplainNameTv.setText("");
        } else {
            mExplainNameTv.setText("老师点评中...");
        }
        mCallTimeTv.setVisibility(View.GONE);
        setNormalStu();
    }

    /**
     * 关闭对讲
     */
    public void closeExplain() {
        setStuBroadcaster(false);
        mTeaHandView.clear();
        mStuHandView.clear();
        mStuHandView.setVisibility(View.GONE);
        setHandWriteToolViewVisible(View.GONE);
        hide(true);
        AppManager.getAppManager().currentActivity().removeActivityLifeListener(this);
    }

    private boolean isStuBroadcaster() {
        return isStuBroadcaster;
    }

    private void setStuBroadcaster(boolean stuBroadcaster) {
        isStuBroadcaster = stuBroadcaster;
    }

    /**
     * 老师授权某个学生开始发言
     */
    public void openExplainSingleStu(int stuId, String stuName, long startTime) {

        // startTime must be epoch milliseconds, because updateTime subtracts it from the current
        // clock.
        mStuHandView.clear();
        isExplaining = true;
        stuExplainTime = startTime;
        // Only the student whose id matches this client gets a drawable view, the tool bar and the
        // timer; for everyone else the timer is not started and setNormalStu keeps the view
        // read-only.
        if (stuId == StudentClassRoomConfig.getInstance().getStudentId()) {
            mExplainNameTv.setText(" 点评中...");
            setStuBroadcaster(true);
            mStuHandView.setVisibility(View.VISIBLE);
            mStuHandView.setAllOnInterceptTouch(false);
            mStuHandView.setOnInterceptTouch(false);
            mStuHandView.setCanDraw(true);
            setHandWriteToolViewVisible(View.VISIBLE);
            mHandToolsView.setHandWritingView(mStuHandView);
            mHandToolsView.resetUI();
            // Stroke callbacks are set up before updateTime starts the 300 ms timer loop.
            initHandWriteViewStrokes();
            updateTime();
        } else {
            mExplainNameTv.setText(stuName + "点评中...");
            setNormalStu();
        }
    }

    private void updateTime() {
        if (isExplaining) {
            long diffTime = System.currentTimeMillis() - stuExplainTime;
            // A start time ahead of the local clock would give a negative gap, so it is shown as
            // zero instead.
            if (diffTime < 0) {
                diffTime = 0;
            }
            mCallTimeTv.setVisibility(View.VISIBLE);
            mCallTimeTv.setText(TimeUtil.getGapTime((int) diffTime));
            if (contentView != null) {
                contentView.postDelayed(timeRunnable, 300);
            }
        }
    }

    /**
     * 获取老师端和学生端的合成笔迹
     */
    public String getMergeStrokes() {
        // Merges only when both sides have strokes; with one side it returns that side unchanged,
        // and with neither it returns an empty string.
        String teacherStrokesOnly = mTeaHandView.getStrokes();
        String studentStrokesOnly = mStuHandView.getStrokes();
        String mergeStrokes;
        if (!TextUtils.isEmpty(teacherStrokesOnly) && !TextUtils.isEmpty(studentStrokesOnly)) {
            //老师和学生都有
            mergeStrokes = HandWritingViewHelper.mergeStrokes(teacherStrokesOnly, studentStrokesOnly);
        } else if (!TextUtils.isEmpty(teacherStrokesOnly)) {
            //老师有学生没有
            mergeStrokes = teacherStrokesOnly;
        } else if (!TextUtils.isEmpty(studentStrokesOnly)) {
            mergeStrokes = studentStrokesOnly;
        } else {
            mergeStrokes = "";
        }
        return mergeStrokes;
    }

    /**
     * Stops the timer, clears both canvases and returns the student view to read-only; the label
     * goes blank in auto or one-to-one classes and otherwise shows the teacher commenting.
     */
    public void closeExplainSingleStu() {
        isExplaining = false;
        if (StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()) {
            mExplainNameTv.setText("");
        } else {
            mExplainNameTv.setText("老师点评中...");
        }
        mStuHandView.clear();
        mTeaHandView.clear();
        mCallTimeTv.setVisibility(View.GONE);
        if (contentView != null) {
            contentView.removeCallbacks(timeRunnable);
        }
        setNormalStu();
    }

    /**
     * Tool bar visibility: GONE in a link class unless this client is the presenter; otherwise
     * VISIBLE only when isSimpleApp is true.
     */
    private void setNormalStu() {
        setStuBroadcaster(false);
        mStuHandView.cancelGeometryView();
        mStuHandView.setVisibility(View.VISIBLE);
        mStuHandView.setAllOnInterceptTouch(false);
        mStuHandView.setCanDraw(false);
        setHandWriteToolViewVisible(ClassRoomConfig.getInstance().isLinkClass() && !RoleJudgmentHelper.getInstance().isPresenter() ? View.GONE :
                RoleJudgmentHelper.getInstance().isSimpleApp() ? View.VISIBLE : View.GONE);
        mCallTimeTv.setVisibility(View.GONE);
    }

    protected void setHandWriteToolViewVisible(int mode) {
        mHandToolsView.setVisibility(mode);
    }

    /**
     * Clear and revoke taps on the tool bar are broadcast to the other side through the channel
     * send manager.
     */
    private void initHandWriteViewStrokes() {
        setMotionEventCallback();

        mHandToolsView.registerClearStrokesObserver(StuExplainChannelSendManager::sendClearAllStokes);
        mHandToolsView.registerRevokeStrokesObserver(() -> {
            StuExplainChannelSendManager.sendRevokeStroke();
            return null;
        });
    }

    /**
     * 设置手势的回调
     */
    private void setMotionEventCallback() {
        // Forwards each touch event only while this student is broadcasting, skipping area-action
        // mode, and sends the current size so the receiver can scale.
        mStuHandView.setMotionEventCallback(motionEvent -> {
            if (isStuBroadcaster()) {
                if (HandActionTypeUtils.isAreaActionType(mStuHandView.getActionType())) {
                    //如果是选区作答这里面就不发送笔迹
                    return;
                }
                StrokesSendManager.getInstance().obtainMotionAction(motionEvent, mStuHandView.isRubber(),
                        mStuHandView.getDrawType().getCode(), mStuHandView.getPenColor(), mStuHandView.getPaintSizeThreshold(),
                        false, mStuRealWidth, mStuRealHeight, false);
            }
        });

        //绘图结束后调用
        mStuHandView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView handWritingView) {
                // A finished geometry shape is sent only while this student is broadcasting,
                // together with the size at that moment.
                if (isStuBroadcaster()) {
                    String geometryStrokes = handWritingView.getGeometryStrokesOnly();
                    // The Gs object is reused across saves. Each save sets its stroke string and
                    // the current width and height, which change when the teacher's area changes.
                    if (mGs == null) {
                        mGs = new Gs(geometryStrokes, mStuRealWidth, mStuRealHeight);
                    } else {
                        mGs.setSto(geometryStrokes);
                        mGs.setWidth(mStuRealWidth);
                        mGs.setHeight(mStuRealHeight);
                    }
                    StuExplainChannelSendManager.sendRealGeometryStokes(mGs);
                }
            }

            @Override
            public void onCancelGeometry(HandWritingView handWritingView) {

            }
        });

        mStuHandView.setAreaOperationListener(new HandWritingView.IAreaActionListener() {
            @Override
            public void onSave(RectF area, int action, float density, float transDensity) {
                // Unlike the motion and geometry callbacks, this one has no broadcaster check;
                // each saved area is sent with the current size.
                StuExplainChannelSendManager.sendRealAreaStokes(new AreaStrokes("", action, density, transDensity, area, mStuRealWidth, mStuRealHeight, false));
            }

            @Override
            public void onCancel(int action) {

            }
        });
    }

    public SyncHandWritingView getHandWritingView() {
        return mStuHandView;
    }

    /**
     * Resets the last-stroke state of both restore managers so a later session starts fresh, then
     * detaches the overlay; contentView itself is kept.
     */
    public void hide(boolean destroy) {
        isExplaining = false;
        if (contentView != null) {
            contentView.removeCallbacks(timeRunnable);
        }
        //清除笔迹
        StrokesRestoreTeaManager.getInstance().resetLastMa();
        StrokesRestoreStuManager.getInstance().resetLastMa();
        ViewUtil.removeFromParent(contentView);
    }


    /**
     * 根据笔迹添加
     */
    public void restoreRealTimeStrokes(ChannelStokesBean strokeModel, boolean isTeaStrokes) {
        // Scale is local height over sender height, for example 562 / 1000 = 0.562; only height is
        // used, since both sides share the aspect ratio fixed by setWidthAndHeight. isTeaStrokes
        // picks which view receives the strokes.
        float scale = mStuRealHeight * 1.0f / strokeModel.getH();
        if (mTeaHandView != null && isTeaStrokes) {
            StrokesRestoreTeaManager.getInstance().restoreRealTimeStrokes(strokeModel.getMas(), mTeaHandView, scale);
        }
        if (mStuHandView != null && !isTeaStrokes) {
            StrokesRestoreStuManager.getInstance().restoreRealTimeStrokes(strokeModel.getMas(), mStuHandView, scale);
        }
    }

    /**
     * 恢复几何图形的笔迹
     */
    public void restoreGeometryStrokes(Gs restoreGeometry, boolean isTeaStrokes) {
        float scale = mStuRealHeight * 1.0f / restoreGeometry.getHeight();
        if (mTeaHandView != null && isTeaStrokes) {
            StrokesRestoreTeaManager.getInstance().restoreGeometryStrokes(mTeaHandView, restoreGeometry.getSto(), scale);

        }
        if (mStuHandView != null && !isTeaStrokes) {
            StrokesRestoreStuManager.getInstance().restoreGeometryStrokes(mStuHandView, restoreGeometry.getSto(), scale);

        }
    }

    /**
     * 恢复区域作答的
     */
    public void restoreAreaStrokes(AreaStrokes bean, boolean isTeaStrokes) {
        float scale = mStuRealHeight * 1.0f / bean.getHeight();
        if (mTeaHandView != null && isTeaStrokes) {
            StrokesRestoreTeaManager.getInstance().restoreAreaStrokes(mTeaHandView, bean, scale);
        }
        if (mStuHandView != null && !isTeaStrokes) {
            StrokesRestoreStuManager.getInstance().restoreAreaStrokes(mStuHandView, bean, scale);
        }
    }

    public void restoreTotalStrokes(ExplainAllStrokesBean explainAllStrokesBean, boolean isTeaStrokes) {
        // Same height-based scale as the other restore methods, applied to a full stroke snapshot.
        float scale = mStuRealHeight * 1.0f / explainAllStrokesBean.getHeight();
        if (mTeaHandView != null && isTeaStrokes) {
            StrokesRestoreTeaManager.getInstance().restoreTotalStrokes(mTeaHandView, explainAllStrokesBean.getStrokes(), scale);
        }
        if (mStuHandView != null && !isTeaStrokes) {
            StrokesRestoreStuManager.getInstance().restoreTotalStrokes(mStuHandView, explainAllStrokesBean.getStrokes(), scale);
        }
    }

    /**
     * 清除手写笔迹
     */
    public void clearAllStokes(boolean isTeaStrokes) {
        if (mTeaHandView != null && isTeaStrokes) {
            StrokesRestoreTeaManager.getInstance().clearStrokes(mTeaHandView);
        }
        if (mStuHandView != null && !isTeaStrokes) {
            StrokesRestoreStuManager.getInstance().clearStrokes(mStuHandView);
        }
    }

    /**
     * 撤销手写笔迹
     */
    public void revokeStroke(boolean isTeaStrokes) {
        // Undo goes straight to the view's own backward(), not through a restore manager.
        if (mTeaHandView != null && isTeaStrokes) {
            mTeaHandView.backward();
        }
        if (mStuHandView != null && !isTeaStrokes) {
            mStuHandView.backward();
        }
    }


    @Override
    public void onLifeCall(Activity activity, int lifeType) {
        switch (lifeType) {
            // For life type 5, any geometry shape still being drawn on the student view is
            // cancelled.
            case 5:
                if (mStuHandView != null) {
                    mStuHandView.cancelGeometryView();
                }
                break;
        }
    }

    /**
     * This is created lazily by onSaveGeometry; each save gives it the size at that save.
     */
    protected Gs mGs;

    public void restoreHandWritingConfig(HandWritingToolMoreConfig handWritingToolMoreConfig) {
    }
}
