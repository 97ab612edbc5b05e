/*
 * Hooks a global layout listener onto the decor view and compares the window's visible height with
 * the last recorded one. A drop of more than 200 px is reported as the keyboard showing, and a
 * rise of more than 200 px as it hiding, each with the difference. The listener is never removed
 * here.
 */
package frame.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard opens or closes, from the visible height of the window.
 */
public class KeyBoardListenerUtil {
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        final View rootView = activity.getWindow().getDecorView();
        // A one-element array lets the lambda update the captured height; 0 means not yet
        // measured.
        final int[] lastVisibleHeight = {0};
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            int visibleHeight = rect.height();
            // The first layout only records a baseline and fires nothing.
            if (lastVisibleHeight[0] == 0) {
                lastVisibleHeight[0] = visibleHeight;
                return;
            }
            // The baseline moves only after a change above 200 px, so smaller shifts are measured
            // against the old value. For example, 1800 to 1000 calls keyBoardShow(800).
            if (lastVisibleHeight[0] - visibleHeight > 200) {
                listener.keyBoardShow(lastVisibleHeight[0] - visibleHeight);
                lastVisibleHeight[0] = visibleHeight;
            } else if (visibleHeight - lastVisibleHeight[0] > 200) {
                listener.keyBoardHide(visibleHeight - lastVisibleHeight[0]);
                lastVisibleHeight[0] = visibleHeight;
            }
        });
    }
}
