/*
 * Shows one collected answer image with up to three voice-record labels laid over it. The
 * constructor parses the record list from the answer's wkJson with Gson, inflates the layout and
 * starts loadImage. While Glide loads the image, the image and touch group are hidden. A failure
 * turns the loading view into a tap-to-retry button. On success the touch group is sized to the
 * bitmap, the image is shown and the labels are filled. The labels follow the pan offset of
 * touchViewGroup. Label clicks and image long presses are forwarded with mIndex to listeners
 * fetched from SingleCorrectPagerClickListener each time one happens. refreshUi re-parses the
 * records and redraws only the labels.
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
import com.xh.comm.utils.GlideUtils;
import com.xh.comm.utils.Utils;
import com.xh.common.util.ToastUtils;
import com.xh.stu.bean.request.CollectStuAnswer;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.manager.SingleCorrectPagerClickListener;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.view.LoadImageView;
import frame.view.TouchViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业预览手写记录容器
 */
public class CollectHandWritingItemGroup extends FrameLayout implements View.OnClickListener {
    /**
     * 日志tag
     */
    private static final String TAG = "SimpleHandWritingItemGr";

    /**
     * 触摸容器
     */
    TouchViewGroup touchViewGroup;
    /**
     * 第一个记录
     */
    LinearLayout llRecordLabel1;
    /**
     * 第一个记录时间
     */
    TextView tvLabelTime1;
    /**
     * 第二个记录
     */
    LinearLayout llRecordLabel2;
    /**
     * 重试按钮
     */
    private TextView mTvResend2;
    /**
     * 第二个记录时间
     */
    TextView tvLabelTime2;
    /**
     * 播放按钮
     */
    private ImageView mIvRecord2;
    /**
     * 第三个记录
     */
    LinearLayout llRecordLabel3;
    /**
     * 重试按钮
     */
    private TextView mTvResend3;
    /**
     * 第三个记录时间
     */
    TextView tvLabelTime3;
    /**
     * 播放按钮
     */
    private ImageView mIvRecord3;
    /**
     * 手写view
     */
    private HandWritingView mHandWritingView;

    /**
     * 图片id
     */
    private int mIndex;
    /**
     * 图片小分类
     */
    private List<ImageRecordReqBean.ImageSmallClassInfo> mSmallClassList;
    /**
     * 图片地址
     */
    private String mImageUrl;
    private ImageView mIvImageWithWriteGroup;
    private TextView mTvResend1;
    private ImageView mIvRecord1;
    private LoadImageView mLoadImageView;
    /**
     * True when the answer has no records; this value is passed along on an image long press.
     */
    private boolean mIsCanGetImg;

    public CollectHandWritingItemGroup(@NonNull Context context, CollectStuAnswer collectStuAnswer, int index) {
        super(context);
        List<ImageRecordReqBean.ImageSmallClassInfo> smallClassInfoList = new ArrayList<>();
        String wkJson = collectStuAnswer.getWkJson();
        // A null or empty wkJson keeps the empty list. Gson can return null for a JSON null, and
        // setLabel treats null as zero records.
        if (!TextUtils.isEmpty(wkJson)) {
            smallClassInfoList = new Gson().fromJson(wkJson, new TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {
            }.getType());
        }
        init(context, collectStuAnswer, index, smallClassInfoList);
    }

