/*
 * Teacher-side screen that shows students' answers to one choice-question task, identified by the
 * taskId extra. The answer list lives in a ChoiceAnswerFragment that the activity creates in
 * initView. The activity asks that fragment for the sort order, the student count and the
 * set-answer state. Toolbar clicks go through onClick to the fragment, to the presenter (forced
 * hand-in, audio download decisions) or to a bridge observer that starts the commentary screen.
 * Public setters and view callbacks such as setTitleData, showMaterialInfo, showTimeAndPoints and
 * showTimeConsuming switch between normal and set-answer modes, show an attached material and
 * drive the elapsed-time counter. onMsgEvent updates the new-submission count, opens downloaded
 * audio and caches material updates, each only when the event's id matches the current task or
 * material.
 */
package com.xh.choice.tea.choice.ui.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean;
import com.xh.business_module.utils.AnswerSdkKt;
import com.xh.choice.ChooseBridgeManager;
import com.xh.choice.tea.choice.presenter.impl.ChoiceCheckAnswerPresenter;
import com.xh.choice.tea.choice.ui.IChoiceCheckAnswerView;
import com.xh.choose_module.R;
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
import com.xh.common.util.Utils;
import com.xh.common.widget.CommentView;
import com.xh.common.widget.TimeTextView;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.tea.intentservice.AudioDownLoadBean;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceCheckAnswerActivity extends BaseActivity<IChoiceCheckAnswerView, ChoiceCheckAnswerPresenter>
        implements IChoiceCheckAnswerView, View.OnClickListener {
    private final String TAG = ChoiceCheckAnswerActivity.class.getSimpleName();

    private TextView mTitleTv;
    private TextView mForceSubmitAllTv;
    private TextView mSetAnswerTv;
    private TextView mNewUploadStuCountTv;   //新提交的学生人数
    /**
     * Running count of submissions announced by the socket event since the last reset.
     * resetNewUploadCount zeroes it before each detail reload. The USER_SUBMITTED event shows its
     * own submitNum and leaves this field unchanged.
     */
    private int mNewUploadStuCount = 0;
    private TextView mShowTimeAndScoreTv;   //显示限时多少分钟的文本
    private CommentView mSameScreenRl;
    private ImageView mBackHomeTv;
    /**
     * Created in addFragment during initView; most handlers check that it is non-null and added
     * before delegating to it.
     */
    private ChoiceAnswerFragment mChoiceAnswerFragment;
    //添加资料任务运营所需
    private String taskMemo;
    private TeacherMaterialTaskButton mMaterialTaskBtn;
    private TimeTextView mTimeConsumingTv;
    /**
     * Current attached material, set only by showMaterialInfo. It is null until then, so the
     * material handlers return early or skip their work while it is null.
     */
    private MaterialInfoEntity mMaterialTask;
    /**
     * Read from the taskId intent extra; incoming events are compared with it through
     * mTaskId.equals.
     */
    private String mTaskId;
    //作答预览状态
    private boolean isPreMode = false;
    //头部资料任务
    private FrameLayout mHeadTaskLayout;
    /**
     * Rebuilt on each showMaterialTask call, so it stays null until answer-setting mode is first
     * entered through setTitleData.
     */
    private MaterialTaskDetailView mMaterialTaskDetailView;
    //是否是从预备桌面点击进来
    private boolean mFromPrepareDeskTop;
    /**
     * Passed through to the fragment; defaults to 0 when the extra is missing.
     */
    private int mPositionInDeskTopAdapter;
    private PopupWindowManager mPopupWindowManager;

    /**
     * Picks one of two layouts by ScreenConfig.isShowWxQrCode(). findView tests the same flag to
     * pick the matching back icon, so the two choices must stay in step.
     */
    @Override
    public int getLayoutResId() {
        if (ScreenConfig.isShowWxQrCode()) {
            return R.layout.activity_choice_check_answer_screen;
        } else {
            return R.layout.activity_choice_check_answer;
        }
    }

    /**
     * Extras are read before findView because findView uses isPreMode to hide the set-answer and
     * sort buttons in preview mode. The prepare-desktop hiding runs after findView, so it
     * overrides the visibility findView set. The fragment is added last, and then the prepare-tool
     * entry is reported with the task id.
     */
    @Override
    public void initView() {
        Intent intent = getIntent();
        mTaskId = intent.getStringExtra("taskId");
        taskMemo = intent.getStringExtra("taskMemo");
        mFromPrepareDeskTop = intent.getBooleanExtra("fromPrepareDeskTop", false);
        mPositionInDeskTopAdapter = intent.getIntExtra("adapter_position_in_desktop", 0);
        isPreMode = intent.getBooleanExtra("class_task_preview", false);
        findView();
        if (mFromPrepareDeskTop) {
            mSameScreenRl.setVisibility(View.GONE);
            mForceSubmitAllTv.setVisibility(View.GONE);
            mTimeConsumingTv.setVisibility(View.GONE);
        }
        addFragment();
        //预备工具统计入口
        PrePareToolManager.prepareSynFinish(mTaskId);
    }

    /**
     * Passes the task id, the prepare-desktop flag and the adapter position, plus fixed values: 1
     * for the all-or-single answer type and false for the synchronizing flag. startSyn sends the
     * same type value 1. commit() schedules the transaction rather than running it at once.
     */
    private void addFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mChoiceAnswerFragment = new ChoiceAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("taskId", mTaskId);
        bundle.putBoolean("fromPrepareDeskTop", mFromPrepareDeskTop);
        bundle.putInt("type_tea_all_or_single_answer", 1);
        bundle.putInt("adapter_position_in_desktop", mPositionInDeskTopAdapter);
        bundle.putBoolean("is_synchronouing", false);
        mChoiceAnswerFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.choice_answer_fl, mChoiceAnswerFragment);
        fragmentTransaction.commit();
    }

    /**
     * Applies the visibility rules in order: comment view hidden outside class; force-submit
     * INVISIBLE until later callbacks reveal it; preview mode hides set-answer and sort; assistant
     * role hides set-answer, force-submit and comment. setTitleData and showTimeConsuming can
     * later make some of these visible again.
     */
    private void findView() {
        ImageView backTv = generateFindViewById(R.id.choice_check_back_tv);
        if (ScreenConfig.isShowWxQrCode()) {
            backTv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.ic_tool_back));
        } else {
            backTv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        }
        mTitleTv = generateFindViewById(R.id.choice_check_title_tv);
        mBackHomeTv = generateFindViewById(R.id.choice_go_home_tv);
        // Starting sort icon; setSortImageView resets the button to this same image.
        mBackHomeTv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.choice_sort_normal_icon));
        mSameScreenRl = generateFindViewById(R.id.comment_view);
        mSameScreenRl.setOnClickListener(this);
        if (!UpClassStateHelper.isUpClass()) {
            mSameScreenRl.setVisibility(View.GONE);
        }
        mMaterialTaskBtn = generateFindViewById(R.id.relate_material_btn);
        mTimeConsumingTv = generateFindViewById(R.id.time_consuming_tv);
        mForceSubmitAllTv = generateFindViewById(R.id.force_submit_all_tv);
        // INVISIBLE rather than GONE keeps the button's space in the layout until the time data
        // arrives.
        mForceSubmitAllTv.setVisibility(View.INVISIBLE);
        // With permission 106 the button text becomes 停止作答, and onClick then sends the hand-in
        // without the confirmation dialog.
        if (AppPermissionManager.getInstance().hasPermission(106)) {
            mForceSubmitAllTv.setText("停止作答");
        }
        mSetAnswerTv = generateFindViewById(R.id.choice_check_set_answer_tv);
        if (isPreMode) {
            mSetAnswerTv.setVisibility(View.GONE);
            mBackHomeTv.setVisibility(View.GONE);
        }
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            mSetAnswerTv.setVisibility(View.GONE);
            mForceSubmitAllTv.setVisibility(View.GONE);
            mSameScreenRl.setVisibility(View.GONE);
        }
        mShowTimeAndScoreTv = generateFindViewById(R.id.show_time_and_score_tv);
        mNewUploadStuCountTv = generateFindViewById(R.id.new_upload_stu_count_tv);

        mForceSubmitAllTv.setOnClickListener(this);
        mNewUploadStuCountTv.setOnClickListener(this);
        backTv.setOnClickListener(this);
        mBackHomeTv.setOnClickListener(this);
        mSetAnswerTv.setOnClickListener(this);
        mTitleTv.setText(R.string.choice_answer_cal);
        // Container into which showMaterialTask inserts the material detail view.
        mHeadTaskLayout = findViewById(R.id.study_task_head_frame);
    }

    @Override
    public ChoiceCheckAnswerPresenter initPresenter() {
        return new ChoiceCheckAnswerPresenter();
    }

    /**
     * Does nothing unless the fragment is added, because the student count and sort order are read
     * from it. The intent carries fixed codes (synchronousType 2, answer type 1, RAW_TYPE 5,
     * is_comment true). The bridge observer starts it, not this activity.
     */
    private void startSyn() {
        if (mChoiceAnswerFragment == null || !mChoiceAnswerFragment.isAdded()) {
            return;
        }
        int totalStuCount = mChoiceAnswerFragment.getTotalStuCount();
        boolean sortByPercent = mChoiceAnswerFragment.isSortByPercent();
        Intent intent = new Intent();
        intent.putExtra("synchronousType", 2);
        intent.putExtra("taskId", mTaskId);
        intent.putExtra("type_tea_all_or_single_answer", 1);
        intent.putExtra("student_count", totalStuCount);
        intent.putExtra("sortByPercent", sortByPercent);
        intent.putExtra("is_comment", true);
        intent.putExtra("RAW_TYPE", 5);
        ChooseBridgeManager.getInstance().getChooseBridgeObserver().startSyncActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped. Every exit path, this one included, still reports the
        // click to the analytics helper.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.choice_check_back_tv) {   //退出页面
            finish();
        } else if (id == R.id.choice_go_home_tv) {
            if (mChoiceAnswerFragment != null && mChoiceAnswerFragment.isAdded()) {
                boolean sortByPercent = mChoiceAnswerFragment.isSortByPercent();
                // The icon is chosen from the order read before changeSelectionOrder runs. If that
                // order was by percent, the normal icon is shown; otherwise the percent icon is
                // shown.
                mBackHomeTv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(
                        sortByPercent ? R.mipmap.choice_sort_normal_icon : R.mipmap.choice_sort_percent_icon));

                mChoiceAnswerFragment.changeSelectionOrder();
            }
        } else if (id == R.id.comment_view) {
            // Commentary needs the network; without it the click is only tracked.
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // upClassOrCommentBeforeCheck with type 1 decides whether to go on. A true result
            // starts commentary at once. Otherwise startSyn runs only from the listener's
            // second-button callback, which first sets the screen record type to 0. The
            // first-button callback does nothing.
            boolean goOn = SDCardFreeSpaceManager.getInstance().upClassOrCommentBeforeCheck(1, new SdCardFreeSpaceDialog.OnFreeSpaceListener() {
                @Override
                public void onFirstClick(int position) {

                }

                @Override
                public void onSecondClick(int position) {
                    ScreenRecordManager.getInstance().setRecordType(0);
                    //评讲
                    startSyn();

                }
            });
            // 评讲
            if (goOn) {
                startSyn();

            }
        } else if (id == R.id.choice_check_set_answer_tv) {  //设置答案
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Entering or leaving answer-setting is handled by the fragment's
            // setChangeAnswerState.
            if (mChoiceAnswerFragment.isAdded()) {
                //设置正确答案
                mChoiceAnswerFragment.setChangeAnswerState();
            }
        } else if (id == R.id.new_upload_stu_count_tv) {
            if (mChoiceAnswerFragment != null && mChoiceAnswerFragment.isAdded()) {
                //上个状态为设置答案--拦截
                if (mChoiceAnswerFragment.isSetAnswerState()) {
                    ToastUtils.showShort("请设置答案后刷新!");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                //重置新提交人数
                resetNewUploadCount();
                mChoiceAnswerFragment.getTaskDetail();
            }
        } else if (id == R.id.force_submit_all_tv) {
            //增加权限判断
            if (AppPermissionManager.getInstance()
                    .hasPermission(106)) {
                // With permission 106 the hand-in is sent at once, and the answer SDK is told to
                // stop the choice question for this task. Without it, the confirmation dialog's
                // confirm path calls only doForceHandIn.
                presenter.doForceHandIn(mTaskId);
                //同时通知答题sdk停止选择题
                AnswerSdkKt.answerSdkService(Utils.getContext(),
                        "STOP_CHOICE_QUESTION", mTaskId);
            } else {
                showForceHandInDialog();
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 显示资料任务信息
     */
    private void showMaterialTask() {
        // Any earlier detail view is reset, cleared and removed before a new one is built, so the
        // header holds exactly one afterwards.
        if (mMaterialTaskDetailView != null) {
            mMaterialTaskDetailView.resetStemHeight();
            mMaterialTaskDetailView.clear();
            mHeadTaskLayout.removeAllViews();
        }
        mMaterialTaskDetailView = new MaterialTaskDetailView(this, mTaskId,
                5, (Boolean aBoolean) -> {
            // The callback copies the Boolean it receives onto the material button's checked
            // state; it returns null because the callback type needs a return value.
            mMaterialTaskBtn.setChecked(aBoolean);
            return null;
        }, false);
        mHeadTaskLayout.addView(mMaterialTaskDetailView);
        mMaterialTaskDetailView.resetStemHeight();
        // Opening is deferred by 100 ms. If mMaterialTask is still null, getMaterialId throws, and
        // the exception is only printed.
        mMaterialTaskDetailView.postDelayed(() -> {
            try {
                openOrCloseMaterialView(mMaterialTask.getMaterialId(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 100);
    }

    /**
     * 打开关闭资料任务和音频试题
     *
     * @param materialId
     * @param show
     */
    private void openOrCloseMaterialView(String materialId, boolean show) {
        // Type 4 materials are not opened directly. The entity is re-read from the database by
        // materialId, and the presenter decides on downloading. A matching
        // action_action_down_audio_success event in set-answer state is what opens the audio in
        // the detail view. Other types open directly. Closing ignores the type, and materialId is
        // used only on the type 4 path.
        if (mMaterialTask == null) {
            HLog.e("cb", TAG + " openOrCloseMaterialView" + "_____材料为null了！！！");
            return;
        }
        if (show) {
            if (mMaterialTask.getType() == 4) {
                MaterialInfoEntity infoEntity =
                        MaterialInfoEntityDaoHelper.newInstance().query(materialId);
                presenter.decideNeedDownload(mTaskId, infoEntity);
            } else
                mMaterialTaskDetailView.openOrCloseMaterialTask(true);
        } else
            mMaterialTaskDetailView.openOrCloseMaterialTask(false);
    }


    /**
     * 显示老师收取作业---强制收取对话框
     */
    public void showForceHandInDialog() {
        // Shown when permission 106 is missing. Only the second button (确定) calls doForceHandIn.
        // Unlike the direct path, it sends no stop notice to the answer SDK.
        CommonNewInstanceDialogHelper.getInstance().setTitle("").setMsgContent("确定全部收取作业?")
                .setFirstButtonText("取消")
                .setSecButtonText("确定").setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
            @Override
            public void firstButtonClick() {

            }

            @Override
            public void secButtonClick() {
                presenter.doForceHandIn(mTaskId);
            }
        }).show();
    }

    /**
     * 收取作业
     */
    @Override
    public void forceHandInSuccess() {
        // Success and failure both disable the force-submit button and stop the counter, so the
        // button cannot send another hand-in after either result.
        mForceSubmitAllTv.setEnabled(false);
        mTimeConsumingTv.stop();
    }

    @Override
    public void forceHandInFailed() {
        mForceSubmitAllTv.setEnabled(false);
        mTimeConsumingTv.stop();
    }

    @Override
    protected void netWorkChange(boolean isConnected, int status) {

    }

    /**
     * 跳转到统计图
     */
    @Deprecated
    private void jumpToChartActivity() {
        // Opens the chart screen with the task id, the fragment's choice style and the
        // prepare-desktop flag.
        Intent intent = new Intent();
        intent.putExtra("taskId", mTaskId);
        intent.putExtra("choice_topice_type", mChoiceAnswerFragment.getChoiceStyle());
        intent.putExtra("fromPrepareDeskTop", mFromPrepareDeskTop);
        XHActivityUtil.startActivity(this, ChoiceChartAnswerActivity.class, intent);
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity, the same as the back icon.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onMsgEvent(String eventKey, Object eventValue) {
        // The base class handles the event first, then this method dispatches by key. Each cast
        // relies on the sender's type for that key: String for task ids, material ids and JSON
        // text; AudioDownLoadBean; PrePareToolTaskModule; or SocketSendMaterialBean.
        super.onMsgEvent(eventKey, eventValue);
        if ("go_home_page_from_choice_chart".equals(eventKey)) {
            finish();
        } else if ("action_socket_student_submit_choice_or_completion_topic_done".equals(eventKey)) {
            String taskId = (String) eventValue;
            // Only submissions for this task count, and each event adds one. For example, three
            // events since the last reset show 3 through the new_upload_stu_count string.
            if (mTaskId.equals(taskId)) {
                ToastUtils.showShort("有学生上交了选择题!");
                ++mNewUploadStuCount;
                mNewUploadStuCountTv.setVisibility(View.VISIBLE);
                mNewUploadStuCountTv.setText(getString(R.string.new_upload_stu_count, mNewUploadStuCount));
            }
        } else if ("action_action_down_audio_success".equals(eventKey)) {
            // In set-answer state the downloaded audio opens inside the material detail view.
            // Otherwise it plays in a preview dialog together with the bean's task memo.
            if (mChoiceAnswerFragment != null && mChoiceAnswerFragment.isSetAnswerState()) {
                AudioDownLoadBean audioStemItemInfo = (AudioDownLoadBean) eventValue;
                if (audioStemItemInfo.getAnswerSheetTaskId().equals(mTaskId)) {
                    mMaterialTaskDetailView.openAudioMaterialTask(audioStemItemInfo.getLocalAudioUrl(), audioStemItemInfo.getAudioTime());
                }
            } else {
                AudioDownLoadBean audioStemItemInfo = (AudioDownLoadBean) eventValue;
                if (audioStemItemInfo.getAnswerSheetTaskId().equals(mTaskId)) {
                    PreviewRelevanceAudioDialog.showPreviewAudioDialog(audioStemItemInfo.getTaskMemo(), audioStemItemInfo.getLocalAudioUrl(),
                            audioStemItemInfo.getAudioTime(), mTaskId);
                }
            }
        }
        // 预备工具同步结束
        else if ("prepare_existence_syn".equals(eventKey)) {
            // Reports the prepare-tool entry again for this task, as initView does.
            PrePareToolManager.prepareSynFinish(mTaskId);
            //预备工具资料同步
        } else if ("prepare_tool_class_syn".equals(eventKey)) {
            PrePareToolManager.classSynFinish(this,
                    (PrePareToolAction.PrePareToolTaskModule) eventValue, mTaskId);
            //资料刷新
        } else if ("action_attach_material_update".equals(eventKey)) {
            SocketSendMaterialBean materialStemInfo = (SocketSendMaterialBean) eventValue;
            // The entity is saved only when the update's task id equals the current material's id
            // and the update carries an entity. Nothing on screen is refreshed here.
            if (mMaterialTask != null && mMaterialTask.getMaterialId().equals(materialStemInfo.getTaskId())
                    && mMaterialTask.getMaterialId().equals(materialStemInfo.getTaskId())) {
                MaterialInfoEntity materialInfoEntity = materialStemInfo.getMaterialInfoEntity();
                if (materialInfoEntity != null) {
                    MaterialInfoEntityDaoHelper.newInstance().insert(materialInfoEntity, materialInfoEntity.getType());
                }
            }
        } else if ("online_handwriting_download_complete".equals(eventKey)) {
            // Refreshes the material button through attachMaterial when the finished id matches
            // the current material.
            attachMaterial((String) eventValue);
        } else if (eventKey.equals("USER_SUBMITTED")) {
            try {
                // The value is JSON text with taskId and submitNum. submitNum is shown as given,
                // and mNewUploadStuCount is not changed. Malformed text or a missing key raises
                // JSONException, which is only printed.
                JSONObject jsonObject = new JSONObject((String) eventValue);
                String taskId = jsonObject.getString("taskId");
                int submitNum = jsonObject.getInt("submitNum");
                if (mTaskId.equals(taskId)) {
                    ToastUtils.showShort("有学生上交了选择题!");
                    mNewUploadStuCountTv.setVisibility(View.VISIBLE);
                    mNewUploadStuCountTv.setText(getString(R.string.new_upload_stu_count, submitNum));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void attachMaterial(String mMaterialId) {
        // Reloads the entity from the database and shows it again only when the id matches the
        // current material. With no current material the event is ignored.
        if (mMaterialTask == null) {
            return;
        }
        if (mMaterialTask.getMaterialId().equals(mMaterialId)) {
            showMaterialInfo(MaterialInfoEntityDaoHelper.newInstance().query(mMaterialId));
        }
    }


    /**
     * 根据模式修改标题等
     *
     * @param buttonText
     * @param title
     * @param isSettingAnswer
     */
    public void setTitleData(String buttonText, String title, boolean isSettingAnswer) {
        // Answer-setting mode hides the comment and force-submit buttons, gives the material
        // button settingAnswerClickListener, and rebuilds and opens the material header. Leaving
        // that mode restores the buttons under the same rules findView and showTimeConsuming use:
        // not from the prepare desktop, in class, and not an assistant. It also removes the
        // listener and closes an open material view.
        mTitleTv.setText(title);
        mSetAnswerTv.setText(buttonText);
        if (isSettingAnswer) {
            mSameScreenRl.setVisibility(View.GONE);
            mForceSubmitAllTv.setVisibility(View.GONE);
            mSetAnswerTv.setSelected(true);
            mMaterialTaskBtn.setSettingAnswerClickListener(settingAnswerClickListener);
            showMaterialTask();
        } else {
            if (!mFromPrepareDeskTop) {
                if (UpClassStateHelper.isUpClass()) {
                    mSameScreenRl.setVisibility(View.VISIBLE);
                }
                if (!RoleJudgmentHelper.getInstance().isAssistant()) {
                    mForceSubmitAllTv.setVisibility(View.VISIBLE);
                }

            }
            mSetAnswerTv.setSelected(false);
            mMaterialTaskBtn.setSettingAnswerClickListener(null);
            if (mMaterialTaskDetailView != null && mMaterialTaskDetailView.isOpenState()) {
                mMaterialTaskDetailView.openOrCloseMaterialTask(false);
            }
        }
    }

    /**
     * Asks for the opposite of the button's current checked state: an unchecked button opens the
     * material, a checked one closes it. It does nothing while no material is set.
     */
    public TeacherMaterialTaskButton.OnSettingAnswerClickListener settingAnswerClickListener = new TeacherMaterialTaskButton.OnSettingAnswerClickListener() {
        @Override
        public void settingAnswerClick() {
            boolean openOrClose = !mMaterialTaskBtn.isChecked();
            if (mMaterialTask != null) {
                openOrCloseMaterialView(mMaterialTask.getMaterialId(), openOrClose);
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs the same reset and reload as the refresh button; other request or result codes are
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);
        //改答案后，回到报告页，需要刷新人数
        if (requestCode == 100 && resultCode == 101) {
            if (mChoiceAnswerFragment != null && mChoiceAnswerFragment.isAdded()) {
                //重置新提交人数
                resetNewUploadCount();
                mChoiceAnswerFragment.getTaskDetail();
            }
        }
    }

    /**
     * 显示限时时长和扣分项
     *
     * @param timeLimit
     */
    public void showTimeAndPoints(int timeLimit, int subPoint) {
        // Each call first hides the new-submission text, even when the time view is missing. A
        // limit of 0 hides the time text but keeps its space; a limit of 15 shows 限时15分钟.
        mNewUploadStuCountTv.setVisibility(View.GONE);
        if (mShowTimeAndScoreTv == null) {
            return;
        }
        if (timeLimit == 0) {
            mShowTimeAndScoreTv.setVisibility(View.INVISIBLE);
        } else {
            mShowTimeAndScoreTv.setVisibility(View.VISIBLE);
            mShowTimeAndScoreTv.setText(String.format(Locale.getDefault(), "限时%d分钟", timeLimit));
        }
    }

    public void setSortImageView() {
        if (mBackHomeTv != null) {
            // Resets the sort icon to the normal-order image that findView sets at start.
            mBackHomeTv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.choice_sort_normal_icon));
        }
    }

    public void resetNewUploadCount() {
        // Only zeroes the counter. The text stays visible until the next event updates it or
        // showTimeAndPoints hides it.
        mNewUploadStuCount = 0;
    }

    /**
     * 显示资料入口按钮
     *
     * @param materialInfoEntity
     */
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {
        // Stores the entity as the current material that the open, close, attach and update
        // handlers test against. It then shows the button, fills it with preview mode, task id and
        // memo, and sets its image by material type.
        mMaterialTask = materialInfoEntity;
        mMaterialTaskBtn.setVisibility(View.VISIBLE);
        mMaterialTaskBtn.initMaterialTaskData(isPreMode, mTaskId, mMaterialTask, taskMemo);
        //更新资料任务按钮图片
        mMaterialTaskBtn.setMaterialTaskImage(mMaterialTask.getType(), false);
    }


    /**
     * From the prepare desktop the counter is hidden and nothing else happens. Force-submit is
     * enabled only when nothing has been submitted (realSubmitTime 0) and no forced hand-in is
     * due. When one is due and nothing has been submitted, the hand-in is sent right away. The cap
     * is 1,800,000 ms, checked against System.currentTimeMillis().
     */
    @Override
    public void showTimeConsuming(long timeConsumingStartTime, long createTime,
                                  boolean needForceHandIn, long realSubmitTime) {
        if (mFromPrepareDeskTop) {
            mTimeConsumingTv.setVisibility(View.GONE);
            return;
        }
        long localCreateTime = System.currentTimeMillis() - createTime;
        if (!RoleJudgmentHelper.getInstance().isAssistant()) {
            mForceSubmitAllTv.setVisibility(View.VISIBLE);
        }
        mForceSubmitAllTv.setEnabled(!(realSubmitTime != 0 || needForceHandIn));
        mTimeConsumingTv.setVisibility(View.VISIBLE);
        if (realSubmitTime == 0 && needForceHandIn) {
            presenter.doForceHandIn(mTaskId);
        }
        //已经提交过
        if (realSubmitTime != 0) {
            if (realSubmitTime - timeConsumingStartTime < 1800000) {
                // Already submitted: the base is elapsedRealtime minus the submit duration. For
                // example, a submission 300,000 ms after the start gives base = elapsedRealtime()
                // - 300,000. The counter is not started on this path.
                mTimeConsumingTv.setBase(SystemClock.elapsedRealtime() - realSubmitTime + timeConsumingStartTime);
            } else { //超过30分钟，不再显示
                mTimeConsumingTv.setText(getString(R.string.exceed_thirty_minute));
            }
        } else {
            long systemTimeMillis = System.currentTimeMillis();
            if (systemTimeMillis - timeConsumingStartTime >= 1800000) { //超过30分钟，不再显示
                mTimeConsumingTv.setText(getString(R.string.exceed_thirty_minute));
            } else {
                // Because localCreateTime = now - createTime, exceedTime works out to about
                // elapsedRealtime() + timeConsumingStartTime - createTime. For example, a
                // createTime 60,000 ms after the start gives elapsedRealtime() - 60,000.
                long exceedTime = SystemClock.elapsedRealtime() - systemTimeMillis + timeConsumingStartTime + localCreateTime;
                mTimeConsumingTv.setBase(exceedTime);
                mTimeConsumingTv.start();
                // On each tick the 30-minute cap is checked again against the wall clock. Once it
                // is reached, the counter stops and shows the exceed text.
                mTimeConsumingTv.setOnChronometerTickListener(chronometer -> {
                    if (System.currentTimeMillis() - timeConsumingStartTime >= 1800000) {//超过30分钟，停止
                        mTimeConsumingTv.stop();
                        mTimeConsumingTv.setText(getString(R.string.exceed_thirty_minute));
                    }
                });
            }
        }
    }
}
