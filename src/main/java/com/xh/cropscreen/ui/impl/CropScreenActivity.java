/*
 * Shows a captured screenshot, lets the user switch into crop editing and crop it, and then
 * submits it as a task. launcherCropScreenActivity puts the image path, source type and desk flag
 * into the Intent, and initView reads them back, binds the views, turns cropping off and asks the
 * presenter to load the image. Clicks that pass a quick-click guard are routed to presenter calls:
 * edit, crop or create task. The getters expose the same widgets through ICropScreenView. The
 * activity closes itself when the task-created message arrives.
 */
package com.xh.cropscreen.ui.impl;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.widget.crop.IMGCropImageView;
import com.xh.cropscreen.presenter.impl.CropScreenPresenter;
import com.xh.cropscreen.ui.ICropScreenView;
import com.xh.xhcore.common.http.strategy.LogUtils;

/**
 * 截屏页面
 */
public class CropScreenActivity extends BaseActivity<ICropScreenView, CropScreenPresenter> implements ICropScreenView, View.OnClickListener {
    /**
     * Handed to the presenter together with launcherFromType when the save button creates the
     * task.
     */
    private RelativeLayout rlContainer;
    private IMGCropImageView civImageView;
    private TextView tvMakeSure;
    private TextView tvCrop;
    private TextView tvDone;
    private ImageView ivShotImg;
    private ImageView ivClose;
    /**
     * Filled from the Intent in initView and returned unchanged by isFromPrepareDeskTop().
     */
    private boolean isFromPrepareDeskTop = false;


    // 截屏图片地址
    private String imgUrl = "";
    // 截屏类型
    private int launcherFromType = 0;

    @Override
    public int getLayoutResId() {
        // initView looks up the same view ids whichever of the two layouts is chosen here.
        return ScreenConfig.isBigScreen() ? R.layout.cropscreen_activity_big_screen
                : R.layout.cropscreen_activity;
    }

    @Override
    public void initView() {
        ivShotImg = generateFindViewById(R.id.ivShotImg);
        tvDone = generateFindViewById(R.id.tvDone);
        tvDone.setOnClickListener(this);

        ivClose = generateFindViewById(R.id.ivClose);
        ivClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.ic_tool_back));
        ivClose.setOnClickListener(this);

        // 获取截屏图片地址
        imgUrl = getIntent().getStringExtra("imgUrl");

        // Falls back to 8 when the extra is absent, and the value is later passed as-is to
        // cropScreenCreatTask.
        launcherFromType = getIntent().getIntExtra("fromType", 8);
        isFromPrepareDeskTop = getIntent().getBooleanExtra("isFromPrepareDeskTop", false);
        LogUtils.e("cb", "launcherType：" + launcherFromType);
        rlContainer = generateFindViewById(R.id.rlContainer);
        civImageView = generateFindViewById(R.id.civImageView);
        tvMakeSure = generateFindViewById(R.id.tvMakeSure);
        tvCrop = generateFindViewById(R.id.tvCrop);

        tvMakeSure.setOnClickListener(this);
        tvCrop.setOnClickListener(this);
        //初始化 裁剪器 设置为 不可裁剪
        civImageView.setCropEnabled(false);
        // Runs after every view is bound and cropping is disabled, so the widgets exist by the
        // time loading starts.
        presenter.loadImgByUrl(imgUrl);

    }

    @Override
    protected void netWorkChange(boolean isNet, int type) {

    }

    @Override
    public CropScreenPresenter initPresenter() {
        return new CropScreenPresenter(this);
    }


    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap judged too quick skips all actions, but the tracking call at the end still runs.
        if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            if (id == R.id.tvCrop) {
                // 编辑
                presenter.editCrop();

            } else if (id == R.id.tvMakeSure) {
                // 保存
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    // With no network the save is abandoned, so the click is tracked here because
                    // the early return skips the final tracking call.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                presenter.cropScreenCreatTask(rlContainer, launcherFromType);

            } else if (id == R.id.tvDone) {
                // The done button applies the crop, while tvCrop only enters editing.
                presenter.doCrop();
            } else if (id == R.id.ivClose) {
                finish();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void onMsgEvent(String key, Object object) {
        super.onMsgEvent(key, object);
        // Only this key closes the page, and every other key is left to the base class handling
        // above.
        if ("action_task_create_success".equals(key)) {
            // 创建任务成功
            finish();
        }
    }

    @Override
    public IMGCropImageView getCropImageView() {
        // These accessors return null if called before initView has run.
        return civImageView;
    }

    @Override
    public TextView getTvCrop() {
        return tvCrop;
    }

    @Override
    public TextView getTvMakeSure() {
        return tvMakeSure;
    }

    @Override
    public TextView getTvDone() {
        return tvDone;
    }

    @Override
    public ImageView getIvShotImg() {
        return ivShotImg;
    }

    @Override
    public boolean isFromPrepareDeskTop() {
        return isFromPrepareDeskTop;
    }

    /**
     * @param imgUrl   截屏地址
     * @param fromType 截屏类型
     * @param isFromPrepareDeskTop 是否来自备课桌面
     */
    public static void launcherCropScreenActivity(String imgUrl, int fromType, boolean isFromPrepareDeskTop) {
        // The top activity is both the Intent context and the starter, and the three extra keys
        // must match those read in initView.
        Intent intent = new Intent(ContextMessage.getTopActivity(), CropScreenActivity.class);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("fromType", fromType);
        intent.putExtra("isFromPrepareDeskTop", isFromPrepareDeskTop);
        ContextMessage.getTopActivity().startActivity(intent);
    }

}
