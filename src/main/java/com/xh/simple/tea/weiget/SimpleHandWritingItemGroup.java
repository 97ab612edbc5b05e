/*
 * Shows one answer image in a zoomable gesture layout, with a handwriting layer over it and up to
 * three recording labels. setAnswerContent picks the newest answer URL and starts the Glide load.
 * A background task merges stroke files into mUnSendReply at the same time. Both the load callback
 * and the task's result call restoreReplyStrokes, so whichever finishes second redraws the strokes
 * with the image size and the merged text both in place. On success the bitmap is resized, and its
 * size sets the reply layer size and the minimum zoom; labels are then bound from mSmallClassList.
 * Stroke changes go to ILocalStokesObserver, and label clicks and image long presses go to
 * listeners looked up from SingleCorrectPagerClickListener at event time.
 */
package com.xh.simple.tea.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.comm.utils.GlideUtils;
import com.xh.comm.utils.Utils;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.simple.comm.manager.ILocalStokesObserver;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.manager.SingleCorrectPagerClickListener;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import frame.utils.BitmapUtil;
import frame.utils.FileUtil;
import frame.view.LoadImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements OnClickListener only so that a tap on the failed-load view reloads the image.
 */
public class SimpleHandWritingItemGroup extends FrameLayout implements View.OnClickListener {
    private final static String TAG = "SimpleHandWritingItemGr";
    /**
     * Used as the limits when resizing the bitmap and as the reference size for the minimum zoom.
     */
    private int mParentWidth;               //父布局申请的宽高
    private int mParentHeight;
    public GestureFrameLayout getGestureFrameLayout() {
        return mGestureFrameLayout;
    }

    /**
     * Set from the answer bean in setAnswerContent or through setIndex, and passed back with every
     * label click and long click.
     */
    private int mIndex;                     //当前view的index

    private ILocalStokesObserver mStokesObserver;
    /**
     * True only when the constructor's type is 7; selects the width-only resize path in
     * setSizeByBitmap.
     */
    private boolean mIsSimpleAnswer;
    /**
     * Starts null and is only ever merged into, never cleared, within this class;
     * restoreReplyStrokes draws it.
     */
    private String mUnSendReply;            //图片的未上传笔迹
    /**
     * Zero until setSizeByBitmap runs; these are the resized bitmap's size, not the source size.
     */
    private int mImageWidth;                //显示图片的宽高
    private int mImageHeight;
    /**
     * Taken from the newest answer inside the background task, or set directly through setTime.
     */
    private long mTime;                 //当前答案对应的时间

    private String mImageUrl;

    /**
     * True when there are no recording labels; recomputed in setSizeByBitmap and refreshUi and
     * forwarded with image long presses.
     */
    private boolean mIsCanGetImg;           //是否能标记图片


    /**
     * Parsed from the answer's wkJson; only the first three entries get a label slot. Gson yields
     * null for a JSON null, which every reader here checks for.
     */
    private List<ImageRecordReqBean.ImageSmallClassInfo> mSmallClassList;  //录音标签

    LinearLayout llRecordLabel1;   //标签1的布局
    TextView tvLabelTime1;         //标签1时长
    private TextView mTvResend1;            //重新发送
    private ImageView mIvRecord1;           //标签1播放按钮

    LinearLayout llRecordLabel2;
    TextView tvLabelTime2;
    private TextView mTvResend2;
    private ImageView mIvRecord2;

    LinearLayout llRecordLabel3;
    TextView tvLabelTime3;
    private TextView mTvResend3;
    private ImageView mIvRecord3;

    private FrameLayout mFlAnswerReply;
    private HandWritingView mHandWritingView;
    private ImageView mIvImageWithWriteGroup;
    private LoadImageView mLoadImageView;

    private GestureFrameLayout mGestureFrameLayout;

    /**
     * The constructor stores the sizes and the observer, then builds the views; type 7 marks the
     * simple-answer resize mode.
     */
    public SimpleHandWritingItemGroup(@NonNull Context context, int parentWidth, int parentHeight,int type, ILocalStokesObserver stokesObserver) {
        super(context);
        this.mIsSimpleAnswer = type == 7;
        mParentWidth = parentWidth;
        mParentHeight = parentHeight;
        mStokesObserver = stokesObserver;
        init(context);
    }

