/*
 * Runs a plain blackboard screen with a handwriting surface, floating images, a page counter and
 * an add-page button. The boolean intent extra read at start decides whether a class is in
 * progress. That choice picks which toolbar and header show, and whether losing the network or
 * pressing back closes the board. Board commands reach mPageInfoListener and are replayed onto the
 * handwriting view and image group, and stroke-changing ones flag the data assist for a forced
 * save. Closing goes through BlackboardSimpleManager, whose page-change callbacks call finish;
 * onMyDestroy unregisters most of the listeners that initView set up.
 */
package com.xh.blackboard.simple.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.xh.blackboard.R;
import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.TopShowHideUtil;
import com.xh.blackboard.common.assist.StrokesRestoreAssist;
import com.xh.blackboard.simple.BlackboardSimpleManager;
import com.xh.blackboard.simple.OnPageChangeHelper;
import com.xh.blackboard.simple.ui.assist.SimpleDataAssist;
import com.xh.blackboard.simple.ui.assist.SimpleListAssist;
import com.xh.blackboard.simple.viewmodel.SimpleBoardSendViewModel;
import com.xh.blackboard.simple.viewmodel.SimpleBoardViewModel;
import com.xh.blackboard.tea.OnTeaPageInfoHelper;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.MessageHandleHelperForStudentList;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.business_module.upload.manager.ScreenshotManager;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.common.widget.XhGestureFrameLayout;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.uils.InitialPenColor;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.tea.bean.ImageInfoBean;
import com.xh.tea.bean.SingleImageInfoBean;
import com.xh.tea.weiget.FloatImageViewGroup;
import com.xh.tea.weiget.IFloatImageViewObserver;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import frame.activity.FrameActivity;
import frame.utils.FileUtil;
import frame.utils.MLog;
import frame.view.alpha.AlphaImageView;

import java.util.List;

/**
 * 纯黑板
 */

public class SimpleBlackboardActivity extends FrameActivity {

    /**
     * Intent extra key read by initIntent; when the extra is missing the board runs in the
     * out-of-class mode.
     */
    public static final String IS_CLASS_DOING_TAG = "IS_CLASS_DOING_TAG";

    private static final String TAG = SimpleBlackboardActivity.class.getSimpleName();
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;


    /**
     * 是否上课中
     */
    private boolean isClassDoing;

    /**
     * Plain top bar with the back button, shown only outside class; in class synHeadBar takes its
     * place.
     */
    private LinearLayout llTop;
    private ImageView ivBack;
    private TextView tvTipInfo;

    /**
     * Class-mode header that carries its own HandWritingToolView and the lock state.
     */
    private SynHeadBar synHeadBar;

    //手势手写区
    private XhGestureFrameLayout gestureGroup;
    //图片手势
    private FrameLayout mFlGestureGroup;
    /**
     * 图片显示区域
     */
    private FloatImageViewGroup mFloatImageViewGroup;

    /**
     * 画笔工具选择栏
     */
    private HandWritingToolView handwritingTool;
    /**
     * 手写区域
     */
    private SyncHandWritingView handWritingView;

    /**
     * 页码(多少/多少)
     */
    private TextView tvPageNum;
    /**
     * 加号
     */
    private AlphaImageView ivAdd;
    /**
     * Error panel made visible when a stroke download fails; tapping it asks the view model to
     * download the current board's strokes again.
     */
    private LinearLayout llError;
    private TextView tvErrorRefresh;
    /**
     * The assists are created in initWidget, after initListener has registered callbacks that use
     * them, so those callbacks null-check them.
     */
    private SimpleListAssist mSimpleListAssist;
    private SimpleDataAssist mSimpleDataAssist;
    private StrokesRestoreAssist mStrokesRestoreAssist;

    /**
     * 所有顶部控件点击显隐
     */
    private TopShowHideUtil mTopShowHideUtil;
    /**
     * Title fades with the other top views when the board is single-tapped.
     */
    private TextView tvTitle;
    /**
     * Pixel size of dp_90, used as the slide distance when TopShowHideUtil shows or hides the top
     * views.
     */
    private int topAnimHeight;

