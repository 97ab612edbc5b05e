/*
 * Full-screen teacher explanation overlay holding two stacked handwriting views: a read-only one
 * that replays student strokes and a drawable one for the teacher. Construction only stores the
 * drawing size. show calls init, which inflates the views against the current activity, so methods
 * that touch views need show first. Teacher touch events, geometry and area saves, clears and
 * revokes go out through the send and channel managers. Incoming student data is restored with a
 * height-based scale, onto the teacher view when isSwitchPage is set. getAllStrokes caches both
 * views' strokes per page, and stopExplain clears that cache, unregisters the lifecycle listener
 * and detaches the overlay.
 */
package com.xh.explain.tea.ui;

import android.app.Activity;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.OnTutorTeaExplainListener;
import com.xh.business_module.customview.DragFoldLayout;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.utils.HandActionTypeUtils;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.OnActivityLifeListener;
import com.xh.common.base.ScreenConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.ToastUtils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.explain.bean.ExplainAllStrokesBean;
import com.xh.explain.bean.ExplainPageAllStrokesBean;
import com.xh.explain.common.StrokesRestoreStuManager;
import com.xh.explain.common.StrokesRestoreTeaManager;
import com.xh.explain.common.StrokesSendManager;
import com.xh.explain.tea.manager.ExplainTeaManager;
import com.xh.explain.tea.manager.TutorTeaChannelSendManager;
import com.xh.explain_module.R;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.handwritingtool.uils.InitialPenColor;
import com.xh.tea.weiget.SmartHandWritingToolView;
import com.xh.xhcore.common.util.DensityUtil;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import frame.utils.ViewUtil;

/**
 * 讲解悬浮窗
 */
public class ExplainTeaLayout implements View.OnClickListener, OnActivityLifeListener {
    private final String TAG = "ExplainTeaLayout";
    private FrameLayout flSyn;
    private View contentView;
    private boolean isExplaining;
    /**
     * Drawing size in pixels, applied to both handwriting views and sent with every outgoing
     * stroke, geometry and area payload so the receiver can scale.
     */
    private int mTeaRealWidth;
    private int mTeaRealHeight;
    private SyncHandWritingView mStuHandView;
    private SyncHandWritingView mTeaHandView;
    private ImageView mIvPermissionSetting;
    private LinearLayout mSynLL;
    private RelativeLayout mCallLl;
    private ImageView mHangUpIv;
    /**
     * Start time in milliseconds of the current student explanation; updateTime shows the time
     * elapsed since it.
     */
    private long stuExplainTime;
    private TextView mCallNameTv;
    private TextView mCallTimeTv;
    private SmartHandWritingToolView mHandToolsView;
    private boolean isShowSpeak;

    /**
     * Geometry payload reused across saves; after the first save only its sto text changes.
     */
    private Gs mGs;
    private OnTutorTeaExplainListener mOnTutorTeaExplainListener;


    private TextView tvExplain;
    private DragFoldLayout mDragFoldLayout;
    private LinearLayout llDragLayout;

    // 讲解情况下 设备是特殊设备 不可手势识别
    private boolean specialDevice;

    // 按页保存老师和学生所有画笔内容
    private SparseArray<ExplainPageAllStrokesBean> allPageStrokes = new SparseArray<>();
    /**
     * Key into allPageStrokes, set by setCurrentPage.
     */
    private int currentPage = 0;
    private int synType = 0;


    /**
     * Creates no views; they are built by init when show runs.
     */
    public ExplainTeaLayout(int mTeaRealWidth, int mTeaRealHeight) {
        this.mTeaRealWidth = mTeaRealWidth;
        this.mTeaRealHeight = mTeaRealHeight;
    }

    /**
     * Runs on every show, so each show inflates a fresh view tree and registers this as a
     * lifecycle listener of the current activity again.
     */
    private void init() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        contentView = LayoutInflater.from(activity).inflate(R.layout.explain_tea_layout, null);
        mStuHandView = contentView.findViewById(R.id.syn_stu_explain_hand_write_view);
        mTeaHandView = contentView.findViewById(R.id.syn_explain_hand_write_view);
        mIvPermissionSetting = contentView.findViewById(R.id.ivPermissionSetting);
        flSyn = contentView.findViewById(R.id.fl);
        ImageView ivLock = contentView.findViewById(R.id.ivLock);
        TextView synTextTv = contentView.findViewById(R.id.syn_text_tv);
        flSyn.setVisibility(View.INVISIBLE);
        mIvPermissionSetting.setVisibility(View.INVISIBLE);
        mSynLL = contentView.findViewById(R.id.llSyn);
        //设置状态 联动
        mSynLL.setSelected(true);
        synTextTv.setSelected(true);
        ivLock.setSelected(true);