    /**
     * 初始化视图
     *
     * @param context
     */
    private void init(@NonNull Context context) {
        // Inflates with this view as root and attaches the layout, so the findViewById calls below
        // search the inflated tree.
        LayoutInflater.from(context).inflate(com.xh.simple_module.R.layout.layout_image_with_write_group, this);

        RelativeLayout rlImageWithWriteGroup = findViewById(com.xh.simple_module.R.id.rl_image_with_write_group);
        mFlAnswerReply = findViewById(com.xh.simple_module.R.id.fl_answer_reply_with_write_group);
        mHandWritingView = findViewById(com.xh.simple_module.R.id.hand_writing_image_student_answer);
        mIvImageWithWriteGroup = findViewById(com.xh.simple_module.R.id.iv_image_with_write_group);

        llRecordLabel1 = findViewById(com.xh.simple_module.R.id.ll_record_label1);
        tvLabelTime1 = findViewById(com.xh.simple_module.R.id.tv_label_time1);
        mTvResend1 = findViewById(com.xh.simple_module.R.id.tv_resend1);
        mIvRecord1 = findViewById(com.xh.simple_module.R.id.iv_record1);

        llRecordLabel2 = findViewById(com.xh.simple_module.R.id.ll_record_label2);
        tvLabelTime2 = findViewById(com.xh.simple_module.R.id.tv_label_time2);
        mTvResend2 = findViewById(com.xh.simple_module.R.id.tv_resend2);
        mIvRecord2 = findViewById(com.xh.simple_module.R.id.iv_record2);

        llRecordLabel3 = findViewById(com.xh.simple_module.R.id.ll_record_label3);
        tvLabelTime3 = findViewById(com.xh.simple_module.R.id.tv_label_time3);
        mTvResend3 = findViewById(com.xh.simple_module.R.id.tv_resend3);
        mIvRecord3 = findViewById(com.xh.simple_module.R.id.iv_record3);

        mLoadImageView = findViewById(com.xh.simple_module.R.id.image_view_load);
        mGestureFrameLayout = findViewById(com.xh.simple_module.R.id.gesture_frame_layout);
        // Must come after mGestureFrameLayout is found, because the hook reads that layout's
        // controller.
        initScaleListener();
    }

    /**
     * 获取当前放大倍数
     *
     * @return
     */
    public float getScale() {
        // Reads the zoom from the controller's live state; each successful load resets it to 1.
        return mGestureFrameLayout.getController().getState().getZoom();
    }

