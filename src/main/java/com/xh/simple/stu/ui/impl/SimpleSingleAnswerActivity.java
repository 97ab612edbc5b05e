/*
 * Runs the single-question answer sheet screen: it hosts a question fragment, a handwriting tool
 * bar, an optional material panel and a row of header buttons, and mirrors onto the screen
 * whatever SimpleSingleAnswerPresenter decides. initView wires views and listeners, reads the
 * launch intent into the presenter, registers a force-hand-in receiver and then asks the presenter
 * for fragment data, which comes back through setSingleFragment. Most view-interface methods only
 * toggle visibility or forward to the fragment. Clicks go through one onClick, which either
 * changes local UI or hands the action to the presenter. Local drafts are saved on pause and
 * before a temporary save.
 */
package com.xh.simple.stu.ui.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xh.comm.material.weiget.MaterialTaskDetailView;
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
import com.xh.simple.comm.ui.BaseSimpleFragment;
import com.xh.simple.comm.weiget.ChoiceWriteTypeViewGroup;
import com.xh.simple.stu.observer.ISimpleFragmentInteractionObserver;
import com.xh.simple.stu.presenter.impl.SimpleSingleAnswerPresenter;
import com.xh.simple.stu.ui.ISimpleSingleAnswerView;
import com.xh.simple_module.R;
import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.tea.manager.SingleCorrectPagerClickListener;
import com.xh.xhcore.common.third.SystemBarTintManager;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.List;

import kotlin.Unit;

/**
 * Both the presenter's view and the click, fragment and write-type observer. mSimpleTopicFragment
 * is set only in setSingleFragment and is used without a null check by the submit, adjust, save,
 * screenshot and take-photo paths, so those must not fire before it is set.
 */
