/*
 * Drives the teacher-side check screen for one fill-in-the-blank task. The activity owns the top
 * bar, the timer and the buttons, while the CompletionCheckFragment added in initView holds the
 * answers and does the set-answer, revising and reload work. Clicks go either to that fragment or
 * to CompletionCheckPresenter, whose callbacks (forceHandInSuccess, setRefreshUi,
 * showTimeConsuming and others) switch which buttons are visible. The task id and the
 * fromPrepareDeskTop flag read from the intent are used on every path: the flag keeps the
 * same-screen, revising and force-submit controls hidden when a callback would otherwise show them
 * again. Message events add to a counter of new submissions, which is cleared whenever this
 * activity asks the fragment to reload.
 */
package com.xh.tea.completion.teacher.ui.impl;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.xh.business_module.R;
import com.xh.business_module.db.CompletionContentEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.synchronous.manager.SynchronousManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.manager.PopupWindowManager;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.StateTextView;
import com.xh.common.widget.TimeTextView;
import com.xh.tea.completion.teacher.presenter.impl.CompletionCheckPresenter;
import com.xh.tea.completion.teacher.ui.ICompletionCheckView;
import com.xh.tea.intentservice.AudioDownLoadBean;
import com.xh.tea.weiget.RelateMaterialTaskButton;
import com.xh.xhcore.common.util.XHActivityUtil;

import frame.view.alpha.AlphaRelativeLayout;

import java.util.List;
import java.util.Locale;

@Route(path = "/business/CompletionCheckActivity")
public class CompletionCheckActivity extends BaseActivity<ICompletionCheckView, CompletionCheckPresenter> implements ICompletionCheckView, View.OnClickListener {

    private StateTextView mSetAnswerTv, mRevisingTv, mForceSubmitAllTv, mGoRevisingCharTv;
    private PopupWindowManager mPopupWindowManager;
    private ImageView mBackTv;
    private TextView mTitleTv, mNewUploadStuCountTv, mShowTimeAndScoreTv;
    private String mTaskId;
    private AlphaRelativeLayout mSameScreenRl;
    private int mNewUploadStuCount = 0;
    private TimeTextView mTimeConsumingTv;
    private boolean mFromPrepareDeskTop;
    private RelateMaterialTaskButton mMaterialTaskButton;
    private CompletionCheckFragment mCompletionCheckFragment;
    private int mPositionInDeskTopAdapter;

