/*
 * Flow layout that places children left to right and wraps to a new row when the next one would
 * overflow the available width, plus helpers that fill it with selectable name tags from student
 * lists. onMeasure computes each visible child's rectangle and stores it as the child's unkeyed
 * tag. onLayout only reads those tags, so it depends on a measure pass having run first.
 * addChildView rebuilds the children as TextViews carrying their source item under a keyed tag,
 * and initTextView styles each, marks the one matching mSelectTagStr and routes clicks to
 * mOnTagClickListener.
 */
package com.xh.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.bean.StudentAnswer;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.util.BaseNoDoubleClickListener;

import java.util.List;

public class TagsLayout extends ViewGroup {

    /**
     * Gap added after every child horizontally, read from tagHorizontalSpace in pixels; 0 when
     * unset.
     */
    private int childHorizontalSpace;
    private int childVerticalSpace;
    private OnTagClickListener mOnTagClickListener;
    /**
     * Compared with each tag's text only when children are built, so set it before addChildView;
     * existing children are not updated.
     */
    private String mSelectTagStr;

    public interface OnTagClickListener {
        void onTagClick(int index, String tag,Object object);
    }

    /**
     * Rectangle in this layout's coordinates, computed in onMeasure and applied in onLayout.
     */
    public class Location {
        public int left, top, right, bottom;

        public Location(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    public TagsLayout setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
        return this;
    }

    public TagsLayout setSelectTagStr(String selectTagStr) {
        mSelectTagStr = selectTagStr;
        return this;
    }

    private void invalidateTags() {
        int tagsSize = getChildCount();
        for (int index = 0; index < tagsSize; index++) {
            TextView textView = (TextView) getChildAt(index);
            final int finalI = index;
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(finalI , textView.getText().toString().trim(),0);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    public TagsLayout(Context context) {
        super(context);
    }

    public TagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagsLayout);
        if (typedArray != null) {
            childHorizontalSpace = typedArray.getDimensionPixelSize(R.styleable.TagsLayout_tagHorizontalSpace, 0);
            childVerticalSpace = typedArray.getDimensionPixelSize(R.styleable.TagsLayout_tagVerticalSpace, 0);
            typedArray.recycle();
        }
    }

    /**
     * Any layout manager that doesn't scroll will want this.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first thing we do here is to get the view enclosure.
        // We have to subtract the paddings and margins from the calculated needed sizes.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Only used when the height spec is EXACTLY; otherwise the height comes from the rows.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int childCount = getChildCount();

        // lineHeight and lineWidth describe the row being filled and parentNeededHeight sums
        // finished rows; the final height adds the last row and vertical padding, and an EXACTLY
        // spec overrides either computed size.
        int lineHeight = 0;
        int lineWidth = 0;

        int parentNeededWidth = 0;
        int parentNeededHeight = 0;

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            // GONE children get no Location and are skipped again in onLayout.
            if (child.getVisibility() == GONE)
                continue;

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParams cParams = child.getLayoutParams();
            // Each footprint includes the spacing, so the gap follows every child, including the
            // last in a row.
            int childHeight = child.getMeasuredHeight() + childVerticalSpace;
            int childWidth = child.getMeasuredWidth() + childHorizontalSpace;
            // Take the child's margins into account.
            if (cParams != null && cParams instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) cParams;
                childWidth += lp.leftMargin + lp.rightMargin;
                childHeight += lp.topMargin + lp.bottomMargin;
            }

            // Wraps when the row would exceed the width minus horizontal padding. Example: with
            // 300 px available, children 100 wide plus a 10 px gap take 110 each, so two fit (220)
            // and the third (330) starts a new row. A first child wider than the row also lands
            // here, but lineHeight is still 0, so it stays on the top row.
            if (lineWidth + childWidth > widthSize - getPaddingLeft() - getPaddingRight()) {
                // The child need to be laid out on the second line.

                // Write the current line sizes.
                parentNeededWidth = Math.max(parentNeededWidth, lineWidth);
                parentNeededHeight += lineHeight;

                // Put the current view on the next line and update the location values
                child.setTag(new Location(paddingLeft, paddingTop + parentNeededHeight,
                        paddingLeft + childWidth - childHorizontalSpace,
                        parentNeededHeight + child.getMeasuredHeight() + paddingTop));

                // The new row starts with just this child; the stored right and bottom edges leave
                // out the spacing, so the gap stays empty between tags.
                lineHeight = childHeight;
                lineWidth = childWidth;

            } else {
                // Just set the view on the same row.
                child.setTag(new Location(paddingLeft + lineWidth, paddingTop + parentNeededHeight,
                        paddingLeft + lineWidth + childWidth - childHorizontalSpace,
                        parentNeededHeight + child.getMeasuredHeight() + paddingTop));

                // Evaluate the current line height
                lineHeight = Math.max(lineHeight, childHeight);
                // Row height is that of the tallest child so far, spacing included.
                lineWidth += childWidth;
            }
        }

        // Finally compare the calculated values with the one given by the parent.
        parentNeededWidth = Math.max(parentNeededWidth, lineWidth) + getPaddingLeft() + getPaddingRight();

        // Finally set these values as the enclosure.
        setMeasuredDimension(
                widthMode == MeasureSpec.EXACTLY ? widthSize : parentNeededWidth,
                heightMode == MeasureSpec.EXACTLY ? heightSize
                        : parentNeededHeight + lineHeight + getPaddingTop() + getPaddingBottom());

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;

            // Reads the Location set in onMeasure; replacing a child's unkeyed tag between measure
            // and layout would break this cast.
            Location loc = (Location) child.getTag();
            child.layout(loc.left, loc.top, loc.right, loc.bottom);

        }
    }

    /**
     * 班级群成员获取获取数据
     */
    public TagsLayout addChildView(List<StudentAnswerInfo> groupMemberInfoList) {
        // A null or empty list leaves the current children in place rather than clearing them.
        if (groupMemberInfoList != null && !groupMemberInfoList.isEmpty()) {
            removeAllViews();
            int tagsSize = groupMemberInfoList.size();
            for (int index = 0; index < tagsSize; index++) {
                TextView textView = new TextView(getContext());
                // The item goes under the tag_student_id key, separate from the unkeyed tag
                // onMeasure uses for positions, and is later handed to the click listener.
                textView.setTag(R.id.tag_student_id, groupMemberInfoList.get(index));
                ViewGroup.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                initTextView(textView, index, params, groupMemberInfoList.get(index).getStuName());
                addView(textView, index, params);
            }
        }

        return this;
    }


