/*
 * Shows the teacher's checking screen for one fill-in task, whose id comes from the "taskId"
 * extra. The list itself lives in a CompletionCheckFragment added to completion_answer_fl; this
 * activity owns the header bar around it: back, set answer, revising, force submit, the
 * mSameScreenRl comment view, a new-upload counter, the material button and an elapsed-time view.
 * Bus messages arrive in onMsgEvent, and clicks arrive in onClick. Both either act on the
 * fragment, call the presenter (force hand-in, material download) or start other screens.
 * Visibility is decided by several flags together: mFromPrepareDeskTop, isPreMode, the assistant
 * role and the up-class state. setTitleData, setRefreshUi and showTimeConsuming may re-show views
 * that initView hid.
 */
package com.xh.input.tea.teacher.ui.impl;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean;
import com.xh.comm.material.weiget.MaterialTaskDetailView;
import com.xh.comm.material.weiget.TeacherMaterialTaskButton;
import com.xh.comm.weiget.PreviewRelevanceAudioDialog;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.dialog.SdCardFreeSpaceDialog;
import com.xh.common.log.HLog;
import com.xh.common.manager.PopupWindowManager;
import com.xh.common.manager.SDCardFreeSpaceManager;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.CommentView;
import com.xh.common.widget.TimeTextView;
import com.xh.input.manager.CompletionBridgeManager;
import com.xh.input.tea.teacher.presenter.impl.CompletionCheckPresenter;
import com.xh.input.tea.teacher.ui.ICompletionCheckView;
import com.xh.input_module.R;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.tea.intentservice.AudioDownLoadBean;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.List;
import java.util.Locale;

public class CompletionCheckActivity extends BaseActivity<ICompletionCheckView, CompletionCheckPresenter> implements ICompletionCheckView, View.OnClickListener {

    /**
     * Toggles the material panel to the opposite of the button's checked state. It does nothing
     * until showMaterialInfo has stored a material. setTitleData installs it only in set-answer
     * mode, where showMaterialTask has built mMaterialTaskDetailView.
     */
    public TeacherMaterialTaskButton.OnSettingAnswerClickListener settingAnswerClickListener = new TeacherMaterialTaskButton.OnSettingAnswerClickListener() {
        @Override
        public void settingAnswerClick() {
            boolean isOpenTask = !mMaterialTaskBtn.isChecked();
            if (mMaterialTask != null) {
                openOrCloseMaterialView(mMaterialTask.getMaterialId(), isOpenTask);
            }
        }
    };
    private TextView mTitleTv;
    private ImageView mBackTv;
    private TextView mSetAnswerTv;
    private CommentView mSameScreenRl;
    private String mTaskId;
    private TextView mShowTimeAndScoreTv;
    private TextView mRevisingTv;
    private TeacherMaterialTaskButton mMaterialTaskBtn;
    private FrameLayout mHeadTaskLayout;
    /**
     * Counts submissions for this task received over the socket message since the last
     * resetNewUploadCount. For example, three matching messages show 3 in the counter view.
     */
    private int mNewUploadStuCount = 0;

    private TextView mNewUploadStuCountTv;
    private TextView mForceSubmitAllTv;
    private PopupWindowManager mPopupWindowManager;
    private MaterialInfoEntity mMaterialTask;
    private MaterialTaskDetailView mMaterialTaskDetailView;
    private CompletionCheckFragment mCompletionCheckFragment;
    private TextView mGoRevisingCharTv;
    private TimeTextView mTimeConsumingTv;
    private String taskMemo;
    private boolean isPreMode;
    /**
     * 是否从教具桌面
     */
    private boolean mFromPrepareDeskTop;
    /**
     * 是从桌面adapter列表中的位置
     */
    private int mPositionInDeskTopAdapter;

