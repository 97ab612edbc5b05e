/*
 * Stacks button children vertically and passes visibility and progress to them, counting only
 * BaseBtnView children. Each layout pass places the valid buttons one under another, starting at
 * the top padding with the item space between them. It hides invalid buttons with GONE and flags
 * the last valid one. getMaxHeight sums the same stack plus both paddings so a caller can size the
 * group through setSize. The paddings and space start at zero until setItemSpace sets them.
 */
package com.xh.hoverbtnstu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.common.log.LLog;
import com.xh.hoverbtnstu.view.base.BaseBtnView;

public class KeepSizeGroup extends FrameLayout {

    /**
     * log
     */
    private static final String TAG = "KeepSizeGroup";

    private int mPaddingTop;
    private int mPaddingBottom;
    private int mItemSpace;

    public KeepSizeGroup(Context context) {
        super(context);
    }

    public KeepSizeGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeepSizeGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItemSpace(Context context, int paddingTop, int paddingBottom, int itemSpace){
        mPaddingTop = paddingTop;
        mPaddingBottom = paddingBottom;
        mItemSpace = itemSpace;
    }

    public void setSize(int height){
        LLog.d(TAG, "setSize: height = " + height);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Layout params are null while the view has no parent, and then the height is not applied.
        if (layoutParams != null){
            layoutParams.height = height;
            setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the frame layout has positioned the children, so the stacked positions below
        // replace the frame's default ones.
        refreshChildInfo(getContext());
    }

    private void refreshChildInfo(Context context){
        if (context == null) {
            return;
        }
        int childCount = getChildCount();
        // Running bottom edge of the last placed button, starting at the top padding.
        int tmpTop = mPaddingTop;
        BaseBtnView valueBtnView = null;
        for (int i = 0; i < childCount; i ++) {
            View childView = getChildAt(i);
            if (!(childView instanceof BaseBtnView)) {
                continue;
            }
            BaseBtnView btnView = (BaseBtnView) childView;
            // Every flag is cleared first so that only the final valid button is marked after the
            // loop.
            btnView.setIsLast(false);
            if (btnView.isValid()) {
                valueBtnView = btnView;
                if (btnView.getVisibility() == View.GONE){
                    btnView.setVisibility(View.VISIBLE);
                }
                int titleTop = i != 0 ? tmpTop + mItemSpace : tmpTop;
                // The right edge is the measured width, so the laid-out width is the measured
                // width minus the left offset from getLeft.
                int titleRight = childView.getMeasuredWidth();
                int titleBottom = titleTop + btnView.getItemHeight(context);
                int titleLeft = btnView.getLeft(context);
                // The top edge is titleTop, so for any index other than 0 the gap lies above the
                // child. For example, tmpTop 20, space 8 and item height 40 give bounds
                // 28 to 68.
                childView.layout(titleLeft, titleTop, titleRight, titleBottom);

                tmpTop = titleBottom;
            } else {
                // Invalid buttons take no space and are not drawn while GONE.
                if (btnView.getVisibility() == View.VISIBLE){
                    btnView.setVisibility(View.GONE);
                }
            }
        }
        // Stays null when no child is valid, so no button is marked last.
        if (valueBtnView != null){
            valueBtnView.setIsLast(true);
        }
    }

    public void clearAll(){
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i ++) {
            View childView = getChildAt(i);
            if (!(childView instanceof BaseBtnView)) {
                continue;
            }
            ((BaseBtnView)childView).clearAll();
        }
    }

    /**
     * Follows the same spacing rules as refreshChildInfo and makes the same visibility changes.
     * For example, paddings 10 and 12 with valid items of height 40 at indices 0 and 1 and a space
     * of 8 give 10 + 12 + 40 + 8 + 40 = 110.
     */
    public int getMaxHeight(Context context){
        int childCount = getChildCount();
        int totalValue = 0;
        for (int i = 0; i < childCount; i ++) {
            View childView = getChildAt(i);
            if (!(childView instanceof BaseBtnView)) {
                continue;
            }
            BaseBtnView btnView = (BaseBtnView) childView;
            if (btnView.isValid()) {
                if (btnView.getVisibility() == View.GONE){
                    btnView.setVisibility(View.VISIBLE);
                }
                if (i != 0){
                    totalValue += mItemSpace;
                }
                totalValue += btnView.getItemHeight(context);
            } else {
                if (btnView.getVisibility() == View.VISIBLE){
                    btnView.setVisibility(View.GONE);
                }
            }
        }
        return mPaddingTop + mPaddingBottom + totalValue;
    }

    public void setTargetValue(float targetValue){
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i ++){
            View view = getChildAt(i);
            if (!(view instanceof BaseBtnView)){
                continue;
            }
            BaseBtnView btnView = (BaseBtnView) view;
            // Only valid buttons receive the progress; invalid ones keep whatever value they had.
            if (btnView.isValid()){
                btnView.setValue(targetValue);
            }
        }
    }

    /**
     * Returns true at the first valid button child, and false when there is none, including when
     * the group has no children.
     */
    public boolean isShowBody(){
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i ++){
            View childView = getChildAt(i);
            if (!(childView instanceof BaseBtnView)){
                continue;
            }
            BaseBtnView btnView = (BaseBtnView) childView;
            if (btnView.isValid()){
                return true;
            }
        }
        return false;
    }
}
