/*
 * Thin static wrappers over CustomToast.show: success, error and info pass type codes 0, 1 and 2,
 * and showToast calls the overload that takes no code.
 */
package com.xh.common.util;

import com.xh.common.widget.CustomToast;

public class CustomToastUtil {

    public static void showSuccessToast(String info) {
        CustomToast.show(0, info);
    }

    public static void showErrorToast(String info) {
        CustomToast.show(1, info);
    }

    public static void showInfoToast(String info) {
        CustomToast.show(2, info);
    }

    public static void showToast(String info) {
        CustomToast.show(info);
    }
}
