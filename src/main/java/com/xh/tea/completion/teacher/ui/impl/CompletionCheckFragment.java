/*
 * Teacher-side screen for a fill-in-the-blank task: it shows the task's blanks in a grid, lets the
 * teacher set correct answers for each blank, and opens a list of students who did and did not
 * submit. The presenter loads the task in initView and again on each pull-to-refresh, then calls
 * back through the ICompletionCheckView methods. Those callbacks fill the adapter, update the
 * state flags and pass display work to the host, which is always cast to CompletionCheckActivity,
 * so no other activity can host this fragment. The boolean mIsSetAnswerState decides whether
 * tapping a blank edits its answer or shows the stored one. Saving answers or starting revision
 * sends a state message to all students over the socket service.
 */
package com.xh.tea.completion.teacher.ui.impl;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.xh.business_module.R;
import com.xh.business_module.db.CompletionContentEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelCompletionBean;
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseFragment;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.itemdecoration.SpaceItemDecoration;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.StudentListDialogFragment;
import com.xh.tea.completion.adapter.CompletionCheckAdapter;
import com.xh.tea.completion.teacher.fragment.SetAnswerDialogFragment;
import com.xh.tea.completion.teacher.presenter.impl.CompletionCheckPresenter;
import com.xh.tea.completion.teacher.ui.ICompletionCheckView;
import com.xh.tea.completion.widget.SetAnswerPopupWindow;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class CompletionCheckFragment extends BaseFragment<ICompletionCheckView, CompletionCheckPresenter>
        implements ICompletionCheckView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created on the first showCompletionData call and null until then; setChangeAnswerState
     * checks for null before using it.
     */
    private CompletionCheckAdapter mCompletionCheckAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mRecycleView;

    private ImageView mStudentIv;

    /**
     * Read from the arguments in onCreate and used for every presenter load, socket message and
     * database lookup below.
     */
    private String mTaskId;
    /**
     * Grid span count from showCompletionData; only the first value reaches the GridLayoutManager,
     * because initAdapter builds the layout once. It is also passed to the answer dialog as its
     * input limit.
     */
    private int mColumNum;
    /**
     * Type passed to the student list dialog; nothing here changes it from 1, so the item-click
     * branch in showStudentListDialog always runs.
     */
    private int mType = 1;

    /**
     * True while the teacher is editing answers; only setAnswerState flips it.
     */
    private boolean mIsSetAnswerState = false;
    /**
     * True only when the presenter reported setAnswerState == 1; handed to the adapter each time
     * initAdapter runs.
     */
    private boolean isHaveCorrectAnswer = false;
    /**
     * Set from reviseState or by setRevisingSuccess, and forwarded to the single-student screen.
     */
    private boolean isStartRevising = false;

    /**
     * One dialog reused across taps; its answer listener is replaced on every tap, so the listener
     * always captures the blank that was tapped last.
     */
    private SetAnswerDialogFragment mSetAnswerDialogFragment;
    /**
     * Holds the last popup shown so onDetach can dismiss it.
     */
    private SetAnswerPopupWindow mAnswerPopupWindow;
    /**
     * When true, the student-list icon is hidden in initView, and setAnswerState never shows it
     * again.
     */
    private boolean mFromPrepareDeskTop;
    /**
     * This task's position in the desktop adapter; attached to the TaskDetail broadcast in
     * setMaterialRelation.
     */
    private int mPositionInDeskTopAdapter;

    @Override
    protected void getBundleData() {
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_completion_check;
    }

    @Override
    public void initView() {
        // findView must run first, because the next line uses mStudentIv.
        findView();
        if (mFromPrepareDeskTop) {
            mStudentIv.setVisibility(View.GONE);
        }
        presenter.getCurrentRelation();
        presenter.getTaskDetail(mTaskId);
    }

    private void findView() {
        mRecycleView = (RecyclerView) generateFindViewById(R.id.completion_teacher_arrange_topic_check_rv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) generateFindViewById(R.id.completion_check_swipe_refresh_layout);
        mStudentIv = (ImageView) generateFindViewById(R.id.completion_check_student_list_tv);

        Drawable searchDrawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.search_student_name);
        mStudentIv.setImageDrawable(searchDrawable);

        mStudentIv.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public CompletionCheckPresenter initPresenter() {
        return new CompletionCheckPresenter();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
            mAnswerPopupWindow.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, mTaskId stays null, the desktop flag stays false and the position
        // stays 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTaskId = arguments.getString("taskId");
            mFromPrepareDeskTop = arguments.getBoolean("fromPrepareDeskTop");
            mPositionInDeskTopAdapter = arguments.getInt("adapter_position_in_desktop");
        }
    }

    @Override
    public void onMsgEvent(String key, Object value) {
        super.onMsgEvent(key, value);

        // Replies to requests from other components by sending the presenter's current finished or
        // unfinished student list under the matching send key.
        switch (key) {
            case "completion_student_get_student_finish_info":
                //获取已提交的学生信息列表
                ContextMessage.sendMsg("completion_student_send_student_finish_info", presenter.getFinishStuList());
                break;
            case "completion_student_get_student_un_finish_info":
                //获取未提交的学生信息列表
                ContextMessage.sendMsg("completion_student_send_student_un_finish_info", presenter.getUnFinishStuList());
                break;
            default:
                break;
        }
    }

    /**
     * 显示正确答案
     * @param view        source view
     * @param contentPosition     position
     * @param point point
     */
    private void showCorrectAnswerDialog(View view, int contentPosition, Point point) {
        // Adapter positions start at 0, while the presenter stores answers by blank order starting
        // at 1. For example, the third cell (position 2) reads the answers for order 3.
        int order = contentPosition + 1;
        List<String> answer = presenter.getCurrentTeaAnswer(order);
        // A blank with no stored answers shows a toast instead of the popup.
        if (!Utils.isListEmpty(answer)) {
            mAnswerPopupWindow = new SetAnswerPopupWindow(getContext(), view, false);
            mAnswerPopupWindow.initData(answer, mCompletionCheckAdapter.getWidth());
            mAnswerPopupWindow.show(point);
        } else {
            ToastUtils.showShort("该空没有设置正确答案!");
        }
    }

    @Override
    public void showCompletionData(List<CompletionContentEntity> completionData, int columNum) {
        // Stored before initAdapter because the grid's span count is read there.
        this.mColumNum = columNum;
        initAdapter(completionData);
    }

    @Override
    public void setRefreshUi(int setAnswerState, int reviseState) {

        // Only the value 1 counts as true; 0, 2 or any other value clears the flag.
        isHaveCorrectAnswer = setAnswerState == 1;
        isStartRevising = reviseState == 1;
        ((CompletionCheckActivity) getActivity()).setRefreshUi(setAnswerState, reviseState);
    }

    @Override
    public void hideSwipeRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setAnswerSuccess() {

        // State 1 is broadcast once the presenter has saved the answers. setAnswerState then flips
        // the editing flag, ending edit mode when it was on, and the adapter is given the new
        // flag.
        sendStateToStu(mTaskId, 1);
        setAnswerState();
        mCompletionCheckAdapter.setSetAnswerState(mIsSetAnswerState);
    }

    /**
     * Wraps the task id and state in a ChannelCompletionBean and sends it to all students through
     * the service helper. Here state 1 follows a successful answer save and state 2 follows the
     * start of revising.
     */
    private void sendStateToStu(String taskId, int state) {
        ChannelCompletionBean completionBean = new ChannelCompletionBean(taskId, state);

        SocketMessage socket = SocketMessage.getInstance()
                .setDataBean(completionBean)
                .setMessageType(103)
                .setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socket);
    }

    @Override
    public void setRevisingSuccess() {

        ((CompletionCheckActivity) getActivity()).setRevisingSuccess();

        // The students are told revising has started, and the local flag is set so later
        // single-student screens receive it.
        sendStateToStu(mTaskId, 2);

        isStartRevising = true;
    }

    @Override
    public void refreshCompletionData(List<CompletionContentEntity> completionData, boolean startCorrect) {
        ((CompletionCheckActivity) getActivity()).hideNewUploadTv();

        // Replaces the grid data with the reloaded blanks; the activity's new-upload hint is
        // hidden first.
        mCompletionCheckAdapter.setNewData(completionData);

        if (startCorrect) {
            // 跳转到统计图表界面
            ((CompletionCheckActivity) getActivity()).jumpToChartActivity();
        }

    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {
        if (materialInfoEntity != null) {
            ((CompletionCheckActivity) getActivity()).showMaterialInfo(materialInfoEntity);
        }
    }

    @Override
    public void getMaterialSuccess(MaterialInfoEntity materialInfoEntity) {

        // Sends the loaded material, keyed by this task's id, to all students.
        SocketSendMaterialBean materialBean = new SocketSendMaterialBean(mTaskId);
        materialBean.setMaterialInfoEntity(materialInfoEntity);

        SocketMessage socket = SocketMessage.getInstance()
                .setDataBean(materialBean)
                .setMessageType(104)
                .setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socket);
    }

    @Override
    public void showTimeAndPoints(int answerTimeLimitSeconds, int scoreTime) {
        ((CompletionCheckActivity) getActivity()).showTimeAndPoints(answerTimeLimitSeconds, scoreTime);
    }

    @Override
    public void setMaterialRelation(boolean relation, MaterialInfoEntity materialInfoEntity) {
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(mTaskId);
        if (taskDetail != null) {
            // A relation of false stores 0; true stores the material's type. For example, a
            // material of type 3 gives 3, unless the next check overrides it.
            taskDetail.setIsRelated(relation ? materialInfoEntity.getType() : 0);
            //由PPT关联的材料所建立的关联，修改对应的类型
            if (relation) {
                TaskDetail materialTaskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(materialInfoEntity.getMaterialId());
                // When the related material's own task record has isFromPPT == 1, the stored value
                // becomes 8 instead of the material type.
                if (materialTaskDetail != null && materialTaskDetail.getIsFromPPT() == 1) {
                    taskDetail.setIsRelated(8);
                }
            }
            TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
            // The desktop position is set after the record is saved and travels only with the
            // broadcast, so the desktop list can refresh that one item.
            taskDetail.setAdapterPosition(mPositionInDeskTopAdapter);
            ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info", taskDetail);
        }
    }

    @Override
    public void showTaskDeleted() {
        // Shows a single-button dialog; pressing the button closes the host activity, because the
        // task no longer exists.
        CommonDialogHelper.getInstance()
                .setMsgContent(getResources().getString(R.string.task_has_delete))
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

    public void setAnswerState() {
        //切换设置答案状态
        mIsSetAnswerState = !mIsSetAnswerState;

        // Pull-to-refresh is disabled while editing so a reload cannot replace answers that are
        // being entered. The title texts swap with the mode. Callers must push the new flag to the
        // adapter themselves, as setAnswerSuccess and setChangeAnswerState do.
        mSwipeRefreshLayout.setEnabled(!mIsSetAnswerState);
        ((CompletionCheckActivity) getActivity()).setTitleData(getString(mIsSetAnswerState ? R.string.complete : R.string.choice_set_answer),
                getString(mIsSetAnswerState ? R.string.choice_set_answer : R.string.choice_answer_cal),
                mIsSetAnswerState);

        if (!mFromPrepareDeskTop) {
            mStudentIv.setVisibility(mIsSetAnswerState ? View.GONE : View.VISIBLE);
        }
    }

    private void initAdapter(List<CompletionContentEntity> completionData) {
        // The adapter, layout manager, spacing decoration and click listener are set up only once.
        // Later calls only update the correct-answer flag and the data.
        if (mCompletionCheckAdapter == null) {
            mCompletionCheckAdapter = new CompletionCheckAdapter(null, getContext());
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mColumNum);
            mRecycleView.setLayoutManager(gridLayoutManager);
            mRecycleView.addItemDecoration(new SpaceItemDecoration(15, 5));
            mRecycleView.setAdapter(mCompletionCheckAdapter);
            mCompletionCheckAdapter.setOnItemClickListener((adapter, view, position) -> {

                // Taps arriving too soon after the previous one are ignored.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return;
                }
                if (mIsSetAnswerState) {
                    if (mSetAnswerDialogFragment == null) {
                        mSetAnswerDialogFragment = new SetAnswerDialogFragment();
                    }

                    // An empty selection stores "" as the content, 0 as the count and an empty
                    // list in the presenter, and shows a toast. Otherwise the cell shows the first
                    // answer and the number of answers: ["3","three"] gives content "3" and count
                    // 2.
                    mSetAnswerDialogFragment.setOnAnswerSelectedListener(list -> {
                        boolean isEmptyAnswer = Utils.isListEmpty(list);
                        ((CompletionContentEntity) mCompletionCheckAdapter.getData().get(position)).setContent(isEmptyAnswer ? "" : list.get(0));
                        ((CompletionContentEntity) mCompletionCheckAdapter.getData().get(position)).setAnswerCount(isEmptyAnswer ? 0 : list.size());
                        // The non-null payload asks the adapter for a partial rebind of that one
                        // cell.
                        mCompletionCheckAdapter.notifyItemChanged(position, "");
                        presenter.setCurrentTeaAnswer(position + 1, isEmptyAnswer ? new ArrayList<>() : list);
                        if (isEmptyAnswer) {
                            ToastUtils.showShort("没有设置答案！");
                        }
                    });

                    // Skips showing the dialog if it is already added, for example after a second
                    // tap before it closes.
                    if (null != mSetAnswerDialogFragment && !mSetAnswerDialogFragment.isAdded()) {
                        List<String> answer = presenter.getCurrentTeaAnswer(position + 1);
                        mSetAnswerDialogFragment.setData(answer)
                                .setTaskId(mTaskId)
                                .setIndex(position + 1)
                                .setLimitInput(mColumNum);
                        mSetAnswerDialogFragment.show(getFragmentManager(), "SetAnswerDialogFragment");
                    }
                } else {
                    // In view mode, the tap opens the stored-answer popup at the activity's static
                    // point.
                    showCorrectAnswerDialog(view, position, CompletionCheckActivity.point);
                }
            });
        }
        mCompletionCheckAdapter.setSetCorrectAnswer(isHaveCorrectAnswer);
        mCompletionCheckAdapter.setNewData(completionData);
    }

    @Override
    public void onRefresh() {
        //刷新重新拉去数据时，隐藏新的提交学生的人数
        ((CompletionCheckActivity) getActivity()).hideNewUploadTv();
        ((CompletionCheckActivity) getActivity()).resetNewUploadCount();
        presenter.getTaskDetail(mTaskId);
    }

    public void getStudentAnswer() {
        // Refresh is turned back on, since edit mode may have disabled it; otherwise the spinner
        // could not show while student answers load.
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(true);

        ((CompletionCheckActivity) getActivity()).resetNewUploadCount();
        presenter.getStudentAnswer(mTaskId, true);
    }

    @Override
    public void onClick(View v) {
        // Ignores the click when it comes too quickly or when there is no network.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }

        if (getHasNoNetWorkStatus()) {
            return;
        }

        if (v.getId() == R.id.completion_check_student_list_tv) {
            ArrayList<StudentAnswerInfo> unFinishStudentList = presenter.getUnFinishStuList();
            ArrayList<StudentAnswerInfo> finishStudentList = presenter.getFinishStuList();
            showStudentListDialog(mType, unFinishStudentList, finishStudentList);
        }
    }

    /**
     * 显示学生列表dialog
     *
     * @param type              加载展示类型
     * @param unSubmitList      未提交学生答案集合
     * @param ordinarySubmitList 已提交学生答案集合
     */
    private void showStudentListDialog(int type, ArrayList<StudentAnswerInfo> unSubmitList,
                                       ArrayList<StudentAnswerInfo> ordinarySubmitList) {
        try {
            // Uses the current activity's support fragment manager, not this fragment's child
            // manager. Any dialog already attached under the same tag is removed first, so only
            // one is attached.
            FragmentManager childFragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment student_list_dialog = childFragmentManager.findFragmentByTag("StudentListDialogFragment");
            if (null != student_list_dialog) {
                childFragmentManager.beginTransaction()
                        .remove(student_list_dialog)
                        .commitAllowingStateLoss();
            }
            StudentListDialogFragment fragment = StudentListDialogFragment.newInstance(type, 2);
            // Picking a student opens the single-student screen with the dialog's current sort
            // type, then closes the dialog.
            fragment.setOnItemClickListener((item, itemType, sortType) -> {
                if (mType == 1) {

                    jumpToSingleCheckActivity(item, fragment.getSortType());

                    fragment.dismiss();
                }
            });
            // Adds the dialog only while this fragment is itself attached; commitAllowingStateLoss
            // lets the add go through even after the activity has saved its state.
            if (!fragment.isAdded() && isAdded()) {
                fragment.setType(type)
                        .setUnSubmitList(unSubmitList)
                        .setSubmitList(ordinarySubmitList);
                childFragmentManager.beginTransaction()
                        .add(fragment, "StudentListDialogFragment")
                        .commitAllowingStateLoss();

            }
        } catch (Exception e) {
            // Any exception during lookup or adding is printed and the dialog is not shown.
            e.printStackTrace();
        }
    }

    /**
     * 跳转到单学生批改界面
     *
     * @param item     item
     * @param sortType sortType
     */
    private void jumpToSingleCheckActivity(StudentAnswerInfo item, int sortType) {
        Intent intent = new Intent();
        intent.putExtra("student_choice_basic_info", item);
        intent.putExtra("taskId", mTaskId);
        intent.putExtra("is_start_revising", isStartRevising);
        intent.putExtra("sort_type", sortType);
        intent.putExtra("fromPrepareDeskTop", mFromPrepareDeskTop);
        // The result of the single-student screen is returned to the activity passed here, not to
        // this fragment.
        XHActivityUtil.startActivityForResult(getActivity(), CompletionSingleCheckActivity.class, intent, 100);
    }

    public void setChangeAnswerState() {
        if (mCompletionCheckAdapter == null) {
            ToastUtils.showShort("列表数据为空!");
            return;
        }
        // Entering edit mode just flips the flag. Leaving it first asks the presenter whether
        // every blank has an answer and saves only when the check passes; after a successful save,
        // setAnswerSuccess flips the flag back.
        if (mIsSetAnswerState) {
            boolean answerFinish = presenter.checkSetAnswerFinish(mCompletionCheckAdapter.getData());
            if (answerFinish) {
                presenter.setCorrectAnswer(mTaskId);
            }
        } else {
            setAnswerState();
            mCompletionCheckAdapter.setSetAnswerState(mIsSetAnswerState);
        }
    }

    @Override
    public void showUnFinishDialog(int count) {
        // The second button confirms saving despite unfilled blanks: it shows progress and saves
        // anyway. The first button does nothing beyond closing.
        CommonDialogHelper.getInstance().setFirstButtonText("取消")
                .setSecButtonText("确定")
                .setTitle("")
                .setMsgContent("存在未设答案是否继续完成?")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {

                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        showProgress();
                        presenter.setCorrectAnswer(mTaskId);
                    }
                })
                .show();
    }

    public boolean isSetAnswerState() {
        return mIsSetAnswerState;
    }

    public boolean isHaveCorrectAnswer() {
        return isHaveCorrectAnswer;
    }

    public void setRevising() {
        // Public entry point so the activity can start revising; the result comes back through
        // setRevisingSuccess.
        presenter.setRevising(mTaskId);
    }

    public void getTaskDetail() {
        // Lets the activity reload the task without the refresh gesture; results arrive through
        // the same callbacks as initView.
        presenter.getTaskDetail(mTaskId);
    }

    @Override
    public void forceHandInSuccess() {

    }

    @Override
    public void forceHandInFailed() {

    }

    @Override
    public void showTimeConsuming(long taskStartTime, long taskEndTime, boolean sumTimeConsuming, long submitTime) {
        ((CompletionCheckActivity) getActivity()).showTimeConsuming(taskStartTime, taskEndTime, sumTimeConsuming, submitTime);
    }
}
