/*
 * Shows one answer image in a zoomable gesture frame, overlays handwritten strokes on it and shows
 * up to three correction-record labels. setAnswerContent parses the records from JSON, sorts the
 * answer URLs newest first and loads the newest image through SmartGlideUtil. The transformation
 * callback stores the original and decoded sizes, which onLoadSuccess uses to size the views and
 * set the zoom. After a 50 ms delay it merges and restores the strokes through an
 * AbstractRxAsyncTask. A failed load turns the loading view into a retry button, and a reflective
 * wrapper around the gesture controller's scale detector keeps isZooming current.
 */
package com.xh.simple.tea.weiget;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.alexvasilkov.gestures.GestureControllerForPager;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.glide.transformat.AppointBitmapWidthToFixedWidthTransformation;
import com.xh.business_module.glide.transformat.ScaleBitmapByScreenWidthTransformation;
import com.xh.comm.utils.CalculateBitmapUtils;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.common.base.ScreenConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.simple.comm.manager.ILocalStokesObserver;
import com.xh.simple_module.R;
import com.xh.stu.observer.IImageCreateObserver;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.manager.SingleCorrectPagerClickListener;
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
 * Has no (Context, AttributeSet) constructor, so it can only be created in code with the parent
 * size, source flag, type, observers and image size.
 */