    /**
     * 点击重新加载图片
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Retries only when setAnswerContent has set a URL; restoreReplyStrokes redraws the merged
        // strokes at once while the new load runs.
        if (!TextUtils.isEmpty(mImageUrl)) {
            loadImage();
            restoreReplyStrokes();
            HLog.d(TAG, "onClick: 重新加载图片");
        }
    }

    /**
     * 根据题目的图片url和笔记重新生成笔记
     *
     * @param answerInfoBean
     */
    public void setAnswerContent(SimpleAnswerInfoBean answerInfoBean) {
        List<SimpleAnswerUrlBean> answerUrlBeans = answerInfoBean.getAnswers();
        String wkJson = answerInfoBean.getWkJson();
        // Labels are parsed before the empty-answer return below, but they are only shown after an
        // image loads or when refreshUi runs.
        if (!TextUtils.isEmpty(wkJson)) {
            mSmallClassList = new Gson().fromJson(wkJson,
                    new TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {
                    }.getType());
        } else {
            mSmallClassList = new ArrayList<>();
        }
        if (answerUrlBeans == null || answerUrlBeans.size() == 0) {
            return;
        }
        //根据时间降序排序
        Collections.sort(answerUrlBeans, (oldObj, newObj) -> Long.compare(newObj.getTime(), oldObj.getTime()));
        mImageUrl = answerUrlBeans.get(0).getAnswer();
        mIndex = answerInfoBean.getIndex();

        // Starts the image load without waiting for the stroke task below; the two complete
        // independently.
        loadImage();             //加载图片
        // call does the file reading and returns whether unsent strokes were found; onResult then
        // applies that to the observer and the view.
        new AbstractRxAsyncTask<Boolean>() {
            @Override
            protected Boolean call() {
                //根据时间升序排序，处理本地文件保存
                Collections.sort(answerUrlBeans, (oldObj, newObj) -> Long.compare(oldObj.getTime(), newObj.getTime()));
                boolean isUnSendReply = false;
                int size = answerUrlBeans.size();
                for (int i = 0; i < size; i++) {
                    SimpleAnswerUrlBean itemBean = answerUrlBeans.get(i);
                    String localReply = itemBean.getLocalReply();        //笔迹本地路径
                    String downLoadReplyPath = itemBean.getDownloadReply();                   //笔迹下载路径

                    LLog.d(TAG, "addMultiKeyBoardTextAnswer: index=" + i
                            + " localReply=" + localReply
                            + " downloadReply=" + downLoadReplyPath);
                    // The newest answer always contributes. For times 1, 2, 3, indexes 0 and 1 are
                    // merged only if their local file exists and differs from the download, while
                    // index 2 is always read.
                    if ((size - 1) == i) {
                        String replyObjectUrl = itemBean.getReply();     //笔迹在线路径
                        String reply;
                        // Reads the local file only when it is strictly newer than the online
                        // copy; equal times read the online content through the download path.
                        if (itemBean.getLocalTime() > itemBean.getOnlineTime()) {   //本地更新
                            reply = Utils.readLocalFileContent(localReply);
                        } else {
                            reply = Utils.readOnlineFileContent(replyObjectUrl, downLoadReplyPath);
                        }
                        // The running text comes first in the array, so earlier answers precede
                        // later ones; on the first merge that element is still null.
                        mUnSendReply = HandWritingViewHelper.mergeStrokes(new String[]{mUnSendReply, reply});
                        mTime = itemBean.getTime();
                    } else if (FileUtil.isFileExist(localReply)) {
                        // 本地笔迹与下载笔迹不一致，合并为未上传笔迹
                        if (!Utils.compareFileContent(localReply, downLoadReplyPath)) {
                            String reply = Utils.readLocalFileContent(localReply);
                            mUnSendReply = HandWritingViewHelper.mergeStrokes(new String[]{mUnSendReply, reply});
                            // Only older answers with a differing local file make the result true;
                            // a newest answer read from its local file does not set it.
                            isUnSendReply = true;
                        }
                    }
                }
                return isUnSendReply;
            }

            @Override
            protected void onResult(Boolean isUnSendReply) {
                HLog.d(TAG, "addMultiKeyBoardTextAnswer: unSendReply=" + mUnSendReply);
                // Reports true only when older unsent strokes were found; ordinary edits report
                // false from initHandwriting.
                if (isUnSendReply && mStokesObserver != null) {
                    mStokesObserver.onLocalStrokesChanged(true);
                }
                restoreReplyStrokes();
            }
        }.execute();
    }

