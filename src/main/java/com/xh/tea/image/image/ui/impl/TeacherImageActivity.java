/*
 * Hosts a teacher's image-marking screen. It reads the task id, task type and answer-list flag
 * from the launching intent and passes them in a bundle to a TeacherImageFragment added to the
 * frame layout. It then registers that fragment with the handwriting toolbar as scratch-paper and
 * clear-strokes observer. The refresh and sync buttons both call the fragment's updateDate, and
 * sync also hands the task to SynchronousManager. Going back asks the fragment whether strokes
 * changed and, if so, offers to keep them before finishing.
 */
package com.xh.tea.image.image.ui.impl;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.synchronous.manager.SynchronousManager;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.comm.weiget.HandWritingToolsView;
import com.xh.common.base.BaseActivity;
import com.xh.common.manager.PopupWindowManager;
import com.xh.common.util.AnimHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.widget.MessageDialogFragment;
import com.xh.tea.image.image.presenter.impl.TeacherImagePresenter;
import com.xh.tea.image.image.ui.ITeacherImageView;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * Registered with ARouter under this path, so callers navigate by the path string rather than the
 * class name.
 */
@Route(path = "/business/ImageCheckActivity")
public class TeacherImageActivity extends BaseActivity<ITeacherImageView, TeacherImagePresenter> implements ITeacherImageView, View.OnClickListener {
    private TeacherImageFragment mTeacherImageFragment;
    private String mTaskId;
    private int mTaskType;
    private TextView mRefreshTv;
    private ImageView mBackIv;
    private HandWritingToolsView mHandWritingToolsView;
    private MessageDialogFragment mUpdateInfoDialog;
    private PopupWindowManager mPopupWindowManager;
    private CommonShapeButton mCsbImageSyn;