    @Override
    public int getLayoutResId() {
        return R.layout.blackboard_tea_main_layout;
    }

    @Override
    public void initView() {
        // Order matters: initIntent must set isClassDoing before findView picks a toolbar, and
        // findView must fill the view fields before initListener and initWidget use them.
        super.initView();
        topAnimHeight = (int) getResources().getDimension(R.dimen.dp_90);
        mTopShowHideUtil = new TopShowHideUtil();
        initIntent();
        findView();
        initListener();
        initWidget();
        // Clears any pending sync task id and the pre-enter flag, then reports sync as active
        // before the board starts listening.
        SynRecoverHelper.setSynTaskId("");
        SynRecoverHelper.isPreEnterSync = false;
        OnSyncStatusHelper.getInstance().doSyncStatus(true);
        PrePareToolManager.prepareSynStatus("", true);

        // These two registrations, like the view-model listeners, are removed again in
        // onMyDestroy.
        OnHandsUpStatusHelper.getInstance().addHandsUpStatusListener(handsUpStatusListener);
        MessageHandleHelperForStudentList.getInstance().addOnMessageHandlerListener(onMessageHandlerListener);
        StartServiceHelper.getInstance().stuAskForAllSyncData();
    }

    @Override
    protected void netWorkChange(boolean netWrokEnable, int netType) {
        super.netWorkChange(netWrokEnable, netType);
        // Only a lost network during class closes the board; outside class it stays open offline.
        if (!netWrokEnable) {
            //没网时，上课中直接退出黑板
            if (isClassDoing) {
                MLog.d(PARENT_TAG, TAG, "netWorkChange: 上课中无网络，主动退出黑板");
                BlackboardSimpleManager.getInstance().close();
            }

        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the intent itself is null, isClassDoing keeps its default of false.
            isClassDoing = intent.getBooleanExtra(SimpleBlackboardActivity.IS_CLASS_DOING_TAG, false);
        }
    }

