/*
 * Shows a question image with two handwriting layers drawn over it, inside a zoomable gesture
 * frame. setQuestionImageContent starts an image load through SmartGlideUtil; the transformation
 * observer records the original and decoded sizes, and the success callback sizes the views, sets
 * zoom limits and restores question and answer strokes. On failure the loading view becomes a
 * retry button handled by onClick. Stroke restores scale each stroke set by the decoded image
 * size, so they depend on a load having stored those sizes first.
 */
package com.xh.wenda.record.common.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alexvasilkov.gestures.GestureControllerForPager;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.glide.transformat.AppointBitmapWidthToFixedWidthTransformation;
import com.xh.business_module.glide.transformat.BaseBitmapTransformation;
import com.xh.comm.utils.CalculateBitmapUtils;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ViewHandler;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;
import frame.view.LoadImageView;

/**
 * <p>
 * 问题的显示：题图+笔迹
 * 支持本地题图和学生答案
 * </p>
 */
public class SingleQuestionAnswerGroup extends RelativeLayout implements View.OnClickListener {

    public static final String TAG = "SingleQuestionAnswerGroup";
    public View mRootView;
    private HandWritingView mHandWritingFirst;
    private HandWritingView mHandWritingSecond;
    private FrameLayout mFlImageContent;
    private ImageView mIvBackground;
    private LoadImageView mLoadImageView;
    private GestureFrameLayout mGestureFrameLayout;
    /**
     * The image and question stroke paths are kept for a retry; the answer path lets a pending
     * load re-apply answer strokes that were restored before the image arrived.
     */
    private String mQuestionImagePath, mLocalAnswerStrokePath, mLocalQuestionStrokePath;
    private Bitmap mBitmap;
    /**
     * Screen width and height, used as the target width for decoding and for zoom and centring.
     */
    private int mParentWidth, mParentHeight;
    /**
     * Strokes last restored into the first layer, the baseline for
     * firstHandwritingStrokesIsNoChange.
     */
    private String mFirstHandwritingInitStrokes;
    /**
     * Original sizes come from the source image, decoded sizes from the transformed bitmap; the
     * decoded pair drives the view size and the stroke scale.
     */
    private int mOriginalWidth;
    private int mOriginalHeight;
    private int mDecodeImageWidth;
    private int mDecodeImageHeight;

    public GestureFrameLayout getGestureFrameLayout() {
        return mGestureFrameLayout;
    }

    public SingleQuestionAnswerGroup(Context context) {
        this(context, null);
    }

