/*
 * Shows one student's handwritten short answer for a task: either the signed-in student's own
 * answer area, which can be edited and submitted, or a zoomable, read-only view of another
 * student's submitted image with the teacher's correction strokes. setNewStuAnswerData is the main
 * entry point. It resets the views, reads the answer sheet and that student's answer through
 * StudentAnswerSheetDaoHelper, and then chooses initMyAnsweringView, initOtherStudentData or
 * clearOtherStudentView. Both image paths load the latest answer image through SmartGlideUtil. A
 * transformation observer stores the decoded size in mDecodeImageWidth and mDecodeImageHeight, and
 * the success callback then uses those fields to size views and scale strokes. onMsgEvent reacts
 * to broadcast messages by saving the temporary answer, updating the answer state or reloading the
 * whole view.
 */
package com.xh.simple.stu.ui.impl;

import com.xh.simple.comm.weiget.GestureBoundHelper;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.glide.transformat.AppointBitmapWidthToFixedWidthTransformation;
import com.xh.business_module.glide.transformat.BaseBitmapTransformation;
import com.xh.business_module.glide.transformat.ScaleBitmapByLimitWidthTransformation;
import com.xh.comm.bean.DownloadReplyFileSuccessBean;
import com.xh.comm.bean.SimpleUploadTempFileBean;
import com.xh.comm.bean.UploadTempStrokesFileBean;
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean;
import com.xh.comm.bean.channel.FinalScoreChannelBean;
import com.xh.comm.utils.CalculateBitmapUtils;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.simple.comm.ui.BaseSimpleFragment;
import com.xh.simple.comm.weiget.GestureRelativeLayout;
import com.xh.simple.stu.observer.ISimpleFragmentInteractionObserver;
import com.xh.simple.stu.presenter.impl.SimpleHandwritingPresenter;
import com.xh.simple.stu.ui.ISimpleHandwritingView;
import com.xh.simple.stu.weiget.SimpleHandAnswerGroup;
import com.xh.simple.tea.weiget.StudentScorePreviewView;
import com.xh.simple_module.R;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.manager.ImageSmallClassPlayManager;
import com.xh.tea.weiget.HandScrollView;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.List;

public class SimpleHandwritingFragment extends BaseSimpleFragment<ISimpleHandwritingView, SimpleHandwritingPresenter> implements ISimpleHandwritingView {
    private static final String TAG = "SimpleHandwritingFragment";

    /**
     * Read by the fling listener on every gesture; it is set from the arguments in getBundleData
     * and can be changed later through setIsCanFling.
     */
    private boolean mIsCanFling;

    @Override
    public void setIsCanFling(boolean isCanFling) {
        this.mIsCanFling = isCanFling;
    }

    /**
     * First SimpleAnswerInfoBean of the loaded student answer, or null when there is none;
     * initTeacherRely reads its answer list again to find the latest image.
     */
    private SimpleAnswerInfoBean mAnswerInfoBean;
    private GestureFrameLayout mGestureFrameLayout;
    private HandWritingView mOtherHandWritingViewTeaReply;
    private FrameLayout mMyFrameLayout;

    private String mTaskId;
    private GestureRelativeLayout mGestureRelativeLayout;
    private SimpleHandAnswerGroup mHandAnswerGroup;
    private FrameLayout mOtherImageFrameLayout;
    private ImageView mOtherImageStuAnswer;
    private ISimpleFragmentInteractionObserver mInteractionObserver;
    /**
     * Maximum image area taken from the arguments; it caps image width when scaling and bounds the
     * zoom calculation for other students' answers.
     */
    private int mParentWidth;
    private int mParentHeight;
    private int mStuId;
    /**
     * Recorded-explanation JSON of the latest answer, parsed with Gson into ImageSmallClassInfo
     * entries for the record label.
     */
    private String mWkJson;
    private LinearLayout mLlRecordLabel;
    private TextView mTvLabelTime;
    private ImageSmallClassPlayManager mImageSmallClassPlayManager;
    private StudentScorePreviewView mMyIvFinalScore;
    private StudentScorePreviewView mOtherIvFinalScore;

