/*
 * Shows a teacher the answers to a choice or judge task in a RecyclerView, either for the whole
 * class (mType 1, hosted by ChoiceCheckAnswerActivity) or for one student (mType 2, hosted by
 * ChoiceStudentAnswerActivity). onCreate reads the arguments, and initView asks the presenter for
 * the task detail or for one student's answers. The presenter's callback setChoiceData picks the
 * judge adapter for question style 2 and the choice adapter otherwise. topicType records that
 * choice, and refreshing, score headers, answer setting and sorting all go to the adapter it
 * selects. isSetAnswerState switches between viewing and setting correct answers, and a successful
 * save is broadcast to all devices over the socket service.
 */
package com.xh.choice.tea.choice.ui.impl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean;
import com.xh.choice.tea.adapter.TeaStudentTopicAnswerAdapter;
import com.xh.choice.tea.adapter.TeaStudentTopicAnswerJudgeAdapter;
import com.xh.choice.tea.choice.presenter.impl.ChoiceAnswerPresenter;
import com.xh.choice.tea.choice.ui.IChoiceAnswerView;
import com.xh.choose_module.R;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseFragment;
import com.xh.common.base.ScreenConfig;
import com.xh.common.bean.StudentAnswer;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.WorkListDialogFragment;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.manager.WrapContentLinearLayoutManager;
import com.xh.view.util.DisplayUtil;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 描述: 公用的答案查询界面
 */
