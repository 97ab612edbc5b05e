/*
 * A teacher-side screen for one fill-in-the-blank task. It shows the blanks in a grid, lets the
 * teacher switch into an answer-setting mode to enter correct answers per blank, and lets them
 * open student lists and per-blank details. The presenter loads task data and reports back through
 * the ICompletionCheckView callbacks. Many of those callbacks forward to the host by casting
 * getActivity() to CompletionCheckActivity, so any other host would throw ClassCastException. The
 * flags mIsSetAnswerState, isHaveCorrectAnswer and isStartRevising are shared between presenter
 * callbacks and click handling, and are passed into the screens this fragment starts.
 */
package com.xh.input.tea.teacher.ui.impl;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelCompletionBean;
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseFragment;
import com.xh.common.base.ScreenConfig;
import com.xh.common.bean.StudentAnswer;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.itemdecoration.SpaceItemDecoration;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.WorkListDialogFragment;
import com.xh.input.tea.teacher.presenter.impl.CompletionCheckPresenter;
import com.xh.input.tea.teacher.ui.ICompletionCheckView;
import com.xh.input_module.R;
import com.xh.tea.completion.adapter.CompletionCheckAdapter;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.tea.completion.teacher.fragment.SetAnswerDialogFragment;
import com.xh.tea.completion.widget.SetAnswerPopupWindow;
import com.xh.view.util.DisplayUtil;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompletionCheckFragment extends BaseFragment<ICompletionCheckView, CompletionCheckPresenter>
        implements ICompletionCheckView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Nothing in this class reassigns mType, so it stays 1. It is passed as the student-list
     * dialog flag, and the dialog's item listener therefore always takes the single-check branch.
     */
    private int            mType = 1;
    private ImageView      mStudentIv;//学生列表
    private String         mTaskId;
    private RecyclerView   mRecycleView;
    private CompletionCheckAdapter mCompletionCheckAdapter;
    private SetAnswerPopupWindow   mAnswerPopupWindow;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SetAnswerDialogFragment mSetAnswerDialogFragment;
    /**
     * Column count received in showCompletionData. It is used as the grid span, as each item's row
     * size and as the set-answer dialog's input limit.
     */
    private int     mColumNum;
    private boolean mIsSetAnswerState = false;//是否可设置答案
    private boolean isHaveCorrectAnswer = false;//是否设置过正确答案
    private boolean isStartRevising = false;//是否开始批改
    /**
     * Position of this task in the desktop adapter, sent back with the desktop refresh message in
     * setMaterialRelation.
     */
    private int mPositionInDeskTopAdapter;


    @Override
    public int layoutId() {
        return R.layout.fragment_completion_check;
    }
    @Override
    public void initView() {
        // Views are looked up before the presenter requests, because the presenter callbacks use
        // mSwipeRefreshLayout, mStudentIv and mRecycleView.
        findView();
        // When opened from the prepare desktop the student-list button stays hidden;
        // setAnswerState also skips re-showing it in that case.
        if(mFromPrepareDeskTop){
            mStudentIv.setVisibility(View.GONE);
        }
        //获取当前关联状态
         presenter.getCurrentRelation();
        //获取填空题数据
        presenter.getTaskDetail(mTaskId);
    }

    private void findView() {
        mRecycleView = (RecyclerView) generateFindViewById(R.id.completion_teacher_arrange_topic_check_rv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) generateFindViewById(R.id.completion_check_swipe_refresh_layout);
        mStudentIv = (ImageView) generateFindViewById(R.id.completion_check_student_list_tv);
        // The student-list icon is created through OneDrawableUnits rather than set from the
        // layout.
        Drawable oneDrawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.search_student_name);
        // When the QR code is shown, the student-list layout's bottom margin is raised to 80dp.
        // The cast requires that layout's parent to be a RelativeLayout.
        if(ScreenConfig.isShowWxQrCode()){
            LinearLayout studentListLayout = (LinearLayout) generateFindViewById(R.id.completion_check_student_list_layout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) studentListLayout.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,layoutParams.rightMargin, DisplayUtil.dp2px(getActivity(),80f));
            studentListLayout.setLayoutParams(layoutParams);
        }
        mStudentIv.setImageDrawable(oneDrawable);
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
        // Dismissing here keeps the answer popup from staying on screen after the fragment leaves
        // its activity.
        if (mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
            mAnswerPopupWindow.dismiss();
        }
    }

    @Override
    protected void getBundleData() {

    }
    private boolean mFromPrepareDeskTop;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave the defaults: taskId null, fromPrepareDeskTop false, adapter
        // position 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTaskId = bundle.getString("taskId");
            mFromPrepareDeskTop = bundle.getBoolean("fromPrepareDeskTop");
            mPositionInDeskTopAdapter = bundle.getInt("adapter_position_in_desktop");
        }
    }


    @Override
    public void onMsgEvent(String action, Object value) {
        super.onMsgEvent(action, value);
        // Other components request the finished or unfinished student lists through
        // ContextMessage, and the presenter's current lists are sent back under the matching reply
        // action. Any other action is ignored here.
        switch (action) {
            case "completion_student_get_student_finish_info":
                ContextMessage.sendMsg("completion_student_send_student_finish_info", presenter.getFinishStuList());
                break;
            case "completion_student_get_student_un_finish_info":
                ContextMessage.sendMsg("completion_student_send_student_un_finish_info", presenter.getUnFinishStuList());
                break;
        }
    }

    private void showCorrectAnswerDialog(final View view, final int position, final Point point) {
            // The presenter keys answers by 1-based blank number, so adapter position 0 reads
            // blank 1.
            List<String> mCorrectAnswer = presenter.getCurrentTeaAnswer(position+1);
            // The popup is shown only if this blank has at least one correct answer; its width
            // comes from the adapter.
            if(!Utils.isListEmpty(mCorrectAnswer)) {
                mAnswerPopupWindow = new SetAnswerPopupWindow(getContext(), view, false);
                mAnswerPopupWindow.initData(mCorrectAnswer, mCompletionCheckAdapter.getWidth());
                mAnswerPopupWindow.show(point);
            } else {
                ToastUtils.showShort("该空没有设置正确答案!");
            }
    }

    @Override
    public void showCompletionData(List<CompletionSingle> list, int columNum) {
        // The column count must be stored before initAdapter, which reads it for the grid span and
        // each item's row size.
        this.mColumNum = columNum;
        initAdapter(list);
    }

    @Override
    public void setRefreshUi(boolean isSetCorrectAnswer,boolean isStartRevising) {
        // Cached flags: isHaveCorrectAnswer is passed to the adapter on the next initAdapter, and
        // isStartRevising goes into the single-check intent.
        isHaveCorrectAnswer = isSetCorrectAnswer;
        this.isStartRevising = isStartRevising;
        ((CompletionCheckActivity) getActivity()).setRefreshUi(isSetCorrectAnswer, isStartRevising);
    }

    /**
     * 隐藏刷新
     */
    @Override
    public void hideSwipeRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 设置答案成功
     */
    @Override
    public void setAnswerSuccess() {
        // 通知答案结束
        sendStateToStu(mTaskId, 1);
        // setAnswerState toggles the mode. This callback follows a submit made while
        // mIsSetAnswerState was true, so the toggle leaves answer-setting mode and the adapter is
        // told the new state.
        setAnswerState();
        mCompletionCheckAdapter.setSetAnswerState(mIsSetAnswerState);
    }

    /**
     * 给学生发消息
     */
    private void sendStateToStu(String taskId, int state) {
        // Both states use the CODE_COMPLETION_SET_CORRECT_ANSWER message type. State 1 is sent
        // after answers are saved, state 2 when revising starts; the message goes to all students.
        ChannelCompletionBean sendbean = new ChannelCompletionBean(taskId, state);
        SocketMessage socketMessage = SocketMessage.getInstance()
                .setDataBean(sendbean)
                .setMessageType(ISocketCode.CODE_COMPLETION_SET_CORRECT_ANSWER)
                .setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 设置批改成功
     */
    @Override
    public void setRevisingSuccess() {
        ((CompletionCheckActivity) getActivity()).setRevisingSuccess();
        // 通知学生开始批阅
        sendStateToStu(mTaskId, 2);
        //更新状态
        isStartRevising = true;
    }

    /**
     * 刷新填空数据
     *
     * @param list
     */
    @Override
    public void refreshCompletionData(List<CompletionSingle> list,boolean isShowStudentAnswerChart) {
        // 隐藏最新上传按钮
        ((CompletionCheckActivity) getActivity()).hideNewUploadTv();
        // Items are renumbered 1-based and given the row size. A null or empty list leaves the
        // adapter's current data untouched, but the chart jump below still runs.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                CompletionSingle completionSingle = list.get(i);
                completionSingle.setEachRowNum(mColumNum);
                completionSingle.setIndex(i + 1);
            }
            mCompletionCheckAdapter.setNewData(list);
        }
        if(isShowStudentAnswerChart){
            ((CompletionCheckActivity) getActivity()).jumpToChartActivity();
        }
    }

    /**
     * 显示材料
     * @param materialInfoEntity
     */
    @Override
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity){
        if(null != materialInfoEntity){
            ((CompletionCheckActivity) getActivity()).showMaterialInfo(materialInfoEntity);
        }
    }
    /**
     * 发送相应材料给学生端
     */
    @Override
    public void getMaterialSuccess(MaterialInfoEntity materialInfoEntity) {
        // The material is wrapped with the task id and broadcast to all students as an
        // attach-material message.
        SocketSendMaterialBean sendMaterialBean = new SocketSendMaterialBean(mTaskId);
        sendMaterialBean.setMaterialInfoEntity(materialInfoEntity);
        SocketMessage socketMessage = SocketMessage.getInstance()
                .setDataBean(sendMaterialBean) //设置内容
                .setMessageType(ISocketCode.CODE_ATTACH_MATERIAL)
                .setMessageCreateByWwz();//设置消息是由老师端创建的
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 显示用时和得分
     *
     * @param timeOfUsed
     * @param score
     */
    @Override
    public void showTimeAndPoints(int timeOfUsed, int score) {
        ((CompletionCheckActivity) getActivity()).showTimeAndPoints(timeOfUsed, score);
    }
    /**
     * 设置材料与作业的关系
     * @param isFromRelation
     * @param materialInfoEntity
     */
    @Override
    public void setMaterialRelation(boolean isFromRelation,MaterialInfoEntity materialInfoEntity) {
        // Nothing happens if the task has no local record.
        TaskDetail mTaskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(mTaskId);
        if (mTaskDetail != null) {
            // isRelated becomes the material's type when related, otherwise 0. materialInfoEntity
            // is only dereferenced when isFromRelation is true, so it may be null otherwise.
            int materialId = isFromRelation?materialInfoEntity.getType():0;
            mTaskDetail.setIsRelated(materialId);
            if(isFromRelation){
                TaskDetail mMaterialDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(materialInfoEntity.getMaterialId());
                // If the material's own record has isFromPPT == 1, isRelated is overwritten with 8
                // whatever the material type, e.g. type 3 from a PPT ends as 8.
                if(mMaterialDetail != null && mMaterialDetail.getIsFromPPT() == 1){
                    mTaskDetail.setIsRelated(8);
                }
            }
            TaskDetailDaoHelper.getInstance().updateTaskDetail(mTaskDetail);
            // The adapter position is set after the database update, then the record is sent so
            // the desktop can refresh that entry.
            mTaskDetail.setAdapterPosition(mPositionInDeskTopAdapter);
            ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info",mTaskDetail);
        }

    }

    /**
     * 显示作业被删除
     */
    @Override
    public void showTaskDeleted() {
        // The only button finishes the host activity, leaving the deleted task's screen.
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

    /**
     * 切换是否能设置答案状态
     */
    public void setAnswerState() {
        // Pull-to-refresh is disabled while answers are being edited, so a reload cannot replace
        // the list mid-edit.
        mIsSetAnswerState = !mIsSetAnswerState;
        // In set mode the titles are complete / choice_set_answer; otherwise they are
        // choice_set_answer / choice_answer_cal. The mode flag is passed along so the activity can
        // switch its title layout.
        mSwipeRefreshLayout.setEnabled(!mIsSetAnswerState);
        ((CompletionCheckActivity) getActivity()).setTitleData(getString(mIsSetAnswerState ? R.string.complete : R.string.choice_set_answer),
                getString(mIsSetAnswerState ? R.string.choice_set_answer : R.string.choice_answer_cal),mIsSetAnswerState);
        if(!mFromPrepareDeskTop) {
            mStudentIv.setVisibility(mIsSetAnswerState ? View.GONE : View.VISIBLE);
        }
    }


    private void initAdapter(final List<CompletionSingle> list) {
        // The adapter and GridLayoutManager are created only once. A later call with a different
        // mColumNum updates each item's row size but not the grid span.
        if (mCompletionCheckAdapter == null) {
            mCompletionCheckAdapter = new CompletionCheckAdapter(null, getContext());
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mColumNum);
            mRecycleView.setLayoutManager(gridLayoutManager);
            mRecycleView.addItemDecoration(new SpaceItemDecoration(15, 5));
            mRecycleView.setAdapter(mCompletionCheckAdapter);
        }
        // The listener is replaced on every call; the detail branch reads the adapter's current data.
        mCompletionCheckAdapter.setOnItemClickListener((adapter, view, position) -> {
                // Rapid repeat taps are dropped before either branch runs.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return;
                }
                if (mIsSetAnswerState) {
                    // One dialog instance is reused. Its listener is reset on every click so the
                    // callback writes to the tapped position.
                    if (mSetAnswerDialogFragment == null) {
                        mSetAnswerDialogFragment = new SetAnswerDialogFragment();
                    }
                    mSetAnswerDialogFragment.setOnAnswerSelectedListener(mOnAddAnswerListener -> {
                        // An empty selection clears the blank: the cell gets "" and the presenter
                        // an empty list. Otherwise the cell shows the first answer and the full
                        // list is stored, e.g. ["a","b"] shows "a" and saves both under blank
                        // position+1.
                        boolean isCleanAnswer = Utils.isListEmpty(mOnAddAnswerListener);
                        ((CompletionSingle) mCompletionCheckAdapter.getData().get(position)).setStuAnswer(isCleanAnswer ? "" : mOnAddAnswerListener.get(0));
                        ((CompletionSingle) mCompletionCheckAdapter.getData().get(position)).setRightAnswer(mOnAddAnswerListener);
                        // The non-null payload asks the adapter for a partial rebind of that one
                        // item.
                        mCompletionCheckAdapter.notifyItemChanged(position,"");
                        presenter.setCurrentTeaAnswer((position + 1),isCleanAnswer ?new ArrayList<>():mOnAddAnswerListener);
                        if (isCleanAnswer) {
                            ToastUtils.showShort("没有设置答案！");
                        }
                    });
                    // The isAdded check prevents showing the dialog twice on fast taps. It is
                    // prefilled with the presenter's saved answers, and its index is 0-based while
                    // the presenter key is 1-based.
                    if (mSetAnswerDialogFragment != null && !mSetAnswerDialogFragment.isAdded()) {
                        List<String> currentTeaAnswer = presenter.getCurrentTeaAnswer((position+1));
                        mSetAnswerDialogFragment.setData(currentTeaAnswer).setTaskId(mTaskId).setIndex(position).setLimitInput(mColumNum);
                        mSetAnswerDialogFragment.show(getFragmentManager(), "SetAnswerDialogFragment");
                    }
                } else {
                    // The detail screen gets the 0-based tapped index, the blank count and the
                    // whole list. The cast requires the adapter's data list to be Serializable.
                    Bundle bundle = new Bundle();
                    bundle.putString("taskId", mTaskId);
                    bundle.putInt("completion_topic_index", position);
                    bundle.putInt("completion_topic_num", mCompletionCheckAdapter.getData().size());
                    bundle.putSerializable("completion_topic_blanks", (Serializable) mCompletionCheckAdapter.getData());
                    Intent intent = new Intent(Utils.getContext(), CompletionDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
        });
        // The adapter gets the latest isHaveCorrectAnswer from setRefreshUi, which may arrive
        // before or after this call.
        mCompletionCheckAdapter.setSetCorrectAnswer(isHaveCorrectAnswer);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                CompletionSingle completionSingle = list.get(i);
                completionSingle.setEachRowNum(mColumNum);
                completionSingle.setIndex(i + 1);
            }
            // Same 1-based numbering as refreshCompletionData. A null or empty list keeps the
            // adapter's existing data.
            mCompletionCheckAdapter.setNewData(list);
        }
    }


    @Override
    public void onRefresh() {
        // 隐藏最新上传数
        ((CompletionCheckActivity) getActivity()).hideNewUploadTv();
        // 清空上传数
        ((CompletionCheckActivity) getActivity()).resetNewUploadCount();
        // 重新获取作业数据
        presenter.getTaskDetail(this.mTaskId);
    }


    /**
     * 获取学生答案
     */
    public void getStudentAnswer() {
        // Refresh is re-enabled even if answer-setting mode disabled it, and the spinner is shown
        // before the request. hideSwipeRefresh stops it.
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(true);
        // 清空上传数
        ((CompletionCheckActivity) getActivity()).resetNewUploadCount();
        presenter.getStudentAnswer(this.mTaskId, true);
    }

    @Override
    public void onClick(View view) {
        // Every exit path calls trackViewOnClick, so the analytics click is recorded even when the
        // click is ignored for quick repeats or no network.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        //网络状态判断
        if (getHasNoNetWorkStatus()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Only the student-list button is handled; it passes both the unfinished and finished
        // lists.
        if (view.getId() == R.id.completion_check_student_list_tv) {
            //学生列表
            ArrayList<StudentAnswerInfo> mUnFinishStuCompletionList = presenter.getUnFinishStuList();
            showStudentListDialog(mType, mUnFinishStuCompletionList, presenter.getFinishStuList());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 显示学生列表对话框
     *
     * @param flag
     * @param unCommitNames
     * @param commitNames
     */
    private void showStudentListDialog(int flag, ArrayList<StudentAnswerInfo> unCommitNames, ArrayList<StudentAnswerInfo> commitNames) {
        try {
            // The dialog uses the app's current activity's FragmentManager. Any earlier dialog
            // with the same tag is removed first so only one list shows. commitAllowingStateLoss
            // avoids the exception after state is saved, and any exception is printed and
            // swallowed.
            FragmentManager supportFragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment fragment = supportFragmentManager.findFragmentByTag("StudentListDialogFragment");
            if (fragment != null) {
                supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            WorkListDialogFragment workListDialogFragment = WorkListDialogFragment.newInstance(flag, 2, mTaskId);
            workListDialogFragment.setOnItemClickListener((answer, firstVisibleItemPosition, firstItemBottomEdge) -> {
                // With mType fixed at 1, choosing a student opens the single-check screen with the
                // dialog's current sort and then closes the dialog.
                if (mType == 1) {
                    if (workListDialogFragment != null) {
                        jumpToSingleCheckActivity(answer, workListDialogFragment.getSort());
                        workListDialogFragment.dismiss();
                    }
                }
            });
            // The dialog is added only while this fragment is attached.
            if (!workListDialogFragment.isAdded() && isAdded()) {
                supportFragmentManager.beginTransaction().add(workListDialogFragment, "StudentListDialogFragment").commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpToSingleCheckActivity(StudentAnswer answer, int sort) {
        Intent intent = new Intent();
        intent.putExtra("student_choice_basic_info", answer);
        intent.putExtra("sort", sort);
        intent.putExtra("taskId", mTaskId);
        // 是否开始批阅了
        intent.putExtra("is_start_revising", isStartRevising);
        intent.putExtra("fromPrepareDeskTop", mFromPrepareDeskTop);
        // Request code 100. The revising flag and desktop flag tell the single-check screen which
        // state to show.
        XHActivityUtil.startActivityForResult(getActivity(), CompletionSingleCheckActivity.class, intent, 100);
    }

    /**
     * 设置是否能开始设置答案
     */
    public void setChangeAnswerState() {
        // A null adapter means no task data has been shown yet, so neither mode can start.
        if(mCompletionCheckAdapter == null){
            ToastUtils.showShort("列表数据为空!");
            return;
        }
        // In set mode, a passing presenter check submits the answers. A failing check submits
        // nothing from here.
        if (mIsSetAnswerState) {//已经设置完成
            boolean result = presenter.checkSetAnswerFinish(mCompletionCheckAdapter.getData());
            if (result) {//设置正确答案
                presenter.setCorrectAnswer(mTaskId);
            }
        } else {//开始设置答案
            // Enter answer-setting mode and switch the adapter to it.
            setAnswerState();
            mCompletionCheckAdapter.setSetAnswerState(mIsSetAnswerState);
        }
    }

    /**
     * 显示存在未设置的答案
     * @param unAnswerNum
     */
    @Override
    public void showUnFinishDialog(int unAnswerNum) {
        // The first button only closes the dialog; the second shows progress and submits the
        // answers despite unset blanks.
        CommonDialogHelper.getInstance()
                .setFirstButtonText("取消")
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
                }).show();
    }

    /**
     * 是否处于设置答案状态
     * @return
     */
    public boolean isSetAnswerState() {
        return mIsSetAnswerState;
    }

    public boolean isHaveCorrectAnswer(){
        return isHaveCorrectAnswer;
    }
    /**
     * 设为批阅状态
     */
    public void setRevising() {
        // Asks the presenter to start revising; setRevisingSuccess then notifies the activity and
        // students.
        presenter.setRevising(mTaskId);
    }
    /**
     * 重新获取作业数据
     */
    public void getTaskDetail() {
        // Reloads the task through the same path initView and onRefresh use.
        presenter.getTaskDetail(mTaskId);
    }


    /**
     * Forced hand-in results need no handling on this screen, so both callbacks are empty.
     */
    @Override
    public void forceHandInSuccess() {

    }
    @Override
    public void forceHandInFailed() {

    }

    /**
     * Timing values pass straight to the host activity, which renders the elapsed time.
     */
    @Override
    public void showTimeConsuming(long currentTime, long startTime, boolean isStartRevising,long endTime) {
        ((CompletionCheckActivity) getActivity()).showTimeConsuming(currentTime, startTime, isStartRevising, endTime);
    }

}
