/*
 * Shows one student's answers to a fill-in-the-blank task as a grid, and lets the teacher switch
 * that grid into a mode for setting the correct answers. onCreate reads the task and student ids,
 * initView asks the presenter for data, and the presenter calls back showCompletionData,
 * showStuScore and showTimeAndPoints. mIsSetAnswerState picks what a tap does: in view mode it
 * pops up the stored correct answer, and in set mode it opens an answer dialog whose result goes
 * into both the adapter item and the presenter. The host activity drives setChangeAnswerState, and
 * a successful save broadcasts a socket message to every client.
 */
package com.xh.input.tea.teacher.ui.impl;

import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelCompletionBean;
import com.xh.common.base.BaseFragment;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.input.tea.adapter.CompletionSingleStuCheckAdapter;
import com.xh.input.tea.teacher.presenter.impl.CompletionSingleStuCheckPresenter;
import com.xh.input.tea.teacher.ui.ICompletionSingleStuCheckView;
import com.xh.input_module.R;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.tea.completion.teacher.fragment.SetAnswerDialogFragment;
import com.xh.tea.completion.widget.SetAnswerPopupWindow;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @desc Fragment 学生填空的结果看查
 * get请求数据需要使用 presenter
 */
public class CompletionSingleStuCheckFragment extends BaseFragment<ICompletionSingleStuCheckView,
        CompletionSingleStuCheckPresenter> implements ICompletionSingleStuCheckView {
    private String mStuName;
    private int mStudentId;
    /**
     * The score, ranking and class size are kept so the score header can be rebuilt when
     * set-answer mode is left.
     */
    private int totalPoint;
    private int ranking;
    private int totalCount;
    /**
     * The column count from the presenter is used as the grid span, as each item's row size, and
     * as the dialog's input limit.
     */
    private int mColumNum;
    private String mTaskId;
    private RecyclerView mRecycleView;
    private CompletionSingleStuCheckAdapter mCompletionCheckAdapter;
    private SetAnswerPopupWindow mAnswerPopupWindow;
    private SetAnswerDialogFragment mSetAnswerDialogFragment;
    /**
     * False means view mode and true means set-answer mode; only setAnswerState flips it.
     */
    private boolean mIsSetAnswerState = false;

    @Override
    public int layoutId() {
        return R.layout.fragment_completion_single_stu_check;
    }

    @Override
    public void initView() {
        mRecycleView = generateFindViewById(R.id.completion_check_topic_rv);
        // Relies on onCreate having already read mTaskId and mStudentId from the arguments;
        // without arguments it sends null and 0.
        presenter.getSingleStuAnswer(mTaskId, mStudentId);
    }

    @Override
    public CompletionSingleStuCheckPresenter initPresenter() {
        return new CompletionSingleStuCheckPresenter();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismissing here keeps the popup window from staying on screen after the fragment leaves
        // its activity.
        if (mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
            mAnswerPopupWindow.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave all three fields at their defaults (null, 0, null).
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            mStuName = mBundle.getString("student_name");
            mStudentId = mBundle.getInt("student_id");
            mTaskId = mBundle.getString("taskId");
        }
    }

    /**
     * 查看答案状态
     *
     * @param point
     */
    private void showCorrectAnswerDialog(View view, int position, Point point) {
        // The presenter's answer list is looked up by adapter position; a null or empty list shows
        // a toast instead of the popup.
        List<String> mTeaAnswer = presenter.getCurrentTeaAnswer(position);
        if (!Utils.isListEmpty(mTeaAnswer)) {
            mAnswerPopupWindow = new SetAnswerPopupWindow(getContext(), view, false);
            // The adapter's width is passed along so the popup can size itself to the grid.
            mAnswerPopupWindow.initData(mTeaAnswer, mCompletionCheckAdapter.getWidth());
            mAnswerPopupWindow.show(point);
        } else {
            ToastUtils.showShort("该空没有设置正确答案!");
        }
    }

    /**
     * 获取本地数据更新
     * @param stuId
     */
    public void getLocalSingleStuAnswer(int stuId) {
        // Switches to another student and reloads; the result comes back through
        // showCompletionData, which reuses the existing adapter.
        this.mStudentId = stuId;
        presenter.getSingleStuAnswer(mTaskId, this.mStudentId);
    }

    @Override
    public void showCompletionData(List<CompletionSingle> singles, int columNum, boolean isSetCorrectAnswer) {
        this.mColumNum = columNum;
        initAdapter(singles, isSetCorrectAnswer);
    }

    private void initAdapter(List<CompletionSingle> singles, boolean isSetCorrectAnswer) {
        try {
            // The adapter, layout manager and click listener are built only on the first call, so
            // the grid's span count comes from the first column count received.
            if (mCompletionCheckAdapter == null) {
                mCompletionCheckAdapter = new CompletionSingleStuCheckAdapter(null, getContext());
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), mColumNum);
                mRecycleView.setLayoutManager(layoutManager);
                mRecycleView.setAdapter(mCompletionCheckAdapter);

                mCompletionCheckAdapter.setOnItemClickListener((adapter, view, position) -> {
                    // Repeated taps inside the helper's quick-click window are dropped.
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                        return;
                    }
                    if (mIsSetAnswerState) {//设置答案状态
                        if (mSetAnswerDialogFragment == null) {
                            mSetAnswerDialogFragment = new SetAnswerDialogFragment();
                        }
                        // The listener is replaced on every tap so that it captures the position
                        // that was tapped this time.
                        mSetAnswerDialogFragment.setOnAnswerSelectedListener(selectedAnswer -> {
                            //获取答案后。更新成创建一个item更新状态
                            boolean isListEmpty = Utils.isListEmpty(selectedAnswer);
                            // Only the first selected answer is shown in the cell; an empty
                            // selection clears the cell to "".
                            mCompletionCheckAdapter.getData().get(position).setStuAnswer(isListEmpty ? "" : selectedAnswer.get(0));//更新答案
                            mCompletionCheckAdapter.notifyItemChanged(position, "");
                            //更新老师设置答案列表
                            presenter.setCurrentTeaAnswer(position + 1, isListEmpty ? new ArrayList<>() : selectedAnswer);//设置老师答案,先变为+1
                            if (isListEmpty) {
                                ToastUtils.showShort("没有设置答案！");
                            }
                        });
                        // The isAdded check stops the same dialog instance from being shown twice
                        // while it is already open.
                        if (mSetAnswerDialogFragment != null && !mSetAnswerDialogFragment.isAdded()) {
                            //设置答案前根据索引，存在老师答案就显示。
                            List<String> answerList = presenter.getCurrentTeaAnswer(position);
                            mSetAnswerDialogFragment.setData(answerList)
                                    .setTaskId(mTaskId)
                                    .setIndex(position)
                                    .setLimitInput(mColumNum);
                            mSetAnswerDialogFragment.show(getFragmentManager(), "SetAnswerDialogFragment");
                        }
                    } else {//查看答案
                        showCorrectAnswerDialog(view, position, CompletionSingleCheckActivity.point);
                    }
                });
            }
            mCompletionCheckAdapter.setSetCorrectAnswer(isSetCorrectAnswer);
            if (singles != null && singles.size() > 0) {
                // Items are numbered from 1; for example three singles with 4 columns get indexes
                // 1, 2 and 3, each with a row size of 4.
                for (int i = 0; i < singles.size(); i++) {
                    CompletionSingle single = singles.get(i);
                    single.setEachRowNum(mColumNum);
                    single.setIndex(i + 1);
                }
            }
            mCompletionCheckAdapter.setNewData(singles);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showStuScore(int totalPoint, int ranking, int totalCount) {
        this.totalPoint = totalPoint;
        this.ranking = ranking;
        this.totalCount = totalCount;
        // A negative total is treated as "no score" and removes the header; otherwise the header
        // is rebuilt with the new values.
        if (totalPoint < 0) {
            removeScoreLayout();
        } else {
            addScoreHeadLayout(totalPoint);
        }
    }

    @Override
    public void setAnswerSuccess() {
        //发送广播通知更新和达类型状态
        final ChannelCompletionBean completionBean = new ChannelCompletionBean(mTaskId, 1);
        SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(completionBean)
                .setMessageType(ISocketCode.CODE_COMPLETION_SET_CORRECT_ANSWER).setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);

        setAnswerState();
        ((CompletionSingleCheckActivity) getActivity()).backCompletionAnswerActivity();
    }

    @Override
    public void showTimeAndPoints(int time, int points) {
        ((CompletionSingleCheckActivity) getActivity()).showTimeAndPoints(time, points);
    }

    /**
     * 设置答案状态
     */
    public void setAnswerState() {
        // Entering set mode hides the score header, and leaving it rebuilds the header from the
        // cached score; the activity title switches between the two string resources.
        mIsSetAnswerState = !mIsSetAnswerState;
        if (mIsSetAnswerState) {//设置答案Item上不展示分数
            removeScoreLayout();
        } else {
            showStuScore(totalPoint, ranking, totalCount);
        }
        ((CompletionSingleCheckActivity) getActivity()).setTitleData(getString(mIsSetAnswerState ? R.string.complete : R.string.choice_set_answer),
                mIsSetAnswerState);
    }

    private void removeScoreLayout() {
        try {
            // If no data has arrived yet the adapter is null, and the resulting exception is
            // caught here.
            if (mCompletionCheckAdapter.getHeaderLayoutCount() >= 0) {
                mCompletionCheckAdapter.removeAllHeaderView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addScoreHeadLayout(int totalPoint) {
        // Clearing the old headers first means at most one score header is ever attached.
        View mStuScoreLayout = LayoutInflater.from(getContext()).inflate(R.layout.student_score_head_layout, null);
        TextView score = mStuScoreLayout.findViewById(R.id.choice_student_topic_score_tv);
        ImageView ivUnderline = mStuScoreLayout.findViewById(R.id.choice_student_score_under_iv);
        TextView tv_ranking = mStuScoreLayout.findViewById(R.id.student_ranking_tv);

        removeScoreLayout();
        mCompletionCheckAdapter.addHeaderView(mStuScoreLayout);
        score.setVisibility(View.VISIBLE);
        ivUnderline.setVisibility(View.VISIBLE);

        // For example, total 85, rank 3 and class size 40 give "85" and "当前第3名(共40名)" in red.
        score.setText(String.format(Locale.getDefault(), "%d", totalPoint));
        tv_ranking.setText(Html.fromHtml(String.format(Locale.getDefault(),
                "<font color='#DB1212' font-size='18px'>当前第%d名(共%d名)</font>", ranking, totalCount)));
    }

    /**
     * 修改答案
     * 1、检查是否设置答案完成
     * 2、设置答案过程中点击完成，完成答案后，点击完成提示是否完成设置，完成后自动处于查看状态。
     */
    public void setChangeAnswerState() {
        // A null adapter means no data has been shown yet, so there is nothing to check or edit.
        if (mCompletionCheckAdapter == null) {
            ToastUtils.showShort("数据为空!");
            return;
        }
        if (mIsSetAnswerState) {//是设置答案状态,判断设置答案完成状态
            // Answers are only sent when the presenter reports that every blank is finished;
            // otherwise this method does nothing more.
            boolean isFinished = presenter.checkSetAnswerFinish(mCompletionCheckAdapter.getData());
            if (isFinished) {
                //请求服务器设置答案
                presenter.setNetCorrectAnswer(mTaskId);
            }
        } else {
            // setAnswerState runs first so that the adapter receives the new value, true; the
            // presenter is also given the current items.
            setAnswerState();
            List<CompletionSingle> checkLists = mCompletionCheckAdapter.getData();
            presenter.setStuCorrectAnswer(checkLists);
            mCompletionCheckAdapter.setSetAnswerState(mIsSetAnswerState);
        }
    }

    @Override
    public void showUnFinishDialog(int size) {
        // "确定" shows progress and saves the answers even though some are unset, while "取消" does
        // nothing.
        CommonDialogHelper.getInstance().setFirstButtonText("取消")
                .setSecButtonText("确定")
                .setTitle("") //设置dialog的标题
                .setMsgContent("<font color='#333333' font-size='24px'>" +
                        "存在未设答案是否继续完成?" + "</font> ")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void secButtonClick() {
                        //请求服务器设置答案
                        showProgress();
                        presenter.setNetCorrectAnswer(mTaskId);
                    }

                    @Override
                    public void firstButtonClick() {

                    }
                }).show();
    }

    @Override
    protected void getBundleData() {
    }
}