    /**
     * Holds the raw screen coordinates of the most recent ACTION_DOWN in this activity. It is
     * static, so it is shared by every instance and overwritten on each touch down.
     */
    public static Point point = new Point();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the down event is recorded. The super call still dispatches every event normally,
        // so touch handling is unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) event.getRawX();
            point.y = (int) event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public int getLayoutResId() {
        // The same ScreenConfig.isShowWxQrCode flag also picks the back icon in findView. Both
        // layouts must therefore contain every id that findView looks up.
        if (ScreenConfig.isShowWxQrCode()) {
            return R.layout.activity_completion_check_screen;
        }
        return R.layout.activity_completion_check;
    }

    @Override
    public void initView() {
        // Missing extras fall back to false or 0. isPreMode must be read before findView, because
        // findView hides the set-answer button in pre mode.
        Intent intent = getIntent();
        mTaskId = intent.getStringExtra("taskId");
        taskMemo = intent.getStringExtra("taskMemo");
        mFromPrepareDeskTop = intent.getBooleanExtra("fromPrepareDeskTop", false);
        mPositionInDeskTopAdapter = intent.getIntExtra("adapter_position_in_desktop", 0);
        isPreMode = intent.getBooleanExtra("class_task_preview", false);
        findView();
        // The desktop case hides the class actions. The up-class check below hides mSameScreenRl
        // even when not opened from the desktop.
        if (mFromPrepareDeskTop) {
            mSameScreenRl.setVisibility(View.GONE);
            mRevisingTv.setVisibility(View.GONE);
            mForceSubmitAllTv.setVisibility(View.GONE);
            mTimeConsumingTv.setVisibility(View.GONE);
        }
        if(!UpClassStateHelper.isUpClass()){
            mSameScreenRl.setVisibility(View.GONE);
        }
        addFragment();
        PrePareToolManager.prepareSynFinish(mTaskId);
    }

