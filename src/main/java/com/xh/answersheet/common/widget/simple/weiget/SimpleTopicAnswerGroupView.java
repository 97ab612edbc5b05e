/*
 * A short-answer area for an answer card: a handwriting canvas inside a scroll view whose height
 * can be stepped up and down with add and subtract buttons. In student mode the view restores
 * strokes from a local file, draws the question image, and on detach saves the strokes and a
 * thumbnail before notifying ISimpleAnswerChangeObserver. In teacher mode the canvas is read-only,
 * and one image can be placed, long-pressed into a FloatingImageView, moved, then saved or
 * cancelled. Size and position go into the SimpleItemEntity's ImageInfo, and
 * ITeaQuestionInfoChangeObserver is told of each change. The current height step, mCurrMultiple,
 * is shared by the resize, restore and image-save paths.
 */
package com.xh.answersheet.common.widget.simple.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.common.widget.entity.SimpleItemEntity;
import com.xh.answersheet.common.widget.simple.utils.AnswerSheetFileUtils;
import com.xh.answersheet.student.manager.AnswerSheetBridgeManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.comm.utils.ImageUtils;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.comm.utils.SimpleImageUtils;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.stu.answer.AnswerCardResBean;
import com.xh.stu.weiget.FloatingImageView;
import com.xh.tea.weiget.HandScrollView;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;

/**
 * describe:简答题答题view，包含数量 答题区域 加减按钮
 */
public class SimpleTopicAnswerGroupView extends ConstraintLayout implements View.OnClickListener, FloatingImageView.FloatImageObserver, View.OnLongClickListener {

    private static final String TAG = SimpleTopicAnswerGroupView.class.getSimpleName();

    /**
     * Upper clamp for the height multiple; when resetHandWritingViewHeight reaches it, the add
     * button is disabled.
     */
    private static final int MAX_MULTIPLE = 12; //最大倍数

    /**
     * Scan-image index; together with the level numbers and student id it builds the local stroke
     * and thumbnail file paths.
     */
    private int mScanTopicIndex;//题目在第几张扫描图

    private int mQuestionNum;

    /**
     * Taken from the answer item's id in handleData and shown in mTvNum; also part of the file
     * path keys.
     */
    private int mFirstLevelNum;//一级自增

    /**
     * Always 1 in handleData; it only feeds the path key arrays.
     */
    private int mSecondLevelNum;//二级自增

    private TextView mTvNum;

    private HandScrollView mHandScrollView;

    private FrameLayout mFrameLayout;

    private HandWritingView mHandWritingView;

    private ImageView mBtnSubtract, mBtnAdd;

    /**
     * Lower clamp for the height multiple; in student mode it is raised to the image page count,
     * so the area never shrinks below the image's pages.
     */
    private int mMinMultiple = 1;//题目允许的最小倍数

    /**
     * Height unit: one multiple is five spacings, and one extra spacing is added on top (see
     * resetHandWritingViewHeight).
     */
    private float mLineSpacing;

    /**
     * True only when the parent question has more than one item; it controls whether the number
     * label is shown.
     */
    private boolean isDrawNum;//是否绘制数量

    private AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem mShortAnswerItem;//学生的简答题对象

    private String mAnswerCardId;

    /**
     * Read in initView from the classroom config and used only as a key in the local answer file
     * paths.
     */
    private int mStudentId;//学生id

    private ISimpleAnswerChangeObserver mAnswerChangeObserver;

    /**
     * 当前区域占屏幕的倍数(一版为1倍)
     */
    private int mCurrMultiple;

    /**
     * The floating image last created; checkClickEnable and initLayoutParams read its bounds and
     * drag-point width.
     */
    private FloatingImageView mFloatingImageView;

    private SimpleItemEntity mSimpleItemEntity;

    private ITeaQuestionInfoChangeObserver mTeaQuestionInfoChangeObserver;

