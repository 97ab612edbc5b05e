/*
 * Shows a student's latest answer image with a handwriting layer over it and up to three recording
 * labels. The constructor parses the small-class JSON. init then takes the last answer's image
 * URL, time and reply strokes, inflates the layout and starts an image load. Only when the bitmap
 * arrives does the code size the pan group, restore the strokes at a fitted scale and lay out the
 * labels. A failed load turns the loading view into a retry button, and refreshUi later swaps the
 * small-class list and redraws the labels.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.R;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.comm.inter.IHandWritingStokesObserver;
import com.xh.comm.utils.GlideUtils;
import com.xh.comm.utils.Utils;
import com.xh.common.util.ToastUtils;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.manager.SingleCorrectPagerClickListener;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.BitmapUtil;
import frame.view.LoadImageView;
import frame.view.TouchViewGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @类名: SimpleHandWritingItemGroup
 * @描述: 手写与图片叠加显示组合
 */
public class SimpleHandWritingItemGroup extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "SimpleHandWritingItemGr";


    private ImageView mIvImageWithWriteGroup;
    private HandWritingView mHandWritingView;

    /**
     * First of three label slots. Each slot has a container, a duration text, a resend text and a
     * record icon, and slot N shows small-class entry N - 1.
     */
    LinearLayout llRecordLabel1;
    TextView tvLabelTime1;
    private TextView mTvResend1;
    private ImageView mIvRecord1;

    LinearLayout llRecordLabel2;
    TextView tvLabelTime2;
    private TextView mTvResend2;
    private ImageView mIvRecord2;

    LinearLayout llRecordLabel3;
    TextView tvLabelTime3;
    private TextView mTvResend3;
    private ImageView mIvRecord3;

    /**
     * Pan container. Its offsets are also applied to all three labels so they move with the image.
     */
    TouchViewGroup touchViewGroup;

    private String mImageUrl;
    private LoadImageView mLoadImageView;

    /**
     * Answer index passed to the record click listeners. It is read when a click happens, so
     * setIndex affects later clicks.
     */
    private int mIndex;
    private String mReply;
    // 手写笔画改变监听
    private IHandWritingStokesObserver mStokesObserver;

    // 小班课相关
    private List<ImageRecordReqBean.ImageSmallClassInfo> mSmallClassList;

    /**
     * True only while there are no small-class entries. The long-press handler reads the field
     * when pressed, so refreshUi changes take effect without re-registering.
     */
    private boolean mIsCanGetImg;
    private long mTime;

    public SimpleHandWritingItemGroup(@NonNull Context context, SimpleAnswerInfoBean answerInfoBean, int subject) {
        super(context);
        String wkJson = answerInfoBean.getWkJson();
        List<ImageRecordReqBean.ImageSmallClassInfo> smallClassInfoList = new ArrayList<>();
        // An empty JSON string leaves an empty list rather than null.
        if (!TextUtils.isEmpty(wkJson)) {
            Type type = new TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {
            }.getType();
            smallClassInfoList = new Gson().fromJson(wkJson, type);
        }
        init(context, answerInfoBean, subject, smallClassInfoList);
    }

    /**
     * 初始化
     */
    private void init(@NonNull Context context, SimpleAnswerInfoBean answerInfoBean, int subject, List<ImageRecordReqBean.ImageSmallClassInfo> smallClassInfoList) {
        List<SimpleAnswerUrlBean> allUrl = answerInfoBean.getAnswers();
        // With no answers the method returns before inflating, so the group has no child views and
        // no image load starts.
        if (allUrl == null || allUrl.size() == 0) {
            return;
        }

        // The last entry is taken before the sort below, so it is the last in the list's original
        // order. The sort then reorders the answer list in place.
        SimpleAnswerUrlBean lastAnswer = allUrl.get(allUrl.size() - 1);

        mImageUrl = lastAnswer.getAnswer();
        mTime = lastAnswer.getTime();

        mIndex = answerInfoBean.getIndex();

        long localTime = lastAnswer.getLocalTime();
        long onlineTime = lastAnswer.getOnlineTime();
        Log.d("yuanjj", "单批显示批改笔迹:  localTime=" + localTime + " onlineTime=" + onlineTime);
        // 类型为7时保持原有顺序，否则按时间倒序
        if (subject != 7) {
            Collections.sort(allUrl, (t0, t1) -> Long.compare(t1.getTime(), t0.getTime()));
        }

        // The local reply file wins only when its time is strictly newer. Equal times read the
        // online content.
        mReply = localTime > onlineTime ? Utils.readLocalFileContent(lastAnswer.getLocalReply()) : Utils.readOnlineFileContent(lastAnswer.getReply(), lastAnswer.getDownloadReply());
        mSmallClassList = smallClassInfoList;
        LayoutInflater.from(context).inflate(R.layout.layout_image_with_write_group, this);
        RelativeLayout rlCanvas = (RelativeLayout) findViewById(R.id.rl_image_with_write_group);
        mHandWritingView = (HandWritingView) findViewById(R.id.hand_writing_image_student_answer);
        mIvImageWithWriteGroup = (ImageView) findViewById(R.id.iv_image_with_write_group);

        llRecordLabel1 = (LinearLayout) findViewById(R.id.ll_record_label1);
        tvLabelTime1 = (TextView) findViewById(R.id.tv_label_time1);
        mTvResend1 = (TextView) findViewById(R.id.tv_resend1);
        mIvRecord1 = (ImageView) findViewById(R.id.iv_record1);

        llRecordLabel2 = (LinearLayout) findViewById(R.id.ll_record_label2);
        tvLabelTime2 = (TextView) findViewById(R.id.tv_label_time2);
        mTvResend2 = (TextView) findViewById(R.id.tv_resend2);
        mIvRecord2 = (ImageView) findViewById(R.id.iv_record2);

        llRecordLabel3 = (LinearLayout) findViewById(R.id.ll_record_label3);
        tvLabelTime3 = (TextView) findViewById(R.id.tv_label_time3);
        mTvResend3 = (TextView) findViewById(R.id.tv_resend3);
        mIvRecord3 = (ImageView) findViewById(R.id.iv_record3);

        touchViewGroup = (TouchViewGroup) findViewById(R.id.touch_view_group);
        mLoadImageView = (LoadImageView) findViewById(R.id.liv_loading);
        // Negative offsets are clamped to 0, so the labels follow the pan only toward positive x
        // and y. The position argument is not used.
        touchViewGroup.addOnChildChangeListener((translateX, translateY, position) -> {
            translateX = translateX < 0 ? 0 : translateX;
            translateY = translateY < 0 ? 0 : translateY;
            SimpleHandWritingItemGroup.this.llRecordLabel1.setTranslationX(translateX);
            SimpleHandWritingItemGroup.this.llRecordLabel1.setTranslationY(translateY);
            SimpleHandWritingItemGroup.this.llRecordLabel2.setTranslationX(translateX);
            SimpleHandWritingItemGroup.this.llRecordLabel2.setTranslationY(translateY);
            SimpleHandWritingItemGroup.this.llRecordLabel3.setTranslationX(translateX);
            SimpleHandWritingItemGroup.this.llRecordLabel3.setTranslationY(translateY);
        });
        loadImage();
    }

    @Override
    public void onClick(View v) {
        // This only runs as the retry handler set on the loading view after a failure.
        if (!TextUtils.isEmpty(mImageUrl)) {
            loadImage();
        }
    }

    /**
     * 加载图片
     */
    private void loadImage() {
        touchViewGroup.setVisibility(View.INVISIBLE);
        mIvImageWithWriteGroup.setVisibility(View.INVISIBLE);
        mLoadImageView.setLoadType(LoadImageView.LoadType.LOADING);
        // Both callbacks return false, so the image loader still does its own handling of the
        // target after them.
        GlideUtils.getInstance().loadImage(mImageUrl, DiskCacheStrategy.SOURCE, new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                Log.d(TAG, "listener onException: 加载失败，点击重新加载图片!");
                ToastUtils.showShort("加载失败，点击重新加载图片!");
                if (mLoadImageView != null) {
                    mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                    mLoadImageView.setOnClickListener(SimpleHandWritingItemGroup.this);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Removing the retry listener on success stops a tap on the now-hidden loading
                // view from reloading.
                mLoadImageView.setOnClickListener(null);
                mLoadImageView.setClickable(false);
                mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                mLoadImageView.setVisibility(View.GONE);
                Log.d(TAG, "listener onResourceReady: width=" + resource.getWidth() + " height=" + resource.getHeight());

                // Labels are set up only after the image is ready, so until then their visibility
                // is whatever the layout gave them.
                initHandwriting();
                setSizeByBitmap(resource);
                setLabel();
                return false;
            }
        });
    }

    /**
     * 初始化手写
     */
    private void initHandwriting() {
        // The observer is told on every motion event while strokes are changing. Otherwise it is
        // told whenever any strokes exist. Nothing happens while no observer is registered.
        mHandWritingView.setMotionEventCallback(event -> {
            if (mHandWritingView.isStrokeChange()) {
                if (mStokesObserver != null) {
                    mStokesObserver.onLocalStrokesChanged();
                }
            } else {
                if (!TextUtils.isEmpty(mHandWritingView.getStrokes()) && mStokesObserver != null) {
                    mStokesObserver.onLocalStrokesChanged();
                }
            }
        });
    }

    /**
     * 设置label
     */
    private void setLabel() {
        // Entries beyond the third are ignored. With two entries, slots 1 and 2 show and slot 3 is
        // hidden.
        setLabelVisibility(mSmallClassList == null ? 0 : mSmallClassList.size());
        setLabel(llRecordLabel1, tvLabelTime1, mTvResend1, mIvRecord1, mSmallClassList != null && mSmallClassList.size() != 0 ? mSmallClassList.get(0) : null);
        setLabel(llRecordLabel2, tvLabelTime2, mTvResend2, mIvRecord2, mSmallClassList != null && mSmallClassList.size() > 1 ? mSmallClassList.get(1) : null);
        setLabel(llRecordLabel3, tvLabelTime3, mTvResend3, mIvRecord3, mSmallClassList != null && mSmallClassList.size() > 2 ? mSmallClassList.get(2) : null);
    }

    /**
     * 根据bitmap设置view大小
     */
    private void setSizeByBitmap(Bitmap resource) {
        if (resource == null) {
            return;
        }

        // The bitmap is first scaled to the screen and then capped. The final size drives the pan
        // group, the image view and the stroke scale.
        Bitmap scalingBitmap = Utils.decodeSampledBitmapByScreen(resource);
        scalingBitmap = Utils.getCalculateLimitBitmap(scalingBitmap);
        final int childWidth = scalingBitmap.getWidth();
        final int childHeight = scalingBitmap.getHeight();
        mIsCanGetImg = mSmallClassList == null || mSmallClassList.size() == 0;
        // The long-press handler passes the displayed size, the URL and whether the image may be
        // fetched to the shared image listener, when one is set.
        touchViewGroup.setLongClickListener((x, y) -> {
            SingleCorrectPagerClickListener.ImageItemClickListener listener = SingleCorrectPagerClickListener.newInstance().getImageItemClickListener();
            if (listener != null) {
                listener.onImageLongClick(x, y, childWidth, childHeight, mImageUrl, mIsCanGetImg);
            }
        });
        touchViewGroup.setChildSize(childWidth, childHeight, childWidth, childHeight);

        mIvImageWithWriteGroup.setImageBitmap(scalingBitmap);
        mIvImageWithWriteGroup.setVisibility(View.VISIBLE);
        touchViewGroup.setVisibility(View.VISIBLE);
        // The reply's recorded size sets the stroke scale. The smaller of the two ratios keeps
        // strokes inside the image, e.g. an 800x600 view over a 1600x1000 reply gives min(0.5,
        // 0.6) = 0.5. With no size, no strokes are restored.
        int[] originalSize = Utils.getWidthAndHeight(mReply);
        if (originalSize != null) {
            float scaleWidthSize = childWidth * 1.0f / originalSize[0];
            float scaleHeightSize = childHeight * 1.0f / originalSize[1];
            Log.d(TAG, "setTeaScratchPaperStokes: scaleWidthSize=" + scaleWidthSize + " scaleHeightSize=" + scaleHeightSize);
            float floatValue = scaleWidthSize < scaleHeightSize ? scaleWidthSize : scaleHeightSize;
            mHandWritingView.setStrokesScaleOffset(floatValue);
            mHandWritingView.restoreToImage(mReply);
            // 将笔迹缩放恢复为1
            mHandWritingView.setStrokesScaleOffset(1f);
        }
    }

    /**
     * 设置label是否可见
     */
    void setLabelVisibility(int size) {
        llRecordLabel1.setVisibility(size >= 1 ? VISIBLE : GONE);
        llRecordLabel2.setVisibility(size >= 2 ? VISIBLE : GONE);
        llRecordLabel3.setVisibility(size >= 3 ? VISIBLE : GONE);
    }

    /**
     * 设置label
     */
    void setLabel(LinearLayout llRecordLabel, TextView tvLabelTime, TextView tvResend, ImageView ivRecord, ImageRecordReqBean.ImageSmallClassInfo item) {
        // The item is stored as the tag, and the click handlers read it from there at click time.
        llRecordLabel.setTag(item);
        if (item == null) {
            llRecordLabel.setVisibility(GONE);
            return;
        } else {
            // A recording that has not been uploaded shows only the resend text. An uploaded one
            // shows its duration and record icon.
            if (item.isUnUpload()) {
                llRecordLabel.setVisibility(VISIBLE);
                tvLabelTime.setVisibility(GONE);
                tvResend.setVisibility(VISIBLE);
                ivRecord.setVisibility(GONE);
            } else {
                llRecordLabel.setVisibility(VISIBLE);
                tvLabelTime.setVisibility(VISIBLE);
                ivRecord.setVisibility(VISIBLE);
                tvResend.setVisibility(GONE);
                int recordTime = item.getTime();
                // The duration is split into minutes and seconds, with a double quote after each.
                // For example, 75 seconds passes 1 and 15 to getDoubleStr.
                tvLabelTime.setText(Utils.getDoubleStr(recordTime / 60) + "\"" + Utils.getDoubleStr(recordTime % 60) + "\"");
            }
        }
        llRecordLabel.setOnClickListener(view -> {
            SingleCorrectPagerClickListener.RecordItemClickListener listener = SingleCorrectPagerClickListener.newInstance().getOnItemClickListener();
            ImageRecordReqBean.ImageSmallClassInfo info = (ImageRecordReqBean.ImageSmallClassInfo) view.getTag();
            if (listener != null) {
                listener.onItemClick(mIndex, info);
            }
        });

        // Long press is wired only for uploaded recordings. It returns true to consume the event
        // so no click follows.
        if (!item.isUnUpload()) {
            llRecordLabel.setOnLongClickListener(view -> {
                ImageRecordReqBean.ImageSmallClassInfo info = (ImageRecordReqBean.ImageSmallClassInfo) view.getTag();
                SingleCorrectPagerClickListener.RecordItemClickListener listener = SingleCorrectPagerClickListener.newInstance().getOnItemClickListener();
                if (listener != null) {
                    listener.onItemLongClick(mIndex, info);
                }
                return true;
            });
        }
    }

    public void refreshUi(SimpleAnswerInfoBean answerInfoBean) {
        String wkJson = answerInfoBean.getWkJson();
        if (!TextUtils.isEmpty(wkJson)) {
            Type type = new TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {
            }.getType();
            // The list is replaced wholesale. Empty JSON gives an empty list, which hides every
            // label and makes the image fetchable again.
            List<ImageRecordReqBean.ImageSmallClassInfo> smallClassList = new Gson().fromJson(wkJson, type);
            mSmallClassList = smallClassList;
        } else {
            mSmallClassList = new ArrayList<>();
        }
        mIsCanGetImg = mSmallClassList == null || mSmallClassList.size() == 0;
        setLabel();
    }

    /**
     * 注册手写观察者
     */
    public void registerHandWritingStokesObserver(IHandWritingStokesObserver observer) {
        // There is a single observer, so a new registration replaces the previous one.
        mStokesObserver = observer;
    }

    /**
     * 获取index
     */
    public int getIndex() {
        return mIndex;
    }

    /**
     * 设置index
     */
    public void setIndex(int index) {
        mIndex = index;
    }

    /**
     * 获取当前笔迹view
     */
    public HandWritingView getHandWritingView() {
        return mHandWritingView;
    }

    /**
     * 获取笔迹内容
     */
    public String getReplyStokes() {
        // The view is null when init returned early for lack of answers, and then an empty string
        // is returned.
        return mHandWritingView == null ? "" : mHandWritingView.getStrokes();
    }

    /**
     * 获取当前多手写的图片
     */
    public Bitmap getImageBitmap() {
        // This captures the image view as it is currently drawn.
        return BitmapUtil.getBitmapFromView(mIvImageWithWriteGroup);
    }

    public long getTime() {
        // Time of the last answer taken in init, unless setTime has replaced it since.
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }
}
