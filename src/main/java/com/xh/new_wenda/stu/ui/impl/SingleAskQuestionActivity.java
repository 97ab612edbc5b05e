/*
 * Screen where a student writes one question by hand, with optional pictures, and sends it.
 * initView reads the intent, fits any saved note image into the image container after layout, and
 * starts the stroke download. The presenter then calls back through ISingleAskQuestionView to
 * place images and restore strokes. Long-pressing a placed picture swaps it for a draggable
 * FloatingImageView, which blocks drawing until it is removed. mShowScaleSize is shared between
 * the image fit and the stroke restore so both use one scale. Sending disables the button and
 * hands the anonymity flag, the content layout and the strokes to the presenter, whose success
 * callback finishes the screen.
 */
package com.xh.new_wenda.stu.ui.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.glide.transformat.ScaleBitmapByLimitWidthTransformation;
import com.xh.comm.utils.ImageUtils;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.constants.PictureProcessActivityHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.new_wenda.common.util.NewWendaStringHelper;
import com.xh.new_wenda.stu.NoteJsonUtil;
import com.xh.new_wenda.stu.bean.NoteImageJsonBean;
import com.xh.new_wenda.stu.presenter.impl.SingleAskQuestionPresenter;
import com.xh.new_wenda.stu.ui.ISingleAskQuestionView;
import com.xh.new_wenda.stu.weiget.HookCheckBox;
import com.xh.new_wenda_module.R;
import com.xh.stu.weiget.FloatingImageView;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;

