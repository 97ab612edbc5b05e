/*
 * Shows one student's keyboard-typed short answers as a column of SimpleKeyboardItemGroup rows and
 * keeps that column in step with the answer state. The task id, answer count, state and watched
 * student come from the bundle. initView then calls setNewStuAnswerData, which clears the rows and
 * rebuilds them from StudentAnswerSheetDaoHelper records. When the answer is the student's own and
 * the state is 1 or 4, rows are prefilled from the first online temp answer. Message events change
 * mAnswerState, save typed text through saveLocalTempAnswer and trigger rebuilds. The host must
 * implement ISimpleFragmentInteractionObserver, and a horizontal fling casts the host to
 * SimpleAnswerActivity.
 */
package com.xh.stu.simpletopic.ui.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.SimpleTempAnswerBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.comm.bean.DownloadReplyFileSuccessBean;
import com.xh.comm.bean.channel.FinalCommentChannelBean;
import com.xh.comm.weiget.GestureRelativeLayout;
import com.xh.common.base.BaseFragment;
import com.xh.common.util.Utils;
import com.xh.stu.bean.request.SubmitAnswerReqBean;
import com.xh.stu.observer.ISimpleFragmentInteractionObserver;
import com.xh.stu.simpletopic.presenter.impl.SimpleKeyboardPresenter;
import com.xh.stu.simpletopic.ui.ISimpleKeyboardView;
import com.xh.stu.weiget.SimpleKeyboardItemGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleKeyboardFragment extends
        BaseFragment<ISimpleKeyboardView, SimpleKeyboardPresenter> implements ISimpleKeyboardView {
    /**
     * Set in onAttach and cleared in onDetach, so every use checks it for null.
     */
    private ISimpleFragmentInteractionObserver mInteractionObserver;
    private static final String TAG = "SimpleTopicKeyboardFrag";
    private LinearLayout mLlSimpleTopicKeyboard;
    private List<SimpleAnswerInfoBean> mAnswerInfoBeanList;
    /**
     * Number of blank rows built when the state is 1 or no stored answers exist; the rows are
     * numbered 1 to this value.
     */
    private int mAnswerNum;
    /**
     * The code treats 1 and 4 as answering states; events set it to 4 when modifying opens, 2 on
     * submit success and 5 on modify success.
     */
    private int mAnswerState;
    private String mTaskId;
    private ImageView mIvFinalComment;
    private GestureRelativeLayout mRlContent;
    private SimpleStuAnswersBean mStuAnswersBean;
    private boolean mIsMyAnswer;
    /**
     * 0 or the id from StudentClassRoomConfig means the rows show the current student's own
     * answer.
     */
    private int mStuId;
    private SimpleTempAnswerBean mMyNewestTempAnswer;//自己的最新暂存的一条答案

    @Override
    public int layoutId() {
        return R.layout.fragment_simple_topic_keyboard;
    }

    @Override
    protected void getBundleData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mAnswerInfoBeanList = arguments.getParcelableArrayList("answerUrlBeanList");
            mAnswerNum = arguments.getInt("simple_topic_answer_num");
            mTaskId = arguments.getString("taskId");
            mAnswerState = arguments.getInt("answer_state");
            // The default of 0 makes a missing key show the student's own answer.
            mStuId = arguments.getInt("to_be_watch_stu_id",0);
        }
    }

    @Override
    public void initView() {
        mRlContent = (GestureRelativeLayout) mRootView.findViewById(R.id.rl_content_simple_keyboard);
        mLlSimpleTopicKeyboard = (LinearLayout) mRootView.findViewById(R.id.ll_simple_topic_keyboard);
        mIvFinalComment = (ImageView) mRootView.findViewById(R.id.iv_simple_keyboard_final_comment);
        // Only onFling acts; the other callbacks return false or do nothing, so those gestures are
        // not consumed here.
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
                // A fling counts only if its start or end event came from a finger; other tool
                // types return false and are left to other handlers.
                if (!(e1.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER
                        || e2.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER)) {
                    return false;
                }

                //过滤小幅度滑动
                if (Math.abs(e2.getX() - e1.getX()) > 200 && Math.abs(velocityX) > 200) {
                    // Example: dx = 250 px and velocityX = 300 passes the check. A positive
                    // velocity (rightward swipe) calls changeStudentAnswer(false), and a leftward
                    // one calls changeStudentAnswer(true).
                    if (velocityX > 0) {
                        if (getActivity() != null) {
                            ((SimpleAnswerActivity) getActivity()).changeStudentAnswer(false);
                        }
                    } else {
                        if (getActivity() != null) {
                            ((SimpleAnswerActivity) getActivity()).changeStudentAnswer(true);
                        }
                    }

                }
                // Any finger fling is consumed, including one filtered out as too short, such as
                // dx = 150 px.
                return true;
            }

        });

        // Builds the rows only after the views above are found, because setNewStuAnswerData writes
        // to mLlSimpleTopicKeyboard and mIvFinalComment.
        setNewStuAnswerData(mTaskId, mStuId);

        if (mInteractionObserver != null) {
            mInteractionObserver.attachedOnActivity();
        }
    }

    @Override
    public SimpleKeyboardPresenter initPresenter() {
        return new SimpleKeyboardPresenter();
    }

    /**
     * Turns each row into a StuAnswer that carries its index and typed text, with empty strings in
     * the other two fields. The list goes to the observer with false; nothing is sent if the
     * container is missing.
     */
    public void getAnswerShots() {//截图
        if (mLlSimpleTopicKeyboard != null) {
            List<SubmitAnswerReqBean.StuAnswer> answers = new ArrayList<>();
            int childCount = mLlSimpleTopicKeyboard.getChildCount();
            for (int i = 0; i < childCount; i++) {
                SimpleKeyboardItemGroup child = (SimpleKeyboardItemGroup) mLlSimpleTopicKeyboard.getChildAt(i);
                SubmitAnswerReqBean.StuAnswer stuAnswer = new SubmitAnswerReqBean.StuAnswer("", child.getIndex(),
                        "", child.getTextAnswer());
                answers.add(stuAnswer);
            }

            if (mInteractionObserver != null) {
                mInteractionObserver.submitAnswerScreenShot(false, answers);
            }
        }
    }

    @Override
    public boolean checkAnswerIsEmpty() {
        // No null check here, so this must run after initView. With zero rows, 0 == 0 returns
        // true, so an empty sheet counts as empty.
        int childCount = mLlSimpleTopicKeyboard.getChildCount();
        int emptyNum = 0;
        for (int i = 0; i < childCount; i++) {
            SimpleKeyboardItemGroup child = (SimpleKeyboardItemGroup) mLlSimpleTopicKeyboard.getChildAt(i);
            if (TextUtils.isEmpty(child.getTextAnswer())) {
                emptyNum++;
            }
        }

        return emptyNum == childCount;
    }

    @Override
    public void setNewStuAnswerData(String newTaskId, int newStuId) {
        mTaskId = newTaskId;
        mStuId = newStuId;
        // Old rows are removed first, so switching students never mixes two students' rows.
        mLlSimpleTopicKeyboard.removeAllViews();
        // Example: if mStuId is 0, or equals the classroom student id, the sheet is treated as the
        // student's own and may be edited and prefilled.
        mIsMyAnswer = mStuId == 0 || StudentClassRoomConfig.getInstance().getStudentId() == mStuId;

        if(mIsMyAnswer){
            // Own answers come from queryMyAnswer. Only own answers load a temp answer; for others
            // it is nulled so no prefill leaks across students.
            mStuAnswersBean = StudentAnswerSheetDaoHelper.getInstance().queryMyAnswer(mTaskId);
            mMyNewestTempAnswer = getMyNewestTempAnswer(mTaskId);
        } else{
            mStuAnswersBean = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
            mMyNewestTempAnswer = null;
        }

        if (mStuAnswersBean != null) {
            // Stored answers replace the list from the bundle. When nothing is stored, the list is
            // cleared, so no earlier student's answers are kept.
            mAnswerInfoBeanList = mStuAnswersBean.getAnswers();
            // The stored final score picks the comment icon, and a missing record hides it through
            // level 0.
            setFinalComment(mStuAnswersBean.getFinalScore());
        } else {
            mAnswerInfoBeanList = null;
            setFinalComment(0);
        }

        // 作答中或没有答案时按题目数生成空白输入项
        if (mAnswerState == 1 || mAnswerInfoBeanList == null) {
            // In state 1 stored answers are ignored and every row starts from its temp text.
            // Example: mAnswerNum 3 builds rows 1, 2 and 3.
            for (int i = 0; i < mAnswerNum; i++) {
                addSimpleKeyboardItemGroup(false, i + 1, null);
            }
        } else {
            // Sorts the record's list in place by ascending index, so rows appear in question
            // order whatever order storage returned.
            Collections.sort(mAnswerInfoBeanList, (o1, o2) -> o1.getIndex() - o2.getIndex());
            for (SimpleAnswerInfoBean simpleAnswerInfoBean : mAnswerInfoBeanList) {
                // isLocal is true only for the student's own answers, and the row receives that
                // answer's stored URL beans.
                addSimpleKeyboardItemGroup(mIsMyAnswer, simpleAnswerInfoBean.getIndex(),
                        simpleAnswerInfoBean.getAnswers());
            }
        }
    }

    private void addSimpleKeyboardItemGroup(boolean isLocal, int index, List<SimpleAnswerUrlBean> answers) {
        // A detached fragment has no context, so the row is skipped silently and the column can
        // end up shorter than expected.
        if(getContext() == null){
            return;
        }
        SimpleKeyboardItemGroup simpleKeyboardItemGroup = new SimpleKeyboardItemGroup(getContext());
        // The temp text for this index is passed for every row. For other students it is ""
        // because mMyNewestTempAnswer is null.
        simpleKeyboardItemGroup.setContent(isLocal, mAnswerState, index, answers,getTempAnswer(index));
        mLlSimpleTopicKeyboard.addView(simpleKeyboardItemGroup, getItemLayoutParams());
    }

    /**
     * Returns "" when there is no temp answer or no map. When the map lacks this index it returns
     * null, as Map.get does.
     */
    private String getTempAnswer(int index) {
        if(mMyNewestTempAnswer != null){
            Map<Integer, String> handWritingMap = mMyNewestTempAnswer.getHandWritingMap();
            if(handWritingMap != null){
                return handWritingMap.get(index);
            }
        }
        return "";
    }

    private SimpleTempAnswerBean getMyNewestTempAnswer(String taskId) {
        // Temp answers are looked up only in states 1 and 4. The lookup uses querySingleStuAnswer
        // with the classroom student id, not queryMyAnswer.
        if(mAnswerState == 1 || mAnswerState == 4){
            int stuId = StudentClassRoomConfig.getInstance().getStudentId();

            SimpleStuAnswersBean simpleStuAnswersBean = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(taskId, stuId);
            if(simpleStuAnswersBean != null){
                List<SimpleTempAnswerBean> tempAnswers = simpleStuAnswersBean.getTempAnswers();
                if(tempAnswers != null && tempAnswers.size() > 0){
                    // Returns the first temp entry flagged online (isOnLine 1) in list order, and
                    // ignores any others.
                    for (SimpleTempAnswerBean tempBean: tempAnswers) {
                        if(tempBean.getIsOnLine() == 1){
                            return tempBean;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without the observer interface throws at once rather than failing
        // later on a null observer.
        if (context instanceof ISimpleFragmentInteractionObserver) {
            mInteractionObserver = (ISimpleFragmentInteractionObserver) context;
        } else {
            throw new RuntimeException(context.toString()
                    + "宿主activity必须继承 OnFragmentInteractionListener");
        }
    }

    private LinearLayout.LayoutParams getItemLayoutParams() {
        // Each row fills the width and wraps its height, with a bottom margin of dp_20 read
        // through the application context.
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = Utils.getContext().getResources()
                .getDimensionPixelSize(R.dimen.dp_20);
        return layoutParams;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mInteractionObserver = null;
    }

    private void setFinalComment(int level) {
        int resId;
        // Levels 1, 2 and 3 map to the three comment icons; 0 and any other value hide the image.
        switch (level) {
            case 1://全错
                resId = R.drawable.simple_icon_single_correct_comment_none_normal;
                break;
            case 2://半对
                resId = R.drawable.simple_icon_single_correct_comment_part_normal;
                break;
            case 3://全对
                resId = R.drawable.simple_icon_single_correct_comment_all_normal;
                break;
            case 0://非法数据
            default:
                resId = 0;
        }

        if (resId == 0) {
            mIvFinalComment.setVisibility(View.GONE);
        } else {
            mIvFinalComment.setVisibility(View.VISIBLE);
            mIvFinalComment.setImageResource(resId);
        }
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        switch (action) {
            case "action_socket_tea_close_final_comment2":
                FinalCommentChannelBean finalCommentChannelData = (FinalCommentChannelBean) data;
                // Only a close for this task hides the icon; an open message changes nothing here.
                if (mTaskId.equals(finalCommentChannelData.getTaskId())) {
                    if (!finalCommentChannelData.isOpen()) {
                        setFinalComment(0);
                    }
                }

                break;
            case "action_socket_tea_open_modify"://老师开启批改
                String openModifyTaskId = (String) data;
                if (mTaskId.equals(openModifyTaskId)) {
                    // Only the state changes and no rebuild happens, so current rows keep their
                    // content until a later event rebuilds them.
                    mAnswerState = 4;
                }
                break;
            case "action_student_start_modify"://学生自己点击批改之前
                // Saving runs while the old state is still in force, because saveLocalTempAnswer
                // requires state 1 or 4. The rebuild in state 4 then reads temp answers again and
                // refills the new rows.
                saveLocalTempAnswer();
                //学生刷新布局
                mAnswerState = 4;
                setNewStuAnswerData(mTaskId, mStuId);
                break;
            case "action_student_submit_success":
                // State 2 is not an answering state, so later saveLocalTempAnswer calls store
                // nothing.
                mAnswerState = 2;
                break;
            case "action_reply_file_all_download_success":
                // Typed text is saved even when the download is for another task, so it survives a
                // later rebuild.
                saveLocalTempAnswer();
                DownloadReplyFileSuccessBean replyFileSuccessBean = (DownloadReplyFileSuccessBean) data;
                //老师给全班或者个人的批改reply状态文件下载完成后才去刷新批改的笔迹
                if (mTaskId != null && mTaskId.equals(replyFileSuccessBean.getTaskId())) {
                    //老师给自己的批改笔迹下载成功，去更新
                    if(mIsMyAnswer){
                        Log.d(TAG, "onMsgEvent: " +
                                "老师给学生" + mStuId + "的批改笔迹下载成功，去更新批改笔迹吧");
                        // The rebuild runs only for the student's own sheet, so it picks up the
                        // newly downloaded correction with the saved temp text.
                        setNewStuAnswerData(mTaskId, mStuId);
                    }
                }
                break;
            case "action_student_modify_success":
                mAnswerState = 5;
                break;

        }


    }

    public void saveLocalTempAnswer() {
        // Saves only for the student's own sheet in states 1 or 4. The map goes from row index to
        // typed text; if two rows share an index, the later row wins.
        if(mIsMyAnswer && isAnswering()){
            SimpleTempAnswerBean simpleTempAnswerBean = new SimpleTempAnswerBean();
            simpleTempAnswerBean.setIsOnLine(1);
            Map<Integer, String> map = new HashMap<>();

            // With no container nothing is inserted, not even an empty map.
            if(mLlSimpleTopicKeyboard != null){
                int childCount = mLlSimpleTopicKeyboard.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    SimpleKeyboardItemGroup child = (SimpleKeyboardItemGroup) mLlSimpleTopicKeyboard.getChildAt(i);
                    map.put(child.getIndex(), child.getTextAnswer());
                }
                simpleTempAnswerBean.setHandWritingMap(map);
                StudentAnswerSheetDaoHelper.getInstance().insertMyLocalTempAnswer(mTaskId, simpleTempAnswerBean);
            }
        }
    }

    private boolean isAnswering(){
        return mAnswerState == 1 || mAnswerState == 4;
    }

}
