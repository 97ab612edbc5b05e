/*
 * Shows a student's handwriting answers over the task's images in a ViewPager, one handwriting
 * page group per image, and lets the student write, save drafts and submit. setNewStuAnswerData
 * loads either the signed-in student's or another student's answer sheet from the database and
 * sets the final-comment icon. After a 100 ms delay it rebuilds the pager through initViewPager
 * and then applies draw permission through changeEditState. The host activity must implement
 * ISimpleFragmentInteractionObserver and receives tool resets, screenshot lists and temp-answer
 * requests, while the presenter captures and uploads and calls back into submitAnswer and
 * uploadHandWritingFileSuccess. mAnswerState and mIsEditing, changed by onMsgEvent, decide whether
 * pages are drawable and whether drafts are saved locally.
 */
package com.xh.stu.blank.ui.impl;

import android.content.Context;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.SimpleTempAnswerBean;
import com.xh.business_module.dbhelper.MaterialInfoDetailEntityDaoHelper;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.bean.DownloadReplyFileSuccessBean;
import com.xh.comm.bean.channel.FinalCommentChannelBean;
import com.xh.comm.weiget.GestureRelativeLayout;
import com.xh.common.base.BaseFragment;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.IndicatorView;
import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.bean.request.SubmitAnswerReqBean;
import com.xh.stu.blank.presenter.impl.StudentImagePresenter;
import com.xh.stu.blank.ui.IStudentImageView;
import com.xh.stu.observer.ISimpleFragmentInteractionObserver;
import com.xh.stu.simpletopic.ui.impl.SimpleAnswerActivity;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.image.adapter.HandWritingViewPagerAdapter;
import com.xh.tea.manager.ImageSmallClassPlayManager;
import com.xh.tea.manager.SingleCorrectPagerClickListener;
import com.xh.tea.weiget.ImageHandwritingPagerGroup;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the page-change, record-click and attach callbacks so the pager, the record listener
 * and the adapter can report back to this fragment.
 */
