/*
 * Shows one student's answer to a simple question and lets the user edit it when it is their own.
 * Their own answer is a scrollable handwriting area of one to three pages, with placed images, one
 * movable floating image and a draggable text box. Another student's answer is a read-only image
 * with the teacher's strokes and up to three audio labels. setNewStuAnswerData clears the previous
 * student, reads the answer-sheet database and picks the own or the other view. For the own
 * answer, queryMyTempAnswer fills shared fields, initHistoryData replays them, and
 * saveLocalTempAnswer, prepareTempAnswerBean and getAnswerShots read the current state back out
 * through the presenter.
 */
package com.xh.stu.simpletopic.ui.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.SimpleTempAnswerBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.bean.DownloadReplyFileSuccessBean;
import com.xh.comm.bean.channel.FinalCommentChannelBean;
import com.xh.comm.utils.GlideUtils;
import com.xh.comm.utils.ImageUtils;
import com.xh.comm.utils.Utils;
import com.xh.comm.weiget.FloatingImageView;
import com.xh.comm.weiget.GestureRelativeLayout;
import com.xh.common.base.BaseFragment;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.stu.bean.other.StudentTempImageBean;
import com.xh.stu.bean.other.StudentTempImagesBean;
import com.xh.stu.bean.other.StudentTempKeyboardBean;
import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.bean.request.SubmitAnswerReqBean;
import com.xh.stu.observer.ISimpleFragmentInteractionObserver;
import com.xh.stu.simpletopic.presenter.impl.SimpleHandwritingPresenter;
import com.xh.stu.simpletopic.ui.ISimpleHandwritingView;
import com.xh.stu.weiget.DragView;
import com.xh.stu.weiget.MoveLayout;
import com.xh.stu.weiget.ShareEditText;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.manager.ImageSmallClassPlayManager;
import com.xh.xhcore.common.util.DensityUtil;
import com.pelnotor.xh_handwriting.HandScrollView;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import frame.utils.FileUtil;
import frame.view.LoadImageView;
import frame.view.TouchViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 简单题目手写Fragment
 * 1.可以书写，可以添加图片，可以键盘输入
 * 2.非自己的答案只展示用
 */
