/*
 * Shows one student's answers to a short-answer sheet as a vertical list of
 * SimpleKeyboardItemGroup views, one per question index, built from the local answer-sheet
 * database. setNewStuAnswerData reads the stored answers, the sheet and (for my own answers) the
 * temp answer, then rebuilds the list and the final-score view. makeThumbnail snapshots the list
 * and hands the image path plus the typed text to the host observer, while saveLocalTempAnswer
 * writes the typed text back as a temp answer. onMsgEvent updates the shared state (answer state,
 * score switch, temp answer) and triggers saves or reloads. The host must implement
 * ISimpleFragmentInteractionObserver, and swiping casts it to SimpleStudentAnswerActivity.
 */
package com.xh.simple.stu.ui.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.SimpleTempAnswerBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.comm.bean.DownloadReplyFileSuccessBean;
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean;
import com.xh.comm.bean.channel.FinalScoreChannelBean;
import com.xh.comm.manager.SaveThumbAndUploadManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.simple.comm.ui.BaseSimpleFragment;
import com.xh.simple.comm.weiget.GestureRelativeLayout;
import com.xh.simple.comm.weiget.SimpleKeyboardItemGroup;
import com.xh.simple.stu.observer.ISimpleFragmentInteractionObserver;
import com.xh.simple.stu.presenter.impl.SimpleKeyboardPresenter;
import com.xh.simple.stu.ui.ISimpleKeyboardView;
import com.xh.simple.tea.weiget.StudentScorePreviewView;
import com.xh.simple_module.R;
import com.xh.stu.bean.request.SubmitAnswersReqBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简单模式  作答键盘部分fragment
 */