    // Raw screen position of the last touch-down
    public static Point point = new Point();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stored before the event is passed on, so click handlers fired later in the same gesture
        // can read the position from the static field. It is overwritten on every press anywhere
        // in this activity.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_completion_check;
    }

    @Override
    public void initView() {
        // findView must run first, because the fromPrepareDeskTop branch below changes the
        // visibility of the views it binds.
        findView();
        Intent intent = getIntent();
        mTaskId = intent.getStringExtra("taskId");
        mFromPrepareDeskTop = intent.getBooleanExtra("fromPrepareDeskTop", false);
        // These default to false and 0 when the extras are absent, and both are passed to the
        // fragment unchanged.
        mPositionInDeskTopAdapter = intent.getIntExtra("adapter_position_in_desktop", 0);
        if (mFromPrepareDeskTop) {
            mSameScreenRl.setVisibility(View.GONE);
            mRevisingTv.setVisibility(View.GONE);
            mForceSubmitAllTv.setVisibility(View.GONE);
            mTimeConsumingTv.setVisibility(View.GONE);
        }
        // Runs after the extras are read, because the fragment's arguments are built from mTaskId
        // and the two fields above.
        addFragment();
    }

    private void addFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mCompletionCheckFragment = new CompletionCheckFragment();
        Bundle bundle = new Bundle();
        bundle.putString("taskId", mTaskId);
        bundle.putBoolean("fromPrepareDeskTop", mFromPrepareDeskTop);
        bundle.putInt("adapter_position_in_desktop", mPositionInDeskTopAdapter);
        // From this activity the "is_synchronouing" argument is always false.
        bundle.putBoolean("is_synchronouing", false);
        mCompletionCheckFragment.setArguments(bundle);
        // The fragment is added, not replaced, into completion_answer_fl. The reference is kept so
        // that clicks and activity results can call into it; most of those calls first check
        // isAdded.
        ft.add(R.id.completion_answer_fl, mCompletionCheckFragment);
        ft.commit();
    }

    private void findView() {
        mShowTimeAndScoreTv = generateFindViewById(R.id.show_time_and_score_tv);
        mBackTv = generateFindViewById(R.id.choice_check_back_tv);
        mBackTv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        mTitleTv = generateFindViewById(R.id.choice_check_title_tv);
        generateFindViewById(R.id.choice_go_home_tv).setVisibility(View.GONE);
        mSameScreenRl = generateFindViewById(R.id.same_screen_dialog_top_rl);
        mSameScreenRl.setOnClickListener(this);
        mSetAnswerTv = generateFindViewById(R.id.choice_check_set_answer_tv);
        mMaterialTaskButton = generateFindViewById(R.id.relate_material_btn);
        mTimeConsumingTv = generateFindViewById(R.id.time_consuming_tv);
        mForceSubmitAllTv = generateFindViewById(R.id.force_submit_all_tv);
        // Starts INVISIBLE. setTitleData and showTimeConsuming make it VISIBLE only when the
        // screen was not opened from the prepare desktop.
        mForceSubmitAllTv.setVisibility(View.INVISIBLE);
        mRevisingTv = generateFindViewById(R.id.completion_revising_tv);
        mGoRevisingCharTv = generateFindViewById(R.id.jump_completion_revising_tv);
        // Stays hidden until the task enters revising, which happens through setRefreshUi with
        // status 1 or through setRevisingSuccess.
        mGoRevisingCharTv.setVisibility(View.GONE);
        mNewUploadStuCountTv = generateFindViewById(R.id.new_upload_stu_count_tv);
        mForceSubmitAllTv.setOnClickListener(this);
        mNewUploadStuCountTv.setOnClickListener(this);
        mBackTv.setOnClickListener(this);
        mSetAnswerTv.setOnClickListener(this);
        mRevisingTv.setOnClickListener(this);
        mGoRevisingCharTv.setOnClickListener(this);
        mTitleTv.setText(R.string.choice_answer_cal);
    }

    @Override
    public void onMsgEvent(String msgKey, Object msgEvent) {
        super.onMsgEvent(msgKey, msgEvent);
        if ("go_home_page_from_choice_chart".equals(msgKey)) {
            finish();
        } else if ("action_socket_student_submit_choice_or_completion_topic_done".equals(msgKey)) {
            String taskId = (String) msgEvent;
            // Only submissions for this task are counted. Each matching event adds one, so two
            // events show 2 through the new_upload_stu_count string until resetNewUploadCount
            // clears the counter.
            if (mTaskId.equals(taskId)) {
                ToastUtils.showShort("有学生上交了填空题!");
                mNewUploadStuCount = mNewUploadStuCount + 1;
                mNewUploadStuCountTv.setVisibility(View.VISIBLE);
                mNewUploadStuCountTv.setText(getString(R.string.new_upload_stu_count, mNewUploadStuCount));
            }

        } else if ("action_action_down_audio_success".equals(msgKey)) {
            AudioDownLoadBean audioDownLoadBean = (AudioDownLoadBean) msgEvent;
            String answerSheetTaskId = audioDownLoadBean.getAnswerSheetTaskId();
            // Only audio downloaded for this task's answer sheet opens the play dialog on the
            // material button.
            if (answerSheetTaskId.equals(mTaskId)) {
                String audioUrl = audioDownLoadBean.getLocalAudioUrl();
                String audioTime = audioDownLoadBean.getAudioTime();
                mMaterialTaskButton.showPlayAudioDialog(audioUrl, audioTime);
            }
        }
    }

    @Override
    public CompletionCheckPresenter initPresenter() {
        return new CompletionCheckPresenter();
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive too quickly are dropped before any branch runs, including back.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        if (v == mBackTv) {
            finish();
        } else if (v == mGoRevisingCharTv) {
            if (mCompletionCheckFragment != null && mCompletionCheckFragment.isAdded()) {
                // The chart request is passed to the fragment rather than handled here.
                mCompletionCheckFragment.getStudentAnswer();
            }
        } else if (v == mRevisingTv) {
            // Revising, set-answer and same-screen are skipped while getHasNoNetWorkStatus reports
            // no network. Back, chart, the new-upload refresh and force-submit do not check the
            // network.
            if (getHasNoNetWorkStatus()) {
                return;
            }
            startRevising();
        } else if (v == mSetAnswerTv) {
            if (getHasNoNetWorkStatus()) {
                return;
            }
            if (mCompletionCheckFragment.isAdded()) {
                mCompletionCheckFragment.setChangeAnswerState();
            }
        } else if (v == mSameScreenRl) {
            if (getHasNoNetWorkStatus()) {
                return;
            }
            if (mCompletionCheckFragment != null && mCompletionCheckFragment.isAdded()) {
                SynchronousManager.getInstance().completionTotal2Syn(this, mTaskId);
            }
        } else if (v == mNewUploadStuCountTv) {
            if (mCompletionCheckFragment != null && mCompletionCheckFragment.isAdded()) {
                // While the fragment is in set-answer state the refresh is refused and the counter
                // keeps its value. Otherwise the counter is set to zero before the task detail is
                // fetched again.
                boolean setAnswerState = mCompletionCheckFragment.isSetAnswerState();
                if (setAnswerState) {
                    ToastUtils.showShort("请设置答案后刷新!");
                    return;
                }
                resetNewUploadCount();
                mCompletionCheckFragment.getTaskDetail();
            }
        } else if (v == mForceSubmitAllTv) {
            // Type 1 sends the confirmation to the presenter's forced hand-in for this task.
            showDialog("确定全部收取作业?", 1);
        }
    }

    /**
     * type chooses what the confirm button does: 1 forces hand-in through the presenter, 2 starts
     * revising in the fragment, and any other value does nothing. The cancel callback is empty.
     */
    public void showDialog(String msg, final int type) {
        CommonNewInstanceDialogHelper.getInstance().setTitle("").setMsgContent(msg)
                .setFirstButtonText("取消")
                .setSecButtonText("确定")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        if (type == 1) {
                            presenter.doForceHandIn(mTaskId);
                        } else if (type == 2) {
                            mCompletionCheckFragment.setRevising();
                        }
                    }
                })
                .show();
    }

    private void startRevising() {
        // Revising is offered only when the fragment reports a correct answer. Otherwise a toast
        // asks the teacher to set one first and no dialog opens.
        boolean correctAnswer = mCompletionCheckFragment.isHaveCorrectAnswer();
        if (correctAnswer) {
            showDialog("确定开启订正?", 2);
        } else {
            ToastUtils.showShort("设置好正确答案才能发起订正哦~");
        }
    }

    @Override
    protected void netWorkChange(boolean isConnected, int networkType) {

    }

    @Override
    public void forceHandInSuccess() {
        // After a forced hand-in the button can no longer be pressed and the elapsed-time view is
        // stopped.
        mForceSubmitAllTv.setEnabled(false);
        mTimeConsumingTv.stop();

    }

    @Override
    public void forceHandInFailed() {

    }

    public void jumpToChartActivity() {
        Intent intent = new Intent();
        // Uses the "taskId" key that CompletionChartAnswerActivity reads.
        intent.putExtra("taskId", mTaskId);
        XHActivityUtil.startActivity(this, CompletionChartAnswerActivity.class, intent);
    }


    /**
     * When isRevising is true, the same-screen, revising, chart and force-submit controls are
     * hidden and the answer button is marked selected. When it is false, same-screen, revising and
     * force-submit are shown again only outside the prepare desktop, and the chart button is
     * always set to GONE.
     */
    public void setTitleData(String content, String title, boolean isRevising) {
        mTitleTv.setText(title);
        mSetAnswerTv.setText(content);
        if (isRevising) {
            mSameScreenRl.setVisibility(View.GONE);
            mSetAnswerTv.setSelected(true);
            mRevisingTv.setVisibility(View.GONE);
            mGoRevisingCharTv.setVisibility(View.INVISIBLE);
            mForceSubmitAllTv.setVisibility(View.INVISIBLE);
        } else {
            if (!mFromPrepareDeskTop) {
                mRevisingTv.setVisibility(View.VISIBLE);
                mSameScreenRl.setVisibility(View.VISIBLE);
                mForceSubmitAllTv.setVisibility(View.VISIBLE);
            }
            mSetAnswerTv.setSelected(false);
            mGoRevisingCharTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAnswerSuccess() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 with result 101 triggers a reload: the counter is cleared and the fragment
        // fetches the task detail again, the same steps as tapping the new-upload label.
        if (requestCode == 100 && resultCode == 101) {
            if (mCompletionCheckFragment != null && mCompletionCheckFragment.isAdded()) {
                resetNewUploadCount();
                mCompletionCheckFragment.getTaskDetail();
            }
        }
    }

    @Override
    public void refreshCompletionData(List<CompletionContentEntity> completionContentEntityList, boolean isNotFirstSet) {
    }

    @Override
    public void showCompletionData(List<CompletionContentEntity> completionContentEntityList, int taskStatus) {
    }

    @Override
    public void setRefreshUi(int refreshType, int taskStatus) {
        // Every refresh hides the new-upload label.
        mNewUploadStuCountTv.setVisibility(View.GONE);
        // Status 1 switches to the revising layout: the chart button appears and the revising and
        // set-answer buttons go away. Any other status restores the revising button, enabled and
        // unselected, unless the screen was opened from the prepare desktop.
        if (taskStatus == 1) {
            mGoRevisingCharTv.setVisibility(View.VISIBLE);
            mRevisingTv.setVisibility(View.GONE);
            mSetAnswerTv.setVisibility(View.GONE);
        } else {
            if (!mFromPrepareDeskTop) {
                mRevisingTv.setVisibility(View.VISIBLE);
                mRevisingTv.setSelected(false);
                mRevisingTv.setEnabled(true);
            }
        }
    }

    @Override
    public void setRevisingSuccess() {
        mRevisingTv.setVisibility(View.GONE);
        mGoRevisingCharTv.setVisibility(View.VISIBLE);
        mSetAnswerTv.setVisibility(View.GONE);
    }

    @Override
    public void showUnFinishDialog(int unFinishCount) {

    }

    @Override
    public void showTimeAndPoints(int completionDuration, int completionScore) {
        mNewUploadStuCountTv.setVisibility(View.GONE);
        // A duration of 0 hides the limit label but keeps its layout space. Any other value, for
        // example 20, reads "限时20分钟".
        if (completionDuration == 0) {
            mShowTimeAndScoreTv.setVisibility(View.INVISIBLE);
        } else {
            mShowTimeAndScoreTv.setVisibility(View.VISIBLE);
            mShowTimeAndScoreTv.setText(String.format(Locale.getDefault(), "限时%d分钟", completionDuration));
        }
    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {
        mMaterialTaskButton.setVisibility(View.VISIBLE);
        mMaterialTaskButton.initMaterialTaskData(mTaskId, materialInfoEntity);

    }

    @Override
    public void setMaterialRelation(boolean isSuccess, MaterialInfoEntity materialInfoEntity) {
    }

    @Override
    public void showTaskDeleted() {
    }

    @Override
    public void hideSwipeRefresh() {

    }

    @Override
    public void getMaterialSuccess(MaterialInfoEntity materialInfoEntity) {
    }

    /**
     * This only hides the label. The counter keeps its value until resetNewUploadCount runs, so
     * the next submission continues counting from it.
     */
    public void hideNewUploadTv() {
        mNewUploadStuCountTv.setVisibility(View.GONE);
    }

    public void resetNewUploadCount() {
        mNewUploadStuCount = 0;
    }

    @Override
    public void showTimeConsuming(long beginTime, long localLastChronometer, boolean isHandedIn, long endTime) {
        if (mFromPrepareDeskTop) {
            mTimeConsumingTv.setVisibility(View.GONE);
        } else {
            // Time passed since localLastChronometer. In the running case it is added to the base
            // below, which shortens the displayed elapsed time by this amount.
            long spaceTime = System.currentTimeMillis() - localLastChronometer;
            mForceSubmitAllTv.setVisibility(View.VISIBLE);
            // The button is enabled only while the task has no end time and has not been handed
            // in.
            mForceSubmitAllTv.setEnabled(!(endTime != 0 || isHandedIn));
            mTimeConsumingTv.setVisibility(View.VISIBLE);
            // When the task is handed in but has no end time, the presenter is asked for a forced
            // hand-in and the timer is not set.
            if (endTime == 0 && isHandedIn) {
                presenter.doForceHandIn(mTaskId);
            } else {
                // Elapsed time is shown only up to 30 minutes
                if (endTime != 0) {
                    // For a finished task the fixed duration endTime - beginTime is compared with
                    // the cap; 1800 * 1000 ms is 30 minutes.
                    if (endTime - beginTime >= 1800 * 1000) {
                        mTimeConsumingTv.setText(getString(R.string.exceed_thirty_minute));
                    } else {
                        // The base is set back by the finished duration and the timer is not
                        // started. For example, begin 0 and end 600000 puts the base 600000 ms,
                        // ten minutes, before the current elapsedRealtime.
                        mTimeConsumingTv.setBase(SystemClock.elapsedRealtime() - endTime + beginTime);
                    }
                } else {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - beginTime >= 1800 * 1000) {
                        mTimeConsumingTv.setText(getString(R.string.exceed_thirty_minute));
                    } else {
                        // Wall-clock differences are applied to an elapsedRealtime base. For
                        // example, a task started 5 minutes ago with localLastChronometer 1 minute
                        // ago gives elapsedRealtime - 300000 + 60000, a base 4 minutes back.
                        mTimeConsumingTv.setBase(SystemClock.elapsedRealtime() - currentTimeMillis + beginTime + spaceTime);
                        mTimeConsumingTv.start();
                        // Each tick checks the wall clock again, so a running timer stops and
                        // switches to the over-30-minutes text once the cap is reached.
                        mTimeConsumingTv.setOnChronometerTickListener(chronometer -> {
                            if ((System.currentTimeMillis() - beginTime) >= 1800 * 1000) {
                                mTimeConsumingTv.stop();
                                mTimeConsumingTv.setText(getString(R.string.exceed_thirty_minute));
                            }
                        });
                    }

                }
            }
        }
    }
}
