/*
 * Shows one material page: a background image loaded through Glide, with remark and scratch
 * handwriting layers sized to the scaled image and a synced handwriting view. setContent loads the
 * image; on success the image size is computed first, then both overlay layers are resized to it,
 * and then their saved strokes are redrawn scaled to that size. When drawing is enabled (the
 * constructor passes isTeacher), the group observes its own scrolling and sends scroll positions.
 * Its motion events go to the handwriting service, and saved geometry strokes go out over the sync
 * channel as a Gs that is reused between saves.
 */
package com.xh.stu.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xh.business_module.R;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.SynScrollViewPosition;
import com.xh.comm.utils.GlideUtils;
import com.xh.comm.utils.Utils;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.widget.AttachScrollView;
import com.xh.tea.manager.RestoreStrokesManager;
import com.pelnotor.xh_handwriting.HandWritingView;

public class MaterialSynImageViewGroup extends AttachScrollView
        implements AttachScrollView.IScrollChangeObserver, View.OnClickListener {
    private static final String TAG = "HandwritingViewPagerGro";
    /**
     * Set by both setHandWritingViewVisible methods and read by isScratchPaperVisible.
     */
    protected boolean scratchPaperVisible;
    private HandWritingView mTeaHandWritingRemark;
    private HandWritingView mTeaHandWritingScratch;
    private SyncHandWritingView mSynHandWritingView;
    private ImageView mIvBackground;
    private String mTaskId;
    private int mIndex;

    private boolean isTeacher;

    private void initView(Context context) {
        inflate(context, R.layout.layout_syn_material_image_view_group, this);
        mTeaHandWritingRemark = findViewById(R.id.hand_writing_syn_image_material_remark);
        mTeaHandWritingScratch = findViewById(R.id.hand_writing_syn_image_material_scratch);
        mSynHandWritingView = findViewById(R.id.handwriting_syn_material_image);
        mIvBackground = findViewById(R.id.iv_syn_material_image);
        // Both overlay layers are display-only; their strokes come only from
        // restoreRemarkAndScratchStrokes.
        mTeaHandWritingScratch.setCanDraw(false);//调整主讲草稿纸不可画
        mTeaHandWritingRemark.setCanDraw(false);
    }

    public MaterialSynImageViewGroup(Context context, int index, String taskId,
                                     boolean isTeacher, int widthArea, int heightArea) {
        super(context);
        this.mTaskId = taskId;
        this.mIndex = index;
        this.isTeacher = isTeacher;
        // The area bounds are stored before setDrawEnable or any image load, because
        // setSizeByBitmap downsamples against them.
        this.mWidthArea = widthArea;
        this.mHeightArea = heightArea;
        initView(context);
        setDrawEnable(isTeacher);
    }

    public void setDrawEnable(boolean drawEnable) {
        // The synced view is made non-drawable in both modes; with drawing enabled, its motion
        // events are forwarded to the handwriting service instead.
        mSynHandWritingView.setCanDraw(false);//不允许画
        requestInterceptTouchEvent(!drawEnable);
        mSynHandWritingView.closeScale();//取消缩放
        // With false, only the intercept request changes; no observer or callbacks are registered.
        if (drawEnable) {
            registerScrollChangeObserver(this);
            mSynHandWritingView.setMotionEventCallback(motionEvent ->
                    StartServiceHelper.getInstance()
                            .startHandWritingIntentService(motionEvent,
                                    mSynHandWritingView.isRubber(),
                                    mSynHandWritingView.getDrawType().getCode(),
                                    mSynHandWritingView.getPenColor(),
                                    mSynHandWritingView.getPaintSizeThreshold(),
                                    true));
            mSynHandWritingView.setGeometryViewListener(
                    new HandWritingView.IGeometryViewListener() {
                        @Override
                        public void onSaveGeometry(HandWritingView view) {
                            String strokes = view.getGeometryStrokesOnly();
                            // The Gs is created on the first save and reused after that; each
                            // later save only replaces its strokes, keeping the task id and index
                            // from the first one.
                            if (mGs == null) {
                                mGs = new Gs(mTaskId, mIndex, strokes);
                            } else {
                                mGs.setSto(strokes);
                            }
                            mGs.setSynMaterial(true);
                            SynChannelManager.getInstance().sendGeometryStokes(mGs);
                        }

                        @Override
                        public void onCancelGeometry(HandWritingView view) {
                        }
                    });
        }
    }

    private String mBgImagePath;
    private String mRemarkStrokes;
    private String mScratchStrokes;
    private int mWidthArea;
    private int mHeightArea;
    private int mImageWidth;
    private int mImageHeight;
    private Gs mGs;

    private boolean scratchPaperHasStokes;

    public boolean isScratchPaperHasStokes() {
        return scratchPaperHasStokes;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until setContent has stored a path; after that, a click reloads the image
        // and the strokes from the last stored values.
        if (TextUtils.isEmpty(mBgImagePath)) {
            return;
        }
        setContent(mBgImagePath, mRemarkStrokes, mScratchStrokes);
    }

    public void setContent(String content, String remarkStrokes, String scratchStrokes) {
        this.mBgImagePath = content;
        this.mRemarkStrokes = remarkStrokes;
        this.mScratchStrokes = scratchStrokes;
        GlideUtils.getInstance().loadImage(mBgImagePath, mIvBackground,
                DiskCacheStrategy.SOURCE, new GlideUtils.ILoadImageResult() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        // The order matters: the image size must be set before the layers are
                        // resized and before the strokes are scaled, since both read mImageWidth
                        // and mImageHeight.
                        setSizeByBitmap(bitmap);
                        setHandWritingRemarkLayoutParams(mTeaHandWritingRemark);
                        setHandWritingRemarkLayoutParams(mTeaHandWritingScratch);
                        restoreRemarkAndScratchStrokes(mRemarkStrokes, mScratchStrokes);
                    }

                    @Override
                    public void onLoadFailed() {
                    }
                });
    }

    private void setHandWritingRemarkLayoutParams(HandWritingView writingRemark) {
        ViewGroup.LayoutParams layoutParams = writingRemark.getLayoutParams();
        layoutParams.width = mImageWidth;
        layoutParams.height = mImageHeight;
        writingRemark.setLayoutParams(layoutParams);
    }

    /**
     * On an empty bitmap it returns early, so the earlier image size (0 before any load) stays in
     * effect for the layout and scaling that follow.
     */
    private void setSizeByBitmap(Bitmap bitmap) {
        if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        bitmap = Utils.decodeSampledBitmapBySize(bitmap, mWidthArea, mHeightArea);
        bitmap = Utils.getCalculateLimitBitmap(bitmap);
        mImageWidth = bitmap.getWidth();
        mImageHeight = bitmap.getHeight();
        Log.d(TAG, "setLimitImage: width=" + mImageWidth + " height=" + mImageHeight);
        mIvBackground.setImageBitmap(bitmap);
    }

    private void restoreRemarkAndScratchStrokes(String remarkStrokes, String scratchStrokes) {
        int[] remarkWidthAndHeight = Utils.getWidthAndHeight(remarkStrokes);
        if (remarkWidthAndHeight != null) {
            // The image size divided by the size the strokes were recorded at; the smaller of the
            // two ratios keeps the strokes inside both axes. For example, an 800x600 image with
            // strokes recorded at 1600x1000 gives 0.5 and 0.6, so 0.5 is used.
            float scaleWidthSize = (float) (mImageWidth * 1.0) / remarkWidthAndHeight[0];
            float scaleHeightSize = (float) (mImageHeight * 1.0) / remarkWidthAndHeight[1];
            Log.d(TAG, "remarkStrokes: scaleWidthSize="
                    + scaleWidthSize + " scaleHeightSize=" + scaleHeightSize);
            float min = scaleWidthSize < scaleHeightSize ? scaleWidthSize : scaleHeightSize;
            mTeaHandWritingRemark.setStrokesScaleOffset(min);
            mTeaHandWritingRemark.restoreToImage(remarkStrokes);
            // The scale is reset to 1 after the restore so it does not carry over to later stroke
            // handling on this layer.
            mTeaHandWritingRemark.setStrokesScaleOffset(1f);
        }
        // A null result from getWidthAndHeight skips the scratch restore, and
        // scratchPaperHasStokes keeps its previous value.
        int[] scratchWidthAndHeight = Utils.getWidthAndHeight(scratchStrokes);
        if (scratchWidthAndHeight != null) {
            float scaleWidthSize = (float) (mImageWidth * 1.0) / scratchWidthAndHeight[0];
            float scaleHeightSize = (float) (mImageHeight * 1.0) / scratchWidthAndHeight[1];
            Log.d(TAG, "scratchStrokes: scaleWidthSize="
                    + scaleWidthSize + " scaleHeightSize=" + scaleHeightSize);
            float min = scaleWidthSize < scaleHeightSize ? scaleWidthSize : scaleHeightSize;
            mTeaHandWritingScratch.setStrokesScaleOffset(min);
            mTeaHandWritingScratch.restoreToImage(scratchStrokes);
            mTeaHandWritingScratch.setStrokesScaleOffset(1f);
            scratchPaperHasStokes = true;
        }
    }

    @Override
    public void onScrollChange(int scrollX, int scrollY) {
        // Only the teacher side sends positions; this observer is registered only when drawing is
        // enabled, and the constructor enables drawing only for a teacher.
        if (isTeacher) {
            SynChannelManager.getInstance()
                    .sendScrollViewPosition(new SynScrollViewPosition(mTaskId, true, scrollX, scrollY));
        }
    }

    public String getHandWritingStokes() {
        return mSynHandWritingView.getStrokes();
    }

    public void restoreToGeometryOnly(Gs gs) {
        RestoreStrokesManager.getInstance().restoreMaterialGeometryStrokes(mSynHandWritingView, gs.getSto());
    }

    public void restoreAllStokes(String strokes) {
        try {
            // The restore is posted to run 50 ms later. The try block covers only the posting, so
            // an exception thrown by the restore itself happens outside it.
            postDelayed(() -> RestoreStrokesManager.getInstance().restoreMaterialTotalStrokes(mSynHandWritingView, strokes), 50);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public int getIndex() {
        return mIndex;
    }

    public SyncHandWritingView getHandWritingView() {
        return mSynHandWritingView;
    }

    public boolean isScratchPaperVisible() {
        return scratchPaperVisible;
    }

    public void setHandWritingViewVisible() {
        // Flips the scratch layer's visibility. When hidden it uses INVISIBLE rather than GONE, so
        // the layer keeps its size and place in the layout.
        scratchPaperVisible = mTeaHandWritingScratch.getVisibility() != View.VISIBLE;
        mTeaHandWritingScratch.setVisibility(scratchPaperVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setHandWritingViewVisible(boolean visible) {
        scratchPaperVisible = visible;
        mTeaHandWritingScratch.setVisibility(scratchPaperVisible ? View.VISIBLE : View.INVISIBLE);
    }
}