public class SimpleSingleAnswerActivity extends BaseActivity<ISimpleSingleAnswerView, SimpleSingleAnswerPresenter> implements
    ISimpleSingleAnswerView, View.OnClickListener, ISimpleFragmentInteractionObserver,
    ChoiceWriteTypeViewGroup.IChangeWriteTypeObserver {
    private static final String TAG = "SimpleSingleAnswerActivity";
    /**
     * Has the same value as the platform's RECEIVER_NOT_EXPORTED flag. registerReceiver passes it
     * as the flags argument on API 33 and above.
     */
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;
    private ImageView mBtnClose;
    private HandWritingToolsView mHandWritingToolsView;
    private CheckStateImageView mBtnWatchMaterial;
    /**
     * Created lazily by initMaterialTask on the first setMaterialInfo with a non-zero type. It
     * stays null when there is no material, so every use is null-checked except the crop-confirm
     * branch.
     */
    private MaterialTaskDetailView mMaterialTaskView;
    /**
     * Built once on the first animated like and reused. onPause hides it.
     */
    private DianZanAnimViewPopup mDianZanAnimViewPopup;
    private CommonShapeButton mCsbAdjust;
    private CommonShapeButton mCsbSubmit;
    private CommonShapeButton mCsbInvite;
    private CommonShapeButton mCsbViewLike;
    private CommonShapeButton mCsbSaveAnswer;
    private CommonShapeButton mCsbTeaAnswer;
    private CommonShapeButton mCsbMark;
    /**
     * Crop confirm/cancel bar. changeCropStateUI always shows exactly one of it and
     * mAnswerSheetHead.
     */
    private View mSimpleTopicCrop;
    private ImageView mBtnCropCancel;
    private ImageView mBtnCropConfirm;
    /**
     * The header's measured height and screen position set the size limits of images in the
     * fragment (see initFragmentArea).
     */
    private View mAnswerSheetHead;
    private BaseSimpleFragment mSimpleTopicFragment;
    private FrameLayout mFlAnswerContent;
    /**
     * Kept so that a later screenshot request or a force-hand-in broadcast can dismiss a pending
     * submit confirmation.
     */
    private CustomDialog mSubmitAnswerDialog;
    private ImageView mBtnLastAnswer;
    private ImageView mBtnNextAnswer;
    /**
     * Registered in initView and unregistered in onDestroy. That pairing relies on this field
     * being non-null.
     */
    private ForceHandInReceiver mForceHandInReceiver;
    private ChoiceWriteTypeViewGroup mWriteTypeGroup;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_simple_topic_answer_sheet;
    }

    @Override
    public void initView() {
        // The order matters: views must be found before listeners and drawables use them, and
        // getIntentData must run before setSimpleFragmentData so the presenter has the launch data
        // when it builds the fragment.
        initFindViewById();
        initListener();
        initClickDrawable();
        presenter.getIntentData(getIntent());
        mHandWritingToolsView.setRedPenColorVisibility(true);
        registerReceiver();
        setStatusBarColor();
        // The listener is attached to whatever ContextMessage reports as the top activity. It only
        // changes the material panel's height limit: the keyboard height while the keyboard is up,
        // 0 once it hides. Errors are printed and swallowed.
        SoftKeyBoardListener.setListener(ContextMessage.getTopActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override public void keyBoardShow(int height) {
                try {
                    if (mMaterialTaskView != null) {
                        mMaterialTaskView.setShowKeyBoardHeight(height);
                        mMaterialTaskView.setMaxHeight(height);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override public void keyBoardHide(int height) {
                try {
                    if (mMaterialTaskView != null) {
                        mMaterialTaskView.setMaxHeight(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        presenter.setSimpleFragmentData();
    }

    //设置系统状态栏颜色
    public void setStatusBarColor() {
        // Lollipop and later set the colour on the window directly. KitKat uses
        // SystemBarTintManager. Older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Utils.getColor(R.color.color_EBECEB));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.color_EBECEB);
            }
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
        mCsbSaveAnswer = findViewById(R.id.csb_simple_topic_save_answer);
        mWriteTypeGroup = findViewById(R.id.choice_write_type_view_group_simple);
        mHandWritingToolsView = findViewById(R.id.simple_topic_answer_sheet_head_handwriting_tools_view);
        mCsbSubmit = findViewById(R.id.csb_simple_topic_answer_sheet_head_submit);

        mBtnCropCancel = findViewById(R.id.btn_simple_topic_crop_cancel);
        mBtnCropConfirm = findViewById(R.id.btn_simple_topic_crop_confirm);
        // Container into which initMaterialTask adds the material panel. The field is declared
        // further down the class.
        mFlHeadFrame = findViewById(R.id.fl_simple_topic_task_head_frame);
        mFlAnswerContent = findViewById(R.id.fl_simple_topic_answer_sheet);
        mBtnLastAnswer = findViewById(R.id.btn_last_simple_topic_answer_sheet);
        mBtnNextAnswer = findViewById(R.id.btn_next_simple_topic_answer_sheet);

        // The crop bar starts hidden, so only the normal header shows until a screenshot enters
        // crop mode.
        mSimpleTopicCrop.setVisibility(View.INVISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so a missing previous or next button frees its space.
     */
    @Override public void setLastAndNextAnswerBtnVisibility(boolean hasLast, boolean hasNext) {
        mBtnLastAnswer.setVisibility(hasLast ? View.VISIBLE : View.GONE);
        mBtnNextAnswer.setVisibility(hasNext ? View.VISIBLE : View.GONE);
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
        mWriteTypeGroup.registerChangeWriteTypeObserver(this);
        // Screenshot and take-photo both do nothing while the fragment reports its inserted images
        // as full. Screenshot also needs a material panel. Its crop-state result picks which
        // header bar shows.
        mHandWritingToolsView.registerScreenshotObserver(() -> {
            if (mMaterialTaskView != null && mSimpleTopicFragment.checkInsertImageIsNotFull()) {
                changeCropStateUI(mMaterialTaskView.doCropState());
            }
        }).registerTakePhotoObserver(() -> {
            if (mSimpleTopicFragment.checkInsertImageIsNotFull()) {
                presenter.takePictures();
            }
        });
        mBtnLastAnswer.setOnClickListener(this);
        mBtnNextAnswer.setOnClickListener(this);
        // Resets the write-type group to a starting mode. setNewStuAnswerData and
        // setWriteTypeVisibility make the same call, and the adjust button uses (false, true).
        mWriteTypeGroup.changeInputMode(false, false);
    }

    private void initClickDrawable() {
        mBtnCropCancel.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(com.xh.business_module.R.drawable.choice_wrong_icon));
        mBtnCropConfirm.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(com.xh.business_module.R.drawable.choice_right_icon));
        mBtnClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(com.xh.business_module.R.mipmap.comm_blackback_icon));
        mBtnLastAnswer.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(com.xh.business_module.R.drawable.common_left_button_icon));
        mBtnNextAnswer.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(com.xh.business_module.R.drawable.common_right_button_icon));
    }

    /**
     * The like popup plays only when confirming (not cancelling) with animation requested. When it
     * finishes, showLikeBtn pops the like button back in. The count text is updated in every case.
     */
    @Override public void confirmOrCancelLike(boolean isCancel, boolean anim, int likeNum) {
        if (!isCancel && anim) {
            if (mDianZanAnimViewPopup == null) {
                mDianZanAnimViewPopup = new DianZanAnimViewPopup(this, () -> {
                    showLikeBtn();
                });
            }
            mDianZanAnimViewPopup.show();
        }
        mCsbViewLike.setText(getString(R.string.like_num, likeNum));
    }

    @Override public void openOrCloseMaterialTask(String audioUrl, int materialId) {
        if (mMaterialTaskView != null) {
            mMaterialTaskView.openAudioMaterialTask(audioUrl, materialId);
        }
    }

    /**
     * isEmptyHead true hides the header (INVISIBLE, keeping its space) and shows the crop bar.
     * False does the reverse.
     */
    private void changeCropStateUI(boolean isEmptyHead) {
        mAnswerSheetHead.setVisibility(isEmptyHead ? View.INVISIBLE : View.VISIBLE);
        mSimpleTopicCrop.setVisibility(!isEmptyHead ? View.INVISIBLE : View.VISIBLE);
    }

    @Override public SimpleSingleAnswerPresenter initPresenter() {
        return new SimpleSingleAnswerPresenter();
    }

    @Override public void addFloatingPicView(String imgPath) {
        mSimpleTopicFragment.addFloatingImageView(imgPath);
    }

    /**
     * Dismisses the submit confirmation and the dialog fragment tagged "SelfAppraiseDialog" before
     * the fragment captures its answer. The submit confirmation calls it with (false, true), and
     * startShotScreenAnswerDelay calls it with (true, false).
     */
    @Override public void getScreenAnswerShots(boolean justNowIn, boolean checkIsEmpty) {
        HLog.d(TAG, "getScreenAnswerShots: justNowIn=" + justNowIn + " checkIsEmpty=" + checkIsEmpty);
        if (mSubmitAnswerDialog != null) {
            mSubmitAnswerDialog.dismiss();
        }
        DialogFragmentManager.INSTANCE.removeFragmentDialog2("SelfAppraiseDialog");
        mSimpleTopicFragment.getAnswerShots(justNowIn, checkIsEmpty);
    }

    @Override public void setLikeNum(boolean isVisible, boolean isConfirm, int likeNum) {
        mCsbViewLike.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mCsbViewLike.setSelected(isConfirm);
        // A negative count from the presenter is shown as 0. For example, -2 is displayed as 0.
        if (likeNum < 0) {
            likeNum = 0;
        }
        mCsbViewLike.setText(getString(R.string.like_num, likeNum));
    }

    /**
     * Undoes the adjust click's edit mode once a temporary answer is saved. The presenter decides
     * adjust, invite, tool and submit visibility again, while like is always shown and save always
     * hidden.
     */
    @Override public void saveTempAnswerSuccess() {
        presenter.setAdjustBtnVisibility();
        mCsbViewLike.setVisibility(View.VISIBLE);
        presenter.setInviteVisibility();
        mCsbSaveAnswer.setVisibility(View.GONE);
        presenter.setHandWritingToolsViewVisibility(true);
        presenter.setSubmitVisibility();
        mSimpleTopicFragment.changeEditState(false);
    }

    @Override public void setInviteVisibility(boolean isVisible) {
        mCsbInvite.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears any loading indicator and resets the input mode before the fragment loads another
     * student's answer. The fragment takes position before isLastOne, the reverse of this method's
     * parameter order.
     */
    @Override
    public void setNewStuAnswerData(String userName, int answerId, boolean isLastOne, int position) {
        hideProgress();
        mWriteTypeGroup.changeInputMode(false, false);
        mSimpleTopicFragment.setNewStuAnswerData(userName, answerId, position, isLastOne);
    }

    @Override public void setSaveAnswerVisibility(boolean isVisible) {
        mCsbSaveAnswer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Its only button closes the screen. The false argument is passed through to showSingleDialog.
     */
    @Override public void showTaskDeleteDialog() {
        CommonDialogHelper.getInstance().setMsgContent(getResources().getString(com.xh.business_module.R.string.task_has_delete))
            .setFirstButtonText(getResources().getString(com.xh.business_module.R.string.exit_buttom_sure))
            .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                @Override public void firstButtonClick() {
                    finish();
                }

                @Override public void secButtonClick() {

                }
            }).showSingleDialog(false);
    }

    @Override public void setTeaAnswerVisibility(boolean visible) {
        mCsbTeaAnswer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Type 0 means no material and does nothing. If a panel already exists, only its URL is
     * replaced. startTaskId and materialType are used only when the panel is first built.
     */
    @Override public void setMaterialInfo(String materialUrl, int startTaskId, int materialType) {
        if (materialType == 0) return;
        if (mMaterialTaskView != null) {
            mMaterialTaskView.setData(materialUrl);
        } else {
            initMaterialTask(materialUrl, startTaskId, materialType);
        }
    }

    @Override public void openOrCloseMaterialTask(boolean isOpen) {
        if (mMaterialTaskView != null) {
            mMaterialTaskView.openOrCloseMaterialTask(isOpen);
        }
    }

    /**
     * Shows the material button and picks its open/close icons by type. For example, type 4
     * selects the audio icons. A type outside 1 to 4 keeps the word icons set before the switch.
     */
    private void initMaterialTask(String materialUrl, int startTaskId, int materialType) {
        mBtnWatchMaterial.setVisibility(View.VISIBLE);
        int openId = com.xh.business_module.R.drawable.material_word_task_open;
        int closeId = com.xh.business_module.R.drawable.material_word_task_close;
        // 1: word, 2: image, 3: blank, 4: audio
        switch (materialType) {
            case 2:
                openId = com.xh.business_module.R.drawable.material_image_task_open;
                closeId = com.xh.business_module.R.drawable.material_image_task_close;
                break;
            case 1:
                openId = com.xh.business_module.R.drawable.material_word_task_open;
                closeId = com.xh.business_module.R.drawable.material_word_task_close;
                break;
            case 3:
                openId = com.xh.business_module.R.drawable.material_blank_task_open;
                closeId = com.xh.business_module.R.drawable.material_blank_task_close;
                break;
            case 4:
                openId = com.xh.business_module.R.drawable.material_audio_task_open;
                closeId = com.xh.business_module.R.drawable.material_audio_task_close;
        }
        mBtnWatchMaterial.setImageRes(openId, closeId);
        mBtnWatchMaterial.setChecked(false);
        // The panel reports open/close changes through this Kotlin callback, hence the
        // Unit.INSTANCE return. The button's checked state always follows it. Only image (2) and
        // blank (3) materials also tell the tool bar that the relation panel is open.
        mMaterialTaskView = new MaterialTaskDetailView(this, materialUrl, startTaskId, isOpen -> {
            if (materialType == 2
                || materialType == 3) {
                mHandWritingToolsView.setRelationOpen(isOpen);
            }
            mBtnWatchMaterial.setChecked(isOpen);
            return Unit.INSTANCE;
        }, false);
        mFlHeadFrame.addView(mMaterialTaskView);
        // After the panel is added, its stem height is reset and the tool bar is given the panel's
        // starting open state, so both agree before any toggle.
        mMaterialTaskView.resetStemHeight();
        mHandWritingToolsView.setRelationOpen(mMaterialTaskView.isOpenState());
    }

    /**
     * resetUI runs even when hiding. Tool type and screenshot visibility are applied only when the
     * bar is shown.
     */
    @Override public void setHandWritingToolVisibility(boolean isVisible, int toolType, boolean hasCorrectTopic) {
        mHandWritingToolsView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mHandWritingToolsView.resetUI();
        if (isVisible) {
            mHandWritingToolsView.setToolType(toolType);
            mHandWritingToolsView.setScreenshotVisibility(hasCorrectTopic);
        }
    }

    @Override
    public void setWriteTypeVisibility(boolean isKeyBottomVisible) {
        mWriteTypeGroup.changeInputMode(false, false);
        mWriteTypeGroup.setVisibility(!isKeyBottomVisible ? View.GONE : View.VISIBLE);
    }

    @Override public void setSubmitBtnVisibility(boolean mHasCorrectTopic) {
        mCsbSubmit.setVisibility(mHasCorrectTopic ? View.VISIBLE : View.GONE);
    }

    @Override public void setAdjustVisibility(boolean mHasCorrectTopic) {
        mCsbAdjust.setVisibility(mHasCorrectTopic ? View.VISIBLE : View.GONE);
    }

    @Override public void submitAnswerScreenShot(int simpleType, String path, List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> studentAnswerList) {
        presenter.submitAnswerScreenShot(simpleType, path, studentAnswerList);
    }

    private FrameLayout mFlHeadFrame;

    @Override public void setBtnEnable(boolean isEnable) {
        if (mHandWritingToolsView != null)
            mHandWritingToolsView.setButtonsClickEnable(isEnable);
    }

    /**
     * Resets the tool bar, then points it at the fragment's current handwriting canvas, so drawing
     * tools act on the answer being shown.
     */
    @Override public void resetHandWritingToolsView(HandWritingView simpleTopicHandWritingView) {
        if (mHandWritingToolsView != null) {
            mHandWritingToolsView.resetUI();
            mHandWritingToolsView.setHandWritingView(simpleTopicHandWritingView);
        }
    }

    @Override public void onAttachActivity() {
        presenter.attachedOnActivity();
    }

    @Override public void onDataLoaded() {
    }

    /**
     * Forwards the temporary answer bean to the presenter for the online save. A successful save
     * comes back as saveTempAnswerSuccess.
     */
    @Override public void prepareMyTempAnswerSuccess(SaveTempAnswerReqBean bean) {
        presenter.postOnlineTempAnswer(bean);
    }

    @Override public void onMsgEvent(String eventName, Object model) {
        presenter.onMsgEvent(eventName, model);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pauses material playback and hides the like popup, then saves the local draft before the
     * superclass pause.
     */
    @Override protected void onPause() {
        if (mMaterialTaskView != null) {
            mMaterialTaskView.pausePreview();
        }
        if (mDianZanAnimViewPopup != null) {
            mDianZanAnimViewPopup.hide();
        }
        saveLocalTempAnswer();
        super.onPause();
    }

    @Override protected void onDestroy() {
        // Clears the item click listener on the object from
        // SingleCorrectPagerClickListener.newInstance() before the receiver is unregistered.
        SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(null);
        unRegisterReceiver();
        super.onDestroy();
    }

    @Override protected void netWorkChange(boolean isAvailable, int networkType) {
    }

    @Override public void resetState() {
        if (mMaterialTaskView != null) {
            mMaterialTaskView.resetState();
        }
    }

    /**
     * Closes the material panel after a successful submit. openOrCloseMaterialTask does nothing
     * when no panel exists.
     */
    @Override public void submitAnswerSuccess() {
        openOrCloseMaterialTask(false);
    }

    @Override public void submitAnswerFailed() {

    }

    @Override public void showJumpMyAnswer() {
        // Dismisses any single-button dialog already on screen before showing this one. Its button
        // asks the presenter to load the student's own answer.
        SingleBtnDialogHelper.getInstance().dissmissDialog();
        SingleBtnDialogHelper.getInstance().setMsgContent("老师正在收取作业").setSecButtonText("去上交").setCallBackListener(() -> {
            presenter.setMyAnswerData();
        }).show(false);
    }

    /**
     * Hides the soft keyboard from the focused view first, so it does not stay over the next
     * answer. The presenter then moves one answer back or forward.
     */
    @Override public void changeStudentAnswer(boolean isNext) {
        try {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        presenter.setNextStuAnswerData(isNext);
    }

    /**
     * The white-background flag picks either a plain white colour or the classroom background
     * drawable for the answer area. The fragment is attached through initFragmentArea.
     */
    @Override public void setSingleFragment(BaseSimpleFragment baseSingleFragment, boolean isWhiteBacKground) {
        mSimpleTopicFragment = baseSingleFragment;
        if (isWhiteBacKground) {
            mFlAnswerContent.setBackgroundColor(getResources().getColor(com.xh.business_module.R.color.color_FFFFFF));
        } else {
            mFlAnswerContent.setBackgroundResource(com.xh.business_module.R.drawable.teacher_classroom_mainbg);
        }
        initFragmentArea();
    }

    /**
     * Attaching waits for the header to be laid out: while its height is 0, it checks again every
     * 100 ms. The image limits passed to the fragment are the screen height below the header and
     * the full screen width. For example, with a screen height of 1920, a header 120 tall and a
     * header top at y = 60, image_max_height is 1740.
     */
    private void initFragmentArea() {
        if (mAnswerSheetHead == null) {
            return;
        }
        int headHeight = mAnswerSheetHead.getHeight();
        if (headHeight == 0) {
            // head not laid out yet, retry later
            ViewHandler.runOnMainDelayed(() -> initFragmentArea(), 100L);
        } else {
            int[] headLocation = new int[2];
            mAnswerSheetHead.getLocationOnScreen(headLocation);
            Bundle bundle = new Bundle();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            bundle.putInt("image_max_height", XHScreenUtil.getScreenHeight() - headHeight - headLocation[1]);
            bundle.putInt("image_max_width", XHScreenUtil.getScreenWidth());
            // answer_state is always -1 from this screen.
            bundle.putInt("answer_state", -1);
            mSimpleTopicFragment.setArguments(bundle);
            transaction.replace(R.id.fl_simple_topic_answer_sheet, mSimpleTopicFragment);
            // commitAllowingStateLoss lets a delayed retry that runs after the activity state is
            // saved go through without throwing.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Takes the answer screenshot 500 ms later, posted on the close button, and only when that
     * button exists.
     */
    @Override public void startShotScreenAnswerDelay() {
        if (mBtnClose != null) {
            mBtnClose.postDelayed(() -> getScreenAnswerShots(true, false), 500);
        }
    }

    /**
     * The button scales from 0 to full size around its centre in 500 ms and fades in over 1000 ms.
     * setFillAfter keeps it at full size and full opacity afterwards.
     */
    private void showLikeBtn() {
        mCsbViewLike.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation =
            new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(scaleAnimation);
        animation.addAnimation(alphaAnimation);
        mCsbViewLike.startAnimation(animation);
    }

    /**
     * Only saves once a fragment has been set. It is called from onPause and before the
     * temporary-save confirmation.
     */
    @Override public void saveLocalTempAnswer() {
        if (mSimpleTopicFragment != null) {
            HLog.d(TAG, "saveLocalTempAnswer: ");
            mSimpleTopicFragment.saveLocalTempAnswer();
        }
    }

    @Override public void onClick(View v) {
        // Clicks that QuickClickCheckHelper counts as too quick are dropped before any branch
        // runs.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_simple_topic_answer_head_close) {
            finish();
        } else if (id == R.id.btn_simple_topic_answer_head_relevance) {
            // Asks for the opposite of the button's current checked state. The panel callback
            // later sets the checked state to the real result.
            presenter.openOrCloseMaterialView(!mBtnWatchMaterial.isChecked());
        } else if (id == R.id.csb_simple_topic_answer_head_invite) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;

            presenter.startStudentCorrectActivity();
        } else if (id == R.id.csb_simple_topic_answer_adjust) {
            presenter.startEditState();
            mCsbAdjust.setVisibility(View.GONE);
            mCsbViewLike.setVisibility(View.GONE);
            mCsbInvite.setVisibility(View.GONE);
            mCsbSaveAnswer.setVisibility(View.VISIBLE);
            presenter.setHandWritingToolsViewVisibility(false);
            mWriteTypeGroup.changeInputMode(false, true);

            mSimpleTopicFragment.changeEditState(true);
        } else if (id == R.id.csb_simple_topic_save_answer) {
            // Closes the material panel and saves a local draft first. Only the dialog's second
            // button starts preparing the temporary answer bean. The first button does nothing.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;

            if (mMaterialTaskView != null) {
                mMaterialTaskView.openOrCloseMaterialTask(false);
            }
            saveLocalTempAnswer();
            CommonNewInstanceDialogHelper.getInstance().setTitle("").setMsgContent("调整的内容，仅自己可见!")
                .setFirstButtonText("取消").setSecButtonText("确定")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override public void firstButtonClick() {

                    }

                    @Override public void secButtonClick() {
                        mSimpleTopicFragment.prepareTempAnswerBean();
                    }
                }).show();
        } else if (id == R.id.iv_simple_topic_answer_sheet_head_like) {
            presenter.confirmOrCancelLike(!mCsbViewLike.isSelected());
        } else if (id == R.id.csb_simple_topic_answer_head_tea_answer) {
            presenter.startEditTeaAnswerActivity(false);
        } else if (id == R.id.csb_simple_topic_answer_sheet_head_submit) {
            // With no network nothing happens. An empty answer shows a toast. Otherwise the user
            // must confirm in a second dialog before screenshots are taken.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;

            if (mSimpleTopicFragment.checkAnswerIsEmpty()) {
                ToastUtils.showShort("请完成后提交！");
            } else {
                showSubmitAnswerTwiceDialog();
            }
        } else if (id == R.id.btn_simple_topic_crop_cancel) {
            exitCropState();
        } else if (id == R.id.btn_simple_topic_crop_confirm) {
            // Crops with the presenter as the receiver of the result, then restores the normal
            // header and leaves crop mode.
            mMaterialTaskView.doCropImage(presenter);
            changeCropStateUI(false);
            mMaterialTaskView.exitCropState();
        } else if (id == R.id.btn_last_simple_topic_answer_sheet) {
            changeStudentAnswer(false);
        } else if (id == R.id.btn_next_simple_topic_answer_sheet) {
            changeStudentAnswer(true);
        }
    }

    /**
     * Leaves crop mode only when a material panel exists, because the crop bar is only reached
     * through that panel.
     */
    private void exitCropState() {
        if (mMaterialTaskView != null) {
            mMaterialTaskView.exitCropState();
            changeCropStateUI(false);
        }
    }


    /**
     * Stored in mSubmitAnswerDialog so that getScreenAnswerShots or the force-hand-in receiver can
     * close it. Confirming starts a screenshot that checks for an empty answer.
     */
    private void showSubmitAnswerTwiceDialog() {
        mSubmitAnswerDialog = CommonNewInstanceDialogHelper.getInstance().setTitle("")
            .setMsgContent("提交后将无法更改哦!").setFirstButtonText("取消").setSecButtonText("确定")
            .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                @Override public void firstButtonClick() {
                }

                @Override public void secButtonClick() {
                    getScreenAnswerShots(false, true);
                }
            }).show();
    }


    /**
     * Priority 300 places this receiver in the ordering of ordered broadcasts for the
     * force-hand-in action, which is what lets onReceive abort delivery to lower-priority
     * receivers.
     */
    private void registerReceiver() {
        mForceHandInReceiver = new ForceHandInReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com_xh_smart_class_stu_local_broadcast_force_hand_in");
        intentFilter.setPriority(300);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mForceHandInReceiver, intentFilter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mForceHandInReceiver, intentFilter);
        }
    }

    private void unRegisterReceiver() {
        if (mForceHandInReceiver != null) {
            unregisterReceiver(mForceHandInReceiver);
        }
    }

    /**
     * Keyboard mode hides the handwriting tools with INVISIBLE, so they keep their space.
     * Handwriting mode shows them again. The fragment switches its input first.
     */
    @Override public void onChangeWriteType(boolean choiceKeyBoardMode) {
        mSimpleTopicFragment.changeWriteType(choiceKeyBoardMode);
        mHandWritingToolsView.setVisibility(choiceKeyBoardMode ? View.INVISIBLE : View.VISIBLE);
        HLog.d(TAG, "onClick: choice_type isKeyboardMode=" + choiceKeyBoardMode);
    }

    @Override public void updateTakePicturePermission(boolean permission) {
        if (mHandWritingToolsView != null) {
            mHandWritingToolsView.setTakePictureIsOpen(permission);
        }
    }

    /**
     * Inner class, so it reads the activity's dialog and presenter directly. It always closes a
     * pending submit confirmation. When the presenter chooses to intercept the parcelled
     * force-hand-in bean, it aborts the ordered broadcast so receivers further down do not get it.
     */
    public class ForceHandInReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent) {
            ChannelForceHandInBean parcelableExtra =
                intent.getParcelableExtra("force_hand_in_bean");
            if (mSubmitAnswerDialog != null) {
                mSubmitAnswerDialog.dismiss();
            }
            if (presenter.isInterceptSubmitDialog(parcelableExtra)) {
                abortBroadcast();
            }
        }
    }
}
