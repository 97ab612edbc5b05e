/*
 * Shows one page of a synchronized image pager: a background image decoded to a size derived from
 * the parent, inside a zoomable gesture frame, with two handwriting layers over it (a lower layer
 * and an upper scratch-paper layer). setContent starts a load whose path depends on the role code
 * set in the constructor; on success setSizeByBitmap sizes the views, posts the default gesture
 * state and replays strokes that arrived before the image was decoded. Gesture changes become
 * position ratios and a zoom in the shared mScaleInfoBean and, unless scaleTo caused them, go out
 * over the sync channel. Pen motion, geometry and area edits from both layers are forwarded the
 * same way, gated by role.
 */
package com.xh.synchronous.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.GestureControllerForPager;
import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.glide.transformat.AppointBitmapWidthToFixedWidthTransformation;
import com.xh.business_module.glide.transformat.BaseBitmapTransformation;
import com.xh.business_module.glide.transformat.ScaleBitmapByLimitWidthTransformation;
import com.xh.business_module.pushmsgservice.HandWritingIntentService;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.bean.SynSimpleImageRatioBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.utils.HandActionTypeUtils;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.inter.ILoadSuccessObserver;
import com.xh.comm.utils.CalculateBitmapUtils;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.XhGestureFrameLayout;
import com.xh.sync_module.R;
import com.xh.synchronous.base.SynStokesChangeBean;
import com.xh.synchronous.manager.ImageStateListener;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;
import frame.view.LoadImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the click listener so that, after a failed load, this view can register itself on the
 * loading view and a tap reruns setContent.
 */
public class SynImagePagerViewGroup extends FrameLayout implements View.OnClickListener {

    private static final String TAG = SynImagePagerViewGroup.class.getSimpleName();

    private XhGestureFrameLayout mGestureFrameLayout;

    /**
     * Lower handwriting layer: visible from the start, returned by getHandWritingView, and the
     * target of drawing, restores and clearing while the scratch paper is hidden.
     */
    private SyncHandWritingView mHandWritingLower;

    /**
     * Upper scratch-paper layer: starts INVISIBLE and is shown only through
     * setScratchPaperVisible(true).
     */
    private SyncHandWritingView mHandWritingUpper;

    private LoadImageView mLoadImageView;

    private ILoadSuccessObserver mLoadSuccessObserver;

    /**
     * Parent size passed in at construction; it is the base for the decode size, the ratio bean,
     * the horizontal centering offset and the sizes sent with area and geometry strokes.
     */
    private int mParentWidth;
    private int mParentHeight;

    private ImageView mIvBackground;
    /**
     * Last requested image path and stroke strings, kept so onClick, setImageRatioBean and
     * setContentBySelf can reload the same content.
     */
    private String mBgImagePath;
    private String mStrokesFirst;
    private String mStrokesSecond;

    /**
     * Decoded image size; zero until the first load sets it, and restoreAllStokes treats zero as
     * "no image yet". Both fields are volatile because the teacher path writes them from a
     * transformation callback rather than from the success callback.
     */
    private volatile int mDecodeImageWidth;
    private volatile int mDecodeImageHeight;

    /**
     * Decoded size as a fraction of the parent size. The teacher path computes it after each load;
     * the student path reads it to choose the decode size, and while it is null under a lock the
     * student path does not load at all.
     */
    private SynSimpleImageRatioBean mImageRatioBean;

    // 图片居中时单侧的水平偏移
    private float mWidthOffset;
    /**
     * Content container sized to the decoded image; also returned as the thumbnail view.
     */
    private FrameLayout mFlImageContent;

    private ImageStateListener stateListener;

    /**
     * Set only through the setSelected override below; sendScale and sendScale2 send nothing while
     * it is false.
     */
    boolean isSelected;

    /**
     * True from setContent until a load succeeds. While true, onStateChanged neither stores nor
     * sends state, and scaleTo keeps the scale bean for role 3.
     */
    private boolean isDownloading;

    /**
     * Starts true. Role 1 uses it in firstFitImageToWidth to do the centered fit once, role 2 uses
     * it in onStateChanged to skip sending the first change, and role 3 uses it in scaleTo.
     */
    private boolean mIsFirstOpen = true;
    /**
     * Shared scale record holding the page index, the position ratios and the zoom; it is what
     * sendScale transmits. scaleTo can set it to null for role 3, which is why most readers check
     * it for null.
     */
    private SynScaleInfoBean mScaleInfoBean = new SynScaleInfoBean();

    private String mTaskId;
    private int mUserRole;
    private int mIndex;
    private int mImageSize;

    private SimpleAnswerUrlBean mAnswerUrlBean;
    private boolean mIsMaterial;
    /**
     * Whole-page stroke strings received before the image size was known; replayed and cleared
     * once a load succeeds.
     */
    private String allStrokes;
    private String allDraftStrokes;
    /**
     * True when the last restored upper-layer stroke string yielded a size in
     * restoreRemarkAndScratchStrokes.
     */
    private boolean mHasScratchPaper;
    private boolean mScratchPaperVisible;
    /**
     * Set from outside while the list scrolls; onStateChanged ignores gesture changes while it is
     * true.
     */
    private boolean scrolling;
    /**
     * One geometry-stroke record shared by both layers and created on the first geometry save;
     * later saves only replace its strokes.
     */
    private Gs mGs;

