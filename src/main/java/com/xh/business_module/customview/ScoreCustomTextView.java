package com.xh.business_module.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.xh.common.manager.TypeBrushScriptManager;

public class ScoreCustomTextView extends AppCompatTextView {

	public ScoreCustomTextView(Context context) {
		super(context,null);
	}
	
	public ScoreCustomTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}
	
	/**
	 * This constructor applies the custom typeface. The one-argument constructor calls super directly and
	 * keeps the default font.
	 */
	public ScoreCustomTextView(Context context, AttributeSet attrs,int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Typeface typeface = TypeBrushScriptManager.getInstance().getTypeFace();
		setTypeface(typeface);
	}
}
