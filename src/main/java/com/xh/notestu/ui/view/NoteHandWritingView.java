/*
 * Shows one note page as stacked layers (a hint label, a background image view, a layer of placed
 * pictures and a handwriting surface) and keeps the page's NoteBean in step with what is on
 * screen. setInfo loads strokes and pictures from the bean. Each finished stroke, area or geometry
 * edit saves the strokes through NoteSaveViewModel, and doInfoChange then recomputes the bean's
 * content, edit and send flags. A picture is placed or re-edited in a FloatingImageView; once
 * saved it becomes a BotImageView with a NoteImgBean record, and at most three are shown.
 * saveThumbImg combines the picture layer and the strokes into a thumbnail file off the main
 * thread, and saveWithExit stops the page from following bean updates pushed by the view model.
 */
package com.xh.notestu.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.notestu.R;
import com.xh.notestu.data.NoteDataModel;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.notestu.ui.utils.SaveThumbUtil;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.config.NoteConfig;
import com.xh.notestu.viewmodel.listener.OnImgPaintHelper;
import com.xh.stu.weiget.FloatingImageView;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.MotionEventCallback;

import frame.utils.BitmapUtil;
import frame.utils.FileUtil;
import frame.utils.UuidUtil;
import frame.view.InterceptHandWritingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记用单个手写view
 * 手写区域 {@link HandWritingView}
 * 图片位图区域 android.widget.ImageView
 * 图片操作区域 {@link com.xh.stu.weiget.FloatingImageView}
 */
public class NoteHandWritingView extends FrameLayout {
    private static final String TAG = "NoteHandWritingView";
    /**
     * Upper bound on BotImageView children. isCanAddImg compares the current count against it, so
     * a fourth saved picture is not added.
     */
    private static final int ADD_PIC_LIMIT = 3;
    /**
     * init replaces this with a quarter of the screen area, and the layout listener hands it to
     * the handwriting view as its stroke threshold on every layout change.
     */
    private int maxWritingSize = 512 * 384;
    /**
     * init replaces this with the dp_60 dimension. A new floating picture is kept at least this
     * far inside each edge of the picture layer.
     */
    private int floatPadding = 60;

    /**
     * Size in pixels of the drawing area. Every layer is laid out at this size, and onSizeChanged
     * centres and scales the layers inside the real bounds.
     */
    private int childWidth = -2, childHeight = -2;
    private FrameLayout floatViewGroup;
    private ImageView ivBottomImg;
    /**
     * Set by doInfoChange after any change, and cleared by setInfo and saveThumbImg; init decides
     * its starting value.
     */
    private boolean needSave;



    /**
     * The standard constructors throw, so instances can only be built in code through the
     * five-argument constructor that supplies the size and the note.
     */
    public NoteHandWritingView(Context context) {
        super(context);
        throw new IllegalArgumentException("no use");
    }