    public SynImagePagerViewGroup(Context context, int index, int parentWidth, int parentHeight, String taskId, boolean isMaterial,
                                  ILoadSuccessObserver loadSuccessObserver, int imageSize) {
        super(context);
        this.mTaskId = taskId;
        this.mIndex = index;
        this.mParentWidth = parentWidth;
        this.mParentHeight = parentHeight;
        this.mIsMaterial = isMaterial;
        this.mLoadSuccessObserver = loadSuccessObserver;
        this.mImageSize = imageSize;
        // Role code from the client type: teacher client and assistant gives 5 on the simple app,
        // else 4; teacher client and not assistant gives 2 on the simple app, else 1; any other
        // client gives 3. For example, a teacher client that is not an assistant on the simple app
        // gets 2.
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            if (RoleJudgmentHelper.getInstance().isAssistant()) {
                mUserRole = RoleJudgmentHelper.getInstance().isSimpleApp() ? 5 : 4;
            } else {
                mUserRole = RoleJudgmentHelper.getInstance().isSimpleApp() ? 2 : 1;
            }
            // The simple-app and material flags are written into the scale bean only on the
            // teacher client; on other clients they keep the bean's defaults.
            mScaleInfoBean.setS(RoleJudgmentHelper.getInstance().isSimpleApp());
            mScaleInfoBean.setM(mIsMaterial);
        } else {
            mUserRole = 3;
        }
        HLog.d(TAG, "setDrawEnable: mUserRole=" + mUserRole);

