/*
 * Lays out child views left to right and starts a new row when the next child would not fit in the
 * width inside the padding. onMeasure measures each visible child, works out its rectangle and
 * stores it as a Location in the child's untyped tag. onLayout only reads those tags back, so it
 * depends on onMeasure having run for the same children. addChildView creates one TextView per
 * name bean, stores the bean under a keyed tag and attaches a click listener that reports the
 * position, the name and that bean. setSelectTagStr only affects views created after it is called.
 */
package com.xh.simple.comm.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.Utils;
import com.xh.simple.comm.bean.StudentNameDetailBean;

import java.util.List;

/**
 * 学生名字 流式布局
 * StudentNameTagsLayout
 *
 */
public class StudentNameTagsLayout extends ViewGroup {

    /**
     * Read from the XML attributes; it stays 0 when the layout is built from code or the attribute
     * is absent.
     */
    private int childHorizontalSpace;//item对象之间的水平间距
    private int childVerticalSpace;//item对象的垂直间距
    private OnTagClickListener mOnTagClickListener;
    /**
     * Compared by exact equality with each tag's text when the views are created, to set the
     * selected state.
     */
    private String mSelectTagStr;

    /**
     * These plain LayoutParams carry no margins, so the margin handling in onMeasure only applies
     * to children that supply MarginLayoutParams.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public StudentNameTagsLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor reads the spacing attributes; the one-argument constructor leaves both
     * at 0.
     */
    public StudentNameTagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagsLayout);
        if (typedArray != null) {
            childHorizontalSpace = typedArray.getDimensionPixelSize(R.styleable.TagsLayout_tagHorizontalSpace, 0);
            childVerticalSpace = typedArray.getDimensionPixelSize(R.styleable.TagsLayout_tagVerticalSpace, 0);
            typedArray.recycle();
        }
    }

    /**
     * Holds a child's final rectangle in this layout's coordinates; onMeasure computes it and
     * onLayout applies it.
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base call sets a provisional size, which setMeasuredDimension below replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);//获取当前的大小
        int totalHeight = MeasureSpec.getSize(heightMeasureSpec);
        int totalWidthModel = MeasureSpec.getMode(widthMeasureSpec);
        int totalHeightModel = MeasureSpec.getMode(heightMeasureSpec);
        int childTotalCount = getChildCount();
        int offsetX = getPaddingLeft();
        int offsetY = getPaddingTop();
        int maxWidth = 0;
        int maxHeight = 0;
        int currentLineWidth = 0;
        int currentLineMaxHeight = 0;//当前行中最高的对象高度

        for (int i = 0; i < childTotalCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != GONE) {
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                LayoutParams layoutParams = childView.getLayoutParams();//child的布局参数
                // Both sizes include the item spacing, so the spacing trails every item; the right
                // edges below subtract it again.
                int childHeight = childView.getMeasuredHeight() + childVerticalSpace;
                int childWidth = childView.getMeasuredWidth() + childHorizontalSpace;
                if (layoutParams != null && layoutParams instanceof MarginLayoutParams) {
                    int topMargin = ((MarginLayoutParams) layoutParams).topMargin;
                    int bottomMargin = ((MarginLayoutParams) layoutParams).bottomMargin;
                    int leftMargin = ((MarginLayoutParams) layoutParams).leftMargin;
                    int rightMargin = ((MarginLayoutParams) layoutParams).rightMargin;
                    childWidth += leftMargin + rightMargin;
                    childHeight += topMargin + bottomMargin;
                }
                // The row wraps when the child does not fit: with an inner width of 300, a row
                // already 250 wide and a child of 60, 310 > 300 starts a new row. For the first
                // child the row is empty and its height is 0, so even a child too wide for the row
                // stays on the top row.
                if ((currentLineWidth + childWidth) > totalWidth - getPaddingLeft() - getPaddingRight()) {
                    //1.换行，如果子对象的宽度+当前行已有的宽度大于总的宽度，则换行
                    maxWidth = Math.max(maxWidth, Math.max(currentLineWidth, childWidth));
                    // The new row starts below the tallest item of the previous row, vertical
                    // spacing included.
                    offsetY += currentLineMaxHeight;//更新偏移量
                    childView.setTag(new Location(offsetX, offsetY, offsetX + childWidth - childHorizontalSpace, offsetY + childView.getMeasuredHeight()));
                    currentLineWidth = childWidth;
                    currentLineMaxHeight = childHeight;

                } else {//将对象放在当前行中，记录该对象的位置
                    // With paddingLeft 10, a row already 100 wide and a childWidth of 60 that
                    // includes spacing 10, the child spans left 110 to right 160.
                    int left = currentLineWidth + offsetX;
                    int top = offsetY;
                    int right = currentLineWidth+childWidth-childHorizontalSpace+offsetX;
                    int bottom = offsetY+childView.getMeasuredHeight();
                    childView.setTag(new Location(left,top,right,bottom));
                    currentLineWidth += childWidth;//更新当前行的宽度
                    currentLineMaxHeight=Math.max(currentLineMaxHeight,childHeight);//更新当前行中对象的最大高度
                }
            }
        }
        // The last row is never compared inside the loop, so its width is merged here before the
        // padding is added.
        maxWidth = Math.max(maxWidth,currentLineWidth)+getPaddingLeft()+getPaddingRight();
        // offsetY already starts at paddingTop, so only the last row's height and the bottom
        // padding are added.
        maxHeight = offsetY+currentLineMaxHeight+getPaddingBottom();
        // An EXACTLY width keeps the spec size. AT_MOST and UNSPECIFIED take the content width
        // even when it is larger than the spec size.
        if (totalWidthModel == MeasureSpec.EXACTLY){
            totalWidth = totalWidth;
        }else {//如果不是精准的模式，则把计算的宽度和高度带入
            totalWidth = maxWidth;
        }

        // An EXACTLY height gets the vertical padding added on top of the spec size; other modes
        // use the measured content height.
        if (totalHeightModel == MeasureSpec.EXACTLY){
            totalHeight = totalHeight+getPaddingTop()+getPaddingBottom();
        }else {
            totalHeight = maxHeight;
        }


        setMeasuredDimension(totalWidth,totalHeight);//设置控件的大小
    }

    /**
     * Positions come only from the Location tags set in onMeasure; the bounds passed in are not
     * used.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }
            Location location = (Location) childView.getTag();
            childView.layout(location.left,location.top,location.right,location.bottom);
        }

    }

//添加标签
    public StudentNameTagsLayout addChildView(List<StudentNameDetailBean.StudentNameBean> tagList) {
        // A null or empty list keeps the current children; a non-empty list replaces them all.
        if (tagList == null || tagList.isEmpty()) return this;
        removeAllViews();
        int size = tagList.size();
        for (int i = 0; i < size; i++) {
            TextView tv = new TextView(getContext());
            // The bean goes under a keyed tag because onMeasure overwrites the untyped tag with a
            // Location.
            tv.setTag(R.id.tag_student_id, tagList.get(i));
            // The MATCH_PARENT height is resolved by measureChild against this layout's height
            // spec.
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            initTextView(tv, i, lp, tagList.get(i).getStuName());
            addView(tv, i, lp);
        }
        return this;
    }


    /**
     * tagView局部属性的配置
     */
    private void initTextView(TextView tv, final int index, LayoutParams tagWidth, final String tag) {
        tv.setText(tag);
        // The size is given in pixels, because the dimension resource is already converted to
        // pixels.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_18));
        tv.setTextColor(Utils.getColor(R.color.color_666666));
        tv.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20),
                getResources().getDimensionPixelSize(R.dimen.dp_10),
                getResources().getDimensionPixelSize(R.dimen.dp_8),
                getResources().getDimensionPixelSize(R.dimen.dp_10));
        // A state-list color is applied here, so the selected state set below decides which color
        // the text shows.
        tv.setTextColor(getResources().getColorStateList(R.color.choice_arrange_text_color_selector));

        // The match is on the exact name, so every child whose name equals mSelectTagStr is
        // selected.
        if (tag.equals(mSelectTagStr)) {
            tv.setSelected(true);
        }else {
            tv.setSelected(false);

        }

        // The listener is read when the click happens, so it can be set before or after
        // addChildView.
        tv.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (mOnTagClickListener != null)
                    mOnTagClickListener.onTagClick(index, tag, tv.getTag(R.id.tag_student_id));
            }
        });
    }

    /**
     * Returns this so it can be chained with addChildView and setSelectTagStr.
     */
    public StudentNameTagsLayout setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
        return this;
    }

    /**
     * TagView点击接口
     */
    public interface OnTagClickListener {
        /**
         * tag is the StudentNameBean when the view comes from addChildView, and the Integer 0 when
         * the listener comes from invalidateTags.
         */
        void onTagClick(int position, String text, Object tag);
    }



    /**
     * 对包含的TextView设置点击事件
     */
    private void invalidateTags() {
        // Casts every child to TextView and replaces its click listener with one that passes the
        // trimmed text and 0. Each click is also reported to the SensorsData tracker.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final TextView textView = (TextView) getChildAt(i);
            final int position =i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击事件
                    if (mOnTagClickListener != null)
                        mOnTagClickListener.onTagClick(position, textView.getText().toString().trim(),0);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }


    /**
     * Affects only views created by a later addChildView call; the selected state of existing
     * children is not changed.
     */
    public StudentNameTagsLayout setSelectTagStr(String selectTagStr) {
        this.mSelectTagStr = selectTagStr;
        return this;
    }

    /**
     * Reapplies the selector color to each child, but leaves each child's selected state
     * unchanged.
     */
    public void initChildViewState() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView tv = (TextView) getChildAt(i);
            tv.setTextColor(getResources().getColorStateList(R.color.choice_arrange_text_color_selector));
        }
    }



}
