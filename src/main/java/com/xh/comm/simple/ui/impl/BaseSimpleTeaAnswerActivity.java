/*
 * Base screen where a teacher writes an answer by handwriting or keyboard on one content view,
 * attaches a photo as a floating image, and saves it through SimpleTeaAnswerPresenter. initView
 * sets up in a fixed order: the presenter reads the intent, then the views are found and wired,
 * and the presenter builds the answer bean. The presenter reports back through the view-interface
 * methods: role, restored content, added pictures, busy state and save success. Input mode lives
 * in mIsKeyboardMode, and changeInputMode keeps it in step with the buttons, underline views,
 * toolbar and content view. Subclasses supply saveLocalTeacherAnswer and may override
 * setTeacherOrStudentUI.
 */
package com.xh.comm.simple.ui.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.comm.simple.presenter.impl.SimpleTeaAnswerPresenter;
import com.xh.comm.simple.ui.ISimpleTeaAnswerView;
import com.xh.comm.weiget.EditAnswerViewGroup;
import com.xh.comm.weiget.HandWritingToolsView;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.pictureprocess.ui.impl.ImageGalleryActivity;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHKeyBoardUtil;
import com.xh.xhcore.common.util.XHLog;

public abstract class BaseSimpleTeaAnswerActivity extends BaseActivity<ISimpleTeaAnswerView, SimpleTeaAnswerPresenter> implements ISimpleTeaAnswerView, ViewPager
        .OnPageChangeListener, View.OnClickListener, HandWritingToolsView.TakePhotoObserver, EditAnswerViewGroup.FloatImageViewStateObserver, EditAnswerViewGroup.OnItemClickListener {
    /**
     * Used only as the log tag in onDestroy.
     */
    private static final String TAG    = "SimpleTopicEditAnswerDialogFragment";
    protected ImageView         mBtnHandwriting;
    protected TextView          mBtnSave;
    protected EditAnswerViewGroup mContentView;
    /**
     * Whatever file this path names is deleted in onDestroy, so the path must point only at a
     * disposable crop file.
     */
    public    String              cropImagePath;
    protected ImageView     mBtnHandwritingUnder;
    protected HandWritingToolsView mHandwritingToolView;
    protected ImageView     mBtnKeyboard;
    private   ImageView     mBtnBack;
    protected ImageView     mBtnKeyboardUnder;
    private   RelativeLayout mRlHeadContent;
    /**
     * Flipped only when the header slide animation ends, so it tells where the header will rest,
     * not where it is mid-slide.
     */
    private   boolean        headIsShowing = true;
    /**
     * True while a header slide runs, and onItemClick ignores clicks while it is set.
     */
    private   boolean        headAnimating;
    /**
     * Starts false, which matches the handwriting button being selected in findViews.
     */
    private   boolean        mIsKeyboardMode;
    /**
     * Set by initTeacherRole and passed to the content view on every initToolView call.
     */
    private   boolean        mIsTeacher;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_simple_topic_tea_answer;
    }

    @Override
    public void initView() {
        // The intent must be read before findViews, because findViews ends by asking the presenter
        // to build the answer bean.
        presenter.initIntent(getIntent());
        findViews();
        setImageViewDrawable();
        setListener();
    }

    @Override
    public SimpleTeaAnswerPresenter initPresenter() {
        return new SimpleTeaAnswerPresenter();
    }

    private void findViews() {
        mBtnBack = findViewById(R.id.btn_back_simple_topic_edit_answer);
        mRlHeadContent = findViewById(R.id.rl_head_simple_topic_edit_answer);
        mBtnHandwriting = findViewById(R.id.btn_handwriting_simple_topic_edit_answer);
        mBtnHandwritingUnder = findViewById(R.id.btn_handwriting_simple_topic_edit_answer_under);
        mBtnKeyboard = findViewById(R.id.btn_keyboard_simple_topic_edit_answer);
        mBtnKeyboardUnder = findViewById(R.id.btn_keyboard_simple_topic_edit_answer_under);
        mHandwritingToolView = findViewById(R.id.handwriting_tools_simple_topic_edit_answer);
        mBtnSave = findViewById(R.id.btn_save_simple_topic_edit_answer);
        mContentView = findViewById(R.id.content_simple_topic_edit_answer);

        mBtnHandwriting.setSelected(true);
        mBtnKeyboard.setSelected(false);
        // Binds the pen toolbar to the content view's handwriting view so tool changes act on that
        // canvas.
        mHandwritingToolView.setHandWritingView(mContentView.getHandWritingView());
        setTeacherOrStudentUI();
        presenter.initTeacherAnswerBean();
    }

    /**
     * Empty hook for subclasses. It runs after all views are found and before the answer bean is
     * built.
     */
    protected void setTeacherOrStudentUI() {}

    /**
     * A true return stops the save click before presenter.postLocalTeacherAnswer is called.
     */
    protected abstract boolean saveLocalTeacherAnswer();

    private void setListener() {
        mContentView.registerFloatImageViewStateObserver(this);
        mBtnSave.setOnClickListener(this);
        mBtnHandwriting.setOnClickListener(this);
        mBtnKeyboard.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mContentView.setOnItemClickListener(this);
        mHandwritingToolView.registerTakePhotoObserver(this);

    }

    private void setImageViewDrawable() {
        mBtnHandwriting.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.teacher_image_handwriting_selector));
        mBtnKeyboard.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.teacher_image_keyboard_selector));
        mBtnBack.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        mBtnSave.setBackgroundDrawable(com.xh.common.util.OneDrawableUnits.getInstance().createDrawable(R.drawable.common_shape_button_selector));
    }

    /**
     * Pushes the current mode to both mode buttons and the content view. For example, keyboard
     * mode selects the keyboard button and deselects the handwriting one.
     */
    protected void initToolView() {
        mBtnKeyboard.setSelected(mIsKeyboardMode);
        mBtnHandwriting.setSelected(!mIsKeyboardMode);
        mContentView.setInputMode(mIsKeyboardMode, mIsTeacher);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Only in keyboard mode is the toolbar reset and bound again to the content view's current
        // handwriting view.
        if (mIsKeyboardMode) {
            mHandwritingToolView.resetUI();
            mHandwritingToolView.setHandWritingView(mContentView.getHandWritingView());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onClick(View v) {
        // Drops the click when the helper flags it as too soon after the previous one.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_keyboard_simple_topic_edit_answer) {
            changeInputMode(true);
        } else if (id == R.id.btn_handwriting_simple_topic_edit_answer) {
            changeInputMode(false);
        } else if (id == R.id.btn_back_simple_topic_edit_answer) {
            onBackPressed();
        } else if (id == R.id.btn_save_simple_topic_edit_answer) {
            // Save needs a network and a non-empty answer. The local copy is written first, then
            // the presenter posts it. Nothing is posted if saveLocalTeacherAnswer returns true (an
            // edit is still open and nothing was saved).
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            if (mContentView.isEmpty()) {
                ToastUtils.showShort("请不要设置空白答案");
                return;
            }
            if (saveLocalTeacherAnswer()) {
                return;
            }
            presenter.postLocalTeacherAnswer();
        }
    }

    /**
     * Shows the underline under the chosen mode and shows the pen toolbar only for handwriting.
     * Switching to handwriting also hides the soft keyboard, and initToolView then updates the
     * selection and the content view.
     */
    public void changeInputMode(boolean isKeyboard) {
        mIsKeyboardMode = isKeyboard;
        if (mIsKeyboardMode) {
            mBtnHandwritingUnder.setVisibility(View.GONE);
            mBtnKeyboardUnder.setVisibility(View.VISIBLE);
            mHandwritingToolView.setVisibility(View.GONE);
        } else {
            mBtnHandwritingUnder.setVisibility(View.VISIBLE);
            mBtnKeyboardUnder.setVisibility(View.GONE);
            mHandwritingToolView.setVisibility(View.VISIBLE);
            hideSoftKeyboard();
        }
        initToolView();
    }

    @Override
    protected void netWorkChange(boolean isNetWorkConnected, int netWorkType) {}

    @Override
    public void onTakePhotoClicked() {
        // Opens the gallery limited to a single image and marked as coming from the teacher answer
        // screen.
        Intent intent = new Intent();
        intent.putExtra("max_selected_image_count", 1);
        intent.putExtra("is_from_tea_set_simple_topic", true);
        XHActivityUtil.startActivity(this, ImageGalleryActivity.class, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handed on to the presenter, which handles what comes back to this screen.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On returning in handwriting mode the soft keyboard is hidden, while keyboard mode leaves
        // it as it is.
        if (!mIsKeyboardMode) {
            hideSoftKeyboard();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftKeyboard();
    }

    public void hideSoftKeyboard2() {
        try {
            XHKeyBoardUtil.closeKeybord(mContentView.getEditText(), Utils.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XHLog.d(TAG, "onDestroy");
        // Removes the temporary crop image when the screen is destroyed.
        XHFileUtil.deleteFile(cropImagePath);
        if (mRlHeadContent != null) {
            // Clears any animation left on the header when the screen is destroyed.
            mRlHeadContent.clearAnimation();
        }
    }

    @Override
    public void initTeacherRole(boolean isTeacher) {
        mIsTeacher = isTeacher;
    }

    @Override
    public void restoreContent(int baseWidth, int baseHeight, String cutImagePath, int[] cutImagePadding, String inputContent, int[] textCursorPos,
                               String handwritingContent) {
        //内容区按1024x768的基准尺寸适配，图片位置按原宽度比例缩放
        float radio = TextViewAdaptationUtil.getAdaptationRadio();
        float baseFWidth = 1024.0F * radio;
        // Scales saved positions from the width the answer was saved at to the adapted 1024 base
        // width. For example, radio 1.0 and baseWidth 512 give a 1024x768 content area and a
        // factor of 2.0.
        float baseRadio = baseFWidth / baseWidth;
        android.view.ViewGroup.LayoutParams contentViewLayoutParams = mContentView.getLayoutParams();
        contentViewLayoutParams.width = (int) baseFWidth;
        contentViewLayoutParams.height = (int) (radio * 768.0F);
        mContentView.setLayoutParams(contentViewLayoutParams);
        mContentView.setTeacherStrokes(handwritingContent);
        mContentView.setTeacherInput(inputContent);
        // cutImagePadding needs at least four entries, passed in the order index 2, 3, 0, 1, each
        // scaled. With factor 2.0, padding {10,20,30,40} gives 60, 80, 20, 40.
        mContentView.setRestoreImage(cutImagePath, (int) (baseRadio * cutImagePadding[2]), (int) (baseRadio * cutImagePadding[3]), (int) (baseRadio * cutImagePadding[0]), (int) (baseRadio * cutImagePadding[1]));
    }

    @Override
    public void setTeacherAnswerSuccess() {
        finish();
    }

    @Override
    public void addFloatingPicView(final String imagePath) {
        if (mContentView != null) {
            // The progress indicator shown here is hidden again in showStateChanged.
            showProgress();
            mContentView.addFloatingPicView(imagePath);
        }
    }

    @Override
    public void showStateChanged(boolean isBusy) {
        // Hides the progress indicator, then disables the mode buttons, pen tools and save button
        // while busy and enables them again when not.
        hideProgress();
        mBtnHandwriting.setEnabled(!isBusy);
        mBtnHandwritingUnder.setEnabled(!isBusy);
        mBtnKeyboard.setEnabled(!isBusy);
        mBtnKeyboardUnder.setEnabled(!isBusy);
        mHandwritingToolView.setButtonsClickEnable(!isBusy);
        mBtnSave.setEnabled(!isBusy);
    }

    //点击内容区时收起或展开头部栏
    @Override
    public void onItemClick(boolean isFloatImage) {
        // A click during a running slide is ignored, so the two state flags cannot get out of
        // step.
        if (headAnimating) {
            return;
        }
        ObjectAnimator translationY;
        if (headIsShowing) {
            // Slides the header up by 60 px, and the else branch slides it back down from -60 to
            // 0. Each slide takes 300 ms.
            translationY = ObjectAnimator.ofFloat(mRlHeadContent, "translationY", 0, -60);
        } else {
            translationY = ObjectAnimator.ofFloat(mRlHeadContent, "translationY", -60, 0);
        }
        translationY.setDuration(300);
        translationY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The state flips only at the end, so a cancelled or repeated start cannot leave
                // headIsShowing half-updated.
                headIsShowing = !headIsShowing;
                headAnimating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                headAnimating = true;
            }
        });
        translationY.start();
    }
}
