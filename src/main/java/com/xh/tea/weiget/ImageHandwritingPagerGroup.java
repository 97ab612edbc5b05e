/*
 * Shows one background image in a zoomable gesture container, with two stacked handwriting layers
 * over it and an optional record label. setContent stores the image path, labels and both stroke
 * strings, then loads the image through SmartGlideUtil. On success it sizes the views to the
 * scaled bitmap, centres it after a short delay, and then restores the strokes into the layers.
 * Layer visibility and drawability depend on the constructor used (teacher) and, for students, on
 * the handwriting state. Teacher-side stroke edits go to the stroke observer, zoom and pan changes
 * to an ImageStateListener, and saveStudentAnswerImage flattens the image and both layers into a
 * WebP file off the main thread.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.GestureControllerForPager;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.glide.transformat.BaseBitmapTransformation;
import com.xh.business_module.glide.transformat.ScaleBitmapByScreenWidthTransformation;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.comm.inter.IHandWritingStokesObserver;
import com.xh.comm.inter.ISaveStrokesBitmapObserver;
import com.xh.comm.utils.CalculateBitmapUtils;
import com.xh.comm.utils.ImageUtils;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.comm.utils.SimpleImageUtils;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.base.AppManager;
import com.xh.common.base.ScreenConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.common.widget.ImageLongClickAssist;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.stu.observer.IImageCreateObserver;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.manager.SingleCorrectPagerClickListener;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import frame.utils.FileUtil;
import frame.view.LoadImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载某张图片和手写笔迹的组合view。
 */
public class ImageHandwritingPagerGroup extends RelativeLayout implements View.OnClickListener {

    public static final String TAG = "ImageHandwritingPagerGroup";

    /**
     * True only between onAttachedToWindow and onDetachedFromWindow; the long-press fallback menu
     * is shown only while this is set.
     */
    private boolean mIsAttaching;
    private ImageView mIvBackground;
    private ImageView mBtnScratchPaper;

    /**
     * Width and height of the bitmap after ScaleBitmapByScreenWidthTransformation, written by its
     * size callback. They size the background and content views, feed the zoom calculation and
     * scale restored strokes.
     */
    private int mDecodeImageWidth, mDecodeImageHeight;
    /**
     * Size of the pager area given by the creator; used for the minimum and default zoom and for
     * horizontal centring.
     */
    private int mParentWidth, mParentHeight;
    private SyncHandWritingView mHandWritingFirst, mHandWritingSecond;
    private GestureFrameLayout mGestureFrameLayout;
    private FrameLayout mFlImageContent;
    private LoadImageView mLoadImageView;
    // 第一层（下层）笔迹
    private String mStrokesFirst;
    // 第二层（上层）笔迹
    private String mStrokesSecond;
    private IHandWritingStokesObserver mStokesObserver;

    private boolean isShowLabel;
    private LinearLayout llRecordLabel;
    private TextView tvLabelTime;
    private ImageView mIvRecord;
    public View mRootView;
    private TextView mTvResend;
    /**
     * Only the teacher constructor sets this to true, after the field initializer has set false,
     * so the student constructor leaves it false.
     */
    private boolean mIsTeacher = false;
    /**
     * mHandwritingState 学生端使用，决定第二层笔迹的显示和是否可画
     */
    private int mHandwritingState;
    /**
     * Label records last passed to setContent; kept so a retry after a failed load can call
     * setContent again with the same arguments.
     */
    private List<ImageRecordReqBean.ImageSmallClassInfo> mSmallClassInfoList;
    private int mIndex;
    private boolean mIsPreviewMode;
    /**
     * True when there are no label records; recomputed in setSizeByBitmap and refreshUi, and
     * passed to the detail page's long-click handler.
     */
    private boolean mIsCanGetImg;
    /**
     * Remote path of the background image; also the key for the cache file lookups in
     * clearImageCacheAndReloadImage and getBgImageLocalPath.
     */
    private String mBgImagePath;
    private IImageCreateObserver mImageCreateObserver;
    /**
     * Handed with the gesture container to SimpleCommonUtils.closeHardware during initView.
     */
    private int mImageSize;
    private ImageStateListener stateListener;

    /**
     * Teacher constructor: marks the instance as teacher before initView runs, so initView
     * installs the stroke-change listeners. mHandwritingState keeps its default of 0 and is not
     * read on the teacher path.
     */
    public ImageHandwritingPagerGroup(Context context, boolean isPreviewMode, boolean isShowLabel, int index, int width,
                                      int height, IHandWritingStokesObserver handWritingStokesObserver, IImageCreateObserver observer,
                                      int imageSize) {
        super(context);
        this.mIsPreviewMode = isPreviewMode;
        this.isShowLabel = isShowLabel;
        this.mIsTeacher = true;
        this.mIndex = index;
        this.mParentWidth = width;
        this.mParentHeight = height;
        this.mStokesObserver = handWritingStokesObserver;
        this.mImageCreateObserver = observer;
        this.mImageSize = imageSize;

        initView(context);
    }

