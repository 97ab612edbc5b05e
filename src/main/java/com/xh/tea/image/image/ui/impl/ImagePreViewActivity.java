/*
 * Full-screen preview activity that shows a loading overlay while its presenter loads the image.
 * On success it hides the overlay and shows the bitmap; on failure it makes the loading widget a
 * tap-to-retry button. The screen closes on the back button, on a tap on the image, or when either
 * close event arrives through onMsgEvent.
 */
package com.xh.tea.image.image.ui.impl;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.tea.image.image.presenter.impl.ImagePreviewPresenter;
import com.xh.tea.image.image.ui.IImagePreviewView;

import frame.view.LoadImageView;

public class ImagePreViewActivity extends BaseActivity<IImagePreviewView, ImagePreviewPresenter>
        implements IImagePreviewView {

    /**
     * 控件
     */

    private View ivBack;
    private ImageView ivPreView;
    private LoadImageView loadImageView;
    private View rlLoadingView;

    private static final String TAG = "ImagePreViewActivity";
    public static final String ACTION_TEA_CLOSE_PREVIEW = "action_tea_close_preview";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_image_preview;
    }

    @Override
    public void initView() {
        ivBack = generateFindViewById(R.id.iv_back);
        ivPreView = generateFindViewById(R.id.iv_simple_topic_image_background);
        loadImageView = generateFindViewById(R.id.liv_loading);
        rlLoadingView = generateFindViewById(R.id.rl_loading_view);
        initListener();
        rlLoadingView.setVisibility(View.VISIBLE);
        loadImageView.setLoadType(LoadImageView.LoadType.LOADING);
        // The intent must be handed over before loadImage so the presenter knows the path.
        presenter.handleIntent(getIntent());
        presenter.loadImage();
    }

    private void initListener() {
        ivBack.setOnClickListener(view -> finish());
        ivPreView.setOnClickListener(view -> finish());
    }

    @Override
    public ImagePreviewPresenter initPresenter() {
        return new ImagePreviewPresenter();
    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean state, int varietyNetType) {

    }

    @Override
    public ImageView getPreView() {
        return ivPreView;
    }

    @Override
    public void loadFail() {
        if (loadImageView != null) {
            loadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
            // Each failure installs a retry listener that shows the overlay again and repeats the
            // load with the same path.
            loadImageView.setOnClickListener(view -> {
                loadImageView.setLoadType(LoadImageView.LoadType.LOADING);
                rlLoadingView.setVisibility(View.VISIBLE);
                presenter.loadImage();
            });
        }
    }


    @Override
    public void loadSuccess(Bitmap bitmap) {
        // Removes the retry listener left by an earlier failure so a stray tap can't reload the
        // image.
        loadImageView.setOnClickListener(null);
        loadImageView.setClickable(false);
        loadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
        loadImageView.setVisibility(View.GONE);
        rlLoadingView.setVisibility(View.GONE);
        ivPreView.setImageBitmap(bitmap);
    }

    @Override
    public void onMsgEvent(String msgId, final Object body) {
        super.onMsgEvent(msgId, body);
        // Closes on either the student camera-close event or the teacher close-preview action,
        // whichever arrives first.
        if (TextUtils.equals(msgId, "action_stu_close_camera") || TextUtils.equals(ACTION_TEA_CLOSE_PREVIEW, msgId)) {
            HLog.d(TAG, "接收到签到关闭消息，预览页面关闭");
            finish();
        }

    }
}