    /**
     * Decides whether the canvas accepts drawing, whether answers are restored and saved locally,
     * and whether placed images react to long press.
     */
    private boolean mIsStudent;//角色判断，有一些差异

    /**
     * Inflation constructor: it builds the layout at once with default data and mIsStudent false.
     */
    public SimpleTopicAnswerGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimpleTopicAnswerGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Does not inflate anything; the caller must follow with an initBean overload, which stores
     * the data and then calls initView.
     */
    public SimpleTopicAnswerGroupView(Context context, boolean isStudent, ISimpleAnswerChangeObserver answerChangeObserver) {
        super(context);
        mAnswerChangeObserver = answerChangeObserver;
        mIsStudent = isStudent;
    }

    /**
     * Student entry point: handleData must run before initView because initView reads the numbers
     * and the isDrawNum flag it derives.
     */
    public ViewGroup initBean(AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem shortAnswerItem, String answerCardId) {
        mAnswerCardId = answerCardId;
        mShortAnswerItem = shortAnswerItem;
        handleData();
        initView(getContext());
        return this;
    }

    /**
     * Teacher entry point: stores the entity and the observer, then inflates; no local answer file
     * is read.
     */
    public ViewGroup initBean(SimpleItemEntity simpleItemEntity, ITeaQuestionInfoChangeObserver teaQuestionInfoChangeObserver) {
        mSimpleItemEntity = simpleItemEntity;
        mTeaQuestionInfoChangeObserver = teaQuestionInfoChangeObserver;
        initView(getContext());
        return this;
    }

    /**
     * Copies positional keys from the answer item into fields. These keys name the stroke and
     * thumbnail files, so they must be set before any restore or save.
     */
    private void handleData() {
        mScanTopicIndex = mShortAnswerItem.getScanTopicIndex();
        mQuestionNum = mShortAnswerItem.getParentPos();
        //同一级号
        mFirstLevelNum = mShortAnswerItem.getId();
        //不同二级号
        mSecondLevelNum = 1;
        isDrawNum = mShortAnswerItem.getParentSize() > 1;
        HLog.d(TAG, "handleData phoenix: 简答题 mAnswerCardId=" + mAnswerCardId
                + " mScanTopicIndex=" + mScanTopicIndex + " mQuestionNum=" + mQuestionNum + " mFirstLevelNum=" + mFirstLevelNum);
    }

