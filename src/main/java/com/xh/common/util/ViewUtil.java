package com.xh.common.util;

import android.os.Build;
import android.widget.EditText;

/**
 * Lets a text field take stylus handwriting directly (where the system supports it).
 */
public class ViewUtil {

    public static void setXhHandWriting(EditText editText) {
        // The auto handwriting setting exists from API 33 on; older devices are left as they are.
        if (Build.VERSION.SDK_INT >= 33) {
            editText.setAutoHandwritingEnabled(true);
        }
    }
}