public class SingleAskQuestionActivity extends BaseActivity<ISingleAskQuestionView, SingleAskQuestionPresenter>
        implements ISingleAskQuestionView, View.OnClickListener, HandToolObserver.ITakePhotoObserver, View.OnLongClickListener {
    private static final String TAG = SingleAskQuestionActivity.class.getSimpleName();
    private static final String IS_CREATE_NEW = "is_create_new";
    private static final String NOTE_IMAGE_JSON = "noteImageJson";
    private static final String NOTE_STROKES_FILE_URL = "noteStrokesFileUrl";
    private FloatingImageView mFloatingImageView;
    private int mScreenWidth;
    private int mScreenHeight;
    private CommonShapeButton mBtnAskQuestion;
    private HandWritingToolView mHandWritingToolView;
    private FrameLayout mFlImageContentLayout;
    private FrameLayout mFlContentLayout;
    private HandWritingView mHandWritingView;
    private HookCheckBox mAnonymousRadioButton;
    private ImageView mBtnCloseActivity;
    private ConstraintLayout mClHeadLayout;
    /**
     * Scale applied to the saved note image when it had to shrink to fit. 0 means no shrink was
     * computed, and restoreNoteStrokes then derives its own scale.
     */
    private float mShowScaleSize = 0f;

    /**
     * taskId goes in only as an extra under its literal key. The other three extras are read back
     * in initView, so these keys must match the constants used there.
     */
    public static void startActivity(Context context, boolean isCreateNew, String taskId, String noteImageJson, String noteStrokesFileUrl) {
        Intent intent = new Intent();
        intent.putExtra("taskId", taskId);
        intent.putExtra(IS_CREATE_NEW, isCreateNew);
        intent.putExtra(NOTE_IMAGE_JSON, noteImageJson);
        intent.putExtra(NOTE_STROKES_FILE_URL, noteStrokesFileUrl);
        XHActivityUtil.startActivity(context, SingleAskQuestionActivity.class, intent);
    }

    @Override
    protected void netWorkChange(boolean isNetWorkConnected, int currentNetType) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_activity_single_ask_question;
    }

    @Override
    public void initView() {
        // 查找View
        findViewsById();
        // 设置点击事件
        setOnClickListener();
        // 数据初始化
        presenter.handleIntentData(getIntent());

        boolean isCreateNew = getIntent().getBooleanExtra(IS_CREATE_NEW, false);
        String noteImageJson = getIntent().getStringExtra(NOTE_IMAGE_JSON);
        String noteStrokesFileUrl = getIntent().getStringExtra(NOTE_STROKES_FILE_URL);
        NoteImageJsonBean noteImageJsonBean = NoteJsonUtil.genQuesStuNote(noteImageJson);
        if (noteImageJsonBean != null) {
            final String noteImageUrl = noteImageJsonBean.getImgUrl();
            if (!TextUtils.isEmpty(noteImageUrl)) {
                // Posted so that the container has been measured; before layout, getWidth and
                // getHeight would return 0.
                mFlImageContentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        int maxWidth = mFlImageContentLayout.getWidth();
                        int maxHeight = mFlImageContentLayout.getHeight();
                        HLog.d(TAG, "图片容器的宽高: maxWidth=" + maxWidth + " maxHeight=" + maxHeight);
                        int imageWidth = noteImageJsonBean.getWidth();
                        int imageHeight = noteImageJsonBean.getHeight();
                        int transX = noteImageJsonBean.getTransX();
                        int transY = noteImageJsonBean.getTransY();
                        int showImageWidth = imageWidth;
                        int showImageHeight = imageHeight;
                        int showTransX = transX;
                        int showTransY = transY;
                        // Shrinks only when the image plus its offset overflows the container. It
                        // uses the smaller ratio so both axes fit and the aspect ratio is kept.
                        // Example: a 1000x800 container and a 900x600 image at offset 200,100 give
                        // ratios 1000/1100≈0.909 and 800/700≈1.143. The scale is 0.909, which
                        // yields 818x545 at 181,90.
                        if (imageWidth + transX > maxWidth || imageHeight + transY > maxHeight) {
                            //计算缩放率设置新值
                            float widthSize = maxWidth * 1f / (imageWidth + transX);
                            float heightSize = maxHeight * 1f / (imageHeight + transY);
                            //取width和height中的缩放系数最小的那个
                            mShowScaleSize = Math.min(widthSize, heightSize);
                            showImageWidth = (int) (imageWidth * mShowScaleSize);
                            showImageHeight = (int) (imageHeight * mShowScaleSize);
                            showTransX = (int) (transX * mShowScaleSize);
                            showTransY = (int) (transY * mShowScaleSize);
                            HLog.d(TAG, "有图片添加，需要缩放: showScaleSize=" + mShowScaleSize + " showImageWidth=" + showImageHeight + " showTransX=" + showTransX + " showTransY=" + showTransY);
                            // When the canvas already holds strokes, the strokes file is requested
                            // again now that mShowScaleSize is set.
                            if (!TextUtils.isEmpty(noteStrokesFileUrl) && !TextUtils.isEmpty(mHandWritingView.getStrokes())) {
                                presenter.downloadStrokesFile(noteStrokesFileUrl);
                            }
                        } else {
                            HLog.d(TAG, "有图片添加，无需改变: imageWidth=" + imageWidth + " imageHeight=" + imageHeight);
                        }
                        // The sizes are captured in an array so the load callback can pass width,
                        // height and both offsets to the presenter, which builds the image view's
                        // layout.
                        final int[] imageSize = {showImageWidth, showImageHeight, showTransX, showTransY};
                        // The loaded bitmap goes through a width-limiting transformation set to
                        // showImageWidth. A failed load adds nothing to the container.
                        SmartGlideUtil.getInstance().loadImage(noteImageUrl, DiskCacheStrategy.DATA,
                                new ScaleBitmapByLimitWidthTransformation(noteImageUrl, showImageWidth, true, null),
                                new ILoadResultObserver() {
                                    @Override
                                    public void onLoadSuccess(Bitmap resource, Object[] extraData) {
                                        presenter.addImageViewToContainer(resource, imageSize);
                                    }

                                    @Override
                                    public void onLoadFailed(String reason) {

                                    }
                                });
                    }
                });
            }
        }
        // Runs whether or not there is an image. If this download finishes before the posted fit
        // step, restoreNoteStrokes still sees mShowScaleSize as 0.
        if (!TextUtils.isEmpty(noteStrokesFileUrl)) {
            presenter.downloadStrokesFile(noteStrokesFileUrl);
        }

        mScreenWidth = SimpleCommonUtils.getRealWidth();
        mScreenHeight = SimpleCommonUtils.getRealHeight();
        // Permission is fetched only for a new question and only when isBaiFenYunApp is false. Its
        // result arrives in setTakePhotoPermission.
        if (isCreateNew) {
            if (!RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                presenter.getPermission();
            }
        }
        // The initial take-photo visibility also needs the classroom photo switch.
        // setTakePhotoPermission may later replace it without checking that switch.
        boolean openTakePhotoVisibility = !RoleJudgmentHelper.getInstance().isBaiFenYunApp() && isCreateNew && ClassRoomPermissionManager.getInstance().getSwitchInfo().isWendaPhotoOpen();
        mHandWritingToolView.setTakePhotoBtnVisibility(openTakePhotoVisibility);
    }

    @Override
    public void setTakePhotoPermission(boolean hasPermission) {
        // Replaces the visibility set in initView with the permission result, and keeps the button
        // hidden whenever isBaiFenYunApp is true.
        mHandWritingToolView.setTakePhotoBtnVisibility(!RoleJudgmentHelper.getInstance().isBaiFenYunApp() && hasPermission);
    }

    private void findViewsById() {
        mClHeadLayout = findViewById(R.id.cl_head_single_ask_question);
        mBtnCloseActivity = findViewById(R.id.btn_back_single_ask_question);
        mHandWritingToolView = findViewById(R.id.hand_tool_view_single_ask_question);
        mAnonymousRadioButton = findViewById(R.id.rb_anonymous_single_ask_question);
        mBtnAskQuestion = findViewById(R.id.btn_ask_question_single_ask_question);
        mBtnAskQuestion.setText(NewWendaStringHelper.getInstance().getString(R.string.wenda_ask_question_stu));
        mFlContentLayout = findViewById(R.id.fl_content_single_ask_question);
        mFlImageContentLayout = findViewById(R.id.fl_image_content_single_ask_question);
        mHandWritingView = findViewById(R.id.hand_writing_single_ask_question);
    }

    private void setOnClickListener() {
        mBtnCloseActivity.setOnClickListener(this);
        mBtnAskQuestion.setOnClickListener(this);
        mHandWritingToolView.setHandWritingView(mHandWritingView);
        mHandWritingToolView.registerTakePhotoObserver(this);
        // Only ever enables the send button: a stroke change, or existing strokes after a touch,
        // makes it clickable. Disabling happens on send.
        mHandWritingView.setMotionEventCallback(event -> {
            if (mHandWritingView.isStrokeChange()) {//有书写改变
                setSendClickEnable(true);
            } else {//没有书写改变但已有笔迹时，发送按钮可用
                String strokes = mHandWritingView.getStrokes();
                if (!TextUtils.isEmpty(strokes)) {
                    setSendClickEnable(true);
                }
            }
        });
    }

    @Override
    public SingleAskQuestionPresenter initPresenter() {
        return new SingleAskQuestionPresenter();
    }

    @Override
    public void onClick(View v) {
        // A click that comes too quickly is still reported to analytics but is otherwise ignored.
        if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {//过滤快速点击
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_back_single_ask_question) {
            finish();
        } else if (id == R.id.btn_ask_question_single_ask_question) {
            //点击发送后，防止点击多次发送
            HLog.d(TAG, "onClick: 单个去请求提问接口");
            // Disabled before the request so that repeated taps cannot send twice. It becomes
            // clickable again through setSendClickEnable or a new stroke.
            setSendClickEnable(false);
            mHandWritingView.saveGeometryView();
            presenter.goToAskSingleQuestion(mAnonymousRadioButton.isCheck(), mFlContentLayout, mHandWritingView.getStrokes());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onTakePhotoClicked() {
        if(QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {//过滤快速点击
            return;
        }
        // Uses request code 100. The result reaches the presenter through onActivityResult.
        PictureProcessActivityHelper.jumpForResult(this, "GLSurfaceCameraActivity", 100, new Intent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void addFloatingPicView(String imgUrl) {
        // Only one picture layer is kept: existing children are cleared before a new image is
        // scaled in.
        if ((mFlImageContentLayout != null) && (mFlImageContentLayout.getChildCount() > 0)) {
            mFlImageContentLayout.removeAllViews();
        }
        if (mHandWritingView != null) {
            mHandWritingView.saveGeometryView();
        }
        // 40dp is reserved on each side for drag handles, so each axis is limited to the screen
        // size minus 80dp. Example: at density 2 this is 160px, so a 1920x1200 screen gives a
        // 1760x1040 bound.
        int dragPointWidth = DensityUtil.dp2px(Utils.getContext(), 40.0F) * 2;//两侧各预留40dp
        presenter.scaleBitmap(imgUrl, mScreenWidth - dragPointWidth, mScreenHeight - dragPointWidth);
    }

    @Override
    public void addFloatingScaleImageView(String picPath,int showWidth,int showHeight) {
        // The floating view takes the full screen size as its bounds. Drawing stays off until
        // removeFloatingPicView turns it back on.
        mFloatingImageView = new FloatingImageView(this, picPath, presenter, mScreenWidth, mScreenHeight);
        mFlImageContentLayout.addView(mFloatingImageView);
        mFlImageContentLayout.requestLayout();
        mFlImageContentLayout.invalidate();
        mHandWritingView.setCanDraw(false);
    }

    @Override
    public void addImageViewToContainer(FrameLayout.LayoutParams pictureImageParam, String picPath, Bitmap bitmap) {
        // FIT_XY stretches the bitmap to the presenter's layout params. The id and the path tag
        // mark the view for onLongClick and for the duplicate check in
        // addFloatingImageViewWithParam.
        ImageView pictureImageView = new ImageView(this);
        pictureImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        pictureImageView.setLayoutParams(pictureImageParam);
        pictureImageView.setImageBitmap(bitmap);
        pictureImageView.setId(R.id.floatPicViewChild);
        //记录图片路径，长按时使用
        pictureImageView.setTag(R.id.floatPicViewLocalPath, picPath);
        pictureImageView.setOnLongClickListener(this);
        mFlImageContentLayout.addView(pictureImageView);
    }

    @Override
    public void removeFloatingPicView(FloatingImageView floatingImageView) {
        if ((mFlImageContentLayout != null) && (floatingImageView != null)) {
            mFlImageContentLayout.removeView(floatingImageView);
        }
        // Drawing is turned back on even when nothing was removed.
        mHandWritingView.setCanDraw(true);
    }

    @Override
    public void setSendClickEnable(boolean enable) {
        // Selected is set to the opposite of enabled, so the button's selected state marks it as
        // unavailable.
        if (mBtnAskQuestion != null) {
            mBtnAskQuestion.setEnabled(enable);
            mBtnAskQuestion.setSelected(!enable);
        }
    }

    @Override
    public void restoreNoteStrokes(String fileJson) {
        if (mHandWritingView != null) {
            // Uses the image-fit scale when one was set, so strokes line up with the shrunken
            // picture. Otherwise the helper derives a scale from the stroke data and the screen
            // size.
            float scaleWidthSize = mShowScaleSize == 0f
                    ? SimpleHandWritingViewHelper.calculateScaleWidthSize(fileJson, mScreenWidth, mScreenHeight)
                    : mShowScaleSize;
            mHandWritingView.setStrokesScaleOffset(scaleWidthSize);
            mHandWritingView.restoreToImage(fileJson);
        }
    }

    @Override
    public void goToAskQuestionSuccess() {
        finish();
    }

    @Override
    public boolean onLongClick(View v) {
        // The press is not consumed while a floating image is already open, so only one picture is
        // edited at a time.
        if (hasFloatingImageView() != null) {
            return false;
        }
        if (v.getId() == R.id.floatPicViewChild) {
            String localPath = (String) v.getTag(R.id.floatPicViewLocalPath);
            // An online URL is saved to a local file named after it, and the tag then points at
            // that file. The floating view is created only if that file exists; otherwise the
            // press is consumed with no change.
            if (SimpleCommonUtils.isOnlineUrl(localPath)) {
                ToastUtils.showShort("图片下载中...");
                String local = FilePathUtil.getFilePathWithFileName(localPath);
                // 保存图片
                ImageUtils.savePicture(local, localPath);
                localPath = local;
            }
            if (FileUtil.isFileExist(localPath)) {
                v.setTag(R.id.floatPicViewLocalPath, localPath);
                addFloatingImageViewWithParam(v);
            }
        }
        return true;
    }

    private void addFloatingImageViewWithParam(View v) {
        String imgUrl = (String) v.getTag(R.id.floatPicViewLocalPath);
        // 在添加前先确认是否已经添加过，如果重复，则先移除旧的，再添加新的
        int childCount = mFlImageContentLayout.getChildCount();
        HLog.d(TAG, "addFloatingImageViewWithParam: 需要删除的图片路径=" + imgUrl + " childCount=" + childCount);
        for (int i = 0; i < childCount; i++) {
            View childAt = mFlImageContentLayout.getChildAt(i);
            String localPath = (String) childAt.getTag(R.id.floatPicViewLocalPath);
            HLog.d(TAG, "addFloatingImageViewWithParam: 已有的图片路径=" + localPath);
            if (TextUtils.equals(imgUrl, localPath)) {
                mFlImageContentLayout.removeViewAt(i);
                break;
            }
        }
        mFloatingImageView = new FloatingImageView(this, imgUrl, presenter, mScreenWidth, mScreenHeight);
        // The pressed view's own layout params are grown by the drag-point width on every side, so
        // the picture inside the handles stays where it was. Example: left 100, top 50 and 300x200
        // with a 20px drag point become left 80, top 30 and 340x240.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
        layoutParams.leftMargin = layoutParams.leftMargin - mFloatingImageView.getDragPointWidth();
        layoutParams.topMargin = layoutParams.topMargin - mFloatingImageView.getDragPointWidth();
        layoutParams.height = v.getHeight() + (mFloatingImageView.getDragPointWidth() * 2);
        layoutParams.width = v.getWidth() + (mFloatingImageView.getDragPointWidth() * 2);
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, 0, 0);
        mFlImageContentLayout.addView(mFloatingImageView, layoutParams);
        mHandWritingView.setCanDraw(false);
    }

    /**
     * Returns the first FloatingImageView child of the image container, or null when none is open.
     */
    public FloatingImageView hasFloatingImageView() {
        int childCount = mFlImageContentLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mFlImageContentLayout.getChildAt(i);
            if (childAt instanceof FloatingImageView) {
                return (FloatingImageView) childAt;
            }
        }
        return null;
    }

    @Override
    public void onMsgEvent(String type, Object value) {
        super.onMsgEvent(type, value);
        // Messages go to the presenter after the base class has handled them.
        presenter.onMsgEvent(type, value);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter = null;
        mBtnAskQuestion = null;
        mHandWritingToolView = null;
        mHandWritingView = null;
    }
}