    /**
     * Inflates the layout and wires the buttons. Student mode binds the canvas to the shared
     * writing tool, sets the minimum multiple from the image page count, and restores saved
     * strokes. Teacher mode sizes the area with force=true so setup does not fire onChange. It
     * then shows either a floating image (when a local bitmap path exists) or a plain image from
     * the ImageInfo url.
     */
    private void initView(Context context) {
        mLineSpacing = Utils.getDimension(R.dimen.dp_80);
        mStudentId = StudentClassRoomConfig.getInstance().getStudentId();

        LayoutInflater.from(context).inflate(R.layout.layout_simple_topic_answer_group_view, this);
        mTvNum = findViewById(R.id.tv_num_simple_topic);
        mHandScrollView = findViewById(R.id.hand_scroll_simple_topic);
        mFrameLayout = findViewById(R.id.fl_hand_simple_topic);
        mHandWritingView = findViewById(R.id.hand_writing_simple_topic);
        mBtnSubtract = findViewById(R.id.btn_simple_topic_answer_subtract);
        mBtnAdd = findViewById(R.id.btn_simple_topic_answer_add);

        mBtnAdd.setOnClickListener(this);
        mBtnSubtract.setOnClickListener(this);

        mTvNum.setVisibility(isDrawNum ? VISIBLE : GONE);
        mTvNum.setText(Utils.getString(R.string.num_first_and_second_level, mFirstLevelNum));

        mHandWritingView.setCanDraw(mIsStudent);

        if (mIsStudent) {
            SimpleItemEntity.ImageInfo imageInfo = GsonUtil.fromJson(SimpleItemEntity.ImageInfo.class, mShortAnswerItem.getImgInfo());
            AnswerSheetBridgeManager.getInstance().getAnswerSheetObserver().onBindHandWritingToolView(mHandWritingView);
            // A missing or zero page count falls back to 1; for example, page 0 becomes max(0, 1)
            // = 1.
            int page = Math.max(imageInfo == null ? 1 : imageInfo.getPage(), 1);
            mMinMultiple = page;
            //1、初始化区域
            initAndRestoreHandWritingViewHeight(page);
            //2、添加图片
            addScaleImageView(imageInfo);
            mHandWritingView.setSelected(false);
            // Marks the canvas as selected once strokes change or the canvas already holds
            // strokes; saveAllLocalAnswer uses this flag to decide whether writing is needed.
            mHandWritingView.setMotionEventCallback(event -> {
                if (mHandWritingView.isStrokeChange()) {
                    mHandWritingView.setSelected(true);
                } else if (!TextUtils.isEmpty(mHandWritingView.getStrokes())) {
                    mHandWritingView.setSelected(true);
                }
            });
        } else {
            if (mSimpleItemEntity != null) {
                SimpleItemEntity.ImageInfo imageInfo = mSimpleItemEntity.getImageInfo();
                int page = Math.max(imageInfo == null ? 1 : imageInfo.getPage(), 1);
                resetHandWritingViewHeight(true, page, true);
                String imagePath = mSimpleItemEntity.getBitmapPath();
                if (!TextUtils.isEmpty(imagePath)) {
                    HLog.d(TAG, "initView: 添加悬浮图片 imagePath=" + imagePath);
                    addFloatingScaleImageView(imagePath, imageInfo);
                } else {
                    HLog.d(TAG, "initView: imageInfo=" + imageInfo);
                    if (imageInfo != null) {
                        addScaleImageView(imageInfo);
                    }
                }
            }
        }
    }

