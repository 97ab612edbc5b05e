/*
 * Lays cover blocks over a page as a vertical stack of CoverBlockItemView children, one per
 * CoverBlock. loadList rebuilds the stack: each child is offset by translationY below the previous
 * one and sized from its block's height times this view's height. The colour, line, tip and stripe
 * settings held in fields are then pushed down to every child. Children report hide/show changes
 * back into their CoverBlock and out through OnCoverBlockModifiedListener. Drawing scales all
 * children by coverScale, and while scaled, pen touches are either swallowed or passed on, decided
 * by hit-testing visible children against the last drawn transform.
 */
package com.xh.player.cover.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.xh.player.IFakePenEvent;
import com.xh.player.cover.model.CoverBlock;

import java.util.ArrayList;
import java.util.List;

public class CoverBlockView extends FrameLayout implements IFakePenEvent {

    /**
     * Children in the order loadList added them; setHidden indexes into this list, so an index
     * matches the CoverBlock's position in the loaded list.
     */
    private List<CoverBlockItemView> itemViewList = new ArrayList<>();
    private boolean slideEnable = true;
    private OnCoverBlockModifiedListener onCoverBlockModifiedListener;
    private OnRedispatchTouchEventListener onRedispatchTouchEventListener;
    private boolean tipVisible = true;
    private boolean coverStripeVisible = false;
    private boolean lineVisibleBetweenOpened = true;
    private float coverScale = 1;
    private Matrix matrix;
    /**
     * Default child colours are kept here so that children created later by loadList receive the
     * current values.
     */
    private int itemBackgroundColor = Color.parseColor("#CCF5F5F5");
    private int itemLineColor = Color.parseColor("#3D000000");
    /**
     * Scratch rectangles reused for each hit test in dispatchTouchEvent.
     */
    Rect rect = new Rect();
    RectF rectF = new RectF(rect);

    public CoverBlockView(Context context) {
        super(context);
    }

    public CoverBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCoverColor(int color) {
        this.itemBackgroundColor = color;
        refreshBackgroundColor();
    }

    public void setLineColor(int color) {
        this.itemLineColor = color;
        refreshLinedColor();
    }

