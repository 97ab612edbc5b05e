/*
 * Shows one page of a material image fetched with Glide, with two read-only handwriting overlays
 * (remark and scratch) and an optional recording-time label drawn over it, plus a crop mode on the
 * image. setContent stores its inputs, shows the loading view and hides the gesture container.
 * When the bitmap arrives, the content is sized first, then the overlays get the same size, saved
 * strokes are restored and the label is built from JSON. Last, setImageFilePath resolves a local
 * file for the crop view and sets isImageLoadSuccess, which every crop entry point checks. On a
 * failed load the loading view becomes a retry button that calls setContent again with the stored
 * values.
 */
package com.xh.stu.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.R;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.utils.GlideUtils;
import com.xh.comm.utils.ImageUtils;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.BitmapUtils;
import com.xh.common.util.IMGFileUtils;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.common.widget.crop.IMGCropImageView;
import com.xh.common.widget.crop.callback.IMGCropCallback;
import com.xh.common.widget.crop.callback.IMGSaveCallback;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.manager.SingleCorrectPagerClickListener;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.view.LoadImageView;

import java.io.File;
import java.util.List;

/**
 * Acts as both the crop callback and the save callback that startCropImage hands to the crop view.
 */
public class MaterialImageViewGroup extends FrameLayout implements IMGCropCallback, IMGSaveCallback, View.OnClickListener {
    private static final String TAG = "HandwritingViewPagerGro";
    private String mBgImagePath;
    public View mRootView;
    private LoadImageView mLoadImageView;
    private IMGCropImageView mIvBackground;
    private GestureFrameLayout mGestureFrameLayout;
    private FrameLayout mFlImageContent;
    private HandWritingView mTeaHandWritingRemark, mTeaHandWritingScratch;
    private ImageView mBtnScratchPaper;
    /**
     * Set true only in setImageFilePath's onResult, after the crop view has a local photo path,
     * and set false on a failed load; setCropEnabled and startCropImage refuse to work until it is
     * true.
     */
    private boolean isImageLoadSuccess = false;
    /**
     * Page index handed back to the record label listeners on click and long click.
     */
    private int mIndex;
    /**
     * Height limit for the page: it caps the sampled size at 1.5 times this value and feeds the
     * minimum zoom in setSizeByBitmap.
     */
    private int mMaxHeight;
    /**
     * The path, both stroke strings and the label JSON are kept so a tap on the failed loading
     * view can rerun setContent with the same inputs.
     */
    private String mRemarkStrokes;
    private String mScratchStrokes;
    /**
     * Tracks only the scratch button toggle; restoring scratch strokes does not change it.
     */
    protected boolean scratchPaperVisible;
    private String mWkJson;
    private LinearLayout llRecordLabel;
    private TextView tvLabelTime;

    public GestureFrameLayout getGestureFrameLayout() {
        return mGestureFrameLayout;
    }