    /**
     * 初始化答题区域
     *
     * @param page
     */
    private void initAndRestoreHandWritingViewHeight(int page) {
        //读取本地答案，如果有按照之前的倍数值，没有用page
        String localName = AnswerSheetFileUtils.getStuAnswerDownloadFilePath(mAnswerCardId, mScanTopicIndex + "", new int[]{mQuestionNum, mFirstLevelNum, mSecondLevelNum}, mStudentId + "");
        // Restores the height from the saved strokes' extent when the file parses. Example: with a
        // spacing of 80 px and a stroke height of 1000 px, 1000 / 400 = 2.5 truncates to 2. A
        // result of 0 becomes 1, and resetHandWritingViewHeight then raises it to mMinMultiple if
        // needed. If the file is missing or unparsable, strokes stay empty and the page count is
        // used.
        String strokes = "";
        if (FileUtil.isFileExist(localName)) {
            String content = FileUtil.readFile(localName);
            int[] heightInfo = SimpleHandWritingViewHelper.getWidthAndHeight2(content);
            //得到目前笔画占用多少个page
            if (heightInfo != null) {
                int heightMultiple = (int) (heightInfo[1] / (mLineSpacing * 5));
                mCurrMultiple = Math.max(heightMultiple, 1);
                strokes = content;
            } else {
                mCurrMultiple = page;
            }
        } else {
            mCurrMultiple = page;
        }
        HLog.d(TAG, "initAndRestoreHandWritingViewHeight: mCurrMultiple=" + mCurrMultiple + " strokes=" + strokes);
        resetHandWritingViewHeight(true, mCurrMultiple);
        mHandWritingView.restoreToImage(strokes);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped; the tracking call below still runs for every click.
        if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            int i = v.getId();
            if (i == R.id.btn_simple_topic_answer_subtract) {
                resetHandWritingViewHeight(false, mCurrMultiple - 1);
            } else if (i == R.id.btn_simple_topic_answer_add) {
                resetHandWritingViewHeight(true, mCurrMultiple + 1);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Allows a shrink only if the floating image's bottom edge lies strictly above the new height;
     * with no floating image it always passes.
     */
    private boolean checkClickEnable(int viewHeight) {
        //悬浮图片须完全位于新的答题区域内
        return mFloatingImageView == null || mFloatingImageView.getTop()+mFloatingImageView.getHeight() < viewHeight;
    }

    /**
     * 重置答题区域
     *
     * @param userInput 调整倍数 true 增加 false 减少
     * @param multiple
     */
    private void resetHandWritingViewHeight(boolean userInput, int multiple) {
        resetHandWritingViewHeight(userInput, multiple, false);
    }

    /**
     * @param userInput
     * @param multiple
     * @param force     为true时不通知教师端变更
     */
    private void resetHandWritingViewHeight(boolean userInput, int multiple, boolean force) {
        // Clamps the multiple into [mMinMultiple, MAX_MULTIPLE] and converts it to pixels.
        // Example: with a min of 2 and a spacing of 80, a request of 1 gives 2 and (2*5+1)*80 =
        // 880 px, while a request of 13 gives 12 and 61*80 = 4880 px. Only a teacher-side decrease
        // is checked against the floating image, and a blocked change leaves every state
        // untouched. The buttons are then enabled to match the bounds. When the entity has no
        // ImageInfo, a new one is created without notifying; otherwise the observer is told unless
        // force is set. The page is stored either way.
        int nowPage = multiple <= mMinMultiple ? mMinMultiple : Math.min(multiple, MAX_MULTIPLE);
        int newHeight = (int) ((nowPage * 5 + 1) * mLineSpacing);
        if (!userInput && !mIsStudent && !checkClickEnable(newHeight)) {
            ToastUtils.showShort("请缩放图片高度后再操作哦~");
            return;
        }
        mCurrMultiple = nowPage;//用于记录当前多少倍
        if (nowPage <= mMinMultiple) {
            mBtnSubtract.setEnabled(false);
            mBtnAdd.setEnabled(true);
        } else if (nowPage >= MAX_MULTIPLE) {
            mBtnSubtract.setEnabled(true);
            mBtnAdd.setEnabled(false);
        } else {
            mBtnSubtract.setEnabled(true);
            mBtnAdd.setEnabled(true);
        }
        ViewGroup.LayoutParams layoutParams = mHandWritingView.getLayoutParams();
        layoutParams.height = newHeight;
        mHandWritingView.setLayoutParams(layoutParams);
        if (mFloatingImageView != null) {
            mFloatingImageView.updateAreaHeight(newHeight);
        }
        if (mSimpleItemEntity != null) {
            SimpleItemEntity.ImageInfo imageInfo = mSimpleItemEntity.getImageInfo();
            if (imageInfo == null) {
                imageInfo = new SimpleItemEntity.ImageInfo(mFrameLayout.getWidth());
                mSimpleItemEntity.setImageInfo(imageInfo);
            } else if (mTeaQuestionInfoChangeObserver != null && !force) {
                mTeaQuestionInfoChangeObserver.onChange();
            }
            imageInfo.setPage(mCurrMultiple);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Student-side detach saves the answer and reports it to the held observer, then unbinds
        // the writing tool. The observer reference is dropped, so it is not notified again.
        super.onDetachedFromWindow();
        if (mIsStudent) {
            saveAllLocalAnswer(mAnswerChangeObserver);
            AnswerSheetBridgeManager.getInstance().getAnswerSheetObserver().onUnBindHandWritingToolView(mHandWritingView);
            mAnswerChangeObserver = null;
        }
    }

    /**
     * 将答题保存在本地，完成后通知observer
     */
    public void saveAllLocalAnswer(ISimpleAnswerChangeObserver observer) {
        // An unlaid-out container cannot produce a thumbnail, so the observer gets the item
        // unchanged. The same happens when the canvas was never selected and has no stroke
        // changes. In both cases no file is written.
        if (mFrameLayout == null || mFrameLayout.getWidth() == 0 || mFrameLayout.getHeight() == 0) {
            if (observer != null) {
                observer.onAnswerChange(mShortAnswerItem);
            }
            return;
        }
        mHandWritingView.saveGeometryView();
        if (!mHandWritingView.isSelected() && !mHandWritingView.isStrokeChange()) {
            if (observer != null) {
                observer.onAnswerChange(mShortAnswerItem);
            }
            return;
        }
        // Writes the thumbnail first and the stroke file second, then updates the item's answer
        // fields. Empty strokes clear all four fields; otherwise the local paths are set and the
        // remote answer and thumbnail are cleared. The observer is notified in onResult, after
        // call completes.
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                String currStrokesContent = mHandWritingView.getStrokes();
                String localThumbPath = AnswerSheetFileUtils.getAnswerSheetLocalThumbPath(mAnswerCardId, mScanTopicIndex, mQuestionNum, new int[]{mFirstLevelNum, mSecondLevelNum}, mStudentId);
                //View生成bitmap
                Bitmap thumbBitmapBean = SimpleImageUtils.getViewThumbnail2(mFrameLayout);
                HLog.d(TAG, "保存缩略图文件: thumbIsSave=" + (thumbBitmapBean != null) + " localThumbPath=" + localThumbPath);
                if (thumbBitmapBean == null) {
                    //缩略图生成失败时不保存笔迹文件，防止只有笔迹文件而缺少缩略图缓存
                    return "";
                }
                ImageUtils.save(thumbBitmapBean, localThumbPath, Bitmap.CompressFormat.WEBP);

                //保存笔迹
                String localFilePath = AnswerSheetFileUtils.getStuAnswerDownloadFilePath(mAnswerCardId, mScanTopicIndex + "", new int[]{mQuestionNum, mFirstLevelNum, mSecondLevelNum}, mStudentId + "");
                boolean strokeIsSave = FileUtil.writeFile(localFilePath, currStrokesContent);
                HLog.d(TAG, "保存笔迹文件: strokeIsSave=" + strokeIsSave + " localFilePath=" + localFilePath);
                if (TextUtils.isEmpty(currStrokesContent)) {//没有笔迹，保存答案为空
                    mShortAnswerItem.setStuLocalAnswerThumbnailUrl("");
                    mShortAnswerItem.setLocalAnswer("");
                    mShortAnswerItem.setAnswer("");
                    mShortAnswerItem.setStuAnswerThumbnailUrl("");
                } else {//保存答案和缓存
                    mShortAnswerItem.setStuLocalAnswerThumbnailUrl(localThumbPath);
                    mShortAnswerItem.setLocalAnswer(localFilePath);
                    mShortAnswerItem.setAnswer("");
                    mShortAnswerItem.setStuAnswerThumbnailUrl("");
                }
                return "";
            }

            @Override
            protected void onResult(String objects) {
                //保存完成，通知
                if (observer != null) {
                    observer.onAnswerChange(mShortAnswerItem);
                }
            }
        }.execute();
    }

    /**
     * 获取最新的答案
     * 先保存本地答案，完成后回调
     */
    public void getTheLatestAnswer(ISimpleAnswerChangeObserver simpleAnswerChangeObserver) {
        saveAllLocalAnswer(simpleAnswerChangeObserver);
    }

    /**
     * 添加图片
     *
     * @param imageInfoBean 图片信息
     */
    private void addScaleImageView(SimpleItemEntity.ImageInfo imageInfoBean) {
        // Returns without adding a view when the info is null or has no url; a failed load adds
        // nothing either.
        HLog.d(TAG, "initView: 添加图片 imageInfo=" + imageInfoBean);
        if (imageInfoBean != null) {
            if (TextUtils.isEmpty(imageInfoBean.getUrl())) {
                return;
            }
            SmartGlideUtil.getInstance().loadImage(imageInfoBean.getUrl(), DiskCacheStrategy.DATA, new ILoadResultObserver() {
                @Override
                public void onLoadSuccess(Bitmap bitmap, Object... obj) {
                    HLog.d(TAG, "onResourceReady: 添加的临时图片加载完成............");
                    // Posted to the container so the image is placed from its width at run time,
                    // which initLayoutParams uses for the scale.
                    mFrameLayout.post(() -> {
                        FrameLayout.LayoutParams layoutParams = initLayoutParams(false, imageInfoBean, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        addImageViewToContainer(layoutParams, imageInfoBean.getUrl(), bitmap);
                    });
                }

                @Override
                public void onLoadFailed(String error) {

                }
            });
        }
    }

    /**
     * 添加悬浮图片
     *
     * @param imageInfoBean 图片信息
     */
    public void addFloatingScaleImageView(String imagePath, SimpleItemEntity.ImageInfo imageInfoBean) {
        // Posted so the floating view is created with the container's width and height at run
        // time; it also becomes mFloatingImageView.
        mFrameLayout.post(() -> {
            mFloatingImageView = new FloatingImageView(getContext(), imagePath, this, mFrameLayout.getWidth(), mFrameLayout.getHeight());
            mFloatingImageView.setTag(R.id.floatPicViewLocalPath, imagePath);
            mFrameLayout.addView(mFloatingImageView, initLayoutParams(true, imageInfoBean, (FrameLayout.LayoutParams) mFloatingImageView.getLayoutParams()));
        });
    }

    /**
     * 初始化布局参数
     *
     * @param isFloating       是否是悬浮图片
     * @param imageInfoBean    bean
     * @param layoutParams     参数
     * @return 参数
     */
    public FrameLayout.LayoutParams initLayoutParams(boolean isFloating, SimpleItemEntity.ImageInfo imageInfoBean, FrameLayout.LayoutParams layoutParams) {
        // Rescales the stored rectangle by the ratio of the current container width to the width
        // recorded with it. Example: stored width 500 and current width 1000 give scale 2. A
        // floating view is padded by the drag-point width d on every side: width + 2d, and margins
        // shifted by -d. Only floating calls read mFloatingImageView here. A zero size leaves the
        // params unchanged and shows a toast.
        if (imageInfoBean == null) {
            return layoutParams;
        }
        float scale = mFrameLayout.getWidth() * 1.0f / imageInfoBean.getParentWidth();
        int[] imageWidthInfo = new int[]{imageInfoBean.getWidth(), imageInfoBean.getHeight(), imageInfoBean.getLeft(), imageInfoBean.getTop()};
        imageWidthInfo = SimpleImageUtils.calculateLocalImageInfo(scale, imageWidthInfo);
        if (imageWidthInfo[0] != 0 && imageWidthInfo[1] != 0) {
            layoutParams.width = isFloating ? imageWidthInfo[0] + 2 * mFloatingImageView.getDragPointWidth() : imageWidthInfo[0];
            layoutParams.height = isFloating ? imageWidthInfo[1] + 2 * mFloatingImageView.getDragPointWidth() : imageWidthInfo[1];
            layoutParams.leftMargin = isFloating ? imageWidthInfo[2] - mFloatingImageView.getDragPointWidth() : imageWidthInfo[2];
            layoutParams.topMargin = isFloating ? imageWidthInfo[3] - mFloatingImageView.getDragPointWidth() : imageWidthInfo[3];
            HLog.d(TAG, "initLayoutParams: 设置图片宽高  width=" + imageWidthInfo[0] + " height=" + imageWidthInfo[1] + " left=" + imageWidthInfo[2] + " top=" + imageWidthInfo[3]);
            HLog.d(TAG, "initLayoutParams: 设置悬浮图片宽高  width=" + layoutParams.width + " height=" + layoutParams.height + " left=" + layoutParams.leftMargin + " top=" + layoutParams.topMargin);
        } else {
            ToastUtils.showShort("图片宽高为0...");
        }
        return layoutParams;
    }

    //region 悬浮图片相关操作

    @Override
    public void onImageSaved(FloatingImageView floatingImageView) {
        // Turns the floating view into a fixed ImageView at the same spot, then records the path
        // and the geometry in the entity. Only updates to an existing ImageInfo notify the teacher
        // observer; a first-time save creates one silently.
        Bitmap bitmap = floatingImageView.getBitmap();
        FrameLayout.LayoutParams layoutParams = createLayoutParams(floatingImageView, bitmap);
        String local_path = (String) mFloatingImageView.getTag(R.id.floatPicViewLocalPath);
        //图片保存本地也好，从网络也好 创建一个ImageView的view，展示相关图片
        //注意：直接移除悬浮，添加一个创建好的ImageView即可
        addImageViewToContainer(layoutParams, local_path, bitmap);
        mFrameLayout.removeView(floatingImageView);

        //记录图片文件保存本地地址和位置信息
        if (mSimpleItemEntity != null) {
            mSimpleItemEntity.setBitmapPath(local_path);
            SimpleItemEntity.ImageInfo imageInfoBean = mSimpleItemEntity.getImageInfo();
            if (imageInfoBean == null) {
                imageInfoBean = new SimpleItemEntity.ImageInfo(mCurrMultiple, layoutParams.width, layoutParams.height, layoutParams.leftMargin, layoutParams.topMargin, mFrameLayout.getWidth());
                mSimpleItemEntity.setImageInfo(imageInfoBean);
            } else {
                imageInfoBean.setPage(mCurrMultiple);
                imageInfoBean.setWidth(layoutParams.width);
                imageInfoBean.setHeight(layoutParams.height);
                imageInfoBean.setLeft(layoutParams.leftMargin);
                imageInfoBean.setTop(layoutParams.topMargin);
                imageInfoBean.setParentWidth(mFrameLayout.getWidth());
                if (mTeaQuestionInfoChangeObserver != null) {
                    mTeaQuestionInfoChangeObserver.onChange();
                }
            }
            HLog.d(TAG, "onImageSaved: 保存图片=" + imageInfoBean);
        }
    }

    @Override
    public void onImageCancel(FloatingImageView floatingImageView) {
        mFrameLayout.removeView(floatingImageView);
        mSimpleItemEntity.setBitmapPath(null);
        mSimpleItemEntity.setImageInfo(null);
        if (mTeaQuestionInfoChangeObserver != null) {
            mTeaQuestionInfoChangeObserver.onCancel();
            mTeaQuestionInfoChangeObserver.onChange();
        }
    }

    /**
     * Reverses the drag-point padding: the view position plus d gives the image's margin, and the
     * size is taken from the bitmap itself.
     */
    private FrameLayout.LayoutParams createLayoutParams(FloatingImageView floatingImageView, Bitmap bitmap) {
        FrameLayout.LayoutParams oldParams = (FrameLayout.LayoutParams) floatingImageView.getLayoutParams();
        float oldX = floatingImageView.getX() + floatingImageView.getDragPointWidth();
        float oldY = floatingImageView.getY() + floatingImageView.getDragPointWidth();
        oldParams.leftMargin = (int) oldX;
        oldParams.topMargin = (int) oldY;
        oldParams.width = bitmap.getWidth();
        oldParams.height = bitmap.getHeight();
        return oldParams;
    }

    /**
     * Index 0 puts the image first in draw order, behind the container's other children. The tag
     * keeps the source path, so a later long press can reopen it for editing.
     */
    public void addImageViewToContainer(FrameLayout.LayoutParams layoutParams, String imagePath, Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(layoutParams);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (!mIsStudent) {
            imageView.setOnLongClickListener(this);
        }
        imageView.setId(R.id.floatPicViewChild);
        //记录下原始图片地址
        imageView.setTag(R.id.floatPicViewLocalPath, imagePath);
        mFrameLayout.addView(imageView, 0);
    }

    /**
     * 长按图片：
     * 1、会移除当前的子View，使用统一的FloatingImageView
     *
     * @param v
     * @return
     */
    @Override
    public boolean onLongClick(View v) {
        // Online images are saved to a local file path first. Only if that file exists does the
        // view become floating again, with its tag updated to the local path. The long press is
        // always consumed.
        if (v.getId() == R.id.floatPicViewChild) {//长按图片
            String imagePath = (String) v.getTag(R.id.floatPicViewLocalPath);
            if (SimpleCommonUtils.isOnlineUrl(imagePath)) {
                //保存本地缓存展示
                ToastUtils.showShort("图片下载中...");
                String savePath = FilePathUtil.getFilePathWithFileName(imagePath);
                ImageUtils.savePicture(savePath, imagePath);
                imagePath = savePath;
            }
            if (FileUtil.isFileExist(imagePath)) {
                v.setTag(R.id.floatPicViewLocalPath, imagePath);
                addFloatingImageViewWithParam(v, imagePath);
            }
        }
        return true;
    }

    /**
     * 将当前的view变为可移动，同时记录宽高
     *
     * @param childView
     * @param imagePath
     */
    private void addFloatingImageViewWithParam(View childView, String imagePath) {
        // Swaps the fixed view for a new FloatingImageView with the same content area, padding
        // size by 2d and moving the margins by -d. This is the inverse of createLayoutParams.
        mFrameLayout.removeView(childView);
        mFloatingImageView = new FloatingImageView(getContext(), imagePath, this, mFrameLayout.getWidth(), mFrameLayout.getHeight());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) childView.getLayoutParams();
        layoutParams.width = childView.getWidth() + 2 * mFloatingImageView.getDragPointWidth();
        layoutParams.height = childView.getHeight() + 2 * mFloatingImageView.getDragPointWidth();
        layoutParams.leftMargin = layoutParams.leftMargin - mFloatingImageView.getDragPointWidth();
        layoutParams.topMargin = layoutParams.topMargin - mFloatingImageView.getDragPointWidth();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, 0, 0);
        HLog.d(TAG, "长按添加悬浮图片: 设置悬浮图片宽高  width=" + layoutParams.width + " height=" + layoutParams.height + " left=" + layoutParams.leftMargin + " top=" + layoutParams.topMargin);
        mFloatingImageView.setTag(R.id.floatPicViewLocalPath, imagePath);
        mFrameLayout.addView(mFloatingImageView, layoutParams);
    }