    public void setCoverStripeVisible(boolean coverStripeVisible) {
        this.coverStripeVisible = coverStripeVisible;
        refreshCoverStripe();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void postInvalidateOnAnimation() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //只有主线程才能刷新view
            invalidate();
        } else {
            //用于在ui线程之外刷新view界面
            postInvalidate();
        }
    }

    private void refreshCoverStripe() {
        for (int i = 0; i < getChildCount(); i++) {
            CoverBlockItemView view = (CoverBlockItemView) getChildAt(i);
            view.setCoverStripeVisible(coverStripeVisible);
        }
    }

    private void refreshBackgroundColor() {
        for (int i = 0; i < getChildCount(); i++) {
            CoverBlockItemView view = (CoverBlockItemView) getChildAt(i);
            view.setCoverBackgroundColor(itemBackgroundColor);
        }
    }

    private void refreshLinedColor() {
        for (int i = 0; i < getChildCount(); i++) {
            CoverBlockItemView view = (CoverBlockItemView) getChildAt(i);
            view.setCoverLineColor(itemLineColor);
        }
    }

    public void setTipVisible(boolean tipVisible) {
        this.tipVisible = tipVisible;
        refreshTip();
    }

    private void refreshTip() {
        for (int i = 0; i < getChildCount(); i++) {
            CoverBlockItemView view = (CoverBlockItemView) getChildAt(i);
            view.setTipVisible(tipVisible);
        }
    }

    /**
     * Everything is cleared before the null/empty check, so null or an empty list leaves no cover
     * children. The refresh calls run after all children exist because refreshLineStatus reads
     * each child's next neighbour.
     */
    public void loadList(List<CoverBlock> coverBlockList) {
        itemViewList.clear();
        removeAllViews();
        if (coverBlockList == null || coverBlockList.isEmpty()) {
            return;
        }
        for (CoverBlock coverBlock : coverBlockList) {
            addView(coverBlock);
        }
        refreshBackgroundColor();
        refreshLinedColor();
        refreshLineStatus();
        refreshTip();
        refreshCoverStripe();
    }

    public void reset() {
        coverScale = 1;
        scrollTo(0, 0);
    }

    /**
     * pdfPageIndex indexes itemViewList, so it must be below the number of loaded blocks or
     * ArrayList.get throws.
     */
    public void setHidden(int pdfPageIndex, boolean hidden) {
        CoverBlockItemView view = itemViewList.get(pdfPageIndex);
        view.setHidden(hidden);
    }

    /**
     * Positions are cumulative. With the first block at y 0.1 and height 0.2 on a 1000 px view,
     * the first child sits at 100 with FHeight 200, and the next child sits at 300.
     */
    private void addView(CoverBlock coverBlock) {
        CoverBlockItemView coverBlockItemView = new CoverBlockItemView(getContext());
        int count = itemViewList.size();
        if (count > 0) {
            CoverBlockItemView lastView = itemViewList.get(count - 1);
            coverBlockItemView.setTranslationY(lastView.getTranslationY() + lastView.getFHeight());
        } else {
            coverBlockItemView.setTranslationY(coverBlock.getY() * getHeight());
        }
        itemViewList.add(coverBlockItemView);
        coverBlockItemView.setHidden(coverBlock.isHidden());
        // The hidden state is set immediately and set again when the runnable posted to the child
        // runs on the UI thread.
        coverBlockItemView.post(() -> coverBlockItemView.setHidden(coverBlock.isHidden()));
        coverBlockItemView.setSlideEnable(slideEnable);
        super.addView(coverBlockItemView);

        // A negative height makes this child take the remaining space. If materialHeight is still
        // unknown, the child is left unbounded; otherwise resetLastItemHeight sizes it, which
        // works because the child was just added as the last one.
        float height = coverBlock.getHeight() * getHeight();
        coverBlockItemView.setFHeight(height);

        if (height < 0) {
            if (materialHeight <= 0) { // 初始化时高度短
                coverBlockItemView.getLayoutParams().height = Integer.MAX_VALUE;
            } else {
                resetLastItemHeight();
            }
        } else {
            // Truncates and adds one pixel, so 240.7 becomes 241.
            coverBlockItemView.getLayoutParams().height = (int) height + 1;
        }

        coverBlockItemView.setOnCoverStatusChangeListener(hidden -> {
            coverBlock.setHidden(hidden);
            if (onCoverBlockModifiedListener != null) {
                // The index is looked up when the change fires, giving the child's current
                // position.
                int index = indexOfChild(coverBlockItemView);
                onCoverBlockModifiedListener.onCoverBlockModified(coverBlock, index);
            }
        });
        coverBlockItemView.setOnRedispatchTouchEventListener(e -> {
            if (onRedispatchTouchEventListener != null) {
                onRedispatchTouchEventListener.onRedispatchTouchEvent(e);
            }
        });
    }

    /**
     * Sizes the last child to whatever materialHeight is left after the other children's FHeight;
     * with 1000 material and children of 300 and 400, the last gets 301. Math.abs keeps the result
     * non-negative if the others overflow: 1200 gives 199. The other children are not resized, and
     * nothing happens when there are no children.
     */
    private void resetLastItemHeight() {
        float totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            CoverBlockItemView view = (CoverBlockItemView) getChildAt(i);
            if (i == getChildCount() - 1) {
                view.getLayoutParams().height = Math.abs((int) (materialHeight - totalHeight + 1));
                view.requestLayout();
            } else {
                totalHeight += view.getFHeight();
            }
        }
    }

    public void setSlideEnable(boolean slideEnable) {
        this.slideEnable = slideEnable;
        for (CoverBlockItemView itemView : itemViewList) {
            itemView.setSlideEnable(slideEnable);
        }
    }

    /**
     * Scales every child about the top-left corner and keeps the resulting canvas matrix, so
     * dispatchTouchEvent can map child bounds into touch coordinates.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(coverScale, coverScale, 0, 0);
        matrix = canvas.getMatrix();
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * Returns true unless the first pointer is a stylus (tool type 2) or fake-pen mode is on.
     */
    private boolean notPen(MotionEvent ev) {
        return ev.getToolType(0) != 2 && !fakePen;
    }

    /**
     * While scaled, pen input never reaches the children. Moves and ups are swallowed, and a down
     * or action 211 is swallowed only if it lands inside a visible child's mapped bounds.
     * Otherwise, returning false lets the sequence go to the views beneath, and unscaled or finger
     * input takes the normal dispatch path.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (coverScale != 1 && !notPen(ev)) {
            // 211 为自定义的按下事件
            if (ev.getAction() != MotionEvent.ACTION_DOWN && ev.getAction() != 211) {
                return true; // 全部消费掉
            }
            for (int i = 0; i < getChildCount(); i++) {
                CoverBlockItemView view = (CoverBlockItemView) getChildAt(i);
                if (view.isHidden()) {
                    continue;
                }
                view.getHitRect(rect);
                rectF.set(rect);
                // matrix is null until the first draw; until then the raw hit rectangle is used.
                if (matrix != null) {
                    matrix.mapRect(rectF);
                }
                if (rectF.contains(ev.getX(), ev.getY())) {
                    return true;
                }
            }
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnCoverBlockModifiedListener(OnCoverBlockModifiedListener onCoverBlockModifiedListener) {
        this.onCoverBlockModifiedListener = onCoverBlockModifiedListener;
    }

    public void setOnRedispatchTouchEventListener(OnRedispatchTouchEventListener onRedispatchTouchEventListener) {
        this.onRedispatchTouchEventListener = onRedispatchTouchEventListener;
    }

    /**
     * The new scale takes effect at the next draw, but touch filtering reads it at once, while
     * matrix still holds the previous draw's transform.
     */
    public void setCoverScale(float coverScale) {
        this.coverScale = coverScale;
    }

    public void setLineVisibleBetweenOpened(boolean lineVisibleBetweenOpened) {
        this.lineVisibleBetweenOpened = lineVisibleBetweenOpened;
        refreshLineStatus();
    }


    /**
     * Only a child that follows a hidden one is updated: if that child is hidden too, its line
     * follows lineVisibleBetweenOpened; otherwise its line is shown. For the states hidden,
     * hidden, shown, child 1 follows the flag and child 2 shows its line. Children that follow a
     * shown child keep their current line setting.
     */
    public void refreshLineStatus() {
        for (int i = 0; i < getChildCount(); i++) {
            CoverBlockItemView view = (CoverBlockItemView) getChildAt(i);
            if (view.isHidden() && i < getChildCount() - 1) {
                CoverBlockItemView nextView = (CoverBlockItemView) getChildAt(i + 1);
                if (nextView.isHidden()) {
                    nextView.setCoverLineVisible(lineVisibleBetweenOpened);
                } else {
                    nextView.setCoverLineVisible(true);
                }
            }
        }
    }

    /**
     * The height the stacked children should fill. Zero or below means unknown, in which case a
     * fill-remaining block gets Integer.MAX_VALUE instead.
     */
    private float materialHeight;

    /**
     * Recomputes the last child's height at once, overriding the height that child got from its
     * own block.
     */
    public void setMaterialHeight(float materialHeight) {
        this.materialHeight = materialHeight;
        resetLastItemHeight();
    }

    /**
     * Set through IFakePenEvent; when true, every touch is handled as pen input.
     */
    private boolean fakePen;

    @Override
    public void onFakePenChange(boolean fakePen) {
        this.fakePen = fakePen;
    }

    public interface OnCoverBlockModifiedListener {
        void onCoverBlockModified(CoverBlock coverBlock, int childIndex);
    }

    public interface OnRedispatchTouchEventListener {
        void onRedispatchTouchEvent(MotionEvent event);
    }
}
