/*
 * Lays out children left to right, wrapping to a new row when the next child would exceed the
 * width inside the padding, and builds those children as clickable TextView tags from a list of
 * liked students. onMeasure computes each visible child's rectangle and stores it as a Location in
 * the child's plain view tag, then sizes the layout to its rows unless the spec is exact. onLayout
 * places children from those stored Locations, so it depends on a measure pass having run first.
 * Each tag also keeps its student bean under a keyed tag and hands it to OnTagClickListener when
 * clicked.
 */
package com.xh.simple.comm.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.Utils;
import com.xh.simple.comm.bean.StudentLikeDetailBean;

import java.util.List;

/**
 * @Description: 以流式布局显示一组标签
 */
public class TagsLayout extends ViewGroup {


    /**
     * 子视图位置参数
     */
    public class Location {
        /**
         * Coordinates are relative to this layout; right stops short of the horizontal spacing
         * that follows the child.
         */
        public int left, top, right, bottom;

        public Location(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    public TagsLayout(Context context) {
        super(context);
    }

    /**
     * 单个子View水平方向的间距
     */
    private int childHorizontalSpace;

    /**
     * 单个子View垂直方向的间距
     */
    private int childVerticalSpace;

    /**
     * 标签点击回调事件
     */
    public interface OnTagClickListener {
        void onTagClick(int position, String text, Object tag);
    }

    private OnTagClickListener mOnTagClickListener;
    /**
     * Compared with each tag's text only when tags are built, so it must be set before
     * addChildView to take effect.
     */
    private String mSelectTagStr;


    public TagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both spacings default to 0 when the attributes are absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagsLayout);
        if (a != null) {
            this.childHorizontalSpace = a.getDimensionPixelSize(R.styleable.TagsLayout_tagHorizontalSpace, 0);
            this.childVerticalSpace = a.getDimensionPixelSize(R.styleable.TagsLayout_tagVerticalSpace, 0);
            a.recycle();
        }

    }


    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mViewHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int compareWidth = 0;
        int compareHeight = 0;
        //测量子控件的大小
        //child left, top, right, bottom
        int paddingLeft = getPaddingLeft(), paddingTop = getPaddingTop(), width = 0, height = 0, rowHeight = 0;
        int childcount = getChildCount();
        // 当前行已占用的宽度
        int availableWidth = 0;
        for (int i = 0; i < childcount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParams lp = child.getLayoutParams();
            // Each slot is the child plus its trailing spacing and any margins.
            width = child.getMeasuredWidth() + childHorizontalSpace;
            height = child.getMeasuredHeight() + childVerticalSpace;
            if (lp != null && lp instanceof MarginLayoutParams) {
                MarginLayoutParams marginPara = (MarginLayoutParams) lp;
                width += marginPara.leftMargin + marginPara.rightMargin;
                height += marginPara.topMargin + marginPara.bottomMargin;
            }
            int rowWidth = availableWidth + width;
            // Example: inner width 300, spacing 10, children 120 and 150 wide give slots 130 and
            // 160; the first sits at x 0..120, the second fits (290 ≤ 300) at x 130..280, and a
            // third 50-wide child makes 350 > 300 and wraps. A first child too wide on its own
            // wraps with rowHeight still 0, so it stays on the top row.
            if (rowWidth > mViewWidth - getPaddingLeft() - getPaddingRight()) {
                //换行
                compareWidth = Math.max(compareWidth, Math.max(availableWidth, width));
                compareHeight = compareHeight + rowHeight;
                child.setTag(new Location(paddingLeft, paddingTop + compareHeight, width + paddingLeft - childHorizontalSpace, compareHeight + child.getMeasuredHeight() + paddingTop));
                // The wrapped child opens the new row, so its slot becomes that row's running
                // width and height.
                rowHeight = height;
                availableWidth = width;
            } else {
                child.setTag(new Location(availableWidth + paddingLeft, paddingTop + compareHeight, rowWidth - childHorizontalSpace + paddingLeft, compareHeight + child.getMeasuredHeight() + paddingTop));
                // The row height is its tallest slot; it is added to compareHeight when the next
                // row wraps.
                rowHeight = Math.max(rowHeight, height);
                availableWidth = rowWidth;
            }


        }
        // Includes the last row, which the loop never closes.
        compareWidth = Math.max(compareWidth, availableWidth);
        compareWidth += getPaddingLeft() + getPaddingRight();
        mViewHeight += getPaddingTop() + getPaddingBottom();
        // The last row's height is added here because the loop only adds a row's height when a
        // later child wraps.
        compareHeight += rowHeight + (getPaddingTop() + getPaddingBottom());
        // An EXACTLY spec keeps the given size; otherwise the computed content size is used.
        this.setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? mViewWidth : compareWidth,
                heightMode == MeasureSpec.EXACTLY ? mViewHeight : compareHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != GONE) {
                // The cast relies on onMeasure having stored a Location in every visible child's
                // tag.
                Location mPositon = (Location) child.getTag();
                child.layout(mPositon.left, mPositon.top, mPositon.right, mPositon.bottom);
            }
        }
    }


    /**
     * 动态刷新子视图
     *
     * @param list
     */
    public TagsLayout addChildView(List<StudentLikeDetailBean.LikeStudentInfoBean> list) {
        // A null or empty list leaves the current tags in place.
        if (list == null || list.isEmpty()) {
            return this;
        }
        // Otherwise every existing child is replaced by the new list.
        removeAllViews();
        int otherItem = list.size();
        for (int i = 0; i < otherItem; i++) {
            final TextView textView = new TextView(getContext());
            // The keyed tag keeps the bean apart from the untyped tag, which onMeasure overwrites
            // with a Location.
            textView.setTag(R.id.tag_student_id, list.get(i));
            ViewGroup.LayoutParams linearLayout_layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            initTextView(textView, i, linearLayout_layoutParams, list.get(i).getLikeStuName());
            addView(textView, i, linearLayout_layoutParams);
        }
        return this;
    }

    private void initTextView(final TextView textView, final int index, ViewGroup.LayoutParams layoutparams, final String content) {
        textView.setText(content);
        // The size is applied in pixels, taken from the dimen resource.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_18));
        textView.setTextColor(Utils.getColor(R.color.color_666666));
        //设置padding-换成dimen
        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), getResources().getDimensionPixelSize(R.dimen.dp_10)
                , getResources().getDimensionPixelSize(R.dimen.dp_8), getResources().getDimensionPixelSize(R.dimen.dp_10));
        //显示不同状态的颜色值
        textView.setTextColor(getResources().getColorStateList(R.color.choice_arrange_text_color_selector));
        // Marks the tag selected when its text equals mSelectTagStr; with no selection set, no tag
        // is selected.
        if (content.equals(mSelectTagStr)) {
            textView.setSelected(true);
        } else {
            textView.setSelected(false);
        }
        textView.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (mOnTagClickListener != null) {
                    // Reports the bean stored under tag_student_id along with the position and the
                    // text.
                    mOnTagClickListener.onTagClick(index, content, textView.getTag(R.id.tag_student_id));
                }
            }
        });
    }


    public TagsLayout setOnTagClickListener(OnTagClickListener mOnTagClickListener) {
        this.mOnTagClickListener = mOnTagClickListener;
        return this;
    }

    public TagsLayout setSelectTagStr(String mSelectTagStr) {
        this.mSelectTagStr = mSelectTagStr;
        return this;
    }

    /**
     * Rebinds every child's click to report its position and trimmed text, with 0 in place of the
     * bean; every child is cast to TextView.
     */
    private void invalidateTags() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final TextView textView = (TextView) getChildAt(i);
            final int position = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnTagClickListener) {
                        mOnTagClickListener.onTagClick(position, textView.getText().toString().trim(), 0);
                    }
                }
            });
        }
    }

    /**
     * Reapplies the selector color list to every child, casting each one to TextView.
     */
    public void initChildViewState() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final TextView view = (TextView) getChildAt(i);
            view.setTextColor(getResources().getColorStateList(R.color.choice_arrange_text_color_selector));
        }
    }
}