    @Override
    public void onMsgEvent(String action, Object value) {
        super.onMsgEvent(action, value);
        switch (action) {
            // isDes is set only after this teardown, so this call still runs the in-class
            // exit-sync block; later onMyDestroy calls then skip it.
            case "action_new_syn_task":
                onMyDestroy();
                isDes = true;
                break;
            case "prepare_tool_class_syn":
                // An empty task id leaves the board open; any other id closes it.
                PrePareToolAction.PrePareToolTaskModule module = (PrePareToolAction.PrePareToolTaskModule) value;
                if (!"".equals(module.getTaskId())) {
                    BlackboardSimpleManager.getInstance().close();
                }
                break;
            case "action_create_callback_suc":
                // The screenshot is taken of the image-and-stroke frame, with black as the colour
                // in the bean.
                ScreenshotBean bean = (ScreenshotBean) value;
                bean.setColor(ContextCompat.getColor(this, R.color.black));
                ScreenshotManager.startScreenShot(mFlGestureGroup, bean);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // Assists may still be null if teardown comes before initWidget has run; mTopShowHideUtil
        // and synHeadBar are set earlier in initView.
        if (mSimpleListAssist != null) {
            mSimpleListAssist.clearAll();
        }
        mTopShowHideUtil.clearAll();
        synHeadBar.removeListener();
        if (mSimpleDataAssist != null) {
            mSimpleDataAssist.clearAll();
        }
        // Unregistration follows the close request, so page-change callbacks fired by close can
        // still reach this activity.
        BlackboardSimpleManager.getInstance().close();
        SimpleBoardViewModel.getInstance().setOnStrokeDownloadListener(null);
        BlackboardSimpleManager.getInstance().removePageChangeListener(mPageChangeListener);
        SimpleBoardViewModel.getInstance().removePageInfoListener(mPageInfoListener);
        OnHandsUpStatusHelper.getInstance().removeHandsUpStatusListener(handsUpStatusListener);
        // findView turns off two-finger erasing during class, so it is switched back on here, and
        // the sync state is left only if a class was in progress.
        if (!isDes) {
            HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = true;
            if (isClassDoing) {
                OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(15);
                PrePareToolManager.prepareSynStatus("", false);
                OnSyncStatusHelper.getInstance().doSyncStatus(false);
            }
        }
        MessageHandleHelperForStudentList.getInstance().removeOnMessageHandlerListener(onMessageHandlerListener);
    }

    private void findView() {
        synHeadBar = findViewById(R.id.synHeadBar);
        tvTitle = findViewById(R.id.tv_title);
        llTop = findViewById(R.id.ll_top);
        ivBack = findViewById(R.id.iv_back);
        gestureGroup = findViewById(R.id.gesture_group);
        tvTipInfo = findViewById(R.id.tv_tip_info);
        mFlGestureGroup = findViewById(R.id.fl_gesture_group);
        mFloatImageViewGroup = findViewById(R.id.float_image_view_group);
        HandWritingToolView handWritingToolViewNoHeadBar = findViewById(R.id.handwriting_tool);
        // The layout holds two tool bars, a standalone one and one inside the head bar;
        // handwritingTool points to whichever is visible for the mode, and the other is hidden.
        HandWritingToolView handWritingToolViewHeadBar = synHeadBar.getHandWritingTool();
        if (isClassDoing) {
            handwritingTool = handWritingToolViewHeadBar;
            handWritingToolViewHeadBar.setVisibility(View.VISIBLE);
            handWritingToolViewNoHeadBar.setVisibility(View.GONE);
            HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = false;
        } else {
            handwritingTool = handWritingToolViewNoHeadBar;
            handWritingToolViewHeadBar.setVisibility(View.GONE);
            handWritingToolViewNoHeadBar.setVisibility(View.VISIBLE);
            HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = true;
        }
        handWritingView = findViewById(R.id.hand_writing_view);
        tvPageNum = findViewById(R.id.tv_page_num);
        ivAdd = findViewById(R.id.iv_add);
        llError = findViewById(R.id.ll_error);
        tvErrorRefresh = findViewById(R.id.tv_error_refresh);

        // Assistants cannot page or add boards, so the page counter, add button and head-bar tools
        // are hidden.
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            tvPageNum.setVisibility(View.GONE);
            ivAdd.setVisibility(View.GONE);
            synHeadBar.hideHandWritingToolView();
        } else {
            tvPageNum.setVisibility(View.VISIBLE);
            ivAdd.setVisibility(View.VISIBLE);
        }

        // Needs gestureGroup and handWritingView found above.
        setGestureGroupEnable();
    }

