/*
 * Shows one student's class record: a background image is loaded through Glide, scaled to the
 * screen width and placed in a zoomable gesture layer, and up to four read-only handwriting layers
 * are overlaid on it (student answer, student correction, teacher correction, teacher event note).
 * Event data arrives through the arguments or setClassRecordDataBean, and the student's detail
 * through setRecordDetailDataBean or setSingleStudentData. Each handwriting layer is restored from
 * a local stroke file, or downloaded first, and restoring waits in 50 ms steps until the decoded
 * image size is known. The student-correction layer can be made drawable. Its strokes are compared
 * against a saved baseline so an ILocalStokesObserver learns of local edits, and they can be
 * written to a file for upload.
 */
package com.xh.newclassrecord.stu.ui.impl;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alexvasilkov.gestures.GestureControllerForPager;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.RecordDetailDataBean;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.glide.transformat.AppointBitmapWidthToFixedWidthTransformation;
import com.xh.business_module.glide.transformat.BaseBitmapTransformation;
import com.xh.classrecord_module.R;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.comm.utils.CalculateBitmapUtils;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.common.base.BaseFragment;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.newclassrecord.stu.RecordDetailDataBeanDbHelper;
import com.xh.newclassrecord.stu.adapter.StuQuickChoiceDetailAdapter;
import com.xh.newclassrecord.stu.bean.StuTotalRecordListResBean;
import com.xh.newclassrecord.stu.presenter.impl.SingleStuClassRecordPresenter;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;
import frame.view.LoadImageView;

import java.io.File;
import java.util.List;

/**
 * 描述:单个学生的课堂记录 Fragment
 */