        // Runs last because setListener and enableGesture inside initView read mUserRole.
        initView(context);
    }

    private void initView(Context context) {

        // The bean's index is what scaleTo compares with mIndex before applying a scale.
        mScaleInfoBean.setIndex(mIndex);

        // Inflates the layout into this group, so the findViewById calls that follow find its
        // children.
        inflate(context, R.layout.layout_syn_image_pager_view_group, this);

        mGestureFrameLayout = findViewById(R.id.touch_view_group);
        mFlImageContent = findViewById(R.id.fl_content);
        mLoadImageView = findViewById(R.id.liv_loading);
        mIvBackground = findViewById(R.id.iv_syn_image_pager_background);
        mHandWritingUpper = findViewById(R.id.hand_writing_syn_teacher_upper);
        mHandWritingLower = findViewById(R.id.hand_writing_syn_teacher_lower);

        // 初始化的时候没内容，手势禁用
        enableGesture(false);

        mHandWritingUpper.setVisibility(INVISIBLE);
        mHandWritingLower.setVisibility(VISIBLE);

        // A single tap broadcasts a message naming this class unless the QR-code flag is set, then
        // returns the default result so other tap handling is unaffected.
        mGestureFrameLayout.getController().setOnGesturesListener(new GestureController.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent event) {

                //将当前对象传递，主要是为了判断是在哪里往屏上贴图
                if (!ScreenConfig.isShowWxQrCode()) {
                    ContextMessage.sendMsg("image_note_click", TAG);
                }
                return super.onSingleTapUp(event);
            }
        });

        SimpleCommonUtils.closeHardware(mGestureFrameLayout, mImageSize);

        // Both layers start without drawing; setDrawEnable turns drawing on for roles 1 and 2 once
        // an image has loaded.
        mHandWritingLower.setCanDraw(false);
        mHandWritingUpper.setCanDraw(false);

        setListener();
    }

    public int getIndex() {
        return mIndex;
    }

    public boolean isHasScratchPaper() {
        return mHasScratchPaper;
    }

    public boolean isScratchPaperVisible() {
        return mScratchPaperVisible;
    }

    /**
     * 显示或隐藏草稿纸（上层笔迹控件）
     *
     * @param scratchPaperVisible
     */
    public void setScratchPaperVisible(boolean scratchPaperVisible) {
        // The flag is stored first so getCurrentWriteHandWritingView and the geometry and area
        // restores switch to the upper layer.
        mScratchPaperVisible = scratchPaperVisible;
        mHandWritingUpper.handleEditable();

        mHandWritingLower.handleEditable();

        // Only the lower layer's drawing is changed below; the upper layer keeps whatever
        // setDrawEnable last gave it.
        mHandWritingUpper.setVisibility(scratchPaperVisible ? VISIBLE : INVISIBLE);
        // 如果显示草稿纸了，就不能画下面的笔迹
        if (scratchPaperVisible) {
            getHandWritingView().setCanDraw(false);
        } else {
            // When the scratch paper is hidden, only roles 1 and 2 get drawing back on the lower
            // layer.
            getHandWritingView().setCanDraw(mUserRole == 1 || mUserRole == 2);
        }
    }

    @Override
    public void onClick(View v) {
        // Used as the retry handler after a failed load; it reruns the whole setContent with the
        // stored path and strokes, and does nothing if no path was ever stored.
        if (!TextUtils.isEmpty(mBgImagePath)) {
            setContent(mBgImagePath, mStrokesFirst, mStrokesSecond);
        }
        // Reports the click to the analytics helper after the retry has started.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void enableGesture(boolean enable) {
        // Roles 1 and 2 skip both branches, so their gesture settings never change here.
        if (mUserRole != 1 && mUserRole != 2) {
            if (enable) {
                mGestureFrameLayout.getController().getSettings().enableGestures();
            } else {
                mGestureFrameLayout.getController().getSettings().disableGestures();
            }
        }
    }

    public void setContent(String bgImagePath, String stokeFirst, String stokeSecond) {
        HLog.d(TAG, "setContent: bgImagePath=" + bgImagePath);
        // The loading state is set before the empty check, so an empty path leaves the indicator
        // in the loading state and keeps the previously stored path and strokes.
        mLoadImageView.setLoadType(LoadImageView.LoadType.LOADING);

        if (TextUtils.isEmpty(bgImagePath)) {
            return;
        }

        mBgImagePath = bgImagePath;
        mStrokesFirst = stokeFirst;
        mStrokesSecond = stokeSecond;
        // Marks the load as running so gesture changes during loading are neither stored nor sent.
        isDownloading = true;

        // Both views stay hidden until the default-layout block posted in setCommonLayout makes
        // them visible.
        mIvBackground.setVisibility(INVISIBLE);
        mGestureFrameLayout.setVisibility(INVISIBLE);

        // Only role 1 takes the teacher load; every other role, including 2, takes the student
        // load.
        if (mUserRole == 1) {
            loadTeaImageContent();
        } else {
            loadStuImageContent();
        }
    }

    private void loadStuImageContent() {
        HLog.d(TAG, "loadStuImageContent: mImageRatioBean=" + mImageRatioBean + " index=" + mIndex);
        // When locked with no ratio, the observer is told the load succeeded, but nothing is
        // decoded and the decode size stays as it was.
        if (SynHeadBar.isLock() && mImageRatioBean == null) {
            if (mLoadSuccessObserver != null) {
                //没有比例，但是也算成功吧，老师锁的，但是没获取到老师的比例
                mLoadSuccessObserver.onImageLoadSuccess();
            }
            HLog.d(TAG, "loadStuImageContent: 被锁着，而且没有老师缩放信息...那就去问老师要最新的数据吧...");
            return;
        }

        // Without a ratio the image is decoded at the parent size; with one, each side is scaled.
        // For example, parent 1000x600 and ratios 0.8 and 1.2 give 800x720.
        if (mImageRatioBean == null) {
            mDecodeImageWidth = mParentWidth;
            mDecodeImageHeight = mParentHeight;
        } else {
            mDecodeImageWidth = (int) (mParentWidth * mImageRatioBean.getImageWidthRatio());
            mDecodeImageHeight = (int) (mParentHeight * mImageRatioBean.getImageHeightRatio());
        }

        // The transformation fits the bitmap to mDecodeImageWidth; DiskCacheStrategy.DATA caches
        // the source data rather than the transformed result.
        SmartGlideUtil.getInstance().loadImage(mBgImagePath, DiskCacheStrategy.DATA, new AppointBitmapWidthToFixedWidthTransformation(mBgImagePath, mDecodeImageWidth, null),
                new ILoadResultObserver() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap, Object... objs) {
                        mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                        mLoadImageView.setClickable(false);
                        mLoadImageView.setOnClickListener(null);
                        isDownloading = false;
                        setSizeByBitmap(bitmap);
                        // Strokes are restored right away as well as in the block that
                        // setSizeByBitmap posts; since this code runs first, it is what replays
                        // and clears the buffered whole-page strokes, and the posted block then
                        // finds them null.
                        restoreRemarkAndScratchStrokes(mStrokesFirst, mStrokesSecond);
                        if (mLoadSuccessObserver != null) {
                            mLoadSuccessObserver.onImageLoadSuccess();
                        }
                        //解决接收到总笔迹但是图片还没加载出来的情况
                        if (allStrokes != null) {
                            RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(mHandWritingLower, allStrokes, mDecodeImageWidth, mDecodeImageHeight);
                            allStrokes = null;
                        }
                        //解决接收到总草稿笔迹但是图片还没加载出来的情况
                        if (allDraftStrokes != null) {
                            RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(mHandWritingUpper, allDraftStrokes, mDecodeImageWidth, mDecodeImageHeight);
                            allDraftStrokes = null;
                        }
                    }

                    @Override
                    public void onLoadFailed(String errorMessage) {
                        // Failure shows a hint, switches the indicator to the fail state and makes
                        // it clickable with this view as listener, so a tap calls onClick and
                        // retries.
                        ToastUtils.showShort("加载失败，点击重新加载图片!");
                        HLog.d(TAG, "onLoadFailed: 加载失败，点击重新加载图片");
                        mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                        mLoadImageView.setClickable(true);//允许点击
                        mLoadImageView.setOnClickListener(SynImagePagerViewGroup.this);

                    }
                });
    }

    private void loadTeaImageContent() {
        // The teacher path limits the bitmap to the parent width, and the transformation reports
        // the scaled size through the observer before the success callback reads it.
        SmartGlideUtil.getInstance().loadImage(mBgImagePath, DiskCacheStrategy.DATA,
                new ScaleBitmapByLimitWidthTransformation(mBgImagePath, mParentWidth, false, new BaseBitmapTransformation
                        .IOriginalBitmapLoadObserver() {
                    @Override
                    public void onOriginalWidthAndHeight(int originalWidth, int originalHeight, int scaledWidth, int scaledHeight) {
                        // These writes must happen before onLoadSuccess, because the ratio bean
                        // and the layout below are computed from them.
                        mDecodeImageWidth = scaledWidth;
                        mDecodeImageHeight = scaledHeight;
                    }
                }),
                new ILoadResultObserver() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap, Object... objs) {
                        mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                        mLoadImageView.setOnClickListener(null);
                        mLoadImageView.setClickable(false);

                        isDownloading = false;

                        // The ratio is the decoded size over the parent size. For example, parent
                        // 1000x600 and a scaled image of 1000x1500 give 1.0 and 2.5; an existing
                        // bean is updated in place instead of replaced.
                        if (mImageRatioBean == null) {
                            mImageRatioBean = new SynSimpleImageRatioBean(mDecodeImageWidth * 1.0f / mParentWidth, mDecodeImageHeight * 1.0f / mParentHeight);
                        } else {
                            mImageRatioBean.setImageWidthRatio(mDecodeImageWidth * 1.0f / mParentWidth);
                            mImageRatioBean.setImageHeightRatio(mDecodeImageHeight * 1.0f / mParentHeight);
                        }

                        setSizeByBitmap(bitmap);

                        if (mLoadSuccessObserver != null) {
                            mLoadSuccessObserver.onImageLoadSuccess();
                        }
                    }

                    @Override
                    public void onLoadFailed(String errorMessage) {
                        ToastUtils.showShort("加载失败，点击重新加载图片!");
                        HLog.d(TAG, "onLoadFailed: 加载失败，点击重新加载图片");
                        mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                        mLoadImageView.setClickable(true);//允许点击
                        mLoadImageView.setOnClickListener(SynImagePagerViewGroup.this);
                    }
                });
    }

    private void setSizeByBitmap(Bitmap bitmap) {
        // 更新容器的大小
        mIvBackground.setImageBitmap(bitmap);
        mIvBackground.post(() -> {
            callOnImageLoad(bitmap);
        });

        // 图片在父容器中水平居中时的偏移
        mWidthOffset = (mParentWidth - mDecodeImageWidth) * 1.0f / 2;
        setCommonLayout();
        setDrawEnable();

        // Posted so it runs after the layout pass that setCommonLayout requests, replaying strokes
        // that arrived while the image was still loading and clearing each buffer so it is applied
        // only once.
        mHandWritingLower.post(() -> {
            // 解决此处加载图片时已经收到了笔迹数据
            restoreRemarkAndScratchStrokes(mStrokesFirst, mStrokesSecond);
            if (allStrokes != null) {
                RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(mHandWritingLower, allStrokes, mDecodeImageWidth, mDecodeImageHeight);
                allStrokes = null;
            }

            if (allDraftStrokes != null) {
                RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(mHandWritingUpper, allDraftStrokes, mDecodeImageWidth, mDecodeImageHeight);
                allDraftStrokes = null;
            }
        });
    }

    private void callOnStrokeLoad() {
        if (stateListener != null) {
            // false marks the lower layer; callOnDraftStrokeLoad below sends true with the upper
            // layer's strokes.
            stateListener.onStrokeLoad(mIndex, false, mHandWritingLower.getStrokes());
        }
    }

    public void callOnDraftStrokeLoad() {
        if (stateListener != null) {
            stateListener.onStrokeLoad(mIndex, true, mHandWritingUpper.getStrokes());
        }
    }

    private void callOnImageLoad(Bitmap bitmap) {
        if (stateListener != null) {
            // The rect is the background's hit rectangle in this group's coordinates, taken after
            // layout because the call is posted.
            Rect rect = new Rect();
            mIvBackground.getHitRect(rect);
            stateListener.onImageLoad(bitmap, rect);
        }
    }

    private void callScaleChange(float scale, float ratioX, float ratioY) {
        if (stateListener != null) {
            stateListener.onScaleChange(mIndex, scale, ratioX, ratioY);
        }
    }

    private void setCommonLayout() {
        // Background and content container both take the decoded size, so the handwriting layers
        // inside the container cover exactly the image.
        setViewLayoutParams(mIvBackground);
        setViewLayoutParams(mFlImageContent);
        HLog.d(TAG, "setSizeByBitmap: mUserRole=" + mUserRole + " mIsMaterial=" + mIsMaterial);
        HLog.d(TAG, "setSizeByBitmap: mCurrentImageWidth=" + mDecodeImageWidth + " mCurrentImageHeight=" + mDecodeImageHeight);

        // The minimum zoom is element 0 of the array calculated from the parent and decoded sizes.
        mGestureFrameLayout.getController().getSettings()
                .setMinZoom(CalculateBitmapUtils.calculateMinAndDefaultZoom(mParentWidth, mParentHeight, mDecodeImageWidth, mDecodeImageHeight)[0]);

        // 设置默认布局
        mGestureFrameLayout.post(() -> {
            final GestureControllerForPager gestureController = mGestureFrameLayout.getController();

            gestureController.getState().set(mWidthOffset, 0, 1.0f, 0);
            gestureController.updateState();

            // Removing before adding keeps exactly one registration of the listener across
            // repeated loads.
            removeOnStateChangeListener();
            addOnStateChangeListener();

            mIvBackground.setVisibility(VISIBLE);
            mGestureFrameLayout.setVisibility(VISIBLE);
        });

        // Role 1 records the centered default at once and sends it. For example, offset 100 over a
        // frame width of 1000 gives ratioX 0.1. Other roles instead reapply whatever scale the
        // bean holds.
        if (mUserRole == 1) {
            mScaleInfoBean.setRatioX(mWidthOffset * 1.0f / mGestureFrameLayout.getWidth());
            mScaleInfoBean.setRatioY(0);
            mScaleInfoBean.setScale(1.0f);
            sendScale();
        } else {
            // 按已保存的缩放信息强制更新一次
            if (mScaleInfoBean != null) {
                scaleTo(mScaleInfoBean.getRatioX(), mScaleInfoBean.getRatioY(), mScaleInfoBean.getScale());
            }
        }
    }

    public void setViewLayoutParams(View view) {
        // Expects the view to already have layout params, as children from the inflated layout do.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = mDecodeImageWidth;
        params.height = mDecodeImageHeight;
        view.setLayoutParams(params);
    }

    /**
     * Copies only position and zoom; the stored index and flags stay as they are. Expects
     * mScaleInfoBean to be non-null.
     */
    public void setSavedScaleInfo(SynScaleInfoBean savedScaleInfo) {
        mScaleInfoBean.setRatioX(savedScaleInfo.getRatioX());
        mScaleInfoBean.setRatioY(savedScaleInfo.getRatioY());
        mScaleInfoBean.setScale(savedScaleInfo.getScale());
    }

    /**
     * Role 1 does the centered fit and sends it only on the first call, then replays the saved
     * scale. Other roles replay the saved scale, or, when the bean is null, post the centered
     * default without sending it.
     */
    public void firstFitImageToWidth() {
        if (mUserRole == 1) {
            if (mIsFirstOpen) {
                mIsFirstOpen = false;
                mGestureFrameLayout.post(() -> {
                    mGestureFrameLayout.getController().getState().set(mWidthOffset, 0, 1.0f, 0);
                    mGestureFrameLayout.getController().updateState();

                    mScaleInfoBean.setRatioX(mWidthOffset / mGestureFrameLayout.getWidth());
                    mScaleInfoBean.setRatioY(0);
                    mScaleInfoBean.setScale(1.0f);
                    sendScale();
                });
            } else {
                if (mScaleInfoBean != null) {
                    scaleTo(mScaleInfoBean.getRatioX(), mScaleInfoBean.getRatioY(), mScaleInfoBean.getScale());
                }
            }
        } else {
            if (mScaleInfoBean != null) {
                scaleTo(mScaleInfoBean.getRatioX(), mScaleInfoBean.getRatioY(), mScaleInfoBean.getScale());
            } else {
                mGestureFrameLayout.post(() -> {
                    mGestureFrameLayout.getController().getState().set(mWidthOffset, 0, 1.0f, 0);
                    mGestureFrameLayout.getController().updateState();
                });
            }
        }
    }

    private void restoreRemarkAndScratchStrokes(String strokesFirst, String strokesSecond) {
        // Only role 1 restores these strokes; for other roles the call does nothing.
        if (mUserRole == 1) {

            mHandWritingLower.setVisibility(VISIBLE);

            // Each layer gets a scale offset computed from its stroke string and the decoded size
            // before the strokes are drawn, so strokes line up with the image at its current size.
            mHandWritingLower.setStrokesScaleOffset(SimpleHandWritingViewHelper
                    .calculateScaleWidthSize(strokesFirst, mDecodeImageWidth, mDecodeImageHeight));
            mHandWritingLower.restoreToImage(strokesFirst);
            callOnStrokeLoad();

            mHandWritingUpper.setStrokesScaleOffset(SimpleHandWritingViewHelper
                    .calculateScaleWidthSize(strokesSecond, mDecodeImageWidth, mDecodeImageHeight));
            mHandWritingUpper.restoreToImage(strokesSecond);
            // The scratch-paper flag is true only when the upper stroke string yields a size.
            mHasScratchPaper = SimpleHandWritingViewHelper.getWidthAndHeight2(strokesSecond) != null;
        }
    }

    /**
     * Stores the strings first so a later reload through setContent restores the same strokes.
     */
    public void restoreStrokes(String strokesFirst, String strokesSecond) {
        mStrokesFirst = strokesFirst;
        mStrokesSecond = strokesSecond;
        restoreRemarkAndScratchStrokes(strokesFirst, strokesSecond);
    }

    /**
     * Records the flag without calling the superclass, so the view's own selected state is
     * unchanged; the flag only gates the scale sends.
     */
    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    private void setListener() {
        // Only roles 1 and 2 forward pen motion, geometry and area edits.
        if (mUserRole == 1 || mUserRole == 2) {
            //大屏往小屏传输-监听画笔
            setMotionEventCallback();

            //大屏绘制几何图形
            setGeometryViewListener();

            //大屏绘制区域
            setAreaOperationListener();
        }
    }

    private void setAreaOperationListener() {
        mHandWritingLower.setAreaOperationListener(new HandWritingView.IAreaActionListener() {
            @Override
            public void onSave(RectF rectF, int actionType, float strokeWidth, float strokeHeight) {
                // The area record carries the local parent size so the receiver can rescale it,
                // and a flag that is true only for role 2. The change message's last argument is
                // false for the lower layer and true for the upper layer.
                AreaStrokes areaStrokes = new AreaStrokes(mTaskId, actionType, strokeWidth, strokeHeight, rectF, mParentWidth, mParentHeight, mUserRole == 2);
                areaStrokes.setM(mIsMaterial);
                areaStrokes.setInx(mIndex);
                SynChannelManager.getInstance().sendAreaStokes(mUserRole, SynHeadBar.isLock(), areaStrokes);
                ContextMessage.sendMsg("image_note_change", new SynStokesChangeBean(mIsMaterial, mIndex, false));
            }

            @Override
            public void onCancel(int mActionType) {

            }
        });
        mHandWritingUpper.setAreaOperationListener(new HandWritingView.IAreaActionListener() {
            @Override
            public void onSave(RectF rectF, int actionType, float strokeWidth, float strokeHeight) {
                AreaStrokes areaStrokes = new AreaStrokes(mTaskId, actionType, strokeWidth, strokeHeight, rectF, mParentWidth, mParentHeight, mUserRole == 2);
                areaStrokes.setInx(mIndex);
                areaStrokes.setM(mIsMaterial);
                SynChannelManager.getInstance().sendAreaStokes(mUserRole, SynHeadBar.isLock(), areaStrokes);
                ContextMessage.sendMsg("image_note_change", new SynStokesChangeBean(mIsMaterial, mIndex, true));
            }

            @Override
            public void onCancel(int mActionType) {

            }
        });
    }

    private void setGeometryViewListener() {
        mHandWritingLower.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView view) {
                String strokes = view.getGeometryStrokesOnly();
                // The geometry record is created once with the current task, index, parent size
                // and flags; later saves from either layer only replace its strokes, so the other
                // fields keep their first values.
                if (mGs == null) {
                    mGs = new Gs(mTaskId, mIndex, strokes, mParentWidth, mParentHeight, (mUserRole == 2), mIsMaterial);
                } else {
                    mGs.setSto(strokes);
                }
                //发送几何图形笔迹
                SynChannelManager.getInstance().sendGeometryStokes(mUserRole, SynHeadBar.isLock(), mGs);
                ContextMessage.sendMsg("image_note_change", new SynStokesChangeBean(mIsMaterial, mIndex, false));

            }

            @Override
            public void onCancelGeometry(HandWritingView view) {

            }
        });
        mHandWritingUpper.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView view) {
                String strokes = view.getGeometryStrokesOnly();
                if (mGs == null) {
                    mGs = new Gs(mTaskId, mIndex, strokes, mParentWidth, mParentHeight, (mUserRole == 2), mIsMaterial);
                } else {
                    mGs.setSto(strokes);
                }
                //发送几何图形笔迹
                SynChannelManager.getInstance().sendGeometryStokes(mUserRole, SynHeadBar.isLock(), mGs);
                ContextMessage.sendMsg("image_note_change", new SynStokesChangeBean(mIsMaterial, mIndex, true));

            }

            @Override
            public void onCancelGeometry(HandWritingView view) {

            }
        });
    }

    private void setMotionEventCallback() {
        mHandWritingLower.setMotionEventCallback(motionEvent -> {

            LogUtils.e("大屏传输笔迹日志", "材料服务监听启动!!!!");
            // Area actions are skipped here because their result is sent by the area listener's
            // onSave; every other motion event is passed on with the lower layer's pen settings
            // and a material flag of 1 or 0.
            if (HandActionTypeUtils.isAreaActionType(mHandWritingLower.getActionType())) {
                return;
            }
            HandWritingIntentService.startHandWritingIntentService(
                    motionEvent,
                    mHandWritingLower.isRubber(),
                    mHandWritingLower.getDrawType().getCode(),
                    mHandWritingLower.getPenColor(),
                    mHandWritingLower.getPaintSizeThreshold(),
                    mIsMaterial ? 1 : 0,
                    mHandWritingLower.isNoPathPen());

            ContextMessage.sendMsg("image_note_change", new SynStokesChangeBean(mIsMaterial, mIndex, false));
        });

        mHandWritingUpper.setMotionEventCallback(motionEvent -> {
            // Same forwarding for the upper layer, except that the change message marks the upper
            // layer with true.
            if (HandActionTypeUtils.isAreaActionType(mHandWritingUpper.getActionType())) {
                return;
            }
            HandWritingIntentService.startHandWritingIntentService(
                    motionEvent,
                    mHandWritingUpper.isRubber(),
                    mHandWritingUpper.getDrawType().getCode(),
                    mHandWritingUpper.getPenColor(),
                    mHandWritingUpper.getPaintSizeThreshold(),
                    mIsMaterial ? 1 : 0,
                    mHandWritingUpper.isNoPathPen());

            ContextMessage.sendMsg("image_note_change", new SynStokesChangeBean(mIsMaterial, mIndex, true));
        });
    }

    /**
     * 按角色重置两层笔迹控件是否可画
     */
    public void setDrawEnable() {
        // Sets both layers alike, unlike setScratchPaperVisible, which changes only the lower
        // layer.
        mHandWritingLower.setCanDraw(mUserRole == 1 || mUserRole == 2);
        mHandWritingUpper.setCanDraw(mUserRole == 1 || mUserRole == 2);
    }

    /**
     * Unlike sendScale, reads the live gesture state, stores it in the bean, then sends. For
     * example, x = 100 and y = 60 on a 1000x600 frame give ratios 0.1 and 0.1.
     */
    public void sendScale2() {
        if (mUserRole == 3) {
            return;
        }

        if (!isSelected) {
            return;
        }

        GestureController gestureController = mGestureFrameLayout.getController();
        State state = gestureController.getState();
        float ratioX = state.getX() / mGestureFrameLayout.getWidth();
        float ratioY = state.getY() / mGestureFrameLayout.getHeight();

        mScaleInfoBean.setRatioX(ratioX);
        mScaleInfoBean.setRatioY(ratioY);
        mScaleInfoBean.setScale(state.getZoom());

        SynChannelManager.getInstance().sendScaleInfo(mUserRole, SynHeadBar.isLock(), mScaleInfoBean);
    }

    /**
     * Sends the bean as it is; nothing is sent for role 3 or while unselected.
     */
    public void sendScale() {
        if (mUserRole == 3) {
            return;
        }

        if (!isSelected) {
            return;
        }

        SynChannelManager.getInstance().sendScaleInfo(mUserRole, SynHeadBar.isLock(), mScaleInfoBean);
    }

    /**
     * 恢复几何图形笔迹
     */
    public void restoreToGeometryOnly(Gs gs) {
        // Goes to whichever layer is shown; the sender's size and the local parent size are both
        // passed so the strokes can be rescaled.
        RestoreStrokesManager.getInstance().restoreGeometryStrokes(mScratchPaperVisible ? mHandWritingUpper : mHandWritingLower, gs.getSto(),
                gs.getWidth(), gs.getHeight(), mParentWidth, mParentHeight);
    }

    /**
     * 恢复区域笔迹
     */
    public void restoreToAreaOnly(AreaStrokes areaStrokes, boolean isTeacher) {
        RestoreStrokesManager.getInstance().restoreAreaStrokes(isTeacher, mScratchPaperVisible ? mHandWritingUpper : mHandWritingLower,
                areaStrokes, areaStrokes.getWidth(), areaStrokes.getHeight(), mParentWidth, mParentHeight);
    }

    public SyncHandWritingView getHandWritingView() {
        return mHandWritingLower;
    }

    public SyncHandWritingView getHandWritingUpper() {
        return mHandWritingUpper;
    }

    /**
     * The upper layer while the scratch paper is shown, otherwise the lower layer.
     */
    public SyncHandWritingView getCurrentWriteHandWritingView() {
        return mScratchPaperVisible ? mHandWritingUpper : mHandWritingLower;
    }

    public String getHandWritingStokes() {
        return mHandWritingLower.getStrokes(true);
    }
    public String getScratchHandWritingStokes() {
        return mHandWritingUpper.getStrokes(true);
    }

    public void restoreAllStokes(String imgStrokes) {
        // A zero width means no image has been decoded yet, so the string is buffered for the load
        // callbacks; a second call before decoding overwrites the first.
        if (mDecodeImageWidth != 0) {
            RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(mHandWritingLower, imgStrokes, mDecodeImageWidth, mDecodeImageHeight);
        } else {
            allStrokes = imgStrokes;
        }
    }

    public void restoreAllScratchStokes(String imgStrokes) {
        if (mDecodeImageWidth != 0) {
            RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(mHandWritingUpper, imgStrokes, mDecodeImageWidth, mDecodeImageHeight);
        } else {
            allDraftStrokes = imgStrokes;
        }
    }

    public void clearStroke() {
        // Geometry editing is ended before clearing; only the lower layer is cleared.
        if (mHandWritingLower != null) {
            mHandWritingLower.cancelGeometryView();
            mHandWritingLower.clear();
        }
    }

    public void scaleTo(float ratioX, float ratioY, float scale) {

        // A bean for another page blocks the scale; a null bean lets it through.
        if (mScaleInfoBean != null && mScaleInfoBean.getIndex() != mIndex) {
            return;
        }

        // Posted so the frame has its size; ratios are multiplied by the current frame size. For
        // example, ratios 0.1 and 0.2 on a 1000x600 frame give x = 100 and y = 120.
        mGestureFrameLayout.post(() -> {
            // 标记为同步过来的缩放，状态回调中不再发送
            mGestureFrameLayout.getController().getState().set(mGestureFrameLayout.getWidth() * ratioX, mGestureFrameLayout.getHeight() * ratioY, scale, 0);
            // The tag is set before updateState fires the state listener, which then stores the
            // state but does not send it back.
            mGestureFrameLayout.setTag(R.id.gesture_frame_layout_tag_key, true);

            mGestureFrameLayout.getController().updateState();
        });

        // For role 3, once loaded and past the first open, the bean is dropped, so later state
        // changes are not stored in it and the next scaleTo skips the index check.
        if (mUserRole == 3) {
            if (!isDownloading) {
                if (!mIsFirstOpen) {
                    // 手动置空，避免在获取的时候使用这个过时的对象
                    mScaleInfoBean = null;
                }
            }
        }
    }

    /**
     * 模拟手势操作，强制GestureFrame刷新布局
     */
    private void mockMove() {
        if (mGestureFrameLayout == null) {
            return;
        }
        // The distance is one and a half times the scaled touch slop. For example, a slop of 8
        // gives 12.
        final int touchSlop = 3 * ViewConfiguration.get(mGestureFrameLayout.getContext()).getScaledTouchSlop() / 2;
        // Sends a down at (0, 0), moves y up to touchSlop - 1, lifts at touchSlop, then presses
        // there and moves back down to 1 before lifting at (0, 0), sleeping 5 ms between events,
        // so the calling thread blocks for roughly 135 ms with a slop of 8.
        mGestureFrameLayout.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        SystemClock.sleep(5);
        for (int i = 0; i < touchSlop; i++) {
            mGestureFrameLayout.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 0, i, 0));
            SystemClock.sleep(5);
        }
        mGestureFrameLayout.dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, touchSlop, 0));
        SystemClock.sleep(5);
        mGestureFrameLayout.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, touchSlop, 0));
        SystemClock.sleep(5);
        for (int i = touchSlop; i > 0; i--) {
            mGestureFrameLayout.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 0, i, 0));
            SystemClock.sleep(5);
        }
        mGestureFrameLayout.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    public TeacherReplyReqBean.ReplyListBean.IndexesBean getIndexBean(int ask) {

        //先结束几何图形编辑，再保存笔迹
        mHandWritingLower.cancelGeometryView();
        // Expects setAnswerUrlBean to have been called; its time is part of the file path and is
        // returned with the result.
        long time = mAnswerUrlBean.getTime();
        String answerStrokes = FilePathUtil.getAnswerLocalStrokesFile(mTaskId, ask, mIndex, time);
        // Writes the lower layer's strokes to a local file named from task, ask, page index and
        // time, replacing any earlier content.
        FileUtil.writeFile(answerStrokes, mHandWritingLower.getStrokes(), false);

        // Returns one entry for this page holding that file path, the time and an empty string.
        return new TeacherReplyReqBean.ReplyListBean.IndexesBean(mIndex, Collections.singletonList(new TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean(answerStrokes, time, "")));
    }

    public View getThumbView() {
        return mFlImageContent;
    }

    public List<SyncHandWritingView> getHandWritingViews() {

        // A new list on each call, lower layer first.
        List<SyncHandWritingView> handWritingViews = new ArrayList<>();
        handWritingViews.add(mHandWritingLower);
        handWritingViews.add(mHandWritingUpper);
        return handWritingViews;

    }

    public void setStateChangeListener(ImageStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Copy of the last state seen, used to drop repeated callbacks and to measure how far the zoom
     * jumped.
     */
    private State lastState = new State();

    private GestureController.OnStateChangeListener onStateChangeListener = new GestureController.OnStateChangeListener() {
        @Override
        public void onStateChanged(State state) {
            // Equal states are dropped before anything else, so updateState calls that change
            // nothing produce no work.
            if (lastState.equals(state)) {
                return;
            }

            float oldZoom = lastState.getZoom();

            // The baseline is updated before the checks below, so a change that is then ignored
            // still becomes the reference for the next jump test.
            lastState = state.copy();

            // 视图高度为0时无法计算相对比例
            if (mGestureFrameLayout.getHeight() == 0) {
                return;
            }

            if (scrolling) {
                // 列表滚动中，不处理缩放变化
                return;
            }
            // 缩放突变到默认值或最小值，视为异常，不同步
            if (Math.abs(oldZoom - state.getZoom()) > 0.3f && (state.getZoom() == 1 || state.getZoom() == 0.5f || state.getZoom() == mGestureFrameLayout.getController().getSettings().getMinZoom() ) ) {
                HLog.d(TAG, "gestureview 缩放异常 oldZoom " + oldZoom + " zoom " + state.getZoom());
                return;
            }
            if (isDownloading) {
                return;
            }

            // Position is stored relative to the frame size so another screen can rebuild it with
            // its own size in scaleTo.
            float ratioX = state.getX() / mGestureFrameLayout.getWidth();
            float ratioY = state.getY() / mGestureFrameLayout.getHeight();

            if (mScaleInfoBean != null) {
                mScaleInfoBean.setRatioX(ratioX);
                mScaleInfoBean.setRatioY(ratioY);
                mScaleInfoBean.setScale(state.getZoom());
            }

            Log.e(TAG, " mScaleBean:" + state.toString());

            Object tag = mGestureFrameLayout.getTag(R.id.gesture_frame_layout_tag_key);
            // A missing or false tag means the change came from this side. Role 2 does not send
            // its first such change, and sendScale still skips role 3 and unselected pages.
            if (tag == null || !(boolean) tag) {
                if (mUserRole == 2) {
                    if (mIsFirstOpen) {
                        // 初始化设置值的时候，无需发射
                        mIsFirstOpen = false;
                    } else {
                        sendScale();
                    }
                } else {
                    sendScale();
                }
            }

            // Cleared after every accepted change so the next user gesture is sent again.
            mGestureFrameLayout.setTag(R.id.gesture_frame_layout_tag_key, false);

            // The listener hears every accepted change, whether it came from scaleTo or from a
            // local gesture.
            callScaleChange(state.getZoom(), ratioX, ratioY);
        }

        @Override
        public void onStateReset(State oldState, State newState) {
        }
    };

    public void removeOnStateChangeListener() {
        mGestureFrameLayout.getController().removeOnStateChangeListener(onStateChangeListener);
    }

    public void addOnStateChangeListener() {
        mGestureFrameLayout.getController().addOnStateChangeListener(onStateChangeListener);
    }

    public SimpleAnswerUrlBean getAnswerUrlBean() {
        return mAnswerUrlBean;
    }

    public void setAnswerUrlBean(SimpleAnswerUrlBean answerUrlBean) {
        mAnswerUrlBean = answerUrlBean;
    }

    public boolean isMaterial() {
        return mIsMaterial;
    }

    public SynScaleInfoBean getScaleInfoBean() {
        return mScaleInfoBean;
    }


    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public int getDecodeImageHeight() {
        return mDecodeImageHeight;
    }



    public int getDecodeImageWidth() {
        return mDecodeImageWidth;
    }

    public GestureFrameLayout getGestureFrameLayout() {
        return mGestureFrameLayout;
    }

    public void setFirstOpen(boolean firstOpen) {
        mIsFirstOpen = firstOpen;
    }

    public SynSimpleImageRatioBean getImageRatioBean() {
        return mImageRatioBean;
    }

    /**
     * 当前有图片的时候如果图片的比例改变了 要重新请求新的图片
     *
     * @param imageRatioBean
     */
    public void setImageRatioBean(SynSimpleImageRatioBean imageRatioBean) {
        // Reloads when the first ratio arrives, or when either part differs from the stored one by
        // exact float comparison; an equal ratio leaves the current image in place.
        if (this.mImageRatioBean == null) {
            this.mImageRatioBean = imageRatioBean;
            setContent(mBgImagePath, mStrokesFirst, mStrokesSecond);
            Log.d(TAG, "setImageRatioBean setContent: 11");
        }else {
            if(mImageRatioBean.getImageWidthRatio() != imageRatioBean.getImageWidthRatio() || mImageRatioBean.getImageHeightRatio() != imageRatioBean.getImageHeightRatio()){
                this.mImageRatioBean = imageRatioBean;
                setContent(mBgImagePath, mStrokesFirst, mStrokesSecond);
                Log.d(TAG, "setImageRatioBean setContent: 2");
            }
        }

    }

    /**
     * 用当前的图片和笔迹重新加载一次
     */
    public void setContentBySelf(){
        // Reloads with the stored path and strokes; with no stored path only the loading state is
        // shown.
        Log.d(TAG, "setContentBySelf setContent: 333");
        setContent(mBgImagePath, mStrokesFirst, mStrokesSecond);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Dropping the observer means later load callbacks, which check it for null, no longer
        // report to it.
        if (mLoadSuccessObserver != null) {
            mLoadSuccessObserver = null;
        }
        // Handwriting listener views are cleared only when no state listener is attached, and only
        // for roles 1 and 2.
        if (stateListener == null) {
            if (mUserRole == 1 || mUserRole == 2) {
                mHandWritingLower.getHandWritingListener().clearHandWritingView();
                mHandWritingUpper.getHandWritingListener().clearHandWritingView();
            }
        }


    }


}
