/*
 * Keeps the focused input field of a scrolling list visible above the soft keyboard, through one
 * shared instance. init records the list and the screen height. bindEditText registers fields and,
 * on the first bind, attaches a keyboard listener to the current activity. On each keyboard show,
 * checkToScroll scrolls the list by however far the focused field would sit under the keyboard.
 * clearAll drops the fields, the list and the listener, so a later bindEditText attaches a fresh
 * listener.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.utils;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.common.base.AppManager;
import com.xh.common.util.KeyBoardListenerUtil;

import frame.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class KeyBoardScrollUtil {

    /**
     * Registered fields, created on the first bind and set back to null by clearAll; null is never
     * added and duplicates are skipped.
     */
    private List<EditText> mEditTextList;
    private RecyclerView mRecyclerView;
    /**
     * Read once in init and not refreshed afterwards, so the overflow check uses the height seen
     * at that moment.
     */
    private int screenHeight;
    private KeyBoardListenerUtil boardListenerUtil;

    /**
     * The nested holder class builds the instance the first time this runs, through the JVM's
     * one-time class initialisation.
     */
    public static KeyBoardScrollUtil getInstance() {
        return KeyBoardScrollUtilInstance.INSTANCE;
    }

    private KeyBoardScrollUtil() {

    }

    public void init(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        screenHeight = ScreenUtil.getScreenTotalHeight(AppManager.getAppManager().currentActivity());
    }

    public void bindEditText(EditText et) {
        if (mEditTextList == null) {
            mEditTextList = new ArrayList<>();
        }
        if (et != null && !mEditTextList.contains(et)) {
            mEditTextList.add(et);
        }
        // Only one listener exists until clearAll, bound to whatever activity is current at that
        // first bind.
        if (boardListenerUtil == null) {
            initKeyBoardListener();
        }
    }

    public void unbindEditText(EditText et) {
        if (mEditTextList != null && et != null) {
            mEditTextList.remove(et);
        }
    }

    public void clearAll() {
        mEditTextList = null;
        mRecyclerView = null;
        if (boardListenerUtil != null) {
            boardListenerUtil.clearAll();
        }
        boardListenerUtil = null;
    }

    private void initKeyBoardListener() {
        boardListenerUtil = new KeyBoardListenerUtil(AppManager.getAppManager().currentActivity());
        boardListenerUtil.setOnSoftKeyBoardChangeListener(new KeyBoardListenerUtil.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                checkToScroll(height);
            }


            @Override
            public void keyBoardHide(int height) {

            }
        });
    }

    /**
     * @param keyboardHeight 键盘弹出后的键盘高度的
     */
    private void checkToScroll(int keyboardHeight) {
        // These guards cover a keyboard event that arrives before init or after clearAll.
        if (mEditTextList == null) {
            return;
        }
        if (mRecyclerView == null) {
            return;
        }

        EditText focusedET = null;
        // Only the first focused field in registration order is used.
        for (EditText editText : mEditTextList) {
            if (editText.isFocused()) {
                focusedET = editText;
                break;
            }
        }

        if (focusedET != null) {

            int location[] = new int[2];
            focusedET.getLocationOnScreen(location); // 获取点击位置View的相对屏幕(在整个屏幕中的位置)绝对坐标
            int set = 0;
            int y = location[1]; // 获取view在整个屏幕内的纵坐标（左上角为原点）。
            // m is the field's bottom edge pushed down by the keyboard height; for example, top
            // 1500 + height 100 + keyboard 800 = 2400, and against a 2000 screen that gives set =
            // 400, so the list scrolls by 400 px. With m at or below the screen height, nothing
            // moves.
            int m = y + focusedET.getHeight() + keyboardHeight;

            if ((set = m - screenHeight) > 0) {
                // 滚动
                mRecyclerView.scrollBy(0, set);
            }
        }
    }

    private static class KeyBoardScrollUtilInstance {
        private static final KeyBoardScrollUtil INSTANCE = new KeyBoardScrollUtil();
    }

}
