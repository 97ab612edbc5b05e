/*
 * Builds a vertical popup menu of MenuBean rows with a fixed 220 dp window width and shows it at a
 * screen point. The constructor puts a touch listener on the parent that stores each ACTION_DOWN
 * raw position. items() copies the beans, and generateLayout inflates the desktop row layout for
 * each one, measures the height and sets the window size. show() reads the stored point and that
 * size to choose which corner of the menu sits at the point, so items() must come before show(). A
 * row click dismisses the menu and reports only the row index.
 */
package com.xh.business_module.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.uilib.mentitem.Display;
import com.xh.business_module.R;
import com.xh.common.util.Utils;
import com.xh.view.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用弹出菜单组件
 */
public class XhExtendMenuDesktop extends PopupWindow {

    private View view;
    private Point screenPoint;
    private static final int ANCHORED_GRAVITY = Gravity.START | Gravity.TOP;

    /**
     * Pixel gap of 10 dip between the anchor point and the menu's near edge.
     */
    private final int VERTICAL_OFFSET;
    private final int DEFAULT_MENU_WIDTH;

    private int clickX;
    private int clickY;

    private int menuWidth;
    private int menuHeight;
    private LinearLayout menuLayout;

    /**
     * Internal list that items() clears and refills. Row i always matches index i.
     */
    private ArrayList<MenuBean> menuItemList;
    private XhExtendMenuDesktop.OnItemClickListener onItemClickListener;

    private boolean defaultColor = true;


