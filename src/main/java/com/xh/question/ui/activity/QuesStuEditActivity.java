/*
 * Edits a student's question post, either the user's own post or one claimed from the open list.
 * It looks the post up by id in one of two view-model singletons, chosen by the "is my" flag. The
 * bottom image and the earlier strokes are shown on a read-only handwriting layer, and the user
 * draws new strokes on a top layer. setInfo sizes loadCheck to the number of pending loads, and
 * the image callbacks, stroke restore and stroke download each mark their slot. checkLoadStatus
 * then derives the loading indicator and whether Send is enabled. Sending renders and merges on a
 * background executor, and the chosen view model reports the result through a listener that
 * onMyDestroy unregisters.
 */
package com.xh.question.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xh.comm.weiget.HandWritingToolsView;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.imageloader.ImageLoaderTools;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.question.R;
import com.xh.questionstu.data.bean.QuesStuNote;
import com.xh.questionstu.ui.assist.QuesProcessAssist;
import com.xh.question.viewmodel.StuQuesIMViewModel;
import com.xh.question.viewmodel.StuQuesMyViewModel;
import com.xh.question.viewmodel.StuQuesOpenViewModel;
import com.xh.question.viewmodel.StuQuestionViewModel;
import com.xh.question.viewmodel.listener.OnConfigChangeHelper;
import com.xh.questionstu.viewmodel.listener.OnDownPaintHelper;
import com.xh.statistics.StatisticsManager;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import frame.activity.FrameActivity;
import frame.dialog.ConfirmDialog;
import frame.dialog.MsgDialog;
import frame.dialog.listener.IDialogListener;
import frame.listener.OnNormalResultHelper;
import frame.toast.UnifiedToast;
import frame.utils.FileUtil;
import frame.utils.ScreenUtil;
import frame.view.InterceptHandWritingView;
import frame.view.LoadImageView;
import frame.view.TouchViewGroup;
import frame.view.check.CheckTextView;

/**
 * 学生问贴编辑页面
 */
public class QuesStuEditActivity extends FrameActivity {

    /**
     * 问题的 id 标志
     */
    public static final String QUES_ID_TAG = "QUES_ID_TAG";
    /**
     * 是自己的标志
     */
    public static final String QUES_IS_MY = "QUES_IS_MY";
    /**
     * 默认的最大笔画长度，initView 中会按屏幕尺寸重新计算
     */
    private int maxWritingSize = 3 * 1024 * 1024 / 32;
    /**
     * 笔画长度阈值的下限
     */
    private static final int OVER_SIZE_LIMIT = 10000;
    /**
     * 加上阴影的边框尺寸
     */
    private static final int SHADOW_PADDING = 3;

    // View
    private ImageView ivBack;
    private ImageView ivBotImg;
    private TouchViewGroup touchViewGroup;
    private TextView tvName;
    private CheckTextView ctvSendBtn;
    private FrameLayout flWritingGroup;
    private LoadImageView loadImageView;
    private HandWritingToolsView handWritingToolsView;
    private InterceptHandWritingView botHandWritingView;
    private InterceptHandWritingView handWritingView;

    // Assist
    private QuesProcessAssist mQuesProcessAssist;

    // Dialog
    private MsgDialog msgOverDialog;
    private ConfirmDialog mConfirmDialog;

    // Data
    private boolean isMy;
    /**
     * Verb used in the exit and expiry dialog texts; initIntent sets it to 编辑 for the user's own
     * post and to 领贴 otherwise.
     */
    private String tipText = "";
    /**
     * Stays null when there is no intent or the lookup finds nothing; setInfo then does nothing,
     * so loadCheck stays null and checkLoadStatus returns early.
     */
    private QuesStuNote curQuesStuNode;
    /**
     * 记载着需要加载的各项状态，0-正在下载，1-下载完成，2-下载失败
     */
    private int[] loadCheck;

    @Override
    public int getLayoutResId() {
        return R.layout.ques_stu_edit_activity;
    }