public class SimpleHandwritingFragment extends BaseFragment<ISimpleHandwritingView, SimpleHandwritingPresenter>
        implements ISimpleHandwritingView, View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "HandwritingFragment";
    /**
     * URL of the newest answer image. It is set only for a submitted or modified own answer, or
     * for another student's answer, and initOtherStudentData loads it.
     */
    private String imageAnswerUrl;        //答案图片地址
    private String mTaskId;               //题目唯一标识ID
    /**
     * Student being shown. A value of 0, from the bundle default or a teacher entry, is treated as
     * the own answer in setNewStuAnswerData.
     */
    private int mStuId;                   //学生ID
    /**
     * State codes used in this class: 1 and 4 count as answering in isAnswering and onLongClick,
     * onMsgEvent sets 2 after a submit and 5 after a modify, and 2 or 5 selects the result view.
     */
    private int mAnswerState;             //题目答题状态
    private boolean mIsEditing;           //学生答案是否可编辑
    private boolean mIsMyAnswer;          //是否是自己的答案
    private SimpleAnswerInfoBean mAnswerInfoBean;
    private GestureRelativeLayout mRlContent;    //总内容的RelativeLayout
    private HandScrollView mMyScrollRootView;    //自己的答题控件ScrollView
    private RelativeLayout mOtherStudentRootView;//别的学生的答题控件RelativeLayout
    private TextView mSeparate;
    private DragView mDragView;                  //添加键盘输入的控件
    private FloatingImageView mFloatingImageView;//添加浮动图片的控件
    private TouchViewGroup mTouchViewGroup;
    private ShareEditText mShareEditText;
    /**
     * Images placed in the own answer, one entry per path, because addStudentTempImageBeanList
     * updates a matching path instead of adding it. It is created lazily and may be null, and
     * checkInsertImageIsNotFull refuses a fourth image.
     */
    private List<StudentTempImageBean> mTempImageBeanList;
    /**
     * JSON of a StudentTempKeyboardBean restored from the temp answer. initKeyboardData returns it
     * unchanged when no text box is on screen.
     */
    private String mKeyboardData;
    /**
     * Stroke data restored from the temp answer and replayed by initHistoryData. It is an empty
     * string when neither the file text nor the stroke parser gave anything.
     */
    private String mTempHandWritingStrokes;

    private HandWritingView mAnswerHandWritingView;                       //自己的答案handwriting
    private LinearLayout mLlAddSubtract;                  //添加和减小手写的控件（包括其容器）
    private ImageView mBtnAddPager;
    private ImageView mBtnSubtractPager;
    private int mMaxHandWritingWidth;                      //手写控件的总宽度
    /**
     * Twice the bundle's image_max_height. One page is a third of it, so three pages fill it; a
     * bundle height of 600 gives 1200 and pages of 400.
     */
    private int mMaxHandWritingHeight;                     //手写控件的总高度（这里是中间控件高度的两倍）
    /**
     * Current page count. onClick changes it one at a time between minPercent and 3,
     * addFloatingScaleImageView only raises it, and it is multiplied into heights and saved with
     * every temp answer.
     */
    private float handwritingPercent = 1;                 //手写所占用的页数（1-3）
    /**
     * Lowest page count the subtract button may reach. addImageViewToContainer raises it to fit
     * placed images, and it returns to 1 when a new student is loaded or the static image
     * container becomes empty.
     */
    private int minPercent = 1;                           //由于图片加高，手写也自动至少加高至相应比例1-3，在这基础上不能再-1

    private FrameLayout mFlHoldImageContainer;            //手写中间内容容器
    private FrameLayout mFlHoldFloatImageContainer;       //浮动图片内容容器

    /**
     * Scroll content that presenter.screenshotView captures when the answer is submitted.
     */
    private ConstraintLayout mClScrollViewChild;          //截图用的滚动内容容器
    private ImageSmallClassPlayManager mImageSmallClassPlayManager;

    private LoadImageView mMyLoadImageView;               //我的答题图片加载状态
    private ImageView mIvFirstAnswerWithCorrectStroke;    //老师批改笔迹后的图片

    //对方答题回显
    private ImageView mWithLabelImageView;
    private LoadImageView mLoadImageView;                 //对方的答题图片加载状态
    private HandWritingView mTeaReplyHandWriting;         //老师批改笔迹显示的控件

    private String mWkJson;                               //标签的问题音频
    //标签
    private LinearLayout llRecordLabel1;
    private TextView tvLabelTime1;
    private LinearLayout llRecordLabel2;
    private TextView tvLabelTime2;
    private LinearLayout llRecordLabel3;
    private TextView tvLabelTime3;

    /**
     * Set by getAnswerShots. While it is true, initHistoryData skips the delayed
     * attachedOnActivity call after restoring images.
     */
    private boolean mJustNowIn;                           //仅仅是刚刚进入本界面
    /**
     * Host callback, set in onAttach and null after onDetach. The null checks around its calls
     * skip them once the fragment is detached.
     */
    private ISimpleFragmentInteractionObserver mInteractionObserver;
    private LinearLayout mLlRecordLabelMyAnswer;          //我的答题标签
    private TextView mTvLabelTimeMyAnswer;                //我的答题标签时长
    private ImageView mIvMyFinalComment;                  //我的答题最终点评
    private ImageView mIvOtherFinalComment;               //对方的答题最终点评
    /**
     * 老师的批改笔迹
     */
    private String mTeaReply;

    /**
     * The host must implement ISimpleFragmentInteractionObserver. Any other context throws a
     * RuntimeException at attach time, so a wrong host fails at once instead of on the first
     * callback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ISimpleFragmentInteractionObserver) {
            mInteractionObserver = (ISimpleFragmentInteractionObserver) context;
        } else {
            throw new RuntimeException(context.toString() + "宿主activity必须继承 OnFragmentInteractionListener");
        }
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_simple_topic_handwriting;
    }

    /**
     * Without arguments every field keeps its default. Missing size keys give 0, which
     * setSizeByBitmap later replaces with the root view size.
     */
    @Override
    protected void getBundleData() {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            mTaskId = mBundle.getString("taskId");
            mAnswerState = mBundle.getInt("answer_state");
            mStuId = mBundle.getInt("to_be_watch_stu_id", 0);

            // Width is taken as is, while the height below is doubled. Both stay 0 when the keys
            // are absent.
            mMaxHandWritingWidth = mBundle.getInt("image_max_width", 0);
            //高是中间控件的两倍
            mMaxHandWritingHeight = mBundle.getInt("image_max_height", 0) * 2;
        }
    }

    /**
     * Order matters: views are found before listeners are attached and before setNewStuAnswerData,
     * which returns at once while mMyScrollRootView is null. The first load uses mIsEditing, which
     * is still false at this point.
     */
    @Override
    public void initView() {
        mImageSmallClassPlayManager = new ImageSmallClassPlayManager();

        initFindViewById();
        setImageViewDrawable();

        initListener();
        setNewStuAnswerData(mTaskId, mStuId, mIsEditing);

        presenter.queryTakePicturePermission();
    }

    private void initFindViewById() {
        View mRootView = this.mRootView;
        mRlContent = mRootView.findViewById(R.id.rl_content_simple_handwriting);
        mOtherStudentRootView = mRootView.findViewById(R.id.include_other_student_handwriting_content);
        mMyScrollRootView = mRootView.findViewById(R.id.include_my_handwriting_content);
        mSeparate = mRootView.findViewById(R.id.separate_simple_topic_first_answer);
        mIvOtherFinalComment = mRootView.findViewById(R.id.iv_simple_hand_writing_other_final_comment);
        mIvMyFinalComment = mRootView.findViewById(R.id.iv_simple_hand_writing_my_final_comment);

        mDragView = mRootView.findViewById(R.id.drag_view_simple_hand_writing);
        mIvFirstAnswerWithCorrectStroke = mRootView.findViewById(R.id.iv_first_answer_with_correct_stroke);
        mAnswerHandWritingView = mRootView.findViewById(R.id.handwriting_simple_topic_answer);
        mLlAddSubtract = mRootView.findViewById(R.id.ll_simple_topic_answer_add_subtract);
        mBtnAddPager = mRootView.findViewById(R.id.btn_simple_topic_answer_add);
        mBtnSubtractPager = mRootView.findViewById(R.id.btn_simple_topic_answer_subtract);

        mFlHoldImageContainer = mRootView.findViewById(R.id.fl_hold_image_container);
        mFlHoldFloatImageContainer = mRootView.findViewById(R.id.fl_hold_float_image_container);

        mClScrollViewChild = mRootView.findViewById(R.id.cl_answering_scroll_view_child);

        mTeaReplyHandWriting = generateFindViewById(R.id.hand_writing_image_student_answer);
        mTouchViewGroup = generateFindViewById(R.id.touch_view_group);
        mLoadImageView = generateFindViewById(R.id.load_image_view_simple_handwriting);
        mMyLoadImageView = generateFindViewById(R.id.load_image_view_my_handwriting);
        mWithLabelImageView = generateFindViewById(R.id.simple_topic_stu_answer_image);

        llRecordLabel1 = generateFindViewById(R.id.ll_record_label1);
        tvLabelTime1 = generateFindViewById(R.id.tv_label_time1);
        llRecordLabel2 = generateFindViewById(R.id.ll_record_label2);
        tvLabelTime2 = generateFindViewById(R.id.tv_label_time2);
        llRecordLabel3 = generateFindViewById(R.id.ll_record_label3);
        tvLabelTime3 = generateFindViewById(R.id.tv_label_time3);
        mLlRecordLabelMyAnswer = generateFindViewById(R.id.ll_record_label_my_answer);
        mTvLabelTimeMyAnswer = generateFindViewById(R.id.tv_label_time_my_answer);
    }

    private void setImageViewDrawable() {
        mBtnAddPager.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_handwriting_add_selector, 0.2f));
        mBtnSubtractPager.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_handwriting_subtract_selector, 0.2f));
    }

    private void initListener() {
        mBtnAddPager.setOnClickListener(this);
        mBtnSubtractPager.setOnClickListener(this);
        // Keeps the audio labels aligned with the zoomed or panned image. Negative offsets are
        // clamped to 0, so the labels stay at or right of and below their base position.
        mTouchViewGroup.addOnChildChangeListener((translationX, translationY, scale) -> {
            //这里左右滑动由于X轴是存在负值的，所以这块也要考虑
            if (translationX < 0) {
                translationX = 0;
            }
            if (translationY < 0) {
                translationY = 0;
            }
            llRecordLabel1.setTranslationX(translationX);
            llRecordLabel1.setTranslationY(translationY);
            llRecordLabel2.setTranslationX(translationX);
            llRecordLabel2.setTranslationY(translationY);
            llRecordLabel3.setTranslationX(translationX);
            llRecordLabel3.setTranslationY(translationY);
        });
        // Only flings are acted on. The other callbacks return false, so ordinary taps and scrolls
        // go on to the views underneath.
        mRlContent.setGestureListener(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            // Example: a finger fling moving 300 px with 500 px/s changes student, while 150 px or
            // 100 px/s does not. Positive velocity asks the host, cast to SimpleAnswerActivity,
            // for the previous student (false), and negative velocity asks for the next one
            // (true).
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                //这里判断手势是手指操作的才行,手指start划向end的速度小于0 从右划向左，大于0 从左划向右
                if (e1.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER && e2.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER) {
                    return false;
                }
                //X轴距离大于200，并且x轴滑动速度大于200
                if (Math.abs(e2.getX() - e1.getX()) > 200 && Math.abs(velocityX) > 200) {
                    //这里判断滑动方向，速度正为向右、负为向左
                    if (velocityX > 0) {
                        //手势右滑，显示上一个学生
                        if (getActivity() != null) {
                            ((SimpleAnswerActivity) getActivity()).changeStudentAnswer(false);
                        }
                    } else {
                        //手势左滑，显示下一个学生
                        if (getActivity() != null) {
                            ((SimpleAnswerActivity) getActivity()).changeStudentAnswer(true);
                        }
                    }
                }
                // Any fling that passes the tool check is reported as handled, even when it was
                // too short or slow to change student.
                return true;
            }
        });
    }

    /**
     * Central reload path, also used by changeEditState and onMsgEvent. It resets the per-student
     * views, reads the stored answer and chooses one of six display cases.
     */
    @Override
    public void setNewStuAnswerData(String taskId, int stuId, boolean isEditing) {
        // Guards calls made before initView has found the views.
        if (mMyScrollRootView == null) {
            return;
        }
        //1.隐藏键盘，避免重叠bug
        hideSoftKeyboard2();

        //2.清理上一个学生的操作数据
        mDragView.removeAllViews();
        // The list is emptied, not replaced, so references held elsewhere see the cleared list.
        if (mTempImageBeanList != null) {
            mTempImageBeanList.clear();
        }
        mFlHoldImageContainer.removeAllViews();
        mFlHoldFloatImageContainer.removeAllViews();
        // A new student starts with no placed images, so the page floor returns to one.
        minPercent = 1;
        mMyScrollRootView.scrollTo(0, 0);
        // DragView was emptied above, and a null text box makes addShareEditText build and attach
        // a new one.
        mShareEditText = null;//这样这次进去的时候 会重建mShareEditText

        //3.重置数据
        this.mTaskId = taskId;
        this.mStuId = stuId;
        this.mIsEditing = isEditing;

        //4.界面显示
        /*
        1.StudentClassRoomConfig.getInstance().getStudentId() 是给学生找自己
        2.stuId==0                                            是老师点击按钮进入答案区域
         */
        mIsMyAnswer = StudentClassRoomConfig.getInstance().getStudentId() == this.mStuId || this.mStuId == 0;
        SimpleStuAnswersBean mBean;
        if (mIsMyAnswer) {
            // The temp answer is read before initMyAnsweringView, because initHistoryData and
            // setViewVisibility read the fields it fills.
            mBean = StudentAnswerSheetDaoHelper.getInstance().queryMyAnswer(mTaskId);

            //查询自己的临时答案
            queryMyTempAnswer(mBean);
        } else {
            mBean = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
        }

        // Cleared so a student without stored answers does not keep the previous student's info.
        mAnswerInfoBean = null;
        // Only the first answer info entry is used, and the final comment is refreshed whenever a
        // bean exists.
        if (mBean != null) {
            List<SimpleAnswerInfoBean> answers = mBean.getAnswers();
            if (answers != null && answers.size() != 0) {
                //查询到的答题数据，格式不变，暂时仍用简单题的格式
                mAnswerInfoBean = answers.get(0);
            }

            //显示最终点评
            setFinalComment(mBean.getFinalScore());
        }

        // mAnswerInfoBean is reset for each student, so a query that returns no answers leaves it
        // null.
        if (mAnswerInfoBean != null) {
            List<SimpleAnswerUrlBean> answers = mAnswerInfoBean.getAnswers();
            if (mIsMyAnswer) {
                if (answers != null && answers.size() > 0) {
                    // The last URL entry is treated as the newest submission.
                    SimpleAnswerUrlBean mAnswerUrlBean = answers.get(answers.size() - 1);
                    // Teacher strokes come from the online reply or the downloaded reply,
                    // whichever Utils.readOnlineFileContent resolves.
                    mTeaReply = Utils.readOnlineFileContent(mAnswerUrlBean.getReply(),
                            mAnswerUrlBean.getDownloadReply());
                    if (mIsEditing) {
                        //一、修改状态
                        initMyAnsweringView(false);
                    } else {
                        // State 2 or 5 shows the result view with done=true, which hides the page
                        // buttons and the floating-image layer and disables drawing. States 1 and
                        // 4 go to the else branch and stay editable.
                        if (mAnswerState == 2 || mAnswerState == 5) {
                            //二、已提交或已修改，显示答题结果
                            imageAnswerUrl = mAnswerUrlBean.getAnswer();
                            mWkJson = mAnswerInfoBean.getWkJson();
                            initMyAnsweringView(true);
                        } else {
                            //三、其他状态，仍可答题
                            initMyAnsweringView(false);
                        }
                    }
                } else {
                    //四、答题状态
                    initMyAnsweringView(false);
                }
            } else if (answers != null && answers.size() > 0) {
                //五、查看队友的答题记录
                SimpleAnswerUrlBean mAnswerUrlBean = answers.get(answers.size() - 1);
                // Same newest-entry rule as for the own answer, but rendered read-only through
                // initOtherStudentData.
                mTeaReply = Utils.readOnlineFileContent(mAnswerUrlBean.getReply(), mAnswerUrlBean.getDownloadReply());
                imageAnswerUrl = mAnswerUrlBean.getAnswer();
                mWkJson = mAnswerInfoBean.getWkJson();
                initOtherStudentData();
            } else {
                // Another student with answer info but no URL entries is shown as an empty answer.
                clearOtherStudentView();
            }
        } else {
            if (mIsMyAnswer) {
                //六、进入答题界面
                initMyAnsweringView(false);
            } else {
                clearOtherStudentView();
            }
        }
    }

    /**
     * Shows the other-student container with no image, no strokes and no labels.
     */
    private void clearOtherStudentView() {
        setViewVisibility(false, false);
        mTeaReplyHandWriting.clear();
        mWithLabelImageView.setImageDrawable(null);
        setLabel(null);
    }

    /**
     * 查询自己的临时答案
     */
    public void queryMyTempAnswer(SimpleStuAnswersBean bean) {
        // Only temp entries with isOnLine equal to 1 are read. When several match, strokes,
        // keyboard data and page count come from the last one, while the images of all of them are
        // merged by path into mTempImageBeanList.
        if (bean == null) {
            return;
        }
        List<SimpleTempAnswerBean> tempAnswers = bean.getTempAnswers();
        if (tempAnswers == null || tempAnswers.size() <= 0) {
            return;
        }

        for (int i = 0; i < tempAnswers.size(); i++) {
            SimpleTempAnswerBean tempAnswerBean = tempAnswers.get(i);
            if (tempAnswerBean.getIsOnLine() == 1) {
                Map<Integer, String> handWritingMap = tempAnswerBean.getHandWritingMap();
                if (handWritingMap != null) {
                    // Key 1 holds the handwriting file, the same key that initHandWritingData
                    // writes.
                    String handWritingPath = handWritingMap.get(1);
                    //读取本地缓存的笔迹
                    mTempHandWritingStrokes = FileUtil.readFile(handWritingPath);
                    if (TextUtils.isEmpty(mTempHandWritingStrokes)) {
                        //读取不到时从笔迹文件解析
                        HandWritingView handWriteViewByStroke = HandWritingViewHelper.getHandWriteViewByStroke(
                                com.xh.common.util.Utils.getContext(), handWritingPath, true);
                        if (handWriteViewByStroke != null) {
                            mTempHandWritingStrokes = handWriteViewByStroke.getStrokes();
                        } else {
                            mTempHandWritingStrokes = "";
                        }
                    }
                } else {
                    mTempHandWritingStrokes = "";
                }

                String addImageUrl = tempAnswerBean.getAddImageUrl();
                // The image field is tried in three forms: first as a JSON list wrapper, then as a
                // single image bean, and last as a plain path placed with the entry's own margin
                // and size fields.
                StudentTempImagesBean studentTempImagesBean = GsonUtil.fromJson(StudentTempImagesBean.class,
                        addImageUrl);
                if (studentTempImagesBean != null) {
                    List<StudentTempImageBean> studentTempImageBeans = studentTempImagesBean.getStudentTempImageBeanList();
                    if (studentTempImageBeans != null) {
                        for (StudentTempImageBean studentTempImageBean : studentTempImageBeans) {
                            String tempImagePath = studentTempImageBean.getTempImagePath();
                            // Only online URLs and local files that still exist are kept, so
                            // deleted local images drop out without notice.
                            if (Utils.isOnlineUrl(tempImagePath) || FileUtil.isFileExist(tempImagePath)) {
                                addStudentTempImageBeanList(studentTempImageBean);
                            }
                        }
                    }
                } else {
                    //这里临时保存是获取到的实际是StudentTempImageBean
                    StudentTempImageBean studentTempImageBean = GsonUtil.fromJson(StudentTempImageBean.class,
                            addImageUrl);
                    // Null here means the string is not a single-bean JSON either. The float
                    // margins and sizes are truncated to int for the bean.
                    if (studentTempImageBean == null) {
                        //兼容之前暂存浮动图片仅仅是存在了本地图片地址的情况
                        addStudentTempImageBeanList(new StudentTempImageBean((int) tempAnswerBean.getMarginLeft(),
                                (int) tempAnswerBean.getMarginTop(),
                                (int) tempAnswerBean.getWidth(),
                                (int) tempAnswerBean.getHeight(),
                                addImageUrl));
                    } else {
                        addStudentTempImageBeanList(studentTempImageBean);
                    }
                }

                // Example: 2.0 is kept as two pages, while 0 or 2.5 falls back to one page.
                float handWritingPages = tempAnswerBean.getHandWritingPages();
                //1或2或3 不在这范围内默认为1页
                if (handWritingPages == 1 || handWritingPages == 2 || handWritingPages == 3) {
                    handwritingPercent = handWritingPages;
                } else {
                    handwritingPercent = 1;
                }

                // Only the JSON is kept here. addShareEditText later reads the text itself from
                // the file path inside it.
                mKeyboardData = tempAnswerBean.getKeyboardData();
                Log.d("dev_log", "查到临时键盘数据: mKeyboardData=" + mKeyboardData);
            }
        }
    }

    /**
     * Maps the score to an icon: 1, 2 and 3 give the none, part and all icons, and any other score
     * gives none. An icon appears only while the task's final comment is open, and on the own
     * answer only outside editing. The view for the side not being shown is hidden in every
     * branch, so setFinalComment(0) hides both.
     */
    private void setFinalComment(int finalScore) {
        boolean mFinalCommentIsOpen = StudentAnswerSheetDaoHelper.getInstance().isFinalCommentOpen(mTaskId);
        Log.d(TAG, "setFinalComment: finalCommentIsOpen=" + mFinalCommentIsOpen);
        if (mFinalCommentIsOpen) {
            int finalCommentResID = 0;
            switch (finalScore) {
                case 1:
                    finalCommentResID = R.drawable.simple_icon_single_correct_comment_none_normal;
                    break;
                case 2:
                    finalCommentResID = R.drawable.simple_icon_single_correct_comment_part_normal;
                    break;
                case 3:
                    finalCommentResID = R.drawable.simple_icon_single_correct_comment_all_normal;
                    break;
            }

            if (mIsMyAnswer) {
                if (mIsEditing) {
                    mIvMyFinalComment.setVisibility(View.GONE);
                } else {
                    if (finalCommentResID == 0) {
                        mIvMyFinalComment.setVisibility(View.GONE);
                    } else {
                        mIvMyFinalComment.setVisibility(View.VISIBLE);
                        mIvMyFinalComment.setImageResource(finalCommentResID);
                    }
                }
                mIvOtherFinalComment.setVisibility(View.GONE);
            } else {
                if (finalCommentResID == 0) {
                    mIvOtherFinalComment.setVisibility(View.GONE);
                } else {
                    mIvOtherFinalComment.setVisibility(View.VISIBLE);
                    mIvOtherFinalComment.setImageResource(finalCommentResID);
                }
                mIvMyFinalComment.setVisibility(View.GONE);
            }
        } else {
            mIvMyFinalComment.setVisibility(View.GONE);
            mIvOtherFinalComment.setVisibility(View.GONE);
        }
    }

    /**
     * Places a decoded image as a static child of the handwriting container and raises minPercent
     * to the number of page thirds its bottom edge reaches. With a max height of 1200 the thirds
     * end at 400 and 800: top 100 plus height 250 ends at 350 and needs 1 page, top 100 plus 450
     * ends at 550 and needs 2, and an end at exactly 800 falls through to 3.
     */
    @Override
    public void addImageViewToContainer(FrameLayout.LayoutParams layoutParams, String strPath, Bitmap bitmap) {
        //计算缩放后放到跟多少页差不多，以控制书写区域大小，
        float curImageEndYByTopY = layoutParams.topMargin + bitmap.getHeight();
        if (curImageEndYByTopY <= mMaxHandWritingHeight / 3) {
            minPercent = Math.max(minPercent, 1);
        } else if (mMaxHandWritingHeight / 3 < curImageEndYByTopY && mMaxHandWritingHeight * 2 / 3 > curImageEndYByTopY) {
            minPercent = Math.max(minPercent, 2);
        } else {
            minPercent = Math.max(minPercent, 3);
        }
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setLayoutParams(layoutParams);
        view.setImageBitmap(bitmap);
        // The shared id marks the view for onLongClick, and the path tag lets
        // addFloatingImageViewWithParam find and remove this exact image later.
        view.setId(R.id.floatPicViewChild);
        view.setTag(R.id.floatPicViewLocalPath, strPath);
        view.setOnLongClickListener(this);
        mFlHoldImageContainer.addView(view);
    }

    /**
     * Closes the floating-image state: the editor view is removed, drawing is re-enabled, the host
     * buttons are restored, and the page buttons are recomputed at the end.
     */
    @Override
    public void removeFloatingPicView(View view) {
        if (view != null) {
            mFlHoldFloatImageContainer.removeView(view);
            // Drawing is re-enabled only when a view was given, while the host buttons are
            // re-enabled in every case.
            mAnswerHandWritingView.setCanDraw(true);
        }
        if (mInteractionObserver != null) {
            mInteractionObserver.setBtnEnable(true);
        }
        // The minimum page count resets only when no static images remain. Otherwise it keeps the
        // highest value set by an added image.
        if (mFlHoldImageContainer.getChildCount() == 0) {
            //容器内已无图片，最小页数恢复为1
            minPercent = 1;
        }

        setAddSubtractPagerBtnEnable(true);
    }

    /**
     * Grows the page count so an image of height h fits, then opens a FloatingImageView bounded by
     * the width and the current page height. With a max height of 1200, h 300 keeps at least 1
     * page, h 500 at least 2 and h 1000 at least 3. Here the count only grows, and an h above 1200
     * leaves it unchanged.
     */
    @Override
    public void addFloatingScaleImageView(String localPath, int w, int h) {
        if (h <= mMaxHandWritingHeight / 3) {
            handwritingPercent = handwritingPercent >= 1 ? handwritingPercent : 1;
        } else if (mMaxHandWritingHeight / 3 < h && mMaxHandWritingHeight * 2 / 3 > h) {
            handwritingPercent = handwritingPercent >= 2 ? handwritingPercent : 2;
        } else if (h <= mMaxHandWritingHeight) {
            handwritingPercent = handwritingPercent >= 3 ? handwritingPercent : 3;
        }
        //按页数调整手写中间控件的高度
        initHandwritingArea();
        // The height bound is the page height after initHandwritingArea above. At 2 of 3 pages of
        // 1200 it is 800.
        mFloatingImageView = new FloatingImageView(getContext(), localPath, presenter, mMaxHandWritingWidth, (int) (mMaxHandWritingHeight * handwritingPercent / 3));
        mFlHoldFloatImageContainer.addView(mFloatingImageView);
        // While the floating image is open, drawing, the host buttons and the page buttons are all
        // disabled.
        setBtnEnable(false);
    }

    /**
     * Runs after a picture is chosen. It commits any unfinished shape first, so the strokes are
     * settled before an image is placed over them.
     */
    @Override
    public void addFloatingImageView(String strFilePath) {
        //添加图片前提需要调用,确认所有手绘都完成
        if (mAnswerHandWritingView != null) {
            mAnswerHandWritingView.saveGeometryView();
        }

        // An invalid file still leaves the strokes committed and adds nothing else.
        if (ImageUtils.invalidFile(strFilePath)) {
            return;
        }

        // A 40 dp margin on each side. Where 40 dp is 80 px the padding is 160, so a 1000 by 1200
        // area allows images up to 840 wide and 1040 high.
        int imagePadding = DensityUtil.dp2px(com.xh.common.util.Utils.getContext(), 40) * 2;
        int maxHeight = mMaxHandWritingHeight - imagePadding;
        int maxWidth = mMaxHandWritingWidth - imagePadding;

        Bitmap bitmap = BitmapFactory.decodeFile(strFilePath);

        // The presenter scales the bitmap to these limits, and its result comes back through
        // addFloatingScaleImageView or addImageViewToContainer.
        presenter.scaleBitmap(bitmap, maxHeight, maxWidth);
    }

    /**
     * The answer is empty only when there are no strokes, no placed images, no open floating image
     * and no typed text. Whitespace-only text counts as content.
     */
    @Override
    public boolean checkAnswerIsEmpty() {
        if (!TextUtils.isEmpty(mAnswerHandWritingView.getStrokes())) {
            return false;
        }
        if (mTempImageBeanList != null && mTempImageBeanList.size() > 0) {
            return false;
        }
        if (hasFloatingImageView() != null) {
            return false;
        }
        if (mShareEditText != null && !TextUtils.isEmpty(mShareEditText.getText().toString())) {
            return false;
        }
        return true;
    }

    /**
     * Hands the uploaded screenshot to the host as a one-item answer list. Nothing is sent after
     * detach.
     */
    @Override
    public void submitAnswerScreenShot(String answerUpload) {
        if (mInteractionObserver != null) {
            List<SubmitAnswerReqBean.StuAnswer> stuAnswers = new ArrayList<>();
            stuAnswers.add(new SubmitAnswerReqBean.StuAnswer(answerUpload, 1, "", ""));
            mInteractionObserver.submitAnswerScreenShot(true, stuAnswers);
        }
    }

    /**
     * Shows the presenter's message and lets the host end its submit flow.
     */
    @Override
    public void screenShotAnswerFailed(String tips) {
        ToastUtils.showShort(tips);
        if (mInteractionObserver != null) {
            mInteractionObserver.submitAnswerFailed();
        }
    }

    /**
     * Returns the first FloatingImageView in the float layer, or null. A non-null result is
     * treated throughout as an image still being edited, which blocks long presses and page
     * changes.
     */
    public FloatingImageView hasFloatingImageView() {
        //遍历判断是否存在浮动图片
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
     * Switches drawing, the host buttons and the page buttons together. It also hides the progress
     * view, so each call ends any loading shown before.
     */
    private void setBtnEnable(boolean b) {
        mAnswerHandWritingView.setCanDraw(b);
        hideProgress();
        if (mInteractionObserver != null) {
            mInteractionObserver.setBtnEnable(b);
        }
        setAddSubtractPagerBtnEnable(b);
    }

    /**
     * 初始化我的答案视图
     */
    private void initMyAnsweringView(boolean done) {
        // done=true is the read-only result view, and done=false keeps the answer editable.
        Log.d(TAG, "initMyAnsweringView: isDone=" + done);
        //显示我的ScrollView
        setViewVisibility(true, done);
        //初始化手写区域
        initHandwritingArea();

        //回显历史数据
        initHistoryData(done);
    }

    /**
     * 初始化历史操作数据
     */
    private void initHistoryData(boolean done) {
        //1.手写笔迹数据回显
        mAnswerHandWritingView.restoreToImage(mTempHandWritingStrokes);

        //2.添加浮动图片
        if (mTempImageBeanList == null || mTempImageBeanList.size() == 0) {
            //相当于自己答题数据的回显结束了
            if (mInteractionObserver != null) {
                // No images need loading, so the host is told at once that the restore has
                // finished.
                mInteractionObserver.attachedOnActivity();
            }
        } else {
            // The loading view is set here but is not cleared by the image callbacks below.
            mMyLoadImageView.setLoadType(LoadImageView.LoadType.LOADING);
            for (StudentTempImageBean tempImageBean : mTempImageBeanList) {
                String tempImagePath = tempImageBean.getTempImagePath();
                Log.d(TAG, "initHistoryData: tempImagePath=" + tempImagePath);
                // Images load asynchronously, so the presenter lays each one out only when its
                // bitmap arrives. DiskCacheStrategy.DATA keeps the downloaded source on disk, so
                // online images reload without another download.
                GlideUtils.getInstance().loadImage(tempImagePath,
                        DiskCacheStrategy.DATA, new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                //只有图片加载完成时，才有宽高
                                presenter.initImageViewLayoutParams(tempImageBean, tempImagePath, resource);
                                // Returning false lets Glide carry on with its normal target
                                // handling after the presenter call.
                                return false;
                            }
                        }
                );
            }

            // The 200 ms delay gives the asynchronous loads time to start before the host is told.
            // When mJustNowIn is set, nothing is sent from here.
            if (!mJustNowIn) {
                //延迟0.2秒后再通知宿主回显结束
                mFlHoldImageContainer.postDelayed(() -> {
                    if (mInteractionObserver != null) {
                        mInteractionObserver.attachedOnActivity();
                    }
                }, 200);
            }
        }
        Log.d(TAG, "initHistoryData: mKeyboardData=" + mKeyboardData);
        //3.添加键盘输入
        if (!TextUtils.isEmpty(mKeyboardData)) {
            // The saved box is rebuilt first. changeWriteType(false) then hides the keyboard and
            // unfocuses the box, so handwriting stays the active input.
            addShareEditText(GsonUtil.fromJson(StudentTempKeyboardBean.class, mKeyboardData));
            changeWriteType(false);
        }

        //4.老师回复信息
        initTeacherRely(done);

        //5.初始化键盘+手写工具条显示与隐藏
        if (mInteractionObserver != null) {
            // The host rebuilds its keyboard and handwriting tool bar for the current handwriting
            // view.
            mInteractionObserver.resetHandWritingToolsView(mAnswerHandWritingView);
        }

        //6.设置能否可写可擦除
        mAnswerHandWritingView.setToWriting();
        // setToWriting selects pen mode, and drawing is then allowed only outside the result view.
        mAnswerHandWritingView.setCanDraw(!done);

        // The result view only needs the progress view hidden. In edit mode setBtnEnable also
        // hides it and blocks input while a restored floating image is open.
        if (done) {
            hideProgress();
        } else {
            //有浮动图片需要设为false，没浮动图片需要设为true
            setBtnEnable(hasFloatingImageView() == null);
        }
    }

    /**
     * Shows the newest submitted image with the teacher's strokes above the own answer. The reply
     * file is read again inside the success callback, and the composed bitmap is limited in size
     * by Utils before display.
     */
    private void initTeacherRely(boolean done) {
        // With no answer info the correction image is hidden. With info but no URL entries, its
        // visibility is left as it was.
        if (mAnswerInfoBean != null) {
            List<SimpleAnswerUrlBean> answers = mAnswerInfoBean.getAnswers();
            if (answers != null && answers.size() > 0) {
                SimpleAnswerUrlBean mAnswerUrlBean = answers.get(answers.size() - 1);

                //老师批改笔迹
                mIvFirstAnswerWithCorrectStroke.setVisibility(View.VISIBLE);
                GlideUtils.getInstance().loadImage(mAnswerUrlBean.getAnswer(),
                        mIvFirstAnswerWithCorrectStroke, DiskCacheStrategy.DATA, new GlideUtils.ILoadImageResult() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        //我的答题
                        mMyLoadImageView.setOnClickListener(null);
                        // On success the loading view is hidden and made unclickable, which
                        // removes the listener a failed load may have set.
                        mMyLoadImageView.setClickable(false);
                        mMyLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                        mMyLoadImageView.setVisibility(View.GONE);

                        String reply = Utils.readOnlineFileContent(mAnswerUrlBean.getReply(),
                                mAnswerUrlBean.getDownloadReply());
                        Bitmap bitmapWithStrokes = Utils.getBitmapWithStrokes(bitmap, reply);

                        Bitmap calculateLimitBitmap = Utils.getCalculateLimitBitmap(bitmapWithStrokes);
                        mIvFirstAnswerWithCorrectStroke.setImageBitmap(calculateLimitBitmap);
                        //有标签
                        if (!TextUtils.isEmpty(mWkJson) && done) {
                            // Labels are parsed only in the result view. In edit mode
                            // setMyAnswerLabel(null) hides the own label.
                            List<ImageRecordReqBean.ImageSmallClassInfo> list = new Gson().fromJson(mWkJson,
                                    new TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {
                                    }.getType());
                            setMyAnswerLabel(list);
                        } else {
                            setMyAnswerLabel(null);
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        //我的答题
                        if (mMyLoadImageView != null) {
                            // The fragment becomes the click listener of the failed load view, and
                            // onClick then only reruns initHandwritingArea for it.
                            mMyLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                            mMyLoadImageView.setOnClickListener(SimpleHandwritingFragment.this);
                        }
                    }
                });
            }
        } else {
            mIvFirstAnswerWithCorrectStroke.setVisibility(View.GONE);
        }
    }

    /**
     * 添加键盘输入框
     */
    private void addShareEditText(StudentTempKeyboardBean studentTempKeyboardBean) {
        // Creates the text box once per student, because setNewStuAnswerData nulls mShareEditText.
        // Without saved data it starts at 100,100 to 450,200, otherwise at the saved bounds. When
        // data is given, the text is read from its keyboard file on every call.
        Log.d(TAG, "addShareEditText: mKeyboardData=" + studentTempKeyboardBean);
        if (mShareEditText == null) {
            mShareEditText = new ShareEditText(getContext());
            if (studentTempKeyboardBean == null) {
                mDragView.addDragView(mShareEditText,
                        100, 100, 450, 200,
                        false, false);
            } else {
                mDragView.addDragView(mShareEditText,
                        studentTempKeyboardBean.getLeft(), studentTempKeyboardBean.getTop(),
                        studentTempKeyboardBean.getRight(), studentTempKeyboardBean.getBottom(),
                        false, true);
            }
        }
        // A null bean keeps the current text, so switching to keyboard input again does not erase
        // what was typed.
        if (studentTempKeyboardBean != null) {
            mShareEditText.setText(FileUtil.readFile(studentTempKeyboardBean.getTempKeyboardPath()));
        }
    }

    /**
     * 初始化别人答题数据
     */
    private void initOtherStudentData() {
        // Loads the other student's image, draws the teacher's strokes onto it, sizes the zoom
        // container and shows up to three audio labels. The old strokes are cleared before
        // loading, so a failed load leaves no earlier student's strokes.
        setViewVisibility(false, false);
        mTeaReplyHandWriting.clear();
        mLoadImageView.setLoadType(LoadImageView.LoadType.LOADING);

        GlideUtils.getInstance().loadImage(imageAnswerUrl, DiskCacheStrategy.DATA, new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                if (mLoadImageView != null) {
                    mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                    mLoadImageView.setOnClickListener(SimpleHandwritingFragment.this);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                //别人答题
                mLoadImageView.setOnClickListener(null);
                mLoadImageView.setClickable(false);
                mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                mLoadImageView.setVisibility(View.GONE);

                //别人答题只展示，不可书写
                mTeaReplyHandWriting.setCanDraw(false);
                // The teacher strokes are merged into the bitmap itself, not drawn on the separate
                // handwriting view, which stays read-only.
                Bitmap bitmapWithStrokes = Utils.getBitmapWithStrokes(resource, mTeaReply);
                setSizeByBitmap(bitmapWithStrokes);
                //有标签
                if (!TextUtils.isEmpty(mWkJson)) {
                    List<ImageRecordReqBean.ImageSmallClassInfo> list = new Gson().fromJson(mWkJson,
                            new TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {
                            }.getType());
                    setLabel(list);
                } else {
                    // An empty list hides all three labels.
                    setLabel(new ArrayList<>());
                }
                return false;
            }
        });
    }

    @Override
    public void changeEditState(boolean isEditing) {
        mIsEditing = isEditing;
        // Editing changes the whole layout, so the current student is reloaded instead of patching
        // views.
        setNewStuAnswerData(mTaskId, mStuId, mIsEditing);
    }

    /**
     * First step of saving the temp answer to the server. It commits any floating image, closes
     * the keyboard, writes the text and strokes to files, and lets the presenter upload them. The
     * presenter answers through uploadFilesSuccess.
     */
    @Override
    public void prepareTempAnswerBean() {
        //先保存浮动图片
        FloatingImageView floatingImageView = hasFloatingImageView();
        // The floating image is saved before the upload, so the image list handed to the presenter
        // includes it.
        if (floatingImageView != null) {
            floatingImageView.scaleBitmap();
            presenter.onImageSaved(floatingImageView);
        }

        //关闭键盘
        hideSoftKeyboard2();

        // Index 0 is the keyboard file path and index 1 the handwriting file path. Each is empty
        // when there was nothing to write.
        String[] strings = writeToFile();

        //上传图片以及键盘、笔迹文件
        ((SimpleHandwritingPresenter) presenter).uploadImageFileAndKeyboardFile(mTempImageBeanList,
                strings[0], strings[1]);
    }

    /**
     * 写入文件：键盘记录数据和笔迹点数据
     */
    private String[] writeToFile() {
        // Writes the typed text and the current strokes to per-task temp files, overwriting
        // earlier contents (append false). An empty text box or no strokes leaves that path empty
        // and its file untouched.
        String[] strings = new String[2];

        //键盘输入内容写入文件
        String keyboardFilePath = "";
        if (mShareEditText != null && !TextUtils.isEmpty(mShareEditText.getText().toString())) {
            keyboardFilePath = FilePathUtil.getTempKeyboardAnswerFileRoot(mTaskId, 0);
            FileUtil.writeFile(keyboardFilePath, mShareEditText.getText().toString(), false);
        }
        strings[0] = keyboardFilePath;

        String handwritingFilePath = "";
        // getUnSubmitAnswer returns an empty string when the handwriting view is null, so no
        // handwriting file is written then.
        if (!TextUtils.isEmpty(getUnSubmitAnswer())) {
            handwritingFilePath = FilePathUtil.getTempHandWritingAnswerFileRoot(mTaskId, 0);
            FileUtil.writeFile(handwritingFilePath, getUnSubmitAnswer(), false);
        }
        strings[1] = handwritingFilePath;
        Log.d("dev_log", "writeToFile: keyboardFilePath=" + keyboardFilePath);
        Log.d("dev_log", "writeToFile: handwritingFilePath=" + handwritingFilePath);
        return strings;
    }

    /**
     * Builds the keyboard JSON from the first DragView child, the wrapper of the text box, using
     * its position in its parent. Example: a box at left 100, top 100, 350 wide and 100 high is
     * stored as 100, 100, 450, 200. With no child, the restored mKeyboardData is returned as it
     * was.
     */
    private String initKeyboardData(String keyboardFilePath) {
        String result = mKeyboardData;

        if (mDragView.getChildCount() > 0) {
            View childAt = mDragView.getChildAt(0);

            //获取键盘数据
            StudentTempKeyboardBean studentTempKeyboardBean = new StudentTempKeyboardBean(keyboardFilePath,
                    childAt.getLeft(), childAt.getTop(),
                    childAt.getLeft() + childAt.getWidth(),
                    childAt.getTop() + childAt.getHeight());
            result = GsonUtil.toJsonStr(studentTempKeyboardBean);
        }
        return result;
    }

    /**
     * Key 1 is the handwriting file entry, matching the key that queryMyTempAnswer reads back.
     */
    private HashMap<Integer, String> initHandWritingData(String handwritingFilePath) {
        HashMap<Integer, String> integerStringHashMap = new HashMap<>();
        integerStringHashMap.put(1, handwritingFilePath);
        return integerStringHashMap;
    }

    @Override
    public void uploadFilesSuccess(List<StudentTempImageBean> studentTempImageBeanList,
                                   String keyboardFilePath, String handwritingFilePath) {
        // Combines the uploaded image list, the file paths and the current page count into the
        // save request for the host.
        mInteractionObserver.prepareMyTempAnswerSuccess(
                new SaveTempAnswerReqBean(mTaskId, handwritingPercent,
                        initHandWritingData(handwritingFilePath),
                        initKeyboardData(keyboardFilePath),
                        GsonUtil.toJsonStr(new StudentTempImagesBean(studentTempImageBeanList))));
        // The text box is unfocused after saving, which hands touches back to its drag wrapper.
        setEditTextFocusable(false);
    }

    /**
     * 设置视图显示隐藏
     */
    private void setViewVisibility(boolean iaMe, boolean done) {
        // The parameter selects the own view or the other-student view. Only the own view has the
        // page buttons, the float layer and the separator.
        if (iaMe) {
            mMyScrollRootView.setVisibility(View.VISIBLE);
            mLlAddSubtract.setVisibility(done ? View.GONE : View.VISIBLE);
            mFlHoldFloatImageContainer.setVisibility(done ? View.GONE : View.VISIBLE);

            mOtherStudentRootView.setVisibility(View.GONE);
            //查看结果页面，有内容才显示
            boolean hasData = !(done && TextUtils.isEmpty(mTempHandWritingStrokes)
                    && TextUtils.isEmpty(mKeyboardData)
                    && (mTempImageBeanList == null || mTempImageBeanList.size() == 0));
            // In the result view, the separator and the handwriting container are hidden when
            // strokes, keyboard data and images are all empty. In edit mode they always show.
            mSeparate.setVisibility(hasData ? View.VISIBLE : View.GONE);
            mFlHoldImageContainer.setVisibility(hasData ? View.VISIBLE : View.GONE);
        } else {
            mMyScrollRootView.setVisibility(View.GONE);
            mOtherStudentRootView.setVisibility(View.VISIBLE);
        }
    }

    /*
    初始化手写区域
     */
    private void initHandwritingArea() {
        // Container height is pages times a third of the max height: with 1200 and 2 pages it is
        // 800.
        ViewGroup.LayoutParams layoutParams = mFlHoldImageContainer.getLayoutParams();
        //每页高度为总高度的三分之一
        layoutParams.height = (int) (mMaxHandWritingHeight * handwritingPercent / 3);
        // Page buttons are also recomputed here and stay disabled while a floating image is open.
        mFlHoldImageContainer.setLayoutParams(layoutParams);

        //顺带控制添加浮动图片后，加减页按钮能否操作
        setAddSubtractPagerBtnEnable(hasFloatingImageView() == null);
    }

    /**
     * 按图片计算显示尺寸并显示
     */
    private void setSizeByBitmap(Bitmap bitmap) {
        // Size falls back to the root view when the bundle gave none. The height again doubles the
        // measured height, so the sizes agree with getBundleData.
        if (mMaxHandWritingWidth == 0) {
            //默认宽度为自身宽
            mMaxHandWritingWidth = mRootView.getWidth();
        }
        if (mMaxHandWritingHeight == 0) {
            //默认高度为自身高的两倍
            mMaxHandWritingHeight = mRootView.getHeight() * 2;
        }
        Log.d("dev_log", "setSizeByBitmap: mRootViewWidth=" + mMaxHandWritingWidth + " mRootViewHeight=" + mMaxHandWritingHeight);
        // Utils computes the scaled width and height for the image within these bounds, and the
        // zoom container uses them as both its current and maximum child size.
        int[] newSize = Utils.getNewVersionImageParams(bitmap, mMaxHandWritingWidth, mMaxHandWritingHeight);
        int scaleWidth = newSize[0];
        int scaleHeight = newSize[1];

        //1.1设置最大的宽和高
        mTouchViewGroup.setChildSize(scaleWidth, scaleHeight, scaleWidth, scaleHeight);

        //1.2自己的答案顶部对齐，别人的答案居中
        FrameLayout.LayoutParams mGalleryParam = (FrameLayout.LayoutParams) mWithLabelImageView.getLayoutParams();
        if (mIsMyAnswer) {
            mGalleryParam.gravity = Gravity.TOP;
        } else {
            mGalleryParam.gravity = Gravity.CENTER;
        }
        mWithLabelImageView.setLayoutParams(mGalleryParam);
        mWithLabelImageView.setImageBitmap(bitmap);
    }

    /**
     * 设置自己标签
     */
    private void setMyAnswerLabel(List<ImageRecordReqBean.ImageSmallClassInfo> list) {
        // The own answer shows at most one label, taken from the first entry.
        int size = list == null ? 0 : list.size();
        mLlRecordLabelMyAnswer.setVisibility(size >= 1 ? View.VISIBLE : View.GONE);
        setLabel(mLlRecordLabelMyAnswer, mTvLabelTimeMyAnswer, size == 0 ? null : list.get(0));
    }

    /**
     * 设置标签
     */
    void setLabel(List<ImageRecordReqBean.ImageSmallClassInfo> list) {
        // Up to three entries are shown, and any further entries are ignored. Each single-label
        // call sets its own visibility, so a missing entry hides its label.
        setLabelVisibility(list == null ? 0 : list.size());
        setLabel(llRecordLabel1, tvLabelTime1, list == null || list.size() == 0 ? null : list.get(0));
        setLabel(llRecordLabel2, tvLabelTime2, list == null || list.size() <= 1 ? null : list.get(1));
        setLabel(llRecordLabel3, tvLabelTime3, list == null || list.size() <= 2 ? null : list.get(2));
    }

    /**
     * 加页减页按钮能否操作
     */
    private void setAddSubtractPagerBtnEnable(boolean enable) {
        // Example: at 2 pages with minPercent 2, add stays enabled and subtract is disabled. At 3
        // pages, add is disabled.
        if (enable) {
            mBtnAddPager.setEnabled(handwritingPercent != 3);
            mBtnSubtractPager.setEnabled(handwritingPercent > minPercent);
        } else {
            mBtnAddPager.setEnabled(false);
            mBtnSubtractPager.setEnabled(false);
        }
    }

    /**
     * 设置标签控件数量
     */
    void setLabelVisibility(int size) {
        // Applied to the first label only. The per-label setLabel calls that follow set each
        // label's final visibility.
        llRecordLabel1.setVisibility(size >= 1 ? View.VISIBLE : View.GONE);
        llRecordLabel1.setVisibility(size >= 2 ? View.VISIBLE : View.GONE);
        llRecordLabel1.setVisibility(size >= 3 ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置标签
     */
    void setLabel(LinearLayout ll, TextView tv, ImageRecordReqBean.ImageSmallClassInfo info) {
        // The info is stored as the tag so the click listener plays whatever data the label holds
        // when it is tapped, even after a later update.
        ll.setTag(info);
        if (info == null) {
            ll.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.VISIBLE);
            int time = info.getTime();
            // The time in seconds is split into minutes and seconds. 75 seconds gives 1 and 15,
            // each passed through Utils.getDoubleStr.
            tv.setText(Utils.getDoubleStr(time / 60) + "\"" + Utils.getDoubleStr((time % 60)) + "\"");
        }
        // A listener is set even for hidden labels, and it reads the tag at click time.
        ll.setOnClickListener(v -> {
            ImageRecordReqBean.ImageSmallClassInfo data = (ImageRecordReqBean.ImageSmallClassInfo) v.getTag();
            final int playerType = 1;
            mImageSmallClassPlayManager.playRecord(playerType, data, null);
        });
    }

    @Override
    public SimpleHandwritingPresenter initPresenter() {
        return new SimpleHandwritingPresenter();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The callback is dropped so that later socket events and load callbacks skip the host,
        // and the audio player is cleared.
        mInteractionObserver = null;
        if (mImageSmallClassPlayManager != null) {
            mImageSmallClassPlayManager.clear();
        }
    }

    /**
     * 保存本地缓存的临时答案
     */
    public void saveLocalTempAnswer() {
        // Saves only the own answer and only while answering: when editing or in state 1 or 4. It
        // follows the same steps as prepareTempAnswerBean, but stores the local paths directly
        // without an upload and leaves the keyboard alone.
        if (mIsMyAnswer && isAnswering()) {
            Log.d("dev_log", "saveLocalTempAnswer: 保存答案缓存" + (mTempImageBeanList == null ? 0 : mTempImageBeanList.size()));
            if (mAnswerHandWritingView != null) {
                //先保存浮动图片
                FloatingImageView floatingImageView = hasFloatingImageView();
                if (floatingImageView != null) {
                    floatingImageView.scaleBitmap();
                    presenter.onImageSaved(floatingImageView);
                }

                // The files are rewritten first, so the saved paths point at the current text and
                // strokes.
                String[] strings = writeToFile();
                ((SimpleHandwritingPresenter) presenter).saveLocalTempAnswer(mTaskId, handwritingPercent,
                        initHandWritingData(strings[1]),
                        initKeyboardData(strings[0]),
                        GsonUtil.toJsonStr(new StudentTempImagesBean(mTempImageBeanList)));

            }
        }
    }

    /**
     * True while editing or in state 1 or 4. onLongClick applies the same test inline.
     */
    private boolean isAnswering() {
        return mIsEditing
                || mAnswerState == 1
                || mAnswerState == 4;
    }

    /**
     * 获取未提交的答题的笔迹点数据
     */
    public String getUnSubmitAnswer() {
        // Returns the live strokes of the own handwriting view, or an empty string before the view
        // exists.
        return mAnswerHandWritingView == null ? "" : mAnswerHandWritingView.getStrokes();
    }

    @Override
    public void onPause() {
        // Any pending geometry on the handwriting view is cancelled before the pause, as onClick
        // does before page changes.
        mAnswerHandWritingView.cancelGeometryView();
        super.onPause();
    }

    /**
     * A long press on a placed static image turns it back into a movable floating image. It is
     * refused while another floating image is open, while the text box has focus, or outside
     * answering and editing.
     */
    @Override
    public boolean onLongClick(View v) {
        //已经有浮动图片，长按不响应
        if (hasFloatingImageView() != null) {
            return false;
        }

        //编辑框有焦点，长按不响应
        if (mShareEditText != null && mShareEditText.isFocused()) {
            return false;
        }

        //只有答题中，修改中，可以移动图片
        if (mAnswerState != 1
                && mAnswerState != 4
                && !mIsEditing) {
            return false;
        }
        // Only views tagged by addImageViewToContainer react. Any other view that reaches this
        // point still reports the press as handled.
        if (v.getId() == R.id.floatPicViewChild) {
            String localPath = (String) v.getTag(R.id.floatPicViewLocalPath);
            if (Utils.isOnlineUrl(localPath)) {
                ToastUtils.showShort("图片下载中...");
                // An online image is first saved to a local file. Its list entry is rewritten to
                // the local path, so later saves refer to the local copy.
                String strFilePath = FilePathUtil.getFilePathWithFileName(localPath);

                ImageUtils.savePicture(strFilePath, localPath);
                if (mTempImageBeanList != null) {
                    for (StudentTempImageBean studentTempImageBean : mTempImageBeanList) {
                        if (studentTempImageBean.getTempImagePath().equals(localPath)) {
                            //这里改为本地地址
                            studentTempImageBean.setTempImagePath(strFilePath);
                            break;
                        }
                    }
                }
                localPath = strFilePath;
            }
            // The image becomes floating only if the local file exists at this point, and the tag
            // is updated first so the removal below matches the new path.
            if (FileUtil.isFileExist(localPath)) {
                v.setTag(R.id.floatPicViewLocalPath, localPath);

                addFloatingImageViewWithParam(v);
            }
        }
        return true;
    }

    /**
     * 修改画笔类型（true=键盘输入，false=手绘输入）
     */
    @Override
    public void changeWriteType(boolean textIput) {
        // true switches to keyboard input and false to handwriting. Drawing stays blocked while
        // the keyboard is up and is re-enabled on the way back.
        if (textIput) {
            //弹出键盘，保存最近一次的手绘和浮动图片，然后禁止手绘
            addShareEditText(null);
            setEditTextFocusable(true);
            showSoftKeyboard2(mShareEditText);
            mAnswerHandWritingView.saveGeometryView();

            FloatingImageView floatingImageView = hasFloatingImageView();
            //弹出键盘前先保存浮动图片
            if (floatingImageView != null) {
                floatingImageView.scaleBitmap();
                presenter.onImageSaved(floatingImageView);
            }
            // Drawing is blocked last, after the floating image is saved, so the save is not
            // affected by the mode change.
            mAnswerHandWritingView.setCanDraw(false);
        } else {
            hideSoftKeyboard2();
            setEditTextFocusable(false);
            mAnswerHandWritingView.setCanDraw(true);
        }
    }

    @Override
    public void addStudentTempImageBeanList(StudentTempImageBean studentTempImageBean) {
        // Matches by path: an entry with the same path gets the new position and size in place,
        // and otherwise the bean is appended after the scan. Example: with [a, b], adding b with a
        // new left updates b, and adding c appends it as the third entry.
        String tempImagePath = studentTempImageBean.getTempImagePath();
        Log.d(TAG, "c: 添加的图片路径=" + tempImagePath);
        if (mTempImageBeanList == null) {
            mTempImageBeanList = new ArrayList<>();
            mTempImageBeanList.add(studentTempImageBean);
        } else {
            int size = mTempImageBeanList.size();
            if (size == 0) {
                mTempImageBeanList.add(studentTempImageBean);
            } else {
                for (int i = 0; i < size; i++) {
                    StudentTempImageBean data = mTempImageBeanList.get(i);
                    String path = data.getTempImagePath();
                    Log.d(TAG, "addStudentTempImageBeanList: 已有的图片路径=" + path);
                    if (tempImagePath.equals(path)) {
                        data.setLeft(studentTempImageBean.getLeft());
                        data.setTop(studentTempImageBean.getTop());
                        data.setWidth(studentTempImageBean.getWidth());
                        data.setHeight(studentTempImageBean.getHeight());
                        break;
                    }
                    // The append happens only on the last index, which is never reached with a
                    // match because the loop breaks on it first.
                    if (i == size - 1) {
                        mTempImageBeanList.add(studentTempImageBean);
                    }
                }
            }
        }
    }

    @Override
    public void removeStudentTempImageBeanList(String path) {
        if (mTempImageBeanList != null) {
            // Removes only the first entry with this path, and does nothing while the list is
            // null.
            Iterator<StudentTempImageBean> iterator = mTempImageBeanList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getTempImagePath().equals(path)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    @Override
    public boolean checkInsertImageIsNotFull() {
        // The limit is three images, placed ones and restored ones counted together.
        if (mTempImageBeanList != null && mTempImageBeanList.size() >= 3) {
            ToastUtils.showShort("最多添加3张图片，可长按图片删除后继续添加哦！");
            return false;
        }
        return true;
    }

    /**
     * 设置编辑框是否可编辑（以及获取或取消焦点）
     */
    private void setEditTextFocusable(boolean focusable) {
        // Does nothing until a text box exists. The wrapper is cast from the first DragView child,
        // which addShareEditText created.
        if (mShareEditText != null) {
            mShareEditText.setFocusable(focusable);
            mShareEditText.setFocusableInTouchMode(focusable);
            // Touch interception on the wrapper is the opposite of focus: off while the box is
            // focused, on when it is not.
            MoveLayout moveLayout = (MoveLayout) mDragView.getChildAt(0);
            if (focusable) {
                //获取焦点
                mShareEditText.requestFocus();
                moveLayout.setInterceptTouch(false);
            } else {
                //取消焦点
                mShareEditText.clearFocus();
                moveLayout.setInterceptTouch(true);
            }
        }
    }

    /**
     * 移动的图片
     *
     * @param view 该View含有tag路径信息
     */
    private void addFloatingImageViewWithParam(View view) {
        //对于长按移动的，需要：
        //1.按要移动的图片路径找到中间容器里的静态图片
        //2.存在则删除
        String filPath = (String) view.getTag(R.id.floatPicViewLocalPath);
        // The static copy with the same path is removed first, so the image is not shown twice
        // while it is moved. Only the first match is removed.
        int childCount = mFlHoldImageContainer.getChildCount();
        Log.d(TAG, "addFloatingImageViewWithParam: 需要删除的图片路径=" + filPath + " childCount=" + childCount);
        for (int i = 0; i < childCount; i++) {
            Object tag = mFlHoldImageContainer.getChildAt(i).getTag(R.id.floatPicViewLocalPath);
            Log.d(TAG, "addFloatingImageViewWithParam: 已有的图片路径=" + tag);
            if (filPath.equals(tag)) {
                //先删除之前添加至中间容器--的静态的图片（移动后需要重新添加）
                mFlHoldImageContainer.removeViewAt(i);
                break;
            }
        }
        mFloatingImageView = new FloatingImageView(getContext(), filPath, presenter,
                mMaxHandWritingWidth, (int) (mMaxHandWritingHeight * handwritingPercent / 3));
        // The floating view reuses the static image's layout params, widened by its drag points.
        // Example: with a drag point width of 20, an image at 100,150 sized 300 by 200 becomes a
        // floating view at 80,130 sized 340 by 240.
        FrameLayout.LayoutParams childLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();

        //为了对齐图片，左移和上移一个拖动点的宽，宽高加上两个拖动点的宽
        childLayoutParams.leftMargin -= mFloatingImageView.getDragPointWidth();
        childLayoutParams.topMargin -= mFloatingImageView.getDragPointWidth();
        childLayoutParams.height = view.getHeight() + mFloatingImageView.getDragPointWidth() * 2;
        childLayoutParams.width = view.getWidth() + mFloatingImageView.getDragPointWidth() * 2;
        childLayoutParams.setMargins(childLayoutParams.leftMargin, childLayoutParams.topMargin, 0, 0);

        // While it is open, drawing, the host buttons and the page buttons are disabled until
        // removeFloatingPicView runs.
        mFlHoldFloatImageContainer.addView(mFloatingImageView, childLayoutParams);
        setBtnEnable(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both page buttons cancel pending geometry before the page height changes.
        if (id == R.id.btn_simple_topic_answer_add || id == R.id.btn_simple_topic_answer_subtract) {
            mAnswerHandWritingView.cancelGeometryView();
        }
        // The count changes by one within minPercent..3. Any other clicked view, such as a failed
        // load view, only reruns initHandwritingArea.
        if (id == R.id.btn_simple_topic_answer_add) {
            //加页，最多为3页
            if (handwritingPercent == 3) {
                return;
            }
            handwritingPercent += 1;
        } else if (id == R.id.btn_simple_topic_answer_subtract) {
            //减页，不能少于最小页数
            if (handwritingPercent == minPercent) {
                return;
            }
            handwritingPercent -= 1;
        }
        //按页数调整手写中间控件的高度
        initHandwritingArea();
    }

    /**
     * 获取各个答案图片
     *
     * @param justNowIn 是否是刚刚进入的
     */
    public void getAnswerShots(boolean justNowIn) {
        // Prepares the own answer for a screenshot. It shows progress, hides the page buttons,
        // commits the last stroke and disables drawing, and only then captures.
        if (mLlAddSubtract != null) {
            showProgress("false");
            // Remembered for initHistoryData, which then skips its delayed restore notification.
            mJustNowIn = justNowIn;
            // INVISIBLE keeps the button row's space, so the layout does not shift before the
            // capture.
            mLlAddSubtract.setVisibility(View.INVISIBLE);
            //保存最近一次的手绘，然后设置手绘区域只能显示，不可再编辑
            mAnswerHandWritingView.setCanDraw(false);
            mAnswerHandWritingView.saveGeometryView();

            FloatingImageView floatingImageView = hasFloatingImageView();

            if (floatingImageView != null) {
                //先保存浮动图片
                floatingImageView.scaleBitmap();
                presenter.onImageSaved(floatingImageView);

                //延迟0.3秒后再截图
                mClScrollViewChild.postDelayed(() -> screenshotView(), 300);
            } else {
                // Without a floating image the capture starts at once.
                screenshotView();
            }
        }
    }

    /**
     * 取消编辑框焦点后截图
     */
    private void screenshotView() {
        // The text box is unfocused first.
        setEditTextFocusable(false);

        // Without the container, progress is simply hidden and nothing is captured.
        if (mClScrollViewChild != null) {
            screenShotPostDelayed(0);
        } else {
            hideProgress();
        }
    }

    /**
     * 截图，每隔0.5秒检查一次容器是否已有宽高
     *
     * @param n 已请求的次数（最多3次）
     */
    private void screenShotPostDelayed(int n) {
        // Checks every 500 ms, with n counting attempts. Starting from 0, checks run at about 500,
        // 1000, 1500 and 2000 ms, and if the container still has no size at the fourth check a
        // toast is shown instead of capturing.
        final int postDelayedVal = 500;
        final int maxN = 3;
        // mn is captured by the delayed lambda, so each retry carries its own attempt count.
        int mn = n + 1;
        mClScrollViewChild.postDelayed(() -> {
            // The presenter captures the container only once it has a non-zero width and height.
            if (mClScrollViewChild.getWidth() != 0 && mClScrollViewChild.getHeight() != 0) {
                presenter.screenshotView(mClScrollViewChild);
            } else if (mn <= maxN) {
                screenShotPostDelayed(mn);
            } else {
                //保底不予提交
                ToastUtils.showShort("截图失败，请稍后再试！");
                hideProgress();
            }
        }, postDelayedVal);
    }

    /**
     * 接受事件-socket发送消息到这里
     */
    @Override
    public void onMsgEvent(String msg, Object data) {
        // The base class handles the event first, then the state switch below.
        super.onMsgEvent(msg, data);
        switch (msg) {
            // Only the state code changes here. The view is not reloaded by this event.
            case "action_student_submit_success":
                // 提交成功，切换状态
                mAnswerState = 2;
                break;
            case "action_student_modify_success":
                // 修改成功，切换状态
                mAnswerState = 5;
                break;
            // The opened modification applies only when the event's task id matches this task.
            case "action_socket_tea_open_modify":
                String taskId = (String) data;
                if (mTaskId.equals(taskId)) {
                    mAnswerState = 4;
                }
                break;
            case "action_reply_file_all_download_success":
                //老师的批改笔迹下载成功，先保存本地临时答案
                saveLocalTempAnswer();
                DownloadReplyFileSuccessBean notifyBean = (DownloadReplyFileSuccessBean) data;
                // Only the own answer of this task is reloaded, and the host is then told to reset
                // its input type.
                if (mTaskId != null && mTaskId.equals(notifyBean.getTaskId()) && mIsMyAnswer) {
                    Log.d(TAG, "onMsgEvent: 老师给学生" + mStuId + "的批改笔迹下载成功，去更新批改笔迹吧");
                    setNewStuAnswerData(mTaskId, mStuId, mIsEditing);
                    //重置输入类型
                    ContextMessage.sendMsg("action_student_reset_input_type", mTaskId);
                }
                break;
            case "action_socket_tea_close_final_comment2":
                FinalCommentChannelBean mBean = (FinalCommentChannelBean) data;
                if (mTaskId.equals(mBean.getTaskId())) {
                    // A score of 0 hides both final comment icons, whatever the open flag says.
                    setFinalComment(0);
                }
                break;
            case "action_student_start_modify":
                //开始修改前先保存本地临时答案
                saveLocalTempAnswer();
                // The data must be a Boolean, or the cast fails.
                boolean simpleIsSmartPhone = (boolean) data;
                // Editing is forced off while state 4 keeps isAnswering true, so the answer stays
                // saveable.
                mIsEditing = false;
                mAnswerState = 4;
                // The reload happens only when the flag is false. When it is true, the current
                // views are kept.
                if (!simpleIsSmartPhone) {
                    setNewStuAnswerData(mTaskId, mStuId, false);
                }
                break;
            default:
                break;
        }
    }
}
