/*
 * Hosts the screen where a student writes on top of a question note: it loads the note's bottom
 * image and earlier strokes into a display-only layer, lets the student draw on a second layer,
 * and sends the merged result. The question id and the isMy flag from the launching intent pick
 * one of two view models, and paint downloads, sends and listener registration all go to that same
 * one. Results from the image loader and the paint download are kept in loadCheck and folded into
 * one loading state, which also enables the send button. Listeners added in initListener are
 * removed in onMyDestroy, and each view-model callback posts to the main handler before it touches
 * views.
 */
package com.xh.questionstu.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.MsgDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.questionstu.R;
import com.xh.questionstu.data.bean.QuesStuNote;
import com.xh.questionstu.ui.assist.QuesProcessAssist;
import com.xh.questionstu.viewmodel.StuQuesIMViewModel;
import com.xh.questionstu.viewmodel.StuQuesMyViewModel;
import com.xh.questionstu.viewmodel.StuQuesOpenViewModel;
import com.xh.questionstu.viewmodel.StuQuestionViewModel;
import com.xh.questionstu.viewmodel.listener.OnConfigChangeHelper;
import com.xh.questionstu.viewmodel.listener.OnDownPaintHelper;
import com.xh.statistics.StatisticsManager;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.pelnotor.xh_handwriting.inner.StrokeInfo;
import com.pelnotor.xh_handwriting.inner.StrokeTools;

import frame.activity.FrameActivity;
import frame.listener.OnNormalResultHelper;
import frame.toast.UnifiedToast;
import frame.utils.FileUtil;
import frame.utils.ScreenUtil;
import frame.view.InterceptHandWritingView;
import frame.view.LoadImageView;
import frame.view.TouchViewGroup;
import frame.view.check.CheckTextView;

import java.util.ArrayList;
import java.util.List;

public class QuesStuEditActivity extends FrameActivity {

    /**
     * Intent extra key for the id of the question note to open; initIntent looks it up in the view
     * model chosen by QUES_IS_MY.
     */
    public static final String QUES_ID_TAG = "QUES_ID_TAG";
    /**
     * Intent extra key for the boolean that picks the "my" view model over the "open" one;
     * initIntent defaults it to true when the extra is absent.
     */
    public static final String QUES_IS_MY = "QUES_IS_MY";

    // Lower bound of the stroke threshold for the writing view
    private static final int OVER_SIZE_LIMIT = 10000;

    // Padding added on each side of the content for its shadow
    private static final int SHADOW_PADDING = 3;

    // Load state per resource (bottom image, then paint): 0 loading, 1 success, 2 failed
    private int[] loadCheck;

    // Upper limit of the total stroke data length
    private int maxWritingSize = 3 * 32768;

    /**
     * Note being edited, found by id in initIntent; it stays null when there is no intent or no
     * match, and setInfo then returns early.
     */
    private QuesStuNote curQuesStuNode;

    /**
     * Created on first use and reused for every exit prompt.
     */
    private ConfirmDialog mConfirmDialog;
    /**
     * Created on first use and reused; shown when the question expires while being edited.
     */
    private MsgDialog msgOverDialog;
    private QuesProcessAssist mQuesProcessAssist;

    /**
     * Decides which view model receives downloads and sends, the name and button text shown, and
     * whether a config change closes the screen.
     */
    private boolean isMy;

    /**
     * Word inserted into the exit and expiry dialog titles; set once from isMy in initIntent.
     */
    private String tipText = "";

    private ImageView ivBack;
    private TextView tvName;

    private HandWritingToolView handWritingToolsView;
    private FrameLayout flWritingGroup;
    private TouchViewGroup touchViewGroup;
    private InterceptHandWritingView botHandWritingView, handWritingView;
    private ImageView ivBotImg;

    private LoadImageView loadImageView;
    private CheckTextView ctvSendBtn;