    public SingleQuestionAnswerGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleQuestionAnswerGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first because it finds the handwriting views that setCanDraw uses.
        initView(context);
        // 获取屏幕宽高
        mParentWidth = SimpleCommonUtils.getRealWidth();
        mParentHeight = SimpleCommonUtils.getRealHeight();
    }

    private void initView(Context context) {
        mRootView = View.inflate(context, R.layout.layout_single_question_answer_group, this);
        mGestureFrameLayout = mRootView.findViewById(R.id.fsl_single_question_answer_container);
        mFlImageContent = mRootView.findViewById(R.id.fl_single_question_answer);
        mIvBackground = mRootView.findViewById(R.id.iv_question_single_question_answer);
        // 第一个必须是题目手写板
        mHandWritingFirst = mRootView.findViewById(R.id.hand_writing_question_single_question_answer);
        mHandWritingSecond = mRootView.findViewById(R.id.hand_writing_answer_single_question_answer);
        mLoadImageView = mRootView.findViewById(R.id.liv_loading_single_question_answer);
        // Both layers start read-only until a caller enables drawing.
        setCanDraw(false);
    }

    @Override
    public void onClick(View v) {
        // 点击加载图片或者重新加载图片
        if (v.getId() == R.id.liv_loading_single_question_answer && !TextUtils.isEmpty(mQuestionImagePath)) {
            // The retry passes the stored question stroke path, which is the path given to the
            // previous load unless restoreQuestionAndAnswerStrokes replaced it afterwards.
            setQuestionImageContent(mQuestionImagePath, mLocalQuestionStrokePath);
        }

        // The click is reported to the analytics helper whether or not a retry was started.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 设置题图
     */
    public void setQuestionImageContent(String questionImagePath, String localQuestionStrokePath) {
        // 先清除之前的数据
        mQuestionImagePath = questionImagePath;
        // The question stroke path is kept for a retry; the answer path is cleared so that the
        // success callback only picks up answer strokes registered after this load started.
        mLocalQuestionStrokePath = localQuestionStrokePath;
        mLocalAnswerStrokePath = "";

        HLog.d(TAG, "setQuestionImageContent: 开始加载图片 mStrokesIsDownloaded=" + localQuestionStrokePath);
        // 隐藏背景图
        mIvBackground.setVisibility(View.INVISIBLE);
        // The image and gesture frame stay hidden until the delayed runnable in setSizeByBitmap
        // shows them, so the unsized image is never visible.
        mGestureFrameLayout.setVisibility(View.INVISIBLE);
        // 清除加载失败的提示
        mLoadImageView.setLoadType(LoadImageView.LoadType.LOADING);

        // DATA caches the source data, and the transformation is given the screen width as its
        // target width.
        SmartGlideUtil.getInstance().loadImage(mQuestionImagePath,
                DiskCacheStrategy.DATA,
                new AppointBitmapWidthToFixedWidthTransformation(mQuestionImagePath,
                        mParentWidth, new BaseBitmapTransformation.IOriginalBitmapLoadObserver() {
                            @Override
                            public void onOriginalWidthAndHeight(int originalWidth, int originalHeight, int decodeWidth, int decodeHeight) {
                                mOriginalWidth = originalWidth;
                                mOriginalHeight = originalHeight;

                                mDecodeImageWidth = decodeWidth;
                                mDecodeImageHeight = decodeHeight;
                            }
                        }),
                new ILoadResultObserver() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap, Object[] extras) {
                        mBitmap = bitmap;
                        // Removes the retry listener that onLoadFailed may have set.
                        mLoadImageView.setOnClickListener(null);
                        mLoadImageView.setClickable(false);
                        mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                        mLoadImageView.setVisibility(GONE);

                        // Sizing runs before the strokes are restored, so both happen after the
                        // observer has stored the decoded size.
                        setSizeByBitmap(bitmap);

                        HLog.d(TAG, "onResourceReady: 图片设置完后设置问题笔迹");
                        // The stored path equals the argument unless
                        // restoreQuestionAndAnswerStrokes replaced it with an existing file during
                        // the load; the else branch still restores, and
                        // restoreHandwritingViewStrokes gives empty strokes when the argument
                        // isn't a local path.
                        if (FileUtil.isFile(mLocalQuestionStrokePath)) {
                            // 读取本地的
                            restoreHandwritingViewStrokes(true, mLocalQuestionStrokePath);
                            HLog.d(TAG, "onResourceReady: 问题笔迹在图片加载成功前成功下载了...");
                        } else {
                            // 读取传入的
                            restoreHandwritingViewStrokes(true, localQuestionStrokePath);
                        }

                        // 答案笔迹若已先下载好，则一并恢复
                        if (FileUtil.isFile(mLocalAnswerStrokePath)) {
                            // 读取本地的
                            restoreHandwritingViewStrokes(false, mLocalAnswerStrokePath);
                            HLog.d(TAG, "onResourceReady: 答案笔迹在图片加载成功前成功下载了...");
                        }
                    }

                    @Override
                    public void onLoadFailed(String errorMessage) {
                        HLog.v("chf", errorMessage);
                        // Only a failure makes the loading view clickable, which routes a tap to
                        // onClick for a reload.
                        if (mLoadImageView != null) {
                            mLoadImageView.setOnClickListener(SingleQuestionAnswerGroup.this);
                            mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                        }
                    }
                });
    }

    /**
     * 笔迹恢复  题目 + 答案
     */
    public void restoreQuestionAndAnswerStrokes(String localQuestionStrokePath, String localAnswerStrokePath) {
        HLog.d(TAG, "restoreQuestionAndAnswerStrokes: 图片加载完了，现在就去加载笔迹 ");
        // The path is stored only when the file exists, so a missing file keeps the earlier path
        // for a retry or a pending success callback.
        if (FileUtil.isFile(localQuestionStrokePath)) {
            // 读取本地的
            mLocalQuestionStrokePath = localQuestionStrokePath;
            restoreHandwritingViewStrokes(true, mLocalQuestionStrokePath);
        }

        // Answer strokes are restored even when the question file is missing.
        restoreAnswerStrokes(localAnswerStrokePath);
    }

    /**
     * 笔迹恢复 只恢复答案
     */
    public void restoreAnswerStrokes(String localAnswerStrokePath) {
        HLog.d(TAG, "restoreQuestionAndAnswerStrokes: 图片加载完了，现在就去加载笔迹 ");
        // Restoring may run before the image has loaded; storing the path lets the success
        // callback restore it again with the final decoded size.
        if (FileUtil.isFile(localAnswerStrokePath)) {
            // 读取本地的
            mLocalAnswerStrokePath = localAnswerStrokePath;
            restoreHandwritingViewStrokes(false, mLocalAnswerStrokePath);
        }
    }

    private void restoreHandwritingViewStrokes(boolean first, String strokePath) {
        // Stays empty unless the path is local, so the layer is restored with no strokes.
        String strokes = "";
        if (SimpleCommonUtils.isLocalPath(strokePath)) {
            strokes = FileUtil.readFile(strokePath);
        }
        HLog.d(TAG, "setHandwritingViewConfig:" + first + "，localStrokePath=" + strokePath);
        if (first) {
            // The scale is set before the strokes are restored, so they are placed at the decoded
            // image size.
            mHandWritingFirst.setStrokesScaleOffset(initScaleWidthSize(strokes));
            // Recorded on every question restore, including an empty one, which resets the change
            // check.
            mFirstHandwritingInitStrokes = strokes;
            mHandWritingFirst.restoreToImage(strokes);
        } else {
            mHandWritingSecond.setStrokesScaleOffset(initScaleWidthSize(strokes));
            mHandWritingSecond.restoreToImage(strokes);
        }
    }

    private float initScaleWidthSize(String strokes) {
        // A null result means no size could be read and the scale stays 1.
        int[] widthAndHeight = SimpleHandWritingViewHelper.getWidthAndHeight2(strokes);
        if (widthAndHeight != null) {
            // A zero size falls back to the decoded size, giving a factor of 1 on that axis.
            if (widthAndHeight[0] == 0) {
                widthAndHeight[0] = mDecodeImageWidth;
            }
            if (widthAndHeight[1] == 0) {
                widthAndHeight[1] = mDecodeImageHeight;
            }
            float scaleWidthSize = mDecodeImageWidth * 1f / widthAndHeight[0];
            float scaleHeightSize = mDecodeImageHeight * 1f / widthAndHeight[1];
            HLog.d(TAG, "initScaleWidthSize: scaleWidthSize=" + scaleWidthSize + " scaleHeightSize=" + scaleHeightSize);
            // The smaller factor keeps both axes inside the image. Example: decoded 1080x1440 with
            // strokes of 2160x1440 gives 0.5 and 1.0, so 0.5.
            return Math.min(scaleWidthSize, scaleHeightSize);
        }
        return 1;
    }

    private void setSizeByBitmap(Bitmap bitmap) {
        mIvBackground.setImageBitmap(bitmap);

        HLog.d(TAG, "setSizeByBitmap: mCurrentImageWidth=" + mDecodeImageWidth + " mCurrentImageHeight=" + mDecodeImageHeight);
        setViewLayoutParams(mIvBackground);
        setViewLayoutParams(mFlImageContent);
        //设置最小缩放比例
        mGestureFrameLayout.getController().getSettings().setMinZoom(
                CalculateBitmapUtils.calculateMinAndDefaultZoom(mParentWidth, mParentHeight,
                        mDecodeImageWidth, mDecodeImageHeight, mOriginalWidth, mOriginalHeight)[0]);
        // 延迟到主线程中设置初始位置
        ViewHandler.runOnMainDelayed(() -> {
            try {
                GestureControllerForPager controller = mGestureFrameLayout.getController();
                controller.getState().set((mParentWidth - mDecodeImageWidth) * 1F / 2f, 0F, 1f, 0F);
                controller.updateState();
                // 展示背景图
                mIvBackground.setVisibility(View.VISIBLE);
                mGestureFrameLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 50);
    }

    /**
     * Expects the view to already have layout params; both callers pass views from the inflated
     * layout.
     */
    public void setViewLayoutParams(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mDecodeImageWidth;
        layoutParams.height = mDecodeImageHeight;
        view.setLayoutParams(layoutParams);
    }

    public HandWritingView getFirstHandWritingView() {
        return mHandWritingFirst;
    }

    public HandWritingView getSecondHandWritingView() {
        return mHandWritingSecond;
    }

    public FrameLayout getFlImageContent() {
        return mFlImageContent;
    }

    public HandWritingView getHandWritingFirst() {
        return mHandWritingFirst;
    }

    /**
     * 当前的状态是否不允许滑动成下一页
     */
    public boolean isCanNotFiling() {
        if (mGestureFrameLayout == null) {
            return true;
        }
        float zoom = mGestureFrameLayout.getController().getState().getZoom();
        // 只要不是1，也不是最小缩放比例
        return zoom != 1f && zoom != mGestureFrameLayout.getController().getSettings().getMinZoom();
    }

    public String getFirstHandWritingStrokes() {
        return mHandWritingFirst.getStrokes();
    }

    public String getSecondHandWritingStrokes() {
        return mHandWritingSecond.getStrokes();
    }

    public void setCanDraw(boolean canDraw) {
        // Sets both layers together; the per-layer setters below change one at a time.
        mHandWritingFirst.setCanDraw(canDraw);
        mHandWritingSecond.setCanDraw(canDraw);
    }

    /**
     * 清空学生答案部分
     */
    public void clearStudentAnswer() {
        // Clears only the answer layer; the question strokes stay.
        mHandWritingSecond.clear();
    }

    /**
     * 设置第一个手写板的是否可以书写
     */
    public void setFirstHandWritingViewCanDraw(boolean canDraw) {
        mHandWritingFirst.setCanDraw(canDraw);
    }

    public void setSecondHandWritingViewCanDraw(boolean canDraw) {
        mHandWritingSecond.setCanDraw(canDraw);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * 第一个手写板笔迹是否未改变（界面上展示的笔迹和初始化的笔迹相同）
     */
    public boolean firstHandwritingStrokesIsNoChange() {
        // Any drawing on the first layer or a new question restore changes the result, since the
        // baseline is replaced on each restore.
        return TextUtils.equals(mFirstHandwritingInitStrokes, getFirstHandWritingStrokes());
    }
}
