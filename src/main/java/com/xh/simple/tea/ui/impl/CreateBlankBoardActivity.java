/*
 * Hosts a multi-page blank whiteboard editor: each page is an EditAnswerViewGroup kept in
 * mViewList, shown through BlankPageAdapter in a ViewPager, and stepped through, added or deleted
 * with an indicator view. Pages are built in showBlankList, from saved beans when any are given,
 * and the handwriting toolbar is bound to the current page's handwriting view while keyboard input
 * is off. Sending checks for empty pages, then reuses the presenter's uploaded paths, uploads
 * earlier captured images, or captures every page to an image, writes the page content to a
 * per-classroom temp file and uploads through the presenter. mCroppedContent, a JSON snapshot of
 * all pages, decides whether earlier images still match, and isCreateTask lets only one send run
 * at a time. On big screens a draggable floating toolbar replaces the header.
 */
package com.xh.simple.tea.ui.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.DragFoldLayout;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.KeyBoardListenerUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.ExtViewPager;
import com.xh.common.widget.MessageDialogFragment;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.pictureprocess.ui.impl.ImageGalleryActivity;
import com.xh.simple.comm.weiget.EditAnswerViewGroup;
import com.xh.simple.tea.presenter.impl.CreateBlankBoardPresenter;
import com.xh.simple.tea.ui.ICreateBlankBoardView;
import com.xh.simple.tea.weiget.ChoiceWriteTypeViewGroup;
import com.xh.simple_module.R;
import com.xh.tea.blankboard.bean.BlankImageReqBean;
import com.xh.tea.blankboard.blank.widget.BlankBoardIndicatorView;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHKeyBoardUtil;