    public NoteHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        throw new IllegalArgumentException("no use");
    }

    public NoteHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        throw new IllegalArgumentException("no use");
    }

    /**
     * @param childWidth        绘制的宽
     * @param childHeight       绘制的高
     * @param noteBean          笔记对象
     * @param needSaveWhenDirty 存在本地内容时是否标记为需要保存
     */
    public NoteHandWritingView(Context context, int childWidth, int childHeight, NoteBean noteBean, boolean needSaveWhenDirty) {
        // Field initializers for the listeners run after super() and before the rest of this body,
        // so they are already set when init registers them.
        super(context);
        this.childWidth = childWidth;
        this.childHeight = childHeight;
        mNoteBean = noteBean;
        init(noteBean,needSaveWhenDirty);
    }
    public InterceptHandWritingView getHandWritingView() {
        return mHandWritingView;
    }

    public NoteBean getNoteBean() {
        return mNoteBean;
    }
    /**
     * Order matters here: the layers must exist before setInfo fills them, and needSave is decided
     * only after setInfo, because setInfo clears it.
     */
    private void init(NoteBean noteBean,boolean needSaveWhenDirty) {
        // Example: a 1920 x 1200 screen gives 576000.
        maxWritingSize = XHScreenUtil.getScreenWidth() * XHScreenUtil.getScreenHeight() / 4;
        floatPadding = (int) Utils.getContext().getResources().getDimension(R.dimen.dp_60);
        initView();
        NoteSaveViewModel.getInstance().addOnImgPaintListener(mOnImgPaintListener);
        setInfo(noteBean);

        // Paint already on the server is recognised by an http prefix. A local path counts only if
        // it is non-empty and is not the literal text null.
        boolean hasNetworkPaint =
                !TextUtils.isEmpty(noteBean.getPaintUrl()) && noteBean.getPaintUrl().startsWith("http");
        boolean hasLocalPaint =
                !TextUtils.isEmpty(noteBean.getPaintPath()) && !TextUtils.equals(noteBean.getPaintPath(), "null");

        // 底部图检测
        boolean hasLocalImg = false;
        // Any picture whose address is empty or lacks an http prefix counts as local.
        if (noteBean.getNoteImgBeanList() != null && !noteBean.getNoteImgBeanList().isEmpty()) {
            for (NoteImgBean noteImgBean : noteBean.getNoteImgBeanList()) {
                if (TextUtils.isEmpty(noteImgBean.getImgUrl()) || !noteImgBean.getImgUrl().startsWith("http")) {
                    hasLocalImg = true;
                    break;
                }
            }
        }
        // Example: a local paint file with no server copy, or one picture with an empty url, makes
        // needUpdate true. The page is marked dirty only if the caller also asked for that.
        boolean needUpdate = (!hasNetworkPaint && hasLocalPaint) || hasLocalImg;
        if (needSaveWhenDirty && needUpdate) {
            needSave = true;
        } else {
            needSave = false;
        }
        setBackgroundColor(Color.WHITE);
    }

    private NoteBean mNoteBean;

    /**
     * The body is posted to the main handler, so the view updates run there. A bean that matches
     * this page by identity or by index replaces mNoteBean, and the whole page is reloaded from
     * it.
     */
    private OnImgPaintHelper.OnImgPaintListener mOnImgPaintListener = noteBeans -> Utils.sHandler.post(() -> {
        if (noteBeans != null) {
            for (NoteBean noteBean : noteBeans) {
                if (noteBean == mNoteBean || noteBean.getIndex() == mNoteBean.getIndex()) {
                    mNoteBean = noteBean;
                    setInfo(noteBean);
                }
            }
        }
    });

    /**
     * Rebuilds the page from a bean. Strokes are read from the paint file, saved pictures are
     * dropped and re-created from the image list, and the flags are recomputed. needSave is then
     * cleared because the screen matches the bean. A FloatingImageView being edited is left in
     * place.
     */
    private void setInfo(NoteBean noteBean) {
        String paintPath = noteBean.getPaintPath();
        if (!TextUtils.isEmpty(paintPath)) {
            setStrokes(FileUtil.readFile(paintPath));
        } else {
            setStrokes(null);
        }
        clearAllImageView();
        List<NoteImgBean> noteImgBeanList = noteBean.getNoteImgBeanList();
        HLog.d(TAG, "setInfo: noteImgBeanList = " + noteImgBeanList);
        if (noteImgBeanList != null) {
            for (NoteImgBean noteImgBean : noteImgBeanList) {
                HLog.d(TAG, "init: noteImgBean = " + noteImgBean);
                addImageView(getMyContext(), noteImgBean, noteBean.getIndex(), floatViewGroup);
            }
        }
        doInfoChange();
        needSave = false;
    }

    /**
     * Walks backwards so that removing a child does not shift the indices still to be visited.
     * Only BotImageView children are removed; an open FloatingImageView stays.
     */
    private void clearAllImageView() {
        if (floatViewGroup != null) {
            int childCount = floatViewGroup.getChildCount();
            for (int i = childCount - 1; i >= 0; i--) {
                View child = floatViewGroup.getChildAt(i);
                if (child instanceof BotImageView) {
                    floatViewGroup.removeView(child);
                }
            }
        }
    }

    /**
     * Returns Utils.getContext(), not the context passed to the constructor. Every layer and
     * picture view is created with it.
     */
    public Context getMyContext() {
        return Utils.getContext();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandWritingView.setMotionEventCallback(motionEventCallback);
        mHandWritingView.setGeometryViewListener(geometryViewListener);
        mHandWritingView.setAreaOperationListener(areaActionListener);
    }

    /**
     * The area, geometry and touch callbacks all end the same way: they persist the current
     * strokes, then refresh the bean flags and notify the listener.
     */
    HandWritingView.IAreaActionListener areaActionListener = new HandWritingView.IAreaActionListener() {
        @Override
        public void onSave(RectF area, int color, float scale, float lineWidth) {
            saveNote();
            doInfoChange();
        }

        @Override
        public void onCancel(int pos) {

        }
    };

    MotionEventCallback motionEventCallback = new MotionEventCallback() {
        @Override
        public void onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

            } else {

            }
            // Only a lift of the finger or stylus triggers a save, so there is one save per stroke
            // rather than one per move event.
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_UP) {
                saveNote();
                doInfoChange();
            }
        }
    };

    HandWritingView.IGeometryViewListener geometryViewListener = new HandWritingView.IGeometryViewListener() {
        @Override
        public void onSaveGeometry(HandWritingView view) {
            saveNote();
            doInfoChange();
        }

        @Override
        public void onCancelGeometry(HandWritingView view) {
        }
    };

    /**
     * Lets callers run the same save-and-refresh pair that the writing callbacks use.
     */
    public void revokeStrokesChanged() {
        saveNote();
        doInfoChange();
    }

    private InterceptHandWritingView mHandWritingView;
    private TextView tvTip;

    /**
     * Children stack in the order they are added: the hint label is lowest, then the background
     * image, the picture layer and the handwriting surface. The handwriting surface draws over the
     * pictures and is offered touches first. Each layer is childWidth by childHeight, so the same
     * translation and scale in onSizeChanged keep them aligned.
     */
    private void initView() {
        Context context = getMyContext();
        tvTip = new TextView(context);
        tvTip.setText("滑动翻页");
        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_18));
        tvTip.setTextColor(Color.LTGRAY);
        tvTip.setGravity(Gravity.CENTER);
        addView(tvTip, new ViewGroup.LayoutParams(childWidth, childHeight));
        // 背景图
        ivBottomImg = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(childWidth, childHeight);
        ivBottomImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivBottomImg.setLayoutParams(params);
        addView(ivBottomImg);


        // 底部图层
        floatViewGroup = new FrameLayout(context);
        FrameLayout.LayoutParams params1 =
                new FrameLayout.LayoutParams(childWidth, childHeight);
        floatViewGroup.setLayoutParams(params1);
        addView(floatViewGroup);

        // 手写图层
        mHandWritingView = new InterceptHandWritingView(context);
        FrameLayout.LayoutParams handWritingViewParam =
                new FrameLayout.LayoutParams(childWidth, childHeight);
        mHandWritingView.setLayoutParams(handWritingViewParam);
        mHandWritingView.addOnLayoutChangeListener(mLayoutChangeListener);
        mHandWritingView.setMotionEventCallback(motionEventCallback);
        mHandWritingView.setGeometryViewListener(geometryViewListener);
        mHandWritingView.setAreaOperationListener(areaActionListener);
        addView(mHandWritingView);

        View view = new View(context);
        view.setBackgroundColor(0xffe0e0e0);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.dp_1), childHeight);
        params2.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        view.setLayoutParams(params2);
        addView(view);
    }

    /**
     * 保存笔记
     */
    private void saveNote() {
        // Hands the surface's full stroke string and the page's bean to the view model, which does
        // the saving.
        NoteSaveViewModel.getInstance().saveNoteActionUp(mHandWritingView.getStrokes(), mNoteBean);
    }
    /**
     * Centres the childWidth x childHeight layers inside the actual size and scales them by w /
     * childWidth; height plays no part in the scale. Example: childWidth 1000, childHeight 750 and
     * an actual size of 1500 x 1200 give left 250, top 225 and scale 1.5. The layer scales about
     * its centre, so it covers 1500 x 1125 centred. The hint label is moved but not scaled.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int noteW = childWidth; // Canvas的宽度
        int noteH = childHeight; // Canvas的高度
        float scale = 1;
        // If either child size is not positive, nothing is moved or scaled.
        if (noteW > 0 && noteH > 0) {
            int left = (w - noteW) / 2;
            int top = (h - noteH) / 2;
            mHandWritingView.setTranslationX(left);
            mHandWritingView.setTranslationY(top);
            scale = w * (1f) / childWidth;
            LLog.d(TAG, "onSizeChanged: left = " + left + " top = " + top + " scale = " + scale + " childWidth = " + childWidth + " childHeight = " + childHeight);
            mHandWritingView.onScale(scale);
            ivBottomImg.setTranslationX(left);
            ivBottomImg.setTranslationY(top);
            ivBottomImg.setScaleX(scale);
            ivBottomImg.setScaleY(scale);
            floatViewGroup.setTranslationX(left);
            floatViewGroup.setTranslationY(top);

            floatViewGroup.setScaleX(scale);
            floatViewGroup.setScaleY(scale);

            tvTip.setTranslationX(left);
            tvTip.setTranslationY(top);
        }
    }

    /**
     * 获取当前笔记序号
     */
    public int getIndex() {
        return mNoteBean.getIndex();
    }

    /**
     * 获取当前图片文件位置
     */
    public int getCurImgPosition() {
        // Returns one past the largest stored position, or 0 when there are no pictures. Example:
        // positions 0, 2 and 1 give 3. Because lastPos starts at 0, any non-empty list gives at
        // least 1.
        List<NoteImgBean> noteImgBeanList = mNoteBean.getNoteImgBeanList();
        if (noteImgBeanList != null && !noteImgBeanList.isEmpty()) {
            int lastPos = 0;
            for (NoteImgBean noteImgBean : noteImgBeanList) {
                if (lastPos < noteImgBean.getPosition()) {
                    lastPos = noteImgBean.getPosition();
                }
            }
            return lastPos + 1;
        }
        return 0;
    }

    /**
     * 是否有内容(笔迹,图片)
     */
    public boolean isHaveContent() {
        // These reads return the flags that doInfoChange last wrote to the bean, not a fresh scan
        // of the layers.
        return mNoteBean.isHaveContent();
    }

    /**
     * 是否有正在编辑的状态中的内容
     */
    public boolean isInEdit() {
        return mNoteBean.isInEdit();
    }

    /**
     * 是否可以发送
     */
    public boolean isCanSend() {
        return mNoteBean.isCanSend();
    }

    /**
     * 设置是否可以发送
     */
    public void setCanSend(boolean canSend) {
        // The next doInfoChange overwrites this with the content flag.
        mNoteBean.setCanSend(canSend);
    }

    /**
     * 是否可以继续添加图片
     */
    public boolean isCanAddImg() {
        // Counts only saved pictures; a FloatingImageView being edited is not counted. With three
        // saved pictures this returns false.
        int imgCount = 0;
        if (floatViewGroup != null) {
            int childCount = floatViewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (floatViewGroup.getChildAt(i) instanceof BotImageView) {
                    imgCount++;
                }
            }
        }
        return imgCount < ADD_PIC_LIMIT;
    }

    /**
     * 获取底层图片
     */
    public Bitmap getBottomBitmap() {
        // Returns null until the picture layer has a non-zero laid-out size. The bitmap has the
        // layer's own unscaled size and uses RGB_565 with a white fill, so it has no alpha.
        if (floatViewGroup != null && floatViewGroup.getWidth() > 0 && floatViewGroup.getHeight() > 0) {
            Bitmap bgBitmap =
                    Bitmap.createBitmap(floatViewGroup.getWidth(), floatViewGroup.getHeight(),
                            Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bgBitmap);
            canvas.drawColor(Color.WHITE);
            int cnt = floatViewGroup.getChildCount();
            for (int i = 0; i < cnt; i++) {
                View child = floatViewGroup.getChildAt(i);
                // Only ImageView children that are not FloatingImageView are drawn, so a picture
                // still being edited is left out. The canvas is shifted to each child's position
                // and shifted back afterwards.
                if (child instanceof ImageView && !(child instanceof FloatingImageView)) {
                    canvas.translate(child.getLeft(), child.getTop());
                    child.draw(canvas);
                    canvas.translate(-child.getLeft(), -child.getTop());
                }
            }
            return bgBitmap;
        }
        return null;
    }

    /**
     * 获取底图叠加手写笔迹后的位图
     */
    public Bitmap getRenderBitmap(Bitmap bitmap) {
        // 画出手写笔迹
        InterceptHandWritingView handWritingView = mHandWritingView;
        // A null or empty base gives null.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        // The base is copied first and the handwriting surface is drawn over it at the origin.
        // draw() renders the view in its own coordinates, so the translation and scale from
        // onSizeChanged are not applied, which matches the unscaled base.
        Bitmap renderBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas renderCanvas = new Canvas(renderBitmap);
        renderCanvas.drawBitmap(bitmap, 0, 0, null);
        handWritingView.draw(renderCanvas);
        return renderBitmap;
    }

    /**
     * 清除笔迹和图片
     */
    public void clearBitmapPaint() {
        mHandWritingView.saveGeometryView();
        if (floatViewGroup != null) {
            int childCount = floatViewGroup.getChildCount();
            // Pictures are collected first because removeImg removes children, which would shift
            // the indices of a loop that is still scanning.
            List<BotImageView> botImageViewList = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                View child = floatViewGroup.getChildAt(i);
                if (child instanceof BotImageView) {
                    botImageViewList.add(((BotImageView) child));
                }
            }
            for (BotImageView imageView : botImageViewList) {
                removeImg(imageView);
            }
        }
        // The local paint file is deleted and both paint references are dropped, so a later
        // setInfo with this bean loads empty strokes.
        FileUtil.deleteFile(mNoteBean.getPaintPath());
        mNoteBean.setPaintPath(null);
        mNoteBean.setPaintUrl(null);
        mNoteBean.setNoteImgBeanList(null);
        // The scale offset is reset to 1 before an empty stroke string is restored, the same as
        // setStrokes does for empty input.
        mHandWritingView.setStrokesScaleOffset(1);
        mHandWritingView.restoreToImage("");
        doInfoChange();
        // doInfoChange recomputes the flags from the now-empty layers before the bean is passed on
        // for update.
        NoteSaveViewModel.getInstance().updateInfo(mNoteBean);
    }

    public boolean isNeedSave() {
        return needSave;
    }

    /**
     * 生成并保存缩略图
     *
     * @param util          异步处理器 {@link SaveThumbUtil}
     * @param completedTask 完成任务
     */
    public void saveThumbImg(SaveThumbUtil util, Runnable completedTask) {
        // needSave is cleared up front. Any change made while the thumbnail is pending sets it
        // again through doInfoChange.
        needSave = false;
        // The id ties this startSave to its endSave, which is called on both paths below.
        String uniqueId = UuidUtil.genUUID();
        util.startSave(uniqueId);
        boolean hasInEdit = saveBotBitmap();
        // With a floating image open, the 500 ms delay gives the requested saves time to turn it
        // into a BotImageView before the snapshot. The snapshot reads views, so it runs on the
        // handler. Rendering also runs on the handler, writing the file runs on the executor, and
        // the note is updated back on the handler.
        Utils.sHandler.postDelayed(() -> {
            long start = System.currentTimeMillis();
            Bitmap bgBitmap = getBottomBitmap();
            HLog.d("PERFTAG", "处理时间:" + (System.currentTimeMillis() - start));
            // If the layer has no size yet, no thumbnail is written, but endSave and completedTask
            // still run.
            if (bgBitmap == null) {
                util.endSave(uniqueId);
                if (completedTask != null) {
                    completedTask.run();
                }
                return;
            }
            Bitmap dstBitmap = getRenderBitmap(bgBitmap);
            String thumbName = NoteConfig.getUploadThumbImgName(mNoteBean.getUniqueTag());
            Utils.mostExecutor.execute(() -> {
                String path = NoteSaveViewModel.getInstance()
                        .saveSendBitmap(dstBitmap, thumbName);
                Utils.sHandler.post(() -> {
                    mNoteBean.setThumbPath(path);
                    // The new local path is set and the old thumbnail url is cleared before the
                    // bean is passed on for update.
                    mNoteBean.setThumbUrl(null);

                    Log.d(TAG, "saveThumbImg: mNoteBean: " + mNoteBean);
                    NoteSaveViewModel.getInstance().updateInfo(mNoteBean);
                    util.endSave(uniqueId);
                });
            });
            // This runs as soon as the file write is queued, not after the thumbnail file is written.
            // endSave marks that point.
            if (completedTask != null) {
                completedTask.run();
            }
        }, hasInEdit ? 500L : 0);
    }

    /**
     * 请求保存所有浮层图片
     * return 是否有浮层图
     */
    public boolean saveBotBitmap() {
        // Each FloatingImageView is asked to save. Its onImageSaved callback, set in
        // setFloatImageView, is where a picture becomes a BotImageView. The return value tells
        // saveThumbImg whether to wait before capturing.
        boolean inEdit = haveInEdit();
        if (inEdit) {
            if (floatViewGroup != null) {
                int childCount = floatViewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = floatViewGroup.getChildAt(i);
                    if (child instanceof FloatingImageView) {
                        ((FloatingImageView) child).requestImageSaved();
                    }
                }
            }
        }
        return inEdit;
    }

    public void saveWithExit() {
        // Asks open floating pictures to save, unregisters from bean updates and clears any Glide
        // request on the background image view. After this, view model pushes no longer reload the
        // page.
        saveBotBitmap();
        NoteSaveViewModel.getInstance().removeOnImgPaintListener(mOnImgPaintListener);
        Glide.with(ivBottomImg).clear(ivBottomImg);
    }

    /**
     * 设置手写定位图
     */
    public void setBotImgPhoto(String photo) {
        // Passing a null record makes setFloatImageView size the picture from its file and centre
        // it as a new picture.
        setFloatImageView(getMyContext(), photo, mNoteBean.getIndex(), null, floatViewGroup);
    }

    /**
     * 添加图片view
     */
    private void addImageView(Context context, NoteImgBean noteImgBean, int noteTag, FrameLayout floatViewGroup) {
        // Pictures beyond the limit, and records without a local path, are skipped without notice.
        if (!isCanAddImg()) {
            return;
        }
        String photo = noteImgBean.getImgPath();
        if (TextUtils.isEmpty(photo)) {
            return;
        }
        BotImageView botImageView = new BotImageView(context);
        // A long press is consumed and ignored in history preview mode and while another picture
        // is being edited. Otherwise an editable picture is lifted back into a FloatingImageView.
        botImageView.setOnLongClickListener(v -> {
            if (NoteSaveViewModel.getInstance().isPreviewHistoryMode()) {
                return true;
            }
            if (isInEdit()) {
                ToastUtils.showShortSafe("图片正在编辑中,请先处理");
                return true;
            }
            if (noteImgBean.isCanEdit()) {
                // The record leaves the note while the picture is edited, but its file stays: the
                // editor reads it, and a cancel puts the picture back.
                floatViewGroup.removeView(botImageView);
                mNoteBean.getNoteImgBeanList().remove(noteImgBean);
                NoteDataModel.getInstance().deleteImgInfo(noteImgBean);
                setFloatImageView(getMyContext(), photo, noteTag, noteImgBean, floatViewGroup);
            }
            return true;
        });
        botImageView.noteImgBean = noteImgBean;
        botImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The stored offset and size are used directly, in the picture layer's unscaled
        // coordinates.
        params.setMargins(noteImgBean.getTransX(), noteImgBean.getTransY(), 0, 0);
        params.width = noteImgBean.getWidth();
        params.height = noteImgBean.getHeight();
        floatViewGroup.addView(botImageView, params);
        LLog.d(TAG, "addImageView: noteImgBean: " + noteImgBean);
        // A signature built from the current time gives every load a new Glide cache key, so a
        // file rewritten at the same path is read again.
        SmartGlideUtil.getInstance().loadImage(photo, new ObjectKey(String.valueOf(System.currentTimeMillis())), botImageView);
    }
    /**
     * 移除图片
     */
    private void removeImg(BotImageView imageView) {
        // Removes the view and drops the record from the bean's list, then deletes the record and
        // updates the bean through the view model. It is only called after floatViewGroup has been
        // checked for null.
        floatViewGroup.removeView(imageView);

        NoteImgBean noteImgBean = imageView.noteImgBean;
        if (noteImgBean != null) {
            List<NoteImgBean> noteImgBeanList = mNoteBean.getNoteImgBeanList();
            if (noteImgBeanList != null) {
                noteImgBeanList.remove(noteImgBean);
            }
            NoteSaveViewModel.getInstance().deleteImgInfo(noteImgBean);
            NoteSaveViewModel.getInstance().updateInfo(mNoteBean);
        }
    }
    /**
     * Marks a saved picture and carries its record. The layer scans tell saved pictures apart from
     * pictures being edited (FloatingImageView) by type alone.
     */
    private class BotImageView extends AppCompatImageView {
        NoteImgBean noteImgBean;

        public BotImageView(Context context) {
            super(context);
        }
    }

    /**
     * 设置浮点图
     */
    private void setFloatImageView(Context context, final String url, int index,
                                   NoteImgBean noteImgBean, FrameLayout floatViewGroup) {
        // The editor's bounds come from the picture layer's current laid-out size. Its callbacks
        // decide what happens when editing ends.
        FloatingImageView floatingImageView =
                new FloatingImageView(context, url, new FloatingImageView.FloatImageObserver() {
                    @Override
                    public void onImageSaved(FloatingImageView floatingImageView) {
                        // Only a usable bitmap produces a record. The editor's margins and size
                        // include a drag handle on every side, so they are trimmed. Example:
                        // margins 60 and 155, size 880 x 440 and handle width 20 give the record
                        // offset 80, 175 and size 840 x 400.
                        if (BitmapUtil.isCanUse(floatingImageView.getBitmap())) {
                            FrameLayout.LayoutParams params =
                                    (FrameLayout.LayoutParams) floatingImageView.getLayoutParams();
                            int transX = params.leftMargin;
                            int transY = params.topMargin;
                            int width = params.width;
                            int height = params.height;
                            transX += floatingImageView.getDragPointWidth();
                            transY += floatingImageView.getDragPointWidth();
                            width -= floatingImageView.getDragPointWidth() * 2;
                            height -= floatingImageView.getDragPointWidth() * 2;

                            // A re-edited picture keeps its existing record. A new picture gets a
                            // record that carries the note's user, classroom, index and tag.
                            NoteImgBean info = genNoteImgBean(mNoteBean, noteImgBean);
                            info.setImgPath(url);
                            info.setTransX(transX);
                            info.setTransY(transY);
                            info.setWidth(width);
                            info.setHeight(height);

                            List<NoteImgBean> noteImgBeanList = mNoteBean.getNoteImgBeanList();
                            if (noteImgBeanList == null) {
                                noteImgBeanList = new ArrayList<>();
                                mNoteBean.setNoteImgBeanList(noteImgBeanList);
                            }
                            // The position is taken before the record joins the list. A re-edited
                            // record was taken out of the list on long press, so it too gets one
                            // past the largest position of the others.
                            info.setPosition(getCurImgPosition());
                            noteImgBeanList.add(info);

                            NoteSaveViewModel.getInstance().updateImgInfo(mNoteBean, info);
                            addImageView(getMyContext(), info, index, floatViewGroup);
                        }
                        // In both outcomes the editor is removed and writing is switched back on,
                        // so doInfoChange then clears the in-edit flag.
                        floatViewGroup.removeView(floatingImageView);
                        setWritingViewTouch(true);
                        doInfoChange();
                    }

                    @Override
                    public void onImageCancel(FloatingImageView floatingImageView) {
                        // A cancelled re-edit puts the picture and its record back as they were.
                        if (noteImgBean != null) {
                            mNoteBean.getNoteImgBeanList().add(noteImgBean);
                            NoteSaveViewModel.getInstance().updateImgInfo(mNoteBean, noteImgBean);
                            addImageView(getMyContext(), noteImgBean, index, floatViewGroup);
                        }
                        floatViewGroup.removeView(floatingImageView);
                        setWritingViewTouch(true);
                        doInfoChange();
                    }
                }, this.floatViewGroup.getWidth(), this.floatViewGroup.getHeight());
        int dragPointWidth = floatingImageView.getDragPointWidth();
        int topMargin, leftMargin, width, height;
        // A re-edited picture keeps its stored rectangle, widened by one handle width on every
        // side.
        if (noteImgBean != null) {
            leftMargin = noteImgBean.getTransX() - dragPointWidth;
            topMargin = noteImgBean.getTransY() - dragPointWidth;
            int imgWidth = noteImgBean.getWidth();
            int imgHeight = noteImgBean.getHeight();
            width = imgWidth + dragPointWidth * 2;
            height = imgHeight + dragPointWidth * 2;
        } else {
            // For a new picture the size is read from the file. A value of -1 in either dimension
            // means the size could not be read, and the method returns without showing anything.
            int[] widthHeight = BitmapUtil.getImageWH(url);
            int imgWidth = widthHeight[0];
            if (imgWidth == -1) {
                return;
            }
            int imgHeight = widthHeight[1];
            if (imgHeight == -1) {
                return;
            }
            // Example: a 1000 x 750 layer, padding 60, handle 20 and a 1200 x 400 image give 1240
            // x 440. That is clamped to 880 x 440 and placed at left 60, top 155.
            width = imgWidth + dragPointWidth * 2;
            height = imgHeight + dragPointWidth * 2;
            int maxWidth = this.floatViewGroup.getWidth() - floatPadding * 2;
            int maxHeight = this.floatViewGroup.getHeight() - floatPadding * 2;
            if (width > maxWidth) {
                width = maxWidth;
            }
            if (height > maxHeight) {
                height = maxHeight;
            }
            leftMargin = (this.floatViewGroup.getWidth() - width) / 2;
            topMargin = (this.floatViewGroup.getHeight() - height) / 2;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.setMargins(leftMargin, topMargin, 0, 0);
        floatingImageView.setLayoutParams(params);
        floatViewGroup.addView(floatingImageView);
        // Writing is switched off while the editor is open, and switched back on when it saves or
        // cancels.
        setWritingViewTouch(false);
        doInfoChange();
    }


    private NoteImgBean genNoteImgBean(NoteBean noteBean, NoteImgBean noteImgBean) {
        if (noteImgBean == null) {
            noteImgBean = new NoteImgBean();
            noteImgBean.setUserId(noteBean.getUserId());
            noteImgBean.setClassroomId(noteBean.getClassroomId());
            noteImgBean.setIndex(noteBean.getIndex());
            noteImgBean.setUniqueTag(noteBean.getUniqueTag());
        }
        return noteImgBean;
    }


    private void setWritingViewTouch(boolean canWriting) {
        mHandWritingView.setCanDraw(canWriting);
        mHandWritingView.setTouchEnable(canWriting);
    }

    /**
     * The stroke string begins with the width and height it was recorded at, and the strokes are
     * scaled by the smaller of childWidth / width and childHeight / height. Example: 1024,768,...
     * drawn into 512 x 384 gives 0.5. With fewer than two commas, or a non-number, parsing throws
     * and scale 1 is used.
     */
    public void setStrokes(String strokes) {
        if (!TextUtils.isEmpty(strokes)) {
            try {
                int openParenthesisIndex = strokes.indexOf(",");
                int secondOpenParenthesisIndex = strokes.indexOf(",", openParenthesisIndex + 1);
                // 第二个逗号之前的内容(宽,高)
                String between = strokes.substring(0, secondOpenParenthesisIndex);
                String[] split = between.split(",");
                int width = Integer.parseInt(split[0]);
                int height = Integer.parseInt(split[1]);
                float scaleW = childWidth * 1f / width;
                float scaleH = childHeight * 1f / height;
                float scaleMin = Math.min(scaleW, scaleH);
                HLog.i("ggg", "w " + width + " h " + height + " sw " + childWidth + " sh " + childHeight + " scale " + scaleMin);
                mHandWritingView.setStrokesScaleOffset(scaleMin);
            } catch (Exception e) {
                e.printStackTrace();
                mHandWritingView.setStrokesScaleOffset(1);
            }
        } else {
            mHandWritingView.setStrokesScaleOffset(1);
        }
        // The restore runs in every case, with the raw string, even when it is empty or null.
        mHandWritingView.restoreToImage(strokes);
    }

    /**
     * Marks the page dirty and derives the flags from the layers rather than from the bean.
     * Content means a saved picture or a non-empty stroke string, send permission follows content,
     * and in-edit means an open FloatingImageView. The hint label is hidden once there is content.
     */
    private void doInfoChange() {
        needSave = true;
        mNoteBean.setHaveContent(haveContent());
        tvTip.setVisibility(mNoteBean.isHaveContent() ? GONE : VISIBLE);
        mNoteBean.setCanSend(mNoteBean.isHaveContent());
        mNoteBean.setInEdit(haveInEdit());
        if (onInfoChangeListener != null) {
            onInfoChangeListener.onInfoChange(mNoteBean.isHaveContent());
        }
    }

    /**
     * Holds a single listener: setting a new one replaces the old one, and
     * clearOnInfoChangeListener drops it.
     */
    private OnInfoChangeListener onInfoChangeListener;

    /**
     * Called after each flag refresh with the current content flag.
     */
    public interface OnInfoChangeListener {
        void onInfoChange(boolean hasContent);
    }

    public void setOnInfoChangeListener(OnInfoChangeListener onInfoChangeListener) {
        this.onInfoChangeListener = onInfoChangeListener;
    }

    public void clearOnInfoChangeListener() {
        onInfoChangeListener = null;
    }

    /**
     * 判断笔迹或者图片列表是否有内容
     */
    private boolean haveContent() {
        boolean haveImg = false;
        if (floatViewGroup != null) {
            int childCount = floatViewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = floatViewGroup.getChildAt(i);
                if (child instanceof BotImageView) {
                    haveImg = true;
                    break;
                }
            }
        }
        return haveImg || haveStrokes();
    }

    private boolean haveStrokes() {
        return !TextUtils.isEmpty(mHandWritingView.getStrokes());
    }

    private boolean haveInEdit() {
        if (floatViewGroup != null) {
            int childCount = floatViewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = floatViewGroup.getChildAt(i);
                if (child instanceof FloatingImageView) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 布局变化时重设笔迹阈值
     */
    private View.OnLayoutChangeListener mLayoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> mHandWritingView.setStrokesThreshold(maxWritingSize);
}
