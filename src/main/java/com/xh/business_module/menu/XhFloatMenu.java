/*
 * Fills a vertical LinearLayout with one centred TextView per string, measures it, and uses that
 * size for the PopupWindow. show() places the window at a point and flips it left or up when it
 * would run past the screen edge. items() must run before show(), because it sets the content view
 * and the width and height show() relies on; calling items() again replaces the list. A click
 * closes the menu first and then passes the view and its index to the listener.
 */
package com.xh.business_module.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.uilib.mentitem.Display;
import com.xh.business_module.R;

/**
 * A small pop-up list of text items shown at a touch point (long-press menus). Each item view
 * carries its text as tag; a click closes the menu and reports the view and position.
 */
public class XhFloatMenu extends PopupWindow {

    /**
     * x and y in showAtLocation are offsets from the parent's top-left corner.
     */
    private static final int ANCHORED_GRAVITY = Gravity.START | Gravity.TOP;

    private final Context context;
    private final View parent;
    private final LinearLayout menuLayout;
    /**
     * show() uses x and y of this point as the screen's width and height.
     */
    private final Point screenPoint;
    private final int itemHeight;
    private final int itemPadding;
    private OnItemClickListener onItemClickListener;
    /**
     * Stay 0 until items() has measured the layout.
     */
    private int menuWidth;
    private int menuHeight;

    public XhFloatMenu(Activity activity) {
        super(activity);
        this.context = activity;
        // The content view is the anchor for showAtLocation; if it is null, show() does nothing.
        this.parent = activity.findViewById(android.R.id.content);
        // Outside-touchable together with focusable lets a touch outside the popup close it.
        setOutsideTouchable(true);
        setFocusable(true);
        screenPoint = Display.getScreenMetrics(activity);
        itemHeight = Display.dip2px(activity, 44);
        itemPadding = Display.dip2px(activity, 20);
        menuLayout = new LinearLayout(activity);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.teacher_menu_bg_icon));
    }

    public void items(String... items) {
        menuLayout.removeAllViews();
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                TextView item = new TextView(context);
                item.setText(items[i]);
                // The tag holds the item text, so the listener can read it from the clicked view.
                item.setTag(items[i]);
                item.setGravity(Gravity.CENTER);
                item.setMinHeight(itemHeight);
                item.setPadding(itemPadding, 0, itemPadding, 0);
                item.setTextColor(ContextCompat.getColor(context, R.color.control_text));
                // Copied into a final local so each item's lambda reports its own index.
                final int position = i;
                item.setOnClickListener(v -> {
                    // The menu is dismissed before the listener runs.
                    dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(v, position);
                    }
                });
                menuLayout.addView(item, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        // UNSPECIFIED lets the layout take its natural size, so the widest item sets the menu
        // width and the MATCH_PARENT items stretch to it. Null or empty items give an empty layout
        // sized by its background alone.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        menuLayout.measure(spec, spec);
        menuWidth = menuLayout.getMeasuredWidth();
        menuHeight = menuLayout.getMeasuredHeight();
        setContentView(menuLayout);
        setWidth(menuWidth);
        setHeight(menuHeight);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Shows the menu at the point, opening towards the side of the screen with room. */
    public void show(Point point) {
        if (isShowing() || parent == null) {
            return;
        }
        // Example: with a screen width of 1920, a menu width of 200 and point.x 1800, 2000 > 1920,
        // so x = 1600; with point.x 100, x stays 100. y is chosen the same way with the height.
        int x = point.x + menuWidth > screenPoint.x ? point.x - menuWidth : point.x;
        int y = point.y + menuHeight > screenPoint.y ? point.y - menuHeight : point.y;
        // Clamps negative values. For example, a 300 px menu at point.y 50 on a 300 px tall screen
        // gives y = -250, which is placed at 0.
        showAtLocation(parent, ANCHORED_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
