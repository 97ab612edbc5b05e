/*
 * Teacher-side answer screen built on BaseSimpleTeaAnswerActivity. It shows the handwriting and
 * keyboard tools, saves the teacher's answer locally through the presenter when leaving, and
 * places a cropped image as a floating picture when a message carries its path. onBackPressed
 * depends on the result of saveLocalTeacherAnswer: true means an edit is still pending, so a toast
 * asks the user to save first and the screen stays open.
 */
package com.xh.tea.simpletopic.ui.impl;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.xh.comm.simple.ui.impl.BaseSimpleTeaAnswerActivity;
import com.xh.common.util.ToastUtils;

import java.util.ArrayList;

public class SimpleTeaAnswerTeaActivity extends BaseSimpleTeaAnswerActivity {
    private static final String TAG = "SimpleTeaAnswerTeaActivity";

    @Override
    protected void setTeacherOrStudentUI() {

        mBtnHandwriting.setVisibility(View.VISIBLE);
        mBtnHandwritingUnder.setVisibility(View.VISIBLE);
        mBtnKeyboard.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so the lower keyboard button keeps its layout space while
        // hidden.
        mBtnKeyboardUnder.setVisibility(View.INVISIBLE);

        mHandwritingToolView.setVisibility(View.VISIBLE);
        mBtnSave.setVisibility(View.VISIBLE);

        initToolView();
    }

    @Override
    protected boolean saveLocalTeacherAnswer() {
        if (null != mContentView) {
            // Returns true before saving anything while the content view reports a pending edit,
            // and the caller treats true as a reason to block leaving.
            if (mContentView.isNeedOperEdit()) {
                return true;
            }
            hideInput(this, mContentView);
            presenter.saveLocalAnswer(mContentView.getBgImageUrl(), mContentView.getTeaHandWritingStokes(),
                    mContentView.getTeaKeyBoardContent(), mContentView.getHeight(), mContentView.getWidth(),
                    mContentView.getEditTextParams(), mContentView.getAddImageParams());
        }

        // False comes back both after a save and when there is no content view, so back navigation
        // goes ahead in both cases.
        return false;
    }

    private void hideInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        boolean result = saveLocalTeacherAnswer();
        if (result) {
            ToastUtils.showShort("请先保存相关操作");
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onMsgEvent(String action, Object object) {
        // The base class handles every message first. Here only the crop-path action is used, and
        // only the first path in the list; a null or empty list does nothing, and a failed cast is
        // caught below.
        super.onMsgEvent(action, object);
        try {
            switch (action) {
                case "simple_teacher_set_answer_crop_image_path": {
                    ArrayList<String> filesPath = (ArrayList<String>) object;
                    if (null == filesPath || filesPath.size() == 0) return;
                    addFloatingPicView(filesPath.get(0));
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // The soft keyboard is hidden before the base pause runs.
        hideSoftKeyboard2();
        super.onPause();
    }
}