public class StudentImageFragment extends BaseFragment<IStudentImageView, StudentImagePresenter> implements IStudentImageView,
        ViewPager.OnPageChangeListener,
        SingleCorrectPagerClickListener.RecordItemClickListener,
        HandWritingViewPagerAdapter.IAttachSuccessObserver {
    private static final String TAG = "StudentImageFragment";
    private String mTaskId;
    private MaterialInfoEntity mMaterialInfoEntity;
    private ViewPager mExtViewPager;
    private IndicatorView mIndicatorView;
    private HandWritingViewPagerAdapter mHandWritingViewPagerAdapter;
    private List<MaterialInfoDetailEntity> mImageInfoList;
    private List<SimpleAnswerInfoBean> mAnswerInfoBeans;
    /**
     * Answer state code from the arguments; 1 and 4 count as answering, and onMsgEvent moves it to
     * 2, 4 or 5.
     */
    private int mAnswerState;
    private GestureRelativeLayout mRlContent;
    private ImageSmallClassPlayManager mPlayManager;
    /**
     * 0, or the signed-in student's id, means the fragment shows the student's own answer.
     */
    private int mStuId;
    /**
     * First temp answer in the sheet whose isOnLine is 1, or null; passed to the adapter for own
     * answers.
     */
    private SimpleTempAnswerBean mMyNewestTempAnswer;
    private ImageView mIvFinalComment;
    private ISimpleFragmentInteractionObserver mInteractionObserver;
    /**
     * Maximum image size from the arguments, passed to every adapter constructor; 0 when the
     * argument is absent.
     */
    private int mRootViewWidth;
    private int mRootViewHeight;
    /**
     * Set by setNewStuAnswerData; gates local draft saving and the reload after reply files are
     * downloaded.
     */
    private boolean mIsMyAnswer;
    private boolean mIsEditing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to null or 0, so a missing student id makes the fragment show the
        // student's own answer.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTaskId = bundle.getString("taskId");
            mMaterialInfoEntity = bundle.getParcelable("materialInfoEntity");
            mAnswerState = bundle.getInt("answer_state");
            mStuId = bundle.getInt("to_be_watch_stu_id", 0);
            mRootViewWidth = bundle.getInt("image_max_width", 0);
            mRootViewHeight = bundle.getInt("image_max_height", 0);
        }
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public int layoutId() {
        return R.layout.fragment_student_image;
    }

    @Override
    public void initView() {
        // Routes taps on record items to onItemClick, which plays them through mPlayManager.
        SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(this);
        mPlayManager = new ImageSmallClassPlayManager();
        mRlContent = mRootView.findViewById(R.id.rl_content_simple_image);
        mExtViewPager = generateFindViewById(R.id.image_check_view_pager);
        mIndicatorView = generateFindViewById(R.id.image_image_check_indicator);
        mIvFinalComment = mRootView.findViewById(R.id.iv_simple_image_final_comment);

        // First data load; mRootView exists here, so the delayed pager build in
        // setNewStuAnswerData is scheduled.
        setNewStuAnswerData(mTaskId, mStuId, mIsEditing);
        // Only onFling does anything; the other callbacks return false or are empty so normal
        // touch handling goes on.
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

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Continues only when at least one of the two events came from a finger; other
                // tool types leave the fling unhandled.
                if (!(e1.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER || e2.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER)) {
                    return false;
                }

                // 如果存在子view请求不拦截，跳过该次滑动冲突处理
                if (isRequestIntercept(velocityX < 0)) {
                    return false;
                }

                // Both the travelled distance and the speed must exceed 200, in pixels and pixels
                // per second, before the activity switches students; at the first page a rightward
                // fling asks for the previous student, at the last page a leftward fling for the
                // next.
                if (
                        Math.abs(e2.getX() - e1.getX()) > 200
                                &&
                                Math.abs(velocityX) > 200
                ) {
                    if (velocityX > 0) {// 左-右，滑动到上一页

                        if (getActivity() != null) {
                            ((SimpleAnswerActivity) getActivity()).changeStudentAnswer(false);
                        }
                    } else {// 右-左，滑动到下一页
                        if (getActivity() != null) {
                            ((SimpleAnswerActivity) getActivity()).changeStudentAnswer(true);
                        }
                    }
                }
                // Returns true even when the thresholds are not met, so an edge fling is treated
                // as handled either way.
                return true;
            }
        });
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Puts every page back into curve writing mode, then hands the visible page's handwriting
        // view to the host so its tools act on that page.
        initHandWritingView();
        ImageHandwritingPagerGroup imageHandwritingPagerGroup = mHandWritingViewPagerAdapter.getHandwritingViewPagerGroup(mExtViewPager.getCurrentItem());
        mIndicatorView.setSelectedIndex(position);
        if (mInteractionObserver != null && imageHandwritingPagerGroup != null) {
            mInteractionObserver.resetHandWritingToolsView(imageHandwritingPagerGroup.getStuAnswerHandWriting());
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void initHandWritingView() {
        // initViewPager sets the offscreen limit to the page count, so all pages stay created and
        // child positions 0 to childCount-1 reach each page group through the adapter.
        for (int i = 0; i < mExtViewPager.getChildCount(); i++) {
            ImageHandwritingPagerGroup imageHandwritingPagerGroup = mHandWritingViewPagerAdapter.getHandwritingViewPagerGroup(i);
            HandWritingView handWritingView = imageHandwritingPagerGroup.getStuAnswerHandWriting();
            handWritingView.setToWriting();
            handWritingView.setDrawType(DrawType.CURVE);
        }
    }

    @Override
    public void showTaskDeleted() {
        // Single-button dialog whose button finishes the host activity; the second-button callback
        // is empty.
        CommonDialogHelper.getInstance().
                setMsgContent(getResources().getString(R.string.task_has_delete)).
                setFirstButtonText(getResources().getString(R.string.exit_buttom_sure)).
                setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        if (getActivity() != null){
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void secButtonClick() {

                    }
                }).showSingleDialog(false);
    }

    @Override
    public void getAnswerShots(boolean checkAnswer) {
        // The progress shown here is hidden either in the empty branch below or in submitAnswer
        // once the presenter has finished.
        showProgress("false");
        if (mExtViewPager != null) {
            // Capture runs 300 ms after the request.
            mExtViewPager.postDelayed(() -> {
                int size = mExtViewPager.getChildCount();
                SparseArray<List<View>> viewSparseArray = new SparseArray<>();
                for (int i = 0; i < size; i++) {
                    ImageHandwritingPagerGroup imageHandwritingPagerGroup = mHandWritingViewPagerAdapter.getHandwritingViewPagerGroup(i);
                    imageHandwritingPagerGroup.getStuAnswerHandWriting().saveGeometryView();
                    // Each page is captured from its background image plus its content layer,
                    // stored in the sparse array under the page group's own index.
                    List<View> views = Arrays.asList(imageHandwritingPagerGroup.getBgImage(), imageHandwritingPagerGroup.getRlSimpleTopicContent());
                    // With checkAnswer true, pages whose stroke string is empty are skipped;
                    // otherwise every page is captured.
                    if (checkAnswer) {
                        // 只截取有作答笔迹的页
                        if (!TextUtils.isEmpty(imageHandwritingPagerGroup.getStuAnswerStrokes())) {
                            viewSparseArray.put(imageHandwritingPagerGroup.getIndex(), views);
                        }
                    } else {
                        viewSparseArray.put(imageHandwritingPagerGroup.getIndex(), views);
                    }
                }
                Log.d(TAG, "onResourceReady: 生成截图，转换webp");
                // An empty array means no page qualified, so the student is asked to finish at
                // least one item and the presenter is not called.
                if (viewSparseArray.size() == 0) {
                    Log.d(TAG, "onResourceReady:" + "请至少完成一题");
                    ToastUtils.showShort("请至少完成一题！");
                    hideProgress();
                } else {
                    presenter.shotScreen(viewSparseArray);
                }
            }, 300);
        }
    }

    @Override
    public void saveLocalTempAnswer() {
        // Drafts are saved only for the student's own answer while answering; for example state 2
        // with editing off saves nothing.
        if (!mIsMyAnswer || !isAnswering()) return;

        SimpleTempAnswerBean simpleTempAnswerBean = new SimpleTempAnswerBean();
        simpleTempAnswerBean.setIsOnLine(1);
        HashMap<Integer, String> hashMap = new HashMap<>();
        if (mExtViewPager == null) return;
        int size = mExtViewPager.getChildCount();
        for (int i = 0; i < size; i++) {
            ImageHandwritingPagerGroup imageHandwritingPagerGroup = mHandWritingViewPagerAdapter.getHandwritingViewPagerGroup(i);
            HandWritingView handWritingView = imageHandwritingPagerGroup.getStuAnswerHandWriting();
            Log.d(TAG, "phoenix saveLocalTempAnswer: " + handWritingView.getStrokes());
            // Strokes go to a file whose path depends on the task id and page index, and the map
            // records that path rather than the strokes themselves.
            String strokes = FilePathUtil.getTempHandWritingAnswerFileRoot(mTaskId, imageHandwritingPagerGroup.getIndex());
            FileUtil.writeFile(strokes, handWritingView.getStrokes(), false);
            hashMap.put(imageHandwritingPagerGroup.getIndex(), strokes);
        }

        simpleTempAnswerBean.setHandWritingMap(hashMap);
        // The map of page index to file path is stored as the local temp answer for this task.
        StudentAnswerSheetDaoHelper.getInstance().insertMyLocalTempAnswer(mTaskId, simpleTempAnswerBean);
    }

    private boolean isAnswering() {
        // Editing overrides the state; otherwise only states 1 and 4 allow writing.
        return mIsEditing || mAnswerState == 1 || mAnswerState == 4;
    }

    @Override
    public void submitAnswer(List<SubmitAnswerReqBean.StuAnswer> list) {
        // Presenter callback after the screenshots are made; hides the progress from
        // getAnswerShots and passes the list to the host.
        hideProgress();
        if (mInteractionObserver != null) {
            mInteractionObserver.submitAnswerScreenShot(true, list);
        }
    }

    @Override
    public boolean checkAnswerIsEmpty() {
        // Returns false at the first page with a non-empty stroke string; with no pages at all it
        // returns true.
        int childCount = mExtViewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageHandwritingPagerGroup imageHandwritingPagerGroup = mHandWritingViewPagerAdapter.getHandwritingViewPagerGroup(i);
            if (!TextUtils.isEmpty(imageHandwritingPagerGroup.getStuAnswerStrokes())) {
                return false;
            }

        }
        return true;
    }

    @Override
    public void setNewStuAnswerData(String taskId, int stuId, boolean isEditing) {
        mTaskId = taskId;
        mStuId = stuId;
        mIsEditing = isEditing;
        // A student id of 0 or equal to the signed-in id selects the own-answer query; any other
        // id loads that student's sheet.
        mIsMyAnswer = mStuId == 0 || StudentClassRoomConfig.getInstance().getStudentId() == mStuId;
        SimpleStuAnswersBean simpleStuAnswersBean;
        if (mIsMyAnswer) {
            simpleStuAnswersBean = StudentAnswerSheetDaoHelper.getInstance().queryMyAnswer(mTaskId);
        } else {
            simpleStuAnswersBean = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
        }
        // With no sheet, answers and temp answer are cleared and finalState 0 hides the comment
        // icon.
        if (simpleStuAnswersBean != null) {
            mAnswerInfoBeans = simpleStuAnswersBean.getAnswers();
            setFinalComment(simpleStuAnswersBean.getFinalScore());
            mMyNewestTempAnswer = getMyNewestTempAnswer(simpleStuAnswersBean.getTempAnswers());
        } else {
            mAnswerInfoBeans = null;
            setFinalComment(0);
            mMyNewestTempAnswer = null;
        }
        // A null material entity keeps the previously loaded image list.
        if (mMaterialInfoEntity != null) {
            mImageInfoList = mMaterialInfoEntity.getImages();
        }
        // Before the view exists mRootView is null and nothing is built; initView calls this
        // method again once it is.
        if (mRootView != null) {
            mRootView.postDelayed(() -> {
                // The pager is rebuilt before the edit state is applied, so the permission is set
                // on the new page groups.
                this.initViewPager();
                this.changeEditState(mIsEditing);
            }, 100);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the observer; otherwise attaching throws and the fragment cannot
        // be used.
        if (context instanceof ISimpleFragmentInteractionObserver) {
            mInteractionObserver = (ISimpleFragmentInteractionObserver) context;
        } else {
            throw new RuntimeException(context.toString() + "宿主activity必须继承 OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttached() {
        // Forwards the adapter's attach notification to the host.
        if (mInteractionObserver != null) {
            mInteractionObserver.attachedOnActivity();
        }
    }


    @Override
    public void changeEditState(boolean isEditing) {
        mIsEditing = isEditing;
        if (mExtViewPager == null) {
            return;
        }
        try {
            int childCount = mExtViewPager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Each pager child is cast to a page group; an exception here is printed and the
                // remaining pages keep their old permission.
                ImageHandwritingPagerGroup imageHandwritingPagerGroup = (ImageHandwritingPagerGroup) mExtViewPager.getChildAt(i);
                // Same rule as isAnswering, but with the passed flag in place of the stored one.
                imageHandwritingPagerGroup.setWritableHandwritingCanDraw(isEditing || mAnswerState == 1 || mAnswerState == 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepareTempAnswerBean() {
        // Writes the same per-page stroke files as saveLocalTempAnswer, with no own-answer or
        // state check, and hands the paths in child order to the presenter, which reports back
        // through uploadHandWritingFileSuccess.
        if (mExtViewPager == null) return;
        int size = mExtViewPager.getChildCount();
        List<String> handwritingFiles = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ImageHandwritingPagerGroup imageHandwritingPagerGroup = mHandWritingViewPagerAdapter.getHandwritingViewPagerGroup(i);
            HandWritingView handWritingView = imageHandwritingPagerGroup.getStuAnswerHandWriting();
            String strokes = FilePathUtil.getTempHandWritingAnswerFileRoot(mTaskId, imageHandwritingPagerGroup.getIndex());
            FileUtil.writeFile(strokes, handWritingView.getStrokes(), false);
            handwritingFiles.add(strokes);
        }
        presenter.uploadHandWritingFile(handwritingFiles);
    }

    @Override
    public void setNewImageData(MaterialInfoEntity materialInfoEntity) {

        // A null entity is stored but triggers no rebuild, so the images on screen stay as they
        // were.
        mMaterialInfoEntity = materialInfoEntity;

        if (mMaterialInfoEntity != null) {
            ToastUtils.showShort("老师更新了题干!");
            // Reloads with the current task, student and edit flag so the pager picks up the new
            // images.
            setNewStuAnswerData(mTaskId, mStuId, mIsEditing);
        }
    }


    @Override
    public void uploadHandWritingFileSuccess(List<String> uploadFailFileNames) {
        // Names are keyed by 1-based position: ["a", "b"] becomes {1: "a", 2: "b"}.
        Map<Integer, String> uploadUniqueKeyList = new HashMap<>();
        for (int i = 0; i < uploadFailFileNames.size(); i++) {
            uploadUniqueKeyList.put(i + 1, uploadFailFileNames.get(i));
        }
        mInteractionObserver.prepareMyTempAnswerSuccess(new SaveTempAnswerReqBean(mTaskId, uploadUniqueKeyList));
    }

    @Override
    public boolean isRequestIntercept(boolean slideToNext) {
        // Returns true while the pager can still move in the fling direction; with 3 pages and
        // current item 1 both directions return true, and at item 2 a next-page fling returns
        // false.
        int size = mExtViewPager.getChildCount();
        if (slideToNext) {// 滑动到下一页
            return mExtViewPager.getCurrentItem() != size - 1;
        } else {// 滑动上一页
            return mExtViewPager.getCurrentItem() != 0;
        }
    }

    private void initViewPager() {
        // Without a context the fragment is detached and no adapter is built.
        if (getContext() == null) {
            return;
        }
        Log.d("yuanjj", "initViewPager: mRootViewWidth=" + mRootViewWidth + " mRootViewHeight=" + mRootViewHeight);
        int size;
        // 查看别人作业
        if (mStuId != 0 && StudentClassRoomConfig.getInstance().getStudentId() != mStuId) {
            mHandWritingViewPagerAdapter = new HandWritingViewPagerAdapter(getContext(), mAnswerInfoBeans, mRootViewWidth, mRootViewHeight);
            size = mAnswerInfoBeans == null ? 0 : mAnswerInfoBeans.size();
        } else {
            // 查看自己作业
            if (mImageInfoList != null) {
                size = mImageInfoList.size();
            } else {
                if (mAnswerInfoBeans == null) {
                    return;
                }
                size = mAnswerInfoBeans.size();
            }
            // States other than 0 and 1 also pass the submitted answers to the adapter; states 0
            // and 1 build the pages only from stored material details and the temp answer.
            if (mAnswerState != 0 && mAnswerState != 1) {
                mHandWritingViewPagerAdapter = new HandWritingViewPagerAdapter(getContext(), mAnswerState, MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId), mMyNewestTempAnswer, mAnswerInfoBeans, mRootViewWidth, mRootViewHeight, this);
            } else {
                mHandWritingViewPagerAdapter = new HandWritingViewPagerAdapter(getContext(), mAnswerState, MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId), mMyNewestTempAnswer, mRootViewWidth, mRootViewHeight, this);
            }
        }

        mExtViewPager.setAdapter(mHandWritingViewPagerAdapter);
        // An offscreen limit equal to the page count keeps every page alive, which the child loops
        // in this fragment rely on.
        mExtViewPager.setOffscreenPageLimit(size);
        mExtViewPager.setCurrentItem(0);
        mIndicatorView.setSelectedIndex(0);
        mExtViewPager.addOnPageChangeListener(this);
        // A single page hides the indicator while keeping its space; any other count shows it with
        // that total.
        if (size == 1) {
            mIndicatorView.setVisibility(View.INVISIBLE);
        } else {
            mIndicatorView.setVisibility(View.VISIBLE);
            mIndicatorView.setTotalCount(size);
        }
        try {
            // 300 ms after the build, the current page's handwriting view goes to the host so its
            // tools match the first page.
            mExtViewPager.postDelayed(() -> {
                ImageHandwritingPagerGroup imageHandwritingPagerGroup = mHandWritingViewPagerAdapter.getHandwritingViewPagerGroup(mExtViewPager.getCurrentItem());
                if (imageHandwritingPagerGroup != null && mInteractionObserver != null) {
                    mInteractionObserver.resetHandWritingToolsView(imageHandwritingPagerGroup.getStuAnswerHandWriting());

                }
            }, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private SimpleTempAnswerBean getMyNewestTempAnswer(List<SimpleTempAnswerBean> tempAnswers) {
        // Returns the first temp answer in list order whose isOnLine is 1; an empty or null list,
        // or no match, gives null.
        if (tempAnswers != null && tempAnswers.size() > 0) {
            for (SimpleTempAnswerBean simpleTempAnswerBean : tempAnswers) {
                if (simpleTempAnswerBean.getIsOnLine() == 1) {
                    return simpleTempAnswerBean;
                }
            }
        }
        return null;
    }

    @Override
    public StudentImagePresenter initPresenter() {
        return new StudentImagePresenter();
    }

    @Override
    public void onDetach() {
        // Releases the player and drops the host, so later null-checked host calls are skipped.
        super.onDetach();
        if (mPlayManager != null) {
            mPlayManager.clear();
        }
        mInteractionObserver = null;
    }


    @Override
    public void onItemClick(int position, ImageRecordReqBean.ImageSmallClassInfo bean) {
        // Plays the tapped record with no extra callback.
        mPlayManager.playRecord(position, bean, null);
    }

    @Override
    public void onItemLongClick(int position, ImageRecordReqBean.ImageSmallClassInfo bean) {

    }

    @Override
    public void onMsgEvent(String event, Object obj) {
        super.onMsgEvent(event, obj);
        try {
            // Each event carries a different object type; a wrong cast, or a null mTaskId on the
            // equals calls, lands in the catch and is only logged.
            switch (event) {
                case "action_socket_tea_open_modify":
                    String taskId = (String) obj;
                    // The task id event moves this fragment into state 4 only when it matches the
                    // displayed task.
                    if (mTaskId.equals(taskId)) {
                        mAnswerState = 4;
                    }
                    break;
                case "action_student_start_modify":
                    // In state 4 the current strokes are saved as a local draft before the state
                    // changes.
                    if (mAnswerState == 4) {
                        saveLocalTempAnswer();
                    }
                    fanStateTransition((boolean) obj);
                    break;
                case "action_student_submit_success":
                    mAnswerState = 2;
                    break;
                case "action_student_modify_success":
                    mAnswerState = 5;
                    break;
                case "action_reply_file_all_download_success":
                    // Saves the current draft first, then reloads only when the downloaded files
                    // belong to this task and the student's own answer.
                    saveLocalTempAnswer();
                    DownloadReplyFileSuccessBean bean = (DownloadReplyFileSuccessBean) obj;
                    if (mTaskId != null && mTaskId.equals(bean.getTaskId()) && mIsMyAnswer) {
                        Log.d(TAG, "onMsgEvent: 老师给学生" + mStuId + "的批改笔迹下载成功，去更新批改笔迹吧");
                        setNewStuAnswerData(mTaskId, mStuId, mIsEditing);
                    }
                    break;
                case "action_socket_tea_close_final_comment2":
                    FinalCommentChannelBean finalCommentChannelBean = (FinalCommentChannelBean) obj;
                    if (mTaskId.equals(finalCommentChannelBean.getTaskId())) {
                        // Only a closing message for this task hides the final-comment icon; an
                        // open message changes nothing.
                        if (!finalCommentChannelBean.isOpen()) {
                            setFinalComment(0);
                        }
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("xhhyj", e.getMessage());
        }
    }

    private void fanStateTransition(boolean isPump) {
        // Editing always ends; with false the state becomes 4 and the pager is rebuilt with
        // editing off, while with true only the flag changes and page permissions stay until the
        // next changeEditState.
        mIsEditing = false;
        if (!isPump) {
            mAnswerState = 4;
            setNewStuAnswerData(mTaskId, mStuId, false);
        }
    }

    private void setFinalComment(int finalState) {
        int icon = 0;
        // Values 1, 2 and 3 pick an icon; any other value, 0 included, leaves icon at 0.
        switch (finalState) {
            case 1:
                icon = R.drawable.simple_icon_single_correct_comment_none_normal;
                break;
            case 2:
                icon = R.drawable.simple_icon_single_correct_comment_part_normal;
                break;
            case 3:
                icon = R.drawable.simple_icon_single_correct_comment_all_normal;
                break;
        }
        if (mIvFinalComment != null) {
            // Icon 0 hides the view with GONE, so it takes no layout space; before initView the
            // view is null and nothing happens.
            if (icon == 0) {
                mIvFinalComment.setVisibility(View.GONE);
            } else {
                mIvFinalComment.setVisibility(View.VISIBLE);
                mIvFinalComment.setImageResource(icon);
            }
        }

    }
}