    /**
     * Receives zoom and offset ratios from onStateChangeListener and getScaleInfo; may be null, in
     * which case nothing is reported.
     */
    public void setStateChangeListener(ImageStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Student constructor: no stroke observer, so no stroke listeners are installed.
     * handwritingState later picks how the upper layer behaves in setHandwritingView.
     */
    public ImageHandwritingPagerGroup(Context context, boolean isShowLabel, int handwritingState, int index, int width,
                                      int height, IImageCreateObserver observer, int imageSize) {
        super(context);
        this.isShowLabel = isShowLabel;
        this.mHandwritingState = handwritingState;
        this.mIndex = index;
        this.mParentWidth = width;
        this.mParentHeight = height;
        this.mImageCreateObserver = observer;
        this.mImageSize = imageSize;

        initView(context);
    }

    /**
     * Inflates the layout into this group and looks up the child views, all of which the other
     * methods use without null checks. It must run from a constructor after the role and size
     * fields are assigned, because it reads mIsTeacher and mImageSize.
     */
    private void initView(Context context) {
        mRootView = View.inflate(context, R.layout.layout_image_handwriting_pager_group, this);
        mGestureFrameLayout = mRootView.findViewById(R.id.fsl_simple_image_container);
        mIvBackground = mRootView.findViewById(R.id.iv_simple_topic_image_background);
        mFlImageContent = mRootView.findViewById(R.id.fl_simple_image_container);
        mHandWritingFirst = mRootView.findViewById(R.id.hand_writing_image_lower);
        mHandWritingSecond = mRootView.findViewById(R.id.hand_writing_image_upper);
        mLoadImageView = mRootView.findViewById(R.id.liv_loading);
        mBtnScratchPaper = mRootView.findViewById(R.id.iv_image_scratch_paper);
        llRecordLabel = mRootView.findViewById(R.id.ll_record_label1);
        tvLabelTime = mRootView.findViewById(R.id.tv_label_time1);
        mTvResend = mRootView.findViewById(R.id.tv_resend1);
        mIvRecord = mRootView.findViewById(R.id.iv_record1);
        mBtnScratchPaper.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_icon_scratch_paper_selector));
        mBtnScratchPaper.setOnClickListener(this);
        mIvBackground.setOnClickListener(this);

