/*
 * Shows a non-focusable popup list of classes near a tapped screen point, backed by
 * ClassMenuAdapter. Call items() to rebuild the adapter and measure the content, which fixes the
 * window's width and height. Then show(Point) places the window on the side of the point with more
 * room, so show must follow items(). The item-click callback is copied into each new adapter when
 * items() runs.
 */
package com.xh.newclassrecord.common.widget;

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

import com.uilib.mentitem.Display;
import com.xh.classrecord_module.R;
import com.xh.common.util.Utils;
import com.xh.common.widget.MaxHeightRecyclerView;
import com.xh.newclassrecord.common.adapter.ClassMenuAdapter;
import com.xh.newclassrecord.tea.bean.ClassInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ClassExtendMenu extends PopupWindow {
    /**
     * With LEFT|TOP gravity, the x and y given to showAtLocation are offsets of the window's
     * top-left corner from the screen's top-left.
     */
    private final static int ANCHORED_GRAVITY = Gravity.LEFT | Gravity.TOP;

    /**
     * Both sizes are converted from dp to pixels once, in the constructor.
     */
    private final int VERTICAL_OFFSET;
    private final int DEFAULT_MENU_WIDTH;

    private View view;//弹窗依附的父view
    private Point screenPoint;//屏幕宽高
    private LinearLayout menuLayout;//菜单容器布局
    private int menuHeight;//菜单高度
    private int menuWidth;//菜单宽度
    private int clickX;//源点击控件X坐标
    private int clickY;//源点击控件Y坐标
    private boolean defaultColor = true;
    private ClassMenuAdapter adapter;
    private ArrayList<ClassInfoBean> menuItemList;

    public ClassExtendMenu(Activity activity) {
        // The activity's content view is the window token that showAtLocation uses as its anchor.
        this(activity, activity.findViewById(android.R.id.content));
    }

    public ClassExtendMenu(Context activity, View view) {
        super(activity);

        setOutsideTouchable(true);
        setFocusable(false);
        // Together with setOutsideTouchable, a non-null background lets a touch outside the window
        // dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        this.view = view;
        VERTICAL_OFFSET = Display.dip2px(activity, 30f); //垂直距离
        DEFAULT_MENU_WIDTH = Display.dip2px(activity, 140f); //默认宽度
        screenPoint = Display.getScreenMetrics(activity);
        menuItemList = new ArrayList<>();
        menuLayout = new LinearLayout(activity);
        menuLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        menuLayout.setOrientation(LinearLayout.VERTICAL);
    }


    /**
     * The list is copied into this menu's own list, so later changes to the caller's list do not
     * reach the adapter.
     */
    public void items(List<ClassInfoBean> menus, ClassInfoBean bean) {
        menuItemList.clear();
        menuItemList.addAll(menus);
        generateLayout(bean);
    }

    /**
     * 生成布局
     *
     * @param classInfoBeans 当前选中的班级
     */
    private void generateLayout(ClassInfoBean classInfoBeans) {
        // Clears the previous content so that repeated calls do not stack several lists.
        menuLayout.removeAllViews();
        ClassMenuAdapter adapter = new ClassMenuAdapter(menuItemList,classInfoBeans);

        this.adapter =adapter;
        // The callback must be set before items() runs, because each rebuild makes a fresh adapter
        // that takes only the callback held at that time.
        if (iWendaMenuItemClick != null) {

            adapter.setiWendaMenuItemClick( iWendaMenuItemClick);
        }
        ConstraintLayout constraintLayout=(ConstraintLayout)LayoutInflater.from(Utils.getContext()).inflate(R.layout.layout_class_extendmenu, null);
        MaxHeightRecyclerView recyclerView = constraintLayout.findViewById(R.id.rc_menu);
        LinearLayoutManager layoutManager = new LinearLayoutManager(Utils.getContext());
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Caps the list at 360dp, so the measured menu height stops growing with long lists.
        recyclerView.setMaxHeight(Utils.getPixelsFromDp(360));
        recyclerView.setAdapter(adapter);




        menuLayout.addView(constraintLayout);
        //先测量高度
        int widMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int havMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        menuLayout.measure(widMeasureSpec, havMeasureSpec);
        menuWidth = menuLayout.getMeasuredWidth();
        menuHeight = menuLayout.getMeasuredHeight();
        setContentView(menuLayout);  //设置MENU的布局文件到pop


        setWidth(menuWidth);  //设置MENU窗体的宽
        setHeight(menuHeight);  //设置MENU窗体的高



    }

    /**
     * 菜单弹出
     *
     * @param point 点击的点
     */
    public void show(Point point) {
        // The point is stored so that a later show() with no argument reuses the last position.
        clickX = point.x;
        clickY = point.y;
        show();
    }

    /**
     * 菜单弹出
     */
    public void show() {
        // The screen half chooses which window edge meets the tap, and the fit test chooses above
        // or below. On a 1080x1920 screen, a tap at (800,1700) with a menu height of 400 takes the
        // right half because 800 > 540. Since 2100 is not below 1920, the window opens above, at x
        // = 800 - menuWidth and y = 1700 - 400 - VERTICAL_OFFSET. The fit test leaves the offset
        // out.
        if (!isShowing()) {
            if (clickX <= screenPoint.x / 2) {
                if (clickY + menuHeight < screenPoint.y) {
                    setAnimationStyle(com.uilib.headtoast.R.style.Animation_top_left);
                    showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY + VERTICAL_OFFSET);
                } else {
                    setAnimationStyle(com.uilib.headtoast.R.style.Animation_bottom_left);
                    showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY - menuHeight - VERTICAL_OFFSET);
                }
            } else {
                if (clickY + menuHeight < screenPoint.y) {
                    setAnimationStyle(com.uilib.headtoast.R.style.Animation_top_right);
                    showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth, clickY + VERTICAL_OFFSET);
                } else {
                    setAnimationStyle(com.uilib.headtoast.R.style.Animation_bottom_right);
                    showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth, clickY - menuHeight - VERTICAL_OFFSET);
                }
            }
        } else {
            return;
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    private ClassMenuAdapter.IClassMenuItemClick iWendaMenuItemClick;

    public ClassMenuAdapter.IClassMenuItemClick getiWendaMenuItemClick() {
        return iWendaMenuItemClick;
    }

    public void setiWendaMenuItemClick(ClassMenuAdapter.IClassMenuItemClick iWendaMenuItemClick) {
        this.iWendaMenuItemClick = iWendaMenuItemClick;
    }

    /**
     * Returns 0 instead of failing if the list is null.
     */
    public int getMenuItemListSize() {
        return menuItemList == null ? 0 : menuItemList.size();
    }

    public void setDefaultColor(boolean defaultColor) {
        this.defaultColor = defaultColor;
    }
}
