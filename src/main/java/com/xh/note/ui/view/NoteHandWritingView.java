/*
 * Shows one note page as three stacked layers: a bottom picture, a layer of pasted images, and a
 * handwriting layer on top that receives touches first. Its content is loaded from a NoteBean
 * (strokes read from a file, image records placed by position and size) and reloaded whenever the
 * shared NoteSaveViewModel reports a changed bean for the same page. Pen lifts and geometry saves
 * push the strokes back through that view model, and image adds, edits and removals update the
 * bean's image list and the view model too. Each change ends in doInfoChange, which recomputes the
 * content, send and edit flags and notifies the listener.
 */
package com.xh.note.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.xh.common.imageloader.ImageLoaderTools;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.Utils;
import com.xh.note.R;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.note.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.listener.OnImgPaintHelper;
import com.xh.stu.weiget.FloatingImageView;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.BitmapUtil;
import frame.utils.FileUtil;
import frame.view.InterceptHandWritingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记对象
 *
 * @Description 笔记对象实例
 */
public class NoteHandWritingView extends FrameLayout {
    private InterceptHandWritingView mHandWritingView;// 书写的背景
    private ImageView ivBottomImg;// 图片的背景
    private FrameLayout floatViewGroup;// 图片的总布局
    private NoteBean mNoteBean;
    /**
     * The initial value is replaced in init with the screen area divided by 8 before any layout
     * applies it as the stroke threshold.
     */
    private int maxWritingSize = 96 * 1024;// 最大手写息数
    /**
     * Replaced in init by the dp_60 dimension; used as a margin on each side when sizing a newly
     * added picture.
     */
    private int floatPadding = 60;// 浮动图片的边距
    /**
     * The unscaled page size every layer is created with; onSizeChanged centers and scales the
     * layers against it only when both values are positive.
     */
    private int childWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int childHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private OnInfoChangeListener onInfoChangeListener;
    private boolean haveContent;// 是否有内容
    /**
     * Compared with the number of placed BotImageViews, so a limit of 1 allows an add only while
     * no picture is placed.
     */
    private static final int ADD_PIC_LIMIT = 1;// 添加图片数量的限制
    /** 是否在编辑的状态 */
    private boolean isInEdit;
    /** 是否可以发送 */
    private boolean isCanSend;
    /** 缓存所有贴的列表 */
    private List<NoteImgBean> noteImgBeanList;

    /**
     * Only the four-argument constructor is usable; the other three throw, so this view cannot be
     * inflated from layout XML.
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
     * Size and bean are stored before init, because initView sizes every layer from childWidth and
     * childHeight and setInfo reads the bean.
     */
    public NoteHandWritingView(Context context, int width, int height, NoteBean noteBean) {
        super(context);
        this.childWidth = width;
        this.childHeight = height;
        this.mNoteBean = noteBean;
        init(noteBean);
    }

    public InterceptHandWritingView getHandWritingView() {
        return mHandWritingView;
    }

    /**
     * 初始化方法
     */
    private void init(NoteBean bean) {
        // For example, a 1920 x 1200 screen gives 1920 * 1200 / 8 = 288000.
        maxWritingSize = XHScreenUtil.getScreenWidth() * XHScreenUtil.getScreenHeight() / 8;
        floatPadding = (int) Utils.getContext().getResources().getDimension(R.dimen.dp_60);
        initView();
        // Registered here and removed only in clearAll, so every view built must later get
        // clearAll.
        NoteSaveViewModel.getInstance().addOnImgPaintListener(mOnImgPaintListener);
        setInfo(bean);
    }

