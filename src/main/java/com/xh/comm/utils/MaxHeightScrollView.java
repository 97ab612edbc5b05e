/*
 * A ScrollView whose measured height is capped by the maxHeight attribute. initialize reads the
 * attribute once at construction, and onMeasure uses it in place of the parent's height spec when
 * it is positive.
 */
package com.xh.comm.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.xh.business_module.R;
import com.xh.common.util.Utils;

public class MaxHeightScrollView extends ScrollView {
	private int mMaxHeight;

	/**
	 * Without attributes mMaxHeight stays 0, so no cap applies.
	 */
	public MaxHeightScrollView(Context context) {
		super(context);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initialize(context, attrs);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initialize(context, attrs);
	}

	private void initialize(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MaxHeightScrollView);
		// The attribute value is passed through Utils.getPixelsFromDp; when it is absent, the
		// current mMaxHeight of 0 is the default.
		mMaxHeight = Utils.getPixelsFromDp(a.getLayoutDimension(R.styleable.MaxHeightScrollView_maxHeight, mMaxHeight));
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The AT_MOST cap replaces the parent's spec entirely, even when the parent offers less
		// height.
		int heightSpec = mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(
				mMaxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;

		super.onMeasure(widthMeasureSpec, heightSpec);
	}
}
