/*
 * Converts dp and sp to pixels, and pixels back to dp, with the ratio from TextViewAdaptationUtil
 * rather than the device density. dp2px(Context, float) is the exception and uses the context's
 * own density. setOrientation and setDefault write density values straight into an activity's
 * DisplayMetrics object.
 */
package com.xh.xhcore.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * dp/sp to px with the app's adapted density (see {@link TextViewAdaptationUtil#getAdaptationRadio()}).
 */
public class DensityUtil {
    public static int dp2px(float dpValue) {
        // Adding 0.5 before the int cast rounds positive results half up, e.g. 10 dp at ratio 1.55
        // is 15.5, plus 0.5 is 16.0, giving 16.
        return (int) (dpValue * TextViewAdaptationUtil.getAdaptationRadio() + 0.5f);
    }

    public static int dp2px(int dpValue) {
        return dp2px((float) dpValue);
    }

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(int pxValue) {
        // Divides by the same ratio, so it undoes dp2px up to rounding.
        return (int) (pxValue / TextViewAdaptationUtil.getAdaptationRadio() + 0.5f);
    }

    public static int sp2px(float spValue) {
        // sp values get the same ratio as dp, with no separate font scale.
        return (int) (spValue * TextViewAdaptationUtil.getAdaptationRadio() + 0.5f);
    }

    /**
     * Puts the activity's resources back on the device's own density (a web view may change it).
     */
    public static void setDefault(Activity activity) {
        // The application context's metrics serve as the device values, and the activity's metrics
        // object is changed in place.
        DisplayMetrics system = XhBaseApplication.mContext.getResources().getDisplayMetrics();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        metrics.density = system.density;
        metrics.scaledDensity = system.scaledDensity;
        metrics.densityDpi = system.densityDpi;
    }

    /**
     * Applies the adapted density to the activity for the given orientation.
     */
    public static void setOrientation(Activity activity, int orientation) {
        TextViewAdaptationUtil.setForceOrientation(orientation);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float density = TextViewAdaptationUtil.getAdaptationRadio();
        metrics.density = density;
        metrics.scaledDensity = density;
        // The dpi is derived from the ratio times DENSITY_DEFAULT (160), e.g. a ratio of 2.0 gives
        // 320.
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        // For any other orientation value, the adapted values just written are replaced by the
        // device ones, while the forced orientation passed to TextViewAdaptationUtil stays set.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE && orientation != Configuration.ORIENTATION_PORTRAIT) {
            setDefault(activity);
        }
    }
}
