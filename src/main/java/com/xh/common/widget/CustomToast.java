package com.xh.common.widget;

import com.xh.common.util.ToastUtils;

/**
 * Typed toasts (0 success, 1 error, 2 info); the type is shown as a leading mark.
 */
public class CustomToast {

    public static void show(int type, String info) {
        // Any other type gets no mark. With a mark, even an empty info still shows the mark alone.
        String mark = type == 0 ? "✓ " : type == 1 ? "✕ " : "";
        ToastUtils.showShort(mark + info);
    }

    public static void show(String info) {
        ToastUtils.showShort(info);
    }
}