    private HandScrollView mHandScrollView;
    private String mTeaReply;
    private String imageAnswerUrl;
    /**
     * Whether final scores are currently shown for this task; it is loaded from the answer sheet
     * and toggled by the teacher's open or close message.
     */
    private boolean mIsScoreStart;
    /**
     * True when mStuId equals the classroom's own student id; it decides between the editable view
     * and the read-only view, and gates saveLocalTempAnswer.
     */
    private boolean mIsMyAnswer;
    /**
     * Written by the Glide transformation observers before onLoadSuccess runs; both load paths
     * share these two fields, so a later load overwrites the size from an earlier one.
     */
    private int mDecodeImageHeight;
    private int mDecodeImageWidth;
    private ImageView mIvMyAnswerFirstBackground;
    private FrameLayout mFlMyAnswerFirstBackground;
    private HandWritingView mHandWritingViewTeaStrokes;
    private ConstraintLayout mClMySimpleAnswer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the observer interface; any other host makes attachment
        // fail with a RuntimeException.
        if (context instanceof ISimpleFragmentInteractionObserver) {
            mInteractionObserver = (ISimpleFragmentInteractionObserver) context;
        } else {
            throw new RuntimeException(context.toString() + "\u5bbf\u4e3bactivity\u5fc5\u987b\u7ee7\u627f OnFragmentInteractionListener");
        }
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_simple_topic_handwriting;
    }

    @Override
    protected void getBundleData() {
        Bundle bundle = getArguments();
        // Without arguments the task id stays null and the sizes and fling flag keep their
        // defaults of 0 and false.
        if (bundle != null) {
            mTaskId = bundle.getString("taskId");
            mParentWidth = bundle.getInt("image_max_width");
            mParentHeight = bundle.getInt("image_max_height");
            mIsCanFling = bundle.getBoolean("simple_is_can_fling");
        }
        if (mInteractionObserver != null) {
            mInteractionObserver.onAttachActivity();
        }
    }

    @Override
    public void initView() {
        // Created before the views are looked up so the record label's click listener always has a
        // play manager to use.
        mImageSmallClassPlayManager = new ImageSmallClassPlayManager();
        initFindViewById();
        initListener();
    }

    private void initFindViewById() {
        mGestureRelativeLayout = (GestureRelativeLayout) mRootView.findViewById(R.id.rl_content_simple_handwriting);
        mLlRecordLabel = (LinearLayout) generateFindViewById(R.id.ll_record_label_answer);
        mTvLabelTime = (TextView) generateFindViewById(R.id.tv_label_time_answer);
        mMyIvFinalScore = (StudentScorePreviewView) mRootView.findViewById(R.id.cssv_my_simple_score);
        mOtherIvFinalScore = (StudentScorePreviewView) mRootView.findViewById(R.id.cssv_other_simple_score);

        mMyFrameLayout = (FrameLayout) mRootView.findViewById(R.id.include_my_handwriting_content);
        mHandScrollView = (HandScrollView) mRootView.findViewById(R.id.my_handwriting_content);
        mClMySimpleAnswer = (ConstraintLayout) mRootView.findViewById(R.id.cl_my_simple_answer);
        mFlMyAnswerFirstBackground = (FrameLayout) mRootView.findViewById(R.id.fl_first_answer_stu_answer_background);
        mIvMyAnswerFirstBackground = (ImageView) mRootView.findViewById(R.id.iv_first_answer_stu_answer);
        mHandWritingViewTeaStrokes = (HandWritingView) mRootView.findViewById(R.id.handwriting_first_answer_tea_strokes);

        mHandAnswerGroup = (SimpleHandAnswerGroup) mRootView.findViewById(R.id.simple_hand_answer_group);
        // Gives the answer area twice the parent height but only the parent width; for example, a
        // 1200 by 800 parent allows 1600 by 1200 of handwriting. This relies on the sizes already
        // having been read from the arguments.
        mHandAnswerGroup.setMaxHandWritingHeightAndWidth(mParentHeight * 2, mParentWidth);
        mHandAnswerGroup.setInteractionObserver(mInteractionObserver);

        mGestureFrameLayout = (GestureFrameLayout) mRootView.findViewById(R.id.include_other_handwriting_content);
        mOtherImageFrameLayout = (FrameLayout) mRootView.findViewById(R.id.fl_simple_topic_container);
        mOtherImageStuAnswer = (ImageView) mRootView.findViewById(R.id.simple_topic_stu_answer_image);
        mOtherHandWritingViewTeaReply = (HandWritingView) mRootView.findViewById(R.id.hand_writing_tea_correct_other_simple_topic);

        // Both teacher stroke views only display restored strokes, so drawing on them is turned
        // off.
        mHandWritingViewTeaStrokes.setCanDraw(false);
        mOtherHandWritingViewTeaReply.setCanDraw(false);
    }

    private void initListener() {

        mGestureRelativeLayout.setGestureListener(new GestureRelativeLayout.ISimpleGestureListener() {
            @Override
            public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
                // Swipes between students are ignored while flinging is disabled or when the
                // quick-click helper rejects the event.
                if (!mIsCanFling) {
                    return false;
                }
                if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                    return false;
                }
                // Only finger swipes change the student, so pen strokes that produce a fling do
                // not switch answers.
                if (event1.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER || event2.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER) {
                    return false;
                }
                float verticalOffset = Math.abs(event2.getY() - event1.getY());
                float horizontalOffset = Math.abs(event2.getX() - event1.getX());
                boolean isToBound = GestureBoundHelper.isToBound(mGestureFrameLayout.getController());
                // A switch needs a mostly horizontal swipe (vertical movement under 1.5 times
                // MIN_MOVE_INSTANCE, horizontal movement over twice it) while the zoomed image is
                // at its bound, so panning a zoomed image does not change the student. A leftward
                // swipe (velocityX of zero or less) passes true.
                if (verticalOffset < GestureRelativeLayout.MIN_MOVE_INSTANCE * 1.5f && horizontalOffset > GestureRelativeLayout.MIN_MOVE_INSTANCE * 2 && isToBound) {
                    if (getActivity() != null) {
                        ((SimpleStudentAnswerActivity) getActivity()).changeStudentAnswer(velocityX <= 0);
                    }
                }
                // Returns true for every finger fling that reaches this point, even when no
                // student switch happens.
                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the listener so the gesture layout does not keep calling into a destroyed view.
        if (mGestureRelativeLayout != null) {
            mGestureRelativeLayout.setGestureListener(null);
        }
    }

    @Override
    public void setNewStuAnswerData(String taskId, int stuId, int answerState, boolean isEditing) {
        HLog.d(TAG, "setNewStuAnswerData: stuId=" + stuId + " answerState=" + answerState);
        // A null scroll view means the views are not bound yet, so nothing can be reset or filled.
        if (mHandScrollView == null) {
            return;
        }
        hideSoftKeyboard2();

        // Reset order matters: temporary images, gesture zoom, floating image views and scroll
        // position are all cleared before the new student's data arrives, so no state from the
        // previous student leaks into the next one.
        if (mHandAnswerGroup != null) {
            mHandAnswerGroup.clearTempImageBeanList();
        }
        mGestureFrameLayout.getController().resetState();
        mHandAnswerGroup.removeImageViews();
        mHandScrollView.scrollTo(0, 0);

        mTaskId = taskId;
        mStuId = stuId;
        mHandAnswerGroup.setEditing(isEditing);
        mHandAnswerGroup.setAnswerState(answerState);

        // call() runs the database reads and onResult() applies them to the views; the returned
        // string carries nothing, and the data passes through the stuAnswersBean field instead.
        new AbstractRxAsyncTask<String>() {
            private SimpleStuAnswersBean stuAnswersBean;

            @Override
            protected String call() {
                ShortAnswerSheetBean shortAnswerSheetBean = StudentAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId);

                mIsMyAnswer = StudentClassRoomConfig.getInstance().getStudentId() == mStuId;
                stuAnswersBean = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
                // Only the signed-in student's own answer has a locally saved temporary draft to
                // restore.
                if (mIsMyAnswer) {
                    mHandAnswerGroup.queryMyTempAnswer(mTaskId);
                }
                if (shortAnswerSheetBean != null) {
                    mIsScoreStart = shortAnswerSheetBean.getFinalScoreStart();
                }
                return "";
            }

            @Override
            protected void onResult(String s) {
                // Cleared first so that a student without answers does not keep the previous
                // student's info bean.
                mAnswerInfoBean = null;
                if (stuAnswersBean != null) {
                    List<SimpleAnswerInfoBean> answers = stuAnswersBean.getAnswers();
                    if (answers != null && answers.size() != 0) {
                        mAnswerInfoBean = answers.get(0);
                    }
                    setFinalScore(stuAnswersBean.getFinalScore());
                }
                if (mAnswerInfoBean != null) {
                    List<SimpleAnswerUrlBean> imagePathList = mAnswerInfoBean.getAnswers();
                    if (mIsMyAnswer) {
                        if (imagePathList != null && imagePathList.size() > 0) {
                            // The last SimpleAnswerUrlBean in the list is taken as the latest
                            // answer; its reply file content becomes the teacher's correction
                            // strokes.
                            SimpleAnswerUrlBean answerUrlBean = imagePathList.get(imagePathList.size() - 1);
                            mTeaReply = SimpleCommonUtils.readOnlineFileContent(answerUrlBean.getReply(), answerUrlBean.getDownloadReply());
                            if (isEditing) {
                                initMyAnsweringView(false);
                            } else {
                                // 2: submitted, 5: resubmitted
                                if (answerState == 2 || (answerState == 5)) {
                                    imageAnswerUrl = answerUrlBean.getAnswer();
                                    mWkJson = mAnswerInfoBean.getWkJson();
                                    initMyAnsweringView(true);
                                } else {
                                    initMyAnsweringView(false);
                                }
                            }
                        } else {
                            initMyAnsweringView(false);
                        }
                    } else if (imagePathList != null && imagePathList.size() > 0) {
                        SimpleAnswerUrlBean answerUrlBean = imagePathList.get(imagePathList.size() - 1);
                        mTeaReply = SimpleCommonUtils.readOnlineFileContent(answerUrlBean.getReply(), answerUrlBean.getDownloadReply());
                        imageAnswerUrl = answerUrlBean.getAnswer();
                        mWkJson = mAnswerInfoBean.getWkJson();
                        initOtherStudentData();
                    } else {
                        clearOtherStudentView();
                    }
                } else {
                    if (mIsMyAnswer) {
                        initMyAnsweringView(false);
                    } else {
                        clearOtherStudentView();
                    }
                }
            }
        }.execute();
    }

    /**
     * Score badges show only while scoring is open. Example: finalScore 0 or -1 hides the badge,
     * and 85 shows it. While the own answer is still being written, the own badge stays hidden
     * whatever the score.
     */
    private void setFinalScore(int finalScore) {
        HLog.d(TAG, "setFinalScore: mIsScoreStart=" + mIsScoreStart);
        if (mIsScoreStart) {
            if (mIsMyAnswer) {
                if (mHandAnswerGroup.isAnswering()) {
                    mMyIvFinalScore.setVisibility(View.GONE);
                } else {
                    mMyIvFinalScore.setVisibility(finalScore > 0 ? View.VISIBLE : View.GONE);
                    mMyIvFinalScore.setScoreText(finalScore);
                }
            } else {
                mOtherIvFinalScore.setScoreText(finalScore);
                mOtherIvFinalScore.setVisibility(finalScore > 0 ? View.VISIBLE : View.GONE);
            }
        } else {
            mMyIvFinalScore.setVisibility(View.GONE);
            mOtherIvFinalScore.setVisibility(View.GONE);
        }
    }

    @Override
    public void addFloatingImageView(String imagePath) {
        // Does nothing while the answer group is not bound.
        if (mHandAnswerGroup != null) {
            mHandAnswerGroup.addFloatingImageView(imagePath);
        }
    }

    @Override
    public boolean checkAnswerIsEmpty() {
        // Returns false, meaning not empty, when the answer group is not bound.
        if (mHandAnswerGroup == null) {
            return false;
        }
        return mHandAnswerGroup.checkAnswerIsEmpty();
    }

    @Override
    public void submitAnswerScreenShot(String imagePath, String strokesPath) {
        if (mInteractionObserver != null) {
            List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> answerList = new ArrayList<>();
            // The strokes file is sent as a single StudentAnswer with type 1 and empty remaining
            // fields, and the screenshot image is passed to the observer with index 0.
            answerList.add(new SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer(strokesPath, 1, "", ""));
            mInteractionObserver.submitAnswerScreenShot(0, imagePath, answerList);
        }
    }

    @Override
    public void screenShotAnswerFailed(String errMsg) {
        // Shows the error and tells the host the submission failed, so the host can leave its
        // submitting state.
        ToastUtils.showShort(errMsg);
        if (mInteractionObserver != null) {
            mInteractionObserver.submitAnswerFailed();
        }
    }

    private void initMyAnsweringView(boolean isScreenShot) {
        HLog.d(TAG, "initMyAnsweringView: isDone=" + isScreenShot);
        // Visibility is set first because setViewVisibility reads the group's restored-answer
        // state and answer state to choose which child views to show.
        setViewVisibility(true, isScreenShot);
        initHistoryData(isScreenShot);
    }

    private void initHistoryData(boolean isScreenShot) {
        // Switching to handwriting mode also hides the keyboard and removes focus from the edit
        // text before history is restored.
        changeWriteType(false);
        mHandAnswerGroup.initHandwritingArea();
        initTeacherRely(isScreenShot);
        mHandAnswerGroup.initHistoryData(isScreenShot);
    }

    /**
     * Shows the latest submitted image behind the own answer area, with the teacher's strokes
     * drawn over it. Without any answer info the background image is hidden; with an empty answer
     * list the views are left unchanged.
     */
    private void initTeacherRely(boolean isScreenShot) {
        if (mAnswerInfoBean != null) {
            List<SimpleAnswerUrlBean> imagePathList = mAnswerInfoBean.getAnswers();
            if (imagePathList == null || imagePathList.size() <= 0) {
                return;
            }
            SimpleAnswerUrlBean answerUrlBean = imagePathList.get(imagePathList.size() - 1);
            mIvMyAnswerFirstBackground.setVisibility(View.VISIBLE);
            String url = answerUrlBean.getAnswer();
            // Scales the image to at most mParentWidth, and the observer records the decoded size
            // before onLoadSuccess uses it.
            SmartGlideUtil.getInstance().loadImage(url, DiskCacheStrategy.DATA, new ScaleBitmapByLimitWidthTransformation(url, mParentWidth, false, new BaseBitmapTransformation.IOriginalBitmapLoadObserver() {
                        @Override
                        public void onOriginalWidthAndHeight(int sourceWidth, int sourceHeight, int originalWidth, int originalHeight) {
                            mDecodeImageWidth = originalWidth;
                            mDecodeImageHeight = originalHeight;
                        }
                    }),
                    new ILoadResultObserver() {
                        @Override
                        public void onLoadSuccess(Bitmap bitmap, Object... extras) {
                            HLog.d(TAG, "onResourceReady: \u6211\u7684\u4f5c\u4e1a\u56fe\u7247\u52a0\u8f7d\u5b8c\u6210............");
                            mIvMyAnswerFirstBackground.setOnClickListener(null);
                            mIvMyAnswerFirstBackground.setClickable(false);
                            HLog.d(TAG, "onResourceReady: mDecodeImageWidth="
                                    + mDecodeImageWidth + " mDecodeImageHeight=" + mDecodeImageHeight);
                            // The background frame spans the full parent width while the image and
                            // stroke views match the decoded image size, so the strokes line up
                            // with the picture.
                            setViewLayoutParams(mFlMyAnswerFirstBackground, mParentWidth, mDecodeImageHeight);
                            setViewLayoutParams(mIvMyAnswerFirstBackground, mDecodeImageWidth, mDecodeImageHeight);
                            // The reply file is read again here rather than using mTeaReply,
                            // because it comes from the same latest answer URL bean.
                            String strokesFileContent = SimpleCommonUtils.readOnlineFileContent(answerUrlBean.getReply(), answerUrlBean.getDownloadReply());
                            if (!TextUtils.isEmpty(strokesFileContent)) {
                                setViewLayoutParams(mHandWritingViewTeaStrokes, mDecodeImageWidth, mDecodeImageHeight);
                                // The scale factor comes from comparing the stroke content with
                                // the decoded image size, so strokes drawn on a larger image
                                // shrink to fit the smaller one.
                                mHandWritingViewTeaStrokes.setStrokesScaleOffset(SimpleHandWritingViewHelper.calculateScaleWidthSize(strokesFileContent, mDecodeImageWidth, mDecodeImageHeight));
                                mHandWritingViewTeaStrokes.restoreToImage(strokesFileContent);
                                mHandWritingViewTeaStrokes.setVisibility(View.VISIBLE);
                            } else {
                                mHandWritingViewTeaStrokes.clear();
                                mHandWritingViewTeaStrokes.setVisibility(View.GONE);
                            }
                            mIvMyAnswerFirstBackground.setImageBitmap(bitmap);

                            // The recorded-explanation label appears only in screenshot mode; in
                            // edit mode it is hidden even when a recording exists.
                            if (!TextUtils.isEmpty(mWkJson) && isScreenShot) {
                                List<ImageRecordReqBean.ImageSmallClassInfo> infos = new Gson().fromJson(mWkJson, new TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {
                                }.getType());
                                setAnswerLabel(infos);
                            } else {
                                setAnswerLabel(null);
                            }
                            // The placeholder takes the decoded image height so the writing area
                            // below starts under the submitted image.
                            mHandAnswerGroup.setPlaceHolderViewHeight(mDecodeImageHeight);
                        }

                        @Override
                        public void onLoadFailed(String errMsg) {
                            // Only a toast is shown; the decoded size fields keep their previous
                            // values.
                            ToastUtils.showShort("\u52a0\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u65b0\u52a0\u8f7d\u56fe\u7247!");
                        }
                    });
        } else {
            mIvMyAnswerFirstBackground.setVisibility(View.GONE);
        }
    }

    private void clearOtherStudentView() {
        // Restoring an empty string wipes any strokes left from the previously shown student.
        setViewVisibility(false, false);
        mOtherImageStuAnswer.setImageDrawable(null);
        mOtherHandWritingViewTeaReply.restoreToImage("");
        setAnswerLabel(null);
    }

    private void initOtherStudentData() {
        // Other students' images are scaled to the fixed parent width, in contrast to the
        // own-answer path, which only limits the width.
        setViewVisibility(false, false);
        SmartGlideUtil.getInstance().loadImage(imageAnswerUrl, DiskCacheStrategy.DATA, new AppointBitmapWidthToFixedWidthTransformation(imageAnswerUrl, mParentWidth, new BaseBitmapTransformation.IOriginalBitmapLoadObserver() {
                    @Override
                    public void onOriginalWidthAndHeight(int sourceWidth, int sourceHeight, int originalWidth, int originalHeight) {
                        mDecodeImageWidth = originalWidth;
                        mDecodeImageHeight = originalHeight;
                    }
                }),
                new ILoadResultObserver() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap, Object... extras) {
                        HLog.d(TAG, "onResourceReady: \u5176\u4ed6\u5b66\u751f\u7684\u56fe\u7247\u52a0\u8f7d\u5b8c\u6210............");
                        mOtherImageStuAnswer.setOnClickListener(null);
                        mOtherImageStuAnswer.setClickable(false);
                        // Sizing happens before the strokes are restored, because
                        // restoreReplyStrokes reads the same decoded size fields.
                        setSizeByBitmap(bitmap);
                        restoreReplyStrokes(mTeaReply);
                        if (!TextUtils.isEmpty(mWkJson)) {
                            List<ImageRecordReqBean.ImageSmallClassInfo> infos = new Gson().fromJson(mWkJson, new TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {
                            }.getType());
                            setAnswerLabel(infos);
                        } else {
                            // An empty list hides the label just as null does.
                            setAnswerLabel(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onLoadFailed(String errMsg) {
                        ToastUtils.showShort("\u52a0\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u65b0\u52a0\u8f7d\u56fe\u7247!");
                    }
                });
    }

    /**
     * Changes the view's existing layout params in place; the view must already have params, for
     * example from being inflated into a layout.
     */
    public void setViewLayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Restores the teacher's correction strokes, scaled to the decoded image size.
     *
     * @param replyContent
     */
    private void restoreReplyStrokes(String replyContent) {
        // Missing stroke dimensions or a zero width or height clear the strokes instead of
        // dividing by zero.
        int[] widthAndHeight = SimpleHandWritingViewHelper.getWidthAndHeight2(replyContent);
        if (widthAndHeight == null || widthAndHeight[0] == 0 || widthAndHeight[1] == 0) {
            mOtherHandWritingViewTeaReply.restoreToImage("");
            return;
        }

        // Uses the smaller of the two ratios so the strokes fit inside the image. Example: a 1600
        // by 1000 stroke canvas on an 800 by 600 image gives 0.5 and 0.6, so 0.5 is used.
        float scaleWidthSize = mDecodeImageWidth * 1.0f / widthAndHeight[0];
        float scaleHeightSize = mDecodeImageHeight * 1.0f / widthAndHeight[1];
        HLog.d(TAG, "remarkStrokes: scaleWidthSize=" + scaleWidthSize + " scaleHeightSize=" + scaleHeightSize);
        mOtherHandWritingViewTeaReply.setStrokesScaleOffset(Math.min(scaleWidthSize, scaleHeightSize));
        mOtherHandWritingViewTeaReply.restoreToImage(replyContent);
    }

    @Override
    public void changeEditState(boolean isEditing) {
        // Reloads the whole view for the same task, student and answer state, changing only the
        // editing flag.
        setNewStuAnswerData(mTaskId, mStuId, mHandAnswerGroup.getAnswerState(), isEditing);
    }

    @Override
    public void prepareTempAnswerBean() {
        if (mHandAnswerGroup != null) {
            mHandAnswerGroup.prepareTempAnswerBean();
        }
        hideSoftKeyboard2();
        // writeToFile returns two paths, and indexes 0 and 1 are passed on together with the
        // temporary images for upload.
        String[] strings = mHandAnswerGroup.writeToFile(mTaskId);
        presenter.uploadImageFileAndKeyboardFile(mTaskId,mHandAnswerGroup.getTempImageBeanList(), strings[0], strings[1]);
    }

    private void setViewVisibility(boolean isMyAnswer, boolean isScreenShot) {
        if (isMyAnswer) {
            mMyFrameLayout.setVisibility(View.VISIBLE);
            mGestureFrameLayout.setVisibility(View.GONE);
            // This reduces to "not screenshot, or an answer was restored": a submitted answer with
            // nothing restored shows no edit controls. Normal mode additionally needs an answer
            // state other than 1.
            boolean showEditMode = (isScreenShot && mHandAnswerGroup.hasRestoredAnswer()) || (!isScreenShot);
            boolean showNormalMode = mHandAnswerGroup.getAnswerState() != 1 && showEditMode;
            mHandAnswerGroup.setChildViewsVisibility(showNormalMode, isScreenShot, showEditMode);
        } else {
            mMyFrameLayout.setVisibility(View.GONE);
            mGestureFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setSizeByBitmap(Bitmap mBitmap) {
        mOtherImageStuAnswer.setImageBitmap(mBitmap);
        // Resets the gesture state to no pan, zoom 1 and no rotation before the new minimum zoom
        // is applied.
        mGestureFrameLayout.getController().getState().set(0, 0, 1, 0);
        // The minimum zoom is the first value computed from the parent area and the decoded image
        // size.
        float[] zooms = CalculateBitmapUtils.calculateMinAndDefaultZoom(mParentWidth, mParentHeight, mDecodeImageWidth, mDecodeImageHeight);
        float minZoom = zooms[0];
        mGestureFrameLayout.getController().getSettings().setMinZoom(minZoom);
        ViewGroup.LayoutParams layoutParams = mOtherImageFrameLayout.getLayoutParams();
        layoutParams.width = mDecodeImageWidth;
        layoutParams.height = mDecodeImageHeight;
        mOtherImageFrameLayout.setLayoutParams(layoutParams);
    }

    /**
     * Shows the label of the first recorded explanation, if any.
     *
     * @param infos
     */
    private void setAnswerLabel(List<ImageRecordReqBean.ImageSmallClassInfo> infos) {
        // A null or empty list hides the label; otherwise only the first record is shown.
        int records = infos == null ? 0 : infos.size();
        mLlRecordLabel.setVisibility(records >= 1 ? View.VISIBLE : View.GONE);
        if (records > 0) {
            ImageRecordReqBean.ImageSmallClassInfo info = infos.get(0);
            // The record is stored as the view tag so the shared click listener plays whichever
            // record was set most recently.
            mLlRecordLabel.setTag(info);
            if (info == null) {
                mLlRecordLabel.setVisibility(View.GONE);
            } else {
                mLlRecordLabel.setVisibility(View.VISIBLE);
                int recordTime = info.getTime();
                mTvLabelTime.setText(SimpleCommonUtils.getStringTime(recordTime));
            }
            mLlRecordLabel.setOnClickListener(view -> {
                ImageRecordReqBean.ImageSmallClassInfo infoTag = (ImageRecordReqBean.ImageSmallClassInfo) view.getTag();
                // Plays the tagged record with type 1, and the click is then reported to the
                // analytics helper.
                mImageSmallClassPlayManager.playRecord(1, infoTag, null);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }

    @Override
    public SimpleHandwritingPresenter initPresenter() {
        return new SimpleHandwritingPresenter();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host reference and stops playback so nothing calls back after the fragment
        // leaves the activity.
        mInteractionObserver = null;
        if (mImageSmallClassPlayManager != null) {
            mImageSmallClassPlayManager.clear();
        }
        if (mGestureRelativeLayout != null) {
            mGestureRelativeLayout.clearGestureListener();
        }
    }

    @Override
    public void saveLocalTempAnswer() {
        // Saves the temporary draft only for the student's own answer and only while it is still
        // being written.
        if (mIsMyAnswer && mHandAnswerGroup.isAnswering()) {
            mHandAnswerGroup.saveLocalTempAnswer(mTaskId);
        }
    }

    @Override
    public void onPause() {
        if (mHandAnswerGroup != null) {
            // The geometry tool is cancelled before the base pause logic runs.
            mHandAnswerGroup.cancelGeometryView();
        }
        super.onPause();
    }

    @Override
    public void changeWriteType(boolean isWriteByEditor) {
        // Makes the edit text focusable before showing the keyboard so it can take focus; the
        // opposite path hides the keyboard before removing focusability.
        if (isWriteByEditor) {
            setEditTextFocusable(true);
            showSoftKeyboard2(mHandAnswerGroup.getEditText());
        } else {
            hideSoftKeyboard2();
            setEditTextFocusable(false);
        }
        if (mHandAnswerGroup != null) {
            mHandAnswerGroup.changeWriteType(isWriteByEditor);
        }
    }

    private void setEditTextFocusable(boolean canFocusable) {
        if (mHandAnswerGroup != null) {
            mHandAnswerGroup.setChildFocusable(canFocusable);
        }
    }

    @Override
    public boolean checkInsertImageIsNotFull() {
        // Asks the answer group whether another image can still be inserted.
        return mHandAnswerGroup.checkInsertImageIsNotFull();
    }

    @Override
    public void getAnswerShots(boolean isSubmit, boolean isReSubmit) {
        if (mHandAnswerGroup != null) {
            // Shows the progress dialog and prepares the answer views, then waits 500 ms before
            // the first layout check so the screenshot captures the updated layout.
            CommonDialogHelper.getInstance().showProgress(false);
            mHandAnswerGroup.getAnswerShots(isSubmit);
            setEditTextFocusable(false);
            ViewHandler.runOnMainDelayed(() -> screenShotPostDelayed(0), 500);
        }
    }

    // Retries until the answer view has been laid out, giving up after 10 attempts
    private void screenShotPostDelayed(int length) {
        // Example: the first call passes 0, so count is 1; calls continue every 300 ms up to the
        // one where count is 11, which gives up. That is at most about 3.5 seconds after
        // getAnswerShots.
        int count = length + 1;
        try {
            if (mClMySimpleAnswer.getWidth() > 0 && mClMySimpleAnswer.getHeight() > 0) {
                HLog.d(TAG, "screenShotPostDelayed: \u5f00\u59cb\u53bb\u622a\u56fe\u4e86..........");
                presenter.screenshotView(mClMySimpleAnswer);
            } else {
                if (count <= 10) {
                    ViewHandler.runOnMainDelayed(() -> screenShotPostDelayed(count), 300);
                } else {
                    ToastUtils.showShort("\u622a\u56fe\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                    CommonDialogHelper.getInstance().hideProgress();
                }
            }
        } catch (Exception e) {
            // Any exception during the check or the screenshot only hides the progress dialog.
            CommonDialogHelper.getInstance().hideProgress();
            e.printStackTrace();
        }
    }

    @Override
    public void onMsgEvent(String event, Object msgObject) {
        super.onMsgEvent(event, msgObject);
        switch (event) {
            case "action_student_start_modify":
                saveLocalTempAnswer();
                // The message object is cast to a boolean; when the student may no longer write,
                // the view reloads as state 4 without editing.
                boolean stuIsCanWrite = (boolean) msgObject;
                mHandAnswerGroup.setEditing(false);
                if (!stuIsCanWrite) {
                    setNewStuAnswerData(mTaskId, mStuId, 4, false);
                }
                break;
            case "action_temp_strokes_file_all_upload_success":
                UploadTempStrokesFileBean strokesFileBean = (UploadTempStrokesFileBean) msgObject;
                // Messages for other tasks are ignored; the uploaded stroke files complete the
                // temporary answer, which is handed to the host.
                if (TextUtils.equals(mTaskId, strokesFileBean.getTaskId())) {
                    ArrayList<SimpleUploadTempFileBean> uploadTempStrokesBeanArrayList = strokesFileBean.getTempStrokesBeanArrayList();
                    if (mHandAnswerGroup != null) {
                        mInteractionObserver.prepareMyTempAnswerSuccess(mHandAnswerGroup.prepareMyTempAnswer(mTaskId, uploadTempStrokesBeanArrayList));
                        setEditTextFocusable(false);
                    }
                }
                break;
            case "action_student_submit_success":
                // Submit success sets state 2 and modify success sets state 5, the same two states
                // that setNewStuAnswerData treats as submitted.
                mHandAnswerGroup.setAnswerState(2);
                if (mHandAnswerGroup != null) {
                    mHandAnswerGroup.studentSubmitSuccess();
                }
                break;
            case "action_student_modify_success":
                mHandAnswerGroup.setAnswerState(5);
                if (mHandAnswerGroup != null) {
                    mHandAnswerGroup.studentSubmitSuccess();
                }
                break;
            case "action_reply_file_all_download_success":
                // The local draft is saved before any reload, so a refresh caused by the teacher's
                // corrections does not lose unsaved writing.
                saveLocalTempAnswer();

                DownloadReplyFileSuccessBean replyFileBean = (DownloadReplyFileSuccessBean) msgObject;
                if (TextUtils.equals(mTaskId, replyFileBean.getTaskId())) {
                    List<Integer> stuIds = replyFileBean.getStuIds();
                    try {
                        if (mIsMyAnswer) {
                            ContextMessage.sendMsg("action_student_reset_input_type", mTaskId);
                        }

                        // Reloads only when the downloaded corrections include the student shown
                        // here, keeping the current answer state and editing flag.
                        if (null != stuIds && stuIds.contains(mStuId)) {
                            HLog.d(TAG, "onMsgEvent: \u8001\u5e08\u7ed9\u5b66\u751f" + mStuId + "\u7684\u6279\u6539\u7b14\u8ff9\u4e0b\u8f7d\u6210\u529f\uff0c\u53bb\u66f4\u65b0\u6279\u6539\u7b14\u8ff9\u5427");
                            setNewStuAnswerData(mTaskId, mStuId, mHandAnswerGroup.getAnswerState(), mHandAnswerGroup.isEditing());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "action_socket_tea_correct_answer":
                CorrectedAnswerChannelBean correctBean = (CorrectedAnswerChannelBean) msgObject;
                if (TextUtils.equals(mTaskId, correctBean.getTaskId())) {
                    // Saves the draft when the teacher corrects this task, so unsaved writing is
                    // stored locally.
                    saveLocalTempAnswer();
                }
                break;
            case "action_socket_tea_open_or_close_final_score":
                FinalScoreChannelBean scoreBean = (FinalScoreChannelBean) msgObject;
                if (TextUtils.equals(mTaskId, scoreBean.getTaskId())) {
                    mIsScoreStart = scoreBean.isOpen();
                    // Passing -1 hides the score badges in every branch, because -1 is not above
                    // 0; real scores appear again on the next load.
                    setFinalScore(-1);
                }
                break;
            default:
                break;
        }
    }
}