    //endregion

    /**
     * 保存悬浮图片信息
     */
    public void saveFloatingImageView() {
        // Saves only when the container still holds a FloatingImageView child; the save result
        // comes back through onImageSaved.
        if (hasFloatingImageView() && mFloatingImageView != null) {
            mFloatingImageView.saveFloatImageView();
        }
    }

    /**
     * 判断是否还有移动的视图
     *
     * @return
     */
    private boolean hasFloatingImageView() {
        // Scans the container's children instead of trusting mFloatingImageView, since that field
        // can still point to a view that was already removed.
        if (mFrameLayout == null) {
            return false;
        }
        int childCount = mFrameLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mFrameLayout.getChildAt(i);
            if (view instanceof FloatingImageView) {
                return true;
            }
        }
        return false;
    }

    //region 对外接口

    /**
     * 专为学生端打造，存在意义为view被切换场景回收时候的接口
     */
    public interface ISimpleAnswerChangeObserver {
        void onAnswerChange(AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem topicShortAnswerItem);
    }

    /**
     * 专为教师端打造
     */
    public interface ITeaQuestionInfoChangeObserver {

        /**
         * 删除图片的时候，关注这个变更
         */
        void onCancel();

        /**
         * 接口内容发生变化，通知
         */
        void onChange();

    }

    //endregion

}