public class SingleStuClassRecordFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Tags name which handwriting layer a stroke file belongs to; the same value is passed to the
     * download call, read back from params[0] on success, and used by
     * restoreHandwritingViewStrokes2 to pick the view.
     */
    private static final String TAG = SingleStuClassRecordFragment.class.getSimpleName();
    private static final int DOWNLOAD_TAG_STUDENT_ANSWER = 0;
    private static final int DOWNLOAD_TAG_STUDENT_CORRECT = 1;
    private static final int DOWNLOAD_TAG_TEACHER_CORRECT = 2;
    private static final int DOWNLOAD_TAG_TEACHER_EVENT_NOTE = 3;

    private GestureFrameLayout mGestureFrameLayout;

    /**
     * Argument keys read back in getBundleData.
     */
    public static final String CLASS_RECORD_DATA_BEAN = "class_record_data_bean";
    public static final String CLASS_RECORD_POSITION = "class_record_position";

    private FrameLayout mFlImageContent;
    private ImageView mIvBackground;
    private HandWritingView mHandWritingViewStuAnswer;
    private HandWritingView mHandWritingViewStuCorrect;
    private HandWritingView mHandWritingViewTeaCorrect;
    private HandWritingView mHandWritingViewTeaEventNote;
    private LoadImageView mLoadImageView;
    private TextView mTvQuickAnswer;
    private RecyclerView mRvQuickChoice;

    private StuTotalRecordListResBean.ClassRecordDataBean mClassRecordDataBean;
    private RecordDetailDataBean mRecordDetailDataBean;

    /**
     * Kept so onClick can retry the image load with the same path after a failure.
     */
    private String mQuestionImagePath = "";//题图链接
    /**
     * Baseline of the student-correction strokes, set when that layer is restored or by
     * updateOriginalStuStrokes, and compared with the live strokes in
     * handwritingStrokesIsNoChange.
     */
    private String mOriginalStuStrokes = "";
    /**
     * Screen size taken in initView; the width is the target width handed to the image
     * transformation.
     */
    private int mParentWidth, mParentHeight;//整体图片处于父容器中的宽高
    /**
     * Original and decoded sizes are both filled by the transformation callback; a decoded size of
     * zero means the image is not ready yet, which stroke restoring polls on.
     */
    private int mOriginalWidth, mOriginalHeight;//原始图片的宽高
    private int mDecodeImageWidth, mDecodeImageHeight;//加载到屏幕上的图片的宽高
    private int mPosition;
    private boolean isPrepared;
    /**
     * Set in onCreateView and setRootView, cleared in onDestroyView; setSingleStudentData does
     * nothing while it is false.
     */
    private boolean isDataLoad;
    /**
     * Event type of the current record; setSingleStudentData branches on 0, 1 and 2.
     */
    private int mEventType;
    private StuQuickChoiceDetailAdapter mStuQuickChoiceDetailAdapter;

    private ILocalStokesObserver mStokesObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Marking data as loaded here lets setSingleStudentData run as soon as the view exists;
        // onDestroyView resets it.
        isDataLoad = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int layoutId() {
        return R.layout.layout_single_stu_class_record_group;
    }

    @Override
    protected void getBundleData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mClassRecordDataBean = arguments.getParcelable(CLASS_RECORD_DATA_BEAN);
            mPosition = arguments.getInt(CLASS_RECORD_POSITION);
        }
    }

    @Override
    public void initView() {
        mParentWidth = SimpleCommonUtils.getRealWidth();
        mParentHeight = SimpleCommonUtils.getRealHeight();

        mGestureFrameLayout = mRootView.findViewById(R.id.fsl_content_single_stu_class_record_group);
        mFlImageContent = mRootView.findViewById(R.id.fl_single_stu_class_record_group);
        mIvBackground = mRootView.findViewById(R.id.iv_single_stu_class_record_group);
        mHandWritingViewStuAnswer = mRootView.findViewById(R.id.hand_writing_stu_answer_single_stu_class_record_group);
        mHandWritingViewStuCorrect = mRootView.findViewById(R.id.hand_writing_stu_correct_single_stu_class_record_group);
        mHandWritingViewTeaCorrect = mRootView.findViewById(R.id.hand_writing_tea_correct_single_stu_class_record_group);
        mHandWritingViewTeaEventNote = mRootView.findViewById(R.id.hand_writing_tea_event_note_single_stu_class_record_group);
        mLoadImageView = mRootView.findViewById(R.id.liv_loading_single_stu_class_record_group);

        mTvQuickAnswer = mRootView.findViewById(R.id.tv_quick_answer_single_stu_class_record_group);
        mRvQuickChoice = mRootView.findViewById(R.id.rv_quick_choice_single_stu_class_record_group);
        initHandwriting();
        setSingleClassRecordDataBean();
    }

    @Override
    public XhBasePresenter initPresenter() {
        return new SingleStuClassRecordPresenter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        HLog.d(TAG, "setUserVisibleHint: mPosition="+mPosition + "isVisibleToUser="+isVisibleToUser + " isPrepared=" + isPrepared + " isDataLoad=" + isDataLoad);
        if (isVisibleToUser && !isDataLoad && isPrepared) {
            setSingleClassRecordDataBean();
            isDataLoad = true;
        }
    }

    /**
     * Starts the background image load for the event and records its type; for type 2 the choice
     * list is set up horizontally with 1-unit dividers and an empty adapter that
     * setSingleStudentQuickChoiceData fills later.
     */
    private void setSingleClassRecordDataBean() {
        HLog.d(TAG, "setSingleClassRecordDataBean: mPosition="+mPosition + " isPrepared=" + isPrepared + " isDataLoad=" + isDataLoad);
        if (mClassRecordDataBean == null) return;
        setBaseImageBackground(mClassRecordDataBean.getBackgroudImgUrl());
        mEventType = mClassRecordDataBean.getEventType();
        HLog.d(TAG, "setSingleClassRecordDataBean: mEventType="+mEventType);
        if (mEventType == 2) {//快速选择
            mRvQuickChoice.setLayoutManager(new LinearLayoutManager(Utils.getContext(),RecyclerView.HORIZONTAL,false));
            mRvQuickChoice.addItemDecoration(new RecyclerViewDivider.Builder(Utils.getContext())
                    .setOrientation(LinearLayoutManager.HORIZONTAL)
                    .setStyle(3)
                    .setColorRes(R.color.color_33FFFFFF)
                    .setSize(1f)
                    .setMarginTop(20)
                    .setMarginBottom(20f)
                    .build());
            mStuQuickChoiceDetailAdapter = new StuQuickChoiceDetailAdapter(null);
            mRvQuickChoice.setAdapter(mStuQuickChoiceDetailAdapter);
        }
    }

    /**
     * All four layers start read-only; only the student-correction view gets listeners, and
     * setSingleStudentData decides later whether it can be drawn on.
     */
    private void initHandwriting() {
        mHandWritingViewStuAnswer.setCanDraw(false);
        mHandWritingViewStuCorrect.setCanDraw(false);
        mHandWritingViewTeaCorrect.setCanDraw(false);
        mHandWritingViewTeaEventNote.setCanDraw(false);
        // After a touch event, while the view does not report itself editable, the current strokes
        // are compared with the baseline and the observer is told only when they differ.
        mHandWritingViewStuCorrect.setMotionEventCallback(motionEvent -> {
            if (mHandWritingViewStuCorrect.isEditable()) {
                return;
            }
            boolean strokesIsNoChange = handwritingStrokesIsNoChange();
            if (!strokesIsNoChange && mStokesObserver != null) {
                mStokesObserver.onLocalStrokesChanged();
            }
        });
        // Saving a geometry shape uses the same baseline check, so a shape added without changing
        // the strokes does not notify.
        mHandWritingViewStuCorrect.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView view) {
                boolean strokesIsNoChange = handwritingStrokesIsNoChange();
                if (!strokesIsNoChange && mStokesObserver != null) {
                    mStokesObserver.onLocalStrokesChanged();
                }
            }

            @Override
            public void onCancelGeometry(HandWritingView view) {

            }
        });
    }

    /**
     * Hides the image and gesture layer and shows the loading indicator until the load ends; DATA
     * caching keeps the fetched source so a retry can reuse it.
     */
    private void setBaseImageBackground(String questionImagePath) {
        this.mQuestionImagePath = questionImagePath;
        HLog.d(TAG, "setBaseImageBackground: 开始加载图片 mQuestionImagePath="+mQuestionImagePath);
        mIvBackground.setVisibility(View.INVISIBLE);
        mGestureFrameLayout.setVisibility(View.INVISIBLE);
        mLoadImageView.setLoadType(LoadImageView.LoadType.LOADING);
        // The transformation scales the image to mParentWidth and reports the original and decoded
        // sizes, which setSizeByBitmap and the stroke scaling depend on.
        SmartGlideUtil.getInstance().loadImage(mQuestionImagePath, DiskCacheStrategy.DATA, new AppointBitmapWidthToFixedWidthTransformation(mQuestionImagePath, mParentWidth, new BaseBitmapTransformation.IOriginalBitmapLoadObserver() {
            @Override
            public void onOriginalWidthAndHeight(int originalWidth, int originalHeight, int decodeWidth, int decodeHeight) {
                mOriginalWidth = originalWidth;
                mOriginalHeight = originalHeight;
                mDecodeImageWidth = decodeWidth;
                mDecodeImageHeight = decodeHeight;
            }
        }), new ILoadResultObserver() {
            @Override
            public void onLoadSuccess(Bitmap bitmap, Object[] params) {
                mLoadImageView.setOnClickListener(null);
                mLoadImageView.setClickable(false);
                mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                mLoadImageView.setVisibility(View.GONE);
                setSizeByBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(String error) {
                HLog.d(TAG, "load image error "+error);
                if (mLoadImageView != null) {
                    mLoadImageView.setOnClickListener(SingleStuClassRecordFragment.this);
                    mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                }
            }
        });
    }

    /**
     * Strokes are read only when the path counts as local; otherwise an empty string is restored,
     * which hides every layer except the student correction.
     */
    private void restoreHandwritingViewStrokes(int downloadTag, String localFilePath) {
        String strokes = "";
        if (SimpleCommonUtils.isLocalPath(localFilePath)) {
            strokes = FileUtil.readFile(localFilePath);
        }
        restoreHandwritingViewStrokes2(downloadTag, localFilePath, strokes);
    }

    /**
     * Polls every 50 ms until the decoded image size is known, because initScaleWidthSize divides
     * by it and the strokes would otherwise be scaled against an unsized image.
     */
    private void restoreHandwritingViewStrokes2(int downloadTag, String localFilePath, String strokes) {
        //加载完图片之后再设置宽高比
        if (mDecodeImageWidth == 0 || mDecodeImageHeight == 0) {
            ViewHandler.runOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    restoreHandwritingViewStrokes2(downloadTag, localFilePath, strokes);
                }
            }, 50);
            return;
        }
        HLog.d(TAG, "setHandwritingViewConfig:" +downloadTag+"，localFilePath="+localFilePath);
        // Each layer gets its scale before its strokes are restored, and is hidden when it has no
        // strokes.
        if (downloadTag == DOWNLOAD_TAG_STUDENT_ANSWER) {
            mHandWritingViewStuAnswer.setStrokesScaleOffset(initScaleWidthSize(strokes));
            mHandWritingViewStuAnswer.restoreToImage(strokes);
            mHandWritingViewStuAnswer.setVisibility(!TextUtils.isEmpty(strokes) ? View.VISIBLE : View.GONE);
        } else if (downloadTag == DOWNLOAD_TAG_STUDENT_CORRECT) {
            // The student-correction layer is always made visible, even when empty, and its
            // restored strokes become the baseline for change detection.
            mOriginalStuStrokes = strokes;
            mHandWritingViewStuCorrect.setStrokesScaleOffset(initScaleWidthSize(strokes));
            mHandWritingViewStuCorrect.restoreToImage(strokes);
            mHandWritingViewStuCorrect.setVisibility(View.VISIBLE);
        } else if (downloadTag == DOWNLOAD_TAG_TEACHER_CORRECT) {
            mHandWritingViewTeaCorrect.setStrokesScaleOffset(initScaleWidthSize(strokes));
            mHandWritingViewTeaCorrect.restoreToImage(strokes);
            mHandWritingViewTeaCorrect.setVisibility(!TextUtils.isEmpty(strokes) ? View.VISIBLE : View.GONE);
        } else if (downloadTag == DOWNLOAD_TAG_TEACHER_EVENT_NOTE) {
            mHandWritingViewTeaEventNote.setStrokesScaleOffset(initScaleWidthSize(strokes));
            mHandWritingViewTeaEventNote.restoreToImage(strokes);
            mHandWritingViewTeaEventNote.setVisibility(!TextUtils.isEmpty(strokes) ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Picks the smaller of the width and height ratios so the strokes fit inside the image; for
     * strokes recorded at 1000x800 on an image decoded at 1500x1000, the ratios are 1.5 and 1.25,
     * so 1.25 is returned.
     */
    private float initScaleWidthSize(String strokes) {
        //计算笔迹的缩放率
        int[] size = SimpleHandWritingViewHelper.getWidthAndHeight2(strokes);
        if (size != null) {
            // A zero stroke dimension is replaced by the image's own size, which gives a ratio of
            // 1 on that axis; when no size can be read, the scale stays 1.
            if (size[0] == 0) {
                size[0] = mDecodeImageWidth;
            }
            if (size[1] == 0) {
                size[1] = mDecodeImageHeight;
            }
            float scaleWidth = mDecodeImageWidth * 1F / size[0];
            float scaleHeight = mDecodeImageHeight * 1F / size[1];
            HLog.d(TAG, "initScaleWidthSize: scaleWidthSize=" + scaleWidth + " scaleHeightSize=" + scaleHeight);
            return Math.min(scaleWidth, scaleHeight);
        }
        return 1;
    }


    /**
     * Sizes both the image and its frame to the decoded bitmap, so the handwriting layers inside
     * the frame share the image's coordinates; index 0 of the zoom pair sets the minimum zoom.
     */
    private void setSizeByBitmap(Bitmap bitmap) {
        mIvBackground.setImageBitmap(bitmap);
        HLog.d(TAG, "setSizeByBitmap: mDecodeImageWidth="+mDecodeImageWidth+ " mDecodeImageHeight="+mDecodeImageHeight);
        setViewLayoutParams(mIvBackground);
        setViewLayoutParams(mFlImageContent);

        Settings settings = mGestureFrameLayout.getController().getSettings();
        float[] minAndDefaultZoom = CalculateBitmapUtils.calculateMinAndDefaultZoom(mParentWidth, mParentHeight, mDecodeImageWidth, mDecodeImageHeight, mOriginalWidth, mOriginalHeight);
        settings.setMinZoom(minAndDefaultZoom[0]);

        // After 50 ms the gesture state is placed centred horizontally at the top with the default
        // zoom from index 1; for a 1080-wide screen and a 900-wide image, x = (1080 - 900) / 2 =
        // 90.
        ViewHandler.runOnMainDelayed(()->{
            try {
                //initialize position
                GestureControllerForPager controller = mGestureFrameLayout.getController();
                controller.getState().set((mParentWidth - mDecodeImageWidth) * 1F / 2, 0, minAndDefaultZoom[1], 0);
                controller.updateState();
                mIvBackground.setVisibility(View.VISIBLE);
                mGestureFrameLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        },50);
    }

    /**
     * 设置父容器和控件的大小
     *
     * @param view
     */
    public void setViewLayoutParams(View view) {
        // Expects the view to already carry layout params from inflation; only width and height
        // are replaced.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = mDecodeImageWidth;
        params.height = mDecodeImageHeight;
        view.setLayoutParams(params);
    }

    /**
     * Reloads only for the loading view and only when a path is known; that view has this listener
     * only after a failed load, and success removes it.
     */
    @Override
    public void onClick(View v) {
        //重新加载图片
        if (v.getId() == R.id.liv_loading_single_stu_class_record_group && !TextUtils.isEmpty(mQuestionImagePath)) {
            setBaseImageBackground(mQuestionImagePath);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroyView() {
        // Resetting the flags makes setSingleStudentData ignore calls until the view is created
        // again or setRootView is used.
        super.onDestroyView();
        //当这个界面流会收起的时候，需要将状态置为false
        isDataLoad = false;
        isPrepared = false;
    }

    /**
     * 笔迹是否改变了
     * @return
     */
    public boolean handwritingStrokesIsNoChange() {
        return TextUtils.equals(mOriginalStuStrokes, mHandWritingViewStuCorrect.getStrokes());
    }

    /**
     * 更新原本的笔迹
     * @param eventId
     * @param stuId
     */
    public void updateOriginalStuStrokes(String eventId, int stuId) {
        if (mRecordDetailDataBean != null && TextUtils.equals(eventId, mRecordDetailDataBean.getEventId()) && stuId == mRecordDetailDataBean.getStuId()) {
            mOriginalStuStrokes = mHandWritingViewStuCorrect.getStrokes();
        }
    }

    public void setStokesObserver(ILocalStokesObserver stokesObserver) {
        this.mStokesObserver = stokesObserver;
    }

    /**
     * Writes the current correction strokes to the fixed correct_strokes.txt file for this event
     * and student, and returns the path even if the write failed, which is only logged.
     */
    public String getMineStrokesFileLocalPath() {
        String filePath = getUploadFileRoot();
        boolean successWrite = FileUtil.writeFile(filePath, mHandWritingViewStuCorrect.getStrokes());
        HLog.d(TAG, "getMineHandStrokesFile: isSuccess="+successWrite);
        return filePath;
    }

    /**
     * The list is 60dp tall when standardAnswerSetStatus is 2 and 86dp otherwise, with a 20dp
     * bottom margin when drawing is allowed and 76dp when not.
     */
    private void setSingleStudentQuickChoiceData(boolean canDraw, int standardAnswerSetStatus, List<RecordDetailDataBean.MyAnswerDetailBean> myAnswerDetailBeanList) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRvQuickChoice.getLayoutParams();
        layoutParams.height = standardAnswerSetStatus == 2 ? Utils.getDimension(R.dimen.dp_60) : Utils.getDimension(R.dimen.dp_86);
        layoutParams.bottomMargin = canDraw ? Utils.getDimension(R.dimen.dp_20) : Utils.getDimension(R.dimen.dp_76);
        mRvQuickChoice.setLayoutParams(layoutParams);
        mStuQuickChoiceDetailAdapter.setNewListData(standardAnswerSetStatus == 2, myAnswerDetailBeanList);
        // The list is shown only if at least one answer has non-empty text; centring assumes 76dp
        // per item.
        boolean showRecyclerView = false;
        if (myAnswerDetailBeanList != null) {
            for (RecordDetailDataBean.MyAnswerDetailBean myAnswerDetailBean : myAnswerDetailBeanList) {
                if (!TextUtils.isEmpty(myAnswerDetailBean.getMyAnswer())) {
                    showRecyclerView = true;
                }
            }
        }
        setAncestralRecyclerCenterHor(myAnswerDetailBeanList != null ? myAnswerDetailBeanList.size() : 0, Utils.getDimension(R.dimen.dp_76), mRvQuickChoice, showRecyclerView);
    }

    /**
     * Posting to the view defers the work until after layout, so getWidth is measured; with an
     * 800-wide list and 3 items of 76, 572 is left over and 286 goes on each side, while no spare
     * width gives zero padding.
     */
    private void setAncestralRecyclerCenterHor(int num, int itemWight, View view, boolean answerIsNoEmpty) {
        view.post(new Runnable() {
            @Override
            public void run() {
                int alfVisibleWidth = view.getWidth() - num * itemWight;
                if (alfVisibleWidth > 0) {
                    view.setPadding(alfVisibleWidth / 2, 0, alfVisibleWidth / 2, 0);
                } else {
                    view.setPadding(0, 0, 0, 0);
                }
                mRvQuickChoice.setVisibility(answerIsNoEmpty ? View.VISIBLE : View.GONE);
            }
        });
    }


    /**
     * Gives callers the student-correction view, the only layer that can be drawn on.
     */
    public HandWritingView getHandWritingViewStu() {
        return mHandWritingViewStuCorrect;
    }

    /**
     * Lets a caller supply the root view, and marks data as loaded so setSingleStudentData
     * proceeds.
     */
    public void setRootView(View rootView) {
        mRootView = rootView;
        isDataLoad = true;
    }

    /**
     * Replacing the event reloads the background and, for type 2, installs a fresh empty choice
     * adapter.
     */
    public void setClassRecordDataBean(StuTotalRecordListResBean.ClassRecordDataBean classRecordDataBean) {
        this.mClassRecordDataBean = classRecordDataBean;
        setSingleClassRecordDataBean();
    }

    /**
     * The detail is always shown with the correction layer drawable.
     */
    public void setRecordDetailDataBean(RecordDetailDataBean recordDetailDataBean) {
        this.mRecordDetailDataBean = recordDetailDataBean;
        setSingleStudentData(true, mRecordDetailDataBean);
    }

    /**
     * The event type must already be set through setSingleClassRecordDataBean, and the detail must
     * not be null; types other than 0, 1 and 2 only get the three shared layers below.
     */
    public void setSingleStudentData(boolean canDraw, RecordDetailDataBean recordDetailDataBean) {
        if (!isDataLoad) {
            HLog.d(TAG, "setSingleStudentData: 未加载...");
            return;
        }
        // Stored before any branch, because the download callback and the file-path builders read
        // this field.
        this.mRecordDetailDataBean = recordDetailDataBean;
        //开始设置控件的参数
        mHandWritingViewStuCorrect.setCanDraw(canDraw);
        if (mEventType == 0) {//语言回答
            mHandWritingViewStuAnswer.setVisibility(View.GONE);
            mRvQuickChoice.setVisibility(View.GONE);
            String text = mRecordDetailDataBean.getContent();
            mTvQuickAnswer.setText(text);
            //设置底部间距
            RelativeLayout.LayoutParams tvLayoutParams = (RelativeLayout.LayoutParams) mTvQuickAnswer.getLayoutParams();
            tvLayoutParams.bottomMargin = canDraw ? Utils.getDimension(R.dimen.dp_20) : Utils.getDimension(R.dimen.dp_76);
            mTvQuickAnswer.setLayoutParams(tvLayoutParams);
            mTvQuickAnswer.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        } else if (mEventType == 1) {//快速书写
            mTvQuickAnswer.setVisibility(View.GONE);
            mRvQuickChoice.setVisibility(View.GONE);
            setHandwritingStrokes(DOWNLOAD_TAG_STUDENT_ANSWER, mRecordDetailDataBean.getContent(), mRecordDetailDataBean.getLocalQuickWritePath());
        } else if (mEventType == 2) {//快速选择
            mHandWritingViewStuAnswer.setVisibility(View.GONE);
            mTvQuickAnswer.setVisibility(View.GONE);
            mRvQuickChoice.setVisibility(View.INVISIBLE);
            setSingleStudentQuickChoiceData(canDraw, mRecordDetailDataBean.getStandardAnswerSetStatus(), mRecordDetailDataBean.getMyAnswers());
        }
        // The three shared layers are loaded for every event type, each independently from a local
        // file or a download.
        setHandwritingStrokes(DOWNLOAD_TAG_STUDENT_CORRECT, mRecordDetailDataBean.getRevisionUrl(), mRecordDetailDataBean.getLocalRevisionPath());
        setHandwritingStrokes(DOWNLOAD_TAG_TEACHER_CORRECT, mRecordDetailDataBean.getTeaRevisionUrl(), mRecordDetailDataBean.getLocalTeaRevisionPath());
        setHandwritingStrokes(DOWNLOAD_TAG_TEACHER_EVENT_NOTE, mRecordDetailDataBean.getEventNote(), mRecordDetailDataBean.getLocalEventNotePath());
    }


    /**
     * Restores straight away when there is no online URL or a local path already exists; only an
     * online URL with no local path triggers a download, with the tag passed as the extra
     * parameter.
     */
    private void setHandwritingStrokes(int downloadTag, String onlineFileUrl, String localFilePath) {
        HLog.d(TAG, "需要去下载吗？ setHandwritingStrokes: downloadTag="+downloadTag+ " onlineFileUrl="+onlineFileUrl+" localFilePath="+localFilePath);
        if (TextUtils.isEmpty(onlineFileUrl) || !TextUtils.isEmpty(localFilePath)) {//没有在线路径 || 有本地路径
            //直接用本地路径恢复笔迹
            restoreHandwritingViewStrokes(downloadTag, localFilePath);
        } else {
            //有在线路径但没有本地路径，需要下载笔迹文件
            HLog.d(TAG, "需要去下载... downloadTag="+downloadTag);
            DownloadFileManager.INSTANCE.downloadFile(onlineFileUrl, getDownloadFileRoot(onlineFileUrl), new DownloadFileManager.DownloadFileObserver() {
                @Override
                public void onDownloadSuccess(String localPath, Object[] params) {
                    //恢复笔迹
                    restoreHandwritingViewStrokes(downloadTag, localPath);
                    // params[0] carries back the tag given to downloadFile; on a match, the new
                    // local path is stored on the detail and persisted, so the next display skips
                    // the download.
                    int tag = (int) params[0];
                    HLog.d(TAG, "笔迹下载成功 onDownloadSuccess: tag="+tag+" localPath="+localPath);
                    //保存本地路径
                    if (tag == downloadTag) {
                        if (tag == DOWNLOAD_TAG_STUDENT_ANSWER) {
                            mRecordDetailDataBean.setLocalQuickWritePath(localPath);
                        } else if (tag == DOWNLOAD_TAG_STUDENT_CORRECT) {
                            mRecordDetailDataBean.setLocalRevisionPath(localPath);
                        } else if (tag == DOWNLOAD_TAG_TEACHER_CORRECT) {
                            mRecordDetailDataBean.setLocalTeaRevisionPath(localPath);
                        }
                        //更新本地数据库记录
                        RecordDetailDataBeanDbHelper.getInstance().updateRecordDetailDataBean(mRecordDetailDataBean);
                    }
                }

                @Override
                public void onDownloadFailed(int code, String msg) {
                    //恢复笔迹
                    restoreHandwritingViewStrokes(downloadTag, localFilePath);
                    ToastUtils.showShort("下载最新的tag="+downloadTag+"笔迹失败 code=" + code + " msg=" + msg);
                }

                @Override
                public void onDownloadProgress(int progress) {

                }

                @Override
                public void onStartDownload(boolean isStart) {

                }
            }, downloadTag);
        }
    }

    /**
     * 整体的根路径
     * @param onlineFileUrl
     * @return
     */
    public String getDownloadFileRoot(String onlineFileUrl) {
        return FilePathUtil.getZalneRexFileBasePath() + File.separator + mClassRecordDataBean.getEventId() + File.separator + mRecordDetailDataBean.getStuId() + File.separator +FileUtil.getFileName(onlineFileUrl)+".txt";
    }

    /**
     * Same directory as the downloads, but with a fixed name, so each save overwrites the previous
     * upload file.
     */
    public String getUploadFileRoot() {
        return FilePathUtil.getZalneRexFileBasePath() + File.separator + mClassRecordDataBean.getEventId() + File.separator + mRecordDetailDataBean.getStuId() + File.separator +"correct_strokes"+".txt";
    }

    /**
     * Notified when the student-correction strokes differ from the baseline after a touch event or
     * a saved geometry shape.
     */
    public interface ILocalStokesObserver {
        void onLocalStrokesChanged();
    }
}
