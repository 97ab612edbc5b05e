// Stand-in for com.jaeger.recyclerviewdivider (RecyclerView divider decoration, not on Maven Central):
// the Builder members the app calls. Sizes and margins are in dp. Orientation is the list's
// (1 = vertical list, lines under items; 0 = horizontal list, lines right of items). Style:
// 0 = after every item, 1 = before every item, 2 = before the first and after every item,
// 3 = only between items. Skip counts leave the first/last items without lines.
package com.jaeger.recyclerviewdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    public static final int STYLE_END = 0;
    public static final int STYLE_START = 1;
    public static final int STYLE_BOTH = 2;
    public static final int STYLE_BETWEEN = 3;

    private final Builder mBuilder;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSize;
    private final int mMarginStart;
    private final int mMarginEnd;

    private RecyclerViewDivider(Builder builder) {
        mBuilder = builder;
        float density = builder.mContext.getResources().getDisplayMetrics().density;
        mSize = Math.max(0, Math.round(builder.mSize * density));
        boolean vertical = builder.mOrientation == 1;
        mMarginStart = Math.round((vertical ? builder.mMarginLeft : builder.mMarginTop) * density);
        mMarginEnd = Math.round((vertical ? builder.mMarginRight : builder.mMarginBottom) * density);
        mPaint.setColor(builder.mColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private boolean skipped(int position, int count) {
        return position < 0 || position < mBuilder.mStartSkipCount || position >= count - mBuilder.mEndSkipCount;
    }

    private boolean hasStart(int position) {
        return mBuilder.mStyle == STYLE_START || (mBuilder.mStyle == STYLE_BOTH && position == mBuilder.mStartSkipCount);
    }

    private boolean hasEnd(int position, int count) {
        switch (mBuilder.mStyle) {
            case STYLE_END:
            case STYLE_BOTH:
                return true;
            case STYLE_BETWEEN:
                return position < count - 1 - mBuilder.mEndSkipCount;
            default:
                return false;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.set(0, 0, 0, 0);
        if (skipped(position, count)) {
            return;
        }
        int start = hasStart(position) ? mSize : 0;
        int end = hasEnd(position, count) ? mSize : 0;
        if (mBuilder.mOrientation == 1) {
            outRect.set(0, start, 0, end);
        } else {
            outRect.set(start, 0, end, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (mSize == 0) {
            return;
        }
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (skipped(position, count)) {
                continue;
            }
            if (mBuilder.mOrientation == 1) {
                int left = child.getLeft() + mMarginStart;
                int right = child.getRight() - mMarginEnd;
                if (hasStart(position)) {
                    canvas.drawRect(left, child.getTop() - mSize, right, child.getTop(), mPaint);
                }
                if (hasEnd(position, count)) {
                    canvas.drawRect(left, child.getBottom(), right, child.getBottom() + mSize, mPaint);
                }
            } else {
                int top = child.getTop() + mMarginStart;
                int bottom = child.getBottom() - mMarginEnd;
                if (hasStart(position)) {
                    canvas.drawRect(child.getLeft() - mSize, top, child.getLeft(), bottom, mPaint);
                }
                if (hasEnd(position, count)) {
                    canvas.drawRect(child.getRight(), top, child.getRight() + mSize, bottom, mPaint);
                }
            }
        }
    }

    public static class Builder {
        private final Context mContext;
        private int mOrientation = 1;
        private int mStyle = STYLE_END;
        private int mColor = 0xFFE0E0E0;
        private float mSize = 1f;
        private float mMarginLeft;
        private float mMarginRight;
        private float mMarginTop;
        private float mMarginBottom;
        private int mStartSkipCount;
        private int mEndSkipCount;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setOrientation(int orientation) {
            mOrientation = orientation;
            return this;
        }

        public Builder setStyle(int style) {
            mStyle = style;
            return this;
        }

        public Builder setColor(int color) {
            mColor = color;
            return this;
        }

        public Builder setColorRes(int colorRes) {
            mColor = ContextCompat.getColor(mContext, colorRes);
            return this;
        }

        public Builder setSize(float size) {
            mSize = size;
            return this;
        }

        public Builder setMarginLeft(float margin) {
            mMarginLeft = margin;
            return this;
        }

        public Builder setMarginRight(float margin) {
            mMarginRight = margin;
            return this;
        }

        public Builder setMarginTop(float margin) {
            mMarginTop = margin;
            return this;
        }

        public Builder setMarginTop(int margin) {
            return setMarginTop((float) margin);
        }

        public Builder setMarginBottom(float margin) {
            mMarginBottom = margin;
            return this;
        }

        public Builder setStartSkipCount(int count) {
            mStartSkipCount = count;
            return this;
        }

        public Builder setEndSkipCount(int count) {
            mEndSkipCount = count;
            return this;
        }

        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(this);
        }
    }
}
