/*
 * A FrameLayout for filling in an answer, combining a text box, a handwriting canvas and a
 * container that holds one placed image. setInputMode switches between typing and drawing, and it
 * locks everything for non-teachers. An image is first loaded and scaled by addFloatingPicView,
 * then saved as a WEBP file and shown in a movable FloatingImageView. While that view is up, the
 * handwriting view takes no touches and the observer is told. onImageSaved swaps the floating view
 * for a plain ImageView at the same spot, a teacher's long press turns it back into a floating
 * view, and setRestoreImage rebuilds it from a URL and stored geometry.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.xh.business_module.R;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.utils.GlideUtils;
import com.xh.simple.comm.weiget.MyHandWritingView;
import com.xh.comm.utils.ImageUtils;
import com.xh.xhcore.common.util.XHDensityUtil;
import com.xh.xhcore.common.util.XHKeyBoardUtil;
import com.xh.xhcore.common.util.XHLog;
import com.pelnotor.xh_handwriting.HandWritingView;

/**
 * Description：填写答案
 */

public class EditAnswerViewGroup extends FrameLayout implements
        FloatingImageView.FloatImageObserver, View.OnClickListener
        , View.OnLongClickListener
{

    /**
     * 是否需要操作编辑框
     *
     */
    private boolean needOperEdit;
    /**
     * 键盘输入时的键盘状态
     */
    private KeyListener mKeyListener;
    /**
     * Text input; typing is locked by setting its key listener to null, and the original listener
     * kept in mKeyListener brings it back.
     */
    private MixedEditText mEtEditAnswer;
    /**
     * 文字书写View
     */
    private MyHandWritingView mHandWritingView;

    /**
     * Holds the placed ImageView and any FloatingImageView being edited; its current size bounds
     * how large an added image may be.
     */
    private FrameLayout mFlContentAnswerViewGroup;

    /**
     * Set by setInputMode; removeFloatingPicView reads it to decide whether drawing comes back
     * after an image is placed.
     */
    private boolean mIsKeyboardMode;

    /**
     * 记录当前浮动图片的路径
     */
    private String addedImagePath;

    /**
     * Last floating view created here; hasFloatingImageView searches the container's children
     * instead of reading this field.
     */
    private FloatingImageView mFloatingImageView;

    /**
     * Told true when a floating image is added and false when it is removed.
     */
    private FloatImageViewStateObserver mFloatImageViewStateObserver;

    /**
     * onClick forwards clicks on the handwriting view to it, together with the current keyboard
     * mode.
     */
    private OnItemClickListener mOnClickListener;

    /**
     * 记录老师网络图片路径
     */
    private String onLineUrl;

    /**
     * Only a teacher can draw or type, and only a teacher's placed image gets the long-press
     * listener for moving it again.
     */
    private boolean mIsTeacher;

    /**
     * True from the moment a floating image is added until removeFloatingPicView runs.
     */
    public boolean isNeedOperEdit() {
        return needOperEdit;
    }

    public EditAnswerViewGroup(@NonNull Context context) {
        this(context, null);
    }

    public EditAnswerViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; the layout is inflated at once and the view starts as a
     * non-teacher in handwriting mode, so it is fully read-only until setInputMode is called
     * again.
     */
    public EditAnswerViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_edit_answer_view_group, this);
        mFlContentAnswerViewGroup = (FrameLayout) findViewById(R.id.fl_content_answer_view_group);

        mEtEditAnswer = (MixedEditText) findViewById(R.id.et_edit_answer_view_group);
        mHandWritingView = (MyHandWritingView) findViewById(R.id.handwriting_edit_answer_view_group);

        // The listener must be captured before setInputMode nulls it; otherwise keyboard mode
        // would have nothing to restore and typing would stay off.
        this.mKeyListener = mEtEditAnswer.getKeyListener();
        initMixedEditText();

        setInputMode(false, false);
    }

    private void initMixedEditText() {
        // Padding is in raw pixels, while the text size on the next line is in dp.
        mEtEditAnswer.setPadding(20, 60, 20, 5);
        mEtEditAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        mEtEditAnswer.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Drawing is on only for a teacher in handwriting mode: (false, true) enables drawing, (true,
     * true) disables drawing and opens the keyboard on the text box, and (any, false) disables
     * both.
     */
    public void setInputMode(boolean isKeyBoard, boolean isTeacher) {
        this.mIsKeyboardMode = isKeyBoard;
        this.mIsTeacher = isTeacher;
        mHandWritingView.setCanDraw(!isKeyBoard && mIsTeacher);

        // Non-teachers get a disabled text box with no key listener, and the method returns before
        // the soft keyboard is opened or closed.
        if (!isTeacher) {
            mEtEditAnswer.clearFocus();
            mEtEditAnswer.setClickable(false);
            mEtEditAnswer.setEnabled(false);
            mEtEditAnswer.setFocusable(false);
            mEtEditAnswer.setFocusableInTouchMode(false);
            mEtEditAnswer.setHint("");
            mEtEditAnswer.setKeyListener(null);
            return;
        }
        if (isKeyBoard) {
            // 获取焦点
            mEtEditAnswer.setClickable(true);
            mEtEditAnswer.setFocusable(true);
            mEtEditAnswer.setEnabled(true);
            mEtEditAnswer.setFocusableInTouchMode(true);
            mEtEditAnswer.requestFocus();
            // Putting back the saved listener undoes the null set in the locked states, so keys
            // reach the text box again.
            mEtEditAnswer.setKeyListener(mKeyListener);
            mEtEditAnswer.setHint("说点什么? 最多输入20行");
            XHKeyBoardUtil.openKeybord(mEtEditAnswer, getContext());
        } else {
            // 失去焦点
            XHKeyBoardUtil.closeKeybord(mEtEditAnswer, getContext());
            mEtEditAnswer.clearFocus();
            mEtEditAnswer.setClickable(false);
            mEtEditAnswer.setEnabled(false);
            mEtEditAnswer.setFocusable(false);
            mEtEditAnswer.setFocusableInTouchMode(false);
            mEtEditAnswer.setHint("");
            mEtEditAnswer.setKeyListener(null);

        }
    }

    public HandWritingView getHandWritingView() {
        return mHandWritingView;
    }


    public String getTeacherStrokes() {
        return mHandWritingView.getStrokes();
    }

    public void setTeacherStrokes(String strokes) {
        mHandWritingView.restoreToImage(strokes);
    }


    public String getInputString() {
        return mEtEditAnswer.getText().toString();
    }

    /**
     * The cursor is moved to the end of the new text; a null string skips this step so length() is
     * never called on null.
     */
    public void setTeacherInput(String inputString) {
        mEtEditAnswer.setText(inputString);
        if (inputString != null) {
            mEtEditAnswer.setSelection(inputString.length());
        }
    }


    /**
     * 检查所有的功能是否使用
     */
    public boolean checkUnFinish() {
        // True only when there are no strokes and the typed text is blank; unlike isEmpty, it
        // ignores the placed image and does not trim the strokes.
        return TextUtils.isEmpty(mHandWritingView.getStrokes()) && TextUtils.isEmpty(mEtEditAnswer.getText().toString().trim());
    }


    /**
     * Drops focus and, if the text is only whitespace, also clears the hint.
     */
    public void setLayout() {
        mEtEditAnswer.clearFocus();
        if (TextUtils.isEmpty(mEtEditAnswer.getText().toString().trim())) {
            mEtEditAnswer.setHint("");
        }
    }

    /**
     * 在图片背景图上添加矩形
     */
    private Bitmap drawBg4Bitmap(int color, Bitmap bitmap) {
        // The same-size copy is filled with the color first and the original is then drawn over
        // it, so transparent pixels in the source show that color.
        Paint paint = new Paint();
        paint.setColor(color);
        // 创建一个和背景图片一样大小的图片
        Bitmap newbmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(newbmp);
        // 画背景
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return newbmp;
    }

    private Bitmap shotScrollView(ScrollView scrollView) {
        // The height is the sum of the children's measured heights, so the whole scroll content is
        // captured and not only the visible part; RGB_565 keeps no alpha, and an unmeasured view
        // with zero width or height makes createBitmap throw.
        int h = 0;
        Bitmap bitmap;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getMeasuredHeight();
        }

        XHLog.d("xiaoer", "高度： " + h + "  宽度：" + scrollView.getMeasuredWidth());
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(scrollView.getMeasuredWidth(), h, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;

    }

    /**
     * Closes the keyboard and wipes the strokes; the typed text and the placed image stay.
     */
    public void detach() {
        XHKeyBoardUtil.closeKeybord(mEtEditAnswer, getContext());
        mHandWritingView.clear();

    }

    public String getBgImageUrl() {
        return addedImagePath;
    }


    public HandWritingView getWritableHandwriting() {
        return this.mHandWritingView;
    }

    public void addFloatingPicView(String filePath) {
        // Invalid paths are ignored; because the load is asynchronous, the container size is read
        // only once the bitmap arrives.
        if (ImageUtils.invalidFile(filePath)) {
            return;
        }
        //加载原始图片
        GlideUtils.getInstance().loadImage(filePath, DiskCacheStrategy.DATA, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                int dragPointWidth = XHDensityUtil.dp2px(40);
                // Leaves room for a 40 dp drag handle on each side; for example, a 1000x800 px
                // container at density 2 gives 80 px handles and a limit of 840 wide by 640 high.
                int maxHeight = mFlContentAnswerViewGroup.getHeight() - dragPointWidth * 2;
                int maxWidth = mFlContentAnswerViewGroup.getWidth() - dragPointWidth * 2;
                scaleBitmap(resource, maxHeight, maxWidth);
            }
        });

    }

    /**
     * A ratio above 1 means the image exceeds the limit on that side; dividing both sides by the
     * larger ratio keeps the aspect ratio and fits both limits. For example, 1680x960 with limits
     * 840x640 gives scaleX 2 and scaleY 1.5, so ratio 2 yields 840x480. The result is saved
     * locally and shown as a floating view.
     */
    public void scaleBitmap(Bitmap resource, int maxHeight, int maxWidth) {
        int originalHeight = resource.getHeight();
        int originalWidth = resource.getWidth();
        float scaleY = originalHeight * 1.0f / maxHeight;
        float scaleX = originalWidth * 1.0f / maxWidth;
        // An image smaller than the limits on both sides keeps its size and is never enlarged.
        if (scaleX < 1 && scaleY < 1) {
            //高宽都小于父容器
        } else {
            float ratio = scaleX > scaleY ? scaleX : scaleY;
            originalHeight = (int) (originalHeight / ratio);
            originalWidth = (int) (originalWidth / ratio);
        }
        //缩放图片
        resource = ImageUtils.scale(resource, originalWidth, originalHeight);
        //保存到本地
        String filePath = saveImageToLocal(resource);
        //添加到容器
        addFloatingScaleImageView(filePath);
    }

    @NonNull
    private String saveImageToLocal(Bitmap resource) {
        // Writes the bitmap as WEBP and returns the path, which becomes the image source for the
        // floating or placed view.
        String filePath = FilePathUtil.getFilePathWithTime(0, ".webp");
        ImageUtils.save(resource, filePath, Bitmap.CompressFormat.WEBP);
        return filePath;
    }


    public void addFloatingScaleImageView(String filePath) {
        // The floating view receives the container size as its bounds; adding it puts the group
        // into image-editing state.
        mFloatingImageView = new FloatingImageView(getContext(), filePath, this, mFlContentAnswerViewGroup.getWidth(),
                mFlContentAnswerViewGroup.getHeight());
        mFlContentAnswerViewGroup.addView(mFloatingImageView);
        setButtonsEnable(false);
    }

    /**
     * Enters image-editing state: sets needOperEdit, stops drawing and touch on the handwriting
     * view, and notifies the observer with true. removeFloatingPicView reverses each step.
     */
    private void setButtonsEnable(boolean enable) {
        needOperEdit = true;
        mHandWritingView.setCanDraw(false);
        if (mFloatImageViewStateObserver != null) {
            mFloatImageViewStateObserver.showStateChanged(true);
        }

        mHandWritingView.setTouchEnable(false);

    }

    public void addImageViewToContainer(LayoutParams param, String filePath, Bitmap resource) {
        // The container is cleared first so only this image stays; the id and the path tag let
        // onLongClick recognise it and find its file, and addedImagePath is what getBgImageUrl and
        // isEmpty report.
        mFlContentAnswerViewGroup.removeAllViews();
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(param);
        imageView.setImageBitmap(resource);
        if (this.mIsTeacher) {
            imageView.setOnLongClickListener(this);
        }
        imageView.setId(R.id.floatPicViewChild);
        imageView.setTag(R.id.floatPicViewLocalPath, filePath);
        mFlContentAnswerViewGroup.addView(imageView);
        this.addedImagePath = filePath;
    }

    public void removeFloatingPicView(View floatPicView) {
        // A null view only resets the editing state; drawing returns only outside keyboard mode,
        // while touch is always re-enabled.
        needOperEdit = false;
        if (floatPicView != null) {
            mFlContentAnswerViewGroup.removeView(floatPicView);
        }

        if (!mIsKeyboardMode) {
            mHandWritingView.setCanDraw(true);
        }
        if (this.mFloatImageViewStateObserver != null) {
            mFloatImageViewStateObserver.showStateChanged(false);
        }
        mHandWritingView.setTouchEnable(true);
    }

    @Override
    public void onImageSaved(final FloatingImageView floatingImageView) {
        // Saves the floating view's bitmap to a new WEBP file and places it with the geometry
        // below. addImageViewToContainer already removes the floating view through removeAllViews,
        // so removeFloatingPicView mainly restores the handwriting state afterwards.
        Bitmap resource = floatingImageView.getBitmap();
        LayoutParams param = createLayoutParams(floatingImageView, resource);
        //保存到sd卡
        String filePath = FilePathUtil.getFilePathWithTime(".webp");

        ImageUtils.save(resource, filePath, Bitmap.CompressFormat.WEBP);

        addImageViewToContainer(param, filePath, resource);
        removeFloatingPicView(floatingImageView);
    }

    @Override
    public void onImageCancel(final FloatingImageView floatingImageView) {
        // Clearing the path makes isEmpty and getBgImageUrl treat the group as having no image;
        // after a long-press move the placed ImageView was already removed, so cancelling leaves
        // none.
        removeFloatingPicView(floatingImageView);
        addedImagePath = "";
    }

    private LayoutParams createLayoutParams(FloatingImageView floatingImageView, Bitmap resource) {
        // The floating view's box includes the drag handles, so adding the handle width gives the
        // image's own corner; for example, x 100 with an 80 px handle gives leftMargin 180. The
        // floating view's own LayoutParams object is changed and reused.
        LayoutParams param = (LayoutParams) floatingImageView.getLayoutParams();
        float left = floatingImageView.getX() + floatingImageView.getDragPointWidth();
        float top = floatingImageView.getY() + floatingImageView.getDragPointWidth();
        param.leftMargin = (int) left;
        param.topMargin = (int) top;
        param.width = resource.getWidth();
        param.height = resource.getHeight();
        return param;
    }

    public LayoutParams getAddImageParams() {
        // Returns the params of the first child that is an ImageView, or new wrap-content params
        // with zero margins when there is none.
        int childCount = mFlContentAnswerViewGroup.getChildCount();
        View addedImageView = null;
        for (int i = 0; i < childCount; i++) {
            View childAt = mFlContentAnswerViewGroup.getChildAt(i);
            if (childAt instanceof ImageView) {
                addedImageView = childAt;
                break;
            }
        }
        if (addedImageView != null) {
            return (LayoutParams) addedImageView.getLayoutParams();
        }
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 获取老师当前手写的笔迹
     * @return strokes
     */
    public String getTeaHandWritingStokes() {
        return mHandWritingView.getStrokes();
    }

    /**
     * 获取老师打字的内容
     * @return str
     */
    public String getTeaKeyBoardContent() {
        return mEtEditAnswer.getText().toString().trim();
    }

    public int[] getEditTextParams() {
        // Reports the text box's left and top margins, in that order.
        LayoutParams layoutParams = (LayoutParams) mEtEditAnswer.getLayoutParams();
        return new int[]{layoutParams.leftMargin, layoutParams.topMargin};
    }

    public void setRestoreImage(final String url, final int originWidth, final int originHeight, final int originLeft, final int originTop) {
        // An empty URL clears the container. A positive stored size is passed to the loader,
        // otherwise the image loads at its original size; in both cases it is copied locally and
        // placed with the stored geometry, where values of -1 or -2 act as match_parent or
        // wrap_content.
        if (TextUtils.isEmpty(url)) {
            mFlContentAnswerViewGroup.removeAllViews();
        } else {
            if (originWidth > 0 && originHeight > 0) {
                GlideUtils.getInstance().loadImage(url, DiskCacheStrategy.DATA, new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        LayoutParams param = createLayoutParams(originWidth, originHeight, originLeft, originTop);
                        String filePath = saveImageToLocal(resource);
                        addImageViewToContainer(param, filePath, resource);
                    }
                }, originWidth, originHeight);
            } else {
                GlideUtils.getInstance().loadImage(url, DiskCacheStrategy.DATA, new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        LayoutParams param = createLayoutParams(originWidth, originHeight, originLeft, originTop);
                        String filePath = saveImageToLocal(resource);
                        addImageViewToContainer(param, filePath, resource);
                    }

                });
            }
        }
    }

    private LayoutParams createLayoutParams(int originWidth, int originHeight, int originLeft, int originTop) {
        // The wrap-content values given to the constructor are overwritten by the stored size.
        LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.leftMargin = originLeft;
        param.topMargin = originTop;
        param.width = originWidth;
        param.height = originHeight;
        return param;
    }

    public EditText getEditText() {
        return mEtEditAnswer;
    }

    public boolean isEmpty() {
        // True only when the trimmed text, the trimmed strokes and the image path are all empty.
        return TextUtils.isEmpty(mEtEditAnswer.getText().toString().trim()) && TextUtils.isEmpty(mHandWritingView.getStrokes().trim()) && TextUtils.isEmpty(addedImagePath);
    }

    @Override
    public void onClick(View v) {
        // Only clicks coming from the handwriting view are forwarded.
        if (v.getId() == R.id.handwriting_edit_answer_view_group) {

            if (mOnClickListener != null) {
                mOnClickListener.onItemClick(mIsKeyboardMode);
            }

        }

    }

    public void registerFloatImageViewStateObserver(FloatImageViewStateObserver listener) {
        this.mFloatImageViewStateObserver = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnClickListener = listener;
    }

    @Override
    public boolean onLongClick(View v) {
        // While a floating view exists, the long press is not consumed. Otherwise a placed image
        // is turned back into a floating view, and true is returned even for other views.
        if (hasFloatingImageView() != null) {
            //已经添加
            return false;
        }
        if (v.getId() == R.id.floatPicViewChild) {
            mFlContentAnswerViewGroup.removeAllViews();
            addFloatingImageViewWithParam(v);
        }
        return true;
    }

    public FloatingImageView hasFloatingImageView() {
        int childCount = mFlContentAnswerViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mFlContentAnswerViewGroup.getChildAt(i);
            if (childAt instanceof FloatingImageView) {
                return (FloatingImageView) childAt;
            }
        }
        return null;
    }

    /**
     * Inverse of createLayoutParams for a floating view: the image's box grows by the handle width
     * on each side and moves up-left by it. For example, a 400x300 image at (180, 60) with 80 px
     * handles becomes 560x460 at (100, -20). The removed image's LayoutParams object is reused,
     * and setMargins zeroes the right and bottom margins.
     */
    private void addFloatingImageViewWithParam(View v) {
        String filePath = (String) v.getTag(R.id.floatPicViewLocalPath);
        mFloatingImageView = new FloatingImageView(getContext(), filePath, this, mFlContentAnswerViewGroup.getWidth(),
                mFlContentAnswerViewGroup.getHeight());
        LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
        layoutParams.leftMargin = layoutParams.leftMargin - mFloatingImageView.getDragPointWidth();
        layoutParams.topMargin = layoutParams.topMargin - mFloatingImageView.getDragPointWidth();

        layoutParams.height = v.getHeight() + mFloatingImageView.getDragPointWidth() * 2;
        layoutParams.width = v.getWidth() + mFloatingImageView.getDragPointWidth() * 2;

        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, 0, 0);
        mFlContentAnswerViewGroup.addView(mFloatingImageView, layoutParams);
        setButtonsEnable(false);
    }

    public interface OnItemClickListener {
        /**
         * Receives whether the group is in keyboard mode at the time of the click.
         */
        void onItemClick(boolean isKeyboardMode);
    }

    public interface FloatImageViewStateObserver {
        /**
         * True when a floating image appears and false when it is saved, cancelled or removed.
         */
        void showStateChanged(boolean showFloatingImageView);
    }

}