    /**
     * Reacts to lock and unlock messages by rechecking whether the open question is still
     * available to this user.
     */
    private StuQuesIMViewModel.OnQuesMessageListener mOnMessageListener = new StuQuesIMViewModel.OnQuesMessageListener() {
        @Override
        protected void onQuesLock(String quesId, long userId) {
            super.onQuesLock(quesId, userId);
            checkChangeStatus(quesId);
        }
        @Override
        protected void onQuesUnLock(String quesId, int deleteType) {
            super.onQuesUnLock(quesId, deleteType);
            checkChangeStatus(quesId);
        }
    };

    /**
     * Result of a send: success closes the screen, failure shows the message; in both cases the
     * progress shown by handleSend is hidden.
     */
    private OnNormalResultHelper.OnResultListener mOnSendResultListener = new OnNormalResultHelper.OnResultListener() {
        @Override
        public void onResult(boolean isSuccess, String msg) {
            Utils.sHandler.post(() -> {
                if (isSuccess) {
                    QuesStuEditActivity.this.finish();
                } else {
                    UnifiedToast.showError(msg);
                }
                setLoadStatus(false);
            });
        }
    };

    /**
     * Result of a paint download started by requestDownPaint; on success the downloaded stroke
     * file is read from the note's paint path and drawn into the bottom layer, which also marks
     * the paint entry as loaded.
     */
    private OnDownPaintHelper.OnDownPaintListener mDownPaintListener = new OnDownPaintHelper.OnDownPaintListener() {
        @Override
        public void onResult(boolean isSuccess, QuesStuNote quesStuNote, String msg) {
            HLog.d("QuesStuEditActivity", "mDownPaintListener : isSuccess = " + isSuccess
                    + " msg = " + msg + " quesStuNote = " + quesStuNote);

            Utils.sHandler.post(() -> {
                if (isSuccess) {
                    if (botHandWritingView != null) {
                        String filePath = quesStuNote.getPaintPath();
                        String strokes = FileUtil.readFile(filePath);
                        restoreBotToImage(strokes);
                    }
                } else {
                    // The paint state is always the last entry
                    loadCheck[loadCheck.length - 1] = 2;
                    checkLoadStatus();
                    UnifiedToast.showMsg("\u7b14\u8ff9\u4e0b\u8f7d\u5931\u8d25");
                }
            });

        }
    };

    /**
     * Closes the screen when sending is no longer allowed, or when opening is off and the note is
     * not the student's own.
     */
    private OnConfigChangeHelper.OnConfigChangeListener mConfigChangeListener = new OnConfigChangeHelper.OnConfigChangeListener() {
        @Override
        public void onConfigChange(boolean isCanSend, boolean addIsOpen, int status) {
            Utils.sHandler.post(() -> {
                // && binds before ||, so this reads !isCanSend || (!addIsOpen && !isMy); e.g.
                // isCanSend true, addIsOpen false, isMy true gives false and the screen stays
                // open.
                boolean isFinish = !isCanSend || !addIsOpen && !isMy;
                HLog.d("QuesStuEditActivity", "mConfigChangeListener : isCanSend = " + isCanSend + " isOpen = " + addIsOpen
                        + " isMy = " + isMy + " isFinish = " + isFinish);
                if (isFinish) {
                    QuesStuEditActivity.this.finish();
                }
            });
        }
    };

