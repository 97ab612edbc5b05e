/*
 * Teacher-side Word document preview, reached through its ARouter path; it reuses the base preview
 * screen and always shows the ask-question button.
 */
package com.xh.simple.tea.ui.impl;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.xh.simple.comm.ui.impl.BasePreviewOfficeWordActivity;

@Route(path = "/office_word/TeaPreviewWordActivity")
public class TeaPreviewOfficeWordActivity extends BasePreviewOfficeWordActivity {

    @Override
    protected void setBtnDocAskQuestionVisibility() {
        mBtnDocAskQuestion.setVisibility(View.VISIBLE);
    }
}
