/*
 * Shows a column of draggable split lines, each a child view placed by translationY, and converts
 * them to and from CoverBlock regions measured as fractions of the view height: restoreCoverLines
 * builds lines from blocks and updateCoverList reads them back. The coverLineHolders list is kept
 * in the same order as the children, and the block math reads children in order, so new lines are
 * inserted at an index chosen by position. Each CoverLineHolder handles its own drag handle and
 * delete button; pressing the handle inserts a copy so a drag splits off a new line, while a long
 * press drops the copy and moves the existing line.
 */
package com.zalnerex.cover.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.player.cover.model.CoverBlock;
import com.zalnerex.cover.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可上下拖拽的分割线容器，分割线位置可与遮罩块数组互相转换
 */
public class CoverSplitView extends FrameLayout {
    /**
     * 元素容器
     */
    private List<CoverLineHolder> coverLineHolders = new ArrayList<>();
    /**
     * 项的高度
     */
    private int itemHeight;
    /**
     * 最小的 top
     */
    private int minTop = 0;
    /**
     * 缩放比例
     */
    private float coverScale = 1;
    /**
     * 全部清除监听
     */
    private OnClearAllListener onClearAllListener;
    /**
     * 闪烁的分割线
     */
    private View flashView;
    /**
     * 闪必须的 属性动画
     */
    private final ValueAnimator flashAnimator = ValueAnimator.ofFloat(0.2F, 1);

    public CoverSplitView(Context context) {
        super(context);
    }

    public CoverSplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置 min top
     *
     * @param minTop 最小的 top
     */
    public void setMinTop(int minTop) {
        this.minTop = minTop;
    }

    /**
     * 清除 cover 列表
     */
    public void clearCoverList() {
        // Holders and child views are dropped together so their indexes stay aligned.
        coverLineHolders.clear();
        removeAllViews();
    }

    /**
     * 重新通过 遮罩块数组 进行还原
     *
     * @param coverBlocks 遮罩块数组
     */
    public void restoreCoverLines(List<CoverBlock> coverBlocks) {
        clearCoverList();
        if (coverBlocks == null || coverBlocks.isEmpty()) {
            // With no blocks, one line is centred in the visible area; posting waits until layout
            // has given the view a height, and the new line is then measured to fill itemHeight.
            post(() -> measureLineHeight(obtainCoverLine(getHeight() / 2f + getScrollY(), -1)));
        } else {
            // A throwaway line is inflated only to measure itemHeight, which the placement formula
            // below needs before any real line exists.
            View line = LayoutInflater.from(getContext()).inflate(R.layout.item_cover, this, false);
            measureLineHeight(line);
            for (int i = 0; i < coverBlocks.size(); i++) {
                CoverBlock coverBlock = coverBlocks.get(i);
                // Block fields are fractions of the view height, so they are scaled by getHeight
                // here; positions come out right only once the view has its size.
                float y = coverBlock.getY() * getHeight();
                float height = coverBlock.getHeight();
                // The trailing block from updateCoverList has height -1 and produces no line.
                if (height > 0) {
                    // The line is centred on the block's bottom edge. Example: height 1000,
                    // itemHeight 20, block y 0.19 and height 0.3 give 190 - 10 + 300 = 480.
                    float translationY = y - itemHeight / 2f + height * getHeight();
                    obtainCoverLine(translationY, -1);
                }
            }
        }
    }

    /**
     * Measures once and caches; later calls do nothing while itemHeight is non-zero.
     */
    private void measureLineHeight(View line) {
        if (itemHeight == 0) {
            int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            line.measure(spec, spec);
            itemHeight = line.getMeasuredHeight();
        }
    }

    /**
     * 更新遮罩快数组
     *
     * @return 更新的遮罩块数组
     */
    public List<CoverBlock> updateCoverList() {
        // Each line yields the block that ends at it, plus one open-ended block after the last
        // line; getY includes translationY, so it is where the line is drawn.
        List<CoverBlock> coverBlockList = new ArrayList<>();
        int childCount = getChildCount();
        float pageHeight = getHeight();
        View preChild = null;
        for (int i = 0; i < childCount; i++) {
            CoverBlock coverBlock = new CoverBlock();
            View child = getChildAt(i);
            float preY = preChild == null ? 0 : preChild.getY();

            if (preChild != null) {
                // The block starts at the previous line's centre and its height is the gap between
                // the two lines' tops, which equals the centre gap when lines share a height.
                coverBlock.setY((child.getHeight() / 2f + preY) / pageHeight);
                coverBlock.setHeight((child.getY() - preY) / pageHeight);
            } else {
                // The first block always starts at the top and runs to the first line's centre.
                coverBlock.setY(0);
                coverBlock.setHeight((child.getY() + child.getHeight() / 2f) / pageHeight);
            }
            coverBlockList.add(coverBlock);
            preChild = child;
        }
        if (preChild != null) {
            CoverBlock coverBlock = new CoverBlock();
            coverBlock.setY((preChild.getY() + preChild.getHeight() / 2f) / pageHeight);
            coverBlock.setHeight(-1);
            coverBlockList.add(coverBlock);
        }
        return coverBlockList;
    }