        // 默认初始化的时候，以下两个都不可画。画布暂未加载
        mHandWritingFirst.setCanDraw(false);
        mHandWritingSecond.setCanDraw(false);
        // 如果是老师角色，需要设置监听
        if (mIsTeacher) {
            setListener();
        }
        SimpleCommonUtils.closeHardware(mGestureFrameLayout, mImageSize);
        // On devices HandWritingViewHelper reports as special, both layers are given the
        // background image as their action-down view.
        if (HandWritingViewHelper.isSpecialDevice()) {
            mHandWritingFirst.setActionDownView(mIvBackground);
            mHandWritingSecond.setActionDownView(mIvBackground);
        }
    }

    /**
     * Wires both layers the same way. An area save, or a motion event after which the layer
     * reports a stroke change or still holds strokes, triggers onLocalStrokesChanged. A motion
     * event with no change on an empty layer sends nothing.
     */
    private void setListener() {
        mHandWritingFirst.setAreaOperationListener(new HandWritingView.IAreaActionListener() {

            @Override
            public void onSave(RectF rectF, int drawType, float maxScaleX, float maxScaleY) {
                if (mStokesObserver != null) {
                    mStokesObserver.onLocalStrokesChanged();
                }
            }

            @Override
            public void onCancel(int drawType) {

            }
        });
        mHandWritingFirst.setMotionEventCallback(event -> {
            // 笔迹有变化时通知
            if (mHandWritingFirst.isStrokeChange()) {
                if (mStokesObserver != null) {
                    mStokesObserver.onLocalStrokesChanged();
                }
            } else {
                // 删除操作
                if (!TextUtils.isEmpty(mHandWritingFirst.getStrokes(true))) {
                    if (mStokesObserver != null) {
                        mStokesObserver.onLocalStrokesChanged();
                    }
                }
            }
        });
        // Whenever a layer's draw type changes, its no-path-pen flag is switched off again.
        mHandWritingFirst.setDrawTypeListener(drawType -> mHandWritingFirst.setNoPathPen(false));
        mHandWritingSecond.setDrawTypeListener(drawType -> mHandWritingSecond.setNoPathPen(false));

        mHandWritingSecond.setAreaOperationListener(new HandWritingView.IAreaActionListener() {

            @Override
            public void onSave(RectF rectF, int drawType, float maxScaleX, float maxScaleY) {
                if (mStokesObserver != null) {
                    mStokesObserver.onLocalStrokesChanged();
                }
            }

            @Override
            public void onCancel(int drawType) {

            }
        });
        mHandWritingSecond.setMotionEventCallback(event -> {
            // 笔迹有变化时通知
            if (mHandWritingSecond.isStrokeChange()) {
                if (mStokesObserver != null) {
                    mStokesObserver.onLocalStrokesChanged();
                }
            } else {
                // 删除操作
                if (!TextUtils.isEmpty(mHandWritingSecond.getStrokes(true))) {
                    if (mStokesObserver != null) {
                        mStokesObserver.onLocalStrokesChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A single handler for three views: the loading view (registered only after a failed
        // load), the scratch-paper button and the background image. Every click is then passed to
        // the analytics tracker.
        int viewId = v.getId();
        if (viewId == R.id.liv_loading) {
            // Retry after a failed load re-runs the whole setContent with the stored arguments, so
            // labels and strokes are applied again too.
            if (!TextUtils.isEmpty(mBgImagePath)) {
                setContent(mBgImagePath, mSmallClassInfoList, mStrokesFirst, mStrokesSecond);
            }
        } else if (viewId == R.id.iv_image_scratch_paper) {
            // Toggles the button's selected state and shows the upper layer only while selected.
            // Both layers are made non-drawable, so this is view-only.
            boolean isSelected = !mBtnScratchPaper.isSelected();
            mBtnScratchPaper.setSelected(isSelected);
            setTwoHandwritingViewConfig(false, isSelected, false);
        } else if (viewId == R.id.iv_simple_topic_image_background) {
            // 如果展示了只是为了展示微信二维码界面，就没有此功能
            if (!ScreenConfig.isShowWxQrCode()) {
                ContextMessage.sendMsg("image_note_click", TAG);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 加载图片的底图
     *
     * @param imagePath  底图路径
     * @param classInfos 标签信息
     * @param strokes1   笔迹1
     * @param strokes2   笔迹2
     */
    public void setContent(String imagePath, List<ImageRecordReqBean.ImageSmallClassInfo> classInfos, String strokes1, String strokes2) {
        // All four values are stored before loading so the retry click and setImageContent can
        // read them later.
        mBgImagePath = imagePath;
        mSmallClassInfoList = classInfos;
        mStrokesFirst = strokes1;
        mStrokesSecond = strokes2;

        // 刚开始加载图片的时候，可能需要长点的时间，此时，就把背景的 ImageView 设置为 不可见，同时也让 mGestureFrameLayout 画布不可见
        mIvBackground.setVisibility(View.INVISIBLE);
        mGestureFrameLayout.setVisibility(View.INVISIBLE);
        // 先展示加载中的状态
        mLoadImageView.setLoadType(LoadImageView.LoadType.LOADING);

        // The transformation reports the scaled size through onOriginalWidthAndHeight, and
        // setImageContent relies on mDecodeImageWidth and mDecodeImageHeight having been set by
        // that callback. The factor here is 1f, whereas reloadImageUrl uses 1.5f.
        SmartGlideUtil.getInstance().loadImage(mBgImagePath, DiskCacheStrategy.DATA,
                new ScaleBitmapByScreenWidthTransformation(mBgImagePath, 1f,
                        new BaseBitmapTransformation.IOriginalBitmapLoadObserver() {
                            @Override
                            public void onOriginalWidthAndHeight(int originalBitmapWidth, int originalBitmapHeight, int scaleWidth, int scaleHeight) {
                                mDecodeImageWidth = scaleWidth;
                                mDecodeImageHeight = scaleHeight;
                            }
                        }), new ILoadResultObserver() {
            @Override
            public void onLoadSuccess(Bitmap resource, Object... extraInfos) {
                setImageContent(resource);
            }

            @Override
            public void onLoadFailed(String extraInfos) {
                // On failure the loading view becomes the retry button; its click reaches onClick
                // with id liv_loading.
                if (mLoadImageView != null) {
                    mLoadImageView.setOnClickListener(ImageHandwritingPagerGroup.this);
                    mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                }
            }
        });
    }

    /**
     * Called on successful load. It clears the loading view's retry click, sizes the views and
     * zoom limits, and fills the label. Stroke restoration and the creation callback are posted to
     * run on a later pass of the UI thread, after the new layout parameters have been requested.
     */
    private void setImageContent(Bitmap resource) {
        mLoadImageView.setOnClickListener(null);
        mLoadImageView.setClickable(false);
        mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
        mLoadImageView.setVisibility(View.GONE);
        // 设置图片背景
        setSizeByBitmap(resource);
        // 设置图片的标签
        setLabel(mSmallClassInfoList);
        mHandWritingFirst.post(() -> {
            setHandwritingView();
            HLog.d(TAG, "onResourceReady: 底图设置成功");
            if (mImageCreateObserver != null) {
                mImageCreateObserver.onSuccessCreate(mIndex);
            }
        });
    }

    /**
     * Chooses visibility and drawability per layer. Teacher: lower layer visible, upper layer
     * hidden with a translucent white background, both drawable unless in preview mode. Student:
     * lower layer shown only when it has strokes and never drawable; the upper layer follows
     * mHandwritingState.
     */
    private void setHandwritingView() {
        // 为老师时，设置
        if (mIsTeacher) {
            setHandwritingViewConfig(mHandWritingFirst, VISIBLE,
                    !mIsPreviewMode, mStrokesFirst);
            setHandwritingViewConfig(mHandWritingSecond, GONE,
                    !mIsPreviewMode, mStrokesSecond);

            mHandWritingSecond.setBackgroundColor(Utils.getColor(R.color.color_ccffffff));
            mBtnScratchPaper.setVisibility(GONE);
        } else {
            // 为学生时，设置
            setHandwritingViewConfig(mHandWritingFirst, TextUtils.isEmpty(mStrokesFirst) ?
                    GONE : VISIBLE, false, mStrokesFirst);
            switch (mHandwritingState) {
                // State 0: upper layer hidden and read-only; the scratch-paper button appears only
                // if there are upper strokes to reveal.
                case 0:
                    setHandwritingViewConfig(mHandWritingSecond, GONE, false, mStrokesSecond);

                    mBtnScratchPaper.setVisibility(TextUtils.isEmpty(mStrokesSecond) ? GONE : VISIBLE);
                    mHandWritingSecond.setBackgroundColor(Utils.getColor(R.color.color_ccffffff));
                    break;
                // States 1 and 4 make the upper layer visible and drawable; any other value shows
                // it read-only. In both cases the scratch button is hidden.
                case 1:
                case 4:
                    setHandwritingViewConfig(mHandWritingSecond, VISIBLE, true, mStrokesSecond);
                    mBtnScratchPaper.setVisibility(GONE);
                    break;
                default:
                    setHandwritingViewConfig(mHandWritingSecond, VISIBLE, false, mStrokesSecond);
                    mBtnScratchPaper.setVisibility(GONE);
                    break;
            }
        }
    }

    /**
     * The scale offset is set before restoreToImage, computed from the strokes and the current
     * decoded image size, so the restored strokes match the scaled bitmap. An empty or null stroke
     * string is passed through to the helpers as is.
     */
    private void setHandwritingViewConfig(HandWritingView handWritingView, int visibility, boolean canDraw, String strokes) {
        handWritingView.setVisibility(visibility);
        handWritingView.setCanDraw(canDraw);
        handWritingView.setStrokesScaleOffset(SimpleHandWritingViewHelper.calculateScaleWidthSize(strokes, mDecodeImageWidth, mDecodeImageHeight));
        handWritingView.restoreToImage(strokes);
    }

    /**
     * Public switch that changes drawability of both layers and visibility of the upper one
     * without restoring strokes or touching the scale offset.
     */
    public void setTwoHandwritingViewConfig(boolean firstCanDraw, boolean secondVisibility, boolean secondCanDraw) {
        mHandWritingFirst.setCanDraw(firstCanDraw);
        mHandWritingSecond.setVisibility(secondVisibility ? VISIBLE : GONE);
        mHandWritingSecond.setCanDraw(secondCanDraw);
    }

    /**
     * Must run after the transformation callback has set mDecodeImageWidth and mDecodeImageHeight,
     * since views, zoom limits and centring all depend on them.
     */
    private void setSizeByBitmap(Bitmap resource) {
        mIvBackground.setImageBitmap(resource);

        HLog.d(TAG, "setSizeByBitmap: mParentWidth=" + mParentWidth + " mParentHeight=" + mParentHeight);
        HLog.d(TAG, "setSizeByBitmap: mDecodeImageWidth=" + mDecodeImageWidth + " mDecodeImageHeight=" + mDecodeImageHeight);
        // 以下两个 View 的宽高都是根据图片转换过来的。
        setViewLayoutParams(mIvBackground);
        setViewLayoutParams(mFlImageContent);


        // calculateMinAndDefaultZoom returns a pair: index 0 becomes the minimum zoom here, index
        // 1 is the starting zoom used in the delayed centring below.
        Settings settings = mGestureFrameLayout.getController().getSettings();
        // 最小缩放的限制值
        final float[] minAndDefaultZoom = CalculateBitmapUtils.calculateMinAndDefaultZoom(mParentWidth,
                mParentHeight, mDecodeImageWidth, mDecodeImageHeight);
        settings.setMinZoom(minAndDefaultZoom[0]);
        mIsCanGetImg = (mSmallClassInfoList == null || mSmallClassInfoList.size() == 0);

        // The gesture listener is replaced on each call, so repeated loads do not stack listeners.
        mGestureFrameLayout.setLongClickable(true);
        mGestureFrameLayout.getController().setOnGesturesListener(new GestureController.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);

                // Long press does nothing while the upper layer is visible, so it never interrupts
                // scratch or answer drawing.
                if (mHandWritingSecond.getVisibility() == View.VISIBLE) {
                    return;
                }

                int x = (int) e.getRawX();
                int y = (int) e.getRawY();

                HLog.d(TAG, "onLongPress: x=" + x + " y=" + y);

                // 如果注册了详情页的监听，优先交给详情页处理。
                SingleCorrectPagerClickListener.ImageItemClickListener itemClickListener =
                        SingleCorrectPagerClickListener.newInstance().getImageItemClickListener();
                // A listener registered by the detail page takes precedence and gets the raw touch
                // point, decoded size, path and label flag, plus a callback that clears the cache
                // and reloads.
                if (itemClickListener != null) {
                    itemClickListener.onImageLongClick(x, y, mDecodeImageWidth, mDecodeImageHeight, mBgImagePath,
                            mIsCanGetImg, new ImageLongClickAssist.IClearCacheAndReloadImageObserver() {
                                @Override
                                public void onClearAndReload() {
                                    clearImageCacheAndReloadImage();
                                }
                            });
                } else {
                    // Fallback menu with a single refresh item at position 0, anchored at the raw
                    // touch point; it is built even when detached but only shown while attached.
                    XhFloatMenu menu = new XhFloatMenu(AppManager.getAppManager().currentActivity());
                    menu.setOnItemClickListener((v, position) -> {
                        // 点击刷新按钮
                        if (position == 0) {
                            clearImageCacheAndReloadImage();
                        }
                    });
                    menu.items(new String[]{"刷新"});
                    if (mIsAttaching) {
                        menu.show(new Point(x, y));
                    }
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 如果展示了只是为了展示微信二维码界面，就没有此功能
                if (!ScreenConfig.isShowWxQrCode()) {
                    ContextMessage.sendMsg("image_note_click", TAG);
                }
                return super.onSingleTapUp(e);
            }
        });

        // 延迟50毫秒后，默认居中显示
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 50 ms later with the decoded width. The horizontal offset is half the free
                // width: parent 1080 and image 800 give x = 140. y and rotation are 0 and the zoom
                // is minAndDefaultZoom[1].
                GestureControllerForPager controller = mGestureFrameLayout.getController();
                // 默认居中显示图片，使用 mParentWidth 计算
                controller.getState().set((mParentWidth - mDecodeImageWidth) * 1.0f / 2, 0,
                        minAndDefaultZoom[1], 0);
                controller.updateState();

                // Removing before adding keeps exactly one registration of onStateChangeListener
                // when setSizeByBitmap runs again after a reload.
                removeOnStateChangeListener();
                addOnStateChangeListener();
                // The image and container become visible only after the state is centred, matching
                // the INVISIBLE set in setContent.
                mIvBackground.setVisibility(View.VISIBLE);
                mGestureFrameLayout.setVisibility(View.VISIBLE);
            }
        }, 50);
    }

    /**
     * Public pair with addOnStateChangeListener so callers can stop and resume zoom reporting.
     */
    public void removeOnStateChangeListener() {
        mGestureFrameLayout.getController().removeOnStateChangeListener(onStateChangeListener);
    }

    public void addOnStateChangeListener() {
        mGestureFrameLayout.getController().addOnStateChangeListener(onStateChangeListener);
    }

    /**
     * Gives the view the decoded bitmap size; the view must already have layout parameters, which
     * the inflated views do.
     */
    public void setViewLayoutParams(View view) {
        //修改容器宽高
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mDecodeImageWidth;
        layoutParams.height = mDecodeImageHeight;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置标签
     */
    void setLabel(List<ImageRecordReqBean.ImageSmallClassInfo> classInfos) {
        // Only the first record is displayed; a null or empty list hides the label row.
        if (isShowLabel) {
            llRecordLabel.setVisibility(classInfos != null && classInfos.size() >= 1 ? VISIBLE : GONE);
            setLabel(llRecordLabel, tvLabelTime, mTvResend, mIvRecord,
                    classInfos == null || classInfos.size() == 0 ? null : classInfos.get(0));
        } else {
            llRecordLabel.setVisibility(GONE);
        }
    }

    /**
     * 填写标签数据
     */
    void setLabel(LinearLayout layout, TextView labelTime, TextView tvResend,
                  ImageView ivRecord, ImageRecordReqBean.ImageSmallClassInfo recordInfo) {
        // The record is stored as the row's tag and read back from the tag in the listeners, so a
        // later call with a new record updates what the click reports.
        layout.setTag(recordInfo);
        if (recordInfo == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        // 是否未提交
        if (recordInfo.isUnUpload() && mIsTeacher) {
            layout.setVisibility(View.VISIBLE);
            ivRecord.setVisibility(View.GONE);
            tvResend.setVisibility(View.VISIBLE);
            labelTime.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            ivRecord.setVisibility(View.VISIBLE);
            tvResend.setVisibility(View.GONE);
            labelTime.setVisibility(View.VISIBLE);
            labelTime.setText(SimpleCommonUtils.getStringTime(recordInfo.getTime()));
        }
        // The item listener is fetched from SingleCorrectPagerClickListener at click time, so one
        // registered after this call is still used; with none, the click only reaches the tracker.
        layout.setOnClickListener(v -> {
            SingleCorrectPagerClickListener.RecordItemClickListener itemClickListener = SingleCorrectPagerClickListener.newInstance()
                    .getOnItemClickListener();
            ImageRecordReqBean.ImageSmallClassInfo smallClassInfo = (ImageRecordReqBean.ImageSmallClassInfo) v.getTag();
            if (itemClickListener != null)
                itemClickListener.onItemClick(mIndex, smallClassInfo);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Long click opens the record action only for a teacher and an uploaded record.
        if (!recordInfo.isUnUpload() && mIsTeacher) {
            layout.setOnLongClickListener(v -> {
                SingleCorrectPagerClickListener.RecordItemClickListener itemClickListener = SingleCorrectPagerClickListener.newInstance()
                        .getOnItemClickListener();
                ImageRecordReqBean.ImageSmallClassInfo smallClassInfo = (ImageRecordReqBean.ImageSmallClassInfo) v.getTag();
                if (itemClickListener != null)
                    itemClickListener.onItemLongClick(mIndex, smallClassInfo);
                return true;
            });
        }

    }


    /**
     * 刷新标签界面
     *
     * @param recordInfo 标签信息的 json
     */
    public void refreshUi(String recordInfo) {
        // Parses a JSON array of label records; an empty or null string becomes an empty list, and
        // a null parse result is treated like an empty list by the checks below.
        List<ImageRecordReqBean.ImageSmallClassInfo> classInfos;
        if (!TextUtils.isEmpty(recordInfo)) {
            classInfos = new Gson().fromJson(recordInfo, new TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {
            }.getType());
        } else {
            classInfos = new ArrayList<>();
        }
        mIsCanGetImg = (classInfos == null || classInfos.size() == 0);
        setLabel(classInfos);
    }


    public ImageView getBgImage() {
        return mIvBackground;
    }

    /**
     * The lower layer carries the teacher's remarks.
     */
    public MakerHandWritingView getTeaRemarkHandWritingView() {
        return mHandWritingFirst;
    }

    /**
     * 老师标记的笔迹
     */
    public String getTeaRemarkStrokes() {
        // Trimmed, unlike getTeaScratchStrokes, so whitespace-only strokes come back empty.
        return mHandWritingFirst.getStrokes(true).trim();
    }


    /**
     * The same upper layer serves as teacher scratch paper and as the student answer layer
     * (getStuAnswerHandWriting), depending on the role.
     */
    public MakerHandWritingView getTeaScratchHandwritingView() {
        return mHandWritingSecond;
    }

    /**
     * 老师草稿笔迹
     */
    public String getTeaScratchStrokes() {
        return mHandWritingSecond.getStrokes(true);
    }

    /**
     * 清除老师的草稿笔迹
     */
    public void clearTeaScratchStrokes() {
        mHandWritingSecond.clear();
    }

    /**
     * Restores into the upper layer without recomputing the scale offset, so the offset from the
     * last setHandwritingViewConfig is kept.
     */
    public void reloadTeaScratchStrokes(String strokes) {
        if (null != mHandWritingSecond)
            mHandWritingSecond.restoreToImage(strokes);
    }


    public HandWritingView getStuAnswerHandWriting() {
        return mHandWritingSecond;
    }

    /**
     * 学生答疑解析笔迹
     */
    public String getStuAnswerStrokes() {
        return mHandWritingSecond.getStrokes(true).trim();
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void setSecondCanDraw(boolean canDraw) {
        mHandWritingSecond.setCanDraw(canDraw);
    }

    public FrameLayout getFlImageContent() {
        return mFlImageContent;
    }

    /**
     * 保存学生答疑解析页面的图片。
     * <p>
     * 包含图片和两层笔迹
     */
    public void saveStudentAnswerImage(boolean isOpenSaveWhenHasStrokes, ISaveStrokesBitmapObserver observer) {
        // With the flag set and no student strokes, no file is written and the observer gets an
        // empty path as a success. A failed image load is reported the same way.
        if (isOpenSaveWhenHasStrokes && TextUtils.isEmpty(getStuAnswerStrokes())) {
            if (observer != null) {
                observer.onSaveSuccess(mIndex, "");
            }
        } else {
            // Loads without the width-scaling transformation; saveImageContent scales the layers
            // to whatever width this bitmap has.
            SmartGlideUtil.getInstance().loadImage(mBgImagePath, DiskCacheStrategy.DATA, new ILoadResultObserver() {
                @Override
                public void onLoadSuccess(Bitmap resource, Object... extraInfos) {
                    saveImageContent(resource, observer);
                }

                @Override
                public void onLoadFailed(String extraInfos) {
                    if (observer != null) {
                        observer.onSaveSuccess(mIndex, "");
                    }
                }
            });
        }
    }

    private void saveImageContent(Bitmap resource, ISaveStrokesBitmapObserver observer) {
        // The drawing and WebP save run in call(), and the path is delivered in onResult.
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                HLog.d(TAG, "transform: 开始 index=" + mIndex + ",url=" + mBgImagePath + "的图片的绘制.......");
                long startTime = System.currentTimeMillis();
                // Both layers are scaled to this width and drawn at the top-left corner, so their
                // height follows the width scaling of each layer bitmap.
                int scaleWidth = resource.getWidth();
                int scaleHeight = resource.getHeight();

                HLog.d(TAG, "transform: scaleWidth=" + scaleWidth + " scaleHeight=" + scaleHeight);
                // The layers are painted onto a mutable copy, so the loader's cached bitmap stays
                // as loaded for later displays of the image.
                Bitmap answerBitmap = resource.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(answerBitmap);
                // Empty layers are skipped; the lower layer is drawn first and the upper layer
                // over it, keeping on-screen stacking.
                if (!TextUtils.isEmpty(mHandWritingFirst.getStrokes(true))) {
                    Bitmap targetBitmap1 = SimpleImageUtils.appointBitmapWidthToFixedWidthWithoutOpenGlRenderLimitValue(
                            mHandWritingFirst.getBitmap(Bitmap.Config.ARGB_4444, false), scaleWidth
                    );
                    canvas.drawBitmap(targetBitmap1, 0, 0, null);
                }
                if (!TextUtils.isEmpty(mHandWritingSecond.getStrokes(true))) {
                    Bitmap targetBitmap2 = SimpleImageUtils.appointBitmapWidthToFixedWidthWithoutOpenGlRenderLimitValue(
                            mHandWritingSecond.getBitmap(Bitmap.Config.ARGB_4444, false), scaleWidth);
                    canvas.drawBitmap(targetBitmap2, 0, 0, null);

                }
                HLog.d(TAG, "transform: 结束index=" + mIndex + "的图片的绘制....... 耗时=" + (System.currentTimeMillis() - startTime));
                // The file name is built from mIndex and the current time, so pages saved in the
                // same batch get separate files.
                String imagePath = FilePathUtil.getFilePathWithTime(mIndex, ".webp");
                ImageUtils.save(answerBitmap, imagePath, Bitmap.CompressFormat.WEBP);

                HLog.d(TAG, "transform: 结束index=" + mIndex + "的图片的保存....... 总耗时=" + (System.currentTimeMillis() - startTime));
                return imagePath;
            }

            @Override
            protected void onResult(String data) {
                if (observer != null) {
                    observer.onSaveSuccess(mIndex, data);
                }
            }
        }.execute();
    }

    /**
     * 获取画布
     */
    public GestureFrameLayout getGestureFrameLayout() {
        return mGestureFrameLayout;
    }

    /**
     * Reload after the cache has been cleared, using a 1.5f factor that overwrites
     * mDecodeImageWidth and mDecodeImageHeight. Only the background bitmap is replaced: view
     * sizes, zoom, centring and handwriting layers are left as setSizeByBitmap and
     * setHandwritingView set them.
     */
    public void reloadImageUrl() {
        // 刚开始加载图片的时候，可能需要长点的时间，此时，就把背景的 ImageView 设置为 不可见，
        mIvBackground.setVisibility(View.INVISIBLE);
        // 展示加载框
        mLoadImageView.setVisibility(View.VISIBLE);
        // 先展示加载中的状态
        mLoadImageView.setLoadType(LoadImageView.LoadType.LOADING);
        SmartGlideUtil.getInstance().loadImage(mBgImagePath, DiskCacheStrategy.DATA,
                new ScaleBitmapByScreenWidthTransformation(mBgImagePath, 1.5f, (originalBitmapWidth, originalBitmapHeight, scaleWidth, scaleHeight) -> {
                    mDecodeImageWidth = scaleWidth;
                    mDecodeImageHeight = scaleHeight;
                }), new ILoadResultObserver() {
                    @Override
                    public void onLoadSuccess(Bitmap resource, Object... extraInfos) {
                        mLoadImageView.setOnClickListener(null);
                        mLoadImageView.setClickable(false);
                        mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                        // 加载成功后隐藏加载框
                        mLoadImageView.setVisibility(View.GONE);
                        mIvBackground.setVisibility(View.VISIBLE);
                        mIvBackground.setImageBitmap(resource);
                        HLog.d(TAG, "glideCache onResourceReady: 重新设置图片成功。。。");
                    }

                    @Override
                    public void onLoadFailed(String extraInfos) {
                        // Failure again turns the loading view into a retry button that calls
                        // setContent with the stored values.
                        if (mLoadImageView != null) {
                            mLoadImageView.setOnClickListener(ImageHandwritingPagerGroup.this);
                            mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                        }
                    }
                });
    }

    /**
     * 强制更新缓存。刷新文件
     */
    public void clearImageCacheAndReloadImage() {
        // Deletes the cache file in call(). onResult reloads only when a file existed and was
        // deleted; otherwise nothing is reloaded and no message is sent.
        new AbstractRxAsyncTask<Boolean>() {
            @Override
            protected Boolean call() {
                File cacheFile = SmartGlideUtil.getInstance().getCacheFile(mBgImagePath);
                if (cacheFile != null && cacheFile.exists()) {
                    boolean del = FileUtil.deleteFile(cacheFile);
                    HLog.d(TAG, "glideCache onRefreshStateChanged: 删除 " + mBgImagePath + " 的本地缓存 cacheFile=" + cacheFile + " " + del);
                    return del;
                } else {
                    HLog.d(TAG, "glideCache onRefreshStateChanged: " + mBgImagePath + " 的本地缓存不存在。。。");
                }

                return false;
            }

            @Override
            protected void onResult(Boolean data) {
                if (data) {
                    // 重新加载图片
                    reloadImageUrl();
                    // 通知显示窗口，也重新加载
                    ContextMessage.sendMsg("action_reload_image_after_clear_image_cache", new Pair<>(mBgImagePath, false));
                }
            }
        }.execute();
    }

    public String getBgImagePath() {
        return mBgImagePath;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttaching = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttaching = false;
    }

    /**
     * Each call subtracts 90 degrees from the current rotation, pivoting at (0, 0), and applies it
     * through updateState, which notifies onStateChangeListener.
     */
    public void onImageRotate() {
        State state = mGestureFrameLayout.getController().getState();
        state.rotateTo(state.getRotation() - 90, 0, 0);
        mGestureFrameLayout.getController().updateState();
    }

    /**
     * 获取原图的本地缓存路径，缓存不存在时返回空字符串
     */
    public String getBgImageLocalPath() {
        // Checks the cache under the same path key that clearImageCacheAndReloadImage deletes.
        File cacheFile = SmartGlideUtil.getInstance().getCacheFile(mBgImagePath);
        if (cacheFile != null && cacheFile.exists()) {
            return cacheFile.getAbsolutePath();
        }
        return "";
    }

    public Bitmap getBgBitMap() {
        // Valid only after a bitmap has been set on the background view; the cast requires its
        // drawable to be a BitmapDrawable.
        return ((BitmapDrawable) (mIvBackground.getDrawable())).getBitmap();
    }

    public Rect getImageRect() {
        Rect rect = new Rect();
        if (mIvBackground != null) {
            // The hit rect is in the parent's coordinates; if the background view is missing, an
            // empty rect is returned.
            mIvBackground.getHitRect(rect);
        }
        return rect;
    }

    /**
     * Copy of the last state seen by the listener; used to skip repeated states and to get the
     * previous zoom.
     */
    private State lastState = new State();
    private GestureController.OnStateChangeListener onStateChangeListener = new GestureController.OnStateChangeListener() {
        @Override
        public void onStateChanged(State state) {
            // The copy is stored before the height check, so states seen before layout still
            // update the baseline zoom.
            if (lastState.equals(state)) return;
            float oldZoom = lastState.getZoom();
            lastState = state.copy();
            // A zero height means the container is not laid out yet; returning here also avoids
            // dividing by zero below.
            if (mGestureFrameLayout.getHeight() == 0) return;

            // Large jumps onto 1.0, 0.5 or the minimum zoom are dropped as anomalies. For example,
            // old zoom 2.0 and new 1.0 give a difference of 1.0 > 0.3, so nothing is reported. A
            // pinch from 1.2 to 1.0 has a difference of 0.2 and is reported.
            if (Math.abs(oldZoom - state.getZoom()) > 0.3f
                    && (state.getZoom() == 1.0f
                    || state.getZoom() == 0.5f
                    || state.getZoom() == mGestureFrameLayout.getController().getSettings().getMinZoom())) {
                HLog.d(TAG, "gestureview 缩放异常 " + "oldZoom " + oldZoom + " zoom " + state.getZoom());
                return;
            }
            // Offsets are turned into fractions of the container size: x = -270 in a 1080-wide
            // container gives -0.25.
            float xxRate = state.getX() / mGestureFrameLayout.getWidth();
            float yyRate = state.getY() / mGestureFrameLayout.getHeight();

            if (stateListener != null) {
                // The index argument is always 0 here, not mIndex.
                stateListener.onScaleChange(0, state.getZoom(), xxRate, yyRate);
            }
        }

        @Override
        public void onStateReset(State oldState, State newState) {

        }
    };

    /**
     * Gets zoom plus the x and y offsets as fractions of the gesture container's width and height.
     */
    public interface ImageStateListener {
        void onScaleChange(int index, float scale, float xx, float yy);
    }

    /**
     * Reports the current state on demand, skipping the duplicate and jump filters. Float division
     * means a container that is not laid out yields infinite or NaN ratios instead of an
     * exception.
     */
    public void getScaleInfo() {
        State state = mGestureFrameLayout.getController().getState();
        if (stateListener != null) {
            float xxScale = state.getX() / mGestureFrameLayout.getWidth();
            float yyScale = state.getY() / mGestureFrameLayout.getHeight();
            stateListener.onScaleChange(0, state.getZoom(), xxScale, yyScale);
        }

    }
}
