/*
 * Provides a student answer area for one question that combines a keyboard text box, a handwriting
 * canvas and up to three inserted images, and saves and restores that answer. The canvas height is
 * one, two or three thirds of a configured maximum, which the plus and minus buttons change.
 * Inserted images first appear as a movable floating view. Once saved, they become fixed
 * ImageViews whose position and size are kept in a shared list of temp image beans. That list, the
 * restored strokes and the keyboard text are filled by queryMyTempAnswer, shown by
 * initHistoryData, and written back by writeToFile and saveLocalTempAnswer or turned into an
 * upload request by prepareMyTempAnswer. setMaxHandWritingHeightAndWidth must be called before any
 * sizing, since every third is computed from those fields.
 */
package com.xh.simple.stu.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.SimpleTempAnswerBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.comm.bean.SimpleUploadTempFileBean;
import com.xh.comm.utils.ImageUtils;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.utils.SimpleImageUtils;
import com.xh.comm.weiget.LimitMaxHeightEditText;
import com.xh.comm.weiget.NullMenuEditText;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.simple.stu.observer.ISimpleFragmentInteractionObserver;
import com.xh.simple_module.R;
import com.xh.stu.bean.other.StudentTempImageBean;
import com.xh.stu.bean.other.StudentTempImagesBean;
import com.xh.stu.bean.other.StudentTempKeyboardBean;
import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.weiget.FloatingImageView;
import com.xh.xhcore.common.util.DensityUtil;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click and long-click listener for its own buttons and image children, as the
 * observer of the floating image's save and cancel events, and as the observer of the text box's
 * line limit.
 */
