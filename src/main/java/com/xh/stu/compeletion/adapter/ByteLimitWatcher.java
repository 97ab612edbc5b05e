/*
 * Caps an EditText's content by byte size. On each change it measures the text in bytes with the
 * platform default charset. When the limit is exceeded, it shows a toast, cuts the text to a
 * prefix that fits, writes it back and puts the cursor as near its old place as the shorter text
 * allows. The resulting text is then passed to an optional TextChangedListener, which receives
 * every change, whether or not it was cut.
 */
package com.xh.stu.compeletion.adapter;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.xh.common.util.ToastUtils;

import java.io.UnsupportedEncodingException;

public class ByteLimitWatcher implements TextWatcher {

    private EditText mEditText;
    private int byteLength;
    private TextChangedListener watcher;

    public ByteLimitWatcher(EditText editText, TextChangedListener watcher, int maxByteLength) {
        mEditText = editText;
        this.watcher = watcher;
        // A limit of zero or below becomes 0, so any text is cut to empty. For example, "a" is 1
        // byte, which is over 0, and getWholeText stops at i = 0, returning "".
        this.byteLength = maxByteLength <= 0 ? 0 : maxByteLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable text = mEditText.getText();
        String filter;
        if (text.toString().getBytes().length > byteLength) {
            ToastUtils.showShort("超过最大字符数啦!");
            // The cursor end is read before setText, because setText replaces the content and its
            // selection.
            int selectionEnd = Selection.getSelectionEnd(text);
            filter = getWholeText(text.toString(), byteLength);
            // setText fires this watcher again with the shortened text, so the listener can be
            // called for that pass as well.
            mEditText.setText(filter);
            // setText installs new content, so the Editable is fetched again before the selection
            // is set on it.
            text = mEditText.getText();
            int length = text.length();
            // The old cursor is clamped to the new length. For example, a cursor at 10 in text cut
            // to 6 chars lands at 6.
            Selection.setSelection(text, (selectionEnd > length) ? length : selectionEnd);
        }
        if (null != watcher) {
            watcher.onTextChanged(text.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Returns the longest prefix whose estimated UTF-8 size fits in size bytes: 1 byte up to 0x7F,
     * 2 up to 0x7FF, 4 for a surrogate pair, kept whole, 3 otherwise. For example, with size 5,
     * "ab中文" counts 1, 2, 5, 8, so "ab中" is
     * returned.
     */
    private static String getWholeText(String s, int size) {
        String result = s;
        try {
            if (result != null) {
                // Text that already fits in UTF-8 is returned unchanged, without the per-char
                // scan.
                if (result.getBytes("utf-8").length <= size) {
                    return result;
                }
                char[] ch = result.toCharArray();
                int n = 0;

                for (int i = 0;i < ch.length; i++) {
                    char temp = ch[i];
                    if (temp >= 0x00 && temp <= 0x7F) {
                        n++;
                    } else if (temp >= 0x80 && temp <= 0x7FF) {
                        n += 2;
                    } else if (Character.isHighSurrogate(temp) && i + 1 < ch.length
                            && Character.isLowSurrogate(ch[i + 1])) {
                        n += 4;
                        // This check runs before i++, so the returned prefix stops before the high
                        // surrogate and the pair is never split.
                        if (n > size) {
                            return String.valueOf(ch, 0, i);
                        }
                        i++;
                    } else {
                        n += 3;
                    }

                    if (n > size) {
                        // The returned prefix excludes char i, the first one that pushed the
                        // running total past size.
                        return String.valueOf(ch, 0, i);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Receives the text after any cutting, once per change the watcher sees.
     */
    public interface TextChangedListener {
        void onTextChanged(String text);
    }
}
