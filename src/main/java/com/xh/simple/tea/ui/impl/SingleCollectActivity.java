/*
 * Shows one collected student answer, read from a CollectAnswerBean intent extra. For answer type
 * 2, a keyboard stub is inflated and each entry's text is parsed into a SimpleAnswerInfoBean row.
 * Any other type inflates an image ViewPager with an indicator, plays recordings through
 * ImageSmallClassPlayManager and opens a long-press menu through ImageLongClickAssist. The close
 * button goes through onBackPressed. The cancel button removes the collection via
 * CollectReqManager, broadcasts the favo id and finishes. The sync button runs a free-space check
 * and then asks SimpleBridgeManager to start the sync screen with the answer's ids.
 */
package com.xh.simple.tea.ui.impl;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.dialog.SdCardFreeSpaceDialog;
import com.xh.common.manager.SDCardFreeSpaceManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.CommentView;
import com.xh.common.widget.ImageLongClickAssist;
import com.xh.common.widget.IndicatorView;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.simple.comm.weiget.SimpleKeyboardItemGroup;
import com.xh.simple.tea.adapter.CollectViewPagerAdapter;
import com.xh.simple.tea.manager.CollectReqManager;
import com.xh.simple.tea.manager.SimpleBridgeManager;
import com.xh.simple.tea.presenter.impl.SingleCollectPresenter;
import com.xh.simple.tea.ui.ISingleCollectView;
import com.xh.simple_module.R;
import com.xh.stu.bean.request.CancelCollectStuAnswerReqBean;
import com.xh.stu.bean.request.CollectStuAnswer;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.manager.ImageSmallClassPlayManager;
import com.xh.tea.manager.SingleCorrectPagerClickListener;

import java.util.ArrayList;
import java.util.List;