    /**
     * Rebuilds the whole page from a bean; called once from init and again each time the view
     * model reports this page changed.
     */
    private void setInfo(NoteBean bean) {
        String strokesPath = bean.getPaintPath();
        if (!TextUtils.isEmpty(strokesPath)) {
            String strokes = FileUtil.readFile(strokesPath);
            setStrokes(strokes);// 初始化笔迹
        } else {
            setStrokes(null);
        }
        clearAllImageView();
        // addImageView stops once the image limit is reached, so with a limit of one only the
        // first bean with a non-empty path is shown.
        noteImgBeanList = bean.getNoteImgBeanList();
        HLog.d("NoteHandWritingView", "init: noteImgBeanList = " + noteImgBeanList);
        if (noteImgBeanList != null) {
            for (NoteImgBean noteImgBean : noteImgBeanList) {
                HLog.d("NoteHandWritingView", "init: noteImgBean = " + noteImgBean);
                addImageView(getMyContext(), noteImgBean, bean.getIndex(), floatViewGroup);
            }
        }
        // Flags are recomputed after both strokes and images are in place, since each check reads
        // the current layers.
        doInfoChange();
    }

    private void clearAllImageView() {
        if (floatViewGroup != null) {
            int childCount = floatViewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = floatViewGroup.getChildAt(i);
                if (childAt instanceof BotImageView) {
                    floatViewGroup.removeView(childAt);
                }
            }
        }
    }

    /**
     * Every child view is built with this context rather than the one passed to the constructor.
     */
    public Context getMyContext() {
        return Utils.getContext();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Children are added bottom to top, so the handwriting layer is drawn last and gets
        // touches before the image layer.
        Context context = getMyContext();
        /* 图片背景*/
        {
            ivBottomImg = new ImageView(context);
            LayoutParams lp = new LayoutParams(childWidth, childHeight);
            ivBottomImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivBottomImg.setLayoutParams(lp);
            addView(ivBottomImg);
        }

        /* 贴纸的背景*/
        {
            floatViewGroup = new FrameLayout(context);
            LayoutParams lp = new LayoutParams(childWidth, childHeight);
            floatViewGroup.setLayoutParams(lp);
            addView(floatViewGroup);
        }

        /* 画笔的背景*/
        {
            mHandWritingView = new InterceptHandWritingView(context);
            LayoutParams lp = new LayoutParams(childWidth, childHeight);
            mHandWritingView.setLayoutParams(lp);
            mHandWritingView.addOnLayoutChangeListener(mLayoutChangeListener);
            mHandWritingView.setMotionEventCallback((event) -> {
                // Action codes 211 and 212 are handled the same as down and up.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == 211) {// 按下
                    LLog.d("NoteHandWritingView", "initView: length = " + this.mHandWritingView.getStrokes().length());
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == 212) {// 抬起
                    // Each pen lift saves the full stroke string, not only the new stroke.
                    NoteSaveViewModel.getInstance().saveNoteActionUp(this.mHandWritingView.getStrokes(), this.mNoteBean);
                    doInfoChange();
                }
            });
            // Saving a geometry shape persists strokes and refreshes flags exactly as a pen lift
            // does; cancelling does nothing.
            mHandWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
                @Override
                public void onSaveGeometry(HandWritingView writingView) {
                    NoteSaveViewModel.getInstance().saveNoteActionUp(mHandWritingView.getStrokes(), mNoteBean);
                    doInfoChange();

                }

                @Override
                public void onCancelGeometry(HandWritingView writingView) {

                }
            });
            addView(mHandWritingView);
        }
    }

    public void setIndex(int index) {
        mNoteBean.setIndex(index);
    }

    public int getIndex() {
        return mNoteBean.getIndex();
    }

    public int getCurImgPosition() {
        return noteImgBeanList == null ? 0 : noteImgBeanList.size();
    }

    /**
     * Runs on Utils.sHandler, so setInfo and its view changes happen there and not on the caller's
     * thread.
     */
    private OnImgPaintHelper.OnImgPaintListener mOnImgPaintListener = noteBeanList -> Utils.sHandler.post(() -> {
        if (noteBeanList != null) {
            for (NoteBean noteBean : noteBeanList) {
                // A bean matches either by identity or by page index, so a new bean object for the
                // same page replaces mNoteBean before reloading.
                if (noteBean == mNoteBean || noteBean.getIndex() == mNoteBean.getIndex()) {
                    mNoteBean = noteBean;
                    setInfo(mNoteBean);
                }
            }
        }
    });

    /**
     * Reapplies the stroke threshold after each layout of the handwriting view.
     */
    private OnLayoutChangeListener mLayoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            mHandWritingView.setStrokesThreshold(maxWritingSize);
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (childWidth > 0 && childHeight > 0) {
            int transX = (w - childWidth) / 2;
            int transY = (h - childHeight) / 2;
            mHandWritingView.setTranslationX(transX);
            mHandWritingView.setTranslationY(transY);
            // The scale comes from the width alone and is used on both axes, so the page keeps its
            // aspect ratio.
            float scale = w * 1.0f / childWidth;
            LLog.d("NoteHandWritingView", "onSizeChanged: left = " + transX + " top = " + transY + " scale = " + scale + " childWidth = " + childWidth + " childHeight = " + childHeight);
            mHandWritingView.onScale(scale);// 笔画缩放
            ivBottomImg.setTranslationX(transX);
            ivBottomImg.setTranslationY(transY);
            ivBottomImg.setScaleX(scale);
            ivBottomImg.setScaleY(scale);
            floatViewGroup.setTranslationX(transX);
            floatViewGroup.setTranslationY(transY);
            floatViewGroup.setScaleX(scale);
            floatViewGroup.setScaleY(scale);
        }
    }

    public boolean isHaveContent() {
        return haveContent;
    }

    public boolean isInEdit() {
        return isInEdit;
    }

    /**
     * A value set through setCanSend holds only until the next doInfoChange, which resets it to
     * haveContent.
     */
    public boolean isCanSend() {
        return isCanSend;
    }

    public void setCanSend(boolean canSend) {
        this.isCanSend = canSend;
    }

    /**
     * 能否继续添加图片
     */
    public boolean isCanAddImg() {
        // Only placed BotImageViews count; a floating image still being edited does not.
        int count = 0;
        if (floatViewGroup != null) {
            int childCount = floatViewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = floatViewGroup.getChildAt(i);
                if (childAt instanceof BotImageView) {
                    count++;
                }
            }
        }
        return count < ADD_PIC_LIMIT;
    }

    /**
     * 获取截图
     */
    public Bitmap getBottomBitmap() {
        // Returns null until the image layer has been laid out with a non-zero size; the bitmap
        // uses the layer's unscaled size.
        if (floatViewGroup == null || floatViewGroup.getWidth() <= 0 || floatViewGroup.getHeight() <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(floatViewGroup.getWidth(), floatViewGroup.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(0xffffffff);
        int childCount = floatViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = floatViewGroup.getChildAt(i);
            // Floating images under edit are left out, so only placed pictures are painted on the
            // white background.
            if (childAt instanceof ImageView && !(childAt instanceof FloatingImageView)) {
                // Shifting to the child's position lets draw paint it in place; shifting back
                // restores the origin for the next child.
                canvas.translate(childAt.getLeft(), childAt.getTop());
                childAt.draw(canvas);
                canvas.translate(-childAt.getLeft(), -childAt.getTop());
            }
        }
        return result;
    }

    public Bitmap getRenderBitmap(Bitmap bitmap) {
        HandWritingView writingView = mHandWritingView;
        // Copies the given picture into a new bitmap of the same size, then draws the handwriting
        // layer over it from the top-left corner.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        writingView.draw(canvas);
        return result;
    }


    /**
     * 清除当前的笔迹信息
     */
    public void clearBitmapPaint() {
        if (floatViewGroup != null) {
            int childCount = floatViewGroup.getChildCount();
            // Children are collected first, because removing while walking by index would shift
            // later children down.
            List<BotImageView> needRemoveImg = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                View childAt = floatViewGroup.getChildAt(i);
                if (childAt instanceof BotImageView) {
                    needRemoveImg.add((BotImageView) childAt);
                }
            }
            for (BotImageView itemImg : needRemoveImg) {
                removeImg(itemImg);
            }
        }
        // Besides placed images, the stroke file and every path and image reference in the bean
        // are cleared before the view model is told.
        FileUtil.deleteFile(mNoteBean.getPaintPath());
        mNoteBean.setPaintPath(null);
        mNoteBean.setPaintUrl(null);
        mNoteBean.setNoteImgBeanList(null);
        noteImgBeanList = null;
        mHandWritingView.setStrokesScaleOffset(1f);// 设置缩放倍数
        // An empty stroke string leaves the handwriting layer empty.
        mHandWritingView.restoreToImage("");// 清除
        doInfoChange();
        NoteSaveViewModel.getInstance().updatePaintInfo(mNoteBean);
    }

    public void clearAll() {
        // Stops this view from receiving further reloads from the view model.
        NoteSaveViewModel.getInstance().removeOnImgPaintListener(mOnImgPaintListener);
        // Cancels any pending load into the bottom picture and releases it.
        Glide.with(ivBottomImg).clear(ivBottomImg);
    }

    public void setBotImgPhoto(String imgPath) {
        // Starts editing a new floating picture with no existing record, so its size comes from
        // the file.
        setFloatImageView(getMyContext(), imgPath, mNoteBean.getIndex(), null, floatViewGroup);
    }

    private void addImageView(Context context, NoteImgBean item, final int index, final FrameLayout viewParent) {
        // Adding is skipped when a picture is already placed or the record has no path.
        if (!isCanAddImg()) {
            return;
        }
        final String path = item.getImgPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final BotImageView iv = new BotImageView(context);
        // A long press turns a placed image back into an editable floating one. removeImg deletes
        // its record, and the same bean is passed on so the old geometry is restored (and put
        // back on a cancel).
        iv.setOnLongClickListener(view -> {
            removeImg(iv);
            setFloatImageView(getMyContext(), path, index, item, viewParent);
            return true;
        });
        iv.noteImgBean = item;
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins place the picture at its saved offset inside the image layer, in unscaled page
        // coordinates.
        flp.setMargins(item.getTransX(), item.getTransY(), 0, 0);
        flp.width = item.getWidth();
        flp.height = item.getHeight();
        viewParent.addView(iv, flp);
        // A signature from the current time gives every load its own key, so a changed file at the
        // same path is reloaded.
        ImageLoaderTools.getInstance().loadImage(context, path, new ObjectKey(String.valueOf(System.currentTimeMillis())), iv);
    }

    /**
     * Removes the view, drops its record from the bean's list and asks the view model to delete
     * it; views without a record are only removed.
     */
    private void removeImg(BotImageView iv) {
        floatViewGroup.removeView(iv);
        NoteImgBean noteImgBean = iv.noteImgBean;
        if (noteImgBean != null) {
            List<NoteImgBean> noteImgBeanList = this.mNoteBean.getNoteImgBeanList();
            if (noteImgBeanList != null) {
                noteImgBeanList.remove(noteImgBean);
            }
            NoteSaveViewModel.getInstance().deleteImgInfo(mNoteBean, noteImgBean);
        }
    }

    /**
     * Shows an editable floating picture. With a record, it reopens at the saved place; without
     * one, it is centered and sized from the file. The writing layer stays disabled until the
     * picture is saved or cancelled.
     */
    private void setFloatImageView(final Context context, final String imgPath, final int index, NoteImgBean noteImgBean, final FrameLayout viewParent) {
        FloatingImageView iv = new FloatingImageView(context, imgPath, new FloatingImageView.FloatImageObserver() {
            @Override
            public void onImageSaved(FloatingImageView imageView) {
                if (BitmapUtil.isCanUse(imageView.getBitmap())) {
                    LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
                    // The floating view's bounds include the drag-point border; e.g. leftMargin
                    // 100, border 20 and lp.width 440 give transX 120 and width 400.
                    int transX = lp.leftMargin + imageView.getDragPointWidth();
                    int transY = lp.topMargin + imageView.getDragPointWidth();
                    int width = lp.width - imageView.getDragPointWidth() * 2;
                    int height = lp.height - imageView.getDragPointWidth() * 2;
                    // A re-edited picture keeps its record, and a new one gets a fresh record for
                    // this page.
                    NoteImgBean itemImgBean = genNoteImgBean(mNoteBean, noteImgBean);
                    itemImgBean.setImgPath(imgPath);
                    itemImgBean.setTransX(transX);
                    itemImgBean.setTransY(transY);
                    itemImgBean.setWidth(width);
                    itemImgBean.setHeight(height);

                    // The list is created on first use and set on the bean, so it exists before
                    // the new record is added.
                    if (noteImgBeanList == null) {
                        noteImgBeanList = new ArrayList<>();
                        mNoteBean.setNoteImgBeanList(noteImgBeanList);
                    }

                    // The new record's position is the list size before the add, e.g. 0 for the
                    // first picture.
                    int pos = noteImgBeanList.size();
                    itemImgBean.setImgPath(imgPath);
                    itemImgBean.setPosition(pos);
                    noteImgBeanList.add(itemImgBean);
                    NoteSaveViewModel.getInstance().updateImgInfo(mNoteBean, itemImgBean);
                    addImageView(getMyContext(), itemImgBean, index, viewParent);
                }
                // The floating view is always removed; if its bitmap is unusable, the picture is
                // dropped without a record.
                viewParent.removeView(imageView);
                setWritingViewTouch(true);
                doInfoChange();
            }

            @Override
            public void onImageCancel(FloatingImageView imageView) {
                // A cancelled re-edit puts the picture and its record back as they were.
                if (noteImgBean != null) {
                    mNoteBean.getNoteImgBeanList().add(noteImgBean);
                    NoteSaveViewModel.getInstance().updateImgInfo(mNoteBean, noteImgBean);
                    addImageView(getMyContext(), noteImgBean, index, viewParent);
                }
                viewParent.removeView(imageView);
                setWritingViewTouch(true);
                doInfoChange();
            }
        }, floatViewGroup.getWidth(), floatViewGroup.getHeight());

        LayoutParams flp;
        // The border added on each side around the picture for the drag points.
        final int sHotCircleWidth = iv.getDragPointWidth();
        if (noteImgBean != null) {
            // Reverses the onImageSaved arithmetic, so the picture reopens exactly where it was
            // placed.
            int transX = noteImgBean.getTransX() - sHotCircleWidth;
            int transY = noteImgBean.getTransY() - sHotCircleWidth;
            int width = noteImgBean.getWidth()+ sHotCircleWidth * 2;
            int height = noteImgBean.getHeight()+ sHotCircleWidth * 2;
            flp = new LayoutParams(width, height);
            flp.setMargins(transX, transY, 0, 0);
            iv.setLayoutParams(flp);
            viewParent.addView(iv);
            setWritingViewTouch(false);
            doInfoChange();
        } else {
            // A width or height of -1 means the size could not be read, and then no floating view
            // is shown.
            int[] wh = BitmapUtil.getImageWH(imgPath);// 获取图片宽高
            if (wh[0] != -1 && wh[1] != -1) {
                int imgW = wh[0] + sHotCircleWidth * 2;
                int imgH = wh[1] + sHotCircleWidth * 2;

                // Each side is capped separately. E.g. a 1000 x 800 layer, padding 60, a 1200 x
                // 300 picture and border 20: the caps are 880 and 680, giving 880 x 340.
                int width = floatViewGroup.getWidth() - floatPadding * 2;
                int height = floatViewGroup.getHeight() - floatPadding * 2;
                if (imgW <= width) {
                    width = imgW;
                }
                if (imgH <= height) {
                    height = imgH;
                }
                flp = new LayoutParams(width, height);
                // Centers the view; in that example the margins are 60 and 230.
                int transX = (floatViewGroup.getWidth() - width) / 2;
                int transY = (floatViewGroup.getHeight() - height) / 2;
                flp.setMargins(transX , transY , 0, 0);
                iv.setLayoutParams(flp);
                viewParent.addView(iv);
                // The writing layer sits above the image layer, so it is disabled while the
                // floating picture is dragged.
                setWritingViewTouch(false);
                doInfoChange();
            }
        }
    }

    /**
     * Returns the given record unchanged, or a new one carrying the note's user, classroom and
     * page index.
     */
    private NoteImgBean genNoteImgBean(NoteBean noteBean, NoteImgBean item) {
        NoteImgBean result = item;
        if (result == null) {
            result = new NoteImgBean();
            result.setUserId(noteBean.getUserId());
            result.setClassroomId(noteBean.getClassroomId());
            result.setIndex(noteBean.getIndex());
        }
        return result;
    }

    /**
     * Drawing and touch are toggled together, so disabled means the layer neither draws nor takes
     * touches.
     */
    private void setWritingViewTouch(boolean touchable) {
        mHandWritingView.setCanDraw(touchable);// 笔迹是否可以书写
        mHandWritingView.setTouchEnable(touchable);// 笔迹是否可以触摸
    }

    /**
     * The stroke scale is reset to 1 before restoring; null or empty strokes leave the layer
     * empty.
     */
    public void setStrokes(String strokes) {
        mHandWritingView.setStrokesScaleOffset(1f);// 设置缩放倍数
        mHandWritingView.restoreToImage(strokes);
    }

    /**
     * Marks placed pictures, which the counting and clearing loops tell apart from
     * FloatingImageView, and carries their record for removal and re-edit.
     */
    private class BotImageView extends AppCompatImageView {
        NoteImgBean noteImgBean;

        public BotImageView(Context context) {
            super(context);
        }
    }

