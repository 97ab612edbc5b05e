package com.xh.newclassrecord.tea.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The quick-choice answers of one student on the teacher's record detail page: the shared
 * classroom-record answer row (business_module), one cell per question with the student's answer
 * over the standard one.
 */
public class QuickChoiceAnswerView extends com.xh.business_module.classrecord.weiget.QuickChoiceAnswerView {

    public QuickChoiceAnswerView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor. Both constructors only pass through to
     * the shared answer row.
     */
    public QuickChoiceAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