    @Override
    public void initView() {
        super.initView();
        // Overrides the field default before anything reads it. For example, a 1920x1200 screen
        // gives 1920*1200/8 = 288000 characters for the bottom and current strokes combined.
        maxWritingSize = XHScreenUtil.getScreenWidth() * XHScreenUtil.getScreenHeight() / 8;
        // initIntent must run before initListener, because the download and send listeners are
        // registered on the view model chosen by isMy. findView must also run first, since the
        // listeners attach to the views it finds.
        initIntent();
        findView();
        initListener();
        initConfig();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String noteId = intent.getStringExtra(QUES_ID_TAG);
            // A missing extra counts as the user's own post; a null intent leaves isMy false, so
            // the open-post view models are used.
            isMy = intent.getBooleanExtra(QUES_IS_MY, true);
            if (isMy) {
                curQuesStuNode = StuQuesMyViewModel.getInstance().getQuesNoteById(noteId);
            } else {
                curQuesStuNode = StuQuesOpenViewModel.getInstance().getQuesNoteById(noteId);
            }
        }
        tipText = (isMy ? "编辑" : "领贴");
    }

    private void findView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvName = (TextView) findViewById(R.id.tv_name);
        handWritingToolsView = (HandWritingToolsView) findViewById(R.id.handwriting_tools_view);
        flWritingGroup = (FrameLayout) findViewById(R.id.fl_writing_group);
        touchViewGroup = (TouchViewGroup) findViewById(R.id.touch_view_group);
        ivBotImg = (ImageView) findViewById(R.id.iv_bot_img);
        botHandWritingView = (InterceptHandWritingView) findViewById(R.id.bot_hand_writing_view);
        // The bottom layer only displays restored strokes, so drawing and touch are turned off and
        // all input goes to the top handWritingView.
        botHandWritingView.setCanDraw(false);
        botHandWritingView.setTouchEnable(false);
        handWritingView = (InterceptHandWritingView) findViewById(R.id.hand_writing_view);
        loadImageView = (LoadImageView) findViewById(R.id.liv_loading);
        ctvSendBtn = (CheckTextView) findViewById(R.id.ctv_send_btn);

        // Each layout pass of the drawing layer recomputes its stroke threshold through
        // setLengthLimit.
        handWritingView.addOnLayoutChangeListener(mLayoutChangeListener);
    }

    private void initListener() {
        addDownPaintListener();
        addBackInterpolator(() -> {
            showExitDialog();
            return true;
        });
        ivBack.setOnClickListener(v -> {
            showExitDialog();
            StatisticsManager.onStatisticsClick("学生_点击_问贴编辑页面_返回");
        });
        ctvSendBtn.setOnClickListener(v -> {
            // The button is checked only when every load slot succeeded. The quick-click helper
            // drops rapid repeat taps, so one send is not started twice.
            if (ctvSendBtn.isChecked() && !QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                StatisticsManager.onStatisticsClick("学生_点击_问贴编辑页面_发送/重发");
                handleSend();
            }
        });
        loadImageView.setOnClickListener(v -> {
            // Tapping the indicator after a failure retries by calling setInfo again, which
            // rebuilds loadCheck and restarts every load.
            if (loadImageView.getLoadType() == LoadImageView.LoadType.LOAD_FAIL) {
                setInfo(curQuesStuNode);
            }
        });
        StuQuesIMViewModel.getInstance().addOnQuesMessageListener(mOnMessageListener);
        StuQuestionViewModel.getInstance().addOnConfigChangeListener(mConfigChangeListener);
        addSendListener();
    }

    private void initConfig() {
        setInfo(curQuesStuNode);
        handWritingToolsView.setHandWritingView(handWritingView);
    }

    private void showOverDialog(BaseActivity activity, String desc) {
        if (curQuesStuNode == null) {
            return;
        }
        // One dialog instance is reused for later expiry notices. It cannot be cancelled, so the
        // only way out is confirming, which finishes the given activity.
        if (msgOverDialog == null) {
            msgOverDialog = new MsgDialog(activity);
        }
        msgOverDialog.setCancelable(false);
        msgOverDialog.setTitle(desc)
                .toShow();
        msgOverDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... args) {
                super.onConfirm(args);
                activity.finish();
            }
        });
    }

    private void setInfo(QuesStuNote quesStuNote) {
        HLog.d("QuesStuEditActivity", "setInfo: quesStuNote = " + quesStuNote);
        if (quesStuNote != null) {
            // 设置名称
            if (tvName != null) {
                String userName;
                if (isMy) {
                    userName = "我的";
                } else {
                    // For someone else's post, the author's name is hidden when the post is
                    // anonymous.
                    userName = quesStuNote.isAnonymity() ? "匿名" : quesStuNote.getUserName();
                }
                tvName.setText(userName);
            }
            String imgUrl = quesStuNote.getBottomUrl();
            String strokesGeometryUrl = quesStuNote.getPaintUrl();
            String strokesPath = quesStuNote.getPaintPath();

            // Example: a bottom URL plus a local stroke path gives 2 slots, image in 0 and strokes
            // in 1. Strokes alone give 1 slot, so slot 0 is also the last slot.
            int loadCount = 0;
            if (handWritingView != null && !TextUtils.isEmpty(imgUrl)) {
                loadCount++;
            }
            if (!TextUtils.isEmpty(strokesGeometryUrl) || !TextUtils.isEmpty(strokesPath)) {
                loadCount++;
            }
            // There is one slot per pending load, and every slot starts at 0 (downloading). Slot 0
            // is written by the bottom image callbacks and the last slot by stroke restore or download.
            loadCheck = new int[loadCount];
            // 加载图片
            if (handWritingView != null && !TextUtils.isEmpty(imgUrl)) {
                ImageLoaderTools.getInstance().loadImage(QuesStuEditActivity.this, imgUrl, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        HLog.e("QuesTeaEditActivity", "onException: e = " + e);
                        UnifiedToast.showMsg("获取底图失败");
                        loadCheck[0] = 2;
                        checkLoadStatus();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadCheck[0] = 1;
                        checkLoadStatus();
                        return false;
                    }
                }, ivBotImg, quesStuNote.getBotWidth(), quesStuNote.getBotHeight());
            }

            // 恢复笔画
            HLog.d("QuesStuEditActivity", "setInfo: paintPath = " + strokesPath);
            // A local stroke file is preferred. Only when no local path exists but a stroke URL
            // does is a download requested, and its result arrives in mDownPaintListener.
            if (TextUtils.isEmpty(strokesPath) && !TextUtils.isEmpty(strokesGeometryUrl)) {
                // 没有本地笔迹，则请求下载笔迹
                requestDownPaint(quesStuNote);
            } else if (!TextUtils.isEmpty(strokesPath)) {
                String strokes = FileUtil.readFile(strokesPath);
                // This restore is synchronous and marks the last slot as done before the image has
                // loaded.
                restoreBotToImage(strokes);
            }
            // 设置发送按钮展示
            if (ctvSendBtn != null) {
                ctvSendBtn.setText(isMy ? "重发" : "发送");
            }
            // 调整展示的尺寸
            setContentSize(quesStuNote.getBotWidth(), quesStuNote.getBotHeight());

            // The final check shows LOADING while the image slot is still 0, even if the strokes
            // have already been restored.
            checkLoadStatus();
        }
    }

    private void checkLoadStatus() {
        if (loadCheck == null) {
            return;
        }
        // Slots are scanned in order and the first slot that is 0 or 2 decides the state. Example:
        // {1,0} gives LOADING, {2,0} gives LOAD_FAIL because slot 0 is read first, and {1,1} gives
        // LOAD_SUCCESS.
        for (int aLoadCheck : loadCheck) {
            if (aLoadCheck == 0) {
                loadImageView.setLoadType(LoadImageView.LoadType.LOADING);
                break;
            } else if (aLoadCheck == 2) {
                loadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                break;
            } else {
                loadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
            }
        }
        // Send is enabled only on LOAD_SUCCESS, so any pending or failed load blocks sending.
        ctvSendBtn.setCheck(loadImageView.getLoadType() == LoadImageView.LoadType.LOAD_SUCCESS);
    }

    private void restoreBotToImage(String strokes) {
        HLog.d("QuesStuEditActivity", "restoreBotToImage: strokes = " + strokes);
        // A scale of 1.0 draws the stored strokes at their saved coordinates.
        botHandWritingView.setStrokesScaleOffset(1.0f);
        botHandWritingView.restoreToImage(strokes);
        // The bottom stroke text has just changed, so the remaining budget for new strokes is
        // recomputed before this load is marked done.
        setLengthLimit();
        // Stroke loading always owns the last slot, whether the image slot exists or not.
        loadCheck[loadCheck.length - 1] = 1;
        checkLoadStatus();
    }

    /**
     * 设置当前笔画需要用的长度限制
     */
    private void setLengthLimit() {
        if (botHandWritingView == null || handWritingView == null) {
            return;
        }
        String botStrokes = botHandWritingView.getStrokes();
        int botNum = 0;
        if (!TextUtils.isEmpty(botStrokes)) {
            botNum = botStrokes.length();
        }
        String strokes = handWritingView.getStrokes();
        int curNum = 0;
        if (!TextUtils.isEmpty(strokes)) {
            curNum = strokes.length();
        }
        // 最大笔画数 - 底图笔画数 - 当前笔画数
        int thresholdNum = maxWritingSize - botNum - curNum;
        if (thresholdNum < OVER_SIZE_LIMIT) {
            thresholdNum = OVER_SIZE_LIMIT;
        }
        handWritingView.setStrokesThreshold(thresholdNum);
    }

    /**
     * 设置整体内容的展示尺寸
     *
     * @param width  宽度
     * @param height 高度
     */
    private void setContentSize(int width, int height) {
        int screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        int screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
        // The shadow padding is added on both sides, for example 600x800 becomes 606x806.
        int drawWidth = width + SHADOW_PADDING * 2;
        int drawHeight = height + SHADOW_PADDING * 2;
        float drawRadio = drawWidth * 1.0f / drawHeight;
        float screenRadio = screenWidth * 1.0f / screenHeight;
        // Fits the content into the screen while keeping its ratio. Example: 606/806 is about
        // 0.752 and a 1920x1080 screen is about 1.778, so the width becomes (int)(1080*0.752) =
        // 812 and the height stays 1080.
        if (drawRadio < screenRadio) {
            screenWidth = (int) (screenHeight * drawRadio);
        } else {
            screenHeight = (int) (screenWidth / drawRadio);
        }
        touchViewGroup.setChildSize(drawWidth, drawHeight, screenWidth, screenHeight);
        // The writing group is made visible only after its size is set.
        flWritingGroup.setVisibility(View.VISIBLE);
    }

    private void handleSend() {
        String strokes = handWritingView.getStrokesSaveGeometry();

        // Only the top layer is checked, so a post with no new strokes cannot be sent even if
        // bottom strokes exist.
        if (TextUtils.isEmpty(strokes)) {
            Utils.sHandler.post(() -> UnifiedToast.showMsg("还没有" + (isMy ? "编写" : "回复") + "任何内容哦"));
            return;
        }

        // The progress shown here is hidden only by mOnSendResultListener or onMyDestroy.
        setLoadStatus(true);
        Utils.mostExecutor.execute(() -> {
            Bitmap bitmap  = getRenderBitmap();
            // The bottom strokes come first and the new strokes second, and the two are merged
            // into one stroke string for the upload.
            String[] strings = new String[]{botHandWritingView.getStrokes(), strokes};
            String botStr = HandWritingViewHelper.mergeStrokes(strings);
            requestSend(curQuesStuNode, bitmap, botStr, isMy);
        });
    }

    /**
     * 获取渲染好的图片
     *
     * @return 渲染好的图片
     */
    private Bitmap getRenderBitmap() {
        // Returns null when the bottom image has not been laid out, and that null bitmap is passed
        // on to the send request.
        if (ivBotImg == null || ivBotImg.getWidth() <= 0 || ivBotImg.getHeight() <= 0) {
            return null;
        }
        HLog.d("QuesStuEditActivity", "getRenderBitmap: ivBotImg.getWidth() = " + ivBotImg.getWidth() + " ivBotImg.getHeight() = " + ivBotImg.getHeight());
        HLog.d("QuesStuEditActivity", "getRenderBitmap: curQuesStuNode.width = " + curQuesStuNode.getBotWidth() + " curQuesStuNode.height = " + curQuesStuNode.getBotHeight());
        // The bitmap uses the on-screen size of the image view, not the post's bottom size; both
        // are logged above.
        Bitmap bitmap = Bitmap.createBitmap(ivBotImg.getWidth(), ivBotImg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(bitmap);
        // Layers are painted from bottom to top: white background, bottom image, old strokes, then
        // new strokes.
        newCanvas.drawColor(Color.WHITE);
        ivBotImg.draw(newCanvas);
        botHandWritingView.draw(newCanvas);
        handWritingView.draw(newCanvas);
        return bitmap;
    }

    private void setLoadStatus(boolean isLoading) {
        // The progress helper is created on first use and kept for later calls.
        if (mQuesProcessAssist == null) {
            mQuesProcessAssist = new QuesProcessAssist(this);
        }
        if (isLoading) {
            mQuesProcessAssist.showProgress();
        } else {
            mQuesProcessAssist.hideProgress();
        }
    }

    private void showExitDialog() {
        if (mConfirmDialog == null) {
            mConfirmDialog = new ConfirmDialog(this);
        }
        mConfirmDialog.setTitle("确定放弃" + tipText + "吗？")
                .setDialogListener(new IDialogListener() {
                    @Override
                    public void onConfirm(String... args) {
                        super.onConfirm(args);
                        if (curQuesStuNode != null) {
                            // Which view model gives up the post is decided by comparing the
                            // post's owner with the current user id, not by isMy.
                            if (curQuesStuNode.getUserId() == StuQuestionViewModel.getInstance().getUserId()) {
                                StuQuesMyViewModel.getInstance().giveUpQuestion(curQuesStuNode);
                            } else {
                                StuQuesOpenViewModel.getInstance().giveUpQuestion(curQuesStuNode);
                            }
                        }
                        QuesStuEditActivity.this.finish();
                    }
                });
        mConfirmDialog.toShow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the close event in onStop, so each visible period is counted as one open and
        // one close.
        StatisticsManager.onStatisticsPage("学生_问贴_编辑页_打开");
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsManager.onStatisticsPage("学生_问贴_编辑页_关闭");
    }

    private void checkChangeStatus(String quesId) {
        // Lock events for other posts are ignored; only the post being edited can trigger a
        // dialog.
        if (curQuesStuNode != null && TextUtils.equals(curQuesStuNode.getQuesId(), quesId)) {
            Utils.sHandler.post(() -> {
                long curUserId = StuQuestionViewModel.getInstance().getUserId();
                // The "taken by someone else" case is checked first, so its message wins when the
                // post is also auto-expired.
                if (curQuesStuNode.isGetByOther(curUserId)) {
                    showOverDialog(QuesStuEditActivity.this, "当前" + tipText + "过期，本帖已被领取");
                } else if (curQuesStuNode.isAutoOver()) {
                    showOverDialog(QuesStuEditActivity.this, "当前" + tipText + "过期");
                }
            });
        }
    }

    /**
     * 请求笔画数据下载
     *
     * @param note 问贴笔记数据
     */
    private void requestDownPaint(QuesStuNote note) {
        // Must use the same view model as addDownPaintListener, or the download result would never
        // reach mDownPaintListener.
        if (isMy) {
            StuQuesMyViewModel.getInstance().downPaintFile(note);
        } else {
            StuQuesOpenViewModel.getInstance().downPaintFile(note);
        }
    }

    /**
     * 添加笔迹下载监听
     */
    private void addDownPaintListener() {
        if (isMy) {
            StuQuesMyViewModel.getInstance().addOnDownPaintListener(mDownPaintListener);
        } else {
            StuQuesOpenViewModel.getInstance().addOnDownPaintListener(mDownPaintListener);
        }
    }

    /**
     * 移除笔迹下载监听
     */
    private void removeDownPaintListener() {
        if (isMy) {
            StuQuesMyViewModel.getInstance().removeOnDownPaintListener(mDownPaintListener);
        } else {
            StuQuesOpenViewModel.getInstance().removeOnDownPaintListener(mDownPaintListener);
        }
    }

    /**
     * 请求问贴发送
     *
     * @param note      问贴数据
     * @param bitmap    位图
     * @param strokes   笔画
     * @param isMyNote  是否为自己的问贴
     */
    private void requestSend(QuesStuNote note, Bitmap bitmap, String strokes, boolean isMyNote) {
        // isMy picks the view model and is also passed on as the note's ownership flag.
        if (isMy) {
            StuQuesMyViewModel.getInstance().sendQuesNote(note, bitmap, strokes, isMyNote);
        } else {
            StuQuesOpenViewModel.getInstance().sendQuesNote(note, bitmap, strokes, isMyNote);
        }
    }

    /**
     * 添加问贴发送监听
     */
    private void addSendListener() {
        if (isMy) {
            StuQuesMyViewModel.getInstance().addOnSendResultListener(mOnSendResultListener);
        } else {
            StuQuesOpenViewModel.getInstance().addOnSendResultListener(mOnSendResultListener);
        }
    }

    /**
     * 移除问贴发送监听
     */
    private void removeSendListener() {
        if (isMy) {
            StuQuesMyViewModel.getInstance().removeOnSendResultListener(mOnSendResultListener);
        } else {
            StuQuesOpenViewModel.getInstance().removeOnSendResultListener(mOnSendResultListener);
        }
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // Unregisters everything initListener and findView registered, so the singletons do not
        // keep calling a destroyed activity.
        if (handWritingView != null) {
            handWritingView.removeOnLayoutChangeListener(mLayoutChangeListener);
        }
        removeDownPaintListener();
        StuQuesIMViewModel.getInstance().removeOnQuesMessageListener(mOnMessageListener);
        StuQuestionViewModel.getInstance().removeOnConfigChangeListener(mConfigChangeListener);
        removeSendListener();
        // Open dialogs and the progress are closed here because the activity is going away.
        if (msgOverDialog != null && msgOverDialog.isShowing()) {
            msgOverDialog.dismiss();
        }
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        if (mQuesProcessAssist != null) {
            mQuesProcessAssist.hideProgress();
        }
    }

    // Listener
    private StuQuesIMViewModel.OnQuesMessageListener mOnMessageListener = new StuQuesIMViewModel.OnQuesMessageListener() {

        @Override
        protected void onQuesLock(String quesId, long curEndTime) {
            super.onQuesLock(quesId, curEndTime);
            // Both lock and unlock events re-check the post, because either may mean it was taken
            // or has expired.
            checkChangeStatus(quesId);
        }

        @Override
        protected void onQuesUnLock(String quesId, int reason) {
            super.onQuesUnLock(quesId, reason);
            checkChangeStatus(quesId);
        }

    };

    /**
     * Results arrive on an unknown thread and are posted to the main handler. Success closes the
     * page, failure shows the message, and both paths hide the progress.
     */
    private OnNormalResultHelper.OnResultListener mOnSendResultListener = (isSuccess, msg) -> Utils.sHandler.post(() -> {
        if (isSuccess) {
            finish();
        } else {
            UnifiedToast.showError(msg);
        }
        setLoadStatus(false);
    });

    private final OnDownPaintHelper.OnDownPaintListener mDownPaintListener = (isSuccess, quesStuNote, msg) -> {
        HLog.d("QuesStuEditActivity", "mDownPaintListener : isSuccess = " + isSuccess + " msg = " + msg + " quesStuNote = " + String.valueOf(quesStuNote));
        Utils.sHandler.post(() -> {
            if (isSuccess) {
                if (botHandWritingView != null) {
                    // The stroke file path is read from the note passed with the callback, not
                    // from curQuesStuNode.
                    String strokes = FileUtil.readFile(quesStuNote.getPaintPath());
                    restoreBotToImage(strokes);
                }
            } else {
                // A failed download marks the stroke slot, which is always the last one, as
                // failed; tapping the indicator then retries.
                loadCheck[loadCheck.length - 1] = 2;
                checkLoadStatus();
                // 下载笔迹失败
                UnifiedToast.showMsg("笔迹下载失败");
            }
        });
    };

    private OnConfigChangeHelper.OnConfigChangeListener mConfigChangeListener = (isCanSend, isOpenAnswer, minScale) -> Utils.sHandler.post(() -> {
        // The page closes when sending is turned off, or when open answering is turned off while
        // editing someone else's post. Example: true/false on another's post closes it, but the
        // user's own post stays open.
        boolean canFinish = !isCanSend || (!isOpenAnswer && !isMy);
        HLog.d("QuesStuEditActivity", "mConfigChangeListener : isCanSend = " + isCanSend + " isOpen = " + isOpenAnswer + " isMy = " + isMy + " isFinish = " + canFinish);
        if (canFinish) {
            finish();
        }
    });

    private View.OnLayoutChangeListener mLayoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> setLengthLimit();
}
