/*
 * Drives a teacher's screen that shows each choice question with the class's answers, either for
 * all students (type 1, hosted by ChoiceCheckAnswerActivity) or for one student (type 2, hosted by
 * ChoiceStudentAnswerActivity). Arguments read in onCreate pick the mode, initView asks the
 * presenter for data, and the presenter calls back through the IChoiceAnswerView methods to fill
 * one of two adapters chosen by the question style. A toggled set-answer mode lets the teacher
 * mark correct options; submitting them is checked by the presenter, and on success a socket
 * message is broadcast to the students. Score header, sort order, pull-to-refresh and the host
 * activity's title all follow this shared mode and type state.
 */
package com.xh.tea.choice.choice.ui.impl;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseFragment;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.StudentListDialogFragment;
import com.xh.tea.choice.adapter.TeaStudentTopicAnswerAdapter;
import com.xh.tea.choice.adapter.TeaStudentTopicAnswerJudgeAdapter;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.choice.presenter.impl.ChoiceAnswerPresenter;
import com.xh.tea.choice.choice.ui.IChoiceAnswerView;
import com.xh.tea.choice.manager.WrapContentLinearLayoutManager;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChoiceAnswerFragment extends BaseFragment<IChoiceAnswerView, ChoiceAnswerPresenter> implements IChoiceAnswerView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener
{

    public static final String TAG = "ChoiceAnswerFragment";
    private RecyclerView mTopicRecyclerView;
    /**
     * Display mode from the arguments: 1 is the all-students view and 2 the single-student view;
     * with no arguments it stays 0 and initView takes the same path as 1.
     */
    private int mType;
    private TeaStudentTopicAnswerJudgeAdapter mJudgeAdapter;

    @Override
    protected void getBundleData() {

    }
    @Override
    public int layoutId() {
        return R.layout.fragment_choice_answer;
    }

    @Override
    public void initView() {
        findView();
        if(mFromPrepareDeskTop){
            mStudentListTv.setVisibility(View.GONE);
        }
        WrapContentLinearLayoutManager wrapLayout = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mTopicRecyclerView.setLayoutManager(wrapLayout);
        // The single-student view loads only that student's answers and never offers
        // pull-to-refresh or the student list; any other mode loads the class relation and the
        // task detail.
        if (mType ==  2)
        {
            mStudentListTv.setVisibility(View.GONE);
            mRefreshLayout.setEnabled(false);
            presenter.getSingleStuAnswer(mTaskId,mStudentId,true);
        } else {
            showProgress();
            presenter.getCurrentRelation();
            presenter.getTaskDetail(mTaskId);
        }
    }

    private ImageView mStudentListTv;
    private TeaStudentTopicAnswerAdapter mAnswerAdapter;
    private String mTaskId;
    private String mName;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Must run before any other view access, since every later method uses these fields without
     * null checks.
     */
    private void findView() {
        mTopicRecyclerView = generateFindViewById(R.id.choice_teacher_arrange_topic_check_rv);
        mStudentListTv = mRootView.findViewById(R.id.choice_check_student_list_tv);
        Drawable rightDrawable;
        rightDrawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.search_student_name);
        mStudentListTv.setImageDrawable(rightDrawable);
        mStudentListTv.setOnClickListener(this);
        mRefreshLayout = generateFindViewById(R.id.choice_swipe_refresh);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public ChoiceAnswerPresenter initPresenter() {
        return new ChoiceAnswerPresenter();
    }

    private int mStudentId;

    /**
     * Arguments are read here, before initView runs, so mType, mTaskId and mStudentId are set by
     * the time the first request is made.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type_tea_all_or_single_answer");
            mTaskId = bundle.getString("taskId");
            mName = bundle.getString("student_name");
            mStudentId = bundle.getInt("student_id");
            mFromPrepareDeskTop = bundle.getBoolean("fromPrepareDeskTop");
        }
    }

    /**
     * Answers broadcast requests from other screens by sending back the presenter's finished or
     * unfinished student lists, or the current answer rows; unknown actions are ignored.
     */
    @Override
    public void onMsgEvent(String action, Object value) {
        super.onMsgEvent(action, value);
        switch (action) {
            case "choice_student_get_student_finish_basic_info":
                ContextMessage.sendMsg("choice_student_send_student_finish_basic_info", presenter.getFinishStuList());
                break;
            case "chocie_student_get_student_un_finish_info":
                ContextMessage.sendMsg("choice_student_send_student_un_finish_info", presenter.getUnFinishStudentList());
                break;
            case "get_choice_basic_info":
                ContextMessage.sendMsg("send_choice_basic_info", getStudentAnswer());
                break;
        }
    }

    /**
     * Public reload entry that shows the progress indicator, which setChoiceData hides when the
     * data arrives.
     */
    public void getTaskDetail()
    {
        showProgress();
        presenter.getTaskDetail(mTaskId);
    }
    /**
     * Question style from the last setChoiceData; 2 selects the judge adapter and any other value
     * the answer adapter, while -1 means no data has arrived yet.
     */
    private int topicType = -1;

    @Override
    public void setChoiceData(List<TeaStudentTopicAnswerInfo> studentTopicAnswerInfos, int chooseStyle) {
        hideProgress();
        topicType = chooseStyle;
        if (mType == 1) {
            isSortByPercent = false;
            ((ChoiceCheckAnswerActivity) getActivity()).setSortImageView();
        }
        switch (chooseStyle) {
            case 2:
                initJudgeTopicAdapter(studentTopicAnswerInfos);
                break;
            default:
                initTopicAdapter(studentTopicAnswerInfos);
                break;
        }
    }

    /**
     * The adapter is created and attached once; later calls reuse it and only swap in the new
     * rows, so the RecyclerView keeps its adapter across refreshes.
     */
    private void initJudgeTopicAdapter(List<TeaStudentTopicAnswerInfo> studentTopicAnswerInfos)
    {
        try {
            if (mJudgeAdapter == null) {
                mJudgeAdapter = new TeaStudentTopicAnswerJudgeAdapter(null);
                mTopicRecyclerView.setAdapter(mJudgeAdapter);
            }
            mJudgeAdapter.setType(mType).setSetAnswer(false);
            mJudgeAdapter.setNewData(studentTopicAnswerInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTopicAdapter(List<TeaStudentTopicAnswerInfo> studentTopicAnswerInfos) {
        try {
            if (mAnswerAdapter == null) {
                mAnswerAdapter = new TeaStudentTopicAnswerAdapter(null);
                mTopicRecyclerView.setAdapter(mAnswerAdapter);
            }
            mAnswerAdapter.setSetAnswerState(false).setType(mType).setNewData(studentTopicAnswerInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after the presenter saved the correct answers: it broadcasts message type 101 with the
     * task id to all students. The single-student view then returns to the previous activity,
     * while the other view marks every row as a correct answer and flips back out of set-answer
     * mode through setAnswerState.
     */
    @Override
    public void setShowSetAnswerSuccess() {
        SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(mTaskId).setMessageType(101).setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        if (mType == 2) {//back
            ((ChoiceStudentAnswerActivity) getActivity()).backChoiceAnswerActivity();
        } else {
            List<TeaStudentTopicAnswerInfo> list = new ArrayList<>();
            if (topicType == 2 && mJudgeAdapter != null) {
                list = mJudgeAdapter.getData();
            } else if (mAnswerAdapter != null) {
                list = mAnswerAdapter.getData();
            }
            for (TeaStudentTopicAnswerInfo info : list) {
                info.setIsCorrectAnswer(true);
            }
            setAnswerState();
        }
    }

    @Override
    public List<TeaStudentTopicAnswerInfo> getStudentAnswer() {
        if (topicType == 2 && mJudgeAdapter != null) {
            return mJudgeAdapter.getData();
        } else if (mAnswerAdapter != null) {
            return mAnswerAdapter.getData();
        }
        return null;
    }

    @Override
    public void hideSwipRefresh() {
        mRefreshLayout.setRefreshing(false);
        if (mType == 2) {
            mRefreshLayout.setEnabled(false);
        }
    }

    private int ranking;
    private int totalCount;
    private int totalPoint;

    /**
     * The values are cached so setAnswerState can restore the score header after leaving
     * set-answer mode; a negative total point means there is no score, so the header is removed
     * instead.
     */
    @Override
    public void showStuScore(int totalPoint, int ranking, int totalCount) {
        this.totalPoint = totalPoint;
        this.ranking = ranking;
        this.totalCount = totalCount;
        if (totalPoint < 0) {
            removeScoreLayout();
        } else {
            addScoreLayout(totalPoint, ranking, totalCount);
        }
    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {
        if (materialInfoEntity != null && mType == 1) {
            ((ChoiceCheckAnswerActivity) getActivity()).showMaterialInfo(materialInfoEntity);
        }
    }

    @Override
    public void getMaterialSuccess(MaterialInfoEntity entity) {
        SocketSendMaterialBean socketSendMaterialBean = new SocketSendMaterialBean(mTaskId);
        socketSendMaterialBean.setMaterialInfoEntity(entity);
        SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(socketSendMaterialBean).setMessageType(104).setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    @Override
    public void showTimeAndPoints(int allPoint, int totalPoint) {
        if (mType == 2) {
            ((ChoiceStudentAnswerActivity) getActivity()).showTimeAndPoints(allPoint, totalPoint);
        } else {
            ((ChoiceCheckAnswerActivity) getActivity()).showTimeAndPoints(allPoint, totalPoint);
        }
    }

    @Override
    public void showTimeConsuming(long hour, long min, boolean isArriveTime, long second) {
        if (mType == 1) {
            ((ChoiceCheckAnswerActivity) getActivity()).showTimeConsuming(hour, min, isArriveTime, second);
        }
    }

    @Override
    public void showTaskDeleted() {
        CommonDialogHelper.getInstance().setMsgContent(getResources().getString(R.string.task_has_delete))
                .setFirstButtonText(getResources().getString(R.string.exit_buttom_sure))
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        getActivity().finish();
                    }

                    @Override
                    public void secButtonClick() {

                    }
                }).showSingleDialog(false);
    }

    /**
     * True while the teacher is editing correct answers; flipped only by setAnswerState().
     */
    private boolean isSetAnswerState = false;
    /**
     * Set from the arguments; when true, the student list button stays hidden in every state.
     */
    private boolean mFromPrepareDeskTop;

    /**
     * Flips set-answer mode and syncs everything that depends on it. For example, entering the
     * mode in the single-student view removes the score header and sets the title button to the
     * complete text; leaving it rebuilds the header from the cached score. In the all-students
     * view pull-to-refresh and the student list button are disabled or hidden while editing.
     */
    public void setAnswerState() {
        isSetAnswerState = !isSetAnswerState;
        if (mType == 1) {
            mRefreshLayout.setEnabled(!isSetAnswerState);
        }
        setAnswerState(isSetAnswerState);
        if (mType == 2) {
            if (isSetAnswerState) {
                removeScoreLayout();
            } else {
                showStuScore(totalPoint, ranking, totalCount);
            }
            ((ChoiceStudentAnswerActivity) getActivity()).setTitleData(getString(isSetAnswerState ? R.string.complete : R.string.choice_set_answer), isSetAnswerState);
        } else {
            ((ChoiceCheckAnswerActivity) getActivity()).setTitleData(getString(isSetAnswerState ? R.string.complete : R.string.choice_set_answer),
                    getString(isSetAnswerState ? R.string.choice_set_answer : R.string.choice_answer_cal), isSetAnswerState);
            if (!mFromPrepareDeskTop) {
                mStudentListTv.setVisibility(isSetAnswerState ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Pushes the mode to whichever adapter matches topicType; nothing happens when no adapter
     * exists yet.
     */
    private void setAnswerState(boolean aBoolean) {
        if (topicType == 2 && mJudgeAdapter != null) {
            mJudgeAdapter.setSetAnswerState(aBoolean);
        } else if (mAnswerAdapter != null) {
            mAnswerAdapter.setSetAnswerState(aBoolean);
        }
    }

    /**
     * Needs the adapter for the current topicType to exist, because it is used without a null
     * check.
     */
    private void removeScoreLayout() {
        if (topicType == 2) {
            if (mJudgeAdapter.getHeaderLayoutCount() >= 0) {
                mJudgeAdapter.removeAllHeaderView();
            }
        } else {
            if (mAnswerAdapter.getHeaderLayoutCount() >= 0) {
                mAnswerAdapter.removeAllHeaderView();
            }
        }

    }

    /**
     * Any existing header is removed first so repeated calls leave exactly one score header. With
     * ranking 3 and totalCount 40 the ranking line reads 当前第3名(共40名) in red.
     */
    private void addScoreLayout(int totalPoint, int ranking, int totalCount) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.student_score_head_layout, null);
        TextView mTopicScoreTv = view.findViewById(R.id.choice_student_topic_score_tv);
        ImageView mTopicUnderIv = view.findViewById(R.id.choice_student_score_under_iv);
        TextView mRankingTv = view.findViewById(R.id.student_ranking_tv);
        if (topicType == 2) {
            if (mJudgeAdapter.getHeaderLayoutCount() >= 0) {
                mJudgeAdapter.removeAllHeaderView();
            }
            mJudgeAdapter.addHeaderView(view);
        } else {
            if (mAnswerAdapter.getHeaderLayoutCount() >= 0) {
                mAnswerAdapter.removeAllHeaderView();
            }
            mAnswerAdapter.addHeaderView(view);
        }
        mTopicScoreTv.setVisibility(View.VISIBLE);
        mTopicUnderIv.setVisibility(View.VISIBLE);
        mTopicScoreTv.setText(String.format(Locale.getDefault(), "%d", totalPoint));
        mRankingTv.setText(Html.fromHtml(String.format(Locale.getDefault(), "<font color='#DB1212' font-size='18px'>当前第%d名(共%d名)</font>", ranking, totalCount)));
    }

    /**
     * Only the all-students view refreshes: it clears the sort flag and the host's new-upload
     * count before reloading, so the reloaded list arrives in unsorted order.
     */
    @Override
    public void onRefresh() {
        if (mType == 1) {
            isSortByPercent = false;
            ((ChoiceCheckAnswerActivity) getActivity()).resetNewUploadCount();
            ((ChoiceCheckAnswerActivity) getActivity()).setSortImageView();
            presenter.getTaskDetail(mTaskId);
        }
    }

    public int getChoiceStyle() {
        return topicType;
    }

    /**
     * Switches this fragment to another student's answers, keeping refresh disabled as in the
     * single-student mode.
     */
    public void getSingleStuAnswer(int studentId) {
        mRefreshLayout.setEnabled(false);
        mStudentId = studentId;
        presenter.getSingleStuAnswer(mTaskId, mStudentId, true);
    }

    public int getStudentId() {
        return mStudentId;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rapid repeated taps are dropped before the student list is built from the presenter's
     * unfinished and finished lists.
     */
    @Override
    public void onClick(View view) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        if (view.getId() == R.id.choice_check_student_list_tv) {
            ArrayList<StudentAnswerInfo> noSubmitList = presenter.getUnFinishStuList();
            ArrayList<StudentAnswerInfo> submitList = presenter.getFinishStuList();
            showStudentListDialog(mType, noSubmitList, submitList);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A previous dialog with the same tag is removed first so only one list is shown.
     * State-loss-allowing commits keep the transactions from throwing when the activity's state is
     * already saved, and any exception is only logged.
     */
    private void showStudentListDialog(int type, ArrayList<StudentAnswerInfo> noSubmitList, ArrayList<StudentAnswerInfo> submitList) {
        try {
            FragmentManager fragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("StudentListDialogFragment");
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            StudentListDialogFragment studentListDialogFragment = StudentListDialogFragment.newInstance(type, 1);
            // Picking a student closes the dialog; only the all-students view opens that student's
            // answers.
            studentListDialogFragment.setOnItemClickListener((info, position, productType) -> {
                studentListDialogFragment.dismissAllowingStateLoss();
                if (mType == 1) {
                    jumpToSingleCheckActivity(info, studentListDialogFragment.getSortType());
                }
            });
            // The dialog is added only while this fragment is still attached, so a late call after
            // detach shows nothing.
            if (!studentListDialogFragment.isAdded() && this.isAdded()) {
                studentListDialogFragment.setType(type).setUnSubmitList(noSubmitList).setSubmitList(submitList);
                fragmentManager.beginTransaction().add(studentListDialogFragment, "StudentListDialogFragment").commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the single-student screen for a result with request code 100, passing the student,
     * task id, the dialog's sort type and the prepare-desktop flag.
     */
    private void jumpToSingleCheckActivity(StudentAnswerInfo info, int sortType) {
        Intent intent = new Intent();
        intent.putExtra("student_choice_basic_info", info);
        intent.putExtra("taskId", mTaskId);
        intent.putExtra("sort_type", sortType);
        intent.putExtra("fromPrepareDeskTop", mFromPrepareDeskTop);
        XHActivityUtil.startActivityForResult(this.getActivity(), ChoiceStudentAnswerActivity.class, intent, 100);
    }

    /**
     * Driven by the host's title button: outside set-answer mode it enters it; inside, it submits
     * only when the presenter's completeness check passes, and otherwise presenter behaviour such
     * as showUnFinishDialog applies.
     */
    public void setChangeAnswerState() {
        if (mJudgeAdapter == null && mAnswerAdapter == null) {
            ToastUtils.showShort("列表数据为空!");
            return;
        }
        if (isSetAnswerState) {
            if (getCorrectAnswer()) {
                presenter.setCorrectAnswer(mTaskId);
            }
        } else {
            setAnswerState();
        }
    }

    /**
     * Hands the current rows to the presenter; with no adapter an empty list is checked.
     */
    private boolean getCorrectAnswer() {
        List<TeaStudentTopicAnswerInfo> list = new ArrayList<>();
        if (topicType == 2 && mJudgeAdapter != null) {
            list = mJudgeAdapter.getData();
        } else if (mAnswerAdapter != null) {
            list = mAnswerAdapter.getData();
        }
        return presenter.checkTopicIsFinish(list);
    }

    @Override
    public void showUnFinishDialog(int unFinishCount) {
        CommonDialogHelper.getInstance().setFirstButtonText("取消")
                .setSecButtonText("确定")
                .setTitle("")
                .setMsgContent("<font color='#333333' font-size='24px'>存在未设答案是否继续完成?</font> ")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secButtonClick() {
                        presenter.setCorrectAnswer(mTaskId);
                    }
                }).show();
    }

    public boolean isSetAnswerState() {
        return isSetAnswerState;
    }

    /**
     * Whether rows are ordered by percentage; reset on new data and on refresh in the all-students
     * view.
     */
    private boolean isSortByPercent = false;

    public int getTotalStuCount() {
        return RelationManager.getInstance().getStuTotalCount();
    }

    /**
     * Flips the order and passes the adapter's own row list to the presenter with a progress
     * indicator; refreshData later redraws that same list and hides the indicator.
     */
    public void changeSelectionOrder() {
        isSortByPercent = !isSortByPercent;
        if (topicType == 2 && mJudgeAdapter != null) {
            List<TeaStudentTopicAnswerInfo> list = mJudgeAdapter.getData();
            showProgress();
            presenter.sortSelection(list, isSortByPercent);
        } else if (mAnswerAdapter != null) {
            List<TeaStudentTopicAnswerInfo> list = mAnswerAdapter.getData();
            showProgress();
            presenter.sortSelection(list, isSortByPercent);
        }
    }

    @Override
    public void refreshData() {
        if (topicType == 2 && mJudgeAdapter != null) {
            mJudgeAdapter.notifyDataSetChanged();
            hideProgress();
        } else if (mAnswerAdapter != null) {
            mAnswerAdapter.notifyDataSetChanged();
            hideProgress();
        }
    }

    public boolean isSortByPercent() {
        return isSortByPercent;
    }
}
