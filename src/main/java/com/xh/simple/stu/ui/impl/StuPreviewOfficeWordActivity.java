/*
 * Registers a Word-document preview screen for students under the given ARouter path, reusing the
 * base preview but always hiding the ask-question button.
 */
package com.xh.simple.stu.ui.impl;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.xh.simple.comm.ui.impl.BasePreviewOfficeWordActivity;

@Route(path = "/office_word/StuPreviewWordActivity")
public class StuPreviewOfficeWordActivity extends BasePreviewOfficeWordActivity {

    @Override
    protected void setBtnDocAskQuestionVisibility() {
        mBtnDocAskQuestion.setVisibility(View.GONE);
    }
}
