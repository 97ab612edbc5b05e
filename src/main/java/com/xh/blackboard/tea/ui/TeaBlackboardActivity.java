/*
 * Runs the teacher blackboard screen. Whether a class is in progress comes from the intent, and
 * that choice picks the toolbar, the sync setup and whether micro-recording is wired up. Remote
 * page updates arrive through listeners registered on the TeaBoardViewModel singleton and
 * BlackboardTeaManager, and those listeners write strokes, images, gestures and lock state into
 * the views. Actions that leave the current page (add page, page list, export, close) follow one
 * order: the floating image group saves first, then TeaDataAssist saves, then the action runs.
 * During class, with screen record type 1, stroke, page and image events are also forwarded to a
 * MicroRecordManager. Destroy unregisters the listeners and exits sync, unless the
 * "prepare_existence_syn" message already did so.
 */
package com.xh.blackboard.tea.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.State;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.blackboard.R;
import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.TopShowHideUtil;
import com.xh.blackboard.common.assist.StrokesRestoreAssist;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.tea.BlackboardTeaManager;
import com.xh.blackboard.tea.MicroRecordManager;
import com.xh.blackboard.tea.OnPageChangeHelper;
import com.xh.blackboard.tea.OnTeaPageInfoHelper;
import com.xh.blackboard.tea.ui.assist.TeaDataAssist;
import com.xh.blackboard.tea.ui.assist.TeaListAssist;
import com.xh.blackboard.tea.viewmodel.TeaBoardSendViewModel;
import com.xh.blackboard.tea.viewmodel.TeaBoardViewModel;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.bean.MicroRecordExplainBean;
import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.DeskTopTaskHelper;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.upload.manager.ScreenshotManager;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.utils.ExportPdfHelper;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.base.ScreenConfig;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.XhGestureFrameLayout;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.uils.InitialPenColor;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.microrecord.widget.RecordScrollView;
import com.xh.pictureprocess.ui.impl.ImageGalleryActivity;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.tea.bean.ImageInfoBean;
import com.xh.tea.bean.SingleImageInfoBean;
import com.xh.tea.weiget.FloatImageViewGroup;
import com.xh.tea.weiget.IFloatImageViewObserver;
import com.xh.tea.weiget.StrokesMergeHelper;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import frame.activity.FrameActivity;
import frame.utils.FileUtil;
import frame.utils.MLog;
import frame.utils.ScreenUtil;
import frame.view.alpha.AlphaImageView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TeaBlackboardActivity extends FrameActivity {

    /**
     * Intent extra key read in initIntent. When true, the screen runs in synced class mode: head
     * bar toolbar, record listener, screen kept on and sync entered. It defaults to false.
     */
    public static final String IS_CLASS_DOING_TAG = "IS_CLASS_DOING_TAG";
    /**
     * Intent extra key for a local image path. If that file exists when initWidget runs, the board
     * opens with it as a floating image.
     */
    public static final String IMAGE_PATH = "imagePath";
    private static final String TAG = "TeaBlackboardActivity";
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;
    private boolean isClassDoing;
    private String mImagePath;
    private HandWritingToolView handwritingTool;
    private SyncHandWritingView handWritingView;
    private TextView tvPageNum, tvTitle, tvErrorRefresh, tvTipInfo;
    private ImageView ivBack;
    private AlphaImageView ivAdd;
    private XhGestureFrameLayout gestureGroup;
    private SynHeadBar synHeadBar;
    private TeaDataAssist mTeaDataAssist;
    private LinearLayout llTop, llError;
    private TopShowHideUtil mTopShowHideUtil;
    /**
     * Pixel height from the dp_90 resource. It is passed to TopShowHideUtil on every single tap to
     * animate the top views.
     */
    private int topAnimHeight;
    private TeaListAssist mTeaListAssist;
    private AppCompatImageView mBtnExport;
    private FrameLayout mFlGestureGroup;
    private ProgressBar mProgressBarExport;
    private FrameLayout flExportViewGroup;
    private FloatImageViewGroup mFloatImageViewGroup;
    private StrokesRestoreAssist mStrokesRestoreAssist;
    private MicroRecordManager microRecordManager;
    private MicroRecordManager.IRecordListener iRecordListener;
    /**
     * Loaded export views keyed by page position. Each BlackContentLayout load callback fills it,
     * and the array is cleared at the start of each export.
     */
    private SparseArray<View> mViewExportArray;
    private RecordScrollView recordScrollView;
    /**
     * Blackboard ids whose first image has already gone to the record listener. Only a local image
     * adds its id, so firstAddImage keeps reporting non-local images on that page.
     */
    private Set<String> hasInitIndexSet = new HashSet<>();
    /**
     * Maps an image URL to the key returned by the record listener's onPageImageLoad, so the same
     * key can later be handed to onDeleteImage.
     */
    private HashMap<String, String> imageMap = new HashMap<>();
    private TeaBoardViewModel.IImageAddObserver mImageAddObserver = new TeaBoardViewModel.IImageAddObserver() {
        @Override
        public void onAddImage(List<ImageInfoBean> imageInfoBeans) {
            // Clearing first makes this a full replacement, so a null list leaves the page with no
            // floating images.
            mFloatImageViewGroup.clearAllImage();
            if (imageInfoBeans != null) {
                mFloatImageViewGroup.addImageView(imageInfoBeans);
            }
        }
    };
    /**
     * The work is posted to Utils.sHandler before any view is touched. A failed download shows the
     * error panel. On success, an empty stroke string clears the board; otherwise the strokes are
     * restored and reported to the record listener at the board's record position.
     */
    private TeaBoardViewModel.OnDownloadListener mDownloadListener = (isSuc, blackboardBean, errorMsg) -> {
        Utils.sHandler.post(() -> {
            CommonDialogHelper.getInstance().hideProgress();
            showErrorMsg(!isSuc);
            if (isSuc) {
                String stroke = blackboardBean.getStrokeStr();
                if (TextUtils.isEmpty(stroke)) {
                    handWritingView.clear();
                } else {
                    handWritingView.restoreToImage(blackboardBean.getStrokeStr());
                    if (iRecordListener != null) {
                        iRecordListener.onStrokeLoad(handWritingView.getStrokes(), TeaBoardViewModel.INSTANCE.getRecordPosition(blackboardBean.getId()));
                    }
                }
                // Sent on every successful download, including when the stroke string is empty.
                TeaBoardSendViewModel.getInstance().sendAllStokes(stroke, BlackboardDataConfig.DEFAULT_FORWARD);
            }
        });
    };
    /**
     * Receives page info pushed through TeaBoardViewModel; it is added in initListener and removed
     * in onMyDestroy. Each callback that changes strokes sets force save, so the next
     * checkedToSave writes the page even without local drawing.
     */
    private OnTeaPageInfoHelper.OnPageInfoListener mPageInfoListener = new OnTeaPageInfoHelper.OnPageInfoListener() {
        @Override
        public void restoreRealTimeStrokes(List<Ma> strokePoints) {
            if (mStrokesRestoreAssist != null && handWritingView != null) {
                // Points pass through checkStrokesFull before they are restored, and the data
                // assist's stroke rate is passed along with them.
                mStrokesRestoreAssist.restoreRealTimeStrokes(mStrokesRestoreAssist.checkStrokesFull(strokePoints),
                        handWritingView, mTeaDataAssist.getStrokesRate());
            }
            if (mTeaDataAssist != null) {
                mTeaDataAssist.setForceSave(true);
            }
        }

        @Override
        public void restoreGeometryStrokes(String step) {
            if (mStrokesRestoreAssist != null && handWritingView != null) {
                mStrokesRestoreAssist.restoreGeometryStrokes(handWritingView, step);
            }
            if (mTeaDataAssist != null) {
                mTeaDataAssist.setForceSave(true);
            }
        }

        @Override
        public void restoreTotalStrokes(String stroke) {
            if (handWritingView != null) {
                if (TextUtils.isEmpty(stroke)) {
                    handWritingView.clear();
                } else {
                    handWritingView.restoreToImage(stroke);
                }
            }
            if (mTeaDataAssist != null) {
                mTeaDataAssist.setForceSave(true);
            }
        }

        @Override
        public void restoreAddImage(List<ImageInfoBean> imageInfoBeans) {
            mFloatImageViewGroup.clearAllImage();
            if (imageInfoBeans != null) {
                mFloatImageViewGroup.addImageView(imageInfoBeans);
            }
        }

        @Override
        public void receivedAddOrDeleteSingleImage(SingleImageInfoBean singleImageInfoBean) {
            // A deletion is matched by image URL. After the view changes, the image list is stored
            // and re-sent through saveAndSendChangeAddImage, with add set to the inverse of the
            // delete flag.
            if (singleImageInfoBean.isDelete()) {
                mFloatImageViewGroup.removeImageView(singleImageInfoBean.getImageInfoBean().getImageUrl());
            } else {
                mFloatImageViewGroup.addImageView(singleImageInfoBean.getImageInfoBean());
            }
            saveAndSendChangeAddImage(!singleImageInfoBean.isDelete(), singleImageInfoBean.getImageInfoBean());
        }

        @Override
        public void clearStokes() {
            if (handWritingView != null) {
                mStrokesRestoreAssist.clearStrokes(handWritingView);
            }
            if (mTeaDataAssist != null) {
                mTeaDataAssist.setForceSave(true);
            }
        }

        @Override
        public void restoreGestureInfo(float focusX, float focusY, float scale) {
            if (mTeaDataAssist != null) {
                mTeaDataAssist.setGestureInfo(focusX, focusY, scale, true);
            }
        }

        @Override
        public void setLock(boolean lock) {
            if (synHeadBar != null) {
                synHeadBar.setLocked(lock);
            }
        }

        @Override
        public void checkToSave(Runnable successedCallBack) {
            // Same save order as the button actions: the floating images first, then the page
            // through TeaDataAssist. The success callback runs only inside checkedToSave. The
            // lambda returns null because the callback type expects a return value.
            mFloatImageViewGroup.requestImageSaved(() -> {
                if (mTeaDataAssist != null) {
                    mTeaDataAssist.checkedToSave(successedCallBack);
                }
                return null;
            });
        }

        @Override
        public void notifyData() {
            if (mTeaListAssist != null) {
                mTeaListAssist.dismissPopup();
            }
        }

        @Override
        public void toolConfigChanged(HandWritingToolMoreConfig toolMoreConfig) {
            if (mTeaDataAssist != null) {
                mTeaDataAssist.restoreToolConfig(toolMoreConfig);
            }
        }
    };

    @Override
    public int getLayoutResId() {
        // Big screens get the float layout, which supplies the handwriting_tool_float view used in
        // findView.
        if (ScreenConfig.isBigScreen()) {
            return R.layout.blackboard_tea_main_layout_float;
        }
        return R.layout.blackboard_tea_main_layout;
    }

    @Override
    public void initView() {
        // Order matters here. initIntent sets isClassDoing, which the later steps read.
        // initRecordListener must run before initWidget, because TeaDataAssist receives
        // iRecordListener in its constructor and would otherwise get null. findView must run
        // before initListener and initWidget, which use the views.
        super.initView();
        topAnimHeight = (int) getResources().getDimension(R.dimen.dp_90);
        mTopShowHideUtil = new TopShowHideUtil();
        initIntent();
        if (isClassDoing) {
            initRecordListener();
        }
        findView();
        initListener();
        initWidget();

        // Sync is set up with type 15 and an empty task id. Class mode also clears the task id,
        // enters sync with the screen width and total height, keeps the screen on and sends the
        // enter event.
        PrePareToolManager.prepareSynStatus("", isClassDoing);
        KeepSyncManager.setSynTaskInfo(15, "");
        if (isClassDoing) {
            ClassRoomConfig.getInstance().setTaskId("");
            OnSyncStatusHelper.getInstance().doEnterSyncWithRealInit(new ToolsSyncBean(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenTotalHeight(this), 15, ""));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            OnQuickChoiceEventHelper.getInstance().doSyncEnterEvent(15, "");
            OnSyncStatusHelper.getInstance().doSyncStatus(true);
        }
    }

    @Override
    protected void netWorkChange(boolean netWorkCanUse, int netWorkType) {
        super.netWorkChange(netWorkCanUse, netWorkType);
        // Losing the network during class closes the board through BlackboardTeaManager. Outside
        // class, a network change does nothing here.
        if (!netWorkCanUse && isClassDoing) {
            MLog.d(PARENT_TAG, TAG, "netWorkChange: 上课中无网络，主动退出黑板");
            BlackboardTeaManager.getInstance().close();
        }
    }

    //===========================Field and init===================================


    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            isClassDoing = intent.getBooleanExtra(IS_CLASS_DOING_TAG, false);
            mImagePath = intent.getStringExtra(IMAGE_PATH);
        }
    }

    @Override
    public void onMsgEvent(String flag, Object obj) {
        super.onMsgEvent(flag, obj);
        // Flags not listed below are ignored.
        switch (flag) {
            case "simple_request_get_start":
                //简单同步初始化信息
                TeaBoardSendViewModel.getInstance().sendToolConfigToSimple(handwritingTool.getHandWritingConfig());
                break;
            case "explain_micro_record_status_msg":
                obtainExplainAction(obj);
                break;
            case "simple_teacher_set_answer_crop_image_path"://从相册获取的底图
                HLog.d(TAG, "onMsgEvent: 从相册来的获取的底图");
                // Unchecked cast of the message payload. A null or empty list returns early;
                // otherwise only the first path is used.
                List<String> imageList = (List<String>) obj;
                if (imageList == null || imageList.size() == 0) {
                    return;
                }
                mFloatImageViewGroup.startBlackBoardWithImage(imageList.get(0), true);
                break;
            case "close_explain_merging_strokes":
                String syncStroke = (String) obj;
                // The current strokes, the view size and the gesture state (x, y, zoom) go to the
                // merge helper. The merged result then replaces the board and is broadcast with
                // DEFAULT_FORWARD.
                State state = gestureGroup.getController().getState();
                StrokesMergeHelper strokesMergeHelper = new StrokesMergeHelper(handWritingView.getStrokes(true), handWritingView.getWidth(), handWritingView.getHeight(),
                        state.getX(), state.getY(), state.getZoom());

                strokesMergeHelper.mergeStrokes(syncStroke, mergeStroke -> {
                    handWritingView.restoreToImage(mergeStroke);
                    TeaBoardSendViewModel.getInstance().sendAllStokes(mergeStroke, BlackboardDataConfig.DEFAULT_FORWARD);
                });
                break;
            case "action_prepare_exit_link"://备课中退出的同步
                // Runs the same image-then-page save as a page switch, then asks the manager to
                // auto upload.
                mPageInfoListener.checkToSave(() -> {
                    BlackboardTeaManager.getInstance().checkToAutoUpload();
                });
                break;
            // Exits sync here and sets isDes, so onMyDestroy skips its own sync exit and does not
            // repeat these calls.
            case "prepare_existence_syn"://备课中退出的同步
                OnSyncStatusHelper.getInstance().doSyncStatus(false);
                PrePareToolManager.prepareSynStatus("", false);
                OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(15);
                HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = true;
                isDes = true;
                break;
            case "action_create_callback_suc":
                ScreenshotBean screenshotBean = (ScreenshotBean) obj;
                //黑板保存的背景显示为黑色
                screenshotBean.setColor(ContextCompat.getColor(this, R.color.black));
                ScreenshotManager.startScreenShot(mFlGestureGroup, screenshotBean);
                break;
            case "prepare_tool_class_syn":
                // Any prepared task with a non-empty task id closes this board; an empty id keeps
                // it open.
                if (!"".equals(((PrePareToolAction.PrePareToolTaskModule) obj).getTaskId())) {
                    BlackboardTeaManager.getInstance().close();
                }
                break;
        }
    }

    /**
     * Codes map as follows: 1 binds the explain view, 2 unbinds it, 3 clears, 4 loads explain
     * strokes at the current board's record position, 5 revokes, 6 sets the no-path pen. Other
     * codes do nothing. Every branch is a no-op when iRecordListener is null, which is the case
     * outside class or when the record type is not 1.
     */
    private void obtainExplainAction(Object obj) {
        MicroRecordExplainBean explainBean = (MicroRecordExplainBean) obj;
        switch (explainBean.getCode()) {
            case 1:
                if (iRecordListener != null) {
                    iRecordListener.bindExplainView((MakerHandWritingView) explainBean.getObject());
                }
                break;
            case 2:
                if (iRecordListener != null) {
                    iRecordListener.unbindingExplainView();
                }
                break;
            case 4:
                if (iRecordListener != null) {
                    iRecordListener.onExplainStrokeLoad((String) explainBean.getObject(), TeaBoardViewModel.INSTANCE.getRecordPosition(TeaBoardViewModel.INSTANCE.getCurBlackboardBean().getId()));
                }
                break;
            case 3:
                if (iRecordListener != null) {
                    iRecordListener.onExplainClear();
                }
                break;
            case 5:
                if (iRecordListener != null) {
                    iRecordListener.onExplainRevoke();
                }
                break;
            case 6:
                if (iRecordListener != null) {
                    iRecordListener.setNoPathPen();
                }
                break;
        }
    }

    //======================Lifecycle Methods============================================
    private boolean isDes = false;

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        if (mTeaListAssist != null) {
            mTeaListAssist.clearAll();
        }
        mTopShowHideUtil.clearAll();
        synHeadBar.removeListener();
        if (mTeaDataAssist != null) {
            mTeaDataAssist.clearAll();
        }
        BlackboardTeaManager.getInstance().close();
        TeaBoardViewModel.INSTANCE.setOnDownloadListener(null);
        BlackboardTeaManager.getInstance().removePageChangeListener(mPageChangeListener);
        TeaBoardViewModel.INSTANCE.removePageInfoListener(mPageInfoListener);
        TeaBoardViewModel.INSTANCE.registerImageAddObserver(null);
        // Two-finger rubber is turned back on either way; in class mode, sync is left with the
        // same type 15 used on entry.
        if (!isDes) {
            HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = true;
            if (isClassDoing) {
                OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(15);
                PrePareToolManager.prepareSynStatus("", false);
                OnSyncStatusHelper.getInstance().doSyncStatus(false);
            }
        }
    }

    private void findView() {
        mProgressBarExport = (ProgressBar) findViewById(R.id.progress_bar_export);
        flExportViewGroup = (FrameLayout) findViewById(R.id.fl_export_view_group);
        synHeadBar = (SynHeadBar) findViewById(R.id.synHeadBar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llTop = (LinearLayout) findViewById(R.id.ll_top);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        recordScrollView = (RecordScrollView) findViewById(R.id.record_scrollview);
        gestureGroup = (XhGestureFrameLayout) findViewById(R.id.gesture_group);
        tvTipInfo = (TextView) findViewById(R.id.tv_tip_info);
        mBtnExport = (AppCompatImageView) findViewById(R.id.btn_export);
        mFlGestureGroup = (FrameLayout) findViewById(R.id.fl_gesture_group);
        mFloatImageViewGroup = (FloatImageViewGroup) findViewById(R.id.float_image_view_group);
        // Two toolbars exist: the inline one from the layout and the one inside synHeadBar. Class
        // mode uses the head bar's toolbar and turns off the two-finger rubber. Otherwise the
        // inline toolbar is used, and on big screens the floating one replaces it. In class mode
        // on big screens, the floating toolbar's parent is hidden.
        HandWritingToolView tmpHandwritingTool = findViewById(R.id.handwriting_tool);
        HandWritingToolView handWritingToolSync = synHeadBar.getHandWritingTool();
        if (isClassDoing) {
            handwritingTool = handWritingToolSync;
            handWritingToolSync.setVisibility(View.VISIBLE);
            tmpHandwritingTool.setVisibility(View.GONE);
            HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = false;

            if (ScreenConfig.isBigScreen()) {
                ivBack.setVisibility(View.GONE);
                View view = findViewById(R.id.handwriting_tool_float);
                View parentView = (View) view.getParent();
                parentView.setVisibility(View.GONE);
            }
            mBtnExport.setVisibility(View.GONE);
        } else {
            handwritingTool = tmpHandwritingTool;
            handWritingToolSync.setVisibility(View.GONE);
            tmpHandwritingTool.setVisibility(View.VISIBLE);
            HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = true;

            if (ScreenConfig.isBigScreen()) {
                ivBack.setVisibility(View.GONE);
                tmpHandwritingTool.setVisibility(View.GONE);
                // On big screens the floating tool bar replaces the inline one
                handwritingTool = findViewById(R.id.handwriting_tool_float);
                handwritingTool.setToggleSwitchVisibility(true);
                // The floating toolbar's close action reuses the back button's click handler,
                // which closes through BlackboardTeaManager.
                handwritingTool.registerCloseActivityObserver(v -> ivBack.performClick());
            }
            // Outside class, the export button shows only when permission 118 is granted; in class
            // it is always hidden.
            mBtnExport.setVisibility(!AppPermissionManager.getInstance().hasPermission(118) ? View.GONE : View.VISIBLE);
        }
        handwritingTool.setTakePhotoBtnVisibility(!isClassDoing);
        // Photo add is offered only outside class. With 6 images already on the page, it stops
        // with a toast (5 still proceeds). It also stops while an unconfirmed floating image
        // exists. Otherwise the gallery opens with a one-image selection limit.
        handwritingTool.registerTakePhotoObserver(() -> {
            int count = TeaBoardViewModel.INSTANCE.getCurBlackboardBeanImageCount();
            HLog.d(TAG, "findView: 已有图片" + count + "张");
            if (count >= 6) {
                ToastUtils.showShort("每页最多6张图哦~");
                return;
            }
            if (mFloatImageViewGroup.hasFloatingImageView() != null) {
                ToastUtils.showShort("先确认已有图片后再继续添加哦~");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("max_selected_image_count", 1);
            intent.putExtra("from_type", 1);
            XHActivityUtil.startActivity(TeaBlackboardActivity.this, ImageGalleryActivity.class, intent);
        });
        handWritingView = (SyncHandWritingView) findViewById(R.id.hand_writing_view);
        tvPageNum = (TextView) findViewById(R.id.tv_page_num);
        ivAdd = (AlphaImageView) findViewById(R.id.iv_add);
        ivAdd = (AlphaImageView) findViewById(R.id.iv_add);
        llError = (LinearLayout) findViewById(R.id.ll_error);
        tvErrorRefresh = (TextView) findViewById(R.id.tv_error_refresh);
    }

    private void initWidget() {
        HLog.d(TAG, "phoenix initWidget: ");
        if (isClassDoing) {
            llTop.setVisibility(View.GONE);
            synHeadBar.setVisibility(View.VISIBLE);
            tvTipInfo.setVisibility(View.GONE);
        } else {
            llTop.setVisibility(View.VISIBLE);
            synHeadBar.setVisibility(View.GONE);
            if (UpClassStateHelper.isEndUpClass()) {
                tvTipInfo.setVisibility(View.VISIBLE);
            } else {
                tvTipInfo.setVisibility(View.GONE);
            }
        }
        // Both toolbars start with a white pen, whichever one is active.
        synHeadBar.setSendLockEvent(false);
        synHeadBar.getHandWritingTool().setDefaultPenColor(InitialPenColor.COLOR_FFFFFF);
        handwritingTool.setDefaultPenColor(InitialPenColor.COLOR_FFFFFF);

        // The add-page button starts enabled only when the view model allows another board.
        ivAdd.setEnabled(TeaBoardViewModel.INSTANCE.canCreateNewBoard());
        handwritingTool.setHandWritingView(handWritingView);
        mTeaListAssist = new TeaListAssist();
        // TeaDataAssist receives iRecordListener, which is null outside class or when
        // micro-recording is not needed.
        mTeaDataAssist = new TeaDataAssist(tvPageNum, ivAdd, gestureGroup, handWritingView,
                handwritingTool, mFloatImageViewGroup, mFlGestureGroup, iRecordListener, recordScrollView);
        mTeaDataAssist.setTraceElimination(isClassDoing);
        mStrokesRestoreAssist = new StrokesRestoreAssist();
        synHeadBar.setLocked(TeaBoardViewModel.INSTANCE.isLock());
        mFloatImageViewGroup.registerFloatImageViewObserver(new IFloatImageViewObserver() {
            @Override
            public void addOrDeleteImage(boolean add, ImageInfoBean data, Bitmap bitmap) {
                handWritingView.setCanDraw(true);
                if (mTeaDataAssist != null) {
                    mTeaDataAssist.setForceSave(true);
                }
                if (TextUtils.isEmpty(data.getImageUrl())) {
                    return;
                }

                saveAndSendChangeAddImage(add, data);

                if (iRecordListener != null && add && bitmap != null) {
                    Rect rect = new Rect();
                    // The record rect is built from the image's left, top, width and height. For
                    // example, left 100, top 50, width 200 and height 150 give Rect(100, 50, 300,
                    // 200). The returned key is stored under the URL for a later delete.
                    rect.set(data.getLeft(), data.getTop(), data.getLeft() + data.getWidth(), data.getTop() + data.getHeight());
                    String imageKey = iRecordListener.onPageImageLoad(bitmap, rect, TeaBoardViewModel.INSTANCE.getRecordPosition(TeaBoardViewModel.INSTANCE.getCurBlackboardBean().getId()));
                    imageMap.put(data.getImageUrl(), imageKey);
                }
            }

            @Override
            public void floatImageAdded(boolean add, String imageUrl) {
                // Drawing stays off while an image is floating. When add is true, the key stored
                // for this URL (null if none was stored) is passed to onDeleteImage at the current
                // board's record position.
                handWritingView.setCanDraw(false);
                if (!add) {
                    return;
                }
                if (iRecordListener != null) {
                    String imageKey = imageMap.get(imageUrl);
                    iRecordListener.onDeleteImage(imageKey, TeaBoardViewModel.INSTANCE.getRecordPosition(TeaBoardViewModel.INSTANCE.getCurBlackboardBean().getId()));
                }
            }

            @Override
            public void firstAddImage(FrameLayout.LayoutParams layoutParams, Bitmap bitmap, String imageUrl, boolean isLocalImage) {
                String blackboardId = TeaBoardViewModel.INSTANCE.getCurBlackboardBean().getId();
                // This reports at most once per board, and only after a local image, since only
                // that case records the id. The rect comes from the layout params' margins plus
                // width and height, and the index comes from getCurPosition.
                if (iRecordListener != null && !hasInitIndexSet.contains(blackboardId)) {
                    if (isLocalImage) {
                        hasInitIndexSet.add(blackboardId);
                    }
                    Rect rect = new Rect();
                    rect.set(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.width + layoutParams.leftMargin, layoutParams.height + layoutParams.topMargin);
                    String imageKey = iRecordListener.onPageImageLoad(bitmap, rect, TeaBoardViewModel.INSTANCE.getCurPosition());
                    imageMap.put(imageUrl, imageKey);
                }
            }
        });

        HLog.d(TAG, "phoenix initWidget: mImagePath=" + mImagePath + " isFileExist？=" + FileUtil.isFileExist(mImagePath));
        if (FileUtil.isFileExist(mImagePath)) {
            mFloatImageViewGroup.startBlackBoardWithImage(mImagePath);
        }
    }

    /**
     * Reads the whole current image list from the group and stores it in the view model for
     * upload. It then sends only the single changed image, with its delete flag set to the inverse
     * of add.
     */
    private void saveAndSendChangeAddImage(boolean add, ImageInfoBean data) {
        List<ImageInfoBean> addImageList = mFloatImageViewGroup.getAddImageList();
        HLog.d(TAG, "addOrDeleteImage: 添加的图片发生了变化 isAdded=" + add + " size=" + addImageList.size());
        TeaBoardViewModel.INSTANCE.setUploadImageList(addImageList);
        TeaBoardSendViewModel.getInstance().sendAddOrDeleteSingleImage(new SingleImageInfoBean(data, !add), BlackboardDataConfig.DEFAULT_FORWARD);
    }

    private void initListener() {
        synHeadBar.setListener(new SynHeadBar.Listener() {
            @Override
            public void onSynClose() {
                // In class, if the last synced task is a material task on the same desktop as the
                // class, closing jumps back to that task's sync by message. Every other case
                // closes the board.
                String classRoomId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
                String taskId = ClassRoomConfig.getInstance().getLastSynTaskId();
                TaskDetail task = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
                if (isClassDoing && task != null && DeskTopTaskHelper.isMaterial((int) task.getTaskType())
                        && TextUtils.equals(classRoomId, task.getDesktopId())) {
                    HLog.d(TAG, "黑板退出后，进入之前的材料同步taskDetail: " + task);
                    ContextMessage.sendMsg("prepare_tool_jump_syn", task);
                } else {
                    BlackboardTeaManager.getInstance().close();
                }
            }

            @Override
            public void onQuitDialogDismiss() {

            }

            @Override
            public void onLockChange(boolean islock) {
                TeaBoardViewModel.INSTANCE.setLockStatus(islock);
            }
        });
        ivBack.setOnClickListener(v -> {
            BlackboardTeaManager.getInstance().close();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Quick clicks are filtered out, but tracking runs on every click. After the image and
        // page saves, a new board is created and the record index advanced. The new board is
        // selected only when creation returned one.
        ivAdd.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                mFloatImageViewGroup.requestImageSaved(() -> {
                    if (mTeaDataAssist != null) {
                        mTeaDataAssist.checkedToSave(() -> {
                            final BlackboardBean blackboardBean = TeaBoardViewModel.INSTANCE.createBlackboard();
                            TeaBoardViewModel.INSTANCE.addBlackboardRecordIndex();
                            if (blackboardBean != null) {
                                TeaBoardViewModel.INSTANCE.chooseBlackboard(blackboardBean);
                            }
                        });
                    }
                    return null;
                });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The page list popup opens only after the current page has been saved.
        tvPageNum.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                mFloatImageViewGroup.requestImageSaved(() -> {
                    if (mTeaDataAssist != null) {
                        mTeaDataAssist.checkedToSave(() -> {
                            if (mTeaListAssist != null) {
                                mTeaListAssist.showPageListPopup(getContentView(), mFlGestureGroup);
                            }
                        });

                    }
                    return null;
                });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvErrorRefresh.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (mTeaDataAssist != null) {
                    mTeaDataAssist.refreshBlackboard();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        TeaBoardViewModel.INSTANCE.setOnDownloadListener(mDownloadListener);
        TeaBoardViewModel.INSTANCE.addPageInfoListener(mPageInfoListener);

        TeaBoardViewModel.INSTANCE.registerImageAddObserver(mImageAddObserver);
        BlackboardTeaManager.getInstance().addPageChangeListener(mPageChangeListener);

        // Returns true in both modes, but only outside class does back close the board.
        addBackInterpolator(() -> {
            MLog.d(PARENT_TAG, TAG, "initListener: addBackInterpolator");
            if (!isClassDoing) {
                BlackboardTeaManager.getInstance().close();
            }
            return true;
        });
        gestureGroup.getController().setOnGesturesListener(new GestureController.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // Each tap toggles the title, head bar, top bar and tip views between shown and
                // hidden.
                mTopShowHideUtil.setShowHideTop(new View[]{tvTitle, synHeadBar, llTop, tvTipInfo}, !mTopShowHideUtil.isShow(), topAnimHeight);
                return super.onSingleTapUp(event);
            }
        });
        llError.setOnClickListener(v -> {
            // Tapping the error panel downloads the current board's strokes again; the result
            // returns through mDownloadListener.
            TeaBoardViewModel.INSTANCE.downloadStroke(TeaBoardViewModel.INSTANCE.getCurBlackboardBean());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mBtnExport.setOnClickListener(v -> {
            mFloatImageViewGroup.requestImageSaved(() -> {
                if (mTeaDataAssist != null) {
                    mTeaDataAssist.checkedToSave(this::exportToPdf);
                }
                return null;
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Resets progress to zero with the given max and makes the bar visible.
     */
    private void setProgressBarExport(int max) {
        if (mProgressBarExport != null) {
            mProgressBarExport.setMax(max);
            mProgressBarExport.setProgress(0);
            mProgressBarExport.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for confirmation first. On confirm, an offscreen BlackContentLayout sized like the
     * handwriting view is built for each board. Loaded views are collected by position, and once
     * all boards have loaded the collection is converted to a PDF.
     */
    private void exportToPdf() {
        CommonNewInstanceDialogHelper dialogHelper = CommonNewInstanceDialogHelper.getInstance();
        dialogHelper.setMsgContent("确定导出PDF?").setFirstButtonText("取消").setSecButtonText("确定")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        dialogHelper.dissmissDialog();
                        if (mViewExportArray == null) {
                            mViewExportArray = new SparseArray<>();
                        } else {
                            mViewExportArray.clear();
                        }
                        flExportViewGroup.removeAllViews();
                        List<BlackboardBean> blackboardBeanList = TeaBoardViewModel.INSTANCE.getBlackboardBeanList();
                        if (blackboardBeanList != null) {
                            CommonDialogHelper.getInstance().showProgress();
                            final int blackboardBeanListSize = blackboardBeanList.size();
                            // The max is boards times two plus one: 3 boards give 7. Each page
                            // load sets progress to the board count (3), and the PDF progress
                            // callback then sets its own value.
                            setProgressBarExport(blackboardBeanListSize * 2 + 1);
                            for (BlackboardBean blackboardBean : blackboardBeanList) {
                                final BlackContentLayout contentLayout = new BlackContentLayout(TeaBlackboardActivity.this);
                                flExportViewGroup.addView(contentLayout, new ViewGroup.LayoutParams(handWritingView.getWidth(), handWritingView.getHeight()));
                                contentLayout.chooseBlackboard(blackboardBean)
                                        .setMOnLoadSuccess((position, isSuc, resource) -> {
                                            mViewExportArray.put(position, resource);
                                            mProgressBarExport.setProgress(blackboardBeanListSize);
                                            HLog.d(TAG, "secButtonClick: blackboardBeanListSize=" + blackboardBeanListSize + " mViewExportArray.size()=" + mViewExportArray.size());
                                            // Because a SparseArray keyed by position is used, a
                                            // repeated position overwrites its entry rather than
                                            // adding to the count.
                                            if (mViewExportArray.size() == blackboardBeanListSize) {
                                                ExportPdfHelper.INSTANCE.viewToPdf(mViewExportArray, (i) -> {
                                                    mProgressBarExport.setProgress(i);
                                                    return null;
                                                }, () -> {
                                                    CommonDialogHelper.getInstance().hideProgress();
                                                    flExportViewGroup.removeAllViews();
                                                    return null;
                                                }, (file) -> {
                                                    // Both outcome callbacks hide the dialog and drop
                                                    // the offscreen layouts; only this one also hides
                                                    // the progress bar.
                                                    CommonDialogHelper.getInstance().hideProgress();
                                                    mProgressBarExport.setVisibility(View.GONE);
                                                    flExportViewGroup.removeAllViews();
                                                    return null;
                                                });
                                            }
                                            return null;
                                        });
                            }
                        }
                    }
                }).show();
    }

    //===========================Observe Methods===========================================
    private OnPageChangeHelper.OnPageChangeListener mPageChangeListener = new OnPageChangeHelper.OnPageChangeListener() {

        @Override
        public void onForceClose() {
            MLog.d(PARENT_TAG, TAG, "onForceClose: ");
            finish();
        }

        @Override
        public void onClose(Runnable closedCallBack) {
            MLog.d(PARENT_TAG, TAG, "onClose: ");
            if (isClassDoing) {
                stopMicroRecord();
            }
            mFloatImageViewGroup.requestImageSaved(() -> {
                if (mTeaDataAssist != null) {
                    mTeaDataAssist.checkedToSave(() -> {
                        closedCallBack.run();
                        finish();
                    });
                }
                return null;
            });

        }
    };

    private void showErrorMsg(boolean isShow) {
        llError.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HLog.d(TAG, "phoenix onDestroy");
    }

    /**
     * Recording is set up only when the screen record type is 1, with fixed task id "0000" and the
     * micro-record path. The listener built here forwards each event to microRecordManager.
     */
    private void initRecordListener() {
        if (!needMicroRecordForSync()) {
            Log.d(TAG, "startMicroRecordForSync false");
            return;
        }
        String microRecordDir = FilePathUtil.getMicroRecordPath();
        String taskId = "0000";
        Log.d(TAG, "taskId: courseRootDir:" + microRecordDir);

        microRecordManager = new MicroRecordManager(null, taskId, microRecordDir);
        iRecordListener = new MicroRecordManager.IRecordListener() {
            @Override
            public void bindExplainView(MakerHandWritingView makerHandWritingView) {
                Log.d(TAG, "黑板 bindExplainView: makerHandWritingView： " + makerHandWritingView);
                microRecordManager.binderExplainHandWritingView(makerHandWritingView);
                // The explain layer is marked active after binding; unbinding marks it inactive
                // and restores the main view state.
                microRecordManager.recordExplainLayerAction(true);
            }

            @Override
            public void unbindingExplainView() {
                Log.d(TAG, "黑板 unbindingExplainView: ");
                microRecordManager.recordExplainHandWritingViewClear();
                microRecordManager.unbindingExplainHandWritingView();
                microRecordManager.recordExplainLayerAction(false);
                microRecordManager.restoreHandWritingViewStatus();
            }

            @Override
            public void onExplainStrokeLoad(String stroke, int index) {
                // Any previous explain strokes are cleared from the record before the new ones are
                // recorded at the given index.
                microRecordManager.recordExplainHandWritingViewClear();
                Log.d(TAG, "黑板 " + "onDraftStrokeLoad stroke: " + stroke + " \n 索引pageIndex： " + index);
                microRecordManager.recordExplainStroke(stroke, index);
            }

            @Override
            public void onExplainClear() {
                Log.d(TAG, "黑板 onExplainClear");
                microRecordManager.recordExplainHandWritingViewClear();
            }

            @Override
            public void onExplainRevoke() {
                Log.d(TAG, "黑板 onExplainRevoke");
                microRecordManager.recordeExplainRevoke();
            }

            @Override
            public void onDataInit() {
                Log.d(TAG, "黑板 onDataInit isRecording: " + microRecordManager.isRecording());
                // Recording starts only once; later data-init calls while recording return early.
                if (microRecordManager.isRecording()) {
                    return;
                }
                microRecordManager.startRecord();
            }

            @Override
            public void onStrokeLoad(String strokes, int index) {
                Log.d(TAG, "黑板 onStrokeLoad ： " + strokes);
                microRecordManager.recordStroke(strokes, index);
            }

            @Override
            public void onHandWritingChange(MakerHandWritingView makerHandWritingView) {
                Log.d(TAG, "黑板 onHandWritingChange" + makerHandWritingView);
                microRecordManager.binderHandWritingView(makerHandWritingView);
            }

            @Override
            public void onPageChange(int index) {
                Log.d(TAG, "黑板 onPageChange " + "pageIndex:" + index);
                microRecordManager.recordPageChange(index);
            }

            @Override
            public void onScaleChange(float ratioX, float raitoY, float scale, int index) {
                Log.d(TAG, "黑板" + "onScaleChange " + "ratioX:" + ratioX + " ratioY:" + raitoY + " scale:" + scale + " index:" + index);
                // The index is only logged; the scale is recorded without it.
                microRecordManager.recordPageScale(ratioX, raitoY, scale);
            }

            @Override
            public void onClearStroke(boolean isClear) {
                microRecordManager.recordHandWritingViewClear();
            }

            @Override
            public void setNoPathPen() {
                microRecordManager.setNoPathPenStatus();
            }

            @Override
            public String onPageImageLoad(Bitmap mBitmap, Rect mRect, int index) {
                return microRecordManager.recordImage(mBitmap, mRect, index);
            }

            @Override
            public void onDeleteImage(String key, int index) {
                microRecordManager.deleteImage(key, index);
            }

            @Override
            public void recordRevoke() {
                microRecordManager.recordRevoke();
            }
        };
    }

    /**
     * Stops only when a manager exists and is recording. The progress dialog is turned off and no
     * completion callback is passed.
     */
    public void stopMicroRecord() {
        if (needStopAndSaveMicroRecord()) {
            microRecordManager.setShowProgressDialog(false);
            microRecordManager.stopRecord(null);
        }
    }

    /**
     * True only when ScreenRecordManager reports record type 1.
     */
    protected boolean needMicroRecordForSync() {
        return ScreenRecordManager.getInstance().getRecordType() == 1;
    }

    private boolean needStopAndSaveMicroRecord() {
        return microRecordManager != null && microRecordManager.isRecording();
    }
}