public class SimpleHandAnswerGroup extends ConstraintLayout implements FloatingImageView.FloatImageObserver, View.OnClickListener,
        View.OnLongClickListener, LimitMaxHeightEditText.IExceedLimitLinesObserver {
    private static final String TAG = "SimpleHandAnswerGroup";

    /**
     * Set from outside; isAnswering treats values 1 and 4 as answering.
     */
    private int mAnswerState;

    // 1 2 3 代表占比
    private static final int MAX_PERCENT = 3;
    /**
     * Lowest number of thirds the minus button may reach; raised by addImageViewToContainer so the
     * canvas never shrinks above the bottom edge of a placed image, and reset to 1 once the image
     * container is empty.
     */
    private int minPercent = 1;


    /**
     * Set by setEditing; when true, isAnswering returns true whatever mAnswerState holds.
     */
    private boolean mIsEditing;

    /**
     * Set by getAnswerShots; while true, the image load callbacks in initHistoryData do not mark
     * the data loaded or notify the observer.
     */
    private boolean mJustNowIn;

    // 默认总高度为1/3，也就是一份
    private float mHandwritingPercent = 1;

    /***将一份的书写区域的Height设置成最大的手写区域Height除以3***/
    private int mMaxHandWritingHeight;
    /**
     * Width given to floating images; addFloatingImageView also uses it, less 80dp, as the width
     * limit when scaling a picked picture.
     */
    private int mMaxHandWritingWidth;
    private TextView mSeparate;

    private NullMenuEditText mEditText;
    private String mKeyboardText;

    private HandWritingView mHandWritingView;
    /**
     * Stroke data restored by queryMyTempAnswer, either read straight from the map or from the
     * file it points to, and replayed onto the canvas by initHistoryData.
     */
    private String mTempHandWritingStrokes;
    private ImageView mBtnAddPager;
    private ImageView mBtnSubtractPager;

    private FrameLayout mFlHoldImageContainer;
    private FrameLayout mFlHoldFloatImageContainer;
    private View mViewPlaceHolder;
    private ISimpleFragmentInteractionObserver mInteractionObserver;


    /**
     * Saved image beans, kept unique by temp image path; null until the first image is added.
     */
    private List<StudentTempImageBean> mTempImageBeanList;
    private FloatingImageView mFloatingImageView;
    /**
     * Counts finished image loads in initHistoryData, both successes and failures, until it
     * reaches the list size.
     */
    private int mLoadSuccessTimes = 0;
    /**
     * Becomes true once history data has been shown; saveLocalTempAnswer does nothing until then.
     */
    private boolean mIsLoaded;

    public SimpleHandAnswerGroup(Context context) {
        super(context);
        initView(context);
    }

    public SimpleHandAnswerGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimpleHandAnswerGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * invoked when constructing
     **/
    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children directly to this group, so
        // every view below is looked up from the inflated tree.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_simple_hand_answer_group, this);
        mViewPlaceHolder = view.findViewById(R.id.view_place_holder);
        mSeparate = view.findViewById(R.id.separate_simple_topic_first_answer);
        mFlHoldImageContainer = view.findViewById(R.id.fl_hold_image_container);
        mFlHoldFloatImageContainer = view.findViewById(R.id.fl_hold_float_image_container);
        mEditText = view.findViewById(R.id.edit_text_simple_topic_answer);
        mHandWritingView = view.findViewById(R.id.handwriting_simple_topic_answer);
        mBtnAddPager = view.findViewById(R.id.btn_simple_topic_answer_add);
        mBtnSubtractPager = view.findViewById(R.id.btn_simple_topic_answer_subtract);
        Drawable addPagerDrawable = OneDrawableUnits.getInstance()
                .createDrawable(R.drawable.shape_handwriting_add_selector, 0.2F);
        Drawable subtractPagerDrawable = OneDrawableUnits.getInstance()
                .createDrawable(R.drawable.shape_handwriting_subtract_selector, 0.2F);
        mBtnAddPager.setImageDrawable(addPagerDrawable);
        mBtnSubtractPager.setImageDrawable(subtractPagerDrawable);
        mBtnAddPager.setOnClickListener(this);
        mBtnSubtractPager.setOnClickListener(this);
        // The text box reports through onExceedLimitLines when its text exceeds its line limit.
        mEditText.setLimitLinesObserver(this);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // A click inside the quick-click window is still tracked but changes nothing.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            ClickBlock(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_simple_topic_answer_add || id == R.id.btn_simple_topic_answer_subtract) {
            // Both size buttons first discard any unfinished geometry shape on the canvas before
            // the height changes.
            mHandWritingView.cancelGeometryView();
        }
        if (id == R.id.btn_simple_topic_answer_add) {
            if (mHandwritingPercent == MAX_PERCENT) {
                ClickBlock(v);
                return;
            }
            // Each step adds one third, so going from 1 to 2 on a 1200 px maximum raises the image
            // container to 800 px.
            mHandwritingPercent++;
        } else if (id == R.id.btn_simple_topic_answer_subtract) {
            if (mHandwritingPercent == minPercent) {
                ClickBlock(v);
                return;
            }
            // Subtract stops at minPercent, so the area can never be shrunk below an image placed
            // in its lower thirds.
            mHandwritingPercent--;
            // 把输入框的文字移动到内容区的顶部
            mEditText.setSelection(0);
        }
        // Applies the new percent to the layout and refreshes which size buttons are enabled.
        initHandwritingArea();
        ClickBlock(v);
    }

    /**
     * Only reports the click to the analytics helper; every path through onClick ends here.
     */
    private void ClickBlock(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setChildViewsVisibility(boolean plusSubtract, boolean pager, boolean imageViewVisibility) {
        // The first flag controls only the separator line.
        int visible = plusSubtract ? View.VISIBLE : View.GONE;
        mSeparate.setVisibility(visible);
        // The second flag works inversely: true hides the plus and minus buttons and the floating
        // image container, false shows them.
        visible = pager ? View.GONE : View.VISIBLE;
        mBtnAddPager.setVisibility(visible);
        mBtnSubtractPager.setVisibility(visible);
        visible = pager ? View.GONE : View.VISIBLE;
        mFlHoldFloatImageContainer.setVisibility(visible);
        visible = imageViewVisibility ? View.VISIBLE : View.GONE;
        mFlHoldImageContainer.setVisibility(visible);
    }

    public void removeImageViews() {
        mFlHoldImageContainer.removeAllViews();
        mFlHoldFloatImageContainer.removeAllViews();
    }

    /**
     * Returns the first FloatingImageView in the floating container, or null; other methods use a
     * null result to mean no image is being placed.
     */
    public FloatingImageView hasFloatingImageView() {
        int childCount = mFlHoldFloatImageContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mFlHoldFloatImageContainer.getChildAt(i);
            if (childAt instanceof FloatingImageView) {
                return (FloatingImageView) childAt;
            }
        }
        return null;
    }

    /**
     * 加号的时候要判断当前的高度，如果求得的height正好是配置在xml中的，直接添加(这里的height是手写区域的高度)
     * 按正常算法的height计算的即可
     */
    public void addFloatingImageView(String imagePath) {
        // At most one floating image may exist at a time, so a second request is ignored.
        if (mFlHoldFloatImageContainer != null && mFlHoldFloatImageContainer.getChildCount() > 0) {
            HLog.d(TAG, "addFloatingImageView: 已经有了悬浮图片，不再添加了");
            return;
        }

        if (mHandWritingView != null) {
            // Any geometry shape being drawn is committed before the image covers the canvas.
            mHandWritingView.saveGeometryView();
        }

        if (ImageUtils.invalidFile(imagePath)) return;

        // The 80dp is taken from both the height and width limits, so the scaled bitmap fits
        // inside the writing area with room left over.
        int dp2px = DensityUtil.dp2px(Utils.getContext(), 40) * 2;
        // 这里要减去首行显示的高度和生成的canvasBitmap实际的高度偏差，这里是两倍的40dp
        scaleBitmap(imagePath, mMaxHandWritingHeight - dp2px, mMaxHandWritingWidth - dp2px);
    }

    /**
     * The parameters shadow the fields of the same names, so inside this method they are the
     * reduced limits from addFloatingImageView; note the argument order is height then width,
     * while the scaling helper takes width then height.
     */
    public void scaleBitmap(String imagePath, int mMaxHandWritingHeight, int mMaxHandWritingWidth) {
        // The progress dialog shown here is hidden on a null bitmap, or later by
        // setBtnEnable(false) inside addFloatingScaleImageView.
        CommonDialogHelper.getInstance().showProgress(false);
        Bitmap scaleBitmap = SimpleImageUtils.scaleBitmapByLimit(imagePath, mMaxHandWritingWidth, mMaxHandWritingHeight);
        if (scaleBitmap == null) {
            CommonDialogHelper.getInstance().hideProgress();
            return;
        }
        // The scaled bitmap is saved as a new WEBP file, and that file, not the picked original,
        // becomes the floating image's path.
        String tempFilePath = FilePathUtil.getFilePathWithTime(0, ".webp");
        ImageUtils.save(scaleBitmap, tempFilePath, Bitmap.CompressFormat.WEBP);
        addFloatingScaleImageView(tempFilePath, scaleBitmap.getWidth(), scaleBitmap.getHeight());
    }

    public void addFloatingScaleImageView(String imagePath, int width, int height) {
        // Grows the area to at least the third that holds the image height, never shrinking it.
        // With a 1200 px maximum, a 500 px image lies between 400 and 800, so the percent becomes
        // at least 2; a 900 px image gives 3; an image taller than 1200 leaves the percent
        // unchanged.
        if (height <= mMaxHandWritingHeight / 3) {
            mHandwritingPercent = mHandwritingPercent < 1 ? 1 : mHandwritingPercent;
        } else if (height > mMaxHandWritingHeight / 3 && height < mMaxHandWritingHeight * 2 / 3) {
            mHandwritingPercent = mHandwritingPercent < 2 ? 2 : mHandwritingPercent;
        } else if (height <= mMaxHandWritingHeight) {
            mHandwritingPercent = mHandwritingPercent < 3 ? 3 : mHandwritingPercent;
        }
        initHandwritingArea();
        // The floating view gets the full width and the height of the current area, so it can be
        // dragged anywhere inside the writing region.
        mFloatingImageView = new FloatingImageView(getContext(), imagePath, this,
                mMaxHandWritingWidth, (int) (mMaxHandWritingHeight * mHandwritingPercent / 3));
        mFlHoldFloatImageContainer.addView(mFloatingImageView);
        mFlHoldFloatImageContainer.requestLayout();
        mFlHoldFloatImageContainer.invalidate();
        // While an image floats, drawing, the observer's buttons and both size buttons are
        // disabled and the progress dialog is hidden.
        setBtnEnable(false);
    }

    /**
     * Only stores the limits; callers must call initHandwritingArea or wait for a later size
     * change before the layout reflects them.
     */
    public void setMaxHandWritingHeightAndWidth(int mMaxHandWritingHeight, int mMaxHandWritingWidth) {
        this.mMaxHandWritingHeight = mMaxHandWritingHeight;
        this.mMaxHandWritingWidth = mMaxHandWritingWidth;
    }

    /**
     * Turns a placed image back into a floating one after a long click, removing the fixed
     * ImageView whose path tag matches the clicked view's tag.
     */
    private void addFloatingImageViewWithParam(View v) {
        String imagePath = (String) v.getTag(com.xh.business_module.R.id.floatPicViewLocalPath);
        int childCount = mFlHoldImageContainer.getChildCount();
        HLog.d(TAG, "addFloatingImageViewWithParam: 需要删除的图片路径=" + imagePath + " childCount=" + childCount);
        for (int i = 0; i < childCount; i++) {
            View childAt = mFlHoldImageContainer.getChildAt(i);
            String localPath = (String) childAt.getTag(com.xh.business_module.R.id.floatPicViewLocalPath);
            HLog.d(TAG, "addFloatingImageViewWithParam: 已有的图片路径=" + localPath);
            if (TextUtils.equals(imagePath, localPath)) {
                // Only the first child with a matching path is removed, and the loop stops there
                // because the indices have shifted.
                mFlHoldImageContainer.removeViewAt(i);
                break;
            }
        }

        mFloatingImageView = new FloatingImageView(getContext(), imagePath, this,
                mMaxHandWritingWidth, (int) (mMaxHandWritingHeight * mHandwritingPercent / 3));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
        // The floating view draws drag handles around the image, so its box is moved up and left
        // by one handle width and grown by two on each axis; the picture itself stays where the
        // fixed image was.
        layoutParams.leftMargin = layoutParams.leftMargin - mFloatingImageView.getDragPointWidth();
        layoutParams.topMargin = layoutParams.topMargin - mFloatingImageView.getDragPointWidth();
        layoutParams.height = v.getHeight() + 2 * mFloatingImageView.getDragPointWidth();
        layoutParams.width = v.getWidth() + 2 * mFloatingImageView.getDragPointWidth();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, 0, 0);
        // This reuses the removed view's own LayoutParams object, now resized for the floating
        // view.
        mFlHoldFloatImageContainer.addView(mFloatingImageView, layoutParams);
        setBtnEnable(false);
    }

    /**
     * 在增加和减少手写区域的高度时，要多加此方法，则其他区域则随之变化
     */
    public void initHandwritingArea() {
        // With a 1200 px maximum and a percent of 2, the image container becomes 800 px tall and
        // the canvas becomes the placeholder height plus 800 px, so strokes can cover both the
        // placeholder and the image area.
        int height = (int) (mMaxHandWritingHeight * mHandwritingPercent / 3);
        ViewGroup.LayoutParams imageGroupParams = mFlHoldImageContainer.getLayoutParams();
        imageGroupParams.height = height;
        mFlHoldImageContainer.setLayoutParams(imageGroupParams);

        ViewGroup.LayoutParams handwritingParams = mHandWritingView.getLayoutParams();
        handwritingParams.height = mViewPlaceHolder.getHeight() + height;
        mHandWritingView.setLayoutParams(handwritingParams);

        // The size buttons stay disabled while a floating image exists.
        setAddSubtractPagerBtnEnable(hasFloatingImageView() == null);
    }

    public void initHistoryData(boolean readOnly) {
        // The saved strokes are replayed first, before images load and before the canvas mode is
        // reset.
        mHandWritingView.restoreToImage(mTempHandWritingStrokes);
        // The counter is reset so a second call counts its own loads from zero.
        mLoadSuccessTimes = 0;
        // With no saved images, loading is finished at once and the observer hears of it right
        // away.
        if (mTempImageBeanList == null || mTempImageBeanList.size() == 0) {
            mIsLoaded = true;
            if (mInteractionObserver != null) {
                mInteractionObserver.onDataLoaded();
            }
        } else {
            // The size is captured once so each callback compares against the number of loads this
            // call started.
            int size = mTempImageBeanList.size();
            for (StudentTempImageBean tempImageBean : mTempImageBeanList) {
                String tempImagePath = tempImageBean.getTempImagePath();
                HLog.d(TAG, "initHistoryData: tempImagePath=" + tempImagePath);
                SmartGlideUtil.getInstance().loadImage(tempImagePath, DiskCacheStrategy.DATA, new ILoadResultObserver() {
                    @Override
                    public void onLoadSuccess(Bitmap resource, Object... extras) {
                        HLog.d(TAG, "onResourceReady: 添加的临时图片加载完成............");
                        // Each loaded bitmap becomes a fixed ImageView at its saved position and
                        // size.
                        initImageViewLayoutParams(tempImageBean, tempImagePath, resource);
                        mLoadSuccessTimes++;
                        // Successful and failed loads are both counted, so onDataLoaded and
                        // mIsLoaded wait for size results. When mJustNowIn is set,
                        // the callback is not fired from here.
                        if (!mJustNowIn && mLoadSuccessTimes == size) {
                            mLoadSuccessTimes = 0;
                            // The 200 ms delay lets the added image views be laid out before the
                            // observer is told the data is ready.
                            mFlHoldImageContainer.postDelayed(() -> {
                                mIsLoaded = true;
                                if (mInteractionObserver != null) {
                                    mInteractionObserver.onDataLoaded();
                                }
                            }, 200);
                        }
                    }

                    @Override
                    public void onLoadFailed(String reason) {
                        // A failed load still counts toward the total, so one missing image cannot
                        // keep loading from finishing.
                        mLoadSuccessTimes++;
                        if (!mJustNowIn && mLoadSuccessTimes == size) {
                            mLoadSuccessTimes = 0;
                            mFlHoldImageContainer.postDelayed(() -> {
                                mIsLoaded = true;
                                if (mInteractionObserver != null) {
                                    mInteractionObserver.onDataLoaded();
                                }
                            }, 200);
                        }
                    }
                });
            }
        }
        HLog.d(TAG, "initHistoryData: mKeyboardData=" + mKeyboardText);
        // The keyboard text may be empty, a file path or a JSON description, and
        // restoreEditTextContent sorts out which.
        restoreEditTextContent(mKeyboardText);
        if (mInteractionObserver != null) {
            mInteractionObserver.resetHandWritingToolsView(mHandWritingView);
        }
        mHandWritingView.setToWriting();
        // Read-only mode disables drawing; otherwise drawing and buttons are enabled only when no
        // floating image is present.
        mHandWritingView.setCanDraw(!readOnly);
        if (readOnly) {
            CommonDialogHelper.getInstance().hideProgress();
        } else {
            setBtnEnable(hasFloatingImageView() == null);
        }
    }

    /**
     * Places a restored image at its saved left, top, width and height, then runs
     * removeFloatingPicView with null to refresh button states and minPercent without removing
     * anything.
     */
    public void initImageViewLayoutParams(StudentTempImageBean tempImageBean, String url, Bitmap resource) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = tempImageBean.getLeft();
        params.topMargin = tempImageBean.getTop();
        params.height = tempImageBean.getHeight();
        params.width = tempImageBean.getWidth();
        addImageViewToContainer(params, url, resource);
        removeFloatingPicView(null);
    }

    @Override
    public void onImageSaved(FloatingImageView floatingImageView) {
        String imagePath = floatingImageView.getImageLocalPath();
        Bitmap drawingImage = floatingImageView.getBitmap();
        FrameLayout.LayoutParams layoutParams = createLayoutParams(floatingImageView, drawingImage);
        //一定要先add布局，然后再销毁悬浮的View
        addImageViewToContainer(layoutParams, imagePath, drawingImage);
        removeFloatingPicView(floatingImageView);
        // The bean records the inner image's position and the bitmap size, and replaces any
        // earlier entry with the same path.
        addStudentTempImageBeanList(new StudentTempImageBean(layoutParams.leftMargin,
                layoutParams.topMargin, layoutParams.width, layoutParams.height, imagePath));
    }

    @Override
    public void onImageCancel(FloatingImageView floatingImageView) {
        // Cancelling removes the floating view and drops its bean, so an image picked up from the
        // container by long click and then cancelled is gone from both the view and the saved
        // list.
        removeFloatingPicView(floatingImageView);
        removeStudentTempImageBeanList(floatingImageView.getImageLocalPath());
    }

    /**
     * Mutates and returns the floating view's own params: adding the handle width to its x and y
     * gives the top-left of the picture inside the handles, and the bitmap supplies the width and
     * height.
     */
    private FrameLayout.LayoutParams createLayoutParams(FloatingImageView floatingImageView, Bitmap drawingImage) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatingImageView.getLayoutParams();
        float f = floatingImageView.getX() + floatingImageView.getDragPointWidth();
        float f1 = floatingImageView.getY() + floatingImageView.getDragPointWidth();
        layoutParams.leftMargin = (int) f;
        layoutParams.topMargin = (int) f1;
        layoutParams.width = drawingImage.getWidth();
        layoutParams.height = drawingImage.getHeight();
        return layoutParams;
    }

    public void addImageViewToContainer(FrameLayout.LayoutParams layoutParams, String imagePath, Bitmap drawingImage) {
        // The float comparisons below use integer thirds, so with a 1000 px maximum the thresholds
        // are 333 and 666.
        float f = (layoutParams.topMargin + drawingImage.getHeight());
        // minPercent follows the deepest bottom edge (top margin plus bitmap height) of the images
        // in the container, using the same thirds as addFloatingScaleImageView. With max 1200, top
        // 300 and height 200, the bottom is 500, so minPercent becomes at least 2.
        int percent;
        if (f <= mMaxHandWritingHeight / 3) {
            percent = 1;
        } else if (f > mMaxHandWritingHeight / 3 && f < mMaxHandWritingHeight * 2 / 3) {
            percent = 2;
        } else {
            percent = 3;
        }
        // For the first child the new percent replaces minPercent; after that minPercent only
        // grows.
        minPercent = mFlHoldImageContainer.getChildCount() == 0 ? percent : Math.max(minPercent, percent);

        ImageView floatPicViewChild = new ImageView(getContext());
        floatPicViewChild.setScaleType(ImageView.ScaleType.FIT_XY);
        floatPicViewChild.setLayoutParams(layoutParams);
        floatPicViewChild.setImageBitmap(drawingImage);
        // Every fixed image shares this id, which onLongClick checks before treating a view as a
        // placed image.
        floatPicViewChild.setId(R.id.floatPicViewChild);
        floatPicViewChild.setTag(R.id.floatPicViewLocalPath, imagePath);//将保存的图片路径放置于标签上
        //设置长按用于删除的方法
        floatPicViewChild.setOnLongClickListener(this);
        mFlHoldImageContainer.addView(floatPicViewChild);
    }

    /**
     * 移除悬浮图片时恢复可书写，并重新启用各按钮
     */
    public void removeFloatingPicView(View floatingImageView) {
        // A null argument skips removal and only refreshes the enabled states below.
        if (floatingImageView != null) {
            mFlHoldFloatImageContainer.removeView(floatingImageView);
            mHandWritingView.setCanDraw(true);
        }
        if (mInteractionObserver != null) {
            // The observer's buttons are always re-enabled here, even when no view was removed.
            mInteractionObserver.setBtnEnable(true);
        }
        // 没有已添加的图片时，最少可缩到一份
        if (mFlHoldImageContainer.getChildCount() == 0) {
            minPercent = 1;
        }
        // Both size buttons are re-evaluated against the current percent and minPercent.
        setAddSubtractPagerBtnEnable(true);
    }

    /**
     * Removes only the first bean whose path matches; a null list is left alone.
     */
    public void removeStudentTempImageBeanList(String imagePath) {
        if (mTempImageBeanList != null) {
            Iterator<StudentTempImageBean> iterator = mTempImageBeanList.iterator();
            while (iterator.hasNext()) {
                StudentTempImageBean next = iterator.next();
                if (TextUtils.equals(next.getTempImagePath(), imagePath)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Checks strokes, saved images and a floating image before the text box, so any of them makes
     * the answer non-empty.
     */
    public boolean checkAnswerIsEmpty() {
        if (!TextUtils.isEmpty(mHandWritingView.getStrokes())) {
            return false;
        }
        if (mTempImageBeanList != null && mTempImageBeanList.size() > 0) {
            return false;
        }
        if (hasFloatingImageView() != null) {
            return false;
        }
        return isContentEmpty();
    }

    /**
     * Controls drawing, the observer's buttons and the size buttons together, and always hides the
     * progress dialog.
     */
    private void setBtnEnable(boolean enable) {
        mHandWritingView.setCanDraw(enable);
        if (mInteractionObserver != null) {
            mInteractionObserver.setBtnEnable(enable);
        }
        setAddSubtractPagerBtnEnable(enable);
        CommonDialogHelper.getInstance().hideProgress();
    }

    /**
     * Commits a floating image as a fixed one so it is part of the answer before it is captured.
     */
    public void prepareTempAnswerBean() {
        FloatingImageView floatingImageView = hasFloatingImageView();
        if (floatingImageView != null) {
            floatingImageView.scaleBitmap();
            onImageSaved(floatingImageView);
        }
    }

    public List<StudentTempImageBean> getTempImageBeanList() {
        return mTempImageBeanList;
    }

    /**
     * Returns the keyboard file path at index 0 and the handwriting file path at index 1, with an
     * empty string wherever nothing was written.
     */
    public String[] writeToFile(String topicId) {
        String[] localTempFiles = new String[2];
        String keyboardFilePath = "";
        String text = mEditText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            // Empty text writes no file, leaving index 0 empty.
            keyboardFilePath = FilePathUtil.getTempAnswerFileRoot(topicId, false, 0);
            FileUtil.writeFile(keyboardFilePath, text, false);
        }
        localTempFiles[0] = keyboardFilePath;

        String handwritingFilePath = FilePathUtil.getTempAnswerFileRoot(topicId, true, 0);
        // The strokes are written when there are any, or when a handwriting file already exists,
        // so clearing the canvas also empties a file saved earlier instead of leaving old strokes
        // behind.
        if (!FileUtil.isFileExist(handwritingFilePath) && TextUtils.isEmpty(getUnSubmitAnswer())) {
            handwritingFilePath = "";
        } else {
            FileUtil.writeFile(handwritingFilePath, getUnSubmitAnswer(), false);
        }
        localTempFiles[1] = handwritingFilePath;
        HLog.d(TAG, "writeToFile: keyboardFilePath=" + keyboardFilePath + " keyboardFilePathSize=" + FileUtil.getFileSize(keyboardFilePath)
                + " handwritingFilePath=" + handwritingFilePath + " handwritingFilePathSize=" + FileUtil.getFileSize(handwritingFilePath));
        return localTempFiles;
    }

    private void setAddSubtractPagerBtnEnable(boolean enable) {
        if (enable) {
            // With a percent of 2 and a minPercent of 2, plus stays enabled and minus becomes
            // disabled.
            mBtnAddPager.setEnabled(mHandwritingPercent != MAX_PERCENT);
            mBtnSubtractPager.setEnabled(mHandwritingPercent > minPercent);
        } else {
            mBtnAddPager.setEnabled(false);
            mBtnSubtractPager.setEnabled(false);
        }
    }

    public void clearTempImageBeanList() {
        if (mTempImageBeanList != null) {
            mTempImageBeanList.clear();
        }
    }

    /**
     * Loads this unit's locally stored answer into the fields; a missing record leaves every field
     * as it was.
     */
    public void queryMyTempAnswer(String unitId) {
        SimpleTempAnswerBean simpleTempAnswerBean = StudentAnswerSheetDaoHelper.getInstance().queryMyLocalTempAnswer(unitId);
        if (simpleTempAnswerBean != null) {
            Map<Integer, String> handWritingMap = simpleTempAnswerBean.getHandWritingMap();
            if (handWritingMap != null) {
                // Key 1 holds the strokes, the same key initHandWritingData writes.
                mTempHandWritingStrokes = handWritingMap.get(1);
                if (SimpleCommonUtils.isLocalPath(mTempHandWritingStrokes)) {
                    mTempHandWritingStrokes = FileUtil.readFile(mTempHandWritingStrokes);
                }
            } else {
                mTempHandWritingStrokes = "";
            }

            String addImageUrl = simpleTempAnswerBean.getAddImageUrl();
            // The stored image value is first read as a list of beans, then as a single bean, and
            // otherwise taken as a plain path whose geometry comes from the record's own margin
            // and size fields.
            StudentTempImagesBean studentTempImagesBean = GsonUtil.fromJson(StudentTempImagesBean.class, addImageUrl);
            if (studentTempImagesBean == null) {
                //旧数据兼容
                StudentTempImageBean studentTempImageBean = GsonUtil.fromJson(StudentTempImageBean.class, addImageUrl);
                if (studentTempImageBean == null) {
                    addStudentTempImageBeanList(new StudentTempImageBean((int) simpleTempAnswerBean.getMarginLeft(),
                            (int) simpleTempAnswerBean.getMarginTop(), (int) simpleTempAnswerBean.getWidth(),
                            (int) simpleTempAnswerBean.getHeight(), addImageUrl));
                } else {
                    addStudentTempImageBeanList(studentTempImageBean);
                }
            } else {
                List<StudentTempImageBean> dbTempImageBeanList = studentTempImagesBean.getStudentTempImageBeanList();
                if (dbTempImageBeanList != null) {
                    for (StudentTempImageBean tempImageBean : dbTempImageBeanList) {
                        String tempImagePath = tempImageBean.getTempImagePath();
                        // Listed images are kept only when they are online URLs or existing local
                        // files.
                        if (SimpleCommonUtils.isOnlineUrl(tempImagePath) || FileUtil.isFileExist(tempImagePath)) {
                            addStudentTempImageBeanList(tempImageBean);
                        }
                    }
                }
            }
            float handWritingPages = simpleTempAnswerBean.getHandWritingPages();
            // Any page count other than 1, 2 or 3 falls back to 1, so the percent always stays
            // within the range the size buttons expect.
            if (handWritingPages != 1 && handWritingPages != 2 && handWritingPages != 3) {
                handWritingPages = 1;
            }

            this.mHandwritingPercent = handWritingPages;
            // Kept as stored, which may be text, a path or JSON; it is only resolved when
            // restoreEditTextContent runs.
            this.mKeyboardText = simpleTempAnswerBean.getKeyboardData();
            HLog.d(TAG, "查到临时键盘数据: mKeyboardData=" + mKeyboardText);
        }
    }

    /**
     * Adds a bean or, when one with the same path exists, copies over its left, top, width and
     * height, so saving the same image twice never duplicates it.
     */
    public void addStudentTempImageBeanList(StudentTempImageBean studentTempImageBean) {
        String tempImagePath = studentTempImageBean.getTempImagePath();
        HLog.d(TAG, "addStudentTempImageBeanList: 添加的图片路径=" + tempImagePath);
        if (mTempImageBeanList == null) {
            mTempImageBeanList = new ArrayList<>();
            mTempImageBeanList.add(studentTempImageBean);
        } else {
            int size = mTempImageBeanList.size();
            if (size == 0) {
                mTempImageBeanList.add(studentTempImageBean);
                return;
            }

            for (int i = 0; i < size; i++) {
                StudentTempImageBean imageBean = mTempImageBeanList.get(i);
                String tempImagePathLocal = imageBean.getTempImagePath();
                HLog.d(TAG, "addStudentTempImageBeanList: 已有的图片路径=" + tempImagePathLocal);
                if (TextUtils.equals(tempImagePath, tempImagePathLocal)) {
                    // 路径已存在，只更新位置和尺寸
                    imageBean.setLeft(studentTempImageBean.getLeft());
                    imageBean.setTop(studentTempImageBean.getTop());
                    imageBean.setWidth(studentTempImageBean.getWidth());
                    imageBean.setHeight(studentTempImageBean.getHeight());
                    return;
                }
                // The append only runs after the last entry has been compared, and only when no
                // entry matched, because a match returns early.
                if (i == size - 1) {
                    mTempImageBeanList.add(studentTempImageBean);
                }
            }
        }
    }

    /**
     * Prepares the area for capture: the size buttons are hidden with INVISIBLE so the layout
     * keeps its space, drawing stops, and any open geometry shape or floating image is committed.
     */
    public void getAnswerShots(boolean justNowIn) {
        mJustNowIn = justNowIn;
        mBtnAddPager.setVisibility(INVISIBLE);
        mBtnSubtractPager.setVisibility(INVISIBLE);
        mHandWritingView.setCanDraw(false);
        mHandWritingView.saveGeometryView();
        //保存悬浮图片
        FloatingImageView floatingImageView = hasFloatingImageView();
        if (floatingImageView != null) {
            floatingImageView.scaleBitmap();
            onImageSaved(floatingImageView);
        }
    }

    public boolean checkInsertImageIsNotFull() {
        // Only saved beans are counted, so three entries block any further insert.
        if (mTempImageBeanList != null && mTempImageBeanList.size() >= 3) {
            ToastUtils.showShort("最多添加3张图片，可长按图片删除后继续添加哦！");
            return false;
        }
        return true;
    }


    /**
     * Clears the restored strokes and keyboard text and empties the text box; the image list and
     * the canvas are not touched here.
     */
    public void studentSubmitSuccess() {
        mTempHandWritingStrokes = "";
        mKeyboardText = "";
        restoreEditTextContent("");
    }

    @Override
    public boolean onLongClick(View v) {
        // Long clicks are ignored while an image floats, while the text box has focus, and outside
        // answering states.
        if (hasFloatingImageView() != null) {
            return false;
        }
        if (mEditText.isFocused()) {
            return false;
        }
        if (!isAnswering()) {
            return false;
        }
        if (v.getId() == R.id.floatPicViewChild) {
            String imagePath = (String) v.getTag(R.id.floatPicViewLocalPath);
            if (SimpleCommonUtils.isOnlineUrl(imagePath)) {
                ToastUtils.showShort("图片下载中...");
                // 图片是网址时，先下载到本地并改用本地路径
                String localPath = FilePathUtil.getFilePathWithFileName(imagePath);
                ImageUtils.savePicture(localPath, imagePath);
                if (mTempImageBeanList != null) {
                    for (StudentTempImageBean imageBean : mTempImageBeanList) {
                        if (TextUtils.equals(imageBean.getTempImagePath(), imagePath)) {
                            imageBean.setTempImagePath(localPath);
                            break;
                        }
                    }
                }
                imagePath = localPath;
            }
            // If no file exists at the path at this point, the long click is consumed without
            // making the image floating.
            if (!FileUtil.isFileExist(imagePath)) return true;
            v.setTag(R.id.floatPicViewLocalPath, imagePath);
            addFloatingImageViewWithParam(v);
        }
        return true;
    }

    public void saveLocalTempAnswer(String unitId) {
        // Nothing is saved before initHistoryData has finished, so the stored answer is not
        // replaced by a partly restored one.
        if (mIsLoaded) {
            HLog.d(TAG, "saveLocalTempAnswer: 保存答案缓存" + (mTempImageBeanList == null ? 0 : mTempImageBeanList.size()));
            if (mHandWritingView != null) {
                FloatingImageView floatingImageView = hasFloatingImageView();
                if (floatingImageView != null) {
                    // A floating image is committed first so its bean is part of the saved JSON.
                    floatingImageView.scaleBitmap();
                    onImageSaved(floatingImageView);
                }
                String[] localTempFiles = writeToFile(unitId);
                // The stroke entry holds the handwriting file path, or an empty string when
                // writeToFile skipped it.
                saveLocalTempAnswer(unitId, mHandwritingPercent, initHandWritingData(localTempFiles[1]),
                        localTempFiles[0], GsonUtil.toJsonStr(new StudentTempImagesBean(mTempImageBeanList)));
            }
        }
    }

    public void saveLocalTempAnswer(String unitId, float handwritingPager, HashMap<Integer, String> handWritingMap,
                                    String keyboardData, String addImageUrl) {
        SimpleTempAnswerBean simpleTempAnswerBean = new SimpleTempAnswerBean();
        // Every record saved this way is marked with an online flag of 1.
        simpleTempAnswerBean.setIsOnLine(1);
        simpleTempAnswerBean.setHandWritingMap(handWritingMap);
        simpleTempAnswerBean.setKeyboardData(keyboardData);
        simpleTempAnswerBean.setHandWritingPages(handwritingPager);
        simpleTempAnswerBean.setAddImageUrl(addImageUrl);
        StudentAnswerSheetDaoHelper.getInstance().insertMyLocalTempAnswer(unitId, simpleTempAnswerBean);
    }

    /**
     * Wraps the strokes or path under key 1, the key queryMyTempAnswer reads back.
     */
    private HashMap<Integer, String> initHandWritingData(String strokes) {
        HashMap<Integer, String> handWritingMap = new HashMap<>();
        handWritingMap.put(1, strokes);
        return handWritingMap;
    }

    public String getUnSubmitAnswer() {
        return mHandWritingView == null ? "" : mHandWritingView.getStrokes();
    }

    /**
     * Switching to geometry commits the current shape and any floating image and blocks freehand
     * drawing; switching back only re-enables drawing.
     */
    public void changeWriteType(boolean isGeo) {
        if (isGeo) {
            mHandWritingView.saveGeometryView();
            //保存悬浮图片
            FloatingImageView floatingImageView = hasFloatingImageView();
            if (floatingImageView != null) {
                floatingImageView.scaleBitmap();
                onImageSaved(floatingImageView);
            }
            mHandWritingView.setCanDraw(false);
        } else {
            mHandWritingView.setCanDraw(true);
        }
    }

    public SaveTempAnswerReqBean prepareMyTempAnswer(String unitId, ArrayList<SimpleUploadTempFileBean> tempFiles) {
        String keyboardUrl = "";
        String handWritingUrl = "";
        List<StudentTempImageBean> tempImageBeanList = null;
        // File type 0 is the handwriting file and 1 the keyboard file, and each takes the last URL
        // of its type; every other type becomes an image bean.
        for (SimpleUploadTempFileBean tempFileBean : tempFiles) {
            String onlineUrl = tempFileBean.getOnlineUrl();
            int fileType = tempFileBean.getFileType();
            if (fileType == 0) {
                handWritingUrl = onlineUrl;
            } else if (fileType == 1) {
                keyboardUrl = onlineUrl;
            } else {
                if (tempImageBeanList == null) {
                    tempImageBeanList = new ArrayList<>();
                }
                tempImageBeanList.add(new StudentTempImageBean(tempFileBean.getLeft(),
                        tempFileBean.getTop(), tempFileBean.getRight(), tempFileBean.getBottom(), onlineUrl));
            }
        }
        // With no image files the list stays null and is serialised inside an empty wrapper bean.
        String addImageUrl = GsonUtil.toJsonStr(new StudentTempImagesBean(tempImageBeanList));
        return new SaveTempAnswerReqBean(unitId, mHandwritingPercent, initHandWritingData(handWritingUrl), keyboardUrl, addImageUrl);
    }

    public void setChildFocusable(boolean focusable) {
        LLog.d(TAG, "setChildFocusable: focusable=" + focusable);
        // Focusable, enabled and focusable-in-touch-mode are switched together, and focus is
        // requested or cleared to match.
        mEditText.setFocusable(focusable);
        mEditText.setEnabled(focusable);
        mEditText.setFocusableInTouchMode(focusable);
        if (focusable) {
            mEditText.requestFocus();
        } else {
            mEditText.clearFocus();
        }
    }

    public void cancelGeometryView() {
        mHandWritingView.cancelGeometryView();
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * True when a restored answer has strokes, keyboard text or at least one image bean.
     */
    public boolean hasRestoredAnswer() {
        return !TextUtils.isEmpty(mTempHandWritingStrokes)
                || !TextUtils.isEmpty(mKeyboardText)
                || (mTempImageBeanList != null && mTempImageBeanList.size() != 0);
    }

    public boolean isContentEmpty() {
        Editable text = mEditText.getText();
        return TextUtils.isEmpty(text == null ? "" : text.toString());
    }

    public void restoreEditTextContent(String answerTxt) {
        if (TextUtils.isEmpty(answerTxt)) {
            mEditText.setText("");
        } else {
            // An existing file is read directly; otherwise the value is tried as JSON naming a
            // keyboard file, and failing that is read as a file path anyway.
            if (FileUtil.isFileExist(answerTxt)) {
                String readFile = FileUtil.readFile(answerTxt);
                mEditText.setText(readFile);
            } else {
                StudentTempKeyboardBean quizKeyboardAnswerBean = GsonUtil.fromJson(StudentTempKeyboardBean.class, answerTxt);
                if (quizKeyboardAnswerBean == null) {
                    //兼容之前的简单题
                    answerTxt = FileUtil.readFile(answerTxt);
                    mEditText.setText(answerTxt);
                } else {
                    answerTxt = quizKeyboardAnswerBean.getTempKeyboardPath();
                    String readFile = FileUtil.readFile(answerTxt);
                    mEditText.setText(readFile);
                }
            }
        }
    }

    public void setInteractionObserver(ISimpleFragmentInteractionObserver mInteractionObserver) {
        this.mInteractionObserver = mInteractionObserver;
    }

    public boolean isAnswering() {
        // Either the editing flag or an answer state of 1 or 4 counts as answering.
        return mIsEditing || mAnswerState == 1 || mAnswerState == 4;
    }

    public void setEditing(boolean editing) {
        mIsEditing = editing;
    }

    public void setAnswerState(int answerState) {
        this.mAnswerState = answerState;
    }

    public int getAnswerState() {
        return mAnswerState;
    }

    public boolean isEditing() {
        return mIsEditing;
    }

    public void setPlaceHolderViewHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mViewPlaceHolder.getLayoutParams();
        layoutParams.height = height;
        mViewPlaceHolder.setLayoutParams(layoutParams);
        // Posting waits for the new placeholder height to be laid out, since initHandwritingArea
        // reads its measured height to size the canvas.
        mViewPlaceHolder.post(this::initHandwritingArea);
    }

    /**
     * description: 超出行数限制观察者
     */
    @Override
    public void onExceedLimitLines() {
        // At three thirds the text box shows its limit notice; below that, the overflow grows the
        // area by one third through the plus button's normal click path.
        if (mHandwritingPercent == MAX_PERCENT) {
            mEditText.showExceedLimitLines();
        } else {
            mBtnAddPager.performClick();
        }
    }
}
