/*
 * Runs the student answer screen. SimpleAnswerPresenter drives it through the ISimpleAnswerView
 * callbacks, and the activity turns each call into changes to header buttons, a material panel, a
 * countdown and a swappable answer fragment. The fragment currently shown is kept in
 * mSimpleTopicFragment, and every fragment-specific action picks its target by instanceof among
 * the keyboard, handwriting, image-upload and student-answers-list fragments; other types are
 * skipped without error. Clicks go through onClick to either the presenter or the fragment.
 * Submitting passes through a confirm dialog, after which the presenter later calls back into
 * getScreenAnswerShots and submitAnswerSuccess. A forced hand-in receiver lives from initView to
 * onDestroy, and waitForSubmit holds back the self-appraisal dialog until the screen returns to
 * the foreground.
 */
package com.xh.stu.simpletopic.ui.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.xh.business_module.R;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.comm.weiget.HandWritingToolsView;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.dialog.CustomDialog;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.SoftKeyBoardListener;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.CheckStateImageView;
import com.xh.common.widget.DianZanAnimViewPopup;
import com.xh.common.widget.MaterialTaskView;
import com.xh.common.widget.MessageDialogFragment;
import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.bean.request.SubmitAnswerReqBean;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.stu.blank.ui.impl.StudentImageFragment;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.stu.observer.ISimpleFragmentInteractionObserver;
import com.xh.stu.simpletopic.presenter.impl.SimpleAnswerPresenter;
import com.xh.stu.simpletopic.ui.ISimpleAnswerView;
import com.xh.stu.weiget.SelfAppraiseDialog;
import com.xh.stu.weiget.SwitchButton;
import com.xh.tea.manager.SingleCorrectPagerClickListener;
import com.xh.xhcore.common.third.SystemBarTintManager;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * 学生答题 主界面
 * 包括所有任务类型的答题
 * 提交答题
 * 答案截屏
 * 布置任务中 封装的各种操作
 * 窗口倒计时
 */
