/*
 * Shows one student's fill-in-the-blank answers in a grid and lets the teacher switch into a mode
 * for setting the correct answer of each blank. Data arrives through the presenter: initView asks
 * for this student's answers, and the presenter answers through showCompletionData, showStuScore
 * and the other view methods. mIsSetAnswerState decides what a tap on a blank does: in set-answer
 * mode it opens SetAnswerDialogFragment and writes the chosen answers back to both the adapter row
 * and the presenter, otherwise it shows the stored answers in a popup. The host activity must be
 * CompletionSingleCheckActivity, because several methods cast getActivity() to it.
 */
package com.xh.tea.completion.teacher.ui.impl;

import android.graphics.Point;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.business_module.db.CompletionStuAnswerEntity;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelCompletionBean;
import com.xh.common.base.BaseFragment;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.tea.completion.adapter.CompletionSingleStuCheckAdapter;
import com.xh.tea.completion.teacher.fragment.SetAnswerDialogFragment;
import com.xh.tea.completion.teacher.presenter.impl.CompletionSingleStuCheckPresenter;
import com.xh.tea.completion.teacher.ui.ICompletionSingleStuCheckView;
import com.xh.tea.completion.widget.SetAnswerPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CompletionSingleStuCheckFragment extends BaseFragment<ICompletionSingleStuCheckView,
        CompletionSingleStuCheckPresenter> implements ICompletionSingleStuCheckView {

    private RecyclerView mRecycleView;
    private CompletionSingleStuCheckAdapter mCompletionCheckAdapter;
    private String mStuName;
    private int mStudentId;
    private String mTaskId;
    /**
     * Grid column count from the presenter, stored by showCompletionData before the adapter is
     * built and also passed to the answer dialog as its input limit.
     */
    private int mColumNum;

    private boolean mIsSetAnswerState = false;//是否是设置答案的状态
    /**
     * Score, ranking and class size are cached so that leaving set-answer mode can rebuild the
     * score header without asking the presenter again.
     */
    private int totalPoint;
    private int ranking;
    private int totalCount;
    /**
     * Created lazily on the first tap in set-answer mode and reused for later taps.
     */
    private SetAnswerDialogFragment mSetAnswerDialogFragment;
    /**
     * Kept in a field so onDetach can dismiss a popup that is still showing.
     */
    private SetAnswerPopupWindow setAnswerPopupWindow;

    @Override
    protected void getBundleData() {

    }

    @Override
    public void initView() {
        mRecycleView = (RecyclerView) generateFindViewById(R.id.completion_check_topic_rv);
        // Relies on mTaskId and mStudentId having been read from the arguments in onCreate.
        presenter.getSingleStuAnswer(mTaskId, mStudentId);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_completion_single_stu_check;
    }

    @Override
    public CompletionSingleStuCheckPresenter initPresenter() {
        return new CompletionSingleStuCheckPresenter();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (setAnswerPopupWindow != null && setAnswerPopupWindow.isShowing()) {
            setAnswerPopupWindow.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the name and task id stay null and the student id stays 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mStuName = arguments.getString("student_name");
            mStudentId = arguments.getInt("student_id");
            mTaskId = arguments.getString("taskId");
        }
    }

    /**
     * mIndex is the 0-based adapter position, while the presenter stores answers in 1-based slots,
     * so position 0 reads slot 1. A null or empty answer list gives a toast instead of a popup.
     */
    private void showCorrectAnswerDialog(View view, int mIndex, Point point) {
        List<String> currentTeaAnswer = presenter.getCurrentTeaAnswer(mIndex + 1);
        if (!Utils.isListEmpty(currentTeaAnswer)) {
            setAnswerPopupWindow = new SetAnswerPopupWindow(getContext(), view, false);
            setAnswerPopupWindow.initData(currentTeaAnswer, mCompletionCheckAdapter.getWidth());
            setAnswerPopupWindow.show(point);
        } else {
            ToastUtils.showShort("该空没有设置正确答案!");
        }
    }

    /**
     * Switches the page to another student; the new rows come back through showCompletionData,
     * which reuses the existing adapter.
     */
    public void getLocalSingleStuAnswer(int studentId) {
        mStudentId = studentId;
        presenter.getSingleStuAnswer(mTaskId, mStudentId);
    }

    @Override
    public void showCompletionData(List<CompletionStuAnswerEntity> mEntityList, int mColumNum,
                                   int correctAnswer) {
        // Must be stored before initAdapter, because the first call builds the GridLayoutManager
        // with this count; later calls keep that first layout manager.
        this.mColumNum = mColumNum;
        initAdapter(mEntityList, correctAnswer);
    }

    private void initAdapter(List<CompletionStuAnswerEntity> mEntityList, int correctAnswer) {
        try {
            // The adapter, layout manager and click listener are set up only once; later loads
            // only swap the data and the correct-answer flag.
            if (mCompletionCheckAdapter == null) {
                mCompletionCheckAdapter = new CompletionSingleStuCheckAdapter(null, getContext());
                GridLayoutManager manager = new GridLayoutManager(getContext(), mColumNum);
                mRecycleView.setLayoutManager(manager);
                mRecycleView.setAdapter(mCompletionCheckAdapter);
                mCompletionCheckAdapter.setOnItemClickListener((adapter, view, position) -> {
                    // Taps that come too quickly after the last one are dropped.
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                        return;
                    }
                    if (mIsSetAnswerState) {
                        if (mSetAnswerDialogFragment == null) {
                            mSetAnswerDialogFragment = new SetAnswerDialogFragment();
                        }
                        // The listener is registered again on every tap so that it captures the
                        // position of the blank just tapped.
                        mSetAnswerDialogFragment.setOnAnswerSelectedListener(mTxtList -> {
                            boolean txtListFlag = Utils.isListEmpty(mTxtList);
                            // The cell shows only the first answer while the count records how
                            // many were given; for ["3", "three"] the cell shows "3" with a count
                            // of 2, and an empty choice stores "" and 0.
                            mCompletionCheckAdapter.getData().get(position).setAnswer(txtListFlag ? "" : mTxtList.get(0));
                            mCompletionCheckAdapter.getData().get(position).setAnswerCount(txtListFlag ? 0 : mTxtList.size());
                            // Passing a payload asks RecyclerView for a partial rebind of just
                            // this cell.
                            mCompletionCheckAdapter.notifyItemChanged(position, "");
                            presenter.setCurrentTeaAnswer(position + 1, txtListFlag ? new ArrayList<>() : mTxtList);
                            if (txtListFlag) {
                                ToastUtils.showShort("没有设置答案！");
                            }
                        });
                        // The isAdded check keeps the same dialog instance from being shown twice.
                        if (mSetAnswerDialogFragment != null && !mSetAnswerDialogFragment.isAdded()) {
                            int index = position + 1;
                            List<String> teaAnswerList = presenter.getCurrentTeaAnswer(index);
                            mSetAnswerDialogFragment.setData(teaAnswerList)
                                    .setTaskId(mTaskId)
                                    .setIndex(index)
                                    .setLimitInput(mColumNum);
                            mSetAnswerDialogFragment.show(getFragmentManager(), "SetAnswerDialogFragment");
                        }
                    } else {
                        // The popup is anchored at the point kept in a static field of
                        // CompletionSingleCheckActivity.
                        showCorrectAnswerDialog(view, position, CompletionSingleCheckActivity.point);
                    }
                });
            }
            mCompletionCheckAdapter.setSetCorrectAnswer(correctAnswer == 1);//老师是否提交正确答案
            mCompletionCheckAdapter.setNewData(mEntityList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showStuScore(int mTotalPoint, int ranking, int totalCount) {
        totalPoint = mTotalPoint;
        this.ranking = ranking;
        this.totalCount = totalCount;
        // A negative total means there is no score to show, so for -1 the header is removed; 0 or
        // more builds the header.
        if (mTotalPoint < 0) {
            removeScoreLayout();
        } else {
            addScoreHeadLayout(mTotalPoint);
        }
    }

    @Override
    public void setAnswerSuccess() {
        // 推送给所有的学生收发
        ChannelCompletionBean channelCompletionBean = new ChannelCompletionBean(mTaskId, 1);
        // The message is built on the shared SocketMessage instance and sent to all students
        // before this page changes mode.
        SocketMessage socketMessage = SocketMessage.getInstance()
                .setDataBean(channelCompletionBean)
                .setMessageType(103)
                .setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        // Reached after the correct answers were submitted from set-answer mode, so this toggle
        // leaves that mode and restores the score header from the cached values.
        setAnswerState();
        ((CompletionSingleCheckActivity) getActivity()).backCompletionAnswerActivity();
    }

    @Override
    public void showTimeAndPoints(int time, int points) {
        ((CompletionSingleCheckActivity) getActivity()).showTimeAndPoints(time, points);
    }

    /**
     * Flips the mode; entering it hides the score header, leaving it rebuilds the header through
     * showStuScore. The adapter's own mode flag is updated by setChangeAnswerState, not here.
     */
    public void setAnswerState() {
        mIsSetAnswerState = !mIsSetAnswerState;
        if (mIsSetAnswerState) {
            removeScoreLayout();
        } else {
            showStuScore(totalPoint, ranking, totalCount);
        }
        //设置标题
        ((CompletionSingleCheckActivity) getActivity()).setTitleData(mIsSetAnswerState ? getString(R.string
                .complete) : getString(R.string.choice_set_answer), mIsSetAnswerState);
    }

    /**
     * Requires the adapter to exist, so showStuScore must not run before the first
     * showCompletionData.
     */
    private void removeScoreLayout() {
        if (mCompletionCheckAdapter.getHeaderLayoutCount() >= 0) {
            mCompletionCheckAdapter.removeAllHeaderView();
        }
    }

    /**
     * Builds a new header each time and clears the old headers first, so at most one score header
     * is shown. ranking and totalCount are read from the fields, which showStuScore sets before
     * calling this.
     */
    private void addScoreHeadLayout(int totalScore) {
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.student_score_head_layout, null);
        TextView scoreTv = (TextView) headView.findViewById(R.id.choice_student_topic_score_tv);
        ImageView underLineIv = (ImageView) headView.findViewById(R.id.choice_student_score_under_iv);
        TextView rankingTv = (TextView) headView.findViewById(R.id.student_ranking_tv);
        if (mCompletionCheckAdapter.getHeaderLayoutCount() >= 0) {
            mCompletionCheckAdapter.removeAllHeaderView();
        }
        mCompletionCheckAdapter.addHeaderView(headView);
        scoreTv.setVisibility(View.VISIBLE);
        underLineIv.setVisibility(View.VISIBLE);
        // For a totalScore of 85 the text is "85".
        scoreTv.setText(String.format(Locale.getDefault(), "%d", totalScore));
        // 设置当前第几名
        rankingTv.setText(Html.fromHtml(String.format(Locale.getDefault(),
                "<font color='#DB1212' font-size='18px'>当前第%d名(共%d名)</font>", ranking, totalCount)));
    }

    /**
     * Handler for the mode button: outside set-answer mode it enters the mode and prepares the
     * rows, inside it submits the answers. Before any data has loaded it only shows a toast.
     */
    public void setChangeAnswerState() {
        if (mCompletionCheckAdapter == null) {
            ToastUtils.showShort("数据为空!");
            return;
        }
        if (mIsSetAnswerState) {
            //检查设置的答案是否完整
            boolean isFinish = presenter.checkSetAnswerFinish(mCompletionCheckAdapter.getData());
            // Only a complete set is submitted from this branch; when the check fails nothing is
            // sent here.
            if (isFinish) {
                presenter.setNetCorrectAnswer(mTaskId);
            }
        } else {
            //将正确答案的状态改变
            setAnswerState();
            List<CompletionStuAnswerEntity> data = mCompletionCheckAdapter.getData();
            // The presenter is seeded from the current rows, then each row's count is read back by
            // the row's own index, not by its list position.
            presenter.setStuCorrectAnswer(data);
            for (CompletionStuAnswerEntity bean : data) {
                int index = bean.getIndex();
                bean.setAnswerCount(presenter.getAnswerCount(index));
            }
            mCompletionCheckAdapter.setSetAnswerState(mIsSetAnswerState);
        }
    }

    /**
     * Cancel does nothing; confirm shows progress and submits the answers even though some blanks
     * have none.
     */
    @Override
    public void showUnFinishDialog(int index) {
        CommonDialogHelper
                .getInstance()
                .setFirstButtonText("取消")
                .setSecButtonText("确定")
                .setTitle("")
                .setMsgContent("<font color='#333333' font-size='24px'>存在未设答案是否继续完成?</font> ")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        showProgress();
                        presenter.setNetCorrectAnswer(mTaskId);
                    }
                })
                .show();
    }
}
