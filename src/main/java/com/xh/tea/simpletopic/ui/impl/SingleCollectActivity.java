/*
 * Shows one collected student answer opened from a list. The CollectAnswerBean arrives in the
 * intent under "collectionPageBean" and supplies the answer type, images, student name, class name
 * and favorite id. Answer type 2 inflates a keyboard stub with one item group per decodable text
 * entry; any other type inflates an image ViewPager with an indicator and record playback. The
 * cancel button asks CollectReqManager to remove the collection and broadcasts the id on success.
 * The sync button maps the answer type to a sync type for SynchronousManager and is hidden when
 * the classroom's default viewpager position is 0.
 */
package com.xh.tea.simpletopic.ui.impl;

import android.content.Intent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.synchronous.manager.SynchronousManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.ImageLongClickAssist;
import com.xh.common.widget.IndicatorView;
import com.xh.stu.bean.request.CancelCollectStuAnswerReqBean;
import com.xh.stu.bean.request.CollectStuAnswer;
import com.xh.stu.weiget.SimpleKeyboardItemGroup;
import com.xh.tea.adapter.CollectViewPagerAdapter;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.manager.CollectReqManager;
import com.xh.tea.manager.ImageSmallClassPlayManager;
import com.xh.tea.manager.SingleCorrectPagerClickListener;
import com.xh.tea.simpletopic.presenter.impl.SingleCollectPresenter;
import com.xh.tea.simpletopic.ui.ISingleCollectView;

import java.util.ArrayList;
import java.util.List;

