/*
 * A single score tile. Its number comes from the csv_score attribute, with 1 when the attribute is
 * absent, and is drawn in a script typeface over a selector background. The layout is inflated
 * into the tile itself. Selection switches both text views between white and red text.
 */
package com.xh.simple.tea.weiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.simple_module.R;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

@SuppressLint("AppCompatCustomView")
public class FinalScoreView extends FrameLayout {

    /**
     * Read once at construction; later changes are not shown because nothing updates the text.
     */
    private int mScore;

    private TextView tvCommentScore;
    private TextView tvCommentFen;

    public FinalScoreView(@NonNull Context context) {
        this(context, null);
    }

    public FinalScoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Every constructor leads to the three-argument one, so initView runs exactly once for any
        // entry point.
        this(context, attrs, -1);
    }

    public FinalScoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(@NonNull Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FinalScoreView);
        mScore = typedArray.getInteger(R.styleable.FinalScoreView_csv_score, 1);
        // The TypedArray is released right after reading the score and is not used again.
        typedArray.recycle();

        @SuppressLint("WrongConstant")
        View view = LayoutInflater.from(context).inflate(R.layout.layout_comment_score_view, this);
        tvCommentScore = view.findViewById(R.id.tv_comment_score);
        tvCommentFen = view.findViewById(R.id.tv_comment_fen);
        tvCommentScore.setText(String.valueOf(mScore));
        tvCommentScore.setTypeface(FontProvider.getTypeface(FontType.BRUSH_SCRIPT_MT_ITALIC));
        Drawable drawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_icon_single_correct_comment_background_selector);
        setBackground(drawable);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            tvCommentScore.setTextColor(Utils.getColor(R.color.color_FFFFFF));
            tvCommentFen.setTextColor(Utils.getColor(R.color.color_FFFFFF));
        } else {
            tvCommentScore.setTextColor(Utils.getColor(R.color.color_DB1212));
            tvCommentFen.setTextColor(Utils.getColor(R.color.color_DB1212));
        }
    }
}