    /**
     * True when the classroom config's default viewpager position is 0; in that case the sync
     * button is hidden.
     */
    private boolean mIsPrepareDesktop;
    private RelativeLayout imageTitle;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_teacher_image;
    }

    @Override
    public void initView() {
        // Views must be bound first, because the sync button's visibility is set a few lines
        // below.
        findView();
        Intent intent = getIntent();
        mTaskId = intent.getStringExtra("taskId");
        mTaskType = intent.getIntExtra("taskType", 0);
        boolean isFromAnswerList = intent.getBooleanExtra("is_from_answer_list", false);
        mIsPrepareDesktop = ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0;
        mCsbImageSyn.setVisibility(mIsPrepareDesktop ? View.GONE : View.VISIBLE);
        // The fragment is created here, before the observer registrations below; registering
        // earlier would pass a null fragment.
        addFragment(isFromAnswerList);

        // Task type 3 gets tool type -1 and every other type gets 1; the second argument is passed
        // as false.
        mHandWritingToolsView.setToolType(mTaskType == 3 ? -1 : 1, false);
        mHandWritingToolsView.setConvertViewBackground(R.drawable.shape_round_white);
        mHandWritingToolsView.registerAddScratchPaperObserver(mTeacherImageFragment);
        mHandWritingToolsView.registerClearStrokesObserver(mTeacherImageFragment);
    }

    private void findView() {
        mBackIv = generateFindViewById(R.id.image_check_back_iv);
        mBackIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon, 0.2f));
        mHandWritingToolsView = generateFindViewById(R.id.image_check_hand_tool_view);
        mRefreshTv = generateFindViewById(R.id.image_check_sure_tv);
        mCsbImageSyn = generateFindViewById(R.id.csb_teacher_image_syn);
        mRefreshTv.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.common_shape_button_selector));

        imageTitle = generateFindViewById(R.id.image_title_rl);
        mHandWritingToolsView.resetUI();

        mBackIv.setOnClickListener(this);
        mRefreshTv.setOnClickListener(this);
        mCsbImageSyn.setOnClickListener(this);
    }

    /**
     * Coming back from a stopped state reloads the image material through the fragment, so changes
     * made elsewhere show up.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // 重新获取数据
        mTeacherImageFragment.getImageMaterialData();
    }


    /**
     * Adds a new fragment rather than replacing, so each call stacks another instance in the frame
     * layout; the synchronising flag is always false from this screen.
     */
    private void addFragment(boolean isFromAnswerList) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        mTeacherImageFragment = new TeacherImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("taskId", mTaskId);
        bundle.putInt("taskType", mTaskType);
        bundle.putBoolean("is_from_answer_list", isFromAnswerList);
        bundle.putBoolean("is_synchronouing", false);
        mTeacherImageFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.image_frame_layout, mTeacherImageFragment);
        fragmentTransaction.commit();
    }


    @Override
    public TeacherImagePresenter initPresenter() {
        return new TeacherImagePresenter();
    }

    @Override
    protected void netWorkChange(boolean isNetConnect, int netWorkType) {

    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped before any branch runs, so a double tap cannot trigger
        // two updates or two sync requests.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
            return;
        }
        if (view == mBackIv) {
            onBackPressed();
        } else if (mRefreshTv == view) {
            // With no network the tap is ignored silently; the sync branch below applies the same
            // check.
            if(getHasNoNetWorkStatus()){
                return;
            }
            mTeacherImageFragment.updateDate();
        } else if(mCsbImageSyn == view){
            if (getHasNoNetWorkStatus()) {
                return;
            }
            mTeacherImageFragment.updateDate();
            // Sync first refreshes through the fragment and then passes this activity, the task
            // type, the task id and an empty string to the sync manager.
            SynchronousManager.getInstance().objectiveItem2syn(TeacherImageActivity.this, mTaskType, 7, mTaskId, "");
        }

    }

    @Override
    public void onBackPressed() {
        // Only unsaved stroke changes trigger the keep-changes dialog; otherwise the screen closes
        // at once.
        if (mTeacherImageFragment.stokesChanged()) {
            showUpdateInfoDialog();
        }else{
            finish();
        }
    }

    private void showUpdateInfoDialog() {
        // The dialog is built once and reused on later back presses, so its listeners are set only
        // the first time.
        if (mUpdateInfoDialog == null) {
            mUpdateInfoDialog = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190);
            mUpdateInfoDialog.setIsSingleButton(false)
                    .setOnCancelEnable(false)
                    .setContentInfo("是否保留更改？", R.color.color_333333, R.dimen.dp_24)
                    .setOnDoubleBtnTextInfo(R.string.reserved, R.color.comm_btn_menu_text_color, R.dimen.dp_24,
                            R.string.not_reserved, R.color.color_666666, R.dimen.dp_24)
                    .setOnConfirmClickListener(() -> {
                        // Keeping the changes saves the strokes as temporary data before closing;
                        // the cancel button closes without saving.
                        mTeacherImageFragment.saveTempStokes();
                        mUpdateInfoDialog.dismissAllowingStateLoss();
                        finish();
                    })
                    .setOnCancelClickListener(() -> {
                        mUpdateInfoDialog.dismissAllowingStateLoss();
                        finish();
                    });

        }
        // Shows only while the activity is resumed and the dialog is not already added, which
        // avoids showing it twice or after state is saved.
        if (!mUpdateInfoDialog.isAdded() && isResume) {
            mUpdateInfoDialog.show(getSupportFragmentManager(), "UpdateInfoDialog");
        }
    }

    /**
     * Rebinds the toolbar to the given handwriting view after resetting its UI; the flag sets
     * whether the scratch-paper button is selected.
     */
    public void resetHandWritingToolsView(HandWritingView handWritingView, boolean isDismissScratchPaper) {
        if (mHandWritingToolsView != null) {
            mHandWritingToolsView.resetUI();
            mHandWritingToolsView.setScratchPaperSelected(isDismissScratchPaper);
            mHandWritingToolsView.setHandWritingView(handWritingView);
        }
    }

    @Override
    public void doUploadFileSuc(List<String> list) {

    }

    @Override
    public void doUploadFileFail(int apiCode, String message) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any geometry tool still open on the current handwriting view is cancelled when the
        // screen pauses; both null checks guard against a toolbar or view not yet set.
        if (mHandWritingToolsView != null){
            HandWritingView handWritingGroup = mHandWritingToolsView.getHandWritingView();
            if (handWritingGroup != null) {
                handWritingGroup.cancelGeometryView();
            }
        }

    }

    @Override
    public void setFileMd5() {

    }

    @Override
    public void showTaskDeleted() {

    }

    @Override
    public void setStorkeChanged(boolean isChanged) {

    }

    @Override
    public void setImageMaterialData(MaterialInfoEntity materialInfoEntity) {

    }

    @Override
    public void onMsgEvent(String event, Object data) {
        super.onMsgEvent(event, data);
        // The event name is checked first, so data is only compared when the event matches; a tap
        // on the image handwriting group toggles the title bar.
        if ("image_note_click".equals(event) && data.equals("ImageHandwritingGroup")) {
            // 笔记被点击，标题栏需要支持显示隐藏
            AnimHelper.showOrHideTitle(imageTitle, 0);
        }

    }
}
