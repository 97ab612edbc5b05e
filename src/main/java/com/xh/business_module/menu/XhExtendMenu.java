/*
 * Builds a vertical popup menu from MenuBean rows and shows it beside a screen point. The
 * constructor puts a touch listener on the parent that stores each ACTION_DOWN raw position.
 * items() copies the beans and generateLayout inflates one row per bean, wires its click and
 * measures the whole menu into menuWidth/menuHeight. show() picks a quadrant from the stored point
 * and those sizes, so items() must come before show(). The click listener may be set before or
 * after items(); either way each row gets an ItemOnClickListener holding its index and bean.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 通用弹出菜单组件
 */
public class XhExtendMenu extends PopupWindow {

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
     * Internal list that items() clears and refills, so later changes to the caller's list do not
     * change the rows.
     */
    private ArrayList<MenuBean> menuItemList;
    private OnItemClickListener onItemClickListener;

    /**
     * When false, enabled rows use a fixed literal text color instead of the resource color. This
     * is read only while rows are built.
     */
    private boolean defaultColor = true;




    public XhExtendMenu(Context mContext, View parent) {
        super(mContext);
        setOutsideTouchable(true);
        setFocusable(false);
        setBackgroundDrawable(new BitmapDrawable());
        // Replaces the parent's touch listener. The menu relies on it to know where to open when
        // show() gets no point.
        parent.setOnTouchListener(new MenuTouchListener());
        this.view = parent;
        VERTICAL_OFFSET = Display.dip2px(mContext, 10);
        DEFAULT_MENU_WIDTH = Display.dip2px(mContext, 140);
        screenPoint = Display.getScreenMetrics(mContext);
        menuItemList = new ArrayList<MenuBean>();
        menuLayout = new LinearLayout(mContext);
        menuLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        menuLayout.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.teacher_menu_bg_icon));
        menuLayout.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Anchors the menu to the activity's content root view.
     */
    public XhExtendMenu(Activity activity) {
        this(activity, activity.findViewById(android.R.id.content));
    }

    /**
     * A minWidth of 0 makes generateLayout use the measured width.
     */
    public void items(ArrayList<MenuBean> itemList) {
        items(0, itemList);
    }

    public void items(int minWidth, ArrayList<MenuBean> itemList) {
        menuItemList.clear();
        menuItemList.addAll(itemList);
        generateLayout(minWidth);
    }

    public void items(List<MenuBean> itemList) {
        menuItemList.clear();
        menuItemList.addAll(itemList);
        generateLayout(0);
    }

    public void items(List<MenuBean> itemList, int minWidth) {
        menuItemList.clear();
        menuItemList.addAll(itemList);
        generateLayout(minWidth);
    }

    /**
     * Removing the old views first keeps repeated items() calls from stacking rows. Rows are added
     * in list order, so child i matches menuItemList index i.
     */
    private void generateLayout(int minWidth) {
        menuLayout.removeAllViews();
        for (int i = 0; i < menuItemList.size(); i++) {
            RelativeLayout menuItemLayout = (RelativeLayout) LayoutInflater.from(Utils.getContext()).inflate(R.layout.xh_extendmenu_layout, null);
            TextView tvMenuName = (TextView) menuItemLayout.findViewById(R.id.tvmentName);
            RelativeLayout menuContentLayout = (RelativeLayout) menuItemLayout.findViewById(R.id.rlmentContentLayout);
            ImageView ivMenuIcon = (ImageView) menuItemLayout.findViewById(R.id.ivMenuIcon);
            ImageView ivnewTag = (ImageView) menuItemLayout.findViewById(R.id.ivnewTag);
            View viewline = menuItemLayout.findViewById(R.id.viewline);
            MenuBean menu = menuItemList.get(i);
            // Enabled rows take the resource color, or the literal when defaultColor is false.
            // Disabled rows take the grey below.
            if(menu.isClickEnable()){
                tvMenuName.setTextColor(defaultColor ? Utils.getContext().getResources().getColor(R.color.comm_btn_menu_text_color) : 0x333333);
            }else {//禁用颜色
                tvMenuName.setTextColor(0xffaaaaaa);
            }

            // A non-zero per-item color overrides both cases, including for disabled rows.
            if (menu.getTextColor() != 0) {
                tvMenuName.setTextColor(menu.getTextColor());
            }

            tvMenuName.setText(menu.getMenuName());
            // Only hasNew == 1 shows the tag. INVISIBLE keeps its space so rows stay aligned.
            if (menu.getHasNew() == 1) {
                ivnewTag.setVisibility(View.VISIBLE);
            } else {
                ivnewTag.setVisibility(View.INVISIBLE);
            }
            ivMenuIcon.setImageResource(menu.getMentIcon());
            // An icon resource of 0 hides the icon with GONE, which frees its space, and centers
            // the text. Otherwise the text is vertically centered beside the icon.
            if (menu.getMentIcon() == 0) {
                ivMenuIcon.setVisibility(View.GONE);
                tvMenuName.setGravity(Gravity.CENTER);
            } else {
                tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
                ivMenuIcon.setVisibility(View.VISIBLE);
            }
            // The clickable state follows isClickEnable. setOnItemClickListener later reads it to
            // choose which rows get a listener.
            menuContentLayout.setClickable(menu.isClickEnable());
            if (onItemClickListener != null) {
                menuContentLayout.setOnClickListener(new ItemOnClickListener(i, menu));
            }
            // The divider is hidden only under the last row.
            if (i == menuItemList.size() - 1) {
                viewline.setVisibility(View.INVISIBLE);
            } else {
                viewline.setVisibility(View.VISIBLE);
            }
            menuLayout.addView(menuItemLayout);
        }
        // Unconstrained specs give the natural size of all rows, which show() needs for placement
        // before the window exists.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        menuLayout.measure(w, h);

        menuWidth = menuLayout.getMeasuredWidth();
        menuHeight = menuLayout.getMeasuredHeight();

        setContentView(menuLayout);

        // Example: a minWidth of 0 makes the window the measured width, and a minWidth of 400
        // makes it 400. show() still shifts right-side menus by the measured menuWidth.
        this.setWidth(minWidth == 0 ? menuWidth : minWidth);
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
        // In the left half of the screen the menu's left edge sits at the point; otherwise its
        // right edge does. Example: width 1080, x 700, menuWidth 300 gives a menu x of 400.
        if (clickX <= (screenPoint.x / 2)) {
            // The menu opens below the point only if clickY + menuHeight is above the screen
            // bottom; otherwise it sits above the point, with the same 10 dip gap.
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
            // Returning false lets the parent handle the touch as usual.
            return false;
        }
    }

    public interface OnItemClickListener {
        void onClick(View v, int position, MenuBean menuBean);
    }

    /**
     * Rows that already exist get a listener on their content view, the one generateLayout made
     * clickable for enabled items, as items() does when the listener comes first.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        if (this.onItemClickListener != null) {
            for (int i = 0; i < menuLayout.getChildCount(); i++) {
                View menuItemLayout = menuLayout.getChildAt(i).findViewById(R.id.rlmentContentLayout);
                // Row i maps to menuItemList index i because generateLayout adds rows in list
                // order.
                if (menuItemLayout.isClickable()) {
                    menuItemLayout.setOnClickListener(new ItemOnClickListener(i, menuItemList.get(i)));
                }
            }
        }
    }


    /**
     * Captures the index and bean when the row is built, so the callback reports the row as it was
     * at that moment.
     */
    class ItemOnClickListener implements View.OnClickListener {
        int position;
        MenuBean menuBean;

        public ItemOnClickListener(int position, MenuBean menuBean) {
            this.position = position;
            this.menuBean = menuBean;
        }

        @Override
        public void onClick(View v) {
            // Dismisses first, then reports to the listener, then records the click with the
            // analytics helper.
            dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v, position, menuBean);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * menuItemList is created in the constructor. This returns the size of the list from the last
     * items() call, or 0 before any call.
     */
    public int getMenuItemListSize() {
        if (menuItemList == null) {
            return 0;
        }
        return menuItemList.size();
    }

    /**
     * Affects only rows built after this call, so call it before items().
     */
    public void setDefaultColor(boolean defaultColor) {
        this.defaultColor = defaultColor;
    }
}
