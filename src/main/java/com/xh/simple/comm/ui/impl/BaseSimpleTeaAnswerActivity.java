package com.xh.simple.comm.ui.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xh.common.base.BaseActivity;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.simple.comm.presenter.impl.SimpleTeaAnswerPresenter;
import com.xh.simple.comm.ui.ISimpleTeaAnswerView;
import com.xh.simple.comm.weiget.EditAnswerViewGroup;
import com.xh.simple.tea.weiget.ChoiceWriteTypeViewGroup;
import com.xh.simple_module.R;
import com.xh.tea.bean.ImageInfoBean;
import com.xh.xhcore.common.util.XHKeyBoardUtil;

import java.util.List;

/**
 * Base screen for a short-answer task's teacher answer: the teacher writes it (handwriting,
 * keyboard and pictures on one board), a student reads it. Subclasses set the role's UI and say
 * how the answer is saved and submitted.
 */
public abstract class BaseSimpleTeaAnswerActivity extends BaseActivity<ISimpleTeaAnswerView, SimpleTeaAnswerPresenter>
        implements ISimpleTeaAnswerView, View.OnClickListener {

    /**
     * Protected so subclasses log under the same tag.
     */
    protected static final String TAG = "BaseSimpleTeaAnswerActivity";

    protected View mBtnBack;
    protected View mRlHeadContent;
    protected ChoiceWriteTypeViewGroup mWriteTypeViewGroup;
    protected HandWritingToolView mHandWritingToolView;
    protected TextView mBtnSave;
    protected EditAnswerViewGroup mContentView;

    /**
     * Starts true: the head bar is in place when the screen opens.
     */
    private boolean headIsShowing = true;
    private boolean headAnimating;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_simple_topic_tea_answer_float;
    }

    @Override
    public SimpleTeaAnswerPresenter initPresenter() {
        return new SimpleTeaAnswerPresenter();
    }

    @Override
    public void initView() {
        // The task id and role are read before the stored answer is looked up.
        presenter.initIntent(getIntent());
        mBtnBack = findViewById(R.id.btn_back_simple_tea_answer);
        mRlHeadContent = findViewById(R.id.rl_head_simple_tea_answer);
        mWriteTypeViewGroup = findViewById(R.id.write_type_simple_tea_answer);
        mHandWritingToolView = findViewById(R.id.handwriting_tool_simple_tea_answer);
        mBtnSave = findViewById(R.id.btn_save_simple_tea_answer);
        mContentView = findViewById(R.id.content_simple_tea_answer);

        // Each view is null-checked because findViewById returns null when the layout has no such
        // id.
        if (mBtnBack != null) {
            mBtnBack.setOnClickListener(this);
        }
        if (mHandWritingToolView != null && mContentView != null) {
            // The tool bar drives the same handwriting view the board holds; without both views
            // the link is skipped.
            mHandWritingToolView.setHandWritingView(mContentView.getHandWritingView());
        }
        // Runs after the views are found and before the stored answer is asked for.
        setTeacherOrStudentUI();
        presenter.initTeacherAnswerBean();
    }

    /**
     * Shows or hides the writing, tool and save controls for the role.
     */
    protected void setTeacherOrStudentUI() {
    }

    /**
     * Saves the board's answer locally and, when isSubmit is true, submits it.
     */
    protected abstract void saveAndSubmitTeacherAnswer(boolean isSubmit);

    @Override
    public void onClick(View v) {
        // Quick repeat taps are dropped before any button is handled, so one double tap cannot
        // submit twice.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_back_simple_tea_answer) {
            onBackPressed();
        } else if (id == R.id.btn_save_simple_tea_answer) {
            // Submitting needs a network and something on the board.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            // A missing board counts as empty.
            if (mContentView == null || mContentView.isEmpty()) {
                ToastUtils.showShort("请不要设置空白答案");
                return;
            }
            saveAndSubmitTeacherAnswer(true);
        }
    }

    @Override
    protected void netWorkChange(boolean isNetWorkConnected, int netWorkType) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base activity sees the result first, then the presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    public void hideSoftKeyboard2() {
        if (mContentView == null) {
            return;
        }
        // Closing the keyboard is best effort; a failure is printed and not passed on.
        try {
            XHKeyBoardUtil.closeKeybord(mContentView.getEditText(), Utils.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (mRlHeadContent != null) {
            mRlHeadContent.clearAnimation();
        }
        super.onDestroy();
    }

    /**
     * Puts the stored answer back on the board. It was saved on a board boardWidth wide, so the
     * pictures and the text block are scaled to this board's width.
     */
    @Override
    public void restoreContent(final int boardWidth, final int boardHeight, final List<ImageInfoBean> imageInfoList,
                               final String keyboardContent, final int[] keyboardPosition, final String strokes) {
        if (mContentView == null) {
            return;
        }
        // Posted so the board is laid out first; before layout getWidth is 0 and nothing could be
        // scaled.
        mContentView.post(() -> {
            int width = mContentView.getWidth();
            // Example: saved on a 1000 px board, shown on 1500 px, scale is 1.5, so a text block
            // at (200, 80) moves to (300, 120). A width of 0 on either side keeps scale 1.
            float scale = boardWidth > 0 && width > 0 ? (float) width / boardWidth : 1F;
            mContentView.setRestoreImageList(imageInfoList, scale);
            mContentView.setTeacherInput(keyboardContent);
            // The saved position needs both coordinates and FrameLayout params; otherwise the text
            // block keeps its layout position.
            if (keyboardPosition != null && keyboardPosition.length >= 2 && mContentView.getEditText() != null) {
                ViewGroup.LayoutParams params = mContentView.getEditText().getLayoutParams();
                if (params instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) params).leftMargin = (int) (keyboardPosition[0] * scale);
                    ((FrameLayout.LayoutParams) params).topMargin = (int) (keyboardPosition[1] * scale);
                    mContentView.getEditText().setLayoutParams(params);
                }
            }
            // Strokes are handed over as saved; scale is not applied to them in this method.
            mContentView.setTeacherStrokes(strokes);
        });
    }

    @Override
    public void setTeacherAnswerSuccess() {
        // The screen closes only once the answer is reported saved.
        finish();
    }

    @Override
    public void addFloatingPicView(String imagePath) {
        if (mContentView != null) {
            // Hidden again when the content view reports its new state (showStateChanged).
            showProgress();
            mContentView.addFloatingPicView(imagePath);
        }
    }

    /**
     * Called by EditAnswerViewGroup.FloatImageViewStateObserver in subclasses; ends the progress
     * addFloatingPicView showed.
     */
    public void showStateChanged(boolean isShowing) {
        // isShowing is ignored; any state change ends the progress.
        hideProgress();
    }

    /**
     * Slides the head bar up out of sight, or back down, on each click on the board.
     */
    protected void startHeadAnim() {
        // Taps during the 300 ms slide are ignored, so a slide never starts from a half-moved bar.
        if (headAnimating || mRlHeadContent == null) {
            return;
        }
        // Read at tap time; before layout it is 0 and the slide moves nothing.
        float height = mRlHeadContent.getHeight();
        ObjectAnimator translationY = headIsShowing
                ? ObjectAnimator.ofFloat(mRlHeadContent, "translationY", 0, -height)
                : ObjectAnimator.ofFloat(mRlHeadContent, "translationY", -height, 0);
        translationY.setDuration(300);
        translationY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                headAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Flipped only when the slide ends, so the next tap picks the other direction.
                // Example: a shown bar 120 px high slides from 0 to -120, then headIsShowing
                // becomes false.
                headIsShowing = !headIsShowing;
                headAnimating = false;
            }
        });
        translationY.start();
    }
}