    public XhExtendMenuDesktop(Context mContext, View parent) {
        super(mContext);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // Replaces the parent's touch listener. show() without a point uses the position this
        // listener stores.
        parent.setOnTouchListener(new XhExtendMenuDesktop.MenuTouchListener());
        this.view = parent;
        VERTICAL_OFFSET = Display.dip2px(mContext, 10);
        DEFAULT_MENU_WIDTH = Display.dip2px(mContext, 140);
        screenPoint = Display.getScreenMetrics(mContext);
        menuItemList = new ArrayList<MenuBean>();
        menuLayout = new LinearLayout(mContext);
        menuLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        menuLayout.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.teacher_menu_bg_icon));
        menuLayout.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Anchors the menu to the activity's content root view.
     */
    public XhExtendMenuDesktop(Activity activity) {
        this(activity, activity.findViewById(android.R.id.content));
    }

    public void items(ArrayList<MenuBean> itemList) {
        items(DEFAULT_MENU_WIDTH, itemList);
    }

    public void items(int minWidth, ArrayList<MenuBean> itemList) {
        menuItemList.clear();
        menuItemList.addAll(itemList);
        generateLayout(minWidth);
    }

    public void items(List<MenuBean> itemList) {
        menuItemList.clear();
        menuItemList.addAll(itemList);
        generateLayout(DEFAULT_MENU_WIDTH);
    }

    public void items(List<MenuBean> itemList, int minWidth) {
        menuItemList.clear();
        menuItemList.addAll(itemList);
        generateLayout(minWidth);
    }

    /**
     * Clears the rows and rebuilds one per bean in list order, so calling items() again replaces
     * rows instead of adding to them.
     */
    private void generateLayout(int minWidth) {
        menuLayout.removeAllViews();
        for (int i = 0; i < menuItemList.size(); i++) {
            RelativeLayout menuItemLayout = (RelativeLayout) LayoutInflater.from(Utils.getContext()).inflate(R.layout.xh_extendmenu_desktop_layout, null);
            TextView tvMenuName = (TextView) menuItemLayout.findViewById(R.id.tvmentName);
            RelativeLayout menuContentLayout = (RelativeLayout) menuItemLayout.findViewById(R.id.rlmentContentLayout);
            ImageView ivMenuIcon = (ImageView) menuItemLayout.findViewById(R.id.ivMenuIcon);
            ImageView ivnewTag = (ImageView) menuItemLayout.findViewById(R.id.ivnewTag);
            View viewline = menuItemLayout.findViewById(R.id.viewline);
            MenuBean menu = menuItemList.get(i);
            if(menu.isClickEnable()){
                // Enabled rows take the resource color, or the literal when defaultColor is false.
                // Disabled rows take the grey below. No per-item color is read here.
                tvMenuName.setTextColor(defaultColor ? Utils.getContext().getResources().getColor(R.color.comm_btn_menu_text_color) : 0xFFFF0000);
            }else {//禁用颜色
                tvMenuName.setTextColor(0xffaaaaaa);
            }

            tvMenuName.setText(menu.getMenuName());
            // Only hasNew == 1 shows the tag. INVISIBLE keeps its space so rows stay aligned.
            if (menu.getHasNew() == 1) {
                ivnewTag.setVisibility(View.VISIBLE);
            } else {
                ivnewTag.setVisibility(View.INVISIBLE);
            }
            ivMenuIcon.setImageResource(menu.getMentIcon());
            // An icon resource of 0 removes the icon from layout and centers the text. Otherwise
            // the text is vertically centered beside the icon.
            if (menu.getMentIcon() == 0) {
                ivMenuIcon.setVisibility(View.GONE);
                tvMenuName.setGravity(Gravity.CENTER);
            } else {
                tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
                ivMenuIcon.setVisibility(View.VISIBLE);
            }
            // The clickable state follows isClickEnable. setOnItemClickListener reads it when a
            // listener arrives after the rows exist.
            menuContentLayout.setClickable(menu.isClickEnable());
            if (onItemClickListener != null) {
                menuContentLayout.setOnClickListener(new XhExtendMenuDesktop.ItemOnClickListener(i));
            }
            // Only the last row hides its divider.
            if (i == menuItemList.size() - 1) {
                viewline.setVisibility(View.INVISIBLE);
            } else {
                viewline.setVisibility(View.VISIBLE);
            }
            menuLayout.addView(menuItemLayout);
        }
        // The unconstrained measure is used only for the height; the width is fixed below.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        menuLayout.measure(w, h);

        // The width is a constant 220 dp whatever the content. show() shifts right-side menus by
        // this value. Example: at density 2 it is 440 px, so a touch at x 900 on a 1080-wide
        // screen opens the menu at x 460.
        menuWidth = DisplayUtil.dp2px(Utils.getContext(), 220);
        menuHeight = menuLayout.getMeasuredHeight();

        setContentView(menuLayout);

        this.setWidth(menuWidth);
        this.setHeight(menuHeight);
    }

    /**
     * 显示PopupWindow,需要手动传入显示的坐标点
     */
    public void show(Point clickPoint) {
        this.clickX = clickPoint.x;
        this.clickY = clickPoint.y;
        show();
    }

    /**
     * 显示PopupWindow,使用最后一次onTouch的event(右键显示)坐标点
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        // Left half of the screen: the menu's left edge sits at the point. Right half: its right
        // edge does.
        if (clickX <= (screenPoint.x / 2)) {
            // The menu opens downward only if its bottom stays above the screen height; otherwise
            // it is placed above the point.
            if ((clickY + menuHeight) < screenPoint.y) {
                setAnimationStyle(com.uilib.headtoast.R.style.Animation_top_left);
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY + VERTICAL_OFFSET);
            } else {
                setAnimationStyle(com.uilib.headtoast.R.style.Animation_bottom_left);
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY - menuHeight - VERTICAL_OFFSET);
            }
        } else {
            if ((clickY + menuHeight) < screenPoint.y) {
                setAnimationStyle(com.uilib.headtoast.R.style.Animation_top_right);
                showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth, clickY + VERTICAL_OFFSET);
            } else {
                setAnimationStyle(com.uilib.headtoast.R.style.Animation_bottom_right);
                showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth, clickY - menuHeight - VERTICAL_OFFSET);
            }
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    class MenuTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                clickX = (int) event.getRawX();
                clickY = (int) event.getRawY();
            }
            // Returning false leaves the touch for the parent's normal handling.
            return false;
        }
    }

    /**
     * The callback gets the clicked content view and the row index only, not the bean.
     */
    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    /**
     * Rows that already exist get a listener on their content view, but only where that view reports
     * clickable.
     */
    public void setOnItemClickListener(XhExtendMenuDesktop.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        if (this.onItemClickListener != null) {
            for (int i = 0; i < menuLayout.getChildCount(); i++) {
                View menuItemLayout = menuLayout.getChildAt(i).findViewById(R.id.rlmentContentLayout);
                // Rows were added in menuItemList order, so child i matches the bean at index i.
                if (menuItemLayout != null && menuItemLayout.isClickable()) {
                    menuItemLayout.setOnClickListener(new XhExtendMenuDesktop.ItemOnClickListener(i));
                }
            }
        }
    }


    /**
     * Holds the row index fixed when the row was built.
     */
    class ItemOnClickListener implements View.OnClickListener {
        int position;

        public ItemOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Dismisses first, then calls the listener, then records the click with the analytics
            // helper.
            dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v, position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Returns the size of the list from the last items() call, or 0 before any call.
     */
    public int getMenuItemListSize() {
        if (menuItemList == null) {
            return 0;
        }
        return menuItemList.size();
    }

    /**
     * Read only while rows are built, so set it before items().
     */
    public void setDefaultColor(boolean defaultColor) {
        this.defaultColor = defaultColor;
    }
}