import frame.utils.TextUtil;
import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CreateBlankBoardActivity extends BaseActivity<ICreateBlankBoardView, CreateBlankBoardPresenter>
        implements ICreateBlankBoardView, ViewPager.OnPageChangeListener, View.OnClickListener, ChoiceWriteTypeViewGroup.IChangeWriteTypeObserver {

    private BlankBoardIndicatorView mIndicator;
    /**
     * Local image files captured from the pages, in page order, one per page after a full capture;
     * onDestroy deletes each of them.
     */
    public List<String> cropImagePathList = new ArrayList<>();
    /**
     * The pages' content (strokes, text and pictures) that the last images were made from. Images
     * and uploads of other content are not reused.
     */
    private String mCroppedContent;

    private HandWritingToolView mHandWritingToolsView;//上层
    private ChoiceWriteTypeViewGroup mWriteTypeViewGroup;//输入类型view

    private ExtViewPager mBlankViewpager;//下层

    private ImageView mDeleteIv;
    private TextView mDeleteTv;
    private TextView mSendTv;
    private ImageView mBackIv;
    private BlankPageAdapter mAdapter;
    private ConstraintLayout mClHeadContent, mCLBottomContent;

    /**
     * Set by the indicator's previous and next buttons so the following onPageSelected leaves the
     * indicator index alone; onPageSelected clears it again.
     */
    private boolean isClickIndex = false;

    /**
     * Pages in display order. The adapter reads this list directly, so every add or remove must be
     * followed by notifyDataSetChanged.
     */
    private List<EditAnswerViewGroup> mViewList = new ArrayList<>();

    /**
     * Number of pages initViewPager builds; stays 1, a single blank page, when no saved beans
     * arrive.
     */
    private int mTotalCount = 1;

    private Gson mGson;//用来保存文件
    /**
     * Whether header and footer are on screen; flipped only when the head animation ends.
     */
    private boolean isHeadAndBottomShow = true;
    private boolean isDoingAnim = false;
    private boolean isCreateTask = false;

    /**
     * Cached bar heights, measured on the first hide and reused as the offsets for the show
     * animation; a value of 0 means not measured yet.
     */
    private int mHeadHeight = 0;
    private int mFootHeight = 0;

    @Override
    protected boolean isFullScreenWithStatusBar() {
        // Besides answering the query, this sets the status bar colour to white as a side effect.
        mStatusBarHelper.setStatusBarColor(R.color.color_FFFFFF);
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_create_blank_board;
    }

    @Override
    public void initView() {
        mGson = new Gson();
        presenter.init();

        findView();

        // The progress indicator is shown before the presenter is asked for any locally saved
        // pages.
        showProgress();
        //如果有暂存 显示暂存 如果没有暂存 就new
        presenter.getLocalData();

        // ADJUST_RESIZE makes the window shrink when the soft keyboard opens, so the pages and
        // bars are laid out above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    private void findView() {
        mBackIv = generateFindViewById(R.id.blank_create_back_iv);
        mWriteTypeViewGroup = generateFindViewById(R.id.choice_write_type_view_group_blank);
        mHandWritingToolsView = generateFindViewById(R.id.blank_create_hand_tool_view);
        mSendTv = generateFindViewById(R.id.blank_create_send_tv);
        mDeleteIv = generateFindViewById(R.id.blank_create_delete_blank_iv);
        mBlankViewpager = generateFindViewById(R.id.blank_create_board_vp);
        mIndicator = generateFindViewById(R.id.blank_create_indicator_view);
        mCLBottomContent = (ConstraintLayout) findViewById(R.id.blank_bottom_rl);
        mClHeadContent = (ConstraintLayout) findViewById(R.id.blank_head_rl);

        mSendTv.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.common_shape_button_selector));

        // On big screens the header is hidden and its controls come from a floating layout
        // instead; the back, send and toolbar fields are reassigned to the floating copies, so the
        // listeners set after this branch attach to those.
        if (ScreenConfig.isBigScreen()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mIndicator.getLayoutParams();
            layoutParams.leftMargin = Utils.getDimension(R.dimen.dp_12);
            mIndicator.setLayoutParams(layoutParams);

            // The delete icon is hidden here; deleting goes through the floating layout's text
            // button, wired to the same onClick branch.
            mDeleteIv.setVisibility(View.GONE);
            mClHeadContent.setVisibility(View.GONE);

            View layoutView = LayoutInflater.from(this).inflate(R.layout.layout_create_blank_board_float_head, null);

            mBackIv = layoutView.findViewById(R.id.blank_create_back_iv);
            mWriteTypeViewGroup = layoutView.findViewById(R.id.choice_write_type_view_group_blank);
            mHandWritingToolsView =layoutView. findViewById(R.id.blank_create_hand_tool_view);
            mDeleteTv = layoutView.findViewById(R.id.blank_create_delete_blank_tv);
            mSendTv = layoutView.findViewById(R.id.blank_create_send_tv);
            mDeleteTv.setOnClickListener(this);

            DragFoldLayout dragFoldLayout = new DragFoldLayout(this);
            dragFoldLayout.addView(layoutView);
            // Kept invisible until layoutRightBottom's callback runs, so it does not appear at an
            // unplaced position.
            dragFoldLayout.setVisibility(View.INVISIBLE);
            ViewUtil.addView((ViewGroup) getContentView(), dragFoldLayout, ViewUtil.ViewLevel.HIGH_2);
            dragFoldLayout.layoutRightBottom(() -> {
                dragFoldLayout.setVisibility(View.VISIBLE);

            });

            KeyBoardListenerUtil.setListener(this, new KeyBoardListenerUtil.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    float translationY = dragFoldLayout.getTranslationY();
                    ViewGroup.LayoutParams layoutParams = dragFoldLayout.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        // Limit worked from the keyboard height and the layout's bottom margin,
                        // e.g. a 600 px keyboard and a 40 px margin give 560; a translation at or
                        // above that is set back to 560 and passed to changeCurrentY as well.
                        float maxTransy = height - ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;

                        if (translationY >= maxTransy) {
                            dragFoldLayout.changeCurrentY(maxTransy);
                            dragFoldLayout.setTranslationY(maxTransy);
                        }
                    }
                    Log.e("translationY", "" + translationY);
                }

                @Override
                public void keyBoardHide(int height) {

                }
            });

        } else {
            // Without the floating toolbar the indicator is pinned to the right edge of the bottom
            // bar.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mCLBottomContent);
            constraintSet.connect(R.id.blank_create_indicator_view, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            constraintSet.applyTo(mCLBottomContent);
        }

        mDeleteIv.setOnClickListener(this);
        mSendTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mHandWritingToolsView.setTakePhotoBtnVisibility(true);
        mHandWritingToolsView.setVisibility(View.VISIBLE);
        mHandWritingToolsView.registerTakePhotoObserver(() -> {

            // Runs when the toolbar's photo button is used; the check applies to the page now
            // shown.
            EditAnswerViewGroup editAnswerViewGroup = mViewList.get(mBlankViewpager.getCurrentItem());
            int numberOfExistingPictures = editAnswerViewGroup.getNumberOfExistingPictures();

            HLog.d(TAG, "findView: 已有图片" + numberOfExistingPictures + "张");

            if (numberOfExistingPictures >= MAX_IMAGE_NUM) {
                ToastUtils.showShort("每页最多" + MAX_IMAGE_NUM + "张图哦~");
                return;
            }

            // A picture still floating (placed but not confirmed) blocks adding another until it
            // is confirmed.
            if (editAnswerViewGroup.hasFloatingImageView() != null) {
                ToastUtils.showShort("先确认已有图片后再继续添加哦~");
                return;
            }

            Intent intent = new Intent();
            // The gallery is opened for a single image per pick.
            intent.putExtra("max_selected_image_count", 1);
            intent.putExtra("from_type", 1);
            XHActivityUtil.startActivity(this, ImageGalleryActivity.class, intent);
        });

        mWriteTypeViewGroup.registerChangeWriteTypeObserver(this);
    }

    private final String TAG = "xiaoer";
    /**
     * Upper limit of pictures per page, given to every page and checked before the gallery is
     * opened.
     */
    private final int MAX_IMAGE_NUM = 3;
    /**
     * Beans restored from local storage; later cleared and refilled with one bean per page by
     * saveContent.
     */
    List<BlankImageReqBean> mTempBlankImageReqBeanList = new ArrayList<>();

    @Override
    public void showBlankList(List<BlankImageReqBean> blankImageReqBeans) {

        // A null or empty list keeps the single default blank page; otherwise one page is built
        // per bean.
        if (!Utils.isListEmpty(blankImageReqBeans)) {
            mTempBlankImageReqBeanList = blankImageReqBeans;
            mTotalCount = blankImageReqBeans.size();
        }
        initViewPager();
        initIndicator();
    }

    private void initViewPager() {

        for (int i = 0; i < mTotalCount; i++) {
            EditAnswerViewGroup editAnswerViewGroup = new EditAnswerViewGroup(this);
            //设置每页最多能添加的图片数量
            editAnswerViewGroup.setMaxImageSize(MAX_IMAGE_NUM);

            if (!Utils.isListEmpty(mTempBlankImageReqBeanList)) {
                // Only handwriting and typed text are restored from a bean; pictures are not set
                // here.
                BlankImageReqBean imageReqBean = mTempBlankImageReqBeanList.get(i);

                editAnswerViewGroup.setTeacherStrokes(imageReqBean.getHandWriting());
                editAnswerViewGroup.setTeacherInput(imageReqBean.getTextContent());
            }

            setContentClickObserver(editAnswerViewGroup, true);
            mViewList.add(editAnswerViewGroup);
        }

        // A limit equal to the page count keeps every page instantiated, so the page views stay
        // children of the pager; the loops over getChildCount in this class use that count as the
        // page count.
        mBlankViewpager.setOffscreenPageLimit(mViewList.size());
        mAdapter = new BlankPageAdapter();
        mBlankViewpager.setAdapter(mAdapter);
        mBlankViewpager.setCurrentItem(0);
        mBlankViewpager.addOnPageChangeListener(this);

        int currentItem = mBlankViewpager.getCurrentItem();
        EditAnswerViewGroup editAnswerViewGroup = mViewList.get(currentItem);
        // The toolbar draws into one handwriting view at a time, so it is bound to the page shown
        // first.
        mHandWritingToolsView.setHandWritingView(editAnswerViewGroup.getHandWritingView());

    }

    /**
     * 设置或清除内容点击监听（点击内容时切换头部和底部的显示）
     *
     * @param editAnswerViewGroup
     * @param isNeedSeiContent
     */
    private void setContentClickObserver(EditAnswerViewGroup editAnswerViewGroup, boolean isNeedSeiContent) {
        // With the listener set, a tap on page content hides or shows the header and footer; it is
        // removed in keyboard mode and for deleted pages.
        if (isNeedSeiContent) {
            editAnswerViewGroup.setOnContentClickListener(unit -> {
                startHeadAnim();
                return null;
            });
        } else {
            editAnswerViewGroup.setOnContentClickListener(null);
        }
    }

    private void initIndicator() {

        // Positions on the indicator start at 1, e.g. page 1 of 3.
        mIndicator.setIndex(1, mViewList.size());
        mIndicator.setOnClickListener(new BlankBoardIndicatorView.BlankBoardOnClickListener() {
            @Override
            public void nextClick(int currentPosition) {
                isClickIndex = true;//是点击的indiactor
                mBlankViewpager.setCurrentItem(currentPosition, true);
            }

            @Override
            public void beforeClick(int currentPosition) {
                isClickIndex = true;
                mBlankViewpager.setCurrentItem(currentPosition, true);

            }

            @Override
            public void addClick(int currentPosition) {
                // A new page is built like the restored ones, appended at the end, and the
                // indicator is set to show it as the last page.
                EditAnswerViewGroup editAnswerViewGroup = new EditAnswerViewGroup(CreateBlankBoardActivity.this);
                editAnswerViewGroup.setMaxImageSize(MAX_IMAGE_NUM);
                setContentClickObserver(editAnswerViewGroup, true);
                mViewList.add(editAnswerViewGroup);

                mIndicator.setIndex(mViewList.size(), mViewList.size());
                mAdapter.notifyDataSetChanged();
                // The offscreen limit grows with the list so the new page is also kept
                // instantiated.
                mBlankViewpager.setOffscreenPageLimit(mViewList.size());
                mBlankViewpager.setCurrentItem(currentPosition);
                mWriteTypeViewGroup.changeInputMode(false, true);

            }
        });
    }

    @Override
    public CreateBlankBoardPresenter initPresenter() {
        return new CreateBlankBoardPresenter();
    }

    public void startHeadAnim() {
        // A second call while an animation runs is ignored, so the two bars cannot get out of
        // step.
        if (isDoingAnim) return;

        ObjectAnimator headAnim = null;
        ObjectAnimator bottomAnim = null;

        if (isHeadAndBottomShow) {
            //动画隐藏
            if (mHeadHeight == 0) {
                // Heights are read while the bars are still shown; e.g. a 80 px header slides from
                // 0 to -80 on hide and from -80 back to 0 on show.
                mHeadHeight = mClHeadContent.getHeight();
            }
            if (mFootHeight == 0) {
                mFootHeight = mCLBottomContent.getHeight();
            }
            headAnim = ObjectAnimator.ofFloat(mClHeadContent, "translationY", 0, -mHeadHeight);
            bottomAnim = ObjectAnimator.ofFloat(mCLBottomContent, "translationY", 0, mFootHeight);

        } else {
            //动画展示
            headAnim = ObjectAnimator.ofFloat(mClHeadContent, "translationY", -mHeadHeight, 0);
            bottomAnim = ObjectAnimator.ofFloat(mCLBottomContent, "translationY", mFootHeight, 0);

        }

        headAnim.setDuration(300);
        bottomAnim.setDuration(300);
        isDoingAnim = true;
        // Only the head animation carries the listener; both last 300 ms, so its end also marks
        // the end of the footer animation.
        headAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isHeadAndBottomShow = !isHeadAndBottomShow;
                isDoingAnim = false;
            }
        });

        headAnim.start();
        bottomAnim.start();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        EditAnswerViewGroup editAnswerViewGroup = mViewList.get(position);
        // In keyboard mode the toolbar is hidden, so it is only rebound to the new page's
        // handwriting view in handwriting mode.
        if (!editAnswerViewGroup.isKeyboardMode()) {
            mHandWritingToolsView.resetUI();
            mHandWritingToolsView.setHandWritingView(editAnswerViewGroup.getHandWritingView());
        }

        // When the indicator's own buttons caused the change its index is not set here; swipes
        // update it to the 1-based position.
        if (!isClickIndex) {
            mIndicator.setIndex(position + 1, mViewList.size());
        }
        isClickIndex = false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {

        // Clicks that come too soon after the previous one are dropped; each return path still
        // reports the click to the analytics helper.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (v == mDeleteIv || v == mDeleteTv) {

            // Only the first page's edit text is passed for closing the keyboard before the
            // confirmation dialog.
            closeKeyBord(mViewList.get(0).getEditText());

            showDeleteDialog();

        } else if (v == mBackIv) {
            checkAndFinishActivity();
        } else if (v == mSendTv) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            if (isDoingAnim) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            hideKeyBoard();

            // If any page is empty the user is asked to confirm first; the dialog's confirm button
            // then starts the send directly.
            if (checkUnFinish()) {
                showUnFinishDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // Capture is posted 100 ms later, so it runs on a later main-thread message than the
            // keyboard close requested just above.
            mSendTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doCropAndCreateTask();
                }
            }, 100);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Failures while closing the keyboard are caught and printed, so a missing or detached edit
     * text does not break the caller.
     */
    private void closeKeyBord(EditText mEditText) {
        try {
            XHKeyBoardUtil.closeKeybord(mEditText, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRemindSaveDialog(Runnable onConfirm, Runnable onCancel) {
        // The fragment manager comes from the activity AppManager reports as current, not
        // necessarily this one.
        FragmentManager fragmentManager = AppManager
                .getAppManager()
                .currentActivity()
                .getSupportFragmentManager();
        // Any earlier dialog with the same tag is removed first, so at most one of them is added
        // through this method.
        Fragment fragmentByTag = fragmentManager.findFragmentByTag("tag_remind_delete_task_dialog");
        if (fragmentByTag != null) {
            fragmentManager.beginTransaction().remove(fragmentByTag).commitAllowingStateLoss();
        }
        final MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190);
        messageDialogFragment
                .setIsSingleButton(false)
                .setOnCancelEnable(false)
                .setContentInfo("是否保存创建？", R.color.color_333333, R.dimen.dp_24)
                .setOnDoubleBtnTextInfo(R.string.do_save, R.color.comm_btn_menu_text_color, R.dimen.dp_24, R.string.do_not_save, R.color.color_666666, R.dimen.dp_24)
                .setOnConfirmClickListener(() -> {
                    messageDialogFragment.dismiss();
                    onConfirm.run();
                })
                .setOnCancelClickListener(() -> {
                    onCancel.run();
                });
        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved.
        fragmentManager.beginTransaction().add(messageDialogFragment, "tag_remind_delete_task_dialog").commitAllowingStateLoss();
    }

    /**
     * Returns true as soon as one page has handwriting; typed text and pictures are not looked at
     * here.
     */
    private boolean checkStrokes() {
        int size = mBlankViewpager.getChildCount();
        for (int i = 0; i < size; i++) {
            EditAnswerViewGroup editAnswerViewGroup = mViewList.get(i);
            if (!TextUtil.isEmpty(editAnswerViewGroup.getTeaHandWritingStokes())) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        hideKeyBoard();
    }

    private void hideKeyBoard() {
        if (mBlankViewpager != null && mViewList != null) {
            int size = mBlankViewpager.getChildCount();
            for (int i = 0; i < size; i++) {
                // The guard keeps the index inside mViewList when the pager reports more children
                // than the list holds.
                if (mViewList.size() > i) {
                    EditAnswerViewGroup editAnswerViewGroup = mViewList.get(i);
                    EditText mEditText = editAnswerViewGroup.getEditText();
                    closeKeyBord(mEditText);
                }
            }
        }
    }

    /**
     * Each page's floating picture is saved before its emptiness is tested; the loop returns true
     * at the first empty page.
     */
    private boolean checkUnFinish() {
        int size = mBlankViewpager.getChildCount();
        for (int i = 0; i < size; i++) {
            EditAnswerViewGroup editAnswerViewGroup = mViewList.get(i);
            editAnswerViewGroup.saveFloatingImageView();
            boolean empty = editAnswerViewGroup.isEmpty();
            if (empty) {
                return true;
            }
        }

        return false;
    }

    private void showDeleteDialog() {

        CommonDialogHelper.getInstance()
                .setFirstButtonText("取消")
                .setSecButtonText("确定")
                .setTitle("")
                .setMsgContent("<font color='#333333' font-size='24px'>确定删除该白板?</font> ")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secButtonClick() {
                        deletePage();
                    }
                }).show();

    }

    private void deletePage() {

        // Deleting the only page also deletes this classroom's temp file and closes the screen.
        if (mAdapter.getCount() == 1) {
            mViewList.remove(0);
            XHFileUtil.deleteFile(FilePathUtil.getBlankTempFilePath(ClassRoomConfig.getInstance().getClassRoomId()));
            finish();
        } else {
            int currentItem = mBlankViewpager.getCurrentItem();
            EditAnswerViewGroup editAnswerViewGroup = mViewList.get(currentItem);
            // The removed page's content listener is cleared before it leaves the list.
            setContentClickObserver(editAnswerViewGroup, false);
            mViewList.remove(currentItem);
            // After a delete the pager and indicator both go back to the first page.
            mIndicator.setIndex(1, mViewList.size());
            mAdapter.notifyDataSetChanged();
            mBlankViewpager.setCurrentItem(0);
            mBlankViewpager.setOffscreenPageLimit(mViewList.size());
            // When the deleted page was the first one, setCurrentItem(0) does not change the
            // position, so onPageSelected is called by hand to rebind the toolbar to the page now
            // at index 0.
            if (currentItem == 0) onPageSelected(0);
        }

    }

    private void showUnFinishDialog() {
        CommonNewInstanceDialogHelper.getInstance()
                .setFirstButtonText("取消")
                .setSecButtonText("确定")
                .setTitle("")
                .setMsgContent("<font color='#333333' font-size='24px'>有空白板确定发送?</font> ")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secButtonClick() {
                        // A confirm that arrives after the activity is destroyed only closes the
                        // dialog.
                        if (isDestroyAlready) {
                            CommonNewInstanceDialogHelper.getInstance().dissmissDialog();
                            return;
                        }
                        doCropAndCreateTask();
                    }
                }).show();
    }

    private void doCropAndCreateTask() {
        // Stops a second create from starting while one runs. The flag is cleared again only by
        // createTaskFailed, a failed capture, finishView and onDestroy.
        if (isCreateTask) return;
        // mCroppedContent is null before the first capture, so the first send always captures,
        // since equals(null) is false.
        isCreateTask = true;
        try {
            List<String> imagePathList = presenter.getFileServiceImagePathList();
            // There are three stages, each used only when its list has one entry per page: reuse
            // paths already uploaded by the presenter, else upload the locally cut images, else
            // capture the pages again. Pages edited since the last capture are always captured
            // again.
            if (!getPagesContent().equals(mCroppedContent)) {
                doConvert2webp();
            } else if (imagePathList.size() == mBlankViewpager.getChildCount()) {
                // Example: with 3 pages and 3 uploaded paths for unchanged content, the task is
                // created without uploading again.
                presenter.doCreateTask(imagePathList);
            } else {
                //之前没有上传文件服务，现在重新截图上传
                if (cropImagePathList.size() == mBlankViewpager.getChildCount()) {
                    presenter.doUploadFileService(cropImagePathList);
                } else {
                    doConvert2webp();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves the page views held in mViewList; each page's inflated view is both the added child
     * and the key object.
     */
    public class BlankPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViewList == null ? 0 : mViewList.size();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            EditAnswerViewGroup editAnswerViewGroup = mViewList.get(position);
            View inflateView = editAnswerViewGroup.getInflateView();
            container.addView(inflateView);
            return inflateView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // An empty page list never matches a view, even the same object.
            return mViewList.size() != 0 && (view == object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so adds and
            // deletes at any index are shown correctly.
            return POSITION_NONE;
        }
    }

    @Override
    public void createTaskFailed() {
        // Clearing the flag lets the user press send again after a failed create.
        isCreateTask = false;
    }

    @Override
    public String getPaperTaskId() {
        // Taken from the launching intent; it is null when the extra was not supplied.
        return getIntent().getStringExtra("paperReviewTaskId");
    }

    private void doConvert2webp() {

        // Both lists are refilled from scratch: saveContent appends one bean per page, and the
        // capture callback appends one path per page. The uploaded paths of earlier content are
        // dropped.
        mTempBlankImageReqBeanList.clear();
        cropImagePathList.clear();
        // The presenter's uploaded paths are cleared too, so doCropAndCreateTask cannot reuse
        // paths of older content.
        presenter.getFileServiceImagePathList().clear();
        int size = mBlankViewpager.getChildCount();
        SparseArray<List<View>> sparseArray = new SparseArray<>();
        for (int i = 0; i < size; i++) {
            EditAnswerViewGroup editAnswerViewGroup = mViewList.get(i);
            // Each page is laid out before its edit text, picture group and handwriting view are
            // passed to the capture under the page index as key.
            editAnswerViewGroup.setLayout();
            sparseArray.put(i, Arrays.asList(editAnswerViewGroup.getEditText(), editAnswerViewGroup.getFlImageViewGroup(), editAnswerViewGroup.getHandWritingView()));
        }

        // The snapshot is taken before the capture starts, marking which content the new images
        // belong to.
        mCroppedContent = getPagesContent();
        saveContent();
        showProgress();
        ScreenshotViewUtil.getInstance().saveViewToFullScreenBitmap(sparseArray, new ScreenshotViewUtil.ISaveAndParseMapWebpObserver() {
            @Override
            public void onResultSuccess(SparseArray<String> resultPath) {
                int size = resultPath.size();
                // SparseArray iterates keys in ascending order, so the paths are appended in page
                // order, matching the pages they came from.
                for (int i = 0; i < size; i++) {
                    int key = resultPath.keyAt(i);
                    String path = resultPath.get(key);
                    cropImagePathList.add(path);
                }

                HLog.d(TAG, "白板生成图片路径: " + cropImagePathList);
                presenter.doUploadFileService(cropImagePathList);
            }

            @Override
            public void onResultFail() {
                // A failed capture clears the send flag and the progress, so send can be tried
                // again.
                isCreateTask = false;
                hideProgress();
            }
        });
    }

    /**
     * 各页当前的内容（手写、文字和图片）
     */
    private String getPagesContent() {
        // Three entries per page, in page order: strokes, typed text and the added image list;
        // e.g. two pages give a JSON array of six entries, and any change in one of them gives a
        // different string.
        List<Object> content = new ArrayList<>();
        int size = mBlankViewpager.getChildCount();
        for (int i = 0; i < size; i++) {
            EditAnswerViewGroup editAnswerViewGroup = mViewList.get(i);
            content.add(editAnswerViewGroup.getTeaHandWritingStokes());
            content.add(editAnswerViewGroup.getTeaKeyBoardContent());
            content.add(editAnswerViewGroup.getAddImageList());
        }
        return mGson.toJson(content);
    }

    private void saveContent() {
        new AbstractRxAsyncTask<String>() {

            @Override
            protected String call() {
                int size = mBlankViewpager.getChildCount();
                for (int i = 0; i < size; i++) {
                    EditAnswerViewGroup editAnswerViewGroup = mViewList.get(i);
                    String teaHandWritingStokes = editAnswerViewGroup.getTeaHandWritingStokes();
                    String keyBoardContent = editAnswerViewGroup.getTeaKeyBoardContent();
                    // Each bean takes the page index, its strokes and its typed text; the other
                    // fields are left as an empty string and 0.
                    BlankImageReqBean blankImageReqBean = new BlankImageReqBean("", i, teaHandWritingStokes, 0, keyBoardContent);
                    mTempBlankImageReqBeanList.add(blankImageReqBean);
                }
                // The whole list is written to the per-classroom temp file as JSON; this is the
                // same file deletePage removes when the last page is deleted.
                XHFileUtil.writeFileFromString(FilePathUtil.getBlankTempFilePath(ClassRoomConfig.getInstance().getClassRoomId()), mGson.toJson(mTempBlankImageReqBeanList), false);
                return null;
            }

            @Override
            protected void onResult(String s) {

            }
        }.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCreateTask = false;
        ScreenshotViewUtil.getInstance().clear();

        // Captured images are local files of this screen and are removed when it is destroyed.
        for (String path : cropImagePathList) {
            XHFileUtil.deleteFile(path);
        }

        for (EditAnswerViewGroup ansWiewGroup : mViewList) {
            // Every page is detached, including pages not currently shown.
            ansWiewGroup.detach();
        }

        hideSoftKeyboard();
    }

    @Override
    public void finishView() {

        // The send flag is cleared and open keyboards closed before the activity finishes.
        isCreateTask = false;

        hideKeyBoard();

        finish();
    }


    @Override
    public void onChangeWriteType(boolean isKeyboardMode) {

        if (isKeyboardMode) {

            // Keyboard mode hides the toolbar and removes the content listeners, so taps used for
            // typing do not hide the header and footer.
            mHandWritingToolsView.setVisibility(View.GONE);

            for (EditAnswerViewGroup editAnswerViewGroup : mViewList) {
                editAnswerViewGroup.setInputMode(true);
                setContentClickObserver(editAnswerViewGroup, false);
            }

        } else {

            hideSoftKeyboard();
            mHandWritingToolsView.setVisibility(View.VISIBLE);
            // Back in handwriting mode the toolbar is rebound to the current page, since pages may
            // have changed while it was hidden.
            mHandWritingToolsView.setHandWritingView(mViewList.get(mBlankViewpager.getCurrentItem()).getHandWritingView());
            mHandWritingToolsView.resetUI();

            for (EditAnswerViewGroup editAnswerViewGroup : mViewList) {
                editAnswerViewGroup.setInputMode(false);
                setContentClickObserver(editAnswerViewGroup, true);
            }
        }
    }

    @Override
    protected void netWorkChange(boolean connected, int cpi) {

    }

    @Override
    public void onBackPressed() {
        // Back press follows the same path as the back icon.
        checkAndFinishActivity();
    }

    private void checkAndFinishActivity() {
        if (checkStrokes())
            showRemindSaveDialog(() -> {
                // Saving runs the full send flow through the send button, including its
                // quick-click, network and empty-page checks.
                mSendTv.performClick();
            }, this::finishView);
        else
            finishView();
    }

    @Override
    public void onMsgEvent(String msgKey, Object data) {
        super.onMsgEvent(msgKey, data);
        switch (msgKey) {
            case "simple_teacher_set_answer_crop_image_path":
                HLog.d(TAG, "onMsgEvent: 从相册来的获取的底图");

                // The data is cast without checking; a null or empty list is ignored, and only the
                // first path is used.
                List<String> list = (List<String>) data;
                if (list == null || list.size() == 0) return;

                EditAnswerViewGroup editAnswerViewGroup = mViewList.get(mBlankViewpager.getCurrentItem());
                // The picture is added as a floating image on the page shown now; it blocks
                // further picks until it is confirmed.
                editAnswerViewGroup.addFloatingPicView(list.get(0));
                break;
            default:
                break;
        }
    }
}