public class SingleCollectActivity extends BaseActivity<ISingleCollectView, SingleCollectPresenter>
        implements ISingleCollectView, View.OnClickListener, ViewPager.OnPageChangeListener, SingleCorrectPagerClickListener.RecordItemClickListener,
        SingleCorrectPagerClickListener.ImageItemClickListener {


    private ConstraintLayout mClSingleCollectStudent;
    private ImageView mBtnClose;
    private TextView mTvStuName;
    private TextView mTvStuClassName;
    private ImageView mBtnCancelCollect;
    private CommentView mCsbSynButton;

    //手写
    private ViewPager mVpSingleCollect;
    private IndicatorView mIndicator;

    //问答
    private LinearLayout mLlSingleCollectKeyboard;

    /**
     * 收藏信息
     */
    private CollectAnswerBean mCollectAnswerBean;

    /**
     * 图片页面数据集合
     */
    private List<CollectStuAnswer> mPageBeanImages = new ArrayList<>();

    private CollectViewPagerAdapter mPagerAdapter;


    /**
     * 假如是不放学生名字和头像到桌面的，就把同步随堂评语按钮隐藏
     */
    private boolean mIsPrepareDesktop;

    /**
     * The player is created only for non-keyboard answers, so it stays null for type 2.
     */
    private ImageSmallClassPlayManager mPlayManager;


    /**
     * 答疑类型
     */
    private int mAnswerType;

    /**
     * 学生姓名
     */
    private String mUserName;
    /**
     * 学生班级姓名
     */
    private String mStuClassName;
    /**
     * 收藏id
     */
    private String mFavoId;

    /**
     * This request bean is created on the first cancel tap and reused afterwards, with the favo id
     * refreshed on each tap.
     */
    private CancelCollectStuAnswerReqBean cancelCollectStuAnswerReqBean;


    private ImageLongClickAssist mImageLongClickAssist;


    @Override
    public int getLayoutResId() {
        // One of two layouts is chosen by ScreenConfig.isShowWxQrCode(), so both layouts must
        // carry the view ids used in findViews.
        return ScreenConfig.isShowWxQrCode() ? R.layout.layout_activity_single_collect_screen : R.layout.layout_activity_single_collect;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without this extra, every answer field keeps its default. mAnswerType is then 0, so
            // the image branch is taken with an empty list.
            mCollectAnswerBean = intent.getParcelableExtra("collectionPageBean");
        }

        mImageLongClickAssist = new ImageLongClickAssist(this);
        if (mCollectAnswerBean != null) {
            mAnswerType = mCollectAnswerBean.getAnswerType();
            mPageBeanImages = mCollectAnswerBean.getImages();
            mUserName = mCollectAnswerBean.getUserName();
            mStuClassName = mCollectAnswerBean.getClassName();
            mFavoId = mCollectAnswerBean.getFavoId();
        }

        // The flag is true when the classroom pager's default position is 0.
        mIsPrepareDesktop = ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0;

        findViews();

        setImageViewDrawable();

        setListener();

        // The sync button is visible only when the flag above is false and UpClassStateHelper
        // reports a class in progress.
        mCsbSynButton.setVisibility(mIsPrepareDesktop || !UpClassStateHelper.checkUpClass() ? View.GONE : View.VISIBLE);
    }

    private void findViews() {
        mClSingleCollectStudent = findViewById(R.id.cl_single_collect_student);
        mBtnClose = findViewById(R.id.btn_single_collect_close);
        mTvStuName = findViewById(R.id.tv_single_collect_student_name);
        mTvStuClassName = findViewById(R.id.tv_single_collect_student_class);
        mBtnCancelCollect = findViewById(R.id.btn_single_collect_cancel);
        mCsbSynButton = findViewById(R.id.btn_single_collect_synchronous);

        ViewStub vsSingleCollectImages = findViewById(R.id.vs_single_collect_images);
        ViewStub vsSingleCollectKeyboard = findViewById(R.id.vs_single_collect_keyboard);

        mTvStuName.setText(mUserName);
        mTvStuClassName.setText(mStuClassName);

        // Only one ViewStub is inflated, so views from the other stub are never looked up.
        if (mAnswerType == 2) {
            vsSingleCollectKeyboard.inflate();
            mLlSingleCollectKeyboard = findViewById(R.id.ll_single_collect_keyboard);
            initKeyBoardContent();
        } else {
            vsSingleCollectImages.inflate();
            mVpSingleCollect = findViewById(R.id.vp_single_collect_content);
            mIndicator = findViewById(R.id.indicator_single_collect_content);
            initHandWritingContent();
            // This activity registers as the item and image click receiver on
            // SingleCorrectPagerClickListener; onBackPressed later clears the item listener.
            SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(this);
            SingleCorrectPagerClickListener.newInstance().setImageItemClickListener(this);

            mPlayManager = new ImageSmallClassPlayManager();
        }
    }

    private void setImageViewDrawable() {
        mBtnCancelCollect.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_cancel_collection));
    }

    private void setListener() {
        mBtnClose.setOnClickListener(this);
        mBtnCancelCollect.setOnClickListener(this);
        mCsbSynButton.setOnClickListener(this);
        // Tapping the student header calls finish() directly instead of going through
        // onBackPressed.
        mClSingleCollectStudent.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initKeyBoardContent() {
        for (CollectStuAnswer image : mPageBeanImages) {
            // Entries whose text does not parse (null) are skipped, so they get no row.
            SimpleAnswerInfoBean infoBean = GsonUtil.fromJson(SimpleAnswerInfoBean.class, image.getText());
            if (infoBean != null) {
                SimpleKeyboardItemGroup simpleKeyboardItemGroup = new SimpleKeyboardItemGroup(this, null);
                simpleKeyboardItemGroup.setContent(false, image.getIndex(), infoBean.getAnswers());
                mLlSingleCollectKeyboard.addView(simpleKeyboardItemGroup, getItemLayoutParams());
            }
        }
    }

    private LinearLayout.LayoutParams getItemLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Each row is full width, centred horizontally, with a bottom margin taken from the dp_6
        // dimension resource.
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_6);
        return layoutParams;
    }

    private void initHandWritingContent() {
        // The adapter receives onBackPressed as a callback, so actions inside a page can close the
        // screen through the same cleanup path.
        mPagerAdapter = new CollectViewPagerAdapter(mPageBeanImages, this, this::onBackPressed);
        mPagerAdapter.setViewPager(mVpSingleCollect);
        // Tapping an indicator dot jumps the pager to that page. The lambda returns null as its
        // required result.
        mIndicator.setTotalCount(mPageBeanImages.size()).setOnIndicatorClick(position -> {
            mVpSingleCollect.setCurrentItem(position);
            return null;
        });
        mVpSingleCollect.setAdapter(mPagerAdapter);
        mVpSingleCollect.addOnPageChangeListener(this);
    }

    @Override
    protected void netWorkChange(boolean isNetworkAvailable, int networkType) {

    }

    @Override
    public void onBackPressed() {
        // The pager is reset to the first page before leaving.
        if (mVpSingleCollect != null) {
            mVpSingleCollect.setCurrentItem(0);
        }

        // In image mode the item click listener is unregistered and playback is cleared. The image
        // long-click listener is left registered.
        if (mAnswerType != 2) {
            SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(null);
            if (mPlayManager != null) {
                mPlayManager.clear();
            }
        }

        super.onBackPressed();
    }

    @Override
    public SingleCollectPresenter initPresenter() {
        return new SingleCollectPresenter();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // This is registered only in image mode, so the indicator exists whenever it runs.
        mIndicator.setSelectedIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClick(int position, ImageRecordReqBean.ImageSmallClassInfo imageSmallClassInfo) {
        // Clicks come from pager items, which exist only in image mode, where mPlayManager has
        // been created.
        mPlayManager.playRecord(position, imageSmallClassInfo, null);
    }

    @Override
    public void onItemLongClick(int position, ImageRecordReqBean.ImageSmallClassInfo imageSmallClassInfo) {

    }

    @Override
    public void onImageLongClick(float x, float y, int lockState, int position, String imageUrl, boolean isCommented, ImageLongClickAssist.IClearCacheAndReloadImageObserver iClearCacheAndReloadImageObserver) {
        if (mImageLongClickAssist != null) {
            mImageLongClickAssist.showFloatMenu((int) x, (int) y, lockState, position, imageUrl, isCommented, iClearCacheAndReloadImageObserver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mImageLongClickAssist != null) {
            mImageLongClickAssist.clear();
        }

        if (mPlayManager != null) {
            mPlayManager.clear();
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped but still reported to tracking.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_single_collect_close) {
            onBackPressed();
        } else if (id == R.id.btn_single_collect_cancel) {


            // When offline, no cancel request is sent.
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // The favo id comes from the bean, not mFavoId; both hold the same value when the bean
            // was present at start.
            if (cancelCollectStuAnswerReqBean == null) {
                cancelCollectStuAnswerReqBean = new CancelCollectStuAnswerReqBean(mCollectAnswerBean.getFavoId(), "");
            } else {
                cancelCollectStuAnswerReqBean.setFavoId(mCollectAnswerBean.getFavoId());
            }
            CollectReqManager.getInstance().cancelCollect(cancelCollectStuAnswerReqBean, new CollectReqManager.CancelCollectResultObserver() {
                @Override
                public void successCallBack() {
                    //发送取消收藏,从列表中删除一行
                    ContextMessage.sendMsg("action_tea_cancel_collect", mCollectAnswerBean.getFavoId());
                    finish();
                }

                @Override
                public void failedCallBack(int code, String message) {
                    ToastUtils.showShort("取消收藏失败！" + "code=" + code + " msg=" + message);
                }
            });

        } else if (id == R.id.btn_single_collect_synchronous) {
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // With argument 1, the check returns true when there is enough space to continue now.
            // Otherwise the dialog's second button sets the record type to 0 and starts the sync
            // itself.
            boolean canContinue = SDCardFreeSpaceManager.getInstance().upClassOrCommentBeforeCheck(1, new SdCardFreeSpaceDialog.OnFreeSpaceListener() {
                @Override
                public void onFirstClick(int clearLogType) {
                }

                @Override
                public void onSecondClick(int synType) {
                    ScreenRecordManager.getInstance().setRecordType(0);
                    startSyn();
                }
            });

            // The sync starts here only when the check passed immediately, so startSyn runs at
            // most once per tap path.
            if (canContinue) {
                startSyn();
            }

        }

        // Every branch that does not return early is tracked here.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    private void startSyn() {
        // Answer types map to sync types: 1 gives 8, 2 gives 10, 3 gives 9, and anything else
        // gives 0. For example, a keyboard answer (type 2) is sent with synchronousType 10.
        int type = 0;
        switch (mAnswerType) {
            case 1:
                type = 8;//点评
                break;
            case 2:
                type = 10;
                break;
            case 3:
                type = 9;//文字
                break;
            default:
                //do nothing
                break;
        }
        // The intent has no target component; the bridge observer decides which sync activity to
        // start with these extras.
        Intent intent = new Intent();
        intent.putExtra("synchronousType", type);
        intent.putExtra("desktopId", mCollectAnswerBean.getDesktopId());
        intent.putExtra("taskId", mCollectAnswerBean.getTaskId());
        intent.putExtra("is_from_collect", true);
        intent.putExtra("simple_favoid", mFavoId);
        intent.putExtra("student_name", mUserName);
        intent.putExtra("is_comment", true);
        SimpleBridgeManager.getInstance().getSimpleBridgeObserver().startSyncActivity(intent);
    }
}
