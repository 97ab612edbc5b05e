/*
 * Pixel sizes of the screen, the window and the content area, read from resources, WindowManager
 * and the view layout.
 */
package frame.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Full display height, system bars included.
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            // Without a WindowManager, the resource metrics height is used instead.
            return getScreenHeight(context);
        }
        Point point = new Point();
        // getRealSize reports the whole display, with nothing subtracted for system decor.
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    /**
     * Height of the activity's window (the screen, status bar included, navigation bar not).
     */
    public static int getScreenTotalHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        // The activity's own display metrics are used here rather than the resource metrics.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Height of the activity's content area; the screen height before it is laid out.
     */
    public static int getContentHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        View content = activity.findViewById(android.R.id.content);
        // A view's height is 0 until its first layout, so a positive height means it has been
        // measured.
        if (content != null && content.getHeight() > 0) {
            return content.getHeight();
        }
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The visible frame is the part of the window not covered by system decor. An empty frame
        // falls back to the screen height.
        return rect.height() > 0 ? rect.height() : getScreenHeight(activity);
    }
}
