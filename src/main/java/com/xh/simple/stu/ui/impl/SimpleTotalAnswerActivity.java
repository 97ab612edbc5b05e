/*
 * Hosts a student's answer sheet for one task and relays between the layout's header controls, a
 * swappable answer fragment and SimpleTotalAnswerPresenter. initView finds the views, wires every
 * header button to onClick, hands the launching intent to the presenter, starts the task-detail
 * query and registers a force-hand-in receiver that lives until onDestroy. The presenter then
 * drives the screen through the view methods: button visibility, the countdown, the optional
 * material panel built in initMaterialTask and the fragment installed by setSimpleFragment. Answer
 * actions such as screenshots, temp saves and write-mode changes go to the fragment, while
 * submission results come back through the presenter. waitForSubmit carries a pending
 * self-appraisal dialog from showSelfCommentDialog to onRestart, and mSubmitAnswerDialog lets
 * several paths close the submit confirmation.
 */
package com.xh.simple.stu.ui.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.comm.weiget.HandWritingToolsView;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.dialog.CustomDialog;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.SoftKeyBoardListener;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.common.widget.CheckStateImageView;
import com.xh.common.widget.DianZanAnimViewPopup;
import com.xh.comm.material.weiget.MaterialTaskDetailView;
import com.xh.common.widget.MessageDialogFragment;
import com.xh.simple.comm.ui.BaseSimpleFragment;
import com.xh.simple.comm.weiget.ChoiceWriteTypeViewGroup;
import com.xh.simple.stu.observer.ISimpleFragmentInteractionObserver;
import com.xh.simple.stu.presenter.impl.SimpleTotalAnswerPresenter;
import com.xh.simple.stu.ui.ISimpleTotalAnswerView;
import com.xh.simple.stu.weiget.SelfAppraiseDialog;
import com.xh.simple.stu.weiget.SwitchButton;
import com.xh.simple_module.R;
import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.tea.manager.SingleCorrectPagerClickListener;
import com.xh.xhcore.common.third.SystemBarTintManager;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * <p>
 * 描    述：记录当前作答情况的Activity
 */
@Route(path = "/simple_answer/SimpleAnswerActivity")
public class SimpleTotalAnswerActivity extends BaseActivity<ISimpleTotalAnswerView, SimpleTotalAnswerPresenter> implements ISimpleTotalAnswerView, View.OnClickListener, ISimpleFragmentInteractionObserver, SwitchButton.OnClickCheckedListener, ChoiceWriteTypeViewGroup.IChangeWriteTypeObserver {

    /**
     * Log tag used with HLog in getScreenAnswerShots, saveLocalTempAnswer and onChangeWriteType.
     */
    private static final String TAG = "SimpleTotalAnswerActivity";

    /**
     * Puts taskId, taskType and the current student id (from StudentClassRoomConfig, under
     * "to_be_watch_stu_id") into the intent, which initView later passes to
     * presenter.getIntentData.
     */
    public static void startActivity(Activity activity, String taskId, int taskType) {
        Intent intent = new Intent();
        intent.putExtra("taskId", taskId);
        intent.putExtra("taskType", taskType);
        intent.putExtra("to_be_watch_stu_id", StudentClassRoomConfig.getInstance().getStudentId());
        XHActivityUtil.startActivity(activity, SimpleTotalAnswerActivity.class, intent);
    }

    /**
     * The header and the crop bar take turns being visible through changeCropStateUI; the header's
     * measured height and screen position also size the fragment in initFragmentArea.
     */
    private View mAnswerSheetHead, mSimpleTopicCrop;
    /**
     * 关闭
     */
    private ImageView mBtnClose;

    /**
     * Confirm and cancel for image cropping; they sit in the crop bar, so they can only be tapped
     * while crop mode is on.
     */
    private ImageView mBtnCropCancel, mBtnCropConfirm;
    /**
     * 关联
     */
    private CheckStateImageView mBtnWatchMaterial; //关联
    /**
     * 老师答案
     */
    private CommonShapeButton mCsbTeaAnswer; //老师答案
    /**
     * 同学答案
     */
    private CommonShapeButton mCsbMark; //同学答案