    /**
     * 创建分割线
     *
     * @param translationY Y轴
     * @param index        插入位置，小于 0 时追加到末尾
     * @return 分割线内容
     */
    private View obtainCoverLine(float translationY, int index) {
        View lineView = LayoutInflater.from(getContext()).inflate(R.layout.item_cover, this, false);
        CoverLineHolder viewHolder = new CoverLineHolder(lineView);
        viewHolder.setOriginTranslationY(translationY);
        // Holder and view are inserted at the same index so removeView(int) can drop both by one
        // index.
        if (index >= 0) {
            addView(lineView, index);
            coverLineHolders.add(index, viewHolder);
        } else {
            addView(lineView);
            coverLineHolders.add(viewHolder);
        }
        return lineView;
    }

    /**
     * 移除指定的 分割线
     */
    private void removeView(int index) {
        // Removes by index from both lists, relying on holders and children sharing order.
        coverLineHolders.remove(index);
        removeViewAt(index);
    }

    /**
     * 设置缩放比例
     *
     * @param coverScale 缩放比例
     */
    public void setCoverScale(float coverScale) {
        // Holders keep their unscaled position, so each recomputes its displayed translationY at
        // the new scale.
        this.coverScale = coverScale;
        for (int i = 0; i < coverLineHolders.size(); i++) {
            coverLineHolders.get(i).onScaleChanged();
        }
    }

    public float getCoverScale() {
        return coverScale;
    }

    /**
     * 移掉 holder 数据
     *
     * @param coverLineHolder 待移除的 holder
     */
    private void removeItem(CoverLineHolder coverLineHolder) {
        // Removes by identity, so it still works after the holder's index has shifted.
        coverLineHolders.remove(coverLineHolder);
        removeView(coverLineHolder.itemView);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a stylus on the first pointer is consumed; finger touches outside a line's handle
        // return false and reach whatever lies beneath this container.
        int toolType = event.getToolType(0);
        //只有手写笔可以放行
        return toolType == MotionEvent.TOOL_TYPE_STYLUS;
    }

    @Override
    public void scrollTo(int dstX, int dstY) {
        super.scrollTo(dstX, dstY);
    }

    public void setOnClearAllListener(OnClearAllListener onClearAllListener) {
        this.onClearAllListener = onClearAllListener;
    }

