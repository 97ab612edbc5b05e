/*
 * Full-screen overlay that captures an image of a view, lets the user rotate and crop it, and
 * returns the cropped file. Building the layout starts the capture at once: the bridge manager's
 * observer supplies the view, which is rendered to a bitmap, saved as WebP and loaded into the
 * crop view. show attaches the overlay to the current activity and sets the result observer.
 * Cancel or a successful crop detaches it through remove, while a failed crop leaves it open for a
 * retry.
 */
package com.xh.answersheet.common.widget.simple.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.student.manager.AnswerSheetBridgeManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.weiget.ImageCropView;
import com.xh.common.base.AppManager;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;

import frame.utils.ViewUtil;
import frame.view.alpha.AlphaImageView;
import frame.view.alpha.AlphaTextView;

public class ScreenshotCropLayout extends ConstraintLayout implements View.OnClickListener {

    private final static String TAG = "ScreenshotCropLayout";

    private ImageCropView mImageCropView;
    private AlphaImageView mBtnRotateImageView; // 图片旋转90度
    private AlphaTextView mBtnCancelCrop;      // 取消裁剪
    private AlphaTextView mBtnConfirmCrop;     // 确认裁剪

    private boolean isShow;
    /**
     * Null until show is called; each callback that uses it checks for null first.
     */
    private IScreenshotCropObserver mScreenshotCropObserver;


    public ScreenshotCropLayout(Context context) {
        super(context);
        initView(context);
    }

    public ScreenshotCropLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScreenshotCropLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // With this layout as root, the inflated views are attached here and the returned view is
        // this layout itself, so making it clickable lets the overlay consume taps instead of
        // letting them reach views behind it.
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_screen_shot_crop, this);
        mView.setClickable(true);

        mImageCropView = (ImageCropView) findViewById(R.id.image_crop_view);
        mBtnRotateImageView = (AlphaImageView) findViewById(R.id.btn_rotate_image_view);
        mBtnCancelCrop = (AlphaTextView) findViewById(R.id.btn_cancel_crop);
        mBtnConfirmCrop = (AlphaTextView) findViewById(R.id.btn_confirm_crop);

        mBtnRotateImageView.setOnClickListener(this);
        mBtnCancelCrop.setOnClickListener(this);
        mBtnConfirmCrop.setOnClickListener(this);

        mImageCropView.setInitialFrameScale(0.4f);

        // 设置裁剪框辅助线颜色
        mImageCropView.setGuideColor(Utils.getColor(R.color.color_E0E0E0));

        //通过桥接监听获取需要截图的 View，未绑定监听时提示
        AnswerSheetBridgeManager.IScreenShotClickObserver screenShotClickObserver = AnswerSheetBridgeManager.getInstance().getScreenShotClickObserver();
        // The capture runs during construction, so a screenshot observer must already be
        // registered when this layout is built; otherwise only a toast appears and the crop view
        // stays empty.
        if (screenShotClickObserver != null) {
            // This progress dialog is closed only in endConvert or convertError of the WebP
            // conversion.
            CommonDialogHelper.getInstance().showProgress();
            screenShotClickObserver.onScreenShotClick(new AnswerSheetBridgeManager.IScreenShotViewObserver() {
                @Override
                public void onScreenShotView(View view) {
                    //将截图 View 绘制成 Bitmap 并转为 webp 文件
                    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    view.draw(canvas);
                    String filePathWithTime = FilePathUtil.getFilePathWithTime(0, ".webp");
                    HLog.d(TAG, "onScreenShotView: 图片保存至本地 filePathWithTime=" + filePathWithTime);
                    // The WebP is written at quality 100, and the crop view is later loaded from
                    // filePathWithTime, the path chosen here.
                    ConvertWebpTools.getInstance().convertToWebp(bitmap, 100, filePathWithTime, new ConvertWebpTools.IConverListener() {
                        @Override
                        public void beginConvert() {
                        }

                        @Override
                        public void endConvert(String convertPath) {
                            CommonDialogHelper.getInstance().hideProgress();
                            //加载截图到裁剪控件
                            mImageCropView.initData(filePathWithTime);

                            //延迟启用确认裁剪按钮
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // This is the only place the code enables the confirm button;
                                    // after a conversion error it is never reached, and the
                                    // overlay stays up with nothing loaded.
                                    mBtnConfirmCrop.setEnabled(true);
                                }
                            }, 1000);
                        }

                        @Override
                        public void convertError(String msg) {
                            CommonDialogHelper.getInstance().hideProgress();
                        }
                    });
                }
            });
        } else {
            ToastUtils.showShort("没有绑定监听...");
        }
    }


    @Override
    public void onClick(View v) {
        // Taps that the helper treats as too quick are dropped, but they are still reported to the
        // analytics tracker, as normal clicks are below.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_rotate_image_view) {
            mImageCropView.rotateImage();
        } else if (id == R.id.btn_cancel_crop) {
            remove();
            //取消截图
            if (mScreenshotCropObserver != null) {
                mScreenshotCropObserver.onCancel();
            }
        } else if (id == R.id.btn_confirm_crop) {
            startCropImage();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * The progress dialog shows from onStartCrop until success or failure. On success the file
     * path goes to the observer and only then is the overlay detached; on failure it logs, shows a
     * retry toast and stays open.
     */
    private void startCropImage() {
        mImageCropView.startCropImage(new ImageCropView.OnCropImageListener() {
            @Override
            public void onStartCrop() {
                // 开始裁剪图片
                CommonDialogHelper.getInstance().showProgress();
            }

            @Override
            public void onCropSuccess(String filePath) {
                CommonDialogHelper.getInstance().hideProgress();
                if (mScreenshotCropObserver != null) {
                    mScreenshotCropObserver.onCropSuccess(filePath);
                }
                remove();
            }

            @Override
            public void onCropFailed(String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG, "裁剪失败： " + msg);
                ToastUtils.showShort("裁剪失败，请重试！");
            }
        });
    }


    /**
     * 显示到对应activity上
     */
    public void show(IScreenshotCropObserver screenshotCropObserve) {
        isShow = true;
        this.mScreenshotCropObserver = screenshotCropObserve;
        // This needs a current activity whose content view is a ViewGroup. The overlay can be
        // shown again after remove, but the capture happens only once, at construction.
        ViewUtil.addView((ViewGroup) AppManager.getAppManager().currentActivity().getContentView(), this, ViewUtil.ViewLevel.HIGH_3);
    }

    /**
     * 移除视图
     */
    public void remove() {
        isShow = false;
        ViewUtil.removeFromParent(this);
    }

    public boolean isShow() {
        return isShow;
    }


    public interface IScreenshotCropObserver {

        /**
         * 裁剪成功
         *
         * @param filePath
         */
        void onCropSuccess(String filePath);

        /**
         * 取消截图
         */
        void onCancel();
    }
}