        // The permission icon and sync row are disabled and dimmed while explaining; onClick
        // answers a permission tap with a toast instead.
        mIvPermissionSetting.setEnabled(false);
        mSynLL.setEnabled(false);
        mSynLL.setAlpha(0.3f);
        mIvPermissionSetting.setAlpha(0.3f);

        tvExplain = contentView.findViewById(R.id.tv_explain);
        mHandToolsView = contentView.findViewById(R.id.explain_tutor_tool_view);
        mCallLl = contentView.findViewById(R.id.call_ll);
        // In this layout mode the call row and tool view move into the drag-fold layout. Each is
        // first removed from its old parent because Android refuses to add a view that already has
        // one. The call row is added first so it sits before the tools, and the margin cast relies
        // on it now being a child of the LinearLayout.
        if (ScreenConfig.isShowWxQrCode()) {
            mDragFoldLayout = contentView.findViewById(R.id.drag_fold_layout);
            mDragFoldLayout.setVisibility(View.VISIBLE);
            llDragLayout = contentView.findViewById(R.id.ll_drag_layout);
            ((ViewGroup) mHandToolsView.getParent()).removeView(mHandToolsView);
            ((ViewGroup) mCallLl.getParent()).removeView(mCallLl);
            llDragLayout.addView(mCallLl);
            llDragLayout.addView(mHandToolsView);
            mHandToolsView.setLayoutStyle(2);
            ((LinearLayout.LayoutParams) mCallLl.getLayoutParams()).leftMargin = DensityUtil.dp2px(10);

        }
        mHangUpIv = contentView.findViewById(R.id.hang_up_iv);
        mCallTimeTv = contentView.findViewById(R.id.calling_time_tv);
        mCallNameTv = contentView.findViewById(R.id.stu_call_name_tv);

        //设置手写规格
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTeaHandView.getLayoutParams();
        params.height = mTeaRealHeight;
        params.width = mTeaRealWidth;
        HLog.d(TAG, "手写的宽高: mTeaRealWidth: "+mTeaRealWidth+"  mTeaRealHeight: "+mTeaRealHeight);
        mStuHandView.setLayoutParams(params);
        mTeaHandView.setLayoutParams(params);

        activity.addActivityLifeListener(this);
        // initHandView and initListener use the views found above, so they must follow the
        // lookups.
        initHandView();
        initListener();