    /**
     * 当前页上是否没有分割线
     *
     * @return true 表示当前页上没有分割线
     */
    public boolean noLineInThisPage() {
        // The scroll offset is the top of the visible area; a line exactly on either edge does not
        // count as on the page.
        int scrollY = getScrollY();
        int renderBottom = scrollY + getHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float translationY = child.getTranslationY();
            if (translationY > scrollY && translationY < renderBottom) {
                return false;
            }
        }
        return true;
    }

    /**
     * 添加 新的 分割线，其位置是屏幕的中心
     */
    public void addNewLine() {
        // Scanning from the bottom, the first line at or above the visible top becomes the
        // predecessor, so children stay ordered by position. Example: lines at 50 and 900 with
        // scrollY 100 give index 0 and an insert at 1; with none above, index stays -1 and the
        // line goes to 0.
        int scrollY = getScrollY();
        int index = -1;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getTranslationY() <= scrollY) {
                index = i;
                break;
            }
        }

        measureLineHeight(obtainCoverLine(getHeight() / 2f + getScrollY(), index + 1));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animator runs the whole time the view is attached but only changes anything while
        // flashView is set.
        initFlashAnimator();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops the infinite repeat from outliving the view.
        flashAnimator.cancel();
    }

    /**
     * 初始化闪烁动画
     */
    private void initFlashAnimator() {
        // Alpha runs from 0.2 to 1 in 200 ms and back again, without end.
        flashAnimator.setDuration(200);
        flashAnimator.setRepeatCount(ValueAnimator.INFINITE);
        flashAnimator.setRepeatMode(ValueAnimator.REVERSE);
        flashAnimator.addUpdateListener(animation -> {
            if (flashView != null) {
                float animatedValue = (float) animation.getAnimatedValue();
                flashView.setAlpha(animatedValue);
            }
        });
        flashAnimator.start();
    }

    /**
     * 设置 Flash View 视图
     *
     * @param view 待 flash view 的宿主
     */
    private void setFlashView(View view) {
        // Clearing restores the previous flash line to a 1 px split line at full alpha, undoing
        // the 2 px highlight a non-null view gets below.
        if (view == null && flashView != null) {
            View splitLine = flashView.findViewById(R.id.view_split_line);
            ViewGroup.LayoutParams layoutParams = splitLine.getLayoutParams();
            layoutParams.height = 1;
            flashView.setAlpha(1f);
            flashView.requestLayout();
        } else if (view != null) {
            View splitLine = view.findViewById(R.id.view_split_line);
            ViewGroup.LayoutParams layoutParams = splitLine.getLayoutParams();
            layoutParams.height = 2;
            view.requestLayout();
        }
        // The update listener reads this field each frame, so assigning null stops the blinking
        // without touching the animator.
        this.flashView = view;
    }


    /**
     * Per-line state and touch handling; a holder reads and changes the enclosing view's children,
     * holder list, itemHeight, coverScale and flashView.
     */
    class CoverLineHolder {
        View itemView;
        View pointView;
        View dragView;
        View deleteView;
        /**
         * Highest translationY allowed while dragging: the line's own start at touch down, or the
         * previous line after a long press.
         */
        float minTop = 0f;
        /**
         * Lowest translationY allowed while dragging; 0 means no lower limit.
         */
        float maxBottom = 0f;

        /**
         * Touch y inside the handle at down; because the handle moves with the line, later y
         * values minus this give the step since the last move.
         */
        float downY;
        /**
         * Raw screen y at down, used to tell when the finger has moved far enough to cancel a
         * pending long press.
         */
        float downPosition;
        boolean inLongPress;
        /**
         * 未缩放时的 translationY
         */
        float originTranslationY;
        /**
         * Set by a long press; the next move removes the copy inserted at touch down.
         */
        private boolean needRemoveView;

        /**
         * Becomes true once the line is two thirds of a line height or more below minTop; after
         * that it cannot return into that gap.
         */
        private boolean topLimit;

        /**
         * 长按后进入拖拽状态的手势检测
         */
        private final GestureDetector gestureDetector =
                new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public void onLongPress(MotionEvent e) {
                        // The copy is marked for removal, the line flashes and its handle grows.
                        if (gestureDetector.isLongpressEnabled()) {
                            inLongPress = true;
                            needRemoveView = true;
                            setFlashView(itemView);
                            animate(dragView, true);
                        }
                    }
                });

        /**
         * 拖动分割线
         */
        View.OnTouchListener dragTouchHandler = new View.OnTouchListener() {
            /**
             * 这个view 的索引位置
             */
            int index = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector sees every event first so it can time the long press.
                gestureDetector.onTouchEvent(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        topLimit = false;
                        downPosition = event.getRawY();
                        minTop = itemView.getTranslationY();
                        inLongPress = false;
                        needRemoveView = false;
                        index = indexOfChild(itemView);
                        getBottom(index);
                        // A new line is inserted at this line's index and position, pushing this
                        // line to index + 1; a plain drag therefore leaves the new line at the
                        // start point.
                        obtainCoverLine(itemView.getTranslationY(), index);
                        // The lower limit is computed from the line now following this one.
                        getBottom(indexOfChild(itemView));
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float offsetY = event.getRawY() - downPosition;
                        // Only downward movement of more than 8 pixels turns off the long press.
                        if (offsetY > 8) {
                            gestureDetector.setIsLongpressEnabled(false);
                        }
                        // First move after a long press: drop the copy, still at the index saved
                        // at down, and widen the upper limit to the previous line, or to the
                        // container's minTop when this line is first.
                        if (needRemoveView) {
                            removeView(index);
                            needRemoveView = false;
                            int preIndex = indexOfChild(itemView) - 1;
                            if (preIndex >= 0) {
                                View view = getChildAt(preIndex);
                                minTop = view.getTranslationY();
                            } else {
                                minTop = CoverSplitView.this.minTop;
                            }
                        }
                        // The top line is held only at minTop, without the two-thirds spacing
                        // rule.
                        if (indexOfChild(itemView) == 0) {
                            topLimit = false;
                        }

                        drag(event);

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // After a plain drag, a line left less than two thirds of a line height
                        // below its start is removed; itemHeight 30 gives a 20 px threshold. The
                        // warning shows only if the line moved, and removal runs after this
                        // callback returns.
                        if (!inLongPress) {
                            if (itemView.getTranslationY() < minTop + itemHeight * 2 / 3f) {
                                post(() -> {
                                    if (itemView.getTranslationY() < minTop + itemHeight * 2 / 3f
                                            && itemView.getTranslationY() != minTop) {
                                        Toast.makeText(getContext(), "与上条线间距过小。", Toast.LENGTH_SHORT).show();
                                    }
                                    removeItem(CoverLineHolder.this);
                                });
                            }
                        } else {
                            // After a long press the line stays where dropped; only handle size
                            // and flash are reset.
                            animate(dragView, false);
                            setFlashView(null);
                        }
                        // Re-enabled for the next gesture, since a move may have turned it off.
                        gestureDetector.setIsLongpressEnabled(true);
                        break;
                }
                // Consuming every event keeps the rest of the gesture on this handle.
                return true;
            }
        };

        CoverLineHolder(View itemView) {
            this.itemView = itemView;
            dragView = itemView.findViewById(R.id.iv_drag);
            dragView.setOnTouchListener(dragTouchHandler);
            pointView = itemView.findViewById(R.id.iv_point);
            deleteView = itemView.findViewById(R.id.iv_delete);
            // With one line left and a listener set, deletion is handed to the listener and
            // nothing is removed here.
            deleteView.setOnClickListener(v -> {
                if (coverLineHolders.size() == 1 && onClearAllListener != null) {
                    onClearAllListener.onClearAll();
                } else {
                    removeItem(CoverLineHolder.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });


        }


        private void getBottom(int index) {
            if (index + 1 < getChildCount()) {
                // The lowest allowed top is two thirds of a line height above the next line. With
                // no next line, the field is reset to 0 so there is no lower clamp.
                this.maxBottom = (getChildAt(index + 1).getTranslationY() - itemHeight * 2 / 3f);
            } else {
                this.maxBottom = 0f;
            }
        }

        private void animate(View v, boolean isAdd) {
            // Grows the handle from 1 to 1.3 times when isAdd and shrinks it back otherwise, over
            // 200 ms.
            float start = isAdd ? 1f : 1.3f;
            float end = isAdd ? 1.3f : 1f;
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(v, "scaleX", start, end),
                    ObjectAnimator.ofFloat(v, "scaleY", start, end));
            animatorSet.setDuration(200);
            animatorSet.start();
        }

        private void drag(MotionEvent event) {
            float offsetY = event.getY() - downY;
            float translationY = this.itemView.getTranslationY() + offsetY;
            // Example with minTop 100 and itemHeight 30: until the line reaches 120 it may sit
            // anywhere down to 100; after that, moving back up stops at 120.
            if (translationY < minTop + itemHeight * 2 / 3f) {
                if (topLimit) {
                    translationY = minTop + itemHeight * 2 / 3f;
                } else if (translationY < minTop) {
                    translationY = minTop;
                }
            } else {
                topLimit = true;
            }
            // The lower clamp applies last and only when maxBottom is positive.
            if (maxBottom > 0 && translationY > maxBottom) {
                translationY = maxBottom;
            }
            this.itemView.setTranslationY(translationY);
            // The unscaled position is kept in step so a later scale change keeps the dragged
            // place.
            this.originTranslationY = convertRealTranslationY(translationY);
        }

        /**
         * 缩放比例变更回调
         */
        public void onScaleChanged() {
            if (itemView != null) {
                itemView.setTranslationY(convertDisplayTranslationY(this.originTranslationY));
            }
        }

        /**
         * 设置原始的 translationY 位置
         *
         * @param translationY translationY
         */
        public void setOriginTranslationY(float translationY) {
            // Takes a displayed position, stores its unscaled form at the current scale, then
            // shows the given value.
            originTranslationY = convertRealTranslationY(translationY);
            if (itemView != null) {
                this.itemView.setTranslationY(translationY);
            }
        }


        /**
         * 将原始 translationY 换算为缩放后的显示值
         */
        private float convertDisplayTranslationY(float originTranslationY) {
            // Example: itemHeight 20, scale 2, origin 100 gives 200 + 10 = 210.
            return originTranslationY * coverScale + itemHeight * (coverScale - 1) / 2;
        }

        /**
         * 还原为原值
         */
        private float convertRealTranslationY(float translationY) {
            // Inverse of the display conversion: 210 at scale 2 with itemHeight 20 gives (210 -
            // 10) / 2 = 100; coverScale must not be 0.
            return (translationY - itemHeight * (coverScale - 1) / 2) / coverScale;
        }


    }

    /**
     * Called when delete is pressed on the only remaining line.
     */
    public interface OnClearAllListener {
        void onClearAll();
    }
}