    private void addFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        mCompletionCheckFragment = new CompletionCheckFragment();
        Bundle bundle = new Bundle();
        bundle.putString("taskId", mTaskId);
        bundle.putBoolean("fromPrepareDeskTop", mFromPrepareDeskTop);
        bundle.putInt("adapter_position_in_desktop", mPositionInDeskTopAdapter);
        // This activity always starts the fragment with is_synchronouing false.
        bundle.putBoolean("is_synchronouing", false);
        mCompletionCheckFragment.setArguments(bundle);
        transaction.add(R.id.completion_answer_fl, mCompletionCheckFragment);
        // commit() schedules the add rather than running it at once. This is why the click
        // handlers check isAdded before touching the fragment.
        transaction.commit();
    }

    private void findView() {
        mShowTimeAndScoreTv = generateFindViewById(R.id.show_time_and_score_tv);
        mBackTv = generateFindViewById(R.id.choice_check_back_tv);
        if (ScreenConfig.isShowWxQrCode()) {
            Drawable createDrawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.ic_tool_back);
            mBackTv.setImageDrawable(createDrawable);
        } else {
            Drawable createDrawable = OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon);
            mBackTv.setImageDrawable(createDrawable);
        }
        mTitleTv = generateFindViewById(R.id.choice_check_title_tv);
        ImageView rightTv = generateFindViewById(R.id.choice_go_home_tv);
        rightTv.setVisibility(View.GONE);
        mSameScreenRl = generateFindViewById(R.id.comment_view);
        mSameScreenRl.setOnClickListener(this);
        mSetAnswerTv = generateFindViewById(R.id.choice_check_set_answer_tv);
        if (isPreMode) {
            mSetAnswerTv.setVisibility(View.GONE);
        }
        mMaterialTaskBtn = generateFindViewById(R.id.relate_material_btn);
        mTimeConsumingTv = generateFindViewById(R.id.time_consuming_tv);
        mForceSubmitAllTv = generateFindViewById(R.id.force_submit_all_tv);
        // INVISIBLE keeps its space in the header. showTimeConsuming or setTitleData make it
        // visible later.
        mForceSubmitAllTv.setVisibility(View.INVISIBLE);
        mRevisingTv = generateFindViewById(R.id.completion_revising_tv);
        mGoRevisingCharTv = generateFindViewById(R.id.jump_completion_revising_tv);
        mGoRevisingCharTv.setVisibility(View.GONE);
        mNewUploadStuCountTv = generateFindViewById(R.id.new_upload_stu_count_tv);
        mForceSubmitAllTv.setOnClickListener(this);
        mNewUploadStuCountTv.setOnClickListener(this);
        mBackTv.setOnClickListener(this);
        mSetAnswerTv.setOnClickListener(this);
        mRevisingTv.setOnClickListener(this);
        mGoRevisingCharTv.setOnClickListener(this);
        mTitleTv.setText(R.string.choice_answer_cal);
        mHeadTaskLayout = findViewById(R.id.study_task_head_frame);
        // Runs after all listeners are set, so it only changes visibility. setRefreshUi and
        // showTimeConsuming check the role again before showing their buttons.
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            assistantSetting();
        }
    }

    /**
     * 助教隐藏所有
     */
    private void assistantSetting() {
        if (mSameScreenRl != null && mSetAnswerTv != null && mForceSubmitAllTv != null && mRevisingTv != null) {
            mSameScreenRl.setVisibility(View.GONE);
            mSetAnswerTv.setVisibility(View.GONE);
            mForceSubmitAllTv.setVisibility(View.GONE);
            mRevisingTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMsgEvent(String msgCode, Object object) {
        // The base class handles the message first. Then each known code is matched by string
        // equality, and unknown codes are ignored.
        super.onMsgEvent( msgCode, object);
        if ("go_home_page_from_choice_chart".equals(msgCode)) {
            finish();
        } else if ("action_socket_student_submit_choice_or_completion_topic_done".equals(msgCode)) {
            String taskId = (String) object;
            // Submissions for other tasks are ignored. A matching one bumps the counter and shows
            // the counter view, which is also the refresh button.
            if (mTaskId.equals(taskId)) {
                ToastUtils.showShort("有学生上交了填空题!");
                mNewUploadStuCount++;
                mNewUploadStuCountTv.setVisibility(View.VISIBLE);
                mNewUploadStuCountTv.setText(getString(R.string.new_upload_stu_count, mNewUploadStuCount));
            }
        } else if ("action_action_down_audio_success".equals(msgCode) && !(mCompletionCheckFragment != null && mCompletionCheckFragment.isSetAnswerState())) {
            AudioDownLoadBean bean = (AudioDownLoadBean) object;
            if (bean.getAnswerSheetTaskId().equals(mTaskId)) {
                PreviewRelevanceAudioDialog.showPreviewAudioDialog(bean.getTaskMemo(), bean.getLocalAudioUrl(), bean.getAudioTime(), mTaskId);
            }
        } else if ("prepare_existence_syn".equals(msgCode)) {
            PrePareToolManager.prepareSynFinish(mTaskId);
        } else if ("prepare_tool_class_syn".equals(msgCode)) {
            PrePareToolManager.classSynFinish(this, (PrePareToolAction.PrePareToolTaskModule) object, mTaskId);
        } else if ("action_action_down_audio_success".equals(msgCode)) {
            if (mCompletionCheckFragment != null && mCompletionCheckFragment.isSetAnswerState()) {
                AudioDownLoadBean bean = (AudioDownLoadBean) object;
                if (bean.getAnswerSheetTaskId().equals(mTaskId)) {
                    mMaterialTaskDetailView.openAudioMaterialTask(bean.getLocalAudioUrl(), bean.getAudioTime());
                }
            } else {
                AudioDownLoadBean bean = (AudioDownLoadBean) object;
                if (bean.getAnswerSheetTaskId().equals(mTaskId)) {
                    PreviewRelevanceAudioDialog.showPreviewAudioDialog(bean.getTaskMemo(), bean.getLocalAudioUrl(), bean.getAudioTime(), mTaskId);
                }
            }
        } else if ("action_attach_material_update".equals(msgCode)) {
            // Stores a pushed material in the database only when its task id matches the current
            // material's id. The screen is not redrawn here. A later
            // "online_handwriting_download_complete" for that id reloads it through
            // attachMaterial.
            SocketSendMaterialBean socketMaterialBean = (SocketSendMaterialBean) object;
            if (mMaterialTask != null) {
                if (mMaterialTask.getMaterialId().equals(socketMaterialBean.getTaskId())) {
                    if (mMaterialTask.getMaterialId().equals(socketMaterialBean.getTaskId())) {
                        MaterialInfoEntity taskMaterial = socketMaterialBean.getMaterialInfoEntity();
                        if (taskMaterial != null) {
                            MaterialInfoEntityDaoHelper.newInstance().insert(taskMaterial, taskMaterial.getType());
                        }
                    }
                }
            }
        } else if ("online_handwriting_download_complete".equals(msgCode)) {
            attachMaterial((String) object);
        }
    }

    /**
     * Reloads the material record from the database and rebinds the material button through
     * showMaterialInfo. It is ignored when no material is attached or the id belongs to another
     * material.
     */
    private void attachMaterial(String materialId) {
        if (mMaterialTask == null) {
            return;
        }
        if (mMaterialTask.getMaterialId().equals(materialId)) {
            MaterialInfoEntity dbMaterialInfo = MaterialInfoEntityDaoHelper.newInstance().query(materialId);
            showMaterialInfo(dbMaterialInfo);
        }
    }

    @Override
    public CompletionCheckPresenter initPresenter() {
        return new CompletionCheckPresenter();
    }

    @Override
    public void onClick(View v) {
        // Every exit from onClick, including this early return, reports the click to
        // trackViewOnClick. A new early return should do the same.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v == mBackTv) {
            finish();
        } else if (v == mGoRevisingCharTv) {
            if (mCompletionCheckFragment != null && mCompletionCheckFragment.isAdded()) {
                jumpToChartActivity();
            }
        } else if (v == mRevisingTv) {
            // Revising, set answer and the same-screen comment all refuse to act without a network
            // and return before doing anything.
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            startRevising();
        } else if (v == mSetAnswerTv) {
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Switches the fragment between setting answers and checking. The fragment's state
            // later drives setTitleData.
            if (mCompletionCheckFragment.isAdded()) {
                mCompletionCheckFragment.setChangeAnswerState();
            }
        } else if (v == mSameScreenRl) {

            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // upClassOrCommentBeforeCheck returns true when there is enough free space, and the
            // sync starts at once. Otherwise its dialog appears. The second button sets record
            // type 0 and starts the sync anyway, while the first button does nothing.
            int upClassStatus = 1;
            boolean isFullSize = SDCardFreeSpaceManager.getInstance().upClassOrCommentBeforeCheck(upClassStatus, new SdCardFreeSpaceDialog.OnFreeSpaceListener() {
                @Override
                public void onFirstClick(int type) {

                }

                @Override
                public void onSecondClick(int type) {
                    ScreenRecordManager.getInstance().setRecordType(0);
                    startSyn();
                }
            });
            if (isFullSize) {
                startSyn();
            }
        } else if (v == mNewUploadStuCountTv) {
            if (mCompletionCheckFragment != null && mCompletionCheckFragment.isAdded()) {
                // Refreshing is blocked while answers are being set. Otherwise the counter
                // restarts from zero and the fragment reloads the task detail.
                if (mCompletionCheckFragment.isSetAnswerState()) {
                    ToastUtils.showShort("请设置答案后刷新!");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                resetNewUploadCount();
                mCompletionCheckFragment.getTaskDetail();
            }

        } else if (v == mForceSubmitAllTv) {
            // Type 1 tells showDialog's confirm button to force every student's hand-in through
            // the presenter.
            showDialog("确定全部收取作业?", 1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void startSyn() {
        // Does nothing if the fragment has not been added yet. Otherwise it hands the built intent
        // to the bridge observer, which starts the sync screen.
        if (mCompletionCheckFragment != null && mCompletionCheckFragment.isAdded()) {
            Intent intent = new Intent();
            intent.putExtra("synchronousType", 5);
            intent.putExtra("taskId", mTaskId);
            intent.putExtra("is_comment", true);
            intent.putExtra("RAW_TYPE", 6);
            CompletionBridgeManager.getInstance().getCompletionBridgeObserver().startSyncActivity(intent);
        }
    }

    /**
     * 显示为关联教材任务
     */
    private void showMaterialTask() {
        // Clears any earlier detail view and empties the head layout first. Entering set-answer
        // mode again then replaces the panel instead of stacking a second one.
        if (mMaterialTaskDetailView != null) {
            mMaterialTaskDetailView.resetStemHeight();
            mMaterialTaskDetailView.clear();
            mHeadTaskLayout.removeAllViews();
        }
        mMaterialTaskDetailView = new MaterialTaskDetailView(this, mTaskId, 5, (isOpen) -> {
            // Keeps the material button's checked state in step with the panel whenever the panel
            // opens or closes.
            mMaterialTaskBtn.setChecked(isOpen);
            return null;
        }, false);
        mHeadTaskLayout.addView(mMaterialTaskDetailView);
        mMaterialTaskDetailView.resetStemHeight();
        // The 100 ms delay lets the newly added view be laid out before opening.
        // mMaterialTask.getMaterialId() is evaluated before openOrCloseMaterialView's own null
        // check, so the try/catch absorbs the exception when no material is attached.
        mMaterialTaskDetailView.postDelayed(() -> {
            try {
                openOrCloseMaterialView(mMaterialTask.getMaterialId(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 100);

    }

    private void openOrCloseMaterialView(String materialId, boolean open) {
        if (mMaterialTask == null) {
            HLog.e("cb", "ChoiceCheckAnswerActivity openOrCloseMaterialView_____材料为null了！！！");
            return;
        }
        // Type 4 materials go to presenter.decideNeedDownload with their database record instead
        // of opening directly. Other types open the detail view at once. Closing needs
        // mMaterialTaskDetailView to exist.
        if (open) {
            if (mMaterialTask.getType() == 4) {
                MaterialInfoEntity info = MaterialInfoEntityDaoHelper.newInstance().query(materialId);
                presenter.decideNeedDownload(mTaskId, info);
            } else {
                mMaterialTaskDetailView.openOrCloseMaterialTask(true);
            }
        } else {
            mMaterialTaskDetailView.openOrCloseMaterialTask(false);
        }
    }

    /**
     * The confirm button uses type 1 to force hand-in and type 2 to start revising in the
     * fragment. Any other type, and the cancel button, do nothing.
     */
    public void showDialog(String msg, int type) {
        CommonNewInstanceDialogHelper.getInstance()
                .setTitle("")
                .setMsgContent(msg)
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
                            //发起订正
                            mCompletionCheckFragment.setRevising();
                        }
                    }
                })
                .show();
    }

    private void startRevising() {
        // Revising can start only after the fragment reports a correct answer. Otherwise a toast
        // asks the teacher to set the answers first.
        if (mCompletionCheckFragment.isHaveCorrectAnswer()) {
            showDialog("确定开启订正?", 2);
        } else {
            ToastUtils.showShort("设置好正确答案才能发起订正哦~");
        }
    }

    @Override
    public void forceHandInSuccess() {
        // After all work is collected, further force submits are blocked and the elapsed-time view
        // freezes.
        mForceSubmitAllTv.setEnabled(false);
        mTimeConsumingTv.stop();

    }

    @Override
    public void forceHandInFailed() {

    }

    public void jumpToChartActivity() {
        Intent intent = new Intent();
        intent.putExtra("taskId", mTaskId);
        XHActivityUtil.startActivity(this, CompletionChartAnswerActivity.class, intent);
    }

    /**
     * In set-answer mode, hides every class action and builds the material panel. In checking
     * mode, restores revising and force submit unless opened from the desktop, shows mSameScreenRl
     * only during class, and closes an open material panel.
     */
    public void setTitleData(String answerText, String title, boolean isSetAnswer) {
        mTitleTv.setText(title);
        mSetAnswerTv.setText(answerText);
        if (isSetAnswer) {
            mSameScreenRl.setVisibility(View.GONE);
            mSetAnswerTv.setSelected(true);
            mRevisingTv.setVisibility(View.GONE);
            mGoRevisingCharTv.setVisibility(View.GONE);
            mForceSubmitAllTv.setVisibility(View.GONE);
            mMaterialTaskBtn.setSettingAnswerClickListener(settingAnswerClickListener);
            showMaterialTask();
        } else {
            if (!mFromPrepareDeskTop) {
                mRevisingTv.setVisibility(View.VISIBLE);
                if(UpClassStateHelper.isUpClass()){
                    mSameScreenRl.setVisibility(View.VISIBLE);
                }
                mForceSubmitAllTv.setVisibility(View.VISIBLE);
            }
            mSetAnswerTv.setSelected(false);
            mGoRevisingCharTv.setVisibility(View.GONE);
            mMaterialTaskBtn.setSettingAnswerClickListener(null);
            if (mMaterialTaskDetailView != null) {
                if (mMaterialTaskDetailView.isOpenState()) {
                    mMaterialTaskDetailView.openOrCloseMaterialTask(false);//关闭视图
                }
            }
        }

    }

    @Override
    protected void netWorkChange(boolean connect, int networkType) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 100/101 request and result pair triggers a refresh. The refresh matches tapping
        // the counter: the count is zeroed and the fragment reloads.
        if (requestCode == 100 && resultCode == 101) {
            if (mCompletionCheckFragment != null && mCompletionCheckFragment.isAdded()) {
                resetNewUploadCount();
                mCompletionCheckFragment.getTaskDetail();
            }
        }
    }

    @Override
    public void setAnswerSuccess() {

    }

    @Override
    public void refreshCompletionData(List<CompletionSingle> completionSingle, boolean isSetAnswerState) {

    }

    @Override
    public void setRefreshUi(boolean enableCalculate, boolean isRevising) {
        // Always hides the counter. In the revising state the chart button replaces the revise and
        // set-answer buttons. Otherwise the revise button is reset to enabled and unselected,
        // except on the desktop and for assistants.
        mNewUploadStuCountTv.setVisibility(View.GONE);
        if (isRevising) {
            mGoRevisingCharTv.setVisibility(View.VISIBLE);
            mRevisingTv.setVisibility(View.GONE);
            mSetAnswerTv.setVisibility(View.GONE);
        } else {
            if(!mFromPrepareDeskTop){
                mRevisingTv.setVisibility(RoleJudgmentHelper.getInstance().isAssistant()?View.GONE:View.VISIBLE);
                mRevisingTv.setSelected(false);
                mRevisingTv.setEnabled(true);
            }
        }
    }

    @Override
    public void setRevisingSuccess() {
        // Once revising starts, the teacher can only open the chart, so revise and set answer are
        // removed.
        mRevisingTv.setVisibility(View.GONE);
        mGoRevisingCharTv.setVisibility(View.VISIBLE);
        mSetAnswerTv.setVisibility(View.GONE);
    }

    @Override
    public void showTimeAndPoints(int times, int score) {
        mNewUploadStuCountTv.setVisibility(View.GONE);
        // A limit of 0 hides the text but keeps its space. Any other value is shown in minutes, so
        // 15 inserts 15 into the format.
        if (times == 0) {
            mShowTimeAndScoreTv.setVisibility(View.INVISIBLE);
        } else {
            mShowTimeAndScoreTv.setVisibility(View.VISIBLE);
            mShowTimeAndScoreTv.setText(String.format(Locale.getDefault(), "限时%d分钟", times));
        }
    }

    @Override
    public void showCompletionData(List<CompletionSingle> completionSingle, int count) {

    }

    @Override
    public void getMaterialSuccess(MaterialInfoEntity materialEntity) {

    }

    @Override
    public void setMaterialRelation(boolean relate, MaterialInfoEntity materialInfoEntity) {

    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity materialInfo) {
        // The stored material gates the settingAnswerClickListener, attachMaterial and
        // openOrCloseMaterialView. materialInfo must be non-null, because getType is read below.
        mMaterialTask = materialInfo;
        mMaterialTaskBtn.setVisibility(View.VISIBLE);
        mMaterialTaskBtn.initMaterialTaskData(isPreMode, mTaskId, materialInfo, taskMemo);//教师端选择题/填空题
        mMaterialTaskBtn.setMaterialTaskImage(materialInfo.getType(), false);

    }

    @Override
    public void showUnFinishDialog(int unFinish) {

    }

    @Override
    public void showTaskDeleted() {

    }

    @Override
    public void hideSwipeRefresh() {

    }

    /**
     * Hiding the counter and zeroing it are separate steps. Callers that want both must call both
     * methods.
     */
    public void hideNewUploadTv() {
        mNewUploadStuCountTv.setVisibility(View.GONE);
    }

    public void resetNewUploadCount() {
        mNewUploadStuCount = 0;
    }

    @Override
    public void showTimeConsuming(long startTime, long startTimemain, boolean isFinish, long costTime) {
        // Desktop tasks show no timer and return before the force-submit button is touched.
        if (mFromPrepareDeskTop) {
            mTimeConsumingTv.setVisibility(View.GONE);
            return;
        }
        // tag is the wall-clock time since startTimemain. It is used below to shift the running
        // timer's base.
        long tag = System.currentTimeMillis() - startTimemain;
        mForceSubmitAllTv.setVisibility(RoleJudgmentHelper.getInstance().isAssistant()?View.GONE:View.VISIBLE);
        // Force submit is enabled only while the task is still running, that is, when costTime is
        // 0 and isFinish is false.
        mForceSubmitAllTv.setEnabled((costTime == 0) && !isFinish);
        mTimeConsumingTv.setVisibility(View.VISIBLE);
        // A task marked finished but with no recorded cost time triggers a forced hand-in at once.
        // Nothing is written into the timer.
        if (costTime == 0 && isFinish) {
            presenter.doForceHandIn(mTaskId);
            return;
        }
        if (costTime != 0) {
            // costTime minus startTime is the finished duration. 1800000 ms is 30 minutes. For
            // example, startTime 1000 and costTime 601000 gives 600000 ms, so the base is set 10
            // minutes back and the timer is not started, leaving a fixed 10:00.
            if (costTime - startTime >= 1800000) {
                mTimeConsumingTv.setText(getString(R.string.exceed_thirty_minute));
            } else {
                mTimeConsumingTv.setBase(SystemClock.elapsedRealtime() - costTime + startTime);
            }
        } else {
            long current = System.currentTimeMillis();
            if (current - startTime >= 1800000) {
                mTimeConsumingTv.setText(getString(R.string.exceed_thirty_minute));
            } else {
                // current and tag are read moments apart, so the shown span works out to about
                // startTimemain minus startTime. For example, a startTimemain 120000 ms after
                // startTime starts the count at 2:00. The 30-minute cutoff above uses current
                // minus startTime instead.
                mTimeConsumingTv.setBase(SystemClock.elapsedRealtime() - current + startTime + tag);
                mTimeConsumingTv.start();
                // On each tick the wall clock is compared with startTime again. Once 30 minutes
                // have passed, the timer stops and shows the over-thirty-minutes text instead of
                // counting on.
                mTimeConsumingTv.setOnChronometerTickListener(chronometer -> {
                    if (System.currentTimeMillis() - startTime >= 1800000) {
                        mTimeConsumingTv.stop();
                        mTimeConsumingTv.setText(getString(R.string.exceed_thirty_minute));
                    }
                });
            }
        }
    }
}
