/*
 * Displays one material image in a pinch-zoom and rotate frame. Three handwriting layers (teacher
 * remark, student remark, scratch) sit over the image and are sized to the decoded image, and an
 * optional record label is shown. setContent loads the image through Glide; the transformation
 * observer records the decoded size, and setImageContent later uses that size for layout, stroke
 * scaling and zoom. After that, setImageFilePath resolves a local file in the background, sets
 * isImageLoadSuccess and applies student strokes. Student strokes can arrive before or after that
 * point through restoreStuRemarkStrokes, and the flag covers both orders. Cropping needs that
 * flag. On a crop result, the teacher remark strokes are drawn onto the cropped image in the
 * background, and the new path goes to the crop listener.
 */
package com.xh.comm.material.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.xh.comm.manager.MaterialCacheHelper;
import com.xh.comm.utils.CalculateBitmapUtils;
import com.xh.comm.utils.ImageUtils;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.comm.utils.SimpleImageUtils;
import com.xh.common.base.AppManager;
import com.xh.common.base.ScreenConfig;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.IMGFileUtils;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.crop.IMGCropImageView;
import com.xh.common.widget.crop.callback.IMGCropCallback;
import com.xh.common.widget.crop.callback.IMGSaveCallback;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.manager.SingleCorrectPagerClickListener;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;
import frame.view.LoadImageView;

import java.io.File;
import java.util.List;