        // Consuming every touch keeps touches that reach the overlay from passing to views beneath
        // it.
        contentView.setOnTouchListener((v, event) -> true);
    }

    public int getTeaRealWidth() {
        return mTeaRealWidth;
    }

    public int getTeaRealHeight() {
        return mTeaRealHeight;
    }

    private void initListener() {
        mCallLl.setOnClickListener(this);
        mIvPermissionSetting.setOnClickListener(this);
    }

    private void initHandView() {
        //学生关闭笔迹工具
        mStuHandView.setCanDraw(false);
        //老师打开笔迹工具
        mTeaHandView.setCanDraw(true);
        //可见
        mTeaHandView.setVisibility(View.VISIBLE);
        mHandToolsView.setHandWritingView(mTeaHandView);
        mTeaHandView.setMarkVisible(true, false, true, false);
        Log.d(TAG, "initHandView: 老师讲解颜色设置12");
        mHandToolsView.setDefaultPenColor(InitialPenColor.COLOR_ED2424);
        mHandToolsView.setVisibility(View.VISIBLE);
        // specialDevice is saved here so stopExplain can set the gesture switch to its inverse
        // after it is turned off for the explanation.
        if (ScreenConfig.isShowWxQrCode()) {
            specialDevice = HandWritingViewHelper.isSpecialDevice();
            mHandToolsView.toggleSwitchGesture(false);
        }
        mHandToolsView.registerToolConfigChangeObserver(new HandToolObserver.IToolConfigChangeObserver() {
            @Override
            public void onConfigChange(HandWritingToolMoreConfig config) {
                // Each tool config change is sent on the channel so the student side mirrors the
                // teacher's tools.
                SynChannelManager.getInstance().sendToolConfigChangeExplain(config);
            }
        });

        // Sync controls are GONE unless the sync state is SYN; otherwise they stay INVISIBLE and
        // keep their space. setQuickWriteSwitchColor applies the same two states.
        if (OnSyncStatusHelper.getInstance().getSynState() != OnSyncStatusHelper.SynState.SYN) {
            flSyn.setVisibility(View.GONE);
            mIvPermissionSetting.setVisibility(View.GONE);
        } else {
            flSyn.setVisibility(View.INVISIBLE);
            mIvPermissionSetting.setVisibility(View.INVISIBLE);
        }

        setMotionEventCallback();
        //关闭消痕
        mHandToolsView.setTraceEliminationVisibility(false);
        // The trace-elimination tool switches the teacher view to a curve pen without a path and
        // tells ExplainTeaManager; the draw-type listener below turns that mode off again on any
        // draw-type change.
        mHandToolsView.registerTraceEliminationClickObserver(() -> {
            mTeaHandView.setDrawType(DrawType.CURVE);
            mTeaHandView.setNoPathPen(true);
            ExplainTeaManager.getInstance().setNoPathPen();
            return null;
        });
        mTeaHandView.setDrawTypeListener(drawType -> {
            HLog.d(TAG, "取消消痕笔: drawType: " + drawType.getCode());
            mTeaHandView.setNoPathPen(false);
        });
        mHandToolsView.registerClearStrokesObserver(new HandToolObserver.IClearStrokesObserver() {
            @Override
            public void onClearAll() {
                // Clear-all and revoke are applied locally through ExplainTeaManager first, then
                // broadcast to the student side.
                ExplainTeaManager.getInstance().clearStrokesAction();
                TutorTeaChannelSendManager.sendClearAllStokes();
            }
        });

        mHandToolsView.registerRevokeStrokesObserver(() -> {
            ExplainTeaManager.getInstance().revokeStrokesAction();
            TutorTeaChannelSendManager.revokeStrokesAction();
            return null;
        });
    }

    public void show(int screenWidth, int screenHeight) {
        // init must run first because it creates contentView; -1 is MATCH_PARENT, so the overlay
        // covers the whole content view at the LOW level.
        init();
        ViewGroup parent = (ViewGroup) AppManager.getAppManager().currentActivity().getContentView();
        contentView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        ViewUtil.addView(parent, contentView, ViewUtil.ViewLevel.LOW);
    }

    private void updateTime() {
        // Reposts itself every 300 ms while isExplaining is true; clearing the flag ends the chain
        // at the next tick. The elapsed milliseconds are cast to int, which holds up to about 24.8
        // days; for example a start 65000 ms ago passes 65000 to getGapTime.
        if (isExplaining) {
            mCallTimeTv.setText(TimeUtil.getGapTime((int) (System.currentTimeMillis() - stuExplainTime)));
            if (contentView != null) {
                contentView.postDelayed(this::updateTime, 300);
            }
        }
    }

    public void showTeaSelfExplain() {
        HLog.d(TAG, "老师讲解中");
        //每次打开讲解都清空一遍
        mStuHandView.clear();
        mTeaHandView.clear();
        isExplaining = false;
        mCallLl.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        mCallNameTv.setText("");
    }

    public void showStuName(boolean isRobot, String stuName) {
    }

    public void showStuExplain(String stuName, boolean isClear) {
        HLog.d(TAG, stuName + "同学讲解中: " + stuName);
        // When isClear is false the teacher strokes are cleared locally and a clear-all is
        // broadcast; student strokes are always cleared before the timer starts.
        if (!isClear) {
            TutorTeaChannelSendManager.sendClearAllStokes();
            mTeaHandView.clear();
        }
        mStuHandView.clear();
        isExplaining = true;
        stuExplainTime = System.currentTimeMillis();
        updateTime();
        mCallLl.setVisibility(View.VISIBLE);
        mCallNameTv.setText(stuName);
        tvExplain.setVisibility(View.INVISIBLE);
    }

    public long getStuExplainTime() {
        return stuExplainTime;
    }

    public void hide() {
        // Resetting isExplaining stops the call timer, since updateTime only reposts while it is
        // true.
        isExplaining = false;
        ViewUtil.removeFromParent(contentView);

    }

    public void cancelGeometryView() {
        if (mTeaHandView != null) mTeaHandView.cancelGeometryView();
    }

    private void setMotionEventCallback() {
        // Area action types are skipped because area operations are sent whole through onSave
        // below; every other teacher motion event goes to StrokesSendManager with the pen state,
        // the true teacher flag and the drawing size.
        mTeaHandView.setMotionEventCallback(event -> {
            //区域类型不发轨迹
            if (HandActionTypeUtils.isAreaActionType(mTeaHandView.getActionType())) return;
            //true代表是老师
            StrokesSendManager.getInstance().obtainMotionAction(event, mTeaHandView.isRubber(), mTeaHandView.getDrawType().getCode(), mTeaHandView.getPenColor(), mTeaHandView.getPaintSizeThreshold(), true, mTeaRealWidth, mTeaRealHeight,mTeaHandView.isNoPathPen());
        });
        mTeaHandView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView handWritingView) {//保存几何图形
                // The view's full geometry stroke text is sent on each save; the Gs object is
                // built with the drawing size only once.
                String geometryStrokesOnly = handWritingView.getGeometryStrokesOnly();
                if (mGs == null) {
                    mGs = new Gs(geometryStrokesOnly, mTeaRealWidth, mTeaRealHeight);
                } else {//不需要new，只要当有几何图形时修改sto就行
                    mGs.setSto(geometryStrokesOnly);
                }
                TutorTeaChannelSendManager.sendRealGeometryStokes(mGs);
            }

            @Override
            public void onCancelGeometry(HandWritingView handWritingView) {

            }
        });
        mTeaHandView.setAreaOperationListener(new HandWritingView.IAreaActionListener() {
            @Override
            public void onSave(RectF saveRect, int actionType, float scaleX, float scaleY) {
                // An area save is sent as one AreaStrokes carrying the rectangle, action type,
                // scale factors and drawing size.
                AreaStrokes as = new AreaStrokes("", actionType, scaleX, scaleY, saveRect, mTeaRealWidth, mTeaRealHeight, false);
                TutorTeaChannelSendManager.sendRealAreaStokes(as);
            }

            @Override
            public void onCancel(int actionType) {

            }
        });
    }


    public void setIsShowSpeak(boolean isShowSpeak) {
        this.isShowSpeak = isShowSpeak;
    }

    public SyncHandWritingView getTeaHandView() {
        return mTeaHandView;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * 停止讲解
     */
    public void stopExplain(boolean isStopByServerRequest) {
        // Sets the gesture switch turned off in initHandView, then drops the per-page cache,
        // unregisters from the current activity and detaches the overlay.
        if (ScreenConfig.isShowWxQrCode()) {
            mHandToolsView.toggleSwitchGesture(!specialDevice);
        }
        allPageStrokes.clear();
        AppManager.getAppManager().currentActivity().removeActivityLifeListener(this);
        hide();
    }

    /**
     * 获取当前讲解中的所有画笔内容
     */
    public ExplainPageAllStrokesBean getAllStrokes() {
        // Returns the cached bean for currentPage, creating it and its student and teacher parts
        // on first use, and always overwrites their strokes with the views' current strokes. For
        // page 2 the first call creates and stores a new bean; later calls refresh and return that
        // same bean.
        ExplainPageAllStrokesBean allStrokesBean = allPageStrokes.get(currentPage);
        if (allStrokesBean == null) {
            allStrokesBean = new ExplainPageAllStrokesBean();
        }
        if (allStrokesBean.getStuAllStrokesBean() == null) {
            allStrokesBean.setStuAllStrokesBean(new ExplainAllStrokesBean(mStuHandView.getStrokes(), mTeaRealWidth, mTeaRealHeight));
        }
        allStrokesBean.getStuAllStrokesBean().setStrokes(mStuHandView.getStrokes());
        if (allStrokesBean.getTeaAllStrokesBean() == null) {
            allStrokesBean.setTeaAllStrokesBean(new ExplainAllStrokesBean(mTeaHandView.getStrokes(), mTeaRealWidth, mTeaRealHeight));
        }
        allStrokesBean.getTeaAllStrokesBean().setStrokes(mTeaHandView.getStrokes());
        allPageStrokes.put(currentPage, allStrokesBean);
        return allStrokesBean;
    }

    /**
     * 判断讲解是否存在笔迹
     */
    public boolean explainHaveStrokes() {
        // True when either view holds a non-empty stroke string; false when neither view exists,
        // as before show.
        if (mStuHandView == null && mTeaHandView == null){
            return false;
        }
        if (mStuHandView != null && !TextUtils.isEmpty(mStuHandView.getStrokes())) {
            return true;
        }
        return mTeaHandView != null && !TextUtils.isEmpty(mTeaHandView.getStrokes());
    }

    /**
     * 恢复学生实时手绘笔迹
     */
    public void restoreStuRealTimeStrokes(ChannelStokesBean channelStokesBean, boolean isSwitchPage) {
        // Scale is the teacher drawing height over the sender's height, so 1200 against 800 gives
        // 1.5; a zero height yields an infinite float rather than an exception. isSwitchPage
        // routes the strokes onto the teacher view instead of the student view.
        float mScale = mTeaRealHeight * 1.0f / channelStokesBean.getH();
        if (mStuHandView != null) {
            StrokesRestoreStuManager.getInstance().restoreRealTimeStrokes(channelStokesBean.getMas(), isSwitchPage ? mTeaHandView : mStuHandView, mScale);
        }
    }

    /**
     * 恢复学生单个几何图形
     */
    public void restoreStuGeometryStrokes(Gs gs, boolean isSwitchPage) {
        // Same height-ratio scale as real-time strokes, applied to the geometry's sto text.
        float mScale = mTeaRealHeight * 1.0f / gs.getHeight();
        if (mStuHandView != null) {
            StrokesRestoreStuManager.getInstance().restoreGeometryStrokes(isSwitchPage ? mTeaHandView : mStuHandView, gs.getSto(),  mScale);
        }
    }

    /**
     * 恢复学生区域笔迹内容
     */
    public void restoreStuAreaStrokes(AreaStrokes areaStrokes, boolean isSwitchPage) {
        float mScale = mTeaRealHeight * 1.0f / areaStrokes.getHeight();
        if (mStuHandView != null) {
            StrokesRestoreStuManager.getInstance().restoreAreaStrokes(isSwitchPage ? mTeaHandView : mStuHandView, areaStrokes, mScale);
        }
    }

    public void clearStuStokes(){
        if (mStuHandView != null) {
            StrokesRestoreStuManager.getInstance().clearStrokes(mStuHandView);
        }
    }

    /**
     * isSwitchPage picks exactly one view: the teacher view when true, the student view when
     * false; revokeStroke follows the same rule.
     */
    public void clearAllStokes(boolean isSwitchPage) {
        if (mTeaHandView != null && isSwitchPage){
            StrokesRestoreTeaManager.getInstance().clearStrokes(mTeaHandView);
        }
        if (mStuHandView != null && !isSwitchPage){
            StrokesRestoreStuManager.getInstance().clearStrokes(mStuHandView);
        }
    }

    public void revokeStroke(boolean isSwitchPage) {
        if (mTeaHandView != null && isSwitchPage){
            mTeaHandView.backward();
        }
        if (mStuHandView != null && !isSwitchPage){
            mStuHandView.backward();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A quick repeat click is tracked and dropped; otherwise the listener, if set, is asked to
        // stop the call. Each path records the click with trackViewOnClick exactly once.
        if (id == R.id.call_ll) {
            // 防重复按钮点击
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mOnTutorTeaExplainListener != null) {
                mOnTutorTeaExplainListener.onStopCall();
            }
        } else if (id == R.id.ivPermissionSetting) {
            // 讲解开启的时候不允许变更，只能手动停止讲解
            ToastUtils.showShort(R.string.please_close_explain);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onLifeCall(Activity activity, int life) {
        // Lifecycle code 5 cancels any open geometry view on the teacher view.
        if (life == 5) {
            cancelGeometryView();
        }
    }


    public void addTeaExplainListener(OnTutorTeaExplainListener listener) {
        mOnTutorTeaExplainListener = listener;
    }

    public void setQuickWriteSwitchColor(boolean isQuickWrite) {
        if (isQuickWrite) {
            flSyn.setVisibility(View.INVISIBLE);
            mIvPermissionSetting.setVisibility(View.INVISIBLE);
        } else {
            flSyn.setVisibility(View.GONE);
            mIvPermissionSetting.setVisibility(View.GONE);
        }
    }

    public void restoreHandWritingConfig(HandWritingToolMoreConfig config) {
        Log.d(TAG, "restoreHandWritingConfig:  恢复 ");
        mHandToolsView.restoreHandWritingConfig(config);
    }

    public void setHandConfigToStu() {
        if (mHandToolsView != null) {
            try {
                // The send is delayed 300 ms and reads the tool config when it runs, not when this
                // method is called.
                mHandToolsView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "run: 恢复手写组件状态给学生22");
                        SynChannelManager.getInstance().sendToolConfigChangeExplain(mHandToolsView.getHandWritingConfig());
                    }
                },300);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取师生轨迹
     */
    public String getMergeStrokes() {
        // Needs show first, since neither view is null-checked here. Two non-empty strings are
        // merged teacher first; a single non-empty one is returned alone; none gives an empty
        // string.
        String teaStrokes = mTeaHandView.getStrokes();
        String stuStrokes = mStuHandView.getStrokes();
        if (!TextUtils.isEmpty(teaStrokes) && !TextUtils.isEmpty(stuStrokes)) {
            return HandWritingViewHelper.mergeStrokes(new String[]{teaStrokes, stuStrokes});
        } else if (!TextUtils.isEmpty(teaStrokes)) {
            return teaStrokes;
        } else if (!TextUtils.isEmpty(stuStrokes)) {
            return stuStrokes;
        }
        return "";
    }
}