public class SimpleKeyboardFragment
        extends BaseSimpleFragment<ISimpleKeyboardView, SimpleKeyboardPresenter>
        implements ISimpleKeyboardView {

    private static final String                   TAG = "SimpleKeyboardFragment";
    /**
     * Read from the "taskId" argument; every database query here and the task filter in onMsgEvent
     * use this field, not the taskId parameter of setNewStuAnswerData.
     */
    private              String                   mTaskId;
    private              LinearLayout             mLlSimpleTopicKeyboard;
    /**
     * Set in onAttach and cleared in onDetach, so each use is null-checked.
     */
    private              ISimpleFragmentInteractionObserver mInteractionObserver;

    /**
     * Stored answers of the shown student, sorted by url index before items are built; null when
     * nothing is stored.
     */
    private List<SimpleAnswerInfoBean> mAnswerInfoBeanList;

    /**
     * Id of the student being shown; equal to the classroom config's own id when the answers are
     * mine.
     */
    private int  mStuId;
    /**
     * States 1 and 4 count as answering (see isAnswering); onMsgEvent sets 2 after submit and 5
     * after modify, and state 1 always builds blank items.
     */
    private int  mAnswerState;
    private boolean mIsMyAnswer;//是否是我的作答
    //判断当前是否可以左右切换学生作答
    private boolean mIsCanFling;

    //本地缓存我的临时作答
    private SimpleTempAnswerBean mMyNewestTempAnswer;
    /**
     * Visible only when the final score is switched on, the student is not answering and the score
     * is above zero.
     */
    private StudentScorePreviewView mIvFinalScore;
    /**
     * Loaded from the answer sheet bean and later overwritten by the teacher's open/close socket
     * message.
     */
    private boolean mIsScoreStart;
    private GestureRelativeLayout mGestureRelativeLayout;
    /**
     * Written inside the task's call() and read in onResult.
     */
    private SimpleStuAnswersBean  mStuAnswersBean;

    @Override
    public int layoutId() {
        return R.layout.fragment_simple_topic_keyboard;
    }


    @Override
    protected void getBundleData() {
        // Also notifies the observer stored by onAttach; if it is still null the notification is
        // skipped.
        HLog.d(TAG, "getBundleData: ");
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTaskId = bundle.getString("taskId");
            mIsCanFling = bundle.getBoolean("simple_is_can_fling");
        }
        if (null != mInteractionObserver) {
            mInteractionObserver.onAttachActivity();
        }
    }

    /**
     * Lets the host turn swiping on or off after creation, replacing the bundle value.
     */
    @Override
    public void setIsCanFling(boolean isCanFling) {
        this.mIsCanFling = isCanFling;
    }

    @Override
    public void initView() {
        //捕捉滑动手势的布局
        mGestureRelativeLayout = mRootView.findViewById(R.id.rl_content_simple_keyboard);
        mLlSimpleTopicKeyboard = mRootView.findViewById(R.id.ll_simple_topic_keyboard);
        mIvFinalScore = mRootView.findViewById(R.id.cssv_simple_keyboard_score);

        // A horizontal finger fling asks the host activity to switch to a neighbouring student's
        // answer.
        mGestureRelativeLayout.setGestureListener(new GestureRelativeLayout
                                                          .ISimpleGestureListener() {

            @Override
            public boolean onFling(MotionEvent preMotionEvent,
                                   MotionEvent currentMotionEvent,
                                   float velocityX,
                                   float velocityY) {

                //当前可以左右切换学生答案
                if (!mIsCanFling) {
                    return false;
                }

                // Flings arriving too soon after the previous one are ignored and not consumed.
                if (QuickClickCheckHelper.getInstance()
                        .interceptMiddleQuickClickEvent()) {
                    return false;
                }
                //单指滑动手势
                if (preMotionEvent.getToolType(0) == 1 && currentMotionEvent.getToolType(0) == 1) {
                    //滑动距离与速度均大于阈值
                    if (Math.abs(currentMotionEvent.getX() - preMotionEvent.getX()) > GestureRelativeLayout.MIN_MOVE_INSTANCE &&
                        Math.abs(velocityX) > GestureRelativeLayout.SPEED_MIN) {
                        // velocityX <= 0 (a leftward swipe) passes true; for example velocityX
                        // -1200 gives true and +900 gives false.
                        if (getActivity() != null) {
                            ((SimpleStudentAnswerActivity) getActivity()).changeStudentAnswer(velocityX <= 0);
                        }
                    }

                    // Any finger fling is consumed here, even one below the distance or speed
                    // threshold.
                    return true;
                }
                // Tool type 1 is MotionEvent.TOOL_TYPE_FINGER; flings from other tools such as a
                // stylus are not consumed.
                return false;
            }

        });

        // Adjust-resize lets the soft keyboard shrink the window instead of covering the input
        // items.
        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


    }

    @Override
    public SimpleKeyboardPresenter initPresenter() {
        return new SimpleKeyboardPresenter();
    }

    /**
     * isFirst is not forwarded; each call starts with makeThumbnail(true), which allows one retry.
     */
    @Override
    public void getAnswerShots(boolean delayed, boolean isFirst) {
        if (null != mLlSimpleTopicKeyboard) {
            if (delayed) {
                // The snapshot is posted 500 ms later on the list's own message queue.
                mLlSimpleTopicKeyboard.postDelayed(() -> {
                    makeThumbnail(true);
                }, 500);
            }
            else {
                makeThumbnail(true);
            }

        }
    }

    /**
     * Collects each item's index and text, snapshots the list, and passes the image path with type
     * 1 to the observer. A first failure retries once after 1000 ms with isFirst false; a second
     * failure hides the progress dialog and toasts the error.
     */
    private void makeThumbnail(boolean isFirst) {
        List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> answers = new ArrayList<>();
        if (null != mLlSimpleTopicKeyboard) {
            int               childCount = mLlSimpleTopicKeyboard.getChildCount();
            SimpleKeyboardItemGroup child;
            for (int i = 0; i < childCount; i++) {
                // The cast holds because children are added only by addSimpleKeyboardItemGroup.
                child = (SimpleKeyboardItemGroup) mLlSimpleTopicKeyboard.getChildAt(i);
                // The answers list is captured by the success callback, so the texts are those
                // read before the snapshot started.
                answers.add(new SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer("", child.getIndex(), "", child.getTextAnswer()));
            }
            SaveThumbAndUploadManager.getInstance()
                    .executeThumbnail(mLlSimpleTopicKeyboard, true, new SaveThumbAndUploadManager.ISaveThumbAndUploadResultObserver() {

                        @Override
                        public void onExecuteSuccess(String compressImgPath) {
                            if (null != mInteractionObserver) {
                                mInteractionObserver.submitAnswerScreenShot(1, compressImgPath, answers);
                            }
                        }

                        @Override
                        public void onExecuteFail(int errorCode, String errorMsg) {
                            if (isFirst) {//当前是第一次作答截图，延时后再次做截图
                                ViewHandler.runOnMainDelayed(() -> {
                                    //再次做一遍截图并提交
                                    makeThumbnail(false);
                                }, 1000);
                            }
                            else {
                                //关闭等待框，提示截图失败
                                CommonDialogHelper.getInstance()
                                        .hideProgress();
                                ToastUtils.showShort(errorMsg);
                            }
                        }

                    });
        }

    }

    //检测作答输入是否全部为空，如果是空的，不允许提交
    @Override
    public boolean checkAnswerIsEmpty() {
        // Returns true when every item's text is empty; with no items, 0 == 0 also returns true.
        // Example: 3 items with one filled gives emptySize 2, so false.
        int child = mLlSimpleTopicKeyboard.getChildCount();
        int emptySize = 0;
        for (int i = 0; i < child; i++) {

            if (TextUtils.isEmpty(((SimpleKeyboardItemGroup) mLlSimpleTopicKeyboard.getChildAt(i))
                                          .getTextAnswer())) {
                emptySize++;
            }
        }
        return emptySize == child;
    }


    @Override
    public void setNewStuAnswerData(final String taskId,
                                    final int stuId,
                                    int answerState,
                                    boolean hasReplay) {
        // Student and state are set before the query starts, so onResult and setFinalScore see the
        // new values.
        this.mStuId = stuId;
        this.mAnswerState = answerState;
        mIsMyAnswer = StudentClassRoomConfig.getInstance()
                              .getStudentId() == mStuId;
        // call() does the database reads; onResult rebuilds the views from what call() stored.
        new AbstractRxAsyncTask<String>() {

            // Stays 0 when no sheet bean is found, so the blank-item branch then adds nothing.
            private int mAnswerNum;

            @Override
            protected String call() {
                mStuAnswersBean = StudentAnswerSheetDaoHelper.getInstance()
                        .querySingleStuAnswer(mTaskId, mStuId);
                // A temp answer is loaded only for my own answer; other students get none.
                if (mIsMyAnswer) {
                    mMyNewestTempAnswer = StudentAnswerSheetDaoHelper.getInstance()
                            .queryMyLocalTempAnswer(mTaskId);
                } else {
                    mMyNewestTempAnswer = null;
                }
                ShortAnswerSheetBean answerSheetBean = StudentAnswerSheetDaoHelper.getInstance()
                        .queryAnswersSheetBean(mTaskId);
                if (null != answerSheetBean) {
                    mAnswerNum = answerSheetBean.getNum();
                    mIsScoreStart = answerSheetBean.getFinalScoreStart();

                }
                // The returned string is not used by onResult.
                return "";
            }

            @Override
            protected void onResult(String s) {
                if (mStuAnswersBean != null) {
                    mAnswerInfoBeanList = mStuAnswersBean.getAnswers();
                    // Uses mIsScoreStart as just read from the sheet bean.
                    setFinalScore(mStuAnswersBean.getFinalScore());

                }
                else {
                    mAnswerInfoBeanList = null;
                    setFinalScore(0);
                }
                // Clearing first keeps repeated loads from appending duplicate items.
                mLlSimpleTopicKeyboard.removeAllViews();


                //如果没有批改笔迹或者没有提交过作答url，那么不需要加载批改笔迹
                if ((mAnswerState == 1)
                    || mAnswerInfoBeanList == null) {
                    // Blank items are numbered from 1; for example num 3 gives indexes 1, 2, 3,
                    // each prefilled from the temp answer if one exists.
                    for (int i = 0; i < mAnswerNum; i++) {
                        addSimpleKeyboardItemGroup(mIsMyAnswer, i + 1, null);
                    }
                }
                else {

                    //对列表按简图Index排序
                    Collections.sort(mAnswerInfoBeanList, (bean1, bean2) -> (bean1.getUrlIndex() - bean2.getUrlIndex()));

                    //动态加载批改笔迹
                    for (SimpleAnswerInfoBean infoBean : mAnswerInfoBeanList) {
                        addSimpleKeyboardItemGroup(mIsMyAnswer, infoBean.getUrlIndex(), infoBean.getAnswers());
                    }

                }

                if (null != mInteractionObserver) {
                    mInteractionObserver.onDataLoaded();
                }
            }
        }.execute();

    }

    //动态添加View
    private void addSimpleKeyboardItemGroup(boolean isMyAnswer, int index, List<SimpleAnswerUrlBean> urlBeans) {
        // When the fragment has no context the item is skipped without error.
        if (getContext() != null){
            SimpleKeyboardItemGroup itemGroup = new SimpleKeyboardItemGroup(getContext(), null);

            //集合中最后一部分以文本形式作答的学生答案内容
            itemGroup.setContent(isMyAnswer, mAnswerState, index, urlBeans, getTempAnswer(index));

            // Items stack full width with the margin from getItemLayoutParams.
            mLlSimpleTopicKeyboard.addView(itemGroup, getItemLayoutParams());
        }
    }

    /**
     * brief: 获取我的临时作答，只限于我的作答
     */
    private String getTempAnswer(int index) {
        // Returns "" when there is no temp answer or no map, but null when the map lacks this
        // index.
        if (null != mMyNewestTempAnswer) {
            Map<Integer, String> handWritingMap = mMyNewestTempAnswer.getHandWritingMap();
            if (null != handWritingMap) {
                return handWritingMap.get(index);
            }
        }
        return "";
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // A host that does not implement the observer interface stops attachment with a
        // RuntimeException.
        if (context instanceof ISimpleFragmentInteractionObserver) {
            mInteractionObserver = (ISimpleFragmentInteractionObserver) context;
        }
        else {
            throw new RuntimeException(context.toString() + "宿主activity必须继承 OnFragmentInteractionListener");
        }
    }

    private LinearLayout.LayoutParams getItemLayoutParams() {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 20dp bottom margin separates consecutive items.
        params.bottomMargin = Utils.getDimension(R.dimen.dp_20);
        return params;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the observer and gesture listener stops callbacks from reaching a detached
        // fragment.
        mInteractionObserver = null;
        if (null != mGestureRelativeLayout) {
            mGestureRelativeLayout.clearGestureListener();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches from the singleton thumbnail manager when the fragment is destroyed.
        SaveThumbAndUploadManager.getInstance()
                .removeObserver();
    }

    @Override
    public void saveLocalTempAnswer() {
        //只能保存我的临时作答
        if (!mIsMyAnswer) {
            return;
        }
        // Only answering states 1 and 4 are saved.
        if (!isAnswering()) {
            return;
        }

        SimpleTempAnswerBean myTempAnswer = new SimpleTempAnswerBean();

        // Marked as online before saving.
        myTempAnswer.setIsOnLine(1);

        Map<Integer, String> handWritingMap = new HashMap<>();

        if (null != mLlSimpleTopicKeyboard) {

            int               child = mLlSimpleTopicKeyboard.getChildCount();
            SimpleKeyboardItemGroup childAt;
            for (int i = 0; i < child; i++) {
                childAt = (SimpleKeyboardItemGroup) mLlSimpleTopicKeyboard.getChildAt(i);
                // Keyed by item index; a repeated index would keep the last item's text.
                handWritingMap.put(childAt.getIndex(), childAt.getTextAnswer());
            }
            // Saving runs only when the list view exists.
            myTempAnswer.setHandWritingMap(handWritingMap);
            //将我的临时作答缓存到本地
            StudentAnswerSheetDaoHelper.getInstance()
                    .insertMyLocalTempAnswer(mTaskId, myTempAnswer);

        }
    }

    /**
     * Exceptions from the score view are caught and printed.
     */
    private void setFinalScore(int finalScore) {
        try {
            if (mIsScoreStart) {
                if (isAnswering()) {//正在作答，就不显示分数
                    mIvFinalScore.setVisibility(View.GONE);
                }
                else {
                    mIvFinalScore.setScoreText(finalScore);
                    // A score of 0 hides the view; for example 85 is shown.
                    mIvFinalScore.setVisibility(finalScore > 0 ? View.VISIBLE : View.GONE);

                }

            }
            else {
                mIvFinalScore.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMsgEvent(String msgName, Object data) {
        super.onMsgEvent(msgName, data);
        try {
            // data is cast per message; a wrong type throws ClassCastException, caught by the
            // outer try.
            switch (msgName) {
                //教师是否开启了最终得分
                case "action_socket_tea_open_or_close_final_score":
                    FinalScoreChannelBean finalScoreChannelBean = (FinalScoreChannelBean) data;
                    if (TextUtils.equals(mTaskId, finalScoreChannelBean.getTaskId())) {
                        mIsScoreStart = finalScoreChannelBean.isOpen();
                        // Passing 0 leaves the view hidden in every branch until the next data
                        // load sets the real score.
                        setFinalScore(0);
                    }
                    break;
                case "action_student_start_modify":
                    // Saves first, which only happens if the state is already 1 or 4; unless data
                    // is true, the list then reloads in state 4, which counts as answering.
                    saveLocalTempAnswer();
                    boolean isErrorEnter = (boolean) data;//是否直接进入了可以修改的状态
                    if (!isErrorEnter) {
                        setNewStuAnswerData(mTaskId, mStuId, 4, false);
                    }
                    break;
                case "action_student_submit_success":
                    //提交成功
                    mMyNewestTempAnswer = null;
                    // Clearing the temp answer makes later reloads give "" for each item's temp
                    // text.
                    mAnswerState = 2;
                    break;
                case "action_student_modify_success":
                    //修改成功
                    mMyNewestTempAnswer = null;
                    mAnswerState = 5;
                    break;
                case "action_socket_tea_correct_answer":
                    CorrectedAnswerChannelBean answerChannelBean = (CorrectedAnswerChannelBean) data;
                    if (TextUtils.equals(mTaskId, answerChannelBean.getTaskId())) {
                        //保存本地临时作答
                        saveLocalTempAnswer();
                    }
                    break;
                //是否下载完成
                case "action_reply_file_all_download_success":
                    HLog.d(TAG, "onMsgEvent: 下载完成");
                    // Saves before the task check, so any task's download triggers a save.
                    saveLocalTempAnswer();
                    DownloadReplyFileSuccessBean successBean = (DownloadReplyFileSuccessBean) data;
                    if (TextUtils.equals(mTaskId, successBean.getTaskId())) {
                        List<Integer> stuIds = successBean.getStuIds();
                        HLog.d(TAG, "onMsgEvent: 下载完成 mStuId=" + mStuId + " stuIds=" + stuIds);
                        if (stuIds != null && stuIds.contains(mStuId)) {
                            HLog.d(TAG, "onMsgEvent: 老师给学生" + mStuId + "的批改笔迹下载成功，去更新批改笔迹吧");
                            // Reloads only when the finished downloads include the student being
                            // shown, keeping the current state.
                            setNewStuAnswerData(mTaskId, mStuId, mAnswerState, false);
                        }
                    }

                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //判断该学生是否正在答题
    private boolean isAnswering() {
        // 1 and 4 are the only states treated as answering; every other value hides input-related
        // behaviour.
        return (mAnswerState == 1
                || mAnswerState == 4);
    }
}