public class ChoiceAnswerFragment extends BaseFragment<IChoiceAnswerView, ChoiceAnswerPresenter>
        implements IChoiceAnswerView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "ChoiceAnswerFragment";
    /**
     * 题目列表
     */
    private RecyclerView mTopicRecyclerView;
    /**
     * 学生列表
     */
    private ImageView mStudentListTv;
    /**
     * Only one of the two adapters is used, as selected by topicType; each is created on first use
     * and its data is replaced on later loads.
     */
    private TeaStudentTopicAnswerAdapter mAnswerAdapter;
    private TeaStudentTopicAnswerJudgeAdapter mJudgeAdapter;
    /**
     * Task identifier from the arguments; it is sent with every presenter request and socket
     * message.
     */
    private String mTaskId;
    /**
     * 1 means the whole-class view and 2 means the single-student view; this value decides which
     * host activity the fragment casts to and whether pull-to-refresh is enabled.
     */
    private int mType;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * 设置答案状态默认是查看
     */
    private boolean isSetAnswerState = false;
    /**
     * 当前任务的题型，选择，判断
     */
    private int topicType = -1;
    /**
     * 设置选项的排列顺序，true是百分比，false是选项顺序
     */
    private boolean isSortByPercent = false;
    /**
     * When true, the student list button is hidden in initView, and setAnswerState never shows it
     * again.
     */
    private boolean mFromPrepareDeskTop;
    /**
     * 学生姓名
     */
    private String mName;
    /**
     * 题目数量
     */
    private int mTopicSize = 0;
    /**
     * 当前用户的总成绩
     */
    private int totalPoint;
    /**
     * 学生排名
     */
    private int ranking;
    /**
     * 总学生人数
     */
    private int totalCount;
    /**
     * The student whose answers are loaded in single mode; getSingleStuAnswer replaces it.
     */
    private int mStudentId;

    /**
     * Left empty because the arguments are read in onCreate instead.
     */
    @Override
    protected void getBundleData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the fields keep their defaults (mType 0, mTaskId null), so initView
        // takes the whole-class branch and requests detail for a null task.
        if (arguments != null) {
            mType = arguments.getInt("type_tea_all_or_single_answer");
            mTaskId = arguments.getString("taskId");
            mName = arguments.getString("student_name");
            mStudentId = arguments.getInt("student_id");
            mFromPrepareDeskTop = arguments.getBoolean("fromPrepareDeskTop");
        }
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_choice_answer;
    }

    @Override
    public void initView() {
        findView();
        if (mFromPrepareDeskTop) {
            mStudentListTv.setVisibility(View.GONE);
        }
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        mTopicRecyclerView.setLayoutManager(layoutManager);
        // Single-student mode hides the student list and turns off pull-to-refresh; the progress
        // indicator is only shown for the whole-class request.
        if (mType == 2) {
            mStudentListTv.setVisibility(View.GONE);
            mRefreshLayout.setEnabled(false);
            presenter.getSingleStuAnswer(mTaskId, mStudentId, true);
        } else {
            showProgress();
            presenter.getTaskDetail(mTaskId);
        }
    }

    private void findView() {
        mTopicRecyclerView = (RecyclerView) generateFindViewById(R.id.choice_teacher_arrange_topic_check_rv);
        mStudentListTv = mRootView.findViewById(R.id.choice_check_student_list_tv);
        // When the QR code is shown, the student list button's bottom margin is raised to 75dp.
        if (ScreenConfig.isShowWxQrCode()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStudentListTv.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                    layoutParams.topMargin, DisplayUtil.dp2px(getActivity(), 75.0F));
        }
        Drawable studentListDrawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.search_student_name);
        mStudentListTv.setImageDrawable(studentListDrawable);
        mStudentListTv.setOnClickListener(this);
        mRefreshLayout = (SwipeRefreshLayout) generateFindViewById(R.id.choice_swipe_refresh);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public ChoiceAnswerPresenter initPresenter() {
        return new ChoiceAnswerPresenter();
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        // "get_choice_basic_info" replies with the live adapter data, or null if there is none.
        // The detail event is ignored while answers are being set, so a tap on a topic does not
        // open the detail screen.
        switch (action) {
            case "get_choice_basic_info":
                ContextMessage.sendMsg("send_choice_basic_info", getStudentAnswer());
                break;
            case "choice_tea_detail_answer_activity":
                if (isSetAnswerState) {
                    return;
                }
                // Unboxing requires data to be a non-null Integer holding the topic index.
                int index = (int) data;
                ChoiceDetailAnswerActivity.launchChoiceDetailAnswerActivity(getActivity(), mTaskId, index, mTopicSize);
                break;
        }
    }

    /**
     * 重新获取任务详情
     */
    public void getTaskDetail() {
        showProgress();
        presenter.getTaskDetail(mTaskId);
    }

    @Override
    public void setChoiceData(List<TeaStudentTopicAnswerInfo> choiceTopics, int questionStyle) {
        // Called by the presenter with freshly loaded topics. mTopicSize is kept for the detail
        // screen so it knows how many topics exist.
        hideProgress();
        topicType = questionStyle;
        mTopicSize = choiceTopics.size();

        // Every reload in whole-class mode resets sorting to option order and asks the host to
        // redraw its sort icon to match.
        if (mType == 1) {
            isSortByPercent = false;
            ((ChoiceCheckAnswerActivity) getActivity()).setSortImageView();
        }

        // Question style 2 goes to the judge adapter; any other value goes to the choice adapter.
        if (questionStyle == 2) {
            initJudgeTopicAdapter(choiceTopics);
        } else {
            initTopicAdapter(choiceTopics);
        }
    }

    /**
     * 刷新数据
     */
    @Override
    public void refreshData() {
        // Notifies whichever adapter topicType selects; if neither exists, the progress indicator
        // stays visible. For example, with topicType 2 and no judge adapter, the choice adapter is
        // notified instead.
        if (topicType == 2 && mJudgeAdapter != null) {
            mJudgeAdapter.notifyDataSetChanged();
            hideProgress();
        } else if (mAnswerAdapter != null) {
            mAnswerAdapter.notifyDataSetChanged();
            hideProgress();
        }
    }

    private void initJudgeTopicAdapter(List<TeaStudentTopicAnswerInfo> choiceTopics) {
        try {
            // The adapter is attached to the RecyclerView once; later calls only swap its data.
            if (mJudgeAdapter == null) {
                mJudgeAdapter = new TeaStudentTopicAnswerJudgeAdapter(null);
                mTopicRecyclerView.setAdapter(mJudgeAdapter);
            }
            // New data always starts the adapter in viewing mode. The isSetAnswerState field is
            // not touched here.
            mJudgeAdapter.setType(mType).setSetAnswer(false);
            mJudgeAdapter.setNewData(choiceTopics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTopicAdapter(List<TeaStudentTopicAnswerInfo> choiceTopics) {
        try {
            if (mAnswerAdapter == null) {
                mAnswerAdapter = new TeaStudentTopicAnswerAdapter(null);
                mTopicRecyclerView.setAdapter(mAnswerAdapter);
            }
            mAnswerAdapter.setSetAnswerState(false).setType(mType).setNewData(choiceTopics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setShowSetAnswerSuccess() {
        // After the presenter saves the answers, a message carrying the task id is sent to every
        // device. Single mode then goes back through its host. Other modes mark each topic as
        // having a correct answer and call setAnswerState(), which flips back to viewing mode.
        SocketMessage messageBean = SocketMessage.getInstance().setDataBean(mTaskId)
                .setMessageType(ISocketCode.CODE_CHOICE_SET_CORRECT_ANSWER).setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(messageBean);
        if (mType == 2) {
            ((ChoiceStudentAnswerActivity) getActivity()).backChoiceAnswerActivity();
        } else {
            // Starts with an empty list, so the loop does nothing when no adapter exists.
            List<TeaStudentTopicAnswerInfo> adapterData = new ArrayList<>();
            if (topicType == 2 && mJudgeAdapter != null) {
                adapterData = mJudgeAdapter.getData();
            } else {
                if (mAnswerAdapter != null) {
                    adapterData = mAnswerAdapter.getData();
                }
            }
            for (TeaStudentTopicAnswerInfo answerInfo : adapterData) {
                answerInfo.setIsCorrectAnswer(true);
            }
            setAnswerState();
        }
    }

    @Override
    public List<TeaStudentTopicAnswerInfo> getStudentAnswer() {
        // Returns the judge adapter's data only when topicType is 2 and that adapter exists;
        // otherwise it returns the choice adapter's data, or null if that adapter does not exist
        // either.
        if (topicType == 2) {
            if (mJudgeAdapter != null) {
                return mJudgeAdapter.getData();
            }
        }
        if (mAnswerAdapter != null) {
            return mAnswerAdapter.getData();
        }
        return null;
    }

    @Override
    public void hideSwipRefresh() {
        // Stops the spinner; single mode also keeps refresh turned off.
        mRefreshLayout.setRefreshing(false);
        if (mType == 2) {
            mRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void showStuScore(int totalPoint, int ranking, int totalCount) {
        // The values are stored so that setAnswerState can rebuild the header when it leaves
        // editing mode.
        this.totalPoint = totalPoint;
        this.ranking = ranking;
        this.totalCount = totalCount;
        // A negative total means no score is shown, so the header is removed; any other value
        // rebuilds the header.
        if (totalPoint < 0) {
            removeScoreLayout();
        } else {
            addScoreLayout(totalPoint, ranking, totalCount);
        }
    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {
        // Only whole-class mode passes material info to its host; null is ignored.
        if (materialInfoEntity != null && mType == 1) {
            ((ChoiceCheckAnswerActivity) getActivity()).showMaterialInfo(materialInfoEntity);
        }
    }

    @Override
    public void getMaterialSuccess(MaterialInfoEntity materialInfoEntity) {
        // Wraps the material with the task id and sends it to every device as
        // CODE_ATTACH_MATERIAL.
        SocketSendMaterialBean socketBean = new SocketSendMaterialBean(mTaskId);
        socketBean.setMaterialInfoEntity(materialInfoEntity);
        SocketMessage messageBean = SocketMessage.getInstance().setDataBean(socketBean)
                .setMessageType(ISocketCode.CODE_ATTACH_MATERIAL).setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(messageBean);
    }

    @Override
    public void showTimeAndPoints(int timeCost, int totalTime) {
        // Mode 2 sends the values to the student host; every other mode sends them to the check
        // host.
        if (mType == 2) {
            ((ChoiceStudentAnswerActivity) getActivity()).showTimeAndPoints(timeCost, totalTime);
        } else {
            ((ChoiceCheckAnswerActivity) getActivity()).showTimeAndPoints(timeCost, totalTime);
        }
    }

    @Override
    public void showTimeConsuming(long endTime, long beginTime, boolean isReport, long startTime) {
        // Only whole-class mode shows the time spent; other modes ignore the call.
        if (mType == 1) {
            ((ChoiceCheckAnswerActivity) getActivity()).showTimeConsuming(endTime, beginTime, isReport, startTime);
        }
    }

    @Override
    public void showTaskDeleted() {
        // Shows a single-button notice; confirming it finishes the host activity.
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
     * 设置答案状态
     */
    public void setAnswerState() {
        // Toggles between viewing and setting answers. In whole-class mode, pull-to-refresh is
        // disabled while editing.
        isSetAnswerState = !isSetAnswerState;
        if (mType == 1) {
            mRefreshLayout.setEnabled(!isSetAnswerState);
        }
        setAnswerState(isSetAnswerState);
        // In single mode the score header is hidden while editing, and the host title changes
        // between the student-answer and set-answer captions, both with mName filled in.
        if (mType == 2) {
            if (isSetAnswerState) {
                removeScoreLayout();
            } else {
                // Rebuilds the header from the stored score; a stored negative total removes it
                // again.
                showStuScore(totalPoint, ranking, totalCount);
            }
            ((ChoiceStudentAnswerActivity) getActivity()).setTitleData(
                    isSetAnswerState ? getString(R.string.complete) : getString(R.string.choice_set_answer),
                    isSetAnswerState ? getString(R.string.choice_set_student_answer, mName) : getString(R.string.choice_student_answer, mName),
                    isSetAnswerState);
        } else {
            ((ChoiceCheckAnswerActivity) getActivity()).setTitleData(
                    isSetAnswerState ? getString(R.string.complete) : getString(R.string.choice_set_answer),
                    isSetAnswerState ? getString(R.string.choice_set_answer) : getString(R.string.choice_answer_cal),
                    isSetAnswerState);
            // While editing, the student list button is hidden, unless it was already hidden for
            // the prepare-desktop case.
            if (!mFromPrepareDeskTop) {
                mStudentListTv.setVisibility(isSetAnswerState ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Passes the mode to the adapter that topicType selects, falling back to the choice adapter
     * when the judge adapter does not exist.
     */
    private void setAnswerState(boolean isSetAnswer) {
        if (topicType == 2) {
            if (mJudgeAdapter != null) {
                mJudgeAdapter.setSetAnswerState(isSetAnswer);
                return;
            }
        }
        if (mAnswerAdapter != null) {
            mAnswerAdapter.setSetAnswerState(isSetAnswer);
        }
    }

    /**
     * Clears every header view of the active adapter.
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

    private void addScoreLayout(int totalPoint, int ranking, int totalCount) {
        // The header is inflated without a parent because the adapter attaches it.
        @SuppressLint("InflateParams")
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.student_score_head_layout, null);
        TextView scoreTv = headerView.findViewById(R.id.choice_student_topic_score_tv);
        ImageView under = headerView.findViewById(R.id.choice_student_score_under_iv);
        TextView studentRankingTv = headerView.findViewById(R.id.student_ranking_tv);
        // Existing headers are removed first, so repeated calls leave exactly one score header.
        if (topicType == 2) {
            if (mJudgeAdapter.getHeaderLayoutCount() >= 0) {
                mJudgeAdapter.removeAllHeaderView();
            }
            mJudgeAdapter.addHeaderView(headerView);
        } else {
            if (mAnswerAdapter.getHeaderLayoutCount() >= 0) {
                mAnswerAdapter.removeAllHeaderView();
            }
            mAnswerAdapter.addHeaderView(headerView);
        }
        scoreTv.setVisibility(View.VISIBLE);
        under.setVisibility(View.VISIBLE);
        scoreTv.setText(String.format(Locale.getDefault(), "%d", totalPoint));
        // The ranking is rendered as red HTML text; for example, ranking 3 of 40 reads
        // 当前第3名(共40名).
        studentRankingTv.setText(Html.fromHtml(
                String.format(Locale.getDefault(), "<font color='#DB1212' " +
                        "font-size='18px'>当前第%d名(共%d名)</font>", ranking, totalCount)));
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only in whole-class mode. Before the request it clears the
        // host's new-upload count and resets the sort order and its icon.
        if (mType == 1) {
            isSortByPercent = false;
            ((ChoiceCheckAnswerActivity) getActivity()).resetNewUploadCount();
            ((ChoiceCheckAnswerActivity) getActivity()).setSortImageView();
            presenter.getTaskDetail(mTaskId);
        }
    }

    /**
     * 获取任务类型
     *
     * @return 题型
     */
    public int getChoiceStyle() {
        // Returns -1 until setChoiceData has run at least once.
        return topicType;
    }

    /**
     * 获取单个学生的答案
     *
     * @param stuId 学生Id
     */
    public void getSingleStuAnswer(int stuId) {
        // Refresh is turned off and the id is stored before the request, so getStudentId returns
        // the requested student even before the response arrives.
        mRefreshLayout.setEnabled(false);
        mStudentId = stuId;
        presenter.getSingleStuAnswer(mTaskId, stuId, true);
    }

    public int getStudentId() {
        return mStudentId;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Taps that come too close together are dropped.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        if (v.getId() == R.id.choice_check_student_list_tv) {
            // 学生列表
            showStudentListDialog(mType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 显示学生列表弹框
     *
     * @param type 列表类型
     */
    private void showStudentListDialog(int type) {
        try {
            // The fragment manager comes from AppManager's current activity. Any dialog with the
            // same tag is removed first, so at most one student list is shown.
            FragmentManager fm = AppManager.getAppManager().currentActivity()
                    .getSupportFragmentManager();
            Fragment tagFragment = fm.findFragmentByTag("StudentListDialogFragment");
            if (tagFragment != null) {
                fm.beginTransaction().remove(tagFragment).commitAllowingStateLoss();
            }
            WorkListDialogFragment fragment = WorkListDialogFragment.newInstance(type,
                    1, mTaskId);
            // Choosing a student closes the dialog. Only whole-class mode then opens that
            // student's screen, using the dialog's current sort value.
            fragment.setOnItemClickListener((answer, position, extra) -> {
                fragment.dismissAllowingStateLoss();
                if (mType == 1) {
                    jumpToSingleCheckActivity(answer, fragment.getSort());
                }
            });
            // The dialog is added only while this fragment is attached. commitAllowingStateLoss
            // lets the commit go through even after the activity's state has been saved.
            if (!fragment.isAdded() && isAdded()) {
                fragment.setType(type);
                fm.beginTransaction().add(fragment, "StudentListDialogFragment")
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpToSingleCheckActivity(StudentAnswer data, int sort) {
        // Passes the chosen student, the sort value, the task id and the prepare-desktop flag, and
        // starts the screen with request code 100.
        Intent intent = new Intent();
        intent.putExtra("student_choice_basic_info", data);
        intent.putExtra("sort", sort);
        intent.putExtra("taskId", mTaskId);
        intent.putExtra("fromPrepareDeskTop", mFromPrepareDeskTop);
        XHActivityUtil.startActivityForResult(getActivity(), ChoiceStudentAnswerActivity.class,
                intent, 100);
    }

    public void setChangeAnswerState() {
        // Entry point for the host's set/complete button. With no adapter at all, it only shows a
        // toast.
        if (mJudgeAdapter == null && mAnswerAdapter == null) {
            ToastUtils.showShort("列表数据为空!");
            return;
        }
        // When editing, the answers are saved only if checkTopicIsFinish returns true. When
        // viewing, the call enters editing mode.
        if (isSetAnswerState) {
            if (getCorrectAnswer()) {
                presenter.setCorrectAnswer(mTaskId);
            }
        } else {
            setAnswerState();
        }
    }

    private boolean getCorrectAnswer() {
        // Collects the same data as getStudentAnswer, except that an empty list replaces null.
        List<TeaStudentTopicAnswerInfo> adapterData = new ArrayList<>();
        if (topicType == 2 && mJudgeAdapter != null) {
            adapterData = mJudgeAdapter.getData();
        } else {
            if (mAnswerAdapter != null) {
                adapterData = mAnswerAdapter.getData();
            }
        }
        return presenter.checkTopicIsFinish(adapterData);
    }

    @Override
    public void showUnFinishDialog(int notAnswerNumber) {
        // 取消 only closes the dialog; 确定 saves the answers even though some topics have no answer
        // set.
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

    public int getTotalStuCount() {
        // Read from RelationManager, not from the loaded task data.
        return RelationManager.getInstance().getStuTotalCount();
    }

    /**
     * 切换选项排序方式
     */
    public void changeSelectionOrder() {
        // The flag flips even when no adapter exists, in which case nothing is sorted. Otherwise
        // the active adapter's list goes to the presenter, and refreshData hides the progress
        // again after notifying the adapter.
        isSortByPercent = !isSortByPercent;
        if (topicType == 2 && mJudgeAdapter != null) {
            List<TeaStudentTopicAnswerInfo> adapterData = mJudgeAdapter.getData();
            showProgress();
            presenter.sortSelection(adapterData, isSortByPercent);
        } else {
            if (mAnswerAdapter != null) {
                List<TeaStudentTopicAnswerInfo> adapterData = mAnswerAdapter.getData();
                showProgress();
                presenter.sortSelection(adapterData, isSortByPercent);
            }
        }
    }

    public boolean isSortByPercent() {
        return isSortByPercent;
    }
}