    /**
     * Height and index are stored before initView, because inflation and later sizing read them.
     */
    public MaterialImageViewGroup(Context context, int height, int index) {
        super(context);
        this.mIndex = index;
        this.mMaxHeight = height;
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's views directly under this
        // FrameLayout.
        mRootView = View.inflate(context, R.layout.layout_material_image_pager_view_group, this);
        mIvBackground = mRootView.findViewById(R.id.iv_tea_question_material_image);
        // Cropping stays off until setCropEnabled or startCropImage turns it on after a successful
        // load.
        mIvBackground.setCropEnabled(false);
        mLoadImageView = mRootView.findViewById(R.id.load_image_material_image);
        mGestureFrameLayout = mRootView.findViewById(R.id.fsl_material_image_container);
        mFlImageContent = mRootView.findViewById(R.id.fl_content);
        mTeaHandWritingRemark = mRootView.findViewById(R.id.hand_writing_image_material_remark);
        mTeaHandWritingScratch = mRootView.findViewById(R.id.hand_writing_image_material_scratch);
        mBtnScratchPaper = mRootView.findViewById(R.id.iv_attach_view_scratch_paper);
        mBtnScratchPaper.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_icon_scratch_paper_selector));
        mBtnScratchPaper.setOnClickListener(this);
        llRecordLabel = mRootView.findViewById(R.id.ll_record_label1);
        tvLabelTime = mRootView.findViewById(R.id.tv_label_time1);
        //批阅：不可绘制
        mTeaHandWritingRemark.setCanDraw(false);
        mTeaHandWritingScratch.setCanDraw(false);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The loading view only has this listener after a failed load, so this branch is the retry
        // path.
        if (id == R.id.load_image_material_image) {
            if (!TextUtils.isEmpty(mBgImagePath)) {
                //未加载成功
                setContent(mBgImagePath, mRemarkStrokes, mScratchStrokes, mWkJson);
            }
        } else if (id == R.id.iv_attach_view_scratch_paper) {
            // Reads the overlay's real visibility, not the field, then flips it. Visible becomes
            // INVISIBLE, which keeps its layout size, and the button selection and the field take
            // the opposite value.
            boolean scratchPaperVisible = mTeaHandWritingScratch.getVisibility() == View.VISIBLE;
            mBtnScratchPaper.setSelected(!scratchPaperVisible);
            mTeaHandWritingScratch.setVisibility(scratchPaperVisible ? INVISIBLE : VISIBLE);
            this.scratchPaperVisible = !scratchPaperVisible;
        }
    }

    /**
     * Each call restarts the whole load. Any stroke or label work waits for onResourceReady,
     * because it needs the final image size.
     */
    public void setContent(String url, String remarkStrokes, String scratchStrokes, String wkJson) {
        this.mBgImagePath = url;
        this.mRemarkStrokes = remarkStrokes;
        this.mScratchStrokes = scratchStrokes;
        this.mWkJson = wkJson;
        mLoadImageView.setLoadType(LoadImageView.LoadType.LOADING);
        // The gesture container stays hidden until the delayed layout step in setSizeByBitmap has
        // given the content its final size.
        mGestureFrameLayout.setVisibility(INVISIBLE);
        // DiskCacheStrategy.DATA keeps the fetched source data in Glide's disk cache, not a
        // resized copy.
        GlideUtils.getInstance().loadImage(mBgImagePath, DiskCacheStrategy.DATA, new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Clearing the flag makes crop requests refuse a page that failed to load.
                isImageLoadSuccess = false;
                ToastUtils.showShort("加载失败，点击重新加载图片!");
                if (mLoadImageView != null) {
                    mLoadImageView.setOnClickListener(MaterialImageViewGroup.this);
                    mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                }
                // Returning false lets Glide go on with its normal failure handling on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // Removing the retry listener keeps a loaded page from reloading when tapped.
                mLoadImageView.setOnClickListener(null);
                mLoadImageView.setClickable(false);
                //设置图片成功
                mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                mLoadImageView.setVisibility(GONE);
                //按屏幕宽度和最大高度设置图片大小
                setSizeByBitmap(bitmap);
                setHandWritingRemarkLayoutParams(mTeaHandWritingRemark);
                setHandWritingRemarkLayoutParams(mTeaHandWritingScratch);
                HLog.d(TAG,"mRemarkStrokes:"+mRemarkStrokes+"，mScratchStrokes:"+mScratchStrokes);
                restoreRemarkAndScratchStrokes(mRemarkStrokes,mScratchStrokes);
                if (!TextUtils.isEmpty(mWkJson)) {
                    // Only the first element of the parsed list is shown, as setLabel picks it.
                    List<ImageRecordReqBean.ImageSmallClassInfo> list = new Gson().fromJson(wkJson,
                            new TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {
                            }.getType());
                    setLabel(list);
                }
                // The load counts as successful only later, when this step's onResult runs.
                setImageFilePath(mBgImagePath);
                return false;
            }
        });
    }

    public void setImageFilePath(String url) {
        // call() looks for Glide's cached file for the URL and returns an empty string when there
        // is none, and onResult falls back to saving the picture itself.
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                File srcFile = GlideUtils.getInstance().getCacheFile(Utils.getContext(), url);
                if (srcFile != null && srcFile.exists()) {
                    return srcFile.getAbsolutePath();
                }
                return "";
            }

            @Override
            protected void onResult(String localPath) {
                if (TextUtils.isEmpty(localPath)) {
                    // With no cache file, a local path is built from the URL and the picture is
                    // saved there, so the crop view still gets a file path.
                    localPath = FilePathUtil.getFilePathWithFileName(mBgImagePath);
                    ImageUtils.savePicture(localPath, mBgImagePath);
                    HLog.d(TAG, "手动保存图片地址: " + localPath);
                } else {
                    HLog.d(TAG, "glide保存图片地址: " + localPath);
                }
                mIvBackground.setPhotoPath(localPath);
                mIvBackground.setCropEnabled(false);
                isImageLoadSuccess = true;
            }
        }.execute();
    }

    /**
     * 设置笔迹绘制区域
     */
    public void setHandWritingRemarkLayoutParams(HandWritingView teaHandWriting) {
        // Giving the overlay the image content's exact size keeps restored strokes lined up with
        // the picture. Before the first load both sizes are 0.
        ViewGroup.LayoutParams ivlp = teaHandWriting.getLayoutParams();
        ivlp.width = mImageWidth;
        ivlp.height = mImageHeight;
        teaHandWriting.setLayoutParams(ivlp);
    }

    /**
     * Display size of the image content, set only by setSizeByBitmap and read by overlay sizing
     * and stroke scaling.
     */
    private int mImageWidth;
    private int mImageHeight;

    /**
     * 设置图片区域
     */
    private void setSizeByBitmap(Bitmap bitmap) {
        int screenWidth = XHScreenUtil.getScreenWidth();
        //仅用限制后的尺寸，显示的仍是原图
        Bitmap limitBitmap = com.xh.comm.utils.Utils.decodeSampledBitmapByLimit(bitmap, screenWidth, (int) (mMaxHeight * 1.5d));
        limitBitmap = com.xh.comm.utils.Utils.getCalculateLimitBitmap(limitBitmap);
        mImageWidth = limitBitmap.getWidth();
        mImageHeight = limitBitmap.getHeight();
        Settings settings = mGestureFrameLayout.getController().getSettings();
        // The minimum zoom is the smaller of the width fit and the height fit, capped at 1.
        // Example: screen 1080 and width 1200 give 0.9, max height 800 and height 1000 give 0.8,
        // so setMinZoom(0.8). If both ratios are 1 or more, the minimum zoom is 1.
        float minScaleSize = screenWidth * 1.0f / mImageWidth;
        float min2ScaleSize = mMaxHeight * 1.0f / mImageHeight;
        if (min2ScaleSize < minScaleSize) {
            minScaleSize = min2ScaleSize;
        }
        HLog.d(TAG, "setSizeByBitmap: minZoom=" + minScaleSize);
        settings.setMinZoom(minScaleSize < 1.0f ? minScaleSize : 1.0f);
        HLog.d(TAG, "setLimitImage: width=" + mImageWidth + " height=" + mImageHeight);
        mIvBackground.setImageBitmap(bitmap);
        mIvBackground.setVisibility(VISIBLE);
        // The content frame is resized and the container shown 50 ms later on the main thread. Any
        // exception there is printed and dropped, which leaves the container hidden.
        ViewHandler.runOnMainDelayed(() -> {
            try {
                ViewGroup.LayoutParams ivlp = mFlImageContent.getLayoutParams();
                ivlp.width = mImageWidth;
                ivlp.height = mImageHeight;
                mFlImageContent.setLayoutParams(ivlp);
                mGestureFrameLayout.setVisibility(VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 50);
    }

    //还原上次保存的批注笔迹和草稿纸笔迹
    private void restoreRemarkAndScratchStrokes(String remarkStrokes, String scratchStrokes) {
        //恢复批注笔迹
        int[] remarkWidthAndHeight = com.xh.comm.utils.Utils.getWidthAndHeight(remarkStrokes);
        // A null size means no stroke data is used, and the overlay is left as it was. The scale
        // is the smaller ratio so strokes fit both sides. Example: strokes saved at 600x400 on a
        // 900x500 image give 1.5 and 1.25, so 1.25 is used.
        if (remarkWidthAndHeight != null) {
            float remarkSizeScaleWidth = mImageWidth * 1.0f / remarkWidthAndHeight[0];
            float remarkSizeScaleHeight = mImageHeight * 1.0f / remarkWidthAndHeight[1];
            HLog.d(TAG, "remarkStrokes: scaleWidthSize=" + remarkSizeScaleWidth
                    + " scaleHeightSize=" + remarkSizeScaleHeight);
            mTeaHandWritingRemark.setStrokesScaleOffset(remarkSizeScaleWidth < remarkSizeScaleHeight ? remarkSizeScaleWidth : remarkSizeScaleHeight);
            mTeaHandWritingRemark.restoreToImage(remarkStrokes);
            // The remark overlay is shown at once. For scratch strokes only the toggle button
            // appears, and the overlay stays hidden until tapped.
            mTeaHandWritingRemark.setVisibility(View.VISIBLE);
        }
        int[] scratchWidthAndHeight = com.xh.comm.utils.Utils.getWidthAndHeight(scratchStrokes);
        if (scratchWidthAndHeight != null) {
            float scratchSizeScaleWidth = mImageWidth * 1.0f / scratchWidthAndHeight[0];
            float scratchSizeScaleHeight = mImageHeight * 1.0f / scratchWidthAndHeight[1];
            HLog.d(TAG, "scratchStrokes: scaleWidthSize=" + scratchSizeScaleWidth +
                    " scaleHeightSize=" + scratchSizeScaleHeight);
            mTeaHandWritingScratch.setStrokesScaleOffset(scratchSizeScaleWidth < scratchSizeScaleHeight ? scratchSizeScaleWidth : scratchSizeScaleHeight);
            mTeaHandWritingScratch.restoreToImage(scratchStrokes);
            // The scratch overlay stays hidden; the user shows it with this button.
            mBtnScratchPaper.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 录音标签
     */
    void setLabel(List<ImageRecordReqBean.ImageSmallClassInfo> list) {
        // An empty or null list hides the label. Only the first item is used, and it is stored in
        // the view tag so both listeners read it from the clicked view.
        int labelSize = list == null ? 0 : list.size();
        llRecordLabel.setVisibility(labelSize >= 1 ? View.VISIBLE : View.GONE);
        ImageRecordReqBean.ImageSmallClassInfo mTeaRecordBean = labelSize > 0 ? list.get(0) : null;
        llRecordLabel.setTag(mTeaRecordBean);//标签数据存入tag
        if (mTeaRecordBean == null) {
            llRecordLabel.setVisibility(View.GONE);
        } else {
            llRecordLabel.setVisibility(View.VISIBLE);
            int mTime = mTeaRecordBean.getTime();
            // Seconds split into minutes and seconds, for example 125 gives 2 and 5. Each part is
            // formatted with getDoubleStr and written as minutes, a double quote, then seconds and
            // a double quote.
            int minute = mTime / 60;
            int second = mTime % 60;
            String min = com.xh.comm.utils.Utils.getDoubleStr(minute);
            String sec = com.xh.comm.utils.Utils.getDoubleStr(second);
            tvLabelTime.setText(min + "\"" + sec + "\"");
        }
        final MaterialImageViewGroup $this = this;
        llRecordLabel.setOnClickListener(v -> {
            // The listener is looked up when the click happens. It gets the page index and the
            // tagged bean, and nothing happens if no listener is set.
            SingleCorrectPagerClickListener.RecordItemClickListener onItemClickListener = SingleCorrectPagerClickListener
                    .newInstance().getOnItemClickListener();
            ImageRecordReqBean.ImageSmallClassInfo teaRecordBean = (ImageRecordReqBean.ImageSmallClassInfo) v.getTag();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick($this.mIndex, teaRecordBean);
            }
        });
        llRecordLabel.setOnLongClickListener(v -> {
            ImageRecordReqBean.ImageSmallClassInfo teaRecordBean = (ImageRecordReqBean.ImageSmallClassInfo) v.getTag();
            SingleCorrectPagerClickListener.RecordItemClickListener onItemClickListener = SingleCorrectPagerClickListener
                    .newInstance().getOnItemClickListener();
            if (onItemClickListener != null) {
                onItemClickListener.onItemLongClick($this.mIndex, teaRecordBean);
            }
            // Returning true consumes the long press, so the click listener does not fire as well.
            return true;
        });
    }

    /**
     * Set by startCropImage and used by the save and error callbacks to report the result.
     */
    private OnCropImageListener mOnCropImageListener;

    @Override
    public void onSuccess(Bitmap bitmap) {
        HLog.d(TAG, "onSuccess: 图片裁剪成功！");
    }

    @Override
    public void onError() {
        // Shows a toast and reports the failure to the listener set by the last startCropImage
        // call, if any.
        ToastUtils.showShort("裁剪失败！");
        HLog.d(TAG, "裁剪失败！");
        if (mOnCropImageListener != null) {
            mOnCropImageListener.onCropFailed("图片裁剪失败!");
        }
    }

    /**
     * 设置是否可以进行裁剪操作
     */
    public boolean setCropEnabled(boolean state) {
        // The gesture controller goes back to its starting zoom and position before crop is
        // switched, so cropping starts from the unzoomed image. Without a loaded image it shows a
        // toast and returns false.
        if (isImageLoadSuccess) {
            //缩放至初始状态
            mGestureFrameLayout.getController().resetState();
            mIvBackground.setCropEnabled(state);
            return true;
        }
        ToastUtils.showShort("请先加载图片成功后截图!");
        return false;
    }

    /**
     * 开始裁剪图片
     */
    public void startCropImage(OnCropImageListener listener) {
        // Same load guard as setCropEnabled. The listener is kept only once the image is ready.
        if (!isImageLoadSuccess) {
            ToastUtils.showShort("请先加载图片成功后截图!");
            return;
        }
        this.mOnCropImageListener = listener;
        Uri uri;
        try {
            // If the output file cannot be created, the method returns before onStartCrop, so the
            // listener never sees a started crop.
            File file = IMGFileUtils.createCropFile(".JPG");
            uri = Uri.fromFile(file);
            HLog.d(TAG, "Uri: " + uri.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("文件创建失败！");
            HLog.d(TAG, "裁剪异常！ ");
            return;
        }
        if (mOnCropImageListener != null) {
            mOnCropImageListener.onStartCrop();
        }
        // This object is passed as both the crop callback and the save callback, so results come
        // back through onSuccess and onError here.
        mIvBackground.startCrop(uri, this, this);
    }

    @Override
    public void onSuccess(Uri uri) {
        // The saved file is compressed in place, and cropping is turned off before the listener
        // gets the file path.
        File file = new File(uri.getPath());
        BitmapUtils.compressImage(file);
        HLog.d(TAG, "裁剪成功并且保存成功! " + uri.getPath());
        //关闭裁剪功能
        mIvBackground.setCropEnabled(false);
        if (mOnCropImageListener != null) {
            mOnCropImageListener.onCropSuccess(uri.getPath());
        }
    }

    /**
     * Implemented by the caller of startCropImage: onStartCrop fires before cropping begins, then
     * either onCropSuccess with the saved file path or onCropFailed with a message.
     */
    public interface OnCropImageListener {
        void onStartCrop();

        void onCropSuccess(String filePath);

        void onCropFailed(String msg);
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Returns the last state set by the scratch button, false until it is first tapped.
     */
    public boolean isScratchPaperVisible() {
        return scratchPaperVisible;
    }
}
