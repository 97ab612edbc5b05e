/*
 * Image-only sort toggle. It inflates a frame with an image, reads normal and selected image
 * resources from custom XML attributes, and swaps the image whenever the selected state changes.
 * Until the first setSelected call, the image is whatever the inflated layout defines, because
 * initView sets no drawable.
 */
package com.xh.audioanswer.tea.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xh.audioanswer_module.R;
import com.xh.common.util.OneDrawableUnits;

/**
 * @description : 语音答题：升降序按钮（无文字显示）
 */
public class SortImageButton extends FrameLayout {

    private ImageView ivSortImageButton;
    private int mBackgroundDrawable;
    private Drawable mDrawableNormal;
    private Drawable mDrawableSelect;
    private FrameLayout flSortImageButton;

    public SortImageButton(@NonNull Context context) {
        this(context, null);
    }

    public SortImageButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SortImageButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_sort_image_button, this);
        flSortImageButton = findViewById(R.id.fl_sort_image_button);
        ivSortImageButton = findViewById(R.id.iv_sort_image_button);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SortImageButton);
        // Each getResourceId call returns 0 when its attribute is absent from the XML.
        mBackgroundDrawable = typedArray.getResourceId(R.styleable.SortImageButton_sib_background_drawable, 0);
        int normalDrawable = typedArray.getResourceId(R.styleable.SortImageButton_sib_image_drawable_normal, 0);
        int selecDrawable = typedArray.getResourceId(R.styleable.SortImageButton_sib_image_drawable_select, 0);
        // Recycled once the ids are copied out; the drawables below are built only from those
        // ints.
        typedArray.recycle();
        // Ids of 0 from missing attributes are passed to createDrawable unchanged.
        mDrawableNormal = OneDrawableUnits.getInstance().createDrawable(normalDrawable);
        mDrawableSelect = OneDrawableUnits.getInstance().createDrawable(selecDrawable);
    }

    /**
     * 辅助child的选择状态改变
     * @param selected 如果是true，显示选中的drawable，如果是false，显示普通的drawable
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Runs after super.setSelected, so the view's selected state and the displayed image
        // change together on every call.
        ivSortImageButton.setImageDrawable(selected ? mDrawableSelect : mDrawableNormal);
    }
}