    /**
     * Sort toggle; its taps reach onClickChanged through OnClickCheckedListener, not onClick.
     */
    private SwitchButton mSbChangeSort; //切换排序

    /**
     * 用户投票
     */
    private CommonShapeButton mCsbViewLike; //用户投票
    /**
     * 邀请
     */
    private CommonShapeButton mCsbInvite; //邀请
    /**
     * 答题布局
     */
    private FrameLayout mFlAnswerContent;
    /**
     * 题干布局
     */
    private FrameLayout mFlHeadFrame;
    /**
     * 材料类布局
     */
    private FrameLayout mFrameLayoutContent;

    /**
     * 鼓掌
     */
    private DianZanAnimViewPopup mDianZanAnimViewPopup;

    /**
     * fragment交换类
     */
    private BaseSimpleFragment mSimpleTopicFragment;

    /**
     * 选择打字或手写区域
     */
    private ChoiceWriteTypeViewGroup mWriteTypeGroup;
    /**
     * 手写工具区域
     */
    private HandWritingToolsView mHandWritingToolsView;
    /**
     * 提交答案按钮
     */
    private CommonShapeButton mCsbSubmit;
    /**
     * 倒计时view
     */
    private CountdownView mCountdownView;
    /**
     * 倒计时闹钟
     */
    private ImageView mIvClock;

    /**
     * Created and registered in registerReceiver from initView, and unregistered in onDestroy.
     */
    private ForceHandInReceiver mForceHandInReceiver;

    /**
     * Holds the most recent submit confirmation so that showSelfCommentDialog,
     * getScreenAnswerShots and ForceHandInReceiver can dismiss it; it stays null until the submit
     * button first passes its checks.
     */
    private CustomDialog mSubmitAnswerDialog;

