/*
 * Shows a popup list of strings in a height-capped RecyclerView, positioned next to a click point.
 * The constructor captures the screen size and, when a parent view is given, the parent's
 * on-screen origin. items() copies the strings, builds a fresh adapter and layout, and measures
 * the result to fix the popup's width and height. The item-click listener must be set before
 * items() is called, because it is handed over only when the adapter is created. show(Point)
 * stores the click and places the menu right or left of it, and below or above it, depending on
 * space.
 */
package com.xh.answersheet.teacher.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.uilib.mentitem.Display;
import com.xh.answersheet.R;
import com.xh.answersheet.teacher.adapter.AnswerSheetListMenuAdapter;
import com.xh.common.util.Utils;
import com.xh.common.widget.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AnswerSheetListMenu extends PopupWindow {

    private View view;
    private View parent;

    //弹出菜单内容
    private LinearLayout menuLayout;
    /**
     * Gap in pixels (45dp) between the click point and the menu's near edge, in most of the
     * placements.
     */
    private final int VERTICAL_OFFSET;
    private final int DEFAULT_MENU_WIDTH;

    //菜单大小
    private int menuWidth;
    private int menuHeight;

    //点击点坐标
    private int clickX;
    private int clickY;
    //左上角和屏幕大小
    private Point parentPoint;
    private Point screenPoint;

    //菜单锚点
    private static final int ANCHORED_GRAVITY = Gravity.LEFT | Gravity
            .TOP;
    private ArrayList<String> menuItemList;
    private AnswerSheetListMenuAdapter adapter;
    private AnswerSheetListMenuAdapter.IAnswerSheetMenuItemClick iAnswerSheetMenuItemClick;
    private boolean defaultColor = true;

    /**
     * 构造方法
     *
     * @param context 弹出话窗口的Activity
     * @param view    用于定位窗口的View
     * @param parent  如果view是在屏幕中无法确定绝对坐标则传入其父View作为参考
     */
    public AnswerSheetListMenu(Context context, View view, View parent) {
        super(context);
        // Outside-touchable together with a background drawable lets a tap outside the popup
        // dismiss it; the popup itself does not take focus.
        setOutsideTouchable(true);
        setFocusable(false);
        setBackgroundDrawable(new BitmapDrawable());

        this.view = view;
        this.parent = parent;

        VERTICAL_OFFSET = Display.dip2px(context, 45);
        DEFAULT_MENU_WIDTH = Display.dip2px(context, 140);

        // The parent's origin is read once here, so a later move of the parent is not reflected in
        // placement.
        if (null != parent) {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            this.parentPoint = new Point(location[0], location[1]);
        }
        this.screenPoint = Display.getScreenMetrics(context);
        this.menuItemList = new ArrayList<String>();

        // 菜单容器布局
        menuLayout = new LinearLayout(context);
        menuLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        menuLayout.setOrientation(LinearLayout.VERTICAL);

    }

    /**
     * 构造方法
     *
     * @param activity 弹出话窗口的Activity
     */
    public AnswerSheetListMenu(Activity activity) {
        // The Activity form uses the content view as the anchor and the window's decor view as the
        // reference parent.
        this(activity, activity.findViewById(android.R.id.content), activity
                .getWindow().getDecorView());
    }

    /**
     * Replaces the list contents with the given items and rebuilds the layout. An empty list still
     * inflates and measures the container, just with no rows.
     */
    public void items(List<String> items) {
        menuItemList.clear();
        menuItemList.addAll(items);
        generateLayout();
    }

    private void generateLayout() {

        // Clearing first keeps repeated items() calls from stacking several lists in the
        // container.
        menuLayout.removeAllViews();

        adapter = new AnswerSheetListMenuAdapter(menuItemList);
        // The listener is passed only to the adapter built here; one set after this call does not
        // reach the current adapter.
        if (null != iAnswerSheetMenuItemClick) {
            adapter.setiAnswerSheetMenuItemClick(iAnswerSheetMenuItemClick);
        }

        ConstraintLayout viewGroup =
                (ConstraintLayout) LayoutInflater.from(Utils.getContext()).inflate(R.layout.layout_answer_sheet_list_menu, null);
        MaxHeightRecyclerView recyclerView = (MaxHeightRecyclerView) viewGroup.findViewById(R.id.rc_menu);
        //设置布局管理器
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(Utils.getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Caps the list at 360dp, so longer lists scroll and the measured menu height never
        // exceeds that cap plus the container's own chrome.
        recyclerView.setMaxHeight(Utils.getPixelsFromDp(360));
        recyclerView.setAdapter(adapter);

        menuLayout.addView(viewGroup);

        // UNSPECIFIED specs let the container report its natural size, which becomes the popup's
        // fixed width and height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        menuLayout.measure(widthSpec, heightSpec);
        menuWidth = menuLayout.getMeasuredWidth();
        menuHeight = menuLayout.getMeasuredHeight();

        setContentView(menuLayout);
        setWidth(menuWidth);
        setHeight(menuHeight);

    }

    //弹出窗口显示
    public void show(Point clickPoint) {

        clickX = clickPoint.x;
        clickY = clickPoint.y;
        show();
    }

    //弹出窗口显示
    public void show() {
        // A second show() while visible is ignored, so a new click point does not move an open
        // menu.
        if (isShowing()) {
            return;
        }
        // With no parent, the side is chosen by screen halves. For example, on a 1080px-wide
        // screen, clickX 500 ≤ 540 puts the menu's left edge at the click.
        if (null == parent) {
            if (clickX <= screenPoint.x / 2) {
                // The menu opens below only if clickY + menuHeight is under the screen height. For
                // example, with height 1920, menuHeight 600 and clickY 1400, 2000 ≥ 1920, so it
                // opens above at 1400 − 600 − offset.
                if (clickY + menuHeight < screenPoint.y) {
                    setAnimationStyle(com.uilib.headtoast.R.style.Animation_top_left);
                    showAtLocation(view, ANCHORED_GRAVITY, clickX,
                            clickY + VERTICAL_OFFSET);
                } else {
                    setAnimationStyle(com.uilib.headtoast.R.style.Animation_bottom_left);
                    showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY
                            - menuHeight - VERTICAL_OFFSET);
                }
            } else {
                if (clickY + menuHeight < screenPoint.y) {
                    setAnimationStyle(com.uilib.headtoast.R.style.Animation_top_right);
                    showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth,
                            clickY + VERTICAL_OFFSET);
                } else {
                    setAnimationStyle(com.uilib.headtoast.R.style.Animation_bottom_right);
                    showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth,
                            clickY - menuHeight - VERTICAL_OFFSET);
                }
            }
        } else {
            // With a parent, the side is chosen by the click's distance from the parent's left
            // edge compared with half the parent's width.
            if (clickX - parentPoint.x <= parent.getWidth() / 2) {
                if (clickY + menuHeight < screenPoint.y) {
                    setAnimationStyle(com.uilib.headtoast.R.style.Animation_top_left);
                    showAtLocation(view, ANCHORED_GRAVITY, clickX,
                            clickY + VERTICAL_OFFSET);
                } else {
                    setAnimationStyle(com.uilib.headtoast.R.style.Animation_bottom_left);
                    showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY
                            - menuHeight - VERTICAL_OFFSET);
                }
            } else {
                if (clickY + menuHeight < screenPoint.y) {
                    setAnimationStyle(com.uilib.headtoast.R.style.Animation_top_right);
                    // The right-side position puts the menu's right edge at the click.
                    showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth,
                            clickY + VERTICAL_OFFSET);
                } else {
                    setAnimationStyle(com.uilib.headtoast.R.style.Animation_bottom_right);
                    showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth,
                            clickY - menuHeight);
                }
            }
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }


    public AnswerSheetListMenuAdapter.IAnswerSheetMenuItemClick getiAnswerSheetMenuItemClick() {
        return iAnswerSheetMenuItemClick;
    }

    public void setiAnswerSheetMenuItemClick(AnswerSheetListMenuAdapter.IAnswerSheetMenuItemClick iAnswerSheetMenuItemClick) {
        this.iAnswerSheetMenuItemClick = iAnswerSheetMenuItemClick;
    }


    /**
     * Returns 0 if the list is null; before items() has run it is empty and so also yields 0.
     */
    public int getMenuItemListSize() {
        return null == this.menuItemList ? 0 : this.menuItemList.size();
    }


    public void setDefaultColor(boolean defaultColor) {
        this.defaultColor = defaultColor;
    }
}