    /**
     * 加载图片
     */
    private void loadImage() {
        // Both stay hidden until setSizeByBitmap has the image and the reply layer size ready; the
        // gesture layout is shown again only in its delayed block.
        mGestureFrameLayout.setVisibility(INVISIBLE);
        mIvImageWithWriteGroup.setVisibility(INVISIBLE);
        mLoadImageView.setLoadType(LoadImageView.LoadType.LOADING);
        GlideUtils.getInstance().loadImage(mImageUrl,
                DiskCacheStrategy.DATA, new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        HLog.d(TAG, "listener onException: 加载失败，点击重新加载图片!");
                        ToastUtils.showShort("加载失败，点击重新加载图片!");
                        // Turns the loading view into a retry button; its click calls onClick,
                        // which loads again. Returning false lets Glide continue its normal
                        // failure handling.
                        if (mLoadImageView != null) {
                            mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                            mLoadImageView.setOnClickListener(SimpleHandWritingItemGroup.this);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // Removes the retry handler so that a tap after a successful load does not
                        // reload.
                        mLoadImageView.setOnClickListener(null);
                        mLoadImageView.setClickable(false);
                        mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                        mLoadImageView.setVisibility(View.GONE);

                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        HLog.d(TAG, "listener onResourceReady: width="
                                + width + " height=" + height);

                        // Order matters: setSizeByBitmap must set the image size before
                        // restoreReplyStrokes scales strokes to it, and setLabel reads the list
                        // parsed in setAnswerContent or refreshUi.
                        initHandwriting();
                        setSizeByBitmap(resource);
                        restoreReplyStrokes();
                        setLabel();
                        // Posted to run after pending layout work; it repeats the reset to x 0, y
                        // 0, zoom 1, rotation 0 that setSizeByBitmap already does synchronously.
                        mGestureFrameLayout.post(() -> {
                            mGestureFrameLayout.getController().getState().set(0, 0, 1.f, 0);
                        });
                        return false;
                    }
                });
    }

    /**
     * 恢复笔迹
     */
    private void restoreReplyStrokes() {
        // Utils reads a width and height from the stroke text; when it gives null, the view is
        // restored with empty strokes.
        int[] widthAndHeight = Utils.getWidthAndHeight(mUnSendReply);
        if (widthAndHeight != null) {
            float scaleWidthSize = mImageWidth * 1.f / widthAndHeight[0];
            float scaleHeightSize = mImageHeight * 1.f / widthAndHeight[1];
            HLog.d(TAG, "setTeaScratchPaperStokes: scaleWidthSize=" + scaleWidthSize
                    + " scaleHeightSize=" + scaleHeightSize);
            // Uses the smaller ratio so the strokes fit both sides and keep their aspect; image
            // 800x1200 with strokes of 1000x1000 gives 0.8 and 1.2, so 0.8.
            mHandWritingView.setStrokesScaleOffset(scaleWidthSize < scaleHeightSize ? scaleWidthSize : scaleHeightSize);
            mHandWritingView.restoreToImage(mUnSendReply);
        } else {
            mHandWritingView.restoreToImage("");
        }
    }

    /**
     * 初始化手写
     */
    private void initHandwriting() {
        // Reports false when strokes changed, or when they did not change but are not empty; only
        // an untouched, empty view stays silent.
        mHandWritingView.setMotionEventCallback(event -> {
            if (mHandWritingView.isStrokeChange()) {
                if (mStokesObserver != null) {
                    mStokesObserver.onLocalStrokesChanged(false);
                }
            } else if (!TextUtils.isEmpty(mHandWritingView.getStrokes())) {
                if (mStokesObserver != null) {
                    mStokesObserver.onLocalStrokesChanged(false);
                }
            }
        });
    }

    /**
     * 设置标签
     */
    private void setLabel() {
        // Slots are filled in list order. A list of two shows labels 1 and 2 and passes null to
        // slot 3, which hides it; entries after the third are never shown.
        setLabelVisibility(mSmallClassList == null ? 0 : mSmallClassList.size());
        setLabel(llRecordLabel1, tvLabelTime1, mTvResend1, mIvRecord1,
                mSmallClassList == null || mSmallClassList.size() == 0 ? null : mSmallClassList.get(0));
        setLabel(llRecordLabel2, tvLabelTime2, mTvResend2, mIvRecord2,
                mSmallClassList == null || mSmallClassList.size() <= 1 ? null : mSmallClassList.get(1));
        setLabel(llRecordLabel3, tvLabelTime3, mTvResend3, mIvRecord3,
                mSmallClassList == null || mSmallClassList.size() <= 2 ? null : mSmallClassList.get(2));
    }

    /**
     * 设置view显示的大小
     *
     * @param bitmap 需要显示的笔记图片
     */
    private void setSizeByBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        Bitmap resultBitmap;
        // Simple answers are limited by the parent width only; others are also limited to 1.5
        // times the parent height, so a 1080x1600 parent gives a height limit of 2400.
        if (mIsSimpleAnswer) {
            resultBitmap = Utils.getCalculateLimitBitmap(
                    Utils.decodeSampledBitmapByLimit(bitmap, mParentWidth));
            LogUtils.e("cb", "dw:" + resultBitmap.getWidth() + "dh:" + resultBitmap.getHeight());
        }else {
            resultBitmap = Utils.getCalculateLimitBitmap(
                    Utils.decodeSampledBitmapByLimit(bitmap, mParentWidth, (int) (mParentHeight * 1.5)));
        }
        // From here on, the resized size is used for stroke scaling, for the reply layer size and
        // in long-press callbacks.
        mImageWidth = resultBitmap.getWidth();
        mImageHeight = resultBitmap.getHeight();
        mIsCanGetImg = (mSmallClassList == null || mSmallClassList.size() == 0);

        mIvImageWithWriteGroup.setImageBitmap(resultBitmap);
        mIvImageWithWriteGroup.setVisibility(VISIBLE);

        mGestureFrameLayout.setLongClickable(true);
        // Each load replaces the previous gesture listener. The image listener is fetched when the
        // press happens, so one registered later is still reached.
        mGestureFrameLayout.getController().setOnGesturesListener(new GestureController.SimpleOnGestureListener() {
            @Override
            public void onLongPress(@NonNull MotionEvent event) {
                super.onLongPress(event);
                SingleCorrectPagerClickListener.ImageItemClickListener imageItemClickListener
                        = SingleCorrectPagerClickListener.newInstance().getImageItemClickListener();
                if (imageItemClickListener != null) {
                    imageItemClickListener.onImageLongClick(event.getX(),
                            event.getY(),
                            mImageWidth,
                            mImageHeight,
                            mImageUrl,
                            mIsCanGetImg);
                }
            }
        });

        Settings settings = mGestureFrameLayout.getController().getSettings();
        // The minimum zoom makes the whole image fit the parent: a 1000x1500 parent and a
        // 1000x3000 image give 0.5 and 1.0, so 0.5. It is capped at 1, so the minimum never
        // exceeds the reset zoom.
        float heightScale = mParentHeight * 1.f / mImageHeight;
        float widthScale = mParentWidth * 1.f / mImageWidth;
        float minZoom = heightScale < widthScale ? heightScale : widthScale;
        HLog.d(TAG, "setSizeByBitmap: heightZoom=" + heightScale + ",widthZoom="
                + widthScale + ",minZoom=" + minZoom);
        settings.setMinZoom(minZoom < 1f ? minZoom : 1f);
        // Sizes the reply layer to the image after 50 ms and only then shows the gesture layout.
        // If an exception is thrown, it is printed and the layout stays invisible.
        ViewHandler.runOnMainDelayed(() -> {
            try {
                ViewGroup.LayoutParams lp = mFlAnswerReply.getLayoutParams();
                lp.width = mImageWidth;
                lp.height = mImageHeight;
                mFlAnswerReply.setLayoutParams(lp);
                mGestureFrameLayout.setVisibility(VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 50);

        //还原原来的放大倍数
        mGestureFrameLayout.getController().getState().set(0, 0, 1.f, 0);
    }


    /**
     * 根据录音标签数量，隐藏标签的位置
     *
     * @param labelCount 标签数量
     */
    void setLabelVisibility(int labelCount) {
        // Thresholds are cumulative: a count of 0 hides all three slots, and a count of 5 shows
        // all three.
        llRecordLabel1.setVisibility(labelCount >= 1 ? VISIBLE : GONE);
        llRecordLabel2.setVisibility(labelCount >= 2 ? VISIBLE : GONE);
        llRecordLabel3.setVisibility(labelCount >= 3 ? VISIBLE : GONE);
    }

    void setLabel(LinearLayout llRecordLabel, TextView tvLabelTime, TextView tvResend,
                  ImageView ivRecord, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo) {
        // The tag is set even when the bean is null, and both handlers read the bean back from the
        // view's tag, so they always see the latest binding.
        llRecordLabel.setTag(smallClassInfo);
        if (smallClassInfo == null) {
            llRecordLabel.setVisibility(GONE);
            return;
        } else {
            // An unuploaded recording shows only the resend text, with no duration and no play
            // icon.
            if (smallClassInfo.isUnUpload()) {
                llRecordLabel.setVisibility(VISIBLE);
                tvLabelTime.setVisibility(GONE);
                tvResend.setVisibility(VISIBLE);
                ivRecord.setVisibility(GONE);
            } else {
                llRecordLabel.setVisibility(VISIBLE);
                tvLabelTime.setVisibility(VISIBLE);
                ivRecord.setVisibility(VISIBLE);
                tvResend.setVisibility(GONE);
                // Splits the stored time by 60; 125 gives 2 and 5, and each part is formatted with
                // Utils.getDoubleStr and followed by a quote mark.
                int alltime = smallClassInfo.getTime();
                int minite = alltime / 60;
                int second = alltime % 60;
                tvLabelTime.setText(Utils.getDoubleStr(minite) + "\"" + Utils.getDoubleStr(second) + "\"");
            }
        }
        // The click listener is set for both states, while the long-click listener below is
        // attached only to uploaded recordings.
        llRecordLabel.setOnClickListener(v -> {
            SingleCorrectPagerClickListener.RecordItemClickListener itemClickListener =
                    SingleCorrectPagerClickListener.newInstance().getOnItemClickListener();
            ImageRecordReqBean.ImageSmallClassInfo tag =
                    (ImageRecordReqBean.ImageSmallClassInfo) v.getTag();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(mIndex, tag);
            }
        });
        if (!smallClassInfo.isUnUpload()) {
            llRecordLabel.setOnLongClickListener(v -> {
                ImageRecordReqBean.ImageSmallClassInfo tag = (ImageRecordReqBean.ImageSmallClassInfo) v.getTag();
                SingleCorrectPagerClickListener.RecordItemClickListener itemClickListener =
                        SingleCorrectPagerClickListener.newInstance().getOnItemClickListener();
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(mIndex, tag);
                }
                return true;
            });
        }
    }

    /**
     * 刷新ui
     */
    public void refreshUi(SimpleAnswerInfoBean answerInfoBean) {
        // Re-parses only the labels, leaving the image and strokes as they are, and rebinds the
        // slots at once instead of waiting for a load.
        String wkJson = answerInfoBean.getWkJson();
        if (!TextUtils.isEmpty(wkJson)) {
            mSmallClassList = new Gson().fromJson(wkJson,
                    new TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {
                    }.getType());
        } else {
            mSmallClassList = new ArrayList<>();
        }
        mIsCanGetImg = (mSmallClassList == null || mSmallClassList.size() == 0);
        setLabel();
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public HandWritingView getHandWritingView() {
        return mHandWritingView;
    }

    /**
     * 返回该view的笔迹
     *
     * @return
     */

    public String getReplyStokes() {
        // Returns an empty string only when the handwriting view is missing; otherwise it returns
        // the view's current strokes.
        return mHandWritingView == null ? "" : mHandWritingView.getStrokes();
    }

    public View getAnswerReplyView() {
        return mFlAnswerReply;
    }

    /**
     * 获取合成后的bitmap
     *
     * @return
     */
    public Bitmap getImageBitmap() {
        // Captures mIvImageWithWriteGroup through BitmapUtil; that view holds the resized answer
        // image.
        return BitmapUtil.getBitmapFromView(mIvImageWithWriteGroup);
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long mTime) {
        this.mTime = mTime;
    }

    /**
     * True while the zoom is neither 1 nor the minimum zoom, and also when the gesture layout is
     * missing. Exact float equality means only the reset value or a zoom clamped at the minimum
     * count as not zoomed.
     */
    public boolean isCanNotFiling() {
        if (mGestureFrameLayout == null) return true;
        float zoom = mGestureFrameLayout.getController().getState().getZoom();
        return !(zoom == 1 || zoom == mGestureFrameLayout.getController().getSettings().getMinZoom());
    }


    /**
     * Set and cleared only by MyScaleListener around a pinch gesture.
     */
    boolean isZooming;

    /**
     * Reads the private scaleDetector field from the controller's superclass, then replaces the
     * detector's private mListener with a wrapper around the existing one. Both field names come
     * from library internals; if a lookup fails, the exception is printed and isZooming is never
     * updated.
     */
    private void initScaleListener() {
        try {
            //hook scaleDetector
            Field scaleDetector = mGestureFrameLayout.getController().getClass()
                    .getSuperclass().getDeclaredField("scaleDetector");
            scaleDetector.setAccessible(true);
            Object o = scaleDetector.get(mGestureFrameLayout.getController());

            //hook ScaleGestureDetector#mListener
            Class aClass = o.getClass().getSuperclass();
            Field field = aClass.getDeclaredField("mListener");
            field.setAccessible(true);
            Object listener = field.get(o);
            field.set(o, new MyScaleListener((ScaleGestureDetector.OnScaleGestureListener) listener));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否正在缩小放大
     *
     * @return
     */
    public boolean isZooming() {
        return isZooming;
    }

    /**
     * Forwards all three callbacks unchanged to the wrapped listener and only brackets the gesture
     * with the isZooming flag.
     */
    private class MyScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        ScaleGestureDetector.OnScaleGestureListener orgListener;

        public MyScaleListener(ScaleGestureDetector.OnScaleGestureListener origin) {
            orgListener = origin;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return orgListener.onScale(detector);
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Sets the flag before forwarding, so isZooming is already true while the wrapped
            // listener handles the start.
            isZooming = true;
            return orgListener.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Clears the flag before the wrapped listener ends the gesture.
            isZooming = false;
            orgListener.onScaleEnd(detector);
        }
    }
}
