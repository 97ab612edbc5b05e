/*
 * Shows a list of class statistics as a popup menu placed next to a tap point. items() copies the
 * list and rebuilds the content: a vertical RecyclerView, capped at 360dp, inside a LinearLayout,
 * measured without constraints so the popup takes exactly the content's size. show(Point) records
 * the tap, and show() uses the measured size and the screen size to decide which side and
 * direction the menu opens toward. items() must run before show(), otherwise the size is zero and
 * no content view is set. The click listener must be set before items(), because it is handed to
 * the adapter only while the layout is built.
 */
package com.xh.wenda.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.uilib.mentitem.Display;
import com.xh.common.util.Utils;
import com.xh.common.widget.MaxHeightRecyclerView;
import com.xh.new_wenda_module.R;
import com.xh.wenda.common.adapter.WendaMenuAdapter;
import com.xh.wenda.tea.bean.ClassStatisticsListBean;

import java.util.ArrayList;
import java.util.List;

public class WendaExtendMenu extends PopupWindow {

    private View view;
    private LinearLayout menuLayout;
    private Point screenPoint;
    private WendaMenuAdapter adapter;
    private ArrayList<ClassStatisticsListBean> menuItemList;
    private WendaMenuAdapter.IWendaMenuItemClick iWendaMenuItemClick;
    private int menuWidth, menuHeight;
    private int clickX;
    private int clickY;
    private final int VERTICAL_OFFSET;
    private final int DEFAULT_MENU_WIDTH;
    private static final int	ANCHORED_GRAVITY	= Gravity.LEFT | Gravity.TOP;

    public WendaExtendMenu(Activity activity) {
        this(activity, activity.findViewById(android.R.id.content));
    }

    public WendaExtendMenu(Context context, View view) {
        super(context);

        // set outside touchable to dismiss this popup when anywhere is touched
        this.setOutsideTouchable(true);
        // set focusble false avoid other listenner inaccessible
        this.setFocusable(false);
        // A non-null background lets the outside-touch setting dismiss the popup on older Android
        // versions, which ignore outside touches without one.
        this.setBackgroundDrawable(new BitmapDrawable());

        this.view = view;
        // Gap in pixels between the tap point and the menu's near edge, so the menu does not cover
        // the tapped spot.
        VERTICAL_OFFSET = Display.dip2px(context, 30);
        DEFAULT_MENU_WIDTH = Display.dip2px(context, 140);
        // show() reads x as the screen width and y as the screen height.
        screenPoint = Display.getScreenMetrics(context);
        menuItemList = new ArrayList<ClassStatisticsListBean>();
        menuLayout = new LinearLayout(context);
        menuLayout.setLayoutParams(new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        menuLayout.setOrientation(LinearLayout.VERTICAL);

    }

    public void items(List<ClassStatisticsListBean> items, boolean isLight, ClassStatisticsListBean selectBean) {
        // Clearing first makes each call replace the menu's items rather than append to them.
        menuItemList.clear();
        menuItemList.addAll(items);
        generateLayout(isLight, selectBean);
    }
    private boolean defaultColor = true;
    private void generateLayout(boolean isLight, ClassStatisticsListBean selectBean) {
        // Without this, each items() call would stack another inflated layout under the previous
        // one.
        menuLayout.removeAllViews();
        adapter = new WendaMenuAdapter(menuItemList, isLight, selectBean);
        // The listener is only copied into the new adapter, so setting it after items() does not
        // reach the menu that is already built.
        if (iWendaMenuItemClick != null) {
            adapter.setiWendaMenuItemClick(iWendaMenuItemClick);
        }
        ConstraintLayout inflate = (ConstraintLayout)LayoutInflater.from(Utils.getContext()).inflate(R.layout.layout_wenda_extendmenu, null);

        MaxHeightRecyclerView recyclerView = inflate.findViewById(R.id.rc_menu);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Utils.getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Lists taller than 360dp scroll inside the menu instead of growing the popup.
        recyclerView.setMaxHeight(Utils.getPixelsFromDp(360));
        recyclerView.setAdapter(adapter);
        menuLayout.addView(inflate);

        int widthSpec = android.view.View.MeasureSpec.makeMeasureSpec(0,
                android.view.View.MeasureSpec.UNSPECIFIED);
        int heightSpec = android.view.View.MeasureSpec.makeMeasureSpec(0,
                android.view.View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs measure the natural content size, with height limited by the
        // RecyclerView's max height. show() relies on these measured values.
        menuLayout.measure(widthSpec, heightSpec);
        menuWidth = menuLayout.getMeasuredWidth();
        menuHeight = menuLayout.getMeasuredHeight();

        this.setContentView(menuLayout);
        this.setWidth(menuWidth);
        this.setHeight(menuHeight);
    }

    public void show(Point point) {
        this.clickX = point.x;
        this.clickY = point.y;
        this.show();
    }

    public void show() {
        // A call made while the menu is already visible does nothing, so a new tap point takes
        // effect only after the menu is dismissed.
        if (this.isShowing()) return;
        // place the menu beside the click point, opening away from the nearest screen edges
        if (clickX <= screenPoint.x / 2) {
            if (clickY + menuHeight < screenPoint.y) {
                this.setAnimationStyle(com.uilib.headtoast.R.style.Animation_top_left);
                this.showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY + VERTICAL_OFFSET);
            } else {
                this.setAnimationStyle(com.uilib.headtoast.R.style.Animation_bottom_left);
                this.showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY - menuHeight - VERTICAL_OFFSET);
            }
        } else {
            if (clickY + menuHeight < screenPoint.y) {
                this.setAnimationStyle(com.uilib.headtoast.R.style.Animation_top_right);
                this.showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth, clickY + VERTICAL_OFFSET);
            } else {
                this.setAnimationStyle(com.uilib.headtoast.R.style.Animation_bottom_right);
                this.showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth, clickY - menuHeight - VERTICAL_OFFSET);
            }
        }

    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    public WendaMenuAdapter.IWendaMenuItemClick getiWendaMenuItemClick() {
        return iWendaMenuItemClick;
    }

    public void setiWendaMenuItemClick(WendaMenuAdapter.IWendaMenuItemClick iWendaMenuItemClick) {
        this.iWendaMenuItemClick = iWendaMenuItemClick;
    }

    public int getMenuItemListSize() {
        return menuItemList == null ? 0 : menuItemList.size();
    }

    public void setDefaultColor(boolean defaultColor) {
        this.defaultColor = defaultColor;
    }
}