    private void init(@NonNull Context context, CollectStuAnswer collectStuAnswer, int index, List<ImageRecordReqBean.ImageSmallClassInfo> smallClassInfoList) {
        mImageUrl = collectStuAnswer.getImageUrl();
        // mIndex comes from the answer bean's getIndex(), and it is the value later passed to the
        // click listeners.
        mIndex = collectStuAnswer.getIndex();
        this.mSmallClassList = smallClassInfoList;

        LayoutInflater.from(context).inflate(R.layout.layout_image_with_write_group, this);
        RelativeLayout relativeLayout = findViewById(R.id.rl_image_with_write_group);
        mHandWritingView = findViewById(R.id.hand_writing_image_student_answer);
        mIvImageWithWriteGroup = findViewById(R.id.iv_image_with_write_group);
        llRecordLabel1 = findViewById(R.id.ll_record_label1);
        tvLabelTime1 = findViewById(R.id.tv_label_time1);
        mTvResend1 = findViewById(R.id.tv_resend1);
        mIvRecord1 = findViewById(R.id.iv_record1);
        llRecordLabel2 = findViewById(R.id.ll_record_label2);
        tvLabelTime2 = findViewById(R.id.tv_label_time2);
        mTvResend2 = findViewById(R.id.tv_resend2);
        mIvRecord2 = findViewById(R.id.iv_record2);
        llRecordLabel3 = findViewById(R.id.ll_record_label3);
        tvLabelTime3 = findViewById(R.id.tv_label_time3);
        mTvResend3 = findViewById(R.id.tv_resend3);
        mIvRecord3 = findViewById(R.id.iv_record3);
        touchViewGroup = findViewById(R.id.touch_view_group);

        mLoadImageView = findViewById(R.id.liv_loading);

        relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_161616));
        // Negative offsets are clamped to 0, so the labels never move left of or above their
        // layout position. For example, dx=-40 and dy=25 translate all three labels to (0, 25).
        touchViewGroup.addOnChildChangeListener((dx, dy, scale) -> {
            if (dx < 0) {
                dx = 0;
            }
            if (dy < 0) {
                dy = 0;
            }

            llRecordLabel1.setTranslationX(dx);
            llRecordLabel1.setTranslationY(dy);
            llRecordLabel2.setTranslationX(dx);
            llRecordLabel2.setTranslationY(dy);
            llRecordLabel3.setTranslationX(dx);
            llRecordLabel3.setTranslationY(dy);
        });

        // The image load starts as soon as the view is built.
        loadImage();
    }

    /**
     * 点击重新加载图片
     */
    @Override
    public void onClick(View v) {
        // A retry happens only when a URL is present. A tap with an empty URL does nothing.
        if (TextUtils.isEmpty(mImageUrl)) {
            return;
        }
        loadImage();
    }

    /**
     * 加载图片
     */
    private void loadImage() {
        // The image and touch group stay hidden until onResourceReady shows them, so a failed load
        // leaves only the loading view.
        touchViewGroup.setVisibility(INVISIBLE);
        mIvImageWithWriteGroup.setVisibility(INVISIBLE);
        mLoadImageView.setLoadType(LoadImageView.LoadType.LOADING);
        // 将请求交由glide进行处理
        GlideUtils.getInstance().loadImage(mImageUrl, DiskCacheStrategy.SOURCE, new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                Log.d(TAG, "listener onException: 加载失败，点击重新加载图片!");
                ToastUtils.showShort("加载失败，点击重新加载图片!");
                // The loading view becomes the retry button through this class's onClick.
                // Returning false leaves Glide's own failure handling in place.
                if (mLoadImageView != null) {
                    mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                    mLoadImageView.setOnClickListener(CollectHandWritingItemGroup.this);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                Log.d(TAG, "listener onResourceReady: width=" + resource.getWidth() + " height=" + resource.getHeight());
                // The retry listener is removed so that taps after a successful load do not reload
                // the image.
                mLoadImageView.setOnClickListener(null);
                mLoadImageView.setClickable(false);
                mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                mLoadImageView.setVisibility(GONE);
                // 加载成功之后更新展示满足比例的图片
                setSizeByBitmap(resource);
                // The labels are filled only after a successful load, so they stay in their
                // inflated state until the image arrives.
                setLabel(mSmallClassList);
                return false;
            }
        });
    }

    /**
     * 设置label的数据
     */
    void setLabel(List<ImageRecordReqBean.ImageSmallClassInfo> smallClassList) {
        //设置label的显示个数
        setLabelVisibility(smallClassList == null ? 0 : smallClassList.size());

        // Each of the three slots gets the record at its position, or null. For example, a
        // two-entry list fills slots 1 and 2, and slot 3 receives null and is hidden. Entries
        // after the third are not shown.
        setLabel(llRecordLabel1, tvLabelTime1, mTvResend1, mIvRecord1, smallClassList == null || smallClassList.size() == 0 ? null : smallClassList.get(0));
        setLabel(llRecordLabel2, tvLabelTime2, mTvResend2, mIvRecord2, smallClassList == null || smallClassList.size() <= 1 ? null : smallClassList.get(1));
        setLabel(llRecordLabel3, tvLabelTime3, mTvResend3, mIvRecord3, smallClassList == null || smallClassList.size() <= 2 ? null : smallClassList.get(2));
    }


    /**
     * 根据bitmap调整大小
     */
    private void setSizeByBitmap(Bitmap resource) {
        if (null == resource) {
            return;
        }
        final int width = resource.getWidth();
        final int height = resource.getHeight();
        // Worked out again on every successful load from the current record list.
        mIsCanGetImg = mSmallClassList == null || mSmallClassList.size() == 0;
        // A long press sends the touch point, the bitmap's pixel size, the URL and mIsCanGetImg to
        // the image listener, which is looked up at press time.
        touchViewGroup.setLongClickListener((x, y) -> {
            SingleCorrectPagerClickListener.ImageItemClickListener imageItemClickListener = SingleCorrectPagerClickListener.newInstance().getImageItemClickListener();
            if (imageItemClickListener != null) {
                imageItemClickListener.onImageLongClick(x, y, width, height, mImageUrl, mIsCanGetImg);
            }
        });
        // The bitmap's pixel width and height are passed for both size pairs.
        touchViewGroup.setChildSize(width, height, width, height);
        mIvImageWithWriteGroup.setImageBitmap(resource);
        mIvImageWithWriteGroup.setVisibility(VISIBLE);
        touchViewGroup.setVisibility(VISIBLE);
    }

    /**
     * 设置label的显示个数
     *
     * @param size 总个数
     */
    void setLabelVisibility(int size) {
        // Any size of 3 or more shows all three labels, and 0 hides them all.
        llRecordLabel1.setVisibility(size >= 1 ? VISIBLE : GONE);
        llRecordLabel2.setVisibility(size >= 2 ? VISIBLE : GONE);
        llRecordLabel3.setVisibility(size >= 3 ? VISIBLE : GONE);
    }

    /**
     * 设置label
     *
     * @param llRecordLabel    label
     * @param tvLabelTime      时间
     * @param tvResend         重试
     * @param ivRecord         音频
     * @param smallClassRecord 记录
     */
    void setLabel(final LinearLayout llRecordLabel, TextView tvLabelTime, TextView tvResend, ImageView ivRecord, ImageRecordReqBean.ImageSmallClassInfo smallClassRecord) {
        //给label用于记录数据
        llRecordLabel.setTag(smallClassRecord);
        // The tag is set before this check, so a null record also clears it. A null record hides
        // the label and attaches no new listeners.
        if (smallClassRecord == null) {
            llRecordLabel.setVisibility(GONE);
            return;
        } else {
            //判断本地才能显示重试
            if (smallClassRecord.isUnUpload()) {
                llRecordLabel.setVisibility(VISIBLE);
                tvLabelTime.setVisibility(GONE);
                tvResend.setVisibility(VISIBLE);
                ivRecord.setVisibility(GONE);
            } else {
                llRecordLabel.setVisibility(VISIBLE);
                tvLabelTime.setVisibility(VISIBLE);
                ivRecord.setVisibility(VISIBLE);
                tvResend.setVisibility(GONE);
                int time = smallClassRecord.getTime();
                StringBuilder labelTime = new StringBuilder();
                // The stored time is split into time/60 and time%60. For example, 75 gives
                // getDoubleStr(1) and getDoubleStr(15), each followed by a double-quote character.
                labelTime.append(Utils.getDoubleStr(time / 60)).append("\"").append(Utils.getDoubleStr(time % 60)).append("\"");
                tvLabelTime.setText(labelTime.toString());
            }
        }

        // The listener reads the record from the view's tag when clicked, so it always uses the
        // record set most recently.
        llRecordLabel.setOnClickListener(v -> {
            SingleCorrectPagerClickListener.RecordItemClickListener recordItemClickListener = SingleCorrectPagerClickListener.newInstance().getOnItemClickListener();
            ImageRecordReqBean.ImageSmallClassInfo tag = (ImageRecordReqBean.ImageSmallClassInfo) v.getTag();
            if (recordItemClickListener != null) {
                recordItemClickListener.onItemClick(mIndex, tag);
            }
        });
        // The long-click handler is attached only for uploaded records.
        if (!smallClassRecord.isUnUpload()) {
            llRecordLabel.setOnLongClickListener(v -> {
                ImageRecordReqBean.ImageSmallClassInfo tag = (ImageRecordReqBean.ImageSmallClassInfo) v.getTag();
                SingleCorrectPagerClickListener.RecordItemClickListener recordItemClickListener = SingleCorrectPagerClickListener.newInstance().getOnItemClickListener();
                if (recordItemClickListener != null) {
                    recordItemClickListener.onItemLongClick(mIndex, tag);
                }
                // Returning true consumes the long press, so the ordinary click does not also
                // fire.
                return true;
            });
        }
    }

    /**
     * 根据收藏作业对象刷新录音ui
     *
     * @param collectStuAnswer 收藏作业对象
     */
    public void refreshUi(CollectStuAnswer collectStuAnswer) {
        // Uses the same parsing as the constructor but does not reload the image.
        List<ImageRecordReqBean.ImageSmallClassInfo> list = new ArrayList<>();
        String wkJson = collectStuAnswer.getWkJson();
        if (!TextUtils.isEmpty(wkJson)) {
            list = new Gson().fromJson(wkJson, new TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {
            }.getType());
        }
        mSmallClassList = list;
        // Keeps the flag in step with the new records for the next long press.
        mIsCanGetImg = list == null || list.size() == 0;
        setLabel(list);
    }

    /**
     * 获取索引
     */
    public int getIndex() {
        return mIndex;
    }

    /**
     * 设置索引
     */
    public void setIndex(int index) {
        // The label and long-press listeners read mIndex when they fire, so a new index also
        // applies to listeners that are already attached.
        this.mIndex = index;
    }

    /**
     * 获取手写view对象
     */
    public HandWritingView getHandWritingView() {
        // Gives callers the handwriting view; this class does nothing else with it.
        return mHandWritingView;
    }

}