    /**
     * 作业详情提交作业 学生集合
     */
    public TagsLayout addChildView(List<StudentAnswer> arrangeStuResultInfoList, boolean isLableClick) {

        // Builds the same kind of tags from StudentAnswer items, replacing any existing children.
        if (arrangeStuResultInfoList != null && !arrangeStuResultInfoList.isEmpty()) {

            removeAllViews();

            int tagsSize = arrangeStuResultInfoList.size();

            for (int index = 0; index < tagsSize; index++) {
                TextView textView = new TextView(getContext());
                textView.setTag(R.id.tag_student_id, arrangeStuResultInfoList.get(index));
                ViewGroup.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                initTextView(textView, index, params, arrangeStuResultInfoList.get(index).getStuName());
                addView(textView, index, params);
            }
        }

        return this;
    }



    /**
     * 初始化TextView
     */
    private void initTextView(final TextView textView, final int index, ViewGroup.LayoutParams params, final String text) {
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_16));
        textView.setTextColor(getResources().getColor(R.color.color_666666));
        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_14), getResources().getDimensionPixelSize(R.dimen.dp_10),
                getResources().getDimensionPixelSize(R.dimen.dp_14), getResources().getDimensionPixelSize(R.dimen.dp_10));
        // This colour state list replaces the plain colour set earlier, so text colour follows the
        // selected state.
        textView.setTextColor(getResources().getColorStateList(R.color.choice_arrange_text_color_selector));
        // Selection is by text equality: a null mSelectTagStr selects nothing, and several tags
        // with the same name are all selected.
        if (text.equals(mSelectTagStr)) {
            textView.setSelected(true);
        } else {
            textView.setSelected(false);
        }
        // The listener captures the index and text at build time and passes the item stored under
        // tag_student_id.
        textView.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (null != mOnTagClickListener) {
                    mOnTagClickListener.onTagClick(index, text,textView.getTag(R.id.tag_student_id));
                }
            }
        });

    }

    /**
     * Reapplies the selector colour to every child; each child must be a TextView, as addChildView
     * creates, or the cast throws.
     */
    public void initChildViewState() {
        int tagsSize = getChildCount();
        for (int index = 0; index < tagsSize; index++) {
            TextView textView = (TextView) getChildAt(index);
            textView.setTextColor(getResources().getColorStateList(R.color.choice_arrange_text_color_selector));
        }
    }
}