@Route(path = "/business/SimpleAnswerActivity")
public class SimpleAnswerActivity extends BaseActivity<ISimpleAnswerView, SimpleAnswerPresenter> implements ISimpleAnswerView, View.OnClickListener, ISimpleFragmentInteractionObserver, SwitchButton.OnClickCheckedListener {
    private static final String TAG = "SimpleAnswerActivity";
    /**
     * Created in registerReceiver during initView; unRegisterReceiver checks it for null in case
     * registration never happened.
     */
    private ForceHandInReceiver mForceHandInReceiver;
    /**
     * Header bar that changeCropStateUI swaps with the crop bar; setSimpleTopicData also uses its
     * height to limit the image height passed to fragments.
     */
    private View mAnswerSheetHead;
    private ImageView mBtnClose;
    private CheckStateImageView mBtnWatchMaterial;
    private FrameLayout mFlHeadFrame;
    /**
     * Stays null until the first setMaterialInfo call, which builds it in initAttachType; later
     * calls only push new data into the same instance.
     */
    private MaterialTaskView mMaterialTaskView;
    private CommonShapeButton mCsbTeaAnswer;
    private CommonShapeButton mCsbMark;
    private CommonShapeButton mCsbInvite;
    private SwitchButton mSbChangeSort;
    private DianZanAnimViewPopup mDianZanAnimViewPopup;
    private CommonShapeButton mCsbViewLike;
    private CommonShapeButton mCsbAdjust;
    private ImageView mBtnChoiceType;
    private HandWritingToolsView mHandWritingToolsView;
    private CommonShapeButton mCsbSubmit;
    private CommonShapeButton mCsbSaveAnswer;
    private View mSimpleTopicCrop;
    /**
     * Fragment currently placed in fl_simple_topic_answer_sheet, set by setSimpleTopicData; its
     * runtime type chooses the branch in every dispatching method below.
     */
    private Fragment mSimpleTopicFragment;
    private ImageView mBtnCropCancel;
    private ImageView mBtnCropConfirm;
    private CountdownView mCountdownView;
    private ImageView mIvClock;
    private FrameLayout mFlAnswerContent;
    private ImageView mBtnLastAnswer, mBtnNextAnswer;
    /**
     * Set when a timer-triggered self-appraisal dialog could not be shown because the activity was
     * not resumed; onRestart reads it to replay the dialog, and adding the dialog clears it.
     */
    private boolean waitForSubmit;
    /**
     * Makes sure the image-loaded callback of the material view schedules its automatic open at
     * most once per activity.
     */
    private boolean isLoaded = false;
    /**
     * Last submit-confirmation dialog; the self-comment dialog, screenshot capture and forced
     * hand-in each dismiss it before going on.
     */
    private CustomDialog mSubmitAnswerDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_simple_topic_answer_sheet;
    }

    @Override
    public void initView() {
        // Intent data reaches the presenter first, so presenter calls made during view setup, such
        // as resetLastAndNextAnswerBtnVisibility in initFindViewById, run after it.
        presenter.getIntentData(getIntent());
        // Views must be bound before listeners and drawables are attached, because the next two
        // calls use these fields directly.
        initFindViewById();
        initListener();
        initClickDrawable();
        mHandWritingToolsView.setRedPenColorVisibility(true);
        presenter.checkoutIsAnswering(false);
        registerReceiver();
        setStatusBarColor();
        // On keyboard show, the material view receives the keyboard height both as keyboard height
        // and as its maximum height; on hide, the maximum height drops back to 0. Exceptions are
        // only printed, so a failure here never ends the activity.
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
                    if (mMaterialTaskView != null)
                        mMaterialTaskView.setMaxHeight(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On API 21 and above the colour is set on the window directly; on 19 and 20 a tint view from
     * SystemBarTintManager paints the same colour; below 19 nothing changes.
     */
    public void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // Window.setStatusBarColor only shows when the translucent flag is cleared and the
            // system-bar-backgrounds flag is set, so both flag changes must come before it.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Utils.getColor(R.color.color_EBECEB));
        } else if (Build.VERSION.SDK_INT >= 19) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_EBECEB);
        }
    }

    private void initFindViewById() {
        mBtnClose = findViewById(R.id.btn_simple_topic_answer_head_close);
        mAnswerSheetHead = findViewById(R.id.include_simple_topic_answer_head);
        mSimpleTopicCrop = findViewById(R.id.include_simple_topic_crop);
        mBtnWatchMaterial = findViewById(R.id.btn_simple_topic_answer_head_relevance);
        mCsbTeaAnswer = findViewById(R.id.csb_simple_topic_answer_head_tea_answer);
        mCsbMark = findViewById(R.id.csb_simple_topic_answer_head_mark);
        mCsbInvite = findViewById(R.id.csb_simple_topic_answer_head_invite);
        mCsbAdjust = findViewById(R.id.csb_simple_topic_answer_adjust);
        mCsbViewLike = findViewById(R.id.iv_simple_topic_answer_sheet_head_like);
        mSbChangeSort = findViewById(R.id.simple_topic_answer_sheet_head_switch_button);
        mCsbSaveAnswer = findViewById(R.id.csb_simple_topic_save_answer);
        mBtnChoiceType = findViewById(R.id.btn_simple_topic_answer_head_choice_type);
        mHandWritingToolsView = findViewById(R.id.simple_topic_answer_sheet_head_handwriting_tools_view);
        mCsbSubmit = findViewById(R.id.csb_simple_topic_answer_sheet_head_submit);
        mCountdownView = findViewById(R.id.simple_topic_answer_sheet_head_count_down_view);
        mIvClock = findViewById(R.id.iv_topic_answer_sheet_head_clock);
        mBtnCropCancel = findViewById(R.id.btn_simple_topic_crop_cancel);
        mBtnCropConfirm = findViewById(R.id.btn_simple_topic_crop_confirm);
        mFlHeadFrame = findViewById(R.id.fl_simple_topic_task_head_frame);
        mFlAnswerContent = findViewById(R.id.fl_simple_topic_answer_sheet);
        mBtnLastAnswer = findViewById(R.id.btn_last_simple_topic_answer_sheet);
        mBtnNextAnswer = findViewById(R.id.btn_next_simple_topic_answer_sheet);
        // The crop bar starts hidden; INVISIBLE rather than GONE keeps its layout space, so
        // showing it later does not shift the answer area.
        mSimpleTopicCrop.setVisibility(View.INVISIBLE);
        // Runs only once the last/next buttons are bound, because the presenter answers through
        // setLastAndNextAnswerBtnVisibility, which touches them.
        presenter.resetLastAndNextAnswerBtnVisibility();
    }

    private void initListener() {
        mBtnClose.setOnClickListener(this);
        mBtnWatchMaterial.setOnClickListener(this);
        mCsbAdjust.setOnClickListener(this);
        mCsbSubmit.setOnClickListener(this);
        mBtnCropConfirm.setOnClickListener(this);
        mBtnCropCancel.setOnClickListener(this);
        mCsbTeaAnswer.setOnClickListener(this);
        mCsbMark.setOnClickListener(this);
        mCsbInvite.setOnClickListener(this);
        mCsbViewLike.setOnClickListener(this);
        mCsbSaveAnswer.setOnClickListener(this);
        mBtnChoiceType.setOnClickListener(this);
        mSbChangeSort.setOnClickCheckedListener(this);
        // Screenshot enters crop state only when a material view exists and the handwriting
        // fragment still has room for another inserted image. The header is hidden and the
        // material view starts cropping, with the presenter receiving the result.
        mHandWritingToolsView.registerScreenshotObserver(() -> {
            if (mMaterialTaskView != null && mSimpleTopicFragment instanceof SimpleHandwritingFragment && ((SimpleHandwritingFragment) mSimpleTopicFragment).checkInsertImageIsNotFull()) {
                changeCropStateUI(true);
                mMaterialTaskView.doCropState(presenter);
            }
        }).registerTakePhotoObserver(() -> {
            if (mSimpleTopicFragment instanceof SimpleHandwritingFragment && ((SimpleHandwritingFragment) mSimpleTopicFragment).checkInsertImageIsNotFull()) {
                presenter.takePictures();
            }
        });
        mBtnLastAnswer.setOnClickListener(this);
        mBtnNextAnswer.setOnClickListener(this);
    }

    /**
     * Each icon drawable is built through the shared OneDrawableUnits instance before it is set on
     * its button.
     */
    private void initClickDrawable() {
        mBtnCropCancel.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.choice_wrong_icon));
        mBtnCropConfirm.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.choice_right_icon));
        mBtnClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        mBtnLastAnswer.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.common_left_button_icon));
        mBtnNextAnswer.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.common_right_button_icon));
    }

    @Override
    public void setLastAndNextAnswerBtnVisibility(boolean isShowLast, boolean isShowNext) {
        mBtnLastAnswer.setVisibility(isShowLast ? View.VISIBLE : View.GONE);
        mBtnNextAnswer.setVisibility(isShowNext ? View.VISIBLE : View.GONE);
    }

    @Override
    public void confirmOrCancelLike(boolean isConfirmLike, boolean isMe, int likeCount) {
        // The popup opens only when isConfirmLike is false and isMe is true. It is created once
        // and reused, and its finish callback showLikeBtn brings the like button back with an
        // animation. The count text below updates in every case.
        if (!isConfirmLike && isMe) {
            if (mDianZanAnimViewPopup == null) {
                mDianZanAnimViewPopup = new DianZanAnimViewPopup(this, this::showLikeBtn);
            }
            mDianZanAnimViewPopup.show();
        }
        // Unlike setLikeNum, the count is not clamped at zero here.
        mCsbViewLike.setText(getString(R.string.like_num, likeCount));
    }

    @Override
    public void doOpenOrCloseTask(String audioTips, int showState) {
        mMaterialTaskView.doOpenOrCloseTask(audioTips, showState);
    }

    @Override
    public void showSelfCommentDialog(boolean isTimerCome, boolean isJustNowInto) {
        // Dismisses the submit confirmation first, so the two dialogs never show together.
        if (mSubmitAnswerDialog != null) {
            mSubmitAnswerDialog.dismiss();
        }
        // When resumed, an existing dialog found by tag is reused and only its timer flag is
        // synced, which prevents a second dialog stacking. Otherwise a new one is built with both
        // flags as arguments and the presenter as its click observer.
        if (isResume) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("SelfAppraiseDialog");
            if (fragment != null) {
                SelfAppraiseDialog dialog = (SelfAppraiseDialog) fragment;
                if (dialog.isTimerIsShow() != isTimerCome) {
                    dialog.setTimerIsShow(isTimerCome);
                }
            } else {
                SelfAppraiseDialog selfAppraiseDialog = new SelfAppraiseDialog();
                selfAppraiseDialog.registerClickObserver(presenter);
                Bundle bundle = new Bundle();
                bundle.putBoolean("timer_is_show", isTimerCome);
                bundle.putBoolean("is_just_now_in", isJustNowInto);
                selfAppraiseDialog.setArguments(bundle);
                // commitAllowingStateLoss avoids the IllegalStateException a plain commit would
                // throw if state has already been saved.
                fragmentManager.beginTransaction().add(selfAppraiseDialog, "SelfAppraiseDialog").commitAllowingStateLoss();
                // Cleared only when a new dialog is really added; updating an existing dialog
                // leaves the flag as it was.
                waitForSubmit = false;
            }
        } else if (isTimerCome && !isJustNowInto) {
            waitForSubmit = true;
        }
    }

    @Override
    public void changeCropStateUI(boolean isCropState) {
        // Both views toggle between VISIBLE and INVISIBLE, so neither collapses and the answer
        // area keeps its size while cropping.
        mAnswerSheetHead.setVisibility(isCropState ? View.INVISIBLE : View.VISIBLE);
        mSimpleTopicCrop.setVisibility(isCropState ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public SimpleAnswerPresenter initPresenter() {
        return new SimpleAnswerPresenter();
    }

    @Override
    public void addFloatingPicView(String path) {
        // Only the handwriting fragment can take a floating picture; for any other fragment the
        // path is ignored.
        if (mSimpleTopicFragment instanceof SimpleHandwritingFragment) {
            ((SimpleHandwritingFragment) mSimpleTopicFragment).addFloatingImageView(path);
        }
    }

    @Override
    public void getScreenAnswerShots(boolean isCheckAnswer, boolean isSaveBigPic) {
        // Both dialogs are cleared first. Each fragment type then gets only its own flag:
        // isCheckAnswer goes to handwriting, isSaveBigPic goes to the image fragment, and the
        // keyboard fragment takes none.
        if (mSubmitAnswerDialog != null) {
            mSubmitAnswerDialog.dismiss();
        }
        DialogFragmentManager.getInstance().removeFragmentDialog2("SelfAppraiseDialog");
        if (mSimpleTopicFragment instanceof SimpleKeyboardFragment) {
            ((SimpleKeyboardFragment) mSimpleTopicFragment).getAnswerShots();
        } else if (mSimpleTopicFragment instanceof SimpleHandwritingFragment) {
            ((SimpleHandwritingFragment) mSimpleTopicFragment).getAnswerShots(isCheckAnswer);
        } else if (mSimpleTopicFragment instanceof StudentImageFragment) {//上传页面
            ((StudentImageFragment) mSimpleTopicFragment).getAnswerShots(isSaveBigPic);
        }
    }

    @Override
    public void setLikeNum(boolean isVisibility, boolean isSelect, int likeNum) {
        mCsbViewLike.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        mCsbViewLike.setSelected(isSelect);
        // Negative counts are clamped, so likeNum -1 is shown as 0.
        mCsbViewLike.setText(getString(R.string.like_num, likeNum < 0 ? 0 : likeNum));
    }

    @Override
    public void saveTempAnswerSuccess() {
        // Undoes what the adjust click set up: the adjust, invite and submit buttons and the tool
        // bar are restored through the presenter, which decides their state. The like button comes
        // back, save is hidden, and the fragment leaves edit mode.
        presenter.setAdjustBtnVisibility();
        mCsbViewLike.setVisibility(View.VISIBLE);
        presenter.setInviteVisibility();
        mCsbSaveAnswer.setVisibility(View.GONE);
        presenter.setHandWritingToolsViewVisibility(true);
        presenter.setSubmitVisibility();
        changeEditState(false);
    }

    @Override
    public void setNewImageData(MaterialInfoEntity pictureContentDetail) {
        if (mSimpleTopicFragment instanceof StudentImageFragment) {
            ((StudentImageFragment) mSimpleTopicFragment).setNewImageData(pictureContentDetail);
        }
    }

    @Override
    public void submitAnswerSuccess(CommonResBean commonResBean) {
        // After a successful submission, writing tools, submit button and mode switch are removed.
        // The countdown is stopped and hidden, and any crop in progress is left.
        mHandWritingToolsView.setVisibility(View.GONE);
        mCsbSubmit.setVisibility(View.GONE);
        mBtnChoiceType.setVisibility(View.GONE);
        mCountdownView.stop();
        mCountdownView.setVisibility(View.GONE);
        mIvClock.setVisibility(View.GONE);
        exitCropState();
    }

    @Override
    public void showLookOtherStuAnswersDialog(int taskSize) {
        // Earlier copies of both dialogs are removed by tag, so repeated calls leave a single list
        // prompt. Cancel is disabled, and the one button rechecks the network before asking the
        // presenter to re-check the answering state.
        DialogFragmentManager.getInstance().removeFragmentDialog2("SelfAppraiseDialog");
        DialogFragmentManager.getInstance().removeFragmentDialog2("LookOtherStuAnswersDialog");
        MessageDialogFragment message =
                MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190);
        message.setIsSingleButton(true)
                .setOnCancelEnable(false)
                .setContentInfo(getString(R.string.show_look_other_stu_answers_info, taskSize),
                        R.color.color_333333, R.dimen.dp_24)
                .setOnSingleBtnTextInfo(R.string.confirm_look_other_stu_answers,
                        R.color.comm_btn_menu_text_color,
                        R.dimen.dp_22)
                .setOnSingleClickListener(() -> {
                    if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
                        return;
                    presenter.checkoutIsAnswering(false);
                });
        getSupportFragmentManager().beginTransaction()
                .add(message, "LookOtherStuAnswersDialog")
                .commitAllowingStateLoss();
    }

    @Override
    public void setInviteVisibility(boolean visibility) {
        mCsbInvite.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNewStuAnswerData(String answerUrl, int studentAnswerSize, boolean isSetLikeState) {
        // The current answer is saved locally before the fragment is given the next one, so
        // switching between student answers keeps unsaved edits; reversing these steps would save
        // the new data instead.
        hideProgress();
        saveLocalTempAnswer();
        if (mSimpleTopicFragment instanceof SimpleKeyboardFragment) {
            ((SimpleKeyboardFragment) mSimpleTopicFragment).setNewStuAnswerData(answerUrl, studentAnswerSize);
        } else if (mSimpleTopicFragment instanceof SimpleHandwritingFragment) {
            // The write-type button is reset because the handwriting fragment reloads its content
            // for the new answer.
            mBtnChoiceType.setSelected(false);
            ((SimpleHandwritingFragment) mSimpleTopicFragment).setNewStuAnswerData(answerUrl, studentAnswerSize, isSetLikeState);
        } else if (mSimpleTopicFragment instanceof StudentImageFragment) {
            ((StudentImageFragment) mSimpleTopicFragment).setNewStuAnswerData(answerUrl, studentAnswerSize, isSetLikeState);
        }
    }

    @Override
    public void setSaveAnswerVisibility(boolean visibility) {
        mCsbSaveAnswer.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMsgEvent(String eventTag, Object data) {
        // Events go to the presenter unchanged.
        presenter.onMsgEvent(eventTag, data);
    }

    @Override
    public void submitAnswerFailed() {
        // Calls restart on the countdown after a failed submission, just as cancelling the submit
        // confirmation does.
        mCountdownView.restart();
    }

    @Override
    public void showTaskDeleteDialog() {
        // The single button closes the activity, because the task no longer exists.
        CommonDialogHelper.getInstance().setMsgContent(getResources().getString(R.string.task_has_delete))
                .setFirstButtonText(getResources().getString(R.string.exit_buttom_sure))
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        finish();
                    }

                    @Override
                    public void secButtonClick() {

                    }
                }).showSingleDialog(false);
    }

    @Override
    public void setTeaAnswerVisibility(boolean visibility) {
        mCsbTeaAnswer.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMaterialInfo(MaterialInfoEntity info, int showState) {
        if (mMaterialTaskView != null) {
            mMaterialTaskView.setData(info, showState);
        } else {
            initAttachType(info, info.getType(), showState);
        }
    }

    @Override
    public void doOpenOrCloseTask() {
        // Passes empty tips and state 0; the material view must already exist, as this is not
        // null-checked.
        mMaterialTaskView.doOpenOrCloseTask("", 0);
    }

    /**
     * 初始化显示各种试题类型
     *
     * @param materialInfoEntity：展示的数据实体
     * @param materialType：材料类型
     * @param showState
     */
    private void initAttachType(MaterialInfoEntity materialInfoEntity, int materialType, int showState) {
        //此处存储了材料信息
        MaterialInfoEntityDaoHelper.newInstance().insert(materialInfoEntity, materialType);
        // The material button appears only once material has arrived for this task.
        mBtnWatchMaterial.setVisibility(View.VISIBLE);
        // The word-task icon pair is the default, so any type outside 1 to 4 looks like type 1.
        int onSelected = R.drawable.material_word_task_open;
        int unSelected = R.drawable.material_word_task_close;
        switch (materialType) {
            case 1: {
                onSelected = R.drawable.material_word_task_open;
                unSelected = R.drawable.material_word_task_close;
                break;
            }
            case 2: {
                onSelected = R.drawable.material_image_task_open;
                unSelected = R.drawable.material_image_task_close;
                break;
            }
            case 3: {
                onSelected = R.drawable.material_blank_task_open;
                unSelected = R.drawable.material_blank_task_close;
                break;
            }
            case 4: {
                onSelected = R.drawable.material_audio_task_open;
                unSelected = R.drawable.material_audio_task_close;
                break;
            }
        }
        // The button starts closed; the toggle callback below keeps it in sync afterwards.
        mBtnWatchMaterial.setImageRes(onSelected, unSelected);
        mBtnWatchMaterial.setChecked(false);
        mBtnWatchMaterial.setSelected(false);
        // The first callback mirrors the panel's open state onto the button and, for types 2 and
        // 3, onto the tool bar. The second runs when the image has loaded and, once only,
        // schedules an open 100 ms later if the student is answering alone.
        mMaterialTaskView = new MaterialTaskView(this, materialInfoEntity, showState, taskViewIsOpen -> {
            //任务的显示隐藏事件
            mBtnWatchMaterial.setChecked(taskViewIsOpen);
            if (materialType == 2 || materialType == 3) {
                mHandWritingToolsView.setRelationOpen(taskViewIsOpen);
            }
            mBtnWatchMaterial.setSelected(taskViewIsOpen);
        }, () -> {
            XHLog.d("huangyj", "图片加载完毕  执行动画");
            if (!isLoaded) {
                if (presenter.isAnswering() && presenter.isSingleStuAnswer() && mMaterialTaskView != null)
                    mMaterialTaskView.postDelayed(() -> {
                        try {
                            presenter.openOrCloseMaterialView();
                            XHLog.d("huangyj", "图片加载完毕  执行动画111");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, 100);
                isLoaded = true;
            }
        });
        // The view goes into the header frame before its stem height is reset and the tool bar
        // learns its initial open state.
        mFlHeadFrame.addView(mMaterialTaskView);
        mMaterialTaskView.resetStemHeight();
        mHandWritingToolsView.setRelationOpen(mMaterialTaskView.isOpenState());
        // Types 2 and 3 leave the automatic open to the image-loaded callback above; other types
        // schedule it here after 300 ms, under the same answering and single-student conditions.
        if (materialType != 2
                && materialType != 3) {
            if (presenter.isAnswering()) {
                if (presenter.isSingleStuAnswer()) {
                    mMaterialTaskView.postDelayed(() -> {
                        try {
                            presenter.openOrCloseMaterialView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, 300);
                }
            }
        }
    }

    @Override
    public void setSimpleTopicData(Fragment fragment, boolean isShowStuAnswers, Bundle bundle) {
        // A plain white background is used for the student answers list, and the classroom
        // background for everything else.
        if (isShowStuAnswers) {
            mFlAnswerContent.setBackgroundColor(getResources().getColor(R.color.color_FFFFFF));
        } else {
            mFlAnswerContent.setBackgroundResource(R.drawable.teacher_classroom_mainbg);
        }
        mSimpleTopicFragment = fragment;
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // Images are limited to the area below the header. Example: screen height 1200 and header
        // 80 give image_max_height 1120; if the header is not yet laid out its height counts as 0.
        // The bundle must be non-null.
        bundle.putInt("image_max_height", XHScreenUtil.getScreenHeight() - mAnswerSheetHead.getHeight());
        bundle.putInt("image_max_width", XHScreenUtil.getScreenWidth());
        mSimpleTopicFragment.setArguments(bundle);
        // replace removes the previous answer fragment, so only one fragment lives in the
        // container at a time.
        beginTransaction.replace(R.id.fl_simple_topic_answer_sheet, mSimpleTopicFragment);
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public void setCountDownVisibility(boolean visible, int countdown) {
        // Clock icon and countdown share one visibility.
        int visibility = visible ? View.VISIBLE : View.GONE;
        mIvClock.setVisibility(visibility);
        mCountdownView.setVisibility(visibility);
        if (visible) {
            mCountdownView.start(countdown);
            // The presenter is registered as the end listener, so the presenter handles the
            // countdown end.
            mCountdownView.setOnCountdownEndListener(presenter);
        }
    }

    @Override
    public void setHandWritingToolVisibility(boolean visible, int toolType, boolean takePhotoVisibility) {
        // resetUI runs on every call, including when hiding; tool type and screenshot button are
        // only applied when the bar is shown.
        mHandWritingToolsView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mHandWritingToolsView.resetUI();
        if (visible) {
            mHandWritingToolsView.setToolType(toolType);
            mHandWritingToolsView.setScreenshotVisibility(takePhotoVisibility);
        }
    }

    @Override
    public void setWriteTypeVisibility(boolean visibility) {
        // The selection is cleared first, so the mode switch always starts in its unselected
        // state.
        mBtnChoiceType.setSelected(false);
        mBtnChoiceType.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubmitBtnVisibility(boolean isVisibility) {
        mCsbSubmit.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAdjustVisibility(boolean visibility) {
        mCsbAdjust.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setChangeSortBtnVisibility(boolean visibility) {
        mSbChangeSort.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMarkBtnVisibility(boolean isVisibility) {
        mCsbMark.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void submitAnswerScreenShot(boolean isPart, List<SubmitAnswerReqBean.StuAnswer> answerList) {
        // The fragment's captured answers go to the presenter with a fixed leading true.
        presenter.submitAnswerScreenShot(true, isPart, answerList);
    }

    @Override
    public void setBtnEnable(boolean isEnable) {
        // Skipped when the tool bar is not bound.
        if (mHandWritingToolsView != null) {
            mHandWritingToolsView.setButtonsClickEnable(isEnable);
        }
    }

    @Override
    public void resetHandWritingToolsView(HandWritingView handWritingView) {
        if (mHandWritingToolsView != null) {
            // The bar is reset before the new HandWritingView is attached, so tool state does not
            // carry over from the previous canvas.
            mHandWritingToolsView.resetUI();
            mHandWritingToolsView.setHandWritingView(handWritingView);
        }
    }

    @Override
    public void attachedOnActivity() {
        // Called once a fragment is attached to this activity; the presenter then sets up the
        // clock view.
        presenter.setClockView();
    }

    @Override
    public void prepareMyTempAnswerSuccess(SaveTempAnswerReqBean postData) {
        // Second half of the save-answer click: the fragment builds the bean, and the presenter
        // sends it.
        presenter.postOnlineTempAnswer(postData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The framework result goes first, then the presenter handles the request code.
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void netWorkChange(boolean isConnected, int ConnectType) {

    }

    @Override
    protected void onPause() {
        // The material preview is paused, the like popup hidden and, when the presenter asks, the
        // local draft saved, all before the framework pause.
        if (mMaterialTaskView != null) {
            mMaterialTaskView.pausePreview();
        }
        if (mDianZanAnimViewPopup != null) {
            mDianZanAnimViewPopup.hide();
        }
        if (presenter.whetherSaveAnswerCache()) {
            saveLocalTempAnswer();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stopping the countdown keeps it from running after the screen is gone; the shared pager
        // click listener is cleared and the receiver removed before destruction.
        if (mCountdownView != null)
            mCountdownView.stop();
        SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(null);
        unRegisterReceiver();
        super.onDestroy();
    }

    @Override
    public void resetState() {
        // Does nothing when no material was shown.
        if (mMaterialTaskView != null) {
            mMaterialTaskView.resetState();
        }
    }

    @Override
    public void showJumpMyAnswer() {
        // Any earlier single-button dialog is dismissed, so only one prompt shows; its button
        // tells the presenter to load the student's own answer.
        SingleBtnDialogHelper.getInstance().dissmissDialog();
        SingleBtnDialogHelper.getInstance().setMsgContent("老师正在收取作业")
                .setSecButtonText("去上交").setCallBackListener(() -> presenter.setMyAnswerData()).show(false);
    }

    @Override
    public void submitMyAnswer() {
        // The capture runs 1500 ms later on the UI thread through the submit button and is skipped
        // if that button is not bound.
        if (mCsbSubmit != null) {
            mCsbSubmit.postDelayed(() -> getScreenAnswerShots(false, false), 1500);
        }
    }

    @Override
    public void changeStudentAnswer(boolean isNext) {
        // true goes to the next student answer, false to the previous one.
        if (isNext) {
            presenter.setNextStuAnswerData();
        } else {
            presenter.setLastStuAnswerData();
        }
    }

    @Override
    public void updateTakePicturePermission(boolean isOpen) {
        // Skipped when the tool bar is not bound.
        if (mHandWritingToolsView != null) {
            mHandWritingToolsView.setTakePictureIsOpen(isOpen);
        }
    }

    private void showLikeBtn() {
        // Scale grows from 0 to full around the centre in 500 ms while alpha fades in over 1000
        // ms, so the size settles halfway through the fade. AnimationSet(true) shares one
        // interpolator, and fillAfter keeps the final state.
        mCsbViewLike.setVisibility(View.VISIBLE);
        //放大
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.0f, 1.0f,
                0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(true);
        //渐显
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        //组合
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        mCsbViewLike.startAnimation(animationSet);
    }

    /**
     * 存储用户操作数据
     */
    public void saveLocalTempAnswer() {
        //保存用户的操作数据
        Log.d(TAG, "saveLocalTempAnswer: ");
        // Each fragment type saves its own local draft; the student answers list has nothing to
        // save and is skipped.
        if (mSimpleTopicFragment instanceof SimpleKeyboardFragment) {
            ((SimpleKeyboardFragment) mSimpleTopicFragment).saveLocalTempAnswer();
        } else if (mSimpleTopicFragment instanceof SimpleHandwritingFragment) {
            ((SimpleHandwritingFragment) mSimpleTopicFragment).saveLocalTempAnswer();
        } else if (mSimpleTopicFragment instanceof StudentImageFragment) {
            ((StudentImageFragment) mSimpleTopicFragment).saveLocalTempAnswer();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dispatches by clicked view id; actions that need the server start with noNetWorkCheck,
        // which returns true when offline, and the click is then dropped.
        if (id == R.id.btn_simple_topic_answer_head_close) {
            finish();
        } else if (id == R.id.btn_simple_topic_answer_head_relevance) {
            presenter.openOrCloseMaterialView();
        } else if (id == R.id.csb_simple_topic_answer_head_invite) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
                return;
            presenter.startStudentCorrectActivity();
        } else if (id == R.id.csb_simple_topic_answer_head_mark) {
            // Marking only works on the student answers list: the toggled state goes to the
            // presenter and the fragment before the button shows it.
            if (mSimpleTopicFragment instanceof SimpleStuAnswersFragment) {
                boolean selected = !mCsbMark.isSelected();
                presenter.changeMarkState(selected);
                ((SimpleStuAnswersFragment) mSimpleTopicFragment).setStudentAnswerDataList(selected);
                mCsbMark.setSelected(selected);
            }
        } else if (id == R.id.csb_simple_topic_answer_adjust) {
            // Starts editing a saved answer: adjust, like and invite are hidden and save appears;
            // saveTempAnswerSuccess reverses all of this.
            presenter.startEditState();
            mCsbAdjust.setVisibility(View.GONE);
            mCsbViewLike.setVisibility(View.GONE);
            mCsbInvite.setVisibility(View.GONE);
            mCsbSaveAnswer.setVisibility(View.VISIBLE);
            presenter.setHandWritingToolsViewVisibility(false);
            changeEditState(true);
        } else if (id == R.id.csb_simple_topic_save_answer) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
                return;
            // The material panel is closed and the local draft saved before the fragment builds
            // the temp-answer bean. The fragment then reports through prepareMyTempAnswerSuccess,
            // and the keyboard fragment has no bean step here.
            if (mMaterialTaskView != null)
                mMaterialTaskView.doOpenOrCloseTask(false, 1.0f);
            saveLocalTempAnswer();
            if (mSimpleTopicFragment instanceof SimpleHandwritingFragment) {
                ((SimpleHandwritingFragment) mSimpleTopicFragment).prepareTempAnswerBean();
            } else if (mSimpleTopicFragment instanceof StudentImageFragment) {
                ((StudentImageFragment) mSimpleTopicFragment).prepareTempAnswerBean();
            }
        } else if (id == R.id.btn_simple_topic_answer_head_choice_type) {
            // Selected means the alternate write type, and then the tool bar is INVISIBLE.
            boolean typeSelected = !mBtnChoiceType.isSelected();
            if (mSimpleTopicFragment instanceof SimpleHandwritingFragment) {
                ((SimpleHandwritingFragment) mSimpleTopicFragment).changeWriteType(typeSelected);
            }
            mHandWritingToolsView.setVisibility(typeSelected ? View.INVISIBLE : View.VISIBLE);
            mBtnChoiceType.setSelected(typeSelected);
            Log.d("yuanjj", "onClick: choice_type isSelected=" + typeSelected);
        } else if (id == R.id.iv_simple_topic_answer_sheet_head_like) {
            // Passes the opposite of the current selection, so a selected like button asks to
            // remove the like.
            presenter.confirmOrCancelLike(!mCsbViewLike.isSelected());
        } else if (id == R.id.csb_simple_topic_answer_head_tea_answer) {
            presenter.startEditTeaAnswerActivity(false);
        } else if (id == R.id.csb_simple_topic_answer_sheet_head_submit) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
                return;
            // Each fragment type checks for an empty answer and shows a toast instead of the
            // confirmation; other fragment types go straight to the dialog.
            if (mSimpleTopicFragment instanceof SimpleKeyboardFragment) {
                if (((SimpleKeyboardFragment) mSimpleTopicFragment).checkAnswerIsEmpty()) {
                    ToastUtils.showShort("请完成后提交！");
                    return;
                }
            } else if (mSimpleTopicFragment instanceof SimpleHandwritingFragment) {
                if (((SimpleHandwritingFragment) mSimpleTopicFragment).checkAnswerIsEmpty()) {
                    ToastUtils.showShort("请完成后提交！");
                    return;
                }
            } else if (mSimpleTopicFragment instanceof StudentImageFragment) {// 上传答案
                if (((StudentImageFragment) mSimpleTopicFragment).checkAnswerIsEmpty()) {
                    ToastUtils.showShort("请完成后提交！");
                    return;
                }
            }
            showSubmitAnswerTwiceDialog();
        } else if (id == R.id.btn_simple_topic_crop_cancel) {
            // Leaves crop state without keeping an image.
            exitCropState();
        } else if (id == R.id.btn_simple_topic_crop_confirm) {
            // Crop state is only entered when the material view exists, so it is non-null here.
            // The crop is sent to the presenter before the header returns and the view leaves crop
            // mode.
            mMaterialTaskView.doCropImage(presenter);
            changeCropStateUI(false);
            mMaterialTaskView.exitCropState();
        } else if (id == R.id.btn_last_simple_topic_answer_sheet) {
            // Same as changeStudentAnswer(false).
            presenter.setLastStuAnswerData();
        } else if (id == R.id.btn_next_simple_topic_answer_sheet) {
            presenter.setNextStuAnswerData();
        }
    }

    /**
     * 修改布置任务文字题 图片编辑状态
     *
     * @param isEdit
     */
    private void changeEditState(boolean isEdit) {
        // Only the handwriting and image-upload fragments have an edit mode; other fragments are
        // left as they are.
        if (mSimpleTopicFragment instanceof SimpleHandwritingFragment) {
            ((SimpleHandwritingFragment) mSimpleTopicFragment).changeEditState(isEdit);
        } else if (mSimpleTopicFragment instanceof StudentImageFragment) { //上传页面
            ((StudentImageFragment) mSimpleTopicFragment).changeEditState(isEdit);
        }
    }

    private void exitCropState() {
        // Crop state is only ever entered with a material view, so the null check still restores
        // the header in every real crop case.
        if (mMaterialTaskView != null) {
            mMaterialTaskView.exitCropState();
            changeCropStateUI(false);
        }
    }

    private void showSubmitAnswerTwiceDialog() {
        // The dialog is kept in mSubmitAnswerDialog so that timers, screenshots and forced hand-in
        // can dismiss it. Cancel restarts the countdown, and confirm hands control to the
        // presenter.
        mSubmitAnswerDialog = CommonNewInstanceDialogHelper.getInstance().setTitle("")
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
                        presenter.whetherShowShelfDialog(false, false, true);
                    }
                }).show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Replays the self-appraisal dialog held back while paused, posted 100 ms later through
        // the close button.
        if (waitForSubmit && mBtnClose != null) {
            mBtnClose.postDelayed(() -> showSelfCommentDialog(true, false), 100);
        }
    }

    @Override
    public void onClickChanged(boolean checked) {
        // Sorting by like count only applies to the student answers list; both the presenter and
        // the fragment get the new state.
        if (mSimpleTopicFragment instanceof SimpleStuAnswersFragment) {
            presenter.setSortByLikeNum(checked);
            ((SimpleStuAnswersFragment) mSimpleTopicFragment).changeSortMethod(checked);
        }
    }

    private void registerReceiver() {
        // The receiver is registered with priority 200, which orders it among receivers of the
        // same ordered broadcast, so it can abort delivery.
        mForceHandInReceiver = new ForceHandInReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com_xh_smart_class_stu_local_broadcast_force_hand_in");
        filter.setPriority(200);
        registerReceiver(mForceHandInReceiver, filter);
    }

    private void unRegisterReceiver() {
        // Guarded so destruction also works if registration never happened.
        if (mForceHandInReceiver != null) {
            unregisterReceiver(mForceHandInReceiver);
        }
    }

    /**
     * On a forced hand-in, the submit confirmation is dismissed. The presenter compares the
     * broadcast's task with the current one, and on a match the broadcast is aborted, so
     * lower-priority receivers do not get it.
     */
    public class ForceHandInReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            ChannelForceHandInBean forceHandInBean = intent.getParcelableExtra("force_hand_in_bean");
            if (mSubmitAnswerDialog != null) {
                mSubmitAnswerDialog.dismiss();
            }
            // Any fragment other than the student answers list, including none, counts as
            // single-student answering.
            boolean isSingleStuAnswer = !(mSimpleTopicFragment instanceof SimpleStuAnswersFragment);
            if (presenter.isCurrentTaskId(forceHandInBean, isSingleStuAnswer)) {
                abortBroadcast();
            }
        }
    }
}