public class SingleCorrectItemGroup extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "SingleCorrectItemGroup";
    /**
     * 底图
     */
    private ImageView mIvBackground;

    /**
     * 手写笔迹
     */
    private HandWritingView mHandWritingView;

    /**
     * 答案回复容器
     */
    private FrameLayout mFlImageContent;

    /**
     * Gesture手势
     */
    private GestureFrameLayout mGestureFrameLayout;

    /**
     * Shows the loading, failed or loaded state; after a failed load it is also the retry button
     * that routes taps to onClick.
     */
    private LoadImageView mLoadImageView;

    /**
     * Merged stroke JSON built by mergeHandwritingStrokes and then restored into mHandWritingView;
     * each merge sets it back to null first.
     */
    private String mUnSendReply;

    /**
     * URL of the newest answer bean; loadContent loads it and onClick reloads it only when it is
     * non-empty.
     */
    private String mImageUrl;
    /**
     * 作业答案位置
     */
    private int mIndex;
    /**
     * 是否可以获取图片（无智能批改标记时）
     */
    private boolean mIsCanGetImg;
    /**
     * 智能批改标记集合
     */
    private List<ImageRecordReqBean.ImageSmallClassInfo> mSmallClassList;
    /**
     * 作业答案地址数据
     */
    private List<SimpleAnswerUrlBean> mAnswerUrlBeanList;

    /**
     * Three fixed label slots, so only the first three entries of mSmallClassList are ever shown.
     */
    private LinearLayout llRecordLabel1, llRecordLabel2, llRecordLabel3;
    private TextView tvLabelTime1, tvLabelTime2, tvLabelTime3, mTvResend1, mTvResend2, mTvResend3;
    private ImageView mIvRecord1, mIvRecord2, mIvRecord3;
    /**
     * 是否是简答题类型
     */
    private boolean mIsSimpleAnswer;

    /**
     * The four size fields are written by the transformation callback in loadContent and stay zero
     * until a decode has run; sizing, zoom, stroke scaling and long-press all read them.
     */
    private int mDecodeImageWidth;
    private int mDecodeImageHeight;
    private int mOriginalWidth;
    private int mOriginalHeight;

    /**
     * Set to the newest bean's time during the stroke merge; setTime can overwrite it.
     */
    private long mTime;

    /**
     * 上一级控件宽
     */
    private int mParentWidth;
    /**
     * 上一级控件高
     */
    private int mParentHeight;

    /**
     * Selects getUrlIndex() instead of getIndex() as this item's position in setAnswerContent.
     */
    private boolean isFromLocalDatabase;


    /**
     * Receives true when unsent local strokes are merged in, and false on handwriting motion
     * events when strokes changed or are present.
     */
    private ILocalStokesObserver mStokesObserver;

    /**
     * 内容图片大小
     */
    private int mImageSize;
    /**
     * Told mIndex once the image has been sized and shown.
     */
    private IImageCreateObserver mImageCreateObserver;

    public GestureFrameLayout getGestureFrameLayout() {
        return mGestureFrameLayout;
    }

    /**
     * type 7 turns on simple-answer mode, which uses the fixed-width transformation and the
     * six-argument zoom calculation. All fields are assigned before init because init passes
     * mImageSize to closeHardware.
     */
    public SingleCorrectItemGroup(Context context, int parentWidth, int parentHeight, boolean isFromLocalDatabase, int type, ILocalStokesObserver stokesObserver, int imageSize, IImageCreateObserver imageCreateObserver) {
        super(context);
        mIsSimpleAnswer = (type == 7);
        mParentWidth = parentWidth;
        mParentHeight = parentHeight;
        this.isFromLocalDatabase = isFromLocalDatabase;
        mStokesObserver = stokesObserver;
        mImageSize = imageSize;
        mImageCreateObserver = imageCreateObserver;
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout, so the findViewById calls below can
        // resolve its children.
        LayoutInflater.from(context).inflate(R.layout.layout_image_with_write_group, this);
        RelativeLayout rlImageWithWriteGroup = findViewById(R.id.rl_image_with_write_group);

        mFlImageContent = findViewById(R.id.fl_answer_reply_with_write_group);
        mHandWritingView = findViewById(R.id.hand_writing_image_student_answer);
        mIvBackground = findViewById(R.id.iv_image_with_write_group);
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

        mLoadImageView = findViewById(R.id.image_view_load);
        mGestureFrameLayout = findViewById(R.id.gesture_frame_layout);
        // Must run after mGestureFrameLayout is found, because it reaches into that layout's
        // controller.
        initScaleListener();
        SimpleCommonUtils.closeHardware(mGestureFrameLayout, mImageSize);

    }


    @Override
    public void onClick(View v) {
        // Only registered on mLoadImageView after a failed load; with no URL there is nothing to
        // retry, but the click is still tracked.
        if (!TextUtils.isEmpty(mImageUrl)) {
            loadContent();
            HLog.d(TAG, "onClick: 重新加载图片");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 设置答案内容和布局params
     */
    public void setAnswerContent(SimpleAnswerInfoBean answerInfoBean) {
        mAnswerUrlBeanList = answerInfoBean.getAnswers();
        String wkJson = answerInfoBean.getWkJson();
        // Both setLabel's click handlers and the image-created callback report this position.
        mIndex = isFromLocalDatabase ? answerInfoBean.getUrlIndex() : answerInfoBean.getIndex();
        if (!TextUtils.isEmpty(wkJson)) {
            // A JSON literal null gives a null list, which setLabel and the mIsCanGetImg checks
            // treat like an empty list.
            mSmallClassList = new Gson().fromJson(wkJson, new TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {
            }.getType());
        } else {
            mSmallClassList = new ArrayList<>();
        }
        // With a null or empty URL list nothing is loaded and the image views keep their current
        // visibility.
        if (mAnswerUrlBeanList != null && mAnswerUrlBeanList.size() > 0) {

            //按照链接的时间，降序排列
            Collections.sort(mAnswerUrlBeanList, (o1, o2) -> Long.compare(o2.getTime(), o1.getTime()));
            // Sorting in descending order puts the newest URL first: times 100, 300, 200 become
            // 300, 200, 100, and the URL with time 300 is loaded. The list is sorted in place and
            // mergeHandwritingStrokes later re-sorts it in ascending order.
            mImageUrl = mAnswerUrlBeanList.get(0).getAnswer();
            loadContent();
        }
    }

    /**
     * 合并本地手写笔迹和在线图片笔迹
     * 1、若当前在线图片笔迹latest时间戳大于最新本地笔迹latest时间戳，则取在线图片笔迹
     * 2、若本地笔记记录latestt时间戳大于在线图片笔迹latest时间戳，则取最新本地笔迹
     */
    private void mergeHandwritingStrokes() {
        // call() reads and merges the stroke files; onResult applies the merged strokes to
        // mHandWritingView and reports unsent ones.
        new AbstractRxAsyncTask<Boolean>() {

            @Override
            protected Boolean call() {
                // Ascending order makes the last index the newest bean. For times 1, 2, 3, the
                // beans at 1 and 2 add their local strokes only when those differ from the
                // download, and the bean at 3 picks local or online strokes by comparing its
                // timestamps.
                Collections.sort(mAnswerUrlBeanList, (o1, o2) -> Long.compare(o1.getTime(), o2.getTime()));
                // Starting from null stops a reload from stacking strokes onto the previous merge;
                // the first mergeStrokes call gets null as its first element.
                mUnSendReply = null;
                //记录是否有未上传过的笔迹
                boolean mHasLocalReplyJson = false;
                int count = mAnswerUrlBeanList.size();
                for (int i = 0; i < count; i++) {
                    SimpleAnswerUrlBean bean = mAnswerUrlBeanList.get(i);
                    HLog.d(TAG, "setAnswerContent: answerUrl=" + bean.getAnswer());
                    String localReply = bean.getLocalReply();
                    String downloadReply = bean.getDownloadReply();
                    HLog.d(TAG, "setAnswerContent: " + "index=" + i + " localReply=" + localReply + " downloadReply=" + downloadReply);
                    // The newest bean always contributes strokes, either local or online,
                    // whichever has the later timestamp.
                    if ((count - 1) == i) {
                        //本地笔迹时间戳大于在线笔迹时间戳时，使用本地笔迹
                        if (bean.getLocalTime() > bean.getOnlineTime()) {
                            //读取本地笔迹
                            String fileContent = SimpleCommonUtils.readLocalFileContent(localReply);
                            mUnSendReply = HandWritingViewHelper.mergeStrokes(new String[]{mUnSendReply, fileContent});
                        } else {
                            //读取在线笔迹
                            String fileContent = SimpleCommonUtils.readOnlineFileContent(bean.getReply(), downloadReply);
                            mUnSendReply = HandWritingViewHelper.mergeStrokes(new String[]{mUnSendReply, fileContent});
                        }
                        // Records the newest bean's time, which getTime returns.
                        mTime = bean.getTime();
                    } else {
                        // Older beans with no local file contribute nothing.
                        if (FileUtil.isFileExist(localReply)) {
                            //判断本地笔迹文件和在线笔迹文件内容是否一致 1、不一致，合并 2、一致，不处理
                            if (!SimpleCommonUtils.compareFileContent(localReply, downloadReply)) {
                                String mergeStrokes = SimpleCommonUtils.readLocalFileContent(localReply);
                                mUnSendReply = HandWritingViewHelper.mergeStrokes(new String[]{mUnSendReply, mergeStrokes});
                                // Only an older bean with differing local content sets the flag;
                                // the newest bean choosing its local file does not.
                                mHasLocalReplyJson = true;
                            }
                        }
                    }
                }
                return mHasLocalReplyJson;
            }

            @Override
            protected void onResult(Boolean hasLocalReplyJson) {
                // The scale offset comes from the merged strokes and the decoded image size, so
                // strokes line up with the scaled bitmap; this is why the merge waits until an
                // image has loaded.
                mHandWritingView.setStrokesScaleOffset(SimpleHandWritingViewHelper.calculateScaleWidthSize(mUnSendReply, mDecodeImageWidth, mDecodeImageHeight));
                mHandWritingView.restoreToImage(mUnSendReply);
                HLog.d(TAG, "setAnswerContent: 笔迹是否为空啊？=" + TextUtils.isEmpty(mUnSendReply));
                //如果包含未上传的笔迹  需要执行上传方法
                if (hasLocalReplyJson) {
                    if (mStokesObserver != null) {
                        mStokesObserver.onLocalStrokesChanged(true);
                    }
                }
            }
        }.execute();
    }

    private void loadContent() {
        // Both views stay hidden until the delayed step in setSizeByBitmap shows them again.
        mIvBackground.setVisibility(INVISIBLE);
        mGestureFrameLayout.setVisibility(INVISIBLE);
        mLoadImageView.setLoadType(LoadImageView.LoadType.LOADING);
        //加载url
        SmartGlideUtil.getInstance().loadImage(mImageUrl, DiskCacheStrategy.DATA, mIsSimpleAnswer ?
                        new AppointBitmapWidthToFixedWidthTransformation(mImageUrl, mParentWidth, (originalWidth, originalHeight, decodeImageWidth, decodeImageHeight) -> {
                            // Both branches store the same four sizes. Simple-answer mode fits the
                            // image to mParentWidth; the other mode uses the screen-width
                            // transformation.
                            mOriginalWidth = originalWidth;
                            mOriginalHeight = originalHeight;
                            mDecodeImageWidth = decodeImageWidth;
                            mDecodeImageHeight = decodeImageHeight;
                        }) : new ScaleBitmapByScreenWidthTransformation(mImageUrl, 1,
                        (originalWidth, originalHeight, decodeImageWidth, decodeImageHeight) -> {
                            mOriginalWidth = originalWidth;
                            mOriginalHeight = originalHeight;
                            mDecodeImageWidth = decodeImageWidth;
                            mDecodeImageHeight = decodeImageHeight;
                        }),
                new ILoadResultObserver() {
                    @Override
                    public void onLoadFailed(String error) {
                        HLog.d(TAG, "listener onException: 加载失败，点击重新加载图片!");
                        ToastUtils.showShort("加载失败，点击重新加载图片!");
                        // On failure the loading view becomes clickable, and its tap runs onClick,
                        // which calls loadContent again with the same URL.
                        if (mLoadImageView != null) {
                            mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                            mLoadImageView.setOnClickListener(SingleCorrectItemGroup.this);
                        }
                    }

                    @Override
                    public void onLoadSuccess(Bitmap bitmap, Object... args) {
                        // Removes the retry handler so that taps after a successful load no longer
                        // reload.
                        mLoadImageView.setOnClickListener(null);
                        mLoadImageView.setClickable(false);
                        mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                        mLoadImageView.setVisibility(GONE);
                        HLog.d(TAG, "listener onResourceReady: width=" + bitmap.getWidth() + " height=" + bitmap.getHeight());
                        //设置监听
                        initHandwritingListener();
                        setSizeByBitmap(bitmap);
                        setLabel();
                    }
                });
    }

    private void initHandwritingListener() {
        // Both branches make the same call: the observer hears false when strokes changed or when
        // the view already holds any strokes.
        mHandWritingView.setMotionEventCallback(event -> {
            if (mHandWritingView.isStrokeChange()) {
                if (mStokesObserver != null) {
                    mStokesObserver.onLocalStrokesChanged(false);
                }
            } else {
                if (!TextUtils.isEmpty(mHandWritingView.getStrokes())) {
                    if (mStokesObserver != null) {
                        mStokesObserver.onLocalStrokesChanged(false);
                    }
                }
            }
        });
    }

    //设置智能批改标记
    private void setLabel() {
        // A null list counts as zero, so every label slot is hidden.
        int smallClassCount = (mSmallClassList == null) ? 0 : mSmallClassList.size();
        //检测是否显示标记容器
        setLabelVisibility(smallClassCount);
        // Each slot gets its record by position or null, and a null record hides the slot again
        // even if setLabelVisibility showed it.
        setLabel(llRecordLabel1, tvLabelTime1, mTvResend1,mIvRecord1, (mSmallClassList == null || mSmallClassList.size() == 0) ? null : mSmallClassList.get(0));
        setLabel(llRecordLabel2, tvLabelTime2, mTvResend2,mIvRecord2, (mSmallClassList != null && mSmallClassList.size() > 1) ? mSmallClassList.get(1) : null);
        setLabel(llRecordLabel3, tvLabelTime3, mTvResend3,mIvRecord3, (mSmallClassList != null && mSmallClassList.size() > 2) ? mSmallClassList.get(2) : null);
    }

    private void setSizeByBitmap(Bitmap bitmap) {
        // With a null bitmap nothing is sized, the image views stay invisible and the
        // image-created observer is not told.
        if (bitmap == null) {
            return;
        }
        mIvBackground.setImageBitmap(bitmap);
        setViewLayoutParams(mIvBackground);
        setViewLayoutParams(mFlImageContent);
        // True only when there are no records; it is passed to the long-press handler.
        mIsCanGetImg = mSmallClassList == null || mSmallClassList.size() == 0;
        mGestureFrameLayout.setLongClickable(true);
        mGestureFrameLayout.getController().setOnGesturesListener(new GestureController.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent event) {
                super.onLongPress(event);
                // The listener is looked up on every long press, so whichever one is registered on
                // SingleCorrectPagerClickListener at that moment gets the event.
                SingleCorrectPagerClickListener.ImageItemClickListener imageItemClickListener = SingleCorrectPagerClickListener.newInstance().getImageItemClickListener();
                if (imageItemClickListener != null) {
                    imageItemClickListener.onImageLongClick(event.getX(), event.getY(), mDecodeImageWidth, mDecodeImageHeight, mImageUrl, mIsCanGetImg, null);
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A single tap sends the image_note_click message unless
                // ScreenConfig.isShowWxQrCode() is true.
                if (!ScreenConfig.isShowWxQrCode()) {
                    ContextMessage.sendMsg("image_note_click", TAG);
                }
                return super.onSingleTapUp(e);
            }

        });
        //设置最小缩放比
        Settings settings = mGestureFrameLayout.getController().getSettings();
        // floats[0] becomes the minimum zoom, and floats[1] is the zoom applied in the delayed
        // state below.
        float[] floats;
        if (mIsSimpleAnswer) {
            floats = CalculateBitmapUtils.calculateMinAndDefaultZoom(mParentWidth, mParentHeight, mDecodeImageWidth, mDecodeImageHeight, mOriginalWidth, mOriginalHeight);
        } else {
            floats = CalculateBitmapUtils.calculateMinAndDefaultZoom(mParentWidth, mParentHeight, mDecodeImageWidth, mDecodeImageHeight);
        }
        settings.setMinZoom(floats[0]);
        // Runs 50 ms later on the main thread. The x offset centres the image: parent 1080 and
        // decoded 900 give x = 90, with y 0, zoom floats[1] and rotation 0. Strokes are merged
        // only after the state is set, and an exception skips the merge while the views are still
        // shown.
        ViewHandler.runOnMainDelayed(() -> {
            try {
                GestureControllerForPager controller = mGestureFrameLayout.getController();
                mGestureFrameLayout.getController().getState().set((mParentWidth - mDecodeImageWidth) * 1.0f / 2, 0, floats[1], 0);
                controller.updateState();
                //合并并还原笔迹
                mergeHandwritingStrokes();


            } catch (Exception e) {
                e.printStackTrace();
            }
            mIvBackground.setVisibility(VISIBLE);
            mGestureFrameLayout.setVisibility(VISIBLE);
            if (mImageCreateObserver != null) {
                mImageCreateObserver.onSuccessCreate(mIndex);
            }
        }, 50);

    }

    /**
     * Gives the view exactly the decoded bitmap size, so the background and the reply container
     * match the strokes. The view must already have layout params.
     */
    public void setViewLayoutParams(View view) {
        ViewGroup.LayoutParams params3 = view.getLayoutParams();
        params3.width = mDecodeImageWidth;
        params3.height = mDecodeImageHeight;
        view.setLayoutParams(params3);
    }


    /**
     * A count of 2 shows the first two slots and hides the third; values above 3 show all three.
     */
    void setLabelVisibility(int visibleChildCount) {
        llRecordLabel1.setVisibility(visibleChildCount >= 1 ? VISIBLE : GONE);
        llRecordLabel2.setVisibility(visibleChildCount >= 2 ? VISIBLE : GONE);
        llRecordLabel3.setVisibility(visibleChildCount >= 3 ? VISIBLE : GONE);
    }

    void setLabel(LinearLayout linearLayout, TextView tvLabelTime, TextView tvResend,ImageView ivRecord, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo) {
        // The record is stored as the tag so the click handlers read whatever record the slot
        // currently holds.
        linearLayout.setTag(smallClassInfo);
        if (smallClassInfo == null) {
            linearLayout.setVisibility(GONE);
            return;
        }
        // An unuploaded record shows only the resend text, without time or icon, and gets no
        // long-click handler.
        if (smallClassInfo.isUnUpload()) {
            linearLayout.setVisibility(VISIBLE);
            tvLabelTime.setVisibility(GONE);
            tvResend.setVisibility(VISIBLE);
            ivRecord.setVisibility(GONE);
        } else {
            linearLayout.setVisibility(VISIBLE);
            tvLabelTime.setVisibility(VISIBLE);
            ivRecord.setVisibility(VISIBLE);
            tvResend.setVisibility(GONE);
            tvLabelTime.setText(SimpleCommonUtils.getStringTime(smallClassInfo.getTime()));
        }
        linearLayout.setOnClickListener(v -> {
            SingleCorrectPagerClickListener.RecordItemClickListener onItemClickListener = SingleCorrectPagerClickListener.newInstance().getOnItemClickListener();
            ImageRecordReqBean.ImageSmallClassInfo tag = (ImageRecordReqBean.ImageSmallClassInfo) v.getTag();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(mIndex, tag);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The long-click handler is added only for uploaded records and always returns true, which
        // consumes the long press.
        if (!smallClassInfo.isUnUpload()) {
            linearLayout.setOnLongClickListener(v -> {
                ImageRecordReqBean.ImageSmallClassInfo tag = (ImageRecordReqBean.ImageSmallClassInfo) v.getTag();
                SingleCorrectPagerClickListener.RecordItemClickListener onItemClickListener = SingleCorrectPagerClickListener.newInstance().getOnItemClickListener();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(mIndex, tag);
                }
                return true;
            });
        }
    }

    /**
     * Reloads the current mImageUrl, not a URL from urlBean, and re-parses the records. setLabel
     * runs now and again when the load succeeds.
     */
    public void refreshUi(SimpleAnswerInfoBean urlBean) {
        loadContent();
        String wkJson = urlBean.getWkJson();
        if (!TextUtils.isEmpty(wkJson)) {
            mSmallClassList = new Gson().fromJson(wkJson, new TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {
            }.getType());
        } else {
            mSmallClassList = new ArrayList<>();
        }
        mIsCanGetImg = mSmallClassList == null || mSmallClassList.size() == 0;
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
     * 获取手写笔迹
     */
    public String getReplyStokes() {
        //答案手写笔迹开始编写标记(不为空代表编写过)
        return mHandWritingView == null ? "" : mHandWritingView.getStrokes();
    }

    /**
     * 获取回复的容器(手写笔迹+作业图)
     */
    public View getAnswerReplyView() {
        // This container is sized to the decoded image in setSizeByBitmap and holds both the
        // strokes and the answer image.
        return mFlImageContent;
    }

    /**
     * 获取作业底图的Bitmap
     */
    public Bitmap getImageBitmap() {
        return BitmapUtil.getBitmapFromView(mIvBackground);
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    private void restoreReplyStrokes() {

    }

    /**
     * True between onScaleBegin and onScaleEnd of the wrapped scale detector; stays false if the
     * reflection in initScaleListener fails.
     */
    boolean isZooming;

    // 通过反射替换手势控制器内部的缩放监听，用于记录是否正在缩放
    private void initScaleListener() {
        try {
            // Depends on a private field named scaleDetector in the controller's superclass and on
            // mListener in the detector's superclass. Any missing field or access error is caught
            // and printed, and the original listener stays in place.
            final Field detectorField = mGestureFrameLayout.getController().getClass().getSuperclass().getDeclaredField("scaleDetector");

            detectorField.setAccessible(true);

            final Object detector = detectorField.get(mGestureFrameLayout.getController());

            final Field listenerField = detector.getClass().getSuperclass().getDeclaredField("mListener");

            listenerField.setAccessible(true);

            final Object listener = listenerField.get(detector);

            // Swaps in a wrapper that keeps the original listener, so zoom handling is unchanged
            // apart from tracking isZooming.
            listenerField.set(detector, new MyScaleListener((ScaleGestureDetector.OnScaleGestureListener) listener));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ImageView getIvBackground() {
        return mIvBackground;
    }

    /**
     * Forwards every callback to the original listener; only begin and end also update isZooming.
     */
    private class MyScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        ScaleGestureDetector.OnScaleGestureListener orgListener;

        public MyScaleListener(ScaleGestureDetector.OnScaleGestureListener orgListener) {
            this.orgListener = orgListener;
        }

        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            // Passes the call straight through, so scaling works exactly as the gesture library
            // defines it.
            return orgListener.onScale(detector);
        }

        @Override
        public boolean onScaleBegin(final ScaleGestureDetector detector) {
            isZooming = true;
            return orgListener.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(final ScaleGestureDetector detector) {
            isZooming = false;
            orgListener.onScaleEnd(detector);
        }
    }

}