    /**
     * Recomputes the stroke threshold every time the writing view is laid out again, so it follows
     * the current stroke lengths.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> setLengthLimit();

    @Override
    public int getLayoutResId() {
        return R.layout.ques_stu_edit_activity;
    }

    @Override
    public void initView() {
        // The steps below must run in this order: initIntent sets isMy and the note, which
        // initListener needs to pick a view model, and initConfig comes last so the paint download
        // listener is already registered when setInfo may start a download.
        super.initView();
        // Stroke data limit is an eighth of the screen area
        maxWritingSize = XHScreenUtil.getScreenWidth() * XHScreenUtil.getScreenHeight() / 8;

        initIntent();
        findView();
        initListener();
        initConfig();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String quesId = intent.getStringExtra(QUES_ID_TAG);
            // Read before the note lookup because it selects which view model holds the note.
            isMy = intent.getBooleanExtra(QUES_IS_MY, true);
            if (isMy) {
                curQuesStuNode = StuQuesMyViewModel.getInstance().getQuesNoteById(quesId);
            } else {
                curQuesStuNode = StuQuesOpenViewModel.getInstance().getQuesNoteById(quesId);
            }
        }
        tipText = isMy ? "\u7f16\u8f91" : "\u9886\u8d34";
    }

    private void findView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvName = (TextView) findViewById(R.id.tv_name);

        handWritingToolsView = (HandWritingToolView) findViewById(R.id.handwriting_tools_view);
        flWritingGroup = (FrameLayout) findViewById(R.id.fl_writing_group);
        touchViewGroup = (TouchViewGroup) findViewById(R.id.touch_view_group);

        ivBotImg = (ImageView) findViewById(R.id.iv_bot_img);
        botHandWritingView = (InterceptHandWritingView) findViewById(R.id.bot_hand_writing_view);
        // The bottom strokes are display only
        botHandWritingView.setCanDraw(false);
        botHandWritingView.setTouchEnable(false);
        handWritingView = (InterceptHandWritingView) findViewById(R.id.hand_writing_view);

        loadImageView = (LoadImageView) findViewById(R.id.liv_loading);
        ctvSendBtn = (CheckTextView) findViewById(R.id.ctv_send_btn);

        // Removed again in onMyDestroy.
        handWritingView.addOnLayoutChangeListener(mLayoutChangeListener);
    }

    private void initListener() {
        // Registered on the view model chosen by isMy, so initIntent must already have run.
        addDownPaintListener();

        // The back key shows the same exit confirmation as the back icon; returning true keeps the
        // default back handling from running.
        addBackInterpolator(() -> {
            showExitDialog();
            return true;
        });

        ivBack.setOnClickListener(v -> {
            showExitDialog();
            StatisticsManager.onStatisticsClick("\u5b66\u751f_\u70b9\u51fb_\u95ee\u8d34\u7f16\u8f91\u9875\u9762_\u8fd4\u56de");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ctvSendBtn.setOnClickListener(v -> {
            // Only acts while the button is checked, which checkLoadStatus allows only after every
            // resource loaded, and drops taps that come too quickly after the previous one.
            if (ctvSendBtn.isChecked() && !QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                StatisticsManager.onStatisticsClick("\u5b66\u751f_\u70b9\u51fb_\u95ee\u8d34\u7f16\u8f91\u9875\u9762_\u53d1\u9001/\u91cd\u53d1");
                handleSend();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        loadImageView.setOnClickListener(v -> {
            // Tapping the loading view after a failure reruns setInfo, which rebuilds loadCheck
            // and loads everything again.
            if (loadImageView.getLoadType() == LoadImageView.LoadType.LOAD_FAIL) {
                setInfo(curQuesStuNode);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        StuQuesIMViewModel.getInstance().addOnQuesMessageListener(mOnMessageListener);

        StuQuestionViewModel.getInstance().addOnConfigChangeListener(mConfigChangeListener);

        addSendListener();
    }

    private void initConfig() {
        // Starts loading the bottom image and strokes and sizes the writing area.
        setInfo(curQuesStuNode);
        // Connects the tool bar to the editable layer only; the bottom layer stays display only.
        handWritingToolsView.setHandWritingView(handWritingView);
    }

    /**
     * Shows a dialog that cannot be cancelled; confirming it finishes the given activity, so the
     * student cannot keep editing an expired question.
     */
    private void showOverDialog(BaseActivity activity, String content) {
        // Nothing is shown when there is no note.
        if (curQuesStuNode == null) {
            return;
        }

        if (msgOverDialog == null) {
            msgOverDialog = new MsgDialog(activity);
        }
        msgOverDialog.setCancelable(false);
        msgOverDialog.setTitle(content)
                .toShow();
        msgOverDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... params) {
                super.onConfirm(params);
                activity.finish();
            }
        });
    }

    /**
     * Fills the screen from a note: title text, bottom image, earlier strokes, button text and
     * content size. It also serves as the retry path from the loading view, so every call replaces
     * loadCheck with a fresh all-loading array.
     */
    private void setInfo(QuesStuNote quesStuNode) {
        HLog.d("QuesStuEditActivity", "setInfo: quesStuNote = " + quesStuNode);
        if (quesStuNode == null) {
            return;
        }

        if (tvName != null) {
            String name;
            if (isMy) {
                name = "\u6211\u7684";
            } else {
                boolean isNickname = quesStuNode.isAnonymity();
                if (isNickname) {
                    name = "\u533f\u540d";
                }else{
                    name = quesStuNode.getUserName();
                }
            }
            tvName.setText(name);
        }

        String bottomUrl = quesStuNode.getBottomUrl();
        String paintUrl = quesStuNode.getPaintUrl();
        String paintPath = quesStuNode.getPaintPath();

        // One state entry per resource that has to be loaded
        int load = 0;
        if (handWritingView != null && !TextUtils.isEmpty(bottomUrl)) {
            load++;
        }
        if (!TextUtils.isEmpty(paintUrl) || !TextUtils.isEmpty(paintPath)) {
            load++;
        }

        // With neither resource the array is empty, and checkLoadStatus then leaves the loading
        // view's current state unchanged.
        loadCheck = new int[load];

        if (handWritingView != null && !TextUtils.isEmpty(bottomUrl)) {
            // Image load results arrive through the observer and update entry 0, which is the
            // bottom image whenever this branch runs.
            SmartGlideUtil.getInstance().loadImage(bottomUrl,
                    new ILoadResultObserver() {
                        @Override
                        public void onLoadFailed(String msg) {
                            HLog.e("QuesTeaEditActivity", "onException:  = " + msg);
                            UnifiedToast.showMsg("\u83b7\u53d6\u5e95\u56fe\u5931\u8d25");
                            loadCheck[0] = 2;
                            checkLoadStatus();
                        }

                        @Override
                        public void onLoadSuccess(Bitmap resource, Object... objects) {
                            loadCheck[0] = 1;
                            checkLoadStatus();
                        }
                    }, ivBotImg, quesStuNode.getBotWidth(), quesStuNode.getBotHeight());
        }

        HLog.d("QuesStuEditActivity", "setInfo: paintPath = " + paintPath);
        // No local stroke file but a remote one: download it and finish in mDownPaintListener;
        // with a local file the strokes are restored right away.
        if (TextUtils.isEmpty(paintPath) && !TextUtils.isEmpty(paintUrl)) {
            requestDownPaint(quesStuNode);
        } else {
            if (!TextUtils.isEmpty(paintPath)) {
                String strokes = FileUtil.readFile(paintPath);
                restoreBotToImage(strokes);
            }
        }

        if (ctvSendBtn != null) {
            String sendTxt = isMy ? "\u91cd\u53d1" : "\u53d1\u9001";
            ctvSendBtn.setText(sendTxt);
        }

        // Sized from the note's stored bottom dimensions, not from the loaded image.
        setContentSize(quesStuNode.getBotWidth(), quesStuNode.getBotHeight());

        // Shows the state right away, usually loading while downloads are still pending.
        checkLoadStatus();
    }

    /**
     * Folds loadCheck into one state by scanning in order and stopping at the first entry still
     * loading or failed; e.g. {1, 0} gives LOADING, {2, 0} gives LOAD_FAIL, and {1, 1} gives
     * LOAD_SUCCESS.
     */
    private void checkLoadStatus() {
        if (loadCheck == null) {
            return;
        }

        for (int status : loadCheck) {
            if (status == 0) {
                loadImageView.setLoadType(LoadImageView.LoadType.LOADING);
                break;
            } else if (status == 2) {
                loadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                break;
            } else {
                loadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
            }
        }
        // The send button is enabled only when the folded state is success.
        boolean canEdit = loadImageView.getLoadType() == LoadImageView.LoadType.LOAD_SUCCESS;
        ctvSendBtn.setCheck(canEdit);
    }

    /**
     * Draws saved strokes into the display-only bottom layer at scale 1, then updates the stroke
     * threshold, since the bottom strokes now count toward the total, and marks the paint entry as
     * loaded.
     */
    private void restoreBotToImage(String strokes) {
        HLog.d("QuesStuEditActivity", "restoreBotToImage: strokes = " + strokes);
        botHandWritingView.setStrokesScaleOffset(1.0f);
        botHandWritingView.restoreToImage(strokes);
        setLengthLimit();
        // The paint state is always the last entry
        loadCheck[loadCheck.length - 1] = 1;
        checkLoadStatus();
    }

    /**
     * Lets the editable layer take only what is left of maxWritingSize after the bottom and
     * current strokes, but never less than OVER_SIZE_LIMIT.
     */
    private void setLengthLimit() {
        if (botHandWritingView != null && handWritingView != null) {
            String botStrokes = botHandWritingView.getStrokes();
            int botLength = TextUtils.isEmpty(botStrokes) ? 0 : botStrokes.length();
            String currentStrokes = handWritingView.getStrokes();
            int length = botLength + (TextUtils.isEmpty(currentStrokes) ? 0 : currentStrokes.length());

            // Example: with a limit of 288000, 200000 bottom characters and 50000 current ones
            // leave 38000; at 285000 in total only 3000 would be left, so the floor raises it to
            // 10000.
            int threshold = maxWritingSize - length;
            if (threshold < OVER_SIZE_LIMIT) {
                threshold = OVER_SIZE_LIMIT;
            }
            handWritingView.setStrokesThreshold(threshold);
        }
    }

    // Fits the content, shadow included, into the screen keeping its aspect ratio
    private void setContentSize(int width, int height) {
        // Both limits come from the activity AppManager reports as current.
        int maxWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        int maxHeigh = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());

        int finalWidth = width + 2 * SHADOW_PADDING;
        int finalHeight = height + 2 * SHADOW_PADDING;
        float contentScale = finalWidth * 1.0f / finalHeight;
        float maxScale = maxWidth * 1.0f / maxHeigh;
        // A narrower content than the available space is bounded by height, otherwise by width;
        // e.g. 800 x 600 becomes 806 x 606 with the shadow, about 1.33, and in 1920 x 1080 (about
        // 1.78) the height stays 1080 and the width becomes 1436.
        if (contentScale < maxScale) {
            maxWidth = (int) ((float) maxHeigh * contentScale);
        } else {
            maxHeigh = (int) ((float) maxWidth / contentScale);
        }
        // Passes the content's natural size and the fitted size to the touch group.
        touchViewGroup.setChildSize(finalWidth, finalHeight, maxWidth, maxHeigh);
        // The writing group becomes visible only once it has been sized.
        flWritingGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Checks on the calling thread that something was written, then builds the bitmap and merged
     * strokes on a background executor and sends them; the result comes back through
     * mOnSendResultListener, which hides the progress started here.
     */
    private void handleSend() {
        String currentStrokes1 = handWritingView.getStrokesSaveGeometry();
        if (TextUtils.isEmpty(currentStrokes1)) {
            Utils.sHandler.post(() -> UnifiedToast.showMsg("\u8fd8\u6ca1\u6709" + (isMy ? "\u7f16\u5199" : "\u56de\u590d") + "\u4efb\u4f55\u5185\u5bb9\u54e6"));
        } else {
            setLoadStatus(true);
            Utils.mostExecutor.execute(() -> {
                Bitmap renderBitmap = getRenderBitmap();
                String currentStrokes = currentStrokes1;
                String botStrokes = botHandWritingView.getStrokes();
                // The bottom strokes come first, so the merged data lists earlier strokes before
                // the new ones.
                String mergeStrokes = mergeStrokes(new String[]{botStrokes, currentStrokes});
                // isMy is passed as the repeat flag, so every send from the student's own note
                // counts as a resend.
                requestSend(curQuesStuNode, renderBitmap, mergeStrokes, isMy);
            });
        }
    }

    /**
     * Merges several stroke strings into one, sized to the largest of them.
     */
    public static String mergeStrokes(String[] allStrokes) {
        // When the helper reports the array as empty, the result is an empty string.
        if (com.pelnotor.xh_handwriting.utils.Utils.isArrayEmpty(allStrokes)) {
            return "";
        } else {
            List<StrokeInfo> strokeInfos = new ArrayList<>(allStrokes.length);
            int fullWidth = 0;
            int fullHeight = 0;
            int fullStrokeWidth = 0;
            int fullStrokeHeight = 0;
            for (String stroke : allStrokes) {
                StrokeInfo strokeInfo = StrokeTools.getStrokeInfo(stroke);
                // Strings that StrokeTools cannot parse give null and are left out of both the
                // size and the merged path.
                if (strokeInfo != null) {
                    strokeInfo.strokeDensity = 1.0f;
                    // Density is forced to 1 just before, so the zoom is 1 and sizes are compared
                    // unscaled.
                    float strokeDensityZoom = 1f / strokeInfo.strokeDensity;
                    // The merged canvas takes the largest width and height seen over all parsed
                    // entries, not their sum.
                    fullWidth = (int) Math.max(strokeInfo.width * strokeDensityZoom, fullWidth);
                    fullHeight = (int) Math.max(strokeInfo.height * strokeDensityZoom, fullHeight);

                    fullStrokeWidth = (int) Math.max(strokeInfo.strokeWidth * strokeDensityZoom, fullStrokeWidth);
                    fullStrokeHeight = (int) Math.max(strokeInfo.strokeHeight * strokeDensityZoom, fullStrokeHeight);

                    strokeInfos.add(strokeInfo);
                }
            }

            StringBuilder fullPath = new StringBuilder();
            for (StrokeInfo strokeInfo : strokeInfos) {
                strokeInfo.strokeDensity = 1.0f;
                float strokeDensityZoom = 1f / strokeInfo.strokeDensity;
                // Appends each entry's strokes to one shared path in the order they were parsed.
                StrokeTools.updateStrokeInfo(fullPath, strokeInfo, strokeDensityZoom);
            }

            // Wraps the path with the maximum sizes, format string "1.1", a 2 dp stroke width and
            // density 1.
            return StrokeTools.wrapStrokes(fullWidth, fullHeight, fullStrokeWidth, fullStrokeHeight,
                    "1.1", DensityUtil.dp2px(2.0f), 1f, fullPath.toString());
        }
    }

    // Draws the bottom image and both stroke layers onto a white bitmap
    private Bitmap getRenderBitmap() {
        // Returns null when the bottom image has not been laid out yet, and requestSend then
        // receives a null bitmap.
        if (ivBotImg != null && ivBotImg.getWidth() > 0 && ivBotImg.getHeight() > 0) {
            HLog.d("QuesStuEditActivity", "getRenderBitmap: ivBotImg.getWidth() = " + ivBotImg.getWidth() + " ivBotImg.getHeight() = " + ivBotImg
                    .getHeight());
            HLog.d("QuesStuEditActivity", "getRenderBitmap: curQuesStuNode.width = " + curQuesStuNode.getBotWidth() + " curQuesStuNode.height = " + curQuesStuNode
                    .getBotHeight());
            Bitmap bitmap = Bitmap.createBitmap(ivBotImg.getWidth(), ivBotImg.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            // Drawing order sets the layers: bottom image, then earlier strokes, then the new
            // strokes on top.
            ivBotImg.draw(canvas);
            botHandWritingView.draw(canvas);
            handWritingView.draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * Lazily creates the progress helper, then shows or hides its progress.
     */
    private void setLoadStatus(boolean showProcess) {
        if (mQuesProcessAssist == null) {
            mQuesProcessAssist = new QuesProcessAssist(this);
        }
        if (showProcess) {
            mQuesProcessAssist.showProgress();
        } else {
            mQuesProcessAssist.hideProgress();
        }
    }

    /**
     * Asks before leaving; on confirm the note is given up and the screen closes, and cancelling
     * keeps the student on the page.
     */
    private void showExitDialog() {
        if (mConfirmDialog == null) {
            mConfirmDialog = new ConfirmDialog(this);
        }
        mConfirmDialog
                .setTitle("\u786e\u5b9a\u653e\u5f03" + tipText + "\u5417\uff1f")
                .setDialogListener(new IDialogListener() {
                    @Override
                    public void onConfirm(String... params) {
                        super.onConfirm(params);
                        if (curQuesStuNode != null) {
                            // The view model for the give-up is chosen by comparing the note's
                            // owner with the current user, not by isMy.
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
        StatisticsManager.onStatisticsPage("\u5b66\u751f_\u95ee\u8d34_\u7f16\u8f91\u9875_\u6253\u5f00");
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsManager.onStatisticsPage("\u5b66\u751f_\u95ee\u8d34_\u7f16\u8f91\u9875_\u5173\u95ed");
    }

    /**
     * Shows the expiry dialog when the current question was taken by another user or ran out.
     *
     * @param quesId id of the changed question
     */
    private void checkChangeStatus(String quesId) {
        // Ignores messages about other questions; the check itself runs on the main handler
        // because it may show a dialog.
        if (curQuesStuNode != null && TextUtils.equals(curQuesStuNode.getQuesId(), quesId)) {
            Utils.sHandler.post(() -> {
                long userId = StuQuestionViewModel.getInstance().getUserId();
                // Being taken by another user is checked first, so it wins when the note has also
                // run out.
                if (curQuesStuNode.isGetByOther(userId)) {
                    showOverDialog(QuesStuEditActivity.this, "\u5f53\u524d" + tipText + "\u8fc7\u671f\uff0c\u672c\u5e16\u5df2\u88ab\u9886\u53d6");
                } else if (curQuesStuNode.isAutoOver()) {
                    showOverDialog(QuesStuEditActivity.this, "\u5f53\u524d" + tipText + "\u8fc7\u671f");
                }
            });
        }
    }

    /**
     * Each add and remove helper below picks the view model from isMy, so a listener is removed
     * from the same model it was added to, provided isMy is not changed in between.
     */
    private void addDownPaintListener() {
        if (isMy) {
            StuQuesMyViewModel.getInstance().addOnDownPaintListener(mDownPaintListener);
        } else {
            StuQuesOpenViewModel.getInstance().addOnDownPaintListener(mDownPaintListener);
        }
    }

    /**
     * Asynchronous; the downloaded note reaches mDownPaintListener, which initListener registered
     * before setInfo runs.
     */
    private void requestDownPaint(QuesStuNote quesNoteStu) {
        if (isMy) {
            StuQuesMyViewModel.getInstance().downPaintFile(quesNoteStu);
        } else {
            StuQuesOpenViewModel.getInstance().downPaintFile(quesNoteStu);
        }
    }

    private void removeDownPaintListener() {
        if (isMy) {
            StuQuesMyViewModel.getInstance().removeOnDownPaintListener(mDownPaintListener);
        } else {
            StuQuesOpenViewModel.getInstance().removeOnDownPaintListener(mDownPaintListener);
        }
    }

    private void addSendListener() {
        if (isMy) {
            StuQuesMyViewModel.getInstance().addOnSendResultListener(mOnSendResultListener);
        } else {
            StuQuesOpenViewModel.getInstance().addOnSendResultListener(mOnSendResultListener);
        }
    }

    /**
     * Delegates the upload to the chosen view model; completion is reported to
     * mOnSendResultListener.
     */
    private void requestSend(QuesStuNote quesStuNote, Bitmap bitmap, String strokes, boolean isRepeat) {
        if (isMy) {
            StuQuesMyViewModel.getInstance().sendQuesNote(quesStuNote, bitmap, strokes, isRepeat);
        } else {
            StuQuesOpenViewModel.getInstance().sendQuesNote(quesStuNote, bitmap, strokes, isRepeat);
        }
    }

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

        if (handWritingView != null) {
            handWritingView.removeOnLayoutChangeListener(mLayoutChangeListener);
        }

        removeDownPaintListener();

        StuQuesIMViewModel.getInstance().removeOnQuesMessageListener(mOnMessageListener);

        StuQuestionViewModel.getInstance().removeOnConfigChangeListener(mConfigChangeListener);

        removeSendListener();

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
}