public class SingleCollectActivity extends BaseActivity<ISingleCollectView, SingleCollectPresenter> implements ISingleCollectView,
        View.OnClickListener, ViewPager.OnPageChangeListener, SingleCorrectPagerClickListener.RecordItemClickListener, SingleCorrectPagerClickListener.ImageItemClickListener {

    /**
     * Created on the first cancel click and reused on later clicks, with its favorite id refreshed
     * each time.
     */
    private CancelCollectStuAnswerReqBean cancelCollectStuAnswerReqBean;
    private String mStuClassName;
    private String mUserName;
    private ConstraintLayout mClSingleCollectStudent;
    private TextView mTvStuName;
    private TextView mTvStuClassName;
    private ImageView mBtnClose;
    private ImageView mBtnSyn;
    private LinearLayout mLlSingleCollectKeyboard;
    private ViewPager mVpSingleCollect;
    private CollectViewPagerAdapter mPagerAdapter;
    private IndicatorView mIndicator;
    /**
     * Replaced by the bean's image list in initView; the empty list remains only when no bean
     * arrived.
     */
    private List<CollectStuAnswer> mPageBeanImages = new ArrayList<>();

    private ImageSmallClassPlayManager mPlayManager;
    private ImageLongClickAssist mImageLongClickAssist;
    /**
     * True when the classroom's default viewpager position is 0, and used only to decide whether
     * the sync button shows.
     */
    private boolean mIsPrepareDesktop;
    private String mFavoId;
    private ImageView mBtnSingleCollectClose;
    /**
     * Chooses the layout in findViews, the cleanup in onBackPressed and the sync type in onClick.
     * It stays 0 when no bean arrived, which takes the image branch.
     */
    private int mAnswerType;
    private CollectAnswerBean mCollectAnswerBean;

    @Override
    public int getLayoutResId() {
        return R.layout.layout_activity_single_collect;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            mCollectAnswerBean = intent.getParcelableExtra("collectionPageBean");
        }
        mImageLongClickAssist = new ImageLongClickAssist(this);

        // Without a bean the fields keep their defaults: null names, type 0 and the empty image
        // list.
        if (mCollectAnswerBean != null) {
            mAnswerType = mCollectAnswerBean.getAnswerType();
            mPageBeanImages = mCollectAnswerBean.getImages();
            mUserName = mCollectAnswerBean.getUserName();
            mStuClassName = mCollectAnswerBean.getClassName();
            mFavoId = mCollectAnswerBean.getFavoId();
        }
        mIsPrepareDesktop = ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0;

        // The order matters: findViews reads the names and type copied above, and the drawable and
        // listener setup need the views that findViews found.
        findViews();
        setImageViewDrawable();
        setListener();
        // Set last because mBtnSyn is assigned only inside findViews.
        mBtnSyn.setVisibility(mIsPrepareDesktop ? View.GONE : View.VISIBLE);
    }

    private void findViews() {
        mClSingleCollectStudent = findViewById(R.id.cl_single_collect_student);
        mBtnSingleCollectClose = findViewById(R.id.btn_single_collection_close);

        mTvStuName = findViewById(R.id.tv_single_collect_student_name);
        mTvStuClassName = findViewById(R.id.tv_single_collect_student_class);

        mBtnClose = findViewById(R.id.btn_single_collection_cancel);
        mBtnSyn = findViewById(R.id.btn_single_collection_synchronous);

        // Only one of the two stubs is inflated, so the other branch's views stay null: the
        // keyboard container in image mode, and the pager and indicator in keyboard mode.
        ViewStub viewStubImages = findViewById(R.id.vs_single_collect_images);
        ViewStub viewStubKeyboard = findViewById(R.id.vs_single_collect_keyboard);

        mTvStuName.setText(mUserName);
        mTvStuClassName.setText(mStuClassName);

        // 答题类型 2 为键盘作答
        if (2 == mAnswerType) {
            viewStubKeyboard.inflate();
            mLlSingleCollectKeyboard = findViewById(R.id.ll_single_collect_keyboard);
            initKeyBoardContent();
        } else {
            viewStubImages.inflate();
            mVpSingleCollect = findViewById(R.id.vp_single_collection_content);
            mIndicator = findViewById(R.id.indicator_single_collection_content);
            initHandWritingContent();

            // Registers this activity as both the item-click and image-click listener on the
            // object that SingleCorrectPagerClickListener.newInstance() returns; onBackPressed
            // later clears the item listener.
            SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(this);
            SingleCorrectPagerClickListener.newInstance().setImageItemClickListener(this);
            mPlayManager = new ImageSmallClassPlayManager();
        }
    }

    private void setImageViewDrawable() {
        mBtnSingleCollectClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.common_back_icon));
        mBtnClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_cancel_collection));
        mBtnSyn.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.synchronous_white));
    }

    private void setListener() {
        mBtnSingleCollectClose.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        mBtnSyn.setOnClickListener(this);

        // finish() skips the reset in onBackPressed, though onDestroy still clears the long-click
        // helper and the play manager.
        mClSingleCollectStudent.setOnClickListener(v -> finish());
    }

    private void initKeyBoardContent() {
        // Each entry's text is parsed as JSON into a SimpleAnswerInfoBean, and entries for which
        // fromJson yields null are skipped. So with 3 entries and one unparsable, only 2 rows are
        // added.
        for (CollectStuAnswer defineAnswerInfoBean : mPageBeanImages) {
            SimpleAnswerInfoBean infoBean = GsonUtil.fromJson(SimpleAnswerInfoBean.class, defineAnswerInfoBean.getText());
            if (infoBean != null) {
                SimpleKeyboardItemGroup simpleKeyboardItemGroup = new SimpleKeyboardItemGroup(this);
                simpleKeyboardItemGroup.setContent(false, defineAnswerInfoBean.getIndex(), infoBean.getAnswers());
                mLlSingleCollectKeyboard.addView(simpleKeyboardItemGroup, getItemLayoutParams());
            }
        }
    }

    /**
     * A fresh params object is built for each row: full width, wrap height, centered, with a
     * bottom margin taken from the dp_6 dimension resource.
     */
    private LinearLayout.LayoutParams getItemLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_6);
        return params;
    }

    private void initHandWritingContent() {
        // The adapter is handed onBackPressed as a callback, so leaving from a page runs the same
        // reset as the back key.
        mPagerAdapter = new CollectViewPagerAdapter(mPageBeanImages, this, this::onBackPressed);
        // The indicator's total equals the page count, and onPageSelected moves its selected index
        // as pages change.
        mIndicator.setTotalCount(mPageBeanImages.size());
        mVpSingleCollect.setAdapter(mPagerAdapter);
        mVpSingleCollect.addOnPageChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        // The pager is reset to its first page before leaving; it is null in keyboard mode, hence
        // the check.
        if (mVpSingleCollect != null)
            mVpSingleCollect.setCurrentItem(0);
        // Image mode only: clears the item listener registered in findViews and stops playback.
        if (2 != mAnswerType) {
            SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(null);
            if (mPlayManager != null)
                mPlayManager.clear();
        }
        super.onBackPressed();
    }

    @Override
    public SingleCollectPresenter initPresenter() {
        return new SingleCollectPresenter();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        mIndicator.setSelectedIndex(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onItemClick(int src, ImageRecordReqBean.ImageSmallClassInfo imageSmallClassInfo) {
        // Clicks come only from pager pages, which exist only in image mode, where mPlayManager
        // was created.
        mPlayManager.playRecord(src, imageSmallClassInfo, null);
    }

    @Override
    public void onItemLongClick(int src, ImageRecordReqBean.ImageSmallClassInfo imageSmallClassInfo) {

    }

    @Override
    public void onImageLongClick(float x, float y, int pageIndex, int position, String pagerItemImagePath, boolean isImageExist) {
        if (mImageLongClickAssist != null) {
            mImageLongClickAssist.showFloatMenu((int) x, (int) y, pageIndex, position, pagerItemImagePath, isImageExist);
        }
    }

    @Override
    protected void onDestroy() {
        // Both checks are needed because the play manager is never created in keyboard mode.
        super.onDestroy();
        if (mImageLongClickAssist != null)
            mImageLongClickAssist.clear();
        if (mPlayManager != null)
            mPlayManager.clear();
    }

    @Override
    protected void netWorkChange(boolean connect, int type) {

    }

    @Override
    public void onClick(View v) {
        // A click that comes too soon after the last one is dropped before any button is handled.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
            return;
        int id = v.getId();
        if (id == R.id.btn_single_collection_close) {
            onBackPressed();
        } else if (id == R.id.btn_single_collection_cancel) {
            // Without a network the cancel request is not sent at all.
            if (getHasNoNetWorkStatus()) return;
            if (cancelCollectStuAnswerReqBean == null)
                cancelCollectStuAnswerReqBean = new CancelCollectStuAnswerReqBean(mCollectAnswerBean.getFavoId(), "");
            else {
                cancelCollectStuAnswerReqBean.setFavoId(mCollectAnswerBean.getFavoId());
            }
            CollectReqManager.getInstance().cancelCollect(cancelCollectStuAnswerReqBean, new CollectReqManager.CancelCollectResultObserver() {
                @Override
                public void successCallBack() {
                    // On success the favorite id is broadcast through ContextMessage under
                    // "action_tea_cancel_collect" and the screen closes. On failure the screen
                    // stays open and a toast shows the code and message.
                    ContextMessage.sendMsg("action_tea_cancel_collect", mCollectAnswerBean.getFavoId());
                    finish();
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    ToastUtils.showShort("取消收藏失败！code=" + code + " msg=" + msg);
                }
            });
        } else if (id == R.id.btn_single_collection_synchronous) {
            // Without a network no sync is started.
            if (getHasNoNetWorkStatus()) return;
            /**
             * 封装同步到桌面的方法
             */
            int type;
            // Maps the answer type to the sync type: 1 gives 8, 2 gives 10, 3 gives 9, and any
            // other value gives 0.
            switch (mAnswerType) {
                case 1:
                    type = 8;
                    break;
                case 2:
                    type = 10;
                    break;
                case 3:
                    type = 9;
                    break;
                default:
                    type = 0;
            }
            // The task id and desktop id come from the bean, while the favorite id and user name
            // come from the fields copied in initView.
            SynchronousManager.getInstance().startSynFromCollect(this, type, mCollectAnswerBean.getTaskId(), mCollectAnswerBean.getDesktopId(),
                    mFavoId, mUserName);
        }
    }
}