    /**
     * 设置手势手写区域可触摸的控制逻辑
     */
    private void setGestureGroupEnable() {
        // Only assistants are bound by the lock: when it is locked both gestures and drawing are
        // off; everyone else always gets both. Each state is read before it is changed, so
        // repeated calls do nothing extra.
        HLog.d(TAG, "setGestureGroupEnable: SynHeadBar.isLock()=" + SynHeadBar.isLock());
        Settings settings = gestureGroup.getController().getSettings();
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            if (SynHeadBar.isLock()) {
                if (settings.isGesturesEnabled()) {
                    settings.disableGestures();
                }
                handWritingView.setCanDraw(false);
            } else {
                if (!settings.isGesturesEnabled()) {
                    settings.enableGestures();
                }
                handWritingView.setCanDraw(true);
            }
        } else {
            if (!settings.isGesturesEnabled()) {
                settings.enableGestures();
            }
            handWritingView.setCanDraw(true);
        }
    }

    private void initWidget() {
        // In class the head bar replaces the top bar; outside class the tip is shown only when the
        // class state is END_UP_CLASS.
        if (isClassDoing) {
            llTop.setVisibility(View.GONE);
            synHeadBar.setVisibility(View.VISIBLE);
            tvTipInfo.setVisibility(View.GONE);
        } else {
            llTop.setVisibility(View.VISIBLE);
            synHeadBar.setVisibility(View.GONE);
            if (UpClassStateHelper.getUpClassState() == UpClassStateHelper.UpClassState.END_UP_CLASS) {
                tvTipInfo.setVisibility(View.VISIBLE);
            } else {
                tvTipInfo.setVisibility(View.GONE);
            }
        }
        synHeadBar.setSendLockEvent(false);
        // Both tool bars get a white default pen, not just the one held in handwritingTool.
        synHeadBar.getHandWritingTool().setDefaultPenColor(InitialPenColor.COLOR_FFFFFF);
        handwritingTool.setDefaultPenColor(InitialPenColor.COLOR_FFFFFF);
        // Whether a new board may be added comes from the view model at start.
        ivAdd.setEnabled(SimpleBoardViewModel.getInstance().canCreateNewBoard());
        //关联手写工具到手写区域（不然你怎么画)
        handwritingTool.setHandWritingView(handWritingView);

        // The data assist is given every view it drives: page counter, add button, gesture group,
        // writing view, tool bar and image frame.
        mSimpleListAssist = new SimpleListAssist();
        mSimpleDataAssist = new SimpleDataAssist(tvPageNum, ivAdd, gestureGroup, handWritingView, handwritingTool, mFlGestureGroup);
        mStrokesRestoreAssist = new StrokesRestoreAssist();
        //lock 锁
        synHeadBar.setLocked(SimpleBoardViewModel.getInstance().isLock());

        mFloatImageViewGroup.registerFloatImageViewObserver(new IFloatImageViewObserver() {
            @Override
            public void firstAddImage(FrameLayout.LayoutParams floatImageLayoutParams, Bitmap bitmap, String path, boolean canSend) {
            }

            @Override
            public void addOrDeleteImage(boolean isAdd, ImageInfoBean imageInfoBean, Bitmap bitmap) {
                HLog.d(TAG, "addOrDeleteImage: 添加的图片发生了变化 isAdded=" + isAdd + " size=" + mFloatImageViewGroup.getAddImageList().size());
                // Images with no URL are not sent; isAdd is inverted into the bean's delete flag,
                // so removing an image sends true.
                if (TextUtils.isEmpty(imageInfoBean.getImageUrl())) {
                    return;
                }
                SimpleBoardSendViewModel.getInstance().sendAddOrDeleteSingleImage(new SingleImageInfoBean(imageInfoBean, !isAdd), BlackboardDataConfig.SIMPLE_FORWARD);
            }

            @Override
            public void floatImageAdded(boolean isSuccess, String path) {

            }
        });
    }

    private void initListener() {
        synHeadBar.setListener(new SynHeadBar.Listener() {

            @Override
            public void onSynClose() {
                // Every close path goes through the manager rather than calling finish directly.
                BlackboardSimpleManager.getInstance().close();
            }

            @Override
            public void onLockChange(boolean locked) {
                // Passes the head bar's lock toggle to the view model.
                SimpleBoardViewModel.getInstance().setLockStatus(locked);


            }

            @Override
            public void onQuitDialogDismiss() {
            }
        });
        ivBack.setOnClickListener(v -> {
            BlackboardSimpleManager.getInstance().close();
        });
        ivAdd.setOnClickListener(v -> {
            // The quick-click guard drops repeated taps; the create request goes to checkedToSave
            // as its callback.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (mSimpleDataAssist != null) {
                    mSimpleDataAssist.checkedToSave(() -> SimpleBoardSendViewModel.getInstance().sendCreateBoard());
                }
            }
        });
        // Opening the page list likewise goes through checkedToSave before the popup is shown over
        // the content view.
        tvPageNum.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (mSimpleDataAssist != null) {
                    mSimpleDataAssist.checkedToSave(() -> {
                        if (mSimpleListAssist != null) {
                            mSimpleListAssist.showPageListPopup(getContentView(), handWritingView);
                        }
                    });
                }
            }
        });
        tvErrorRefresh.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (mSimpleDataAssist != null) {
                    mSimpleDataAssist.refreshBlackboard();
                }
            }
        });
        SimpleBoardViewModel.getInstance().setOnStrokeDownloadListener(mStrokeDownloadListener);
        BlackboardSimpleManager.getInstance().addPageChangeListener(mPageChangeListener);
        SimpleBoardViewModel.getInstance().addPageInfoListener(mPageInfoListener);
        // 拦截返回键操作，非上课中时直接关闭黑板
        addBackInterpolator(() -> {
            MLog.d(PARENT_TAG, TAG, "initListener: addBackInterpolator");
            if (!isClassDoing) {
                BlackboardSimpleManager.getInstance().close();
            }
            return true;
        });
        gestureGroup.getController().setOnGesturesListener(new GestureController.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Each single tap flips the top views between shown and hidden, moving them by
                // topAnimHeight.
                mTopShowHideUtil.setShowHideTop(new View[]{tvTitle, synHeadBar, llTop}, !mTopShowHideUtil.isShow(), topAnimHeight);
                return super.onSingleTapUp(e);
            }
        });

        llError.setOnClickListener(v -> SimpleBoardViewModel.getInstance().downloadStroke(SimpleBoardViewModel.getInstance().getCurBlackboardBean()));

        //1.非简洁版
        //2.角色为助教
        //3.大屏上课
        if (RoleJudgmentHelper.getInstance().isAssistant() && !RoleJudgmentHelper.getInstance().isSimpleApp()) {
            BigScreenOnLineStatusHelper.getInstance().addOnLineListener(online -> {
                if (online) {
                    finish();
                }
            });
        }

    }

    /**
     * 笔迹下载结果监听
     */
    private final SimpleBoardViewModel.OnStrokeDownloadListener mStrokeDownloadListener = (isSuccess, bean, msg) ->
            Utils.sHandler.post(() -> {
                CommonDialogHelper.getInstance().hideProgress();
                showErrorMsg(!isSuccess);
                if (isSuccess) {
                    if (TextUtils.isEmpty(bean.getStrokeStr())) {
                        handWritingView.clear();
                    } else {
                        handWritingView.restoreToImage(bean.getStrokeStr());
                    }
                }
            });

    //白板命令接收接口监听
    private OnTeaPageInfoHelper.OnPageInfoListener mPageInfoListener = new OnTeaPageInfoHelper.OnPageInfoListener() {//白板接收事件监听

        @Override
        public void restoreRealTimeStrokes(List<Ma> pointList) {//还原实时笔迹
            // checkStrokesFull mends a stroke split across batches (a missing down or up point).
            List<Ma> mustRestoreImage;
            if (mStrokesRestoreAssist != null && handWritingView != null) {
                mustRestoreImage = mStrokesRestoreAssist.checkStrokesFull(pointList);
                // The stroke rate from the data assist is passed with the completed points to the
                // restore assist.
                mStrokesRestoreAssist.restoreRealTimeStrokes(mustRestoreImage, handWritingView, mSimpleDataAssist.getStrokesRate());
            }
            // Each callback that changes strokes sets forceSave on the data assist.
            if (mSimpleDataAssist != null)
                mSimpleDataAssist.setForceSave(true);
        }

        @Override
        public void restoreGeometryStrokes(String geometryStrokes) {
            if (mStrokesRestoreAssist != null && handWritingView != null) {
                mStrokesRestoreAssist.restoreGeometryStrokes(handWritingView, geometryStrokes);
            }
            if (mSimpleDataAssist != null)
                mSimpleDataAssist.setForceSave(true);
        }

        @Override
        public void restoreTotalStrokes(String screenshotStrokes) {//还原图片笔迹
            if (handWritingView != null) {
                if (TextUtils.isEmpty(screenshotStrokes)) {
                    handWritingView.clear();
                } else {
                    handWritingView.restoreToImage(screenshotStrokes);
                }
            }
            if (mSimpleDataAssist != null)
                mSimpleDataAssist.setForceSave(true);
        }

        @Override
        public void restoreAddImage(List<ImageInfoBean> list) {
            // Full replace: every image is cleared first, so a null list leaves the board with no
            // images.
            mFloatImageViewGroup.clearAllImage();
            if (list != null) {
                mFloatImageViewGroup.addImageView(list);
            }
        }

        @Override
        public void receivedAddOrDeleteSingleImage(SingleImageInfoBean singleImageInfoBean) {
            // Single change: deletes are matched by image URL, and adds put in that one image.
            if (singleImageInfoBean.isDelete()) {
                mFloatImageViewGroup.removeImageView(singleImageInfoBean.getImageInfoBean().getImageUrl());
            } else {
                mFloatImageViewGroup.addImageView(singleImageInfoBean.getImageInfoBean());
            }
        }


        @Override
        public void clearStokes() {
            if (mStrokesRestoreAssist != null && handWritingView != null) {
                mStrokesRestoreAssist.clearStrokes(handWritingView);
            }
            if (mSimpleDataAssist != null)
                mSimpleDataAssist.setForceSave(true);
        }

        @Override
        public void restoreGestureInfo(float offsetX, float offsetY, float scale) {
            if (mSimpleDataAssist != null) {
                // Gesture offsets and scale from the remote side go to the data assist with its
                // flag set to true.
                mSimpleDataAssist.setGestureInfo(offsetX, offsetY, scale, true);
            }
        }

        @Override
        public void setLock(boolean isLock) {
            // Updates the head bar, then reapplies the assistant lock rule to gestures and
            // drawing.
            if (synHeadBar != null) {
                synHeadBar.setLocked(isLock);
            }
            setGestureGroupEnable();
        }


        @Override
        public void checkToSave(Runnable finish) {
            if (mSimpleDataAssist != null)
                mSimpleDataAssist.checkedToSave(finish);
        }


        @Override
        public void notifyData() {
            // A data refresh closes any open page-list popup.
            if (mSimpleListAssist != null)
                mSimpleListAssist.dismissPopup();
        }

        @Override
        public void toolConfigChanged(HandWritingToolMoreConfig handWritingToolMoreConfig) {
            if (mSimpleDataAssist != null)
                mSimpleDataAssist.restoreToolConfig(handWritingToolMoreConfig);
        }
    };

    private OnHandsUpStatusHelper.OnHandsUpStatusListener handsUpStatusListener = new OnHandsUpStatusHelper.OnHandsUpStatusListener() {
        // Head bar visibility saved when an explanation starts and restored on stop;
        // onStuCloseExplain and onCloseSync hide without saving, so a later stop restores the last
        // saved value.
        int visibility;

        @Override
        public void onStartExplain() {
            visibility = synHeadBar.getVisibility();
            synHeadBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onStuCloseExplain() {
            synHeadBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onStopExplain() {
            synHeadBar.setVisibility(visibility);
        }

        @Override
        public void onCloseSync() {
            synHeadBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void otherStudentExplainStart() {
            visibility = synHeadBar.getVisibility();
            synHeadBar.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Set once a new sync task tears the board down, so the exit-sync steps in onMyDestroy are not
     * repeated.
     */
    private boolean isDes = false;
    /**
     * 页面变换监听
     */
    private OnPageChangeHelper.OnPageChangeListener mPageChangeListener = new OnPageChangeHelper.OnPageChangeListener() {

        // Runs the caller's action first, then finishes the activity.
        @Override
        public void onClose(Runnable action) {
            MLog.d(PARENT_TAG, TAG, "onClose: ");
            action.run();
            finish();
        }

        @Override
        public void onForceClose() {
            MLog.d(PARENT_TAG, TAG, "onForceClose: ");
            finish();
        }
    };


    //大屏开启名单时隐藏手写控件，关闭名单时显示手写控件
    private MessageHandleHelperForStudentList.OnMessageHandlerListener onMessageHandlerListener = message -> {
        switch (message.getType()) {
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
            default:
                break;
        }
        return false;

    };

    /**
     * Shown on a failed stroke download, hidden on success.
     */
    private void showErrorMsg(boolean isShow) {
        llError.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Affects only the tool bar chosen in findView; the other stays hidden.
     */
    private void showHandWritingToolView(boolean isShow) {
        if (handwritingTool != null) {
            handwritingTool.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The blackboard image directory is deleted on a background single thread after
        // destruction, so file removal does not block the UI thread.
        Utils.singleThread.submit(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteDirectoryFile(FilePathUtil.getBlackImageDirPath());
            }
        });
    }
}
