/*
 * A gesture frame layout that holds a handwriting view and lays out every child in a rectangle
 * with a fixed width-to-height ratio, centred in the group. rate is width divided by height.
 * keepWidthOrHeight chooses whether the group's width or its height is kept, with the other side
 * derived from it. setNoteHandWritingView replaces all children with the given view.
 */
package com.xh.notestu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.xh.common.log.LLog;
import com.xh.common.widget.XhGestureFrameLayout;

public class KeepRateGroup extends XhGestureFrameLayout {

    private float    rate=0.75f;//宽/高
    private boolean keepWidthOrHeight=true;// true,保持宽度,高度按比例计算;false,保持高度,宽度按比例计算
    private NoteHandWritingView mNoteHandWritingView;

    public KeepRateGroup(Context context) {
        super(context);

    }


    public KeepRateGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeepRateGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNoteHandWritingView(NoteHandWritingView view){
        this.mNoteHandWritingView = view;
        removeAllViews();
        addView(view);
    }


    public NoteHandWritingView getNoteHandWritingView() {
        return mNoteHandWritingView;
    }

    public void clearAll() {
        // Requires setNoteHandWritingView to have been called first, because the field is null
        // until then.
        mNoteHandWritingView.saveWithExit();
    }

    public void setRate(float rate) {
        // Takes effect at the next layout pass, since this setter does not request one.
        this.rate = rate;
    }

    public void setKeepWidthOrHeight(boolean keepWidthOrHeight) {
        this.keepWidthOrHeight = keepWidthOrHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The superclass lays out first, and the loop below then re-measures and re-places every
        // child, overriding those positions.
        super.onLayout(changed, l, t, r, b);

        int groupWidth   = r - l;
        int groupHeight  = b - t;
        int count        = getChildCount();
        int childWidth;
        int childHeight;


        if (true == keepWidthOrHeight) {
            childWidth = groupWidth;
            // With the width kept, a group 1200 wide at rate 0.75 gives a child of 1200 x 1600,
            // and the cast drops any fraction.
            childHeight = (int) (childWidth / rate);
        } else {
            childHeight = groupHeight;
            childWidth = (int) (childHeight * rate);
        }

        LLog.d("KeepRateGroup","onLayout: childWidth = "+childWidth+" childHeight = "+childHeight+" keepWidthOrHeight = "+keepWidthOrHeight+" rate = "+rate);
        // The offsets go negative when the child is larger than the group. For example, a group
        // 1000 high with a child 1600 high gives childTop -300, so the child overflows equally at
        // top and bottom.
        int childLeft   = ((groupWidth - childWidth) / 2);
        int childTop    = ((groupHeight - childHeight) / 2);


        final int childRight = childLeft + childWidth;
        final int childBottom = childTop + childHeight;

        View child;
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            // Measured at the rectangle's size first, so a child layout arranges its content for it.
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            child.layout(childLeft, childTop, childRight, childBottom);
        }
    }
}
