/*
 * Builds a multi-page whiteboard where each page takes handwriting or typed text, then turns the
 * pages into images, uploads them and creates a task through the presenter. initView binds the
 * views and asks the presenter for the saved draft, which comes back through showBlankList and
 * becomes the pager's pages. A send click hides keyboards, may warn about blank pages, then calls
 * doCropAndCreateTask, which picks render, upload or task creation; rendering saves the draft and
 * hands the image paths to the presenter's upload. mViewList is the one page list shared by the
 * adapter, indicator, tools view and every per-page loop. Those loops count pages by the pager's
 * child count, which the offscreen limit keeps in step with the list.
 */
package com.xh.tea.blankboard.blank.ui.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.comm.weiget.HandWritingToolsView;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.common.widget.ExtViewPager;
import com.xh.tea.blankboard.bean.BlankImageReqBean;
import com.xh.tea.blankboard.blank.presenter.impl.BlankBoardCreatePresenter;
import com.xh.tea.blankboard.blank.ui.IBlankBoardCreateView;
import com.xh.tea.blankboard.blank.widget.BlankBoardIndicatorView;
import com.xh.tea.blankboard.blank.widget.BlankInViewPagerView;
import com.xh.xhcore.common.util.XHFileUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Route(path = "/business/BlankBoardCreateActivity")
public class BlankBoardCreateActivity extends BaseActivity<IBlankBoardCreateView, BlankBoardCreatePresenter> implements
        IBlankBoardCreateView, BlankInViewPagerView.OnItemClickListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Log tag, used for the path list printed after rendering.
     */
    private final String TAG = "xiaoer";

    private ImageView mBackIv;
    private ImageView mKeyBoardIv;
    private ImageView mHandWriteIv;
    /**
     * Paths of the page images from the last render, in page order. doConvert2webp rebuilds them,
     * the presenter uploads them, and onDestroy deletes the files.
     */
    public List<String> cropImagePathList = new ArrayList<>();
    // The pages' content (strokes and text) that the last images were made from. Images and uploads
    // of other content are not reused.
    private String mCroppedContent;
    private TextView mSendTv;
    private ImageView mDeleteIv;
    private ExtViewPager mBlankViewpager;
    private BlankPageAdapter mAdapter;
    /**
     * Starts as the draft passed to showBlankList, which seeds each page's strokes and text. Each
     * render clears it, and saveContent refills it with one bean per page before writing it to the
     * draft file.
     */
    List<BlankImageReqBean> mTempBlankImageReqBeanList = new ArrayList<>();

    private BlankBoardIndicatorView mIndicator;
    private HandWritingToolsView mHandWritingToolsView;
    /**
     * Set by the indicator arrows so that the next onPageSelected does not set the indicator,
     * which has already moved itself. onPageSelected clears it again.
     */
    private boolean isClickIndex = false;
    /**
     * Pages in pager order. The index in this list is the pager position.
     */
    private List<BlankInViewPagerView> mViewList = new ArrayList<>();

    private boolean mIsHandMode = true; // 当前白板输入模式，默认手写
    /**
     * Number of pages initViewPager builds: the draft's size, or 1 when there is no draft.
     */
    private int mTotalCount = 1;
    private RelativeLayout mHeadRl;
    private RelativeLayout mBottomRl;

    /**
     * Flips only when the hide or show animation ends, so it always matches where the bars rest.
     */
    private boolean isHeadAndBottomShow = true;
    /**
     * Blocks a second bar animation, and sending, while one is running.
     */
    private boolean isDoingAnim = false;
    /**
     * Set when sending starts. It blocks more sends until createTaskFailed, finishView or
     * onDestroy clears it.
     */
    private boolean isCreateTask = false;

    private int mHeadHeight = 0; // 头部控件的高度
    private int mFootHeight = 0;  // 底部控件的高度

    private ImageView mHandUnderIv;
    private ImageView mKeyUnderIv;

    private Gson mGson;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_blank_board_create;
    }

    /**
     * The views must be bound before presenter.getLocalData, because the result comes back through
     * showBlankList, which uses the pager and indicator.
     */
    @Override
    public void initView() {
        mGson = new Gson();
        presenter.init();
        findView();
        showProgress();
        presenter.getLocalData();
    }

    private void findView() {
        mBackIv = generateFindViewById(R.id.blank_create_back_iv);
        mKeyBoardIv = generateFindViewById(R.id.blank_create_key_iv);
        mHandWriteIv = generateFindViewById(R.id.blank_create_hand_tv);
        mHandWritingToolsView = generateFindViewById(R.id.blank_create_hand_tool_view);
        mSendTv = generateFindViewById(R.id.blank_create_send_tv);
        mDeleteIv = generateFindViewById(R.id.blank_create_delete_blank_iv);
        mBlankViewpager = generateFindViewById(R.id.blank_create_board_vp);
        mIndicator = generateFindViewById(R.id.blank_create_indicator_view);
        mHandUnderIv = generateFindViewById(R.id.blank_create_hand_under_iv);
        mKeyUnderIv = generateFindViewById(R.id.blank_create_key_under_iv);
        mBottomRl = (RelativeLayout) findViewById(R.id.blank_bottom_rl);
        mHeadRl = (RelativeLayout) findViewById(R.id.blank_head_rl);
        mHandWriteIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.teacher_image_handwriting_selector));
        mKeyBoardIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.teacher_image_keyboard_selector));
        mBackIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        mSendTv.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.common_shape_button_selector));
        mDeleteIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.image_delete_image_icon));
        mDeleteIv.setOnClickListener(this);
        mSendTv.setOnClickListener(this);
        mHandWriteIv.setOnClickListener(this);
        mKeyBoardIv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        // Handwriting is the starting mode, matching mIsHandMode = true.
        mHandWriteIv.setSelected(true);
        mKeyBoardIv.setSelected(false);
        mHandWritingToolsView.setVisibility(View.VISIBLE);
        mHandUnderIv.setVisibility(View.VISIBLE);
        mKeyUnderIv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showBlankList(List<BlankImageReqBean> data) {
        // A null or empty draft keeps the empty list and a count of 1, so the board opens with one
        // blank page.
        if (!Utils.isListEmpty(data)) {
            mTempBlankImageReqBeanList = data;
            mTotalCount = data.size();
        }
        initViewPager();
        initIndicator();
    }

    private void initViewPager() {
        for (int i = 0; i < mTotalCount; i++) { //生成与页数对应的view
            BlankInViewPagerView blankInViewPagerView = new BlankInViewPagerView(this);
            blankInViewPagerView.setInputMode(mIsHandMode);
            if (!Utils.isListEmpty(mTempBlankImageReqBeanList)) {
                BlankImageReqBean blankImageReqBean = mTempBlankImageReqBeanList.get(i);
                blankInViewPagerView.setTeacherStrokes(blankImageReqBean.getHandWriting());
                blankInViewPagerView.setTeacherInput(blankImageReqBean.getTextContent());
            }
            blankInViewPagerView.setOnItemClickListener(this);
            mViewList.add(blankInViewPagerView);
        }
        // A limit equal to the page count keeps every page instantiated, so the pager holds one
        // child per page. The getChildCount loops below rely on this to cover all pages.
        mBlankViewpager.setOffscreenPageLimit(mViewList.size());
        mAdapter = new BlankPageAdapter();
        mBlankViewpager.setAdapter(mAdapter);
        mBlankViewpager.setCurrentItem(0);
        // The listener is added after page 0 is selected, so the tools view is bound to page 0 by
        // hand below.
        mBlankViewpager.addOnPageChangeListener(this);
        int currentItem = mBlankViewpager.getCurrentItem();
        BlankInViewPagerView blankInViewPagerView = mViewList.get(currentItem);
        mHandWritingToolsView.setHandWritingView(blankInViewPagerView.getHandWritingView());
    }

    private void initIndicator() {
        // Positions on the indicator start at 1. For example, with 3 draft pages it shows 1 of 3.
        mIndicator.setIndex(1, mViewList.size());
        mIndicator.setOnClickListener(new BlankBoardIndicatorView.BlankBoardOnClickListener() {
            @Override
            public void nextClick(int index) {
                isClickIndex = true;
                mBlankViewpager.setCurrentItem(index, true);
            }

            @Override
            public void beforeClick(int index) {
                isClickIndex = true;
                mBlankViewpager.setCurrentItem(index, true);
            }

            @Override
            public void addClick(int index) {
                // The new blank page is added at the end with the current input mode. The
                // indicator jumps to the last page, and the offscreen limit is raised so the new
                // page also stays attached.
                BlankInViewPagerView blankInViewPagerView = new BlankInViewPagerView(BlankBoardCreateActivity.this);
                blankInViewPagerView.setInputMode(mIsHandMode);
                blankInViewPagerView.setOnItemClickListener(BlankBoardCreateActivity.this);
                mViewList.add(blankInViewPagerView);
                mIndicator.setIndex(mViewList.size(), mViewList.size());
                mAdapter.notifyDataSetChanged();
                mBlankViewpager.setOffscreenPageLimit(mViewList.size());
                mBlankViewpager.setCurrentItem(index);
            }
        });
    }

    /**
     * Applies mIsHandMode, which the caller sets first, to every page and to the toolbar.
     */
    public void changeInputMode() {
        for (BlankInViewPagerView blankInViewPagerView : mViewList) { //设置输入模式
            blankInViewPagerView.setInputMode(mIsHandMode);
        }

        if (mIsHandMode) { // 切换为手写模式
            mKeyBoardIv.setSelected(false);
            mHandWriteIv.setSelected(true);
            mHandUnderIv.setVisibility(View.VISIBLE);
            mKeyUnderIv.setVisibility(View.INVISIBLE);
            hideSoftKeyboard();
            mHandWritingToolsView.setVisibility(View.VISIBLE);
            int currentItem = mBlankViewpager.getCurrentItem();
            BlankInViewPagerView blankInViewPagerView = mViewList.get(currentItem);
            // The tools view draws onto one page's handwriting view at a time, so it is rebound to
            // the page now shown.
            mHandWritingToolsView.setHandWritingView(blankInViewPagerView.getHandWritingView());
            mHandWritingToolsView.resetUI();

            for (BlankInViewPagerView blankInView : mViewList) {
                blankInView.setOnItemClickListener(this);
            }
        } else { // 切换为键盘模式
            mKeyBoardIv.setSelected(true);
            mHandWriteIv.setSelected(false);
            mHandWritingToolsView.setVisibility(View.GONE);
            mHandUnderIv.setVisibility(View.INVISIBLE);
            mKeyUnderIv.setVisibility(View.VISIBLE);
            // In keyboard mode the pages lose their click listener, so taps on a page no longer
            // hide or show the bars.
            for (BlankInViewPagerView blankInViewPagerView : mViewList) {
                blankInViewPagerView.setOnItemClickListener(null);
            }
        }
    }

    @Override
    public BlankBoardCreatePresenter initPresenter() {
        return new BlankBoardCreatePresenter();
    }

    @Override
    public void onItemClick(boolean isShow) {
        // Only isShow == true hides or shows the bars. The other case does nothing.
        if (isShow) {
            if (isDoingAnim) {
                return;
            }
            ObjectAnimator ClassWareAnimator;
            ObjectAnimator bottomAnimator;
            if (isHeadAndBottomShow) {
                // The heights are read at the first hide, once layout has sized the bars, and kept
                // for the show animation. For example, an 80 px head slides from 0 to -80 and back
                // from -80 to 0.
                if (mHeadHeight == 0) {
                    mHeadHeight = mHeadRl.getHeight();
                }
                if (mFootHeight == 0) {
                    mFootHeight = mBottomRl.getHeight();
                }
                ClassWareAnimator = ObjectAnimator.ofFloat(mHeadRl, "translationY", 0, -mHeadHeight);
                bottomAnimator = ObjectAnimator.ofFloat(mBottomRl, "translationY", 0, mFootHeight);
            } else {
                ClassWareAnimator = ObjectAnimator.ofFloat(mHeadRl, "translationY", -mHeadHeight, 0);
                bottomAnimator = ObjectAnimator.ofFloat(mBottomRl, "translationY", mFootHeight, 0);
            }
            ClassWareAnimator.setDuration(300);
            bottomAnimator.setDuration(300);
            isDoingAnim = true;
            // Only the head animator's end listener updates state. Both run for 300 ms, so they
            // finish together.
            ClassWareAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isHeadAndBottomShow = !isHeadAndBottomShow;
                    isDoingAnim = false;
                }
            });
            ClassWareAnimator.start();
            bottomAnimator.start();
        }
    }

    @Override
    protected void netWorkChange(boolean connect, int netWorkType) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs for swipes and for indicator moves. deletePage also calls it directly.
        BlankInViewPagerView blankInViewPagerView = mViewList.get(position);
        // The tools UI is reset and rebound only in handwriting mode. In keyboard mode the tools
        // view is hidden and left bound to its old page.
        if (mIsHandMode) {
            mHandWritingToolsView.resetUI();
            mHandWritingToolsView.setHandWritingView(blankInViewPagerView.getHandWritingView());
        }
        // On a swipe to position 2, the indicator shows 3 of n. After an arrow click the flag
        // skips this, and it is cleared for the next event.
        if (!isClickIndex) {
            mIndicator.setIndex(position + 1, mViewList.size());
        }
        isClickIndex = false;
    }

    @Override
    public void onClick(View v) {
        // Returns when the helper intercepts the click, so a fast repeat does nothing.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }

        if (v == mDeleteIv) {  // 删除白板
            showDeleteDialog();
        } else if (v == mKeyBoardIv) { // 切换输入模式为键盘
            mIsHandMode = false;
            changeInputMode();
        } else if (v == mHandWriteIv) { // 切换输入模式为手写
            mIsHandMode = true;
            changeInputMode();

        } else if (v == mBackIv) { // 返回按键
            finishView();

        } else if (v == mSendTv) { // 发送白板
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            if (isDoingAnim) {
                return;
            }
            // Hides the keyboard on every page before pages are checked or captured.
            int childCount = mBlankViewpager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                BlankInViewPagerView blankInViewPagerView = mViewList.get(i);
                blankInViewPagerView.hideKeyBoard();
            }

            // If any page is blank, sending needs the dialog's confirm button. Otherwise it goes
            // on at once.
            if (checkUnFinish()) {
                showUnFinishDialog();
            } else {
                doCropAndCreateTask();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyBoard();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard() {
        // Unlike the other page loops, this also bounds the index by the list size, since it runs
        // from onPause as well.
        if (mBlankViewpager != null && mViewList != null) {
            int childCount = mBlankViewpager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (mViewList.size() > i) {
                    BlankInViewPagerView blankInViewPagerView = mViewList.get(i);
                    blankInViewPagerView.hideKeyBoard();
                }
            }
        }
    }

    /**
     * 检查是否有空白的白板
     */
    private boolean checkUnFinish() {
        // Returns true at the first page that reports itself unfinished.
        int childCount = mBlankViewpager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            BlankInViewPagerView blankInViewPagerView = mViewList.get(i);
            if (blankInViewPagerView.checkUnFinish()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除白板前的弹框
     */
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
                        // Only the confirm button deletes. Cancel just closes the dialog.
                        deletePage();
                    }
                })
                .show();
    }

    /**
     * 删除白板页
     */
    private void deletePage() {
        // Deleting the only page also deletes the saved draft for this classroom and closes the
        // screen.
        if (mAdapter.getCount() == 1) {
            mViewList.remove(0);
            XHFileUtil.deleteFile(FilePathUtil.getBlankTempFilePath(ClassRoomConfig.getInstance().getClassRoomId()));
            finish();
            return;
        }
        int currentItem = mBlankViewpager.getCurrentItem();
        BlankInViewPagerView blankInViewPagerView = mViewList.get(currentItem);
        // The removed page's listener is cleared so it no longer calls back into this activity.
        blankInViewPagerView.setOnItemClickListener(null);
        mViewList.remove(currentItem);
        // The indicator resets to the first page because the pager is sent to page 0 below.
        mIndicator.setIndex(1, mViewList.size());
        // getItemPosition returns POSITION_NONE, so this makes the pager drop and re-create every
        // page from the trimmed list.
        mAdapter.notifyDataSetChanged();
        mBlankViewpager.setCurrentItem(0);
        mBlankViewpager.setOffscreenPageLimit(mViewList.size());
        // With pages A, B, C and A deleted at 0, the pager is already on 0, so no selection event
        // fires. The direct call binds the tools view to B and updates the indicator.
        if (currentItem == 0) onPageSelected(0);
    }

    /**
     * 发送白板前检查有空白白板的提示
     */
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
                        doCropAndCreateTask();
                    }
                })
                .show();
    }

    /**
     * 响应发送后的处理
     */
    private void doCropAndCreateTask() {
        // A send already in progress is ignored.
        if (isCreateTask) {
            return;
        }
        isCreateTask = true;

        // The presenter's list of uploaded paths. The size checks below compare it with the page
        // count.
        List<String> fileServiceImagePathList = presenter.getFileServiceImagePathList();

        // Picks the furthest finished stage, so a retry after failure resumes there. Pages edited
        // since the last render are always rendered again. If every page is already uploaded, it
        // goes straight to task creation. If every page is cropped but not uploaded, it only
        // uploads. Otherwise it re-renders all pages. Each stage counts pages by the pager's child
        // count, not by the list size.
        if (!getPagesContent().equals(mCroppedContent)) {  // 内容已改，重新转图片
            // On the first send mCroppedContent is still null, so equals is false and the pages
            // are always rendered.
            doConvert2webp();

        } else if (fileServiceImagePathList.size() == mBlankViewpager.getChildCount()) {  // 创建白板任务
            // For example, with 3 pages, unchanged content and 3 uploaded paths, only the task is
            // created.
            presenter.doCreateTask(fileServiceImagePathList);

        } else if (cropImagePathList.size() == mBlankViewpager.getChildCount()) {  // 上传图片
            presenter.doUploadFileService(cropImagePathList);

        } else {  // 转图片格式
            doConvert2webp();
        }
    }

    /**
     * 创建任务失败后的处理
     */
    @Override
    public void createTaskFailed() {
        // Allows the next send. doCropAndCreateTask then resumes from the furthest finished stage.
        isCreateTask = false;
    }

    /**
     * 转换图片格式---从view转换为bitmap
     */
    private void doConvert2webp() {
        // Both lists are rebuilt from scratch for this render, and the uploaded paths of earlier
        // content are dropped. This keeps old paths or beans from a failed earlier attempt out of
        // the upload, the task and the draft.
        mTempBlankImageReqBeanList.clear();
        cropImagePathList.clear();
        presenter.getFileServiceImagePathList().clear();
        // Pages are counted by pager children, which the offscreen limit keeps equal to the page
        // count.
        int pageCount = mBlankViewpager.getChildCount();
        SparseArray<List<View>> viewListSparseArray = new SparseArray<>();
        for (int i = 0; i < pageCount; i++) {
            BlankInViewPagerView blankInViewPagerView = mViewList.get(i);
            // Each page is laid out before its background image and writable handwriting views are
            // listed under that page's index for capture.
            blankInViewPagerView.setLayout();
            viewListSparseArray.put(i, Arrays.asList(blankInViewPagerView.getBgImage(), blankInViewPagerView.getWritableHandwriting()));
        }
        // The content is recorded before capture, so a retry with the same content skips
        // rendering.
        mCroppedContent = getPagesContent();
        saveContent();
        showProgress();
        // SparseArray.keyAt walks the keys in ascending order, so the paths land in page order.
        // For example, keys 0, 1, 2 give page 1, 2, 3 images in that order.
        ScreenshotViewUtil.getInstance().saveViewBitmap(viewListSparseArray, pathSparseArray -> {
            int size = pathSparseArray.size();
            for (int i = 0; i < size; i++) {
                int key = pathSparseArray.keyAt(i);
                cropImagePathList.add(pathSparseArray.get(key));
            }
            HLog.d(TAG, "白板生成图片路径: " + cropImagePathList);
            // Upload is started from the capture callback, after every page has its path.
            presenter.doUploadFileService(cropImagePathList);
        });
    }

    /**
     * 各页当前的内容（手写和文字）
     */
    private String getPagesContent() {
        // Builds a fingerprint of all pages. Two pages give a 4-item JSON array: strokes0, text0,
        // strokes1, text1. Any edit to strokes or text changes the string.
        List<String> content = new ArrayList<>();
        int childCount = mBlankViewpager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            BlankInViewPagerView blankInViewPagerView = mViewList.get(i);
            content.add(blankInViewPagerView.getTeacherStrokes());
            content.add(blankInViewPagerView.getInputString());
        }
        return mGson.toJson(content);
    }

    private void saveContent() {
        // Writes the current pages as the draft that presenter.getLocalData can load again.
        new AbstractRxAsyncTask<String>(){

            @Override
            protected String call() {

                int childCount = mBlankViewpager.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    BlankInViewPagerView blankInViewPagerView = mViewList.get(i);
                    // One bean per page. The index i keeps the page order.
                    BlankImageReqBean blankImageReqBean = new BlankImageReqBean("", i, blankInViewPagerView.getTeacherStrokes(), 0, blankInViewPagerView.getInputString());
                    mTempBlankImageReqBeanList.add(blankImageReqBean);
                }

                // The draft goes to the per-classroom temp path, the same file deletePage removes
                // when the last page is deleted.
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
        // Clears the send guard, releases the capture helper, deletes the rendered image files and
        // detaches every page.
        isCreateTask = false;
        ScreenshotViewUtil.getInstance().clear();
        for (String path : cropImagePathList) {
            XHFileUtil.deleteFile(path);
        }
        for (BlankInViewPagerView view : mViewList) {
            view.detach();
        }
        hideSoftKeyboard();
    }

    @Override
    public void finishView() {
        // Clears the send guard and hides each page's keyboard before the activity finishes.
        isCreateTask = false;
        int childCount = mBlankViewpager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            BlankInViewPagerView blankInViewPagerView = mViewList.get(i);
            blankInViewPagerView.hideKeyBoard();
        }
        finish();
    }

    /**
     * Serves the pages straight from mViewList. Each page's root view is both the added child and
     * the item key.
     */
    public class BlankPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return (mViewList == null ? 0 : mViewList.size());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BlankInViewPagerView blankInViewPagerView = mViewList.get(position);
            container.addView(blankInViewPagerView.mRootView);
            return blankInViewPagerView.mRootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // With no pages, no view matches.
            return mViewList.size() == 0 ? false : (view == object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every item counts as changed, so notifyDataSetChanged rebuilds all pages after an
            // add or a delete.
            return PagerAdapter.POSITION_NONE;
        }
    }

}