/**
 * 数据是否为空的接口
 */

    public interface OnInfoChangeListener {
        /**
         * 数据内容是否有内容的
         *
         * @param haveContent 如果有键入内容haveContent=true，没有haveContent=false
         */
        void onInfoChange(boolean haveContent);

    }

    /**
     * Sending is allowed exactly when there is content; edit state is true while a floating
     * picture is present.
     */
    private void doInfoChange() {
        haveContent = haveContent();
        isCanSend = haveContent;
        isInEdit = haveInEdit();
        if (onInfoChangeListener != null) {
            onInfoChangeListener.onInfoChange(haveContent);
        }
    }

    /**
     * 是否有内容
     */
    private boolean haveContent() {
        // Content means at least one placed picture or a non-empty stroke string.
        boolean result = true;
        boolean haveImage = false;
        if (floatViewGroup != null) {
            int childCount = floatViewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = floatViewGroup.getChildAt(i);
                if (childAt instanceof BotImageView) {
                    haveImage = true;
                    break;
                }
            }
        }
        boolean haveStrokes = haveStrokes();
        if (!haveImage && !haveStrokes) {
            result = false;
        }
        return result;
    }

    private boolean haveStrokes() {
        return !TextUtils.isEmpty(mHandWritingView.getStrokes());
    }

    /**
     * A FloatingImageView among the image-layer children means a picture is still being placed or
     * re-edited.
     */
    private boolean haveInEdit() {
        if (floatViewGroup != null) {
            int childCount = floatViewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = floatViewGroup.getChildAt(i);
                if (childAt instanceof FloatingImageView) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    public void setOnInfoChangeListener(OnInfoChangeListener listener) {
        this.onInfoChangeListener = listener;
    }

    public void clearOnInfoChangeListener() {
        this.onInfoChangeListener = null;
    }
}
