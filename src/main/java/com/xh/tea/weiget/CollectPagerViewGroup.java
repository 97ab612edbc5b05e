/*
 * Shows one pager page: an image loaded with Glide, with up to three recording labels over it.
 * setContent stores the path, labels and flag, shows a loading state, and loads the image. If
 * loading fails, the loading view becomes a retry button, and onClick reruns setContent with the
 * stored values. If it succeeds, the bitmap is rescaled to screen width, the background view is
 * sized to it, a long-press listener is installed, and the labels are filled when the flag is set.
 * Label clicks and long presses go to listeners fetched from SingleCorrectPagerClickListener at
 * event time. Taps on the root go to the registered InsideClickObserver.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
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
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xh.business_module.R;
import com.xh.comm.utils.GlideUtils;
import com.xh.comm.utils.Utils;
import com.xh.common.util.OnClickHelper;
import com.xh.common.util.ToastUtils;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.bean.req.ImageRecordReqBean.ImageSmallClassInfo;
import com.xh.tea.manager.SingleCorrectPagerClickListener;
import com.xh.tea.manager.SingleCorrectPagerClickListener.RecordItemClickListener;
import com.xh.xhcore.common.util.XHScreenUtil;

import frame.view.LoadImageView;

import java.util.List;

public class CollectPagerViewGroup extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "HandwritingViewPagerGro";
    public View mRootView;
    /**
     * The page position, passed along with every label click.
     */
    private int index;
    /**
     * Only stored and returned for callers; nothing in this view reads it.
     */
    private long mTime;
    private LoadImageView mLoadImageView;
    private LinearLayout llRecordLabel1;
    private LinearLayout llRecordLabel2;
    private LinearLayout llRecordLabel3;
    private TextView tvLabelTime1;
    private TextView tvLabelTime2;
    private TextView tvLabelTime3;
    private Context mContext;
    /**
     * The path, labels and flag are kept so a retry click can rerun setContent with the same
     * input.
     */
    private String mBgImagePath;
    private List<ImageSmallClassInfo> mSmallClassInfos;
    private InsideClickObserver mInsideClickObserver;
    private GestureFrameLayout mGestureFrameLayout;
    private ImageView mIvBackground;

    public GestureFrameLayout getGestureFrameLayout() {
        return mGestureFrameLayout;
    }

    private boolean mIsShowWkJson;

    public CollectPagerViewGroup(Context context, int index) {
        super(context);
        mContext = context;
        this.index = index;
        initView();
    }

    public int getIndex() {
        return index;
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.layout_single_collect_view_group, CollectPagerViewGroup.this);
        mGestureFrameLayout = (GestureFrameLayout) findViewById(R.id.gesture_frame_layout_collect);
        mIvBackground = (ImageView) findViewById(R.id.iv_stu_answer_image_single_collect);
        llRecordLabel1 = (LinearLayout) findViewById(R.id.ll_record_label1);
        tvLabelTime1 = (TextView) findViewById(R.id.tv_label_time1);
        llRecordLabel2 = (LinearLayout) findViewById(R.id.ll_record_label2);
        tvLabelTime2 = (TextView) findViewById(R.id.tv_label_time2);
        llRecordLabel3 = (LinearLayout) findViewById(R.id.ll_record_label3);
        tvLabelTime3 = (TextView) findViewById(R.id.tv_label_time3);
        mLoadImageView = (LoadImageView) findViewById(R.id.load_image_view_simple_handwriting);
        // The observer is read at click time, so registering it after construction still takes
        // effect.
        OnClickHelper.setOnClickListener(mRootView, v -> {
            if (null != mInsideClickObserver) {
                mInsideClickObserver.onInsideClick();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Reached only through the retry listener set when loading fails. An empty path does
        // nothing.
        if (!TextUtils.isEmpty(mBgImagePath)) {
            setContent(mBgImagePath, mSmallClassInfos, mIsShowWkJson);
        }
    }

    public void setContent(final String imagePath, List<ImageSmallClassInfo> imageSmallClassInfos, boolean isShowWkJson) {
        mIsShowWkJson = isShowWkJson;
        mBgImagePath = imagePath;
        mSmallClassInfos = imageSmallClassInfos;
        mGestureFrameLayout.setVisibility(View.VISIBLE);
        // The background stays INVISIBLE until setSizeByBitmap has sized it and given it a bitmap.
        mIvBackground.setVisibility(INVISIBLE);

        // 加载图片
        mLoadImageView.setLoadType(LoadImageView.LoadType.LOADING);
        GlideUtils.getInstance().loadImage(imagePath, DiskCacheStrategy.SOURCE,
                new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {

                ToastUtils.showShort("加载失败，点击重新加载图片!");
                if (null != mLoadImageView) {
                    mLoadImageView.setOnClickListener(CollectPagerViewGroup.this);
                    mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                }
                // Returning false lets Glide continue its normal failure handling on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                // Clearing the listener and clickable state removes any retry handler left from an
                // earlier failure.
                mLoadImageView.setOnClickListener(null);
                mLoadImageView.setClickable(false);
                mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                mLoadImageView.setVisibility(View.GONE);
                // The bitmap is rescaled against the screen width. If the result is null, sizing
                // and the long-press setup are skipped, but labels are still set.
                bitmap = Utils.decodeSampledBitmapBySize(bitmap, XHScreenUtil.getScreenWidth());
                if (null != bitmap) {
                    setSizeByBitmap(bitmap);
                }

                // The flag is read when the callback runs, so a later setContent's flag wins. The
                // labels come from the list passed to this call.
                if (mIsShowWkJson) {
                    setLabel(imageSmallClassInfos);
                }
                return false;
            }
        });
    }

    private void setSizeByBitmap(Bitmap bitmap) {

        // 图片尺寸
        final int imageViewWidth = bitmap.getWidth();
        // The background view takes the rescaled bitmap's pixel size. The same width and height go
        // to the long-press listener along with the touch point.
        final int imageViewHeight = bitmap.getHeight();
        // 设置背景图尺寸
        android.view.ViewGroup.LayoutParams layoutParams = mIvBackground.getLayoutParams();
        layoutParams.width = imageViewWidth;
        layoutParams.height = imageViewHeight;
        mIvBackground.setLayoutParams(layoutParams);
        mIvBackground.setImageBitmap(bitmap);
        mIvBackground.setVisibility(VISIBLE);
        mGestureFrameLayout.setVisibility(View.VISIBLE);
        mGestureFrameLayout.setLongClickable(true);
        // 生成对应长按事件
        mGestureFrameLayout.getController().setOnGesturesListener(new GestureController.SimpleOnGestureListener() {
            @Override
            public void onLongPress(@NonNull MotionEvent event) {
                super.onLongPress(event);
                // The listener is looked up at press time, and a null listener means the press is
                // ignored.
                SingleCorrectPagerClickListener.ImageItemClickListener imageItemClickListener =
                        SingleCorrectPagerClickListener.newInstance().getImageItemClickListener();
                if (null != imageItemClickListener) {
                    imageItemClickListener.onImageLongClick(event.getX(), event.getY(), imageViewWidth, imageViewHeight,
                            mBgImagePath, false);
                }
            }
        });
    }

    void setLabel(List<ImageRecordReqBean.ImageSmallClassInfo> imageSmallClassInfos) {
        // A null list counts as 0. For example, a list of size 2 shows labels 1 and 2 and hides
        // label 3.
        setLabelVisibility(imageSmallClassInfos == null ? 0 : imageSmallClassInfos.size());
        // Each label gets the item at its position, or null when the list is shorter. Items past
        // the third are never shown.
        setLabel(llRecordLabel1, tvLabelTime1, imageSmallClassInfos == null
                || imageSmallClassInfos.size() == 0 ? null : imageSmallClassInfos.get(0));
        setLabel(llRecordLabel2, tvLabelTime2, imageSmallClassInfos == null
                || imageSmallClassInfos.size() <= 1 ? null : imageSmallClassInfos.get(1));
        setLabel(llRecordLabel3, tvLabelTime3, imageSmallClassInfos == null
                || imageSmallClassInfos.size() <= 2 ? null : imageSmallClassInfos.get(2));
    }

    // 设置标签的显示
    void setLabelVisibility(int len) {
        llRecordLabel1.setVisibility(len >= 1 ? View.VISIBLE : View.GONE);
        llRecordLabel2.setVisibility(len >= 2 ? View.VISIBLE : View.GONE);
        llRecordLabel3.setVisibility(len >= 3 ? View.VISIBLE : View.GONE);
    }

    void setLabel(LinearLayout mRootView, TextView mTvLabelTime, ImageSmallClassInfo obj) {
        // The item is stored as the view's tag, and the click handler reads the tag rather than a
        // captured value. A hidden label still gets a listener, with a null tag.
        mRootView.setTag(obj);
        // 设置音频时长
        if (obj == null) {
            mRootView.setVisibility(View.GONE);
        } else {
            mRootView.setVisibility(View.VISIBLE);
            int time = obj.getTime();
            // The value is split with /60 and %60. For example, 125 gives getDoubleStr(2) + "\"" +
            // getDoubleStr(5) + "\"".
            mTvLabelTime.setText(Utils.getDoubleStr(time / 60) + "\"" + Utils.getDoubleStr(time % 60) + "\"");
        }
        mRootView.setOnClickListener(view -> {
            RecordItemClickListener onItemClickListener = SingleCorrectPagerClickListener.newInstance().getOnItemClickListener();
            ImageSmallClassInfo objectInner = (ImageSmallClassInfo) view.getTag();
            if (onItemClickListener != null) {
                // The listener is fetched at click time and receives this page's index together
                // with the tagged item.
                onItemClickListener.onItemClick(index, objectInner);
            }
        });
    }

    public void setSmallClass(List<ImageSmallClassInfo> imageSmallClassInfos) {
        // Refreshes the labels without reloading the image, whatever the stored flag is.
        setLabel(imageSmallClassInfos);
    }

    public void registerInsideClickObserver(InsideClickObserver observer) {
        this.mInsideClickObserver = observer;
    }

    public interface InsideClickObserver {
        void onInsideClick();
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }
}