public class MaterialImageViewGroup extends FrameLayout implements
        IMGCropCallback, IMGSaveCallback, View.OnClickListener {

    private static final String TAG = MaterialImageViewGroup.class.getSimpleName();
    /**
     * View.inflate with this as root attaches the layout to this group and returns the root, so
     * this field refers to the group itself.
     */
    public View mRootView;
    private IMGCropImageView mIvBackground;
    private LinearLayout llRecordLabel;
    private TextView tvLabelTime;
    /**
     * Used with mTaskId as the key for cached student strokes, and sent to the label click
     * listeners.
     */
    private int mIndex;
    private String mTaskId;
    private LoadImageView mLoadImageView;
    private HandWritingView mTeaHandWritingRemark;
    private HandWritingView mStuHandWritingRemark;
    private HandWritingView mTeaHandWritingScratch;
    private ImageView mBtnScratchPaper;
    private GestureFrameLayout mGestureFrameLayout;
    private FrameLayout mFlImageContent;
    /**
     * These four content fields are kept so a tap on the failed loader can call setContent again
     * with the same arguments.
     */
    private String mBgImagePath;
    private String mStrokesFirst;
    private String mStrokesSecond;
    private String mWkJson;
    private String mStuRemarkStrokes;
    private ImageView mBtnRotate;
    /**
     * Filled by the transformation observer before the loaded bitmap is delivered. Every layer
     * size, stroke scale and zoom calculation reads these values.
     */
    private int mDecodeImageWidth, mDecodeImageHeight;
    /**
     * Width comes from the real screen width and height from the constructor; both feed only the
     * zoom and centering maths in setSizeByBitmap.
     */
    private int mParentWidth, mParentHeight;
    private int mImageSize;
    private OnCropImageListener mOnCropImageListener;
    /**
     * Becomes true only once setImageFilePath has given the crop view a local file; set false on
     * load failure. Gates cropping and the immediate use of student strokes.
     */
    private boolean isImageLoadSuccess = false;
    /**
     * Mirrors the scratch layer's visibility as toggled by the scratch button.
     */
    protected boolean scratchPaperVisible;

    public GestureFrameLayout getGestureFrameLayout() {
        return mGestureFrameLayout;
    }

    /**
     * Fields are assigned before initView because initView passes mImageSize to closeHardware.
     */
    public MaterialImageViewGroup(Context context, String taskId, int parentHeight, int index, int imageSize) {
        super(context);
        mIndex = index;
        mTaskId = taskId;
        mImageSize = imageSize;
        mParentHeight = parentHeight;
        mParentWidth = SimpleCommonUtils.getRealWidth();
        initView(context);
    }

    private void initView(Context context) {
        mRootView = View.inflate(context, R.layout.layout_material_image_pager_view_group, this);
        mIvBackground = findViewById(R.id.iv_tea_question_material_image);
        // Cropping stays off until setCropEnabled(true) is called after a successful load.
        mIvBackground.setCropEnabled(false);
        mLoadImageView = findViewById(R.id.load_image_material_image);
        mGestureFrameLayout = findViewById(R.id.fsl_material_image_container);
        mFlImageContent = findViewById(R.id.fl_content);
        mTeaHandWritingRemark = findViewById(R.id.hand_writing_image_material_remark);
        mStuHandWritingRemark = findViewById(R.id.hand_writing_stu_remark);
        mTeaHandWritingScratch = findViewById(R.id.hand_writing_image_material_scratch);
        mBtnScratchPaper = findViewById(R.id.iv_attach_view_scratch_paper);
        mBtnRotate = findViewById(R.id.btn_rotate);
        mBtnRotate.setVisibility(VISIBLE);
        mBtnRotate.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.icon_rotate));
        mBtnRotate.setOnClickListener(this);
        mBtnScratchPaper.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_icon_scratch_paper_selector));
        mBtnScratchPaper.setOnClickListener(this);
        llRecordLabel = findViewById(R.id.ll_record_label1);
        tvLabelTime = findViewById(R.id.tv_label_time1);
        // All three layers are display-only here; strokes are restored into them, never drawn by
        // the user.
        mTeaHandWritingRemark.setCanDraw(false);
        mStuHandWritingRemark.setCanDraw(false);
        mTeaHandWritingScratch.setCanDraw(false);
        SimpleCommonUtils.closeHardware(mGestureFrameLayout, mImageSize);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The loader only gets this click listener after a load failure, so this branch acts as a
        // retry with the saved arguments.
        if (id == R.id.load_image_material_image) {
            if (!TextUtils.isEmpty(mBgImagePath)) {
                setContent(mBgImagePath, mStrokesFirst, mStrokesSecond, mWkJson);
            }
        } else if (id == R.id.iv_attach_view_scratch_paper) {
            // Reads the current state and flips it: a visible layer becomes INVISIBLE and the
            // button is deselected, and the reverse.
            boolean show = mTeaHandWritingScratch.getVisibility() == VISIBLE;
            mBtnScratchPaper.setSelected(!show);
            mTeaHandWritingScratch.setVisibility(show ? INVISIBLE : VISIBLE);
            scratchPaperVisible = !show;
        } else if (id == R.id.btn_rotate) {
            onImageRotate();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each tap takes 90 degrees off the current rotation, pivoting at (0, 0): 0 becomes -90, then
     * -180. updateState is required or the changed State is not applied to the view.
     */
    private void onImageRotate() {
        State state = mGestureFrameLayout.getController().getState();
        state.rotateTo(state.getRotation() - 90, 0, 0);
        mGestureFrameLayout.getController().updateState();
    }

    /**
     * Hides the image and gesture frame until the delayed post in setSizeByBitmap reveals them.
     * The 1.0f factor is passed to the screen-width scaling transformation; reloadImageUrl passes
     * 1.5f.
     */
    public void setContent(String imageContent, String strokesFirst, String strokesSecond, String wkJson) {
        mBgImagePath = imageContent;
        mStrokesFirst = strokesFirst;
        mStrokesSecond = strokesSecond;
        mWkJson = wkJson;
        mLoadImageView.setLoadType(LoadImageView.LoadType.LOADING);
        mIvBackground.setVisibility(INVISIBLE);
        mGestureFrameLayout.setVisibility(INVISIBLE);
        SmartGlideUtil.getInstance().loadImage(mBgImagePath, DiskCacheStrategy.DATA
                , new ScaleBitmapByScreenWidthTransformation(mBgImagePath, 1.0f
                        , new BaseBitmapTransformation.IOriginalBitmapLoadObserver() {
                            @Override
                            public void onOriginalWidthAndHeight(int imageUrlOriginalWidth, int imageUrlOriginalHeight
                                    , int newWidth, int newHeight) {
                                mDecodeImageWidth = newWidth;
                                mDecodeImageHeight = newHeight;
                            }
                        }), new ILoadResultObserver() {
            @Override
            public void onLoadSuccess(Bitmap resource, Object... objects) {
                setImageContent(resource, wkJson);
            }

            @Override
            public void onLoadFailed(String message) {
                // Clearing the flag blocks cropping. Registering this group as the loader's click
                // listener enables the retry branch in onClick.
                isImageLoadSuccess = false;
                ToastUtils.showShort("加载失败，点击重新加载图片!");
                if (mLoadImageView != null) {
                    mLoadImageView.setOnClickListener(MaterialImageViewGroup.this);
                    mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                }
            }
        });
    }

    /**
     * Order matters here. The image and container are sized first, then the three layers. Stroke
     * restoration is posted so it runs after the new layout params take effect, and the local path
     * lookup comes last because it finally marks the load as successful.
     */
    private void setImageContent(final Bitmap bitmap, String wkJson) {
        mLoadImageView.setOnClickListener(null);
        mLoadImageView.setClickable(false);
        mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
        mLoadImageView.setVisibility(GONE);
        setSizeByBitmap(bitmap);
        setViewLayoutParams(mTeaHandWritingRemark);
        setViewLayoutParams(mStuHandWritingRemark);
        setViewLayoutParams(mTeaHandWritingScratch);
        mTeaHandWritingRemark.post(() -> restoreRemarkAndScratchStrokes(mStrokesFirst, mStrokesSecond));
        if (!TextUtils.isEmpty(mWkJson)) {
            // The json must be an array of ImageSmallClassInfo objects. setLabel uses only its
            // first element.
            setLabel(new Gson().fromJson(wkJson, new TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {
            }.getType()));
        }
        setImageFilePath(mBgImagePath);
        if (null != mGestureFrameLayout) {
            mGestureFrameLayout.post(() -> {
                try {
                    // Posted so getHeight is measured. It sets x to 0, y to the frame height, zoom
                    // to 1 and rotation to 0.
                    mGestureFrameLayout.getController().getState().set(0, mGestureFrameLayout.getHeight(), 1f, 0f);
                    mGestureFrameLayout.getController().updateState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Long-click must be enabled for the gesture controller's onLongPress to be delivered.
            mGestureFrameLayout.setLongClickable(true);
            mGestureFrameLayout.getController().setOnGesturesListener(new GestureController.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent event) {
                    super.onLongPress(event);
                    final int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    HLog.d(TAG, "onLongPress: x=" + x + " y=" + y);
                    // A one-item menu at the press point; position 0 clears the disk cache and
                    // reloads the image.
                    String[] items = new String[]{"刷新"};
                    XhFloatMenu xhFloatMenu = new XhFloatMenu(AppManager.getAppManager().currentActivity());
                    xhFloatMenu.setOnItemClickListener((view, position) -> {
                        if (position == 0) {
                            clearImageCacheAndReloadImage();
                        }
                    });
                    xhFloatMenu.items(items);
                    xhFloatMenu.show(new Point(x, y));
                }

                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    // A single tap broadcasts a message tagged with this class name, except when
                    // the QR-code screen flag is set.
                    if (!ScreenConfig.isShowWxQrCode()) {
                        ContextMessage.sendMsg("image_note_click", TAG);
                    }
                    return super.onSingleTapUp(event);
                }
            });
        }
    }

    /**
     * The background step returns the Glide disk-cache file path, or an empty string when there is
     * none. On the main thread, an empty result makes the code build a file path from the URL and
     * save the picture there. Otherwise the cached file is used directly. Either way, the crop
     * view gets that path, the load is marked successful and any student strokes already received
     * are applied.
     */
    public void setImageFilePath(final String glideUrl) {
        new AbstractRxAsyncTask<String>() {

            @Override
            protected String call() {
                File cacheFile = SmartGlideUtil.getInstance().getCacheFile(glideUrl);
                if (cacheFile != null && cacheFile.exists()) {
                    return cacheFile.getAbsolutePath();
                }
                return "";
            }

            @Override
            protected void onResult(String localPath) {
                String path;
                if (TextUtils.isEmpty(localPath)) {
                    path = FilePathUtil.getFilePathWithFileName(mBgImagePath);
                    ImageUtils.savePicture(path, mBgImagePath);
                    HLog.d(TAG, "手动保存图片地址: " + path);
                } else {
                    path = localPath;
                    HLog.d(TAG, "glide保存图片地址: " + path);
                }
                mIvBackground.setPhotoPath(path);
                mIvBackground.setCropEnabled(false);
                isImageLoadSuccess = true;
                onRestoreStuRemarkStrokes();
            }
        }.execute();
    }

    /**
     * Expects the view to already have layout params from the inflated layout. Both dimensions are
     * replaced with the decoded size, so a 900x1200 decode makes the view exactly 900x1200.
     */
    public void setViewLayoutParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = mDecodeImageWidth;
        params.height = mDecodeImageHeight;
        view.setLayoutParams(params);
    }

    /**
     * calculateMinAndDefaultZoom returns {minZoom, defaultZoom}. Only the minimum is applied at
     * once; the default is applied later. The 50 ms delay lets the new layout params settle before
     * the state is set and the hidden views are shown.
     */
    private void setSizeByBitmap(Bitmap bitmap) {
        mIvBackground.setImageBitmap(bitmap);
        HLog.d(TAG, "setSizeByBitmap: mCurrentImageWidth=" + mDecodeImageWidth + " mCurrentImageHeight=" + mDecodeImageHeight);
        setViewLayoutParams(mIvBackground);
        setViewLayoutParams(mFlImageContent);
        Settings settings = mGestureFrameLayout.getController().getSettings();
        float[] scale = CalculateBitmapUtils.calculateMinAndDefaultZoom(mParentWidth, mParentHeight, mDecodeImageWidth, mDecodeImageHeight);
        settings.setMinZoom(scale[0]);
        postDelayed(() -> {
            GestureControllerForPager controller = mGestureFrameLayout.getController();
            // Centers the unscaled image horizontally: parent 1080 and decoded 900 give an offset
            // of (1080 - 900) / 2 = 90.
            float offsetX = (mParentWidth - mDecodeImageWidth) * 1f / 2;
            controller.getState().set(offsetX, 0f, scale[1], 0);
            controller.updateState();
            mIvBackground.setVisibility(VISIBLE);
            mGestureFrameLayout.setVisibility(VISIBLE);
        }, 50);
    }

    /**
     * Each layer gets a scale offset derived from its strokes and the decoded size before
     * restoring, so strokes recorded at another image size line up. The scratch button appears
     * only when getWidthAndHeight2 returns a non-null result for the scratch strokes.
     */
    private void restoreRemarkAndScratchStrokes(String strokesFirst, String strokesSecond) {
        mTeaHandWritingRemark.setStrokesScaleOffset(SimpleHandWritingViewHelper.calculateScaleWidthSize(strokesFirst, mDecodeImageWidth, mDecodeImageHeight));
        mTeaHandWritingRemark.restoreToImage(strokesFirst);
        mTeaHandWritingRemark.setVisibility(VISIBLE);
        mTeaHandWritingScratch.setStrokesScaleOffset(SimpleHandWritingViewHelper.calculateScaleWidthSize(strokesSecond, mDecodeImageWidth, mDecodeImageHeight));
        mTeaHandWritingScratch.restoreToImage(strokesSecond);
        int[] strokeWidth = SimpleHandWritingViewHelper.getWidthAndHeight2(strokesSecond);
        mBtnScratchPaper.setVisibility(strokeWidth == null ? View.GONE : View.VISIBLE);
    }

    /**
     * The helper delivers the strokes through a callback. They are stored either way, and applied
     * now only if the image is already ready. Otherwise setImageFilePath applies them when it
     * finishes, so either arrival order ends with the strokes shown. Returning null satisfies the
     * callback's return type.
     */
    public void restoreStuRemarkStrokes(String strokesUrl) {
        MaterialCacheHelper.INSTANCE.getRemarkLocalStrokesFile(mTaskId, mIndex, strokesUrl, stuRemarkStrokes -> {
            HLog.d(TAG, "restoreStuRemarkStrokes: mTaskId=" + mTaskId + " mIndex=" + mIndex + " strokesUrl=" + strokesUrl + " isImageLoadSuccess=" + isImageLoadSuccess);
            mStuRemarkStrokes = stuRemarkStrokes;
            if (isImageLoadSuccess) {
                onRestoreStuRemarkStrokes();
            }
            return null;
        });
    }

    /**
     * Scales against the current decoded size, so it must run after the decoded size is known;
     * both callers ensure that.
     */
    private void onRestoreStuRemarkStrokes() {
        mStuHandWritingRemark.setStrokesScaleOffset(
                SimpleHandWritingViewHelper.calculateScaleWidthSize(mStuRemarkStrokes, mDecodeImageWidth, mDecodeImageHeight));
        mStuHandWritingRemark.restoreToImage(mStuRemarkStrokes);
        mStuHandWritingRemark.setVisibility(VISIBLE);
    }

    /**
     * onStartCrop fires only after the output file was created. One of the other two callbacks
     * follows, onCropSuccess with the final image path or onCropFailed with a message.
     */
    public interface OnCropImageListener {
        void onStartCrop();

        void onCropSuccess(String imageFilePath);

        void onCropFailed(String useRaw);
    }

    /**
     * Only the first label is shown. It is also stored as the view tag, so the click handlers read
     * the label current at click time. A null or empty list hides the row. The time value is
     * formatted by getStringTime.
     */
    void setLabel(List<ImageRecordReqBean.ImageSmallClassInfo> labels) {
        int count = labels == null ? 0 : labels.size();
        llRecordLabel.setVisibility(count >= 1 ? VISIBLE : GONE);
        ImageRecordReqBean.ImageSmallClassInfo labelInfo = count > 0 ? labels.get(0) : null;
        llRecordLabel.setTag(labelInfo);
        if (labelInfo == null) {
            llRecordLabel.setVisibility(GONE);
        } else {
            llRecordLabel.setVisibility(VISIBLE);
            int labelTime = labelInfo.getTime();
            tvLabelTime.setText(SimpleCommonUtils.getStringTime(labelTime));
        }
        // The listener is looked up from the singleton on each click, so one registered after
        // setLabel still receives the event. When none is registered, the click is ignored.
        llRecordLabel.setOnClickListener(v -> {
            SingleCorrectPagerClickListener.RecordItemClickListener itemClickListener = SingleCorrectPagerClickListener
                    .newInstance().getOnItemClickListener();
            ImageRecordReqBean.ImageSmallClassInfo tag = (ImageRecordReqBean.ImageSmallClassInfo) v.getTag();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(mIndex, tag);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Returning true consumes the long press, so no normal click follows it.
        llRecordLabel.setOnLongClickListener(v -> {
            ImageRecordReqBean.ImageSmallClassInfo tag = (ImageRecordReqBean.ImageSmallClassInfo) v.getTag();
            SingleCorrectPagerClickListener.RecordItemClickListener itemClickListener = SingleCorrectPagerClickListener
                    .newInstance().getOnItemClickListener();
            if (itemClickListener != null) {
                itemClickListener.onItemLongClick(mIndex, tag);
            }
            return true;
        });
    }

    /**
     * Only logs; the cropped result is handled in onSuccess(Uri), which receives the saved file.
     */
    @Override
    public void onSuccess(Bitmap bitmap) {
        HLog.d(TAG, "onSuccess: 图片裁剪成功！");
    }

    /**
     * Passes a fixed failure message to the listener if one is set.
     */
    @Override
    public void onError() {
        ToastUtils.showShort("裁剪失败！");
        HLog.d(TAG, "裁剪失败！");
        if (mOnCropImageListener != null) {
            mOnCropImageListener.onCropFailed("图片裁剪失败!");
        }
    }

    /**
     * Resets zoom, pan and rotation before toggling crop mode. Returns false with a toast when the
     * image has not finished loading.
     */
    public boolean setCropEnabled(boolean isCrop) {
        if (isImageLoadSuccess) {
            mGestureFrameLayout.getController().resetState();
            mIvBackground.setCropEnabled(isCrop);
            return true;
        } else {
            ToastUtils.showShort("请先加载图片成功后截图!");
            return false;
        }
    }

    /**
     * When file creation fails, it returns before onStartCrop, so the listener sees no start and
     * no result. This group is passed as both the crop and the save callback.
     */
    public void startCropImage(OnCropImageListener listener) {
        if (!isImageLoadSuccess) {
            ToastUtils.showShort("请先加载图片成功后截图!");
            return;
        }
        mOnCropImageListener = listener;
        Uri croppedUri;
        try {
            File mCropImageFile = IMGFileUtils.createCropFile(".JPG");
            croppedUri = Uri.fromFile(mCropImageFile);
            HLog.d(TAG, "Uri: " + croppedUri.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("文件创建失败！");
            HLog.d(TAG, "裁剪异常！ ");
            return;
        }
        if (mOnCropImageListener != null) {
            mOnCropImageListener.onStartCrop();
        }
        mIvBackground.startCrop(croppedUri, this, this);
    }

    /**
     * With no teacher remark strokes, the cropped file path is returned unchanged. Otherwise the
     * remark layer is drawn onto the crop and saved as a WEBP file named with a "canvas_" prefix,
     * and the intermediate crop file is deleted.
     */
    @Override
    public void onSuccess(final Uri uri) {
        CommonDialogHelper.getInstance().showProgress(false);
        new AbstractRxAsyncTask<String>() {
            private long mStartTime;

            @Override
            protected String call() {
                String uriPath = uri.getPath();
                if (TextUtils.isEmpty(mTeaHandWritingRemark.getStrokes())) {
                    return uriPath;
                }
                mStartTime = System.currentTimeMillis();
                String imageCanvasPath = FileUtil.getDirName(uriPath) + "canvas_" + FileUtil.getFileNameWithExtension(uriPath);
                HLog.d(TAG, "onSuccess: 裁剪成功 uriPath=" + uriPath);
                RectF actualCropRect = mIvBackground.getActualCropRect();
                int startX = (int) actualCropRect.left;
                int endX = (int) actualCropRect.right;
                int startY = (int) actualCropRect.top;
                int endY = (int) actualCropRect.bottom;
                int screenWidth = endX - startX;
                int screenHeight = endY - startY;
                // The crop file is decoded at the crop rectangle's width so its pixels match the
                // canvas created below.
                Bitmap bitmap = SimpleImageUtils.appointBitmapWidthToFixedWidth(uriPath, screenWidth);
                if (bitmap != null) {
                    // Draw the teacher's remark strokes over the cropped image region
                    float percent = mIvBackground.getImageBitmap().getWidth() * 1f / mDecodeImageWidth;
                    Bitmap canvasBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(canvasBitmap);
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    // After the translate and scale, a layer point p lands at percent·p − start.
                    // With percent 2 and startX 150, a stroke at x = 100 is drawn at 200 − 150 =
                    // 50.
                    canvas.translate(-startX, -startY);
                    canvas.scale(percent, percent);
                    mTeaHandWritingRemark.draw(canvas);
                    ImageUtils.save(canvasBitmap, imageCanvasPath, Bitmap.CompressFormat.WEBP);
                }
                FileUtil.deleteFile(uriPath);
                return imageCanvasPath;
            }

            @Override
            protected void onResult(String imageCanvasPath) {
                // Hides the progress shown at the start and leaves crop mode before handing the
                // path to the listener.
                CommonDialogHelper.getInstance().hideProgress();
                mIvBackground.setCropEnabled(false);
                if (mOnCropImageListener != null) {
                    mOnCropImageListener.onCropSuccess(imageCanvasPath);
                }
                HLog.d(TAG, "onSuccess=" + imageCanvasPath + " 耗时=" + (System.currentTimeMillis() - mStartTime) + " 存在吗？" + FileUtil.isFileExist(imageCanvasPath));
            }
        }.execute();
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Replaces only the bitmap, using the 1.5f factor. The decoded-size fields are updated, but
     * layer layout params, zoom and strokes are not reapplied here.
     */
    public void reloadImageUrl() {
        mIvBackground.setVisibility(INVISIBLE);
        mLoadImageView.setVisibility(VISIBLE);
        mLoadImageView.setLoadType(LoadImageView.LoadType.LOADING);
        SmartGlideUtil.getInstance().loadImage(mBgImagePath, DiskCacheStrategy.DATA
                , new ScaleBitmapByScreenWidthTransformation(mBgImagePath, 1.5f
                        , new BaseBitmapTransformation.IOriginalBitmapLoadObserver() {
                            @Override
                            public void onOriginalWidthAndHeight(int imageUrlOriginalWidth, int imageUrlOriginalHeight
                                    , int newWidth, int newHeight) {
                                mDecodeImageWidth = newWidth;
                                mDecodeImageHeight = newHeight;
                            }
                        }), new ILoadResultObserver() {
            @Override
            public void onLoadSuccess(Bitmap resource, Object... objects) {
                mLoadImageView.setOnClickListener(null);
                mLoadImageView.setClickable(false);
                mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                mLoadImageView.setVisibility(GONE);
                mIvBackground.setVisibility(VISIBLE);
                mIvBackground.setImageBitmap(resource);
                HLog.d(TAG, "glideCache onResourceReady: 重新设置材料图片成功。。。");
            }

            @Override
            public void onLoadFailed(String message) {
                // On failure, the loader's retry tap runs setContent with the saved content.
                if (mLoadImageView != null) {
                    mLoadImageView.setOnClickListener(MaterialImageViewGroup.this);
                    mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                }
            }
        });
    }

    /**
     * Deletes the Glide disk-cache file in the background. Only a successful deletion triggers the
     * reload and the broadcast of (path, true). When no cache file exists, nothing is reloaded.
     */
    public void clearImageCacheAndReloadImage() {
        new AbstractRxAsyncTask<Boolean>() {
            @Override
            protected Boolean call() {
                boolean isDelete = false;
                File cacheFile = SmartGlideUtil.getInstance().getCacheFile(mBgImagePath);
                if (cacheFile != null && cacheFile.exists()) {
                    isDelete = FileUtil.deleteFile(cacheFile);
                    HLog.d(TAG, "glideCache onRefreshStateChanged: 删除 " + mBgImagePath + " 的本地缓存 cacheFile=" + cacheFile + " " + isDelete);
                } else {
                    HLog.d(TAG, "glideCache onRefreshStateChanged: " + mBgImagePath + " 的本地缓存不存在。。。");
                }
                return isDelete;
            }

            @Override
            protected void onResult(Boolean isDelete) {
                if (isDelete) {
                    reloadImageUrl();
                    ContextMessage.sendMsg("action_reload_image_after_clear_image_cache",
                            new Pair<>(mBgImagePath, true));
                }
            }
        }.execute();

    }

    public boolean isScratchPaperVisible() {
        return scratchPaperVisible;
    }

    public String getBgImagePath() {
        return mBgImagePath;
    }

    /**
     * Exposes the student remark layer so callers can read or render its strokes.
     */
    public HandWritingView getStuHandWritingRemark() {
        return mStuHandWritingRemark;
    }
}