    /**
     * Built lazily by initMaterialTask only when setMaterialInfo gets a non-zero materialType, so
     * every use is null-checked except crop confirm, which can only be reached once crop mode has
     * been entered through this view.
     */
    private MaterialTaskDetailView mMaterialTaskView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_simple_topic_answer_sheet;
    }

    /**
     * Order matters: views are found before listeners are attached, and getIntentData runs before
     * queryTaskDetail so the intent's task data reaches the presenter before the detail request
     * starts.
     */
    @Override
    public void initView() {
        initFindViewById();
        initListener();
        initClickDrawable();
        presenter.getIntentData(getIntent());
        mHandWritingToolsView.setRedPenColorVisibility(true);
        presenter.queryTaskDetail();
        registerReceiver();
        setStatusBarColor();
        // The keyboard listener caps the material panel's height at the keyboard height while the
        // keyboard shows and resets the cap to 0 when it hides; exceptions are printed and
        // swallowed so a layout failure cannot crash the activity.
        SoftKeyBoardListener.setListener(ContextMessage.getTopActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                try {
                    if (mMaterialTaskView != null) {
                        mMaterialTaskView.setShowKeyBoardHeight(height);
                        mMaterialTaskView.setMaxHeight(height);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void keyBoardHide(int height) {
                try {
                    if (mMaterialTaskView != null) {
                        mMaterialTaskView.setMaxHeight(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On API 21 and up, the translucent-status flag is cleared and the bar background is drawn
     * natively in color_EBECEB; on 19–20 SystemBarTintManager tints it; below 19 nothing changes.
     */
    public void setStatusBarColor() {
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上版本，使用原生方式实现
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Utils.getColor(R.color.color_EBECEB));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上版本，使用三方工具类
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_EBECEB);
        }
    }

    /**
     * Only resolves view references; the one behavioral step is hiding the crop bar so the header
     * shows first.
     */
    private void initFindViewById() {
        mBtnClose = findViewById(R.id.btn_simple_topic_answer_head_close);
        mAnswerSheetHead = findViewById(R.id.include_simple_topic_answer_head);
        mSimpleTopicCrop = findViewById(R.id.include_simple_topic_crop);
        mBtnWatchMaterial = findViewById(R.id.btn_simple_topic_answer_head_relevance);
        mCsbTeaAnswer = findViewById(R.id.csb_simple_topic_answer_head_tea_answer);
        mCsbMark = findViewById(R.id.csb_simple_topic_answer_head_mark);
        mCsbInvite = findViewById(R.id.csb_simple_topic_answer_head_invite);
        mCsbViewLike = findViewById(R.id.iv_simple_topic_answer_sheet_head_like);
        mSbChangeSort = findViewById(R.id.simple_topic_answer_sheet_head_switch_button);

        mWriteTypeGroup = findViewById(R.id.choice_write_type_view_group_simple);
        mHandWritingToolsView = findViewById(R.id.simple_topic_answer_sheet_head_handwriting_tools_view);
        mCsbSubmit = findViewById(R.id.csb_simple_topic_answer_sheet_head_submit);
        mCountdownView = findViewById(R.id.simple_topic_answer_sheet_head_count_down_view);
        mIvClock = findViewById(R.id.iv_topic_answer_sheet_head_clock);

        mBtnCropCancel = findViewById(R.id.btn_simple_topic_crop_cancel);
        mBtnCropConfirm = findViewById(R.id.btn_simple_topic_crop_confirm);
        mFlHeadFrame = findViewById(R.id.fl_simple_topic_task_head_frame);
        mFlAnswerContent = findViewById(R.id.fl_simple_topic_answer_sheet);
        mFrameLayoutContent = findViewById(R.id.image_frame_layout);

        // INVISIBLE rather than GONE keeps the crop bar's layout space reserved.
        mSimpleTopicCrop.setVisibility(View.INVISIBLE);
    }

    /**
     * All header buttons share onClick; the write-type group and the sort switch report through
     * their own observer callbacks.
     */
    private void initListener() {
        mBtnClose.setOnClickListener(this);
        mBtnWatchMaterial.setOnClickListener(this);
        mCsbSubmit.setOnClickListener(this);
        mBtnCropConfirm.setOnClickListener(this);
        mBtnCropCancel.setOnClickListener(this);
        mCsbTeaAnswer.setOnClickListener(this);
        mCsbMark.setOnClickListener(this);
        mCsbInvite.setOnClickListener(this);
        mCsbViewLike.setOnClickListener(this);
        mWriteTypeGroup.registerChangeWriteTypeObserver(this);
        mSbChangeSort.setOnClickCheckedListener(this);
        // Crop mode starts only when both the material view and the fragment exist and the
        // fragment still has room for another inserted image; the boolean returned by doCropState
        // decides which bar changeCropStateUI shows.
        mHandWritingToolsView.registerScreenshotObserver(() -> {
            if (mMaterialTaskView != null && mSimpleTopicFragment != null && mSimpleTopicFragment.checkInsertImageIsNotFull()) {
                changeCropStateUI(mMaterialTaskView.doCropState());
            }
        }).registerTakePhotoObserver(() -> {
            // Taking a photo goes through the same image-capacity check before the presenter is
            // asked to take pictures.
            if (mSimpleTopicFragment != null && mSimpleTopicFragment.checkInsertImageIsNotFull()) {
                presenter.takePictures();
            }
        });

        mWriteTypeGroup.changeInputMode(false, false);
    }

    /**
     * The crop and close icons are built through OneDrawableUnits from business_module drawables
     * instead of being set in the layout.
     */
    private void initClickDrawable() {
        mBtnCropCancel.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(com.xh.business_module.R.drawable.choice_wrong_icon));
        mBtnCropConfirm.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(com.xh.business_module.R.drawable.choice_right_icon));
        mBtnClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(com.xh.business_module.R.mipmap.comm_blackback_icon));
    }

    @Override
    public void confirmOrCancelLike(boolean isLike, int likeNum) {
        if (isLike) { //点赞
            if (mDianZanAnimViewPopup == null) { //点赞
                mDianZanAnimViewPopup = new DianZanAnimViewPopup(this, this::showLikeBtn);
            }
            mDianZanAnimViewPopup.show();
        }
        mCsbViewLike.setText(getString(R.string.like_num, likeNum));
    }

    @Override
    public void openOrCloseMaterialTask(String materialUrl, int materialType) {
        if (mMaterialTaskView != null) {
            mMaterialTaskView.openAudioMaterialTask(materialUrl, materialType);
        }
    }

    @Override
    public void showSelfCommentDialog(boolean timerIsShow, boolean isJustNowIn) {
        if (mSubmitAnswerDialog != null) {
            mSubmitAnswerDialog.dismiss();
        }
        if (isResume) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment dialog = fragmentManager.findFragmentByTag("SelfAppraiseDialog");
            if (dialog != null) {
                SelfAppraiseDialog appraiseDialog = (SelfAppraiseDialog) dialog;
                if (appraiseDialog.isTimerIsShow() != timerIsShow) {
                    appraiseDialog.setTimerIsShow(timerIsShow);
                }
            } else {
                SelfAppraiseDialog appraiseDialog = new SelfAppraiseDialog();
                appraiseDialog.registerClickObserver(presenter);
                Bundle bundle = new Bundle();
                bundle.putBoolean("timer_is_show", timerIsShow);
                bundle.putBoolean("is_just_now_in", isJustNowIn);
                appraiseDialog.setArguments(bundle);
                fragmentManager.beginTransaction().add(appraiseDialog, "SelfAppraiseDialog").commitAllowingStateLoss();
                waitForSubmit = false;
            }
        } else if (timerIsShow && !isJustNowIn) {//不在前台时记下，回到前台后再弹出
            waitForSubmit = true;
        }
    }

    /**
     * 改变切图状态的UI
     */
    private void changeCropStateUI(boolean isCropping) {
        mAnswerSheetHead.setVisibility(isCropping ? View.INVISIBLE : View.VISIBLE);
        mSimpleTopicCrop.setVisibility(isCropping ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public SimpleTotalAnswerPresenter initPresenter() {
        return new SimpleTotalAnswerPresenter();
    }

    @Override
    public void addFloatingPicView(String imagePath) {
        if (mSimpleTopicFragment != null) {
            mSimpleTopicFragment.addFloatingImageView(imagePath);
        }
    }

    @Override
    public void getScreenAnswerShots(boolean justNowIn, boolean checkIsEmpty) {
        HLog.d(TAG, "getScreenAnswerShots: justNowIn=" + justNowIn + " checkIsEmpty=" + checkIsEmpty);
        if (mSubmitAnswerDialog != null) {
            mSubmitAnswerDialog.dismiss();
        }
        DialogFragmentManager.INSTANCE.removeFragmentDialog2("SelfAppraiseDialog");
        if (mSimpleTopicFragment != null) {
            mSimpleTopicFragment.getAnswerShots(justNowIn, checkIsEmpty);
        }
    }

    @Override
    public void showJumpMyAnswer(String answerId) {
        SingleBtnDialogHelper.getInstance().dissmissDialog();
        SingleBtnDialogHelper.getInstance().setMsgContent("老师正在收取作业")
                .setSecButtonText("去上交")
                .setCallBackListener(() -> ContextMessage.sendMsg("action_student_jump_my_answer", answerId)).show(false);
    }

    @Override
    public void setLikeNum(boolean visible, boolean isSelected, int likeNum) {
        mCsbViewLike.setVisibility(visible ? View.VISIBLE : View.GONE);
        mCsbViewLike.setSelected(isSelected);
        mCsbViewLike.setText(getString(R.string.like_num, likeNum < 0 ? 0 : likeNum));
    }

    @Override
    public void setNewImageData(String imageData) {
        if (mSimpleTopicFragment != null) {
            mSimpleTopicFragment.setNewTeacherMaterial(imageData);
        }
    }

    @Override
    public void submitAnswerSuccess(CommonResBean bean) {
        mHandWritingToolsView.setVisibility(View.GONE);
        mCsbSubmit.setVisibility(View.GONE);
        mWriteTypeGroup.setVisibility(View.GONE);
        mCountdownView.stop();
        mCountdownView.setVisibility(View.GONE);
        mIvClock.setVisibility(View.GONE);
        openOrCloseMaterialTask(false);
        exitCropState();
    }

    @Override
    public void showLookOtherStuAnswersDialog(int answerCount) {
        DialogFragmentManager.INSTANCE.removeFragmentDialog2("SelfAppraiseDialog");
        DialogFragmentManager.INSTANCE.removeFragmentDialog2("LookOtherStuAnswersDialog");
        MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(com.xh.business_module.R.dimen.dp_340, com.xh.business_module.R.dimen.dp_190);
        dialogFragment.setIsSingleButton(true) //设置单个按钮点击
                .setOnCancelEnable(false) //禁止点击其他地方消失Dialog
                .setContentInfo(getString(R.string.show_look_other_stu_answers_info, answerCount), com.xh.business_module.R.color.color_333333,
                        com.xh.business_module.R.dimen.dp_24) //用于设置对话框显示的文字
                .setOnSingleBtnTextInfo(R.string.confirm_look_other_stu_answers, com.xh.business_module.R.color.comm_btn_menu_text_color,
                        com.xh.business_module.R.dimen.dp_22)
                .setOnSingleClickListener(() -> {
                    if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                        return;
                    }
                    this.presenter.queryTaskDetail();
                });
        getSupportFragmentManager().beginTransaction().add(dialogFragment, "LookOtherStuAnswersDialog").commitAllowingStateLoss();
    }

    @Override
    public void setInviteVisibility(boolean visible) {
        mCsbInvite.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void submitAnswerFailed() {
        mCountdownView.restart();
    }

    @Override
    public void showTaskDeleteDialog() {
        CommonDialogHelper.getInstance().setMsgContent(Utils.getString(com.xh.business_module.R.string.task_has_delete))
                .setFirstButtonText(Utils.getString(com.xh.business_module.R.string.exit_buttom_sure))
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        finish();
                    }

                    @Override
                    public void secButtonClick() {

                    }
                })
                .showSingleDialog(false);
    }

    @Override
    public void setTeaAnswerVisibility(boolean visible) {
        mCsbTeaAnswer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMaterialInfo(String materialUrl, int materialId, int materialType) {
        if (materialType != 0) {
            if (mMaterialTaskView != null) {
                mMaterialTaskView.setData(materialUrl);
            } else {
                initMaterialTask(materialUrl, materialId, materialType);
            }
        }
    }

    @Override
    public void openOrCloseMaterialTask(boolean open) {
        if (mMaterialTaskView != null) {
            mMaterialTaskView.openOrCloseMaterialTask(open);
        }
    }

    /**
     * Shows the relevance button and picks its open/close icon pair by materialType; types 1 and
     * anything other than 2–4 keep the word-task icons. The panel's open/close callback keeps the
     * button's checked state in step, and for types 2 and 3 it also tells the handwriting tools.
     * The callback returns Unit because MaterialTaskDetailView expects a Kotlin function.
     */
    private void initMaterialTask(String materialUrl, int materialId, int materialType) {
        mBtnWatchMaterial.setVisibility(View.VISIBLE);
        int material_word_task_open = com.xh.business_module.R.drawable.material_word_task_open;
        int material_word_task_close = com.xh.business_module.R.drawable.material_word_task_close;
        switch (materialType) {
            case 1:
                material_word_task_open = com.xh.business_module.R.drawable.material_word_task_open;
                material_word_task_close = com.xh.business_module.R.drawable.material_word_task_close;
                break;
            case 2:
                material_word_task_open = com.xh.business_module.R.drawable.material_image_task_open;
                material_word_task_close = com.xh.business_module.R.drawable.material_image_task_close;
                break;
            case 3:
                material_word_task_open = com.xh.business_module.R.drawable.material_blank_task_open;
                material_word_task_close = com.xh.business_module.R.drawable.material_blank_task_close;
                break;
            case 4:
                material_word_task_open = com.xh.business_module.R.drawable.material_audio_task_open;
                material_word_task_close = com.xh.business_module.R.drawable.material_audio_task_close;
                break;
            default:
                break;
        }
        mBtnWatchMaterial.setImageRes(material_word_task_open, material_word_task_close);
        mBtnWatchMaterial.setChecked(false);
        mMaterialTaskView = new MaterialTaskDetailView(this, materialUrl, materialId,
                (isOpen) -> {
                    if (materialType == 2 || materialType == 3) {
                        mHandWritingToolsView.setRelationOpen(isOpen);
                    }
                    mBtnWatchMaterial.setChecked(isOpen);
                    return kotlin.Unit.INSTANCE;
                }, false);
        // The panel is added to the stem frame, then its stem height is reset and the tools are
        // synced to its initial open state.
        mFlHeadFrame.addView(mMaterialTaskView);
        mMaterialTaskView.resetStemHeight();
        mHandWritingToolsView.setRelationOpen(mMaterialTaskView.isOpenState());
        //非自由答题时自动展开题干
        if (materialId != 12
                && presenter.isAnswering() && presenter.isSingleStuAnswer()) {
            // When materialId is not 12 and the presenter reports both answering and
            // single-student answering, the panel is opened through the presenter 300 ms later;
            // exceptions are printed and swallowed.
            mMaterialTaskView.postDelayed(() -> {
                try {
                    presenter.openOrCloseMaterialView(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 300);
        }
    }

    @Override
    public void setSimpleFragment(BaseSimpleFragment simpleFragment, boolean isRestore, Bundle bundle) {
        if (!isRestore) {
            mFlAnswerContent.setBackgroundResource(com.xh.business_module.R.drawable.teacher_classroom_mainbg);
        }
        this.mSimpleTopicFragment = simpleFragment;
        initFragmentArea(bundle);
    }

    /**
     * Needs a laid-out header. While its height is 0 it retries every 100 ms on the main thread,
     * without limit. Once measured, the image max height is screen height minus header height
     * minus header top: a 1200 px screen with the header at y=40 and 80 px tall gives 1080. The
     * bundle must be non-null. Nothing happens if the header view is missing.
     */
    private void initFragmentArea(Bundle bundle) {
        if (mAnswerSheetHead != null) {
            if (mAnswerSheetHead.getHeight() != 0) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                int[] locations = new int[2];
                mAnswerSheetHead.getLocationOnScreen(locations);
                bundle.putInt("image_max_height", XHScreenUtil.getScreenHeight() - mAnswerSheetHead.getHeight() - locations[1]);
                bundle.putInt("image_max_width", XHScreenUtil.getScreenWidth());
                mSimpleTopicFragment.setArguments(bundle);
                int taskType = bundle.getInt("taskType", 0);
                // Image fragments for any taskType other than 12 get a material container that
                // fills its RelativeLayout parent.
                if (mSimpleTopicFragment instanceof SimpleImageFragment && taskType != 12) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mFrameLayoutContent.setLayoutParams(layoutParams);
                }
                transaction.replace(R.id.fl_simple_topic_answer_sheet, mSimpleTopicFragment);
                transaction.commitAllowingStateLoss();
            } else {
                ViewHandler.runOnMainDelayed(() -> initFragmentArea(bundle), 100);
            }
        }
    }

    @Override
    public void setCountDownVisibility(boolean visible, int seconds) {
        mIvClock.setVisibility(visible ? View.VISIBLE : View.GONE);
        mCountdownView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            mCountdownView.start(seconds);
            mCountdownView.setOnCountdownEndListener(presenter);
        }
    }

    @Override
    public void setHandWritingToolVisibility(boolean visible, int toolType, boolean screenshotVisible) {
        mHandWritingToolsView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mHandWritingToolsView.resetUI();
        if (visible) {
            mHandWritingToolsView.setToolType(toolType);
            mHandWritingToolsView.setScreenshotVisibility(screenshotVisible);
        }
    }

    @Override
    public void setWriteTypeVisibility(boolean visible) {
        mWriteTypeGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubmitBtnVisibility(boolean visible) {
        mCsbSubmit.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setChangeSortBtnVisibility(boolean visible) {
        mSbChangeSort.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMarkBtnVisibility(boolean visible) {
        mCsbMark.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void submitAnswerScreenShot(int simpleType, String screenShotPath, List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> answers) {
        presenter.submitAnswerScreenShot(simpleType, screenShotPath, answers);
    }

    @Override
    public void setBtnEnable(boolean enable) {
        if (mHandWritingToolsView != null) {
            mHandWritingToolsView.setButtonsClickEnable(enable);
        }
    }

    @Override
    public void resetHandWritingToolsView(HandWritingView view) {
        if (mHandWritingToolsView != null) {
            mHandWritingToolsView.resetUI();
            mHandWritingToolsView.setHandWritingView(view);
        }
    }

    @Override
    public void onAttachActivity() {
        presenter.attachedOnActivity();
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    public void onMsgEvent(String action, Object message) {
        presenter.onMsgEvent(action, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        if (mMaterialTaskView != null) {
            mMaterialTaskView.pausePreview();
        }
        if (mDianZanAnimViewPopup != null) {
            mDianZanAnimViewPopup.hide();
        }
        saveLocalTempAnswer();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mCountdownView != null) {
            mCountdownView.stop();
        }
        SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(null);
        unRegisterReceiver();
        super.onDestroy();
    }

    @Override
    public void resetState() {
        if (mMaterialTaskView != null) {
            mMaterialTaskView.resetState();
        }
    }

    /**
     * 点赞后显示按钮，并且处理按钮动画
     */
    private void showLikeBtn() {
        mCsbViewLike.setVisibility(View.VISIBLE);
        //放大动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(true);
        //渐变透明显示动画
        AlphaAnimation alphaAnimation=new AlphaAnimation(0f, 1);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        //组合动画
        AnimationSet animationSet=new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        mCsbViewLike.startAnimation(animationSet);
    }

    @Override
    public void saveLocalTempAnswer() {
        HLog.d(TAG, "saveLocalTempAnswer: ");
        if (mSimpleTopicFragment != null) {
            mSimpleTopicFragment.saveLocalTempAnswer();
        }
    }

    @Override
    protected void netWorkChange(boolean hasNetwork, int state) {
    }

    @Override
    public void onClick(View v) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.btn_simple_topic_answer_head_close) {
            finish();
        } else if (i == R.id.btn_simple_topic_answer_head_relevance) {
            //CheckStateImageView
            presenter.openOrCloseMaterialView(!mBtnWatchMaterial.isChecked());
        } else if (i == R.id.csb_simple_topic_answer_head_invite) {   //邀请
            // Invite does nothing without a network connection.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            presenter.startStudentCorrectActivity();
        } else if (i == R.id.csb_simple_topic_answer_head_mark) {    //查看老师批阅
            // Marking applies only to the total-answers fragment and is ignored while it
            // refreshes; the new selected state goes to the presenter and the fragment before the
            // button shows it.
            if (!(mSimpleTopicFragment instanceof SimpleTotalAnswersFragment)) {
                return;
            }
            SimpleTotalAnswersFragment fragment = (SimpleTotalAnswersFragment) mSimpleTopicFragment;
            if (fragment.isRefreshing()) {
                return;
            }
            boolean isCheck = !mCsbMark.isSelected();
            presenter.changeMarkState(isCheck);
            fragment.setStudentAnswerDataList(isCheck);
            mCsbMark.setSelected(isCheck);
        } else if (i == R.id.iv_simple_topic_answer_sheet_head_like) {   //点赞

            // Requests the opposite of the button's current selected state.
            presenter.confirmOrCancelLike(!mCsbViewLike.isSelected());

        } else if (i == R.id.csb_simple_topic_answer_head_tea_answer) {   //老师答案

            presenter.startEditTeaAnswerActivity(false);

        } else if (i == R.id.csb_simple_topic_answer_sheet_head_submit) {   //提交

            // Submitting requires a network connection and a non-empty answer; an empty answer
            // shows a toast instead of the confirmation.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            if (mSimpleTopicFragment != null) {
                if (mSimpleTopicFragment.checkAnswerIsEmpty()) {
                    ToastUtils.showShort("请完成后提交！");
                } else {
                    showSubmitAnswerTwiceDialog();
                }
            }

        } else if (i == R.id.btn_simple_topic_crop_cancel) { //取消图片裁剪
            exitCropState();
        } else if (i == R.id.btn_simple_topic_crop_confirm) { //确认图片裁剪
            // Crops first, with the presenter receiving the image, then switches back to the
            // header and leaves the panel's crop state.
            mMaterialTaskView.doCropImage(presenter);
            changeCropStateUI(false);
            mMaterialTaskView.exitCropState();
        }
    }

    /**
     * 退出截图状态
     */
    private void exitCropState() {
        if (mMaterialTaskView != null) {
            mMaterialTaskView.exitCropState();
            changeCropStateUI(false);
        }
    }

    /**
     * Stored in mSubmitAnswerDialog so other paths can close it. Cancel restarts the countdown,
     * and confirm hands control to presenter.whetherShowShelfDialog(false, false).
     */
    private void showSubmitAnswerTwiceDialog() {
        mSubmitAnswerDialog = CommonNewInstanceDialogHelper.getInstance()
                .setTitle("")
                .setMsgContent("提交后将无法更改哦!")
                .setFirstButtonText("取消")
                .setSecButtonText("确定")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        mCountdownView.restart();
                    }

                    @Override
                    public void secButtonClick() {
                        presenter.whetherShowShelfDialog(false, false);
                    }
                }).show();
    }

    /**
     * Set by showSelfCommentDialog when a timer-driven call arrives while not resumed, read by
     * onRestart, and cleared when a new self-appraisal dialog is created.
     */
    private boolean waitForSubmit;

    @Override
    protected void onRestart() {
        super.onRestart();
        if (waitForSubmit && mBtnClose != null) {
            mBtnClose.postDelayed(() -> showSelfCommentDialog(true, false), 100);
        }
    }

    @Override
    public void onClickChanged(boolean isChecked) {
        if (!(mSimpleTopicFragment instanceof SimpleTotalAnswersFragment)) {
            return;
        }
        SimpleTotalAnswersFragment fragment = (SimpleTotalAnswersFragment) mSimpleTopicFragment;
        if (fragment.isRefreshing()) {
            return;
        }
        mSbChangeSort.setChecked(isChecked);
        presenter.setSortByLikeNum(isChecked);
        fragment.changeSortMethod(isChecked);
    }

    /**
     * The filter priority of 200 orders this receiver among ordered-broadcast receivers, which
     * lets it abort the broadcast. On API 33 and up, the flagged overload with
     * RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts.
     */
    private void registerReceiver() {
        mForceHandInReceiver = new ForceHandInReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com_xh_smart_class_stu_local_broadcast_force_hand_in");
        filter.setPriority(200);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mForceHandInReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mForceHandInReceiver, filter);
        }
    }

    /**
     * The null check covers a destroy before registerReceiver ran.
     */
    private void unRegisterReceiver() {
        if (mForceHandInReceiver != null) {
            unregisterReceiver(mForceHandInReceiver);
        }
    }

    @Override
    public void onChangeWriteType(boolean isKeyboardMode) {
        if (mSimpleTopicFragment != null) {
            mSimpleTopicFragment.changeWriteType(isKeyboardMode);
            mHandWritingToolsView.setVisibility(isKeyboardMode ? View.INVISIBLE : View.VISIBLE);
            HLog.d(TAG, "onClick: choice_type isKeyboardMode=" + isKeyboardMode);
        }
    }

    @Override
    public void updateTakePicturePermission(boolean isOpen) {
        if (mHandWritingToolsView != null) {
            mHandWritingToolsView.setTakePictureIsOpen(isOpen);
        }
    }

    @Override
    public void prepareMyTempAnswerSuccess(SaveTempAnswerReqBean saveTempAnswerReqBean) {

    }

    /**
     * Inner class so it can reach the presenter and the submit dialog. It always closes the
     * confirmation, and it aborts the ordered broadcast when the presenter decides to intercept
     * it, so lower-priority receivers never see that broadcast.
     */
    public class ForceHandInReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra may be absent, in which case null is passed to the presenter as-is.
            ChannelForceHandInBean channelForceHandInBean = intent.getParcelableExtra("force_hand_in_bean");
            if (mSubmitAnswerDialog != null) {
                mSubmitAnswerDialog.dismiss();
            }
            if (presenter.isInterceptSubmitDialog(channelForceHandInBean)) {
                abortBroadcast();
            }
        }
    }

}
