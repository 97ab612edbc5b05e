/*
 * A single pager page that loads a remote image into a GestureFrameLayout, shows a loading or
 * failed state, and can show up to three recording labels. setContent stores the URL, the label
 * list and the show flag, then loads through SmartGlideUtil. On failure the loading view becomes a
 * tap target whose onClick runs setContent again with the stored values. On success the background
 * is sized to the bitmap and, when the flag is set, the labels are filled. Long presses on the
 * image and taps on a label go to listeners looked up from
 * SingleCorrectPagerClickListener.newInstance() at event time. Taps on the root go to the
 * registered InsideClickObserver.
 */
package com.xh.simple.tea.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.glide.transformat.AppointBitmapWidthToFixedWidthTransformation;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.util.OnClickHelper;
import com.xh.common.util.ToastUtils;
import com.xh.simple_module.R;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.manager.SingleCorrectPagerClickListener;

import frame.view.LoadImageView;

import java.util.List;

/**
 * ViewPager ViewGroup
 */
public class CollectPagerViewGroup extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "HandwritingViewPagerGro";

    private Context mContext;

    private LinearLayout llRecordLabel1;
    private LinearLayout llRecordLabel2;
    private LinearLayout llRecordLabel3;

    private TextView tvLabelTime1;
    private TextView tvLabelTime2;
    private TextView tvLabelTime3;

    private GestureFrameLayout mGestureFrameLayout;

    private ImageView mIvBackground;

    private LoadImageView mLoadImageView;

    /**
     * 图片路径
     */
    private String mBgImagePath;

    private List<ImageRecordReqBean.ImageSmallClassInfo> mSmallClassInfos;

    /**
     * The page position is fixed at construction and passed with every label click.
     */
    private int index;

    /**
     * 保存录音时间，是否显示录音数据
     */
    private long mTime;
    /**
     * Kept so that a retry through onClick reloads with the same label setting.
     */
    private boolean mIsShowWkJson;

    /**
     * RelativeLayout 布局文件
     */
    public View mRootView;

    /**
     * Holds one observer, replaced on each register call. It may be null, which is checked before
     * use.
     */
    private InsideClickObserver mInsideClickObserver;

    public GestureFrameLayout getGestureFrameLayout() {
        return mGestureFrameLayout;
    }

    public CollectPagerViewGroup(Context context, int index) {
        super(context);
        this.mContext = context;
        this.index = index;
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout here, so mRootView is this group
        // itself.
        mRootView = inflate(mContext, R.layout.layout_single_collect_view_group, this);
        mGestureFrameLayout = findViewById(R.id.gesture_frame_layout_collect);
        mIvBackground = findViewById(R.id.iv_stu_answer_image_single_collect);
        llRecordLabel1 = findViewById(R.id.ll_record_label1);
        tvLabelTime1 = findViewById(R.id.tv_label_time1);
        llRecordLabel2 = findViewById(R.id.ll_record_label2);
        tvLabelTime2 = findViewById(R.id.tv_label_time2);
        llRecordLabel3 = findViewById(R.id.ll_record_label3);
        tvLabelTime3 = findViewById(R.id.tv_label_time3);
        mLoadImageView = findViewById(R.id.load_image_view_simple_handwriting);
        OnClickHelper.setOnClickListener(mRootView, v -> {
            if (mInsideClickObserver != null) {
                mInsideClickObserver.onInsideClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void onClick(View v) {
        // A retry happens only if a path was stored. This listener is set on mLoadImageView only
        // after a failed load.
        if (!TextUtils.isEmpty(mBgImagePath)) {
            setContent(mBgImagePath, mSmallClassInfos, mIsShowWkJson);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // mIvBackground 加载远程图片
    public void setContent(String imgUrl, List<ImageRecordReqBean.ImageSmallClassInfo> smallClassInfoList, boolean isShowWkJson) {
        // The arguments are stored before loading so that a retry can replay them exactly.
        this.mIsShowWkJson = isShowWkJson;
        this.mBgImagePath = imgUrl;
        this.mSmallClassInfos = smallClassInfoList;
        mGestureFrameLayout.setVisibility(VISIBLE);
        // 默认隐藏
        mIvBackground.setVisibility(INVISIBLE);
        mLoadImageView.setLoadType(LoadImageView.LoadType.LOADING);
        SmartGlideUtil.getInstance().loadImage(imgUrl, DiskCacheStrategy.DATA,
                new AppointBitmapWidthToFixedWidthTransformation(imgUrl, true, SimpleCommonUtils.getRealWidth(), null), new ILoadResultObserver() {
                    @Override
                    public void onLoadFailed(String url) {
                        ToastUtils.showShort("加载失败，点击重新加载图片!");
                        if (mLoadImageView != null) {
                            mLoadImageView.setOnClickListener(CollectPagerViewGroup.this);
                            mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                        }
                    }

                    @Override
                    public void onLoadSuccess(Bitmap bitmap, Object... extra) {
                        // Success removes the retry click so the hidden loader no longer reacts.
                        mLoadImageView.setOnClickListener(null);
                        mLoadImageView.setClickable(false);
                        mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                        mLoadImageView.setVisibility(GONE);
                        if (bitmap != null) {
                            // A null bitmap leaves the background invisible, but the labels below
                            // are still applied.
                            setSizeByBitmap(bitmap);
                        }
                        // mIsShowWkJson is read when the load finishes, so a later setContent
                        // changes it for this callback too, while the label list used is the one
                        // passed to this call.
                        if (mIsShowWkJson) {
                            setLabel(smallClassInfoList);
                        }
                    }
                });
    }

    /**
     * 按图片尺寸显示背景图，并注册长按监听
     */
    private void setSizeByBitmap(Bitmap bitmap) {
        // The view takes the bitmap's pixel size, for example 1080 × 1920 for a 1080 × 1920
        // bitmap.
        int imageViewWidth = bitmap.getWidth();
        int imageViewHeight = bitmap.getHeight();
        ViewGroup.LayoutParams layoutParams = mIvBackground.getLayoutParams();
        layoutParams.width = imageViewWidth;
        layoutParams.height = imageViewHeight;
        mIvBackground.setLayoutParams(layoutParams);
        mIvBackground.setImageBitmap(bitmap);
        mIvBackground.setVisibility(VISIBLE);
        mGestureFrameLayout.setVisibility(VISIBLE);
        mGestureFrameLayout.setLongClickable(true);
        final int finalMImgWidth = imageViewWidth;
        final int finalMImgHeight = imageViewHeight;
        // Each successful load replaces the long-press listener. The captured width and height
        // describe that load's bitmap, while mBgImagePath is read at press time.
        mGestureFrameLayout.getController().setOnGesturesListener(new GestureController.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                SingleCorrectPagerClickListener.ImageItemClickListener listener = SingleCorrectPagerClickListener.newInstance().getImageItemClickListener();
                if (listener != null) {
                    listener.onImageLongClick(e.getX(), e.getY(), finalMImgWidth, finalMImgHeight, mBgImagePath, false, null);
                }
            }
        });

    }

    /**
     * 填充三个按钮数据
     */
    void setLabel(List<ImageRecordReqBean.ImageSmallClassInfo> imageSmallClassInfoList) {
        // Visibility is set from the count first, then each label from its index. Entries past the
        // third are ignored. A list of two shows labels 1 and 2 with their times and hides the
        // third with a null tag. A null or empty list hides all three.
        setLabelVisibility(null == imageSmallClassInfoList ? 0 : imageSmallClassInfoList.size());
        setLabel(llRecordLabel1, tvLabelTime1, imageSmallClassInfoList == null || imageSmallClassInfoList.size() == 0 ? null : imageSmallClassInfoList.get(0));
        setLabel(llRecordLabel2, tvLabelTime2, imageSmallClassInfoList != null && imageSmallClassInfoList.size() > 1 ? imageSmallClassInfoList.get(1) : null);
        setLabel(llRecordLabel3, tvLabelTime3, imageSmallClassInfoList != null && imageSmallClassInfoList.size() > 2 ? imageSmallClassInfoList.get(2) : null);
    }

    /**
     * 根据 请求列表数据 判断小三角显示几个
     */
    void setLabelVisibility(int size) {
        llRecordLabel1.setVisibility(size >= 1 ? VISIBLE : GONE);
        llRecordLabel2.setVisibility(size >= 2 ? VISIBLE : GONE);
        llRecordLabel3.setVisibility(size >= 3 ? VISIBLE : GONE);
    }

    /**
     * 设置数据
     */
    void setLabel(LinearLayout labelLinearLayout, TextView textView, ImageRecordReqBean.ImageSmallClassInfo position) {
        // The info is stored as the tag and read back in the click handler, so the handler always
        // reports the latest data. A new handler replaces the old one on each call.
        labelLinearLayout.setTag(position);
        if (null == position) {
            labelLinearLayout.setVisibility(GONE);
        } else {
            labelLinearLayout.setVisibility(VISIBLE);
            textView.setText(SimpleCommonUtils.getStringTime(position.getTime()));
        }
        labelLinearLayout.setOnClickListener(v -> {
            // 录音标签点击事件
            SingleCorrectPagerClickListener.RecordItemClickListener onItemClickListener = SingleCorrectPagerClickListener.newInstance().getOnItemClickListener();
            ImageRecordReqBean.ImageSmallClassInfo itemTag = (ImageRecordReqBean.ImageSmallClassInfo) v.getTag();
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(index, itemTag);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Refreshes only the labels, without reloading the image and regardless of mIsShowWkJson.
     */
    public void setSmallClass(List<ImageRecordReqBean.ImageSmallClassInfo> imageSmallClassInfoList) {
        setLabel(imageSmallClassInfoList);
    }

    public void registerInsideClickObserver(InsideClickObserver observer) {
        this.mInsideClickObserver = observer;
    }

    /**
     * mTime is only stored and returned here.
     */
    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public interface InsideClickObserver {
        void onInsideClick();
    }

}
