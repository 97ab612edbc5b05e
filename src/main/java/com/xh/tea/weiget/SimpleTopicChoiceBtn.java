/*
 * A RelativeLayout that inflates its own child layout, fills a label and an icon from XML
 * attributes, and switches between a selected and an unselected look. Every constructor chains
 * into initView, which must run before setSelect because setSelect uses the child views looked up
 * there; the button always starts unselected.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;

//快速组课选题，题目选项按钮
public class SimpleTopicChoiceBtn extends RelativeLayout {

    private TextView mTvSimpleTopicChoiceName;
    private ImageView mIvSimpleTopicChoiceIcon;
    private ImageView mIvSimpleTopicChoiceSelect;

    public SimpleTopicChoiceBtn(Context context) {
        this(context,null);
    }

    public SimpleTopicChoiceBtn(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SimpleTopicChoiceBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the inflated views as children, so the findViewById
        // calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.layout_simple_topic_choice_btn,this);
        //加载attrs属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleTopicChoiceBtn);
        // Null when the attribute is absent, which leaves the label empty.
        String choiceName = typedArray.getString(R.styleable.SimpleTopicChoiceBtn_choice_name);
        // Without a choice_icon attribute the fallback is this color resource id.
        int choiceIcon = typedArray.getResourceId(R.styleable.SimpleTopicChoiceBtn_choice_icon, R.color.color_e2d4d4);
        // Both values are read before recycling, since the TypedArray must not be used afterwards.
        typedArray.recycle();

        //fill data
        mTvSimpleTopicChoiceName = findViewById(R.id.tv_simple_topic_choice_name);
        mTvSimpleTopicChoiceName.setText(choiceName);
        mIvSimpleTopicChoiceIcon = findViewById(R.id.iv_simple_topic_choice_icon);
        mIvSimpleTopicChoiceIcon.setImageResource(choiceIcon);
        mIvSimpleTopicChoiceSelect = findViewById(R.id.iv_simple_topic_choice_select);

        // Applies the unselected background, dark label color and hidden mark, so the XML look
        // does not depend on the layout's own defaults.
        setSelect(false);
    }


    /**
     * Background, label color and check-mark visibility change together; INVISIBLE rather than
     * GONE keeps the mark's space, so the label does not shift when the state flips.
     */
    public void setSelect(boolean isSelect) {
        if (isSelect) { //选中状态
            this.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_create_simple_task_bg_selected));
            mTvSimpleTopicChoiceName.setTextColor(Utils.getColor(R.color.color_FFFFFF));
            mIvSimpleTopicChoiceSelect.setVisibility(View.VISIBLE);
        } else {//未选择状态
            this.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_create_simple_task_bg_unselect));
            mTvSimpleTopicChoiceName.setTextColor(Utils.getColor(R.color.color_333333));
            mIvSimpleTopicChoiceSelect.setVisibility(View.INVISIBLE);
        }
    }

}
