/*
 * Runs one peer-grading screen, where a student corrects a classmate's answer page by page with
 * handwriting tools, picks an all, part or none correct verdict, and sends the result. The
 * presenter drives the data flow: initView asks it for the next answer, and it calls back
 * initStuAnswer, setRemarkSelect or one of three dialogs. The send button starts disabled and is
 * enabled only by choosing a verdict or by a local stroke change. Each newly loaded answer
 * disables it again. Sending first stores the verdict score and strokes in the presenter's local
 * cache, then asks the presenter to submit them.
 */
package com.xh.stu.simpletopic.ui.impl;

import android.animation.ObjectAnimator;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xh.business_module.R;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.comm.inter.IHandWritingStokesObserver;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.comm.weiget.HandWritingToolsView;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.widget.MessageDialogFragment;
import com.xh.stu.simpletopic.presenter.impl.StudentCorrectPresenter;
import com.xh.stu.simpletopic.ui.IStudentCorrectView;
import com.xh.tea.weiget.SingleCorrectPagerViewGroup;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StudentCorrectActivity extends BaseActivity<IStudentCorrectView, StudentCorrectPresenter> implements IStudentCorrectView, View.OnClickListener, IHandWritingStokesObserver, SingleCorrectPagerViewGroup.VpPagerSelectedListener {
    private static final String TAG = "StudentCorrectActivity";

    /**
     * Static so callers need no Context; it starts from whatever activity AppManager reports as
     * current. The extras are keyed "classroomId", "desktopId" and "taskId", and initView hands
     * the whole intent to the presenter.
     */
    public static void startActivity(String classRoomId, String deviceId, String taskId) {
        Intent intent = new Intent();
        intent.putExtra("classroomId", classRoomId);
        intent.putExtra("desktopId", deviceId);
        intent.putExtra("taskId", taskId);
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), StudentCorrectActivity.class, intent);
    }

    private ImageView mBtnCloseCorrect;
    private ImageView mBtnMark;
    private CommonShapeButton mCsbCorrectsSend;
    private HandWritingToolsView mHandWritingToolsView;
    private FrameLayout mFlStuAnswerContent;
    /**
     * Stays null until the first initStuAnswer call, then is reused for every later answer; the
     * send path and saveLocalReplyCache check for null because of this.
     */
    private SingleCorrectPagerViewGroup mSingleCorrectPagerViewGroup;

    //选择评价相关
    private RelativeLayout mRlFinaleComment;
    private ImageView mBtnCommentAll;
    private ImageView mBtnCommentPart;
    private ImageView mBtnCommentNone;
    /**
     * Read from the intent in initView and passed when collecting the correction strokes to cache.
     */
    private String mTaskId;
    /**
     * Replaced in findViews with a fixed-size list of the three verdict buttons; it is used to
     * keep a single selection and to derive the score.
     */
    private List<ImageView> commentViews = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_student_correct_paper;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        mTaskId = intent.getStringExtra("taskId");
        presenter.initIntent(intent);
        findViews();
        setImageViewDrawable();
        setListener();
        //事先这些都禁用，等拿到数据了在进行开放
        setSendBtnEnable(false);
        // Stays disabled until the presenter reports the remark state through setRemarkSelect.
        mBtnMark.setEnabled(false);
        //请求学生答案信息
        presenter.getNextStuAnswer();
    }

    private void findViews() {
        mBtnCloseCorrect = findViewById(R.id.btn_close_student_correct_paper);
        mBtnMark = findViewById(R.id.btn_mark_student_correct_paper);
        mHandWritingToolsView = findViewById(R.id.handwriting_tool_student_correct_paper);
        mCsbCorrectsSend = findViewById(R.id.csb_student_correct_papers_send);
        mFlStuAnswerContent = findViewById(R.id.fl_content_corrects_papers);
        //评价结果
        mRlFinaleComment = findViewById(R.id.rl_to_correct_finale_comment);
        mBtnCommentAll = findViewById(R.id.iv_to_correct_comment_all);
        mBtnCommentPart = findViewById(R.id.iv_to_correct_comment_part);
        mBtnCommentNone = findViewById(R.id.iv_to_correct_comment_none);
        commentViews = Arrays.asList(mBtnCommentAll, mBtnCommentPart, mBtnCommentNone);
    }

    private void setImageViewDrawable() {
        mBtnCloseCorrect.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        // These are selector drawables, so the selected state set by setRemarkSelect and
        // setCommentViewSelected changes what is shown.
        mBtnMark.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.student_correct_paper_mark_selector));
        //设置评价选项
        mBtnCommentAll.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_icon_single_correct_comment_all_selector));
        mBtnCommentPart.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_icon_single_correct_comment_part_selector));
        mBtnCommentNone.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_icon_single_correct_comment_none_selector));
        mBtnCommentAll.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_icon_single_correct_comment_background_selector));
        mBtnCommentPart.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_icon_single_correct_comment_background_selector));
        mBtnCommentNone.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_icon_single_correct_comment_background_selector));
    }

    /**
     * The activity handles all six buttons itself, and onClick dispatches by view id.
     */
    private void setListener() {
        mCsbCorrectsSend.setOnClickListener(this);
        mBtnCloseCorrect.setOnClickListener(this);
        mBtnMark.setOnClickListener(this);
        mBtnCommentAll.setOnClickListener(this);
        mBtnCommentPart.setOnClickListener(this);
        mBtnCommentNone.setOnClickListener(this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public StudentCorrectPresenter initPresenter() {
        return new StudentCorrectPresenter();
    }

    @Override
    protected void netWorkChange(boolean connect, int netType) {

    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any branch runs, including send.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
            return;
        int viewId = v.getId();
        if (viewId == R.id.csb_student_correct_papers_send) {//确定批改
            // With no network, send does nothing at all, so the current verdict and strokes are
            // not cached either.
            if (getHasNoNetWorkStatus()) {
                return;
            }
            //发送本地缓存的给学生得信息
            if (mSingleCorrectPagerViewGroup == null)
                return;
            // Must run before sendSingleStudentReply so the presenter submits the verdict and
            // strokes currently on screen.
            saveLocalReplyCache();
            //发送 学生得评价等
            presenter.sendSingleStudentReply();
        } else if (viewId == R.id.btn_close_student_correct_paper) {//退出批改
            finish();
        } else if (viewId == R.id.btn_mark_student_correct_paper) {//标记
            // The presenter owns the remark toggle and reports the new state back through
            // setRemarkSelect.
            presenter.changeAnswerRemark();
        } else if (viewId == R.id.iv_to_correct_comment_all) {//全部正确选择
            setCommentViewSelected(viewId);
        } else if (viewId == R.id.iv_to_correct_comment_part) {//部分正确选择
            setCommentViewSelected(viewId);
        } else if (viewId == R.id.iv_to_correct_comment_none) {//全部错误选择
            setCommentViewSelected(viewId);
        }
    }

    /**
     * 保存当前批改信息
     */
    private void saveLocalReplyCache() {
        if (mSingleCorrectPagerViewGroup != null) {
            //保存本地的笔迹
            int replyScore = getFinalCommentScore();
            presenter.updateLocalAnswerReply(replyScore, mSingleCorrectPagerViewGroup.getStuCorrectStrokes(mTaskId));

        }
    }

    /**
     * Selects only the button whose id matches and clears the others. Passing 0 matches no
     * resource id, so it clears all three and leaves the send button's state unchanged, as
     * showFinalComment relies on.
     */
    private void setCommentViewSelected(int viewId) {
        for (ImageView iv : commentViews) {
            iv.setSelected(iv.getId() == viewId);
        }
        if (viewId != 0)
            //有提交批改评价得权限
            setSendBtnEnable(true);
    }

    @Override
    public void initStuAnswer(SimpleStuAnswersBean answersBean) {
        // A writeType of 0 is treated as handwriting mode; any other value is not.
        boolean isHandWriteMode = answersBean.getWriteType() == 0;
        // The first answer builds the pager and adds it to the content frame. The activity is
        // passed twice and implements both the stroke observer and page-selected listener
        // interfaces.
        if (mSingleCorrectPagerViewGroup == null) {
            mSingleCorrectPagerViewGroup = new SingleCorrectPagerViewGroup(this, answersBean.getStuId(),
                    12,
                    answersBean.getAnswers2(), isHandWriteMode, this, this);
            mFlStuAnswerContent.addView(mSingleCorrectPagerViewGroup);
        } else {
            // Later answers reuse the same pager and replace its content in place instead of
            // adding another view.
            mSingleCorrectPagerViewGroup.setStuAnswerContent(answersBean.getStuId(), answersBean.getAnswers2());
        }
        // The verdict panel is shown only when finalScore equals 1; otherwise its visibility is
        // left unchanged.
        if (answersBean.getFinalScore() == 1) {
            showFinalComment();
        }
        //一切都操作完了设置发送状态
        setSendBtnEnable(false);
        // Rebinding the toolbar is delayed 100 ms on the toolbar's message queue. Any exception is
        // printed rather than thrown.
        mHandWritingToolsView.postDelayed(() -> {
            try {
                resetHandWriting();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 100);

    }

    private void showFinalComment() {
        // Clears any verdict left over from the previous answer before the panel appears.
        setCommentViewSelected(0);
        mRlFinaleComment.setVisibility(View.VISIBLE);
        // Slides the panel from its own height up to 0. If the panel has not been laid out yet,
        // getHeight returns 0 and the slide has no visible movement.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mRlFinaleComment, "translationY", new float[]{(float) mRlFinaleComment.getHeight(), (float) 0});
        animator.setDuration(500);
        animator.start();
    }

    private void setSendBtnEnable(boolean isEnable) {
        // The selected flag is the inverse of enabled, so the button's selector draws its inactive
        // look while disabled.
        mCsbCorrectsSend.setSelected(!isEnable);
        mCsbCorrectsSend.setEnabled(isEnable);
    }

    @Override
    public void showCorrectOverDialog() {
        FragmentManager manager = getSupportFragmentManager();
        String tag = "CorrectOverDialog";
        // Any dialog already added under this tag is removed before a new one is added, so
        // repeated calls leave one copy. commitAllowingStateLoss lets this run even after the
        // activity state has been saved.
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190);
        // The dialog cannot be cancelled, so its single button is the only way out, and that
        // button closes the screen.
        messageDialog.setIsSingleButton(true).setOnCancelEnable(false)
                .setContentInfo("已经没有需要批改的作业啦！", R.color.color_333333, R.dimen.dp_24)
                .setOnSingleBtnTextInfo(R.string.confirm, R.color.comm_btn_menu_text_color, R.dimen.dp_24)
                .setOnSingleClickListener(() -> {
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
                        return;
                    finish();
                });
        manager.beginTransaction().add(messageDialog, tag).commitAllowingStateLoss();
    }

    @Override
    public void showCorrectTimeoutDialog(String msg) {
        FragmentManager manager = getSupportFragmentManager();
        String tag = "CorrectTimeoutDialog";
        // Same replace-by-tag pattern as the finished dialog, under its own tag.
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190);
        messageDialog.setIsSingleButton(true).setOnCancelEnable(false)
                .setContentInfo(msg, R.color.color_333333, R.dimen.dp_24)
                .setOnSingleBtnTextInfo(R.string.get_next_answer, R.color.comm_btn_menu_text_color, R.dimen.dp_24)
                .setOnSingleClickListener(() -> {
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
                        return;
                    // Unlike the other two dialogs, this button stays on the screen and asks the
                    // presenter for another answer.
                    presenter.getNextStuAnswer();
                });
        manager.beginTransaction().add(messageDialog, tag).commitAllowingStateLoss();
    }


    @Override
    public void setRemarkSelect(boolean isSelect) {
        mBtnMark.setSelected(isSelect);
        // First point where the mark button is enabled after initView disabled it.
        mBtnMark.setEnabled(true);
    }

    @Override
    public void showPermissionRecycledDialog(String msg) {
        FragmentManager manager = getSupportFragmentManager();
        String tag = "PermissionRecycledDialog";
        Fragment fragment = manager.findFragmentByTag(tag);
        // Same replace-by-tag pattern, under its own tag.
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190);
        messageDialog.setIsSingleButton(true).setOnCancelEnable(false)
                .setContentInfo(msg, R.color.color_333333, R.dimen.dp_24)
                .setOnSingleBtnTextInfo(R.string.confirm, R.color.comm_btn_menu_text_color, R.dimen.dp_24)
                .setOnSingleClickListener(() -> {
                    // This handler finishes without the quick-click guard used by the other two
                    // dialogs.
                    finish();
                });
        manager.beginTransaction().add(messageDialog, tag).commitAllowingStateLoss();
    }

    /**
     * Maps the selected button to a score: none gives 1, part gives 2, all gives 3, and no
     * selection gives 0. For example, with only the part button selected the loop returns 2.
     */
    private int getFinalCommentScore() {
        for (ImageView iv : commentViews) {
            if (iv.isSelected()) {
                int viewId = iv.getId();
                if (viewId == R.id.iv_to_correct_comment_none) {
                    return 1;
                }
                if (viewId == R.id.iv_to_correct_comment_part) {
                    return 2;
                }
                if (viewId == R.id.iv_to_correct_comment_all) {
                    return 3;
                }
            }
        }
        return 0;
    }

    /**
     * view pager 页面滑动回调
     */
    @Override
    public void onPageSelected(int position) {
        // Each page swipe rebinds the toolbar to the views of the page now shown.
        resetHandWriting();
    }

    private void resetHandWriting() {
        // Resets the toolbar UI before attaching it to the pager's current handwriting views. This
        // needs mSingleCorrectPagerViewGroup to be non-null, which holds once initStuAnswer has
        // built it.
        mHandWritingToolsView.resetUI();
        mHandWritingToolsView.setHandWritingViews(mSingleCorrectPagerViewGroup.getHandWritingViewList());
    }

    @Override
    public void onLocalStrokesChanged() {
        //启用发送
        setSendBtnEnable(true);
    }

}
